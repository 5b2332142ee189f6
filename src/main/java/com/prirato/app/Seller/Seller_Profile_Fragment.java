/*
 * Shows the signed-in seller's first name, last name, mobile number and email in editable fields,
 * prefilled from MarsApplication.mUserBean when the view is built. Pressing the button runs
 * isValid, and if it passes, sendData posts the trimmed values to "/seller/editProfile". The reply
 * comes back on the main thread through mHandler, where parsingAgentResponse either saves the
 * returned data as the stored user info or shows the server's message. getData and parsingResponse
 * work the same way against "/user/profile", refilling the four fields from the server's copy of
 * the profile.
 */
package com.prirato.app.Seller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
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

public class Seller_Profile_Fragment extends Fragment implements View.OnClickListener {
    private EditText edtFname, edtLname, edtMobile, edtEmail, edtPassword, edtConfirm;
    private Button btnSignUp;
    private Context context;
    /**
     * Static and reassigned on every onCreateView; it is the "krishi" preferences file whose
     * "api_token" entry is sent as the token with each request.
     */
    public static SharedPreferences sharedPreferences;
    /**
     * Bound to the main looper so the web-service callbacks can post their parsing, which touches
     * views and shows toasts or dialogs, onto the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        // Loaded before init so it is ready before any click can reach sendData, which reads the
        // token from it.
        sharedPreferences = getActivity().getSharedPreferences("krishi", Context.MODE_PRIVATE);
        context = getActivity();


        init(v);
        return v;
    }

    /**
     * Binds only the four text fields and the button used here, wires the button to this
     * fragment's onClick, and fills the fields from the cached user bean so the form opens with
     * the current values.
     */
    private void init(View v) {

        edtFname = (EditText) v.findViewById(R.id.edtFname);
        edtLname = (EditText) v.findViewById(R.id.edtLname);
        edtMobile = (EditText) v.findViewById(R.id.edtMobile);
        edtEmail = (EditText) v.findViewById(R.id.edtEmail);

        btnSignUp = (Button) v.findViewById(R.id.btnSignUp);
        btnSignUp.setOnClickListener(this);

        edtFname.setText(MarsApplication.mUserBean.getFirst_name());
        edtLname.setText(MarsApplication.mUserBean.getLast_name());
        edtMobile.setText(MarsApplication.mUserBean.getMobile_no());
        edtEmail.setText(MarsApplication.mUserBean.getEmail());
    }

    @Override
    public void onClick(View v) {
        if (v == btnSignUp) {
            if (isValid()) {
                sendData();
            }
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure: that field takes focus, a
     * toast explains the problem, and false is returned. Blank means empty after trimming. The
     * mobile check only counts characters: "9876543210" passes, while "+919876543210" (13
     * characters) fails. An exception raised during the checks is only printed, after which the
     * method returns true.
     */
    public boolean isValid() {
        try {
            if (edtFname.getText().toString().trim().equalsIgnoreCase("")) {
                edtFname.requestFocus();
                Toast.makeText(context, "" + getResources().getString(R.string.Please_Enter_first_Name), Toast.LENGTH_SHORT).show();
                return false;
            } else if (edtLname.getText().toString().trim().equalsIgnoreCase("")) {
                edtLname.requestFocus();
                Toast.makeText(context, "" + getResources().getString(R.string.Please_Enter_last_Name), Toast.LENGTH_SHORT).show();
                return false;
            } else if (edtMobile.getText().toString().trim().equalsIgnoreCase("")) {
                edtMobile.requestFocus();
                Toast.makeText(context, "" + getResources().getString(R.string.enter_Mobile_number), Toast.LENGTH_SHORT).show();
                return false;
            } else if (edtMobile.getText().toString().trim().length() != 10) {
                edtMobile.requestFocus();
                Toast.makeText(getActivity(), "" + getResources().getString(R.string.valid_Mobile_number), Toast.LENGTH_SHORT).show();
                return false;
            } else if (edtEmail.getText().toString().trim().equalsIgnoreCase("")) {
                edtEmail.requestFocus();
                Toast.makeText(context, "" + getResources().getString(R.string.Please_enter_Email_Id), Toast.LENGTH_SHORT).show();
                return false;
            } else if (!MarsApplication.validateEmail(edtEmail.getText().toString().trim())) {
                edtEmail.requestFocus();
                Toast.makeText(context, "" + getResources().getString(R.string.Please_valid_Email_Id), Toast.LENGTH_SHORT).show();
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Asks the server for the user's profile with tag "user_profile", the stored token and the id
     * from getUserInfo. The request runs through WebServiceHandler, and a success reply is parsed
     * on the main thread; a failure is only printed.
     */
    private void getData() {
        try {
            ArrayList<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            param.add(new BasicNameValuePair("tag", "user_profile"));
            param.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            param.add(new BasicNameValuePair("user_id", "" + MarsApplication.getUserInfo(getActivity()).getId()));
            WebServiceHandler webServiceHandler = new WebServiceHandler();
            // ClearAll and Prepare run before the parameters are set on this fresh handler, the
            // same sequence every request in this fragment uses.
            webServiceHandler.ClearAll();
            webServiceHandler.Prepare();
            webServiceHandler.setPostParameterSeller("/user/profile", param);
            webServiceHandler.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response edit : " + responce);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponse(responce);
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
     * Expects flag 100 for a successful profile read and copies "firstname", "lastname", "email"
     * and "telephone" from "data" into the fields. getString throws on a missing key, so the
     * fields set before that key keep their new values and the rest keep their old ones. Any other
     * flag shows "msg" in an alert.
     */
    public void parsingResponse(String responce) {
        try {
            JSONObject jsonObject = new JSONObject(responce);
            if (jsonObject.optInt("flag") == 100) {

                JSONObject data = jsonObject.optJSONObject("data");
                edtFname.setText(data.getString("firstname"));
                edtLname.setText(data.getString("lastname"));
                edtEmail.setText(data.getString("email"));
                edtMobile.setText(data.getString("telephone"));

            } else {
                MarsApplication.showAlertDialog(getActivity(), jsonObject.optString("msg"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // send data to server
    private void sendData() {
        try {
            // The edit request carries the user id as "seller_id" and the trimmed field values;
            // getActivity() is used both here and for the call, so the fragment must still be
            // attached when the button is pressed.
            ArrayList<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            param.add(new BasicNameValuePair("tag", "seller_edit"));
            param.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            param.add(new BasicNameValuePair("seller_id", "" + MarsApplication.getUserInfo(getActivity()).getId()));
            param.add(new BasicNameValuePair("firstname", "" + edtFname.getText().toString().trim()));
            param.add(new BasicNameValuePair("lastname", "" + edtLname.getText().toString().trim()));
            param.add(new BasicNameValuePair("email", "" + edtEmail.getText().toString().trim()));
            param.add(new BasicNameValuePair("telephone", "" + edtMobile.getText().toString().trim()));

            WebServiceHandler webServiceHandler = new WebServiceHandler();
            webServiceHandler.ClearAll();
            webServiceHandler.Prepare();
            webServiceHandler.setPostParameterSeller("/seller/editProfile", param);

            webServiceHandler.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response edit profile: " + responce);
                    mHandler.post(new Runnable() {
                        @Override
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
     * Expects flag 101 for a successful edit, which differs from the 100 that parsingResponse
     * checks. On success it shows the server's message and then stores "data" as the user info.
     * Any other flag shows "msg" in an alert, and a reply that is not valid JSON is only printed.
     */
    public void parsingAgentResponse(String responce) {
        try {
            Log.e("the profile ", "" + responce);
            JSONObject jsonObject = new JSONObject(responce);
            if (jsonObject.optInt("flag") == 101) {
                Toast.makeText(getActivity(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                // save the updated user info
                JSONObject data = jsonObject.optJSONObject("data");
                // The password passed in is read from the user info stored before this save, so it
                // carries over into the new record.
                MarsApplication.saveUserInfo(getActivity(), data, MarsApplication.getUserInfo(getActivity()).getPassword());


            } else {
                MarsApplication.showAlertDialog(getActivity(), jsonObject.optString("msg"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
