/*
 * Shows a seller's transaction history as a paged list. The fragment posts a page number to the
 * web service, parses the JSON reply into Order rows and appends them to a list it shares with
 * Transaction_History_Adapter. When the end of the list nears, the adapter's scroll listener calls
 * onLoadMore, which shows a progress row, removes it a second later and requests the next page.
 * The adapter's loading flag blocks further requests until parsingResponse calls setLoaded. That
 * happens only for a page with at least one row, so an empty page ends paging.
 */
package com.prirato.app.Seller;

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

import com.prirato.app.Controls.AppPreferences;
import com.prirato.app.Interface.OnLoadMoreListener;
import com.prirato.app.MarsApplication;
import com.prirato.app.Model.Order;
import com.prirato.app.R;
import com.prirato.app.RecyclerItemClickListener;
import com.prirato.app.WebServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Seller_Transaction_History extends Fragment {
    private RecyclerView recyclerView;
    private Transaction_History_Adapter mAdapter;
    /**
     * Shared by reference with the adapter, so rows added here appear once the adapter is
     * notified; a null entry stands for the progress row.
     */
    private List<Order> pList = new ArrayList<>();
    /**
     * The next page to request, starting at 1 and raised only by onLoadMore, before each further
     * request.
     */
    int page = 1;
    public static SharedPreferences sharedPreferences;
    /**
     * Bound to the main looper so the network reply is parsed, and the adapter changed, on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    String b;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_seller_transaction_history, container, false);
        // Kept in a static field because callProductData reads the API token from it, so it must
        // be set before the first request below.
        sharedPreferences = getActivity().getSharedPreferences(
                "krishi", getActivity().MODE_PRIVATE);

        AppPreferences.putStringIntoStore("carttotal", "");

        // A view re-created from the back stack starts again from the first page.
        pList.clear();
        page = 1;
        // init has to run before the request so the adapter already exists when the reply reaches
        // parsingResponse.
        init(rootView);
        callProductData(page + "");
        return rootView;
    }

    private void init(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // The adapter is given the RecyclerView itself so it can attach its own scroll listener
        // for paging.
        mAdapter = new Transaction_History_Adapter(pList,fm,getActivity(),recyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(onLoadMoreListener);

        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                    }

                    @Override public void onLongItemClick(View view, int position) {
                    }
                })
        );
    }

    /**
     * Posts the page request with the seller id and stored token; the page travels as a decimal
     * string, for example "2".
     */
    private void callProductData(final String page) {
        try {
            ArrayList<NameValuePair> dataToSend = new ArrayList<>();
            dataToSend.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            dataToSend.add(new BasicNameValuePair("tag", "seller_transection_list"));
            dataToSend.add(new BasicNameValuePair("seller_id", "" + MarsApplication.mUserBean.getId()));
            dataToSend.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            dataToSend.add(new BasicNameValuePair("page", page));
            Log.e("the send data ",""+dataToSend);
            WebServiceHandler webServiceHandler = new WebServiceHandler();
            webServiceHandler.ClearAll();
            webServiceHandler.Prepare();
            webServiceHandler.setPostParameterSeller("/transaction/list", dataToSend);
            webServiceHandler.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response Register : " + responce);
                    // The reply goes through mHandler so parsing runs on the main thread, whatever
                    // thread SuccessCB arrives on.
                    mHandler.post(new Runnable() {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the adapter's scroll listener on the main thread, so the plain Handler created
     * below also posts to the main looper.
     */
    OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            //add null , so the adapter will check view_type and show progress bar at bottom
            pList.add(null);
            mAdapter.notifyItemInserted(pList.size() - 1);

            // After one second the placeholder is removed, and the next page is asked for.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // remove progress item
                    pList.remove(pList.size() - 1);
                    // After the removal the size equals the placeholder's old index: with ten rows
                    // the placeholder sat at 10, the size drops from 11 to 10, and position 10 is
                    // reported as removed.
                    mAdapter.notifyItemRemoved(pList.size());
                    // The page number is raised only here, so each scroll-triggered load asks for
                    // exactly one new page.
                    page++;
                    callProductData(page + "");
                }
            }, 1000);
        }
    };


    @Override
    public void onResume() {
        super.onResume();
    }

    public void parsingResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only a flag of 101 is treated as a result; any other reply shows its msg text in an
            // alert instead.
            if (jsonObject.optInt("flag") == 101) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                Log.e("the data result ",""+jsonObject1);
                JSONArray jsonArray = jsonObject1.getJSONArray("transactions");
                Log.e("the data transactions ",""+jsonArray);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Order p = new Order();
                    JSONObject jsonObjectP = jsonArray.getJSONObject(i);
                    // The JSON fields go into the Order setters that the adapter reads back:
                    // order_id fills both id and name, sub_total goes to status, commission to
                    // quantity, amount to total and description to image.
                    p.setO_id(jsonObjectP.getString("order_id"));
                    p.setDate(jsonObjectP.getString("date_added"));
                    p.setName(jsonObjectP.getString("order_id"));
                    p.setStatus(jsonObjectP.getString("sub_total"));
                    p.setQuatity(jsonObjectP.getString("commission"));
                    p.setTotal(jsonObjectP.getString("amount"));
                    p.setImage(jsonObjectP.getString("description"));
                    // Each page's rows are appended to those already shown.
                    pList.add(p);
                }
                // A missing key makes getString throw and jumps to the catch block, so rows parsed
                // before it stay in the list but this notify is skipped.
                mAdapter.notifyDataSetChanged();
                // A page with rows lets the next scroll to the end ask for the page after it.
                if (jsonArray.length() > 0) {
                    // With no rows the adapter's loading flag stays set, so the list stops asking
                    // for pages.
                    mAdapter.setLoaded();
                }
            } else {
                MarsApplication.showAlertDialog(getActivity(), jsonObject.optString("msg"), false);
            }

        } catch (
                Exception e
                )

        {
            Log.e("the data Exception ",""+e);
            e.printStackTrace();
        }
    }
}
