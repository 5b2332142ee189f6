/*
 * Exercises the buyer's browsing screens against the test backend: the marketplace tabs with their
 * paged grid, the product list and its category strip, the filter panel, and the search screen.
 * Each test starts at the logged-in buyer home from ShopCase and reaches a screen by a tab click
 * or a drawer row. Lists are read through rows, which binds every adapter position, or through
 * texts, which reads what is laid out. A 1500 ms wait follows any action that triggers a
 * load-more, so the next page has arrived before the list is read.
 */
package com.prirato.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.prirato.app.Fragment.Fragment_Search;

import io.apptik.widget.MultiSlider;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

/** The market place, the product list and category strip, the filter, the search. */
public class ShopCatalogTest extends ShopCase {

    @Test
    public void marketPlaceTabsListNewThenUsedGoodsPageByPageAndOpenTheDetail() {
        Main_Activity main = home();
        click(main, R.id.textService);
        RecyclerView grid = view(main, R.id.recycler_viewMarketplace);
        // Page 1 of the new-goods grid holds four products.
        assertEquals(Arrays.asList("Hybrid tomato seeds", "Wheat seeds HD-2967", "Vermi compost", "Urea 45 kg"),
                rows(grid, R.id.textName));
        // the tomato seeds' offer, as the cart charges it
        assertEquals("399.00", rows(grid, R.id.textPrice).get(0));
        // the end of page 1 is in view: its loading row shows for a second (a tap on it opens nothing), then page 2 comes
        tapRow(grid, 4);
        // 1500 ms covers the delayed load-more. Page 2 then appends its two products after the
        // four, with none repeated.
        idleFor(1500);
        assertEquals(Arrays.asList("Hybrid tomato seeds", "Wheat seeds HD-2967", "Vermi compost", "Urea 45 kg",
                "Tractor ploughing service", "Soil testing service"), rows(grid, R.id.textName));

        // The used tab replaces the grid's contents, so only the two used goods remain.
        click(main, R.id.text_used_product);
        grid = view(main, R.id.recycler_viewMarketplace);
        assertEquals(Arrays.asList("Used sickle set", "Knapsack sprayer 16 L"), rows(grid, R.id.textName));
        tapRow(grid, 1);
        // next(main) is the detail activity the tap started, and its name must match the tapped
        // row.
        assertEquals("Knapsack sprayer 16 L", text(next(main), R.id.textName));
    }

    @Test
    public void listsComeBackWholeWhenTheOrderHistoryOverThemIsClosed() {
        Main_Activity main = home();
        click(main, R.id.textService);
        idleFor(1500);
        // Row 7 opens the order history over the marketplace. Going back must restore both loaded
        // pages, six items, not page 1 alone and not a doubled list.
        drawer(main, 7);
        main.onBackPressed();
        idleFor(1500);
        assertEquals(Arrays.asList("Hybrid tomato seeds", "Wheat seeds HD-2967", "Vermi compost", "Urea 45 kg",
                "Tractor ploughing service", "Soil testing service"), rows(view(main, R.id.recycler_viewMarketplace), R.id.textName));
        // The same check for the product list from row 3: all eight products must be back after
        // the history is closed.
        drawer(main, 3);
        drawer(main, 7);
        main.onBackPressed();
        idleFor(1500);
        assertEquals(8, rows(view(main, R.id.recycler_viewProduct), R.id.textName).size());
    }

    @Test
    public void pickingACategoryInTheStripReloadsTheListWithItsProductsOnly() {
        Main_Activity main = home();
        drawer(main, 3);
        RecyclerView list = view(main, R.id.recycler_viewProduct);
        assertEquals(8, rows(list, R.id.textName).size());
        RecyclerView strip = view(main, R.id.recycler_view_category);
        // The chip text sits in custom_spinner. With this order, position 1 is Fertilizers.
        assertEquals(Arrays.asList("Seeds", "Fertilizers", "Tools", "Farm services"), rows(strip, R.id.custom_spinner));
        tapRow(strip, 1);
        idleFor(1500);
        // The same list view now holds only the two fertilizer products.
        assertEquals(Arrays.asList("Vermi compost", "Urea 45 kg"), rows(list, R.id.textName));
    }

    @Test
    public void priceRangeChosenInTheFilterNarrowsTheCategorysListWhichStaysMarked() {
        Main_Activity main = home();
        drawer(main, 3);
        // Position 0 is Seeds.
        tapRow(view(main, R.id.recycler_view_category), 0);
        click(main, R.id.imgFilter);
        // Seeds cost up to 1800: the slider runs 0 to 2 (thousands)
        assertEquals("2", text(main, R.id.maxValue1));
        // With the thousands unit chosen, setting the upper thumb (index 1) to 1 caps the price at
        // 1000, which leaves only the 399.00 tomato seeds.
        view(main, R.id.radioThousand).performClick();
        ((MultiSlider) view(main, R.id.range_slider1)).getThumb(1).setValue(1);
        tap(main, R.id.btnSearch);
        assertEquals(Arrays.asList("Hybrid tomato seeds"), rows(view(main, R.id.recycler_viewProduct), R.id.textName));
        RecyclerView strip = view(main, R.id.recycler_view_category);
        // The picked chip keeps its highlight colour after the filtered reload; it is read from
        // the bound view at position 0.
        TextView seeds = strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.custom_spinner);
        assertEquals(Color.parseColor("#00BD2B"), seeds.getCurrentTextColor());
    }

    @Test
    public void filterChosenOnTheServiceTabReachesTheMarketPlace() {
        Main_Activity main = home();
        click(main, R.id.textService);
        click(main, R.id.imgFilter);
        // the list of filter groups is short on this screen: scroll to "Pack size", open it, tick "Small"
        ExpandableListView groups = view(main, R.id.lvExp);
        // setSelection(1) scrolls flat position 1 to the top, so getChildAt(0) is that group's
        // view when it is clicked to expand.
        groups.setSelection(1);
        idleFor(100);
        groups.performItemClick(groups.getChildAt(0), 1, groups.getItemIdAtPosition(1));
        // One more position brings the opened group's children into the laid-out area, where
        // withText can find the shown Small box.
        groups.setSelection(2);
        idleFor(100);
        withText(groups, "Small").performClick();
        // tap waits for the search request and a load-more before the grid is read.
        tap(main, R.id.btnSearch);
        // new (the tab) and small: the tomato seeds only
        assertEquals(Arrays.asList("Hybrid tomato seeds"), rows(view(main, R.id.recycler_viewMarketplace), R.id.textName));
    }

    @Test
    public void searchFindsTheProductsNamedByTheWordAndOpensOne() {
        Main_Activity main = home();
        click(main, R.id.imgSearch);
        type(main, R.id.edtSearch, "seeds");
        tap(main, R.id.btnSearch);
        RecyclerView results = view(main, R.id.recycler_viewSearch);
        // Only the two products whose names hold seeds come back, in this order.
        assertEquals(Arrays.asList("Hybrid tomato seeds", "Wheat seeds HD-2967"), rows(results, R.id.textName));
        tapRow(results, 1);
        // Position 1 opens the wheat seeds detail.
        assertEquals("Wheat seeds HD-2967", text(next(main), R.id.textName));
    }

    @Test
    public void aSecondSearchShowsItsOwnResultsOnly() {
        Main_Activity main = home();
        drawer(main, 3);
        click(main, R.id.imgFilter);
        // A filter is applied first and then two searches run. The final list must hold neither
        // the filtered products nor the seeds results.
        view(main, R.id.radioThousand).performClick();
        tap(main, R.id.btnSearch);
        click(main, R.id.imgSearch);
        type(main, R.id.edtSearch, "seeds");
        tap(main, R.id.btnSearch);
        type(main, R.id.edtSearch, "sprayer");
        // The last search uses click plus frames, so the check runs on what has been drawn after 3
        // s rather than on the adapter alone.
        click(main, R.id.btnSearch);
        frames(main, 3000);
        // the rows on the screen
        assertEquals(Arrays.asList("Knapsack sprayer 16 L", "999.00", "1200.00", "Manual knapsack sprayer, used one season."),
                texts(view(main, R.id.recycler_viewSearch)));
    }

    @Test
    public void searchWithNoWordAsksForOneAndAWordNoNameHoldsFindsNothing() {
        Main_Activity main = home();
        click(main, R.id.imgSearch);
        // An empty query is refused with a toast before any list appears.
        click(main, R.id.btnSearch);
        assertEquals(main.getString(R.string.shop_type_to_search), toast());
        type(main, R.id.edtSearch, "harvester");
        tap(main, R.id.btnSearch);
        // the search screen lies over the machinery list, which has a no-data text of its own
        Fragment_Search search = (Fragment_Search) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Scoping the lookup to the fragment found at R.id.container keeps the machinery list's
        // own no-data text out of the check.
        assertEquals(View.VISIBLE, search.getView().findViewById(R.id.nodata).getVisibility());
    }

    @Test
    public void hindiChosenBringsTheProductNamesInHindi() {
        // Locale's default is process-wide. It is saved here and put back in finally, so the Hindi
        // run cannot leak into later tests.
        Locale before = Locale.getDefault();
        try {
            // The language is stored under lan in the krishi preferences before the home opens, so
            // the home starts in Hindi without a switch.
            app().getSharedPreferences("krishi", Context.MODE_PRIVATE).edit().putString("lan", "hi").commit();
            Main_Activity main = home();
            click(main, R.id.textService);
            RecyclerView grid = view(main, R.id.recycler_viewMarketplace);
            assertEquals("हाइब्रिड टमाटर बीज", rows(grid, R.id.textName).get(0));
            // Row 5 is the wishlist, and its two products also come back with Hindi names.
            drawer(main, 5);
            assertEquals(Arrays.asList("गेहूं बीज HD-2967", "नैपसैक स्प्रेयर 16 लीटर"),
                    rows(view(main, R.id.recycler_view), R.id.textName));
        } finally {
            Locale.setDefault(before);
        }
    }
}
