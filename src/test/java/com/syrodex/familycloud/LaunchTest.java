/*
 * Tests of what the app opens at launch and of the new-user screens. Each test starts from
 * AppTest's reset, stores a user and groups as needed, launches MainActivity and follows the
 * activities it starts. The cases cover intro to name entry, the new-user screen across rotation
 * and backgrounding, a stored member opening the group screen, a removed member creating a new
 * group, and the offline toast and invite menu.
 */
package com.syrodex.familycloud;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.syrodex.familycloud.activities.CreateGroup;
import com.syrodex.familycloud.activities.UserActivity;
import com.syrodex.familycloud.activities.newUserFlow.NewUserActivity;
import com.syrodex.familycloud.models.Group;
import com.syrodex.familycloud.tools.Preferences;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Routing at launch and the new-user flow.
 */
public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchGoesThroughIntroToTheNameScreen() {
        NewUserActivity activity = launch(NewUserActivity.class).get();

        // The continue tap reaches the activity through IntroFragment's listener.
        activity.findViewById(R.id.continueButton).performClick();
        idle();
        // Joining without a name only shows a toast, and no activity is started.
        activity.findViewById(R.id.joinButton).performClick();
        assertEquals("First, enter your name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        activity.findViewById(R.id.yourNameTW).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.nameTW)).setText("  ");
        ((EditText) activity.findViewById(R.id.surnameTW)).setText("Lee");
        // A blank first name counts as missing, so nothing is stored.
        activity.findViewById(R.id.nameSaveButton).performClick();
        assertEquals(activity.getString(R.string.no_name_surname), ShadowToast.getTextOfLatestToast());
        assertEquals("", Preferences.get(activity, "NAME", ""));

        ((EditText) activity.findViewById(R.id.nameTW)).setText("Ana");
        activity.findViewById(R.id.nameSaveButton).performClick();
        idle();
        // Only the first name is stored as NAME, while the label shows first name and surname
        // together.
        assertEquals("Ana", Preferences.get(activity, "NAME", ""));
        assertEquals("Ana Lee", ((TextView) activity.findViewById(R.id.yourNameTW)).getText().toString());
    }

    @Test
    public void newUserScreenOutlivesRotationAndBackground() {
        user("Ana", "", false);
        // With a name stored and no token, the launch opens the new-user screen.
        ActivityController<NewUserActivity> controller = launch(NewUserActivity.class);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        controller.get().onCreateButtonClick();
        controller.recreate();
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The result goes to the recreated instance, which must still start CreateGroup.
        controller.get().onRequestPermissionsResult(42, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        next(CreateGroup.class);

        NewUserActivity activity = controller.get();
        activity.onNameTWClick();
        idle();
        ((EditText) activity.findViewById(R.id.surnameTW)).setText("Lee");
        activity.findViewById(R.id.nameSaveButton).performClick();
        // Going to the background with saved state and coming back must keep the surname that was
        // just saved.
        controller.pause().stop().saveInstanceState(new Bundle());
        idle();
        controller.restart().resume();
        idle();
        assertEquals("Ana Lee", ((TextView) activity.findViewById(R.id.yourNameTW)).getText().toString());
        controller.pause().stop().destroy();
        // Destroying the screen must leave no network callback registered.
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void memberOfTheStoredGroupOpensTheGroupScreen() {
        user("Ana", "tok", false);
        group("tok", member("Ana", true, true));
        // Passes only if the started screen is UserActivity, which next asserts.
        launch(UserActivity.class);
    }

    @Test
    public void removedMemberIsToldAndGetsANewGroupOfItsOwn() {
        // The stored token names a group whose only member is Bob, so Ana has been removed.
        user("Ana", "old", false);
        group("old", member("Bob", true, true));
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Access disabled", shadowOf(dialog).getTitle().toString());
        // Confirming the dialog must send the removed user to the new-user screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        NewUserActivity newUser = next(NewUserActivity.class).get();

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        newUser.onCreateButtonClick();
        CreateGroup create = next(CreateGroup.class).get();
        ((EditText) create.findViewById(R.id.familyNameTW)).setText("Smiths");
        // Saving creates a group under a fresh token with Ana in it.
        create.findViewById(R.id.groupSaveButton).performClick();
        idle();

        String token = Preferences.get(create, "FIREBASE_TOKEN", "");
        assertNotEquals("old", token);
        assertTrue(read("families/" + token, Group.class).getMembers().containsKey("Ana"));
        // The old group must not get Ana back when she creates her own.
        Group old = read("families/old", Group.class);
        assertEquals(1, old.getMembers().size());
        assertTrue(old.getMembers().containsKey("Bob"));
    }

    @Test
    public void offlineIndicatorAndInviteWithoutAGroup() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the app report itself offline at launch.
        shadowOf(cm).setActiveNetworkInfo(null);
        NewUserActivity activity = launch(NewUserActivity.class).get();
        assertEquals(activity.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbarInMain)).getMenu().findItem(R.id.network).isVisible());

        // Invite with no stored group shows a message instead of a code, and the screen stays
        // open.
        shadowOf(activity).clickMenuItem(R.id.invite);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.must_create_group), shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());
    }
}
