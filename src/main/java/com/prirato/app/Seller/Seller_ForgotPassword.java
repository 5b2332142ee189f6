/*
 * Seller password-reset request screen. The entered email must be nonempty and pass
 * MarsApplication.validateEmail. It is then posted with tag seller_forgotpass and an empty token
 * to /seller/forgotpass. The reply is parsed on the UI thread: flag 101 shows the server message
 * in a success alert, and other flags show it as a toast.
 */
package com.prirato.app.Seller;

import android.app.Activity;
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

public class Seller_ForgotPassword extends Activity implements View.OnClickListener {

    Button btnSubmit;
    EditText edtEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        init();
        btnSubmit.setOnClickListener(this);
    }

    private void init() {
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

    }

    @Override
    public void onClick(View view) {
        if (view == btnSubmit) {
            // Trimmed once here, and this trimmed value is what gets sent.
            String Email = "" + edtEmail.getText().toString().trim();
            if (Email.equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(this, "Enter email address", false);
            } else {
                if (!MarsApplication.validateEmail(edtEmail.getText().toString().trim())) {
                    MarsApplication.showAlertDialog(this, "Enter valid email ", false);
                } else {
                    sendData(Email);

                }
            }
        }

    }

    private void sendData(String Email) {
        try {


            ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            nameValuePairs.add(new BasicNameValuePair("tag", "seller_forgotpass"));
            // The token is sent empty; this screen reads no stored api_token.
            nameValuePairs.add(new BasicNameValuePair("token", "" + ""));
            nameValuePairs.add(new BasicNameValuePair("email", "" + Email));

            WebServiceHandler request = new WebServiceHandler();
            request.ClearAll();
            request.Prepare();
            request.setPostParameterSeller("/seller/forgotpass", nameValuePairs);
            request.FireCallPost(this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("the Forgot Response : " + responce);
                    // The callback's thread is not assumed to be the UI thread, so parsing, which
                    // shows dialogs and toasts, is moved onto it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            parsingLoginResponse(responce);
                        }
                    });


                }

                @Override
                public void FailerCB(String responce) {
                    // Failures are only printed, and the user sees nothing.
                    System.out.println("Response Error : " + responce);
                }
            });

        } catch (Exception e) {
            System.out.println("Exception Error : " + e);
        }
    }

    /**
     * A response that is not valid JSON throws, and the empty catch drops it without any message.
     */
    private void parsingLoginResponse(String responce) {

        try {
            JSONObject object = new JSONObject(responce);
            if (object.optInt("flag") == 101) {
                MarsApplication.showAlertDialog(this, "" + object.optString("msg"), true);
            } else {
                Toast.makeText(this, object.optString("msg"), Toast.LENGTH_SHORT).show();

            }

        } catch (Exception e) {

        }
    }
}
