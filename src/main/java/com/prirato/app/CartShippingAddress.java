/*
 * Lists the user's saved shipping addresses, opens a separate screen to add one, and removes one
 * when deleteAddress is called. The list is fetched in onResume, not onCreate, so it loads on
 * first show and again each time the screen returns to the foreground. LoadData empties the shared
 * list and posts get_address, and parsingResponse refills it on the main looper. A removal posts
 * remove_address and, when the server answers with flag 101, calls LoadData again so the list
 * matches the server. The addressstype and TitleType extras received here are passed on to the
 * adapter and the add screen.
 */
package com.prirato.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirato.app.Adapter.CartShippingAdapter;
import com.prirato.app.Model.ShippingAddressitem;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CartShippingAddress extends Activity {

	TextView title, Noitems;
	ListView itemsListView;
	ImageView back;
 ProgressBar progress;
	/**
	 * Backing list shared with CartShippingAdapter; it is changed only from onResume and from
	 * callbacks posted to the main looper.
	 */
	ArrayList<ShippingAddressitem> list;
	CartShippingAdapter adapter;
	ShippingAddressitem getIitem;
	ImageView add;
	RelativeLayout backlayout;
	/**
	 * Static "krishi" preferences handle, replaced on each onCreate; LoadData and deleteAddre read
	 * session_id and api_token from it.
	 */
	public static SharedPreferences sharedPreferences;

	/**
	 * Both start empty, but Bundle.getString returns null for a missing key, so either becomes
	 * null when extras exist without that key. They are forwarded unchanged to the adapter and to
	 * AddShippingAddress.
	 */
	String addressType = "",typeIntent="";
	private Handler mHandler = new Handler(Looper.getMainLooper());
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.billingaddress);
		sharedPreferences=getSharedPreferences("krishi",MODE_PRIVATE);

		title = (TextView) findViewById(R.id.title);
		title.setText(""+getResources().getString(R.string.address_list));
		progress = (ProgressBar)findViewById(R.id.progressBar);
		Noitems = (TextView)findViewById(R.id.Noitems);

		back = (ImageView)findViewById(R.id.back);
		add = (ImageView)findViewById(R.id.add);
		backlayout=(RelativeLayout)findViewById(R.id.backlayout);

		itemsListView = (ListView)findViewById(R.id.commonlist);


		list = new ArrayList<ShippingAddressitem>();
		if (getIntent().getExtras() != null) {
			addressType = getIntent().getExtras().getString("addressstype");
		}
		if (getIntent().getExtras() != null) {
			typeIntent = getIntent().getExtras().getString("TitleType");
		}

		// Until data arrives, the progress bar is hidden and the empty message shown;
		// parsingResponse switches to the list once it has rows.
		progress.setVisibility(View.GONE);
		Noitems.setVisibility(View.VISIBLE);
		Log.e("the addrsstype",""+addressType);
		Log.e("the typeIntent",""+typeIntent);

		// The adapter wraps the same list that LoadData and parsingResponse change, so
		// notifyDataSetChanged is enough to redraw it.
		adapter = new CartShippingAdapter(CartShippingAddress.this, list, addressType);
		itemsListView.setAdapter(adapter);


		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent a = new Intent(CartShippingAddress.this ,AddShippingAddress.class);

				Bundle arg = new Bundle();
				arg.putString("wayIntent", "addImage");
				arg.putString("TitleType", typeIntent);
				arg.putString("addressstype", addressType);
				a.putExtras(arg);
				startActivity(a);
				// This screen finishes once the add screen starts, so this instance is not resumed
				// or reloaded when the user comes back.
				finish();
			}
		});

		backlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	/**
	 * Clears the list and redraws before the request, so old rows disappear even if the call
	 * fails. The token falls back to a fixed default when none is stored. A failure is only
	 * printed.
	 */
	private void LoadData() {
		
		
		try {
			list.clear();
			adapter.notifyDataSetChanged();
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
			params.add(new BasicNameValuePair("tag", "get_address"));
			params.add(new BasicNameValuePair("session_id",""+sharedPreferences.getString("session_id","")));
			params.add(new BasicNameValuePair("user_id", "" + MarsApplication.mUserBean.getId()));
			params.add(new BasicNameValuePair("token", ""+sharedPreferences.getString("api_token","1324654")));

			WebServiceHandler wServiceHandler = new WebServiceHandler();
			wServiceHandler.ClearAll();
			wServiceHandler.Prepare();
			wServiceHandler.setPostParameter("/order/getaddress", params);

			wServiceHandler.FireCallPost(CartShippingAddress.this, new WebServiceHandler.WebServiceCallBack() {
				
				@Override
				public void SuccessCB(final String responce) {
					System.out.println("The Response Register : "+responce);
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
					System.out.println("Response Error : "+ErrorResponce);
				}


		
			});
			
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Only appends, so it relies on LoadData having cleared the list. On flag 101 it adds every
	 * entry in data and toggles the list and the empty message by size. Any other flag, including
	 * a missing one read as 0, shows the server's msg in an alert and the empty message, and
	 * leaves the list view's visibility as it was. A missing key in an entry throws into a catch
	 * that only prints, so entries before it stay in the list.
	 */
	public void parsingResponse(String jsonRespons) {
		try {
			JSONObject responjsonObject = new JSONObject(jsonRespons);
			int response = responjsonObject.optInt("flag");
			if(response == 101){
			
				JSONArray jsonArray = responjsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					ShippingAddressitem item = new ShippingAddressitem();
					JSONObject object = jsonArray.getJSONObject(i);
					
					item.setId(object.getString("address_id"));
					item.setAddress(object.getString("address_1"));
					item.setAddress1(object.getString("address_2"));
					item.setCity(object.getString("city"));
					item.setZipcode(object.getString("postcode"));
					item.setStateId(object.getString("zone_id"));
					item.setState(object.getString("zone"));
					item.setCoutry_id(object.getString("country_id"));
					item.setCoutry(object.getString("country"));
					item.setName(object.getString("firstname"));
					item.setLastname(object.getString("lastname"));
					item.setIso_code1(object.getString("iso_code_2"));
					item.setIso_code2(object.getString("iso_code_3"));
					item.setZone_code(object.getString("zone_code"));
					list.add(item);
				}
				
				adapter.notifyDataSetChanged();
				
				if (list.size() > 0) {
					Noitems.setVisibility(View.GONE);
					itemsListView.setVisibility(View.VISIBLE);
				}else {
					Noitems.setVisibility(View.VISIBLE);
					itemsListView.setVisibility(View.GONE);
				}
				
				
				
			}else {
				MarsApplication.showAlertDialog(CartShippingAddress.this, responjsonObject.optString("msg"), false);
				Noitems.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Public entry point for removing an address by id; it logs the id and delegates to
	 * deleteAddre.
	 */
	public void deleteAddress(String id){
		Log.e("the id ",""+id);
		deleteAddre(id);
		
	}
	/**
	 * Sends the same key, session, user and token values as LoadData plus the address id. On
	 * failure it only prints, so the row stays in the list.
	 */
	private void deleteAddre(String id) {
		try {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
			params.add(new BasicNameValuePair("tag", "remove_address"));
			params.add(new BasicNameValuePair("session_id",""+sharedPreferences.getString("session_id","")));
			params.add(new BasicNameValuePair("user_id", "" + MarsApplication.mUserBean.getId()));
			params.add(new BasicNameValuePair("token", ""+sharedPreferences.getString("api_token","1324654")));
			params.add(new BasicNameValuePair("address_id", "" + id));

			WebServiceHandler wServiceHandler = new WebServiceHandler();
			wServiceHandler.ClearAll();
			wServiceHandler.Prepare();
			wServiceHandler.setPostParameter("/order/removeaddress", params);

			wServiceHandler.FireCallPost(CartShippingAddress.this, new WebServiceHandler.WebServiceCallBack() {

				@Override
				public void SuccessCB(final String responce) {
					System.out.println("The Response Register : "+responce);
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							parsingResponseAddress(responce);
						}
					});

				}

				@Override
				public void FailerCB(String ErrorResponce) {
					System.out.println("Response Error : "+ErrorResponce);
				}



			});


		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * On flag 101 the whole list is fetched again rather than the row being removed locally;
	 * otherwise the server's msg is shown and the list is left alone.
	 */
	private void parsingResponseAddress(String jsonRespons) {
		try {
			
			JSONObject responjsonObject = new JSONObject(jsonRespons);
			 
			int response = responjsonObject.optInt("flag");
			if(response == 101){
				LoadData();
				
			}else {
				MarsApplication.showAlertDialog(CartShippingAddress.this, responjsonObject.optString("msg"), false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	public void setValue(ShippingAddressitem addressitem)
	{

		this.getIitem=addressitem;
	}
	/**
	 * Shows a non-cancelable message dialog with a single Ok button: the negative button is
	 * hidden, the header keeps its layout text, and Ok only dismisses.
	 */
	public void validatePopup(String mag) {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialogios);
		dialog.setCancelable(false);

		// A transparent window background leaves only the layout's own drawing visible around the
		// dialog.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));

		TextView header = (TextView) dialog
				.findViewById(R.id.barottastext);
		TextView content = (TextView) dialog.findViewById(R.id.contenttext);
		TextView negative = (TextView) dialog.findViewById(R.id.negativebutton);
		TextView postive = (TextView) dialog.findViewById(R.id.postivebutton);

		negative.setVisibility(View.GONE);
		content.setText(mag);
		postive.setText("Ok");
		dialog.show();

		// Attaching the listener after show() is enough, because a tap is handled on the UI thread
		// only after this method returns.
		postive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					dialog.dismiss();

			}
		});
	}
	/**
	 * Runs after onCreate and on each return to the foreground, so every resume clears and reloads
	 * the address list.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LoadData();
	}
}
