// Stand-in for the Facebook SDK's AccessToken. There is no Facebook server: the token only
// carries the account that the stand-in FacebookActivity read from the system property
// "signin.facebook.account", so GraphRequest.newMeRequest can answer from it.
package com.facebook;

public final class AccessToken {
    final String token;
    final String userId;
    final String email; // null when the "email" permission was not asked for
    final String name;

    AccessToken(String token, String userId, String email, String name) {
        this.token = token;
        this.userId = userId;
        this.email = email;
        this.name = name;
    }
}
