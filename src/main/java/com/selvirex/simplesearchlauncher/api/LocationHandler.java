package com.selvirex.simplesearchlauncher.api;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the device's last known location for analytics events. It never asks for a location
 * update or a permission: without a granted location permission it has no location.
 */
public class LocationHandler {

    private static LocationHandler sInstance;

    private final LocationManager mLocationManager;

    private LocationHandler(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new LocationHandler(context.getApplicationContext());
        }
    }

    public static synchronized LocationHandler getInstance() {
        return sInstance;
    }

    /**
     * The newest last known location of the enabled providers, or null when there is none.
     */
    public Location getCurrentLocation() {
        Location best = null;
        try {
            for (String provider : mLocationManager.getProviders(true)) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // No location permission granted.
            return null;
        }
        return best;
    }
}
