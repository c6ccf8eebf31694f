/*
 * Holds app-wide settings as static fields and wraps reads and writes of a private
 * SharedPreferences file named PREFS. setActivePreferences loads the profile strings, theme and
 * location-update settings into these fields, so other classes can read them without a Context.
 * The theme and location values come from the default preference file rather than PREFS. clear
 * wipes PREFS and then stores first_time_user as true again.
 */
package com.syrodex.familycloud.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syrodex.familycloud.R;
import com.syrodex.familycloud.models.Me;
import com.syrodex.familycloud.models.MemberLocation;
import com.syrodex.familycloud.utils.location.LocationUtils;

public class Preferences {

    /**
     * Reassigned on every read, so it holds only the instance fetched most recently.
     */
    private static SharedPreferences sharedPreferences;

    private static SharedPreferences.Editor editor;

    /**
     * Filled by setActivePreferences from the settings; the fastest interval is half the update
     * interval.
     */
    public static long UPDATE_INTERVAL_IN_MILLISECONDS;
    public static long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS;
    public static float SMALLEST_DISPLACEMENT;

    public static int MSG_LIMIT = 100;

    /**
     * Profile values loaded by setActivePreferences, empty when unset. NAME is compared against
     * member names to hide the local user, and FIREBASE_TOKEN forms part of chat image paths.
     */
    public static String NAME;
    public static String SURNAME;
    public static String FAMILY_NAME;
    public static String FIREBASE_TOKEN;
    public static String STICKER;
    public static String IMAGE_URL;

    public static boolean RESET;

    public static boolean USER_IMAGE_CAHGED;

    public static boolean SETTINGS_CHANGED;

    public static int ACTIVE_THEME;

    public static MemberLocation LOCATION;

    public static Integer MSG_COUNT;

    public static boolean IN_CHAT;
    public static boolean CHAT_READ;

    public static boolean SHOW_ADS;
    public static boolean ACTIVE_ADS = true;

    //region Methods for reading and writng from preferences

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk asynchronously, but the in-memory value is visible to later reads
        // at once.
        editor = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit();
        editor.putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        editor = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        editor = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value).apply();
    }

    public static String get(Context context, String key, String defaultValue) {
        sharedPreferences = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        sharedPreferences = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        sharedPreferences = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static void clear(Context context) {
        // commit() writes synchronously, so the cleared file is on disk before first_time_user is
        // stored.
        editor = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
        setFirstTimeUser(context);
    }

    // Maps the stored theme index to its style resource
    public static int getActiveTheme(Context context) {
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The setting is stored as a string index; for example, "3" maps to AppThemeWhiteLite. A
        // non-numeric value throws NumberFormatException, and one outside 0..9 throws
        // ArrayIndexOutOfBoundsException.
        int preferenceValue = Integer.parseInt(defaultPreferences.getString("main_theme", "0"));
        // The position in this array is the stored index, so inserting a theme shifts every later
        // one.
        int[] themes = new int[]{R.style.AppThemeBlackViolet, R.style.AppThemeBlackOrange, R.style.AppThemeBlackCyan,
                R.style.AppThemeWhiteLite, R.style.AppThemePinkWhite, R.style.AppThemeWhite, R.style.AppThemeGreenLight,
                R.style.AppThemeBlueDark, R.style.AppThemeVioletDark, R.style.AppThemeRedDark};
        return themes[preferenceValue];
    }
    //endregion

    private static void setFirstTimeUser(Context context) {
        editor = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit();
        editor.putBoolean("first_time_user", true).apply();
    }

    public static boolean isFirstTimeUser(Context context) {
        sharedPreferences = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        // Defaults to true, so a user with no stored flag counts as first-time.
        return sharedPreferences.getBoolean("first_time_user", true);
    }

    /**
     * Builds the local user's Me from stored values. The ninth argument is true exactly when no
     * FIREBASE_TOKEN is stored or it is empty, and the location starts at zeroes.
     */
    public static Me getMe(Context context) {
        return new Me(
                get(context, "FIREBASE_TOKEN", ""),
                get(context, "NAME", ""),
                get(context, "FAMILY_NAME", ""),
                getBoolean(context, "HOST", false),
                false,
                new MemberLocation(0, 0, 0),
                LocationUtils.requestingLocationUpdates(context),
                null,
                get(context, "FIREBASE_TOKEN", "").equals(""),
                true
        );
    }

    public static void setActivePreferences(Context context) {

        // With readAgain false, the XML defaults are applied only on the first call, so values the
        // user has changed are kept.
        androidx.preference.PreferenceManager.setDefaultValues(context, R.xml.settings_fragment_layout, false);

        Preferences.ACTIVE_THEME = Preferences.getActiveTheme(context);
        Preferences.STICKER = Preferences.get(context, "STICKER", context.getString(R.string.default_sticker));
        Preferences.NAME = Preferences.get(context, "NAME", "");
        Preferences.SURNAME = Preferences.get(context, "SURNAME", "");
        Preferences.FAMILY_NAME = Preferences.get(context, "FAMILY_NAME", "");
        Preferences.FIREBASE_TOKEN = Preferences.get(context, "FIREBASE_TOKEN", "");
        Preferences.IMAGE_URL = Preferences.get(context, "IMAGE_URL", "");

        final SharedPreferences settings = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        String interval = settings.getString("location_update_args", "10000");
        UPDATE_INTERVAL_IN_MILLISECONDS = Long.parseLong(interval);
        // For example, the default "10000" gives 10000 ms and a fastest interval of 5000 ms. A
        // non-numeric setting throws NumberFormatException.
        FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
        String distance = settings.getString("distance_update_args", "5");
        SMALLEST_DISPLACEMENT = Float.parseFloat(distance);

        Preferences.RESET = false;
    }

    public static void deleteToken(Context context) {
        editor = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit();
        // Removes only the stored token and writes before returning; the static FIREBASE_TOKEN
        // field keeps its value.
        editor.remove("FIREBASE_TOKEN");
        editor.commit();
    }
}
