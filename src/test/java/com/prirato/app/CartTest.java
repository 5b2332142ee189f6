/*
 * Tests the cart screen against the backend store. Cart rows are inserted, the screen is opened
 * from home or directly, and taps on plus and remove are checked both in the shown totals and in
 * the stored cart table. A second test checks that a destroyed cart screen leaves no broadcast
 * receiver behind.
 */
package com.prirato.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The cart (Cart_list, from the home's imgCart). */
public class CartTest extends CartCase {

    @Test
    public void cartShowsItsTotalsFollowsQuantitiesAndEmpties() {
        logIn("customers", "ravi@example.com");
        inCart("1", "1", 2); // tomato seeds, special price 399.00
        inCart("1", "2", 1); // wheat seeds, 1800.00
        Main_Activity home = launch(Main_Activity.class);
        click(home, R.id.imgCart);
        Cart_list cart = (Cart_list) next(home);
        RecyclerView items = view(cart, R.id.my_recycler_view);
        RecyclerView totals = view(cart, R.id.listTotal);
        // 2 × 399.00 + 1 × 1800.00 = 2598.00. With no other charges the sub-total, total and rate
        // all match.
        assertEquals(Arrays.asList("Sub-Total | ₹2,598.00", "Total | ₹2,598.00"), rows(totals));
        assertEquals("₹2,598.00", text(cart, R.id.rate));
        assertTrue(rows(items).get(0), rows(items).get(0).contains("Hybrid tomato seeds | Model: P-1 | Price: ₹399.00 | Total: ₹798.00"));

        row(items, 0).findViewById(R.id.txtPlus).performClick();
        // Plus raises the stored quantity to 3 and the total to 3 × 399 + 1800 = 2997. The screen
        // updates asynchronously, hence the wait.
        waitFor("the new totals", () -> text(cart, R.id.rate).equals("₹2,997.00"));
        assertEquals("3", backend.store.find("cart", "product_id", "1").get("quantity").getAsString());
        assertTrue(rows(items).get(0).contains("Total: ₹1,197.00"));

        row(items, 1).findViewById(R.id.txtRemove).performClick();
        waitFor("the removal", () -> items.getAdapter().getItemCount() == 1);
        assertNull(backend.store.find("cart", "product_id", "2"));
        // Removing the second product leaves 3 × 399.00 = 1197.00.
        assertEquals("₹1,197.00", text(cart, R.id.rate));

        row(items, 0).findViewById(R.id.txtRemove).performClick();
        // Removing the last item hides the list, shows the cart_empty text and leaves the stored
        // table empty.
        waitFor("the empty cart", () -> view(cart, R.id.Noitems).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, items.getVisibility());
        assertEquals(cart.getString(R.string.cart_empty), text(cart, R.id.Noitems));
        assertEquals(0, backend.store.table("cart").size());
    }

    @Test
    public void aClosedCartScreenStopsListeningForEdits() {
        logIn("customers", "ravi@example.com");
        inCart("1", "3", 1);
        ActivityController<Cart_list> first = Robolectric.buildActivity(Cart_list.class).setup();
        settle();
        // The first screen goes through its whole shutdown, so only the second screen's
        // "InvokePayment" receiver may remain, giving a count of 1.
        first.pause().stop().destroy();
        Cart_list second = launch(Cart_list.class);
        long listening = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction("InvokePayment")).count();
        assertEquals(1, listening);
        row(view(second, R.id.my_recycler_view), 0).findViewById(R.id.txtPlus).performClick();
        // Product 3 costs 350.00 (700.00 for two in the checkout tests), so one plus makes 2 ×
        // 350.00 = 700.00.
        waitFor("the new totals", () -> text(second, R.id.rate).equals("₹700.00"));
    }
}
