/* Stand-in for the Google Maps SDK's Marker: a marker placed by the logging GoogleMap. The app
   keeps it but calls nothing on it. */
package com.google.android.gms.maps.model;

public final class Marker {
}
