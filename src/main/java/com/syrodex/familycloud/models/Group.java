/*
 * Data holder for one group: host name, family name, token, sticker, a message count, and the
 * members keyed by member name. Each field has a getter and a setter, so the database mapping can
 * read and write all of them.
 */
package com.syrodex.familycloud.models;

import java.util.Map;

/**
 * A group as stored under families/<token>, with its members keyed by member name.
 */
public class Group {

    private String hostName, familyName, token;
    /**
     * UserActivity looks this user up by Preferences.NAME and lists the map's values.
     */
    private Map<String, Member> members;
    private String sticker;
    /**
     * Boxed, so a group stored without a count reads back as null rather than 0.
     */
    private Long msgCount;

    /**
     * The map is stored as given, not copied, so later changes to it show through getMembers.
     */
    public Group(String hostName, String familyName, String token, Map<String, Member> members, String sticker, Long msgCount) {
        this.hostName = hostName;
        this.familyName = familyName;
        this.token = token;
        this.members = members;
        this.sticker = sticker;
        this.msgCount = msgCount;
    }

    /**
     * Firebase's getValue mapping needs this no-argument constructor.
     */
    public Group() {

    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Map<String, Member> getMembers() {
        return members;
    }

    public void setMembers(Map<String, Member> members) {
        this.members = members;
    }

    public String getSticker() {
        return sticker;
    }

    public void setSticker(String sticker) {
        this.sticker = sticker;
    }

    public Long getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(Long msgCount) {
        this.msgCount = msgCount;
    }
}
