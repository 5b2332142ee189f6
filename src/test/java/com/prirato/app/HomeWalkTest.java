/*
 * Walks both home screens through every drawer row, header tab and toolbar icon, asserting the
 * simple class name of what each one opens. Each step ends in opened, which first checks whether
 * an activity was started and launches it from that intent, otherwise reads the fragment in
 * R.id.container, and saves a screenshot under that name. A separate test checks that reopening
 * the home from its header leaves exactly one receiver for start.fragment.action.
 */
package com.prirato.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.prirato.app.Seller.Seller_Main_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Each drawer entry, tab and icon of the two homes opens its screen against the backend. */
public class HomeWalkTest extends AppCase {

    /**
     * Null when the container holds no fragment; the simple class name is what the expected
     * strings below compare against.
     */
    private static String shown(FragmentActivity home) {
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.container);
        return fragment == null ? null : fragment.getClass().getSimpleName();
    }

    /** Taps a drawer row and returns the screen it shows: a fragment in the home, or a started activity. */
    private String drawer(FragmentActivity home, int row) {
        click(home, R.id.menu);
        // Runs frames so the drawer has opened before its list is tapped.
        frames(home, 500);
        tapRow((RecyclerView) home.findViewById(R.id.RecyclerView), row);
        return opened(home);
    }

    /** The screen now shown, saved as target/screenshots/walk-NAME.png. */
    private String opened(FragmentActivity home) {
        // getNextStartedActivity also removes the intent from the queue, so each tap sees only the
        // activity it started itself.
        Intent started = shadowOf(home).getNextStartedActivity();
        Activity screen = started != null ? next(home, started) : home;
        // When nothing was started, the screen is the home itself and the name comes from its
        // fragment container.
        String name = started != null ? screen.getClass().getSimpleName() : shown(home);
        frames(home, 500);
        try {
            screenshot(screen, "walk-" + name);
        } catch (Exception e) {
            // Rethrown as an AssertionError so a failed screenshot fails the test with its cause.
            throw new AssertionError(e);
        }
        return name;
    }

    private Activity next(Activity from, Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            return launch(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private String tap(FragmentActivity home, int id) {
        click(home, id);
        return opened(home);
    }

    @Test
    public void buyerHomeOpensEveryEntry() {
        logIn("customers", "ravi@example.com");
        location(23.0225, 72.5714);
        Main_Activity home = launch(Main_Activity.class);
        assertEquals("Fragment_MachineryList_User", shown(home));
        // Index is the drawer row: rows 0 and 2 both open the profile and row 1 returns to the
        // list; row 12, logout, is tapped after the loop because it shows a dialog, not a screen.
        String[] rows = {"Edit_Profile_Fragment", "Fragment_MachineryList_User", "Edit_Profile_Fragment",
                "Fragment_Product", "BookingHistoryList_User", "MyWishList", "Fragment_Favourite", "Order_History",
                "Fragment_Downloaded", "Fragment_Coupn_Offers", "Message_Fragment", "Fragment_Setting"};
        for (int row = 0; row < rows.length; row++) {
            assertEquals("drawer row " + row, rows[row], drawer(home, row));
        }
        assertEquals("Fragment_Marcket_Place", tap(home, R.id.textService));
        assertEquals("Fragment_Marcket_Place", tap(home, R.id.text_used_product));
        assertEquals("Fragment_Marcket_Place", tap(home, R.id.text_new_product));
        assertEquals("Fragment_Promos", tap(home, R.id.textAd));
        assertEquals("Fragment_Thought", tap(home, R.id.textThought));
        assertEquals("Fragment_MachineryList_User", tap(home, R.id.textProduct));
        assertEquals("Fragment_Search", tap(home, R.id.imgSearch));
        assertEquals("Fragment_Filter", tap(home, R.id.imgFilter));
        assertEquals("Cart_list", tap(home, R.id.imgCart));
        drawer(home, 12);
        assertNotNull("the logout question", dialog());
    }

    @Test
    public void theHeaderOpensTheHomeAfreshAndTheOldOneStopsListening() {
        logIn("customers", "ravi@example.com");
        // Built by hand rather than through launch so the test can pause, stop and destroy this
        // first home itself.
        ActivityController<Main_Activity> first = Robolectric.buildActivity(Main_Activity.class).setup().visible();
        settle();
        click(first.get(), R.id.header_home);
        first.pause().stop().destroy();
        // The single-argument next takes the activity the header click started, a new home that
        // registers its own receiver.
        assertTrue(next(first.get()) instanceof Main_Activity);
        long listening = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction("start.fragment.action")).count();
        // Exactly one, the new home's; a receiver left by the destroyed home would make the count
        // 2.
        assertEquals(1, listening);
    }

    @Test
    public void sellerHomeOpensEveryEntry() {
        logIn("sellers", "meena@example.com");
        // Set in the krishi preferences before launch so the seller home starts with this flag.
        app().getSharedPreferences("krishi", Context.MODE_PRIVATE).edit().putString("im_seller", "1").commit();
        Seller_Main_Activity home = launch(Seller_Main_Activity.class);
        assertEquals("Fragment_Seller_Home", shown(home));
        String[] rows = {"Seller_Profile_Fragment", "Fragment_Seller_Home", "Seller_Profile_Fragment",
                "Machinery_List", "MachineBookingList_Seller", "Booking_Reviews_Seller", "Seller_Product_List",
                "Seller_Promo_list", "Seller_Transaction_History", "Order_History", "Seller_Message_Fragment",
                "Seller_Fragment_Setting"};
        for (int row = 0; row < rows.length; row++) {
            assertEquals("drawer row " + row, rows[row], drawer(home, row));
        }
        // Row 1 brings back Fragment_Seller_Home, whose tiles are tapped next; each tile replaces
        // it, hence a return to row 1 before the next tile.
        drawer(home, 1);
        assertEquals("Seller_Product_List1", tap(home, R.id.ll_sell_product));
        assertEquals("Seller_Product_List", tap(home, R.id.txt_my_products));
        drawer(home, 1);
        assertEquals("Fragment_Take_tour", tap(home, R.id.ll_info));
        drawer(home, 1);
        assertEquals("Seller_Promo_list", tap(home, R.id.ll_promo));
        drawer(home, 1);
        assertEquals("Seller_Transaction_History", tap(home, R.id.ll_transaction));
        assertEquals("Fragment_Search", tap(home, R.id.imgSearch));
        assertEquals("Cart_list", tap(home, R.id.imgCart));
        drawer(home, 12);
        assertNotNull("the logout question", dialog());
    }
}
