/*
 * Drives the new-user flow into CreateGroup and checks what a save writes to the database, along
 * with the denied-permission branch. The first test walks the whole path: the create button asks
 * for location with request code 42, and the granted result opens CreateGroup. The sticker picker
 * returns a choice, and a named save stores a one-member group with this user as host before
 * routing through MainActivity to UserActivity.
 */
package com.syrodex.familycloud.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrodex.familycloud.AppTest;
import com.syrodex.familycloud.MainActivity;
import com.syrodex.familycloud.R;
import com.syrodex.familycloud.activities.newUserFlow.NewUserActivity;
import com.syrodex.familycloud.models.Group;
import com.syrodex.familycloud.models.Member;
import com.syrodex.familycloud.tools.Preferences;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating a group after the location permission, with a sticker.
 */
public class CreateGroupTest extends AppTest {

    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Test
    public void createsTheGroupWithThisUserAsHost() {
        user("Ana", "", false);
        NewUserActivity newUser = launch(NewUserActivity.class).get();
        newUser.onCreateButtonClick();
        assertEquals(42, shadowOf(newUser).getLastRequestedPermission().requestCode);
        // Drops whatever the button click itself started, so the checks that follow see only
        // activities started by the permission result.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).grantPermissions(LOCATION);
        newUser.onRequestPermissionsResult(42, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ActivityController<CreateGroup> controller = next(CreateGroup.class);
        CreateGroup create = controller.get();

        // No family name has been typed yet, so this save must be refused with a toast and open
        // nothing.
        create.findViewById(R.id.groupSaveButton).performClick();
        assertEquals("First, enter your name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        create.findViewById(R.id.stickerTW).performClick();
        Stickers stickers = next(Stickers.class).get();
        RecyclerView grid = stickers.findViewById(R.id.stickersRecyclerView);
        TextView second = (TextView) grid.getChildAt(1);
        second.performClick();
        assertTrue(stickers.isFinishing());
        // The label is checked only after a pause and resume, which is when CreateGroup is
        // expected to pick up the sticker chosen in the finished picker.
        controller.pause().resume();
        String label = ((TextView) create.findViewById(R.id.stickerTW)).getText().toString();
        assertEquals("Sticker " + second.getText(), label);

        ((EditText) create.findViewById(R.id.familyNameTW)).setText("Lees");
        create.findViewById(R.id.groupSaveButton).performClick();
        idle();
        // The group is stored under this device's token, so its members map holds only Ana.
        Group group = read("families/" + Preferences.FIREBASE_TOKEN, Group.class);
        Member ana = group.getMembers().get("Ana");
        assertEquals(1, group.getMembers().size());
        assertTrue(ana.isHost());
        assertEquals("Lees", group.getFamilyName());
        assertEquals(second.getText().toString(), group.getSticker());

        next(MainActivity.class);
        next(UserActivity.class);
    }

    @Test
    public void deniedLocationPermissionOpensNothing() {
        user("Ana", "", false);
        NewUserActivity newUser = launch(NewUserActivity.class).get();
        newUser.onCreateButtonClick();
        shadowOf(app).clearNextStartedActivities();
        // The shadow's permission state is also left ungranted here, and the activity answers with
        // a DENIED toast and starts nothing.
        newUser.onRequestPermissionsResult(42, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("DENIED", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
