/*
 * Runs the billing step of checkout. It fills the billing fields and a single total row from
 * AppPreferences, then builds a single-choice list of shipping options from the stored
 * "shipping_object" JSON array. Picking an option stores it and calls sendCoupan, which posts to
 * /order/cartCalculate and rebuilds the totals list from the response; the coupon button makes the
 * same call with the typed code. The proceed button needs a stored billing address and shipping
 * code before sendAddress posts to /order/payment_method. On flag 101 that call saves the returned
 * data and opens Fragment_Payment_Checkout. Both responses are parsed on the main thread through
 * mHandler, and AppPreferences carries the shared checkout state between calls and screens.
 */
package com.prirato.app.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirato.app.Adapter.Total_List_Adapter;
import com.prirato.app.Controls.AppPreferences;
import com.prirato.app.MarsApplication;
import com.prirato.app.Model.Product_item_main;
import com.prirato.app.Model.Shipping_Item;
import com.prirato.app.R;
import com.prirato.app.WebServiceHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Billing_Checkout_Fragment extends Fragment {

    RelativeLayout continuepay,cashlayout;
    /**
     * Static, and reassigned on every onCreateView; sendCoupan and sendAddress read session_id and
     * api_token from it.
     */
    public static SharedPreferences sharedPreferences;
    Button changebill_addressbutton,btnCoupan;
    TextView bill_address,bill_city,bill_pincode,bill_name,cod_rate,rate;
    EditText edtCoupanCode;

    ListView list_view;
    RecyclerView listTotal;
    /**
     * Display labels built in the same order as the stored shipping array, so a list position
     * equals the array index used by the click handler.
     */
    ArrayList<String> title;
    ArrayList<Shipping_Item> ship_list;

    Total_List_Adapter total_list_adapter;
    /**
     * Network callbacks post through this handler so that the parsing methods, which touch views
     * and the adapter, run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Backs total_list_adapter; each row holds the amount text in cat_id and the label in name.
     */
    private ArrayList<Product_item_main> PriceList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.billing_checkout, container, false);
        continuepay=(RelativeLayout)view.findViewById(R.id.proceedpay);
        cod_rate=(TextView)view.findViewById(R.id.cod_rate);

        edtCoupanCode=(EditText)view.findViewById(R.id.edtCoupanCode);
        btnCoupan=(Button)view.findViewById(R.id.btnCoupan);

        listTotal= (RecyclerView) view.findViewById(R.id.listTotal);
        PriceList = new ArrayList<>();
        total_list_adapter = new Total_List_Adapter( PriceList,getActivity());
        listTotal.setAdapter(total_list_adapter);

        list_view=(ListView)view.findViewById(R.id.list_view);
        list_view.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        bill_address=(TextView)view.findViewById(R.id.billing_address);
        bill_city=(TextView)view.findViewById(R.id.billing_city);
        bill_pincode=(TextView)view.findViewById(R.id.billing_pin);
        bill_name=(TextView)view.findViewById(R.id.billing_name);

        sharedPreferences = getActivity().getSharedPreferences("krishi", Context.MODE_PRIVATE);

        changebill_addressbutton=(Button)view.findViewById(R.id.changebill_addressbutton);

        Log.e("the here ","Billing address");
        listTotal.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Shows a single "Total " row from the stored carttotal until a cartCalculate response
        // replaces it with the server's totals.
        try {
            Product_item_main pm = new Product_item_main();
            pm.setCat_id(""+ AppPreferences.getStringFromStore("carttotal"));
            pm.setName("Total ");
            PriceList.add(pm);
            total_list_adapter.notifyDataSetChanged();

            // Address, city and zipcode overwrite the layout's text only when a stored value is
            // non-empty; the name is always set.
            if(!AppPreferences.getStringFromStore("user_billing_address").equalsIgnoreCase("")){
                bill_address.setText(AppPreferences.getStringFromStore("user_billing_address"));
            }

            if(!AppPreferences.getStringFromStore("user_billing_city").equalsIgnoreCase("")){
                bill_city.setText(AppPreferences.getStringFromStore("user_billing_city"));
            }
            if(!AppPreferences.getStringFromStore("user_billing_zipcode").equalsIgnoreCase("")){
                bill_pincode.setText(AppPreferences.getStringFromStore("user_billing_zipcode"));
            }
            bill_name.setText(AppPreferences.getStringFromStore("user_billing_username"));
        }
        catch (Exception e){
            // Any failure in this block is only logged, and the rest of onCreateView still runs.
            Log.e("the exe me ",""+e);
        }


        ship_list   =   new ArrayList<Shipping_Item>();
        title   =   new ArrayList<String>();

        try {
            title.clear();
        // An empty stored value means no shipping options, so the list gets no adapter and no
        // click listener.
        if(!AppPreferences.getStringFromStore("shipping_object").equalsIgnoreCase("")) {
            // Each element must hold quote.flat with text, title and code; a missing key throws
            // JSONException, which is caught below and stops the loop, so neither the adapter nor
            // the listener is set.
            JSONArray array = new JSONArray("" + AppPreferences.getStringFromStore("shipping_object"));
            Log.e("the ARRAY ", "" + array);

            for (int i = 0; i < array.length(); i++) {
                Shipping_Item si    =   new Shipping_Item();
                JSONObject jo = array.getJSONObject(i);
                JSONObject jo1 = jo.getJSONObject("quote");
                JSONObject jo2 = jo1.getJSONObject("flat");

                // Label is text then title, e.g. text "5.00" and title "Flat Rate" give "5.00 Flat
                // Rate".
                title.add(jo2.getString("text") + " " + jo2.getString("title"));

                si.setTitle(""+jo2.getString("title"));
                si.setCode(""+jo2.getString("code"));
                // Marks the option whose code matches the stored cashon_status, ignoring case;
                // this flag is kept on ship_list items and does not set the ListView's checked
                // row.
                if(AppPreferences.getStringFromStore("cashon_status").equalsIgnoreCase(""+jo2.getString("code"))){
                    si.setSelect(true);
                }
                else {
                    si.setSelect(false);
                }
                ship_list.add(si);

            }

            ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_single_choice, title);
            list_view.setAdapter(adapter);

            list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView parent,  View v, int position, long id) {
                    Log.e("the posi ", "" + position);

                    JSONObject jo = null;
                    try {
                        // Re-parses the stored array at click time and indexes it by the clicked
                        // position, which lines up because title was filled in array order.
                        JSONArray array = new JSONArray("" + AppPreferences.getStringFromStore("shipping_object"));
                        jo = array.getJSONObject(position);
                        Log.e("the select main ", "" + jo);
                        JSONObject jo1 = jo.getJSONObject("quote");

                        JSONObject jo2 = jo1.getJSONObject("flat");
                        Log.e("the select ", "" + jo2);

                        // The whole flat object is stored as JSON text and later sent as
                        // shipping_method by sendCoupan. Its code goes to cashon_status, which the
                        // proceed button requires, and its cost text to shipcharge.
                        AppPreferences.putStringIntoStore("PREF_KEY_SPLASH_ShippingCost", "" + jo2);
                        AppPreferences.putStringIntoStore("cashon_status", "" + jo2.getString("code"));
                        AppPreferences.putStringIntoStore("shipcharge", "" + jo2.getString("text"));

                        // Recalculates totals with whatever is in the coupon field, including an
                        // empty code, which the coupon button itself would not send.
                        sendCoupan(""+edtCoupanCode.getText().toString().trim());

                    } catch (JSONException e) {
                        Log.e("the get 1 ", "" + e);
                    }

                }
            });

        }
        else {
            Log.e("the here else no  ","");
        }


        } catch (JSONException e) {
            Log.e("the get 2 ", "" + e);
        }


        changebill_addressbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShippingFragment sp_fragment = new ShippingFragment();
                // Adds the shipping screen on top of this one in payment_control and puts it on
                // the back stack, so Back returns here.
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.payment_control, sp_fragment).addToBackStack(null).commit();
            }
        });

        btnCoupan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or whitespace-only code sends nothing.
                if(!edtCoupanCode.getText().toString().trim().equalsIgnoreCase("")){
                    sendCoupan(""+edtCoupanCode.getText().toString().trim());
                }
            }
        });

        continuepay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The billing address is checked first and the shipping code second, so only the
                // first missing item is reported.
                if(!AppPreferences.getStringFromStore("user_billing_full_address").equalsIgnoreCase("")){

                    if(!AppPreferences.getStringFromStore("cashon_status").equalsIgnoreCase("")){
                        sendAddress();
                    }
                    else {
                        MarsApplication.showAlertDialog(getActivity() ,getResources().getString(R.string.select_shipping_method), false);
                    }
                }
                else {
                    MarsApplication.showAlertDialog(getActivity() ,getResources().getString(R.string.select_valid_billing_address), false);
                }
            }
        });
        return view;
    }

    /**
     * Posts the coupon code together with the stored shipping selection. A success response is
     * parsed on the main thread, while a failure is only printed and leaves the totals as they
     * are.
     */
    private void sendCoupan(String coupCode) {

        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("key", ""+MarsApplication.URL_KEY));
            params.add(new BasicNameValuePair("tag", "coupon_code"));
            params.add(new BasicNameValuePair("session_id", ""+sharedPreferences.getString("session_id","")));
            params.add(new BasicNameValuePair("user_id", ""+MarsApplication.mUserBean.getId()));
            params.add(new BasicNameValuePair("token", ""+sharedPreferences.getString("api_token","1324654")));
            params.add(new BasicNameValuePair("coupon_code", ""+coupCode));
            // This is the flat object's JSON text saved when an option was clicked; before any
            // click it is whatever the store holds for that key.
            params.add(new BasicNameValuePair("shipping_method", ""+AppPreferences.getStringFromStore("PREF_KEY_SPLASH_ShippingCost").toString()));
            WebServiceHandler mWebservice = new WebServiceHandler();
            mWebservice.ClearAll();
            mWebservice.Prepare();
            mWebservice.setPostParameter("/order/cartCalculate", params);

            mWebservice.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {

                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response payment_method : " + responce);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponseCpupan(responce);
                        }
                    });
                }

                @Override
                public void FailerCB(String error) {
                    System.out.println("The Response Error : " + error);
                }
            });

        }catch (Exception e){
            System.out.println("The Exception Error : " + e);
            e.printStackTrace();
        }
    }


    /**
     * Posts the stored full billing address. A success response goes to parsingResponse on the
     * main thread, and a failure is only printed.
     */
    private void sendAddress() {

        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("key", ""+MarsApplication.URL_KEY));
            params.add(new BasicNameValuePair("tag", "payment_method"));
            params.add(new BasicNameValuePair("session_id", ""+sharedPreferences.getString("session_id","")));
            params.add(new BasicNameValuePair("user_id", ""+MarsApplication.mUserBean.getId()));
            params.add(new BasicNameValuePair("token", ""+sharedPreferences.getString("api_token","1324654")));
            params.add(new BasicNameValuePair("payment_address", ""+AppPreferences.getStringFromStore("user_billing_full_address").toString()));
            WebServiceHandler mWebservice = new WebServiceHandler();
            mWebservice.ClearAll();
            mWebservice.Prepare();
            mWebservice.setPostParameter("/order/payment_method", params);

            mWebservice.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {

                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response payment_method : " + responce);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponse(responce);
                        }
                    });
                }

                @Override
                public void FailerCB(String error) {
                    System.out.println("The Response Error : " + error);
                }
            });

        }catch (Exception e){
            System.out.println("The Exception Error : " + e);
            e.printStackTrace();
        }
    }

    /**
     * Flag 101 is success. Any other flag, or any parse error, clears shipping_object, so the next
     * time this fragment is created it shows no shipping options.
     */
    private void parsingResponse(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            Log.e("the Response  ",""+jsonObject);

            int flag = jsonObject.optInt("flag");

            if(flag == 101){

                // The returned data array is saved as text for the payment screen added next.
                AppPreferences.putStringIntoStore("billing_object",""+jsonObject.getJSONArray("data"));

                Fragment_Payment_Checkout sp_fragment = new Fragment_Payment_Checkout();
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.payment_control, sp_fragment).addToBackStack(null).commit();
            }
            else {
                AppPreferences.putStringIntoStore("shipping_object","");
            }

        } catch (Exception e) {
            Log.e("the exe ",""+e);
            AppPreferences.putStringIntoStore("shipping_object","");
        }
    }

    /**
     * On flag 101 this replaces every row in PriceList with data.cart.totals, copying text into
     * cat_id and title into name. Other flags or parse errors clear shipping_object, as
     * parsingResponse does.
     */
    private void parsingResponseCpupan(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            Log.e("the Response  ",""+jsonObject);

            int flag = jsonObject.optInt("flag");

            if(flag == 101){

                JSONObject jo2 = jsonObject.getJSONObject("data");

                PriceList.clear();
                JSONObject jo = jo2.getJSONObject("cart");
                JSONArray js1 = jo.getJSONArray("totals");

                for (int j = 0; j < js1.length(); j++) {
                    Product_item_main pm = new Product_item_main();
                    JSONObject jo1 = js1.getJSONObject(j);
                    pm.setCat_id(jo1.getString("text"));
                    pm.setName(jo1.getString("title"));
                    PriceList.add(pm);
                }

                total_list_adapter.notifyDataSetChanged();

                // When coupon_apply is true, the code saved is read from the text field at parse
                // time; otherwise the saved code is cleared.
                if(jo.getBoolean("coupon_apply")){
                    AppPreferences.putStringIntoStore("coupan_code",""+edtCoupanCode.getText().toString().trim());
                }
                else {
                    AppPreferences.putStringIntoStore("coupan_code","");
                }

                try {

                // Takes the last totals entry as the cart total. For example, totals of Sub-Total,
                // Shipping and Total store the Total text as carttotal. An empty array gives index
                // -1, and the throw is caught here, so the coupon result is still kept.
                JSONObject jo1 = js1.getJSONObject(js1.length() - 1);

                Log.e("the total",""+jo1.getString("text"));
                AppPreferences.putStringIntoStore("carttotal",""+jo1.getString("text"));
                }
                catch (Exception e){
                    Log.e("the Exception",""+e);
                }
            }
            else {
                AppPreferences.putStringIntoStore("shipping_object","");
            }

        } catch (Exception e) {
            Log.e("the exe ",""+e);
            AppPreferences.putStringIntoStore("shipping_object","");
        }
    }
}
