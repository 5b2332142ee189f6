/*
 * Sends a password reset request for an email address. onClick checks the typed email, and
 * sendData posts it to "/user/forgotten" with tag "forgot_password" and an empty token. The reply
 * is moved onto the UI thread with runOnUiThread, and parsingLoginResponse then shows the server's
 * message as an alert dialog or a toast, depending on the flag.
 */
package com.prirato.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ForgotPassword extends Activity implements View.OnClickListener{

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
		btnSubmit=(Button) findViewById(R.id.btnSubmit);
	}
	@Override
	public void onClick(View v) {
		if(v==btnSubmit){
			String temp = edtEmail.getText().toString().trim();
			// Empty input gets its own message before the format check runs. The trimmed text in
			// temp is what gets validated and sent.
			if (temp.equalsIgnoreCase("")) {
				MarsApplication
						.showAlertDialog(
								this,
								"Enter email address",
								false);
			} else if (!MarsApplication
					.validateEmail(edtEmail
							.getText()
							.toString()
							.trim())) {
				MarsApplication
						.showAlertDialog(
								this,
								"Enter valid email ",
								false);
			} else {
				sendData(temp);
			}
		}
		
	}

	private void sendData(String temp) {
		try {
			ArrayList<NameValuePair> nameparam = new ArrayList<NameValuePair>();
			nameparam.add(new BasicNameValuePair("key", ""+MarsApplication.URL_KEY));
			nameparam.add(new BasicNameValuePair("tag", "forgot_password"));
			nameparam.add(new BasicNameValuePair("token", ""));
			nameparam.add(new BasicNameValuePair("email", ""+temp));
		
			WebServiceHandler webServiceHandler = new WebServiceHandler();
			webServiceHandler.ClearAll();
			webServiceHandler.Prepare();
			webServiceHandler.setPostParameter("/user/forgotten", nameparam);
			webServiceHandler.FireCallPost(
					ForgotPassword.this,
					new WebServiceHandler.WebServiceCallBack() {

						@Override
						public void SuccessCB(final String responce) {
							System.out.println("the Forgot Response : "+ responce);
							runOnUiThread(new Runnable() {
							
								@Override
								public void run() {
									parsingLoginResponse(responce);
									
								}
							});
						}

						@Override
						public void FailerCB(String resmsg) {
							// A failed call is only printed, so the user sees nothing and can
							// simply tap submit again.
							System.out.println("Response Error : "+ resmsg);

						}
					});

		} catch (Exception e) {
			System.out.println("Exception Error : " + e);
		}
		
	}

	private void parsingLoginResponse(final String res_log) {
		try {
				JSONObject jsonObject =new JSONObject(res_log);
				// optInt gives 0 when "flag" is missing, and optString gives an empty message. A
				// flag of 101 shows the message in an alert dialog, and any other flag shows it as
				// a toast.
				int flag = jsonObject.optInt("flag");
				String msg=jsonObject.optString("msg");
				if(flag == 101){
					MarsApplication.showAlertDialog(ForgotPassword.this, msg+"", true);
				}else{
					Toast.makeText(ForgotPassword.this, ""+jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
				}
					
	                      
			} catch (Exception e) {

			} 
		
		
	}

}
