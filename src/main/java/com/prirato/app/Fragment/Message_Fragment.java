/*
 * Shows the chat contacts returned by the server and opens a chat screen for the one tapped.
 * onCreateView loads the shared preferences and creates an empty f_list. It then wires the
 * RecyclerView, adapter and touch listener in init, and calls getData, which posts a get_chat
 * request. The success callback is moved onto the main thread, where parsingLoginResponse appends
 * one Follower_Bean per returned entry and refreshes the adapter. The adapter, the item count and
 * the tap handler all read the fragment's f_list field directly, so a row position always indexes
 * that same list.
 */
package com.prirato.app.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.prirato.app.Chat_Activity;
import com.prirato.app.Interface.ClickListener;
import com.prirato.app.Interface.RecyclerViewItemClickListener;
import com.prirato.app.MarsApplication;
import com.prirato.app.Model.Follower_Bean;
import com.prirato.app.R;
import com.prirato.app.WebServiceHandler;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Message_Fragment extends Fragment {
    /**
     * Bound to the main looper so that network callbacks, whatever thread they arrive on, touch
     * views only on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so it is shared by every instance and reassigned on each onCreateView; getData reads
     * api_token from it.
     */
    public static SharedPreferences sharedPreferences;
    private ArrayList<Follower_Bean> f_list;
    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter adapter;

    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        // Must be assigned before getData, which reads the token from these preferences.
        sharedPreferences = getActivity().getSharedPreferences("krishi", Context.MODE_PRIVATE);
        // Created before init because the adapter's getItemCount reads f_list.size(); a null list
        // would throw as soon as the RecyclerView asks for the count.
        f_list = new ArrayList<>();
        init(view);
        getData();
        return view;
    }

    private void init(final View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_user);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        adapter = new RecyclerViewAdapter(getActivity(), f_list);
        mRecyclerView.setAdapter(adapter);
        // A tap maps its adapter position straight to f_list. The "" + prefix turns each extra
        // into a String, so a null name or id is sent as the text null; SENDER is always "0" from
        // this screen.
        mRecyclerView.addOnItemTouchListener(
                new RecyclerViewItemClickListener(getActivity(), mRecyclerView, new ClickListener() {
                    @Override
                    public void onClick(View view, final int position) {
                        Intent i = new Intent(getContext(), Chat_Activity.class);
                        i.putExtra("USER", "" + f_list.get(position).getName());
                        i.putExtra("ID", "" + f_list.get(position).getUserID());
                        i.putExtra("SENDER", "0");
                        startActivity(i);
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                })
        );
    }

    /**
     * Builds form pairs and posts them to /chat/getChat. Any exception is printed and swallowed,
     * and the failure callback does nothing, so on any error the list simply stays empty.
     */
    private void getData() {
        try {
            ArrayList list = new ArrayList<>();
            list.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            list.add(new BasicNameValuePair("tag", "get_chat"));
            list.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            // If reading the user id throws, the catch below prints it and no request is sent.
            list.add(new BasicNameValuePair("user_id", MarsApplication.mUserBean.getId()));

            list.add(new BasicNameValuePair("sender", "" + 0));
            System.out.println("Param :  " + list);
            WebServiceHandler mWebServiceHandler = new WebServiceHandler();
            mWebServiceHandler.ClearAll();
            mWebServiceHandler.Prepare();
            mWebServiceHandler.setPostParameter("/chat/getChat", list);
            mWebServiceHandler.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    // Parsing touches mRecyclerView and the adapter, so it is posted to the
                    // main-thread handler instead of running on the callback's thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingLoginResponse(responce);
                            Log.e("the param response ", "" + responce);
                        }
                    });
                }

                @Override
                public void FailerCB(String responce) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a flag of 101 does anything; optInt returns 0 when flag is absent, so such a response
     * is ignored. Entries are appended without clearing f_list, so parsing a second response adds
     * its rows after the first. The fields are stored as the adapter reads them: firstname via
     * setName, lastname via setImage, and username via setId.
     */
    public void parsingLoginResponse(String response) {
        try {
            JSONObject jobj = new JSONObject(response);
            if (jobj.optInt("flag") == 101) {
                JSONArray jArr = jobj.getJSONArray("data");
                if (jArr != null) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // If an entry lacks one of the four keys, getString throws. Entries parsed
                    // before it stay in f_list, but notifyDataSetChanged is skipped.
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject jObj = jArr.getJSONObject(i);
                        Follower_Bean mBean = new Follower_Bean();
                        mBean.setUserID(jObj.getString("user_id"));
                        mBean.setId(jObj.getString("username"));
                        mBean.setName(jObj.getString("firstname"));
                        mBean.setImage(jObj.getString("lastname"));
                        f_list.add(mBean);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the outer fragment's f_list for every bind and for the count, so any change to that
     * list needs a notify call to show.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolders> {
        private Context context;

        public RecyclerViewAdapter(final Context context, ArrayList<Follower_Bean> list) {
            this.context = context;
        }

        @Override
        public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_user_list, null);
            RecyclerViewHolders rcv = new RecyclerViewHolders(layoutView);
            return rcv;
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolders holder, int position) {
            // The first line is firstname, a space, then lastname (kept through getImage); the
            // second line is the username (kept through getId).
            holder.txtName.setText(f_list.get(position).getName() + " " + f_list.get(position).getImage());
            holder.txtMobile.setText("" + f_list.get(position).getId());
            // An empty first name gets an empty letter.
            String firstLetter = f_list.get(position).getName().isEmpty() ? ""
                    : f_list.get(position).getName().substring(0, 1).toUpperCase();
            // ColorGenerator picks the colour from the key's hash, so every contact with the same
            // first letter gets the same colour.
            ColorGenerator generator = ColorGenerator.MATERIAL;
            int color = generator.getColor(firstLetter);
            // Builds a round badge with a 4-pixel border showing the letter, used in place of a
            // photo.
            TextDrawable drawable = TextDrawable.builder()
                    .beginConfig()
                    .withBorder(4)
                    .endConfig()
                    .round()
                    .build(firstLetter, color);
            holder.imgUser.setImageDrawable(drawable);
        }

        @Override
        public int getItemCount() {
            return f_list.size();
        }
    }

    /**
     * Caches the row's views once per holder, so binding does no view lookups.
     */
    public class RecyclerViewHolders extends RecyclerView.ViewHolder {
        public TextView txtName, txtMobile;
        public ImageView imgUser;
        public CardView card_view;

        public RecyclerViewHolders(final View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtMobile = (TextView) itemView.findViewById(R.id.txtMobile);
            imgUser = (ImageView) itemView.findViewById(R.id.imgFollower);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
        }
    }
}
