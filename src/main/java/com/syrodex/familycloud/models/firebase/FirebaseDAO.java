/*
 * Writes member and group changes to Firebase Realtime Database through static references rooted
 * at families/<token>, with the current member's node named after the stored name. The paths are
 * built from Preferences when the class loads, so refreshReferences must run after those values
 * change or writes land under the old token and name. Most writes are skipped while
 * FirebaseRepository.canCommunicate is false.
 */
package com.syrodex.familycloud.models.firebase;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.syrodex.familycloud.MainActivity;
import com.syrodex.familycloud.models.Group;
import com.syrodex.familycloud.models.Member;
import com.syrodex.familycloud.models.MemberLocation;
import com.syrodex.familycloud.tools.Preferences;

public class FirebaseDAO implements DatabaseInterface {

    public static final DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference();
    public static final DatabaseReference adsReference = dbRef.child("SHOW_ADS");
    /**
     * Not final: refreshReferences reassigns all four, and every method reads them at call time.
     */
    public static DatabaseReference
            groupReference = dbRef.child("families").child(Preferences.FIREBASE_TOKEN),
            memberReference = groupReference.child("members").child(Preferences.NAME),
            countReference = groupReference.child("msgCount"),
            messagesReference = groupReference.child("messages");

    @Override
    public void createNewGroup(Group group) {
        if (FirebaseRepository.canCommunicate)
            groupReference.setValue(group);
    }

    @Override
    public void updateLocation(MemberLocation location) {
        // getKey returns null only for the database root, so this skips writing when
        // memberReference has no child path.
        if (FirebaseRepository.canCommunicate && memberReference.getKey() != null)
            memberReference.child("location").setValue(location);
    }

    @Override
    public void updateMemberImage(String path) {
        if (FirebaseRepository.canCommunicate)
            memberReference.child("imageUri").setValue(path);
    }

    @Override
    public void promoteToHost(String memberName) {
        if (FirebaseRepository.canCommunicate)
            groupReference.child("members").child(memberName).child("host").setValue(true);
    }

    @Override
    public void updateTrackingStatus(boolean isSL) {
        if (Preferences.NAME.equals(""))
            return;
        if (FirebaseRepository.canCommunicate)
            memberReference.child("sl").setValue(isSL);
    }

    @Override
    public void removeMember(String memberName) {
        // Writing null deletes the member's node and all its children.
        if (FirebaseRepository.canCommunicate)
            groupReference.child("members").child(memberName).setValue(null);
    }

    @Override
    public void addMember(Member member, Activity context) {
        // Navigation happens only once the write succeeds; if it fails, no listener runs and the
        // current screen stays open.
        memberReference.setValue(member).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Intent intent = new Intent(context, MainActivity.class);
                // These flags clear the existing back stack so MainActivity starts as the task's
                // root, and finish closes the calling screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                context.finish();
            }
        });
    }

    @Override
    public void saveSticker(String stickerLink) {
        groupReference.child("sticker").setValue(stickerLink);
    }

    @Override
    public void refreshReferences() {
        // Rebuilt in this order because each derived reference hangs off the new groupReference.
        groupReference = dbRef.child("families").child(Preferences.FIREBASE_TOKEN);
        memberReference = groupReference.child("members").child(Preferences.NAME);
        countReference = groupReference.child("msgCount");
        messagesReference = groupReference.child("messages");
    }

    @Override
    public void setHostToAllMembers() {
        // Reads the group once rather than subscribing, so later changes do not rerun the
        // promotion.
        groupReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Group group = snapshot.getValue(Group.class);
                // A missing group, or one whose members map is null or empty, is deleted: an empty
                // members map clears families/<token>.
                if (group == null || group.getMembers() == null || group.getMembers().values().isEmpty())
                    groupReference.setValue(null);
                if (group == null || group.getMembers() == null)
                    return;
                // Every member except the one named by Preferences.NAME is marked host; with
                // members A, B and the current name, only A and B get host set to true.
                for (Member member : group.getMembers().values()) {
                    if (!member.getMemberName().equals(Preferences.NAME))
                        groupReference.child("members").child(member.getMemberName()).child("host").setValue(true);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
