/* Stand-in for the Firebase Realtime Database SDK's ValueEventListener: receives the value at a path
   from the local in-process tree (see FirebaseDatabase), on the main thread. */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
