/*
 * Runs the app's main screen. It applies the saved language, then inflates a layout holding a
 * fragment container, a right-hand navigation drawer and a row of top tabs. It swaps fragments
 * into R.id.container as the user taps drawer rows, tabs, the market-place new/used options,
 * search or filter. Drawer taps go through clickMe to clickToCall, which maps a row position to a
 * fragment, another activity or the logout dialog. Screens share state through the static
 * sharedPreferences and flag fields and through MarsApplication.CAT_ID, which the service options
 * write and the filter button reads. A broadcast receiver registered in onCreate and unregistered
 * in onDestroy lets other code hide or show the tab row.
 */
package com.prirato.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prirato.app.Adapter.MyAdapter;
import com.prirato.app.Fragment.Edit_Profile_Fragment;
import com.prirato.app.Fragment.Fragment_Coupn_Offers;
import com.prirato.app.Fragment.Fragment_Downloaded;
import com.prirato.app.Fragment.Fragment_Favourite;
import com.prirato.app.Fragment.Fragment_Filter;
import com.prirato.app.Fragment.Fragment_MachineryList_User;
import com.prirato.app.Fragment.Fragment_Marcket_Place;
import com.prirato.app.Fragment.Fragment_Product;
import com.prirato.app.Fragment.Fragment_Promos;
import com.prirato.app.Fragment.Fragment_Search;
import com.prirato.app.Fragment.Fragment_Setting;
import com.prirato.app.Fragment.Fragment_Thought;
import com.prirato.app.Fragment.Message_Fragment;
import com.prirato.app.Fragment.MyWishList;
import com.prirato.app.Fragment.Order_History;
import com.prirato.app.Model.Product_item_main;
import com.prirato.app.Model.Sub_item_product;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Main_Activity extends FragmentActivity {
    private final static String TAG = "BroadcastTest";
    private static final String TAG_FRAGMENT = "TAG_FRAGMENT";
    /**
     * Holds the "krishi" preferences, which this class reads and writes under the keys lan,
     * MarsApplication.LANGUAGE_ID, seller and isLogin_KS.
     */
    public static SharedPreferences sharedPreferences;
    /**
     * Mode marker for the current screen. It becomes "1" after the drawer's position 3 and "2"
     * after the service tab. It becomes "" at the start of every drawer tap and after the product,
     * ad and thought tabs. Being static, one value is shared by all instances of this activity.
     */
    public static String flag = "";
    ArrayAdapter<String> adapter1;
    LinearLayout ll_spinner_menu, ll_submenu_item, ll_market_place;
    ImageView header_home, imgFilter, imgCart, imgSearch;
    ListView subMenu;


    /**
     * Language code read in onCreate and passed as the "language" argument to the drawer's product
     * list and to every market-place fragment.
     */
    String languageToLoad;
    TextView sub_name, textAd, textProduct, textService, textThought, text_new_product, text_used_product;
    ArrayList<Product_item_main> itemsProduct;
    ArrayList<String> productList;
    DrawerLayout Drawer;
    ActionBarDrawerToggle mDrawerToggle;
    ImageView menu;
    RecyclerView mRecyclerView;
    RecyclerView.Adapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;

    ArrayList<Sub_item_product> sub;

    /**
     * Twelve drawer icons, handed to MyAdapter together with the R.array.title strings, NAME,
     * EMAIL and PROFILE.
     */
    int[] ICONS = {R.drawable.menu_home, R.drawable.menu_profile, R.drawable.menu_info, R.drawable.menu_machine_order, R.drawable.ic_bookmark,
            R.drawable.menu_star, R.drawable.menu_order_history, R.drawable.ic_download, R.drawable.icon_gift, R.drawable.menu_chat,
            R.drawable.ic_settings, R.drawable.menu_logout};

    String NAME = "";
    String EMAIL = "";
    int PROFILE = R.drawable.ic_launcher;
    int posi = 0;

    Context context;
    /**
     * Set to "service" by the service tab and to "ad" by both the ad and thought tabs.
     */
    String value = "";

    // Shows or hides the spinner menu when a "start.fragment.action" broadcast arrives
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("the data ", " called");
            // Delegates to updateUI, which reads the DATA extra; the filter used at registration
            // limits deliveries to the "start.fragment.action" action.
            updateUI(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The static field is set on every onCreate and shared by this whole class.
        sharedPreferences = getSharedPreferences("krishi", Context.MODE_PRIVATE);

        // The stored "lan" code, defaulting to "en", selects LANGUAGE_ID. "en" in any letter case
        // gives "1" and every other code gives "2", so a stored "fr" also yields "2". commit()
        // writes synchronously, so the value is saved before onCreate continues.
        languageToLoad = sharedPreferences.getString("lan", "en");
        if (languageToLoad.equalsIgnoreCase("en")) {
            sharedPreferences.edit().putString(MarsApplication.LANGUAGE_ID, "1").commit();
        } else {
            sharedPreferences.edit().putString(MarsApplication.LANGUAGE_ID, "2").commit();
        }
        // The locale and configuration change before setContentView and before
        // getStringArray(R.array.title), so the inflated views and the drawer titles resolve
        // resources in the chosen language.
        Locale locale1 = new Locale(languageToLoad);
        Locale.setDefault(locale1);
        Configuration config1 = new Configuration();
        config1.locale = locale1;
        getBaseContext().getResources().updateConfiguration(config1, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_main);

        header_home = (ImageView) findViewById(R.id.header_home);
        header_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the screen: finishing and launching a fresh Main_Activity reruns
                // onCreate, which re-reads the language and shows the machinery list again.
                finish();
                Intent intent = new Intent(Main_Activity.this, Main_Activity.class);
                startActivity(intent);
            }
        });

        // Written on every creation, so "seller" is reset to "0" whenever this screen is built.
        sharedPreferences.edit().putString("seller", "0").commit();
        menu = (ImageView) findViewById(R.id.menu);


        context = this;
        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // this activity instance.
        registerReceiver(broadcastReceiver, new IntentFilter("start.fragment.action"));


        // First and last name are joined with one space, so first "X" and last "Y" give "X Y";
        // both are read before MyAdapter is built below.
        NAME = MarsApplication.getUserInfo(getApplicationContext()).getFirst_name() + " " + MarsApplication.getUserInfo(getApplicationContext()).getLast_name();
        EMAIL = MarsApplication.getUserInfo(getApplicationContext()).getEmail();
        Log.e("the NAME ", "" + NAME);
        Log.e("the EMAIL ", "" + EMAIL);

        String TITLES[] = getResources().getStringArray(R.array.title);

        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        mRecyclerView.setHasFixedSize(true);

        mAdapter = new MyAdapter(TITLES, ICONS, NAME, EMAIL, PROFILE);
        mRecyclerView.setAdapter(mAdapter);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        ll_spinner_menu = (LinearLayout) findViewById(R.id.ll_spinner_menu);
        ll_submenu_item = (LinearLayout) findViewById(R.id.ll_submenu_item);
        ll_market_place = (LinearLayout) findViewById(R.id.ll_market_place);
        // The market-place new/used row starts hidden; only the service tab makes it visible.
        ll_market_place.setVisibility(View.GONE);
        subMenu = (ListView) findViewById(R.id.listSubmenu);
        sub_name = (TextView) findViewById(R.id.sub_name);

        Drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);
        // The overridden drawer callbacks only call through to the superclass. syncState then
        // aligns the toggle with the drawer's current open or closed state.
        mDrawerToggle = new ActionBarDrawerToggle(this, Drawer, null, R.string.openDrawer, R.string.closeDrawer) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        Drawer.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The drawer slides from the right edge, so every check, open and close here uses
                // Gravity.RIGHT. The keyboard is hidden before opening.
                if (Drawer.isDrawerOpen(Gravity.RIGHT)) {
                    Drawer.closeDrawer(Gravity.RIGHT);
                } else {
                    MarsApplication.hideKeyboard(Main_Activity.this);
                    Drawer.openDrawer(Gravity.RIGHT);
                }
            }
        });

        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        imgFilter = (ImageView) findViewById(R.id.imgFilter);

        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment_Search fn = new Fragment_Search();
                Log.e("the current id ", "" + fn.getId());
                // A newly created Fragment_Search has not been added yet, so its getId() is 0, and
                // the check compares the visible fragment's container id against 0. The search
                // screen is added on top of the current fragment rather than replacing it. It goes
                // on the back stack so onBackPressed pops it.
                if (getVisibleFragment().getId() != fn.getId()) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                    transaction.add(R.id.container, fn).addToBackStack(null).commit();
                }
            }
        });

        imgFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Fragment_Filter filter = new Fragment_Filter();
                if (getVisibleFragment().getId() != filter.getId()) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                    Bundle args = new Bundle();
                    // The filter receives MarsApplication.CAT_ID as it stands at this tap: "24"
                    // after the used-product option, and "25" after the service tab or the
                    // new-product option.
                    args.putString("cat_id", "" + MarsApplication.CAT_ID);
                    filter.setArguments(args);
                    transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                    transaction.add(R.id.container, filter).addToBackStack(null).commit();
                }

            }
        });


        imgCart = (ImageView) findViewById(R.id.imgCart);

        imgCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submenu is hidden before leaving for Cart_list, so it is closed when the
                // user comes back.
                ll_submenu_item.setVisibility(View.GONE);
                Intent mainIntent = new Intent(Main_Activity.this, Cart_list.class);
                startActivity(mainIntent);
            }
        });

        // spinner() has to run before textProduct is used below, because it assigns it. clickMe()
        // relies on mRecyclerView and context, both set above.
        spinner();
        clickMe();

        // The machinery list is the opening screen. It is placed with replace and no back stack,
        // so Back from it goes straight to the exit dialog.
        Fragment FragmentFirst = new Fragment_MachineryList_User();
        imgFilter.setVisibility(View.GONE);
        textProduct.setTextColor(getResources().getColor(R.color.colorAccent));
        getSupportFragmentManager().beginTransaction().replace(R.id.container, FragmentFirst).commit();
    }

    /**
     * Returns the first fragment in the manager's list that is non-null and visible. It returns
     * null when none is visible or the list itself is null. Every non-null fragment's container id
     * is logged during the scan.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = Main_Activity.this.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    Log.e("the fragment id ", "" + fragment.getId());
                }
                if (fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }

    public void clickMe() {
        // Taps on drawer rows go to clickToCall with the adapter position; long presses do
        // nothing.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                clickToCall(position);
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
    }

    // triggered when you receive a broadcast to your BroadcaserReceiver
    public void updateUI(Intent intent) {

        // Expects a DATA extra. "HIDE" or "SHOW", in any letter case, sets ll_spinner_menu's
        // visibility; any other text leaves it unchanged. The value is dereferenced directly, so a
        // sender must include it.
        String data = intent.getStringExtra("DATA");
        Log.e("the data ", " " + data);

        if (data.equalsIgnoreCase("HIDE")) {
            ll_spinner_menu.setVisibility(View.GONE);
        } else if (data.equalsIgnoreCase("SHOW")) {
            ll_spinner_menu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps a drawer row position to a screen, after first clearing flag and hiding the submenu and
     * the filter button. Positions 0 and 2 both open Edit_Profile_Fragment, 4 starts
     * BookingHistoryList_User as a separate activity, and 12 asks to log out. A position above 12
     * swaps nothing. Only position 7 keeps its transaction on the back stack.
     */
    private void clickToCall(int pos) {
        flag = "";
        ll_submenu_item.setVisibility(View.GONE);
        imgFilter.setVisibility(View.GONE);

        if (pos == 0) {
            Edit_Profile_Fragment FragmentFirst = new Edit_Profile_Fragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, FragmentFirst).commit();
            ll_spinner_menu.setVisibility(View.GONE);
        } else if (pos == 1) {

            imgFilter.setVisibility(View.GONE);
            // Position 1 mirrors the product tab: it restores the machinery list, shows the tab
            // row and hides the market-place row. It colors the product tab with colorAccent and
            // greys the ad, service and thought tabs.
            Fragment FragmentThree = new Fragment_MachineryList_User();
            textProduct.setTextColor(getResources().getColor(R.color.colorAccent));
            getSupportFragmentManager().beginTransaction().replace(R.id.container, FragmentThree).commit();
            ll_spinner_menu.setVisibility(View.VISIBLE);
            ll_market_place.setVisibility(View.GONE);
            textProduct.setTextColor(getResources().getColor(R.color.colorAccent));
            textAd.setTextColor(getResources().getColor(R.color.colorGray));
            textService.setTextColor(getResources().getColor(R.color.colorGray));
            textThought.setTextColor(getResources().getColor(R.color.colorGray));

        } else if (pos == 2) {

            Edit_Profile_Fragment FragmentFour = new Edit_Profile_Fragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, FragmentFour).commit();
            ll_spinner_menu.setVisibility(View.GONE);


        } else if (pos == 3) {

            // Position 3 is the only drawer entry that sets flag to "1" and shows the filter
            // button. Its product list starts with an empty cat_id, filter and price, plus the
            // current language code.
            flag = "1";
            imgFilter.setVisibility(View.VISIBLE);
            ll_spinner_menu.setVisibility(View.GONE);
            Fragment fragment1 = new Fragment_Product();

            android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
            // take an instance of Bundle
            Bundle bundle = new Bundle();
            bundle.putString("cat_id", "");
            bundle.putString("filter", "");
            bundle.putString("price", "");
            bundle.putString("language", languageToLoad);
            //set the bundle to fragment
            fragment1.setArguments(bundle);
            fragmentManager.beginTransaction().replace(R.id.container, fragment1).commit();

        } else if (pos == 4) {
            imgFilter.setVisibility(View.GONE);
            ll_spinner_menu.setVisibility(View.GONE);
            Intent start = new Intent(this, BookingHistoryList_User.class);
            startActivity(start);

        } else if (pos == 5) {

            MyWishList my_wish_list = new MyWishList();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, my_wish_list).commit();
            ll_spinner_menu.setVisibility(View.GONE);

        } else if (pos == 6) {

            Fragment_Favourite Fragment_Favourite = new Fragment_Favourite();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, Fragment_Favourite).commit();
            ll_spinner_menu.setVisibility(View.GONE);

        } else if (pos == 7) {

            // Order_History gets From "User" and an empty cat_id. Because this transaction is on
            // the back stack, Back returns to the previous screen instead of prompting to exit.
            Fragment fragment1 = new Order_History();

            android.support.v4.app.FragmentManager fragmentManager1 = getSupportFragmentManager();
            // take an instance of Bundle
            Bundle bundle1 = new Bundle();
            bundle1.putString("cat_id", "");
            bundle1.putString("From", "User");
            //set the bundle to fragment
            fragment1.setArguments(bundle1);

            fragmentManager1.beginTransaction().replace(R.id.container, fragment1).addToBackStack(null).commit();
            ll_spinner_menu.setVisibility(View.GONE);

        } else if (pos == 8) {
            Fragment_Downloaded Fragment_Downloaded = new Fragment_Downloaded();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, Fragment_Downloaded).commit();
            ll_spinner_menu.setVisibility(View.GONE);
        } else if (pos == 9) {
            Fragment_Coupn_Offers Fragment_Coupn_Offers = new Fragment_Coupn_Offers();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, Fragment_Coupn_Offers).commit();
            ll_spinner_menu.setVisibility(View.GONE);
        } else if (pos == 10) {
            Message_Fragment message_Fragment = new Message_Fragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, message_Fragment).commit();
            ll_spinner_menu.setVisibility(View.GONE);

        } else if (pos == 11) {
            Fragment_Setting Fragment_Setting = new Fragment_Setting();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, Fragment_Setting).commit();
            ll_spinner_menu.setVisibility(View.GONE);
        } else if (pos == 12) {
            logoutConfirmation();
        }

        // Runs after every position, including 4 and 12: the drawer is closed when open and opened
        // when closed.
        if (Drawer.isDrawerOpen(Gravity.RIGHT)) {
            Drawer.closeDrawer(Gravity.RIGHT);
        } else {
            Drawer.openDrawer(Gravity.RIGHT);
        }
    }

    /**
     * Builds a YES/NO dialog in which only YES calls logout, and both buttons dismiss it. Any
     * exception while building or showing it is printed and swallowed.
     */
    public void logoutConfirmation() {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            // Setting Dialog Title
            alertDialog.setTitle("Logout");
            // Setting Dialog Message
            alertDialog.setMessage("Are you sure want to Logout?");
            alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    logout();
                    dialog.dismiss();
                }
            });

            alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // Showing Alert Message
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logout() {
        try {
            // The request posts the application key, the tag "user_login", an empty token and the
            // signed-in user's id to "/user/logout". The handler is cleared and prepared before
            // the parameters are set.
            final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            params.add(new BasicNameValuePair("tag", "user_login"));
            params.add(new BasicNameValuePair("token", ""));
            params.add(new BasicNameValuePair("user_id", "" + MarsApplication.mUserBean.getId()));

            Log.e("the param register :  ", "" + params);
            WebServiceHandler AS = new WebServiceHandler();
            AS.ClearAll();
            AS.Prepare();
            AS.setPostParameter("/user/logout", params);
            AS.FireCallPost(this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response Register : " + responce);
                    // The response is handled inside runOnUiThread, so the preference write and
                    // the finishing of the activity happen on the main thread whichever thread
                    // calls SuccessCB.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(responce);
                                // Only a flag of 101 counts as a completed logout. optInt gives 0
                                // for a missing key, so any other reply leaves the user logged in
                                // and the screen open. On 101, isLogin_KS is committed as false,
                                // the activity finishes and System.exit(0) ends the process.
                                if (jsonObject.optInt("flag") == 101) {
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putBoolean("isLogin_KS", false);
                                    editor.commit();
                                    finish();
                                    System.exit(0);
                                    finishAffinity();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }

                @Override
                public void FailerCB(String Responce) {
                    // On failure the message is printed only; login state and the screen stay as
                    // they were.
                    System.out.println("Response Error : " + Responce);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the top tabs, the submenu list and the market-place new/used options. Each tab click
     * colors itself with colorAccent and greys the other three. It then swaps its fragment into
     * the container without using the back stack.
     */
    private void spinner() {
        // Both lists are freshly allocated on every call, before any view lookup.
        itemsProduct = new ArrayList<>();
        productList = new ArrayList<>();
        textProduct = (TextView) findViewById(R.id.textProduct);
        textThought = (TextView) findViewById(R.id.textThought);
        textService = (TextView) findViewById(R.id.textService);
        text_new_product = (TextView) findViewById(R.id.text_new_product);
        text_used_product = (TextView) findViewById(R.id.text_used_product);
        textAd = (TextView) findViewById(R.id.textAd);


        textProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                flag = "";
                ll_submenu_item.setVisibility(View.GONE);
                ll_market_place.setVisibility(View.GONE);
                imgFilter.setVisibility(View.GONE);

                textThought.setTextColor(getResources().getColor(R.color.colorGray));
                textProduct.setTextColor(getResources().getColor(R.color.colorAccent));
                textAd.setTextColor(getResources().getColor(R.color.colorGray));
                textService.setTextColor(getResources().getColor(R.color.colorGray));

                Fragment_MachineryList_User fn = new Fragment_MachineryList_User();
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fn).commit();

            }
        });
        textService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service tab sets flag to "2" and shows the filter button and the
                // market-place row. It starts on the new-product option, so CAT_ID and the
                // fragment's "pro" argument are both "25", and text_new_product is highlighted.
                flag = "2";
                Log.e("the service ", "click");
                value = "service";
                imgFilter.setVisibility(View.VISIBLE);

                ll_submenu_item.setVisibility(View.GONE);
                ll_market_place.setVisibility(View.VISIBLE);
                textThought.setTextColor(getResources().getColor(R.color.colorGray));
                textProduct.setTextColor(getResources().getColor(R.color.colorGray));
                textAd.setTextColor(getResources().getColor(R.color.colorGray));
                textService.setTextColor(getResources().getColor(R.color.colorAccent));

                text_new_product.setTextColor(getResources().getColor(R.color.colorAccent));
                text_used_product.setTextColor(getResources().getColor(R.color.colorGray));


                MarsApplication.CAT_ID = "25";
                Fragment fragment1 = new Fragment_Marcket_Place();

                android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
                // take an instance of Bundle
                Bundle bundle = new Bundle();
                bundle.putString("pro", "25");
                bundle.putString("language", languageToLoad);
                //set the bundle to fragment
                fragment1.setArguments(bundle);

                fragmentManager.beginTransaction().replace(R.id.container, fragment1).commit();


            }
        });
        textAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad and thought tabs both store value "ad" and clear flag; they differ only
                // in which tab is colored and which fragment opens.
                flag = "";
                Log.e("the ad ", "click");

                ll_submenu_item.setVisibility(View.GONE);
                ll_market_place.setVisibility(View.GONE);
                imgFilter.setVisibility(View.GONE);
                value = "ad";
                textThought.setTextColor(getResources().getColor(R.color.colorGray));
                textProduct.setTextColor(getResources().getColor(R.color.colorGray));
                textAd.setTextColor(getResources().getColor(R.color.colorAccent));
                textService.setTextColor(getResources().getColor(R.color.colorGray));

                Fragment_Promos fn = new Fragment_Promos();
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fn).commit();
            }
        });
        textThought.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = "";
                Log.e("the ad ", "click");

                ll_submenu_item.setVisibility(View.GONE);
                ll_market_place.setVisibility(View.GONE);
                imgFilter.setVisibility(View.GONE);

                value = "ad";
                textThought.setTextColor(getResources().getColor(R.color.colorAccent));
                textProduct.setTextColor(getResources().getColor(R.color.colorGray));
                textAd.setTextColor(getResources().getColor(R.color.colorGray));
                textService.setTextColor(getResources().getColor(R.color.colorGray));

                Fragment_Thought fn1 = new Fragment_Thought();
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fn1).commit();
            }
        });
        subMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The category id comes from sub at the tapped row's index, so sub must hold one
                // entry per submenu row, in the same order. Both the submenu and the tab row are
                // hidden before the product list opens. Unlike the drawer's position 3, this
                // bundle carries no language entry.
                String catId = sub.get(position).getCat_id();
                ll_submenu_item.setVisibility(View.GONE);
                ll_spinner_menu.setVisibility(View.GONE);

                Fragment fragment1 = new Fragment_Product();

                android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
                // take an instance of Bundle
                Bundle bundle = new Bundle();
                bundle.putString("cat_id", "" + catId);
                bundle.putString("filter", "");
                bundle.putString("price", "");
                //set the bundle to fragment
                fragment1.setArguments(bundle);

                fragmentManager.beginTransaction().replace(R.id.container, fragment1).commit();
            }

        });
        text_new_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The new and used options keep the service tab highlighted and differ only in
                // category id: new writes "25" to CAT_ID and "pro", and used writes "24". Neither
                // touches flag or the filter button, so both keep whatever the service tab set.
                textThought.setTextColor(getResources().getColor(R.color.colorGray));
                textProduct.setTextColor(getResources().getColor(R.color.colorGray));
                textAd.setTextColor(getResources().getColor(R.color.colorGray));
                textService.setTextColor(getResources().getColor(R.color.colorAccent));

                text_new_product.setTextColor(getResources().getColor(R.color.colorAccent));
                text_used_product.setTextColor(getResources().getColor(R.color.colorGray));

                MarsApplication.CAT_ID = "25";

                Fragment fragment1 = new Fragment_Marcket_Place();

                android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
                // take an instance of Bundle
                Bundle bundle = new Bundle();
                bundle.putString("pro", "25");
                bundle.putString("language", languageToLoad);
                //set the bundle to fragment
                fragment1.setArguments(bundle);

                fragmentManager.beginTransaction().replace(R.id.container, fragment1).commit();


            }
        });
        text_used_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textThought.setTextColor(getResources().getColor(R.color.colorGray));
                textProduct.setTextColor(getResources().getColor(R.color.colorGray));
                textAd.setTextColor(getResources().getColor(R.color.colorGray));
                textService.setTextColor(getResources().getColor(R.color.colorAccent));

                text_used_product.setTextColor(getResources().getColor(R.color.colorAccent));
                text_new_product.setTextColor(getResources().getColor(R.color.colorGray));

                // The value stored here is what the filter button later sends as cat_id, for
                // example "24" right after this tap.
                MarsApplication.CAT_ID = "24";

                Fragment fragment1 = new Fragment_Marcket_Place();

                android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
                // take an instance of Bundle
                Bundle bundle = new Bundle();
                bundle.putString("pro", "24");
                bundle.putString("language", languageToLoad);
                //set the bundle to fragment
                fragment1.setArguments(bundle);

                fragmentManager.beginTransaction().replace(R.id.container, fragment1).commit();


            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("the visible", "onResume main ");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, so each created instance registers once and
        // unregisters once.
        unregisterReceiver(broadcastReceiver);
    }


    @Override
    public void onBackPressed() {
        // Back pops the top transaction whenever the back stack holds any, and only search, filter
        // and drawer position 7 add entries. Otherwise Back asks before finishing. NO dismisses
        // the dialog and keeps the activity open.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            try {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage("Are you sure close the app ?");
                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
