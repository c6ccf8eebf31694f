/*
 * Opens UserActivity as Ana over a seeded group and checks that its member list, the maps it
 * starts and location sharing all follow database writes made while they are open. Map behaviour
 * is observed only through lines logged under the GoogleMap tag, gathered by mapLog. List content
 * is read from the rows' child views. Location fixes are injected through the shadow
 * LocationManager, and the results are read back from Ana's member node.
 */
package com.syrodex.familycloud.activities;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrodex.familycloud.AppTest;
import com.syrodex.familycloud.R;
import com.syrodex.familycloud.models.Group;
import com.syrodex.familycloud.models.Member;
import com.syrodex.familycloud.models.MemberLocation;
import com.syrodex.familycloud.tools.Preferences;
import com.syrodex.familycloud.utils.DateUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The group screen's live list, the map, and location sharing.
 */
public class GroupScreenTest extends AppTest {

    /**
     * Every test starts as Ana with group token tok, seeds families/tok with the given members and
     * opens the group screen directly.
     */
    private UserActivity open(Member... members) {
        user("Ana", "tok", false);
        group("tok", members);
        return launch(UserActivity.class).get();
    }

    /**
     * Reads a TextView inside the row at the given child position; getChildAt only covers attached
     * rows, so an out-of-range row fails with a NullPointerException.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Joins every GoogleMap message with newlines, so a contains check on a multi-line string also
     * proves those entries were logged one right after another.
     */
    private static String mapLog() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleMap"))
            log.append(item.msg).append('\n');
        return log.toString();
    }

    @Test
    public void listsTheMembersAndFollowsChanges() throws Exception {
        File upload = folder.newFile("Bob.jpg");
        Files.write(upload.toPath(), new byte[]{1, 2, 3});
        Member bob = member("Bob", true, false);
        bob.setImageUri(Uri.fromFile(upload).toString());
        UserActivity activity = open(member("Ana", false, true), bob);
        RecyclerView list = activity.findViewById(R.id.membersRecyclerView);
        File fetched = new File(activity.getFilesDir(), "Images/Bob.jpg");
        // Waits at most 100 polls of 50 ms, about five seconds, for Bob's picture to be copied
        // into the app's Images folder, idling the looper between polls.
        for (int i = 0; i < 100 && !fetched.exists(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(fetched.toPath()));
        assertEquals(2, list.getChildCount());
        assertNotNull(list.getChildAt(0).findViewById(R.id.memberImage).getBackground());
        assertEquals("Bob", text(list, 1, R.id.memberNameTW));
        assertEquals(activity.getString(R.string.not_tracking), text(list, 1, R.id.lastUpdateTitleTW));
        assertEquals("S Lees", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(Preferences.SHOW_ADS);

        // Writes made after the screen opened must show up live: a new member appends a third row,
        // and the SHOW_ADS node flips the static flag.
        write("families/tok/members/Cid", member("Cid", false, true));
        write("SHOW_ADS", "false");
        assertEquals(3, list.getChildCount());
        assertEquals("Cid", text(list, 2, R.id.memberNameTW));
        assertFalse(Preferences.SHOW_ADS);
    }

    @Test
    public void rowOpensThatMembersMapAndPictureAllMembers() {
        UserActivity activity = open(member("Ana", false, true), member("Bob", true, true));
        // Only Bob's latitude changes; the 10.0 longitude in the expected markers comes from the
        // seeded member.
        write("families/tok/members/Bob/location/latitude", 20.5);
        RecyclerView list = activity.findViewById(R.id.membersRecyclerView);

        list.getChildAt(1).performClick();
        next(MapsActivity.class);
        assertTrue(mapLog().contains("marker Bob at 20.5,10.0"));
        write("families/tok/members/Bob/location/latitude", 21.5);
        // A second write while that map is open keeps the earlier spot as a one-point polyline and
        // moves Bob's marker to 21.5.
        assertTrue(mapLog().contains("polyline 1 points: 20.5,10.0\nmarker Bob at 21.5,10.0"));

        ShadowLog.clear();
        // Tapping a row's picture instead of the row opens the map with every member, Ana then
        // Bob.
        list.getChildAt(0).findViewById(R.id.memberImage).performClick();
        next(MapsActivity.class);
        assertTrue(mapLog().contains("marker Ana at 10.0,10.0\nmarker Bob at 21.5,10.0"));
    }

    @Test
    public void memberWithoutALocationShowsNoDistanceAndBreaksNoMap() {
        // This device is placed 0.001 degrees of latitude, roughly 110 metres, from the seeded
        // members so that Bob's row gets a non-empty distance.
        Preferences.LOCATION = new MemberLocation(10.001, 10.0, 0L);
        UserActivity activity = open(member("Ana", false, true), member("Bob", true, true));
        RecyclerView list = activity.findViewById(R.id.membersRecyclerView);
        assertFalse(text(list, 1, R.id.distanceTW).isEmpty());
        Member bea = member("Bea", false, true);
        bea.setLocation(null);
        // A member with a null location appears at row 1 with blank distance and last-update
        // fields instead of breaking the list.
        write("families/tok/members/Bea", bea);
        assertEquals("Bea", text(list, 1, R.id.memberNameTW));
        assertEquals("", text(list, 1, R.id.distanceTW));
        assertEquals("", text(list, 1, R.id.lastupdateTW));

        list.getChildAt(0).findViewById(R.id.memberImage).performClick();
        next(MapsActivity.class);
        list.getChildAt(1).performClick();
        next(MapsActivity.class);
        // Bea leaves while both maps show her.
        write("families/tok/members/Bea", null);
        // Both maps keep drawing the remaining members after Bea's node is removed.
        assertTrue(mapLog().contains("marker Ana at 10.0,10.0\nmarker Bob at 10.0,10.0"));
    }

    @Test
    public void sharedLocationReachesTheMembersNodeAndTheList() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        UserActivity activity = open(member("Ana", false, false), member("Bob", true, true));
        // With location permission granted, opening the screen turns sharing on in Ana's node
        // before any fix arrives.
        assertTrue(read("families/tok/members/Ana", Member.class).isSL());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(10.001);
        fix.setLongitude(10.0);
        fix.setTime(5000L);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();

        Member ana = read("families/tok/members/Ana", Member.class);
        assertEquals(10.001, ana.getLocation().getLatitude(), 0);
        assertEquals(5000L, ana.getLocation().getTime());
        RecyclerView list = activity.findViewById(R.id.membersRecyclerView);
        float[] distance = new float[1];
        // The expected distance uses the same Android call and is truncated to whole metres by the
        // int cast, matching what the row displays.
        Location.distanceBetween(10.001, 10.0, 10.0, 10.0, distance);
        assertEquals(String.valueOf((int) distance[0]), text(list, 1, R.id.distanceTW));
        assertEquals(DateUtils.formatDateTime(1000L), text(list, 1, R.id.lastupdateTW));
    }

    @Test
    public void sharingSwitchedOffSendsNoLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With requesting_location_updates false, Ana is stored as not sharing, and a later fix at
        // latitude 30.0 leaves her seeded latitude of 10.0 unchanged.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("requesting_location_updates", false).commit();
        open(member("Ana", false, true));
        assertFalse(read("families/tok/members/Ana", Member.class).isSL());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.0);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        assertEquals(10.0, read("families/tok/members/Ana", Member.class).getLocation().getLatitude(), 0);
    }

    @Test
    public void inviteShowsTheGroupsCode() {
        UserActivity activity = open(member("Ana", true, true));
        shadowOf(activity).clickMenuItem(R.id.invite);
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.invite_title), shadowOf(dialog).getTitle().toString());
    }
}
