/*
 * Shows the user's wish list and lets a row's product be added to the cart or removed from the
 * list. onCreateView reads the preferences and language id, builds the RecyclerView in init, and
 * calls callProductData to post a wishlist_view request. Each response is posted to the main
 * thread, where parsingResponse refills pList and switches between the list and the empty-state
 * view. addtoCart and removeFromWish are public entry points that take a product id and post their
 * own requests. Their results go to parsingCart, which shows a dialog, and to parsingFromWish,
 * which reloads the whole list on success.
 */
package com.prirato.app.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirato.app.Adapter.WishList_Adapter;
import com.prirato.app.Interface.OnLoadMoreListener;
import com.prirato.app.MarsApplication;
import com.prirato.app.Model.CartItem;
import com.prirato.app.R;
import com.prirato.app.WebServiceHandler;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyWishList extends Fragment {
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Static and reassigned on each onCreateView; every request in this class reads api_token from
     * it.
     */
    public static SharedPreferences sharedPreferences;
    private WishList_Adapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * The same list object is handed to WishList_Adapter in init. parsingResponse changes it in
     * place with clear and add, rather than assigning a new list, before notifying the adapter.
     */
    private ArrayList<CartItem> pList = new ArrayList<>();
    String language_id = "";
    TextView nodata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wishlist, container, false);
        sharedPreferences = getActivity().getSharedPreferences("krishi", Context.MODE_PRIVATE);
        // Falls back to "1" when no language id has been stored, so the wishlist request always
        // carries a value.
        language_id = sharedPreferences.getString(MarsApplication.LANGUAGE_ID, "1");
        // init must run before callProductData because parsingResponse uses mAdapter, nodata and
        // recyclerView.
        init(view);
        callProductData();
        return view;
    }

    private void init(final View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        getActivity().getSupportFragmentManager();
        mAdapter = new WishList_Adapter(pList, getActivity(), this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // This empty-state view is shown whenever recyclerView is hidden, and the reverse, in
        // parsingResponse.
        nodata = (TextView) view.findViewById(R.id.nodata);
    }

    /**
     * Appends a null row as a loading placeholder, then removes the last row after one second. For
     * example, size 5 becomes 6 with the placeholder at index 5; after the delay the size is back
     * to 5, and notifyItemRemoved(5) reports that same index. The no-argument Handler binds to the
     * looper of the thread that calls onLoadMore.
     */
    OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            pList.add(null);
            mAdapter.notifyItemInserted(pList.size() - 1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pList.remove(pList.size() - 1);
                    mAdapter.notifyItemRemoved(pList.size());
                }
            }, 1000);
        }
    };

    /**
     * Posts user id, token and language_id to /wishlist/view. On failure the response is only
     * printed, so the list and the empty-state view keep their previous state.
     */
    private void callProductData() {
        try {
            ArrayList list = new ArrayList<>();
            list.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            list.add(new BasicNameValuePair("tag", "wishlist_view"));
            list.add(new BasicNameValuePair("user_id", "" + MarsApplication.getUserInfo(getActivity()).getId()));
            list.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            list.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            list.add(new BasicNameValuePair("language_id", "" + language_id));
            System.out.println("The Param register:  " + list);
            WebServiceHandler mWebServiceHandler = new WebServiceHandler();
            mWebServiceHandler.ClearAll();
            mWebServiceHandler.Prepare();
            mWebServiceHandler.setPostParameter("/wishlist/view", list);
            mWebServiceHandler.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response Register : " + responce);
                    // parsingResponse changes views and the adapter, so it runs on the main looper
                    // instead of the callback's thread.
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
     * pList is cleared before parsing, so each reload replaces the rows rather than adding to
     * them. A flag other than 101, including a missing one (optInt gives 0), shows the server's
     * msg in a dialog and switches to the empty-state view.
     */
    public void parsingResponse(String response) {
        try {
            pList.clear();
            JSONObject jobj = new JSONObject(response);
            if (jobj.optInt("flag") == 101) {
                JSONArray jArray = jobj.getJSONArray("data");

                for (int i = 0; i < jArray.length(); i++) {
                    CartItem productItem = new CartItem();
                    JSONObject jObjProduct = jArray.getJSONObject(i);
                    // The server's product_id is kept through setAcid, the thumbnail URL as the
                    // image, and the model field as the product type.
                    productItem.setAcid(jObjProduct.getString("product_id"));
                    productItem.setProductimage(jObjProduct.getString("thumb"));
                    productItem.setProductname(jObjProduct.getString("name"));
                    productItem.setProductPrice(jObjProduct.getString("price"));
                    productItem.setProduct_type(jObjProduct.getString("model"));
                    pList.add(productItem);
                }
                mAdapter.notifyDataSetChanged();
                // A successful response with an empty data array still ends here and shows the
                // empty-state view.
                if (pList.size() > 0) {
                    nodata.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    nodata.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

            } else {
                MarsApplication.showAlertDialog(getActivity(), jobj.optString("msg"), false);
                nodata.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a cart addition for one product with the quantity fixed at 1. The outcome is only
     * reported through parsingCart; the wish list itself is not changed or reloaded.
     */
    public void addtoCart(String product_id) {
        try {
            ArrayList list = new ArrayList<>();
            list.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            list.add(new BasicNameValuePair("tag", "add_to_cart"));
            list.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            list.add(new BasicNameValuePair("product_id", "" + product_id));
            list.add(new BasicNameValuePair("qty", "" + 1));
            list.add(new BasicNameValuePair("user_id", "" + MarsApplication.getUserInfo(getActivity()).getId()));
            System.out.println("The Param product :  " + list);
            WebServiceHandler mWebServiceHandler = new WebServiceHandler();
            mWebServiceHandler.ClearAll();
            mWebServiceHandler.Prepare();
            mWebServiceHandler.setPostParameter("/cart/addtocart", list);
            mWebServiceHandler.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response product : " + responce);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingCart(responce);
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
     * On flag 101 the reply must hold a data object, whose success text is shown. Any other flag
     * shows msg instead, and optString yields an empty string if it is absent.
     */
    public void parsingCart(String response) {
        try {
            JSONObject jobj = new JSONObject(response);
            if (jobj.optInt("flag") == 101) {
                // If data is not an object, getJSONObject throws and the catch prints the trace,
                // so no dialog appears.
                JSONObject jobjMain = jobj.getJSONObject("data");
                MarsApplication.showAlertDialog(getActivity(), jobjMain.optString("success"), false);
            } else {
                MarsApplication.showAlertDialog(getActivity(), jobj.optString("msg"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the product id with type fixed at 1 to /wishlist/wishlist. The row is not removed
     * locally; parsingFromWish decides what happens next.
     */
    public void removeFromWish(String id) {
        try {
            ArrayList list = new ArrayList<>();
            list.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            list.add(new BasicNameValuePair("tag", "wishlist"));
            list.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            list.add(new BasicNameValuePair("product_id", "" + id));
            list.add(new BasicNameValuePair("type", "" + 1));
            list.add(new BasicNameValuePair("user_id", "" + MarsApplication.getUserInfo(getActivity()).getId()));
            System.out.println("The Param product :  " + list);
            WebServiceHandler mWebServiceHandler = new WebServiceHandler();
            mWebServiceHandler.ClearAll();
            mWebServiceHandler.Prepare();
            mWebServiceHandler.setPostParameter("/wishlist/wishlist", list);
            mWebServiceHandler.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response product : " + responce);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingFromWish(responce);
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
     * A successful removal triggers a full reload through callProductData, so the list is rebuilt
     * from the server's answer instead of being edited by position.
     */
    public void parsingFromWish(String response) {
        try {
            JSONObject jobj = new JSONObject(response);
            if (jobj.optInt("flag") == 101) {
                callProductData();
            } else {
                MarsApplication.showAlertDialog(getActivity(), jobj.optString("msg"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        Log.e("the onResume", "Fragment Product");
        super.onResume();

    }
}
