/*
 * Drives the checkout's address screens against the backend's store and checks each change in the
 * store, in the app's stored values and on the checkout's shipping step. The first test adds an
 * address from the billing side, edits the default one, then deletes both, and the helpers move
 * between screens as the system would. The checkout's controller is kept in fields so list can
 * pause and stop it while the address screens cover it, and backToCheckout can restart and resume
 * it. Between one list and the next, the test calls backToCheckout, so the checkout is in front
 * again before its step is tapped. The second test types a search word into the state and city
 * pickers before their lists arrive and checks what each finds.
 */
package com.prirato.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prirato.app.Controls.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Addresses from the checkout's shipping step (list, add, edit, delete, country and zone pickers). */
public class AddressTest extends CartCase {

    /**
     * Set only by the first test; list pauses and stops the checkout through it, and
     * backToCheckout restarts it.
     */
    private ActivityController<CheckoutActivity> controller;
    private CheckoutActivity checkout;

    /**
     * Reads only under the given root, unlike text(form, id), which looks in a showing dialog
     * first.
     */
    private static String shown(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the address list from a button of the shipping step, which the list then covers. */
    private CartShippingAddress list(int button) {
        clickIn(step(checkout), button);
        // The checkout goes behind the list before next launches the started screen, as the system
        // orders a screen that is covered.
        controller.pause().stop();
        return (CartShippingAddress) next(checkout);
    }

    /** The checkout comes back to the front once the address screens are closed. */
    private void backToCheckout() {
        // Restart and resume reach the checkout's own refresh; settle then waits until the backend
        // has no call in flight, so the step's fields hold the new values.
        controller.restart().resume();
        settle();
    }

    /**
     * Each row is built fresh by the adapter and matched on all its texts joined by spaces, so a
     * part such as "Durbar Marg" finds the row without the list being laid out.
     */
    private static View rowOf(CartShippingAddress list, String text) {
        ListView rows = list.findViewById(R.id.commonlist);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (String.join(" ", texts(row)).contains(text)) {
                return row;
            }
        }
        // At 81 this is the only check: the default address must be listed.
        throw new AssertionError("no address " + text);
    }

    /** Taps OK on a form whose field is missing: the form's coded message, and nothing sent. */
    private void refused(Activity form, String message) {
        // The count taken before OK must be unchanged afterwards, which proves the refused form
        // sent nothing.
        int addresses = backend.store.table("addresses").size();
        click(form, R.id.ok);
        assertEquals(message, text(form, R.id.contenttext));
        // Closes the message dialog; view() finds the dialog's button before the form's own views.
        click(form, R.id.postivebutton);
        assertEquals(addresses, backend.store.table("addresses").size());
    }

    @Test
    public void addEditAndDeleteAddressesWithTheirPickers() throws Exception {
        logIn("customers", "ravi@example.com");
        controller = Robolectric.buildActivity(CheckoutActivity.class,
                new Intent(app(), CheckoutActivity.class).putExtra("From", "Product")).setup().visible();
        checkout = controller.get();
        settle();
        // Right after login, the shipping step shows the stored customer's default address.
        assertEquals("12 Station Road", shown(step(checkout), R.id.address));
        assertEquals("9876543210", shown(step(checkout), R.id.mobile));

        // add, from the billing side: a new country clears the zone picked for the old one
        CartShippingAddress list = list(R.id.changebill_addressbutton);
        rowOf(list, "12 Station Road");
        click(list, R.id.add);
        Activity form = next(list);
        assertEquals(form.getString(R.string.billing_address), text(form, R.id.title));
        type(form, R.id.name, "Ravi");
        type(form, R.id.mobile, "Patel");
        type(form, R.id.address, "Ward 4, Durbar Marg");
        type(form, R.id.land, "Behind the grain market");
        type(form, R.id.city, "Kathmandu");
        type(form, R.id.pincode, "44600");
        // No state has been picked yet, so OK is refused with the state message.
        refused(form, "Enter a Valid State");
        pick(form, R.id.country, "India");
        pick(form, R.id.state, "Maharashtra");
        // Worked case: Maharashtra was picked for India, and switching to Nepal empties the state
        // field, so OK is refused again until a Nepal state is picked.
        pick(form, R.id.country, "Nepal");
        assertEquals("", text(form, R.id.state));
        refused(form, "Enter a Valid State");
        pick(form, R.id.state, "Bagmati");
        click(form, R.id.ok);
        // The form finishes only once its save has been answered, so the store can be read
        // afterwards.
        waitFor("the saved address", form::isFinishing);
        JsonObject added = backend.store.find("addresses", "city", "Kathmandu");
        assertEquals("1", added.get("customer_id").getAsString());
        assertEquals("150", added.get("country_id").getAsString());
        assertEquals("2312", added.get("zone_id").getAsString());
        // The new address shows up in the app's store, in the "krishi" preferences and on the
        // customer's row, not just in the addresses table.
        assertEquals("Kathmandu", AppPreferences.getStringFromStore("user_billing_city"));
        assertEquals("1", app().getSharedPreferences("krishi", Context.MODE_PRIVATE).getString("address_id", ""));
        assertEquals("1", backend.store.find("customers", "customer_id", "1").get("address_id").getAsString());
        backToCheckout();
        assertEquals("Kathmandu", shown(step(checkout), R.id.billing_city));

        // edit the default address: its zone picker lists its own country's zones
        list = list(R.id.changeship_address_button);
        rowOf(list, "12 Station Road").findViewById(R.id.edit).performClick();
        form = next(list);
        assertEquals("Gujarat", text(form, R.id.state));
        assertEquals("India", text(form, R.id.country));
        pick(form, R.id.state, "Maharashtra");
        type(form, R.id.address, "14 Station Road");
        // With state and country already filled, an empty name is what OK refuses.
        type(form, R.id.name, "");
        refused(form, "Enter a first Name");
        type(form, R.id.name, "Ravi");
        click(form, R.id.ok);
        waitFor("the edited address", form::isFinishing);
        backToCheckout();
        JsonObject edited = backend.store.find("addresses", "address_id", "1");
        assertEquals("14 Station Road", edited.get("address_1").getAsString());
        assertEquals("1492", edited.get("zone_id").getAsString());
        assertEquals("99", edited.get("country_id").getAsString());

        // delete: the new address goes, the default one is refused
        list = list(R.id.changeship_address_button);
        // Delete opens a confirmation, and only its positive button removes the row.
        rowOf(list, "Durbar Marg").findViewById(R.id.delete).performClick();
        click(list, R.id.postivebutton);
        assertNull(backend.store.find("addresses", "city", "Kathmandu"));
        assertEquals(1, ((ListView) list.findViewById(R.id.commonlist)).getAdapter().getCount());
        // This leaves one address, the default, whose delete is refused with a popup while the
        // store keeps its single row.
        rowOf(list, "14 Station Road").findViewById(R.id.delete).performClick();
        click(list, R.id.postivebutton);
        assertEquals("Warning: You can not delete your default address!", popup());
        assertEquals(1, backend.store.table("addresses").size());
        assertTrue(list.findViewById(R.id.commonlist).getVisibility() == View.VISIBLE);
    }

    /** The picker opened, a word typed before its list comes: the rows it finds, then all once the word is cleared. */
    private List<String> searched(Class<? extends Activity> picker, String type, String word) {
        Activity screen;
        synchronized (backend.store) { // the backend answers only once the word is typed
            screen = Robolectric.buildActivity(picker, new Intent(app(), picker).putExtra("type", type)
                    .putExtra("activity", "addShipping")).setup().visible().get();
            type(screen, R.id.inputSearch, word);
            // This is a real sleep with the lock still held, so the typed word is in place before
            // the backend can answer.
            sleep(200);
        }
        settle();
        List<String> found = names(screen);
        type(screen, R.id.inputSearch, "");
        settle();
        // Worked case: "Ind" finds only India, while the cleared word lists India and more, which
        // proves the first list was filtered rather than unloaded.
        assertTrue(names(screen).containsAll(found) && names(screen).size() > found.size());
        return found;
    }

    private static List<String> names(Activity picker) {
        ListView rows = picker.findViewById(R.id.listview1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Texts are joined by spaces, so a row showing only a name reads as that name, such as
            // "Gujarat".
            names.add(String.join(" ", texts(rows.getAdapter().getView(i, null, rows))));
        }
        return names;
    }

    @Test
    public void aWordTypedBeforeThePickersListComesStillFindsItsRows() {
        logIn("customers", "ravi@example.com");
        // Stored before either picker opens; with it, the city picker's "Guj" search is expected
        // to find exactly Gujarat.
        AppPreferences.putStringIntoStore("stateId", "99");
        assertEquals(Arrays.asList("India"), searched(ListState.class, "state", "Ind"));
        assertEquals(Arrays.asList("Gujarat"), searched(ListCity.class, "city", "Guj"));
    }
}
