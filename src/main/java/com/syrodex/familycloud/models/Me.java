/*
 * Extends Member with two extra flags, firstTimeUser and active, kept beside the inherited profile
 * fields and read and written only through the accessors below or package access.
 */
package com.syrodex.familycloud.models;

public class Me extends Member {

    boolean firstTimeUser, active;

    public Me(String group, String memberName, String FamilyName, boolean isHost, boolean isSubHost, MemberLocation location, boolean isAlreadySharingLocation, String imageUri, boolean firstTimeUser, boolean isMember) {
        super(group, memberName, FamilyName, isHost, isSubHost, location, isAlreadySharingLocation, imageUri);
        this.firstTimeUser = firstTimeUser;
        // The constructor's isMember argument is stored as active, so isActive returns what was
        // passed there.
        this.active = isMember;
    }

    public boolean isFirstTimeUser() {
        return firstTimeUser;
    }

    public void setFirstTimeUser(boolean firstTimeUser) {
        this.firstTimeUser = firstTimeUser;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
