/* Stand-in for the Google Maps SDK's Marker: a marker placed by the logging GoogleMap, keeping a
   copy of its options. */
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        if (options.getPosition() == null)
            throw new IllegalArgumentException("a position is required");
        position = options.getPosition();
        title = options.getTitle();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "Marker { title = " + title + ", position = " + position + ", icon = " + icon + " }";
    }
}
