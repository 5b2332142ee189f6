/*
 * Builds a filter screen for one category, whose id arrives in the "cat_id" argument. On creation
 * it posts that id to the filter endpoint. The reply fills an expandable list of filter groups and
 * a price slider, then chains a second request that loads the category list for a picker dialog.
 * The search button scales the slider numbers by the chosen price unit and turns the checked
 * filter names into filter ids. It then swaps the container for a market-place or product
 * fragment, chosen by Main_Activity.flag, passing filter, price and category in a bundle. Network
 * replies are handled on the UI thread and only while the fragment still has an activity.
 */
package com.prirato.app.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prirato.app.Adapter.Adapter_marktplace_category;
import com.prirato.app.Adapter.Filter_ExpandableListAdapter;
import com.prirato.app.Main_Activity;
import com.prirato.app.MarsApplication;
import com.prirato.app.Model.Product_item_main;
import com.prirato.app.Model.Sub_item_product;
import com.prirato.app.R;
import com.prirato.app.WebServiceHandler;

import io.apptik.widget.MultiSlider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Filter extends Fragment {

    ExpandableListView expListView;
    Filter_ExpandableListAdapter listAdapter;
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    Button btnSearch;
    /**
     * Comma-separated filter ids built up in the search click handler; it starts empty, and ids
     * are only ever appended to it.
     */
    String filter_val = "";
    /**
     * Filter display names; array_chid_id holds the matching filter id at the same index, so both
     * lists are always appended together.
     */
    ArrayList<String> array_chid;
    ArrayList<String> array_chid_id;
    String id = "";
    TextView min1, max1;
    RadioButton price_filterRadioButton;
    RadioGroup price_radioGroup_filter;
    /**
     * Assigned in onCreateView and read by both network requests for the "api_token" value, which
     * defaults to empty when absent.
     */
    public static SharedPreferences sharedPreferences;
    /**
     * Collects category names only; the picker dialog reads itemsProduct instead.
     */
    private ArrayList<String> productList;
    /**
     * Categories from the category-list reply; an empty list makes a tap on the category field
     * fetch data instead of opening the dialog.
     */
    private ArrayList<Product_item_main> itemsProduct;
    private AlertDialog myDialog;
    EditText edtCategory;
    TextView txt_alert_title;
    RecyclerView recycler_vehicle_list;
    LinearLayout layout_category;
    /**
     * Set only by the picker dialog, so it stays empty unless a category is chosen; it is passed
     * on as "category_id".
     */
    String category_id = "";
    String category_name = "";
    MultiSlider multiSlider1;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Price unit: 1 for thousands, 2 for lacs, 3 otherwise; starting at 3 means a search before
     * any radio change uses the 10,000,000 multiplier.
     */
    int price_type = 3;
    /**
     * Handed to Adapter_marktplace_category; it expects the clicked view's tag to hold an Integer
     * position into itemsProduct, closes the dialog and shows the chosen name in edtCategory.
     */
    private View.OnClickListener crimeCategoryClickListenet =
            new View.OnClickListener() {

                int pos;

                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                    pos = (int) v.getTag();
                    category_id = itemsProduct.get(pos).getCat_id();
                    category_name = itemsProduct.get(pos).getName();
                    edtCategory.setText(category_name);
                    Log.e("Category ID : ", category_id);
                    Log.e("category Name : ", category_name);
                }


            };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        sharedPreferences = getActivity().getSharedPreferences("krishi", Context.MODE_PRIVATE);
        expListView = (ExpandableListView) view.findViewById(R.id.lvExp);
        btnSearch = (Button) view.findViewById(R.id.btnSearch);
        productList = new ArrayList<>();
        itemsProduct = new ArrayList<>();
        // The arguments bundle must be present and carry "cat_id"; the value is also published to
        // MarsApplication.CAT_ID.
        id = getArguments().getString("cat_id");
        Log.e("the bundle id ", ""+id);
        MarsApplication.CAT_ID = id;

        // preparing list data
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();
        array_chid = new ArrayList<>();
        array_chid_id = new ArrayList<>();

        // The adapter wraps the same list and map objects that parsingAgentResponse fills later,
        // so a notifyDataSetChanged call is enough to show the new groups.
        listAdapter = new Filter_ExpandableListAdapter(getActivity(), listDataHeader, listDataChild);
        expListView.setAdapter(listAdapter);
        // Starts the filter request; when it succeeds, its reply fills the groups and the price
        // range, then triggers the category request.
        prepareListData(id);
        min1 = (TextView) view.findViewById(R.id.minValue1);
        max1 = (TextView) view.findViewById(R.id.maxValue1);
        price_radioGroup_filter = (RadioGroup) view.findViewById(R.id.price_radioGroup_filter);
        // Maps the checked button's label to price_type by case-insensitive match on the English
        // word or its other-script equivalent; any other label falls back to 3.
        price_radioGroup_filter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // find which radio button is selected
                int selectedId = group.getCheckedRadioButtonId();
                price_filterRadioButton = (RadioButton) view.findViewById(selectedId);
                if (price_filterRadioButton.getText().toString().equalsIgnoreCase("Thousand") || price_filterRadioButton.getText().toString().equalsIgnoreCase("\u0939\u091c\u093c\u093e\u0930")) {
                    price_type = 1;
                } else if (price_filterRadioButton.getText().toString().equalsIgnoreCase("Lacs") || price_filterRadioButton.getText().toString().equalsIgnoreCase("\u0932\u093e\u0916")) {
                    price_type = 2;
                } else {
                    price_type = 3;
                }
            }
        });
        edtCategory = (EditText) view.findViewById(R.id.edtCategory);
        layout_category = (LinearLayout) view.findViewById(R.id.layout_category);
        // The category picker is shown only when Main_Activity.flag is "2", the same test that
        // picks the search destination below.
        if (Main_Activity.flag.equalsIgnoreCase("2")) {
            layout_category.setVisibility(View.VISIBLE);
        }else{
            layout_category.setVisibility(View.GONE);
        }

        multiSlider1 = (MultiSlider) view.findViewById(R.id.range_slider1);
        // Thumb 0 writes the min label and any other thumb writes the max label; search reads
        // these labels, so slider values reach it only as text.
        multiSlider1.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
            @Override
            public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
                if (thumbIndex == 0) {

                    min1.setText(String.valueOf(value));
                } else {
                    max1.setText(String.valueOf(value));
                }
            }
        });


        btnSearch.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Worked example: labels 5 and 20 give "5000,20000" with price_type 1,
                // "500000,2000000" with 2, and "50000000,200000000" with 3.
                long min = 0;
                long max = 0;
                if (price_type == 1) {
                    min = Long.parseLong(min1.getText().toString())*1000;
                     max = Long.parseLong(max1.getText().toString())*1000;
                } else if (price_type == 2) {
                    min = Long.parseLong(min1.getText().toString())* 100000;
                     max = Long.parseLong(max1.getText().toString())* 100000;
                } else {
                    min = Long.parseLong(min1.getText().toString())*10000000;
                     max = Long.parseLong(max1.getText().toString())*10000000;
                }
                // getVal gives the checked child names; each is found by name in array_chid and
                // turned into the id at the same index. Names not in the list are logged and
                // skipped. indexOf returns the first match, so a name repeated across groups maps
                // to the first id.
                ArrayList<String> select_str = listAdapter.getVal();
                Log.e("the select size ", "" + select_str);
                for (int i = 0; i < select_str.size(); i++) {
                    String str_select = select_str.get(i);
                    if (array_chid.contains(str_select)) {
                        int possition = array_chid.indexOf(str_select);
                        String filter_version_id = array_chid_id.get(possition);
                        // The first id starts the string and later ones are appended after a
                        // comma, e.g. 12 then 15 gives "12,15".
                        if (filter_val.equalsIgnoreCase("")) {
                            filter_val = filter_version_id;
                        } else {
                            filter_val = filter_val + "," + filter_version_id;
                        }
                        Log.e("the select filter ", filter_val);
                    } else {
                        Log.e("the not in  filter ", str_select);
                    }
                }
                // The market-place target also gets "pro" (the same id) and "category_id"; the
                // product target gets only cat_id, filter and price.
                if (Main_Activity.flag.equalsIgnoreCase("2")) {
                    Fragment fragment = new Fragment_Marcket_Place();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    Bundle bundle = new Bundle();
                    bundle.putString("cat_id", "" + id);
                    bundle.putString("filter", "" + filter_val);
                    bundle.putString("price", "" + min + "," + max);
                    bundle.putString("pro", "" + id);
                    bundle.putString("category_id", "" + category_id);
                    fragment.setArguments(bundle);
                    fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();

                } else {
                    Fragment fragment = new Fragment_Product();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    Bundle bundle = new Bundle();
                    bundle.putString("cat_id", "" + id);
                    bundle.putString("filter", "" + filter_val);
                    bundle.putString("price", "" + min + "," + max);
                    fragment.setArguments(bundle);
                    fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
                }
            }
        });
        // Listview Group click listener
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning false leaves expand and collapse to the list's default handling.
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
                // Shows the tapped item as "group : child"; the return of false leaves the click
                // unconsumed by this listener.
                Toast.makeText(getActivity(),
                        listDataHeader.get(groupPosition)
                                + " : "
                                + listDataChild.get(
                                listDataHeader.get(groupPosition)).get(
                                childPosition), Toast.LENGTH_SHORT)
                        .show();
                return false;
            }
        });

        edtCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With categories loaded, builds the picker dialog over itemsProduct. Otherwise it
                // only requests the list, so the dialog opens on a later tap after the reply has
                // filled itemsProduct.
                if (itemsProduct.size() > 0) {
                    AlertDialog.Builder myDialogBuilder = new AlertDialog.Builder(getActivity());
                    View myView = getLayoutInflater().inflate(R.layout.alert_category_list, null);
                    myDialogBuilder.setView(myView);
                    recycler_vehicle_list = (RecyclerView)
                            myView.findViewById(R.id.recycler_vehicle_list);
                    txt_alert_title = (TextView) myView.findViewById(R.id.txt_alert_title);
                    txt_alert_title.setText(getResources().getString(R.string.select_category1));
                    Adapter_marktplace_category adapter = new Adapter_marktplace_category(getActivity(), itemsProduct, crimeCategoryClickListenet);
                    recycler_vehicle_list.setAdapter(adapter);
                    recycler_vehicle_list
                            .setNestedScrollingEnabled(false);
                    recycler_vehicle_list.setItemAnimator(new DefaultItemAnimator());
                    recycler_vehicle_list.setLayoutManager(
                            new LinearLayoutManager(getActivity()));

                    myDialog = myDialogBuilder.create();
                    myDialog.show();
                } else {
                    callData();
                }
            }
        });
        return view;
    }
    /**
     * Posts tag category_list with an empty category_id to /catalog/categorylist. The reply is
     * parsed on the UI thread and ignored once the fragment has no activity. Failures and
     * exceptions are only printed.
     */
    private void callData() {
        try {
            final ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            nameValuePairs.add(new BasicNameValuePair("tag", "category_list"));
            nameValuePairs.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            nameValuePairs.add(new BasicNameValuePair("category_id", ""));
            WebServiceHandler webServiceHandler = new WebServiceHandler();
            webServiceHandler.ClearAll();
            webServiceHandler.Prepare();
            webServiceHandler.setPostParameter("/catalog/categorylist", nameValuePairs);
            webServiceHandler.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            parsingAgentResponse1(responce);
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
     * A flag of 101 marks success; any other flag shows the reply's "msg" in an alert. Each
     * category becomes a Product_item_main and nothing clears the lists, so every call appends. A
     * missing key throws into the catch, keeping items already added.
     */
    public void parsingAgentResponse1(String responce) {

        try {
            JSONObject jsonObject = new JSONObject(responce);
            int flag = jsonObject.optInt("flag");
            if (flag == 101) {
                JSONObject jObj = jsonObject.getJSONObject("data");
                JSONArray jsonArray = jObj.getJSONArray("category");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Product_item_main list_item = new Product_item_main();
                    JSONObject c = jsonArray.getJSONObject(i);
                    list_item.setCat_id(c.getString("category_id"));
                    // Html.fromHtml renders entities and markup in the name, and string
                    // concatenation turns the result back into plain text.
                    list_item.setName(Html.fromHtml(c.getString("name")) + "");
                    productList.add(Html.fromHtml(c.getString("name")) + "");
                    JSONArray jsonArray1 = c.getJSONArray("children");
                    ArrayList<Sub_item_product> sub_item_product = new ArrayList<>();
                    // The loop runs one step past the children so index 0 can be a synthetic "All"
                    // entry with the parent's id. Child j-1 fills slot j, so two children give
                    // three sub items.
                    for (int j = 0; j < jsonArray1.length() + 1; j++) {
                        Sub_item_product sub_item_product_obj = new Sub_item_product();
                        if (j == 0) {
                            sub_item_product_obj.setCat_id(c.getString("category_id"));
                            sub_item_product_obj.setName("All");
                        } else {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(j - 1);
                            sub_item_product_obj.setCat_id(jsonObject1.getString("category_id"));
                            sub_item_product_obj.setName(Html.fromHtml(jsonObject1.getString("name")) + "");
                        }
                        sub_item_product.add(sub_item_product_obj);
                    }
                    list_item.setSub_item(sub_item_product);
                    itemsProduct.add(list_item);
                }
            } else {
                MarsApplication.showAlertDialog(getActivity(), jsonObject.optString("msg"), false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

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
    private void prepareListData(String id) {
        try {
            if (id.equalsIgnoreCase("")) {
                id = "0";
            }
            final ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            nameValuePairs.add(new BasicNameValuePair("tag", "category_filter"));
            nameValuePairs.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            nameValuePairs.add(new BasicNameValuePair("category_id", "" + id));
            nameValuePairs.add(new BasicNameValuePair("user_id", "" + MarsApplication.mUserBean.getId()));
            WebServiceHandler webServiceHandler = new WebServiceHandler();
            webServiceHandler.ClearAll();
            webServiceHandler.Prepare();
            webServiceHandler.setPostParameter("/catalog/getFilter", nameValuePairs);
            // The reply is printed, then parsed on the UI thread only if the fragment still has an
            // activity; failures are printed only.
            webServiceHandler.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response Register : " + responce);
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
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
     * On flag 101, reads the price bounds and builds one header per filter group, with its e_name
     * values as children. Each name and its filter_id go into the parallel lists. It then
     * refreshes the list and chains callData, so the category list loads only after this reply
     * succeeds.
     */
    public void parsingAgentResponse(String responce) {

        try {
            JSONObject jsonObject = new JSONObject(responce);
            int flag = jsonObject.optInt("flag");
            if (flag == 101) {
                JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                JSONArray jsonArray = jsonObject_data.getJSONArray("filter_groups");
                Log.e("the data ", "" + jsonObject_data);
                Log.e("the min ", "" + jsonObject_data.getString("min_price"));
                Log.e("the max ", "" + jsonObject_data.getString("max_price"));
                // The bounds are shown as received, and these labels are the search's starting min
                // and max if the slider is never moved.
                min1.setText(jsonObject_data.getString("min_price"));
                max1.setText(jsonObject_data.getString("max_price"));

                // Integer.parseInt throws on a non-integer price such as "10.5"; the catch below
                // then skips every group, the refresh and the category request.
                multiSlider1.setMin(Integer.parseInt(jsonObject_data.getString("min_price")));
                multiSlider1.setMax(Integer.parseInt(jsonObject_data.getString("max_price")));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    String filter_group = c.getString("name");
                    Log.e("the filter_groups name ", "" + filter_group);
                    listDataHeader.add(filter_group);
                    JSONArray jsonArray1 = c.getJSONArray("filter");
                    List<String> top250 = new ArrayList<String>();
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        String filter = jsonArray1.getJSONObject(j).getString("e_name");
                        Log.e("the child name ", "" + filter);
                        array_chid.add(filter);
                        array_chid_id.add("" + jsonArray1.getJSONObject(j).getString("filter_id"));
                        top250.add(filter);
                    }
                    // Children are keyed by group name, so two groups with the same name share the
                    // later group's children while the header list holds both.
                    listDataChild.put(filter_group, top250); // Header, Child data
                }
                listAdapter.notifyDataSetChanged();
                callData();
            } else {
                MarsApplication.showAlertDialog(getActivity(), jsonObject.optString("msg"), false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
