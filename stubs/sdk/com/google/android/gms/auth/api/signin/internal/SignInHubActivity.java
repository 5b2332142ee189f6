// Stand-in for Google Play services' sign-in screen (SignInHubActivity), started through
// GoogleSignInClient.getSignInIntent(). It shows nothing: it reads the system property
// "signin.google.account" ("email|First Last|id") and finishes at once with RESULT_OK and the
// extras id, name and email (email only when requestEmail() was set), or with RESULT_CANCELED and
// no data when the property is unset, empty or has no id.
// Must be declared in the app's AndroidManifest.xml.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {

    public static final String EXTRA_REQUEST_EMAIL = "request_email";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_EMAIL = "email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String account = System.getProperty("signin.google.account");
        String[] parts = account == null ? new String[0] : account.split("\\|", -1);
        String email = parts.length > 0 ? parts[0].trim() : "";
        String name = parts.length > 1 ? parts[1].trim() : "";
        String id = parts.length > 2 ? parts[2].trim() : "";

        if (id.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_ID, id);
            data.putExtra(EXTRA_NAME, name);
            if (getIntent().getBooleanExtra(EXTRA_REQUEST_EMAIL, false)) {
                data.putExtra(EXTRA_EMAIL, email);
            }
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
