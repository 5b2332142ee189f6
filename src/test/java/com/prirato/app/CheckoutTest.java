/*
 * Walks checkout from a two-item cart through the fragments stacked in payment_control: the
 * address, then shipping method with coupon and totals, then payment method and placing the order.
 * toShippingMethod sets the checkout field, so every test calls it before the other helpers, which
 * read the top step through that field. Assertions cover the totals table, the stored order and
 * cart, the popup text and the activity started afterwards.
 */
package com.prirato.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prirato.app.Controls.AppPreferences;

import java.util.Arrays;

import org.junit.Test;

/** Checkout from the cart: address, shipping method, coupon, totals, payment method, place order. */
public class CheckoutTest extends CartCase {

    /**
     * Set by toShippingMethod; step(checkout), paymentStep and the final assertions all need it.
     */
    private CheckoutActivity checkout;

    /** From the cart (798.00 + 700.00) through the address step to the shipping method step, with flat rate chosen. */
    private View toShippingMethod() {
        logIn("customers", "ravi@example.com");
        inCart("1", "1", 2);
        inCart("1", "3", 2);
        Cart_list cart = launch(Cart_list.class);
        click(cart, R.id.checkoutlayout);
        checkout = (CheckoutActivity) next(cart);
        // Ticks chkAbove before proceeding, and the next step shows the buyer's stored billing
        // address.
        clickIn(step(checkout), R.id.chkAbove);
        clickIn(step(checkout), R.id.proceedpay);
        View bill = step(checkout);
        assertEquals("12 Station Road", ((TextView) bill.findViewById(R.id.billing_address)).getText().toString());
        tapListRow(bill.findViewById(R.id.list_view), "₹50.00 Flat rate delivery");
        // 2 × 399.00 + 2 × 350.00 = 1498.00, and adding the 50.00 flat rate gives 1548.00.
        assertEquals(Arrays.asList("Sub-Total | ₹1,498.00", "Flat rate delivery | ₹50.00", "Total | ₹1,548.00"), totals(bill));
        return bill;
    }

    private static java.util.List<String> totals(View step) {
        return rows((RecyclerView) step.findViewById(R.id.listTotal));
    }

    private void coupon(View bill, String code) {
        ((EditText) bill.findViewById(R.id.edtCoupanCode)).setText(code);
        clickIn(bill, R.id.btnCoupan);
    }

    /** Goes on from the shipping method step to the payment step. */
    private View paymentStep(View bill) {
        clickIn(bill, R.id.proceedpay);
        return step(checkout);
    }

    /** Picks the payment method of that title and places the order. */
    private void payWith(View pay, String method) {
        tapListRow(pay.findViewById(R.id.list_view), method);
        clickIn(pay, R.id.proceedpay);
    }

    @Test
    public void cashOnDeliveryWithACouponPlacesTheOrderAndEmptiesTheCart() {
        View bill = toShippingMethod();
        coupon(bill, "DIWALI25");
        // DIWALI25 is refused: the total stays 1548.00 and no coupan_code is saved.
        assertEquals("₹1,548.00", totals(bill).get(2).split(" \\| ")[1]);
        assertEquals("", AppPreferences.getStringFromStore("coupan_code"));
        coupon(bill, "KHARIF10");
        // KHARIF10 takes 10% of the sub-total only: 1498.00 × 0.10 = 149.80, and 1498.00 − 149.80
        // + 50.00 = 1398.20.
        assertEquals(Arrays.asList("Sub-Total | ₹1,498.00", "Coupon (KHARIF10) | -₹149.80",
                "Flat rate delivery | ₹50.00", "Total | ₹1,398.20"), totals(bill));

        // The address change step still shows the chosen shipping charge and the mobile number;
        // back returns to the bill step.
        clickIn(bill, R.id.changebill_addressbutton);
        assertEquals("₹50.00", ((TextView) step(checkout).findViewById(R.id.shipcharge)).getText().toString());
        assertEquals("9876543210", ((TextView) step(checkout).findViewById(R.id.billing_mobile)).getText().toString());
        checkout.onBackPressed();
        settle();

        View pay = paymentStep(bill);
        // Proceeding with no method chosen raises select_payment_mod, which must be dismissed
        // before paying.
        clickIn(pay, R.id.proceedpay);
        assertEquals(checkout.getString(R.string.select_payment_mod), popup());
        click(checkout, R.id.popup_ok);
        payWith(pay, "Cash on delivery");
        assertEquals("Your order #1 has been placed.", popup());
        JsonObject order = onlyOrder();
        assertEquals("Pending", order.get("status").getAsString());
        // The stored total is the discounted 1398.20, so the coupon reaches the placed order.
        assertEquals("1398.20", order.get("total").getAsString());
        assertEquals("KHARIF10", order.get("coupon").getAsString());
        assertEquals("cod", order.get("payment_code").getAsString());
        assertEquals("Flat rate delivery", order.get("shipping_method").getAsString());
        assertTrue(order.get("shipping_address").getAsString().contains("12 Station Road"));
        assertEquals(2, order.getAsJsonArray("products").size());
        assertEquals(0, backend.store.table("cart").size());
        click(checkout, R.id.popup_ok);
        // Dismissing the order popup starts Main_Activity.
        assertEquals(Main_Activity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theGatewaysAnswerRecordsTheOrderUnpaidAndKeepsTheCart() {
        View pay = paymentStep(toShippingMethod());
        payWith(pay, "Pay online");
        // This reply has only three pipe-separated fields; it yields no popup and no order.
        gatewayAnswers(checkout, "Paygate|ME|KS_1_2");
        assertNull(popup());
        assertEquals(0, backend.store.table("orders").size());

        clickIn(pay, R.id.proceedpay);
        // The full gateway path saves order #1 as Unpaid with payment code avantgarde. It keeps
        // the reply with the 1548.00 amount and a Failed status, and leaves both cart rows.
        payThroughGateway(checkout);
        assertEquals("The payment did not go through: order #1 is saved as unpaid.", popup());
        JsonObject order = onlyOrder();
        assertEquals("Unpaid", order.get("status").getAsString());
        assertEquals("avantgarde", order.get("payment_code").getAsString());
        assertTrue(order.get("payment_response").getAsString().contains("\"amount\":\"1548.00\""));
        assertTrue(order.get("payment_response").getAsString().contains("\"status\":\"Failed\""));
        assertEquals(2, backend.store.table("cart").size());
    }

    @Test
    public void anOrderThatFailsToGoOrIsRefusedIsShown() {
        View pay = paymentStep(toShippingMethod());
        // Placing the order cannot reach the backend, and order_not_sent must be shown.
        assertToldOffline(checkout, R.string.order_not_sent, () -> payWith(pay, "Cash on delivery"));
        backend.store.table("cart").clear(); // emptied meanwhile on another phone
        // With the stored cart emptied, the retry gets the empty cart warning and no order is
        // stored.
        clickIn(pay, R.id.proceedpay);
        assertEquals("Warning: Your shopping cart is empty!", popup());
        assertEquals(0, backend.store.table("orders").size());
    }
}
