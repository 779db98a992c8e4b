package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Places' Place (com.google.android.libraries.places:places), whose service
 * needs its maker's servers: the place the stand-in autocomplete hands back, built from what the
 * user typed (the address, and a position only when the user typed one as "latitude,longitude").
 */
public class Place {

    public enum Field {
        ID, NAME, ADDRESS, LAT_LNG
    }

    private final String address;
    private final LatLng latLng;

    public Place(String address, LatLng latLng) {
        this.address = address;
        this.latLng = latLng;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
