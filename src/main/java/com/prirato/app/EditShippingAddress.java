/*
 * Lets the user edit a saved shipping address. onCreate fills the form from a JSON object kept in
 * AppPreferences under "user_edit_address". The country and state views open picker activities,
 * and their choices come back through AppPreferences and onActivityResult. The done button runs
 * Validation and then LoadData, which posts the form to "/order/editaddress". The reply is handed
 * to the main thread, and parsingResponse closes the screen on flag 101. stateId and cityId are
 * shared by the pickers, the stored values and the request, so the zone picker stays blocked until
 * a country id is set.
 */
package com.prirato.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirato.app.Adapter.CityAdapter;
import com.prirato.app.Adapter.StateAdapter;
import com.prirato.app.Controls.AppPreferences;
import com.prirato.app.Model.Stateitem;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EditShippingAddress extends Activity {

	
	/**
	 * Holds the last name despite its name: the JSON "lastname" is loaded into it, Validation asks
	 * for a last name when it is empty, and LoadData posts it as "lastname".
	 */
	EditText mobile;
	EditText addresstype;
	EditText address;
	EditText landmark,city;
	ImageView done;
	ImageView back;
	EditText name;
	EditText zipcode;
	CheckBox chkDefault;
	RelativeLayout backlayout;
	TextView state;
	TextView title;
	TextView country;
	CityAdapter cityAdapter;
	StateAdapter stateAdapter;
	ArrayList<Stateitem> statelist;
	ArrayList<Stateitem> citylist;
	/**
	 * Both ids start empty. The state view opens its picker only once stateId is non-empty, and
	 * LoadData posts whatever both hold when it builds its parameters.
	 */
	String stateId = "";
	String cityId = "";
	String address_id = "";
	/**
	 * typeIntent, wayIntent and addressType are read by the back layout and by validatePopup. Only
	 * a wayIntent of "addImage" sends the user to CartShippingAddress, with the other two as
	 * extras.
	 */
	String typeIntent = "";
	String wayIntent= "";
	String addressType = "";
	/**
	 * Static and assigned in onCreate. LoadData reads session_id and api_token from it and writes
	 * address_id when the default box is ticked, so LoadData relies on onCreate having run first.
	 */
	public static SharedPreferences sharedPreferences;
	/**
	 * Bound to the main looper so that the reply from SuccessCB is handled by parsingResponse on
	 * the main thread, whatever thread the callback itself runs on.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	
	LinearLayout parentLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addshipping_address);
		
		done=(ImageView)findViewById(R.id.ok);
		back =(ImageView)findViewById(R.id.back);
		name =(EditText)findViewById(R.id.name);
		mobile =(EditText)findViewById(R.id.mobile);
		addresstype =(EditText)findViewById(R.id.addresstype);
		address=(EditText)findViewById(R.id.address);
		landmark=(EditText)findViewById(R.id.land);
		city=(EditText)findViewById(R.id.city);
		state=(TextView)findViewById(R.id.state);
		title=(TextView)findViewById(R.id.title);
		zipcode=(EditText)findViewById(R.id.pincode);
		country=(TextView)findViewById(R.id.country);
		chkDefault=(CheckBox)findViewById(R.id.chkDefault);
		parentLayout = (LinearLayout) findViewById(R.id.parentlayout);
		backlayout=(RelativeLayout)findViewById(R.id.backlayout);
		
		sharedPreferences = getSharedPreferences("krishi", MODE_PRIVATE);
		// A missing key or unparseable text throws inside the try and skips every later step,
		// leaving the rest of the form and the ids unset. The exception is only logged, so the
		// screen opens with a partly filled form.
		String editData = AppPreferences.getStringFromStore("user_edit_address");
		try {
		JSONObject jobj = new JSONObject(editData);
		address_id = jobj.getString("address_id");
		name.setText(jobj.getString("firstname"));
		mobile.setText(jobj.getString("lastname"));
		address.setText(jobj.getString("address_1"));
		landmark.setText(jobj.getString("address_2"));
		city.setText(jobj.getString("city"));
		state.setText(jobj.getString("zone"));
		zipcode.setText(jobj.getString("postcode"));
		country.setText(jobj.getString("country"));
		// stateId carries country_id and cityId carries zone_id, matching how LoadData posts them.
		// They go into the store too (with the country's name), where the zone picker and the
		// rereads below take them from.
		stateId = jobj.getString("country_id");
		cityId = jobj.getString("zone_id");
		AppPreferences.putStringIntoStore("stateId", stateId);
		AppPreferences.putStringIntoStore("cityId", cityId);
		AppPreferences.putStringIntoStore("state", jobj.getString("country"));
		} catch (Exception e) {
			Log.e("the exe ",""+e);
		}
		backlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With wayIntent equal to "addImage", the back layout reopens CartShippingAddress
				// before closing this screen. For any other value it only closes.
				if(wayIntent.equalsIgnoreCase("addImage")){
					
					Intent intent= new Intent(EditShippingAddress.this,CartShippingAddress.class);
					Bundle bundle = new Bundle();
					bundle.putString("addressstype", addressType);
					bundle.putString("TitleType",typeIntent);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}else{
					finish();
				}
			}
		});
		
		citylist=new ArrayList<Stateitem>();
		
		title.setText(""+getResources().getString(R.string.edit_address));
		statelist=new ArrayList<Stateitem>();
		done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// LoadData runs only when every required field passes Validation. The ids are
				// reread from the store afterwards either way. LoadData has already built its
				// parameters by then, so the reread only affects the next save.
				if(Validation())
					LoadData();
				cityId = AppPreferences.getStringFromStore("cityId");
				stateId = AppPreferences.getStringFromStore("stateId");
			}
		});
		
		
		state.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A zone can only be picked after a country: with stateId empty, a popup asks for
				// the country instead of opening ListCity.
				if(!stateId.equalsIgnoreCase("")){
					Intent in =new Intent(EditShippingAddress.this,ListCity.class);
					Bundle bundle =new Bundle();
					bundle.putString("type", "city");
					bundle.putString("activity", "addShipping");
					in.putExtras(bundle);
					startActivityForResult(in, 2);
				}else{
					
					Popup("Please Select Coutry");
				}
			}
		});
		
		country.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Both pickers use request code 2. onActivityResult tells them apart by the
				// MESSAGE extra they return, not by the request code.
				Intent in =new Intent(EditShippingAddress.this,ListState.class);
				Bundle bundle =new Bundle();
				bundle.putString("type", "state");
				bundle.putString("activity", "addShipping");
				in.putExtras(bundle);
				startActivityForResult(in, 2);
				
			}
		});
		// Starting at the root layout, every view except the EditTexts hides the keyboard when
		// touched.
		setupUI(findViewById(R.id.parentlayout));
	}
	/**
	 * Builds the form parameters synchronously from the trimmed field texts and the current ids,
	 * then fires the POST. Any exception while building or firing is only printed.
	 */
	private void LoadData() {
		try {
			ArrayList<NameValuePair> nameparam = new ArrayList<NameValuePair>();

			nameparam.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
			
			nameparam.add(new BasicNameValuePair("tag", "edit_address"));
			nameparam.add(new BasicNameValuePair("session_id", ""+ sharedPreferences.getString("session_id", "")));
			nameparam.add(new BasicNameValuePair("user_id", ""+MarsApplication.mUserBean.getId()));
			nameparam.add(new BasicNameValuePair("token", ""+ sharedPreferences.getString("api_token", "1324654")));
			nameparam.add(new BasicNameValuePair("firstname", ""+ name.getText().toString().trim()));
			nameparam.add(new BasicNameValuePair("lastname", ""+ mobile.getText().toString().trim()));
			nameparam.add(new BasicNameValuePair("address_1", ""+ address.getText().toString().trim()));
			nameparam.add(new BasicNameValuePair("address_2", ""+ landmark.getText().toString().trim()));
			nameparam.add(new BasicNameValuePair("postcode", ""+ zipcode.getText().toString().trim()));
			nameparam.add(new BasicNameValuePair("city", ""+ city.getText().toString().trim()));
			nameparam.add(new BasicNameValuePair("zone_id", ""+ cityId));
			nameparam.add(new BasicNameValuePair("country_id", ""+ stateId));
			nameparam.add(new BasicNameValuePair("address_id", ""+ address_id));
			// A ticked default box sends "1" and also saves address_id into the shared
			// preferences. Otherwise "default" is sent as an empty string and the stored
			// address_id is left unchanged.
			if (chkDefault.isChecked()) {
				nameparam.add(new BasicNameValuePair("default", "1"));
				sharedPreferences.edit().putString("address_id", ""+ address_id).commit();
			} else {
				nameparam.add(new BasicNameValuePair("default", ""));
			}
			WebServiceHandler webServiceHandler = new WebServiceHandler();
			webServiceHandler.ClearAll();
			webServiceHandler.Prepare();
			webServiceHandler.setPostParameter("/order/editaddress", nameparam);
			webServiceHandler.FireCallPost_without_loading(EditShippingAddress.this,
					new WebServiceHandler.WebServiceCallBack() {
						@Override
						public void SuccessCB(final String responce) {
							System.out.println("The Response Register : "
									+ responce);
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									parsingResponse(responce);									
								}
							});
							

						}

						@Override
						public void FailerCB(String resmsg) {
							System.out.println("Response Error : " + resmsg);

						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * optInt yields 0 when "flag" is missing, so only an explicit 101 shows the toast and closes
	 * the screen. Any other reply leaves the form open without a message, and a non-JSON reply is
	 * caught and logged.
	 */
	public void parsingResponse(String responce) {
		try {
			
			
			Log.e("the response cart", responce);


			JSONObject json =new JSONObject(responce);
			
			int flag = json.optInt("flag");
			if(flag == 101){
				Toast.makeText(EditShippingAddress.this, "Success", Toast.LENGTH_SHORT).show();
				finish();
			}
			
		

		} catch (Exception e) {
			Log.e("the Exception cart", e.toString());
			e.printStackTrace();
		}
	}
	/**
	 * Checks the required fields in a fixed order and stops at the first empty one, so only one
	 * popup shows at a time. For example, with both first and last name empty, only "Enter a first
	 * Name" appears. Landmark and country are not checked.
	 */
	public boolean Validation(){
		if(name.getText().length() == 0){
			
			Popup("Enter a first Name");
			
			return false;
		}
		
		else if(mobile.getText().length() == 0){
			
			Popup("Enter a last name");
			return false;
		}
		
		else if(address.getText().length() == 0){
			
			Popup("Enter a Valid Address");
			return false;
		}
		
		else if(state.getText().length() == 0){
			
			Popup("Enter a Valid State");
			return false;
		}
		else if(city.getText().length() == 0){
			
			Popup("Enter a Valid City");
			return false;
		}
		
		else if(zipcode.getText().length() == 0){
		
			Popup("Enter a Valid Pincode");
			return false;
		}
		return true;
	}
	
	

	/**
	 * Walks the view tree recursively. Every view that is not an EditText gets a touch listener,
	 * ViewGroups included, and each ViewGroup's children are then visited in turn.
	 */
	public void setupUI(View view) {


		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(EditShippingAddress.this);
					// Returning false leaves the touch unconsumed, so clicks and scrolling on the
					// touched view still work normally.
					return false;
				}
			});
		}

		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}

	/**
	 * Hides the keyboard using the window token of whichever view currently has focus in the given
	 * activity.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
				.getWindowToken(), 0);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The ids are reloaded from the store whatever the resultCode is. MESSAGE "2" marks a city
		// pick, which is shown in the state view; "1" a country pick, whose zone must then be picked
		// anew. The country view is always refreshed from the stored "state".
		if(requestCode==2){
			cityId=AppPreferences.getStringFromStore("cityId");
			stateId=AppPreferences.getStringFromStore("stateId");
			String msg= data.getStringExtra("MESSAGE");
			Log.e("message",""+msg);
			if(msg.equalsIgnoreCase("2")){
				state.setText(AppPreferences.getStringFromStore("city"));
			}
			else if(msg.equalsIgnoreCase("1")){
				state.setText("");
				cityId="";
				AppPreferences.putStringIntoStore("cityId", "");
			}
			country.setText(AppPreferences.getStringFromStore("state"));
			Log.e("cityid",cityId+" ,"+AppPreferences.getStringFromStore("city"));
			Log.e("stateid",stateId+" ,"+AppPreferences.getStringFromStore("state"));
		}
		
	}
	@Override
	public void onBackPressed() {
		// Unlike the back layout, the system back key always just closes this screen and never
		// reopens CartShippingAddress.
		super.onBackPressed();
		finish();
	}
	
	/**
	 * Shows a message in the custom dialog with only an Ok button, which leaves the screen the
	 * same way the back layout does. The dialog is not cancelable, so Ok is the only way out.
	 */
	public void validatePopup(String msg){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialogios);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView headtext = (TextView) dialog
				.findViewById(R.id.barottastext);
		TextView contenttext = (TextView) dialog
				.findViewById(R.id.contenttext);
		TextView negative = (TextView) dialog
				.findViewById(R.id.negativebutton);
		TextView postive = (TextView) dialog
				.findViewById(R.id.postivebutton);
		negative.setVisibility(View.GONE);
		contenttext.setText(msg);
		postive.setText("Ok");
		
		dialog.show();
		postive.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(wayIntent.equalsIgnoreCase("addImage")){
					
					Intent intent= new Intent(EditShippingAddress.this,CartShippingAddress.class);
					Bundle bundle = new Bundle();
					bundle.putString("addressstype", addressType);
					bundle.putString("TitleType",typeIntent);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}else{
					finish();
				}
				dialog.dismiss();
				
				
			}
		});
		
	}
	
	/**
	 * Same dialog as validatePopup, but Ok only dismisses it and keeps the user on the form. It
	 * carries the validation and country-first messages.
	 */
	public void Popup(String msg){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialogios);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView headtext = (TextView) dialog
				.findViewById(R.id.barottastext);
		TextView contenttext = (TextView) dialog
				.findViewById(R.id.contenttext);
		TextView negative = (TextView) dialog
				.findViewById(R.id.negativebutton);
		TextView postive = (TextView) dialog
				.findViewById(R.id.postivebutton);
		negative.setVisibility(View.GONE);
		contenttext.setText(msg);
		postive.setText("Ok");
		
		dialog.show();
		postive.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				
			}
		});
		
	}
}
