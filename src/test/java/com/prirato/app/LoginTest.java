/*
 * Covers buyer and seller sign-up and login through the real screens, checking both the backend
 * store and the phone's preferences. Each successful path ends in assertLoggedIn, which ties the
 * saved api_token and session_id to a backend session of the expected account and login type and
 * checks that no password key is kept. Refusal paths check that the screen stays open and that
 * nothing reaches the store.
 */
package com.prirato.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.prirato.app.Seller.SellerRegisterActivity;
import com.prirato.app.Seller.Seller_Login_Activity;
import com.prirato.app.Seller.Seller_Main_Activity;

import org.junit.Test;

public class LoginTest extends AccountCase {

    /** The stored login is the backend's session of that account, of the right kind. */
    private void assertLoggedIn(String idField, String id, String loginType) {
        assertTrue(prefs().getBoolean("isLogin_KS", false));
        // The session is found by the saved token, so a token the backend never issued fails the
        // not-null check below.
        JsonObject session = backend.store.find("sessions", "api_token", prefs().getString("api_token", ""));
        assertNotNull("a session of the backend", session);
        assertEquals(id, session.get(idField).getAsString());
        assertEquals(session.get("session_id").getAsString(), prefs().getString("session_id", ""));
        assertEquals(loginType, prefs().getString("login_type", ""));
        assertFalse("the password is not kept on the phone", prefs().contains("password"));
    }

    private RegisterActivity signUpForm(String first, String mobile, String email, String password, String confirm) {
        // Reaches the buyer sign-up from the login screen's sign-up link and returns the form
        // filled but unsent; the last name is fixed, which drawerName checks below.
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.textSignup);
        RegisterActivity form = (RegisterActivity) next(login);
        type(form, R.id.edtFname, first);
        type(form, R.id.edtLname, "Rao");
        type(form, R.id.edtMobile, mobile);
        type(form, R.id.edtEmail, email);
        type(form, R.id.edtPass, password);
        type(form, R.id.edtConfirm, confirm);
        return form;
    }

    @Test
    public void buyerSignUpStoresTheBuyerAndOpensTheHomeLoggedIn() {
        RegisterActivity form = signUpForm("Kiran", "9000022222", "kiran@example.com", "kiran1234", "kiran1234");
        click(form, R.id.btnSignUp);
        // The form closes only after the backend answers, so waiting on isFinishing also waits for
        // the reply.
        waitFor("the reply", form::isFinishing);
        JsonObject buyer = backend.store.find("customers", "email", "kiran@example.com");
        assertEquals("kiran1234", buyer.get("password").getAsString());
        assertEquals("9000022222", buyer.get("telephone").getAsString());
        Activity home = next(form);
        assertTrue(home instanceof Main_Activity);
        assertEquals("Kiran Rao", drawerName(home));
        assertLoggedIn("customer_id", buyer.get("customer_id").getAsString(), "user");
    }

    private void assertStops(Activity form, int message) {
        click(form, R.id.btnSignUp);
        // Compares with the string resource itself, so the check follows the text of the current
        // locale.
        assertEquals(form.getString(message), toast());
    }

    @Test
    public void buyerSignUpStopsAtEachCodedMessageWithNoCall() {
        // Starts with all four checked fields bad: empty first name, a five-digit mobile, an email
        // with no domain and a mismatched confirmation. Each fix below brings up the next message,
        // which pins the order first name, mobile, email, password match.
        RegisterActivity form = signUpForm("", "90000", "kiran@", "kiran1234", "other");
        assertStops(form, R.string.Please_Enter_first_Name);
        type(form, R.id.edtFname, "Kiran");
        assertStops(form, R.string.valid_Mobile_number);
        type(form, R.id.edtMobile, "9000022222");
        assertStops(form, R.string.Please_valid_Email_Id);
        type(form, R.id.edtEmail, "kiran@example.com");
        assertStops(form, R.string.New_Password_Confirm_New_Password_doesnt_match);
        // No stored buyer and an open form show that none of the refusals sent a request.
        assertNull(backend.store.find("customers", "email", "kiran@example.com"));
        assertFalse(form.isFinishing());
    }

    @Test
    public void buyerLoginOpensTheHomeWithTheNameAndAWrongPasswordGetsTheRefusal() {
        SplashActivity splash = startApp();
        click(splash, R.id.btnHindi);
        Activity login = next(splash);
        logInWith(login, "ravi@example.com", "wrong");
        assertTrue(popup(), popup().contains("No match"));
        // A refused login leaves the login screen open, so the same instance is used for the
        // second attempt once the popup is dismissed.
        assertFalse(login.isFinishing());
        click(login, R.id.popup_ok);
        logInWith(login, "ravi@example.com", "ravi1234");
        Activity home = next(login);
        assertTrue(home instanceof Main_Activity);
        assertEquals("Ravi Patel", drawerName(home));
        // The seeded buyer has customer_id 1.
        assertLoggedIn("customer_id", "1", "user");
    }

    @Test
    public void sellerSignsUpThenLogsInToTheSellerHome() {
        SplashActivity splash = startApp();
        click(splash, R.id.btnEnglish);
        Activity login = next(splash);
        click(login, R.id.textSignup);
        SellerRegisterActivity form = (SellerRegisterActivity) next(login);
        String[][] fields = {{"edtFname", "Asha"}, {"edtLname", "Rao"}, {"edtMobile", "9000011111"},
                {"edtEmail", "asha@example.com"}, {"edtShopname", "Rao Seeds"}, {"edtPass", "asha1234"}, {"edtConfirm", "asha1234"}};
        for (String[] field : fields) {
            // Field ids are resolved by name at run time, so one loop fills all seven fields.
            type(form, form.getResources().getIdentifier(field[0], "id", form.getPackageName()), field[1]);
        }
        click(form, R.id.btnSignUp);
        waitFor("the sign-up", form::isFinishing);

        // Back on the same login screen, which stayed open under the sign-up form; the first try
        // uses a wrong password.
        logInWith(login, "asha@example.com", "asha4321");
        assertTrue(popup(), popup().contains("No match"));
        click(login, R.id.popup_ok);
        logInWith(login, "asha@example.com", "asha1234");
        Activity home = next(login);
        assertTrue(home instanceof Seller_Main_Activity);
        assertEquals("Asha Rao", drawerName(home));
        // The seller's id is read from the store because sign-up assigns it.
        String id = backend.store.find("sellers", "email", "asha@example.com").get("seller_id").getAsString();
        assertLoggedIn("seller_id", id, "seller");
        // After a seller login im_seller is 0; HomeWalkTest sets it to 1 by hand before opening
        // the seller home.
        assertEquals("0", prefs().getString("im_seller", ""));
    }
}
