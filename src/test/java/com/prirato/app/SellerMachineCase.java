/*
 * Shared base for the seller's booking and review tests, with Meena logged in. Before each test it
 * empties the booking, review and order tables. home() logs her in and stores her seller_group_id
 * in the "krishi" preferences under AppPreferences.SELLER before launching the seller home. rows()
 * flattens each list row's visible texts into one string. booking() inserts a request with fixed
 * form fields and the seller_id of the machine it names.
 */
package com.prirato.app;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prirato.app.Controls.AppPreferences;
import com.prirato.app.Seller.Seller_Main_Activity;

import java.util.ArrayList;
import java.util.List;

import backend.Api;

import org.junit.Before;

/** A logged-in seller (Meena) on her home screen, with helpers for the seller's lists. */
abstract class SellerMachineCase extends AppCase {

    /** The buyers' past bookings, reviews and orders are each test's own. */
    @Before
    public void noPastActions() {
        // Emptied before every test, so row counts and positions depend only on what the test
        // inserts.
        backend.store.table("booking_requests").clear();
        backend.store.table("machine_reviews").clear();
        backend.store.table("orders").clear();
    }

    protected Seller_Main_Activity home() {
        JsonObject seller = logIn("sellers", "meena@example.com");
        // Written before launch so the seller home finds the seller group when it starts.
        app().getSharedPreferences("krishi", Context.MODE_PRIVATE).edit()
                .putString(AppPreferences.SELLER, seller.get("seller_group_id").getAsString()).commit();
        return launch(Seller_Main_Activity.class);
    }

    /** Opens the drawer and taps its row. */
    protected void drawer(Seller_Main_Activity home, int row) {
        click(home, R.id.menu);
        tapRow(view(home, R.id.RecyclerView), row);
    }

    /** The texts of each row of a list. */
    protected static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            StringBuilder texts = new StringBuilder();
            // collect walks the row depth-first, so texts appear in layout order.
            collect(row(list, i), texts);
            // Each text is followed by " | ", and trim drops only the final space: texts "A" and
            // "B" give "A | B |".
            rows.add(texts.toString().trim());
        }
        return rows;
    }

    private static void collect(View view, StringBuilder texts) {
        // Only visible TextViews count, so the text of hidden views, including buttons (which are
        // TextViews), is left out.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** A booking request as a buyer's booking form leaves it. */
    protected JsonObject booking(String machine, String customer, String type, String amount, String status) {
        // The machine row is found by its booking_id, and its seller_id is copied so the request
        // belongs to that machine's seller.
        JsonObject m = backend.store.find("machines", "booking_id", machine);
        // The inserted object is returned, and the tests read its status later to see what the app
        // wrote.
        return backend.store.insert("booking_requests", "booking_user_id", Api.obj("booking_id", machine,
                "customer_id", customer, "seller_id", m.get("seller_id").getAsString(), "type", type,
                "area_or_hour", amount, "delivery_time", "2026-03-02 09:00", "delivery_location", "Sanand, Gujarat",
                "contact_person", "Ravi Patel", "contact_number", "9876543210", "comment", "Field near the canal",
                "status", status, "created_at", "2026-02-20 10:15:00", "payment_status", "0", "payment_response", ""));
    }
}
