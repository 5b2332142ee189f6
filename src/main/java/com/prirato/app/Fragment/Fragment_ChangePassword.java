/*
 * Lets a signed-in user change their password: init wires the submit button to onClick, which runs
 * isValid and calls sendAPI only if it passes. sendAPI posts the API key, the stored token, the
 * email from the saved user info and the trimmed current and new passwords to
 * /user/changepassword. The success callback hands the raw reply to parsingResponse on the main
 * thread, which shows the server message and clears the form when the flag is 100. Failures are
 * only printed.
 */
package com.prirato.app.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prirato.app.MarsApplication;
import com.prirato.app.R;
import com.prirato.app.WebServiceHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Fragment_ChangePassword extends Fragment implements View.OnClickListener{
    /**
     * Static, so it is shared by every instance of this class and reassigned each time a view is
     * created; sendAPI reads api_token from it.
     */
    public static SharedPreferences sharedPreferences;
    public EditText edtOldPassword, edtNewPassword, edtConfirmNewPassword , edtEmail;
    public Button btnSubmit;
    /**
     * Bound to the main looper so the network callback can hand work to the UI thread, whichever
     * thread the callback runs on.
     */
    private Handler  mHandler  = new Handler( Looper.getMainLooper() );


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                                 Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.change_password, container, false);
        sharedPreferences = getActivity().getSharedPreferences("krishi", Context.MODE_PRIVATE);



        init(view);
        return view;
    }

    private void init(View view) {
        edtEmail= (EditText)view.findViewById(R.id.edtEmail);
        edtOldPassword= (EditText)view.findViewById(R.id.edtOldPassword);
        edtNewPassword= (EditText)view.findViewById(R.id.edtNewPassword);
        edtConfirmNewPassword= (EditText)view.findViewById(R.id.edtConfirmNewPassword);

        btnSubmit = (Button)view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        // init registers this listener only on the submit button, so this check is what limits the
        // action to that button.
        if (v== btnSubmit){
            if (isValid()){
                sendAPI();
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, focusing the offending field and toasting
     * its message: old, new and confirm must be non-empty after trimming, confirm must equal new,
     * and new must differ from old. For example, an old value of "abc" and a new value of "abc "
     * trim to the same text and are rejected by the last check.
     */
    private boolean isValid(){
        try{
            if (edtOldPassword.getText().toString().trim().equalsIgnoreCase("")){
                edtOldPassword.requestFocus();
                Toast.makeText(getActivity(),""+getResources().getString(R.string.enter_Old_Password),Toast.LENGTH_SHORT).show();
                return false;
            }else if (edtNewPassword.getText().toString().trim().equalsIgnoreCase("")){
                edtNewPassword.requestFocus();
                Toast.makeText(getActivity(),""+getResources().getString(R.string.enter_New_Password),Toast.LENGTH_SHORT).show();
                return false;
            }else if (edtConfirmNewPassword.getText().toString().trim().equalsIgnoreCase("")){
                edtConfirmNewPassword.requestFocus();
                Toast.makeText(getActivity(),""+getResources().getString(R.string.enter_Confirm_Password),Toast.LENGTH_SHORT).show();
                return false;
            }else if (!edtConfirmNewPassword.getText().toString().trim().equals("" + edtNewPassword.getText().toString().trim())){
                edtConfirmNewPassword.requestFocus();
                Toast.makeText(getActivity(),""+getResources().getString(R.string.New_Password_Confirm_New_Password_doesnt_match),Toast.LENGTH_SHORT).show();
                return false;
            }else if (edtOldPassword.getText().toString().trim().equals(""+edtNewPassword.getText().toString().trim())){
                Toast.makeText(getActivity(),""+getResources().getString(R.string.Password_Same),Toast.LENGTH_SHORT).show();
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    private void sendAPI() {
        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            params.add(new BasicNameValuePair("tag", "forgot_password"));
            params.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            // The email comes from the saved user info, not from the edtEmail field on the form.
            params.add(new BasicNameValuePair("email", "" + MarsApplication.getUserInfo(getActivity()).getEmail()));
            // Passwords are sent trimmed, which matches the values isValid compared.
            params.add(new BasicNameValuePair("current_password",""+edtOldPassword.getText().toString().trim()));
            params.add(new BasicNameValuePair("new_password", "" + edtNewPassword.getText().toString().trim()));

            WebServiceHandler serviceHandler = new WebServiceHandler();
            serviceHandler.ClearAll();
            serviceHandler.Prepare();
            serviceHandler.setPostParameter("/user/changepassword", params);
            serviceHandler.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(String responce) {
                    Log.e("the  forgot pass", "" + responce);
                    // Parsing touches views and shows toasts, so it is posted to the main thread
                    // rather than run inside the callback.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponse(responce);
                        }
                    });
                }

                @Override
                public void FailerCB(String msg) {
                    System.out.println("Response Error : " + msg);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parsingResponse(String responce) {
        try {
            JSONObject jobj = new JSONObject(responce);
            // A flag of 100 is the only value treated as success; any other flag shows the
            // server's msg and keeps the entered text. A reply that is not JSON or has no msg is
            // only logged.
            if (jobj.optInt("flag") == 100) {
                Log.e("the forgot pass", ""+responce);
                Toast.makeText(getActivity(),""+jobj.getString("msg"),Toast.LENGTH_SHORT).show();
                // All four fields are cleared, including edtEmail, although its text is not part
                // of the request.
                edtEmail.setText("");
                edtOldPassword.setText("");
                edtNewPassword.setText("");
                edtConfirmNewPassword.setText("");
            }else {
                Toast.makeText(getActivity(),""+jobj.getString("msg"),Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Log.e("the exe ",""+ex);
        }
    }


}
