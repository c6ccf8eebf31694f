/* Stand-in for the Google Maps SDK's BitmapDescriptor: a marker image, here just the default pin's hue. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
