/*
 * Checks that a seller with no plan is sent to the plan list when adding products or ads. It also
 * checks that only a plan the backend has granted changes the seller's group, both in the backend
 * record and in the krishi preferences. newSeller() stores a seller the way sign-up does and opens
 * the home screen. pick() checks the three-plan list before tapping a row's subscribe button.
 */
package com.prirato.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.prirato.app.Controls.AppPreferences;
import com.prirato.app.Seller.Seller_Fragment_Package;
import com.prirato.app.Seller.Seller_Main_Activity;
import com.prirato.app.Seller.Seller_Product_List;
import com.prirato.app.Seller.Seller_Promo_list;

import backend.Api;
import backend.Store;

import org.junit.Test;

public class SellerPlansTest extends SellerCase {

    /** A seller as sign-up makes one: no plan yet. */
    private Seller_Main_Activity newSeller() {
        backend.store.insert("sellers", "seller_id", Api.obj("firstname", "Asha", "lastname", "Rao", "email", "asha@example.com",
                "telephone", "9000011111", "password", "asha1234", "username", "Rao Seeds", "seller_group_id", "0", "address_id", "0"));
        return openSeller("asha@example.com");
    }

    private Fragment shown(Seller_Main_Activity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Picks the plan of that row ("Farmer Plus" is the second of three). */
    private void pick(Seller_Main_Activity home, int row) {
        RecyclerView plans = view(home, R.id.recyclerView);
        assertEquals(3, plans.getAdapter().getItemCount());
        // Checking the second row's name ties the row indexes used by the tests to the seeded plan
        // order.
        assertEquals("Farmer Plus", this.<TextView>inRow(plans, 1, R.id.name).getText().toString());
        tap(inRow(plans, row, R.id.subsribe));
    }

    @Test
    public void aPlanNotPaidForLeavesTheSellerAtThePlans() {
        Seller_Main_Activity home = newSeller();
        // With no plan, add under drawer row 6 opens the plans instead of the product form.
        drawer(home, 6);
        click(home, R.id.add);
        assertTrue(shown(home) instanceof Seller_Fragment_Package);
        assertTrue(texts(home).contains("Starter"));
        pick(home, 0);
        // Nothing granted the plan, so the backend record and the stored preference both stay at
        // 0.
        assertEquals("0", Store.text(backend.store.find("sellers", "email", "asha@example.com"), "seller_group_id"));
        assertEquals("0", app().getSharedPreferences("krishi", Context.MODE_PRIVATE).getString(AppPreferences.SELLER, ""));
        // back from another screen: each plan once
        drawer(home, 5);
        home.onBackPressed();
        settle();
        // Coming back from another screen still shows three plans, not the list loaded twice.
        assertEquals(3, ((RecyclerView) view(home, R.id.recyclerView)).getAdapter().getItemCount());
        drawer(home, 6);
        click(home, R.id.add);
        assertTrue(shown(home) instanceof Seller_Fragment_Package);
    }

    @Test
    public void theAdsAddButtonLeadsToThePlansAndBackToTheAds() {
        Seller_Main_Activity home = newSeller();
        // a login stored before the app kept the seller's group: none at all
        app().getSharedPreferences("krishi", Context.MODE_PRIVATE).edit().remove(AppPreferences.SELLER).commit();
        drawer(home, 6);
        click(home, R.id.add);
        assertTrue(shown(home) instanceof Seller_Fragment_Package);
        drawer(home, 7);
        click(home, R.id.add);
        assertTrue(shown(home) instanceof Seller_Fragment_Package);
        // the plan's payment made, as no stand-in does: the backend grants the plan
        backend.seller("/seller/membershipUpdate", r -> {
            r.store.find("sellers", "seller_id", r.get("seller_id")).addProperty("seller_group_id", r.get("commission_id"));
            return Api.ok("Success: You have subscribed to the plan.", null);
        });
        pick(home, 0);
        // the message stays up under the loading of the screen opened after it
        assertTrue(popups().get(0), popups().get(0).contains("subscribed"));
        // The app stores the granted group in preferences and moves on to the ads list, the screen
        // whose add button last led to the plans.
        assertEquals("1", app().getSharedPreferences("krishi", Context.MODE_PRIVATE).getString(AppPreferences.SELLER, ""));
        assertTrue(shown(home) instanceof Seller_Promo_list);
    }
}
