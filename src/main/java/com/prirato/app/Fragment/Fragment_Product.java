/*
 * Shows a vertical product list for one category under a horizontal strip of categories, both
 * fetched from the server. onCreateView reads cat_id, filter and price from the arguments, wires
 * both lists in init, then requests page 1 of products and the category list. Picking a category
 * in the strip clears pList, resets page to 1 and reloads, while the product adapter's load-more
 * callback raises page and appends the next page. Product responses are parsed by parsingResponse
 * and category responses by parsingAgentResponse, both on the main thread.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirato.app.Adapter.Category_Item_Adapter;
import com.prirato.app.Adapter.ProductAdapter;
import com.prirato.app.Controls.AppPreferences;
import com.prirato.app.Interface.OnLoadMoreListener;
import com.prirato.app.MarsApplication;
import com.prirato.app.Model.Product;
import com.prirato.app.Model.Product_item_main;
import com.prirato.app.Model.Sub_item_product;
import com.prirato.app.R;
import com.prirato.app.RecyclerItemClickListener;
import com.prirato.app.WebServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Product extends Fragment {

    /**
     * Rows shown by ProductAdapter; emptied on a category pick and appended to by each page.
     */
    private List<Product> pList = new ArrayList<>();
    private ProductAdapter mAdapter;
    private RecyclerView recyclerView;
    private TextView nodata;
    /**
     * Holds the horizontal category strip, whose items come from itemsProduct.
     */
    private RecyclerView recycler_view_product;
    private Category_Item_Adapter catAdapter;
    /**
     * Top-level categories, each carrying a sub-list whose first entry is "All"; filled by
     * parsingAgentResponse.
     */
    private ArrayList<Product_item_main> itemsProduct;
    /**
     * Last page requested. It is reset to 1 on a category pick and when the view is made again,
     * and raised by one on each load-more.
     */
    int page = 1;
    /**
     * Category whose products are requested; set from cat_id and replaced when a strip item is
     * picked.
     */
    private String categoryId;
    /**
     * Static, so shared by all instances and set by the latest onCreateView; both requests read
     * the api token from it.
     */
    public static SharedPreferences sharedPreferences;
    /**
     * Collects each top-level category name after HTML decoding.
     */
    private ArrayList<String> productList;
    private String filter;
    private String price = "";
    private Handler mHandler = new Handler(Looper.getMainLooper());


    String language_id = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product, container, false);

        sharedPreferences = getActivity().getSharedPreferences("krishi", Context.MODE_PRIVATE);


        //---------Set Total value to empty-------
        AppPreferences.putStringIntoStore("carttotal", "");

        language_id = sharedPreferences.getString(MarsApplication.LANGUAGE_ID, "1");


        // Lists are rebuilt and paging reset each time the view is made, before init hands them to
        // the adapters.
        productList = new ArrayList<>();
        itemsProduct = new ArrayList<>();
        pList.clear();
        page = 1;

        Bundle b = getArguments();
        categoryId = b.getString("cat_id");
        filter = b.getString("filter");
        // Any exception from reading price leaves it as the empty string.
        try {
            price = b.getString("price", "");
        } catch (Exception e) {

        }
        Log.e("the bundle id ", "" + categoryId);

        init(view);

        // Products and categories are requested back to back and parsed independently, so either
        // response may be handled first.
        callProductData(categoryId, "" + page, filter);

        callData();

        return view;
    }

    /**
     * Wires the linear product list, the horizontal category strip and the tap handler that
     * switches category.
     */
    private void init(View view) {

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_viewProduct);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        mAdapter = new ProductAdapter(pList, fragmentManager, getActivity(), recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(onLoadMoreListener);

        nodata = (TextView) view.findViewById(R.id.nodata);

        recycler_view_product = (RecyclerView) view.findViewById(R.id.recycler_view_category);

        RecyclerView.LayoutManager mLayoutManagerLatest = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recycler_view_product.setLayoutManager(mLayoutManagerLatest);
        catAdapter = new Category_Item_Adapter(itemsProduct, getActivity());

        recycler_view_product.setAdapter(catAdapter);


        // position indexes itemsProduct, the list behind the category strip.
        recycler_view_product.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String catId = itemsProduct.get(position).getCat_id();
                String name = itemsProduct.get(position).getName();
                Log.e("the Name ", "-" + name + "   ID :-" + catId);

                // The picked id is stored app-wide in MarsApplication.CAT_ID as well as in
                // categoryId.
                MarsApplication.CAT_ID = catId;
                categoryId = catId;
                // Paging is reset and the list cleared before the request, so the new category's
                // page 1 replaces the old rows. On page 3 of category 5, picking 8 empties pList
                // and sends category_id 8 with page 1.
                page = 1;
                pList.clear();
                mAdapter.notifyDataSetChanged();
                Log.e("the Name ", "-" + name + "   page :-" + page);
                callProductData(categoryId, "" + page, filter);
                catAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }


    /**
     * After a one-second delay the loading row is added and removed in the same step, then page is
     * raised and the next page of the current categoryId and filter is requested.
     */
    OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    pList.add(null);
                    mAdapter.notifyItemInserted(pList.size() - 1);
                    pList.remove(pList.size() - 1);
                    mAdapter.notifyItemRemoved(pList.size());
                    page++;
                    callProductData(categoryId, "" + page, filter);
                }
            }, 1000);
        }
    };


    /**
     * sig_id is the page number as a string: "1" uses FireCallPost and any other value
     * FireCallPost_without_loading. Unlike the marketplace grid, information is sent as 1, and
     * filters and price are sent only when non-empty.
     */
    private void callProductData(String cat_id, String sig_id, String filter) {

        try {
            ArrayList<NameValuePair> nameValuePairArrayList = new ArrayList<NameValuePair>();
            nameValuePairArrayList.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            nameValuePairArrayList.add(new BasicNameValuePair("tag", "product_list"));
            nameValuePairArrayList.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            nameValuePairArrayList.add(new BasicNameValuePair("category_id", "" + cat_id));
            nameValuePairArrayList.add(new BasicNameValuePair("page", "" + sig_id));
            nameValuePairArrayList.add(new BasicNameValuePair("information", "1"));
            nameValuePairArrayList.add(new BasicNameValuePair("is_offer", "0"));
            nameValuePairArrayList.add(new BasicNameValuePair("language_id", "" + language_id));
            // filter must be non-null for a request to go out; a null makes length() throw into
            // the catch below and nothing is sent.
            if (filter.length() > 0)
                nameValuePairArrayList.add(new BasicNameValuePair("filters", "" + filter));

            if (price.length() > 0)
                nameValuePairArrayList.add(new BasicNameValuePair("price", "" + price));

            Log.e("the param product", "" + nameValuePairArrayList);

            WebServiceHandler serviceHandler = new WebServiceHandler();
            serviceHandler.ClearAll();
            serviceHandler.Prepare();
            serviceHandler.setPostParameter("/catalog/productlist", nameValuePairArrayList);

            if (sig_id.equalsIgnoreCase("1")) {
                serviceHandler.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                    @Override
                    public void SuccessCB(String responce) {
                        Log.e("the response product", "" + responce);
                        // Parsing is posted to the main looper because it updates the adapter and
                        // view visibility.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                parsingResponse(responce);
                            }
                        });
                    }

                    @Override
                    public void FailerCB(String error) {
                        // Failures are only printed; the list and views are left unchanged.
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
     * Same parse as the marketplace grid: a flag of 101 appends data.product entries to pList; any
     * other flag shows msg in an alert. A parse error keeps items already added and shows the list
     * or no-data text by pList's size.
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
                    // rating is a string parsed to a float, such as "3" to 3.0f; a non-numeric
                    // value throws and ends the loop.
                    p.setP_rating(Float.parseFloat(obj1.getString("rating")));
                    p.setMinimum(obj1.getString("minimum"));
                    p.setP_special(obj1.getString("special"));
                    p.setP_tax(obj1.getString("tax"));

                    pList.add(p);
                }
                mAdapter.notifyDataSetChanged();
                mAdapter.setLoaded();
                // With no products at all the list hides and the no-data text shows; a page with
                // nothing new leaves earlier rows visible.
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
        super.onResume();

        // Sends DATA HIDE on start.fragment.action at each resume, the opposite of what
        // Fragment_Marcket_Place sends.
        Intent broadcastIntent = new Intent("start.fragment.action");
        Bundle b = new Bundle();
        b.putString("DATA", "HIDE");
        broadcastIntent.putExtras(b);
        getActivity().sendBroadcast(broadcastIntent);
    }

    /**
     * Requests the category tree from /catalog/categorylist with an empty category_id, always
     * through FireCallPost.
     */
    private void callData() {

        try {

            ArrayList<NameValuePair> nameValuePairArrayList = new ArrayList<NameValuePair>();
            nameValuePairArrayList.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            nameValuePairArrayList.add(new BasicNameValuePair("tag", "category_list"));
            nameValuePairArrayList.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            nameValuePairArrayList.add(new BasicNameValuePair("category_id", ""));
            nameValuePairArrayList.add(new BasicNameValuePair("language_id", language_id));

            System.out.println("The Param register:  " + nameValuePairArrayList);

            WebServiceHandler serviceHandler = new WebServiceHandler();
            serviceHandler.ClearAll();
            serviceHandler.Prepare();
            serviceHandler.setPostParameter("/catalog/categorylist", nameValuePairArrayList);
            serviceHandler.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(String responce) {
                    // Drops the response if the fragment is no longer attached, since
                    // runOnUiThread needs the activity.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            parsingAgentResponse(responce);
                        }
                    });
                }

                @Override
                public void FailerCB(String error) {
                    System.out.println("Response Error : " + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one Product_item_main per entry of data.category, each with a sub-list made from its
     * children, then refreshes the strip. Only a flag of 101 is parsed; any other shows msg. A
     * parse error stops at that category, keeping those already added, and the strip is not
     * refreshed.
     */
    public void parsingAgentResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int flag = jsonObject.optInt("flag");
            if (flag == 101) {
                JSONObject obj = jsonObject.getJSONObject("data");
                JSONArray jArrayCategory = obj.getJSONArray("category");

                for (int i = 0; i < jArrayCategory.length(); i++) {

                    Product_item_main mainObj = new Product_item_main();

                    JSONObject obj1 = jArrayCategory.getJSONObject(i);
                    mainObj.setCat_id(obj1.getString("category_id"));
                    // Html.fromHtml turns HTML entities in the name into text, so "&amp;" shows as
                    // "&".
                    mainObj.setName("" + Html.fromHtml(obj1.getString("name")));
                    productList.add("" + Html.fromHtml(obj1.getString("name")));

                    JSONArray jArrayCategoryItem = obj1.getJSONArray("children");

                    // First entry stands for the whole parent category
                    ArrayList<Sub_item_product> msubList = new ArrayList<>();
                    // Runs one step more than there are children: j of 0 is the parent itself, and
                    // each later j reads child j-1. With two children, j runs 0, 1, 2 and yields
                    // All, child 0, child 1.
                    for (int j = 0; j < jArrayCategoryItem.length() + 1; j++) {

                        Sub_item_product sub = new Sub_item_product();

                        if (j == 0) {
                            sub.setCat_id(obj1.getString("category_id"));
                            sub.setName("All");
                        } else {
                            JSONObject obj22 = jArrayCategoryItem.getJSONObject(j - 1);
                            sub.setCat_id(obj22.getString("category_id"));
                            sub.setName("" + Html.fromHtml(obj22.getString("name")));
                        }
                        msubList.add(sub);

                    }
                    mainObj.setSub_item(msubList);
                    itemsProduct.add(mainObj);
                }
                // Notifies once after all categories are added, so the strip redraws with the full
                // list.
                catAdapter.notifyDataSetChanged();

            } else {
                MarsApplication.showAlertDialog(getActivity(), jsonObject.optString("msg"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
