package com.ce.android.base.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.ce.android.base.app.IncentivioAplication;

/**
 * The device's location for the screens, from the platform's LocationManager: the last known fix,
 * and a fresh one on request. Callers hold the location permission.
 */
public class LocationUtil {

    private static final LocationUtil INSTANCE = new LocationUtil();

    private Location lastKnownLocation;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastKnownLocation = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static LocationUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the newest last-known fix of the enabled providers and, when asked for a fresh
     * update, requests one more fix from each.
     */
    @SuppressLint("MissingPermission")
    public void initializeLocationServices(Context context, Boolean isFetchLocationFreshUpdate, boolean isContinuousUpdate) {
        LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (lastKnownLocation == null || location.getTime() > lastKnownLocation.getTime())) {
                lastKnownLocation = location;
            }
            if (isContinuousUpdate) {
                locationManager.requestLocationUpdates(provider, 60000, 50, locationListener, Looper.getMainLooper());
            } else if (Boolean.TRUE.equals(isFetchLocationFreshUpdate)) {
                locationManager.requestSingleUpdate(provider, locationListener, Looper.getMainLooper());
            }
        }
    }

    /**
     * Keeps the fix fresh while a screen shows; paired with stopLocationUpdates.
     */
    public void startLocationUpdates() {
        initializeLocationServices(IncentivioAplication.getContext(), false, true);
    }

    public void stopLocationUpdates() {
        LocationManager locationManager = (LocationManager) IncentivioAplication.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    public Location getLastKnownLocation() {
        return lastKnownLocation;
    }

    /** The last known fix, or the brand's default location while there is none. */
    public Location getCurrentLocation() {
        return lastKnownLocation != null ? lastKnownLocation : IncentivioAplication.getIncentivioAplicationInstance().getDefaultLocation();
    }
}
