/* Stand-in for the Firebase Storage SDK: objects are plain files under one local folder,
   System.getProperty("firebase.storage.dir") or else <java.io.tmpdir>/firebase-storage (read on
   each operation). Nothing leaves the device. */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null)
            instance = new FirebaseStorage();
        return instance;
    }

    /** The reference to the root of the bucket. */
    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** The local folder that stands for the bucket. */
    File getRootDir() {
        String dir = System.getProperty("firebase.storage.dir");
        return dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "firebase-storage");
    }
}
