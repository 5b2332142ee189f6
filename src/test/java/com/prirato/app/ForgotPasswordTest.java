/*
 * Drives the buyer and seller forgot-password screens and checks both what the screen shows and
 * what lands in the backend's password_resets table. A known email gets a popup naming it and one
 * reset row, an unknown one gets a toast, and empty or malformed input is refused before any
 * request.
 */
package com.prirato.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prirato.app.Seller.Seller_ForgotPassword;

import org.junit.Test;

public class ForgotPasswordTest extends AppCase {

    @Test
    public void knownEmailGetsTheResetMessageAndOkClosesTheScreen() {
        ForgotPassword screen = launch(ForgotPassword.class);
        type(screen, R.id.edtEmail, "ravi@example.com");
        click(screen, R.id.btnSubmit);
        waitFor("the reply", () -> popup() != null);
        assertTrue(popup(), popup().contains("ravi@example.com"));
        // The count pins exactly one row for this email, so a request sent twice would fail here.
        assertEquals(1, backend.store.where("password_resets", "email", "ravi@example.com").size());
        click(screen, R.id.popup_ok);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unknownEmailGetsTheRefusal() {
        ForgotPassword screen = launch(ForgotPassword.class);
        type(screen, R.id.edtEmail, "nobody@example.com");
        click(screen, R.id.btnSubmit);
        waitFor("the reply", () -> toast() != null);
        assertTrue(toast(), toast().contains("not found"));
    }

    @Test
    public void emptyOrMalformedEmailIsStoppedBeforeAnyCall() {
        ForgotPassword screen = launch(ForgotPassword.class);
        click(screen, R.id.btnSubmit);
        // No waitFor here: the empty and malformed checks answer at once, and the empty table at
        // the end shows no request went out.
        assertEquals("Enter email address", popup());
        click(screen, R.id.popup_ok);
        type(screen, R.id.edtEmail, "ravi@");
        click(screen, R.id.btnSubmit);
        assertEquals("Enter valid email ", popup());
        assertEquals(0, backend.store.table("password_resets").size());
    }

    @Test
    public void sellerForgotPasswordAsksTheSellerBase() {
        Seller_ForgotPassword screen = launch(Seller_ForgotPassword.class);
        type(screen, R.id.edtEmail, "meena@example.com");
        click(screen, R.id.btnSubmit);
        waitFor("the reply", () -> popup() != null);
        assertTrue(popup(), popup().contains("meena@example.com"));
        // The reset row records which account table the email was looked up in, and sellers tells
        // the seller screen apart from the buyer one.
        assertEquals("sellers", backend.store.find("password_resets", "email", "meena@example.com").get("table").getAsString());
    }
}
