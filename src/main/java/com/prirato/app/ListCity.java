/*
 * Shows a searchable list of the cities of one stored state. When a city is tapped, its name and
 * id are written to the app's preference store and the screen closes with result code 2. The
 * intent's "type" extra picks which key pair is read and written (plain, billing or shipping), and
 * its "activity" extra picks what the result intent carries. onCreate wires the list to an adapter
 * and LoadCity posts the state id to the server. parsingResponse then runs on the main thread,
 * swaps in the full list and re-runs the search, and ItemFilter narrows that list into citylist,
 * which the adapter and the click handler read.
 */
package com.prirato.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirato.app.Controls.AppPreferences;
import com.prirato.app.Model.Stateitem;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ListCity extends Activity {
	/**
	 * Bound to the main looper, so the server reply is parsed on the thread that may touch the
	 * views and the adapter.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
/**
 * Static, and reassigned in each onCreate; LoadCity reads the session id and token from it, so
 * onCreate must set it before LoadCity runs.
 */
public static SharedPreferences sharedPreferences;
	ListView lview;
	EditText inputSearch;
	listofcountry adapter;
	public static String selectitem="";
	String[] countryarray=null;
	TextView title;
	 /**
	  * Empty defaults keep the equalsIgnoreCase checks working when the intent has no extras;
	  * stateId stays empty when type matches none of the three cases.
	  */
	 String type="",startPage="",stateId="";
	 ImageView back;
	 SharedPreferences.Editor edit;
	/**
	 * The list on screen: the adapter counts and draws it, clicks index into it, and
	 * publishResults replaces it with each filter result.
	 */
	ArrayList<Stateitem> citylist;
	/**
	 * The full, unfiltered list; volatile because parsingResponse replaces it on the main thread
	 * while performFiltering reads it on the filter's worker thread.
	 */
	volatile ArrayList<Stateitem> originaldata;
	
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The orientation and the no-title feature are set before setContentView, since
		// requestWindowFeature throws once content has been added.
		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listlocation);
		// The same store name as ListState, so both screens read the same session id and token.
		sharedPreferences=getSharedPreferences("krishi", MODE_PRIVATE);
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS only exists from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		    Window window = this.getWindow();
		    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
		lview=(ListView)findViewById(R.id.listview1);
		title=(TextView)findViewById(R.id.mytext);
		back=(ImageView)findViewById(R.id.menu);
		title.setText(""+getResources().getString(R.string.state));
		
		if(getIntent().getExtras()!=null)
		{
			type=getIntent().getExtras().getString("type");
			startPage=getIntent().getExtras().getString("activity");
		}
		
		// Picks whose state id to load cities for: "city" reads stateId, "billcity" reads
		// billstateId and "shipcity" reads shipstateId, the keys ListState writes for types state,
		// billstate and shipstate.
		if(type.equalsIgnoreCase("city"))
		{
			Log.e("waytype", "city");
			stateId=AppPreferences.getStringFromStore("stateId");
		}
		else if(type.equalsIgnoreCase("billcity"))
		{
			Log.e("waytype", "billcity");
			stateId=AppPreferences.getStringFromStore("billstateId");
		}
		else if(type.equalsIgnoreCase("shipcity"))
		{
			Log.e("waytype", "shipcity");
			stateId=AppPreferences.getStringFromStore("shipstateId");
		}
		  // position indexes citylist, the filtered list, so after typing "pur" position 0 is the
		  // first match rather than the first city loaded.
		  lview.setOnItemClickListener(new OnItemClickListener() {
		         
		            public void onItemClick(AdapterView<?> parent, View v, int position,
		                    long id) {
		            	 Intent intent = new Intent();
			             
					       // The two startPage checks are independent: "addShipping" sends only
					       // MESSAGE "2", "Profile" also sends TYPE naming the matching state
					       // type, and any other value sets no result here.
					       if(startPage.equalsIgnoreCase("addShipping"))
					       {
					        intent.putExtra("MESSAGE", "2");
					        setResult(2,intent);
					       }
					       if(startPage.equalsIgnoreCase("Profile"))
						   {
					    	   intent.putExtra("MESSAGE", "2");
					    	      if(type.equalsIgnoreCase("city"))
									{
										intent.putExtra("TYPE","state");
									}
									else if(type.equalsIgnoreCase("billcity"))
									{
										intent.putExtra("TYPE","billstate");
									}
									else if(type.equalsIgnoreCase("shipcity"))
									{
										intent.putExtra("TYPE","shipstate");
									}

					    	   setResult(2,intent);
						   } 
					       
					       Log.e("the citydetail",citylist.get(position).getName()+" ,"+citylist.get(position).getId());
					       // The tapped city is saved under the keys for the same type; for
					       // example, type "billcity" writes billcity and billcityId.
					       if(type.equalsIgnoreCase("city"))
	         				{
							AppPreferences.putStringIntoStore("city", citylist.get(position).getName());
							AppPreferences.putStringIntoStore("cityId", citylist.get(position).getId());
	         				}
					       else if(type.equalsIgnoreCase("billcity"))
		         			{
								AppPreferences.putStringIntoStore("billcity", citylist.get(position).getName());
								AppPreferences.putStringIntoStore("billcityId", citylist.get(position).getId());
		         			}
					       else if(type.equalsIgnoreCase("shipcity"))
		         			{
								AppPreferences.putStringIntoStore("shipcity", citylist.get(position).getName());
								AppPreferences.putStringIntoStore("shipcityId", citylist.get(position).getId());
		         			}
					      
					        finish();
					       
		            }
		        });	
		// The back arrow reports result 2 with empty MESSAGE and TYPE, so the caller can tell that
		// no city was picked.
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("MESSAGE", "");
			    intent.putExtra("TYPE", "");
			    setResult(2,intent);
				finish();
			    finish();
			}
		});
		inputSearch = (EditText) findViewById(R.id.inputSearch);
		// The adapter constructor points both citylist and originaldata at this empty list, so the
		// screen starts empty until the reply arrives.
		citylist=new ArrayList<Stateitem>();
		adapter=new listofcountry(this,citylist);
		lview.setAdapter(adapter);
		// Called only after the adapter is set, because parsingResponse notifies it and re-runs
		// its filter.
		LoadCity(stateId);
		inputSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke runs ItemFilter on the whole list; an empty string matches every
				// name, which restores the full list.
				adapter.getFilter().filter(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	

	}
	
	
	
	
	/**
	 * Reads the activity's citylist field rather than its own copy, so when publishResults swaps
	 * that field, getCount and getView see the new list.
	 */
	public class listofcountry extends BaseAdapter implements Filterable{
		private Activity activity;
		LayoutInflater inflater;
		private ItemFilter   mFilter = new ItemFilter();
		public listofcountry(Activity activity,ArrayList<Stateitem> list)
		{
			this.activity=activity;
			citylist=list;
			originaldata=list;
			inflater = (LayoutInflater)this.activity.
					getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		
		}
		
		
		
		
		@Override
		public int getCount() {
			return citylist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the city; the click handler reads citylist directly
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		
		
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if(view==null)
			{
				// A row is inflated only when no recycled view is passed in; a reused row just
				// gets its name text reset below.
				view=inflater.inflate(R.layout.pincodeitem, null);
			}
			// Guards against a position past the end if the list shrank before this row was drawn;
			// the row then keeps its old text.
			if(position < citylist.size())
			{
			 TextView name=(TextView)view.findViewById(R.id.pincode);
			 name.setText(citylist.get(position).getName());
			
			}
			
			return view;
		}




		@Override
		public Filter getFilter() {
			// The same filter instance serves every search.
			return mFilter;
		}
		
		
		
	}
	
	
	
	
	/**
	 * System back differs from the back arrow only in sending TYPE "state" instead of an empty
	 * TYPE.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("MESSAGE", "");
	    intent.putExtra("TYPE", "state");
	    setResult(2,intent);
		finish();
	    finish();
	}
	
	
	/**
	 * onCreate passes the state id it chose, and that value is sent as the country_id parameter.
	 */
	public void LoadCity(String countryId) {
		
		try {
			
			ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		
			nameValuePairs.add(new BasicNameValuePair("key", ""+MarsApplication.URL_KEY));
			nameValuePairs.add(new BasicNameValuePair("tag", "get_zone"));
			nameValuePairs.add(new BasicNameValuePair("session_id", ""+sharedPreferences.getString("session_id","")));
			nameValuePairs.add(new BasicNameValuePair("user_id", ""+MarsApplication.mUserBean.getId()));
			// The token falls back to a fixed default when none is stored; the session id falls
			// back to empty.
			nameValuePairs.add(new BasicNameValuePair("token", ""+sharedPreferences.getString("api_token","1324654")));
			nameValuePairs.add(new BasicNameValuePair("country_id", ""+countryId));
			System.out.println("The Param cart view :  country_id="+countryId );
			WebServiceHandler handler = new WebServiceHandler();
			handler.ClearAll();

			handler.Prepare();
			
			handler.setPostParameter("/order/getstate", nameValuePairs);
			
			// Success is posted to mHandler so parsing runs on the main thread whichever thread
			// the callback comes on; a failure is only printed, leaving the list unchanged.
			handler.FireCallPost_without_loading(ListCity.this, new WebServiceHandler.WebServiceCallBack() {
				
				@Override
				public void SuccessCB(final String responce) {
					System.out.println("The Response Register : "+responce);
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							parsingResponse(responce);
						}
					});
					
				}
				
				@Override
				public void FailerCB(String failer) {
					System.out.println("Response Error : "+failer);
				}
			});
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}

	public void parsingResponse(String responce) {
		
		try {
			Log.e("the response cart", responce);
			// The cities are read into a new list, which then replaces the full list in originaldata,
			// so a reload replaces it rather than appending to it, and a search running on the
			// filter's own thread never reads a list that is being filled. The search typed so far
			// is then applied to it again.
			ArrayList<Stateitem> loaded=new ArrayList<Stateitem>();
			JSONObject json=new JSONObject(responce);
			// Only a reply whose flag is 101 changes the list; any other flag, or none at all
			// (optInt then gives 0), leaves it as it was.
			if(json.optInt("flag")==101)
			{
				
				JSONArray dataarray=json.getJSONArray("data");
				for(int i=0;i<dataarray.length();i++)
				{
					Stateitem cityitem=new Stateitem();
					// getString throws when zone_id or name is missing; then none of the reply is kept.
					cityitem.setId(dataarray.getJSONObject(i).getString("zone_id"));
					cityitem.setName(dataarray.getJSONObject(i).getString("name"));
					loaded.add(cityitem);
				}
				originaldata=loaded;
				adapter.notifyDataSetChanged();
				adapter.getFilter().filter(inputSearch.getText().toString());
			}
			
		}catch(Exception ex)
		{
			// A malformed reply is logged and swallowed, so the list keeps its previous contents.
			Log.e("the Exception cart", ex.toString());
			ex.printStackTrace();
		}
	}

	/**
	 * Shows a message box with a single OK button; because it is not cancelable, back or a tap
	 * outside will not close it, only OK does.
	 */
	public void validatePopup(String msg) {
		
		final Dialog logout = new Dialog(this);
		logout.requestWindowFeature(Window.FEATURE_NO_TITLE);
		logout.setContentView(R.layout.customdialogios);
		logout.setCancelable(false);
		logout.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		final TextView logoutton =(TextView)logout.findViewById(R.id.barottastext);
		final TextView content =(TextView)logout.findViewById(R.id.contenttext);
		final TextView negative =(TextView)logout.findViewById(R.id.negativebutton);
		final TextView posititve =(TextView)logout.findViewById(R.id.postivebutton);
		negative.setVisibility(View.GONE);
		content.setText(msg);
		posititve.setText("Ok");
		logout.show();
		
					posititve.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							logout.dismiss();

						}
					});
				
				
			
	}

	
	
	/**
	 * Matches names by case-insensitive substring, so "pur" keeps both "Jaipur" and "Purnia".
	 */
	private class ItemFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            
            String filterString = constraint.toString().toLowerCase();
            
            FilterResults results = new FilterResults();
            
            // originaldata is read once into a local, so a swap by parsingResponse during the loop
            // cannot mix two lists in one pass.
            final ArrayList<Stateitem> list = originaldata;

            int count = list.size();
            final ArrayList<Stateitem> nlist = new ArrayList<Stateitem>(count);

            Stateitem filterableString ;
            
            for (int i = 0; i < count; i++) {
            	filterableString=list.get(i);
                if (filterableString.getName().toLowerCase().contains(filterString)) {
                    nlist.add(filterableString);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread; replacing citylist changes what getCount, getView and item
            // clicks use.
            citylist = (ArrayList<Stateitem>) results.values;
            adapter.notifyDataSetChanged();
        }

     }
}
