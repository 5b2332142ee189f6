/*
 * Lists the chat partners of the signed-in user and opens a chat with the one tapped. onCreateView
 * opens the shared "krishi" preferences, builds the list and adapter, and then calls getData.
 * getData posts a get_chat request with the stored api_token and the id of
 * MarsApplication.mUserBean. The success response goes through the main-thread Handler and is
 * parsed into Follower_Bean entries appended to f_list, which the adapter reads directly. Tapping
 * a row starts Chat_Activity with that entry's first name and user id.
 */
package com.prirato.app.Seller;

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
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Seller_Message_Fragment extends Fragment {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Handler bound to the main looper, so parsing the network response, which updates the
     * RecyclerView, runs on the UI thread.
     */
    private Handler mHandler;
    private RecyclerViewAdapter adapter;
    /**
     * One list shared by the parser, the adapter and the click listener. It is recreated on each
     * onCreateView, so rows from an earlier view are not repeated.
     */
    private ArrayList<Follower_Bean> f_list;
    public static SharedPreferences sharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);

        sharedPreferences = getActivity().getSharedPreferences("krishi", Context.MODE_PRIVATE);

        mHandler = new Handler(Looper.getMainLooper());
        f_list = new ArrayList<>();

        init(view);
        getData();

        return view;
    }

    private void init(View view) {

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_user);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        adapter = new RecyclerViewAdapter(getActivity(), f_list);
        mRecyclerView.setAdapter(adapter);
        // Tap positions come from the RecyclerView and index f_list directly. SENDER "1" is the
        // same sender value that getData sends.
        mRecyclerView.addOnItemTouchListener(new RecyclerViewItemClickListener(getActivity(), mRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent i = new Intent(getContext(), Chat_Activity.class);
                i.putExtra("USER",""+f_list.get(position).getName());
                i.putExtra("ID",""+f_list.get(position).getUserID());
                i.putExtra("SENDER","1");
                startActivity(i);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }

    /**
     * Sends sender "1" with the current user's id. mUserBean must be non-null here; otherwise
     * getId throws, the catch prints it, and no request is made.
     */
    private void getData() {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            params.add(new BasicNameValuePair("tag", "get_chat"));
            params.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            params.add(new BasicNameValuePair("user_id", MarsApplication.mUserBean.getId()));
            params.add(new BasicNameValuePair("sender", "1"));


            System.out.println("Param :  " + params);

            WebServiceHandler mWebServiceHandler = new WebServiceHandler();
            mWebServiceHandler.ClearAll();
            mWebServiceHandler.Prepare();
            mWebServiceHandler.setPostParameter("/chat/getChat", params);
            mWebServiceHandler.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(String responce) {

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            parsingLoginResponse(responce);
                            Log.e("the param response ", "" + responce);
                        }
                    });
                }

                // Failures are ignored, so the list stays as it was.
                @Override
                public void FailerCB(String responce) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only flag 101 is handled; any other flag leaves the list unchanged. The JSON keys map to
     * setters as user_id to UserID, username to Id, firstname to Name and lastname to Image, and
     * the adapter reads them back the same way. getString throws on a missing key, which stops the
     * loop: rows before it have already been added, but notifyDataSetChanged is not called.
     */
    public void parsingLoginResponse(String responce) {
        try {
            JSONObject mainJson = new JSONObject(responce);
            int flag = mainJson.optInt("flag");
            if (flag == 101) {
                JSONArray mArray = mainJson.getJSONArray("data");
                if (mArray != null) {
                    mRecyclerView.setVisibility(View.VISIBLE);

                    for (int i = 0; i < mArray.length(); i++) {
                        JSONObject mJsonobj = mArray.getJSONObject(i);
                        Follower_Bean mBean = new Follower_Bean();
                        mBean.setUserID(mJsonobj.getString("user_id"));
                        mBean.setId(mJsonobj.getString("username"));
                        mBean.setName(mJsonobj.getString("firstname"));
                        mBean.setImage(mJsonobj.getString("lastname"));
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


    public class RecyclerViewHolders extends RecyclerView.ViewHolder {

        public TextView txtName, txtMobile;
        public ImageView imgUser;
        public CardView card_view;

        public RecyclerViewHolders(View v) {
            super(v);
            txtName = (TextView) v.findViewById(R.id.txtName);
            txtMobile = (TextView) v.findViewById(R.id.txtMobile);
            imgUser = (ImageView) v.findViewById(R.id.imgFollower);
            card_view = (CardView) v.findViewById(R.id.card_view);

        }
    }

    /**
     * Binds rows from the enclosing fragment's f_list, so additions to that list appear after
     * notifyDataSetChanged.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolders> {

        private Context context;
        public RecyclerViewAdapter(Context context, ArrayList<Follower_Bean> itemList) {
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

            // The first line joins the first name with the last name, which is held in the Image
            // field. The second line shows the username from the Id field.
            holder.txtName.setText(f_list.get(position).getName() + " " + f_list.get(position).getImage());
            holder.txtMobile.setText(""+f_list.get(position).getId());

            // The avatar is the uppercased first letter of the first name. ColorGenerator keys the
            // colour on that letter, so names starting with the same letter share a colour. An
            // empty first name gives an empty letter.
            String nameStr = f_list.get(position).getName().isEmpty() ? "" : f_list.get(position).getName().substring(0,1).toUpperCase();
            int color1 = ColorGenerator.MATERIAL.getColor(nameStr);
            TextDrawable drawable1 = TextDrawable.builder().beginConfig().withBorder(4).endConfig().round().build(nameStr,color1);
            holder.imgUser.setImageDrawable(drawable1);

        }

        @Override
        public int getItemCount() {
            return f_list.size();
        }

    }

}
