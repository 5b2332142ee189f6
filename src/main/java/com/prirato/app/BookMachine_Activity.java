/*
 * Collects a machine booking request and posts it to the server. onCreate loads the layout and the
 * "krishi" preferences, then init() reads booking_id from the intent, wires the views and
 * pre-fills the contact fields from the stored user. On submit, onClick checks the required fields
 * in a fixed order and calls sendRequest. The reply is handed to parsingResponse on the main
 * thread, which shows the server's msg in a dialog. The preferences must be loaded before
 * sendRequest runs, because it reads the api_token from them.
 */
package com.prirato.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prirato.app.Model.UserBean;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Booking request form for one machine (extra booking_id): hours or area of land, delivery time
 * and place, contact and a comment, sent to /booking/bookingRequest.
 */
public class BookMachine_Activity extends Activity implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance and reassigned in each onCreate.
     */
    public static SharedPreferences sharedPreferences;

    ImageView back;
    RadioGroup radioGroup_type;
    TextView txt_area_or_hour;
    EditText edtAreaOrHour, edtDeliveryTime, edtDeliveryLocation, edtContactPerson, edtContactNumber, edtComment;
    Button btnSubmit;
    String booking_id = "";
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_machine);
        sharedPreferences = getSharedPreferences("krishi", Context.MODE_PRIVATE);
        init();
    }

    private void init() {
        // Sent back unchanged as the booking_id parameter; when the extra is absent this is null.
        booking_id = getIntent().getStringExtra("booking_id");

        back = (ImageView) findViewById(R.id.imgBack);
        back.setOnClickListener(this);
        radioGroup_type = (RadioGroup) findViewById(R.id.radioGroup_type);
        txt_area_or_hour = (TextView) findViewById(R.id.txt_area_or_hour);
        edtAreaOrHour = (EditText) findViewById(R.id.edtAreaOrHour);
        edtDeliveryTime = (EditText) findViewById(R.id.edtDeliveryTime);
        edtDeliveryLocation = (EditText) findViewById(R.id.edtDeliveryLocation);
        edtContactPerson = (EditText) findViewById(R.id.edtContactPerson);
        edtContactNumber = (EditText) findViewById(R.id.edtContactNumber);
        edtComment = (EditText) findViewById(R.id.edtComment);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);

        radioGroup_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The label follows the chosen mode: radio_hours asks for hours, and any other
                // choice asks for acres of land.
                txt_area_or_hour.setText(checkedId == R.id.radio_hours ? R.string.hours_needed : R.string.area_of_land_acres);
            }
        });

        UserBean user = MarsApplication.getUserInfo(this);
        if (user != null) {
            // The last name is only appended when a first name is present, so a user with only a
            // last name leaves the contact person empty.
            if (MarsApplication.validateString(user.getFirst_name())) {
                String name = user.getFirst_name();
                if (MarsApplication.validateString(user.getLast_name())) {
                    name = name + " " + user.getLast_name();
                }
                edtContactPerson.setText(name);
            }
            if (MarsApplication.validateString(user.getMobile_no())) {
                edtContactNumber.setText(user.getMobile_no());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            finish();
        } else if (v == btnSubmit) {
            // With no radio button checked this is false, so the request is treated as by area.
            boolean hours = radioGroup_type.getCheckedRadioButtonId() == R.id.radio_hours;
            String area_or_hour = edtAreaOrHour.getText().toString().trim();
            String delivery_time = edtDeliveryTime.getText().toString().trim();
            String delivery_location = edtDeliveryLocation.getText().toString().trim();
            String contact_person = edtContactPerson.getText().toString().trim();
            String contact_number = edtContactNumber.getText().toString().trim();
            String comment = edtComment.getText().toString().trim();

            // Fields are checked top to bottom and only the first empty one is reported, so an
            // empty form shows just the hours-or-area message; the comment field is optional.
            if (area_or_hour.equals("")) {
                MarsApplication.showAlertDialog(this, getString(hours ? R.string.enter_hours : R.string.enter_area), false);
            } else if (delivery_time.equals("")) {
                MarsApplication.showAlertDialog(this, getString(R.string.enter_delivery_time), false);
            } else if (delivery_location.equals("")) {
                MarsApplication.showAlertDialog(this, getString(R.string.enter_delivery_location), false);
            } else if (contact_person.equals("")) {
                MarsApplication.showAlertDialog(this, getString(R.string.enter_contact_person), false);
            } else if (contact_number.equals("")) {
                MarsApplication.showAlertDialog(this, getString(R.string.enter_contact_number), false);
            } else {
                // The mode is sent as a code: "1" for hours and "2" for area.
                sendRequest(hours ? "1" : "2", area_or_hour, delivery_time, delivery_location, contact_person, contact_number, comment);
            }
        }
    }

    private void sendRequest(String type, String area_or_hour, String delivery_time, String delivery_location,
                             String contact_person, String contact_number, String comment) {
        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            params.add(new BasicNameValuePair("tag", "booking_request"));
            params.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            // getUserInfo is dereferenced without a check here. If it returns null, the
            // NullPointerException lands in the catch below and no request is sent.
            params.add(new BasicNameValuePair("user_id", "" + MarsApplication.getUserInfo(this).getId()));
            params.add(new BasicNameValuePair("booking_id", "" + booking_id));
            params.add(new BasicNameValuePair("type", type));
            params.add(new BasicNameValuePair("area_or_hour", area_or_hour));
            params.add(new BasicNameValuePair("delivery_time", delivery_time));
            params.add(new BasicNameValuePair("delivery_location", delivery_location));
            params.add(new BasicNameValuePair("contact_person", contact_person));
            params.add(new BasicNameValuePair("contact_number", contact_number));
            params.add(new BasicNameValuePair("comment", comment));

            WebServiceHandler wServiceHandler = new WebServiceHandler();
            // The handler is reset and prepared before the parameters are set and the call is
            // fired.
            wServiceHandler.ClearAll();
            wServiceHandler.Prepare();
            wServiceHandler.setPostParameter("/booking/bookingRequest", params);
            wServiceHandler.FireCallPost(BookMachine_Activity.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response booking request : " + responce);
                    // The reply is posted to the main looper so the dialog opened by
                    // parsingResponse is shown on the UI thread, whatever thread delivers the
                    // callback.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponse(responce);
                        }
                    });
                }

                @Override
                public void FailerCB(String error) {
                    // A failure is only printed; the user sees no message.
                    System.out.println("Response Error : " + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parsingResponse(String responce) {
        try {
            JSONObject object = new JSONObject(responce);
            // Only flag 101 passes true to showAlertDialog. Any other flag, or no flag at all
            // (optInt gives 0), passes false, and every case shows the server's msg.
            if (object.optInt("flag") == 101) {
                MarsApplication.showAlertDialog(BookMachine_Activity.this, object.optString("msg"), true);
            } else {
                MarsApplication.showAlertDialog(BookMachine_Activity.this, object.optString("msg"), false);
            }
        } catch (Exception e) {
            // A reply that is not a JSON object ends here without any dialog.
            e.printStackTrace();
        }
    }
}
