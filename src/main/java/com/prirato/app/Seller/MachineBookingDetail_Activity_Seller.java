/*
 * Shows one machine booking from the seller's side and lets the seller act on it. onCreate calls
 * init, which reads the booking ids from the launching intent, binds the views and calls
 * getProductData to fetch the booking. The success callback hands the JSON to mHandler, and
 * parsingResponse fills the labels on the main thread and uses the booking and invoice status
 * codes to choose which action buttons show. Each button (accept, reject, cancel, view invoice,
 * send invoice) either opens a dialog built from values parsingResponse stored in fields, or posts
 * a request whose reply is parsed the same way. A reply with flag 101 shows a popup whose OK
 * closes the screen; any other flag shows the server's msg.
 */
package com.prirato.app.Seller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prirato.app.Adapter.Invoice_Adapter;
import com.prirato.app.MarsApplication;
import com.prirato.app.Model.Invoice;
import com.prirato.app.R;
import com.prirato.app.WebServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MachineBookingDetail_Activity_Seller extends Activity implements OnClickListener {
    TextView txt_booking_id, txt_booking_date, txt_delivery_date, txt_status, txt_cost, txt_delivery_location, txt_current_location, txt_company_name, txt_company_info;
    TextView txt_license_no, txt_person_name, txt_contact, txt_booking_info, txt_comment, txt_cancel_booking, txt_invoice;
    TextView txt_machine_name;
    ImageView back;
    ImageView imgMachine;
    /**
     * Set in onCreate before any request is made; it is static, so every instance shares the last
     * value assigned.
     */
    public static SharedPreferences sharedPreferences;
    /**
     * Bound to the main looper so the network success callbacks can post their parsing work, which
     * touches views, back onto the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * These three come from the intent extras in init and are sent with every request; they stay
     * "" if the activity was started with no extras, and become null if the extras lack the key.
     */
    String booking_id = "";
    String booking_user_id = "";
    String booking_user_name = "";
    TextView txt_accept, txt_rejected, txt_send_invoice, txt_accepted, txt_payment_done, txt_booked_by;
    String status = "";
    /**
     * Holds whichever of the two invoice dialogs was opened last, so the button listeners created
     * in onClick can dismiss it.
     */
    private AlertDialog myDialog;
    Invoice_Adapter adapter;
    RecyclerView recyclerView;
    /**
     * Filled by parsingResponse from the invoice_total array and shown by the adapter that the
     * view-invoice dialog creates; rows are only appended, never cleared.
     */
    private List<Invoice> pList = new ArrayList<Invoice>();
    /**
     * Copied out of the booking reply so the dialogs opened later can show them without another
     * request: grand_total feeds the view-invoice dialog, while total_cost and area feed the
     * send-invoice dialog.
     */
    String grand_total = "", cost = "", total_cost = "", area = "";
    /**
     * Reassigned to the newly inflated layout each time either invoice dialog opens.
     */
    private View promptsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_history);
        // The preferences are opened before init so they are ready before the first request is
        // sent.
        sharedPreferences = getSharedPreferences("krishi", Context.MODE_PRIVATE);
        init();
    }

    private void init() {
        back = (ImageView) findViewById(R.id.imgBack);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The ids must be read before getProductData runs at the end of init, because its request
        // sends booking_user_id.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            booking_id = extras.getString("booking_id");
            booking_user_id = extras.getString("booking_user_id");
            booking_user_name = extras.getString("booking_user_name");
        }
        txt_machine_name = (TextView) findViewById(R.id.txt_machine_name);
        imgMachine = (ImageView) findViewById(R.id.imgMachine);
        txt_booking_id = (TextView) findViewById(R.id.txt_booking_id);
        txt_booking_date = (TextView) findViewById(R.id.txt_booking_date);
        txt_delivery_date = (TextView) findViewById(R.id.txt_delivery_date);
        txt_status = (TextView) findViewById(R.id.txt_status);
        txt_cost = (TextView) findViewById(R.id.txt_cost);
        txt_delivery_location = (TextView) findViewById(R.id.txt_delivery_location);
        txt_current_location = (TextView) findViewById(R.id.txt_current_location);
        txt_company_name = (TextView) findViewById(R.id.txt_company_name);
        txt_company_info = (TextView) findViewById(R.id.txt_company_info);
        txt_license_no = (TextView) findViewById(R.id.txt_license_no);
        txt_person_name = (TextView) findViewById(R.id.txt_person_name);
        txt_contact = (TextView) findViewById(R.id.txt_contact);
        txt_booking_info = (TextView) findViewById(R.id.txt_booking_info);
        txt_comment = (TextView) findViewById(R.id.txt_comment);
        txt_cancel_booking = (TextView) findViewById(R.id.txt_cancel_booking);
        txt_invoice = (TextView) findViewById(R.id.txt_invoice);
        txt_accept = (TextView) findViewById(R.id.txt_accept);
        txt_rejected = (TextView) findViewById(R.id.txt_rejected);
        txt_accepted = (TextView) findViewById(R.id.txt_accepted);
        txt_send_invoice = (TextView) findViewById(R.id.txt_send_invoice);
        txt_payment_done = (TextView) findViewById(R.id.txt_payment_done);
        txt_booked_by = (TextView) findViewById(R.id.txt_booked_by);
        // The buttons listed here share this activity's onClick, which tells them apart by view
        // id; the back button has its own listener instead.
        txt_accept.setOnClickListener(this);
        txt_rejected.setOnClickListener(this);
        txt_cancel_booking.setOnClickListener(this);
        txt_invoice.setOnClickListener(this);
        txt_send_invoice.setOnClickListener(this);
        // Starts the only load of booking data; the screen is filled when the reply arrives, not
        // when this call returns.
        getProductData();
    }

    /**
     * Asks for the booking identified by the logged-in seller's id and booking_user_id; booking_id
     * is not sent here.
     */
    private void getProductData() {
        try {
            final ArrayList params = new ArrayList<>();
            params.add(new BasicNameValuePair("key", MarsApplication.URL_KEY + ""));
            params.add(new BasicNameValuePair("tag", "booking_request"));
            params.add(new BasicNameValuePair("seller_id", MarsApplication.getUserInfo(this).getId() + ""));
            params.add(new BasicNameValuePair("booking_user_id", booking_user_id + ""));
            System.out.println("The Param product :  " + params);

            /*
             * Fire server request using WebServiceHadler class
			 */
            WebServiceHandler wh = new WebServiceHandler();
            wh.ClearAll();
            wh.Prepare();
            // The seller variant of the parameter setter is used for this endpoint, as it is for
            // the accept/reject and invoice endpoints.
            wh.setPostParameterSeller("/booking/bookingRequestsView", params);
            wh.FireCallPost(MachineBookingDetail_Activity_Seller.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response product : " + responce);
                    // The callback may run off the UI thread, so parsing and all view updates are
                    // posted to the main looper.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponse(responce);
                        }
                    });
                }

                @Override
                public void FailerCB(String strResponseCode) {
                    // A failed request is only logged, so the screen keeps whatever the layout
                    // showed before.
                    System.out.println("Response Error : " + strResponseCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply's data object fills the labels, and its invoice object decides the payment state
     * and supplies the invoice rows. Any getString or getJSONObject on a missing key throws
     * JSONException, which the outer catch logs; labels set before that point keep their new text
     * and the rest keep their old text.
     */
    public void parsingResponse(String resp) {
        try {
            JSONObject obj = new JSONObject(resp);

            // optInt gives 0 when flag is missing, so a reply without a flag goes to the error
            // alert branch.
            if (obj.optInt("flag") == 101) {

                JSONObject data = obj.getJSONObject("data");

                // The invoice object is required even before any label is set, so a reply without
                // it leaves the whole screen unfilled.
                JSONObject invObj = data.getJSONObject("invoice");

                txt_machine_name.setText(data.getString("machinery_name"));

                // The id shown with a leading "#" is booking_user_id, not the booking_id taken
                // from the extras.
                txt_booking_id.setText("#" + data.getString("booking_user_id"));
                txt_booking_date.setText(data.getString("created_at"));
                txt_delivery_date.setText(data.getString("delivery_time"));
                txt_status.setText(data.getString("booking_status"));
                // The name of the person who booked comes from the intent extras, not from the
                // reply.
                txt_booked_by.setText(booking_user_name);
                // type "1" means area_or_hour is a count of hours; any other value labels it as an
                // area of land.
                if (data.getString("type").equalsIgnoreCase("1")) {
                    txt_booking_info.setText("Hours : " + data.getString("area_or_hour"));
                } else {
                    txt_booking_info.setText("Area of Land : " + data.getString("area_or_hour"));
                }
                // cost_type "0" shows the amount as fixed, "1" as per acre, and any other value as
                // per hour; for example cost_amount "200" with cost_type "2" shows "200 per hour".
                if (data.getString("cost_type").equalsIgnoreCase("0")) {
                    txt_cost.setText(data.getString("cost_amount") + " fixed");
                } else if (data.getString("cost_type").equalsIgnoreCase("1")) {
                    txt_cost.setText(data.getString("cost_amount") + " per acre");
                } else {
                    txt_cost.setText(data.getString("cost_amount") + " per hour");
                }

                txt_delivery_location.setText(data.getString("delivery_location"));
                txt_current_location.setText(data.getString("location"));
                txt_company_name.setText(data.getString("company_name"));
                txt_company_info.setText(data.getString("company_detail"));
                txt_license_no.setText(data.getString("license_number"));
                txt_person_name.setText(data.getString("contact_person"));
                txt_contact.setText(data.getString("contact_number"));
                txt_comment.setText(data.getString("comment"));
                // total_cost later becomes the subtotal that the send-invoice dialog adds the
                // seller's extra cost to.
                total_cost = data.getString("total_cost");
                area = data.getString("area_or_hour");

                // The image loads only when the URL passes the application's validateString check;
                // otherwise the layout's default image stays.
                if (MarsApplication.validateString(data.getString("image")))
                    Glide.with(MachineBookingDetail_Activity_Seller.this).load(data.getString("image")).into(imgMachine);
                // The three blocks below each test the status on its own: "0" shows accept and
                // reject, "1" shows send invoice, "2" shows view invoice, and any other value
                // hides all four buttons.
                status = data.getString("status");
                if (status.equalsIgnoreCase("0")) {
                    txt_accept.setVisibility(View.VISIBLE);
                    txt_rejected.setVisibility(View.VISIBLE);
                } else {
                    txt_accept.setVisibility(View.GONE);
                    txt_rejected.setVisibility(View.GONE);
                }
                if (status.equalsIgnoreCase("1")) {
                    txt_send_invoice.setVisibility(View.VISIBLE);
                } else {
                    txt_send_invoice.setVisibility(View.GONE);
                }
                if (status.equalsIgnoreCase("2")) {
                    txt_invoice.setVisibility(View.VISIBLE);
                } else {
                    txt_invoice.setVisibility(View.GONE);
                }

                // Runs after the status checks so a paid invoice overrides them: with invoice
                // status "1" every action button is hidden and only the payment label shows, even
                // if the booking status was "0".
                if (invObj.getString("status").equalsIgnoreCase("1")) {
                    txt_send_invoice.setVisibility(View.GONE);
                    txt_invoice.setVisibility(View.GONE);
                    txt_accept.setVisibility(View.GONE);
                    txt_rejected.setVisibility(View.GONE);
                    txt_payment_done.setVisibility(View.VISIBLE);
                    txt_payment_done.setText("PAYMENT ACCEPTED");
                }

                // grand_total is only set when the invoice has an amount; otherwise it keeps its
                // "" start value and the view-invoice dialog shows an empty total.
                if (invObj.has("amount")) {
                    grand_total = invObj.getString("amount");

                    if (invObj.has("invoice_total")) {

                        JSONArray invArr = invObj.getJSONArray("invoice_total");
                        for (int i = 0; i < invArr.length(); i++) {
                            Invoice inv = new Invoice();
                            JSONObject invInf = invArr.getJSONObject(i);
                            inv.setBooking_user_invoice_amount_id(invInf.getString("booking_user_invoice_amount_id"));
                            inv.setBooking_user_invoice_id(invInf.getString("booking_user_invoice_id"));
                            inv.setAmount(invInf.getString("amount"));
                            inv.setDescription(invInf.getString("description"));
                            inv.setCreated_date(invInf.getString("created_date"));

                            // Rows are appended to the list the adapter was given, so the adapter
                            // sees them once it is told the data changed.
                            pList.add(inv);
                        }
                        // adapter is only assigned when the view-invoice dialog is opened in
                        // onClick, and it reads pList directly.
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                // Shows the server's msg, or "" when the reply has none, and keeps the screen
                // open.
                MarsApplication.showAlertDialog(MachineBookingDetail_Activity_Seller.this, obj.optString("msg"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared click handler for the buttons registered in init, told apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Accept sends response type "1" and reject sends "3"; both go to the same endpoint
            // through accept_reject_booking.
            case R.id.txt_accept:
                accept_reject_booking("1");
                break;
            case R.id.txt_rejected:
                accept_reject_booking("3");
                break;
            case R.id.txt_cancel_booking:
                cancedlBooking();
                break;
            // Builds a read-only invoice from labels parsingResponse already filled, so opening it
            // before the reply arrives shows the layout's default text.
            case R.id.txt_invoice:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(MachineBookingDetail_Activity_Seller.this);
                promptsView = LayoutInflater.from(MachineBookingDetail_Activity_Seller.this).inflate(R.layout.view_booking_invoice, null);
                builder1.setView(promptsView);
                builder1.setCancelable(false);
                recyclerView = (RecyclerView) promptsView.findViewById(R.id.recycler_view);
                LinearLayoutManager gridLayoutManager = new LinearLayoutManager(MachineBookingDetail_Activity_Seller.this);
                recyclerView.setLayoutManager(gridLayoutManager);
                // A new adapter is created on every open, over the shared pList, and this field is
                // what parsingResponse notifies.
                adapter = new Invoice_Adapter(MachineBookingDetail_Activity_Seller.this, pList);
                recyclerView.setAdapter(adapter);
                // These locals shadow the activity's fields of the same names, which is why the
                // copies below reach the screen's labels through this.
                TextView txt_machine_name = (TextView) promptsView.findViewById(R.id.txt_machine_name);
                TextView txt_booking_id = (TextView) promptsView.findViewById(R.id.txt_booking_id);
                TextView txt_booking_date = (TextView) promptsView.findViewById(R.id.txt_booking_date);
                TextView txt_delivery_date = (TextView) promptsView.findViewById(R.id.txt_delivery_date);
                TextView txt_company_name = (TextView) promptsView.findViewById(R.id.txt_company_name);
                TextView txt_company_info = (TextView) promptsView.findViewById(R.id.txt_company_info);
                TextView txt_license_no = (TextView) promptsView.findViewById(R.id.txt_license_no);
                TextView txt_person_name = (TextView) promptsView.findViewById(R.id.txt_person_name);
                TextView txt_contact = (TextView) promptsView.findViewById(R.id.txt_contact);
                TextView txt_grand_total = (TextView) promptsView.findViewById(R.id.txt_grand_total);

                // The machine name is the only value changed on copy; it is upper-cased for the
                // invoice.
                txt_machine_name.setText(this.txt_machine_name.getText().toString().toUpperCase());
                txt_booking_id.setText(this.txt_booking_id.getText().toString());
                txt_booking_date.setText(this.txt_booking_date.getText().toString());
                txt_delivery_date.setText(this.txt_delivery_date.getText().toString());
                txt_company_name.setText(this.txt_company_name.getText().toString());
                txt_company_info.setText(this.txt_company_info.getText().toString());
                txt_license_no.setText(this.txt_license_no.getText().toString());
                txt_person_name.setText(this.txt_person_name.getText().toString());
                txt_contact.setText(this.txt_contact.getText().toString());
                // Adding "" keeps the text a String; grand_total is already one.
                txt_grand_total.setText(grand_total + "");

                TextView btn_ok = (TextView) promptsView.findViewById(R.id.txt_pay_now);
                btn_ok.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog is not cancelable, so this button is the only way to close
                        // it.
                        myDialog.dismiss();
                    }
                });

                // myDialog must be set before the dialog is shown, since the OK listener above
                // dismisses it through the field.
                myDialog = builder1.create();
                // The title feature is turned off and the window made transparent before show, so
                // only the inflated layout's own background is seen.
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                myDialog.show();
                break;
            // Lets the seller add an extra cost and a note on top of total_cost and send the
            // invoice; the total updates live as the cost is typed.
            case R.id.txt_send_invoice:
                AlertDialog.Builder builder = new AlertDialog.Builder(MachineBookingDetail_Activity_Seller.this);
                promptsView = LayoutInflater.from(MachineBookingDetail_Activity_Seller.this).inflate(R.layout.view_send_invoice, null);
                builder.setView(promptsView);
                builder.setCancelable(false);
                TextView txt_machine_name1 = (TextView) promptsView.findViewById(R.id.txt_machine_name);
                final TextView txt_cost = (TextView) promptsView.findViewById(R.id.txt_cost);
                TextView txt_area = (TextView) promptsView.findViewById(R.id.txt_area);
                final TextView txt_subtotal = (TextView) promptsView.findViewById(R.id.txt_subtotal);
                final TextView txt_totalAmount = (TextView) promptsView.findViewById(R.id.txt_totalAmount);
                final EditText edt_description = (EditText) promptsView.findViewById(R.id.edt_description);
                final EditText edt_cost = (EditText) promptsView.findViewById(R.id.edt_cost);


                // The cost label is copied with its suffix, such as "200 per hour", and the area
                // without units.
                txt_machine_name1.setText(this.txt_machine_name.getText().toString());
                txt_cost.setText(this.txt_cost.getText().toString());
                // The subtotal and the starting total are both total_cost, because no extra cost
                // has been typed yet.
                txt_subtotal.setText(total_cost);
                txt_area.setText(area);
                txt_totalAmount.setText(total_cost);

                TextView btn_ok1 = (TextView) promptsView.findViewById(R.id.txt_send_invoices);
                // Dismisses first, then sends the typed cost and description as raw text; an empty
                // cost field is sent as "".
                btn_ok1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                        sendInvoice(edt_cost.getText().toString(), edt_description.getText().toString());
                    }
                });
                // The subtotal is parsed once, when the dialog opens, so each later keystroke adds
                // the typed cost to this fixed base and never to the previous total.
                final Double subamount = Double.parseDouble(txt_subtotal.getText().toString());
                edt_cost.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // With subtotal 500, typing "50" shows 550.0 and clearing the field shows
                        // 500.0; both are the Double's string form, so they always carry a decimal
                        // point.
                        if (s.toString().trim().length() > 0) {
                            Double amount;
                            try {
                                amount = Double.parseDouble(edt_cost.getText().toString());
                            } catch (NumberFormatException e) {
                                // A cost begun with "." or "-" adds nothing until it parses.
                                amount = 0.0;
                            }
                            // The total is rebuilt from subamount on each change, so deleting
                            // digits lowers it again instead of adding to it.
                            Double totalamount = subamount + amount;
                            txt_totalAmount.setText(totalamount + "");
                        } else {
                            txt_totalAmount.setText(String.valueOf(subamount));
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                // Assigned before show so the send button's listener dismisses this dialog and not
                // an older one.
                myDialog = builder.create();
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                myDialog.show();

                break;
            default:
                break;
        }
    }

    /**
     * Cancels the booking by booking_id and booking_user_id for the logged-in seller; the
     * response_type parameter is given the value of booking_user_id.
     */
    private void cancedlBooking() {
        try {
            final ArrayList params = new ArrayList<>();
            params.add(new BasicNameValuePair("key", MarsApplication.URL_KEY + ""));
            params.add(new BasicNameValuePair("tag", "user_booking_cancel"));
            params.add(new BasicNameValuePair("seller_id", MarsApplication.getUserInfo(this).getId() + ""));
            params.add(new BasicNameValuePair("booking_id", booking_id));
            params.add(new BasicNameValuePair("booking_user_id", booking_user_id + ""));
            params.add(new BasicNameValuePair("response_type", booking_user_id + ""));
            System.out.println("The Param product :  " + params);

            /*
             * Fire server request using WebServiceHadler class
			 */
            WebServiceHandler wh = new WebServiceHandler();
            wh.ClearAll();
            wh.Prepare();
            // This endpoint uses the plain setPostParameter rather than the seller variant used by
            // the other requests.
            wh.setPostParameter("/booking/cancelBooking", params);
            wh.FireCallPost(MachineBookingDetail_Activity_Seller.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response product : " + responce);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Parsed on the main thread because the result shows a dialog and may
                            // finish the activity.
                            parsingResponseCancelBooking(responce);
                        }
                    });
                }

                @Override
                public void FailerCB(String strResponseCode) {
                    System.out.println("Response Error : " + strResponseCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On flag 101 shows a fixed "Booking Cancelled" popup that cannot be dismissed by back or
     * outside taps; OK closes it and leaves the screen.
     */
    public void parsingResponseCancelBooking(String resp) {
        try {
            JSONObject obj = new JSONObject(resp);

            if (obj.optInt("flag") == 101) {
                final Dialog dial = new Dialog(MachineBookingDetail_Activity_Seller.this);
                dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dial.setCancelable(false);
                dial.setContentView(R.layout.popup_message);
                ((TextView) dial.findViewById(R.id.popup_msg)).setText("Booking Cancelled");
                TextView btn_ok = (TextView) dial.findViewById(R.id.popup_ok);
                btn_ok.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        dial.dismiss();
                        // finish after dismiss closes this screen without reloading it, so the
                        // changed booking is not redrawn here.
                        finish();
                    }
                });
                dial.show();
            } else {
                MarsApplication.showAlertDialog(MachineBookingDetail_Activity_Seller.this, obj.optString("msg"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the seller's answer for this booking; status is the response type picked in onClick
     * ("1" accept, "3" reject).
     */
    private void accept_reject_booking(String status) {
        try {
            final ArrayList params = new ArrayList<>();
            params.add(new BasicNameValuePair("key", MarsApplication.URL_KEY + ""));
            params.add(new BasicNameValuePair("tag", "booking_request"));
            params.add(new BasicNameValuePair("seller_id", MarsApplication.getUserInfo(this).getId() + ""));
            params.add(new BasicNameValuePair("booking_id", booking_id));
            params.add(new BasicNameValuePair("booking_user_id", booking_user_id + ""));
            // The parameter shadows the status field, so this is the code passed in from onClick,
            // not the one parsed from the booking.
            params.add(new BasicNameValuePair("response_type", status + ""));
            System.out.println("The Param product :  " + params);

            /*
             * Fire server request using WebServiceHadler class
			 */
            WebServiceHandler wh = new WebServiceHandler();
            wh.ClearAll();
            wh.Prepare();
            // Sent to the response endpoint, while the booking load above used the request-view
            // endpoint with the same tag.
            wh.setPostParameterSeller("/booking/bookingResponse", params);
            wh.FireCallPost(MachineBookingDetail_Activity_Seller.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response product : " + responce);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponseAcceptRejectBooking(responce);
                        }
                    });
                }

                @Override
                public void FailerCB(String strResponseCode) {
                    System.out.println("Response Error : " + strResponseCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same popup-and-close pattern as the cancel reply, but the popup shows the server's msg text.
     */
    public void parsingResponseAcceptRejectBooking(String resp) {
        try {
            JSONObject obj = new JSONObject(resp);

            if (obj.optInt("flag") == 101) {
                final Dialog dial = new Dialog(MachineBookingDetail_Activity_Seller.this);
                dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dial.setCancelable(false);
                dial.setContentView(R.layout.popup_message);
                ((TextView) dial.findViewById(R.id.popup_msg)).setText(obj.optString("msg"));
                TextView btn_ok = (TextView) dial.findViewById(R.id.popup_ok);
                btn_ok.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        dial.dismiss();
                        // Leaves the screen after OK so the seller returns to the previous screen.
                        finish();
                    }
                });
                dial.show();
            } else {
                MarsApplication.showAlertDialog(MachineBookingDetail_Activity_Seller.this, obj.optString("msg"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the invoice for this booking with the seller's extra cost and description; it is
     * called only from the send-invoice dialog's button.
     */
    private void sendInvoice(String extra_cost, String description) {
        try {
            final ArrayList params = new ArrayList<>();
            params.add(new BasicNameValuePair("key", MarsApplication.URL_KEY + ""));
            params.add(new BasicNameValuePair("tag", "send_invoice"));
            params.add(new BasicNameValuePair("seller_id", MarsApplication.getUserInfo(this).getId() + ""));
            params.add(new BasicNameValuePair("booking_user_id", booking_user_id + ""));
            // extra_cost is sent as typed and may be "" or text that does not parse as a number.
            params.add(new BasicNameValuePair("extra_cost", extra_cost));
            params.add(new BasicNameValuePair("additional_info", description + ""));
            System.out.println("The Param product :  " + params);

            /*
             * Fire server request using WebServiceHadler class
			 */
            WebServiceHandler wh = new WebServiceHandler();
            wh.ClearAll();
            wh.Prepare();
            // The reply goes to parsingResponseSendInvoice on the main thread, the same way as the
            // other requests.
            wh.setPostParameterSeller("/booking/sendInvoice", params);
            wh.FireCallPost(MachineBookingDetail_Activity_Seller.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response product : " + responce);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponseSendInvoice(responce);
                        }
                    });
                }

                @Override
                public void FailerCB(String strResponseCode) {
                    System.out.println("Response Error : " + strResponseCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On flag 101 shows the server's msg in a popup whose OK closes the screen; otherwise shows
     * msg in an alert and stays.
     */
    public void parsingResponseSendInvoice(String resp) {
        try {
            JSONObject obj = new JSONObject(resp);

            if (obj.optInt("flag") == 101) {
                final Dialog dial = new Dialog(MachineBookingDetail_Activity_Seller.this);
                dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dial.setCancelable(false);
                dial.setContentView(R.layout.popup_message);
                ((TextView) dial.findViewById(R.id.popup_msg)).setText(obj.optString("msg"));
                TextView btn_ok = (TextView) dial.findViewById(R.id.popup_ok);
                btn_ok.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        dial.dismiss();
                        // Closing here means the sent invoice is not shown on this screen; opening
                        // the booking again fetches it.
                        finish();
                    }
                });
                dial.show();
            } else {
                MarsApplication.showAlertDialog(MachineBookingDetail_Activity_Seller.this, obj.optString("msg"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
