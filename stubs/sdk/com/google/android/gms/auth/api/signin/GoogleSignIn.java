// Stand-in for Google Play services' GoogleSignIn entry point: getClient builds a
// GoogleSignInClient for the Activity and options (no Play services involved).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }
}
