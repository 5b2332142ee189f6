/*
 * Shows the logged-in seller's products in a RecyclerView, reloads them from the server whenever
 * the fragment resumes, and lets the seller delete a product or start adding one. onCreateView
 * must run before anything else: it assigns the static preferences and builds the adapter and
 * views that onResume, the web callbacks and both parsers use. Fetch results come back through
 * WebServiceHandler callbacks and are posted to the main looper, where parsingResponse refills
 * pList, the list the adapter reads directly. A delete removes the row locally at once and then
 * posts the removal. Both parsers finish by showing either the list or the nodata panel, depending
 * on whether pList has entries.
 */
package com.prirato.app.Seller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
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

import com.prirato.app.Controls.AppPreferences;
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

public class Seller_Product_List extends Fragment {

    private Seller_Product_Adapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * The same list object is given to the adapter, so every change here must be followed by a
     * notify call before the RecyclerView lays out again.
     */
    private List<Product> pList = new ArrayList<>();
    /**
     * Static, so the instance whose onCreateView ran most recently decides which preferences
     * object every instance and any other reader sees.
     */
    public static SharedPreferences sharedPreferences;
    private ImageView Imgadd;
    String page = "", b;
    LinearLayout nodata;
    /**
     * Bound to the main looper so that response handling posted from the web callbacks touches
     * pList and the views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.seller_product, container, false);
        sharedPreferences = getActivity().getSharedPreferences("krishi", Context.MODE_PRIVATE);
        AppPreferences.putStringIntoStore("carttotal", "");
        init(view);

        return view;
    }

    private void init(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // The adapter gets pList itself, not a copy, and this fragment as the target of its delete
        // callback.
        mAdapter = new Seller_Product_Adapter(pList, fragmentManager, getActivity(), Seller_Product_List.this);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        nodata = (LinearLayout) view.findViewById(R.id.nodata);

        Imgadd = (ImageView) view.findViewById(R.id.add);

        Imgadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The group id is stored as a string and parsed to an int so it can be compared
                // with zero; none stored counts as no package.
                String group_id = sharedPreferences.getString(AppPreferences.SELLER, "");
                int group_id1 = group_id.isEmpty() ? 0 : Integer.parseInt(group_id);
                Log.e("the Group id " , ""+group_id);

                // a seller with a package may post directly, others are sent to pick a package
                if (group_id1 > 0) {
                    Intent intent = new Intent(getActivity(), Activity_Post_Product.class);
                    startActivity(intent);
                } else {
                    // Without a package, the seller is sent to the package screen with TYPE "PRO"
                    // in its arguments. This replace is not added to the back stack.
                    Fragment fragment = new Seller_Fragment_Package();
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("TYPE", "PRO");
                    fragment.setArguments(bundle);
                    ft.replace(R.id.container, fragment).commit();
                }
            }
        });

    }

    /**
     * Builds the form parameters, prepares a fresh WebServiceHandler (ClearAll, then Prepare, then
     * the parameters) and posts to /product/list through the seller parameter variant. A failure
     * is only printed, so the list keeps whatever it showed before.
     */
    private void callProductData(String pages) {
        try {
            ArrayList<NameValuePair> nameValuePairList = new ArrayList<>();
            nameValuePairList.add(new BasicNameValuePair("key", MarsApplication.URL_KEY + ""));
            nameValuePairList.add(new BasicNameValuePair("tag", "seller_product_list"));
            // A missing stored token is sent as an empty value rather than being left out.
            nameValuePairList.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            nameValuePairList.add(new BasicNameValuePair("seller_id", "" + MarsApplication.getUserInfo(getActivity()).getId()));
            nameValuePairList.add(new BasicNameValuePair("page", pages + ""));

            Log.e("the param product", "" + nameValuePairList);

            WebServiceHandler handler = new WebServiceHandler();
            handler.ClearAll();
            handler.Prepare();
            handler.setPostParameterSeller("/product/list", nameValuePairList);
            handler.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    Log.e("the response product", "" + responce);
                    // Parsing is posted to mHandler rather than done in the callback, so the list
                    // and views are changed on the main thread whichever thread calls SuccessCB.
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

    /**
     * The list is cleared and the adapter notified before parsing. A non-101 flag or unparsable
     * text therefore leaves an empty list and shows the nodata panel. For example, flag 101 with
     * three products gives three rows and a visible RecyclerView; any other flag gives no rows.
     */
    public void parsingResponse(String responce) {

        try {
            pList.clear();
            mAdapter.notifyDataSetChanged();
            JSONObject jsonObject = new JSONObject(responce);
            int flag = jsonObject.optInt("flag");

            if (flag == 101) {
                // getJSONObject and getString throw when a key is missing, which jumps to the
                // catch. Products added before the failing entry stay in pList.
                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("products");
                Log.e("the product ", "" + jsonArray);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Product product = new Product();
                    JSONObject jsObj = jsonArray.getJSONObject(i);
                    // Server fields are stored under different Product fields: approve goes to
                    // description, which the adapter compares with "1"; quantity goes to minimum;
                    // model goes to tax.
                    product.setP_id(jsObj.getString("product_id"));
                    product.setP_name(jsObj.getString("name"));
                    product.setP_thumb(jsObj.getString("image"));
                    product.setP_price(jsObj.getString("price"));
                    product.setP_description(jsObj.getString("approve"));
                    product.setMinimum(jsObj.getString("quantity"));
                    product.setP_special(jsObj.getString("special"));
                    product.setP_tax(jsObj.getString("model"));

                    pList.add(product);
                }
                mAdapter.notifyDataSetChanged();
                if (pList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            } else {
                // pList was cleared at the top and nothing was added on this path, so this branch
                // shows the nodata panel.
                if (pList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Reached after a partial parse as well, so the rows read before the error are shown.
            // The adapter was not notified of them here.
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

        // Runs after onCreateView on first display and again on every return to this fragment, for
        // example after the add or edit activities finish.
        callProductData("" + page);
    }

    /**
     * position must be a valid index into pList, or remove throws before any request is made. The
     * row disappears immediately, before the server answers; the request is then posted without
     * the loading variant.
     */
    public void callDelete(String id, int position) {
        pList.remove(position);
        mAdapter.notifyDataSetChanged();
        try {
            ArrayList<NameValuePair> nameValuePairList = new ArrayList<>();
            nameValuePairList.add(new BasicNameValuePair("key", MarsApplication.URL_KEY + ""));
            nameValuePairList.add(new BasicNameValuePair("tag", "seller_product_add"));
            nameValuePairList.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            // The removal identifies the seller as user_id, while the list request sends
            // seller_id.
            nameValuePairList.add(new BasicNameValuePair("user_id", "" + MarsApplication.getUserInfo(getActivity()).getId()));

            nameValuePairList.add(new BasicNameValuePair("product_id", "" + id));

            Log.e("the param product", "" + nameValuePairList);

            WebServiceHandler handler = new WebServiceHandler();
            handler.ClearAll();
            handler.Prepare();
            // Uses the plain setPostParameter, not the seller variant used for listing, and posts
            // to /seller_product/remove.
            handler.setPostParameter("/seller_product/remove", nameValuePairList);
            handler.FireCallPost_without_loading(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    Log.e("the response product", "" + responce);
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            parsingResponse2(responce);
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

    /**
     * Only refreshes which of the list or the nodata panel is visible, based on pList after the
     * local removal. Deleting the last product leaves size 0, so nodata is shown. A malformed
     * response reaches the same update through the catch.
     */
    private void parsingResponse2(String responce) {
        try {
            JSONObject jsonObject = new JSONObject(responce);
            jsonObject.optInt("flag");
            if (pList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                nodata.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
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
}
