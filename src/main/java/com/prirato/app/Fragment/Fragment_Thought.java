/*
 * Lists shared thoughts from the /thoughts/list endpoint and offers a button to post a new one.
 * init binds the adapter to movieList, starts a load and wires the floating button to open
 * Activity_Post_Thought. onResume sends a broadcast and starts another load, so the list is
 * fetched again after returning from that screen, and the first display fires two requests. Each
 * success reply is passed to the main thread, where parsingResponse rebuilds movieList and
 * notifies the adapter, which shares that list.
 */
package com.prirato.app.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirato.app.Activity_Post_Thought;
import com.prirato.app.Adapter.Share_Thought_Adapter;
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

public class Fragment_Thought extends Fragment {
    /**
     * Shared with Share_Thought_Adapter by reference, so it is changed in place and never
     * reassigned.
     */
    private List<Promos> movieList = new ArrayList<Promos>();
    private RecyclerView recyclerView;
    private Share_Thought_Adapter mAdapter;
    int page = 1;
    public static SharedPreferences sharedPreferences;
    String b;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = inflater.inflate(R.layout.fragment_share_thought, container, false);
        sharedPreferences = getActivity().getSharedPreferences("krishi", Context.MODE_PRIVATE);
        init(v);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Broadcast with DATA set to SHOW on each resume, as Fragment_Promos does.
        Intent i = new Intent("start.fragment.action");
        Bundle b = new Bundle();
        b.putString("DATA", "SHOW");
        i.putExtras(b);
        getActivity().sendBroadcast(i);
        // Reloads on every resume. The replace step in parsingResponse keeps these repeated loads
        // from piling up entries.
        callProductData("");
    }

    private void init(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        mAdapter = new Share_Thought_Adapter(getActivity(), movieList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        callProductData("");


        FloatingActionButton fab = (FloatingActionButton) v.findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("the click", "Alex");
                Intent in = new Intent(getActivity(), Activity_Post_Thought.class);
                // Started from the fragment, so onResume runs again when the user comes back and
                // the list reloads.
                startActivity(in);
            }
        });

    }

    /**
     * Posts key, tag, customer_id and token; here the user id is sent as customer_id, not user_id.
     * Exceptions while building or firing the request are printed, and then nothing is sent. A
     * failure reply is only logged and leaves the list unchanged.
     */
    private void callProductData(String s) {
        try {
            List<NameValuePair> register = new ArrayList<NameValuePair>();
            register.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            register.add(new BasicNameValuePair("tag", "all_thoughts"));
            register.add(new BasicNameValuePair("customer_id", "" + MarsApplication.getUserInfo(getActivity()).getId()));
            register.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));

            WebServiceHandler hand = new WebServiceHandler();
            hand.ClearAll();
            hand.Prepare();
            hand.setPostParameter("/thoughts/list", register);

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
            int flag = jsnObject.optInt("flag");
            // optInt gives 0 for a missing or non-numeric flag, so only an explicit 101 is read as
            // a list. Anything else shows msg, which optString turns into an empty string when
            // absent.
            if (flag == 101) {
                JSONArray jsnarray = jsnObject.getJSONArray("data");
                // Replace the list so overlapping loads don't duplicate entries; read into a new
                // list first, so a reply that breaks off keeps the shown thoughts
                List<Promos> fresh = new ArrayList<Promos>();
                for (int i = 0; i < jsnarray.length(); i++) {
                    // The Promos model is reused: author goes into type, intro_text into title and
                    // subject into year. getString throws if any of the eight keys is missing, and
                    // the list stays as it was.
                    Promos post = new Promos();

                    JSONObject jsnitem = jsnarray.getJSONObject(i);
                    post.setId(jsnitem.getString("thoughts_id"));
                    post.setImageUri(jsnitem.getString("image"));
                    post.setType(jsnitem.getString("author"));
                    post.setTitle(jsnitem.getString("intro_text"));
                    post.setYear(jsnitem.getString("subject"));
                    post.setLike(jsnitem.getString("like"));
                    post.setUser_like(jsnitem.getString("user_like"));
                    post.setComment(jsnitem.getString("comment"));
                    fresh.add(post);
                }
                // Example: with 5 thoughts shown, a reply of 3 leaves 3. A reply with an empty
                // data array empties the list.
                movieList.clear();
                movieList.addAll(fresh);
                mAdapter.notifyDataSetChanged();
            } else {
                MarsApplication.showAlertDialog(getActivity(), jsnObject.optString("msg"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
