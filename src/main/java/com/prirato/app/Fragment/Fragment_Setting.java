/*
 * Settings screen with two actions, each opening a full-screen dialog: changing the password and
 * picking the app language. The password dialog binds its fields into the public EditText members.
 * Its submit button runs isValid, dismisses the dialog and calls sendAPI, which posts the old and
 * new password to /user/changepassword and passes a success reply to parsingResponse on the main
 * thread. The language dialog stores the choice in the shared preferences and starts
 * Main_Activity. The preferences loaded in onCreateView supply the token for sendAPI and receive
 * the language values.
 */
package com.prirato.app.Fragment;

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

import com.prirato.app.Main_Activity;
import com.prirato.app.MarsApplication;
import com.prirato.app.R;
import com.prirato.app.WebServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Fragment_Setting extends Fragment {
    public LinearLayout ll_password, ll_language;
    /**
     * Rebound each time the password dialog opens. As a result, isValid, sendAPI and
     * parsingResponse work on the fields of the most recently opened dialog.
     */
    public EditText edtEmail, edtOldPassword, edtNewPassword, edtConfirmNewPassword;
    public Button btnSubmit;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    public static SharedPreferences sharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = inflater.inflate(R.layout.fragment_setting, container, false);
        // Same "krishi" file as the other screens.
        sharedPreferences = getActivity().getSharedPreferences("krishi", Context.MODE_PRIVATE);
        ll_language = (LinearLayout) v.findViewById(R.id.ll_language);
        ll_password = (LinearLayout) v.findViewById(R.id.ll_password);
        ll_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is created and shown on every tap. The findViewById lookups below
                // must come after setContentView, because they search the content set there.
                final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.setContentView(R.layout.change_password);
                dialog.show();
                edtEmail = (EditText) dialog.findViewById(R.id.edtEmail);
                edtOldPassword = (EditText) dialog.findViewById(R.id.edtOldPassword);
                edtNewPassword = (EditText) dialog.findViewById(R.id.edtNewPassword);
                edtConfirmNewPassword = (EditText) dialog.findViewById(R.id.edtConfirmNewPassword);
                btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog closes only when every check passes; on failure it stays
                        // open, with a toast and, for most checks, focus on the bad field. The
                        // EditText objects keep their text after dismiss, and sendAPI then reads
                        // it.
                        if (isValid()) {
                            dialog.dismiss();
                            sendAPI();
                        }
                    }
                });
            }
        });
        ll_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.setContentView(R.layout.language_select);
                dialog.show();

                Button btnEnglish = (Button) dialog.findViewById(R.id.btnEnglish);
                Button btnHindi = (Button) dialog.findViewById(R.id.btnHindi);

                btnEnglish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Two separate commits: lan holds the locale code and LANGUAGE_ID the
                        // numeric id, "1" for English. commit writes synchronously, so both values
                        // are stored before Main_Activity is started.
                        sharedPreferences.edit().putString("lan", "en").commit();
                        sharedPreferences.edit().putString(MarsApplication.LANGUAGE_ID, "1").commit();
                       Intent in = new Intent(getActivity(), Main_Activity.class);
                       getActivity().startActivity(in);
                    }
                });
                btnHindi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Same steps as the English button, with hi and id "2".
                        sharedPreferences.edit().putString("lan", "hi").commit();
                        sharedPreferences.edit().putString(MarsApplication.LANGUAGE_ID, "2").commit();
                        Intent in = new Intent(getActivity(), Main_Activity.class);
                        getActivity().startActivity(in);
                    }
                });

            }
        });
        return v;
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
     * Checks run in a fixed order and stop at the first failure, each with its own toast. Old, new
     * and confirm must be non-empty after trimming, confirm must equal new, and old must differ
     * from new. Example: old "abc", new " xyz", confirm "xyz" passes, because trimming makes new
     * and confirm equal. Old "abc", new "abc", confirm "abc" fails only at the last check. The
     * email field is not checked.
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
            if (!edtConfirmNewPassword.getText().toString().trim().equals(edtNewPassword.getText().toString().trim()+"")) {
                edtConfirmNewPassword.requestFocus();
                Toast.makeText(getActivity(), "" + getResources().getString(R.string.New_Password_Confirm_New_Password_doesnt_match), Toast.LENGTH_SHORT).show();
                return false;
            }
            // Unlike the checks above, this one moves no focus. Comparison is case-sensitive, so
            // "Abc" and "abc" count as different.
            if (edtOldPassword.getText().toString().trim().equals(edtNewPassword.getText().toString().trim()+"")) {
                Toast.makeText(getActivity(), "" + getResources().getString(R.string.Password_Same), Toast.LENGTH_SHORT).show();
                return false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Posts the trimmed old and new passwords with key, tag, token and the email from the stored
     * user info; the email typed in the dialog is not sent. Any exception while building or firing
     * the request is printed, and then nothing is sent.
     */
    private void sendAPI() {
        try {
            List<NameValuePair> value = new ArrayList<NameValuePair>();
            value.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            value.add(new BasicNameValuePair("tag", "forgot_password"));
            value.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            value.add(new BasicNameValuePair("email", "" + MarsApplication.getUserInfo(getActivity()).getEmail()));
            value.add(new BasicNameValuePair("current_password", edtOldPassword.getText().toString().trim()));
            value.add(new BasicNameValuePair("new_password", edtNewPassword.getText().toString().trim()));
            WebServiceHandler hand = new WebServiceHandler();
            hand.ClearAll();
            hand.Prepare();
            hand.setPostParameter("/user/changepassword", value);

            hand.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    Log.e("the  forgot pass", "" + responce);
                    mHandler.post(new Runnable() {
                        public void run() {
                            parsingResponse(responce);
                        }
                    });

                }

                @Override
                public void FailerCB(final String responce) {

                    System.out.println("Response Error : " + responce);
                    if (getActivity() != null)
                        MarsApplication.showAlertDialog(getActivity(), "" + responce, false);
                }
            });
        } catch (Exception fe) {
            fe.printStackTrace();
        }
    }

    /**
     * Only flag 100 counts as success: the server's msg is toasted and the dialog fields are
     * cleared. Any other flag shows msg in an alert. getString throws when msg is absent, and that
     * exception is only logged, as is a malformed reply.
     */
    private void parsingResponse(String Response) {
        try {
            JSONObject jsnObjectphoto = new JSONObject(Response);
            if (jsnObjectphoto.optInt("flag") == 100) {
                Log.e("the forgot pass", "" + Response);
                Toast.makeText(getActivity(), "" + jsnObjectphoto.getString("msg"), Toast.LENGTH_SHORT).show();
                // These clear the views of the most recently opened dialog, which the submit
                // handler has already dismissed.
                edtEmail.setText("");
                edtOldPassword.setText("");
                edtNewPassword.setText("");
                edtConfirmNewPassword.setText("");
            } else {
                MarsApplication.showAlertDialog(getActivity(),jsnObjectphoto.getString("msg") ,false);
            }
        } catch (Exception e) {
            Log.e("the exe ", "" + e);
        }
    }

}
