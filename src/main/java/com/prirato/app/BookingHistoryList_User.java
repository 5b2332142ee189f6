/*
 * Shows the signed-in user's booking history as a paged list and opens a booking's detail screen
 * on tap. init builds the RecyclerView and adapter and asks for page 1. The load-more callback
 * appends a null placeholder row, waits one second, removes it, bumps the page field and asks for
 * the next page. Each request goes through WebServiceHandler, and successful bodies reach
 * parsingResponse on the main looper. parsingResponse fills pList and switches between the list
 * and the nodata view. pList is the list the adapter renders, so each change to it is followed by
 * an adapter notification.
 */
package com.prirato.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirato.app.Adapter.MyBooking_Adapter_User;
import com.prirato.app.Controls.AppPreferences;
import com.prirato.app.Interface.OnLoadMoreListener;
import com.prirato.app.Model.MyBooking;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class BookingHistoryList_User extends Activity implements View.OnClickListener {
    /**
     * Static, so the "krishi" preferences handle opened in onCreate is shared by every instance of
     * this screen and replaced each time one is created.
     */
    public  static SharedPreferences sharedPreferences;

    ImageView back;
    TextView title;
    LinearLayout nodata;
    /**
     * Last page requested, starting at 1. onLoadMore increments it before each further request,
     * and parsingResponse reads it to choose between replacing and appending. It is never reset,
     * so it only grows while this instance lives.
     */
    int page = 1;
    String b;

    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter; a null entry is the loading row at the bottom, so any
     * reader of an element must allow for null.
     */
    private List<MyBooking> pList = new ArrayList<>();
    /**
     * Bound to the main looper so network callbacks can hand their results to the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private MyBooking_Adapter_User mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_booking);
        sharedPreferences=getSharedPreferences("krishi",MODE_PRIVATE);

        // Clears the stored cart total each time this screen is created.
        AppPreferences.putStringIntoStore("carttotal","");
        init();
    }


    private void init() {
        // init runs once per onCreate, so the adapter is always built over an empty list.
        pList.clear();
        back = findViewById(R.id.imgBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = findViewById(R.id.title);
        title.setText(getResources().getString(R.string.my_bookings));
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // define an adapter
        mAdapter = new MyBooking_Adapter_User(this, pList,this);
          // Hands the paging callback below to the adapter; parsingResponse calls the adapter's
          // setLoaded once each page has been handled.
          mAdapter.setOnLoadMoreListener(onLoadMoreListener);
        recyclerView.setAdapter(mAdapter);
        nodata = findViewById(R.id.nodata);
        // The page field is already 1 here, so parsingResponse clears the list before filling it
        // with this first page.
        myBookings("1");
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping the null loading row does nothing; only real bookings open the detail
                // screen.
                if (pList.get(position) == null) return;
                // The three ids travel as strings; prefixing with "" turns a null id into the text
                // "null" rather than a null extra.
                Intent i = new Intent(BookingHistoryList_User.this, BookingHistoryDetail_Activity.class);
                i.putExtra("booking_id", ""+pList.get(position).getBooking_id());
                i.putExtra("user_id", ""+pList.get(position).getUser_id());
                i.putExtra("booking_user_id", ""+pList.get(position).getBooking_user_id());
                startActivity(i);
            }

            @Override
            public void onLongItemClick(View view, int position)
            {
            }
        }));

    }


    OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            //add null , so the adapter will check view_type and show progress bar at bottom
            pList.add(null);
            // Notifies the insert at the new last index; with 10 bookings the placeholder lands at
            // index 10.
            mAdapter.notifyItemInserted(pList.size() - 1);

            // new Handler() binds to the looper of the thread running onLoadMore, and the runnable
            // fires about one second later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // remove progress item
                    pList.remove(pList.size() - 1);
                    // After the removal, pList.size() equals the placeholder's old index: 11
                    // entries drop to 10, and position 10 is reported removed.
                    mAdapter.notifyItemRemoved(pList.size());
                    // The field is bumped before the call, so when page 2's response arrives
                    // parsingResponse sees 2 and appends instead of clearing.
                    page++;
                    //and call networkCall ..
                    myBookings("" + page);
                }
            }, 1000);
        }
    };


    /**
     * Required by View.OnClickListener, which this activity implements and passes to the adapter;
     * the imgBack case does nothing because the back image has its own listener set in init.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgBack:


                break;
        }

    }

    /**
     * Posts the user_booking request for the given page. The parameter shadows the page field,
     * which is not changed here. A failure is only printed, so the list and its visibility stay as
     * they were. Exceptions while building or sending the request are caught and printed.
     */
    private void myBookings(String page) {

        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            params.add(new BasicNameValuePair("tag", "user_booking"));
            params.add(new BasicNameValuePair("user_id", MarsApplication.getUserInfo(BookingHistoryList_User.this).getId()));
            params.add(new BasicNameValuePair("page", "" + page));


            WebServiceHandler wServiceHandler = new WebServiceHandler();
            wServiceHandler.ClearAll();
            wServiceHandler.Prepare();
            wServiceHandler.setPostParameter("/booking/bookingHistory", params);
            wServiceHandler.FireCallPost(BookingHistoryList_User.this, new WebServiceHandler.WebServiceCallBack() {

                @Override
                public void SuccessCB(final String responce) {

                    Log.e("the response product", "" + responce);
                    // Parsing touches views, so it is posted to the main-looper handler, whatever
                    // thread delivers SuccessCB.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponse(responce);
                        }
                    });
                }

                @Override
                public void FailerCB(String ErrorResponce) {
                    System.out.println("Response Error : " + ErrorResponce);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Empties pList before parsing the first page, so it replaces what was shown; later pages are
     * appended. Only flag 101
     * carries data. Any other flag, or JSON that cannot be parsed, falls through to the shared
     * visibility rule: rows are visible when pList has items, and the nodata view is shown
     * otherwise.
     */
    public void parsingResponse(String jsonRespons) {
        try
        {
            // Runs first inside the try, so setLoaded is reached even when the body later fails to
            // parse.
            mAdapter.setLoaded();
            // Tests the field, not the request's argument; it stays 1 only until the first
            // load-more.
            if (page == 1) {
                pList.clear();
                mAdapter.notifyDataSetChanged();
            }
            JSONObject responjsonObject = new JSONObject(jsonRespons);
            // optInt yields 0 when flag is missing or not numeric, which falls to the else branch.
            int response = responjsonObject.optInt("flag");
            if (response == 101)
            {
                JSONArray jsonArray = responjsonObject.getJSONArray("data");
                Log.e("the machinery ",""+jsonArray);
                for (int i = 0; i < jsonArray.length(); i++) {
                    MyBooking item = new MyBooking();
                    // getString throws when any of these keys is missing, which jumps to the
                    // catch; bookings added before the failing entry stay in pList.
                    JSONObject object = jsonArray.getJSONObject(i);
                    item.setBooking_id(object.getString("booking_id"));
                    item.setMachinery_name(object.getString("machinery_name"));
                    item.setContact_person(object.getString("contact_person"));
                    item.setContact_number(object.getString("contact_number"));
                    item.setBooking_status(object.getString("booking_status"));
                    item.setDelivery_time(object.getString("delivery_time"));
                    item.setCreated_at(object.getString("created_at"));
                    item.setImage(object.getString("image"));
                    item.setUser_id(object.getString("user_id"));
                    item.setBooking_user_id(object.getString("booking_user_id"));
                    pList.add(item);
                }

                mAdapter.notifyDataSetChanged();
                if (pList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                }
                else {
                    recyclerView.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }

            }
            else {
                if (pList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                }
                else {
                    recyclerView.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
            if (pList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                nodata.setVisibility(View.GONE);
            }
            else {
                recyclerView.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
            }

        }
    }


}
