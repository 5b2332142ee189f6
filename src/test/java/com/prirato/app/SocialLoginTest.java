/*
 * Signs in through the Facebook and Google buttons on the buyer and seller login screens, with the
 * account each button returns set by a system property. A successful sign-in registers or reuses
 * the account in the store and saves an api_token whose session row must point at that account.
 * The @After hook clears both properties, so no test inherits another test's account.
 */
package com.prirato.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.prirato.app.Seller.Seller_Login_Activity;
import com.prirato.app.Seller.Seller_Main_Activity;

import org.junit.After;
import org.junit.Test;

public class SocialLoginTest extends AccountCase {

    @After
    public void forgetAccounts() {
        System.clearProperty("signin.facebook.account");
        System.clearProperty("signin.google.account");
    }

    private Activity home(Activity login) {
        // Waits for the login screen to finish, then returns the activity it started.
        waitFor("the login", login::isFinishing);
        return next(login);
    }

    @Test
    public void facebookBuyerAndGoogleSellerAreRegisteredAndLoggedIn() {
        // The property holds email, display name and social id separated by |, as the stored
        // fields checked below show.
        System.setProperty("signin.facebook.account", "kiran@example.com|Kiran Rao|fb-123");
        LoginActivity login = launch(LoginActivity.class);
        signIn(login, R.id.imgFacebook);
        Activity home = home(login);
        assertTrue(home instanceof Main_Activity);
        assertEquals("Kiran Rao", drawerName(home));
        JsonObject buyer = backend.store.find("customers", "social_id", "fb-123");
        assertEquals("kiran@example.com", buyer.get("email").getAsString());
        // login_type is 2 for this Facebook buyer and 1 for the Google seller below.
        assertEquals("2", buyer.get("login_type").getAsString());
        // The token saved in prefs must lead to a session for the new customer.
        assertEquals(buyer.get("customer_id").getAsString(),
                backend.store.find("sessions", "api_token", prefs().getString("api_token", "")).get("customer_id").getAsString());

        System.setProperty("signin.google.account", "asha@example.com|Asha Rao|g-77");
        Seller_Login_Activity sellerLogin = launch(Seller_Login_Activity.class);
        signIn(sellerLogin, R.id.imgGoogle);
        assertTrue(home(sellerLogin) instanceof Seller_Main_Activity);
        JsonObject seller = backend.store.find("sellers", "social_id", "g-77");
        assertEquals("Asha Rao", seller.get("firstname").getAsString());
        assertEquals("1", seller.get("login_type").getAsString());
        assertEquals(seller.get("seller_id").getAsString(),
                backend.store.find("sessions", "api_token", prefs().getString("api_token", "")).get("seller_id").getAsString());
    }

    @Test
    public void googleSignInOfAKnownEmailLogsIntoThatAccount() {
        // Ravi's email already exists, so this sign-in joins that account: the store keeps two
        // customers and customer_id 1 is saved.
        System.setProperty("signin.google.account", "ravi@example.com|Ravi Patel|g-1");
        LoginActivity login = launch(LoginActivity.class);
        signIn(login, R.id.imgGoogle);
        assertTrue(home(login) instanceof Main_Activity);
        assertEquals(2, backend.store.table("customers").size());
        assertEquals("1", prefs().getString("customer_id", ""));
    }

    @Test
    public void withNoAccountTheSignInFailsAndNothingIsStored() {
        // No property is set, so every attempt fails. The buyer Google attempt shows Login Failed,
        // and all four leave both screens open with no new accounts or sessions.
        LoginActivity login = launch(LoginActivity.class);
        signIn(login, R.id.imgGoogle);
        assertEquals("Login Failed", toast());
        signIn(login, R.id.imgFacebook);
        Seller_Login_Activity sellerLogin = launch(Seller_Login_Activity.class);
        signIn(sellerLogin, R.id.imgFacebook);
        signIn(sellerLogin, R.id.imgGoogle);
        assertFalse(login.isFinishing() || sellerLogin.isFinishing());
        assertEquals(2, backend.store.table("customers").size());
        assertEquals(2, backend.store.table("sellers").size());
        assertEquals(0, backend.store.table("sessions").size());
    }
}
