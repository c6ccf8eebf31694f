package com.syrodex.familycloud.utils.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.syrodex.familycloud.models.MemberLocation;
import com.syrodex.familycloud.models.firebase.DatabaseInterface;
import com.syrodex.familycloud.tools.Preferences;

/**
 * Shares this member's location while the Settings switch is on: each update becomes
 * Preferences.LOCATION and is written to the member's node.
 */
public class LocationUtils implements LocationListener {

    // The Settings switch; it lives in the default shared preferences with the other location
    // settings.
    public static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting_location_updates";

    private final LocationManager locationManager;
    private final DatabaseInterface dao;

    public LocationUtils(Context context, DatabaseInterface dao) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.dao = dao;
    }

    public static boolean requestingLocationUpdates(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_REQUESTING_LOCATION_UPDATES, true);
    }

    /**
     * The caller checks the location permission first. Interval and distance come from Settings.
     */
    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                Preferences.UPDATE_INTERVAL_IN_MILLISECONDS, Preferences.SMALLEST_DISPLACEMENT, this);
        dao.updateTrackingStatus(true);
    }

    // Only stops the updates; the tracking flag is the caller's to write.
    public void stopLocationUpdates() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        Preferences.LOCATION = new MemberLocation(location.getLatitude(), location.getLongitude(), location.getTime());
        dao.updateLocation(Preferences.LOCATION);
    }

    // Abstract before API 29, so they are kept for older devices.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
