/*
 * Acts as the seller's home screen, made of four tappable layouts. Each tap builds a new target
 * fragment, gives it a Bundle with a cat_id entry, and puts it in R.id.container in place of this
 * one. Every transaction is added to the back stack, so pressing Back brings this home screen
 * back.
 */
package com.prirato.app.Seller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prirato.app.R;

public class Fragment_Seller_Home extends Fragment{

    /**
     * These are tap targets for the product list, tour, promo list and transaction history
     * screens.
     */
    LinearLayout ll_sell_product,ll_info,ll_promo,ll_transaction;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_seller_home,
                container, false);

        ll_sell_product = (LinearLayout) rootView.findViewById(R.id.ll_sell_product);
        ll_info = (LinearLayout) rootView.findViewById(R.id.ll_info);
        ll_promo = (LinearLayout) rootView.findViewById(R.id.ll_promo);
        ll_transaction = (LinearLayout) rootView.findViewById(R.id.ll_transaction);

        // Each tap creates a fresh Seller_Product_List1 instead of reusing one, so the list screen
        // starts without earlier state.
        ll_sell_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Seller_Product_List1 pdList = new Seller_Product_List1();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // Every tile sends the same Bundle shape holding one cat_id string, whatever the
                // target screen reads from it.
                Bundle bundle = new Bundle();
                bundle.putString("cat_id", "");
                pdList.setArguments(bundle);
                // replace removes this fragment's view from R.id.container, and
                // addToBackStack(null) records the change without a name so Back undoes it; commit
                // only schedules the transaction.
                fragmentManager.beginTransaction()
                        .replace(R.id.container, pdList)
                        .addToBackStack(null)
                        .commit();
            }
        });

        // Opens the tour pager. Fragment_Take_tour never reads its arguments, so the Bundle here
        // has no effect on it.
        ll_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment_Take_tour pdList = new Fragment_Take_tour();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putString("cat_id", "");
                pdList.setArguments(bundle);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, pdList)
                        .addToBackStack(null)
                        .commit();
            }
        });

        // Opens the promo list using the same replace and back-stack pattern.
        ll_promo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Seller_Promo_list pdList = new Seller_Promo_list();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putString("cat_id", "");
                pdList.setArguments(bundle);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, pdList)
                        .addToBackStack(null)
                        .commit();
            }
        });

        // Opens the transaction history using the same replace and back-stack pattern.
        ll_transaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Seller_Transaction_History pdList = new Seller_Transaction_History();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putString("cat_id", "");
                pdList.setArguments(bundle);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, pdList)
                        .addToBackStack(null)
                        .commit();
            }
        });

        return rootView;
    }

    /**
     * Both lifecycle overrides only call super, so no refresh happens when the seller comes back
     * to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
