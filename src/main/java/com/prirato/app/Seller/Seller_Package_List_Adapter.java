/*
 * Binds subscription packages to rows and passes the chosen package id back to the owning
 * Seller_Fragment_Package. The adapter keeps the list it is given, so changes the caller makes to
 * that list appear after a notify call. Each bind replaces the Subscribe button's listener, and
 * that listener captures the row's package id for the fragment's add call.
 */
package com.prirato.app.Seller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prirato.app.Model.Subsribe_Package;
import com.prirato.app.R;

import java.util.ArrayList;
import java.util.List;

public class Seller_Package_List_Adapter extends RecyclerView.Adapter<Seller_Package_List_Adapter.MyViewHolder> {

    private List<Subsribe_Package> moviesList;
    private Context context;
    public Seller_Fragment_Package fragment_package;
    public static SharedPreferences sharedPreferences;

    public Seller_Package_List_Adapter(Activity activity, ArrayList<Subsribe_Package> packageList, Seller_Fragment_Package package_list) {
        // The list reference is stored as given, so the adapter and its caller share one list.
        this.moviesList = packageList;
        this.context = activity;
        sharedPreferences = context.getSharedPreferences("krishi", Context.MODE_PRIVATE);

        this.fragment_package = package_list;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title, price, desc, time,textServiceLimit,textProductLimit,textAdLimit,textcommission;
        private Button btnSub;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.name);
            price = (TextView) view.findViewById(R.id.price);
            desc = (TextView) view.findViewById(R.id.desc);
            time = (TextView) view.findViewById(R.id.time);

            textProductLimit = (TextView) view.findViewById(R.id.textProductLimit);
            textcommission = (TextView) view.findViewById(R.id.textcommission);

            btnSub = (Button) view.findViewById(R.id.subsribe);

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.package_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        Subsribe_Package sp = moviesList.get(position);
        holder.title.setText(sp.getTitle());
        holder.price.setText(""+sp.getPrice());
        holder.desc.setText(sp.getDesc());
        // Joins time and gid with leading and middle spaces; for example, time "30" and gid "2"
        // show as " 30 2".
        holder.time.setText(" "+sp.getTime()+" "+sp.getGid());

        holder.textProductLimit.setText(sp.getProduct());
        holder.textcommission.setText(""+sp.getCommision());

        String id = sp.getPid();

        // A new listener is set on every bind, so a recycled holder always sends the package id of
        // the row it currently shows.
        holder.btnSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment_package.add(id);
            }
        });

    }



    @Override
    public int getItemCount() {
        return moviesList.size();
    }
}
