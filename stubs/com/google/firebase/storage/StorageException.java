/* Stand-in for the Firebase Storage SDK's StorageException: the failure of a Task of the local
   file-backed storage (see FirebaseStorage). */
package com.google.firebase.storage;

public class StorageException extends Exception {

    private static final long serialVersionUID = 1L;

    public StorageException(String message) {
        super(message);
    }

    public StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
