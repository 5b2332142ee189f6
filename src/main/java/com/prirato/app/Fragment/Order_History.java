/*
 * Shows a paged order list for either a buyer or a seller, chosen by the "From" argument, and
 * opens Order_Detail for a tapped order. onCreateView clears the stored cart total, reads From,
 * builds the list in init and requests page 1. Each response is posted to the main thread, where
 * parsingResponse appends it to pList. Later pages come through onLoadMoreListener, which init
 * registers with the adapter. The same from value selects the request tag, id parameter and
 * endpoint in callProductData, and it is also forwarded to Order_Detail.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirato.app.Adapter.Order_History_Adapter;
import com.prirato.app.Controls.AppPreferences;
import com.prirato.app.Interface.OnLoadMoreListener;
import com.prirato.app.MarsApplication;
import com.prirato.app.Model.Order;
import com.prirato.app.Order_Detail;
import com.prirato.app.R;
import com.prirato.app.RecyclerItemClickListener;
import com.prirato.app.WebServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Order_History extends Fragment {
    public static SharedPreferences sharedPreferences;
    private Order_History_Adapter mAdapter;
    private RecyclerView recyclerView;
    private List<Order> pList = new ArrayList<Order>();
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set from the fragment arguments before any request. "User" in any letter case selects buyer
     * orders; any other value selects seller orders.
     */
    String from;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_history, container, false);
        sharedPreferences = getActivity().getSharedPreferences("krishi", Context.MODE_PRIVATE);
        // Resets the stored "carttotal" entry to an empty string each time this view is created.
        AppPreferences.putStringIntoStore("carttotal", "");

        // The fragment must be created with arguments, since a null getArguments() throws here. A
        // missing From key leaves from null, so equalsIgnoreCase in callProductData throws; that
        // catch swallows it and no request is sent.
        from = getArguments().getString("From");
        Log.e("the bundle id ", "" + from);

        init(view);
        // page is already 1 from its field initializer, so the first call always fetches page 1.
        callProductData("" + page);
        return view;
    }

    private void init(final View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // The adapter gets the same pList that parsingResponse appends to and that the tap handler
        // indexes.
        mAdapter = new Order_History_Adapter(pList, fm, getActivity(), recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(onLoadMoreListener);
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        // Skips the null placeholder row that onLoadMoreListener inserts while the
                        // next page is pending.
                        if (pList.get(position) == null) return;
                        Log.e("the id click ", "" + pList.get(position).getO_id());
                        Intent i = new Intent(getActivity(), Order_Detail.class);
                        // Forwards the same From value along with the order id as a string.
                        i.putExtra("From", from);
                        i.putExtra("id", "" + pList.get(position).getO_id());
                        startActivity(i);
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                })
        );
    }

    /**
     * The last page requested. It is only advanced in the load-more runnable and is not reset
     * while this instance lives.
     */
    int page = 1;
    /**
     * Same one-second null placeholder as a loading row, then page is advanced and fetched. Example:
     * size 10 grows to 11, shrinks to 10, index 10 is reported removed, and page 2 is asked for.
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
                    // The page number is advanced before the request is sent, whatever the result
                    // of the previous page.
                    page++;
                    callProductData("" + page);
                }
            }, 1000);
        }
    };

    /**
     * Both branches send key and page. The buyer branch adds order_list, user_id and token and
     * uses /user/order_list through setPostParameter. The seller branch adds seller_order_list and
     * seller_id with no token, and uses /sales/orders through setPostParameterSeller.
     */
    private void callProductData(String index) {
        try {
            ArrayList list = new ArrayList<>();
            list.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            list.add(new BasicNameValuePair("page", "" + index));
            if (from.equalsIgnoreCase("User")) {
                list.add(new BasicNameValuePair("tag", "order_list"));
                list.add(new BasicNameValuePair("user_id", "" + MarsApplication.getUserInfo(getActivity()).getId()));
                list.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));

            } else {
                list.add(new BasicNameValuePair("tag", "seller_order_list"));
                list.add(new BasicNameValuePair("seller_id", "" + MarsApplication.getUserInfo(getActivity()).getId()));
            }
            System.out.println("The Param register:  " + list);
            WebServiceHandler mWebServiceHandler = new WebServiceHandler();
            mWebServiceHandler.ClearAll();
            mWebServiceHandler.Prepare();
            // Repeats the same test as above, so the parameter set and the endpoint always belong
            // to the same branch.
            if (from.equalsIgnoreCase("User")) {
                mWebServiceHandler.setPostParameter("/user/order_list", list);
            } else {
                mWebServiceHandler.setPostParameterSeller("/sales/orders", list);
            }
            mWebServiceHandler.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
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
                    // A failure is only printed; no rows are added and page stays advanced.
                    System.out.println("Response Error : " + responce);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Orders are read from data.orders and appended to pList without clearing it, so each
     * successful response adds rows; a page that adds rows lets the list ask for the next one.
     */
    public void parsingResponse(String response) {
        try {
            JSONObject jobj = new JSONObject(response);
            if (jobj.optInt("flag") == 101) {
                // Orders sit under data.orders. If either level is missing or of the wrong type,
                // the catch prints the trace and nothing is appended.
                JSONObject jObjData = jobj.getJSONObject("data");
                JSONArray jsonArray = jObjData.getJSONArray("orders");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Order order = new Order();
                    JSONObject jobjarray = jsonArray.getJSONObject(i);
                    order.setO_id(jobjarray.getString("order_id"));
                    order.setDate(jobjarray.getString("date_added"));
                    order.setName(jobjarray.getString("name"));
                    order.setStatus(jobjarray.getString("status"));
                    // The server's products count is kept through setQuatity.
                    order.setQuatity(jobjarray.getString("products"));
                    order.setTotal(jobjarray.getString("total"));
                    pList.add(order);
                }
                mAdapter.notifyDataSetChanged();
                if (jsonArray.length() > 0) {
                    mAdapter.setLoaded();
                }
            } else {
                // On a non-101 flag the server's msg is shown in a dialog, for the first page and
                // for later pages alike.
                MarsApplication.showAlertDialog(getActivity(), jobj.optString("msg"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
