package com.prirato.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prirato.app.Seller.Seller_Main_Activity;

import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import backend.Api;

public class SellerTransactionsTest extends SellerMachineCase {

    /** An order as checkout leaves it, with a line of Meena's seeds and maybe one of Arjun's urea. */
    private void order(int day, int seeds, int urea) {
        JsonArray lines = new JsonArray();
        if (seeds > 0) {
            lines.add(Api.obj("product_id", "1", "seller_id", "1", "name", "Hybrid tomato seeds", "model", "HTS-1",
                    "quantity", seeds, "price", "100", "total", String.valueOf(seeds * 100)));
        }
        if (urea > 0) {
            lines.add(Api.obj("product_id", "4", "seller_id", "2", "name", "Urea 45 kg", "model", "U45",
                    "quantity", urea, "price", "300", "total", String.valueOf(urea * 300)));
        }
        backend.store.insert("orders", "order_id", Api.obj("customer_id", "1", "firstname", "Ravi", "lastname", "Patel",
                "date_added", String.format("2026-01-%02d 10:00:00", day), "order_status_id", "5", "status", "Complete",
                "total", String.valueOf(seeds * 100 + urea * 300), "products", lines));
    }

    @Test
    public void transactionsArePagedInAsTheListIsScrolled() {
        for (int day = 1; day <= 12; day++) {
            order(day, day, day == 12 ? 1 : 0);
        }
        order(13, 0, 2);
        // Meena's plan takes 10 %
        JsonObject plan = backend.store.insert("membership_plans", "commission_id", Api.obj("commission_name", "Test plan", "commission", "10%"));
        backend.store.find("sellers", "seller_id", "1").add("seller_group_id", plan.get("commission_id"));
        Seller_Main_Activity home = home();
        click(home, R.id.ll_transaction);
        RecyclerView list = view(home, R.id.recycler_view);
        assertEquals(10, list.getAdapter().getItemCount());

        list.scrollBy(0, 100000);
        idleFor(1000);
        assertEquals(12, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        idleFor(1000);
        assertEquals(12, list.getAdapter().getItemCount());
        // newest first: Meena's 1200 of order 12, less 10 % commission; Arjun's line is not hers
        String newest = rows(list).get(0);
        assertTrue(newest, newest.startsWith("ORDER #12 | 2026-01-12 10:00:00 | 12 x Hybrid tomato seeds |"));
        assertTrue(newest, newest.endsWith("Sub total | 1200 | Commission | 120 | Total | 1080 |"));
        assertTrue(rows(list).get(11).startsWith("ORDER #1 |"));
        // the rows bound on the way were given no scroll listener each: the list keeps one
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(list, "mScrollListeners")).size());

        // back from another screen: the first page again, not added to what was shown
        drawer(home, 5);
        home.onBackPressed();
        settle();
        assertEquals(10, ((RecyclerView) view(home, R.id.recycler_view)).getAdapter().getItemCount());
        drawer(home, 8);
        assertEquals(10, ((RecyclerView) view(home, R.id.recycler_view)).getAdapter().getItemCount());
    }
}
