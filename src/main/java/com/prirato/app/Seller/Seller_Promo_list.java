/*
 * Lists the signed-in seller's advertisements and lets the seller add a new one or open one to
 * view or edit. Each onResume posts tag "seller_advertisement_list" with the seller id to
 * "/advertisement/list". The reply comes back on the main thread through mHandler, where
 * parsingResponse rebuilds movieList, which the adapter holds by reference, and switches between
 * the list and the no-data layout. The add button routes by the stored SELLER preference: "1"
 * opens Activity_Post_Promo, and any other value, including a missing one, shows
 * Seller_Fragment_Package. MoviesAdapter binds each Promos row with its status, media and click
 * targets.
 */
package com.prirato.app.Seller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prirato.app.Controls.AppPreferences;
import com.prirato.app.MarsApplication;
import com.prirato.app.Model.Promos;
import com.prirato.app.R;
import com.prirato.app.WebServiceHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Seller_Promo_list extends Fragment {
    private RecyclerView recyclerView;
    private MoviesAdapter mAdapter;
    private LinearLayout no_data;
    private ImageView Imgadd;
    String b;
    /**
     * The same list object is handed to MoviesAdapter, so parsingResponse only has to change this
     * list and call notifyDataSetChanged for the screen to follow.
     */
    private ArrayList<Promos> movieList = new ArrayList<>();
    /**
     * Passed as text to callProductData on every resume; it stays 1.
     */
    int page = 1;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Static and reassigned on every onCreateView; it is the "krishi" file that holds the SELLER
     * flag and "api_token".
     */
    public static SharedPreferences sharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.seller_fragment_promo, container, false);
        // Loaded before init because the add button's click handler reads the SELLER flag from it.
        sharedPreferences = getActivity().getSharedPreferences("krishi", Context.MODE_PRIVATE);
        init(v);
        return v;
    }

    private void init(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);

        mAdapter = new MoviesAdapter(getActivity(), movieList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        //no data show
        no_data = (LinearLayout) v.findViewById(R.id.nodata);
        // Hidden at first; only parsingResponse shows it, after a successful reply with no
        // advertisements.
        no_data.setVisibility(View.GONE);

        Imgadd = (ImageView) v.findViewById(R.id.add);
        Imgadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing key yields "", which does not equal "1" and so leads to the package
                // screen.
                String group_id = sharedPreferences.getString(AppPreferences.SELLER, "");
                Log.e("the Group id ", "" + group_id);
                if (group_id.equalsIgnoreCase("1")) {
                    Intent i_m = new Intent(getActivity(), Activity_Post_Promo.class);
                    startActivity(i_m);
                } else {
                    Fragment fragment = new Seller_Fragment_Package();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    Bundle arg = new Bundle();
                    // The "TYPE" argument "AD" tells Seller_Fragment_Package which kind of
                    // purchase opened it.
                    arg.putString("TYPE", "AD");
                    fragment.setArguments(arg);
                    // addToBackStack(null) lets the back button return from the package screen to
                    // this list.
                    fragmentTransaction.replace(R.id.container, fragment).addToBackStack(null).commit();
                }
            }
        });
    }

    // get the seller's advertisements from server
    private void callProductData(String pageNumber) {
        try {

            ArrayList<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            param.add(new BasicNameValuePair("tag", "seller_advertisement_list"));
            param.add(new BasicNameValuePair("seller_id", "" + MarsApplication.getUserInfo(getActivity()).getId()));

            System.out.println("The Param register:  " + param);

            WebServiceHandler webServiceHandler = new WebServiceHandler();
            webServiceHandler.ClearAll();
            webServiceHandler.Prepare();
            webServiceHandler.setPostParameterSeller("/advertisement/list", param);

            webServiceHandler.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response Register : " + responce);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponse(responce);
                        }
                    });
                }

                @Override
                public void FailerCB(String responce) {
                    System.out.println("Response Error : " + responce);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats flag 101 as success. Any other flag shows "msg" in an alert and leaves the list
     * untouched.
     */
    public void parsingResponse(String responce) {
        try {
            JSONObject jsonObject = new JSONObject(responce);
            if (jsonObject.optInt("flag") == 101) {
                // Cleared before refilling so that each resume, which fetches the whole list
                // again, replaces the rows instead of adding duplicates.
                movieList.clear();
                // getJSONObject and getJSONArray throw when "data" or "advertisement" is missing,
                // which sends control to the catch block.
                JSONObject dataObj = jsonObject.getJSONObject("data");
                JSONArray jsonArray = dataObj.getJSONArray("advertisement");

                // getString throws when one of its keys is absent, which ends the loop and the
                // rest of this method; the catch then shows the rows read so far.
                for (int i = 0; i < jsonArray.length(); i++) {
                    Promos promos = new Promos();
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    promos.setId(jObj.getString("advertisement_id"));
                    promos.setImageUri(jObj.getString("media"));
                    // The status text such as "Enabled" is stored through setYear, and the adapter
                    // reads it back with getYear.
                    promos.setYear(jObj.getString("status"));
                    promos.setType(jObj.getString("type"));
                    // an ad may come without a link or a thumbnail (an image ad needs none)
                    promos.setLink(jObj.optString("link"));
                    promos.setThumb(jObj.optString("thumb"));
                    movieList.add(promos);
                }


                // An empty "advertisement" array hides the list and shows the no-data layout; any
                // rows show the list and hide that layout.
                if (movieList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                }

                mAdapter.notifyDataSetChanged();

            } else {
                MarsApplication.showAlertDialog(getActivity(), jsonObject.optString("msg"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // the list may have been cleared and partly refilled
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        callProductData("" + page);
    }

    public void delete(int pos) {
    }

    /**
     * Posts tag "seller_advertisement" with the user id and token to "/advertisement/list" through
     * setPostParameter, not setPostParameterSeller. The reply goes through the same
     * parsingResponse, so a flag 101 reply redraws the list.
     */
    private void deleteFile(String status) {
        try {

            ArrayList<NameValuePair> param = new ArrayList<>();

            param.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            param.add(new BasicNameValuePair("tag", "seller_advertisement"));
            param.add(new BasicNameValuePair("user_id", "" + MarsApplication.getUserInfo(getActivity()).getId()));
            param.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));

            WebServiceHandler webServiceHandler = new WebServiceHandler();
            webServiceHandler.ClearAll();
            webServiceHandler.Prepare();
            webServiceHandler.setPostParameter("/advertisement/list", param);

            webServiceHandler.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response Register : " + responce);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponse(responce);
                        }
                    });
                }

                @Override
                public void FailerCB(String responce) {
                    System.out.println("Response Error : " + responce);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each Promos row to item_promo_view. It reads through the list reference it was given,
     * which is the fragment's movieList, so it never copies rows.
     */
    public class MoviesAdapter extends RecyclerView.Adapter<MoviesAdapter.MyViewHolder> {
        private Context context;
        private ArrayList<Promos> moviesList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView text, txtEnable;
            ImageView imgPromo, imgDelete, imgEdit, imgShare;

            public MyViewHolder(View view) {
                super(view);
                text = (TextView) view.findViewById(R.id.text);
                // itemView is the view passed to super, so these lookups search the same row view
                // as the lookup just above.
                imgPromo = (ImageView) itemView.findViewById(R.id.imgPromo);
                txtEnable = (TextView) itemView.findViewById(R.id.txtEnable);
                imgDelete = (ImageView) itemView.findViewById(R.id.imgDelete);
                imgEdit = (ImageView) itemView.findViewById(R.id.imgEdit);
                imgShare = (ImageView) itemView.findViewById(R.id.imgShare);

            }
        }


        public MoviesAdapter(FragmentActivity mainActivity, ArrayList<Promos> moviesList) {
            this.moviesList = moviesList;
            this.context = mainActivity;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_promo_view, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final Promos movie = moviesList.get(position);

            // Visibility is set on every bind because holders are recycled. The text label, delete
            // and share buttons stay hidden, while the edit button and status label are always
            // shown.
            holder.text.setVisibility(View.GONE);
            holder.imgDelete.setVisibility(View.GONE);
            holder.imgEdit.setVisibility(View.VISIBLE);
            holder.txtEnable.setVisibility(View.VISIBLE);
            holder.imgShare.setVisibility(View.GONE);
            String status = movie.getYear();

            holder.txtEnable.setText("" + status);
            // The comparison ignores case, so "enabled" also gets the accent colour; any other
            // status, including an empty one, gets red.
            if (status.equalsIgnoreCase("Enabled")) {
                holder.txtEnable.setBackgroundResource(R.color.colorAccent);
            } else {
                holder.txtEnable.setBackgroundResource(R.color.red);
            }

            Uri uri = (Uri.parse(movie.getImageUri()));


            // Only type "image" loads the media URL itself into the preview. Any other type shows
            // its thumbnail instead, or the no_media drawable when the thumbnail is empty, which
            // is also what optString gives when "thumb" is missing from the reply.
            if (movie.getType().equalsIgnoreCase("image")) {
                holder.imgPromo.setVisibility(View.VISIBLE);
                Glide.with(context).load(uri.toString()).into(holder.imgPromo);
                holder.imgPromo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, Activity_Ad_Detail.class);
                        intent.putExtra("id", "" + movie.getId());
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.imgPromo.setVisibility(View.VISIBLE);
                // Spaces are encoded for logging, so "promo clip.mp4" becomes "promo%20clip.mp4".
                String url = "" + uri.toString().replace(" ", "%20");
                Log.e("the url ", "" + url);

                if (movie.getThumb().equalsIgnoreCase("")) {
                    holder.imgPromo.setImageResource(R.drawable.no_media);
                } else {
                    Glide.with(context).load(movie.getThumb()).into(holder.imgPromo);
                }
                // Both branches open Activity_Ad_Detail with the row's id under "id", so tapping
                // the preview behaves the same for every type.
                holder.imgPromo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, Activity_Ad_Detail.class);
                        intent.putExtra("id", "" + movie.getId());
                        context.startActivity(intent);
                    }
                });

            }
            // The edit screen gets the id under the same "id" extra key, read from movieList at
            // the position this row was bound to.
            holder.imgEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Seller_Edit_Promo.class);
                    intent.putExtra("id", "" + movieList.get(position).getId());
                    context.startActivity(intent);
                }
            });


        }

        @Override
        public int getItemCount() {
            // Reads the shared list's size, so after parsingResponse clears and refills it,
            // notifyDataSetChanged sees the new count.
            return moviesList.size();
        }
    }
}
