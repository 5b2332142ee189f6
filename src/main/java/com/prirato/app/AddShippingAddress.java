/*
 * Lets the user enter a new shipping or billing address and save it on the server. onCreate reads
 * three extras (addressstype, TitleType, wayIntent), wires the views and clears cityId and stateId
 * in AppPreferences. The country and state views open picker screens with request code 2, and
 * onActivityResult reads the chosen ids back from AppPreferences into the cityId and stateId
 * fields. Done runs Validation and then LoadData, which posts the form to /order/addaddress. The
 * reply goes to parsingResponse on the main thread, which on flag 101 caches the saved address and
 * closes the screen.
 */
package com.prirato.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirato.app.Adapter.CityAdapter;
import com.prirato.app.Adapter.StateAdapter;
import com.prirato.app.Controls.AppPreferences;
import com.prirato.app.Model.Stateitem;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddShippingAddress extends Activity {

    //STRINGS
    String cityId = "", stateId = "",typeIntent="",wayIntent="",addressType="";
    /**
     * Static handle on the "krishi" preferences, assigned in onCreate. It supplies session_id and
     * api_token to LoadData and holds the address_id written by parsingResponse.
     */
    public static SharedPreferences sharedPreferences;

    //VIEWS
    TextView state, country, title;
    EditText name, mobile, addresstype, address, landmark, city, zipcode;
    ImageView back, done;
    LinearLayout parentLayout;
    RelativeLayout backlayout;

    //Adapter
    StateAdapter stateAdapter;
    CityAdapter cityAdapter;
    CheckBox chkDefault;

    //Arraylist
    ArrayList<Stateitem> statelist, citylist;


    /**
     * Bound to the main looper, so work posted through it runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.addshipping_address);
        //VIEW INITIALIZATION
        done = (ImageView) findViewById(R.id.ok);
        back = (ImageView) findViewById(R.id.back);
        name = (EditText) findViewById(R.id.name);
        mobile = (EditText) findViewById(R.id.mobile);
        addresstype = (EditText) findViewById(R.id.addresstype);
        address = (EditText) findViewById(R.id.address);
        landmark = (EditText) findViewById(R.id.land);
        city = (EditText) findViewById(R.id.city);
        state = (TextView) findViewById(R.id.state);
        title = (TextView) findViewById(R.id.title);
        zipcode = (EditText) findViewById(R.id.pincode);
        country = (TextView) findViewById(R.id.country);
        chkDefault = (CheckBox) findViewById(R.id.chkDefault);
        parentLayout = (LinearLayout) findViewById(R.id.parentlayout);
        backlayout = (RelativeLayout) findViewById(R.id.backlayout);

        // Must be assigned before LoadData or parsingResponse run, since both read it.
        sharedPreferences = getSharedPreferences("krishi", Context.MODE_PRIVATE);

        backlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With wayIntent addImage, the cart address screen is reopened with the same
                // addressstype and TitleType extras before this one finishes; any other value just
                // finishes.
                if (wayIntent.equalsIgnoreCase("addImage")){
                    Intent intent=new Intent(AddShippingAddress.this,CartShippingAddress.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("addressstype",addressType);
                    bundle.putString("TitleType",typeIntent);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }else {
                    finish();
                }
            }
        });


        //ARRAYLIST INITIALIZATUON
        citylist = new ArrayList<Stateitem>();

        // When the activity starts without extras, the three fields keep their initial empty
        // strings, so no title text is set and leaving simply finishes.
        if (getIntent().getExtras() != null) {
            addressType=getIntent().getExtras().getString("addressstype");
        }

        if (getIntent().getExtras() != null) {
            typeIntent=getIntent().getExtras().getString("TitleType");
        }

        if (getIntent().getExtras() != null) {
            wayIntent=getIntent().getExtras().getString("wayIntent");
        }

        // Any TitleType other than ship or bill leaves the layout's title untouched, while
        // parsingResponse still takes its billing branch.
        if (typeIntent.equalsIgnoreCase("ship")){
            title.setText(""+getResources().getString(R.string.shipping_address));
        }else if (typeIntent.equalsIgnoreCase("bill")){
            title.setText(""+getResources().getString(R.string.billing_address));
        }



        Log.e("typeIntent",""+typeIntent);
        Log.e("wayIntent",""+wayIntent);
        Log.e("addresstype",""+addressType);



        statelist = new ArrayList<Stateitem>();

        //SAVING DATA TO APPPREFERENCES
        AppPreferences.putStringIntoStore("cityId", "");
        AppPreferences.putStringIntoStore("stateId", "");


        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // When validation fails a popup has already been shown and no request is sent.
                if (Validation()) {

                    LoadData();
                }
                //LOADING CITYID AND STATEID FROM APPPREFERENCES
                cityId = AppPreferences.getStringFromStore("cityId");
                stateId = AppPreferences.getStringFromStore("stateId");

            }
        });

        state.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The state view opens the city picker only after a country pick has filled
                // stateId; until then it shows a popup instead.
                if (!stateId.equalsIgnoreCase("")) {

                    Intent intent = new Intent(AddShippingAddress.this, ListCity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "city");
                    bundle.putString("activity", "addShipping");
                    intent.putExtras(bundle);
                    // Both pickers share request code 2; onActivityResult tells them apart by the
                    // MESSAGE extra.
                    startActivityForResult(intent, 2);
                } else {
                    Popup("Please Select Coutry");
                }
            }
        });

        country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent event = new Intent(AddShippingAddress.this, ListState.class);
                Bundle b = new Bundle();
                b.putString("type", "state");
                b.putString("activity", "addShipping");
                event.putExtras(b);
                startActivityForResult(event, 2);
            }
        });

        // Runs last, so every view in the inflated tree exists when the touch listeners are
        // attached.
        setupUI(findViewById(R.id.parentlayout));
    }

    //SENDS THE NEW ADDRESS TO THE SERVER
    private void LoadData() {
        try {
            //API
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            params.add(new BasicNameValuePair("tag", "add_address"));
            params.add(new BasicNameValuePair("session_id", "" + sharedPreferences.getString("session_id", "")));
            // If this throws, the catch at the end of LoadData prints the trace and no request is
            // sent.
            params.add(new BasicNameValuePair("user_id", "" + MarsApplication.mUserBean.getId()));
            params.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "1324654")));
            params.add(new BasicNameValuePair("firstname", "" + name.getText().toString().trim()));
            params.add(new BasicNameValuePair("lastname", "" + mobile.getText().toString().trim()));
            params.add(new BasicNameValuePair("address_1", "" + address.getText().toString().trim()));
            params.add(new BasicNameValuePair("address_2", "" + landmark.getText().toString().trim()));
            params.add(new BasicNameValuePair("postcode", "" + zipcode.getText().toString().trim()));
            params.add(new BasicNameValuePair("city", "" + city.getText().toString().trim()));
            params.add(new BasicNameValuePair("zone_id", "" + cityId));
            params.add(new BasicNameValuePair("country_id", "" + stateId));
            // default is "1" when the box is ticked and an empty string otherwise; parsingResponse
            // reads the same box again after the reply.
            if (chkDefault.isChecked()){
                params.add(new BasicNameValuePair("default", "1"));
            }else {
                params.add(new BasicNameValuePair("default", ""));
            }

            WebServiceHandler web = new WebServiceHandler();
            web.ClearAll();
            web.Prepare();
            web.setPostParameter("/order/addaddress", params);

            web.FireCallPost_without_loading(AddShippingAddress.this, new WebServiceHandler.WebServiceCallBack() {

                @Override
                public void SuccessCB(final String responce) {

                    System.out.println("The Response Register : " + responce);

                    // parsingResponse shows a Toast, writes preferences and calls finish, so it is
                    // posted to the main looper whatever thread delivers the callback.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponse(responce);
                        }
                    });


                }

                @Override
                public void FailerCB(String responce) {
                    // A failed request is only printed: the user sees no message and the screen
                    // stays open for another try.
                    System.out.println("Response Error : " + responce);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parsingResponse(String responce) {
        try {
            Log.e("the response cart", responce);
            JSONObject jsonObject1 = new JSONObject(responce);
            // optInt yields 0 when flag is missing or not a number, so any reply other than 101
            // leaves the screen open with no feedback.
            int flag = jsonObject1.optInt("flag");
            if (flag == 101) {
                Toast.makeText(AddShippingAddress.this, "Success", Toast.LENGTH_SHORT).show();

                // getJSONObject and getString throw when a key is absent. The catch then stops the
                // remaining writes and the screen does not finish, but keys written before the
                // failure stay set.
                JSONObject data = jsonObject1.getJSONObject("data");
                if (typeIntent.equalsIgnoreCase("ship")){
                    // address_id in the "krishi" preferences is written here only when none is
                    // stored yet. Later addresses replace it only through the default check below.
                    if (sharedPreferences.getString("address_id", "").equalsIgnoreCase("")){
                        sharedPreferences.edit().putString("address_id",""+data.getString("address_id")).commit();
                    }
                    // Both branches store the new id under shipId. Ship data goes to
                    // user_shipping_* keys and billing data to user_billing_* keys, and the phone
                    // entries are set to an empty string.
                    AppPreferences.putStringIntoStore("shipId", data.getString("address_id"));
                    AppPreferences.putStringIntoStore("user_shipping_address", data.getString("address_1"));
                    AppPreferences.putStringIntoStore("user_shipping_address2", data.getString("address_2"));
                    AppPreferences.putStringIntoStore("user_shipping_city", data.getString("city"));
                    AppPreferences.putStringIntoStore("user_shipping_city_id", data.getString("zone_id"));
                    AppPreferences.putStringIntoStore("user_shipping_state", data.getString("zone"));
                    AppPreferences.putStringIntoStore("user_shipping_state_id", data.getString("country_id"));
                    AppPreferences.putStringIntoStore("user_shipping_zipcode", data.getString("postcode"));
                    AppPreferences.putStringIntoStore("shipphone","");
                    // The display name joins firstname and lastname with one space, so firstname
                    // "X" and lastname "Y" give "X Y".
                    AppPreferences.putStringIntoStore("shipusername",data.getString("firstname")+" "+data.getString("lastname"));

                    // The whole data object is also kept as a JSON string.
                    AppPreferences.putStringIntoStore("user_shipping_full_address", "" + data.toString());
                }else {
                    if (sharedPreferences.getString("address_id", "").equalsIgnoreCase("")){
                        sharedPreferences.edit().putString("address_id",""+data.getString("address_id")).commit();
                    }

                    AppPreferences.putStringIntoStore("shipId", data.getString("address_id"));
                    AppPreferences.putStringIntoStore("user_billing_address", data.getString("address_1"));
                    AppPreferences.putStringIntoStore("user_billing_city", data.getString("city"));
                    AppPreferences.putStringIntoStore("user_billing_city_id", data.getString("zone_id"));
                    AppPreferences.putStringIntoStore("user_billing_state", data.getString("zone"));
                    AppPreferences.putStringIntoStore("user_billing_state_id", data.getString("country_id"));
                    AppPreferences.putStringIntoStore("user_billing_zipcode", data.getString("postcode"));
                    AppPreferences.putStringIntoStore("user_billing_phone","");
                    AppPreferences.putStringIntoStore("user_billing_username",data.getString("firstname")+" "+data.getString("lastname"));

                    AppPreferences.putStringIntoStore("user_billing_full_address", "" + data.toString());
                }

                // A ticked default box overwrites address_id even when one is already stored,
                // unlike the writes above.
                if (chkDefault.isChecked()){
                    sharedPreferences.edit().putString("address_id",""+data.getString("address_id")).commit();
                }
                // Only a 101 reply whose data parsed without error reaches this call and closes
                // the screen.
                finish();
            }
        } catch (Exception e) {
            Log.e("the Exception cart", e.toString());
            e.printStackTrace();
        }
    }

    // DETAILS VALIDATION
    public boolean Validation() {

        // Checks run in order and stop at the first empty field, so only one popup shows at a
        // time. Landmark and the country view may be left empty.
        if (name.getText().length() == 0) {
            Popup("Enter a first Name");
            return false;
        }
        else if (mobile.getText().length() == 0) {
            Popup("Enter a last name");
            return false;
        } else if (address.getText().length() == 0) {
            Popup("Enter a Valid Address");
            return false;
        } else if (state.getText().length() == 0) {
            Popup("Enter a Valid State");
            return false;
        } else if (city.getText().length() == 0) {
            Popup("Enter a Valid City");
            return false;
        } else if (zipcode.getText().length() == 0) {
            Popup("Enter a Valid Pincode");
            return false;
        }

        return true;
    }

    // KEYBOARD SETUP
    public void setupUI(View view) {

        // Every view except an EditText gets a listener that hides the keyboard on touch.
        // Returning false lets the touch still reach the view's own handling, so buttons keep
        // working.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(AddShippingAddress.this);
                    return false;
                }
            });
        }
        // Recursing into each child covers nested layouts at any depth.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    // KEYBOARD HIDING PROCESS
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // When nothing has focus, getCurrentFocus returns null and the resulting exception is
            // swallowed, so the call does nothing.
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {

            //LOAD CITYID AND STATEID FROM APPPREFERENCES
            cityId = AppPreferences.getStringFromStore("cityId");
            stateId = AppPreferences.getStringFromStore("stateId");
            //CAPTURING INTENT DATA FROM THE LIST SCREEN
            String returnString = data.getStringExtra("MESSAGE");
            Log.e("message", returnString + "");

            // "2" marks a city pick; "1" a country pick, whose zone must then be picked anew. The
            // country text is refreshed on every result.
            if (returnString.equalsIgnoreCase("2")) {
                state.setText(AppPreferences.getStringFromStore("city"));
            } else if (returnString.equalsIgnoreCase("1")) {
                state.setText("");
                // Clearing cityId in both the field and the store keeps the old zone from being
                // sent with the new country.
                cityId = "";
                AppPreferences.putStringIntoStore("cityId", "");
            }
            country.setText(AppPreferences.getStringFromStore("state"));
            Log.e("cityid", cityId + " ," + AppPreferences.getStringFromStore("city"));
            Log.e("stateid", stateId + " ," + AppPreferences.getStringFromStore("state"));

        }
    }

    @Override
    public void onBackPressed() {
        // Activity's default onBackPressed already finishes the screen; the branch below adds the
        // cart-screen launch for addImage.
        super.onBackPressed();

        if (wayIntent.equalsIgnoreCase("addImage")){
            Intent intent=new Intent(AddShippingAddress.this,CartShippingAddress.class);
            Bundle bundle=new Bundle();
            bundle.putString("addressstype",addressType);
            bundle.putString("TitleType",typeIntent);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }else {
            finish();
        }
    }

    //COMMON POP-UP and THEIR POSITIVE AND NEGATIVE BUTTON ACTION
    public void validatePopup(String message) {

        // Builds the same dialog as Popup, but its Ok button also leaves the screen the way the
        // back layout does before dismissing.
        final Dialog dialog = new Dialog(AddShippingAddress.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialogios);
        // Not cancelable, so only the Ok button closes it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //Dialog Box Ui
        TextView title = (TextView) dialog.findViewById(R.id.barottastext);
        TextView text = (TextView) dialog.findViewById(R.id.contenttext);
        TextView negativeButton = (TextView) dialog.findViewById(R.id.negativebutton);
        TextView postiveButton = (TextView) dialog.findViewById(R.id.postivebutton);

        //Hide Negative Button
        negativeButton.setVisibility(View.GONE);

        text.setText(message);

        postiveButton.setText("Ok");
        dialog.show();

        postiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (wayIntent.equalsIgnoreCase("addImage")){
                    Intent intent=new Intent(AddShippingAddress.this,CartShippingAddress.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("addressstype",addressType);
                    bundle.putString("TitleType",typeIntent);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }else {
                    finish();
                }
                dialog.dismiss();
            }
        });
    }


    //CHECK INTERNET CONNECTION
    public final boolean isInternetOn() {

        // check stays false. It is returned only when neither network is connected or connecting
        // and neither reports DISCONNECTED, for example both SUSPENDED, and then no toast is
        // shown. Mobile DISCONNECTED with wifi CONNECTED still returns true, because the first
        // test wins.
        boolean check = false;
        // get Connectivity Manager object to check connection

        ConnectivityManager connec = (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);

        // Check for network connections
        if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTED || connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTING
                || connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTING || connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTED) {
            // if connected with internet
            return true;
        } else if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.DISCONNECTED || connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.DISCONNECTED) {
            Toast.makeText(getApplicationContext(), " Please check your internet connection", Toast.LENGTH_LONG).show();
            return false;
        }


        return check;
    }


    //COMMON POPUP
    public void Popup(String message) {

        final Dialog dialog = new Dialog(AddShippingAddress.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialogios);
        // Not cancelable: the back key and outside touches leave it open, and only Ok dismisses
        // it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView title = (TextView) dialog.findViewById(R.id.barottastext);
        TextView text = (TextView) dialog.findViewById(R.id.contenttext);
        TextView negativeButton = (TextView) dialog.findViewById(R.id.negativebutton);
        TextView postiveButton = (TextView) dialog.findViewById(R.id.postivebutton);
        negativeButton.setVisibility(View.GONE);
        text.setText(message);

        postiveButton.setText("Ok");
        dialog.show();

        postiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

    }

}
