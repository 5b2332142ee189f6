/*
 * Shows the user's favourite products in a paged list. Each onCreateView clears pList, resets page
 * to 1, binds ProductAdapter with the load-more listener and requests page 1 from
 * /user/favorite_product, sending the key, token, user id and stored language id. When the adapter
 * calls onLoadMore, a null placeholder row shows for one second, is removed, and the next page is
 * requested. Each reply is parsed on the main thread and appended to pList. The list or the
 * no-data text is then shown depending on whether pList has items.
 */
package com.prirato.app.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirato.app.Adapter.ProductAdapter;
import com.prirato.app.Controls.AppPreferences;
import com.prirato.app.Interface.OnLoadMoreListener;
import com.prirato.app.MarsApplication;
import com.prirato.app.Model.Product;
import com.prirato.app.R;
import com.prirato.app.WebServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Favourite extends Fragment {
    public static SharedPreferences sharedPreferences;
    private List<Product> pList = new ArrayList<>();
    private RecyclerView recyclerView;
    private ProductAdapter mAdapter;
    /**
     * Page number sent to the server. It starts at 1 (again when the view is made anew) and the
     * load-more callback increments it.
     */
    int page = 1;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    TextView nodata;
    String bundleId;
    String language_id = "";

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_favourite, container, false);
        sharedPreferences = getActivity().getSharedPreferences("krishi", Context.MODE_PRIVATE);
        // Falls back to "1" when no language has been stored.
        language_id = sharedPreferences.getString(MarsApplication.LANGUAGE_ID, "1");
        AppPreferences.putStringIntoStore("carttotal","");
        Log.e("the bundle id ",""+bundleId);
        // Clearing the list and resetting page here means a recreated view starts again from page
        // 1 instead of appending to old pages.
        pList.clear();
        page = 1;
        init(view);
        callProductData("" + page);
        return view;
    }

    /**
     * The null added here is the placeholder row. It is removed after the 1000 ms delay and before
     * the next page is requested, so it is gone by the time that request is sent.
     */
    OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {

            pList.add(null);
            mAdapter.notifyItemInserted(pList.size() - 1);

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    //Remove loading item
                    pList.remove(pList.size() - 1);
                    // After removal, pList.size() equals the index the placeholder held; for
                    // example, 10 items plus the placeholder at index 10 become 10 items, and
                    // position 10 is reported removed.
                    mAdapter.notifyItemRemoved(pList.size());


                    // page only increases here, so after two load-more calls the third request
                    // sends page 3.
                    page += 1;
                    callProductData("" + page);

                }
            }, 1000);

        }
    };

    private void init(View view) {
        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        FragmentManager fragmentManager= getActivity().getSupportFragmentManager();
        mAdapter = new ProductAdapter(pList,fragmentManager,getActivity(),recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnLoadMoreListener(onLoadMoreListener);
        nodata = (TextView)view.findViewById(R.id.nodata);

    }

    private void callProductData(final String st) {

        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("key", ""+MarsApplication.URL_KEY));
            params.add(new BasicNameValuePair("tag","favorite_product"));
            params.add(new BasicNameValuePair("token",""+sharedPreferences.getString("api_token","")));
            params.add(new BasicNameValuePair("page",""+st));
            params.add(new BasicNameValuePair("user_id",""+ MarsApplication.getUserInfo(getActivity()).getId()));
            params.add(new BasicNameValuePair("language_id",""+language_id));

            WebServiceHandler serviceHandler = new WebServiceHandler();
            serviceHandler.ClearAll();
            serviceHandler.Prepare();
            serviceHandler.setPostParameter("/user/favorite_product", params);
            serviceHandler.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(String responce) {
                    Log.e("the response product",""+responce);
                    // Posted to the main looper because parsing updates the adapter and view
                    // visibility.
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
            // Only flag 101 appends products; any other flag shows the server's msg and leaves the
            // list and visibility unchanged.
            if(jobj.optInt("flag")==101) {
                JSONObject jdata = jobj.getJSONObject("data");

                JSONArray jAray = jdata.getJSONArray("product");
                for (int i = 0; i < jAray.length(); i++) {
                    Product bean = new Product();

                    JSONObject jObject = jAray.getJSONObject(i);
                    bean.setP_id(jObject.getString("product_id"));
                    bean.setP_name(jObject.getString("name"));
                    bean.setP_thumb(jObject.getString("thumb"));
                    bean.setP_price(jObject.getString("price"));
                    bean.setP_description(jObject.getString("description"));
                    // rating goes through Float.parseFloat, so a non-numeric value throws and
                    // jumps to the catch below.
                    bean.setP_rating(Float.parseFloat(jObject.getString("rating")));
                    bean.setMinimum(jObject.getString("minimum"));
                    bean.setP_special(jObject.getString("special"));
                    bean.setP_tax(jObject.getString("tax"));
                    pList.add(bean);
                }
                mAdapter.notifyDataSetChanged();
                // setLoaded runs only after a page with flag 101 parses fully; a failing flag or a
                // parse error skips it.
                mAdapter.setLoaded();
                // Visibility follows pList as a whole, so an empty later page keeps the earlier
                // items visible.
                if(pList.size()>0)
                {
                    recyclerView.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                }else{
                    recyclerView.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }

            } else {
                MarsApplication.showAlertDialog(getActivity(),jobj.optString("msg"),false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Products parsed before the failure stay in pList, and visibility is decided from its
            // size just as on success.
            if(pList.size()>0) {
                recyclerView.setVisibility(View.VISIBLE);
                nodata.setVisibility(View.GONE);
            }else{
                recyclerView.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        Log.e("the onResume","Fragment Favorite");
        super.onResume();
    }
}
