/* Stand-in for the Google Maps SDK's GoogleMap: no renderer here. It draws nothing and logs each
   drawing call with Log.i under the tag "GoogleMap", so a run or a test (ShadowLog) can read it:
     "clear"
     "marker <title> at <lat>,<lng>"
     "polyline <n> points:" followed by " <lat>,<lng>" for each point
     "camera <lat>,<lng> zoom <zoom>"
   (numbers as Java prints double and float values, e.g. 10.0 and 15.0). */
package com.google.android.gms.maps;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

public class GoogleMap {

    private static final String TAG = "GoogleMap";

    GoogleMap() {
    }

    public void clear() {
        Log.i(TAG, "clear");
    }

    public Marker addMarker(MarkerOptions options) {
        Log.i(TAG, "marker " + options.getTitle() + " at " + format(options.getPosition()));
        return new Marker();
    }

    public Polyline addPolyline(PolylineOptions options) {
        StringBuilder line = new StringBuilder("polyline ").append(options.getPoints().size()).append(" points:");
        for (LatLng point : options.getPoints())
            line.append(' ').append(format(point));
        Log.i(TAG, line.toString());
        return new Polyline();
    }

    public void moveCamera(CameraUpdate update) {
        Log.i(TAG, "camera " + format(update.target) + " zoom " + update.zoom);
    }

    private static String format(LatLng latLng) {
        return latLng.latitude + "," + latLng.longitude;
    }
}
