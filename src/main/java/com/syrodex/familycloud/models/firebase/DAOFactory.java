/*
 * Returns a new FirebaseDAO for every DAO value, so each getDAO call yields a fresh instance.
 */
package com.syrodex.familycloud.models.firebase;

public class DAOFactory {

    public enum DAO {
        FirebaseDao
    }

    public static DatabaseInterface getDAO(DAO type){
        switch (type) {
            case FirebaseDao:
                return new FirebaseDAO();
            default:
                return new FirebaseDAO();
        }
    }

}
