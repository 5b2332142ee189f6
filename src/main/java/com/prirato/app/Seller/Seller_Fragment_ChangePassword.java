/*
 * Fragment for changing a signed-in seller's password. isValid requires the old, new and confirm
 * fields to be nonempty and the confirm field to equal the new one, focusing the first failing
 * field and toasting its message. sendAPI then posts tag seller_change_password to
 * /seller/password with the stored token, the email from stored user info, both passwords and the
 * seller id. The reply is parsed on the main thread. Flag 101 toasts the message and clears all
 * four fields, and other flags only toast. The email field is cleared but never read.
 */
package com.prirato.app.Seller;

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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Seller_Fragment_ChangePassword extends Fragment implements View.OnClickListener {

    public Button btnSubmit;
    /**
     * Main-looper handler used so parsingResponse, which shows toasts and clears fields, runs on
     * the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    public EditText edtEmail, edtOldPassword, edtNewPassword, edtConfirmNewPassword;
    /**
     * Set in onCreateView and read by sendAPI for "api_token".
     */
    public static SharedPreferences sharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.change_password, container, false);
        sharedPreferences = getActivity().getSharedPreferences("krishi", Context.MODE_PRIVATE);
        init(v);
        return v;
    }

    private void init(View v) {
        edtEmail = (EditText) v.findViewById(R.id.edtEmail);
        edtOldPassword = (EditText) v.findViewById(R.id.edtOldPassword);
        edtNewPassword = (EditText) v.findViewById(R.id.edtNewPassword);
        edtConfirmNewPassword = (EditText) v.findViewById(R.id.edtConfirmNewPassword);

        btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v == btnSubmit) {
            if (isValid()) {
                sendAPI();

            }

        }
    }

    /**
     * Returns false at the first failed check and true when all pass. An exception inside the
     * checks is printed and also ends in true.
     */
    private boolean isValid() {
        try {
            if (edtOldPassword.getText().toString().trim().equalsIgnoreCase("")) {
                edtOldPassword.requestFocus();
                Toast.makeText(getActivity(), "" + getResources().getString(R.string.enter_Old_Password), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (edtNewPassword.getText().toString().trim().equalsIgnoreCase("")) {
                edtNewPassword.requestFocus();
                Toast.makeText(getActivity(), "" + getResources().getString(R.string.enter_New_Password), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (edtConfirmNewPassword.getText().toString().trim().equalsIgnoreCase("")) {
                edtConfirmNewPassword.requestFocus();
                Toast.makeText(getActivity(), "" + getResources().getString(R.string.enter_Confirm_Password), Toast.LENGTH_SHORT).show();
                return false;
            }
            // Exact, case-sensitive comparison after trimming, so "Abc1" against "abc1" fails.
            if (!edtConfirmNewPassword.getText().toString().trim().equals(""+edtNewPassword.getText().toString().trim())) {
                edtConfirmNewPassword.requestFocus();
                Toast.makeText(getActivity(), "" + getResources().getString(R.string.New_Password_Confirm_New_Password_doesnt_match), Toast.LENGTH_SHORT).show();
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void sendAPI() {
        try {

            ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            nameValuePairs.add(new BasicNameValuePair("tag", "seller_change_password"));
            nameValuePairs.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            // The email comes from stored user info, not from edtEmail.
            nameValuePairs.add(new BasicNameValuePair("email", "" + MarsApplication.getUserInfo(getActivity()).getEmail()));
            nameValuePairs.add(new BasicNameValuePair("current_password", edtOldPassword.getText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("new_password", edtNewPassword.getText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("seller_id", MarsApplication.mUserBean.getId()));

            WebServiceHandler request = new WebServiceHandler();
            request.ClearAll();
            request.Prepare();
            request.setPostParameterSeller("/seller/password", nameValuePairs);
            request.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    Log.e("the  forgot pass", "" + responce);
                    // Runs parsing on the main thread through mHandler.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            parsingResponse(responce);
                        }
                    });

                }

                @Override
                public void FailerCB(String responce) {
                    // Failure is only printed, and the fields keep their values.
                    System.out.println("Response Error : " + responce);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    private void parsingResponse(String responce) {
        try {
            JSONObject jsonObject = new JSONObject("" + responce);
            // getString throws if "msg" is missing; the catch below logs it and no toast appears.
            if (jsonObject.optInt("flag") == 101) {

                Log.e("the forgot pass", "" + responce);
                Toast.makeText(getActivity(), "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();

                // On success every field is cleared, including the unused email field.
                edtEmail.setText("");
                edtOldPassword.setText("");
                edtNewPassword.setText("");
                edtConfirmNewPassword.setText("");


            } else {
                Toast.makeText(getActivity(), "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();

            }

        } catch (Exception e) {
            Log.e("the exe ", "" + e);
        }
    }
}
