package com.prirato.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import backend.Api;

import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;

/** Helpers of the cart, checkout and order tests: cart rows, list rows, pickers, the gateway. */
public abstract class CartCase extends AppCase {

    /** The order tests count and number orders from none: the shop's seeded past order is set aside. */
    @Before
    public void noPastOrders() {
        backend.store.table("orders").clear();
    }

    /** Puts a product in the buyer's cart, as the shop's add to cart stores it. */
    protected void inCart(String customerId, String productId, int quantity) {
        backend.store.insert("cart", "cart_id", Api.obj("customer_id", customerId, "product_id", productId,
                "quantity", String.valueOf(quantity)));
    }

    /** The texts of every row of a RecyclerView, each row's texts joined by " | ". */
    protected static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            rows.add(row == null ? null : String.join(" | ", texts(row)));
        }
        return rows;
    }

    /** Taps the row of a ListView whose text contains the given text. */
    protected void tapListRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (String.join(" ", texts(row)).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The view of the step on top of the checkout (the last fragment added to payment_control). */
    protected static View step(AppCompatActivity checkout) {
        return checkout.getSupportFragmentManager().findFragmentById(R.id.payment_control).getView();
    }

    protected void clickIn(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    /**
     * Taps a form's picker field, picks the row of that text on the picker screen (ListState or
     * ListCity) and hands its answer back to the form, as the system would.
     */
    protected void pick(Activity form, int field, String text) throws Exception {
        click(form, field);
        ShadowActivity.IntentForResult started = shadowOf(form).peekNextStartedActivityForResult();
        @SuppressWarnings("unchecked")
        Activity picker = launch((Class<Activity>) Class.forName(started.intent.getComponent().getClassName()), started.intent);
        tapListRow(picker.findViewById(R.id.listview1), text);
        answer(form, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** A gateway answer built here, as only a test may: RESPONSE and PGRESPONSE as given. */
    protected void gatewayAnswers(Activity host, String response) {
        answer(host, Activity.RESULT_OK, new Intent().putExtra("MESSAGE", "test").putExtra("RESPONSE", response)
                .putExtra("PGRESPONSE", "PG1|Test bank|UPI"));
    }

    protected JsonObject onlyOrder() {
        if (backend.store.table("orders").size() != 1) {
            throw new AssertionError("orders: " + backend.store.table("orders"));
        }
        return backend.store.table("orders").get(0);
    }
}
