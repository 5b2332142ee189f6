/*
 * Lets the signed-in user edit their profile. On creation it fetches the profile from
 * /user/profile and fills the first name, last name, email and mobile fields. The button runs
 * isValid and, if that passes, posts the trimmed values to /user/edit. Both responses are parsed
 * on the main thread through mHandler; flag 100 counts as success, and any other flag shows the
 * server's msg in an alert dialog.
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

public class Edit_Profile_Fragment extends Fragment implements View.OnClickListener{

    /**
     * Static, and reassigned in each onCreateView; getData and sendData read api_token from it,
     * falling back to an empty string.
     */
    public static SharedPreferences sharedPreferences;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private EditText edtFname,edtLname,edtEmail,edtMobile,edtPassword,edtConfirm;
    /**
     * Set from getActivity in onCreateView and used by isValid for most of its toasts.
     */
    private Context context;
    private Button btnSignUp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        sharedPreferences = getActivity().getSharedPreferences("krishi", Context.MODE_PRIVATE);
        context=getActivity();
        init(rootView);
        // Runs after init so the fields exist when the asynchronous profile response fills them.
        getData();
        return rootView;
    }

    private void init(View rootView) {

        edtFname=(EditText)rootView.findViewById(R.id.edtFname);
        edtLname=(EditText)rootView.findViewById(R.id.edtLname);
        edtMobile=(EditText)rootView.findViewById(R.id.edtMobile);
        edtEmail=(EditText)rootView.findViewById(R.id.edtEmail);

        btnSignUp=(Button)rootView.findViewById(R.id.btnSignUp);
        btnSignUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // btnSignUp is the only view registered with this listener.
        if (v == btnSignUp) {

            if (isValid()) {
                sendData();
            }
        }
    }

    /**
     * Checks the fields in a fixed order: first name, last name, mobile present, mobile exactly 10
     * characters after trimming, email present, and email format. The first failure focuses its
     * field, shows a toast and returns false. For example, "98765 43210" trims to 11 characters
     * and fails.
     */
    public boolean isValid() {

        try {

            if (edtFname.getText().toString().trim().equalsIgnoreCase("")) {
                edtFname.requestFocus();
                Toast.makeText(context, "" + getResources().getString(R.string.Please_Enter_first_Name),
                        Toast.LENGTH_SHORT).show();
                return false;
            }
            else if (edtLname.getText().toString().trim().equalsIgnoreCase("")) {
                edtLname.requestFocus();
                Toast.makeText(context, "" + getResources().getString(R.string.Please_Enter_last_Name),
                        Toast.LENGTH_SHORT).show();
                return false;
            }
            else if (edtMobile.getText().toString().trim().equalsIgnoreCase("")) {
                edtMobile.requestFocus();
                Toast.makeText(context, "" + getResources().getString(R.string.enter_Mobile_number),
                        Toast.LENGTH_SHORT).show();
                return false;
            }
            else if(edtMobile.getText().toString().trim().length()!=10) {
                edtMobile.requestFocus();
                Toast.makeText(getActivity(),""+getResources().getString(R.string.valid_Mobile_number),Toast.LENGTH_SHORT).show();
                return false;
            }
            else if (edtEmail.getText().toString().trim().equalsIgnoreCase("")) {
                edtEmail.requestFocus();
                Toast.makeText(context, "" + getResources().getString(R.string.Please_enter_Email_Id), Toast.LENGTH_SHORT).show();
                return false;
            }
            else if (!MarsApplication.validateEmail(edtEmail.getText().toString().trim())) {
                edtEmail.requestFocus();
                Toast.makeText(context, "" + getResources().getString(R.string.Please_valid_Email_Id),
                        Toast.LENGTH_SHORT).show();
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during validation counts as invalid, so nothing is sent.
            return false;
        }
        return true;
    }

    /**
     * Requests the current profile using the saved user's id; a failure is only printed and leaves
     * the fields empty.
     */
    private void getData() {

        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            params.add(new BasicNameValuePair("tag", "user_profile"));
            params.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            params.add(new BasicNameValuePair("user_id", "" + MarsApplication.getUserInfo(getActivity()).getId()));
            WebServiceHandler mWebservice = new WebServiceHandler();
            mWebservice.ClearAll();
            mWebservice.Prepare();
            mWebservice.setPostParameter("/user/profile", params);
            mWebservice.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {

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
                public void FailerCB(String error) {
                    System.out.println("Response Error : " + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void parsingResponse(String response)
    {
        try {

            JSONObject jObj =new JSONObject(response);

            int flag=jObj.optInt("flag");
            // On success, data must hold firstname, lastname, email and telephone. A missing key
            // throws and is caught, leaving the fields set before it filled; if data itself is
            // missing, optJSONObject returns null and the exception is caught in the same way.
            if (flag == 100) {

                JSONObject jo=jObj.optJSONObject("data");
                edtFname.setText(jo.getString("firstname"));
                edtLname.setText(jo.getString("lastname"));
                edtEmail.setText(jo.getString("email"));
                edtMobile.setText(jo.getString("telephone"));
            }
            else {
                MarsApplication.showAlertDialog(getActivity(), jObj.optString("msg"), false);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends the trimmed field values after isValid has passed. The response goes to
     * parsingAgentResponse on the main thread, and a failure is only printed.
     */
    private void sendData() {

        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            params.add(new BasicNameValuePair("tag", "user_profile_edit"));
            params.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            params.add(new BasicNameValuePair("user_id", "" + MarsApplication.getUserInfo(getActivity()).getId()));
            params.add(new BasicNameValuePair("firstname", "" + edtFname.getText().toString().trim()));
            params.add(new BasicNameValuePair("lastname", "" + edtLname.getText().toString().trim()));
            params.add(new BasicNameValuePair("email", "" + edtEmail.getText().toString().trim()));
            params.add(new BasicNameValuePair("telephone", "" + edtMobile.getText().toString().trim()));
            WebServiceHandler mWebservice = new WebServiceHandler();
            mWebservice.ClearAll();
            mWebservice.Prepare();
            mWebservice.setPostParameter("/user/edit", params);
            mWebservice.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {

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
                public void FailerCB(String error) {
                    System.out.println("Response Error : " + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * On success the returned data replaces the saved user info.
     */
    public void parsingAgentResponse(String response)
    {
        try {

            Log.e("the profile ",""+response);
            JSONObject jObj =new JSONObject(response);

            int flag=jObj.optInt("flag");
            if (flag == 100) {

                // The server's msg is shown as a toast before the user info is saved.
                Toast.makeText(getActivity(),""+jObj.optString("msg"),Toast.LENGTH_SHORT).show();
                JSONObject jo1=jObj.optJSONObject("data");

                // Passes the password from the currently saved user info along with the returned
                // data object.
                MarsApplication.saveUserInfo(getActivity(), jo1,MarsApplication.getUserInfo(getActivity()).getPassword());

            }
            else {
                MarsApplication.showAlertDialog(getActivity(), jObj.optString("msg"), false);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
