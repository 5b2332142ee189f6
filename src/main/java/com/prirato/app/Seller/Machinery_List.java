/*
 * Loads the seller's machines from the server into pList, shows them through
 * Seller_Machinery_Adapter, and sends delete requests for single machines. callMachineryData and
 * callDelete both build a parameter list with the URL key, a tag, the stored api token and the
 * seller id. Both send it with WebServiceHandler and post the response to the main thread for
 * parsing. A successful delete calls callMachineryData again, so every delete ends in a full
 * reload.
 */
package com.prirato.app.Seller;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirato.app.Controls.AppPreferences;
import com.prirato.app.MarsApplication;
import com.prirato.app.Model.Machinary_User;
import com.prirato.app.R;
import com.prirato.app.WebServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen listing the seller's machines for hire, with add, edit and delete. It reloads from the
 * server on every onResume and owns pList, which the adapter reads by reference.
 */
public class Machinery_List extends Fragment {

    private Seller_Machinery_Adapter mAdapter;
    private RecyclerView recyclerView;
    private List<Machinary_User> pList = new ArrayList<>();
    /**
     * Static and assigned in onCreateView. callMachineryData and callDelete read the token from
     * it, so they depend on onCreateView having run first.
     */
    public static SharedPreferences sharedPreferences;
    private ImageView Imgadd;
    LinearLayout nodata;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_machinery_list, container, false);
        sharedPreferences = getActivity().getSharedPreferences("krishi", Context.MODE_PRIVATE);
        AppPreferences.putStringIntoStore("carttotal", "");
        init(view);

        return view;
    }

    private void init(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Besides pList, the adapter receives this fragment, so it holds a reference to the
        // fragment's public methods such as callDelete.
        mAdapter = new Seller_Machinery_Adapter(pList, getActivity(), Machinery_List.this);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        nodata = (LinearLayout) view.findViewById(R.id.nodata);

        Imgadd = (ImageView) view.findViewById(R.id.add);
        Imgadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is expected back; the machine list is fetched again in onResume when
                // this activity returns.
                Intent intent = new Intent(getActivity(), Activity_Add_Machinery.class);
                startActivity(intent);
            }
        });
    }

    private void callMachineryData() {
        try {
            ArrayList<NameValuePair> nameValuePairList = new ArrayList<>();
            nameValuePairList.add(new BasicNameValuePair("key", MarsApplication.URL_KEY + ""));
            nameValuePairList.add(new BasicNameValuePair("tag", "machinery_list"));
            // An absent token is sent as an empty string, because getString defaults to "".
            nameValuePairList.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            nameValuePairList.add(new BasicNameValuePair("seller_id", "" + MarsApplication.getUserInfo(getActivity()).getId()));

            Log.e("the param machinery", "" + nameValuePairList);

            WebServiceHandler handler = new WebServiceHandler();
            handler.ClearAll();
            handler.Prepare();
            // The request goes to /booking/list with tag machinery_list. The delete below sends
            // the same parameters plus booking_id, under tag machinery_delete.
            handler.setPostParameterSeller("/booking/list", nameValuePairList);
            handler.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    Log.e("the response machinery", "" + responce);
                    // parsingResponse touches the adapter and views, so it runs through mHandler
                    // on the main looper rather than on the thread that delivers SuccessCB.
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
     * Only flag 101 carries data[]. Any other flag, or JSON that cannot be parsed, leaves the list
     * empty and shows the no-data view.
     */
    public void parsingResponse(String responce) {

        try {
            // Clearing before parsing means a reply with another flag, or JSON that cannot be
            // parsed, removes the old rows instead of keeping them. Notifying right away keeps the
            // adapter's count equal to pList's size.
            pList.clear();
            mAdapter.notifyDataSetChanged();
            JSONObject jsonObject = new JSONObject(responce);
            int flag = jsonObject.optInt("flag");

            if (flag == 101) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                Log.e("the machinery ", "" + jsonArray);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Machinary_User machine = new Machinary_User();
                    JSONObject jsObj = jsonArray.getJSONObject(i);
                    // booking_id and machinery_name are required. getString throws if either key
                    // is missing, and the catch then skips the rest of the array. The other fields
                    // fall back to an empty string through optString.
                    machine.setBooking_id(jsObj.getString("booking_id"));
                    machine.setMachinery_name(jsObj.getString("machinery_name"));
                    machine.setImage(jsObj.optString("image"));
                    machine.setCost_amount(jsObj.optString("cost_amount"));
                    machine.setCost_type(jsObj.optString("cost_type"));
                    machine.setCompany_name(jsObj.optString("company_name"));
                    machine.setLocation(jsObj.optString("location"));

                    pList.add(machine);
                }
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after the try even on failure. For example, a reply of {"flag":102} ends with
        // pList empty, the RecyclerView gone and nodata visible.
        if (pList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        callMachineryData();
    }

    /**
     * Asks the server to delete one machine. The list is reloaded from the server on success, so
     * it shows what the server holds; a refusal shows the server's message.
     */
    public void callDelete(String booking_id) {
        try {
            ArrayList<NameValuePair> nameValuePairList = new ArrayList<>();
            nameValuePairList.add(new BasicNameValuePair("key", MarsApplication.URL_KEY + ""));
            nameValuePairList.add(new BasicNameValuePair("tag", "machinery_delete"));
            nameValuePairList.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            nameValuePairList.add(new BasicNameValuePair("seller_id", "" + MarsApplication.getUserInfo(getActivity()).getId()));
            // booking_id is the key that parsingResponse stores in each machine, and this request
            // sends it back to name the machine to remove.
            nameValuePairList.add(new BasicNameValuePair("booking_id", "" + booking_id));

            Log.e("the param delete", "" + nameValuePairList);

            WebServiceHandler handler = new WebServiceHandler();
            handler.ClearAll();
            handler.Prepare();
            handler.setPostParameterSeller("/booking/delete", nameValuePairList);
            handler.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    Log.e("the response delete", "" + responce);
                    // Posted to the main looper because parsingDeleteResponse may reload the list
                    // or show a dialog.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            parsingDeleteResponse(responce);
                        }
                    });
                }

                @Override
                public void FailerCB(String msg) {
                    // A failed delete request is only printed; no reload happens and the row
                    // stays.
                    System.out.println("Response Error : " + msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parsingDeleteResponse(String responce) {
        try {
            JSONObject jsonObject = new JSONObject(responce);
            // pList is not edited here. The reload from callMachineryData replaces it, so the row
            // disappears only once the new list arrives. A missing msg key gives an empty alert
            // text through optString.
            if (jsonObject.optInt("flag") == 101) {
                callMachineryData();
            } else {
                MarsApplication.showAlertDialog(getActivity(), jsonObject.optString("msg"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
