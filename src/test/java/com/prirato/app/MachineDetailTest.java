/*
 * Opens a machine's detail screen as the seeded buyer and checks its name, price, category,
 * pictures and reviews, then adds a review and books the machine, following each write into the
 * backend store and the booking into the buyer's history. A second test walks the refusals of the
 * review sheet and the booking form in the order they fire, and a third checks that a later
 * location fix leaves the loaded screen as it was.
 */
package com.prirato.app;

import static com.prirato.app.MachineryListTest.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;

/** A machine's detail: pictures, details, reviews, adding a review, booking it. */
public class MachineDetailTest extends AppCase {

    /**
     * The machine is chosen by the p_id extra: 1 is the tractor and 2 the harvester, as
     * MachineryListTest's tapped row also shows.
     */
    private Machinnery_Detail_Activity open(String machine) {
        logIn("customers", "ravi@example.com");
        location(22.6916, 72.8634);
        return launch(Machinnery_Detail_Activity.class,
                new Intent(app(), Machinnery_Detail_Activity.class).putExtra("p_id", machine));
    }

    /** Opens the add-review sheet, sets the stars (0: untouched) and text, and submits. */
    private void review(Machinnery_Detail_Activity detail, int stars, String text) {
        click(detail, R.id.btnAddRiview);
        Dialog sheet = dialog();
        // Zero stars leaves the bar untouched so the missing-rating refusal can be reached.
        if (stars > 0) {
            ((RatingBar) sheet.findViewById(R.id.rate)).setRating(stars);
        }
        ((EditText) sheet.findViewById(R.id.edtText)).setText(text);
        sheet.findViewById(R.id.btnSubmit).performClick();
        // The submit goes to the backend, so the test settles before reading the list or the
        // store.
        settle();
    }

    @Test
    public void detailShowsTheMachineTakesAReviewAndSendsABooking() {
        Machinnery_Detail_Activity detail = open("1");
        // The name shows in capitals here, while the booking history lists the same machine in
        // mixed case.
        assertEquals("MAHINDRA 575 DI TRACTOR", text(detail, R.id.textName));
        assertEquals("800", text(detail, R.id.product_price_adapter));
        assertEquals("Category Name : Tractor", text(detail, R.id.textcategory));
        assertEquals(2, ((ViewPager) view(detail, R.id.view_pager)).getAdapter().getCount());
        click(detail, R.id.btnSimilar);
        RecyclerView reviews = view(detail, R.id.recycler_view_riview);
        assertEquals(List.of("Driver came on time and ploughed 4 acres in a day.", "Good tractor, a little late."),
                column(reviews, R.id.text));

        review(detail, 3, "Fair price, strong tractor.");
        // The new review is appended after the two seeded ones, at index 2.
        assertEquals("Fair price, strong tractor.", column(reviews, R.id.text).get(2));
        JsonObject stored = backend.store.find("machine_reviews", "text", "Fair price, strong tractor.");
        assertEquals("Ravi Patel", stored.get("author").getAsString());
        assertEquals("3", stored.get("rating").getAsString());
        assertEquals(4.0f, ((RatingBar) view(detail, R.id.Rating)).getRating(), 0.01f);

        click(detail, R.id.btnBookNow);
        BookMachine_Activity form = (BookMachine_Activity) next(detail);
        type(form, R.id.edtAreaOrHour, "3");
        type(form, R.id.edtDeliveryTime, "2026-03-01 08:00");
        type(form, R.id.edtDeliveryLocation, "Survey 12, Nadiad");
        click(form, R.id.btnSubmit);
        assertEquals("Your booking request has been sent to the seller.", popup());
        JsonObject booking = backend.store.find("booking_requests", "customer_id", "1");
        // With the radio left at its default, which the second test shows asks for hours, the
        // booking is stored with type 1, area_or_hour 3 and status 0.
        assertEquals(List.of("1", "1", "1", "3", "0", "Ravi Patel"), List.of(booking.get("booking_id").getAsString(),
                booking.get("seller_id").getAsString(), booking.get("type").getAsString(),
                booking.get("area_or_hour").getAsString(), booking.get("status").getAsString(),
                booking.get("contact_person").getAsString()));
        click(form, R.id.popup_ok);
        assertTrue(form.isFinishing());

        BookingHistoryList_User history = launch(BookingHistoryList_User.class);
        RecyclerView rows = view(history, R.id.recycler_view);
        assertEquals(List.of("Mahindra 575 DI tractor"), column(rows, R.id.txt_machine_name));
        // Status 0 is shown as Requested in the buyer's history.
        assertEquals(List.of("Status: Requested"), column(rows, R.id.txt_status));
    }

    @Test
    public void reviewsWithoutTextOrStarsAndIncompleteBookingsAreRefused() {
        Machinnery_Detail_Activity detail = open("2");
        click(detail, R.id.btnSimilar);
        review(detail, 0, "Very good harvester.");
        assertEquals("Warning: Please select a review rating!", popup());
        // A single space is refused like empty text; with the stars now set, the text check is the
        // one that fires.
        review(detail, 4, " ");
        assertEquals("Enter text", popup());
        // Machines are keyed by booking_id in the store, so this checks that neither refused
        // review was saved for machine 2.
        assertTrue(backend.store.where("machine_reviews", "booking_id", "2").isEmpty());

        BookMachine_Activity form = launch(BookMachine_Activity.class,
                new Intent(app(), BookMachine_Activity.class).putExtra("booking_id", "2"));
        click(form, R.id.btnSubmit);
        // The form starts in hours mode; clicking radio_area switches the required message to
        // area.
        assertEquals(form.getString(R.string.enter_hours), popup());
        click(form, R.id.popup_ok);
        view(form, R.id.radio_area).performClick();
        click(form, R.id.btnSubmit);
        assertEquals(form.getString(R.string.enter_area), popup());
        click(form, R.id.popup_ok);
        // 0 passes the empty check, so the next refusal is the delivery time; only with time and
        // place filled does the form reject 0 with the number warning.
        type(form, R.id.edtAreaOrHour, "0");
        click(form, R.id.btnSubmit);
        assertEquals(form.getString(R.string.enter_delivery_time), popup());
        click(form, R.id.popup_ok);
        type(form, R.id.edtDeliveryTime, "tomorrow 7 AM");
        type(form, R.id.edtDeliveryLocation, "Nadiad");
        click(form, R.id.btnSubmit);
        assertEquals("Warning: Enter the hours or the area of land as a number.", popup());
        // Customer 1 has no booking, so every refusal stopped before a request.
        assertTrue(backend.store.where("booking_requests", "customer_id", "1").isEmpty());
    }

    @Test
    public void laterLocationFixesNeitherReloadTheScreenNorAddDots() {
        Machinnery_Detail_Activity detail = open("1");
        LinearLayout dots = view(detail, R.id.pager_dots);
        assertEquals(2, dots.getChildCount());
        // Renaming the stored machine makes any reload visible, since a fresh fetch would change
        // the shown name.
        backend.store.find("machines", "booking_id", "1").addProperty("machinery_name", "Renamed");
        location(22.75, 72.95);
        settle();
        assertEquals("MAHINDRA 575 DI TRACTOR", text(detail, R.id.textName));
        assertEquals(2, dots.getChildCount());
    }
}
