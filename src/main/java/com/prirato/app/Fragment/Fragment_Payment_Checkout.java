/*
 * Lets the user pick a payment option and place an order. onCreateView parses the options from a
 * JSON array stored under "billing_object" into a single-choice list, and tapping an option writes
 * that option's object and code back into AppPreferences. The continue button requires four stored
 * checkout values to be non-empty. It then either opens PaymentGateActivity with pipe-delimited
 * strings from the *Details methods, or calls sendOrder directly. A RESULT_OK from the gateway is
 * repacked as JSON under "payment_amount" before sendOrder posts everything to "/order/create",
 * and parsingResponse clears the stored checkout keys when the server answers with flag 101.
 */
package com.prirato.app.Fragment;

import android.app.Activity;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirato.app.Controls.AppPreferences;
import com.prirato.app.Main_Activity;
import com.prirato.app.MarsApplication;
import com.prirato.app.Model.Shipping_Item;
import com.prirato.app.R;
import com.prirato.app.WebServiceHandler;
import com.prirato.app.indcuo.avantgardesdk.PaymentGateActivity;

import java.util.ArrayList;
import java.util.Random;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most checkout state lives in AppPreferences keys shared with other screens; the fields here hold
 * views, the order number and the last gateway reply.
 */
public class Fragment_Payment_Checkout extends Fragment {


    /**
     * The four boxes act as one radio group by hand: each click handler below checks exactly one
     * of them and unchecks the other three.
     */
    CheckBox cashradio, netradio, creditcardradio, debitcardradio;
    String passtypevalue = "";
    RelativeLayout cashlayout, netlayout, creditlayout, debitlayout,continuepay;
    LinearLayout codLayout;
    /**
     * Static and assigned in onCreateView, so sendOrder, which reads session_id and api_token from
     * it, depends on the view having been created first.
     */
    public static SharedPreferences sharedPreferences;
    ArrayList<Shipping_Item> ship_list;
    ListView list_view;
    ArrayList<String> title;
    TextView rate,cod_rate;
    /**
     * Set first in onCreateView, replaced with a "KS_" form by transactionDetails, and finally
     * overwritten by the order number the gateway echoes back in onActivityResult.
     */
    String  order_no;
    /**
     * Sent both as the ME_ID extra and as the second field of the transaction string;
     * onActivityResult replaces it with the second field of the gateway response.
     */
    String me_id="YOUR_MERCHANT_ID";
    /**
     * Bound to the main looper so that work posted from the web service callback, such as
     * parsingResponse and its dialogs, runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Hold the split gateway replies from the most recent onActivityResult; index meanings are
     * fixed by the positions read there.
     */
    String []txnsResp,allResp;


    /**
     * Seeds a fresh Random from the clock, so two calls in the same millisecond return the same
     * value. (1 + nextInt(2)) is 1 or 2, giving a range of 10000 to 29999; for example 1 + 1 = 2
     * and nextInt(10000) = 42 give 20042.
     */
    public int gen() {
        Random r = new Random(System.currentTimeMillis());
        return ((1 + r.nextInt(2)) * 10000 + r.nextInt(10000));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.payment_checkout, container, false);
        sharedPreferences = getActivity().getSharedPreferences("krishi",
                Context.MODE_PRIVATE);

         // Concatenates the user id, the current millis, an underscore and gen(); for user "7"
         // this gives "7" + millis + "_20042". transactionDetails later replaces this value.
         order_no = MarsApplication.mUserBean.getId() + System.currentTimeMillis()+ "_" + gen();


        cashlayout = (RelativeLayout) view.findViewById(R.id.cashlayout);
        netlayout = (RelativeLayout) view.findViewById(R.id.netlayout);
        creditlayout = (RelativeLayout) view.findViewById(R.id.creditlayout);
        debitlayout = (RelativeLayout) view.findViewById(R.id.debitlayout);
        continuepay = (RelativeLayout) view.findViewById(R.id.proceedpay);

        codLayout = (LinearLayout) view.findViewById(R.id.codlayout);

        cashradio = (CheckBox) view.findViewById(R.id.cashradio);
        netradio = (CheckBox) view.findViewById(R.id.netradio);
        creditcardradio = (CheckBox) view.findViewById(R.id.cardradio);
        debitcardradio = (CheckBox) view.findViewById(R.id.debitcardradio);
        rate = (TextView) view.findViewById(R.id.rate);
        cod_rate = (TextView) view.findViewById(R.id.cod_rate);


        list_view = (ListView) view.findViewById(R.id.list_view);
        list_view.setChoiceMode(ListView.CHOICE_MODE_SINGLE);


        // All four fixed payment rows start hidden, so the visible choices come from the list view
        // filled below; their click handlers are still attached.
        netlayout.setVisibility(View.GONE);
        cashlayout.setVisibility(View.GONE);
        creditlayout.setVisibility(View.GONE);
        debitlayout.setVisibility(View.GONE);
        Log.e("the Exception here", "");
        ship_list = new ArrayList<>();
        title = new ArrayList<>();
        // Titles and items are added in the same order as the stored array, so a list position is
        // also an index into that array. A missing "title" or "code" key throws before setAdapter,
        // leaving the list empty.
        try {
            // The "" + turns a missing value into the text "null", which is not a JSON array, so
            // parsing fails into the catch at the end of this block.
            JSONArray res = new JSONArray("" + AppPreferences.getStringFromStore("billing_object"));
            for (int i = 0; i < res.length(); i++) {
                Shipping_Item shippingItem = new Shipping_Item();
                JSONObject mainobject = res.getJSONObject(i);
                shippingItem.setTitle(mainobject.getString("title"));
                title.add("" + mainobject.getString("title"));
                shippingItem.setCode(mainobject.getString("code"));
                // Marks the item whose code matches the previously chosen "proceeedcheckout" code,
                // ignoring case; the adapter below shows titles only.
                if (AppPreferences.getStringFromStore("proceeedcheckout").equalsIgnoreCase("" + mainobject.getString("code"))) {
                    shippingItem.setSelect(true);
                } else {
                    shippingItem.setSelect(false);
                }
                ship_list.add(shippingItem);
            }

            // Uses the platform single-choice row layout; CHOICE_MODE_SINGLE set above lets only
            // one row appear checked at a time.
            ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_single_choice, title);

            list_view.setAdapter(arrayAdapter);

            list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.e("the posi ", "" + position);

                    try {
                        // Re-parses the stored array on every tap because ship_list keeps only
                        // title and code, while the whole option object must be saved.
                        JSONArray res = new JSONArray("" + AppPreferences.getStringFromStore("billing_object"));

                        JSONObject mainobject = res.getJSONObject(position);
                        Log.e("the select payment ", "" + mainobject);
                        // The full option object as text becomes "user_type"; the continue button
                        // requires it to be non-empty, and sendOrder sends it as payment_method.
                        AppPreferences.putStringIntoStore("user_type", "" + mainobject);
                        // The option's code decides on continue whether the gateway activity is
                        // opened or the order is sent straight away.
                        AppPreferences.putStringIntoStore("proceeedcheckout", "" + mainobject.getString("code"));
                    } catch (JSONException e) {
                        Log.e("the get 1 ", "" + e);
                    }
                }

            });

        } catch (Exception e) {
            Log.e("the Exception here", "" + e);
        }
        // Each row handler checks its box, stores a "passtype" code, and broadcasts a
        // "PaymentType" intent with the same code and an empty codCharge. Net banking uses "3",
        // credit card "1" and debit card "2".
        netlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cashradio.setChecked(false);
                netradio.setChecked(true);
                creditcardradio.setChecked(false);
                debitcardradio.setChecked(false);
                AppPreferences.putStringIntoStore("passtype", "3");
                Intent intent = new Intent("PaymentType");
                //put extras
                Bundle b = new Bundle();
                b.putString("paytype", "3");
                b.putString("codCharge", "");
                intent.putExtras(b);
                // Sent through the application context, so any receiver registered for the
                // "PaymentType" action gets it, whichever activity is in front.
                getActivity().getApplicationContext().sendBroadcast(intent);
                passtypevalue = "3";
                hideForCodLayout();
            }
        });

        creditlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cashradio.setChecked(false);
                netradio.setChecked(false);
                creditcardradio.setChecked(true);
                debitcardradio.setChecked(false);
                AppPreferences.putStringIntoStore("passtype", "1");
                Intent intent = new Intent("PaymentType");
                //put extras
                Bundle b = new Bundle();
                b.putString("paytype", "1");
                b.putString("codCharge", "");
                intent.putExtras(b);
                getActivity().getApplicationContext().sendBroadcast(intent);
                passtypevalue = "1";
                hideForCodLayout();
            }
        });
        debitlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cashradio.setChecked(false);
                netradio.setChecked(false);
                creditcardradio.setChecked(false);
                debitcardradio.setChecked(true);
                AppPreferences.putStringIntoStore("passtype", "2");
                Intent intent = new Intent("PaymentType");
                //put extras
                Bundle b = new Bundle();
                b.putString("paytype", "2");
                b.putString("codCharge", "");
                intent.putExtras(b);
                getActivity().getApplicationContext().sendBroadcast(intent);
                passtypevalue = "2";
                hideForCodLayout();
            }
        });
        // Clicking the cash box checks it alone and stores "cod" as the passtype.
        cashradio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cashradio.setChecked(true);
                netradio.setChecked(false);
                creditcardradio.setChecked(false);
                debitcardradio.setChecked(false);
                AppPreferences.putStringIntoStore("passtype", "cod");
                Intent intent = new Intent("PaymentType");
                //put extras
                Bundle b = new Bundle();
                b.putString("paytype", "2");
                b.putString("codCharge", "");
                intent.putExtras(b);
                getActivity().getApplicationContext().sendBroadcast(intent);
                passtypevalue = "2";
                hideForCodLayout();
            }
        });
        // These box handlers repeat the row handlers, so tapping a box or its row stores the same
        // values and sends the same broadcast.
        netradio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cashradio.setChecked(false);
                netradio.setChecked(true);
                creditcardradio.setChecked(false);
                debitcardradio.setChecked(false);
                AppPreferences.putStringIntoStore("passtype", "3");
                Intent intent = new Intent("PaymentType");
                //put extras
                Bundle b = new Bundle();
                b.putString("paytype", "3");
                b.putString("codCharge", "");
                intent.putExtras(b);
                getActivity().getApplicationContext().sendBroadcast(intent);
                passtypevalue = "3";
                hideForCodLayout();
            }
        });

        creditcardradio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cashradio.setChecked(false);
                netradio.setChecked(false);
                creditcardradio.setChecked(true);
                debitcardradio.setChecked(false);
                AppPreferences.putStringIntoStore("passtype", "1");
                Intent intent = new Intent("PaymentType");
                //put extras
                Bundle b = new Bundle();
                b.putString("paytype", "1");
                b.putString("codCharge", "");
                intent.putExtras(b);
                getActivity().getApplicationContext().sendBroadcast(intent);
                passtypevalue = "1";
                hideForCodLayout();
            }
        });
        debitcardradio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cashradio.setChecked(false);
                netradio.setChecked(false);
                creditcardradio.setChecked(false);
                debitcardradio.setChecked(true);
                AppPreferences.putStringIntoStore("passtype", "2");
                Intent intent = new Intent("PaymentType");
                //put extras
                Bundle b = new Bundle();
                b.putString("paytype", "2");
                b.putString("codCharge", "");
                intent.putExtras(b);
                getActivity().getApplicationContext().sendBroadcast(intent);
                passtypevalue = "2";
                hideForCodLayout();
            }
        });

        // The four checks run in order and only the first empty value produces an alert. The order
        // branch is reached only when shipping address, billing address, shipping method and
        // payment option are all stored.
        continuepay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("the shipping address ", "" + AppPreferences.getStringFromStore("user_shipping_full_address"));
                Log.e("the Billing address ", "" + AppPreferences.getStringFromStore("user_billing_full_address"));
                Log.e("the shipping_method ", "" + AppPreferences.getStringFromStore("PREF_KEY_SPLASH_ShippingCost"));
                Log.e("the payment_method ", "" + AppPreferences.getStringFromStore("user_type"));

                if (AppPreferences.getStringFromStore("user_shipping_full_address").equalsIgnoreCase("")) {
                    MarsApplication.showAlertDialog(getActivity(), getResources().getString(R.string.select_valid_shipping_address), false);
                } else if (AppPreferences.getStringFromStore("user_billing_full_address").equalsIgnoreCase("")) {
                    MarsApplication.showAlertDialog(getActivity(), getResources().getString(R.string.select_valid_billing_address), false);
                }  else if (AppPreferences.getStringFromStore("PREF_KEY_SPLASH_ShippingCost").equalsIgnoreCase("")) {
                    MarsApplication.showAlertDialog(getActivity(), getResources().getString(R.string.select_shipping_method), false);
                } else if (AppPreferences.getStringFromStore("user_type").equalsIgnoreCase("")) {
                    MarsApplication.showAlertDialog(getActivity(), getResources().getString(R.string.select_payment_mod), false);
                } else {
                    // Only the gateway code, compared without regard to case, goes through
                    // PaymentGateActivity. Any other code sends the order directly, and
                    // payment_response then carries whatever "payment_amount" already holds.
                    if (AppPreferences.getStringFromStore("proceeedcheckout").equalsIgnoreCase("avantgarde")){
                        Log.e("the select code 1 " , ""+AppPreferences.getStringFromStore("proceeedcheckout"));
                        // Every extra is a pipe-delimited String built by the methods below, and
                        // the "" + forces each one to String. transactionDetails also regenerates
                        // order_no as a side effect.
                        Intent intent = new Intent(getActivity(), PaymentGateActivity.class);
                        intent.putExtra("ME_ID", "" + me_id);
                        intent.putExtra("TXN_DETAILS", "" + transactionDetails());
                        intent.putExtra("PG_DETAILS", "" + PaymentGatewayDetails());
                        intent.putExtra("CARD_DETAILS", "" + cardDetails());
                        intent.putExtra("CUSTOMER_DETAILS", "" + customerDetails());
                        intent.putExtra("BILLING_DETAILS", "" + billingDetails());
                        intent.putExtra("SHIPPING_DETAILS", "" + shippingDetails());
                        intent.putExtra("ITEM_DETAILS", "" + itemDetails());
                        intent.putExtra("OTHER_DETAILS", "" + otherDetails());

                        // onActivityResult checks only the result code and not this request code
                        // 32. Any RESULT_OK delivered to this fragment is therefore read as a
                        // gateway reply.
                        startActivityForResult(intent, 32);
                    }else {
                        sendOrder();
                    }
                }
            }
        });




        return view;
    }

    /**
     * Builds the order form from stored checkout values and posts it. Each value is prefixed with
     * "" so a null becomes the text "null" rather than failing.
     */
    private void sendOrder() {

        try {


            // Raw list sized for 40 entries, of which eleven are added: five session and identity
            // pairs followed by six checkout pairs.
            ArrayList nameValuePairs = new ArrayList<>(40);

            nameValuePairs.add(new BasicNameValuePair("key", "" +
                    MarsApplication.URL_KEY));
            nameValuePairs.add(new BasicNameValuePair("tag", "" + "order_place"));
            nameValuePairs.add(new BasicNameValuePair("session_id", "" +
                    sharedPreferences.getString("session_id", "")));
            nameValuePairs.add(new BasicNameValuePair("user_id", "" +
                    MarsApplication.mUserBean.getId()));

            nameValuePairs.add(new BasicNameValuePair("token", "" +
                    sharedPreferences.getString("api_token", "1324654")));

            nameValuePairs.add(new BasicNameValuePair("shipping_address", "" +
                    AppPreferences.getStringFromStore("user_shipping_full_address")));

            nameValuePairs.add(new BasicNameValuePair("payment_address", "" +
                    AppPreferences.getStringFromStore("user_billing_full_address")));

            nameValuePairs.add(new BasicNameValuePair("shipping_method", "" +
                    AppPreferences.getStringFromStore("PREF_KEY_SPLASH_ShippingCost")));

            nameValuePairs.add(new BasicNameValuePair("payment_method", "" +
                    AppPreferences.getStringFromStore("user_type")));

            nameValuePairs.add(new BasicNameValuePair("coupon", "" +
                    AppPreferences.getStringFromStore("coupan_code")));

            // On the gateway path this holds the JSON built in onActivityResult just before this
            // call. On the direct path it is whatever was stored earlier, often empty after a
            // previous successful order.
            nameValuePairs.add(new BasicNameValuePair("payment_response", "" +
                    AppPreferences.getStringFromStore("payment_amount")));






            System.out.println("The Param payment :  " + nameValuePairs.size());

            WebServiceHandler serviceHandler = new WebServiceHandler();
            // The handler is reset and prepared before its path and parameters are set, and the
            // call is fired last.
            serviceHandler.ClearAll();
            serviceHandler.Prepare();

            serviceHandler.setPostParameter("/order/create", nameValuePairs);
            serviceHandler.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response shipping_method : " + responce);
                    // The response is handed to the main thread because parsingResponse shows
                    // dialogs and writes preferences that the visible UI reads.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponse(responce);
                        }
                    });

                }

                @Override
                public void FailerCB(String error) {
                    System.out.println("the Response Error : " + error);
                    MarsApplication.showAlertDialog(getActivity(), getResources().getString(R.string.order_not_sent), false);
                }
            });
        } catch (Exception e) {
            System.out.println("Response Error : " + e);

            e.printStackTrace();
        }
    }

    /**
     * Parses the server reply and treats flag 101 as success. optInt returns 0 for a missing or
     * non-numeric flag, which sends such replies to the failure branch.
     */
    private void parsingResponse(String responce) {

        try {
            Log.e("the Response  payment ", "" + responce);
            JSONObject jsonObject = new JSONObject(responce);
            Log.e("the Response  payment ", "" + jsonObject);

            if (jsonObject.optInt("flag") == 101) {


                // Clearing these keys makes the next checkout start empty, so the continue checks
                // fail until address, method and payment are chosen again.
                AppPreferences.putStringIntoStore("cashon_status", "");
                AppPreferences.putStringIntoStore("PREF_KEY_SPLASH_ShippingCost", "");

                AppPreferences.putStringIntoStore("shipping_object", "");
                AppPreferences.putStringIntoStore("billing_object", "");
                AppPreferences.putStringIntoStore("user_shipping_full_address", "");
                AppPreferences.putStringIntoStore("user_billing_full_address", "");
                AppPreferences.putStringIntoStore("shipping_object", "");
                AppPreferences.putStringIntoStore("user_type", "");
                AppPreferences.putStringIntoStore("proceeedcheckout", "");
                AppPreferences.putStringIntoStore("payment_amount", "");
                AppPreferences.putStringIntoStore("coupan_code", "");

                // Success uses this class's dialog, whose OK button opens Main_Activity. Failure
                // below uses the shared dialog and leaves the user on this screen.
                showAlertDialog(getActivity(), "" + jsonObject.getString("msg"), false);
            } else {
                Log.e("the Exception else", "");
                // optString yields an empty message rather than throwing when "msg" is missing.
                MarsApplication.showAlertDialog(getActivity(), jsonObject.optString("msg"), false);
            }
        } catch (Exception e) {
            Log.e("the Exception 3 ", "" + e);
        }
    }



    /**
     * Builds a titleless dialog that cannot be cancelled, so the back key does not close it. Its
     * only exit is the OK button, which dismisses it and starts Main_Activity from the given
     * context.
     */
    public static void showAlertDialog(final Context context, String message, final boolean isSuccess) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.popup_message);

        TextView txtMsg = (TextView) dialog.findViewById(R.id.popup_msg);
        txtMsg.setText(message);

        TextView btnClose = (TextView) dialog.findViewById(R.id.popup_ok);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(context, Main_Activity.class);
                // The context passed in here is an activity; starting an activity from a
                // non-activity context would need FLAG_ACTIVITY_NEW_TASK on the intent.
                context.startActivity(i);


            }
        });
        dialog.show();
    }

    private void hideForCodLayout() {
    }


    /**
     * Expects the gateway to return MESSAGE, RESPONSE and PGRESPONSE extras, the last two as
     * pipe-delimited strings. Results other than RESULT_OK are ignored and no order is sent.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Log.e("The MESSAGE",data.getStringExtra("MESSAGE"));
            String response = data.getStringExtra("RESPONSE");
            if(response != null && !response.equals("")) {

                String responsePG=data.getStringExtra("PGRESPONSE");

                Log.e("VV RESPONSE",response);
                Log.e("VV responsePG",responsePG);

                // split takes a regular expression, so the pipe must be escaped; unescaped it
                // would split between every character. split also drops trailing empty fields,
                // which lowers the count checked below.
                allResp = response.split("\\|");
                txnsResp=responsePG.split("\\|");
                // Indexes 0 through 12 are read, so at least 13 fields are needed. With fewer,
                // nothing is stored and sendOrder is not called.
                if(allResp.length>12)
                {
                    String ag_id = allResp[0];
                    String me_idd = allResp[1];
                    // Both the merchant id and the order number are replaced with the values
                    // echoed by the gateway, so a later transactionDetails call sends this me_id.
                    me_id=allResp[1];
                     order_no = allResp[2];
                    String amount = allResp[3];
                    String country = allResp[4];
                    String currency = allResp[5];
                    String txn_date = allResp[6];
                    String txn_time = allResp[7];
                    String ag_ref = allResp[8];
                    String pg_ref = allResp[9];
                    String status = allResp[10];
                    String res_code = allResp[11];
                    String res_message = allResp[12];

                    try {

                        // Produces {"txn_response": {thirteen string fields}, "pg_details":
                        // {"pg_id", "pg_name", "paymode"}}, with every value turned into a string
                        // by "" +.
                        JSONObject payment_amount = new JSONObject();
                        JSONObject txn_response = new JSONObject();

                        txn_response.put("ag_id", "" +ag_id);
                        txn_response.put("me_id", "" +me_idd);
                        txn_response.put("order_no", "" +order_no);
                        txn_response.put("amount", "" +amount);
                        txn_response.put("country", "" +country);
                        txn_response.put("currency", "" +currency);
                        txn_response.put("txn_date", "" +txn_date);
                        txn_response.put("txn_time", "" +txn_time);
                        txn_response.put("ag_ref", "" +ag_ref);
                        txn_response.put("pg_ref", "" +pg_ref);
                        txn_response.put("status", "" +status);
                        txn_response.put("res_code", "" +res_code);
                        txn_response.put("res_message", "" +res_message);

                        payment_amount.put("txn_response", txn_response);

                        // PGRESPONSE needs at least three fields. With fewer, the index throws,
                        // the catch below logs it, and no order is sent.
                        String pgid = txnsResp[0];
                        String pgname = txnsResp[1];
                        String paymode = txnsResp[2];

                        JSONObject pg_details = new JSONObject();

                        pg_details.put("pg_id", "" +pgid);
                        pg_details.put("pg_name", "" +pgname);
                        pg_details.put("paymode", "" +paymode);

                        payment_amount.put("pg_details", pg_details);

                        // sendOrder reads this key right away and sends it as payment_response.
                        AppPreferences.putStringIntoStore("payment_amount",""+payment_amount.toString());
                        sendOrder();
                    }catch (Exception e){
                        Log.e("vv RESPONSE",""+e);

                    }

                }
            }

        }
    }


    /**
     * Builds the ten-field transaction string: gateway id, merchant id, order number, amount,
     * country, currency, SALE, success URL, failure URL and MOBILE. A stored total of "X1,250.00"
     * becomes "1,250.00" and then "1250.00"; an empty total makes substring(1) throw.
     */
    public  String transactionDetails()
    {

        Log.e("The price 1",""+AppPreferences.getStringFromStore("carttotal"));
        // drop the leading currency symbol and thousands separators
        String price= (""+AppPreferences.getStringFromStore("carttotal").substring(1));
        price= price.replace(",", "");
        Log.e("The price ",""+price);

        String AG_ID="Paygate";
        String Currency="INR";
        String Country="IND";

        // Each call makes a new number, so every continue tap sends a fresh one, for example
        // "KS_7_" + millis + "_20042".
        order_no = "KS_"+MarsApplication.mUserBean.getId()+"_"+System.currentTimeMillis()+ "_" + gen();
        Log.e("The Order ",""+price);

        AG_ID="Paygate";

        String transDetails = AG_ID+"|"+me_id+"|"+order_no+"|"+price+"|"+Country+"|"+Currency+"|SALE"+"|https://avantgardepayments.com/transaction/MerchantSuccess.php|https://avantgardepayments.com/transaction/MerchantFailure.php"+"|MOBILE";
        return transDetails;
    }

    /**
     * All four parts are empty, so this returns "|||", four empty fields for the gateway to fill.
     */
    public String PaymentGatewayDetails()

    {

        String MOP_TYPE="";
        String ACQ_ID="";
        String SCHEME="";
        String PAYMODE="";

        String pgDetails = MOP_TYPE + "|" + ACQ_ID + "|" + SCHEME + "|" + PAYMODE;

        if(MOP_TYPE.length()==0 && ACQ_ID.length()==0 && SCHEME.length()==0 && MOP_TYPE.length()==0)
        {
            return "|||";
        }
        else
        {
            return pgDetails;
        }

    }


    /**
     * Sends five empty card fields ("||||"), so no card data is collected on this screen.
     */
    public String cardDetails()
    {
        String CARD_NUMBER="";
        String EXPIRY_DATE="";
        String CVV="";
        String IMEI="";
        String TOKEN="";

        String cardDetails = CARD_NUMBER +"|" +  EXPIRY_DATE +"|" + CVV+ "|"+ IMEI + "|" + TOKEN;

        if(CARD_NUMBER.length()==0 && EXPIRY_DATE.length()==0 && CVV.length()==0 && IMEI.length()==0 && TOKEN.length()==0)
        {
            return "||||";
        }
        else
        {
            return cardDetails;
        }
    }

    /**
     * Joins name, email, mobile, user id and "Y" from the logged-in user. Because IS_LOGGED_IN is
     * always "Y", the all-empty branch is never taken and the joined string is returned.
     */
    public String customerDetails()
    {
        String CUST_NAME,CUST_EMAIL,CUST_MOBILE,UNIQUE_ID,IS_LOGGED_IN;

        CUST_NAME=MarsApplication.mUserBean.getFirst_name();
        CUST_EMAIL=MarsApplication.mUserBean.getEmail();
        CUST_MOBILE=MarsApplication.mUserBean.getMobile_no();
        UNIQUE_ID=MarsApplication.mUserBean.getId();
        IS_LOGGED_IN="Y";

        String custDetails = CUST_NAME + "|" + CUST_EMAIL + "|" + CUST_MOBILE + "|" + UNIQUE_ID+ "|"+ IS_LOGGED_IN;

        if(CUST_NAME.length()==0 && CUST_EMAIL.length()==0 && CUST_MOBILE.length()==0 && UNIQUE_ID.length()==0 && IS_LOGGED_IN.length()==0)
        {
            return "||||";
        }
        else
        {
            return custDetails;
        }




    }

    /**
     * Reads the billing parts stored for the chosen address and fixes the country to "IND". That
     * non-empty country means the "||||" branch is never taken.
     */
    public String billingDetails()
    {
        String BILLING_ADDRESS,BILLING_CITY,BILLING_STATE,BILLING_COUNTRY,BILLING_ZIP;

        BILLING_ADDRESS= AppPreferences.getStringFromStore("user_billing_address");
        BILLING_CITY= AppPreferences.getStringFromStore("user_billing_city");
       BILLING_STATE= AppPreferences.getStringFromStore("user_billing_state");
        BILLING_COUNTRY="IND";
        BILLING_ZIP= AppPreferences.getStringFromStore("user_billing_zipcode");

        String billingDetails = BILLING_ADDRESS + "|" + BILLING_CITY + "|" + BILLING_STATE + "|" + BILLING_COUNTRY+ "|"+ BILLING_ZIP;

        if(BILLING_ADDRESS.length()==0 && BILLING_CITY.length()==0 && BILLING_STATE.length()==0 && BILLING_COUNTRY.length()==0 && BILLING_ZIP.length()==0)
        {
            return "||||";
        }
        else
        {
            return billingDetails;
        }
    }

/**
 * Builds seven fields, with the country fixed to "India" and days and capacity always empty, for
 * example "A|C|S|India|Z||". Since the country is never empty, the all-empty branch is not
 * reached.
 */
public String shippingDetails()
{
    String SHIPPING_ADDRESS,SHIPPING_CITY,SHIPPING_STATE,SHIPPING_COUNTRY,SHIPPING_ZIP,SHIPPING_DAYS,SHIPPING_CAPACITY;



    SHIPPING_ADDRESS=AppPreferences.getStringFromStore("user_shipping_address");
    SHIPPING_CITY=AppPreferences.getStringFromStore("user_shipping_city");
    SHIPPING_STATE=AppPreferences.getStringFromStore("user_shipping_state");
    SHIPPING_COUNTRY="India";
    SHIPPING_ZIP=AppPreferences.getStringFromStore("user_shipping_zipcode");
    SHIPPING_DAYS="";
    SHIPPING_CAPACITY="";

 String   shippingDetails = SHIPPING_ADDRESS + "|" + SHIPPING_CITY + "|" + SHIPPING_STATE + "|" + SHIPPING_COUNTRY+ "|"+ SHIPPING_ZIP + "|" + SHIPPING_DAYS +  "|" + SHIPPING_CAPACITY;

    if(SHIPPING_ADDRESS.length()==0 && SHIPPING_CITY.length()==0 && SHIPPING_STATE.length()==0 && SHIPPING_COUNTRY.length()==0 && SHIPPING_ZIP.length()==0
            && SHIPPING_DAYS.length()==0 && SHIPPING_CAPACITY.length()==0)
    {
        return "||||||";
    }
    else
    {
        return shippingDetails;
    }
}


/**
 * All parts are empty, so this returns "||", three empty item fields.
 */
public String itemDetails()
{
    String PRODUCT_NAME="";
    String ITEM_CODE="";
    String TXNDATE="";
    String AMOUNT="";


    String itemDetails = PRODUCT_NAME + "|" + ITEM_CODE + "|" + TXNDATE;

    if(PRODUCT_NAME.length()==0 && ITEM_CODE.length()==0 && TXNDATE.length()==0 && AMOUNT.length()==0)
    {
        return "||";
    }
    else
    {
        return itemDetails;
    }
}

/**
 * Sends five empty user-defined fields as "||||".
 */
public String otherDetails()
{
    String UDF1="";
    String UDF2="";
    String UDF3="";
    String UDF4="";
    String UDF5="";

    String otherDetails = UDF1 + "|" + UDF2 + "|" + UDF3 + "|" + UDF4 + "|" + UDF5;

    if(UDF1.length()==0 && UDF2.length()==0 && UDF3.length()==0 && UDF4.length()==0 && UDF5.length()==0)
    {
        return "||||";
    }
    else
    {
        return otherDetails;
    }

}



}
