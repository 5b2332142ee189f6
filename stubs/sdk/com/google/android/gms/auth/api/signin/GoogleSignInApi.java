// Stand-in for Google Play services' GoogleSignInApi (reached through Auth.GoogleSignInApi).
// getSignInResultFromIntent reads back the extras that the stand-in SignInHubActivity returned:
// a null Intent or one without an account id gives an unsuccessful result with no account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public class GoogleSignInApi {

    /** Stand-in plumbing: the single instance is Auth.GoogleSignInApi. */
    public GoogleSignInApi() {
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_ID);
        if (id == null || id.isEmpty()) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(id,
                data.getStringExtra(SignInHubActivity.EXTRA_NAME),
                data.getStringExtra(SignInHubActivity.EXTRA_EMAIL)));
    }
}
