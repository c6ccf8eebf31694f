/* Stand-in for the Google Maps SDK's OnMapReadyCallback: gets the GoogleMap of a SupportMapFragment. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
