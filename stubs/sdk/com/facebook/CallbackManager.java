// Stand-in for the Facebook SDK's CallbackManager. The host Activity forwards every
// onActivityResult to it; it handles only FacebookActivity.REQUEST_CODE and then calls the
// callback that LoginButton.registerCallback registered: onSuccess(new LoginResult(token)) with
// an AccessToken carrying the account when FacebookActivity answered RESULT_OK with an id,
// onCancel() for RESULT_CANCELED, onError(...) for anything else.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginResult;

import java.util.UUID;

public final class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private FacebookCallback<LoginResult> loginCallback;

    private CallbackManager() {
    }

    /** Stand-in plumbing: called by LoginButton.registerCallback. */
    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        this.loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FacebookActivity.REQUEST_CODE) {
            return false;
        }
        if (loginCallback == null) {
            return true;
        }
        String id = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ID);
        if (resultCode == android.app.Activity.RESULT_OK && id != null && !id.isEmpty()) {
            AccessToken token = new AccessToken(UUID.randomUUID().toString(), id,
                    data.getStringExtra(FacebookActivity.EXTRA_EMAIL),
                    data.getStringExtra(FacebookActivity.EXTRA_NAME));
            loginCallback.onSuccess(new LoginResult(token));
        } else if (resultCode == android.app.Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else {
            loginCallback.onError(new FacebookException("Facebook login returned no account"));
        }
        return true;
    }
}
