/* Stand-in for the Google Maps SDK's Polyline: a line placed by the logging GoogleMap, with a copy
   of the points it had when added. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final boolean geodesic;

    public Polyline(PolylineOptions options) {
        points = Collections.unmodifiableList(new ArrayList<>(options.getPoints()));
        width = options.getWidth();
        color = options.getColor();
        geodesic = options.isGeodesic();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    @Override
    public String toString() {
        return "Polyline { " + points.size() + " points, width = " + width + ", color = #"
                + Integer.toHexString(color) + ", geodesic = " + geodesic + " }";
    }
}
