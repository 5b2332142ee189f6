/*
 * Shows a paged list of machinery bookings from the "/booking" endpoint, with a filter panel, a
 * sort bottom sheet and a category picker that all feed one request builder, callProductData. In
 * onResume, LocationHelper reports the device position, and the first load starts from that
 * callback when the list is empty. Filter, sort and load-more then call callProductData with a
 * page number. Responses are posted to the main looper and parsed by parsingResponse into pList,
 * which replaces the list on page 1 and appends on later pages. Filter state lives in fields and
 * view labels that are read only when a request is built, so a change takes effect on the next
 * request. An item click opens Machinnery_Detail_Activity with that row's booking id.
 */
package com.prirato.app.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prirato.app.Adapter.Adapter_machie_category;
import com.prirato.app.Adapter.Machinery_Adapter_User;
import com.prirato.app.Controls.AppPreferences;
import com.prirato.app.Controls.LocationHelper;
import com.prirato.app.Interface.OnLoadMoreListener;
import com.prirato.app.Machinnery_Detail_Activity;
import com.prirato.app.MarsApplication;
import com.prirato.app.Model.Machinary_User;
import com.prirato.app.Model.MachineCategoryList;
import com.prirato.app.R;
import com.prirato.app.RecyclerItemClickListener;
import com.prirato.app.WebServiceHandler;

import io.apptik.widget.MultiSlider;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the sort bar, filter bar, category field and Go button; onClick
 * dispatches on the view id.
 */
public class Fragment_MachineryList_User extends Fragment implements View.OnClickListener {
    /**
     * Static and reassigned on every onCreateView, so all instances share the one set most
     * recently; callDelete reads the api_token from it.
     */
    public static SharedPreferences sharedPreferences;
    private RecyclerView recyclerView;
    /**
     * Rows shown by mAdapter, which receives this list in init; every add or remove here is
     * followed by a notify call on the adapter so the RecyclerView stays in step.
     */
    private List<Machinary_User> pList = new ArrayList<Machinary_User>();
    String b;
    /**
     * Bound to the main looper so web-service success callbacks can hand their responses to the UI
     * thread before parsing touches views or pList.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Page most recently requested; when it is 1, the next parsed response clears pList instead of
     * appending to it.
     */
    int page=1;
    private Machinery_Adapter_User mAdapter;
    LinearLayout layout_sort,layout_filter,layout_filter_detail,nodata;
    MultiSlider multiSlider1,multiSlider2;
    Button btnGoFilter;
    TextView txt_min,txt_max,txt_min_distance,txt_max_distance;
    RadioGroup costtype_radioGroup_filter,price_radioGroup_filter;
    RadioButton costtype_filterRadioButton,price_filterRadioButton;
    RatingBar simpleRatingBar;
    RadioGroup radioGroup_sort;
    RadioButton sortRadioButton;
    /**
     * sort and order are sent as request parameters; radio_selection records which of the five
     * sort buttons ("1" to "5") to pre-check when the sheet reopens. The defaults match the
     * distance option: distance, ascending, selection "2".
     */
    String order="ASC",sort="distance",radio_selection="2";
    /**
     * Sent as filter_pricetype: "2" for per hour, "1" for per acre, "0" for any other option; it
     * stays empty until a cost-type button is checked.
     */
    String cost_type="";
    /**
     * Chooses the multiplier that callProductData applies to the price slider labels: 1 for
     * thousands, 2 for lacs, 3 (the default and any other option) for the largest scale.
     */
    int price_type=3;
    /**
     * Stay 0.0 until LocationHelper reports, so a filter or sort request sent before then carries
     * "0.0,0.0" as filter_latlong.
     */
    double lat=0.0,lon=0.0;
    LocationHelper locationHelper;
    private AlertDialog myDialog;
    RecyclerView recycler_vehicle_list;
    /**
     * Filled by parsingResponse1; while it is empty, tapping the category field fetches categories
     * instead of opening the picker.
     */
    ArrayList<MachineCategoryList>machineCategoryLists;
    EditText edtCategory;
    TextView txt_alert_title;
    /**
     * category_id is set by the picker and sent as filter_category; an empty value means no
     * category has been picked yet.
     */
    String category_id="",category_name="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_machinary_user, container, false);
        sharedPreferences = getActivity().getSharedPreferences("krishi", Context.MODE_PRIVATE);
        AppPreferences.putStringIntoStore("carttotal", "");
        init(view);
        return view;
    }

    /**
     * Wires views, adapter and listeners. It must run before any callProductData call, because
     * that method reads the slider labels, the rating bar and the adapter assigned here.
     */
    private void init(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        layout_sort = (LinearLayout)view.findViewById(R.id.layout_sort);

        machineCategoryLists=new ArrayList<>();
        machineCategoryLists.clear();

        FragmentManager fm = getActivity().getSupportFragmentManager();
        mAdapter = new Machinery_Adapter_User(pList, fm, getActivity(), recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // mAdapter calls onLoadMoreListener when it wants more rows, and that listener requests
        // the next page.
        mAdapter.setOnLoadMoreListener(onLoadMoreListener);
        nodata = (LinearLayout)view.findViewById(R.id.nodata);
        layout_filter = (LinearLayout)view.findViewById(R.id.layout_filter);
        layout_filter_detail = (LinearLayout)view.findViewById(R.id.layout_filter_detail);

        layout_sort.setOnClickListener(this);
        layout_filter.setOnClickListener(this);

        multiSlider1 = (MultiSlider)view.findViewById(R.id.range_slider1);
        multiSlider2 = (MultiSlider)view.findViewById(R.id.range_slider2);

        txt_min = (TextView)view.findViewById(R.id.txt_min);
        txt_max = (TextView)view.findViewById(R.id.txt_max);

        txt_min_distance = (TextView)view.findViewById(R.id.txt_min_distance);
        txt_max_distance = (TextView)view.findViewById(R.id.txt_max_distance);


        edtCategory=(EditText) view.findViewById(R.id.edtCategory);

        edtCategory.setOnClickListener(this);

        simpleRatingBar = (RatingBar) view.findViewById(R.id.simpleRatingBar); // initiate a rating bar
        simpleRatingBar.setNumStars(5);

        costtype_radioGroup_filter= (RadioGroup) view.findViewById(R.id.costtype_radioGroup_filter);
        price_radioGroup_filter= (RadioGroup) view.findViewById(R.id.price_radioGroup_filter);

        btnGoFilter=(Button)view.findViewById(R.id.btnGoFilter);

        btnGoFilter.setOnClickListener(this);


        // The labels start at the slider thumb values so callProductData can parse them as numbers
        // before the user moves a slider; the request reads these labels, not the sliders.
        txt_min.setText(String.valueOf(multiSlider1.getThumb(0).getValue()));
        txt_max.setText(String.valueOf(multiSlider1.getThumb(1).getValue()));


        multiSlider1.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
            @Override
            public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {

                // Thumb 0 is the lower bound and any other index is the upper bound; only the
                // label text is updated, and no request is made.
                if(thumbIndex==0) {
                    txt_min.setText(String.valueOf(value));
                }else {
                    txt_max.setText(String.valueOf(value));
                }

            }
        });


        // The distance slider keeps its own pair of labels; those are sent unscaled as
        // filter_distance.
        multiSlider2.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
            @Override
            public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {

                if(thumbIndex==0) {
                    txt_min_distance.setText(String.valueOf(value));
                }else {
                    txt_max_distance.setText(String.valueOf(value));
                }

            }
        });


        // Maps the checked button's label (English or its other listed label) to the cost_type
        // code. The change does not reload anything; the value waits until Go or a sort choice
        // builds the next request.
        costtype_radioGroup_filter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

                int selectedId = group.getCheckedRadioButtonId();
                // The button is looked up in the fragment's root view by the checked id, so it
                // must belong to this layout; the mapping compares its text, not its id.
                costtype_filterRadioButton = (RadioButton)view.findViewById(selectedId);

                if(costtype_filterRadioButton.getText().toString().equalsIgnoreCase("per hour") || costtype_filterRadioButton.getText().toString().equalsIgnoreCase("\u092a\u094d\u0930\u0924\u093f \u0918\u0902\u091f\u093e")){
                    cost_type="2";

                }else if(costtype_filterRadioButton.getText().toString().equalsIgnoreCase("per acre") || costtype_filterRadioButton.getText().toString().equalsIgnoreCase("\u092a\u094d\u0930\u0924\u093f \u090f\u0915\u0921\u093c")) {
                    cost_type="1";
                }else {
                    cost_type="0";
                }

            }
        });

        // Maps the checked price-unit label (English or its other listed label) to price_type; any
        // unmatched label falls back to 3. As with cost type, nothing is reloaded here.
        price_radioGroup_filter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

                int selectedId = group.getCheckedRadioButtonId();
                price_filterRadioButton = (RadioButton)view.findViewById(selectedId);

                if(price_filterRadioButton.getText().toString().equalsIgnoreCase("Thousand") || price_filterRadioButton.getText().toString().equalsIgnoreCase("\u0939\u091c\u093c\u093e\u0930")){

                    price_type=1;
                }else if(price_filterRadioButton.getText().toString().equalsIgnoreCase("Lacs") || price_filterRadioButton.getText().toString().equalsIgnoreCase("\u0932\u093e\u0916")) {

                    price_type=2;
                }else {
                    price_type=3;
                }

            }
        });


        // The clicked position indexes pList directly, and the booking id travels to the detail
        // screen as the string extra "p_id".
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        String p_id = pList.get(position).getBooking_id();
                        Log.e("the p id ", "" + p_id);

                        Intent i = new Intent(getActivity(), Machinnery_Detail_Activity.class);
                        i.putExtra("p_id", "" + p_id);
                        startActivity(i);

                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                }));

    }

    /**
     * Waits one second, then asks for the next page; that response is appended, because
     * parsingResponse clears pList only when page is 1.
     */
    OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // new Handler() binds to the looper of the thread that calls onLoadMore, so that
            // thread must have one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // insert and immediately remove a null placeholder item
                    pList.add(null);
                    mAdapter.notifyItemInserted(pList.size() - 1);
                    pList.remove(pList.size() - 1);
                    mAdapter.notifyItemRemoved(pList.size());
                    // page is the last page asked for (callProductData keeps it); this asks the next.
                    page++;

                    callProductData(page);

                }
            }, 1000);
        }
    };

    @Override
    public void onResume() {
        super.onResume();


        // The broadcast "start.fragment.action" with DATA=SHOW is sent on every resume, before
        // location is requested.
        Intent iBottomLayout1 = new Intent("start.fragment.action");
        Bundle extras = new Bundle();
        extras.putString("DATA", "SHOW");
        iBottomLayout1.putExtras(extras);
        getActivity().sendBroadcast(iBottomLayout1);

        // A new LocationHelper is built on every resume. Each report overwrites lat and lon, but a
        // load starts only while pList is empty, so returning to a filled list does not refetch.
        locationHelper = new LocationHelper(getActivity(), new LocationHelper.CurrentLocationListener() {
            @Override
            public void getCurrentLocation(double lati, double logi) {

                Log.e("CURRENT LAT: ", "" + lati);
                Log.e("CURRENT LON : ", "" + logi);
                lat=lati;
                lon=logi;

                // Passes the current page field rather than 1; on first display that field is
                // still 1, so the response replaces the list.
                if(pList.size()==0) {
                    callProductData(page);
                }

            }
        });

        locationHelper.setGoogleApiClient(false);
    }


    /**
     * Stores page first so parsingResponse can tell a first page from a later one, then builds the
     * POST from the current filter fields. For example, txt_min "5", txt_max "20" and price_type 2
     * give filter_price "500000,2000000". If a label is not numeric, Long.parseLong throws, the
     * catch prints the error, and no request is sent.
     */
    private void callProductData(int page) {
        this.page = page;
        try {
            long min,max;
            // When no price-unit button has been chosen, the default price_type 3 takes the last
            // branch, so a label of "1" becomes 10000000.
            if(price_type==1){
                min=Long.parseLong(txt_min.getText().toString())*1000;
                max=Long.parseLong(txt_max.getText().toString())*1000;
            }else if(price_type==2){
                min=Long.parseLong(txt_min.getText().toString())*100000;
                max=Long.parseLong(txt_max.getText().toString())*100000;
            }else {
                min=Long.parseLong(txt_min.getText().toString())*10000000;
                max=Long.parseLong(txt_max.getText().toString())*10000000;
            }
            ArrayList<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            param.add(new BasicNameValuePair("tag", "list_booking"));
            param.add(new BasicNameValuePair("user_id", "" + MarsApplication.getUserInfo(getActivity()).getId()));
            param.add(new BasicNameValuePair("sort", sort));
            param.add(new BasicNameValuePair("order", order));
            param.add(new BasicNameValuePair("page", ""+page));
            // Built with Java's default double formatting, e.g. "0.0,0.0" before any location has
            // arrived.
            param.add(new BasicNameValuePair("filter_latlong", lat+","+lon));
            param.add(new BasicNameValuePair("filter_price", min+","+max));
            // Distance bounds are the raw label texts joined by a comma, with no unit scaling,
            // e.g. "0,50".
            param.add(new BasicNameValuePair("filter_distance", txt_min_distance.getText().toString()+","+txt_max_distance.getText().toString()));
            // The lower rating bound is fixed at 0 and the upper bound is the bar's float rating,
            // so 3.5 stars gives "0,3.5".
            param.add(new BasicNameValuePair("filter_ratting", "0,"+simpleRatingBar.getRating()));
            param.add(new BasicNameValuePair("filter_pricetype", cost_type));
            param.add(new BasicNameValuePair("filter_category", category_id));

            Log.e("the param product", "" + param);
            WebServiceHandler mWebServiceHandler = new WebServiceHandler();
            mWebServiceHandler.ClearAll();
            mWebServiceHandler.Prepare();
            mWebServiceHandler.setPostParameter("/booking", param);
            // Success responses are posted to mHandler so parsing and view changes happen on the
            // main looper. Failures are only printed, so pList, page and visibility keep their
            // previous state.
            mWebServiceHandler.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    Log.e("the response product", "" + responce);
                    mHandler.post(new Runnable() {
                        public void run() {
                            parsingResponse(responce);
                        }
                    });

                }

                @Override
                public void FailerCB(String errorStr) {

                    System.out.println("Response Error : " + errorStr);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first page replaces the whole list and later pages are appended to it. The list is
     * cleared and the adapter notified before parsing, so a flag other than 101, bad JSON or a
     * missing key all leave the screen deciding visibility from whatever is in pList at that
     * point.
     */
    public void parsingResponse(String responce_str) {
        try {
            // Called before any parsing, so it runs for every response, including ones that throw
            // later.
            mAdapter.setLoaded();
            if (page == 1) {
                pList.clear();
                mAdapter.notifyDataSetChanged();
            }
            JSONObject jsonObject = new JSONObject(responce_str);
            int flag = jsonObject.optInt("flag");
            if (flag == 101) {

                JSONArray jsonArray = jsonObject.getJSONArray("data");
                Log.e("the machinery ", "" + jsonArray);

                // Each field is read with getString, so an item missing any listed key throws.
                // Items added before it stay in pList, and the catch sets visibility from them.
                for (int i = 0; i < jsonArray.length(); i++) {
                    Machinary_User cList = new Machinary_User();
                    JSONObject dtaobj = jsonArray.getJSONObject(i);
                    cList.setBooking_id(dtaobj.getString("booking_id"));
                    cList.setMachinery_name(dtaobj.getString("machinery_name"));
                    cList.setCompany_name(dtaobj.getString("company_name"));
                    cList.setLicense_number(dtaobj.getString("license_number"));
                    cList.setCost_amount(dtaobj.getString("cost_amount"));
                    cList.setCost_type(dtaobj.getString("cost_type"));
                    cList.setImage(dtaobj.getString("image"));
                    cList.setUsername(dtaobj.getString("username"));
                    cList.setLocation(dtaobj.getString("location"));
                    cList.setDistance(dtaobj.getString("distance"));
                    pList.add(cList);
                }
                // Notifies once after the whole batch, not after each item.
                mAdapter.notifyDataSetChanged();
                // An empty data array on page 1 switches to the nodata view; on later pages the
                // earlier rows keep the list visible.
                if (pList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            } else {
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
            if (pList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                nodata.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Removes the row and refreshes the adapter before sending the request, so the screen changes
     * even if the server call fails. position must be a valid index into pList, or remove throws
     * before any request is built.
     */
    public void callDelete(String product_id, int position) {

        pList.remove(position);

        mAdapter.notifyDataSetChanged();
        try {
            ArrayList<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            param.add(new BasicNameValuePair("tag", "seller_product_add"));
            // The stored api_token falls back to an empty string when the key is absent.
            param.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            param.add(new BasicNameValuePair("user_id", "" + MarsApplication.getUserInfo(getActivity()).getId()));
            param.add(new BasicNameValuePair("product_id", "" + product_id));
            Log.e("the param product", "" + product_id);
            WebServiceHandler mWebServiceHandler = new WebServiceHandler();
            mWebServiceHandler.ClearAll();
            mWebServiceHandler.Prepare();
            mWebServiceHandler.setPostParameter("/seller_product/remove", param);
            mWebServiceHandler.FireCallPost_without_loading(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    Log.e("the response product", "" + responce);
                    mHandler.post(new Runnable() {
                        public void run() {
                            // The reply only drives parsingResponse2, which re-evaluates
                            // visibility after the local removal.
                            parsingResponse2(responce);
                        }
                    });

                }

                @Override
                public void FailerCB(String errorStr) {

                    System.out.println("Response Error : " + errorStr);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Visibility depends only on pList's size after the local removal, whether or not the response
     * parses as JSON.
     */
    private void parsingResponse2(String responce_str) {
        try {
            JSONObject jsonObject = new JSONObject(responce_str);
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

    /**
     * The filter panel, the list and the nodata view share the screen, so each branch below
     * decides which of them is shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.edtCategory:
                // Once categories are loaded, each tap builds a fresh picker dialog; otherwise it
                // fetches them, and parsingResponse1 opens the picker when they arrive.
                if (machineCategoryLists.size()>0) {
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                    View mView = getLayoutInflater().inflate(R.layout.alert_category_list, null);
                    mBuilder.setView(mView);

                    recycler_vehicle_list = mView.findViewById(R.id.recycler_vehicle_list);
                    txt_alert_title = mView.findViewById(R.id.txt_alert_title);
                    txt_alert_title.setText(getResources().getString(R.string.select_category1));


                    // crimeCategoryClickListenet dismisses myDialog on a pick, so myDialog is
                    // assigned below before the dialog can show any tappable item.
                    Adapter_machie_category vehicleModelListAdapter = new Adapter_machie_category(getActivity(), machineCategoryLists, crimeCategoryClickListenet);
                    recycler_vehicle_list.setAdapter(vehicleModelListAdapter);

                    recycler_vehicle_list.setNestedScrollingEnabled(false);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recycler_vehicle_list.setItemAnimator(new DefaultItemAnimator());
                    recycler_vehicle_list.setLayoutManager(mLayoutManager);

                    myDialog = mBuilder.create();
                    myDialog.show();
                }else {
                    getCategoryList();
                }
                break;
        case R.id.layout_filter:

                // Hides both the list and nodata so only the filter panel shows; nothing reloads
                // until Go is pressed.
                nodata.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                layout_filter_detail.setVisibility(View.VISIBLE);

                break;

            case R.id.btnGoFilter:
                // Restarts at page 1 so the response replaces the list. The list is shown right
                // away, and parsingResponse switches to nodata if the result comes back empty.
                callProductData(1);
                nodata.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                layout_filter_detail.setVisibility(View.GONE);
                break;


            case R.id.layout_sort:

                // A new bottom sheet is built on each tap. Its five radio buttons are taken by
                // child index 0 to 4, so the layout's child order must match popularity, distance,
                // price low to high, price high to low, and rating.
                final Dialog d = new BottomSheetDialog(getActivity());
                d.setContentView(R.layout.dialog_sorting_machine_user);
                d.setCancelable(true);

                radioGroup_sort=(RadioGroup) d.findViewById(R.id.radioGroup_sort);
                final RadioButton radioBtn_popularity=(RadioButton)radioGroup_sort.getChildAt(0);
                final RadioButton radioBtn_distance=(RadioButton)radioGroup_sort.getChildAt(1);
                final RadioButton radioBtn_low_to_high=(RadioButton)radioGroup_sort.getChildAt(2);
                final RadioButton radioBtn_high_to_low=(RadioButton)radioGroup_sort.getChildAt(3);
                final RadioButton radioBtn_rating=(RadioButton)radioGroup_sort.getChildAt(4);

                // Pre-checks the button for the stored selection; any value other than "1" to "4"
                // checks rating. This happens before the listener is attached, so restoring the
                // state does not start a reload.
                if(radio_selection.equalsIgnoreCase("1")){

                    radioBtn_popularity.setChecked(true);
                    radioBtn_distance.setChecked(false);
                    radioBtn_low_to_high.setChecked(false);
                    radioBtn_high_to_low.setChecked(false);
                    radioBtn_rating.setChecked(false);


                }else if(radio_selection.equalsIgnoreCase("2")){

                    radioBtn_popularity.setChecked(false);
                    radioBtn_distance.setChecked(true);
                    radioBtn_low_to_high.setChecked(false);
                    radioBtn_high_to_low.setChecked(false);
                    radioBtn_rating.setChecked(false);


                }else if(radio_selection.equalsIgnoreCase("3")){

                    radioBtn_popularity.setChecked(false);
                    radioBtn_distance.setChecked(false);
                    radioBtn_low_to_high.setChecked(true);
                    radioBtn_high_to_low.setChecked(false);
                    radioBtn_rating.setChecked(false);


                }
                else if(radio_selection.equalsIgnoreCase("4")){

                    radioBtn_popularity.setChecked(false);
                    radioBtn_distance.setChecked(false);
                    radioBtn_low_to_high.setChecked(false);
                    radioBtn_high_to_low.setChecked(true);
                    radioBtn_rating.setChecked(false);


                }
                else {

                    radioBtn_popularity.setChecked(false);
                    radioBtn_distance.setChecked(false);
                    radioBtn_low_to_high.setChecked(false);
                    radioBtn_high_to_low.setChecked(false);
                    radioBtn_rating.setChecked(true);


                }

                // Each check change maps the label (English or its other listed label) to sort,
                // order and radio_selection, dismisses the sheet and reloads page 1. A label that
                // matches none keeps the previous sort but still reloads. For example, "Price --
                // High to Low" gives sort=cost_amount, order=DESC and selection "4".
                radioGroup_sort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

                        int selectedId = group.getCheckedRadioButtonId();
                        sortRadioButton = (RadioButton) d.findViewById(selectedId);


                        if(sortRadioButton.getText().toString().equalsIgnoreCase("Popularity") || sortRadioButton.getText().toString().equalsIgnoreCase("\u0932\u094b\u0915\u092a\u094d\u0930\u093f\u092f\u0924\u093e")){

                            sort="popularity";
                            order="DESC";
                            radio_selection="1";

                        }else if(sortRadioButton.getText().toString().equalsIgnoreCase("Distance")  || sortRadioButton.getText().toString().equalsIgnoreCase("\u0926\u0942\u0930\u0940")){

                            sort="distance";
                            order="ASC";
                            radio_selection="2";


                        }else if(sortRadioButton.getText().toString().equalsIgnoreCase("Price -- Low to High")  || sortRadioButton.getText().toString().equalsIgnoreCase("\u0958\u0940\u092e\u0924 -- \u0915\u092e \u0938\u0947 \u095b\u094d\u092f\u093e\u0926\u093e")){

                            sort="cost_amount";
                            order="ASC";
                            radio_selection="3";


                        }
                        else if(sortRadioButton.getText().toString().equalsIgnoreCase("Price -- High to Low") || sortRadioButton.getText().toString().equalsIgnoreCase("\u0958\u0940\u092e\u0924 -- \u095b\u094d\u092f\u093e\u0926\u093e \u0938\u0947 \u0915\u092e")){

                            sort="cost_amount";
                            order="DESC";
                            radio_selection="4";


                        }
                        else if(sortRadioButton.getText().toString().equalsIgnoreCase("Rating") || sortRadioButton.getText().toString().equalsIgnoreCase("\u0930\u0947\u091f\u093f\u0902\u0917")){

                            sort="ratting";
                            order="DESC";
                            radio_selection="5";


                        }

                        // The sheet is dismissed before the request starts, so the loading shown
                        // by FireCallPost appears over the list.
                        d.dismiss();

                        callProductData(1);


                    }
                });

                d.show();

                break;

        }
    }


    /**
     * The adapter must tag each clicked view with its Integer position in machineCategoryLists. A
     * pick only stores category_id and shows the name; the next callProductData sends it.
     */
    private View.OnClickListener crimeCategoryClickListenet = new View.OnClickListener() {

        int pos;

        @Override
        public void onClick(View v) {
            myDialog.dismiss();
            // The tag cast assumes an Integer; any other tag type throws ClassCastException after
            // the dialog has already been dismissed.
            pos = (Integer) v.getTag();

            category_id = machineCategoryLists.get(pos).getCategory_id();
            category_name =  machineCategoryLists.get(pos).getCategory_name();

            edtCategory.setText(category_name);

            Log.e("Category ID : ", category_id);
            Log.e("category Name : ", category_name);
        }
    };

    /**
     * Fetches categories from "/booking/category" and hands the response to the main looper for
     * parsingResponse1, which also opens the picker. Failures are only printed, so the list stays
     * empty and the next tap tries again.
     */
    private void getCategoryList() {
        try {
            ArrayList<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            param.add(new BasicNameValuePair("tag", "list_booking_category"));
            param.add(new BasicNameValuePair("user_id", "" + MarsApplication.getUserInfo(getActivity()).getId()));

            Log.e("the param product", "" + param);
            WebServiceHandler mWebServiceHandler = new WebServiceHandler();
            mWebServiceHandler.ClearAll();
            mWebServiceHandler.Prepare();
            mWebServiceHandler.setPostParameter("/booking/category", param);
            mWebServiceHandler.FireCallPost(getActivity(), new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    Log.e("the response product", "" + responce);
                    mHandler.post(new Runnable() {
                        public void run() {
                            parsingResponse1(responce);
                        }
                    });

                }

                @Override
                public void FailerCB(String errorStr) {

                    System.out.println("Response Error : " + errorStr);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to machineCategoryLists without clearing it, relying on getCategoryList being called
     * only while that list is empty. A flag other than 101 adds nothing and shows no dialog, so
     * the next tap fetches again. An empty data array with flag 101 still opens a picker, which is
     * empty.
     */
    public void parsingResponse1(String responce_str) {
        try {


            JSONObject jsonObject = new JSONObject(responce_str);
            int flag = jsonObject.optInt("flag");
            if (flag == 101) {

                JSONArray jsonArray = jsonObject.getJSONArray("data");
                Log.e("the machinery ", "" + jsonArray);

                for (int i = 0; i < jsonArray.length(); i++) {
                    MachineCategoryList cList = new MachineCategoryList();
                    JSONObject dtaobj = jsonArray.getJSONObject(i);
                    // A missing key throws partway through the loop; the categories added before
                    // it stay in the list, and no dialog is shown.
                    cList.setCategory_id(dtaobj.getString("category_id"));
                    cList.setCategory_name(dtaobj.getString("category_name"));
                    cList.setCreated_at(dtaobj.getString("created_at"));
                    cList.setCreated_at(dtaobj.getString("updated_at"));
                    cList.setUpdated_at(dtaobj.getString("status"));
                    machineCategoryLists.add(cList);
                }

                // Builds the same picker as onClick's category branch, now over the freshly loaded
                // list.
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                View mView = getLayoutInflater().inflate(R.layout.alert_category_list, null);
                mBuilder.setView(mView);

                recycler_vehicle_list = mView.findViewById(R.id.recycler_vehicle_list);
                txt_alert_title = mView.findViewById(R.id.txt_alert_title);
                txt_alert_title.setText(getResources().getString(R.string.select_category1));


                Adapter_machie_category vehicleModelListAdapter = new Adapter_machie_category(getActivity(), machineCategoryLists, crimeCategoryClickListenet);

                recycler_vehicle_list.setAdapter(vehicleModelListAdapter);

                recycler_vehicle_list.setNestedScrollingEnabled(false);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                recycler_vehicle_list.setItemAnimator(new DefaultItemAnimator());
                recycler_vehicle_list.setLayoutManager(mLayoutManager);

                myDialog = mBuilder.create();
                myDialog.show();

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
