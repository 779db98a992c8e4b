package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' LatLng (com.google.android.gms:play-services-maps, whose maps need
 * their maker's servers): a latitude and longitude in degrees, as the app reads them.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
