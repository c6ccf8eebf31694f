package com.syrodex.familycloud.utils.location;

/**
 * Receives the outcome of a LocationPermission request, with the id it was made under.
 */
public interface OnPermissionResult {
    void onPermissionGranted(int permissionID);
    void onPermissionDenied(int permissionID);
}
