// Stand-in for the Facebook SDK's FacebookActivity (the login screen that LoginButton starts).
// It shows nothing: it reads the account from the system property "signin.facebook.account"
// ("email|First Last|id") and finishes at once with RESULT_OK and the extras email, name and id,
// or with RESULT_CANCELED and no data when the property is unset, empty or has no id.
// The email is left out when the login did not ask for the "email" permission.
// Must be declared in the app's AndroidManifest.xml.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class FacebookActivity extends Activity {

    /** Request code of the login; CallbackManager only handles results with this code. */
    public static final int REQUEST_CODE = 64206;

    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_ID = "id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String account = System.getProperty("signin.facebook.account");
        String[] parts = account == null ? new String[0] : account.split("\\|", -1);
        String email = parts.length > 0 ? parts[0].trim() : "";
        String name = parts.length > 1 ? parts[1].trim() : "";
        String id = parts.length > 2 ? parts[2].trim() : "";

        if (id.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
            Intent data = new Intent();
            data.putExtra(EXTRA_ID, id);
            data.putExtra(EXTRA_NAME, name);
            if (permissions == null || permissions.contains("email")) {
                data.putExtra(EXTRA_EMAIL, email);
            }
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
