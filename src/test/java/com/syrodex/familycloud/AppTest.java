/*
 * Base for Robolectric tests that drive the app's activities. Before each test, newProcess resets
 * the database, the storage folder and the static Preferences to a first run. Helpers then store a
 * user and groups and read or write database paths. Each of these steps the main looper one second
 * so that database callbacks and posted work run. launch and next follow the app's own navigation
 * by building whichever activity was started last, after asserting its class.
 */
package com.syrodex.familycloud;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.PicassoProvider;
import com.syrodex.familycloud.models.Group;
import com.syrodex.familycloud.models.Member;
import com.syrodex.familycloud.models.MemberLocation;
import com.syrodex.familycloud.models.firebase.FirebaseDAO;
import com.syrodex.familycloud.tools.Preferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part for the tests: a fresh process (database, storage, Preferences), the
 * activities that the app starts, and time on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected Application app;
    protected File storage;

    @Before
    public void newProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Picasso takes its context from this provider, so it is set up before any screen loads a
        // picture.
        Robolectric.setupContentProvider(PicassoProvider.class);
        storage = folder.newFolder("storage");
        // Files written during this test land in this test's own folder.
        System.setProperty("firebase.storage.dir", storage.getPath());
        // The previous test's screens stop listening, as they would with a new process.
        Field registrations = FirebaseDatabase.class.getDeclaredField("registrations");
        // The field is private, so reflection opens it before it is cleared.
        registrations.setAccessible(true);
        ((List<?>) registrations.get(FirebaseDatabase.getInstance())).clear();
        // Clearing the root empties every path before the test writes its own data.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        // Static fields outlive a test in the same JVM, so each one is reset by hand; a theme of 0
        // makes UserActivity fall back to its default theme.
        Preferences.ACTIVE_THEME = 0;
        Preferences.SETTINGS_CHANGED = false;
        Preferences.USER_IMAGE_CAHGED = false;
        Preferences.LOCATION = null;
        // An empty name and token describe a device that has never joined a group.
        user("", "", false);
    }

    /**
     * Stores this device's user as a process start finds it.
     */
    protected void user(String name, String token, boolean host) {
        // Written to the stored preferences first, then loaded into the static fields by
        // setActivePreferences.
        Preferences.putString(app, "NAME", name);
        Preferences.putString(app, "FIREBASE_TOKEN", token);
        Preferences.putBoolean(app, "HOST", host);
        Preferences.setActivePreferences(app);
        new FirebaseDAO().refreshReferences();
    }

    protected static Member member(String name, boolean host, boolean sharing) {
        // Every test member has token "tok", family "Lees", and a position at (10, 10) taken at
        // 1000 ms.
        return new Member("tok", name, "Lees", host, false, new MemberLocation(10.0, 10.0, 1000L), sharing, null);
    }

    protected void group(String token, Member... members) {
        Map<String, Member> map = new LinkedHashMap<>();
        for (Member member : members)
            map.put(member.getMemberName(), member);
        // The first member passed becomes the host name, so at least one member is needed or
        // members[0] throws. The LinkedHashMap keeps the members in argument order.
        write("families/" + token, new Group(members[0].getMemberName(), "Lees", token, map, "S", 0L));
    }

    protected void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        // Idling after the write lets listeners see it before the test goes on.
        idle();
    }

    protected <T> T read(String path, final Class<T> type) {
        // A one-element array, because the anonymous listener cannot assign to a local variable.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        // Null when nothing is stored, when the read was cancelled, or when the read did not
        // arrive within the idle.
        return type.cast(value[0]);
    }

    protected static void idle() {
        // Advances the main looper one second, running posted work and any delayed work that falls
        // due in that time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Launches the app and builds the screen that it opens.
     */
    protected <T extends Activity> ActivityController<T> launch(Class<T> expected) {
        // MainActivity only records the screen it starts; the test builds that screen itself.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return next(expected);
    }

    /**
     * Builds the activity that the app started last, which must be of the expected class.
     */
    protected <T extends Activity> ActivityController<T> next(Class<T> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // If nothing was started, the intent is null and this line throws, which also fails the
        // test.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Built from the recorded intent, so its extras reach the activity.
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        idle();
        return controller;
    }
}
