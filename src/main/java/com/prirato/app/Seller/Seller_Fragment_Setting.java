/*
 * Seller settings screen with two rows: one opens a full-screen change-password dialog, the other
 * a full-screen language picker. Submitting the password dialog runs isValid on the dialog's
 * fields and, only when it passes, dismisses the dialog and calls sendAPI. sendAPI posts the
 * current and new passwords, and the reply is handed to parsingResponse on the main looper, which
 * toasts the server message. The language buttons store "en" or "hi" under "lan" and start
 * Seller_Main_Activity. The EditText fields are set each time the password dialog opens and are
 * shared by isValid, sendAPI and parsingResponse.
 */
package com.prirato.app.Seller;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirato.app.MarsApplication;
import com.prirato.app.R;
import com.prirato.app.WebServiceHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Seller_Fragment_Setting extends Fragment{
    /**
     * Static and reassigned on every onCreateView; sendAPI and the language buttons read and write
     * it.
     */
    public static SharedPreferences sharedPreferences;
    public LinearLayout ll_language,ll_password;
    /**
     * Null until the password dialog is first opened; each opening rebinds them to the new
     * dialog's views.
     */
    public EditText edtEmail,edtOldPassword,edtNewPassword,edtConfirmNewPassword;
    public Button btnSubmit;

    /**
     * Main-looper handler so parsingResponse can show toasts and edit the fields on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()); public Seller_Fragment_Setting()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_seller_setting, container, false);
        sharedPreferences=getActivity().getSharedPreferences("krishi", Context.MODE_PRIVATE);

        ll_language =  (LinearLayout) view.findViewById(R.id.ll_language);
        ll_password =   (LinearLayout) view.findViewById(R.id.ll_password);
        ll_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on every tap, and the fields below are rebound to it.
                final Dialog dialog = new Dialog(getActivity(),  android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.setContentView(R.layout.change_password);
                dialog.show();
                edtEmail = (EditText) dialog.findViewById(R.id.edtEmail);
                edtOldPassword = (EditText) dialog.findViewById(R.id.edtOldPassword);
                edtNewPassword = (EditText) dialog.findViewById(R.id.edtNewPassword);
                edtConfirmNewPassword = (EditText) dialog.findViewById(R.id.edtConfirmNewPassword);
                btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);

                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Validation runs before dismissing, so a failed check leaves the dialog
                        // open with focus on the offending field.
                        if(isValid())
                        {
                            dialog.dismiss();
                            // sendAPI runs after dismiss but still reads the dismissed dialog's
                            // views through the fields.
                            sendAPI();
                        }
                    }
                });
            }
        });
        ll_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(getActivity(),  android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.setContentView(R.layout.language_select);
                dialog.show();

                Button btnEnglish = (Button) dialog.findViewById(R.id.btnEnglish);
                Button btnHindi = (Button) dialog.findViewById(R.id.btnHindi);
                btnEnglish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // commit writes synchronously, so "lan" is stored before the activity is
                        // started.
                        sharedPreferences.edit().putString("lan", "en").commit();
                        // The current activity is not finished here; the main activity is started
                        // on top of it.
                        Intent mainAct = new Intent(getActivity(),Seller_Main_Activity.class);
                        getActivity().startActivity(mainAct);
                    }
                });
                btnHindi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        sharedPreferences.edit().putString("lan", "hi").commit();
                        Intent mainAct = new Intent(getActivity(),Seller_Main_Activity.class);
                        getActivity().startActivity(mainAct);
                    }
                });
            }
        });


        return view;
    }



    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * Checks old, new and confirm password in that order and stops at the first failure, focusing
     * that field and showing its toast. Emptiness is judged after trimming, so "  " counts as
     * empty. The email field is not checked.
     */
    private boolean isValid(){
        boolean valid = true;
        try {
            if (edtOldPassword.getText().toString().trim().equalsIgnoreCase("")) {
                valid = false;
                edtOldPassword.requestFocus();
                Toast.makeText(getActivity(), ""+getResources().getString(R.string.enter_Old_Password), Toast.LENGTH_SHORT).show();
                return valid;
            } else if (edtNewPassword.getText().toString().trim().equalsIgnoreCase("")) {
                valid = false;
                edtNewPassword.requestFocus();
                Toast.makeText(getActivity(), ""+getResources().getString(R.string.enter_New_Password), Toast.LENGTH_SHORT).show();
                return valid;
            } else if (edtConfirmNewPassword.getText().toString().trim().equalsIgnoreCase("")) {
                valid = false;
                edtConfirmNewPassword.requestFocus();
                Toast.makeText(getActivity(), ""+getResources().getString(R.string.enter_Confirm_Password), Toast.LENGTH_SHORT).show();
                return valid;
            } else if (!(edtConfirmNewPassword.getText().toString().trim().equals("" + edtNewPassword.getText().toString().trim()))) {
                valid = false;
                edtConfirmNewPassword.requestFocus();
                Toast.makeText(getActivity(), ""+getResources().getString(R.string.New_Password_Confirm_New_Password_doesnt_match), Toast.LENGTH_SHORT).show();
                return valid;
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return true;
    }

    private void sendAPI() {
        try {

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("key", ""+ MarsApplication.URL_KEY ));
            nameValuePairs.add(new BasicNameValuePair("tag", "seller_change_password"));
            nameValuePairs.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            // Email comes from the stored user info, not from the dialog's edtEmail field.
            nameValuePairs.add(new BasicNameValuePair("email", ""+ MarsApplication.getUserInfo(getActivity()).getEmail() ));
            // Passwords are trimmed, exactly as isValid compared them.
            nameValuePairs.add(new BasicNameValuePair("current_password", edtOldPassword.getText().toString().trim() ));
            nameValuePairs.add(new BasicNameValuePair("new_password", edtNewPassword.getText().toString().trim() ));
            // Unlike email, seller_id is read from MarsApplication.mUserBean.
            nameValuePairs.add(new BasicNameValuePair("seller_id", MarsApplication.mUserBean.getId() ));

            WebServiceHandler serviceHandler = new WebServiceHandler();
            serviceHandler.ClearAll();
            serviceHandler.Prepare();
            serviceHandler.setPostParameterSeller("/seller/password", nameValuePairs);

            serviceHandler.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(String responce) {
                    Log.e("the  forgot pass",""+ responce);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponse(responce);
                        }
                    });
                }
                // Runs without the handler; the toast is shown only while the fragment is still
                // attached to an activity.
                @Override
                public void FailerCB(String error) {
                    System.out.println("Response Error : " + error);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Any flag shows the server's "msg" as a toast; only flag 101 also clears all four fields,
     * including edtEmail, which is never sent. A missing "msg" or unparsable reply throws and is
     * only logged.
     */
    private void parsingResponse( String responce){

        try {
            JSONObject jsonobject = new JSONObject(responce);


            int flag = jsonobject.optInt("flag");
            if (flag == 101) {
                Log.e("the forgot pass",""+ responce);
                Toast.makeText(getActivity(),""+jsonobject.getString("msg"),Toast.LENGTH_SHORT).show();
                edtEmail.setText("");
                edtOldPassword.setText("");
                edtNewPassword.setText("");
                edtConfirmNewPassword.setText("");
            }
            else
            {
                Toast.makeText(getActivity(),""+jsonobject.getString("msg"),Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            Log.e("the exe ", "" + e);}
    }

}
