/*
 * Drives the settings screen of the buyer and seller homes through their drawers, checking the
 * change-password dialog and the language switch against the test backend's store. changePassword
 * fills and submits the dialog, and assertStops adds a check that a rejected entry ends in a given
 * toast. assertNextLoginNeeds then proves the stored password at a fresh login screen. Each
 * password test runs its rejections before the one accepted change, because after that change the
 * old password no longer matches.
 */
package com.prirato.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.prirato.app.Fragment.Fragment_Setting;
import com.prirato.app.Seller.Seller_Fragment_Setting;
import com.prirato.app.Seller.Seller_Login_Activity;
import com.prirato.app.Seller.Seller_Main_Activity;

import java.util.List;

import org.junit.Test;

public class SettingsTest extends AccountCase {

    /** Settings → change password: fills the dialog and submits it. */
    private void changePassword(FragmentActivity home, String old, String fresh, String confirm) {
        click(home, R.id.ll_password);
        type(home, R.id.edtOldPassword, old);
        type(home, R.id.edtNewPassword, fresh);
        type(home, R.id.edtConfirmNewPassword, confirm);
        click(home, R.id.btnSubmit);
    }

    /**
     * Used for rejections that show as a toast carrying a string resource. The expected text comes
     * through getString, so it matches the app's current language.
     */
    private void assertStops(FragmentActivity home, String old, String fresh, String confirm, int message) {
        changePassword(home, old, fresh, confirm);
        assertEquals(home.getString(message), toast());
    }

    /** The old password is refused at the next login, the new one opens the home. */
    private void assertNextLoginNeeds(Class<? extends Activity> loginScreen, String email, String old, String fresh) {
        // A fresh login screen each time, so the check does not depend on the settings screen.
        // isFinishing is the outcome: still open after the old password, finishing after the new
        // one.
        Activity login = launch(loginScreen);
        logInWith(login, email, old);
        assertFalse(login.isFinishing());
        logInWith(login, email, fresh);
        assertTrue(login.isFinishing());
    }

    @Test
    public void buyerPasswordChangeChecksTheFieldsAndTheCurrentPassword() {
        logIn("customers", "ravi@example.com");
        Main_Activity home = launch(Main_Activity.class);
        // Row 11 is the settings row; the instanceof check fails early if the drawer order shifts.
        assertTrue(drawer(home, 11) instanceof Fragment_Setting);
        // Each rejection leaves the stored password at ravi1234, which is why the next steps reuse
        // it as the current one. The third case gives the same old and new password, so it hits
        // Password_Same.
        assertStops(home, "", "ravi5678", "ravi5678", R.string.enter_Old_Password);
        assertStops(home, "ravi1234", "ravi5678", "ravi8765", R.string.New_Password_Confirm_New_Password_doesnt_match);
        assertStops(home, "ravi1234", "ravi1234", "ravi1234", R.string.Password_Same);
        changePassword(home, "ravi4321", "ravi5678", "ravi5678");
        // On the buyer side a wrong current password comes back as a popup. The popup text is the
        // assertion message, so a failure shows what did appear.
        assertTrue(popup(), popup().contains("current password is wrong"));
        // The stored row is read directly to prove the refused request changed nothing.
        assertEquals("ravi1234", backend.store.find("customers", "customer_id", "1").get("password").getAsString());
        changePassword(home, "ravi1234", "ravi5678", "ravi5678");
        assertEquals("Your password has been changed.", toast());
        // After the change, ravi1234 must fail and ravi5678 must log in.
        assertNextLoginNeeds(LoginActivity.class, "ravi@example.com", "ravi1234", "ravi5678");
    }

    @Test
    public void aPasswordChangeThatCannotReachTheServerSaysSo() {
        logIn("customers", "ravi@example.com");
        Main_Activity home = launch(Main_Activity.class);
        drawer(home, 11);
        // Pointing the static BaseURL at a closed local port makes the change request fail to
        // connect.
        MarsApplication.BaseURL = "http://127.0.0.1:1/index.php?route=rest_api"; // nothing answers there
        changePassword(home, "ravi1234", "ravi5678", "ravi5678");
        // The message is polled because it arrives after the failed connection. Only its presence
        // is checked, not its wording.
        waitFor("the message", () -> popup() != null);
        // The store still holds ravi1234 because no request reached it.
        assertEquals("ravi1234", backend.store.find("customers", "customer_id", "1").get("password").getAsString());
    }

    @Test
    public void sellerPasswordChangeChecksTheFieldsAndTheCurrentPassword() {
        logIn("sellers", "meena@example.com");
        Seller_Main_Activity home = launch(Seller_Main_Activity.class);
        assertTrue(drawer(home, 11) instanceof Seller_Fragment_Setting);
        // The seller's first rejection is an empty new password, which gives enter_New_Password.
        assertStops(home, "meena1234", "", "", R.string.enter_New_Password);
        assertStops(home, "meena1234", "meena5678", "meena8765", R.string.New_Password_Confirm_New_Password_doesnt_match);
        changePassword(home, "meena4321", "meena5678", "meena5678");
        // On the seller side the server's refusal shows as a toast, not a popup.
        assertTrue(toast(), toast().contains("current password is wrong"));
        changePassword(home, "meena1234", "meena5678", "meena5678");
        assertEquals("Your password has been changed.", toast());
        // Unlike the buyer test, the stored row is checked after the accepted change: meena5678.
        assertEquals("meena5678", backend.store.find("sellers", "seller_id", "1").get("password").getAsString());
        assertNextLoginNeeds(Seller_Login_Activity.class, "meena@example.com", "meena1234", "meena5678");
    }

    /** Settings → language → हिंदी: the home opens again, in Hindi. */
    private List<String> switchToHindi(FragmentActivity home) {
        // Opens settings (row 11) before picking the language, so the helper works from either
        // home.
        drawer(home, 11);
        click(home, R.id.ll_language);
        click(home, R.id.btnHindi);
        // The switch restarts the screen: next(home) is the activity it started, and it must be
        // the same home class.
        Activity again = next(home);
        assertEquals(home.getClass(), again.getClass());
        assertEquals("hi", prefs().getString("lan", ""));
        // A short idle lets the new screen bind its texts before they are read.
        idleFor(100);
        return texts(again);
    }

    @Test
    public void languageSwitchOpensEitherHomeInHindi() {
        logIn("customers", "ravi@example.com");
        List<String> buyer = switchToHindi(launch(Main_Activity.class));
        assertTrue(buyer.toString(), buyer.containsAll(List.of("प्रिराटो", "मशीनरी किराया", "सेवाएँ", "विज्ञापन", "विचार")));
        assertFalse(buyer.toString(), buyer.contains("Services"));

        logIn("sellers", "meena@example.com");
        // Clears the lan key that the buyer switch set to hi. Without this, the seller home would
        // already open in Hindi and the English check just after would fail.
        prefs().edit().remove("lan").commit();
        Seller_Main_Activity sellerHome = launch(Seller_Main_Activity.class);
        // Confirms the seller home starts in English, so the later absence of Take a tour proves
        // the switch.
        assertTrue(texts(sellerHome).contains("Take a tour"));
        List<String> seller = switchToHindi(sellerHome);
        assertTrue(seller.toString(), seller.containsAll(List.of("प्रिराटो विक्रेता", "उत्पाद बेचें", "परिचय देखें", "मेरे विज्ञापन", "लेन-देन")));
        assertFalse(seller.toString(), seller.contains("Take a tour"));
    }
}
