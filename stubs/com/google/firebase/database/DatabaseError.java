/* Stand-in for the Firebase Realtime Database SDK's DatabaseError: a message handed to
   ValueEventListener.onCancelled. The local tree never cancels a listener by itself. */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
