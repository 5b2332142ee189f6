/*
 * Turns LocationManager updates into latitude and longitude calls on a CurrentLocationListener.
 * setGoogleApiClient must be called to start: it registers for updates on every enabled provider
 * and at once reports the newest cached fix among them. removeListener stops both the updates and
 * the callbacks, and onLocationChanged calls it itself in single-fix mode.
 */
package com.prirato.app.Controls;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Reports the device's position from the platform's location service, on the main thread: the
 * last known fix first, then each new one, until removeListener().
 */
public class LocationHelper implements LocationListener {

    public interface CurrentLocationListener {
        void getCurrentLocation(double latitude, double longitude);
    }

    private final LocationManager locationManager;
    private CurrentLocationListener listener;
    private boolean singleFix;

    public LocationHelper(Activity activity, CurrentLocationListener listener) {
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        this.listener = listener;
    }

    /** Starts the fixes; with singleFix only the first one is reported. */
    public void setGoogleApiClient(boolean singleFix) {
        this.singleFix = singleFix;
        try {
            Location last = null;
            // Among the providers' cached fixes the one with the latest timestamp wins; for
            // example, fixes at times 1000 and 5000 keep the 5000 one.
            for (String provider : locationManager.getProviders(true)) {
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
                // Updates are requested at most every 5000 ms and after a move of at least 10 m,
                // delivered on the main looper.
                locationManager.requestLocationUpdates(provider, 5000, 10, this, Looper.getMainLooper());
            }
            if (last != null) {
                onLocationChanged(last);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public void removeListener() {
        listener = null;
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // The listener is read before removeListener clears it, so in single-fix mode the first
        // fix is still delivered.
        CurrentLocationListener current = listener;
        if (singleFix) {
            removeListener();
        }
        if (current != null) {
            current.getCurrentLocation(location.getLatitude(), location.getLongitude());
        }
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
}
