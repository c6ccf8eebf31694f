/*
 * Plain data holder for one group member: group, member and family names, host and sub-host roles,
 * a location, the SL flag and an image path. The public no-argument constructor and getter/setter
 * pairs let Firebase build it from snapshots and store it by reflection.
 */
package com.syrodex.familycloud.models;

public class Member {

    private String group, memberName, FamilyName;
    private boolean isHost, isSubHost;
    private MemberLocation location;
    /**
     * Holds the value the constructor receives as isAlreadySharingLocation.
     */
    private boolean SL;
    private String imageUri;

    public Member(String group, String memberName, String FamilyName, boolean isHost, boolean isSubHost, MemberLocation location, boolean isAlreadySharingLocation, String imageUri) {
        this.group = group;
        this.memberName = memberName;
        this.FamilyName = FamilyName;
        this.isHost = isHost;
        this.isSubHost = isSubHost;
        this.location = location;
        SL = isAlreadySharingLocation;
        this.imageUri = imageUri;
    }

    /**
     * Left empty so Firebase's snapshot mapping can create a Member before filling fields through
     * setters.
     */
    public Member() {

    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getFamilyName() {
        return FamilyName;
    }

    public void setFamilyName(String familyName) {
        FamilyName = familyName;
    }

    /**
     * Firebase names stored keys after getters, so this maps to the "host" key that FirebaseDAO
     * also writes by hand.
     */
    public boolean isHost() {
        return isHost;
    }

    public void setHost(boolean host) {
        isHost = host;
    }

    public boolean isSubHost() {
        return isSubHost;
    }

    public void setSubHost(boolean subHost) {
        isSubHost = subHost;
    }

    public MemberLocation getLocation() {
        return location;
    }

    public void setLocation(MemberLocation location) {
        this.location = location;
    }

    /**
     * FirebaseDAO writes this flag directly under "sl", which must match the key derived from this
     * getter.
     */
    public boolean isSL() {
        return SL;
    }

    public void setSL(boolean SL) {
        this.SL = SL;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }
}
