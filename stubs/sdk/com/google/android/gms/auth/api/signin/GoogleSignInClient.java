// Stand-in for Google Play services' GoogleSignInClient. getSignInIntent() is an explicit Intent
// for the stand-in SignInHubActivity (which answers from the system property
// "signin.google.account"); the caller starts it for result and reads the result with
// Auth.GoogleSignInApi.getSignInResultFromIntent. The stand-in keeps no session, so signOut()
// returns an already completed Task.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(activity, SignInHubActivity.class);
        intent.putExtra(SignInHubActivity.EXTRA_REQUEST_EMAIL, options != null && options.requestEmail);
        return intent;
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
