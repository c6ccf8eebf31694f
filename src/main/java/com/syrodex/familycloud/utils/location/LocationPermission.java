package com.syrodex.familycloud.utils.location;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.syrodex.familycloud.R;

/**
 * Checks and requests the location permission for an activity. The id is the request code and is
 * handed back to the listener with the result.
 */
public class LocationPermission {

    private final Activity activity;
    private final View view;
    private final int id;
    private final OnPermissionResult listener;

    public LocationPermission(Activity activity, View view, int id, OnPermissionResult listener) {
        this.activity = activity;
        this.view = view;
        this.id = id;
        this.listener = listener;
    }

    public boolean checkPermissions() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissions() {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, id);
    }

    /**
     * Results of other requests are ignored. An empty result means the request was interrupted and
     * counts as a denial.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != id)
            return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            listener.onPermissionGranted(id);
        else
            listener.onPermissionDenied(id);
    }

    public void showDenialSnackBar() {
        Snackbar.make(view, R.string.location_permission_denied, Snackbar.LENGTH_LONG).show();
    }
}
