/*
 * Shows family members on a Google map and follows them live. onCreate reads the intent extras,
 * takes the group LiveData from FirebaseViewModel and asks for the map asynchronously. setData
 * starts observing only once the map is ready, so every update finds mMap set. With a "members"
 * array, each update redraws one marker for each listed member. With only "member", each update
 * adds that member's newest position to a blue path and marks it in violet. The camera then moves
 * to the last position placed.
 */
package com.syrodex.familycloud.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.syrodex.familycloud.R;
import com.syrodex.familycloud.models.Group;
import com.syrodex.familycloud.models.Member;
import com.syrodex.familycloud.models.firebase.FirebaseViewModel;
import com.syrodex.familycloud.tools.Preferences;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    /**
     * Grows by one point for each single-member update and is never reset while the activity
     * lives, so the path covers the whole time on screen.
     */
    private PolylineOptions polylineOptions;
    private String memberName;
    private String[] members;
    private boolean cameraMoved;
    FirebaseViewModel fb;
    LiveData<Group> group;
    private Polyline poliline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        polylineOptions = new PolylineOptions().width(5).color(Color.BLUE).geodesic(true);
        cameraMoved = false;


        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later, and the observer in setData is registered only from there.
        mapFragment.getMapAsync(this);

        Intent intent = getIntent();
         // "member" selects the single-member mode; a "members" array, when present, takes
         // precedence in the observer.
         memberName = intent.getStringExtra("member");
         members = intent.getStringArrayExtra("members");
        fb = new ViewModelProvider(this).get(FirebaseViewModel.class);
        // Fetched now but observed only after the map is ready.
        group = fb.getGroupLiveData();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Centres on Preferences.LOCATION at zoom 15 before group data arrives; the first update
        // clears this marker.
        if(Preferences.LOCATION != null) {
            LatLng location = new LatLng(Preferences.LOCATION.getLatitude(), Preferences.LOCATION.getLongitude());
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15));
            mMap.addMarker(new MarkerOptions().position(location).title(memberName));
        }

        setData();
    }

    private void setData() {
        // With this activity as owner, updates stop while it is stopped and the observer is
        // removed when it is destroyed.
        group.observe(this, new Observer<Group>() {
            // Fields of the observer, so their values carry over from one update to the next.
            Member member;
            LatLng latLng;
            Marker marker;
            @Override
            public void onChanged(Group group) {
                // Each update starts from an empty map, and the path is drawn again from all the
                // points gathered so far.
                mMap.clear();
                mMap.addPolyline(polylineOptions);

                if(members != null) {
                    // Cleared again so no path is shown while a list of members is displayed.
                    mMap.clear();
                    for (String name : members) {
                         // A listed name that left the group or has no location yet gets no marker.
                         member = group.getMembers().get(name);
                         if (member == null || member.getLocation() == null)
                             continue;
                         latLng = member.getLocation().getLatLng();
                        mMap.addMarker(new MarkerOptions().position(latLng).title(name));
                    }

                } else {
                    member = group.getMembers().get(memberName);
                    if (member != null && member.getLocation() != null) {
                        latLng = member.getLocation().getLatLng();
                        // Each update adds a point, even if the member has not moved.
                        polylineOptions.add(latLng);
                        // Hue 270 gives a violet marker, which sets the followed member apart from
                        // the default marker placed in onMapReady.
                        marker = mMap.addMarker(new MarkerOptions().position(latLng).title(memberName).icon(BitmapDescriptorFactory.defaultMarker(270)));
                    }
                }

                // latLng is an observer field, so it keeps the last position when the member is
                // missing from an update or has no location.
                if (latLng != null) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                    cameraMoved = true;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        members = null;
    }
}
