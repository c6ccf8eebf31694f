/*
 * Opens Settings from the group screen as Ana, drives its preferences, then checks the stored
 * group, the local preferences and the files under storage. The group screen's controller is
 * paused while Settings is in front and resumed afterwards, because theme changes and leaving the
 * group only show once it comes back. Dialogs are answered through the latest alert dialog, and
 * asynchronous uploads and image work are awaited with idle and bounded polling.
 */
package com.syrodex.familycloud.tools;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.syrodex.familycloud.AppTest;
import com.syrodex.familycloud.MainActivity;
import com.syrodex.familycloud.R;
import com.syrodex.familycloud.activities.Stickers;
import com.syrodex.familycloud.activities.UserActivity;
import com.syrodex.familycloud.activities.newUserFlow.NewUserActivity;
import com.syrodex.familycloud.models.Group;
import com.syrodex.familycloud.models.Member;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings' theme, sticker, picture, leaving the group and members management.
 */
public class SettingsTest extends AppTest {

    /**
     * Kept so a test can resume the group screen after Settings finishes or goes back.
     */
    private ActivityController<UserActivity> groupScreen;

    private Settings openSettings(boolean host, Member... members) {
        user("Ana", "tok", host);
        group("tok", members);
        groupScreen = launch(UserActivity.class);
        return reopenSettings();
    }

    /**
     * Pausing after the menu click mirrors the group screen going to the background; it must be
     * resumed before this is called again.
     */
    private Settings reopenSettings() {
        shadowOf(groupScreen.get()).clickMenuItem(R.id.settings);
        groupScreen.pause();
        return next(Settings.class).get();
    }

    /**
     * Looks a preference up by key in the SettingsFragment at R.id.settings; once members
     * management replaces that fragment, the cast throws ClassCastException.
     */
    private static Preference preference(Settings settings, String key) {
        return ((Settings.SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings)).findPreference(key);
    }

    /**
     * Runs the work the click posts, so chained dialogs and database writes have happened before
     * the next assertion.
     */
    private static void clickDialogButton(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /**
     * Writes a 4x4 image at ChatImages/tok_<name>.jpg, the path the tests check a member's picture
     * at, so deleting it can be asserted.
     */
    private File stored(String name) throws Exception {
        File file = new File(storage, "ChatImages/tok_" + name + ".jpg");
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void chosenThemeAndIntervalAreUsedAfterBack() {
        Settings settings = openSettings(true, member("Ana", true, true));
        ((ListPreference) preference(settings, "main_theme")).setValue("3");
        ((EditTextPreference) preference(settings, "location_update_args")).setText("20000");
        // The values apply only after back and resume: theme entry 3 becomes AppThemeWhiteLite,
        // and the text 20000 becomes the update interval in milliseconds.
        settings.onBackPressed();
        groupScreen.resume();
        idle();
        assertEquals(R.style.AppThemeWhiteLite, Preferences.ACTIVE_THEME);
        assertEquals(20000L, Preferences.UPDATE_INTERVAL_IN_MILLISECONDS);
        assertEquals(R.style.AppThemeWhiteLite, (int) shadowOf(groupScreen.get()).callGetThemeResId());
    }

    @Test
    public void stickerPickedInSettingsIsSavedToTheGroup() {
        Settings settings = openSettings(true, member("Ana", true, true));
        preference(settings, "change_sticker").performClick();
        // The request intent is kept so that the Stickers result can be delivered back against it.
        Intent request = shadowOf(settings).peekNextStartedActivityForResult().intent;
        Stickers stickers = next(Stickers.class).get();
        ((androidx.recyclerview.widget.RecyclerView) stickers.findViewById(R.id.stickersRecyclerView)).getChildAt(2).performClick();
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, shadowOf(stickers).getResultIntent());
        idle();
        // The saved value is entry 2 of the stickers array, matching grid cell 2 tapped above.
        String sticker = settings.getResources().getStringArray(R.array.stickers)[2];
        assertEquals(sticker, read("families/tok/sticker", String.class));
    }

    @Test
    public void pictureComesAfterTheAdAndIsUploaded() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Settings settings = openSettings(false, member("Ana", false, true));
        File picked = stored("picked");

        preference(settings, "choose_image").performClick();
        idle();
        // The first tap shows the rewarded ad, logged under RewardedAd, and only then opens a
        // chooser for the picture.
        assertTrue(ShadowLog.getLogsForTag("RewardedAd").toString().contains("show"));
        Intent chooser = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A cancelled chooser leaves imageUri unset and closes the dialog shown during the flow.
        shadowOf(settings).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(read("families/tok/members/Ana/imageUri", String.class));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The shown ad is used up: the next tap loads another, the one after shows it.
        preference(settings, "choose_image").performClick();
        assertEquals(settings.getString(R.string.ad_unavailable), ShadowToast.getTextOfLatestToast());
        idle();
        preference(settings, "choose_image").performClick();
        idle();
        chooser = shadowOf(settings).getNextStartedActivityForResult().intent;
        // Answering with the picked file starts the local copy at Images/Ana.jpg and the upload to
        // ChatImages/tok_Ana.jpg.
        shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        File upload = new File(storage, "ChatImages/tok_Ana.jpg");
        File local = new File(settings.getFilesDir(), "Images/Ana.jpg");
        // Picasso resizes on its own threads and holds its targets weakly, so collect garbage meanwhile.
        for (int i = 0; i < 100 && (!local.exists() || read("families/tok/members/Ana/imageUri", String.class) == null); i++) {
            Thread.sleep(50);
            System.gc();
            idle();
        }

        // After at most about five seconds of polling, both must be present; the uploaded URI is
        // also kept in the IMAGE_URL preference.
        assertTrue(local.exists());
        assertEquals(Uri.fromFile(upload).toString(), read("families/tok/members/Ana/imageUri", String.class));
        assertEquals(Uri.fromFile(upload).toString(), Preferences.get(settings, "IMAGE_URL", ""));
    }

    @Test
    public void hostLeavingHandsOverAndReturnsToTheStart() throws Exception {
        File picture = stored("Ana");
        Settings settings = openSettings(true, member("Ana", true, true), member("Bob", false, true));
        preference(settings, "leave_group").performClick();
        // Ana is host, so confirming brings a second dialog, titled host_leaving, that needs its
        // own positive answer.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(settings.getString(R.string.host_leaving), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);

        assertTrue(settings.isFinishing());
        Group group = read("families/tok", Group.class);
        assertFalse(group.getMembers().containsKey("Ana"));
        assertTrue(group.getMembers().get("Bob").isHost());
        assertFalse(picture.exists());
        assertEquals("", Preferences.get(settings, "NAME", ""));

        // With the user gone, resuming the group screen sends the app through MainActivity back to
        // the new-user screen.
        groupScreen.resume();
        next(MainActivity.class);
        next(NewUserActivity.class);
    }

    @Test
    public void memberLeavesWithoutTheHostNotice() {
        Settings settings = openSettings(false, member("Ana", false, true), member("Bob", true, true));
        preference(settings, "leave_group").performClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // The same dialog object is still the latest, so a non-host gets no second host notice.
        assertSame(question, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(settings.isFinishing());
        assertFalse(read("families/tok", Group.class).getMembers().containsKey("Ana"));
    }

    @Test
    public void onlyTheHostManagesMembersAndAPromotedMemberCan() {
        Settings settings = openSettings(false, member("Ana", false, true), member("Bob", true, true));
        assertFalse(preference(settings, "members_management").isEnabled());
        settings.onBackPressed();
        groupScreen.resume();
        // Ana is promoted only in the database; reopening Settings reads the new host flag and
        // enables members management.
        write("families/tok/members/Ana/host", true);
        assertTrue(preference(reopenSettings(), "members_management").isEnabled());
    }

    @Test
    public void hostRemovesAndPromotesMembers() throws Exception {
        File bobsPicture = stored("Bob");
        Settings settings = openSettings(true, member("Ana", true, true), member("Bob", false, true), member("Cid", false, true), member("Dan", false, true));
        preference(settings, "members_management").performClick();
        idle();
        ListView list = settings.findViewById(R.id.members_list);
        // The list holds the three other members, not Ana herself, with Bob first, and aloneTW
        // stays hidden.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Bob", list.getAdapter().getItem(0));
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.aloneTW).getVisibility());

        list.performItemClick(null, 0, 0);
        assertEquals("Choose an action for Bob", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Positive removes Bob, deleting his node and his ChatImages picture, and leaves Cid and
        // Dan in the list.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(read("families/tok", Group.class).getMembers().containsKey("Bob"));
        assertFalse(bobsPicture.exists());
        assertEquals(2, list.getAdapter().getCount());

        // Cid leaves while Dan's dialog is open.
        list.performItemClick(null, 1, 1);
        // Position 1 is Dan; removing Cid under the open dialog still lets the negative button
        // promote Dan, so the dialog acts on its member, not a position.
        write("families/tok/members/Cid", null);
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(read("families/tok", Group.class).getMembers().get("Dan").isHost());

        // Captured before going back; Eve arrives afterwards, yet its members list keeps only Dan.
        MembersManagementFragment screen = (MembersManagementFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        settings.onBackPressed();
        idle();
        write("families/tok/members/Eve", member("Eve", false, true));
        assertEquals(1, screen.members.size());
    }
}
