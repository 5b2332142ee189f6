/*
 * Connects a Facebook LoginButton to the SDK and turns a successful login into a profile fetch.
 * The constructor creates a CallbackManager, sets read permissions and registers callback on the
 * button. On success, getUserDetails sends an asynchronous Graph "me" request and hands its JSON
 * and response to the caller's FaceBookLoginCallback. The host screen must pass its activity
 * results to the manager from getCallbackManager, or the login callback never runs. Cancellations
 * are ignored and errors are only logged, so the caller hears about success alone.
 */
package com.prirato.app.Controls;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONObject;

public class FacebookHelper {

    private CallbackManager callbackManager;
    private LoginButton loginButton;
    private FaceBookLoginCallback faceBookLoginCallback;
    public final FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(final LoginResult loginResult) {
            getUserDetails(loginResult);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(FacebookException exception) {

            Log.e("FacebookCallbackonError", "" + exception.toString());

        }
    };


    public FacebookHelper(LoginButton loginButton, FaceBookLoginCallback faceBookLoginCallback) {
        this.loginButton = loginButton;
        this.faceBookLoginCallback = faceBookLoginCallback;
        setCallbackManager();
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    private void setCallbackManager() {
        callbackManager = CallbackManager.Factory.create();
        // Permissions must be on the button before the user taps it; the email field fetched later
        // comes back only when "email" was granted.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "user_friends", "email", "user_birthday"));
        loginButton.registerCallback(callbackManager, callback);
    }

    public void Logout() {

        // Clears the SDK's current login; FaceBookLoginCallback is not told.
        LoginManager.getInstance().logOut();

    }

    public void getKeyHash(Context ctx) {
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo("com.prirato.app", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
    }

    private void getUserDetails(LoginResult loginResult) {

        GraphRequest data_request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                (json_object, response) -> {

                    System.out.println("the gtm Facebook Profile: " + json_object.toString());

                    faceBookLoginCallback.onSuccess(json_object, response);
                });

        // The fields parameter limits the response to these keys; picture.width(120).height(120)
        // asks for a picture sized 120 by 120 pixels, returned nested under "picture".
        Bundle permission_param = new Bundle();
        permission_param.putString(
                "fields", "id,email,first_name,last_name,gender,picture.width(120).height(120)");
        data_request.setParameters(permission_param);
        // Returns at once; faceBookLoginCallback.onSuccess runs later, when the response arrives.
        data_request.executeAsync();
    }

    public interface FaceBookLoginCallback {
        /**
         * Receives the parsed profile plus the raw GraphResponse, which carries any request error.
         */
        public void onSuccess(JSONObject json_object, GraphResponse response);
    }
}
