/* Stand-in for the Google Maps SDK's PolylineOptions: the points and style of a line for
   GoogleMap.addPolyline. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

    private final List<LatLng> points = new ArrayList<>();
    private float width = 10;
    private int color = 0xff000000;
    private boolean geodesic;

    public PolylineOptions() {
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    public PolylineOptions add(LatLng point) {
        if (point == null)
            throw new NullPointerException("point must not be null");
        points.add(point);
        return this;
    }

    /** The points added so far, in order (the live list, as in the SDK). */
    public List<LatLng> getPoints() {
        return points;
    }

    float getWidth() {
        return width;
    }

    int getColor() {
        return color;
    }

    boolean isGeodesic() {
        return geodesic;
    }
}
