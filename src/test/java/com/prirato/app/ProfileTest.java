/*
 * Checks the buyer and seller profile forms against the backend's store. The form must load the
 * stored row, refuse a save with each coded validation message, and write a good save to the row.
 * After a save, drawer row 0 and a freshly opened home must show the new values. editProfile
 * drives the same checks through both home activities, and assertStops puts back each field it
 * spoils so that only one field is wrong at a time.
 */
package com.prirato.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.prirato.app.Fragment.Edit_Profile_Fragment;
import com.prirato.app.Seller.Seller_Main_Activity;
import com.prirato.app.Seller.Seller_Profile_Fragment;

import org.junit.Test;

public class ProfileTest extends AccountCase {

    /**
     * Keeps the field's current text, types the bad value and presses save, then expects the coded
     * message as the toast. Typing the old text back afterwards means the next check fails only on
     * its own field.
     */
    private void assertStops(Activity home, int field, String value, int message) {
        String before = text(home, field);
        type(home, field, value);
        click(home, R.id.btnSignUp);
        assertEquals(home.getString(message), toast());
        type(home, field, before);
    }

    /** Profile row 2: the coded messages stop the save; a save is what row 0 and the next drawer show. */
    private void editProfile(FragmentActivity home, String table, String email) {
        assertStops(home, R.id.edtEmail, "", R.string.Please_enter_Email_Id);
        // Nine digits: the test expects this short number to get the mobile-number message.
        assertStops(home, R.id.edtMobile, "987654321", R.string.valid_Mobile_number);
        // A first name of a single space is expected to count as missing, not as a name.
        assertStops(home, R.id.edtFname, " ", R.string.Please_Enter_first_Name);
        type(home, R.id.edtFname, "Kamla");
        type(home, R.id.edtMobile, "9000033333");
        click(home, R.id.btnSignUp);
        assertEquals("Your profile has been updated.", toast());
        // The row is found by email, which this edit leaves alone, so the same key reaches the
        // updated row.
        JsonObject row = backend.store.find(table, "email", email);
        assertEquals("Kamla", row.get("firstname").getAsString());
        assertEquals("9000033333", row.get("telephone").getAsString());

        // Reopening the form must show the saved values, so the form is refilled from what was
        // saved and not from what was typed.
        drawer(home, 0);
        assertEquals("Kamla", text(home, R.id.edtFname));
        assertEquals("9000033333", text(home, R.id.edtMobile));
        // The header button brings up a new home activity, and its drawer name must begin with the
        // saved first name.
        click(home, R.id.header_home);
        Activity again = next(home);
        assertTrue(drawerName(again).startsWith("Kamla "));
    }

    @Test
    public void buyerProfileLoadsFromTheBackendAndAnEditIsWhatComesBack() {
        logIn("customers", "ravi@example.com");
        // The last name is changed in the store after login but before launch, so seeing "Patil"
        // on screen shows the form reads the backend and not the login's data.
        backend.store.find("customers", "email", "ravi@example.com").addProperty("lastname", "Patil");
        Main_Activity home = launch(Main_Activity.class);
        assertTrue(drawer(home, 2) instanceof Edit_Profile_Fragment);
        assertEquals("Patil", text(home, R.id.edtLname)); // as the backend has it now
        assertEquals("9876543210", text(home, R.id.edtMobile));
        editProfile(home, "customers", "ravi@example.com");
    }

    @Test
    public void buyerProfileWithAnotherAccountsEmailIsRefused() {
        logIn("customers", "ravi@example.com");
        Main_Activity home = launch(Main_Activity.class);
        drawer(home, 0);
        type(home, R.id.edtEmail, "sunita@example.com");
        click(home, R.id.btnSignUp);
        // The popup text is passed as the assertion message, so a failure reports what was
        // actually shown.
        assertTrue(popup(), popup().contains("already registered"));
        // The row is looked up by customer_id rather than by email, so the check still finds it if
        // the email had been changed.
        assertEquals("ravi@example.com", backend.store.find("customers", "customer_id", "1").get("email").getAsString());
    }

    @Test
    public void sellerProfileShowsTheLoginAndAnEditIsWhatComesBack() {
        logIn("sellers", "meena@example.com");
        Seller_Main_Activity home = launch(Seller_Main_Activity.class);
        assertTrue(drawer(home, 2) instanceof Seller_Profile_Fragment);
        assertEquals("Meena", text(home, R.id.edtFname));
        assertEquals("meena@example.com", text(home, R.id.edtEmail));
        editProfile(home, "sellers", "meena@example.com");
    }
}
