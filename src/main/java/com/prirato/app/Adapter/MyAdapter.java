/*
 * Builds the navigation drawer's rows for a RecyclerView from parallel title and icon arrays plus
 * the user's name, email and picture. getItemViewType marks position 0 as the header, and
 * onCreateViewHolder inflates the matching layout. The holder looks up only that layout's views,
 * which onBindViewHolder then fills.
 */
package com.prirato.app.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirato.app.R;

/**
 * The drawer list: row 0 is a header with the user's picture, name and email, rows 1 to n the
 * titles with their icons.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final String[] mNavTitles;
    private final int[] mIcons;
    private final String name;
    private final String email;
    private final int profile;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Only the views of the holder's own type are looked up and the others stay null, so
         * binding must follow the same position rule as getItemViewType.
         */
        TextView textView, Name, email;
        ImageView imageView, profile;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == TYPE_ITEM) {
                textView = (TextView) itemView.findViewById(R.id.rowText);
                imageView = (ImageView) itemView.findViewById(R.id.rowIcon);
            } else {
                Name = (TextView) itemView.findViewById(R.id.name);
                email = (TextView) itemView.findViewById(R.id.email);
                profile = (ImageView) itemView.findViewById(R.id.circleView);
            }
        }
    }

    public MyAdapter(String[] titles, int[] icons, String name, String email, int profile) {
        this.mNavTitles = titles;
        this.mIcons = icons;
        this.name = name;
        this.email = email;
        this.profile = profile;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than TYPE_ITEM gets the header layout.
        int layout = viewType == TYPE_ITEM ? R.layout.drawer_item_row : R.layout.drawer_header;
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Item rows are shifted by one for the header: position 3 reads mNavTitles[2] and
        // mIcons[2]. This means mIcons needs at least as many entries as mNavTitles.
        if (position == 0) {
            holder.profile.setImageResource(profile);
            holder.Name.setText(name);
            holder.email.setText(email);
        } else {
            holder.textView.setText(mNavTitles[position - 1]);
            holder.imageView.setImageResource(mIcons[position - 1]);
        }
    }

    @Override
    public int getItemCount() {
        // There is one extra row for the header, so 4 titles give 5 rows.
        return mNavTitles.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }
}
