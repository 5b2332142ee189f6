/*
 * Shows the seller's membership plans in a vertical list and lets the seller subscribe to one.
 * onCreateView reads the "TYPE" argument and the shared preferences, then init attaches an adapter
 * over movieList and fires the plan request. The reply is posted to the main looper, and
 * parsingResponse appends one Subsribe_Package per plan and notifies the adapter. The adapter is
 * given this fragment, through which add can be called with a plan's commission id. A successful
 * subscription stores the seller flag and, depending on TYPE, replaces the container with the
 * promo list, the product list or nothing.
 */
package com.prirato.app.Seller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirato.app.Controls.AppPreferences;
import com.prirato.app.MarsApplication;
import com.prirato.app.Model.Subsribe_Package;
import com.prirato.app.R;
import com.prirato.app.WebServiceHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Seller_Fragment_Package extends Fragment{
    /**
     * Static, so every instance shares it; each onCreateView reassigns it, and both requests read
     * the "api_token" value from it.
     */
    public static SharedPreferences sharedPreferences;
    private RecyclerView recyclerView;
    private Seller_Package_List_Adapter mAdapter;
    /**
     * Filled only by parsingResponse and handed to the adapter in init; notifyDataSetChanged is
     * the only signal the adapter gets after rows are appended.
     */
    private ArrayList<Subsribe_Package> movieList = new ArrayList<>();
    /**
     * Bound to the main looper so reply handling that touches the adapter, dialogs and fragment
     * transactions runs on the UI thread, whatever thread delivers the callback.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()); public Seller_Fragment_Package()
    {

    }
    /**
     * Chooses where a successful subscription leads: "AD" opens the promo list, "SERVICE" stays
     * here, any other value opens the product list; the comparison ignores case.
     */
    String type;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.seller_package_fragment, container, false);
        sharedPreferences=getActivity().getSharedPreferences("krishi", Context.MODE_PRIVATE);
        // The fragment must be created with an arguments Bundle; the TYPE value is used only
        // later, in the subscription reply.
        type=getArguments().getString("TYPE");
        // A view re-created from the back stack fetches the plans again, into an empty list.
        movieList.clear();
        init(view);
        return view;
    }
    private void init(View view )
    {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Passing this fragment lets the adapter reach add when the seller picks a plan.
        mAdapter = new Seller_Package_List_Adapter(getActivity(),movieList,this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // Fired only after the adapter is attached, so the reply has an adapter to notify.
        callProductData();
    }
    private void callProductData() {
        try {

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("key", ""+ MarsApplication.URL_KEY ));
            nameValuePairs.add(new BasicNameValuePair("tag", "seller_membershipplan"));
            nameValuePairs.add(new BasicNameValuePair("seller_id", ""+ MarsApplication.getUserInfo(getActivity()).getId() ));
            // An absent token is sent as an empty string rather than being skipped.
            nameValuePairs.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));

            WebServiceHandler serviceHandler = new WebServiceHandler();
            serviceHandler.ClearAll();
            serviceHandler.Prepare();
            serviceHandler.setPostParameterSeller("/seller/membershipplan", nameValuePairs);

            serviceHandler.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(String responce) {
                    System.out.println("The Response Register : " + responce);
                    // Parsing is deferred to the main thread because it mutates movieList and
                    // notifies the adapter.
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

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Expects an object whose "data" holds an "all_plan" array; each element's eight string fields
     * fill one row, so a three-element array appends three rows. getString throws on a missing
     * field, the catch only logs it, and rows added before that point stay in movieList without a
     * notify.
     */
    public  void parsingResponse(String responce){
        try {
            JSONObject jsonobject = new JSONObject(responce);
            // optInt yields 0 when "flag" is absent, so such a reply takes the else branch, where
            // optString yields an empty message.
            int flag = jsonobject.optInt("flag");
            if (flag == 101) {
                JSONObject loginData = jsonobject.getJSONObject("data");

                JSONArray jsonArray = loginData.getJSONArray("all_plan");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Subsribe_Package categoryBean = new Subsribe_Package();
                    JSONObject categoryObj = jsonArray.getJSONObject(i);
                    // commission_id becomes the pid that is later passed back through add.
                    categoryBean.setPid(categoryObj.getString("commission_id"));
                    categoryBean.setPrice(categoryObj.getString("amount"));
                    categoryBean.setTitle(categoryObj.getString("commission_name"));
                    categoryBean.setTime(categoryObj.getString("duration"));
                    categoryBean.setDesc(categoryObj.getString("description"));
                    categoryBean.setProduct(categoryObj.getString("product_limit"));
                    categoryBean.setCommision(categoryObj.getString("commission"));
                    categoryBean.setGid(categoryObj.getString("duration_id"));
                    movieList.add(categoryBean);

                }
                mAdapter.notifyDataSetChanged();
            } else {
                String message = jsonobject.optString("msg");
                MarsApplication.showAlertDialog(getActivity(), message, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Entry point used by the adapter; pid is the plan's commission_id.
     */
    public void add(String pid) {

        sendData1(pid);
    }
    private void sendData1(String pid) {
        try {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("key", ""+ MarsApplication.URL_KEY ));
            nameValuePairs.add(new BasicNameValuePair("tag", "seller_membershipplan")); nameValuePairs.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            // The id is trimmed before sending; a null pid throws here and is caught by the outer
            // handler.
            nameValuePairs.add(new BasicNameValuePair("commission_id", "" + pid.trim()));
            nameValuePairs.add(new BasicNameValuePair("seller_id", ""+ MarsApplication.getUserInfo(getActivity()).getId() ));

            WebServiceHandler serviceHandler = new WebServiceHandler();
            serviceHandler.ClearAll();
            serviceHandler.Prepare();
            // Sends the same "seller_membershipplan" tag as the list request, but to the update
            // path with the chosen commission_id.
            serviceHandler.setPostParameterSeller("/seller/membershipUpdate", nameValuePairs);

            serviceHandler.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(String responce) {
                    Log.e("the res package ","" + responce);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                JSONObject jsonobject = new JSONObject(responce);
                                int flag = jsonobject.optInt("flag");
                                // Only flag 101 has an effect; any other flag leaves the screen
                                // unchanged with nothing shown.
                                if (flag == 101) {
                                    // commit writes synchronously, so the seller flag is stored
                                    // before the alert and any fragment replacement.
                                    sharedPreferences.edit().putString(AppPreferences.SELLER, "1").commit();
                                    MarsApplication.showAlertDialog(getActivity(), jsonobject.getString("msg"), false);
                                    // After the alert, AD replaces the container with
                                    // Seller_Promo_list, SERVICE keeps this screen, and every
                                    // other TYPE replaces it with Seller_Product_List.
                                    if(type.equalsIgnoreCase("AD"))
                                    {
                                        Seller_Promo_list frag = new Seller_Promo_list();
                                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, frag).commit();
                                    }
                                    else if(type.equalsIgnoreCase("SERVICE"))
                                    {
                                        // services stay on this screen
                                    }
                                    else{
                                        Seller_Product_List frag = new Seller_Product_List();
                                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, frag).commit();
                                    }
                                }

                            } catch (Exception e)

                            {
                                Log.e("the exe ","" + e);
                            }
                        }
                    });
                }

                @Override
                public void FailerCB(String error) {
                    Log.e("the FailerCB ","" + error);
                    System.out.println("Response Error : " + error);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("the Exception ","" + ex);
        }
    }
}
