/*
 * Lets a user sign in with email and password, or through Facebook or Google. Each path posts form
 * fields to the backend through WebServiceHandler. Each success response goes to
 * parsingAgentResponse, which stores the session in shared preferences and opens Main_Activity.
 * The flow depends on shared static state: init fills MarsApplication.fcm_key and device_id before
 * either request reads them, and onCreate wipes the preferences file each time this screen is
 * created.
 */
package com.prirato.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.GraphResponse;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.SignInButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.prirato.app.Controls.FacebookHelper;
import com.prirato.app.Controls.GooglePlusHelper;
import com.prirato.app.Seller.Seller_Login_Activity;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * A single OnClickListener serves every clickable view, and onClick tells them apart by object
 * identity.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btnLogin, btnSellerLogin;
    private TextView textSignup, textForgot;
    private Context context;
    private EditText edtEmail, edtPassword;
    /**
     * Static and opened in onCreate; parsingAgentResponse writes the session keys through it after
     * a successful login.
     */
    public static SharedPreferences sharedPreferences;

    private LoginButton loginButton;
    /**
     * Requested as a Facebook read permission so the graph callback can carry the user's email.
     */
    private static final String EMAIL = "email";
    /**
     * Created in socialLogin. onActivityResult dereferences it for every result, so it must exist
     * before any result comes back.
     */
    FacebookHelper facebookHelper;
    GooglePlusHelper googlePlusHelper;
    SignInButton sign_in_button;
    ImageView imgFacebook, imgGoogle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences(MarsApplication.MyPREFERENCES, Context.MODE_PRIVATE);
        setContentView(R.layout.activity_login);
        context = this;
        // Wipes every key in the shared preferences file, including login_response, api_token and
        // session_id, each time this screen is created. Until a new login succeeds,
        // MarsApplication.getUserInfo finds an empty login_response and returns null.
        sharedPreferences.edit().clear().commit();

        // init runs first so fcm_key and device_id are set before a social callback can send them,
        // and socialLogin finds loginButton before onClick can forward to it.
        init();
        socialLogin();
    }

    /**
     * The SDK buttons are looked up here, while the imgFacebook and imgGoogle images are what the
     * user taps; onClick forwards those taps to the SDK flows.
     */
    private void socialLogin() {
        loginButton = (LoginButton) findViewById(R.id.loginbutton);
        loginButton.setReadPermissions(Arrays.asList(EMAIL));
        sign_in_button = (SignInButton) findViewById(R.id.signbutton);


        // optString returns an empty string for any field the graph response lacks, so a user who
        // withholds email is sent with email "".
        facebookHelper = new FacebookHelper(loginButton, (JSONObject object, GraphResponse response) -> {
            String fbId = object.optString("id");
            String first_name = object.optString("first_name");
            String last_name = object.optString("last_name");
            String email = object.optString("email");
            object.optString("picture");

            // Signs out of Facebook as soon as the profile fields are read; from here on, the
            // login depends on the backend response to sendSocialLogin.
            facebookHelper.Logout();
            Log.e("the Responce Social","FacebookHelper");
            // Facebook uses login type "2". Phone is always empty for social logins.
            sendSocialLogin(fbId, first_name, last_name, email, "", "2"); // 2 : fb login type
        });

        googlePlusHelper = new GooglePlusHelper(this, (GoogleSignInAccount acct) -> {
            String personId = acct.getId();
            String personName = acct.getDisplayName();
            String mail = acct.getEmail();

            Log.e("the Responce Social","googlePlusHelper");
            googlePlusHelper.signOut();
            // The whole display name goes into firstname and lastname is sent empty; Google uses
            // login type "1".
            sendSocialLogin(personId, personName, "", mail, "","1");  // 1 : gp login type
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Every result goes to the Facebook callback manager first; Google results are then picked
        // out by RC_SIGN_IN.
        facebookHelper.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GooglePlusHelper.RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            googlePlusHelper.handleSignInResult(result);
        }
    }


    private void init() {
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnSellerLogin = (Button) findViewById(R.id.btnSellerLogin);
        textSignup = (TextView) findViewById(R.id.textSignup);
        textForgot = (TextView) findViewById(R.id.textForgot);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        imgGoogle = (ImageView) findViewById(R.id.imgGoogle);
        imgFacebook = (ImageView) findViewById(R.id.imgFacebook);

        // FirebaseInstanceId.getToken returns null while no token has been generated yet. The
        // requests prepend "" to it, so in that case they send the text "null" as device_token.
        MarsApplication.fcm_key = FirebaseInstanceId.getInstance().getToken();
        // ANDROID_ID is sent as device_id by both the password login and the social login.
        MarsApplication.device_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e("The Device ID ", "" + MarsApplication.device_id);
        Log.e("The FCM Token ", "" + MarsApplication.fcm_key);

        // Clears both fields when the screen is set up.
        edtEmail.setText("");
        edtPassword.setText("");

        btnLogin.setOnClickListener(this);
        textSignup.setOnClickListener(this);
        textForgot.setOnClickListener(this);
        btnSellerLogin.setOnClickListener(this);
        imgFacebook.setOnClickListener(this);
        imgGoogle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnLogin) {

            if (isValid()) {
                sendLogin();
            }

        } else if (v == textSignup) {
            Intent intent = new Intent(context, RegisterActivity.class);
            startActivity(intent);
        } else if (v == textForgot) {
            Intent intent = new Intent(context, ForgotPassword.class);
            startActivity(intent);
        } else if (v == btnSellerLogin) {
            // Finishing before starting the seller login removes this screen from the back stack,
            // so Back does not return here.
            finish();
            Intent intent = new Intent(context, Seller_Login_Activity.class);
            startActivity(intent);
        } else if (v == imgFacebook) {
            // Forwards the tap to the LoginButton so the Facebook SDK runs its flow with the email
            // permission set in socialLogin.
            loginButton.performClick();
        } else if (v == imgGoogle) {
            googlePlusHelper.signIn();
        }

    }


    /**
     * Runs only after isValid passes. It sends the trimmed email and password together with the
     * stored FCM token and device id, and the response goes to parsingAgentResponse.
     */
    private void sendLogin() {
        try {

            ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            nvps.add(new BasicNameValuePair("tag", "user_login"));
            // token is always sent empty here.
            nvps.add(new BasicNameValuePair("token", ""));
            nvps.add(new BasicNameValuePair("email", edtEmail.getText().toString().trim()));
            nvps.add(new BasicNameValuePair("password", edtPassword.getText().toString().trim()));
            nvps.add(new BasicNameValuePair("device_token", "" + MarsApplication.fcm_key));
            nvps.add(new BasicNameValuePair("device_id", "" + MarsApplication.device_id));

            WebServiceHandler serviceHandler = new WebServiceHandler();
            // The same ClearAll, Prepare, setPostParameter sequence comes before each FireCallPost
            // in this file.
            serviceHandler.ClearAll();
            serviceHandler.Prepare();
            serviceHandler.setPostParameter("/user/login", nvps);

            serviceHandler.FireCallPost(LoginActivity.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response Register : " + responce);
                    // parsingAgentResponse shows toasts and dialogs and starts activities, so it
                    // is posted to the UI thread rather than run inside the callback.
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            parsingAgentResponse(responce);
                        }
                    });
                }

                @Override
                public void FailerCB(String responce) {
                    // The failure text is only written to standard output; the screen stays as it
                    // is.
                    System.out.println("Response Error : " + responce);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts with tag user_registration to /user/socialLogin. logintype is "1" for Google and "2"
     * for Facebook, and device_type is always "1".
     */
    private void sendSocialLogin(String socialId, String fname, String lname, String email, String phone, String logintype) {
        try {

            ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            nvps.add(new BasicNameValuePair("tag", "user_registration"));
            nvps.add(new BasicNameValuePair("token", ""));
            nvps.add(new BasicNameValuePair("firstname", fname));
            nvps.add(new BasicNameValuePair("lastname", lname));
            nvps.add(new BasicNameValuePair("social_id", socialId));
            nvps.add(new BasicNameValuePair("login_type", logintype));
            nvps.add(new BasicNameValuePair("email", email));
            nvps.add(new BasicNameValuePair("mobile", phone));
            nvps.add(new BasicNameValuePair("device_type", "1"));
            nvps.add(new BasicNameValuePair("device_token", "" + MarsApplication.fcm_key));
            nvps.add(new BasicNameValuePair("device_id", "" + MarsApplication.device_id));

            Log.e("the param register :  ", "" + nvps);
            WebServiceHandler serviceHandler = new WebServiceHandler();
            serviceHandler.ClearAll();
            serviceHandler.Prepare();
            serviceHandler.setPostParameter("/user/socialLogin", nvps);

            serviceHandler.FireCallPost(LoginActivity.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response Register : " + responce);
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Social and password logins share one response parser, so both follow
                            // the same success and error handling.
                            parsingAgentResponse(responce);
                        }
                    });
                }

                @Override
                public void FailerCB(String responce) {
                    System.out.println("Response Error : " + responce);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order and the first failure focuses its field and shows its toast. For
     * example, an email of "  " trims to empty and fails the first check, "a@b" fails the pattern
     * check, and a blank password fails last.
     */
    private boolean isValid() {
        try {
            if (edtEmail.getText().toString().trim().equalsIgnoreCase("")) {
                edtEmail.requestFocus();
                Toast.makeText(context, "" + getResources().getString(R.string.Please_enter_Email_Id), Toast.LENGTH_SHORT).show();
                return false;
            }
            // By this point the email is known to be nonblank, so only its format is checked.
            if (!edtEmail.getText().toString().trim().equalsIgnoreCase("")) {
                if (!MarsApplication.validateEmail(edtEmail.getText().toString().trim())) {
                    edtEmail.requestFocus();
                    Toast.makeText(context, "" + getResources().getString(R.string.Please_valid_Email_Id), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (edtPassword.getText().toString().trim().equalsIgnoreCase("")) {
                edtPassword.requestFocus();
                Toast.makeText(context, "" + getResources().getString(R.string.Please_ente_Password), Toast.LENGTH_SHORT).show();
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception thrown inside the checks also reaches this line, so it counts as valid
        // input.
        return true;
    }

    /**
     * A flag of 101 means success. Any other value, including a missing flag (optInt gives 0),
     * shows the server's msg in a dialog that leaves this screen open. Text that is not JSON
     * throws, and the exception is only printed.
     */
    public void parsingAgentResponse(String response) {
        try {
            JSONObject jsonRespObject = new JSONObject(response);

            if (jsonRespObject.optInt("flag") == 101) {
                Toast.makeText(this, jsonRespObject.optString("msg"), Toast.LENGTH_SHORT).show();
                // optJSONObject gives null when data is missing; saveUserInfo then catches the
                // resulting exception and saves nothing. For social logins the password field is
                // whatever the user left typed there.
                MarsApplication.saveUserInfo(LoginActivity.this, jsonRespObject.optJSONObject("data"), edtPassword.getText().toString().trim());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isLogin_KS", true);
                // getString throws when api_token is missing, so nothing from this editor is saved
                // and no navigation happens. If only session_id is missing, this first commit has
                // already written isLogin_KS and api_token, but the screen still does not change.
                editor.putString("api_token", "" + jsonRespObject.getString("api_token")).commit();
                // Overwrites the login_type that saveUserInfo just stored with "user"; the commit
                // on the next line writes it.
                editor.putString("login_type", "user");
                editor.putString("session_id", "" + jsonRespObject.getString("session_id")).commit();
                // Main_Activity is started and this screen finished, so Back does not return to
                // the login form.
                startActivity(new Intent(LoginActivity.this, Main_Activity.class));
                finish();
            } else {
                MarsApplication.showAlertDialog(LoginActivity.this, jsonRespObject.optString("msg"), false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
