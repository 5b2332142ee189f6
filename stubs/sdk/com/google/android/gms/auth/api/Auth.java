// Stand-in for Google Play services' Auth entry point, only for Auth.GoogleSignInApi, which reads
// the result of the stand-in sign-in screen (see GoogleSignInApi).
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
