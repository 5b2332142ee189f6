/*
 * Spinner adapter that shows the name of each Stateitem. It uses the spinner_test layout for both
 * the closed spinner and its drop-down rows.
 */
package com.prirato.app.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prirato.app.Model.Stateitem;
import com.prirato.app.R;

import java.util.ArrayList;

public class CityAdapter extends ArrayAdapter {
    private Context context;
    Activity act;
    private ArrayList<Stateitem> itemList;

    public CityAdapter(Context context, int resource, ArrayList<Stateitem> objects) {
        super(context, resource, objects);
        this.context=context;
        // The context must be an Activity, because any other context makes this cast throw
        // ClassCastException.
        act = (Activity) context;
        this.itemList =objects;
    }


    @Override
    public View getView(int position, View cView, ViewGroup parent) {
        // A new view is inflated on every call and cView is ignored. The resource id given to the
        // constructor therefore has no effect on how rows look.
        View view=LayoutInflater.from(context).inflate(R.layout.spinner_test,parent,false);
        TextView tv = (TextView)view.findViewById(R.id.custom_spinner);
        tv.setText(itemList.get(position).getName());
        return view;
    }

    @Override
    public View getDropDownView(int position, View cView, ViewGroup parent) {
        // Drop-down rows are built exactly like the closed view, so both show the same name text
        // in the same layout.
        View view=LayoutInflater.from(context).inflate(R.layout.spinner_test,parent,false);
        TextView tv = (TextView)view.findViewById(R.id.custom_spinner);
        tv.setText(itemList.get(position).getName());
        return view;
    }
}
