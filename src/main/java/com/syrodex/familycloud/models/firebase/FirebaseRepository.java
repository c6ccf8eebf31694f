/*
 * Exposes live Firebase data as LiveData: the group node at families/<token> mapped to a Group,
 * and the SHOW_ADS node mapped to a String. Each node is wrapped in FirebaseQueryLiveData and
 * converted with Transformations.map, so the mapping runs on each snapshot that source emits. The
 * token is read once in the constructor, so a repository keeps watching the same group.
 */
package com.syrodex.familycloud.models.firebase;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.syrodex.familycloud.models.Group;
import com.syrodex.familycloud.tools.Preferences;

public class FirebaseRepository {

    private DatabaseReference groupReference, adsReference;

    private FirebaseQueryLiveData groupSnapshot, adsSnapshot;

    private LiveData<Group> groupLiveData;
    private LiveData<String> adsSettings;

    /**
     * Static flag read by FirebaseDAO before most writes; it is only declared here, so it starts
     * false.
     */
    public static boolean canCommunicate;

    public FirebaseRepository() {

        groupReference = FirebaseDatabase.getInstance().getReference(
                "families/" + Preferences.FIREBASE_TOKEN);
        adsReference = FirebaseDatabase.getInstance().getReference("SHOW_ADS");

        groupSnapshot = new FirebaseQueryLiveData(groupReference);
        // Maps each snapshot to a Group
        groupLiveData = Transformations.map(groupSnapshot,
                new Deserializer());

        adsSnapshot = new FirebaseQueryLiveData(adsReference);
        adsSettings = Transformations.map(adsSnapshot,
                new AdsDeserializer());
    }

    public LiveData<Group> getGroupLiveData() {
        return groupLiveData;
    }

    public DatabaseReference getGroupReference() {
        return groupReference;
    }

    public LiveData<String> getAdsLiveData() {
        return adsSettings;
    }

    private static class AdsDeserializer implements Function<DataSnapshot, String> {
        @Override
        public String apply(DataSnapshot input) {
            // Falls back to "true" when the snapshot or its value is null, so a missing SHOW_ADS
            // node reads the same as one set to "true".
            if (input != null && input.getValue() != null)
                return input.getValue(String.class);
            return "true";
        }
    }

    private static class MsgCountDeserializer implements Function<DataSnapshot, Long> {
        @Override
        public Long apply(DataSnapshot input) {
            return input.child("messages").getChildrenCount();
        }
    }

    private static class Deserializer implements Function<DataSnapshot, Group> {
        @Override
        public Group apply(DataSnapshot dataSnapshot) {
            // Returns null when the node is absent, so observers of getGroupLiveData must handle a
            // null Group.
            return dataSnapshot.getValue(Group.class);
        }
    }
}
