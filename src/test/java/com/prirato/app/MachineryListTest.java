/*
 * Checks the buyer home's machinery list: its default order, sorting by price, filtering by
 * category, price, cost type and distance, paging by scroll, and which machine a tapped row opens.
 * Rows are read through column, which lays the list out tall enough to bind every row and collects
 * one view's text from each; MachineDetailTest imports it too. The seeded machines' distances from
 * the set location fix both the default order and the distance filter's result.
 */
package com.prirato.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import io.apptik.widget.MultiSlider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The buyer home's machinery list: sort, filter by category, paging, opening a machine. */
public class MachineryListTest extends AppCase {

    /** The texts of one view id in each shown row of the list. */
    static List<String> column(RecyclerView list, int id) {
        // A RecyclerView only creates children for the space it is given, so it is measured 480
        // wide and up to 20000 tall to bind all rows, not just the visible ones.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            // Rows that lack this view are skipped, so the list can be shorter than the adapter's
            // count.
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private Main_Activity home() {
        logIn("customers", "ravi@example.com");
        location(22.6916, 72.8634); // Nadiad: 47 km from the tractor, 60 from the rotavator, 64 from the harvester
        return launch(Main_Activity.class);
    }

    @Test
    public void sortByPriceAndFilterByCategoryThenOpenAMachine() {
        Main_Activity home = home();
        RecyclerView list = view(home, R.id.recycler_view);
        // Default order is by distance: tractor 47 km, rotavator 60, harvester 64.
        assertEquals(List.of("Mahindra 575 DI tractor", "Rotavator 7 ft", "Combine harvester"), column(list, R.id.txt_machine_name));
        assertEquals("47.4 km away", column(list, R.id.txt_distance).get(0));

        click(home, R.id.layout_sort);
        RadioGroup sort = dialog().findViewById(R.id.radioGroup_sort);
        sort.getChildAt(2).performClick(); // Price -- Low to High
        settle();
        assertEquals(List.of("Rotavator 7 ft", "Mahindra 575 DI tractor", "Combine harvester"), column(list, R.id.txt_machine_name));

        click(home, R.id.layout_filter);
        click(home, R.id.edtCategory);
        tapRow(dialog().findViewById(R.id.recycler_vehicle_list), 1); // Harvester
        assertEquals("Harvester", text(home, R.id.edtCategory));
        click(home, R.id.btnGoFilter);
        assertEquals(List.of("Combine harvester"), column(list, R.id.txt_machine_name));

        tapRow(list, 0);
        Activity detail = next(home);
        // The harvester's id is 2, the same id MachineDetailTest opens as the harvester.
        assertEquals("2", detail.getIntent().getStringExtra("p_id"));
    }

    @Test
    public void scrollingToTheEndFetchesAndAppendsTheNextPage() {
        // Nine copies, 4 to 12, plus the three seeded machines make 12, so a first page of 10
        // leaves two for the next.
        for (int i = 4; i <= 12; i++) {
            JsonObject copy = backend.store.find("machines", "booking_id", "1").deepCopy();
            copy.addProperty("machinery_name", "Tractor " + i);
            copy.addProperty("latitude", String.valueOf(22.6916 + i * 0.01)); // nearer than the seeded three
            backend.store.insert("machines", "booking_id", copy);
        }
        Main_Activity home = home();
        RecyclerView list = view(home, R.id.recycler_view);
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolling far past the end asks for the next page; idleFor lets that request finish
        // before counting.
        list.scrollBy(0, 100000);
        idleFor(1000);
        assertEquals(12, list.getAdapter().getItemCount());
        List<String> names = column(list, R.id.txt_machine_name);
        // Tractor 4 first and the harvester last: the order stays by distance across both pages.
        assertEquals(List.of("Tractor 4", "Combine harvester"), List.of(names.get(0), names.get(names.size() - 1)));
    }

    @Test
    public void priceInThousandsCostTypeAndDistanceNarrowTheList() {
        Main_Activity home = home();
        click(home, R.id.layout_filter);
        ((MultiSlider) view(home, R.id.range_slider1)).getThumb(1).setValue(1); // up to 1 thousand
        // With per hour and the price cap, the tractor and rotavator pass and the harvester does
        // not.
        view(home, R.id.radio_thousand).performClick();
        view(home, R.id.radio_per_hour).performClick();
        click(home, R.id.btnGoFilter);
        RecyclerView list = view(home, R.id.recycler_view);
        assertEquals(List.of("Mahindra 575 DI tractor", "Rotavator 7 ft"), column(list, R.id.txt_machine_name));

        click(home, R.id.layout_filter);
        ((MultiSlider) view(home, R.id.range_slider2)).getThumb(1).setValue(50); // within 50 km
        // The price and cost settings stay in force; of the two left, only the tractor is within
        // 50 km, at 47 against 60.
        click(home, R.id.btnGoFilter);
        assertEquals(List.of("Mahindra 575 DI tractor"), column(list, R.id.txt_machine_name));

        click(home, R.id.layout_filter);
        view(home, R.id.radio_per_acre).performClick();
        click(home, R.id.btnGoFilter);
        // Switching to per acre with the same limits leaves nothing, so the empty-list view shows.
        assertEquals(View.VISIBLE, view(home, R.id.nodata).getVisibility());
    }
}
