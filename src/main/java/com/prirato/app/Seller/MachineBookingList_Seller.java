/*
 * Fetches the seller's booking requests from the server and shows them in a RecyclerView backed by
 * pList. onResume calls callBookingRequests, whose success callback posts parsingResponse to the
 * main thread. parsingResponse refills pList, notifies the adapter and switches between the list
 * and the no-data view. pList is shared by reference with Booking_Request_Adapter, and a row tap
 * reads it by position to build the intent for the detail screen.
 */
package com.prirato.app.Seller;

import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;

import com.prirato.app.Controls.AppPreferences;
import com.prirato.app.MarsApplication;
import com.prirato.app.Model.MyBooking;
import com.prirato.app.R;
import com.prirato.app.RecyclerItemClickListener;
import com.prirato.app.WebServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the booking requests the signed-in seller received for their machines. It reloads on
 * every onResume, and a row tap opens MachineBookingDetail_Activity_Seller for that request.
 */
public class MachineBookingList_Seller extends Fragment {

    private RecyclerView recyclerView;
    private Booking_Request_Adapter mAdapter;
    /**
     * Created once with the fragment and never replaced, so the adapter built in init keeps seeing
     * its contents.
     */
    private List<MyBooking> pList = new ArrayList<>();
    LinearLayout nodata;
    /**
     * This Handler is bound to the main looper; server callbacks go through it so that view
     * updates happen on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_booking_request_list, container, false);
        AppPreferences.putStringIntoStore("carttotal", "");
        init(rootView);
        return rootView;
    }

    private void init(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mAdapter = new Booking_Request_Adapter(getActivity(), pList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        nodata = (LinearLayout) rootView.findViewById(R.id.nodata);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent i = new Intent(getActivity(), MachineBookingDetail_Activity_Seller.class);
                // Each extra is built by concatenating with an empty string, so it is always a
                // String, and a null field arrives as 'null'.
                i.putExtra("booking_id", "" + pList.get(position).getBooking_id());
                i.putExtra("booking_user_id", "" + pList.get(position).getBooking_user_id());
                i.putExtra("booking_user_name", "" + pList.get(position).getUsername());
                startActivity(i);
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
    }

    private void callBookingRequests() {
        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            params.add(new BasicNameValuePair("tag", "booking_request"));
            // The token is read from the 'krishi' preferences at call time, so a token saved after
            // sign-in is used. A missing token is sent as an empty value.
            params.add(new BasicNameValuePair("token", "" + getActivity().getSharedPreferences("krishi", Context.MODE_PRIVATE).getString("api_token", "")));
            params.add(new BasicNameValuePair("seller_id", "" + MarsApplication.getUserInfo(getActivity()).getId()));

            Log.e("the param booking", "" + params);

            WebServiceHandler wServiceHandler = new WebServiceHandler();
            // The calls go ClearAll, Prepare, setPostParameterSeller, then FireCallPost, the same
            // order Machinery_List uses for each request.
            wServiceHandler.ClearAll();
            wServiceHandler.Prepare();
            wServiceHandler.setPostParameterSeller("/booking/bookingRequests", params);
            wServiceHandler.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {

                @Override
                public void SuccessCB(final String responce) {
                    Log.e("the response booking", "" + responce);
                    // parsingResponse changes the adapter and view visibility, so it is posted to
                    // mHandler instead of running on whatever thread delivers SuccessCB.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponse(responce);
                        }
                    });
                }

                @Override
                public void FailerCB(String ErrorResponce) {
                    System.out.println("Response Error : " + ErrorResponce);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties pList before parsing, so every response replaces what was shown. Only flag 101
     * carries data[]; otherwise the no-data view shows.
     */
    public void parsingResponse(String jsonRespons) {
        try {
            // Because the clear happens before parsing, a response that fails to parse ends with
            // the no-data view rather than the previous rows.
            pList.clear();
            mAdapter.notifyDataSetChanged();
            JSONObject responjsonObject = new JSONObject(jsonRespons);
            if (responjsonObject.optInt("flag") == 101) {
                JSONArray jsonArray = responjsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    MyBooking item = new MyBooking();
                    JSONObject object = jsonArray.getJSONObject(i);
                    // booking_id, booking_user_id and machinery_name use getString, which throws
                    // if the key is missing and sends control to the catch. The other fields use
                    // optString and become an empty string when absent.
                    item.setBooking_id(object.getString("booking_id"));
                    item.setBooking_user_id(object.getString("booking_user_id"));
                    item.setMachinery_name(object.getString("machinery_name"));
                    item.setUsername(object.optString("username"));
                    item.setBooking_status(object.optString("booking_status"));
                    item.setCreated_at(object.optString("created_at"));
                    item.setDelivery_time(object.optString("delivery_time"));
                    item.setImage(object.optString("image"));
                    pList.add(item);
                }
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This check sits outside the try, so it also runs after a parse error. For example, flag
        // 0 or invalid JSON leaves pList empty and shows nodata.
        if (pList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first request is made here, not in onCreateView, and returning from
        // MachineBookingDetail_Activity_Seller triggers a new one.
        callBookingRequests();
    }
}
