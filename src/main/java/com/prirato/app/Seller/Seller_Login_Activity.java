/*
 * Signs a seller in with email and password, or through Facebook or Google, and opens the seller
 * main screen on success. onCreate wipes the shared "krishi" preferences and stores the FCM token
 * and ANDROID_ID in MarsApplication statics, which every request then sends. The email form runs
 * through isValid and sendLogin to /seller/login. The social helpers hand profile fields to
 * sendSocialLogin, which posts to /seller/socialLogin. Both requests pass their success response
 * onto the UI thread into parsingAgentResponse, which stores the session and navigates.
 * socialLogin must run in onCreate before any activity result arrives, because onActivityResult
 * uses facebookHelper.
 */
package com.prirato.app.Seller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.SignInButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.prirato.app.Controls.AppPreferences;
import com.prirato.app.Controls.FacebookHelper;
import com.prirato.app.Controls.GooglePlusHelper;
import com.prirato.app.LoginActivity;
import com.prirato.app.MarsApplication;
import com.prirato.app.R;
import com.prirato.app.WebServiceHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Seller_Login_Activity extends AppCompatActivity implements View.OnClickListener {
    private TextView textSignup, textForgot;
    private EditText edtEmail, edtPassword;
    private Button btnLogin,btnUserLogin;
    private Context context;
    private LoginButton loginButton;
    ImageView imgFacebook,imgGoogle;
    /**
     * Permission requested from Facebook so that the profile callback can read the email field.
     */
    private static final String EMAIL = "email";
    FacebookHelper facebookHelper;
    GooglePlusHelper googlePlusHelper;
    SignInButton sign_in_button;
    /**
     * Static handle to the private "krishi" preferences file. The message fragment opens the same
     * file and reads the api_token written here.
     */
    public static SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller_login);
        sharedPreferences = getSharedPreferences("krishi", Context.MODE_PRIVATE);
        context = this;

        // Clearing every key removes any earlier isLogin_KS, api_token, session_id and seller
        // group before a new login writes them again.
        sharedPreferences.edit().clear().commit();
        // sendLogin and sendSocialLogin send these two statics as device_token and device_id.
        // Their ""+ concatenation turns a null token into the text "null".
        MarsApplication.fcm_key = FirebaseInstanceId.getInstance().getToken();
        MarsApplication.device_id = android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        Log.e("The Device ID ", ""+MarsApplication.device_id);

        Log.e("The FCM Token ", ""+MarsApplication.fcm_key);

        init();
        socialLogin();
    }

    private void init() {

        btnLogin = (Button) findViewById(R.id.btnLogin);
        textSignup = (TextView) findViewById(R.id.textSignup);
        textForgot = (TextView) findViewById(R.id.textForgot);
        btnUserLogin = (Button) findViewById(R.id.btnUserLogin);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtPassword = (EditText) findViewById(R.id.edtPassword);

        imgGoogle = (ImageView)findViewById(R.id.imgGoogle);
        imgFacebook = (ImageView)findViewById(R.id.imgFacebook);

        edtEmail.setText("");
        edtPassword.setText("");

        btnLogin.setOnClickListener(this);
        textSignup.setOnClickListener(this);
        textForgot.setOnClickListener(this);
        btnUserLogin.setOnClickListener(this);
        imgFacebook.setOnClickListener(this);
        imgGoogle.setOnClickListener(this);
    }

    /**
     * Wires up the two social providers. Facebook returns a Graph JSON object and Google an
     * account. Each callback first signs out of the provider session and then forwards the fields
     * to sendSocialLogin: Facebook with login_type "2", Google with "1".
     */
    private void socialLogin() {
        loginButton = (LoginButton) findViewById(R.id.loginbutton);
        loginButton.setReadPermissions(Arrays.asList(EMAIL));
        sign_in_button=(SignInButton)findViewById(R.id.signbutton);

        facebookHelper = new FacebookHelper(loginButton, (object, response) -> {
            String fbId = object.optString("id");
            String name_str = object.optString("first_name");
            String last_name_s = object.optString("last_name");
            String email_s = object.optString("email");
            object.optString("picture");

            facebookHelper.Logout();

            Log.e("the Responce Social", "FacebookHelper");
            sendSocialLogin(fbId,name_str,last_name_s,email_s,"","2");


        });

        // Google supplies only a display name, so it is sent as the first name with an empty last
        // name.
        googlePlusHelper = new GooglePlusHelper(Seller_Login_Activity.this, acct -> {

            String personId = acct.getId();
            String personName = acct.getDisplayName();
            String personEmail = acct.getEmail();

            Log.e("the Responce Social", "googlePlusHelper");
            googlePlusHelper.signOut();
            sendSocialLogin(personId,personName,"",personEmail,"","1");
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The Facebook callback manager sees every result, whatever the request code. Only
        // GooglePlusHelper.RC_SIGN_IN is read as a Google sign-in result.
        facebookHelper.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GooglePlusHelper.RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            googlePlusHelper.handleSignInResult(result);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in init. A view that matches none
        // of them does nothing.
        if (v == btnLogin) {
            if (isValid()) {
                sendLogin();
            }
        } else if (v == textSignup) {
            Intent signUp = new Intent(Seller_Login_Activity.this, SellerRegisterActivity.class);
            startActivity(signUp);
        } else if (v == textForgot) {
            Intent forgot = new Intent(Seller_Login_Activity.this, Seller_ForgotPassword.class);
            startActivity(forgot);
        } else if (v==btnUserLogin) {
            // finish only marks this activity for removal, so LoginActivity still starts and this
            // screen is taken off the back stack.
            finish();
            Intent userLogin = new Intent(Seller_Login_Activity.this, LoginActivity.class);
            startActivity(userLogin);
        } else if(v==imgFacebook){
            // The image forwards the tap to the SDK LoginButton. Its result returns through
            // onActivityResult to the callback manager and then to the FacebookHelper callback set
            // in socialLogin.
            loginButton.performClick();
        }  else if(v==imgGoogle){
            googlePlusHelper.signIn();
        }
    }

    /**
     * Posts the trimmed email and password with tag seller_login and an empty token. The response
     * is posted to the UI thread because parsing shows a Toast and starts an activity. A failure
     * is only printed, which leaves the form as it was.
     */
    private void sendLogin() {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            params.add(new BasicNameValuePair("tag", "seller_login"));
            params.add(new BasicNameValuePair("token", ""));
            params.add(new BasicNameValuePair("email", edtEmail.getText().toString().trim()));
            params.add(new BasicNameValuePair("password", edtPassword.getText().toString().trim()));
            params.add(new BasicNameValuePair("device_token", ""+MarsApplication.fcm_key));
            params.add(new BasicNameValuePair("device_id", ""+MarsApplication.device_id));

            WebServiceHandler mWebServiceHandler = new WebServiceHandler();
            mWebServiceHandler.ClearAll();
            mWebServiceHandler.Prepare();
            mWebServiceHandler.setPostParameterSeller("/seller/login", params);
            mWebServiceHandler.FireCallPost(Seller_Login_Activity.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(String responce) {
                    System.out.println("The Response Register : " + responce);
                    runOnUiThread(new Runnable() {
                        public void run() {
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
     * Sends provider data with tag seller_register to /seller/socialLogin. Both callers pass phone
     * as "", and device_type is always "1". The reply goes to the same parsingAgentResponse, so a
     * social success stores the session the same way the email login does.
     */
    private void sendSocialLogin(String social_id,String first_name,String last_name,String email,String phone,String login_type) {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            params.add(new BasicNameValuePair("tag", "seller_register"));
            params.add(new BasicNameValuePair("firstname", first_name));
            params.add(new BasicNameValuePair("lastname", last_name));
            params.add(new BasicNameValuePair("social_id", social_id));
            params.add(new BasicNameValuePair("login_type", login_type));
            params.add(new BasicNameValuePair("email", email));
            params.add(new BasicNameValuePair("telephone", phone));
            params.add(new BasicNameValuePair("device_type", "1"));
            params.add(new BasicNameValuePair("device_token", ""+MarsApplication.fcm_key));
            params.add(new BasicNameValuePair("device_id", ""+MarsApplication.device_id));

            Log.e("the param register :  ", "" + params);

            WebServiceHandler mWebServiceHandler = new WebServiceHandler();
            mWebServiceHandler.ClearAll();
            mWebServiceHandler.Prepare();
            mWebServiceHandler.setPostParameterSeller("/seller/socialLogin", params);
            mWebServiceHandler.FireCallPost(Seller_Login_Activity.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(String responce) {
                    System.out.println("The Response Register : " + responce);
                    runOnUiThread(new Runnable() {
                        public void run() {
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
     * Checks run in order and stop at the first failure, which focuses that field and shows its
     * message: empty email, then an email that MarsApplication.validateEmail rejects, then an
     * empty password. For example, an empty email with an empty password reports only the email.
     */
    private boolean isValid() {
        try {
            if (edtEmail.getText().toString().trim().equalsIgnoreCase("")) {
                edtEmail.requestFocus();
                Toast.makeText(Seller_Login_Activity.this, "" + getResources().getString(R.string.Please_enter_Email_Id), Toast.LENGTH_SHORT).show();
                return false;
            } else if (!edtEmail.getText().toString().trim().equalsIgnoreCase("") && !(MarsApplication.validateEmail(edtEmail.getText().toString().trim()))) {
                edtEmail.requestFocus();
                Toast.makeText(Seller_Login_Activity.this, "" + getResources().getString(R.string.Please_valid_Email_Id), Toast.LENGTH_SHORT).show();
                return false;
            } else if (edtPassword.getText().toString().trim().equalsIgnoreCase("")) {
                edtPassword.requestFocus();
                Toast.makeText(Seller_Login_Activity.this, "" + getResources().getString(R.string.Please_ente_Password), Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;

    }

    /**
     * Only flag 101 counts as success. The data object is saved through
     * MarsApplication.saveUserInfo together with the password field's text, which is empty after a
     * social login. seller_group_id is then stored under AppPreferences.SELLER.
     */
    public void parsingAgentResponse(String responce) {
        try {

            JSONObject mainJson = new JSONObject(responce);
            int flag = mainJson.optInt("flag");
            if (flag == 101) {
                Toast.makeText(context,""+mainJson.optString("msg"),Toast.LENGTH_SHORT).show();
                JSONObject data = mainJson.optJSONObject("data");

                MarsApplication.saveUserInfo(Seller_Login_Activity.this, data, edtPassword.getText().toString().trim());
                sharedPreferences.edit().putString(AppPreferences.SELLER,""+data.getString("seller_group_id")).commit();

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isLogin_KS", true);
                // getString throws when api_token or session_id is missing. The catch then ends
                // the method before navigation, after the user info and seller group have already
                // been saved.
                editor.putString("api_token", "" + mainJson.getString("api_token"));
                editor.putString("session_id", "" + mainJson.getString("session_id"));
                editor.commit();

                // The main screen opens only after the commit above, so it can read isLogin_KS and
                // the tokens. finish removes the login screen from the back stack.
                Intent mIntent = new Intent(Seller_Login_Activity.this, Seller_Main_Activity.class);
                startActivity(mIntent);
                finish();
            } else {
                // Any other flag shows the server's data.warning text in an alert and keeps the
                // user on this screen.
                MarsApplication.showAlertDialog(Seller_Login_Activity.this, mainJson.optJSONObject("data").optString("warning"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
