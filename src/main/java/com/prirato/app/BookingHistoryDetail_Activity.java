/*
 * Shows one machinery booking fetched from the server, lets the user cancel it or open its
 * invoice, and pays that invoice through an external payment gateway activity. init reads the
 * booking ids from the launching Intent and calls getProductData. Its response is parsed on the
 * main thread into the text views, the invoice item list and the fields grand_total, status and
 * booking_user_invoice_id. The invoice dialog copies those views, and pay now writes the amount
 * into app preferences and starts the gateway with pipe-separated detail strings. onActivityResult
 * turns the gateway reply into JSON in preferences, and sendOrder posts it to the server, whose
 * answer is shown in a dialog.
 */
package com.prirato.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prirato.app.Adapter.Invoice_Adapter;
import com.prirato.app.Controls.AppPreferences;
import com.prirato.app.Model.Invoice;
import com.prirato.app.indcuo.avantgardesdk.PaymentGateActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class BookingHistoryDetail_Activity extends Activity implements View.OnClickListener{
    /**
     * Static and public, so it is replaced on every onCreate of any instance; sendOrder reads
     * session_id from it, so it must be set before a payment result arrives.
     */
    public  static SharedPreferences sharedPreferences;
    TextView txt_machine_name,txt_booking_id,txt_booking_date,txt_delivery_date,txt_cost,txt_status,txt_delivery_location,txt_current_location,
            txt_company_name,txt_company_info,txt_license_no,txt_person_name,txt_contact,txt_booking_info,txt_comment,txt_cancel_booking,txt_invoice,
            txt_accept,txt_rejected,txt_accepted,txt_send_invoice,txt_payment_done;
    ImageView imgMachine,back;
    /**
     * Bound to the main looper so that server callbacks are parsed on the UI thread, whatever
     * thread WebServiceHandler delivers them on; the parsers touch views and dialogs.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The ids stay empty strings when the Intent has no extras, and the requests are then sent
     * with empty ids. grand_total first holds total_cost and is overwritten by the invoice amount
     * when the invoice carries one.
     */
    String booking_id="",booking_user_id="",user_id="",status="",grand_total="";
    /**
     * The same list instance is handed to Invoice_Adapter, so items appended by parsingResponse
     * appear in the dialog once notifyDataSetChanged runs.
     */
    private List<Invoice> pList = new ArrayList<>();
    Invoice_Adapter adapter;
    private RecyclerView recyclerView;
    private AlertDialog myDialog;
    private View alertView;
    /**
     * Filled from the invoice object in parsingResponse and sent with the payment in sendOrder; it
     * stays empty if the invoice has no amount.
     */
    String booking_user_invoice_id="";


    /**
     * Sent as ME_ID and as the second field of the transaction string; onActivityResult overwrites
     * it with the value echoed back in the gateway response.
     */
    String me_id = "MERCHANT_ID_PLACEHOLDER";
    /**
     * order_no is built in transactionDetails and replaced by the gateway's echoed value;
     * payment_status holds the gateway status text that sendOrder maps to "1" or "0".
     */
    String order_no;String payment_status="";
    /**
     * Builds a non-cancelable dialog, so the OK button is the only way out, and OK always starts
     * Main_Activity after dismissing, without finishing this activity.
     */
    public static void showAlertDialog(final Context context, String message, boolean b) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.popup_message);
        TextView txt_message = dialog.findViewById(R.id.popup_msg);
        txt_message.setText(message);
        TextView txt_ok = dialog.findViewById(R.id.popup_ok);
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(context, Main_Activity.class);
                context.startActivity(intent);
            }
        });
        dialog.show();
    }
    /**
     * Returns a number from 10000 to 29999: (1 + nextInt(2)) is 1 or 2, times 10000, plus 0 to
     * 9999. For example nextInt(2)=1 and nextInt(10000)=345 give 20345.
     */
    public int gen() {
        // Seeded with the current milliseconds, so two calls in the same millisecond return the
        // same number.
        Random r = new Random(System.currentTimeMillis());
        return ((1 + r.nextInt(2)) * 10000 + r.nextInt(10000));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_history);
        // Must be assigned before any payment flow, because sendOrder reads session_id from this
        // static field.
        sharedPreferences = getSharedPreferences("krishi", Context.MODE_PRIVATE);

        // All view lookups and the first server request happen in init, so they rerun each time
        // the activity is created.
        init();
    }

    private void init() {
        // Clearing first keeps invoice rows from a previous load out of the list, since
        // parsingResponse only appends.
        pList.clear();
        back = findViewById(R.id.imgBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The three ids identify the booking in every request this screen sends, for view, cancel
        // and payment alike.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            booking_id = extras.getString("booking_id");
            booking_user_id = extras.getString("booking_user_id");
            user_id = extras.getString("user_id");

        }
        txt_machine_name = findViewById(R.id.txt_machine_name);
        imgMachine = findViewById(R.id.imgMachine);
        txt_booking_id = findViewById(R.id.txt_booking_id);
        txt_booking_date = findViewById(R.id.txt_booking_date);
        txt_delivery_date = findViewById(R.id.txt_delivery_date);
        txt_status = findViewById(R.id.txt_status);
        txt_cost = findViewById(R.id.txt_cost);
        txt_delivery_location = findViewById(R.id.txt_delivery_location);
        txt_current_location = findViewById(R.id.txt_current_location);
        txt_company_name = findViewById(R.id.txt_company_name);
        txt_company_info = findViewById(R.id.txt_company_info);
        txt_license_no = findViewById(R.id.txt_license_no);
        txt_person_name = findViewById(R.id.txt_person_name);
        txt_contact = findViewById(R.id.txt_contact);
        txt_booking_info = findViewById(R.id.txt_booking_info);
        txt_comment = findViewById(R.id.txt_comment);
        txt_cancel_booking = findViewById(R.id.txt_cancel_booking);
        txt_invoice = findViewById(R.id.txt_invoice);
        txt_accept= findViewById(R.id.txt_accept);
        txt_rejected= findViewById(R.id.txt_rejected);
        txt_accepted= findViewById(R.id.txt_accepted);
        txt_send_invoice= findViewById(R.id.txt_send_invoice);
        txt_payment_done= findViewById(R.id.txt_payment_done);
        // Accept, rejected and send-invoice are registered here, but onClick only has cases for
        // the cancel and invoice ids.
        txt_accept.setOnClickListener(this);
        txt_rejected.setOnClickListener(this);
        txt_cancel_booking.setOnClickListener(this);
        txt_invoice.setOnClickListener(this);
        txt_send_invoice.setOnClickListener(this);
        // Runs after every view is bound, because the response parser writes into these fields.
        getProductData();
    }

    private void getProductData() {
        try {
            ArrayList<NameValuePair> para = new ArrayList<>();
            // The tag and endpoint select the booking detail view; user_id and booking_user_id are
            // concatenated with "" so a null reads as the text "null".
            para.add(new BasicNameValuePair("key", MarsApplication.URL_KEY + ""));
            para.add(new BasicNameValuePair("tag", "user_booking"));
            para.add(new BasicNameValuePair("user_id", user_id + ""));
            para.add(new BasicNameValuePair("booking_id", booking_id));
            para.add(new BasicNameValuePair("booking_user_id", booking_user_id + ""));
            System.out.println("The Param product :  " + para);
            WebServiceHandler serviceHandler = new WebServiceHandler();
            serviceHandler.ClearAll();
            serviceHandler.Prepare();
            serviceHandler.setPostParameter("/booking/bookingHistoryView", para);
            // Success hands the raw text to parsingResponse on the main thread; failure is only
            // printed, so the screen keeps its layout defaults.
            serviceHandler.FireCallPost(BookingHistoryDetail_Activity.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response product : " + responce);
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

    /**
     * Fills the screen from the detail response and sets the shared fields the invoice dialog and
     * payment later read. Any missing key makes getString or getJSONObject throw, the catch only
     * prints it, and every view after the failing line keeps its previous text.
     */
    public void parsingResponse(String responce) {
        try {
            JSONObject object = new JSONObject(responce);
            int flag = object.optInt("flag");

            // Only flag 101 counts as success; any other flag, including a missing one (optInt
            // gives 0), shows the server's msg instead.
            if (flag == 101) {
                JSONObject jsonObject = object.getJSONObject("data");
                // Read up front, so a response without an invoice object fails here before any
                // view is filled.
                JSONObject jsonObject_invoice = jsonObject.getJSONObject("invoice");
                txt_machine_name.setText(jsonObject.getString("machinery_name"));
                txt_booking_id.setText("#"+jsonObject.getString("booking_user_id"));
                txt_booking_date.setText(jsonObject.getString("created_at"));
                txt_delivery_date.setText(jsonObject.getString("delivery_time"));
                txt_status.setText(jsonObject.getString("booking_status"));
                // Type "1" means the booked quantity is hours; any other value is shown as an area
                // of land.
                if(jsonObject.getString("type").equalsIgnoreCase("1")){
                    txt_booking_info.setText("Hours : "+jsonObject.getString("area_or_hour"));
                }else{
                    txt_booking_info.setText("Area of Land : "+jsonObject.getString("area_or_hour"));
                }
                // Cost_type "0" is a fixed amount, "1" per acre, and any other value per hour. For
                // example cost_type "1" with cost_amount "500" shows "500 per acre".
                if(jsonObject.getString("cost_type").equalsIgnoreCase("0")){
                    txt_cost.setText(jsonObject.getString("cost_amount")+" fixed");
                }else  if(jsonObject.getString("cost_type").equalsIgnoreCase("1")){
                    txt_cost.setText(jsonObject.getString("cost_amount")+" per acre");
                }else{
                    txt_cost.setText(jsonObject.getString("cost_amount")+" per hour");
                }
                txt_delivery_location.setText(jsonObject.getString("delivery_location"));
                txt_current_location.setText(jsonObject.getString("location"));
                txt_company_name.setText(jsonObject.getString("company_name"));
                txt_company_info.setText(jsonObject.getString("company_detail"));
                txt_license_no.setText(jsonObject.getString("license_number"));
                txt_person_name.setText(jsonObject.getString("contact_person"));
                txt_contact.setText(jsonObject.getString("contact_number"));
                txt_comment.setText(jsonObject.getString("comment"));
                // Total cost is the default grand total; the invoice amount below replaces it when
                // present.
                grand_total = jsonObject.getString("total_cost");
                // The image is loaded only when MarsApplication.validateString accepts the URL;
                // otherwise imgMachine keeps its layout image.
                if(MarsApplication.validateString(jsonObject.getString("image"))) {
                    Glide.with(this)
                            .load(jsonObject.getString("image"))
                            .into(imgMachine);
                }
                 // Booking status "0" is the only state that offers cancelling, and "2" the only
                 // one that offers the invoice.
                 status = jsonObject.getString("status");
                if(status.equalsIgnoreCase("0")) {
                    txt_cancel_booking.setVisibility(View.VISIBLE);
                }else{
                    txt_cancel_booking.setVisibility(View.GONE);
                }
                if(status.equalsIgnoreCase("2")){
                    txt_invoice.setVisibility(View.VISIBLE);
                }else{
                    txt_invoice.setVisibility(View.GONE);
                }
                //invoice start
                if(jsonObject_invoice.getString("status").equalsIgnoreCase("1")) {
                    // This runs after the status checks above, so a paid invoice (status "1")
                    // hides txt_invoice even when the booking status is "2", and shows the
                    // payment-done label instead.
                    txt_send_invoice.setVisibility(View.GONE);
                    txt_invoice.setVisibility(View.GONE);
                    txt_accept.setVisibility(View.GONE);
                    txt_rejected.setVisibility(View.GONE);
                    txt_payment_done.setVisibility(View.VISIBLE);
                }
                // An invoice without an amount leaves grand_total as total_cost,
                // booking_user_invoice_id empty and the item list empty.
                if(jsonObject_invoice.has("amount")) {
                    grand_total = jsonObject_invoice.getString("amount");
                    booking_user_invoice_id = jsonObject_invoice.getString("booking_user_invoice_id");
                    JSONArray jsonArray = jsonObject_invoice.getJSONArray("invoice_total");
                    // Each element of invoice_total becomes one Invoice row; a missing key in any
                    // element aborts the loop through the outer catch, keeping the rows added so
                    // far.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Invoice pInfo = new Invoice();
                        JSONObject object1 = jsonArray.getJSONObject(i);
                        pInfo.setBooking_user_invoice_amount_id(object1.getString("booking_user_invoice_amount_id"));
                        pInfo.setBooking_user_invoice_id(object1.getString("booking_user_invoice_id"));
                        pInfo.setAmount(object1.getString("amount"));
                        pInfo.setDescription(object1.getString("description"));
                        pInfo.setCreated_date(object1.getString("created_date"));
                        pList.add(pInfo);
                    }
                    // the adapter only exists once the invoice dialog has been opened
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

            }else{
                // The server's msg is shown in the shared alert; optString gives an empty message
                // when msg is absent.
                MarsApplication.showAlertDialog(BookingHistoryDetail_Activity.this,object.optString("msg"),false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches only the cancel and invoice buttons; clicks on the other registered buttons
        // fall through with no effect.
        switch (v.getId()){
            case R.id.txt_cancel_booking:
                // Sends the cancel request at once, without asking the user to confirm.
                cancedlBooking();
                break;
            case R.id.txt_invoice:
                // A new builder and view are made on every click, so the adapter, recyclerView and
                // myDialog fields always point at the latest dialog.
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(BookingHistoryDetail_Activity.this);
                alertView = LayoutInflater.from(BookingHistoryDetail_Activity.this).inflate(R.layout.view_booking_invoice, null);
                builder.setView(alertView);
                builder.setCancelable(false);
                recyclerView = (RecyclerView) alertView.findViewById(R.id.recycler_view);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(BookingHistoryDetail_Activity.this);
                recyclerView.setLayoutManager(mLayoutManager);
                // The adapter shares pList, so a detail response that arrives after this point
                // shows in the open dialog through notifyDataSetChanged.
                adapter = new Invoice_Adapter(BookingHistoryDetail_Activity.this,pList);
                recyclerView.setAdapter(adapter);

                // These locals shadow the activity fields of the same names, which is why the copy
                // lines below read the originals through this.
                TextView txt_machine_name = alertView.findViewById(R.id.txt_machine_name);
                TextView txt_booking_id = alertView.findViewById(R.id.txt_booking_id);
                TextView txt_booking_date = alertView.findViewById(R.id.txt_booking_date);
                TextView txt_delivery_date = alertView.findViewById(R.id.txt_delivery_date);
                TextView txt_company_name = alertView.findViewById(R.id.txt_company_name);
                TextView txt_company_info = alertView.findViewById(R.id.txt_company_info);
                TextView txt_license_no = alertView.findViewById(R.id.txt_license_no);
                TextView txt_person_name = alertView.findViewById(R.id.txt_person_name);
                TextView txt_contact = alertView.findViewById(R.id.txt_contact);
                TextView txt_grand_total= alertView.findViewById(R.id.txt_grand_total);
                // The dialog copies whatever the activity views show at click time, so it shows
                // layout defaults if the detail response has not been parsed yet; the machine name
                // is upper-cased.
                txt_machine_name.setText(this.txt_machine_name.getText().toString().toUpperCase());
                txt_booking_id.setText(this.txt_booking_id.getText().toString());
                txt_booking_date.setText(this.txt_booking_date.getText().toString());
                txt_delivery_date.setText(this.txt_delivery_date.getText().toString());
                txt_company_name.setText(this.txt_company_name.getText().toString());
                txt_company_info.setText(this.txt_company_info.getText().toString());
                txt_license_no.setText(this.txt_license_no.getText().toString());
                txt_person_name.setText(this.txt_person_name.getText().toString());
                txt_contact.setText(this.txt_contact.getText().toString());
                // Shows the invoice amount when one was given, else total_cost, else the empty
                // string set at declaration.
                txt_grand_total.setText(""+grand_total);

                TextView txt_pay_now= alertView.findViewById(R.id.txt_pay_now);
                txt_pay_now.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // myDialog is assigned below, before show, so it is non-null by the time
                        // this button can be pressed.
                        myDialog.dismiss();
                        // Empties the stored address and checkout keys, so billingDetails and
                        // shippingDetails read these just-cleared values when they run below.
                        AppPreferences.putStringIntoStore("shipId", "");
                        AppPreferences.putStringIntoStore("user_shipping_address", "");
                        AppPreferences.putStringIntoStore("user_shipping_address2", "");
                        AppPreferences.putStringIntoStore("user_shipping_city", "");
                        AppPreferences.putStringIntoStore("user_shipping_city_id", "");
                        AppPreferences.putStringIntoStore("user_shipping_state", "");
                        AppPreferences.putStringIntoStore("user_shipping_state_id", "");
                        AppPreferences.putStringIntoStore("user_shipping_zipcode", "");
                        AppPreferences.putStringIntoStore("shipphone","");
                        AppPreferences.putStringIntoStore("shipusername", "");
                        AppPreferences.putStringIntoStore("user_billing_address", "");
                        AppPreferences.putStringIntoStore("user_billing_city", "");
                        AppPreferences.putStringIntoStore("user_billing_city_id","");
                        AppPreferences.putStringIntoStore("user_billing_state", "");
                        AppPreferences.putStringIntoStore("user_billing_state_id","");
                        AppPreferences.putStringIntoStore("user_billing_zipcode", "");
                        AppPreferences.putStringIntoStore("user_billing_phone", "");
                        AppPreferences.putStringIntoStore("user_billing_username","");
                        AppPreferences.putStringIntoStore("user_shipping_full_address", "");
                        AppPreferences.putStringIntoStore("user_billing_full_address","");
                        AppPreferences.putStringIntoStore("cashon_status", "");
                        AppPreferences.putStringIntoStore("PREF_KEY_SPLASH_ShippingCost", "");
                        AppPreferences.putStringIntoStore("shipping_object","");
                        AppPreferences.putStringIntoStore("billing_object","");
                        AppPreferences.putStringIntoStore("shipping_object","");
                        AppPreferences.putStringIntoStore("user_type","");
                        AppPreferences.putStringIntoStore("proceeedcheckout", "");
                        // Stored with a leading rupee sign because transactionDetails strips the
                        // first character before using the amount; this must be written before the
                        // intent extras are built.
                        AppPreferences.putStringIntoStore("carttotal", "₹"+txt_grand_total.getText().toString().trim());

                        Intent intent = new Intent(BookingHistoryDetail_Activity.this, PaymentGateActivity.class);
                        intent.putExtra("ME_ID", "" + me_id);
                        // transactionDetails runs here and sets order_no as a side effect, after
                        // carttotal was written above.
                        intent.putExtra("TXN_DETAILS",""+ transactionDetails());
                        intent.putExtra("PG_DETAILS",""+ PaymentGatewayDetails());
                        intent.putExtra("CARD_DETAILS",""+ cardDetails());
                        intent.putExtra("CUSTOMER_DETAILS", ""+customerDetails());

                        intent.putExtra("BILLING_DETAILS", ""+billingDetails());
                        intent.putExtra("SHIPPING_DETAILS", ""+shippingDetails());
                        intent.putExtra("ITEM_DETAILS", ""+itemDetails());
                        intent.putExtra("OTHER_DETAILS", ""+otherDetails());
                        // The gateway's result comes back through onActivityResult; the request
                        // code is not checked there.
                        startActivityForResult(intent, 32);

                    }
                });

                // The dialog is created only after the pay-now listener is set, and the
                // transparent background lets the custom layout draw its own frame.
                myDialog = builder.create();
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                myDialog.show();
                break;
        }
    }

    /**
     * Posts the cancel request with the same ids as the detail request; its reply goes to
     * parsingResponseCancelBooking on the main thread, and failure is only printed.
     */
    private void cancedlBooking() {
        try {
            ArrayList<NameValuePair> para = new ArrayList<>();
            para.add(new BasicNameValuePair("key", MarsApplication.URL_KEY + ""));
            // Same parameters as the detail request; only the tag and endpoint differ.
            para.add(new BasicNameValuePair("tag", "user_booking_cancel"));
            para.add(new BasicNameValuePair("user_id", user_id + ""));
            para.add(new BasicNameValuePair("booking_id", booking_id));
            para.add(new BasicNameValuePair("booking_user_id", booking_user_id + ""));
            System.out.println("The Param product :  " + para);
            WebServiceHandler serviceHandler = new WebServiceHandler();
            serviceHandler.ClearAll();
            serviceHandler.Prepare();
            serviceHandler.setPostParameter("/booking/cancelBooking", para);
            serviceHandler.FireCallPost(BookingHistoryDetail_Activity.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response product : " + responce);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponseCancelBooking(responce);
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
     * On flag 101 shows a fixed "Booking Cancelled" message; any other flag shows the server's
     * msg.
     */
    public void parsingResponseCancelBooking(String responce) {
        try {
            JSONObject object = new JSONObject(responce);
            int flag = object.optInt("flag");

            if (flag == 101) {
                // The dialog is non-cancelable, so the user must press OK to leave it.
                final Dialog dialog = new Dialog(BookingHistoryDetail_Activity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.popup_message);
                TextView txt_message = dialog.findViewById(R.id.popup_msg);
                txt_message.setText("Booking Cancelled");
                TextView txt_ok = dialog.findViewById(R.id.popup_ok);
                txt_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Finishes this screen and opens the booking list, so Back does not return
                        // to the cancelled booking.
                        finish();
                        Intent intent = new Intent(BookingHistoryDetail_Activity.this,BookingHistoryList_User.class);
                        startActivity(intent);
                    }
                });
                dialog.show();

            }else{
                MarsApplication.showAlertDialog(BookingHistoryDetail_Activity.this,object.optString("msg"),false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Builds the ten-field pipe string for the gateway: Paygate, merchant id, order number,
     * amount, IND, INR, SALE, two result URLs and MOBILE. It also sets order_no, which
     * onActivityResult later overwrites.
     */
    public String transactionDetails() {
        Log.e("The price 1", "" + AppPreferences.getStringFromStore("carttotal"));
        String amount = AppPreferences.getStringFromStore("carttotal");
        // Drops the first character, the rupee sign, and then the thousands commas. For example
        // "₹1,250.00" becomes "1,250.00" and then "1250.00".
        String cartamt = amount.substring(1);
        cartamt = cartamt.replace(",", "");

        Log.e("The price ", "" + cartamt);

        // The order number joins KS, the user id, the current milliseconds and gen(). For example
        // user id 57 gives "KS_57_<millis>_20345".
        order_no = "KS_" + MarsApplication.mUserBean.getId() + "_" + System.currentTimeMillis() + "_" + gen();
        Log.e("The Order ", "" + cartamt);

        // Fixed at 0, so txnType below is always SALE.
        int txnFlow = 0;      //0 for Sale and 1 for Authorization
        String countryFirst = "IND";
        String currency = "INR";

        String successUrl = "https://avantgardepayments.com/transaction/MerchantSuccess.php";
        String cancelUrl = "https://avantgardepayments.com/transaction/MerchantFailure.php";

        String txnType = (txnFlow == 0) ? "SALE" : "AUTH";
        // Field order matters to the gateway: fields are split by position, and any value
        // containing a pipe would shift the fields after it.
        String transactionDetails = "Paygate" + "|" + me_id + "|" + order_no + "|" + cartamt + "|" + countryFirst + "|" + currency +
                "|" + txnType + "|" + successUrl + "|" + cancelUrl + "|" + "MOBILE";
        return transactionDetails;
    }


    /**
     * Returns four empty fields joined by pipes, "|||"; both branches give the same string.
     */
    public String PaymentGatewayDetails() {
        String pgDetails = "" + "|" + "" + "|" + "" + "|" + "";

        if ("".length() == 0 && "".length() == 0
                && "".length() == 0 && "".length() == 0)
            pgDetails = "" + "|" + "" + "|" + "" + "|" + "";

        return pgDetails;

    }

    /**
     * Returns five empty card fields, "||||"; no card data is sent from this screen.
     */
    public String cardDetails() {
        String cardDetails = "" + "|" + "" + "|" + "" + "|" + "" + "|" + "";

        if ("".length() == 0 && "".length() == 0 && "".length() == 0
                && "".length() == 0 && "".length() == 0)
            cardDetails = "" + "|" + "" + "|" + "" + "|" + "" + "|" + "";

        return cardDetails;

    }

    /**
     * Sends the logged-in user's first name, email, mobile number and id, plus the flag "Y", as
     * five pipe-joined fields.
     */
    public String customerDetails() {
        String cname = MarsApplication.mUserBean.getFirst_name();
        String emailid = MarsApplication.mUserBean.getEmail();
        String mobileno = MarsApplication.mUserBean.getMobile_no();
        String username = MarsApplication.mUserBean.getId();
        String hashStatus = "Y";

        // A null name, email, mobile or id would throw in the length checks below; a field
        // containing a pipe would shift the fields after it.
        String customerDetails = cname + "|" + emailid + "|" + mobileno + "|" + username + "|" + hashStatus;
        if (cname.length() == 0 && emailid.length() == 0 && mobileno.length() == 0
                && username.length() == 0 && hashStatus.length() == 0)
            customerDetails = "" + "|" + "" + "|" + "" + "|" + "" + "|" + "";
        return customerDetails;

    }

    /**
     * Builds five billing fields from preferences plus country code IND; the pay-now handler has
     * just stored empty strings under these keys.
     */
    public String billingDetails() {
        String billingAddr = AppPreferences.getStringFromStore("user_billing_address");
        String billingCity = AppPreferences.getStringFromStore("user_billing_city");
        String billingState = AppPreferences.getStringFromStore("user_billing_state");
        String countryCode = "IND";
        String billingZip = AppPreferences.getStringFromStore("user_billing_zipcode");

        // Field order is address, city, state, country, zip.
        String billingDetails = billingAddr + "|" + billingCity + "|" + billingState + "|" + countryCode + "|" + billingZip;
        if (billingAddr.length() == 0 && billingCity.length() == 0 && billingState.length() == 0
                && countryCode.length() == 0 && billingZip.length() == 0)
            billingDetails = "" + "|" + "" + "|" + "" + "|" + "" + "|" + "";

        return billingDetails;
    }

    /**
     * Builds seven shipping fields: address, city, state, "India", zip and two empty trailing
     * fields; the variable names reuse the billing names.
     */
    public String shippingDetails() {
        String billingAddr = AppPreferences.getStringFromStore("user_shipping_address");
        String billingCity = AppPreferences.getStringFromStore("user_shipping_city");
        String billingState = AppPreferences.getStringFromStore("user_shipping_state");
        String countryCode = "India";
        String billingZip = AppPreferences.getStringFromStore("user_shipping_zipcode");
        String days = "";
        String isFlag = "";

        // The country here is the word India, while billingDetails sends the code IND.
        String billingDetails = billingAddr + "|" + billingCity + "|" + billingState + "|" + countryCode + "|" + billingZip + "|" + days + "|" + isFlag;
        if (billingAddr.length() == 0 && billingCity.length() == 0 && billingState.length() == 0
                && countryCode.length() == 0 && billingZip.length() == 0 && days.length() == 0
                && isFlag.length() == 0)
            billingDetails = "" + "|" + "" + "|" + "" + "|" + "" + "|" + "" + "|" + "" + "|" + "";

        return billingDetails;
    }

    /**
     * Returns three empty item fields, "||".
     */
    public String itemDetails() {
        String itemDetails = "" + "|" + "" + "|" + "";

        if ("".length() == 0 && "".length() == 0 && "".length() == 0
                && "".length() == 0)
            itemDetails = "" + "|" + "" + "|" + "";

        return itemDetails;
    }

    /**
     * Returns five empty fields, "||||".
     */
    public String otherDetails() {
        String otherDetails = "" + "|" + "" + "|" + "" + "|" + "" + "|" + "";

        if ("".length() == 0 && "".length() == 0 && "".length() == 0
                && "".length() == 0 && "".length() == 0)
            otherDetails = "" + "|" + "" + "|" + "" + "|" + "" + "|" + "";

        return otherDetails;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as the user backing out, is ignored, and nothing is sent to
        // the server.
        if (resultCode == RESULT_OK) {
            Log.e("The MESSAGE", data.getStringExtra("MESSAGE"));

            String response = data.getStringExtra("RESPONSE");
            // An empty or missing RESPONSE ends handling here, so sendOrder is not called.
            if (response == null || response.equals("")) {
                return ;
            }
            String responsePG = data.getStringExtra("PGRESPONSE");
            Log.e("VV RESPONSE", response);
            Log.e("VV responsePG", responsePG);

            // Stored in fields so the parsed parts stay available after this method returns; the
            // pipe is escaped because split takes a regular expression.
            allResp = response.split("\\|");
            txnsResp = responsePG.split("\\|");

            // Needs at least 13 fields, indexes 0 to 12; a shorter reply is ignored, and sendOrder
            // is not called.
            if (allResp.length > 12) {
                String ag_id = allResp[0];
                // Overwrites the activity's merchant id and order number with the values the
                // gateway echoed back.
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
                // Kept as the gateway's raw status text; sendOrder compares it with "Successful".
                payment_status = status;

                try {
                    JSONObject objresponse = new JSONObject();
                    JSONObject txn_response = new JSONObject();
                    txn_response.put("ag_id", "" + ag_id);
                    txn_response.put("me_id", "" + me_id);
                    txn_response.put("order_no", "" + order_no);
                    txn_response.put("amount", "" + amount);
                    txn_response.put("country", "" + country);
                    txn_response.put("currency", "" + currency);
                    txn_response.put("txn_date", "" + txn_date);
                    txn_response.put("txn_time", "" + txn_time);
                    txn_response.put("ag_ref", "" + ag_ref);
                    txn_response.put("pg_ref", "" + pg_ref);
                    txn_response.put("status", "" + status);
                    txn_response.put("res_code", "" + res_code);
                    txn_response.put("res_message", "" + res_message);

                    objresponse.put("txn_response", txn_response);

                    // PGRESPONSE needs at least three fields; if it has fewer, the index throws,
                    // the catch logs it, and sendOrder is skipped.
                    String pg_id = txnsResp[0];
                    String pg_name = txnsResp[1];
                    String paymode = txnsResp[2];

                    JSONObject pg_details = new JSONObject();
                    pg_details.put("pg_id", "" + pg_id);
                    pg_details.put("pg_name", "" + pg_name);
                    pg_details.put("paymode", "" + paymode);

                    objresponse.put("pg_details", pg_details);
                    // The JSON is passed to sendOrder through preferences, so this write must come
                    // before the call.
                    AppPreferences.putStringIntoStore("payment_amount",""+objresponse.toString());

                    // Only reached when both responses parsed and the JSON was stored.
                    sendOrder();

                } catch (Exception e) {
                    // Any parse failure lands here and only logs, so the server is not told about
                    // the payment.
                    Log.e("vv RESPONSE", "" + e);
                }

            }
        }
    }
    /**
     * Hold the pipe-split gateway response and PGRESPONSE from the latest onActivityResult.
     */
    String[] allResp, txnsResp;
    /**
     * Reports the payment result for this invoice to the server, with the stored JSON reply as
     * payment_response, and uses the loader-free post call.
     */
    private void sendOrder() {
        try {
            ArrayList<NameValuePair> para = new ArrayList<>();
            para.add(new BasicNameValuePair("key", MarsApplication.URL_KEY + ""));
            // Uses the same tag as the detail request, but the bookingPayment endpoint; session_id
            // comes from the static preferences.
            para.add(new BasicNameValuePair("tag", "user_booking"));
            para.add(new BasicNameValuePair("session_id", sharedPreferences.getString("session_id","") + ""));
            para.add(new BasicNameValuePair("user_id", MarsApplication.mUserBean.getId() + ""));
            para.add(new BasicNameValuePair("booking_user_invoice_id",booking_user_invoice_id+""));
            para.add(new BasicNameValuePair("booking_user_id", booking_user_id + ""));
            // Only the gateway status "Successful" (any case) is sent as payment_status "1"; every
            // other status, including empty, is sent as "0".
            if(payment_status.equalsIgnoreCase("Successful")){
                para.add(new BasicNameValuePair("payment_status", "1"));
            }else{
                para.add(new BasicNameValuePair("payment_status", "0"));
            }

            // Reads back the JSON stored in onActivityResult; parsingResponse1 clears this key
            // after a successful reply.
            para.add(new BasicNameValuePair("payment_response", AppPreferences.getStringFromStore("payment_amount")+ ""));
            WebServiceHandler serviceHandler = new WebServiceHandler();
            serviceHandler.ClearAll();
            serviceHandler.Prepare();
            serviceHandler.setPostParameter("/booking/bookingPayment", para);
            // The success reply goes to parsingResponse1 on the main thread; a failure shows the
            // payment-not-sent message.
            serviceHandler.FireCallPost_without_loading(BookingHistoryDetail_Activity.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response shipping_method : " + responce);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponse1(responce);
                        }
                    });

                }

                @Override
                public void FailerCB(String error) {
                    System.out.println("the Response Error : " + error);
                    // This dialog is shown directly in the failure callback, not through mHandler
                    // like the success path.
                    MarsApplication.showAlertDialog(BookingHistoryDetail_Activity.this, getString(R.string.payment_not_sent), false);
                }
            });
        } catch (Exception e) {
            System.out.println("Response Error : " + e);
            e.printStackTrace();
        }

    }
    /**
     * On flag 101 clears the checkout and payment keys and shows the server's msg in this class's
     * dialog, whose OK opens Main_Activity.
     */
    private void parsingResponse1(String responce) {
        try {
            Log.e("the Response  payment ", "" + responce);
            JSONObject obj = new JSONObject(responce);
            Log.e("the Response  payment ", "" + obj);
            int flag = obj.optInt("flag");

            if (flag == 101) {
                // Clears the stored payment JSON and checkout state only after the server accepted
                // the payment, so a failed report leaves them in place.
                AppPreferences.putStringIntoStore("cashon_status", "");
                AppPreferences.putStringIntoStore("PREF_KEY_SPLASH_ShippingCost", "");
                AppPreferences.putStringIntoStore("shipping_object","");
                AppPreferences.putStringIntoStore("billing_object","");
                AppPreferences.putStringIntoStore("user_shipping_full_address", "");
                AppPreferences.putStringIntoStore("user_billing_full_address","");
                AppPreferences.putStringIntoStore("shipping_object","");
                AppPreferences.putStringIntoStore("user_type","");
                AppPreferences.putStringIntoStore("proceeedcheckout", "");
                AppPreferences.putStringIntoStore("payment_amount","");
                AppPreferences.putStringIntoStore("coupan_code", "");
                // Unlike the other responses, success uses this class's showAlertDialog, so OK
                // leads to Main_Activity.
                showAlertDialog(BookingHistoryDetail_Activity.this, "" + obj.getString("msg"), false);

            } else {

                Log.e("the Exception else", "");
                // Any non-101 flag shows the server's msg, and the stored payment JSON is left in
                // preferences.
                MarsApplication.showAlertDialog(BookingHistoryDetail_Activity.this, obj.optString("msg"), false);

            }
        } catch (Exception e) {
            Log.e("the Exception 3 ", "" + e);
        }

    }
}
