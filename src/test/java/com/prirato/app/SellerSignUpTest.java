/*
 * Tests the seller sign-up form: fill() launches it and types all seven fields, and each test
 * presses Sign Up and checks the screen and the backend's sellers table.
 */
package com.prirato.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.prirato.app.Seller.SellerRegisterActivity;

import org.junit.Test;

public class SellerSignUpTest extends AppCase {

    private SellerRegisterActivity fill(String email, String password, String confirm) {
        SellerRegisterActivity screen = launch(SellerRegisterActivity.class);
        type(screen, R.id.edtFname, "Asha");
        type(screen, R.id.edtLname, "Rao");
        type(screen, R.id.edtMobile, "9000011111");
        type(screen, R.id.edtEmail, email);
        type(screen, R.id.edtShopname, "Rao Seeds");
        type(screen, R.id.edtPass, password);
        type(screen, R.id.edtConfirm, confirm);
        return screen;
    }

    @Test
    public void signUpStoresTheSellerAndReturnsToLogin() {
        SellerRegisterActivity screen = fill("asha@example.com", "asha1234", "asha1234");
        click(screen, R.id.btnSignUp);
        // A successful sign-up finishes the screen, which is what the wait watches for.
        waitFor("the reply", screen::isFinishing);
        JsonObject seller = backend.store.find("sellers", "email", "asha@example.com");
        assertNotNull(seller);
        assertEquals("asha1234", seller.get("password").getAsString());
        // The shop name is stored as the seller's username.
        assertEquals("Rao Seeds", seller.get("username").getAsString());
    }

    @Test
    public void sameEmailTwiceIsRefusedWithTheBackendsMessage() {
        // This email already belongs to a seller, so the backend refuses and its message shows in
        // a popup; no second record is added.
        SellerRegisterActivity screen = fill("meena@example.com", "x12345", "x12345");
        click(screen, R.id.btnSignUp);
        waitFor("the reply", () -> popup() != null);
        assertTrue(popup(), popup().contains("already registered"));
        assertEquals(1, backend.store.where("sellers", "email", "meena@example.com").size());
    }

    @Test
    public void emptyOrMismatchedFieldsGetTheCodedMessagesWithNoCall() {
        // Checks run first name, then mobile, then password match. The mismatch is reported only
        // while the other fields are valid. Each later error is still present when an earlier
        // field fails.
        SellerRegisterActivity screen = fill("asha@example.com", "asha1234", "other");
        click(screen, R.id.btnSignUp);
        assertEquals(screen.getString(R.string.New_Password_Confirm_New_Password_doesnt_match), toast());
        type(screen, R.id.edtMobile, "12345");
        click(screen, R.id.btnSignUp);
        assertEquals(screen.getString(R.string.valid_Mobile_number), toast());
        type(screen, R.id.edtFname, "");
        click(screen, R.id.btnSignUp);
        assertEquals(screen.getString(R.string.Please_Enter_first_Name), toast());
        // None of the rejected attempts reached the backend.
        assertNull(backend.store.find("sellers", "email", "asha@example.com"));
    }
}
