/*
 * Fills a ListView with saved addresses and handles three row actions. Tapping the check icon
 * writes the chosen address into AppPreferences under shipping or billing keys, picked by
 * addressType, with a JSON copy of it, then opens CheckoutActivity and finishes the host screen.
 * The delete icon opens a confirmation dialog whose Ok button asks the host to delete the address
 * by id. The edit icon stores the address as JSON under user_edit_address and then opens
 * EditShippingAddress. The context must be a CartShippingAddress, because the check and delete
 * paths cast it to that class.
 */
package com.prirato.app.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirato.app.CartShippingAddress;
import com.prirato.app.CheckoutActivity;
import com.prirato.app.Controls.AppPreferences;
import com.prirato.app.EditShippingAddress;
import com.prirato.app.Model.ShippingAddressitem;
import com.prirato.app.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CartShippingAdapter extends BaseAdapter {
    private Context context;
    ArrayList<ShippingAddressitem>items;
    boolean[] checkBoxState;
    String addressType="";
    /**
     * addressType is matched case-insensitively against shipping and billing when a row is picked.
     * Any other value skips the preference writes but still goes on to checkout. It must not be
     * null, because the click handler calls equalsIgnoreCase on it.
     */
    public CartShippingAdapter(Context context, ArrayList<ShippingAddressitem> items,String addressType) {
        this.context=context;
        this.items=items;
        this.checkBoxState=new boolean[items.size()];
        this.addressType=addressType;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when items are added or removed.
        return position;
    }

    int index = 0;

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Standard holder pattern: a new row is inflated only when the ListView offers no recycled
        // view. The ViewHolder is kept in the view's tag, so later calls skip the findViewById
        // lookups.
        if(view==null){
            view= LayoutInflater.from(context).inflate(R.layout.cartbill_addressitem,parent,false);
            viewHolder=new ViewHolder(view);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }
        final ShippingAddressitem Shippingitem = (ShippingAddressitem)getItem(position);

        // Positions are written to the delete and edit icons on every bind, because a recycled row
        // may have shown another address before. Both click handlers read the position back from
        // these tags.
        viewHolder.delete.setTag(position);
        viewHolder.edit.setTag(position);

        viewHolder.name.setText(Shippingitem.getName()+" "+Shippingitem.getLastname());
        viewHolder.address.setText(Shippingitem.getAddress());
        // The address id is put into a TextView of the row, and the delete handler reads it back
        // from that view rather than from the list.
        viewHolder.id.setText(Shippingitem.getId());
        viewHolder.city.setText(Shippingitem.getCity());
        viewHolder.state.setText(Shippingitem.getState());
        viewHolder.pincode.setText(Shippingitem.getZipcode());
        viewHolder.phone.setText(Shippingitem.getPhoneNumber());

        Log.e("prefshipid", "," + AppPreferences.getStringFromStore("shipId"));
        Log.e("shipid", "," + Shippingitem.getId());


        // A new listener is attached on every bind. It captures this call's position, so the
        // address it uses is the one bound now.
        viewHolder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDataSetChanged();

                Intent intent = new Intent(context, CheckoutActivity.class);
                // REORDER_TO_FRONT brings an already running CheckoutActivity to the top instead
                // of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                ShippingAddressitem ship = items.get(position);

                if (addressType.equalsIgnoreCase("shipping")) {
                    Log.e("the select shipping ", "" + ship.getAddress());
                    // Both branches write the chosen id under the same shipId key, so the last
                    // pick of either kind is the one kept.
                    AppPreferences.putStringIntoStore("shipId", ship.getId());
                    AppPreferences.putStringIntoStore("user_shipping_address", ship.getAddress());
                    AppPreferences.putStringIntoStore("user_shipping_address2", ship.getAddress1());
                    AppPreferences.putStringIntoStore("user_shipping_city", ship.getCity());
                    AppPreferences.putStringIntoStore("user_shipping_city_id", ship.getCityId());
                    AppPreferences.putStringIntoStore("user_shipping_state", ship.getState());
                    AppPreferences.putStringIntoStore("user_shipping_state_id", ship.getStateId());
                    AppPreferences.putStringIntoStore("user_shipping_zipcode", ship.getZipcode());
                    AppPreferences.putStringIntoStore("shipphone", ship.getPhoneNumber());
                    // The stored name is the first and last name joined by one space; for example,
                    // first A and last B give "A B".
                    AppPreferences.putStringIntoStore("shipusername", ship.getName() + " " + ship.getLastname());

                    // The JSON copy uses the address record's key names (address_1, zone_id,
                    // iso_code_2 and so on), and company, address_format and custom_field are
                    // always empty. Values built with "" + turn a null getter result into the text
                    // null.
                    JSONObject object = new JSONObject();

                    try {
                        object.put("address_id", ship.getId());
                        object.put("address_1", ship.getAddress());
                        object.put("address_2", ship.getAddress1());
                        object.put("city", ship.getCity());
                        object.put("zone_id", ship.getStateId());
                        object.put("zone", ship.getState());
                        object.put("country_id", ship.getCoutry_id());
                        object.put("country", ship.getCoutry());
                        object.put("postcode", ship.getZipcode());
                        object.put("firstname", ship.getName());
                        object.put("lastname", ""+ship.getLastname());
                        object.put("company", "");
                        object.put("iso_code_2", ""+ship.getIso_code1());
                        object.put("iso_code_3", ""+ship.getIso_code2());
                        object.put("address_format", "");
                        object.put("custom_field", "");
                        object.put("zone_code", ""+ship.getZone_code());
                        // This write comes after every put inside the try, so if any put throws,
                        // the full-address key keeps whatever it held before.
                        AppPreferences.putStringIntoStore("user_shipping_full_address", object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (addressType.equalsIgnoreCase("billing")) {
                    Log.e("the select billing ", "" + ship.getAddress());
                    // The billing branch has no key of its own for the second address line.
                    // address_2 reaches storage only through the JSON copy below.
                    AppPreferences.putStringIntoStore("shipId", ship.getId());
                    AppPreferences.putStringIntoStore("user_billing_address", ship.getAddress());
                    AppPreferences.putStringIntoStore("user_billing_city", ship.getCity());
                    AppPreferences.putStringIntoStore("user_billing_city_id", ship.getCityId());
                    AppPreferences.putStringIntoStore("user_billing_state", ship.getState());
                    AppPreferences.putStringIntoStore("user_billing_state_id", ship.getStateId());
                    AppPreferences.putStringIntoStore("user_billing_zipcode", ship.getZipcode());
                    AppPreferences.putStringIntoStore("user_billing_phone", ship.getPhoneNumber());
                    AppPreferences.putStringIntoStore("user_billing_username", ship.getName() + " " + ship.getLastname());

                    JSONObject object = new JSONObject();

                    try {
                        object.put("address_id", ship.getId());
                        object.put("address_1", ship.getAddress());
                        object.put("address_2", ship.getAddress1());
                        object.put("city", ship.getCity());
                        object.put("zone_id", ship.getStateId());
                        object.put("zone", ship.getState());
                        object.put("country_id", ship.getCoutry_id());
                        object.put("country", ship.getCoutry());
                        object.put("postcode", ship.getZipcode());
                        object.put("firstname", ship.getName());
                        object.put("lastname", "" + ship.getLastname());
                        object.put("company", "");
                        object.put("iso_code_2", "" + ship.getIso_code1());
                        object.put("iso_code_3", "" + ship.getIso_code2());
                        object.put("address_format", "");
                        object.put("custom_field", "");
                        object.put("zone_code", "" + ship.getZone_code());
                        AppPreferences.putStringIntoStore("user_billing_full_address", object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Starts checkout from the clicked view's context and then closes the host. The
                // cast throws ClassCastException if the adapter was built with any other context.
                v.getContext().startActivity(intent);
                 ((CartShippingAddress)context).finish();
            }

        });

        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Climbs two levels from the delete icon to the row container, then looks up the
                // id text and the delete icon inside it. The row layout must therefore keep the
                // delete icon exactly two levels below a group that also holds R.id.id.
                View v = (View) view.getParent();
                ViewGroup vg = (ViewGroup) v.getParent();


                TextView addresId = (TextView) vg.findViewById(R.id.id);
                ImageView doc = (ImageView) vg.findViewById(R.id.delete);


                // The tag holds the Integer set during binding, and the (int) cast unboxes it.
                Log.e("position", "" + (int) doc.getTag());

                Log.e(" addressid ", "" + addresId.getText().toString());

                DeleteAddressPopup("Do you want to delete this selected address?", addresId.getText().toString(), (int) doc.getTag());
            }
        });
        viewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, EditShippingAddress.class);
                // Reads the position from the edit icon's tag, which was refreshed the last time
                // this row was bound.
                ShippingAddressitem ship = items.get((int) viewHolder.edit.getTag());

                JSONObject object = new JSONObject();

                try {
                    object.put("address_id", ship.getId());
                    object.put("address_1", ship.getAddress());
                    object.put("address_2", ship.getAddress1());
                    object.put("city", ship.getCity());
                    object.put("zone_id", ship.getStateId());
                    object.put("zone", ship.getState());
                    object.put("country_id", ship.getCoutry_id());
                    object.put("country", ship.getCoutry());
                    object.put("postcode", ship.getZipcode());
                    object.put("firstname", ship.getName());
                    object.put("lastname", ""+ship.getLastname());
                    object.put("company", "");
                    object.put("iso_code_2", ""+ship.getIso_code1());
                    object.put("iso_code_3", ""+ship.getIso_code2());
                    object.put("address_format", "");
                    object.put("custom_field", "");
                    object.put("zone_code", ""+ship.getZone_code());
                    // The address reaches the edit screen only through this preference entry,
                    // since the intent carries no extras.
                    AppPreferences.putStringIntoStore("user_edit_address", object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                view.getContext().startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Builds a confirmation dialog with no title that shows the given message. Ok hands addressId
     * to the host's deleteAddress and closes the dialog, while Cancel only closes it. The
     * adapter's own list is not changed here.
     */
    public void DeleteAddressPopup(String content, final String addressId, final int position) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialogios);
        // The dialog cannot be cancelled, so back presses and outside touches leave it open and
        // only the two buttons dismiss it.
        dialog.setCancelable(false);
        // A transparent window background lets only the drawn content of customdialogios show,
        // without the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView txtTitle = (TextView) dialog.findViewById(R.id.barottastext);
        TextView txtContent = (TextView) dialog.findViewById(R.id.contenttext);
        TextView txtCancel = (TextView) dialog.findViewById(R.id.negativebutton);
        TextView txtOk = (TextView) dialog.findViewById(R.id.postivebutton);

        txtCancel.setVisibility(View.VISIBLE);

        txtContent.setText(content);
        txtOk.setText("Ok");
        txtCancel.setText("Cancel");

        dialog.show();


        txtOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((CartShippingAddress)context).deleteAddress(addressId);
                dialog.dismiss();

            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

    }

    /**
     * Every row is enabled, so the list treats each one as clickable.
     */
    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    /**
     * Caches the row's child views so that getView looks them up only once per inflated row.
     */
    private class ViewHolder{
        TextView name,address,id,state,city,pincode,phone,stdid;
        ImageView check,delete,edit;
        RelativeLayout rel;

        public ViewHolder(View view) {
            check=(ImageView)view.findViewById(R.id.check);
            name=(TextView)view.findViewById(R.id.name);
            address=(TextView)view.findViewById(R.id.address);
            id=(TextView)view.findViewById(R.id.id);
            city=(TextView)view.findViewById(R.id.city);
            state=(TextView)view.findViewById(R.id.state);
            phone=(TextView)view.findViewById(R.id.phone);
            pincode=(TextView)view.findViewById(R.id.pincode);
            delete=(ImageView)view.findViewById(R.id.delete);
            edit=(ImageView)view.findViewById(R.id.edit);
            rel=(RelativeLayout)view.findViewById(R.id.rel);
        }
    }
}
