/*
 * Turns one database reference into LiveData of snapshots. onActive attaches a value listener,
 * each data change is published with setValue, and onInactive detaches the listener. The reference
 * is therefore only listened to between the first observer starting and the last one stopping.
 */
package com.syrodex.familycloud.models.firebase;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

/**
 * The snapshots of one database path as LiveData. It listens only while it has active observers.
 */
public class FirebaseQueryLiveData extends LiveData<DataSnapshot> {

    private final DatabaseReference reference;
    private final ValueEventListener listener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            setValue(dataSnapshot);
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
        }
    };

    public FirebaseQueryLiveData(DatabaseReference reference) {
        this.reference = reference;
    }

    @Override
    protected void onActive() {
        // A newly added value listener is sent the current data, so an observer gets a snapshot
        // right away.
        reference.addValueEventListener(listener);
    }

    @Override
    protected void onInactive() {
        reference.removeEventListener(listener);
    }
}
