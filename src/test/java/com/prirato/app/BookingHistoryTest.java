/*
 * Drives the buyer's booking screens against the in-memory backend store. Booking rows are
 * inserted into the store, and the list and detail activities are launched and tapped. Assertions
 * read both the rendered views and the stored JsonObjects that the screens changed. The helpers
 * build a booking row, attach a two-line invoice to it, open its detail screen through intent
 * extras and walk to payment. The tests cover status labels, invoice totals, gateway outcomes,
 * cancellation and paging, and each one logs in as the same buyer first.
 */
package com.prirato.app;

import static com.prirato.app.MachineryListTest.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import backend.Api;

import org.junit.Test;

/** The buyer's booking history and a booking's detail: status, invoice, pay, cancel. */
public class BookingHistoryTest extends AppCase {

    /** A booking request of Ravi's, as the booking form stores it. */
    private JsonObject booking(String machine, String status) {
        // The tests treat the returned object as the stored row: they read status changes from it
        // and remove its invoice. seller_id is copied from the machine row with the same
        // booking_id, so that machine must already be in the store or find yields nothing to read.
        return backend.store.insert("booking_requests", "booking_user_id", Api.obj("booking_id", machine,
                "customer_id", "1", "seller_id", backend.store.find("machines", "booking_id", machine).get("seller_id"),
                "type", "1", "area_or_hour", "3", "delivery_time", "2026-03-01 08:00", "delivery_location", "Nadiad",
                "contact_person", "Ravi Patel", "contact_number", "9876543210", "comment", "", "status", status,
                "created_at", "2026-02-20 10:00:00", "payment_status", "0", "payment_response", ""));
    }

    /** A booking with the invoice the seller sent: 2400 for 3 hours and 250 for diesel. */
    private JsonObject invoiced() {
        // Status "2" is the one the list and detail show as "Invoice sent"; "0" shows as
        // "Requested".
        JsonObject booking = booking("1", "2");
        JsonArray lines = new JsonArray();
        lines.add(Api.obj("booking_user_invoice_amount_id", "1", "booking_user_invoice_id", "7", "amount", "2400",
                "description", "Tractor, 3 hours", "created_date", "2026-02-21"));
        lines.add(Api.obj("booking_user_invoice_amount_id", "2", "booking_user_invoice_id", "7", "amount", "250",
                "description", "Diesel", "created_date", "2026-02-21"));
        // The invoice amount equals the line sum, 2400 + 250 = 2650, which the detail screen shows
        // as the grand total. Invoice status "0" is unpaid and becomes "1" after a successful
        // payment.
        booking.add("invoice", Api.obj("booking_user_invoice_id", "7", "status", "0", "amount", "2650", "invoice_total", lines));
        return booking;
    }

    private Activity detail(JsonObject booking) {
        // Opens the detail screen directly with the three extras it reads, skipping the list.
        // user_id is "1", the customer_id that every booking() row carries.
        return launch(BookingHistoryDetail_Activity.class, new Intent(app(), BookingHistoryDetail_Activity.class)
                .putExtra("booking_id", booking.get("booking_id").getAsString()).putExtra("user_id", "1")
                .putExtra("booking_user_id", booking.get("booking_user_id").getAsString()));
    }

    /** Opens the invoice and taps "pay now". */
    private void payNow(Activity detail) {
        click(detail, R.id.txt_invoice);
        click(detail, R.id.txt_pay_now);
    }

    private static String field(JsonObject row, String name) {
        return row.get(name).getAsString();
    }

    @Test
    public void historyShowsTheInvoiceTheGatewayLeavesItUnpaidAndARequestIsCancelled() {
        logIn("customers", "ravi@example.com");
        JsonObject invoiced = invoiced();
        JsonObject requested = booking("2", "0");
        BookingHistoryList_User history = launch(BookingHistoryList_User.class);
        RecyclerView rows = view(history, R.id.recycler_view);
        // The requested booking, inserted second, is listed first, so rows are not in insertion
        // order. In the taps below, row 1 is the invoiced booking and row 0 the requested one.
        assertEquals(List.of("Combine harvester", "Mahindra 575 DI tractor"), column(rows, R.id.txt_machine_name));
        assertEquals(List.of("Status: Requested", "Status: Invoice sent"), column(rows, R.id.txt_status));

        tapRow(rows, 1);
        Activity detail = next(history);
        assertEquals("Invoice sent", text(detail, R.id.txt_status));
        assertEquals("Hours : 3", text(detail, R.id.txt_booking_info));
        // Cancel is hidden once an invoice has been sent, but it is shown for the requested
        // booking opened below.
        assertEquals(View.GONE, view(detail, R.id.txt_cancel_booking).getVisibility());
        click(detail, R.id.txt_invoice);
        assertEquals("2650", text(detail, R.id.txt_grand_total));
        assertEquals(List.of("Tractor, 3 hours", "Diesel"), column(view(detail, R.id.recycler_view), R.id.txt_description));
        click(detail, R.id.txt_pay_now);
        // The gateway step here ends in failure: the invoice and booking stay at "0", and
        // payment_response keeps the reply with a Failed status.
        payThroughGateway(detail);
        assertEquals("The payment failed: the invoice is still unpaid.", popup());
        assertEquals("0", field(invoiced.getAsJsonObject("invoice"), "status"));
        assertEquals("0", field(invoiced, "payment_status"));
        assertTrue(field(invoiced, "payment_response").contains("\"status\":\"Failed\""));

        tapRow(rows, 0);
        Activity other = next(history);
        assertEquals(View.VISIBLE, view(other, R.id.txt_cancel_booking).getVisibility());
        click(other, R.id.txt_cancel_booking);
        assertEquals("Booking Cancelled", popup());
        assertEquals("4", field(requested, "status"));
        click(other, R.id.popup_ok);
        // OK finishes the detail screen, and the activity started from it is the history again,
        // whose first row now reads Cancelled (status "4").
        assertTrue(other.isFinishing());
        Activity reopened = next(other);
        assertEquals("Status: Cancelled", column(view(reopened, R.id.recycler_view), R.id.txt_status).get(0));
    }

    @Test
    public void aSuccessfulReplyPaysTheInvoiceAndAShortReplyIsIgnored() {
        logIn("customers", "ravi@example.com");
        JsonObject invoiced = invoiced();
        Activity detail = detail(invoiced);
        payNow(detail);
        // This reply has only six pipe-separated fields; it is ignored, so payment_response stays
        // empty and nothing changes.
        answer(detail, Activity.RESULT_OK, new Intent().putExtra("MESSAGE", "Transaction Failed")
                .putExtra("RESPONSE", "Paygate|ME|KS_1|2650|IND|INR").putExtra("PGRESPONSE", "NA|NA|NA"));
        assertEquals("", field(invoiced, "payment_response"));

        payNow(detail);
        // The full thirteen-field reply marked Successful sets both the invoice status and the
        // booking's payment_status to "1".
        answer(detail, Activity.RESULT_OK, new Intent().putExtra("MESSAGE", "Transaction Successful")
                .putExtra("RESPONSE", "Paygate|ME|KS_1|2650|IND|INR|2026-02-22|10:00:00|AG1|PG1|Successful|0000|Approved")
                .putExtra("PGRESPONSE", "PG1|Bank|NB"));
        assertEquals("Thank you, your payment has been received.", popup());
        assertEquals("1", field(invoiced.getAsJsonObject("invoice"), "status"));
        assertEquals("1", field(invoiced, "payment_status"));

        // Reopened from the paid row, the screen shows Paid and the payment done label, and it
        // hides the invoice link.
        Activity again = detail(invoiced);
        assertEquals("Paid", text(again, R.id.txt_status));
        assertEquals(View.VISIBLE, view(again, R.id.txt_payment_done).getVisibility());
        assertEquals(View.GONE, view(again, R.id.txt_invoice).getVisibility());
    }

    @Test
    public void aPaymentReportThatFailsOrIsRefusedIsShown() {
        logIn("customers", "ravi@example.com");
        JsonObject invoiced = invoiced();
        Activity detail = detail(invoiced);
        payNow(detail);
        // The first report cannot be sent, and the payment_not_sent message must be shown.
        assertToldOffline(detail, R.string.payment_not_sent, () -> payThroughGateway(detail));
        // With the invoice key gone from the stored row, the next report is refused with "Invoice
        // not found.".
        invoiced.remove("invoice"); // the seller withdrew it meanwhile
        payNow(detail);
        payThroughGateway(detail);
        assertEquals("Invoice not found.", popup());
    }

    @Test
    public void scrollingTheHistoryAppendsTheNextPage() {
        logIn("customers", "ravi@example.com");
        for (int i = 0; i < 12; i++) {
            // Twelve requested bookings alternate between machines "1" and "3", more than the
            // first page of 10 holds.
            booking(i % 2 == 0 ? "1" : "3", "0");
        }
        BookingHistoryList_User history = launch(BookingHistoryList_User.class);
        RecyclerView rows = view(history, R.id.recycler_view);
        assertEquals(10, rows.getAdapter().getItemCount());
        // Scrolling past the end reveals a loading row at index 10, and tapping it must open
        // nothing. About a second later the other 2 bookings are appended: 10 + 2 = 12.
        rows.scrollBy(0, 100000);
        tapRow(rows, 10); // the loading row opens nothing
        idleFor(1000);
        assertEquals(12, rows.getAdapter().getItemCount());
    }
}
