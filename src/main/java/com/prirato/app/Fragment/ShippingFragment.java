/*
 * Runs the shipping step of checkout: it shows the chosen shipping and billing addresses and sends
 * the shipping address to the server to get shipping methods. onCreateView binds the views, wires
 * buttons that open CartShippingAddress or AddShippingAddress, and shows the cart total and
 * shipping charge from AppPreferences. onResume redraws the addresses from AppPreferences keys
 * when a "shipId" is stored; otherwise it fetches the default address by id, stores it under the
 * same keys and then redraws. Both web-service callbacks hand their response to mHandler so
 * parsing and view updates run on the main thread. A receiver registered in onResume and removed
 * in onPause shows or hides the COD charge from "PaymentType" broadcasts.
 */
package com.prirato.app.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirato.app.AddShippingAddress;
import com.prirato.app.CartShippingAddress;
import com.prirato.app.Controls.AppPreferences;
import com.prirato.app.MarsApplication;
import com.prirato.app.R;
import com.prirato.app.WebServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Fragment shown inside the activity's checkout flow; on success it stacks
 * Billing_Checkout_Fragment into the R.id.payment_control container of the hosting activity.
 */
public class ShippingFragment extends Fragment {
    LinearLayout newaddress, saveaddress,bill_newaddress,bill_saveaddress ,codLayout, addshiplayout, addshipaddress,bill_addshiplayout,addbillingaddress;
    TextView name, address, city, pincode, mobile, rate,cod_rate,ship_charge,bill_name, bill_address, bill_city, bill_pincode, bill_mobile, Noitems;
    ImageView saveimage, addplus,bill_saveimage, bill_addplus;
    Button changeship_address_button, changebill_addressbutton,chkAbove;
    RelativeLayout continuepay,availableAddresslayout,availableBillAddresslayout,billingInformationLayout;
    BroadcastReceiver questionreceiver;
    /**
     * passtypevalue is written only by the PaymentType receiver from its "paytype" extra; the
     * other strings keep their initial values in this class.
     */
    String paytype = "",passtypevalue ="",concatenateShip_Address ="",concatenateBill_Address = "" ,
    		OrderId="",TransactionId ="" ,shipcost,createdDate = "";
    /**
     * Static, so every instance shares whichever preferences object was assigned last in
     * onCreateView; it supplies session_id, api_token, telephone and address_id.
     */
    public static SharedPreferences sharedPreferences;
    View footerView;
    LinearLayout newaddressSecond;
    /**
     * Bound to the main looper so responses from WebServiceHandler callbacks, whatever thread they
     * arrive on, are parsed and applied to views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.shipaddress_checkout, container, false);
        // Must run before any listener or onResume reads sharedPreferences, since they all rely on
        // this assignment.
        sharedPreferences = getActivity().getSharedPreferences("krishi", Context.MODE_PRIVATE);
          Log.e("the shipping here", "");
        saveaddress = (LinearLayout) rootView.findViewById(R.id.savedaddress);
        newaddress = (LinearLayout) rootView.findViewById(R.id.newaddress);
        bill_newaddress = (LinearLayout) rootView.findViewById(R.id.bill_newaddress);
        bill_saveaddress = (LinearLayout) rootView.findViewById(R.id.bill_savedaddress);
        addshiplayout = (LinearLayout) rootView.findViewById(R.id.addshiplayout);
        bill_addshiplayout = (LinearLayout) rootView.findViewById(R.id.billing_addshiplayout);
        addshipaddress = (LinearLayout) rootView.findViewById(R.id.addshipaddress);
        addbillingaddress = (LinearLayout) rootView.findViewById(R.id.addbillingaddress);
        codLayout=(LinearLayout)rootView.findViewById(R.id.codlayout);
        billingInformationLayout=(RelativeLayout)rootView.findViewById(R.id.billinginformation);
        availableAddresslayout=(RelativeLayout)rootView.findViewById(R.id.second);
        availableBillAddresslayout=(RelativeLayout)rootView.findViewById(R.id.billing_second);


        continuepay = (RelativeLayout) rootView.findViewById(R.id.proceedpay);

        address = (TextView) rootView.findViewById(R.id.address);
        city = (TextView) rootView.findViewById(R.id.city);
        pincode = (TextView) rootView.findViewById(R.id.pin);
        rate = (TextView) rootView.findViewById(R.id.rate);
        cod_rate=(TextView)rootView.findViewById(R.id.cod_rate);
        ship_charge=(TextView)rootView.findViewById(R.id.shipcharge);
        mobile = (TextView) rootView.findViewById(R.id.mobile);
        name = (TextView) rootView.findViewById(R.id.name);

        bill_address = (TextView) rootView.findViewById(R.id.billing_address);
        bill_city = (TextView) rootView.findViewById(R.id.billing_city);
        bill_pincode = (TextView) rootView.findViewById(R.id.billing_pin);
        bill_mobile = (TextView) rootView.findViewById(R.id.billing_mobile);
        bill_name = (TextView) rootView.findViewById(R.id.billing_name);

        saveimage = (ImageView) rootView.findViewById(R.id.saveimage);
        addplus = (ImageView) rootView.findViewById(R.id.addplus);
        bill_saveimage = (ImageView) rootView.findViewById(R.id.bill_saveimage);
        bill_addplus = (ImageView) rootView.findViewById(R.id.bill_addplus);
        changeship_address_button = (Button) rootView.findViewById(R.id.changeship_address_button);
        changebill_addressbutton = (Button) rootView.findViewById(R.id.changebill_addressbutton);
        chkAbove = (Button) rootView.findViewById(R.id.chkAbove);


        // Saved-address tab: swaps the tab drawables so the saved side looks selected, then opens
        // the saved-address list for the shipping address.
        saveaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newaddress.setBackgroundResource(R.drawable.leftcorner_white);
                addplus.setBackgroundResource(R.drawable.shipadd);
                saveaddress.setBackgroundResource(R.drawable.rightcorner);
                saveimage.setBackgroundResource(R.drawable.saveaddress);

                Intent in2 = new Intent(getActivity().getApplicationContext(), CartShippingAddress.class);
                Bundle b1 = new Bundle();
                b1.putString("addressstype", "shipping");
                b1.putString("TitleType", "ship");
                in2.putExtras(b1);
                startActivity(in2);

            }
        });

        // New-address tab: selects the left side and opens the address form in ship mode; unlike
        // addshipaddress it passes no "addressstype" extra.
        newaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveaddress.setBackgroundResource(R.drawable.rightcorner_white);
                saveimage.setBackgroundResource(R.drawable.saveaddpink);
                newaddress.setBackgroundResource(R.drawable.leftcorner);
                addplus.setBackgroundResource(R.drawable.addwhite);

                Intent in3 = new Intent(getActivity().getApplicationContext(), AddShippingAddress.class);
                Bundle b2 = new Bundle();
                b2.putString("TitleType", "ship");
                b2.putString("wayIntent", "");
                in3.putExtras(b2);
                startActivity(in3);

            }
        });

        // Same form as the new-address tab, but it also passes addressstype "shipping" and leaves
        // the tab drawables unchanged.
        addshipaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in3 = new Intent(getActivity().getApplicationContext(), AddShippingAddress.class);
                Bundle b2 = new Bundle();
                b2.putString("TitleType", "ship");
                b2.putString("addressstype", "shipping");
                b2.putString("wayIntent", "");
                in3.putExtras(b2);
                startActivity(in3);

            }
        });

        // Opens the same shipping address list as the saved-address tab, without changing tab
        // drawables.
        changeship_address_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in2 = new Intent(getActivity().getApplicationContext(), CartShippingAddress.class);
                Bundle b1 = new Bundle();
                b1.putString("addressstype", "shipping");
                b1.putString("TitleType", "ship");
                in2.putExtras(b1);
                startActivity(in2);

            }
        });

        // Billing counterpart of the saved-address tab: same drawables, with addressstype
        // "billing" and TitleType "bill".
        bill_saveaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bill_newaddress.setBackgroundResource(R.drawable.leftcorner_white);
                bill_addplus.setBackgroundResource(R.drawable.shipadd);
                bill_saveaddress.setBackgroundResource(R.drawable.rightcorner);
                bill_saveimage.setBackgroundResource(R.drawable.saveaddress);

                Intent in2 = new Intent(getActivity().getApplicationContext(), CartShippingAddress.class);
                Bundle b1 = new Bundle();
                b1.putString("addressstype", "billing");
                b1.putString("TitleType", "bill");
                in2.putExtras(b1);
                startActivity(in2);

            }
        });

        // Billing counterpart of the new-address tab, again without an "addressstype" extra.
        bill_newaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bill_saveaddress.setBackgroundResource(R.drawable.rightcorner_white);
                bill_saveimage.setBackgroundResource(R.drawable.saveaddpink);
                bill_newaddress.setBackgroundResource(R.drawable.leftcorner);
                bill_addplus.setBackgroundResource(R.drawable.addwhite);

                Intent in3 = new Intent(getActivity().getApplicationContext(), AddShippingAddress.class);
                Bundle b2 = new Bundle();
                b2.putString("TitleType", "bill");
                b2.putString("wayIntent", "");
                in3.putExtras(b2);
                startActivity(in3);

            }
        });

        // Billing counterpart of addshipaddress, passing addressstype "billing".
        addbillingaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in3 = new Intent(getActivity().getApplicationContext(), AddShippingAddress.class);
                Bundle b2 = new Bundle();
                b2.putString("TitleType", "bill");
                b2.putString("addressstype", "billing");
                b2.putString("wayIntent", "");
                in3.putExtras(b2);
                startActivity(in3);

            }
        });

        // Billing counterpart of changeship_address_button.
        changebill_addressbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in2 = new Intent(getActivity().getApplicationContext(), CartShippingAddress.class);
                Bundle b1 = new Bundle();
                b1.putString("addressstype", "billing");
                b1.putString("TitleType", "bill");
                in2.putExtras(b1);
                startActivity(in2);

            }
        });

        // Totals are written only when the stored value is non-empty; otherwise the text from the
        // layout stays in place.
        if(!AppPreferences.getStringFromStore("carttotal").equalsIgnoreCase("")){
            rate.setText(AppPreferences.getStringFromStore("carttotal"));
        }
        if(!AppPreferences.getStringFromStore("shipcharge").equalsIgnoreCase("")){
            ship_charge.setText(AppPreferences.getStringFromStore("shipcharge"));
        }

        // Proceed is allowed only once a full shipping address has been stored, either from
        // getDefaultAddress or elsewhere; otherwise a resource-string alert is shown and no
        // request is made.
        continuepay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!AppPreferences.getStringFromStore("user_shipping_full_address").equalsIgnoreCase("")){
                    Log.e("the address ", AppPreferences.getStringFromStore("user_shipping_full_address"));
                    getAddress();
                }else{
                    MarsApplication.showAlertDialog(getActivity(),
                            getResources().getString(R.string.select_valid_shipping_address), false);
                }

            }
        });

        // Copies the current shipping address into billing: it shows the shipping fields, writes
        // each value into the matching billing key, then shows the billing fields from those keys.
        chkAbove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the street line, not the full address that continuepay checks, so this
                // button can succeed in cases where proceeding still fails.
                if(!AppPreferences.getStringFromStore("user_shipping_address").equalsIgnoreCase("")){

                    //------------- Setting Shipping Address Values --------------------

                    if(!AppPreferences.getStringFromStore("user_shipping_address").equalsIgnoreCase("")){
                        // Each field is set only when non-empty, so an empty stored value leaves
                        // the previous text on screen.
                        address.setText(AppPreferences.getStringFromStore("user_shipping_address"));
                    }

                    if(!AppPreferences.getStringFromStore("user_shipping_city").equalsIgnoreCase("")){
                        city.setText(AppPreferences.getStringFromStore("user_shipping_city"));
                    }


                    if(!AppPreferences.getStringFromStore("user_shipping_zipcode").equalsIgnoreCase("")){
                        pincode.setText(AppPreferences.getStringFromStore("user_shipping_zipcode"));
                    }
                    // The phone number comes from the preferences file, not from the address, so
                    // shipping and billing always show the same number.
                    mobile.setText(sharedPreferences.getString("telephone", ""));
                    // Name is set without an emptiness check, unlike the address fields.
                    name.setText(AppPreferences.getStringFromStore("shipusername"));




                    // Setting Shipping Address Values  to Billing Address Fields

                    AppPreferences.putStringIntoStore("user_billing_address",AppPreferences.getStringFromStore("user_shipping_address"));
                    // Besides display fields, the ids and full address are copied too, so anything
                    // that later reads the billing keys gets exactly the shipping values; e.g.
                    // shipping city "Pune" becomes user_billing_city "Pune".
                    AppPreferences.putStringIntoStore("user_billing_city",AppPreferences.getStringFromStore("user_shipping_city"));
                    AppPreferences.putStringIntoStore("user_billing_city_id",AppPreferences.getStringFromStore("user_shipping_city_id"));
                    AppPreferences.putStringIntoStore("user_billing_state",AppPreferences.getStringFromStore("user_shipping_state"));
                    AppPreferences.putStringIntoStore("user_billing_state_id",AppPreferences.getStringFromStore("user_shipping_state_id"));
                    AppPreferences.putStringIntoStore("user_billing_zipcode",AppPreferences.getStringFromStore("user_shipping_zipcode"));
                    AppPreferences.putStringIntoStore("user_billing_username",AppPreferences.getStringFromStore("shipusername"));
                    // user_billing_full_address receives the same JSON text that getAddress would
                    // send for shipping.
                    AppPreferences.putStringIntoStore("user_billing_full_address",AppPreferences.getStringFromStore("user_shipping_full_address"));


                    // These reads return the values written just above, so the billing text
                    // mirrors shipping unless a shipping value was empty.
                    if(!AppPreferences.getStringFromStore("user_billing_address").equalsIgnoreCase("")){
                        bill_address.setText(AppPreferences.getStringFromStore("user_billing_address"));
                    }

                    if(!AppPreferences.getStringFromStore("user_billing_city").equalsIgnoreCase("")){
                        bill_city.setText(AppPreferences.getStringFromStore("user_billing_city"));
                    }

                    if(!AppPreferences.getStringFromStore("user_billing_zipcode").equalsIgnoreCase("")){
                        bill_pincode.setText(AppPreferences.getStringFromStore("user_billing_zipcode"));
                    }

                    bill_mobile.setText(sharedPreferences.getString("telephone", ""));
                    bill_name.setText(AppPreferences.getStringFromStore("user_billing_username"));

                }else{
                    // Uses a literal message here, while continuepay uses the string resource.
                    MarsApplication.showAlertDialog(getActivity(),
                            "Select valid shipping address", false);

                }



            }
        });

        return rootView;
    }

    /**
     * Posts the stored shipping address to /order/shipping_method; on success parsingResponse
     * stores the returned methods and opens the billing step.
     */
    private void getAddress() {
        try {
            List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
            // Every request carries the key, tag, session, user id and token; getDefaultAddress
            // builds the same first five parameters.
            param.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            param.add(new BasicNameValuePair("tag", "shipping_method"));
            param.add(new BasicNameValuePair("session_id", "" + sharedPreferences.getString("session_id", "")));
            // Throws if MarsApplication.mUserBean is null; the catch below only prints the
            // exception, so no request is sent.
            param.add(new BasicNameValuePair("user_id", "" + MarsApplication.mUserBean.getId()));
            param.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "1324654")));
            // Sends the whole JSON object that parsingResponseAddress stored, not separate address
            // fields.
            param.add(new BasicNameValuePair("shipping_address", "" + AppPreferences.getStringFromStore("user_shipping_full_address")));

            System.out.println("The Param shipping_address :  " + AppPreferences.getStringFromStore("user_shipping_full_address"));

            WebServiceHandler serviceHandler = new WebServiceHandler();
            // The handler is reset and prepared before the endpoint and parameters are set;
            // FireCallPost_without_loading is called last.
            serviceHandler.ClearAll();
            serviceHandler.Prepare();
            serviceHandler.setPostParameter("/order/shipping_method", param);

            // Posts without a loading indicator, so nothing on screen shows that a request is in
            // flight.
            serviceHandler.FireCallPost_without_loading(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {

                    System.out.println("The Response shipping_method : " + responce);

                    // The response is handed to the main thread because parsingResponse commits a
                    // fragment transaction and may show a dialog.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponse(responce);
                        }
                    });
                }

                // A failure is only printed; the screen stays as it is and the user can tap
                // proceed again.
                @Override
                public void FailerCB(String error) {
                    System.out.println("the Response Error : " + error);

                }
            });

        } catch (Exception e) {
            System.out.println("Response Error : " + e);
            e.printStackTrace();
        }
    }

    /**
     * Treats flag 101 as success; optInt gives 0 when "flag" is missing, so such a response takes
     * the else branch.
     */
    private void parsingResponse(String responce) {
        try {

            JSONObject response = new JSONObject(responce);

            Log.e("the Response  ", "" + response);

            if (response.optInt("flag") == 101) {

                // Stores the "data" array as text under shipping_object; if "data" is missing or
                // is not an array, getJSONArray throws, the catch logs it, and no fragment is
                // added.
                AppPreferences.putStringIntoStore("shipping_object",""+response.getJSONArray("data"));
                Log.e("the Response data ", "" + AppPreferences.getStringFromStore("shipping_object"));
                Billing_Checkout_Fragment bill_check = new Billing_Checkout_Fragment();
                FragmentManager fm1 = getActivity().getSupportFragmentManager();
                // add, not replace, keeps this fragment beneath the billing step, and the
                // back-stack entry lets Back remove the billing step.
                fm1.beginTransaction().add(R.id.payment_control, bill_check).addToBackStack(null).commit();

            } else {
                Log.e("the Exception else", "");
                // Shows the server's "msg"; e.g. {"flag":0,"msg":"No service"} shows "No service",
                // while a missing "msg" throws and is only logged.
                MarsApplication.showAlertDialog(getActivity(),
                        ""+response.getString("msg"), false);
            }


        } catch (Exception e) {
            Log.e("the Exception ", "" + e);
        }


    }

    @Override
    public void onResume() {
        super.onResume();

        Log.e("the resume shipping", "");
        // A stored shipId means an address was already chosen or fetched, so the screen is drawn
        // from the store without a network call.
        String shipId=AppPreferences.getStringFromStore("shipId");
        if(shipId!=null&&!shipId.equalsIgnoreCase("")){
            setAddressData();
        }else{
            // First visit without shipId: fetches the default address; on success
            // parsingResponseAddress stores shipId, so later resumes take the branch above.
            getDefaultAddress();
        }



        // A new receiver is created on every resume and registered below; onPause unregisters it,
        // so at most one is registered while the fragment is resumed.
        questionreceiver= new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {

                    Bundle b = intent.getExtras();

                    // Throws and is caught if the broadcast has no extras, since b is then null.
                    passtypevalue = b.getString("paytype");

                    // COD row shows only for a charge that is neither empty nor "0": "50" shows
                    // it, "0" or "" hides it; a missing extra throws and is caught with the
                    // visibility unchanged.
                    if(!b.getString("codCharge").equalsIgnoreCase("")&&!b.getString("codCharge").equalsIgnoreCase("0")){
                        codLayout.setVisibility(View.VISIBLE);
                    }else{
                        codLayout.setVisibility(View.GONE);
                    }
                    // Text is set even when the row is hidden, so it is already current if a later
                    // broadcast shows it.
                    cod_rate.setText(""+b.getString("codCharge"));
                    Log.e("CODcharge", ""+b.getString("codCharge"));
                    Log.e("pastype", ""+passtypevalue);
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e("the pastype", ""+passtypevalue);
                }

            }
        };
        // Only broadcasts with action "PaymentType" reach this receiver.
        IntentFilter filter=new IntentFilter("PaymentType");
        getActivity().registerReceiver(questionreceiver,filter);



        }

    /**
     * Copies the stored shipping and billing fields to the screen; address, city and pincode
     * change only when their stored value is non-empty, while mobile and name are always
     * overwritten.
     */
    private void setAddressData() {
        Log.e("the here ", "");
        if(!AppPreferences.getStringFromStore("user_shipping_address").equalsIgnoreCase("")){
            address.setText(AppPreferences.getStringFromStore("user_shipping_address"));
        }

        if(!AppPreferences.getStringFromStore("user_shipping_city").equalsIgnoreCase("")){
            city.setText(AppPreferences.getStringFromStore("user_shipping_city"));
        }


        if(!AppPreferences.getStringFromStore("user_shipping_zipcode").equalsIgnoreCase("")){
            pincode.setText(AppPreferences.getStringFromStore("user_shipping_zipcode"));
        }
        mobile.setText(sharedPreferences.getString("telephone", ""));
        name.setText(AppPreferences.getStringFromStore("shipusername"));


        if(!AppPreferences.getStringFromStore("user_billing_address").equalsIgnoreCase("")){
            bill_address.setText(AppPreferences.getStringFromStore("user_billing_address"));
        }

        if(!AppPreferences.getStringFromStore("user_billing_city").equalsIgnoreCase("")){
            bill_city.setText(AppPreferences.getStringFromStore("user_billing_city"));
        }

        if(!AppPreferences.getStringFromStore("user_billing_zipcode").equalsIgnoreCase("")){
            bill_pincode.setText(AppPreferences.getStringFromStore("user_billing_zipcode"));
        }

        bill_mobile.setText(sharedPreferences.getString("telephone", ""));
        // Shows user_billing_username, which the chkAbove listener writes.
        bill_name.setText(AppPreferences.getStringFromStore("user_billing_username"));
    }

    /**
     * Fetches one address by the address_id kept in the preferences file, not in AppPreferences,
     * and hands the result to parsingResponseAddress on the main thread.
     */
    private void getDefaultAddress() {
        try {
            List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
            param.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            param.add(new BasicNameValuePair("tag", "get_address"));
            param.add(new BasicNameValuePair("session_id", "" + sharedPreferences.getString("session_id", "")));
            // As in getAddress, a null mUserBean throws here and the catch only prints it.
            param.add(new BasicNameValuePair("user_id", "" + MarsApplication.mUserBean.getId()));
            param.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "1324654")));
            param.add(new BasicNameValuePair("address_id", "" + sharedPreferences.getString("address_id", "")));

            System.out.println("The Param shipping_address :  " + sharedPreferences.getString("address_id", ""));

            WebServiceHandler serviceHandler = new WebServiceHandler();
            serviceHandler.ClearAll();
            serviceHandler.Prepare();
            // Same reset, prepare and set order as getAddress, with a different endpoint and tag.
            serviceHandler.setPostParameter("/order/getaddressbyid", param);

            serviceHandler.FireCallPost_without_loading(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {

                    System.out.println("The Response shipping_method : " + responce);

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread because parsingResponseAddress ends by
                            // writing to views through setAddressData.
                            parsingResponseAddress(responce);
                        }
                    });
                }

                @Override
                public void FailerCB(String error) {
                    // On failure nothing is stored, so the next onResume tries this request again
                    // because shipId is still empty.
                    System.out.println("the Response Error : " + error);

                }
            });

        } catch (Exception e) {
            System.out.println("Response Error : " + e);
            e.printStackTrace();
        }
    }

    /**
     * On flag 101 it writes the "data" object into the shipping keys and then redraws; getString
     * throws on any missing field, so a partial object stops partway, possibly after some keys
     * were already written.
     */
    private void parsingResponseAddress(String responce) {
        try {

            JSONObject response = new JSONObject(responce);

            Log.e("the Response  ", "" + response);

            if (response.optInt("flag") == 101) {

                JSONObject jsonObject=response.getJSONObject("data");
                // Storing shipId here switches later onResume calls to the offline setAddressData
                // path.
                AppPreferences.putStringIntoStore("shipId", jsonObject.getString("address_id"));
                AppPreferences.putStringIntoStore("user_shipping_address",jsonObject.getString("address_1"));
                AppPreferences.putStringIntoStore("user_shipping_address2",jsonObject.getString("address_2"));
                AppPreferences.putStringIntoStore("user_shipping_city",jsonObject.getString("city"));
                // zone_id, zone and country_id go into the city id, state and state id keys;
                // chkAbove copies these keys to billing unchanged.
                AppPreferences.putStringIntoStore("user_shipping_city_id",jsonObject.getString("zone_id"));
                AppPreferences.putStringIntoStore("user_shipping_state",jsonObject.getString("zone"));
                AppPreferences.putStringIntoStore("user_shipping_state_id",jsonObject.getString("country_id"));
                AppPreferences.putStringIntoStore("user_shipping_zipcode",jsonObject.getString("postcode"));
                AppPreferences.putStringIntoStore("shipusername",jsonObject.getString("firstname"));
                // The full JSON text of the object is what getAddress later sends as
                // shipping_address and what continuepay checks for emptiness.
                AppPreferences.putStringIntoStore("user_shipping_full_address",jsonObject.toString());

                // Only the shipping keys were updated, so the billing part shows whatever billing
                // values were stored before.
                setAddressData();

            } else {
                // Any other flag is only logged, with no alert, unlike parsingResponse.
                Log.e("the Exception else", "");
            }


        } catch (Exception e) {
            Log.e("the Exception ", "" + e);
        }


    }

    /**
     * Pairs with the registration in onResume; the null check skips the call only when no receiver
     * has been created yet.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (questionreceiver!=null)
            getActivity().unregisterReceiver(questionreceiver);
    }


}
