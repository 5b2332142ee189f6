/*
 * Shows a two-column grid of products fetched page by page from /catalog/productlist, narrowed by
 * the filter ids and price range passed in the fragment arguments. onCreateView reads the
 * arguments and the stored language, init wires the grid and adapter, and page 1 is requested at
 * once. Later pages come from the adapter's load-more callback, which raises page and calls
 * callProductData again. Every response is parsed on the main thread by parsingResponse, which
 * appends to the shared pList and switches between the grid and the no-data text. A tap on a grid
 * item opens the product detail screen, and the seller button starts the seller login screen.
 */
package com.prirato.app.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prirato.app.Adapter.MarcketPlace_Adapter;
import com.prirato.app.Controls.AppPreferences;
import com.prirato.app.Interface.OnLoadMoreListener;
import com.prirato.app.MarsApplication;
import com.prirato.app.Model.Product;
import com.prirato.app.Product_Detail_Activity;
import com.prirato.app.R;
import com.prirato.app.RecyclerItemClickListener;
import com.prirato.app.Seller.Seller_Login_Activity;
import com.prirato.app.WebServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Marcket_Place extends Fragment {

    /**
     * List handed to the adapter and filled in place, so each page is appended to what is already
     * shown; a null entry stands for the loading row during load-more.
     */
    private List<Product> pList = new ArrayList<>();
    private MarcketPlace_Adapter mAdapter;
    private RecyclerView recyclerView;
    private TextView nodata;
    /**
     * Last page requested. It starts at 1 (again when the view is made anew) and grows with each
     * load-more, so each page is appended to pList rather than replacing it.
     */
    int page = 1;

    /**
     * Comma-joined string sent as filters on every page, built in onCreateView from the pro
     * argument plus any extra filter ids.
     */
    String filter = "";
    String price = "";
    /**
     * Bound to the main looper so network callbacks can hand parsing, which touches views, to the
     * UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    String category_id = "";
    /**
     * Static, so all instances share it and it holds the preferences set by the most recent
     * onCreateView; callProductData reads the api token from it.
     */
    public static SharedPreferences sharedPreferences;

    String language_id = "";
    private Button btnSellerLogin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_marketplace, container, false);

        sharedPreferences = getActivity().getSharedPreferences("krishi", Context.MODE_PRIVATE);


        //---------Set Total value to empty-------
        AppPreferences.putStringIntoStore("carttotal", "");

        // Falls back to "1" when no language id has been stored.
        language_id = sharedPreferences.getString(MarsApplication.LANGUAGE_ID, "1");


        // The arguments must be present and carry pro, since the reads below call into them
        // directly.
        Bundle b = getArguments();
        // With pro "12" and a filter argument "4,7", the filters value sent becomes "12,4,7".
        filter = b.getString("pro");
        // Fragment_Filter hands on its chosen filter ids as "filter" and the range as "price".
        if (b.getString("filter", "").length() > 0)
            filter = filter + "," + b.getString("filter");
        price = b.getString("price", "");
        // Sent as category_id on every page request; "0" when the argument is absent.
        category_id = b.getString("category_id", "0");
        Log.e("the bundle id ", "" + filter);

        init(view);

        // Page 1 goes through the FireCallPost branch of callProductData.
        callProductData(filter, "" + page);

        btnSellerLogin.setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), Seller_Login_Activity.class);
            // NEW_TASK together with CLEAR_TASK clears the current task, so back does not return
            // to this screen.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        });
        return view;
    }

    /**
     * Resets paging before the adapter is built, so a recreated view starts again at page 1 with
     * an empty list.
     */
    private void init(View view) {


        pList.clear();
        page = 1;
        btnSellerLogin = (Button) view.findViewById(R.id.btnSellerLogin);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_viewMarketplace);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        mAdapter = new MarcketPlace_Adapter(pList, fragmentManager, getActivity(), recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(onLoadMoreListener);

        // imgFilter is looked up in the hosting activity's layout, not this fragment's, so the
        // activity must contain that view.
        View imgFilter = getActivity().findViewById(R.id.imgFilter);
        imgFilter.setVisibility(View.VISIBLE);

        nodata = (TextView) view.findViewById(R.id.nodata);

        // Taps are caught by a touch listener on the grid, and the position indexes pList
        // directly.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores taps on the null loading row that onLoadMore places at the end.
                if (pList.get(position) == null) return;
                String id = pList.get(position).getP_id();
                Log.e("the p id ", "" + id);

                Intent i = new Intent(getActivity(), Product_Detail_Activity.class);
                i.putExtra("p_id", "" + id);
                startActivity(i);

            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));


    }

    /**
     * Shows a loading row, waits one second, removes it, then asks for the next page. With 10
     * items after page 1, pList briefly holds 11 entries with a null last, drops back to 10, and
     * page 2's items are appended after them.
     */
    OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            pList.add(null);
            mAdapter.notifyItemInserted(pList.size() - 1);
            // new Handler() binds to the looper of the thread that calls onLoadMore, so the
            // delayed run happens on that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pList.remove(pList.size() - 1);
                    // After the removal, pList.size() equals the index the null row had.
                    mAdapter.notifyItemRemoved(pList.size());
                    page++;
                    callProductData(filter, "" + (page));
                }
            }, 1000);

        }
    };


    /**
     * Builds the POST form for /catalog/productlist and fires it; page is the page number as a
     * string. Page "1" uses FireCallPost and every other page FireCallPost_without_loading. Any
     * exception while building or firing is printed and no request goes out.
     */
    private void callProductData(String filter, String page) {

        try {
            ArrayList<NameValuePair> nameValuePairArrayList = new ArrayList<NameValuePair>();
            nameValuePairArrayList.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            nameValuePairArrayList.add(new BasicNameValuePair("tag", "product_list"));
            nameValuePairArrayList.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            nameValuePairArrayList.add(new BasicNameValuePair("category_id", category_id));
            nameValuePairArrayList.add(new BasicNameValuePair("page", "" + page));
            nameValuePairArrayList.add(new BasicNameValuePair("is_offer", "0"));
            nameValuePairArrayList.add(new BasicNameValuePair("filters", "" + filter));
            nameValuePairArrayList.add(new BasicNameValuePair("sort", ""));
            nameValuePairArrayList.add(new BasicNameValuePair("order", ""));
            nameValuePairArrayList.add(new BasicNameValuePair("information", "0"));
            nameValuePairArrayList.add(new BasicNameValuePair("language_id", "" + language_id));
            // price is added only when non-empty, so with no range the form has no price field at
            // all.
            if (price.length() > 0)
                nameValuePairArrayList.add(new BasicNameValuePair("price", "" + price));

            Log.e("the param product", "" + nameValuePairArrayList);

            // A new handler is made for each call and cleared and prepared before its parameters
            // are set.
            WebServiceHandler serviceHandler = new WebServiceHandler();
            serviceHandler.ClearAll();
            serviceHandler.Prepare();
            serviceHandler.setPostParameter("/catalog/productlist", nameValuePairArrayList);

            if (page.equalsIgnoreCase("1")) {
                serviceHandler.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                    @Override
                    public void SuccessCB(String responce) {
                        Log.e("the response product", "" + responce);
                        // The parse is posted through mHandler so it runs on the main thread
                        // whatever thread delivers SuccessCB.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                parsingResponse(responce);
                            }
                        });
                    }

                    @Override
                    public void FailerCB(String error) {
                        // Failures are only printed; pList and the views stay as they were.
                        System.out.println("Response Error : " + error);
                    }
                });
            } else {
                serviceHandler.FireCallPost_without_loading(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                    @Override
                    public void SuccessCB(String responce) {
                        Log.e("the response product", "" + responce);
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
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Appends each entry of data.product to pList, then notifies the adapter and calls setLoaded.
     * Only a flag of 101 is read as a product list; any other flag shows the msg text in an alert.
     * A parse error, such as a missing key, stops the loop at that item, keeps items already added
     * and picks the grid or no-data view by the list size.
     */
    public void parsingResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int flag = jsonObject.optInt("flag");
            if (flag == 101) {
                JSONObject obj = jsonObject.getJSONObject("data");
                JSONArray jsonArray = obj.getJSONArray("product");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Product p = new Product();
                    JSONObject obj1 = jsonArray.getJSONObject(i);
                    p.setP_id(obj1.getString("product_id"));
                    p.setP_name(obj1.getString("name"));
                    p.setP_thumb(obj1.getString("thumb"));
                    p.setP_price(obj1.getString("price"));
                    p.setP_description(obj1.getString("description"));
                    // rating comes as a string and is parsed to a float: "4.5" gives 4.5f, while a
                    // non-numeric value throws into the catch.
                    p.setP_rating(Float.parseFloat(obj1.getString("rating")));
                    p.setMinimum(obj1.getString("minimum"));
                    p.setP_special(obj1.getString("special"));
                    p.setP_tax(obj1.getString("tax"));

                    pList.add(p);
                }
                mAdapter.notifyDataSetChanged();
                mAdapter.setLoaded();
                // An empty result on page 1 shows the no-data text; an empty later page leaves
                // earlier items showing.
                if (pList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            } else {
                MarsApplication.showAlertDialog(getActivity(), jsonObject.optString("msg"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (pList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                nodata.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onResume() {

        Log.e("the onResume", "Fragment Product");
        super.onResume();

        // Sends DATA SHOW on start.fragment.action at every resume; Fragment_Product sends HIDE on
        // the same action.
        Intent broadcastIntent = new Intent("start.fragment.action");
        Bundle b = new Bundle();
        b.putString("DATA", "SHOW");
        broadcastIntent.putExtras(b);
        getActivity().sendBroadcast(broadcastIntent);
    }


}
