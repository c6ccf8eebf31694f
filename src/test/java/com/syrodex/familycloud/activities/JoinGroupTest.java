/*
 * Takes Ana from the new-user screen into JoinGroup against a seeded group tok, then feeds codes
 * straight into the scanner's handleResult. A known code finishes the scanner and adds Ana to tok
 * as a sharing non-host. The flow then routes through MainActivity to UserActivity. An empty or
 * unknown code only toasts, and a denied camera permission starts nothing.
 */
package com.syrodex.familycloud.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.syrodex.familycloud.AppTest;
import com.syrodex.familycloud.MainActivity;
import com.syrodex.familycloud.R;
import com.syrodex.familycloud.activities.newUserFlow.NewUserActivity;
import com.syrodex.familycloud.models.Group;
import com.syrodex.familycloud.models.Member;
import com.syrodex.familycloud.tools.qrScanner.MyScannerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import me.dm7.barcodescanner.zbar.Result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Joining a group by scanning its code.
 */
public class JoinGroupTest extends AppTest {

    /**
     * Seeds tok hosted by Bob, starts Ana with no group, and taps join on the new-user screen.
     */
    private JoinGroup openJoinGroup() {
        user("Ana", "", false);
        group("tok", member("Bob", true, true));
        launch(NewUserActivity.class).get().onJoinButtonClick();
        return next(JoinGroup.class).get();
    }

    private static Result scanned(String contents) {
        Result result = new Result();
        result.setContents(contents);
        return result;
    }

    @Test
    public void scanningAGroupsCodeAddsThisUserAndOpensTheGroupScreen() {
        JoinGroup join = openJoinGroup();
        // Granted first, so the scan button starts the scanner for a result instead of asking for
        // the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        join.findViewById(R.id.scanButton).performClick();
        // Peeking leaves the request queued for next() while keeping its intent to deliver the
        // result against.
        Intent scan = shadowOf(join).peekNextStartedActivityForResult().intent;
        MyScannerActivity scanner = next(MyScannerActivity.class).get();

        scanner.handleResult(scanned("tok"));
        idle();
        assertTrue(scanner.isFinishing());
        shadowOf(join).receiveResult(scan, Activity.RESULT_OK, null);
        idle();

        Member ana = read("families/tok", Group.class).getMembers().get("Ana");
        assertEquals("tok", ana.getGroup());
        // The test never enters a family name, so Lees must come from the group Ana joined.
        assertEquals("Lees", ana.getFamilyName());
        assertTrue(ana.isSL());
        assertFalse(ana.isHost());
        next(MainActivity.class);
        next(UserActivity.class);
    }

    @Test
    public void unknownOrEmptyCodeIsRefused() {
        openJoinGroup();
        MyScannerActivity scanner = Robolectric.buildActivity(MyScannerActivity.class).setup().get();

        // An empty code is refused at once, before any idle; an unknown code is refused only after
        // idle lets the lookup of families/nope answer.
        scanner.handleResult(scanned(""));
        assertEquals(scanner.getString(R.string.no_such_group), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        scanner.handleResult(scanned("nope"));
        idle();
        assertEquals(scanner.getString(R.string.no_such_group), ShadowToast.getTextOfLatestToast());
        // A refused scan keeps the scanner open and writes nothing: no node appears for nope, and
        // tok still holds only Bob.
        assertFalse(scanner.isFinishing());
        assertNull(read("families/nope", Object.class));
        assertEquals(1, read("families/tok", Group.class).getMembers().size());
    }

    @Test
    public void deniedCameraPermissionIsToldAndScansNothing() {
        JoinGroup join = openJoinGroup();
        join.findViewById(R.id.scanButton).performClick();
        shadowOf(app).clearNextStartedActivities();
        join.onRequestPermissionsResult(111, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(join.getString(R.string.grantcam_permition), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
