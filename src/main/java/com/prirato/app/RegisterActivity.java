/*
 * Handles user sign-up by validating six form fields and posting them to /user/register. On a flag
 * of 101 it saves the returned user data and tokens and opens Main_Activity. onCreate wipes the
 * "krishi" preferences first, so any stored login state or api_token is gone when this screen
 * opens. The button click runs isValid and then sendData, and the server reply is moved onto the
 * UI thread before parsingAgentResponse handles it.
 */
package com.prirato.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {
    private Context context;
    public static SharedPreferences sharedPreferences;
    private EditText edtFname, edtLname, edtMobile, edtEmail, edtPassword, edtConfirm;
    private Button btnSignUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        sharedPreferences = getSharedPreferences("krishi", Context.MODE_PRIVATE);
        context = this;
        // commit writes synchronously, so the preferences are already empty before any field is
        // read or a request is sent.
        sharedPreferences.edit().clear().commit();
        init();
    }

    private void init() {
        edtFname = (EditText) findViewById(R.id.edtFname);
        edtLname = (EditText) findViewById(R.id.edtLname);
        edtMobile = (EditText) findViewById(R.id.edtMobile);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtPassword = (EditText) findViewById(R.id.edtPass);
        edtConfirm = (EditText) findViewById(R.id.edtConfirm);
        btnSignUp = (Button) findViewById(R.id.btnSignUp);
        btnSignUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The sign-up button is the only view given this listener in init.
            case R.id.btnSignUp:
                if (isValid()) {
                    sendData();
                }
                break;
        }
    }

    private void sendData() {
        try {
            ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
            param.add(new BasicNameValuePair("key", ""+MarsApplication.URL_KEY));
            param.add(new BasicNameValuePair("tag", "user_registration"));
            // The token is empty because the preferences were just cleared and no session exists
            // yet.
            param.add(new BasicNameValuePair("token", ""));
            param.add(new BasicNameValuePair("firstname", edtFname.getText().toString().trim()));
            param.add(new BasicNameValuePair("lastname", edtLname.getText().toString().trim()));
            param.add(new BasicNameValuePair("email", edtEmail.getText().toString().trim()));
            param.add(new BasicNameValuePair("telephone", edtMobile.getText().toString().trim()));
            param.add(new BasicNameValuePair("password", edtPassword.getText().toString().trim()));
            // A null FCM key or device id is sent as the text "null" because of the "" + prefix.
            param.add(new BasicNameValuePair("device_token", ""+MarsApplication.fcm_key));
            param.add(new BasicNameValuePair("device_id", ""+MarsApplication.device_id));

            WebServiceHandler serviceHandler = new WebServiceHandler();
            serviceHandler.ClearAll();
            serviceHandler.Prepare();
            serviceHandler.setPostParameter("/user/register", param);
            serviceHandler.FireCallPost(this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response Register : " + responce);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            parsingAgentResponse(responce);
                        }
                    });
                }

                // Failures are only printed to standard output, and the form stays as it was.
                @Override
                public void FailerCB(final String error) {
                    System.out.println("Response Error : " + error);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Check Validation*/
    public boolean isValid() {
        try {
            if (edtFname.getText().toString().trim().equalsIgnoreCase("")) {
                edtFname.requestFocus();
                Toast.makeText(this, "" + getResources().getString(R.string.Please_Enter_first_Name), Toast.LENGTH_SHORT).show();
                return false;
            } else if (edtLname.getText().toString().trim().equalsIgnoreCase("")) {
                edtLname.requestFocus();
                Toast.makeText(this, "" +getResources().getString(R.string.Please_Enter_last_Name), Toast.LENGTH_SHORT).show();
                return false;
            } else if (edtMobile.getText().toString().trim().equalsIgnoreCase("")) {
                edtMobile.requestFocus();
                Toast.makeText(this, "" +getResources().getString(R.string.enter_Mobile_number), Toast.LENGTH_SHORT).show();
                return false;
            } else if (edtMobile.getText().toString().trim().length() != 10) {
                edtMobile.requestFocus();
                Toast.makeText(this, "" +getResources().getString(R.string.valid_Mobile_number), Toast.LENGTH_SHORT).show();
                return false;

            } else if (edtEmail.getText().toString().trim().equalsIgnoreCase("")) {
                edtEmail.requestFocus();
                Toast.makeText(this, ""+getResources().getString(R.string.Please_enter_Email_Id), Toast.LENGTH_SHORT).show();
                return false;
            } else if (!MarsApplication.validateEmail(edtEmail.getText().toString().trim())) {
                edtEmail.requestFocus();
                Toast.makeText(this, ""+getResources().getString(R.string.Please_valid_Email_Id), Toast.LENGTH_SHORT).show();
                return false;
            } else if (edtPassword.getText().toString().trim().equalsIgnoreCase("")) {
                edtPassword.requestFocus();
                Toast.makeText(this, ""+getResources().getString(R.string.Please_ente_Password), Toast.LENGTH_SHORT).show();
                return false;
            } else if (edtConfirm.getText().toString().trim().equalsIgnoreCase("")) {
                edtConfirm.requestFocus();
                Toast.makeText(this, ""+getResources().getString(R.string.enter_Confirm_Password), Toast.LENGTH_SHORT).show();
                return false;
            } else if (!edtConfirm.getText().toString().trim().equalsIgnoreCase(edtPassword.getText().toString().trim())) {
                edtConfirm.requestFocus();
                Toast.makeText(this, ""+getResources().getString(R.string.New_Password_Confirm_New_Password_doesnt_match), Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * On flag 101 it saves the user, then writes isLogin_KS, api_token and session_id in one
     * commit. If api_token or session_id is missing, getString throws after saveUserInfo has run
     * and before the commit, so the login flag is not written and the screen stays open.
     */
    public void parsingAgentResponse(String responce) {
        try {
            JSONObject jsonObject = new JSONObject(responce);
            if (jsonObject.optInt("flag") == 101) {
                Toast.makeText(RegisterActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                MarsApplication.saveUserInfo(RegisterActivity.this, jsonObject.optJSONObject("data"), edtPassword.getText().toString().trim());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isLogin_KS", true);
                editor.putString("api_token", ""+jsonObject.getString("api_token"));
                editor.putString("session_id", ""+jsonObject.getString("session_id"));
                editor.commit();
                Intent intent = new Intent(RegisterActivity.this, Main_Activity.class);
                startActivity(intent);
                // finish removes the registration screen, so Back from Main_Activity does not
                // return to it.
                finish();
            } else {
                MarsApplication.showAlertDialog(RegisterActivity.this, jsonObject.optString("msg"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
