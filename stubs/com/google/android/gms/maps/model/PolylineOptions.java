/* Stand-in for the Google Maps SDK's PolylineOptions: the points and style of a line for
   GoogleMap.addPolyline. Only the points are drawn (logged); the style is not kept. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

    private final List<LatLng> points = new ArrayList<>();

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        return this;
    }

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    /** The points added so far, in order. */
    public List<LatLng> getPoints() {
        return points;
    }
}
