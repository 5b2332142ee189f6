/*
 * Shows the reviews left on the current seller's bookings in a list. Each time the fragment
 * resumes, callProductData posts the key, tag and seller id to the booking reviews endpoint
 * through WebServiceHandler. The success callback passes the raw response through mHandler, so
 * parsingResponse runs on the main thread. parsingResponse empties and refills pList, which is the
 * same list the adapter reads, from data.reviews. It then shows either the list or the nodata
 * layout, so init must have run first.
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
import android.widget.LinearLayout;

import com.prirato.app.Adapter.Booking_Review_Adapter;
import com.prirato.app.Controls.AppPreferences;
import com.prirato.app.MarsApplication;
import com.prirato.app.Model.Booking_reviews;
import com.prirato.app.R;
import com.prirato.app.WebServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Booking_Reviews_Seller extends Fragment {
    /**
     * The adapter holds this exact instance, so the list is changed in place and followed by
     * notifyDataSetChanged rather than being reassigned.
     */
    private List<Booking_reviews> pList = new ArrayList<Booking_reviews>();
    private Booking_Review_Adapter mAdapter;
    private RecyclerView recyclerView;
    LinearLayout nodata;
    String page = "";
    public static SharedPreferences sharedPreferences;
    /**
     * Bound to the main looper so that the network callback can hand work to the thread that owns
     * the views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    String b;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_booking_reviews,
                container, false);

        sharedPreferences = getActivity().getSharedPreferences("krishi", Context.MODE_PRIVATE);
        AppPreferences.putStringIntoStore("carttotal","");
        // onResume, which starts the fetch, runs after onCreateView, so the adapter, recyclerView
        // and nodata already exist when parsingResponse touches them.
        init(rootView);

        return rootView;
    }

    private void init( View rootView ){
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        mAdapter = new Booking_Review_Adapter(getActivity(), pList);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        nodata = (LinearLayout) rootView.findViewById(R.id.nodata);

    }

    private void callProductData() {

        try {
            ArrayList<BasicNameValuePair> pair = new ArrayList<BasicNameValuePair>();

            // All three values are sent as form pairs, and each is turned into a string by
            // concatenating it with an empty literal.
            pair.add(new BasicNameValuePair("key", MarsApplication.URL_KEY + ""));
            pair.add(new BasicNameValuePair("tag", "booking_reviews"));
            pair.add(new BasicNameValuePair("seller_id", MarsApplication.getUserInfo(getActivity()).getId() + ""));


            Log.e("the param product", pair+ "");

            WebServiceHandler wsh = new WebServiceHandler();

            wsh.ClearAll();
            wsh.Prepare();
            wsh.setPostParameterSeller("/booking/bookingReviews", pair);

            wsh.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    Log.e("the response product", responce + "");

                    // Posting through mHandler makes the adapter notifications and visibility
                    // changes in parsingResponse run on the main thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponse(responce);
                        }
                    });

                }

                // A failure is only printed, so the list and the visible layout stay as they were
                // from the last success.
                @Override
                public void FailerCB(String responce) {

                    System.out.println("Response Error : " + responce);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void parsingResponse(String resposne){
        try {

            // The old rows are cleared and the adapter notified before parsing, so stale reviews
            // disappear even when the flag check or the parse fails.
            pList.clear();
            mAdapter.notifyDataSetChanged();

            JSONObject json = new JSONObject(resposne);

            // optInt yields 0 when flag is missing or not numeric, so such a response takes the
            // else branch.
            int flag=json.optInt("flag");
            if (flag==101)
            {

                // getJSONObject, getJSONArray and getString throw when a key is absent, and that
                // exception jumps to the catch block below.
                JSONObject data_object = json.getJSONObject("data");
                JSONArray product_array = data_object.getJSONArray("reviews");
                Log.e("the machinery ",product_array + "");

                for(int i = 0; i < product_array.length(); i++){

                    Booking_reviews item = new Booking_reviews();

                    JSONObject object_two = product_array.getJSONObject(i);

                    // If one review lacks any of these seven keys, that review is not added and
                    // the loop stops there; the catch then decides visibility from the reviews
                    // added before it.
                    item.setAuthor(object_two.getString("author"));
                    item.setMachinery_name(object_two.getString("machinery_name"));
                    item.setRating(object_two.getString("rating"));
                    item.setText(object_two.getString("text"));
                    item.setStatus(object_two.getString("status"));
                    item.setDate_added(object_two.getString("date_added"));
                    item.setEdit(object_two.getString("edit"));

                    pList.add(item);

                }

                mAdapter.notifyDataSetChanged();

                // Example: three reviews give pList.size() 3, so the list shows and nodata hides;
                // an empty reviews array gives 0 and shows nodata.
                if(pList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                }else {
                    recyclerView.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            }else {
                // pList was cleared at the start and nothing is added on this path, so its size is
                // 0 here and nodata is shown.
                if(pList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                }else {
                    recyclerView.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

            // An exception before the loop leaves pList empty, which shows nodata.
            if(pList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                nodata.setVisibility(View.GONE);
            }else {
                recyclerView.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        // The fetch runs on every resume, so coming back to this screen reloads the reviews from
        // the server.
        callProductData();
    }


}
