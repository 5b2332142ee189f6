/*
 * Seller menu screen whose entries replace the activity's container with either the product list
 * or the machinery list fragment. Each opened screen is added to the back stack, so Back returns
 * to this menu, and each receives an empty cat_id argument. onCreateView also assigns this class's
 * own static SharedPreferences and clears the stored cart total before wiring the click handlers.
 */
package com.prirato.app.Seller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirato.app.Controls.AppPreferences;
import com.prirato.app.R;

public class Seller_Product_List1 extends Fragment implements View.OnClickListener {

    public static SharedPreferences sharedPreferences;
    TextView txt_my_products, txt_machimary, txt_auction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.seller_product1, container, false);
        // Static, so the latest created instance's preferences object is the one every reader of
        // this field gets.
        sharedPreferences = getActivity().getSharedPreferences("krishi", Context.MODE_PRIVATE);
        AppPreferences.putStringIntoStore("carttotal", "");
        init(view);

        return view;
    }

    private void init(View view) {

        txt_my_products = (TextView) view.findViewById(R.id.txt_my_products);
        txt_machimary = (TextView) view.findViewById(R.id.txt_machimary);
        txt_auction = (TextView) view.findViewById(R.id.txt_auction);

        // This fragment is the single listener for all three entries; onClick tells them apart by
        // view id.
        txt_my_products.setOnClickListener(this);
        txt_machimary.setOnClickListener(this);
        txt_auction.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        Fragment fragment;
        // Each case builds the target fragment and sets its arguments before committing the
        // transaction, so the new fragment has them when it is created.
        switch (view.getId()) {
            case R.id.txt_my_products:
                fragment = new Seller_Product_List();
                FragmentManager frgaManager = getActivity().getSupportFragmentManager();
                Bundle bundle1 = new Bundle();
                // An empty cat_id is passed rather than leaving the key out.
                bundle1.putString("cat_id", "");
                fragment.setArguments(bundle1);
                frgaManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();

                break;
            case R.id.txt_machimary:
                fragment = new Machinery_List();
                FragmentManager frgaManager1 = getActivity().getSupportFragmentManager();
                Bundle bundle2 = new Bundle();
                bundle2.putString("cat_id", "");
                fragment.setArguments(bundle2);
                frgaManager1.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();

                break;
        }
    }
}
