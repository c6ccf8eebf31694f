/*
 * Write operations the app performs on the shared group store, addressed by member name or the
 * current member. FirebaseDAO implements them and DAOFactory returns that implementation;
 * refreshReferences re-targets later writes after the stored token or name changes.
 */
package com.syrodex.familycloud.models.firebase;

import android.app.Activity;

import com.syrodex.familycloud.models.Group;
import com.syrodex.familycloud.models.Member;
import com.syrodex.familycloud.models.MemberLocation;

public interface DatabaseInterface {
    void updateLocation(MemberLocation location);
    void updateMemberImage(String path);
    void promoteToHost(String memberName);
    void updateTrackingStatus(boolean isSL);
    void removeMember(String memberName);
    void addMember(Member member, Activity groupActivity);
    void saveSticker(String sticker);
    void refreshReferences();
    void setHostToAllMembers();
    void createNewGroup(Group group);
}
