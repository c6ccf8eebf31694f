/*
 * Launches MainActivity under Robolectric, then builds and sets up each activity the current one
 * starts. The main looper is drained after every step so that posted work can start the next
 * screen. When nothing more is started, the last activity reached is named and its visible texts
 * are printed.
 */
package com.syrodex.familycloud;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The README's start command: launches MainActivity under Robolectric, the Android host, and
 * follows the screens it starts, printing where it lands and that screen's visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // The host's part: the manifest's content provider and the started activities.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        Intent next;
        // getNextStartedActivity removes each intent as it is read, so every started screen is
        // built once; a chain from MainActivity to A to B ends with activity holding B.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
            shadowOf(getMainLooper()).idle();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
    }

    /**
     * Needs an explicit intent, and asSubclass throws ClassCastException for a non-Activity class;
     * a missing class fails the run as IllegalStateException.
     */
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An INVISIBLE or GONE view is skipped with its whole subtree; TextView subclasses such as
     * buttons and edit fields print too, children in index order.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
