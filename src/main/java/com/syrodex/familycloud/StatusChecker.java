/*
 * Classifies the device user against a loaded group: a name match among the members means OldUser,
 * a stored token without a match means RemovedUser, and any other case means FirstTimeUser.
 */
package com.syrodex.familycloud;

import com.syrodex.familycloud.models.Group;
import com.syrodex.familycloud.models.Member;
import com.syrodex.familycloud.tools.Preferences;

class StatusChecker {

    public enum Status {FirstTimeUser, OldUser, RemovedUser}

    public Status getStatus(Group group) {
        if (group == null || group.getMembers() == null) {
            return Status.FirstTimeUser;
        }
        for (Member member : group.getMembers().values()) {
            // The match is by exact name, not by token. Two users with the same name count as one,
            // and each member needs a non-null name.
            if (member.getMemberName().equals(Preferences.NAME)) {
                return Status.OldUser;
            }
        }
        if (Preferences.FIREBASE_TOKEN != null && !Preferences.FIREBASE_TOKEN.equals(""))
            return Status.RemovedUser;
        return Status.FirstTimeUser;
    }
}
