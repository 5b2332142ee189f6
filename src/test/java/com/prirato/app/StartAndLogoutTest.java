/*
 * Covers the first-start login choice, the direct jump to a home when a login is stored, and
 * logging out on both sides. logOut logs in, ends the session from drawer row 12, then checks the
 * flag, the store and the next start.
 */
package com.prirato.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.prirato.app.Seller.Seller_Login_Activity;
import com.prirato.app.Seller.Seller_Main_Activity;

import org.junit.Test;

public class StartAndLogoutTest extends AccountCase {

    @Test
    public void firstStartAsksForPermissionsThenOffersTheTwoLogins() {
        SplashActivity splash = startApp();
        assertNotNull("the login choice", dialog());
        // On this dialog btnEnglish leads to the seller login and btnHindi to the buyer login.
        click(splash, R.id.btnEnglish);
        assertTrue(next(splash) instanceof Seller_Login_Activity);
        splash = startApp();
        click(splash, R.id.btnHindi);
        assertTrue(next(splash) instanceof LoginActivity);
    }

    @Test
    public void loggedInBuyerOrSellerGoesStraightToTheirHome() {
        logIn("customers", "ravi@example.com");
        SplashActivity splash = startApp();
        // With a stored buyer login, no choice dialog appears.
        assertEquals(null, dialog());
        assertTrue(next(splash) instanceof Main_Activity);

        logIn("sellers", "meena@example.com");
        launch(Seller_Main_Activity.class); // the seller home marks the login as a seller's
        assertTrue(next(startApp()) instanceof Seller_Main_Activity);
    }

    private void logOut(Activity login, String email, String password, String idField, String id) {
        logInWith(login, email, password);
        Activity home = next(login);
        assertEquals(1, backend.store.where("sessions", idField, id).size());
        drawer((android.support.v4.app.FragmentActivity) home, 12);
        assertTrue("the app ends itself", logOutYes());
        assertTrue(home.isFinishing());
        // A default of true makes a missing key fail too; only a stored false passes.
        assertFalse(prefs().getBoolean("isLogin_KS", true));
        // The session row is deleted from the store, not just forgotten on the device.
        assertEquals(0, backend.store.where("sessions", idField, id).size());
        startApp();
        // The next start shows the choice dialog again.
        assertNotNull("the login choice again", dialog().findViewById(R.id.btnHindi));
    }

    @Test
    public void logoutOnBothSidesEndsTheSessionAndTheNextStartAsksAgain() {
        logOut(launch(LoginActivity.class), "ravi@example.com", "ravi1234", "customer_id", "1");
        logOut(launch(Seller_Login_Activity.class), "meena@example.com", "meena1234", "seller_id", "1");
    }
}
