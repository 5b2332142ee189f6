/*
 * Shows a vertical list of advertisements fetched from the /advertisement/listAds endpoint.
 * onCreateView loads the shared preferences and calls init, which binds an adapter to movieList
 * and starts one POST request. The success callback hands the raw reply to the main thread, where
 * parsingResponse turns each item of its data array into a Promos and refreshes the adapter. The
 * adapter holds the same list object, so items added to movieList appear after
 * notifyDataSetChanged. onResume only sends a broadcast and does not reload, so the list is
 * fetched once per created view.
 */
package com.prirato.app.Fragment;

import android.content.Context;
import android.content.Intent;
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

import com.prirato.app.Adapter.Promos_Adapter;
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

public class Fragment_Promos extends Fragment {
    /**
     * Shared with Promos_Adapter by reference, so it is changed in place. It is cleared in init
     * and filled only by parsingResponse, which appends to it.
     */
    private List<Promos> movieList = new ArrayList<Promos>();
    private RecyclerView recyclerView;
    private Promos_Adapter mAdapter;
    int page = 1;
    String b;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    public static SharedPreferences sharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = inflater.inflate(R.layout.fragment_promos, container, false);
        // The static field is reassigned on each view creation and read later by callProductData
        // for the token.
        sharedPreferences = getActivity().getSharedPreferences("krishi", Context.MODE_PRIVATE);
        init(v);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume with DATA set to SHOW. Unlike Fragment_Thought, no data is loaded
        // here.
        Intent intent = new Intent("start.fragment.action");
        Bundle bundle = new Bundle();
        bundle.putString("DATA", "SHOW");
        intent.putExtras(bundle);
        getActivity().sendBroadcast(intent);
    }

    private void init(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerViewPromo);
        // a view made again (back from the back stack) loads the list afresh
        movieList.clear();
        mAdapter = new Promos_Adapter(getActivity(), movieList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        callProductData("");
    }

    /**
     * Builds the form fields key, tag, user_id and token and posts them asynchronously. Any
     * exception thrown while building or firing the request is printed, and then no request goes
     * out.
     */
    private void callProductData(String s) {
        try {
            List<NameValuePair> register = new ArrayList<NameValuePair>();
            register.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            register.add(new BasicNameValuePair("tag", "advertisement_user_list"));
            register.add(new BasicNameValuePair("user_id", "" + MarsApplication.getUserInfo(getActivity()).getId()));
            // The token comes from api_token in the preferences loaded in onCreateView. When that
            // entry is absent, the field is sent as an empty string.
            register.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));

            WebServiceHandler hand = new WebServiceHandler();
            hand.ClearAll();
            hand.Prepare();
            hand.setPostParameter("/advertisement/listAds", register);

            hand.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response Register : " + responce);
                    // Parse on the main thread so the adapter can be updated
                    mHandler.post(new Runnable() {
                        public void run() {
                            parsingResponse(responce);
                        }
                    });

                }

                @Override
                public void FailerCB(final String responce) {

                    System.out.println("Response Error : " + responce);
                }
            });
        } catch (Exception fe) {
            fe.printStackTrace();
        }
    }

    public void parsingResponse(String Response) {
        try {
            JSONObject jsnObject = new JSONObject(Response);
            // optInt yields 0 when flag is missing or not numeric, so such a reply takes the else
            // branch.
            int flag = jsnObject.optInt("flag");
            if (flag == 101) {
                JSONArray jsnarray = jsnObject.getJSONArray("data");
                // Each reply is appended to movieList rather than replacing it. Fields map onto
                // Promos as follows: description goes into title and status into year. getString
                // throws JSONException when a key is missing, and the catch below prints it.
                for (int i = 0; i < jsnarray.length(); i++) {
                    Promos post = new Promos();

                    JSONObject jsnitem = jsnarray.getJSONObject(i);
                    post.setId(jsnitem.getString("advertisement_id"));
                    post.setImageUri(jsnitem.getString("image"));
                    post.setType(jsnitem.getString("type"));
                    post.setTitle(jsnitem.getString("description"));
                    post.setYear(jsnitem.getString("status"));
                    post.setLink(jsnitem.getString("link"));
                    post.setThumb(jsnitem.getString("thumb"));
                    movieList.add(post);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                // optString returns an empty string when msg is absent, so the alert can be blank.
                MarsApplication.showAlertDialog(getActivity(),jsnObject.optString("msg") ,false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
