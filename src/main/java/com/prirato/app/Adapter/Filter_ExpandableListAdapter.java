/*
 * Backs an ExpandableListView of filter groups whose children are check boxes. The ticked boxes
 * are kept in the adapter's own set, so the ticks outlive recycled rows. getChildView restores
 * each box from the set and records later changes into it. getVal walks every group and child in
 * order and returns the labels of the ticked ones. Headers map to their child lists by the header
 * string.
 */
package com.prirato.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.prirato.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The filter groups (headers) and their filters (rows with a check box); getVal gives the names of
 * the checked filters.
 */
public class Filter_ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> listDataHeader;
    private HashMap<String, List<String>> listDataChild;
    /**
     * Checked rows as "group position:child position".
     */
    private Set<String> checked = new HashSet<String>();

    public Filter_ExpandableListAdapter(Context context, List<String> listDataHeader, HashMap<String, List<String>> listChildData) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listChildData;
    }

    /**
     * Names of the checked filters, group by group in list order.
     */
    public ArrayList<String> getVal() {
        // Example: with groups Brand [A, B] and Price [Low], the keys "0:1" and "1:0" give [B,
        // Low]. An empty set gives an empty list.
        ArrayList<String> names = new ArrayList<String>();
        for (int g = 0; g < getGroupCount(); g++) {
            for (int c = 0; c < getChildrenCount(g); c++) {
                if (checked.contains(g + ":" + c)) {
                    names.add((String) getChild(g, c));
                }
            }
        }
        return names;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Reached only for valid positions, because getChildrenCount reports 0 for a header with
        // no map entry.
        return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_filter_child, parent, false);
        }
        CheckBox check = (CheckBox) convertView.findViewById(R.id.checkFilter);
        // A recycled box still carries the listener of the row it showed before. That listener is
        // cleared first, or setChecked would record this row's state under the old row's key.
        check.setOnCheckedChangeListener(null);
        check.setText((String) getChild(groupPosition, childPosition));
        // Keys hold positions, not names, so if the lists are reordered the saved ticks point at
        // whatever now sits at those positions.
        check.setChecked(checked.contains(groupPosition + ":" + childPosition));
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Adding a key already present, or removing one that is absent, leaves the set
                    // unchanged.
                    checked.add(groupPosition + ":" + childPosition);
                } else {
                    checked.remove(groupPosition + ":" + childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<String> children = listDataChild.get(listDataHeader.get(groupPosition));
        // A header missing from the map counts as an empty group.
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_expandable_group, parent, false);
        }
        TextView header = (TextView) convertView.findViewById(R.id.textGroup);
        header.setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
