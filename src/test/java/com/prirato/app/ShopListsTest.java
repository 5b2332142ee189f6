/*
 * Checks the buyer's list screens, reached from the home drawer or tabs, by reading their rows and
 * verifying what they write to the backend store: cart and wishlist rows, ad view counts, coupon
 * dates. Some tests seed or edit store records before home(), so the screens load the changed
 * data. The last test recreates the screen while requests are still pending.
 */
package com.prirato.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The wishlist, favourites, ads, coupons and downloads. */
public class ShopListsTest extends ShopCase {

    @Test
    public void wishlistPutsOneInTheCartAndRemovesAnother() {
        Main_Activity main = home();
        drawer(main, 5);
        RecyclerView list = view(main, R.id.recycler_view);
        assertEquals(Arrays.asList("Wheat seeds HD-2967", "Knapsack sprayer 16 L"), rows(list, R.id.textName));
        // Adds the first wishlist product to the cart; the reply comes as a popup.
        clickInRow(list, 0, R.id.btnAddCart);
        waitFor("the reply", () -> popup() != null);
        assertEquals("Success: You have added Wheat seeds HD-2967 to your shopping cart!", popup());
        // The cart row for customer 1 holds product 2, the wheat seeds just added.
        assertEquals("2", Store.text(backend.store.find("cart", "customer_id", "1"), "product_id"));
        // Dismisses the popup before the other row is removed.
        click(main, R.id.popup_ok);

        clickInRow(list, 1, R.id.btnRemove);
        // Removal reloads the list later, so its size is polled rather than read once.
        waitFor("the list again", () -> rows(list, R.id.textName).size() == 1);
        assertEquals(Arrays.asList("Wheat seeds HD-2967"), rows(list, R.id.textName));
        // The store keeps one wishlist row for this customer.
        assertEquals(1, backend.store.where("wishlist", "customer_id", "1").size());
    }

    @Test
    public void favouritesAreTheProductsBoughtMostBoughtFirstWithTheNextPageOnScrolling() {
        // Adds an order for customer 1 with one each of products 2, 4 and 5, which raises their
        // bought counts before favourites load.
        backend.store.insert("orders", "order_id", JsonParser.parseString("{customer_id: '1', products: ["
                + "{product_id: '2', quantity: '1'}, {product_id: '4', quantity: '1'}, {product_id: '5', quantity: '1'}]}")
                .getAsJsonObject());
        Main_Activity main = home();
        // Row 6 opens favourites. The drawer's wait lets the load-more run, so the expected six
        // names include what the next page brings.
        drawer(main, 6);
        // the seeded order had two tomato seed packs and one of the rest
        assertEquals(Arrays.asList("Hybrid tomato seeds", "Wheat seeds HD-2967", "Vermi compost", "Urea 45 kg",
                "Used sickle set", "Soil testing service"), rows(view(main, R.id.recycler_view), R.id.textName));
    }

    @Test
    public void anAdsLinkOpensAndTheViewIsCounted() {
        Main_Activity main = home();
        click(main, R.id.textAd);
        RecyclerView ads = view(main, R.id.recyclerViewPromo);
        assertEquals(Arrays.asList("Seed sale: 10% off all vegetable seeds this week.", "Book a tractor for the sowing season."),
                rows(ads, R.id.text));
        // The link icon of the first ad starts a view intent carrying that ad's URL.
        clickInRow(ads, 0, R.id.imgLink);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://seeds.example/sale", open.getDataString());
        // The count is raised by a separate request, so it is polled. Ad 2 was never opened and
        // stays at 0.
        waitFor("the view counted", () -> Store.text(backend.store.find("ads", "advertisement_id", "1"), "total_view")
                .equals("1"));
        assertEquals("0", Store.text(backend.store.find("ads", "advertisement_id", "2"), "total_view"));
    }

    @Test
    public void theAdsShowOnceOnComingBackToThem() {
        Main_Activity main = home();
        click(main, R.id.textAd);
        // An empty fragment replaces the ads screen on the back stack. Going back rebuilds the ads
        // view, which must hold the two ads once, not appended a second time.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, new Fragment())
                .addToBackStack(null).commit();
        settle();
        main.onBackPressed();
        settle();
        RecyclerView ads = view(main, R.id.recyclerViewPromo);
        assertEquals(2, ads.getAdapter().getItemCount());
    }

    @Test
    public void couponsListsThoseValidTodayOnly() {
        LocalDate today = LocalDate.now();
        // End dates are set relative to today: thirty days ahead, today itself and yesterday. The
        // list must keep the coupon ending today and drop the one that ended yesterday.
        backend.store.find("coupons", "code", "KHARIF10").addProperty("date_end", today.plusDays(30).toString());
        backend.store.find("coupons", "code", "FLAT100").addProperty("date_end", today.toString());
        backend.store.find("coupons", "code", "DIWALI25").addProperty("date_end", today.minusDays(1).toString());
        Main_Activity main = home();
        drawer(main, 9);
        RecyclerView list = view(main, R.id.recycler_view);
        assertEquals(Arrays.asList("Kharif offer", "Flat 100 off"), rows(list, R.id.textCouponName));
        assertEquals(Arrays.asList("Code: KHARIF10", "Code: FLAT100"), rows(list, R.id.textCouponCode));
        assertEquals(Arrays.asList("10% off", "100 off"), rows(list, R.id.textDiscount));
        // The end date shows as dd/MM/yyyy, so the expected text is built from the same date with
        // that pattern.
        assertEquals("Valid till " + today.plusDays(30).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                rows(list, R.id.textEndDate).get(0));
    }

    @Test
    public void downloadsListThePastOrdersFileWhichOpensByItsLink() throws Exception {
        Main_Activity main = home();
        drawer(main, 8);
        ExpandableListView list = view(main, R.id.lvExp);
        // Group 0 names order 1. Clicking it expands the group, so flat position 1 becomes its
        // file row.
        assertEquals("#1  2026-10-20 10:15:00", list.getExpandableListAdapter().getGroup(0));
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        idleFor(100);
        assertEquals("Soil test report (1 KB)", ((TextView) list.getChildAt(1).findViewById(R.id.textFile)).getText().toString());
        // Clicking the file row starts a view intent. Its URL is fetched here to prove it serves
        // that order's report.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        try (java.io.InputStream file = new URL(open.getDataString()).openStream()) {
            assertTrue(new String(file.readAllBytes(), "UTF-8").startsWith("Soil test report, order #1"));
        }
    }

    @Test
    public void screensWhoseRepliesComeAfterThePhoneIsTurnedTakeNoHarm() {
        logIn("customers", "ravi@example.com");
        // An ActivityController gives access to recreate(), which is used below as the phone turn.
        ActivityController<Main_Activity> phone = Robolectric.buildActivity(Main_Activity.class).setup().visible();
        settle();
        for (int row : new int[]{3, 8, 0}) { // the product list, the downloads, then the filter over the product list
            // For row 0 the product list is opened first because the filter button sits on it. For
            // the other rows the menu is opened and the row is touched below.
            if (row == 0) {
                drawer(phone.get(), 3);
            } else {
                click(phone.get(), R.id.menu);
            }
            // 400 ms of main-looper time lets the drawer open before a row is touched.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            // The touch, the looper idle and recreate() all run while the store is locked, and
            // settle() afterwards lets the late reply land. Nothing is asserted: the test passes
            // if no exception is thrown.
            synchronized (backend.store) { // the backend answers once the phone is turned
                if (row > 0) {
                    touchRow(view(phone.get(), R.id.RecyclerView), row);
                } else {
                    view(phone.get(), R.id.imgFilter).performClick();
                }
                shadowOf(Looper.getMainLooper()).idle();
                phone.recreate();
            }
            settle();
        }
    }
}
