/*
 * Runs the seller side of the app. It has a navigation drawer that opens from the right edge, a
 * strip of product, service and ad tabs, and one fragment container that every menu action fills.
 * At start it applies the saved language, marks the session as a seller, registers a receiver that
 * shows or hides the tab strip, and loads Fragment_Seller_Home. A category request fills the
 * product spinner. Picking a category either opens its product list or shows a submenu of its
 * subcategories, and the shared field sub links that choice to the submenu's click handler. The
 * field value records which tab was tapped last, and each spinner listener acts only when it
 * matches; drawer taps go through clickToCall.
 */
package com.prirato.app.Seller;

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
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirato.app.Adapter.MyAdapter;
import com.prirato.app.Cart_list;
import com.prirato.app.Fragment.Fragment_Marcket_Place;
import com.prirato.app.Fragment.Fragment_Product;
import com.prirato.app.Fragment.Fragment_Promos;
import com.prirato.app.Fragment.Fragment_Search;
import com.prirato.app.Fragment.Order_History;
import com.prirato.app.MarsApplication;
import com.prirato.app.Model.Product_item_main;
import com.prirato.app.Model.Sub_item_product;
import com.prirato.app.R;
import com.prirato.app.RecyclerItemClickListener;
import com.prirato.app.WebServiceHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Seller_Main_Activity extends FragmentActivity {

	DrawerLayout Drawer;
	RecyclerView mRecyclerView;                           // Declaring RecyclerView
	RecyclerView.Adapter mAdapter;                        // Declaring Adapter For Recycler View
	RecyclerView.LayoutManager mLayoutManager;            // Declaring Layout Manager as a linear layout manager
	ActionBarDrawerToggle mDrawerToggle;
	ImageView menu, imgSearch, imgCart;
	Context context;
	private static final String TAG = "BroadcastTest";
	TextView sub_name, text_new_product, text_used_product, textProduct, textService, textAd;
	Spinner spnProduct, spnService, spnAd;
	ArrayAdapter<String> adapter1;
	ArrayAdapter<CharSequence> adapter2;
	ArrayAdapter<CharSequence> adapter3;
	LinearLayout ll_spinner_menu, ll_market_place, ll_submenu_item;
	ListView subMenu;
	ImageView header_home;
	/**
	 * Subcategories of the category last chosen in spnProduct. ProductSpinnerClass sets this list
	 * and the subMenu click handler indexes it, because the submenu rows were built from it in the
	 * same order.
	 */
	ArrayList<Sub_item_product> sub;
	/**
	 * Parsed categories, one per spinner row. Row i of productList matches element i here, because
	 * parsingAgentResponse appends to both lists in the same loop step.
	 */
	ArrayList<Product_item_main> itemsProduct;
	/**
	 * Display names behind adapter1. The list is changed in place, so notifyDataSetChanged
	 * refreshes the spinner without building a new adapter.
	 */
	ArrayList<String> productList;

	// / setting Drawer Menu Icons start/////
	int[] ICONS = { R.drawable.menu_home, R.drawable.menu_profile,
			R.drawable.machinery, R.drawable.menu_machine_order, R.drawable.menu_review, R.drawable.ic_sell_product, R.drawable.ic_promo_,
			R.drawable.menu_transaction,R.drawable.menu_order_history,R.drawable.menu_chat, R.drawable.ic_settings,R.drawable.menu_logout};
	/**
	 * Built from the stored user info in onCreate before MyAdapter is created, so the adapter
	 * receives the final values.
	 */
	String NAME = "";
	String EMAIL = "";
	int PROFILE = R.drawable.ic_launcher;

	// / setting Drawer Menu Icons end /////
	public static SharedPreferences sharedPreferences;
	int posi = 0;
	/**
	 * Which tab was tapped last: "product", "service" or "ad". It starts empty, so no spinner
	 * callback acts on a selection reported before the user taps a tab.
	 */
	String value = "";

	String[] items2 = { "MARKETPLACE" },
			items3 = { "PROMOS" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The language code is read and applied before setContentView, so the views inflated below
		// use resources for that locale. An empty stored value gives Locale(""), the root locale.
		sharedPreferences = getSharedPreferences("krishi", Context.MODE_PRIVATE);
		String lang = sharedPreferences.getString("lan", "");

		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;

		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.seller_activity_main);

		// Marks the seller side as active. commit writes the value synchronously.
		sharedPreferences = getSharedPreferences("krishi", Context.MODE_PRIVATE);
		sharedPreferences.edit().putString("seller", "1").commit();

		menu = (ImageView) findViewById(R.id.menu);
		context = Seller_Main_Activity.this;
		// Paired with unregisterReceiver in onDestroy. Broadcasts on this action carry a DATA
		// extra that updateUI reads.
		registerReceiver(broadcastReceiver, new IntentFilter("start.fragment.action"));
		NAME = MarsApplication.getUserInfo(getApplicationContext()).getFirst_name()+" "+MarsApplication.getUserInfo(getApplicationContext()).getLast_name();
		EMAIL = MarsApplication.getUserInfo(getApplicationContext()).getEmail();
		Log.e("the NAME ", ""+NAME);
		Log.e("the EMAIL ", ""+EMAIL);
		
		header_home = (ImageView) findViewById(R.id.header_home);
		header_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Finishing and restarting this activity drops the fragment back stack, and
				// onCreate loads Fragment_Seller_Home again.
				finish();
				Intent i= new Intent(Seller_Main_Activity.this,Seller_Main_Activity.class);
				startActivity(i);
			}
		});

		// Row titles for the drawer, passed to MyAdapter with the icons and the header name, email
		// and picture.
		String[] TITLES = getResources().getStringArray(R.array.seller_title);

		// Assigning the RecyclerView Object to the xml View
		mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
		mRecyclerView.setHasFixedSize(true); // Letting the system know that the
		// list objects are of fixed size

		// Creating the Adapter of MyAdapter class and passing the Titles, Icons,
		// Header View Name, Header View Email and Header view profile picture
		mAdapter = new MyAdapter(TITLES, ICONS, NAME, EMAIL, PROFILE);

		mRecyclerView.setAdapter(mAdapter); // Setting the adapter to
		// RecyclerView

		mLayoutManager = new LinearLayoutManager(this); // Creating a layout Manager
		mRecyclerView.setLayoutManager(mLayoutManager); // Setting the layout
		// Manager
		ll_spinner_menu = (LinearLayout) findViewById(R.id.ll_spinner_menu);
		ll_submenu_item = (LinearLayout) findViewById(R.id.ll_submenu_item);
		ll_market_place = (LinearLayout) findViewById(R.id.ll_market_place);
		ll_market_place.setVisibility(View.GONE);
		subMenu = (ListView) findViewById(R.id.listSubmenu);
		sub_name = (TextView) findViewById(R.id.sub_name);

		Drawer = (DrawerLayout) findViewById(R.id.DrawerLayout); // Drawer object
		/*
		 * Assigned the Drawer Layout View object wit xml Drawer Layout view
		 */
		mDrawerToggle = new ActionBarDrawerToggle(Seller_Main_Activity.this, Drawer, null,
				R.string.openDrawer, R.string.closeDrawer) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}

			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
			}

		};

		// The toggle receives open and close events. syncState aligns its state with whether the
		// drawer is open at this point.
		Drawer.setDrawerListener(mDrawerToggle); // Drawer Listener
		mDrawerToggle.syncState(); // Sync the drawer toggle state

		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The drawer is attached to the right edge, so both the check and the open or
				// close calls use Gravity.RIGHT. The keyboard is hidden before the drawer opens.
				if (Drawer.isDrawerOpen(Gravity.RIGHT)) {
					Drawer.closeDrawer(Gravity.RIGHT);
				} else {
					MarsApplication.hideKeyboard(Seller_Main_Activity.this);
					Drawer.openDrawer(Gravity.RIGHT);
				}
			}
		});
		imgSearch = (ImageView) findViewById(R.id.imgSearch);
		imgSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new Fragment_Search is created on every tap. Its id is compared with the id of
				// the fragment that getVisibleFragment returns.
				Fragment fragment = new Fragment_Search();
				Log.e("the current id ", "" + fragment.getId());
				Fragment fragment11 = getVisibleFragment();
				if (fragment11.getId() == fragment.getId()) {
					Log.e("the current set", "");
				} else {
					// Swaps the search screen into the container with a fade and a back-stack
					// entry, so pressing back returns to the screen shown before it.
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
					transaction.replace(R.id.container, fragment).addToBackStack(null).commit();
				}

			}
		});
		imgCart = (ImageView) findViewById(R.id.imgCart);
		imgCart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the subcategory panel before the cart activity starts, so the panel is
				// closed when the user comes back.
				ll_submenu_item.setVisibility(View.GONE);
				Intent i = new Intent(Seller_Main_Activity.this,Cart_list.class);
				startActivity(i);
			}
		});

		// clickMe and spinner use mRecyclerView and the layouts found above, so they must run
		// after those lookups. spinner also starts the category request.
		clickMe();
		spinner();

		Fragment fragment = new Fragment_Seller_Home();
		FragmentManager fragmentManager = getSupportFragmentManager();
		Bundle args = new Bundle();
		args.putString("cat_id", "");
		fragment.setArguments(args);
		// The first screen is committed without addToBackStack. With nothing stacked,
		// onBackPressed shows the close-app dialog rather than popping back to an empty container.
		fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();

	}

	/**
	 * Walks the manager's fragments in list order and returns the first visible one. Null entries
	 * are skipped, and the result is null when the list is null or no fragment is visible.
	 */
	public Fragment getVisibleFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		List<Fragment> fragments = fragmentManager.getFragments();
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				Log.e("the fragment id ", "" + fragment.getId());
				if (fragment != null && fragment.isVisible()) {
					return fragment;
				}
			}
		}
		return null;
	}

	/**
	 * Sends each tap on a drawer row to clickToCall with the adapter position. Long presses do
	 * nothing.
	 */
	public void clickMe() {
		mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, mRecyclerView,
				new RecyclerItemClickListener.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {

						clickToCall(position);
					}

					@Override
					public void onLongItemClick(View view, int position) {
					}
				}));
	}

	/**
	 * Reads the DATA extra and compares it without regard to case. "HIDE" hides the tab strip,
	 * "SHOW" shows it, and any other string leaves the strip as it is.
	 */
	public void updateUI(Intent intent) {
		String counter = intent.getStringExtra("DATA");

		if (counter.equalsIgnoreCase("HIDE")) {
			ll_spinner_menu.setVisibility(View.GONE);

		} else if (counter.equalsIgnoreCase("SHOW")) {
			ll_spinner_menu.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Maps a drawer row position to a screen. Every screen replaces the container and adds a
	 * back-stack entry, and most receive an empty cat_id argument. Positions 0 and 2 both open
	 * Seller_Profile_Fragment, 12 asks to log out, and any other position only toggles the drawer.
	 */
	private void clickToCall(int position) {
		if (position == 0) {
			// call profile page
			Fragment fragment = new Seller_Profile_Fragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
					.addToBackStack(null).commit();
		} else if (position == 1) {
			Fragment fragment = new Fragment_Seller_Home();
			FragmentManager fragmentManager = getSupportFragmentManager();
			Bundle args = new Bundle();
			args.putString("cat_id", "");
			fragment.setArguments(args);
			fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null)
					.commit();

		} else if (position == 2) {
			Fragment fragment = new Seller_Profile_Fragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
					.addToBackStack(null).commit();

		} else if (position == 3) {
			Fragment fragment = new Machinery_List();
			FragmentManager fragmentManager = getSupportFragmentManager();
			Bundle args = new Bundle();
			args.putString("cat_id", "");
			fragment.setArguments(args);
			fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null)
					.commit();
		} else if (position == 4) {
			Fragment fragment = new MachineBookingList_Seller();
			FragmentManager fragmentManager = getSupportFragmentManager();
			Bundle args = new Bundle();
			args.putString("cat_id", "");
			fragment.setArguments(args);
			fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null)
					.commit();
		} else if (position == 5) {
			Fragment fragment = new Booking_Reviews_Seller();
			FragmentManager fragmentManager = getSupportFragmentManager();
			Bundle args = new Bundle();
			args.putString("cat_id", "");
			fragment.setArguments(args);
			fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null)
					.commit();
		} else if (position == 6) {
			Fragment fragment = new Seller_Product_List();
			FragmentManager fragmentManager = getSupportFragmentManager();
			Bundle args = new Bundle();
			args.putString("cat_id", "");
			fragment.setArguments(args);
			fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null)
					.commit();
		} else if (position == 7) {
			Fragment fragment = new Seller_Promo_list();
			FragmentManager fragmentManager = getSupportFragmentManager();
			Bundle args = new Bundle();
			args.putString("cat_id", "");
			fragment.setArguments(args);
			fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null)
					.commit();
		} else if (position == 8) {
			Fragment fragment = new Seller_Transaction_History();
			FragmentManager fragmentManager = getSupportFragmentManager();
			Bundle args = new Bundle();
			args.putString("cat_id", "");
			fragment.setArguments(args);
			fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null)
					.commit();
		} else if (position == 9) {
			Fragment fragment = new Order_History();
			FragmentManager fragmentManager = getSupportFragmentManager();
			Bundle args = new Bundle();
			args.putString("cat_id", "");
			// Only this screen gets the extra From argument, set to "Seller".
			args.putString("From", "Seller");
			fragment.setArguments(args);
			fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null)
					.commit();
		} else if (position == 10) {
			Fragment fragment = new Seller_Message_Fragment();
			FragmentManager fragmentManager = getSupportFragmentManager();
			Bundle args = new Bundle();
			args.putString("cat_id", "");
			fragment.setArguments(args);
			fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null)
					.commit();
		} else if (position == 11) {
			Seller_Fragment_Setting fragment = new Seller_Fragment_Setting();
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
					.addToBackStack(null).commit();
			// The settings screen also hides the tab strip. The strip stays hidden until a SHOW
			// broadcast reaches updateUI.
			ll_spinner_menu.setVisibility(View.GONE);
		} 
		else if (position == 12) {
			logoutConfirmation();
		} 
		 else if (position == 11) {
		 
		  logoutConfirmation();
		  
		 }
		// Runs after every branch. A tap made inside the open drawer therefore closes it.
		if (Drawer.isDrawerOpen(Gravity.RIGHT)) {
			Drawer.closeDrawer(Gravity.RIGHT);
		} else {
			Drawer.openDrawer(Gravity.RIGHT);
		}
	}

	/**
	 * Asks for confirmation before logging out. Only YES calls logout, and NO just dismisses the
	 * dialog. Any exception while building the dialog is printed and ignored.
	 */
	public void logoutConfirmation() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Logout!");
			builder.setMessage("Are you sure want to Logout?");
			builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					logout();
				}
			});
			builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the seller id with an empty token to /seller/logout. The reply is parsed on the UI
	 * thread. Only flag 101 clears the stored login and ends the app. Any other flag, a JSON error
	 * or a FailerCB call leaves the session as it was, with the reply only printed.
	 */
	private void logout() {
		try {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY + ""));
			params.add(new BasicNameValuePair("tag", "seller_login"));
			params.add(new BasicNameValuePair("token", ""));
			params.add(new BasicNameValuePair("seller_id", "" + MarsApplication.mUserBean.getId()));
			WebServiceHandler call = new WebServiceHandler();
			call.ClearAll();
			call.Prepare();
			call.setPostParameterSeller("/seller/logout", params);
			call.FireCallPost(Seller_Main_Activity.this, new WebServiceHandler.WebServiceCallBack() {

				@Override
				public void SuccessCB(final String responce) {
					System.out.println("The Response Register : " + responce);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {

								JSONObject object = new JSONObject(responce);
								 int flag = object.optInt("flag");
								 if (flag == 101) {
								SharedPreferences.Editor editor = sharedPreferences
										.edit();
								// The login flag is written to false before the activity finishes,
								// so the stored preferences record the logout.
								editor.putBoolean("isLogin_KS", false);
								editor.commit();
								Seller_Main_Activity.this.finish();
								System.exit(0);
								finishAffinity();

								 }

							} catch (JSONException e1) {
								e1.printStackTrace();
							}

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
	 * Binds the tab-strip views and sets up adapter1 over productList, which stays empty until the
	 * callData reply arrives. It then starts the category request and attaches every tab and list
	 * listener.
	 */
	private void spinner() {
		itemsProduct = new ArrayList<>();
		productList = new ArrayList<>();
		
		spnProduct = (Spinner) findViewById(R.id.spnProduct);
		textProduct = (TextView) findViewById(R.id.textProduct);
		spnService = (Spinner) findViewById(R.id.spnService);
		textService = (TextView) findViewById(R.id.textService);
		text_new_product = (TextView) findViewById(R.id.text_new_product);
		text_used_product = (TextView) findViewById(R.id.text_used_product);

		spnAd = (Spinner) findViewById(R.id.spnAd);
		textAd = (TextView) findViewById(R.id.textAd);

		adapter1 = new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_spinner_dropdown_item,productList);
		
		adapter1.setDropDownViewResource(R.layout.spinner_test);
		spnProduct.setAdapter(adapter1);
		// Row 0 is selected before any listener is attached. Any later selection callback is still
		// ignored while value is empty.
		spnProduct.setSelection(0, false);

		callData();

		spnProduct.setOnItemSelectedListener(new ProductSpinnerClass());
		spnService.setOnItemSelectedListener(new ServiceSpinnerClass());
		spnAd.setOnItemSelectedListener(new AdSpinnerClass());
		
		textProduct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Log.e("the Product ", "click");
				ll_submenu_item.setVisibility(View.GONE);
				ll_market_place.setVisibility(View.GONE);
				
				// value must be set before performClick opens the dropdown, because
				// ProductSpinnerClass ignores a choice unless value is "product".
				value = "product";
				spnProduct.performClick();
			}
		});
		textService.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Log.e("the service ", "click");
				value = "service";
				ll_submenu_item.setVisibility(View.GONE);
				// The service tab shows the marketplace bar and highlights the new-product option.
				// It opens Fragment_Marcket_Place with pro "25", the same argument that
				// text_new_product sends.
				ll_market_place.setVisibility(View.VISIBLE);
				textProduct.setTextColor(getResources().getColor(R.color.colorGray));
				textAd.setTextColor(getResources().getColor(R.color.colorGray));
				textService.setTextColor(getResources().getColor(R.color.colorAccent));
				text_new_product.setTextColor(getResources().getColor(R.color.colorAccent));
				
				Fragment_Marcket_Place fragment = new Fragment_Marcket_Place();
				Bundle args = new Bundle();
				args.putString("pro", "25");
				fragment.setArguments(args);
				// Tab screens replace the container without a back-stack entry, unlike the drawer
				// screens.
				getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
						.commit();
			}
		});
		textAd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Log.e("the ad ", "click");
				ll_submenu_item.setVisibility(View.GONE);
				ll_market_place.setVisibility(View.GONE);
				value = "ad";
				textProduct.setTextColor(getResources().getColor(R.color.colorGray));
				textAd.setTextColor(getResources().getColor(R.color.colorAccent));
				textService.setTextColor(getResources().getColor(R.color.colorGray));

				Fragment_Promos fragment = new Fragment_Promos();
				getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
						.commit();
			}
		});
		subMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes sub directly, because the rows were built from sub in order.
				// Row 0 is the "All" entry, which carries the parent category's id.
				String cat_id = sub.get(position).getCat_id();
				ll_submenu_item.setVisibility(View.GONE);
				Fragment fragment = new Fragment_Product();
				FragmentManager fragmentManager = getSupportFragmentManager();
				Bundle args = new Bundle();
				args.putString("cat_id", "" + cat_id);
				args.putString("filter", "");
				args.putString("price", "");
				fragment.setArguments(args);
				fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
			}
		});
		// The new and used options swap the accent colour between each other. New sends pro "25"
		// and used sends "24", and the service tab stays highlighted for both.
		text_new_product.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				textProduct.setTextColor(getResources().getColor(R.color.colorGray));
				textAd.setTextColor(getResources().getColor(R.color.colorGray));
				textService.setTextColor(getResources().getColor(R.color.colorAccent));
				text_new_product.setTextColor(getResources().getColor(R.color.colorAccent));
				text_used_product.setTextColor(getResources().getColor(R.color.colorGray));

				Fragment_Marcket_Place fragment = new Fragment_Marcket_Place();
				Bundle args = new Bundle();
				args.putString("pro", "25");
				fragment.setArguments(args);
				getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
						.commit();
			}
		});
		text_used_product.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				textProduct.setTextColor(getResources().getColor(R.color.colorGray));
				textAd.setTextColor(getResources().getColor(R.color.colorGray));
				textService.setTextColor(getResources().getColor(R.color.colorAccent));
				text_used_product.setTextColor(getResources().getColor(R.color.colorAccent));
				text_new_product.setTextColor(getResources().getColor(R.color.colorGray));

				Fragment_Marcket_Place fragment = new Fragment_Marcket_Place();
				Bundle args = new Bundle();
				args.putString("pro", "24");
				fragment.setArguments(args);
				getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
						.commit();
			}
		});
	
		
	}
	
	/**
	 * Requests the full category list; the empty category_id is sent as an empty value. The token
	 * comes from the stored api_token and is empty if none is saved. On success the reply goes to
	 * parsingAgentResponse, and a failure is only printed.
	 */
	private void callData() {
		try {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY + ""));
			params.add(new BasicNameValuePair("tag", "category_list"));
			params.add(new BasicNameValuePair("token","" + sharedPreferences.getString("api_token","")));
			params.add(new BasicNameValuePair("category_id", ""));

			WebServiceHandler mServiceHandler = new WebServiceHandler();
			mServiceHandler.ClearAll();
			mServiceHandler.Prepare();
			mServiceHandler.setPostParameter("/catalog/categorylist", params);
			mServiceHandler.FireCallPost(Seller_Main_Activity.this, new WebServiceHandler.WebServiceCallBack() {

				@Override
				public void SuccessCB(final String response) {
					System.out.println("The Response Register : " + response);
					// Parsing runs on the UI thread because it adds to productList and notifies
					// adapter1, and both are bound to the spinner.
					Seller_Main_Activity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							parsingAgentResponse(response);
						}
					});
				}

				@Override
				public void FailerCB(String response) {
					System.out.println("Response Error : " + response);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills itemsProduct and productList from the reply in the same order. Each category gets a
	 * subcategory list that begins with an "All" entry. Only flag 101 counts as success, and any
	 * other flag shows the server's msg in an alert.
	 */
	public void parsingAgentResponse(String response) {
		try {

			JSONObject object = new JSONObject(response);
			int flag = object.optInt("flag");
			if (flag == 101) {
				JSONObject obj2 = object.getJSONObject("data");

				JSONArray array2 = obj2.getJSONArray("category");
				for (int i = 0; i < array2.length(); i++) {
					Product_item_main pr=new Product_item_main();
					JSONObject object2 = array2.getJSONObject(i);
					String cat_id = object2.getString("category_id");
					pr.setCat_id(cat_id);
					String name = object2.getString("name");
					// Html.fromHtml turns markup and entities in the name into display text.
					// Concatenating it with "" yields a plain String, and the same text goes to
					// both the model and the spinner list.
					pr.setName("" + Html.fromHtml(name));
					productList.add(""+Html.fromHtml(name));

					// first entry is "All" for the parent category, followed by its children
					JSONArray array3 = object2.getJSONArray("children");
					ArrayList<Sub_item_product> sp=new ArrayList<>();
					// The loop runs once per child plus one. A category with children A and B
					// yields [All (parent id), A, B], and a category with no children yields only
					// [All].
					for (int j = 0; j < array3.length() + 1; j++) {
						Sub_item_product sbp=new Sub_item_product();
						if (j == 0) {
							sbp.setCat_id(object2.getString("category_id"));
							sbp.setName("All");
						} else {
							JSONObject object3 = array3.getJSONObject(j - 1);
							sbp.setCat_id(object3.getString("category_id"));
							String sub_name = object3.getString("name");
							sbp.setName("" + Html.fromHtml(sub_name));
						}
						sp.add(sbp);
					}
					
					pr.setSub_item(sp);
					itemsProduct.add(pr);
				}
				// Called once after all categories are added, so the spinner redraws a single
				// time.
				adapter1.notifyDataSetChanged();
			} else {
				MarsApplication.showAlertDialog(Seller_Main_Activity.this, object.optString("msg"), false);
			}
		} catch (Exception e) {
			// A parse failure, such as a missing data or category key, is printed. Rows added
			// before the failure stay in the lists, but adapter1 is not notified of them.
			e.printStackTrace();
		}
	}

	/**
	 * Acts only when value is "product". It highlights the product tab, then shows the chosen
	 * category's subcategories or opens its products directly.
	 */
	private class ProductSpinnerClass implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			Log.e("the product ", " " + spnProduct.getSelectedItem().toString());
			if (value.equalsIgnoreCase("product")) {
				textProduct.setTextColor(getResources().getColor(R.color.colorAccent));
				textAd.setTextColor(getResources().getColor(R.color.colorGray));
				textService.setTextColor(getResources().getColor(R.color.colorGray));
				
				// check size of sub category
				String name = itemsProduct.get(position).getName();
				Log.e("the product select ", " " + name);
				final ArrayList<String> catName = new ArrayList<>();
				catName.clear();
				sub = new ArrayList<>();
				sub = itemsProduct.get(position).getSub_item();
				for (int j = 0; j < sub.size(); j++) {
					String name1 = sub.get(j).getName();
					catName.add(name1);
				}
				// The list always starts with "All", so a size above 1 means the category has at
				// least one child. For example, [All, A] shows the submenu titled with the
				// category name, while [All] alone skips the submenu.
				if (catName.size() > 1) {
					ArrayAdapter<String> sub_adapter = new ArrayAdapter<>(getApplicationContext(),R.layout.sub_list_text, catName);
					subMenu.setAdapter(sub_adapter);
					ll_submenu_item.setVisibility(View.VISIBLE);
					sub_name.setText("" + name);
					
				} else {
					// With no children, the category's own id opens Fragment_Product directly,
					// with empty filter and price.
					String cat_id = itemsProduct.get(position).getCat_id();
					Fragment fragment = new Fragment_Product();
					FragmentManager fragmentManager = getSupportFragmentManager();
					Bundle args = new Bundle();
					args.putString("cat_id", "" + cat_id);
					args.putString("filter", "");
					args.putString("price", "");
					fragment.setArguments(args);
					fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();

				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			Log.d("the product ", "not select");
		}
	}

	/**
	 * Acts only when value is "service". It stores the position in posi, highlights the service
	 * tab, and opens Fragment_Marcket_Place with pro "25" without a back-stack entry.
	 */
	private class ServiceSpinnerClass implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (value.equalsIgnoreCase("service")) {
				posi = position;
				Log.e("the service ", " " + spnService.getSelectedItem().toString());
				textProduct.setTextColor(getResources().getColor(R.color.colorGray));
				textAd.setTextColor(getResources().getColor(R.color.colorGray));
				textService.setTextColor(getResources().getColor(R.color.colorAccent));
				Fragment_Marcket_Place fragment = new Fragment_Marcket_Place();
				Bundle args = new Bundle();
				args.putString("pro", "25");
				fragment.setArguments(args);
				getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
						.commit();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Acts only when value is "ad". It stores the position in posi and highlights the ad tab.
	 * Unlike the ad tab tap, its Fragment_Promos commit adds a back-stack entry.
	 */
	private class AdSpinnerClass implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (value.equalsIgnoreCase("ad")) {
				posi = position;
				Log.e("the ad " + position, "" + spnAd.getSelectedItem().toString());
				textProduct.setTextColor(getResources().getColor(R.color.colorGray));
				textAd.setTextColor(getResources().getColor(R.color.colorAccent));
				textService.setTextColor(getResources().getColor(R.color.colorGray));
				Fragment_Promos fragment = new Fragment_Promos();
				getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
						.addToBackStack(null).commit();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			Log.d("the ad ", "not select");
		}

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
		// Unregistered before super.onDestroy, matching the registerReceiver call in onCreate.
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		// Pops one stacked screen if any exist. Only when the stack is empty does back ask whether
		// to close the app.
		if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
			getSupportFragmentManager().popBackStack();

		} else {
			try {
				AlertDialog.Builder dialog4 = new AlertDialog.Builder(Seller_Main_Activity.this);
				dialog4.setMessage("Are you sure close the app ?");
				dialog4.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// YES finishes only this activity.
						Seller_Main_Activity.this.finish();
					}
				});
				dialog4.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();

					}
				});
				dialog4.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Registered without a handler, so onReceive runs on the main thread and updateUI can change
	 * views directly.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			updateUI(intent);
		}
	};

}
