// Stand-in for Google Play services' GoogleSignInAccount: the account taken from the system
// property "signin.google.account" ("email|First Last|id"). getEmail() is null when the options
// did not call requestEmail().
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final String email;

    GoogleSignInAccount(String id, String displayName, String email) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }
}
