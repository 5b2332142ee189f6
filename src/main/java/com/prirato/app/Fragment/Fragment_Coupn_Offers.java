/*
 * Shows the user's coupons in a vertical list. init binds Coupon_Adapter to movieList and then
 * immediately requests the data. callProductData posts the key, the coupon_list tag, the user id
 * and the stored token to /order/coupon_list, and the success callback passes the reply to
 * parsingResponse on the main thread. parsingResponse rebuilds movieList, which is the list given
 * to the adapter, and then notifies the adapter.
 */
package com.prirato.app.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirato.app.Adapter.Coupon_Adapter;
import com.prirato.app.MarsApplication;
import com.prirato.app.Model.Promos;
import com.prirato.app.R;
import com.prirato.app.WebServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Coupn_Offers extends Fragment {
    public static SharedPreferences sharedPreferences;
    /**
     * This is the list handed to Coupon_Adapter in init; parsingResponse clears and refills it in
     * place rather than replacing it.
     */
    private List<Promos> movieList = new ArrayList<>();
    private RecyclerView recyclerView;
    private Coupon_Adapter mAdapter;
    private Handler mHandler = new Handler(Looper.getMainLooper());


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                                 Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_coupon_offer, container, false);
        sharedPreferences = getActivity().getSharedPreferences("krishi", Context.MODE_PRIVATE);
        init(view);
        return view;
    }

    private void init(View v) {

        recyclerView = (RecyclerView)v.findViewById(R.id.recycler_view);
        mAdapter = new Coupon_Adapter(getActivity(),movieList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // The fetch starts as soon as the adapter is attached, so an empty list shows until the
        // reply arrives.
        callProductData("");
    }



    private void callProductData(final String st) {

        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("key", ""+MarsApplication.URL_KEY));
            params.add(new BasicNameValuePair("tag","coupon_list"));
            params.add(new BasicNameValuePair("user_id",""+MarsApplication.getUserInfo(getActivity()).getId()));
            params.add(new BasicNameValuePair("token",""+sharedPreferences.getString("api_token","")));

            WebServiceHandler serviceHandler = new WebServiceHandler();
            serviceHandler.ClearAll();
            serviceHandler.Prepare();
            serviceHandler.setPostParameter("/order/coupon_list", params);
            serviceHandler.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(String responce) {
                    System.out.println("The Response Register : " + responce);
                    // Posted to the main looper because parsing changes the adapter's data.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponse(responce);
                        }
                    });
                }

                @Override
                public void FailerCB(String msg) {
                    System.out.println("Response Error : " + msg);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parsingResponse(String responce) {
        try {
            JSONObject jobj = new JSONObject(responce);
            // The list is emptied and the adapter notified before the flag is checked, so any JSON
            // reply, even a failure, removes the coupons shown so far. A reply that is not JSON
            // throws before this point and leaves the list as it was.
            movieList.clear();
            mAdapter.notifyDataSetChanged();

            // Only flag 101 fills the list; other flags show the server's msg in a dialog.
            if(jobj.optInt("flag")==101) {
                JSONArray jAray = jobj.getJSONArray("data");
                for (int i = 0; i < jAray.length(); i++) {
                    Promos bean = new Promos();
                    JSONObject jObject = jAray.getJSONObject(i);
                    // JSON keys are mapped into Promos setters whose names differ from the keys:
                    // discount goes into id, code into imageUri, name into title, and date_end,
                    // reformatted between the two given patterns, into year. A missing key throws,
                    // and items already added stay in movieList without the second notify.
                    bean.setId(jObject.getString("discount"));
                    bean.setImageUri(jObject.getString("code"));
                    bean.setType(jObject.getString("type"));
                    bean.setTitle(jObject.getString("name"));
                    bean.setYear(MarsApplication.convertDateFormat(jObject.getString("date_end"),"dd/MM/yyyy","yyyy-MM-dd"));
                    movieList.add(bean);

                }
                mAdapter.notifyDataSetChanged();
            } else {
                MarsApplication.showAlertDialog(getActivity(),jobj.optString("msg"),false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}
