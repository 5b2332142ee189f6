/*
 * Renders Stateitem objects in a spinner, using the same spinner_test row for the closed view and
 * the drop-down list. Each row shows only the item's name.
 */
package com.prirato.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prirato.app.Model.Stateitem;
import com.prirato.app.R;

import java.util.ArrayList;

/**
 * Spinner adapter showing the name of each state (zone) item.
 */
public class StateAdapter extends ArrayAdapter<Stateitem> {
    private Context context;
    private ArrayList<Stateitem> itemList;

    /**
     * The list goes to ArrayAdapter for counting and is also kept here to read names from, so both
     * work on the same list.
     */
    public StateAdapter(Context context, int resource, ArrayList<Stateitem> objects) {
        super(context, resource, objects);
        this.context = context;
        this.itemList = objects;
    }

    @Override
    public View getView(int position, View cView, ViewGroup parent) {
        return nameView(position, cView, parent);
    }

    @Override
    public View getDropDownView(int position, View cView, ViewGroup parent) {
        return nameView(position, cView, parent);
    }

    private View nameView(int position, View cView, ViewGroup parent) {
        // A recycled view is reused as it is; only its text is replaced.
        View view = cView != null ? cView : LayoutInflater.from(context).inflate(R.layout.spinner_test, parent, false);
        TextView tv = (TextView) view.findViewById(R.id.custom_spinner);
        tv.setText(itemList.get(position).getName());
        return view;
    }
}
