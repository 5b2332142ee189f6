/*
 * Shows a price passed in by the caller and starts a card payment through the gateway activity.
 * When the gateway returns, it records the result and places the order on the server. onCreate
 * reads the RATE and P_ID extras and wires the pay button, which builds nine pipe-delimited detail
 * strings and starts PaymentGateActivity for a result. onActivityResult turns the gateway's
 * pipe-delimited replies into JSON and stores it under "payment_amount" in AppPreferences. It then
 * calls sendOrder, whose success reply reaches parsingResponse on the main thread. The fields
 * me_id, order_no and P_ID are shared across these steps, and onActivityResult overwrites me_id
 * and order_no.
 */
package com.prirato.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirato.app.Controls.AppPreferences;
import com.prirato.app.Model.Shipping_Item;
import com.prirato.app.indcuo.avantgardesdk.PaymentGateActivity;

import java.util.ArrayList;
import java.util.Random;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Payment_Virtual_Product extends Activity {
    String me_id = "YOUR_MERCHANT_ID";
    public static SharedPreferences sharedPreferences;
    Button continuepay;
    ImageView back;
    String order_no;
    String[] allResp, txnsResp;
    TextView rate;

    ListView list_view;
    ArrayList<Shipping_Item> ship_list;
    ArrayList<String> title;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    String P_ID = "";

    /**
     * Returns a value from 10000 to 29999: 1 + nextInt(2) is 1 or 2, so the base is 10000 or
     * 20000, and nextInt(10000) adds 0 to 9999; for example, draws of 1 and 437 give 20437. The
     * seed is the current time, so two calls in the same millisecond return the same number.
     */
    public int gen() {
        Random r = new Random( System.currentTimeMillis() );
        return (( 1 + r.nextInt(2)) * 10000 + r.nextInt(10000));
    }



    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_buy);
        sharedPreferences = getSharedPreferences("krishi", Context.MODE_PRIVATE);
        // This first order number is replaced by transactionDetails each time the pay button is
        // pressed, before the gateway starts.
        order_no =  MarsApplication.mUserBean.getId()+System.currentTimeMillis()+"_"+gen();

        continuepay=(Button)findViewById(R.id.btnBuy);
        back=(ImageView)findViewById(R.id.back);
        rate=(TextView)findViewById(R.id.rate);
        // The RATE text is shown as-is and later read back by transactionDetails, which drops its
        // first character, so the caller must pass a one-character prefix before the amount.
        String rate_n=getIntent().getStringExtra("RATE");
        P_ID=getIntent().getStringExtra("P_ID");
        Log.e("the price here",""+rate_n);
        rate.setText(rate_n);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        continuepay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("the select code 1 ", AppPreferences.getStringFromStore("proceeedcheckout"));

                // Each extra is one pipe-delimited record from the builder methods below; the "" +
                // prefix turns a null result into the text "null".
                Intent intent = new Intent(Payment_Virtual_Product.this,PaymentGateActivity.class);
                intent.putExtra("ME_ID",""+me_id);
                intent.putExtra("TXN_DETAILS",""+transactionDetails());
                intent.putExtra("PG_DETAILS",""+PaymentGatewayDetails());
                intent.putExtra("CARD_DETAILS",""+cardDetails());
                intent.putExtra("CUSTOMER_DETAILS",""+customerDetails());
                intent.putExtra("BILLING_DETAILS",""+billingDetails());
                intent.putExtra("SHIPPING_DETAILS",""+shippingDetails());
                intent.putExtra("ITEM_DETAILS",""+itemDetails());
                intent.putExtra("OTHER_DETAILS",""+otherDetails());
                // Request code 32 starts the gateway; the result comes back in onActivityResult.
                startActivityForResult(intent, 32);
            }
        });
    }

    /**
     * Posts the order to /order/customorder, so the gateway result must already be stored under
     * "payment_amount" by onActivityResult; the call order there guarantees this.
     */
    private void sendOrder() {
        try {

            ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
            param.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            param.add(new BasicNameValuePair("tag", "order_place"));
            param.add(new BasicNameValuePair("product_id", ""+P_ID));
            param.add(new BasicNameValuePair("user_id", ""+MarsApplication.mUserBean.getId()));
            // When no api_token has been saved, for example after RegisterActivity clears the
            // "krishi" preferences, the fixed fallback string is sent instead.
            param.add(new BasicNameValuePair("token", ""+sharedPreferences.getString("api_token", "1324654")));
            param.add(new BasicNameValuePair("payment_response", ""+AppPreferences.getStringFromStore("payment_amount")));

            WebServiceHandler serviceHandler = new WebServiceHandler();
            serviceHandler.ClearAll();
            serviceHandler.Prepare();
            serviceHandler.setPostParameter("/order/customorder", param);
            serviceHandler.FireCallPost(this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response shipping_method : " + responce);
                    // The reply is handed to the main-thread handler because parsingResponse shows
                    // dialogs.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponse(responce);
                        }
                    });
                }

                @Override
                public void FailerCB(final String error) {
                    System.out.println("the Response Error : " + error);
                    MarsApplication.showAlertDialog(Payment_Virtual_Product.this, getString(R.string.order_not_sent), false);
                }
            });
        } catch (Exception e) {
            System.out.println("Response Error : " + e);
            e.printStackTrace();
        }
    }

    /**
     * A flag of 101 means success and uses this class's dialog, whose OK button opens
     * Main_Activity; any other flag uses the application-wide dialog. Unparseable JSON is only
     * logged, and no dialog appears.
     */
    private void parsingResponse(String responce) {
        try {
            Log.e("the Response  payment ", ""+responce);
            JSONObject jsonObject = new JSONObject(responce);
            Log.e("the Response  payment ", ""+jsonObject);

            if (jsonObject.optInt("flag") == 101) {
                showAlertDialog(Payment_Virtual_Product.this, "" + jsonObject.getString("msg"), false);
            } else {
                Log.e("the Exception else","");
                MarsApplication.showAlertDialog(Payment_Virtual_Product.this, jsonObject.optString("msg"), false);
            }

        } catch (Exception e) {
            Log.e("the Exception 3 ", ""+e);

        }
    }

    /**
     * The dialog cannot be cancelled, so the OK button is the only way to close it; OK dismisses
     * it and starts Main_Activity from the given context.
     */
    public static void showAlertDialog(final Context context, String message, final boolean navigateAway) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.popup_message);
        ((TextView) dialog.findViewById(R.id.popup_msg)).setText(message);
        dialog.findViewById(R.id.popup_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context,Main_Activity.class);
                context.startActivity(intent);
            }
        });

        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful gateway result is handled; a cancelled or failed payment does nothing.
        if (resultCode == RESULT_OK) {
            Log.e("The MESSAGE",data.getStringExtra("MESSAGE"));
            String response = data.getStringExtra("RESPONSE");
            if(response !=null && !response.equals("")){
                String responsePG = data.getStringExtra("PGRESPONSE");
                Log.e("VV RESPONSE",response);
                Log.e("VV responsePG",responsePG);

                // The bar is escaped because split takes a regular expression, in which a bare |
                // matches the empty string; split also drops trailing empty fields, so "a|b||"
                // yields two elements.
                allResp = response.split("\\|");
                txnsResp = responsePG.split("\\|");

                // VALUE FOR TXN RESPONSE
                if(allResp.length > 12){
                    String ag_id = allResp[0];
                    // The merchant id and order number sent to the gateway are overwritten here
                    // with the values it echoes back.
                    me_id = allResp[1];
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
                    try{
                        JSONObject object = new JSONObject();
                        JSONObject txnResNew = new JSONObject();
                        txnResNew.put("ag_id",""+ag_id);
                        txnResNew.put("me_id",""+me_id);
                        txnResNew.put("order_no",""+order_no);
                        txnResNew.put("amount",""+amount);
                        txnResNew.put("country",""+country);
                        txnResNew.put("currency",""+currency);
                        txnResNew.put("txn_date",""+txn_date);
                        txnResNew.put("txn_time",""+txn_time);
                        txnResNew.put("ag_ref",""+ag_ref);
                        txnResNew.put("pg_ref",""+pg_ref);
                        txnResNew.put("status",""+status);
                        txnResNew.put("res_code",""+res_code);
                        txnResNew.put("res_message",""+res_message);
                        object.put("txn_response",txnResNew);

                        // PG RESPONSE VALUE
                        String pgid = txnsResp[0];
                        String pgname = txnsResp[1];
                        String paymode = txnsResp[2];

                        JSONObject txnResPG = new JSONObject();
                        txnResPG.put("pg_id",""+pgid);
                        txnResPG.put("pg_name",""+pgname);
                        txnResPG.put("paymode",""+paymode);
                        object.put("pg_details",txnResPG);
                        // The stored JSON has the form {"txn_response":{13
                        // keys},"pg_details":{"pg_id","pg_name","paymode"}}, and sendOrder posts
                        // it as payment_response.
                        AppPreferences.putStringIntoStore("payment_amount",""+object.toString());
                        sendOrder();

                    }catch (Exception e){
                        Log.e("vv RESPONSE",""+e);
                    }
                }
            }
        }
    }
    public String transactionDetails(){
        // Drops the first character of the displayed rate and removes thousands commas, so
        // "#1,250" becomes "1250"; an empty rate text makes substring(1) throw.
        String amount = rate.getText().toString().trim().substring(1).replace(",", "");
        Log.e("The price ", ""+amount);
        // Creates a fresh order number on each call, such as "KS_57_<millis>_20437" for user id
        // 57.
        order_no = "KS_"+MarsApplication.mUserBean.getId()+"_"+System.currentTimeMillis()+"_"+gen();
        Log.e("The Order ", ""+amount);
        // The result has ten fields: the "Paygate" label, merchant id, order number, amount,
        // country IND, currency INR, transaction type SALE, success URL, failure URL and channel
        // MOBILE.
        String trans = "Paygate|"+me_id+"|"+order_no+"|"+amount+"|IND|INR|SALE|https://avantgardepayments.com/transaction/MerchantSuccess.php|https://avantgardepayments.com/transaction/MerchantFailure.php|MOBILE";
        return trans;
    }

    /**
     * All four fields are empty, so the result is "|||", four empty fields.
     */
    public String PaymentGatewayDetails(){
        String pg_id = "";String pgtype = "";String bankid = "";String bin = "" ;
        String getpg = pg_id+"|"+pgtype+"|"+bankid+"|"+bin;
        if(pg_id.length() == 0 && pgtype.length() == 0 && bankid.length() == 0 && bin.length() == 0){
            getpg = "|||";
        }
        return getpg;

    }

    /**
     * Yields "||||", five empty card fields.
     */
    public String cardDetails(){
        String cardtype = "";String savecard = "";String cardtoken = "";String cvv = "";String expmonth = "";
        String getcard = cardtype + "|" +savecard+"|"+cardtoken+"|"+cvv+"|"+expmonth;
        if(cardtype.length() == 0 && savecard.length() == 0 && cardtoken.length() == 0 && cvv.length() == 0 && expmonth.length() == 0){
            getcard = "||||";
        }
        return getcard;

    }

    /**
     * Joins first name, email, mobile, user id and "Y" with bars, giving "name|email|mobile|id|Y";
     * a null first name makes the length check throw.
     */
    public String customerDetails(){

        String name = MarsApplication.mUserBean.getFirst_name();String email = MarsApplication.mUserBean.getEmail();String mobile = MarsApplication.mUserBean.getMobile_no();String uid = MarsApplication.mUserBean.getId();String writetoserver = "Y";
        String getcustomer = name+"|"+email+"|"+mobile+"|"+uid+"|"+writetoserver;
        if(name.length() == 0 && email.length() == 0 && mobile.length() == 0 && uid.length() == 0 && writetoserver.length() == 0){
            getcustomer = "||||";
        }
        return getcustomer;

    }

    /**
     * Only the country is set, so the result is "|||IND|".
     */
    public String billingDetails(){

        String addr = "";String city = "";String state = "";String country = "IND";String zip = "";
        String adddetail = addr+"|"+city+"|"+state+"|"+country+"|"+zip;
        if(addr.length() == 0 && city.length() == 0 && state.length() == 0 && country.length() == 0 && zip.length() == 0){
            adddetail = "||||";
        }
        return adddetail;

    }

    /**
     * The result has seven fields with only the country set: "|||India|||".
     */
    public String shippingDetails(){

        String shipping = "";String shpcity = "";String shpstate = "";String shpcountry = "India";String shpzip = "";String woption = "";String shptime = "";
        String shippingdetail = shipping+"|"+shpcity+"|"+shpstate+"|"+shpcountry+"|"+shpzip+"|"+woption+"|"+shptime;
        if(shipping.length() == 0 && shpcity.length() == 0 && shpstate.length() == 0 && shpcountry.length() == 0 && shpzip.length() == 0 && woption.length() == 0 && shptime.length() == 0){
            shippingdetail = "||||||";
        }
        return shippingdetail;

    }

    /**
     * Yields "||", three empty item fields.
     */
    public String itemDetails(){

        String item = "";String productid = "";String desc = "";
        String itemdetail = item+"|"+productid+"|"+desc;
        if(item.length() == 0 && productid.length() == 0 && desc.length() == 0){
            itemdetail = "||";
        }
        return itemdetail;

    }

    /**
     * Yields "||||", five empty fields.
     */
    public String otherDetails(){
        String ptype = "";String pcost = "";String pname = "";String qty = "";String cash = "";
        String otherdetail = ptype+"|"+pcost+"|"+pname+"|"+qty+"|"+cash;
        if(ptype.length() == 0 && pcost.length() == 0 && pname.length() == 0 && qty.length() == 0 && cash.length() == 0){
            otherdetail = "||||";
        }
        return otherdetail;

    }

}
