/*
 * Tests buying a machine's virtual product on Payment_Virtual_Product: the screen is opened with a
 * display rate and a product id, Buy is tapped, and CartCase helpers supply the gateway's answer.
 * Each test checks the popup text and the single stored order, or confirms that no order is
 * stored.
 */
package com.prirato.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;

/** A machine's virtual product bought through the payment gateway. */
public class VirtualProductTest extends CartCase {

    private Payment_Virtual_Product buy() {
        logIn("customers", "ravi@example.com");
        Payment_Virtual_Product screen = launch(Payment_Virtual_Product.class, new Intent(app(), Payment_Virtual_Product.class)
                .putExtra("RATE", "₹2,500").putExtra("P_ID", "2"));
        assertEquals("₹2,500", text(screen, R.id.rate));
        click(screen, R.id.btnBuy);
        return screen;
    }

    @Test
    public void theGatewaysAnswerRecordsTheVirtualOrderUnpaid() {
        Payment_Virtual_Product screen = buy();
        // A gateway answer that is not a success still stores the order, marked Unpaid, and keeps
        // the raw gateway response in payment_response.
        payThroughGateway(screen);
        assertEquals("The payment did not go through: order #1 is saved as unpaid.", popup());
        JsonObject order = onlyOrder();
        assertEquals("Unpaid", order.get("status").getAsString());
        assertEquals("2500.00", order.get("total").getAsString());
        JsonObject line = order.getAsJsonArray("products").get(0).getAsJsonObject();
        assertEquals("Combine harvester", line.get("name").getAsString());
        assertEquals("2", line.get("seller_id").getAsString());
        assertTrue(order.get("payment_response").getAsString().contains("\"amount\":\"2500\""));
    }

    @Test
    public void onlyAWholeGatewayReplyPlacesTheOrderAndAPaidOneIsProcessed() {
        Payment_Virtual_Product screen = buy();
        // This answer has only four of the thirteen pipe-separated fields sent below, and no order
        // is stored for it.
        gatewayAnswers(screen, "Paygate|ME|KS_1_2|2500");
        assertEquals(0, backend.store.table("orders").size());
        // A second Buy starts a fresh gateway round for the full answer. Its Successful status
        // places the order as Processing.
        click(screen, R.id.btnBuy);
        gatewayAnswers(screen, "Paygate|ME|KS_1_2|2500|IND|INR|2026-12-17|10:00:00|AG1|PG1|Successful|000|Approved");
        assertEquals("Your order #1 has been placed.", popup());
        assertEquals("Processing", onlyOrder().get("status").getAsString());
    }

    @Test
    public void aVirtualOrderThatFailsToGoOrIsRefusedIsShown() {
        Payment_Virtual_Product screen = buy();
        // With the backend unreachable, the order_not_sent message is shown.
        assertToldOffline(screen, R.string.order_not_sent, () -> payThroughGateway(screen));
        backend.store.table("machines").clear(); // the machine was taken off meanwhile
        click(screen, R.id.btnBuy);
        // With the machine gone, the backend refuses the order, the refusal is shown, and nothing
        // is stored.
        payThroughGateway(screen);
        assertEquals("Warning: Product not found!", popup());
        assertEquals(0, backend.store.table("orders").size());
    }
}
