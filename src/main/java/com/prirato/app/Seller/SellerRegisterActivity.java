/*
 * Collects a new seller's details in a sign-up form, checks them, posts them to the seller
 * register service and reacts to the JSON reply. onCreate wipes the shared preferences store and
 * wires up the sign-up button. A click runs isValid and, only if it passes, sendData. sendData
 * fills the parameter list from the trimmed fields plus application-wide key and device values,
 * then fires the call through WebServiceHandler. The success reply is handed to
 * parsingAgentResponse on the UI thread, which either closes the screen or shows the server's
 * message.
 */
package com.prirato.app.Seller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prirato.app.MarsApplication;
import com.prirato.app.R;
import com.prirato.app.WebServiceHandler;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SellerRegisterActivity extends Activity implements View.OnClickListener {

    private EditText edtFname, edtLname, edtMobile, edtEmail, edtShopname, edtPassword, edtConfirm;

    private Button btnSignUp;
    private Context context;
    /**
     * Static, so it refers to the same preferences object for any code that reads it after
     * onCreate has run.
     */
    public static SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_seller);
        context = this;
        sharedPreferences = getSharedPreferences("krishi", MODE_PRIVATE);
        // commit() writes the cleared store synchronously before the form is set up.
        sharedPreferences.edit().clear().commit();
        init();

    }

    private void init() {
        edtFname = (EditText) findViewById(R.id.edtFname);
        edtLname = (EditText) findViewById(R.id.edtLname);
        edtMobile = (EditText) findViewById(R.id.edtMobile);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtShopname = (EditText) findViewById(R.id.edtShopname);
        edtPassword = (EditText) findViewById(R.id.edtPass);
        edtConfirm = (EditText) findViewById(R.id.edtConfirm);
        btnSignUp = (Button) findViewById(R.id.btnSignUp);
        btnSignUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
            param.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            param.add(new BasicNameValuePair("tag", "seller_register"));
            // The token is sent as an empty string at registration.
            param.add(new BasicNameValuePair("token", "" + ""));
            param.add(new BasicNameValuePair("firstname", edtFname.getText().toString().trim()));
            param.add(new BasicNameValuePair("lastname", edtLname.getText().toString().trim()));
            param.add(new BasicNameValuePair("email", edtEmail.getText().toString().trim()));
            param.add(new BasicNameValuePair("telephone", edtMobile.getText().toString().trim()));
            param.add(new BasicNameValuePair("password", edtPassword.getText().toString().trim()));
            // The shop name field is sent as the username.
            param.add(new BasicNameValuePair("username", edtShopname.getText().toString().trim()));
            // The "" + prefix turns a missing fcm_key or device_id into the text "null".
            param.add(new BasicNameValuePair("device_token", "" + MarsApplication.fcm_key));
            param.add(new BasicNameValuePair("device_id", "" + MarsApplication.device_id));

            WebServiceHandler http = new WebServiceHandler();
            // The handler is reset, prepared, given the seller path and parameters, then fired, in
            // that order.
            http.ClearAll();
            http.Prepare();
            http.setPostParameterSeller("/seller/register",param);
            http.FireCallPost(SellerRegisterActivity.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response Register : " + responce);
                    // Parsing shows Toasts or a dialog and may finish the activity, so it is moved
                    // onto the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            parsingAgentResponse(responce);
                        }
                    });
                }

                @Override
                public void FailerCB(String responce) {
                    // On failure the reply is only printed; the user sees no message.
                    System.out.println("Response Error : " + responce);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks fields top to bottom and stops at the first failure, focusing that field and showing
     * its Toast. All values are trimmed first, so a field holding only spaces counts as empty.
     */
    public boolean isValid() {
        try
        {
            if (edtFname.getText().toString().trim().equalsIgnoreCase("")) {
                edtFname.requestFocus();
                Toast.makeText(SellerRegisterActivity.this, "" + getResources().getString(R.string.Please_Enter_first_Name), Toast.LENGTH_SHORT).show();
                return false;
            } else if (edtLname.getText().toString().trim().equalsIgnoreCase("")) {
                edtLname.requestFocus();
                Toast.makeText(SellerRegisterActivity.this, "" + getResources().getString(R.string.Please_Enter_last_Name), Toast.LENGTH_SHORT).show();
                return false;
            } else if (edtMobile.getText().toString().trim().equalsIgnoreCase("")) {
                edtMobile.requestFocus();
                Toast.makeText(SellerRegisterActivity.this, "" + getResources().getString(R.string.enter_Mobile_number), Toast.LENGTH_SHORT).show();
                return false;
            } else if (edtMobile.getText().toString().trim().length()!=10) {
                edtMobile.requestFocus();
                Toast.makeText(SellerRegisterActivity.this, "" + getResources().getString(R.string.valid_Mobile_number), Toast.LENGTH_SHORT).show();
                return false;
            } else if (edtEmail.getText().toString().trim().equalsIgnoreCase("")) {
                edtEmail.requestFocus();
                Toast.makeText(SellerRegisterActivity.this, getResources().getString(R.string.enter_Email_Id), Toast.LENGTH_SHORT).show();
                return false;
            }

            else if (!MarsApplication.validateEmail(edtEmail.getText().toString().trim())) {
                edtEmail.requestFocus();
                Toast.makeText(SellerRegisterActivity.this, "" + getResources().getString(R.string.Please_valid_Email_Id), Toast.LENGTH_SHORT).show();
                return false;
            }
            else if (edtPassword.getText().toString().trim().equalsIgnoreCase("")) {
                edtPassword.requestFocus();
                Toast.makeText(SellerRegisterActivity.this, getResources().getString(R.string.Please_ente_Password), Toast.LENGTH_SHORT).show();
                return false;
            }
            else if (edtConfirm.getText().toString().trim().equalsIgnoreCase("")) {
                edtConfirm.requestFocus();
                Toast.makeText(SellerRegisterActivity.this, "" + getResources().getString(R.string.enter_Confirm_Password), Toast.LENGTH_SHORT).show();
                return false;
            }
            else if (!edtConfirm.getText().toString().trim().equals(edtPassword.getText().toString().trim())) {
                edtConfirm.requestFocus();
                Toast.makeText(SellerRegisterActivity.this, "" + getResources().getString(R.string.New_Password_Confirm_New_Password_doesnt_match), Toast.LENGTH_SHORT).show();
                return false;
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return true;

    }

    public void parsingAgentResponse(String responce) {
        try {
         JSONObject object=   new JSONObject(responce);


         // optInt gives 0 when flag is missing or not a number, so only an explicit 101 counts as
         // success; success shows msg and closes the screen.
         if(object.optInt("flag")== 101)
         {
             Toast.makeText(SellerRegisterActivity.this,object.optString("msg"),Toast.LENGTH_SHORT).show();
             finish();
         }
         else
         {
             // Any other flag keeps the form open and shows the server's msg in a dialog.
             MarsApplication.showAlertDialog(SellerRegisterActivity.this, object.optString("msg"), false);
         }

        } catch (Exception e) {
            // Reply text that is not valid JSON ends here, with nothing shown to the user.
            e.printStackTrace();
        }
    }
}
