// Stand-in for the Google Places SDK's Places entry point: initialize(...) only stores the API
// key. Nothing is sent anywhere; the autocomplete stand-in searches with android.location.Geocoder.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {
    private static String apiKey;

    private Places() {
    }

    public static synchronized void initialize(Context context, String key) {
        apiKey = key;
    }
}
