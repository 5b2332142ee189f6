/*
 * Lists the user's downloadable files, grouped by order, in an expandable list and opens a file's
 * link when its row is tapped. prepareListData posts the key, the downloads tag, the token and the
 * user id to /user/downloads. The reply is parsed on the UI thread into two parallel structures:
 * one keyed by an order-and-date label for display, and one keyed by the order id alone that holds
 * each file's href. The child click handler reads the second structure at the same group and child
 * positions to build an ACTION_VIEW intent.
 */
package com.prirato.app.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.prirato.app.Adapter.Download_ExpandableListAdapter;
import com.prirato.app.MarsApplication;
import com.prirato.app.R;
import com.prirato.app.WebServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Downloaded extends Fragment{
    public static SharedPreferences sharedPreferences;
    Download_ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    /**
     * Group labels shown by the adapter; each one is a key into listDataChild, which holds that
     * group's row texts.
     */
    List<String> listDataHeader;
    /**
     * Holds "#" plus the order id for each group, at the same index as listDataHeader, so a group
     * position picks the matching key in listDataChild1.
     */
    List<String> listDataHeader1;
    HashMap<String, List<String>> listDataChild;
    /**
     * Maps each order-id key to its files' href values, in the same order as the row texts in
     * listDataChild, so a child position picks the link for the tapped row.
     */
    HashMap<String, List<String>> listDataChild1;
    Button btnSearch;
    /**
     * array_chid and array_chid_id collect every file label and href across all groups into one
     * flat list, in parse order.
     */
    ArrayList<String> array_chid;
    ArrayList<String> array_chid_id;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                                 Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_downloaded, container, false);
        sharedPreferences = getActivity().getSharedPreferences("krishi", Context.MODE_PRIVATE);


        // get the listview
        expListView = (ExpandableListView) view.findViewById(R.id.lvExp);
        btnSearch = (Button)view.findViewById(R.id.btnSearch);

        // preparing list data
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();
        listDataHeader1 = new ArrayList<String>();
        listDataChild1 = new HashMap<String, List<String>>();
        array_chid = new ArrayList<String>();
        array_chid_id = new ArrayList<String>();

        // The adapter receives the display header list and map; parsingAgentResponse adds to these
        // same objects and then notifies the adapter.
        listAdapter = new Download_ExpandableListAdapter(getActivity(),listDataHeader,listDataChild);
        // setting list adapter
        expListView.setAdapter(listAdapter);

        prepareListData("");

        // Listview Group click listener
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning false leaves the click unconsumed, so the list performs its default
                // expand or collapse.
                return false;
            }
        });

        // Listview Group expanded listener
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });

        // Listview Group collasped listener
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        // Listview on child click listener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {


            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                Log.e("the click child ",""+listDataChild1.get(listDataHeader1.get(groupPosition)).get(childPosition));
                // The href is looked up by the order-id key. If two groups share an order id, the
                // later put replaced the earlier file list, so taps on the earlier group's rows
                // read the later order's links.
                String name =listDataChild1.get(listDataHeader1.get(groupPosition)).get(childPosition);
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The href is parsed as a URI and handed to whatever app handles ACTION_VIEW for
                // it, such as a browser for an http link.
                i.setData(Uri.parse(name));
                startActivity(i);
                return false;
            }



        });

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /*
	 * Preparing the list data
	 */
    private void prepareListData(String s) {

        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("key", ""+MarsApplication.URL_KEY));
            params.add(new BasicNameValuePair("tag","downloads"));
            params.add(new BasicNameValuePair("token",""+sharedPreferences.getString("api_token","")));
            params.add(new BasicNameValuePair("user_id", ""+MarsApplication.mUserBean.getId()));

            WebServiceHandler serviceHandler = new WebServiceHandler();
            serviceHandler.ClearAll();
            serviceHandler.Prepare();
            serviceHandler.setPostParameter("/user/downloads", params);
            serviceHandler.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(String responce) {
                    System.out.println("The Response Register : " + responce);
                    // Returns early when the fragment is no longer attached, since runOnUiThread
                    // needs its activity.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            parsingAgentResponse(responce);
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

    public void parsingAgentResponse(String responce) {
        try {
            JSONObject jobj = new JSONObject(responce);
            // With flag 101 the data object must hold a downloads array; any other flag shows the
            // server's msg in a dialog.
            if (jobj.optInt("flag") == 101) {
                JSONObject jobjData = jobj.getJSONObject("data");
                    JSONArray jobjred = jobjData.getJSONArray("downloads");
                    Log.e("the data ", ""+jobjData);
                for (int i=0;i<jobjred.length();i++){
                    JSONObject jobFil = jobjred.getJSONObject(i);
                    // For example, order_id 42 gives the label "#42", two spaces and the
                    // date_added text, while the key for the href map is just "#42".
                    String filter_groups_name = "#"+jobFil.getString("order_id")+"  "+jobFil.getString("date_added");
                    Log.e("the filter_groups name ",""+filter_groups_name);
                    String filter_groups_id = "#"+jobFil.getString("order_id");

                    // Groups are appended, not replaced, so each call adds to whatever earlier
                    // replies left in the lists.
                    listDataHeader.add(filter_groups_name);
                    listDataHeader1.add(filter_groups_id);
                    JSONArray jArray = jobFil.getJSONArray("files");

                    // These locals shadow the field array_chid; this.array_chid below refers to
                    // the field.
                    List<String> array_chid = new ArrayList<String>();
                    List<String> array_chid1 = new ArrayList<String>();

                    for (int j=0;j<jArray.length();j++){
                        // Each row text is the file name with its size in brackets; for example,
                        // name "manual.pdf" and size "2 MB" give "manual.pdf (2 MB)".
                        String filter_groups_nametest= jArray.getJSONObject(j).getString("name")+" ("+jArray.getJSONObject(j).getString("size")+")";
                        this.array_chid.add(filter_groups_nametest);
                        array_chid_id.add(""+jArray.getJSONObject(j).getString("href"));
                        array_chid.add(filter_groups_nametest);
                        array_chid1.add(jArray.getJSONObject(j).getString("href"));
                    }
                    listDataChild1.put(filter_groups_id, array_chid1);
                    listDataChild.put(filter_groups_name,array_chid);
                }
                // A missing key in any entry throws before this notify, leaving the groups added
                // so far in the lists without a refresh.
                listAdapter.notifyDataSetChanged();
            } else {
                MarsApplication.showAlertDialog(getActivity(),jobj.optString("msg"),false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
