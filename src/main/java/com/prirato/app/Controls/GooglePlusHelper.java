/*
 * Wraps Google Sign-In for one activity. The constructor builds a client that asks for email on
 * top of the default sign-in, and signIn starts the sign-in screen with request code RC_SIGN_IN.
 * The host activity must catch that code in onActivityResult, build a GoogleSignInResult from the
 * returned Intent and pass it to handleSignInResult. That method forwards the account to the
 * caller's callback on success and shows a "Login Failed" toast otherwise.
 */
package com.prirato.app.Controls;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public class GooglePlusHelper {

    /**
     * Host activities compare the requestCode against this value to recognize the sign-in result.
     */
    public static final int RC_SIGN_IN = 1001;
    private AppCompatActivity appCompatActivity;
    private GoogleSignInClient mGoogleSignInClient;
    private GooglePlusLoginCallback googlePlusLoginCallback;

    public GooglePlusHelper(AppCompatActivity appCompatActivity, GooglePlusLoginCallback googlePlusLoginCallback) {
        this.appCompatActivity = appCompatActivity;
        this.googlePlusLoginCallback = googlePlusLoginCallback;

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(appCompatActivity, gso);
    }


    public void signIn() {
        Log.e("the here 2", "signIn");
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        appCompatActivity.startActivityForResult(signInIntent, RC_SIGN_IN);

    }


    public void signOut() {

        // Runs asynchronously; the listener is tied to the activity, so it is dropped if the
        // activity stops first.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(appCompatActivity, task ->
                        Log.e("GoogleSCSignOut", " " + task.getResult()));
    }


    public void handleSignInResult(GoogleSignInResult result) {

        Log.e("the google result", "" + result);
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            // A successful result with no account does nothing: no callback and no toast.
            if (acct != null) {
                googlePlusLoginCallback.onSuccess(acct);
                String personName = acct.getDisplayName();
                String email = acct.getEmail();
                String personId = acct.getId();

                Log.e("Gmail Login Response : ", "" + personName + " , Email  : " + email + ", ID : " + personId);

            }
        } else {
            Toast.makeText(appCompatActivity, "Login Failed", Toast.LENGTH_LONG).show();

        }
    }

    public interface GooglePlusLoginCallback {
        public void onSuccess(GoogleSignInAccount account);
    }
}
