/*
 * Searches the product catalogue and lists the results page by page. search() resets the query,
 * the page and the shared list, then callProductData posts the request. parsingResponse appends
 * the returned products to pList, which ProductAdapter shows. When the adapter calls onLoadMore, a
 * null row is appended and the next page is requested one second later. words holds the current
 * query and is compared with the query each request captured, so replies to an older search are
 * thrown away.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prirato.app.Adapter.ProductAdapter;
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

/**
 * Product search: the typed words go to /catalog/productlist as "search", the matching products
 * are listed page by page, and a tap on one opens its detail.
 */
public class Fragment_Search extends Fragment {

    /**
     * Static, so shared by every instance; it is set in onCreateView before any request reads the
     * api_token.
     */
    public static SharedPreferences sharedPreferences;
    /**
     * Owned here and handed to ProductAdapter by reference; a null entry marks the pending next
     * page.
     */
    private List<Product> pList = new ArrayList<>();
    private ProductAdapter mAdapter;
    private RecyclerView recyclerView;
    private EditText edtSearch;
    private Button btnSearch;
    private TextView nodata;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Page of the current query: reset to 1 on each new search and raised by one per load-more.
     */
    int page = 1;
    String words = "";
    String language_id = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        sharedPreferences = getActivity().getSharedPreferences("krishi", Context.MODE_PRIVATE);
        // The language defaults to "1" when none is stored.
        language_id = sharedPreferences.getString(MarsApplication.LANGUAGE_ID, "1");

        edtSearch = (EditText) view.findViewById(R.id.edtSearch);
        btnSearch = (Button) view.findViewById(R.id.btnSearch);
        nodata = (TextView) view.findViewById(R.id.nodata);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_viewSearch);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        mAdapter = new ProductAdapter(pList, fragmentManager, getActivity(), recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(onLoadMoreListener);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action runs the same search as the button; other actions
                // are left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    /**
     * Starts a new search from page 1 with what is typed.
     */
    private void search() {
        String typed = edtSearch.getText().toString().trim();
        if (typed.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.shop_type_to_search), Toast.LENGTH_SHORT).show();
            return;
        }
        MarsApplication.hideKeyboard(getActivity());
        words = typed;
        page = 1;
        // The old results are cleared, and shown as cleared, before the request, so the new first
        // page is not appended to them.
        pList.clear();
        mAdapter.notifyDataSetChanged();
        nodata.setVisibility(View.GONE);
        callProductData("" + page);
    }

    OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Nothing is loaded before a first search has set words.
            if (words.isEmpty()) {
                return;
            }
            pList.add(null);
            mAdapter.notifyItemInserted(pList.size() - 1);
            // This Handler uses the looper of the thread that calls onLoadMore.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // a new search since has cleared the loading row: this page is not asked for
                    if (pList.isEmpty() || pList.get(pList.size() - 1) != null) {
                        return;
                    }
                    // Removing the placeholder before fetching keeps nulls out of the data. For
                    // example, with 10 products plus the null, index 10 is removed, and
                    // notifyItemRemoved(10) uses the new size, which is 10.
                    pList.remove(pList.size() - 1);
                    mAdapter.notifyItemRemoved(pList.size());
                    page++;
                    callProductData("" + page);
                }
            }, 1000);
        }
    };

    private void callProductData(final String sig_id) {
        // The query this request was sent for, checked against words when the reply arrives.
        final String asked = words;
        try {
            ArrayList<NameValuePair> nameValuePairArrayList = new ArrayList<NameValuePair>();
            nameValuePairArrayList.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            nameValuePairArrayList.add(new BasicNameValuePair("tag", "product_list"));
            nameValuePairArrayList.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            // These values are fixed (no category, information 1, is_offer 0); only page, language
            // and search change between calls.
            nameValuePairArrayList.add(new BasicNameValuePair("category_id", ""));
            nameValuePairArrayList.add(new BasicNameValuePair("page", "" + sig_id));
            nameValuePairArrayList.add(new BasicNameValuePair("information", "1"));
            nameValuePairArrayList.add(new BasicNameValuePair("is_offer", "0"));
            nameValuePairArrayList.add(new BasicNameValuePair("language_id", "" + language_id));
            nameValuePairArrayList.add(new BasicNameValuePair("search", "" + words));

            WebServiceHandler serviceHandler = new WebServiceHandler();
            serviceHandler.ClearAll();
            serviceHandler.Prepare();
            serviceHandler.setPostParameter("/catalog/productlist", nameValuePairArrayList);
            WebServiceHandler.WebServiceCallBack callBack = new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // a reply to an earlier search is dropped
                            if (asked.equals(words)) {
                                parsingResponse(responce);
                            }
                        }
                    });
                }

                @Override
                public void FailerCB(String error) {
                    // A failed request is only printed, and the page counter stays advanced.
                    System.out.println("Response Error : " + error);
                }
            };
            // Page 1 goes through FireCallPost and every later page through
            // FireCallPost_without_loading, while the list shows its own null loading row.
            if (sig_id.equalsIgnoreCase("1")) {
                serviceHandler.FireCallPost(getActivity(), callBack);
            } else {
                serviceHandler.FireCallPost_without_loading(getActivity(), callBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parsingResponse(String response) {
        // The reply can arrive after the fragment has been detached, when getActivity() returns
        // null; such replies are skipped.
        if (!isAdded()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optInt("flag") == 101) {
                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("product");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Product p = new Product();
                    JSONObject obj1 = jsonArray.getJSONObject(i);
                    // product_id, name, thumb and price are required: a missing one throws and
                    // ends the loop, and the rows parsed before it stay in the list.
                    p.setP_id(obj1.getString("product_id"));
                    p.setP_name(obj1.getString("name"));
                    p.setP_thumb(obj1.getString("thumb"));
                    p.setP_price(obj1.getString("price"));
                    p.setP_description(obj1.optString("description"));
                    // A missing or non-numeric rating becomes 0.
                    p.setP_rating((float) obj1.optDouble("rating", 0));
                    p.setMinimum(obj1.optString("minimum"));
                    p.setP_special(obj1.optString("special"));
                    p.setP_tax(obj1.optString("tax"));
                    pList.add(p);
                }
                mAdapter.notifyDataSetChanged();
                // a page without rows was the last: the list stops asking for more
                if (jsonArray.length() > 0) {
                    mAdapter.setLoaded();
                }
            } else {
                // Any flag other than 101, including a missing one, shows the server's msg and
                // adds nothing.
                MarsApplication.showAlertDialog(getActivity(), jsonObject.optString("msg"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after both success and failure, so an empty result shows the no-data text in place
        // of the list.
        nodata.setVisibility(pList.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(pList.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
