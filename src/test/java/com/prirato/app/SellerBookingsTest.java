/*
 * Checks the seller's booking-request screens, under drawer row 4, and the reviews, under row 5,
 * against the backend's booking_requests and machine_reviews tables. The status values these tests
 * set and read are 0 shown as "Requested", 1 after accept, 2 after an invoice, 3 after reject and
 * 4 after cancel. open() builds the home once per test and then taps a list row to reach a
 * request's detail screen. The tables start empty in each test, so row counts and positions depend
 * only on the bookings each test inserts.
 */
package com.prirato.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.prirato.app.Seller.Seller_Main_Activity;

import org.junit.Test;

import backend.Api;
import backend.Store;

public class SellerBookingsTest extends SellerMachineCase {

    /**
     * JUnit makes a new instance for each test, so this starts null every time and open() fills it
     * on first use.
     */
    private Seller_Main_Activity home;

    /** Drawer row 4, then the request's row: its detail screen. */
    private Activity open(int row) {
        // Only the first call logs in and opens drawer row 4. Later calls tap rows of the same
        // list after the previous detail screen has finished.
        if (home == null) {
            home = home();
            drawer(home, 4);
        }
        tapRow(view(home, R.id.recycler_view), row);
        return next(home);
    }

    private static boolean shown(Activity screen, int id) {
        return view(screen, id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listAndDetailThenAcceptAndRejectChangeWhatTheBuyerSees() {
        // booking(machine, customer, type, amount, status): type "1" is shown as hours and type
        // "2" as area of land (see the "Hours : 5" and "Area of Land : 3" checks).
        JsonObject first = booking("1", "1", "1", "5", "0");
        JsonObject second = booking("3", "2", "2", "3", "0");
        // Machine 2 is another seller's, so only 2 of the 3 requests may be listed.
        booking("2", "1", "1", "4", "0"); // another seller's machine
        home = home();
        drawer(home, 4);
        RecyclerView list = view(home, R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is expected to be the request inserted last, machine 3 for customer 2.
        String newest = rows(list).get(0);
        assertTrue(newest, newest.contains("Rotavator 7 ft") && newest.contains("Sunita Verma") && newest.contains("Requested"));

        // Row 1 is the first booking; home is already set, so open() skips the login.
        Activity detail = open(1);
        assertEquals("Mahindra 575 DI tractor", text(detail, R.id.txt_machine_name));
        assertEquals("#" + Store.text(first, "booking_user_id"), text(detail, R.id.txt_booking_id));
        assertEquals("Hours : 5", text(detail, R.id.txt_booking_info));
        assertEquals("800 per hour", text(detail, R.id.txt_cost));
        assertTrue(shown(detail, R.id.txt_accept) && shown(detail, R.id.txt_rejected));
        assertFalse(shown(detail, R.id.txt_send_invoice));
        click(detail, R.id.txt_accept);
        assertEquals("Booking request accepted", popup());
        click(detail, R.id.popup_ok);
        // OK on the popup closes the detail screen, so the next open() taps the list afresh.
        assertTrue(detail.isFinishing());
        assertEquals("1", Store.text(first, "status"));

        detail = open(0);
        assertEquals("Area of Land : 3", text(detail, R.id.txt_booking_info));
        click(detail, R.id.txt_rejected);
        assertEquals("Booking request rejected", popup());
        assertEquals("3", Store.text(second, "status"));
    }

    @Test
    public void invoiceSentForAnAcceptedBookingIsWhatTheBuyerGetsToPay() {
        JsonObject accepted = booking("1", "1", "1", "5", "1");
        Activity detail = open(0);
        assertFalse(shown(detail, R.id.txt_accept));
        click(detail, R.id.txt_send_invoice);
        // 5 hours at 800 per hour gives the subtotal 4000.
        assertEquals("4000", text(detail, R.id.txt_subtotal));
        // A lone "." as extra cost is expected to count as 0, giving 4000.0.
        type(detail, R.id.edt_cost, "."); // the extra cost begun with its decimal point
        assertEquals("4000.0", text(detail, R.id.txt_totalAmount));
        type(detail, R.id.edt_cost, "250");
        // 4000 + 250 = 4250.0 on screen, while the stored invoice amount below is "4250".
        assertEquals("4250.0", text(detail, R.id.txt_totalAmount));
        type(detail, R.id.edt_description, "Diesel");
        click(detail, R.id.txt_send_invoices);
        assertEquals("Invoice sent", popup());
        assertEquals("2", Store.text(accepted, "status"));
        JsonObject invoice = accepted.getAsJsonObject("invoice");
        assertEquals("4250", Store.text(invoice, "amount"));
        assertEquals("0", Store.text(invoice, "status"));
        // The invoice lines must be the hire subtotal followed by the extra cost.
        assertEquals("[4000, 250]", amounts(invoice));
        click(detail, R.id.popup_ok);

        // the seller sees the invoice sent, and can open it (its button was hidden in both branches)
        detail = open(0);
        assertEquals("Invoice sent", text(detail, R.id.txt_status));
        assertFalse(shown(detail, R.id.txt_send_invoice));
        assertTrue(shown(detail, R.id.txt_invoice));
        click(detail, R.id.txt_invoice);
        assertEquals("4250", text(detail, R.id.txt_grand_total));
        String lines = rows(view(detail, R.id.recycler_view)).toString();
        assertTrue(lines, lines.contains("Hire of Mahindra 575 DI tractor") && lines.contains("Diesel") && lines.contains("\u20B9 250"));
    }

    private static String amounts(JsonObject invoice) {
        StringBuilder amounts = new StringBuilder();
        invoice.getAsJsonArray("invoice_total").forEach(line ->
                amounts.append(amounts.length() == 0 ? "" : ", ").append(Store.text(line.getAsJsonObject(), "amount")));
        return "[" + amounts + "]";
    }

    @Test
    public void cancelEndsTheBookingAndAnswersToAnsweredRequestsAreRefused() {
        JsonObject booking = booking("1", "1", "1", "5", "1");
        Activity detail = open(0);
        click(detail, R.id.txt_cancel_booking);
        assertEquals("Booking Cancelled", popup());
        assertEquals("4", Store.text(booking, "status"));
        click(detail, R.id.popup_ok);

        detail = open(0);
        assertEquals("Cancelled", text(detail, R.id.txt_status));
        // Cancelling a booking that is already cancelled must be refused.
        click(detail, R.id.txt_cancel_booking);
        assertEquals("This booking can no longer be cancelled.", popup());

        // a request the buyer cancels while the seller has it open
        JsonObject other = booking("3", "2", "1", "2", "0");
        click(detail, R.id.popup_ok);
        detail = open(0);
        // The status changes in the store after the screen has opened, so the screen still offers
        // accept while the backend must refuse it and keep "4".
        other.addProperty("status", "4");
        click(detail, R.id.txt_accept);
        assertEquals("This booking request has already been answered", popup());
        assertEquals("4", Store.text(other, "status"));
    }

    @Test
    public void reviewsAreThoseBuyersLeftOnTheSellersMachines() {
        // Reviews on bookings 1 and 3 are on Meena's machines and the one on booking 2 is not, so
        // 2 rows are listed. Newer dates must come first: "Good seedbed." (02-12) before "Driver
        // was on time." (02-10).
        backend.store.insert("machine_reviews", "review_id", Api.obj("booking_id", "1", "customer_id", "1",
                "author", "Ravi Patel", "text", "Driver was on time.", "rating", "5", "date_added", "2026-02-10", "status", "1"));
        backend.store.insert("machine_reviews", "review_id", Api.obj("booking_id", "2", "customer_id", "1",
                "author", "Ravi Patel", "text", "Not this seller's.", "rating", "2", "date_added", "2026-02-11", "status", "1"));
        backend.store.insert("machine_reviews", "review_id", Api.obj("booking_id", "3", "customer_id", "2",
                "author", "Sunita Verma", "text", "Good seedbed.", "rating", "4", "date_added", "2026-02-12", "status", "1"));
        home = home();
        drawer(home, 5);
        RecyclerView list = view(home, R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        String rows = rows(list).toString();
        assertTrue(rows, rows.indexOf("Good seedbed.") < rows.indexOf("Driver was on time.") && rows.contains("Rotavator 7 ft")
                && rows.contains("Posted By : Ravi Patel") && !rows.contains("Not this seller's."));
        // With reviews listed, the no-data view must be hidden.
        assertFalse(view(home, R.id.nodata).getVisibility() == View.VISIBLE);
    }
}
