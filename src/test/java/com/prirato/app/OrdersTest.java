/*
 * Places orders directly through the backend's order/create endpoint, then checks them from both
 * sides. The buyer pages through the order history, opens an order and reviews a product's seller;
 * the seller sees only orders of its own products and sets a status that the buyer's detail then
 * shows. ordered fills the cart through inCart and posts the checkout form, so each call makes one
 * order, numbered after the ones before it.
 */
package com.prirato.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.prirato.app.Seller.Seller_Main_Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.junit.Test;

/** The buyer's order history, detail and seller review; the seller's sales orders and status update. */
public class OrdersTest extends CartCase {

    /**
     * The same address serves for shipping and payment; the detail screen later shows its street
     * line.
     */
    private static final String ADDRESS = "{\"firstname\":\"Ravi\",\"lastname\":\"Patel\",\"address_1\":\"12 Station Road\","
            + "\"city\":\"Ahmedabad\",\"postcode\":\"380001\",\"zone_id\":\"1485\",\"country_id\":\"99\"}";

    /** A buyer's cart of these products becomes an order (cash on delivery) through the backend's checkout path. */
    private void ordered(String customerId, String... productIds) throws Exception {
        for (String productId : productIds) {
            // One unit of each product goes into the cart, so the order holds every product
            // listed.
            inCart(customerId, productId, 1);
        }
        String[] fields = {"user_id", customerId, "shipping_method", "{\"code\":\"flat.flat\"}",
                "payment_method", "{\"code\":\"cod\"}", "shipping_address", ADDRESS, "payment_address", ADDRESS};
        StringBuilder form = new StringBuilder();
        // Joins name=value pairs with &, none before the first, and URL-encodes only the values
        // because they carry JSON. For customer 1 the form begins
        // user_id=1&shipping_method=%7B%22code%22%3A%22flat.flat%22%7D.
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection post = (HttpURLConnection) new URL(backend.buyerBase() + "/order/create").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        // The call fails the test unless the reply contains flag 101.
        assertTrue(new String(post.getInputStream().readAllBytes(), "UTF-8").contains("\"flag\":101"));
    }

    @Test
    public void buyerPagesThroughOrdersOpensOneAndReviewsItsSeller() throws Exception {
        // Eleven one-product orders, then a twelfth of products 1 and 4: twelve in all, the newest
        // listed first.
        for (int i = 0; i < 11; i++) {
            ordered("1", "3");
        }
        ordered("1", "1", "4");
        logIn("customers", "ravi@example.com");
        Main_Activity home = launch(Main_Activity.class);
        // Drawer row 7 is Order_History in HomeWalkTest's buyer list.
        tapRow(view(home, R.id.RecyclerView), 7);
        RecyclerView orders = view(home, R.id.recycler_view);
        assertEquals(10, orders.getAdapter().getItemCount());
        assertTrue(rows(orders).get(0), rows(orders).get(0).startsWith("Order #12 | Pending"));
        assertTrue(rows(orders).get(0), rows(orders).get(0).endsWith("Ravi Patel | Products: 2 | ₹715.50"));
        orders.scrollToPosition(9);
        // Index 10 is the loading row after the ten orders; tapping it opens nothing, and waiting
        // lets the second page arrive, giving 12 with Order #1 last.
        tapRow(orders, 10); // the loading row opens nothing
        idleFor(1100);
        assertEquals(12, orders.getAdapter().getItemCount());
        assertTrue(rows(orders).get(11).contains("Order #1"));

        tapRow(orders, 0);
        Order_Detail detail = (Order_Detail) next(home);
        assertEquals("#12", text(detail, R.id.order_id));
        assertEquals("Cash on delivery", text(detail, R.id.pay_type));
        assertTrue(text(detail, R.id.textShippingAddress).contains("12 Station Road"));
        RecyclerView products = view(detail, R.id.my_recycler_view);
        assertTrue(rows(products).get(1), rows(products).get(1).contains("Urea 45 kg"));
        assertEquals("Total | ₹715.50", rows(view(detail, R.id.listTotal)).get(2));
        assertTrue(rows(view(detail, R.id.listStatus)).get(0).endsWith("Pending"));

        // The first try sets text but no stars, so the rating refusal fires; the sheet is reopened
        // before the second try.
        row(products, 1).findViewById(R.id.txtReviewSeller).performClick();
        type(detail, R.id.edtText, "Good urea, delivered on time");
        click(detail, R.id.btnSubmit);
        assertEquals("Warning: Please select a review rating!", popup());
        click(detail, R.id.popup_ok);
        row(products, 1).findViewById(R.id.txtReviewSeller).performClick();
        ((RatingBar) view(detail, R.id.rate)).setRating(4);
        type(detail, R.id.edtText, "Good urea, delivered on time");
        click(detail, R.id.btnSubmit);
        assertEquals("Thank you for your review.", popup());
        JsonObject review = backend.store.find("seller_reviews", "order_id", "12");
        // The review goes to the seller of that product, keyed by order 12.
        assertEquals("2", review.get("seller_id").getAsString());
        assertEquals("4", review.get("rating").getAsString());
        assertEquals("Ravi Patel", review.get("author").getAsString());
    }

    @Test
    public void sellerSeesOrdersOfItsProductsAndSetsTheStatusTheBuyerSees() throws Exception {
        ordered("1", "1", "4");
        ordered("2", "5");
        logIn("sellers", "meena@example.com");
        Seller_Main_Activity home = launch(Seller_Main_Activity.class);
        // Drawer row 9 is Order_History in HomeWalkTest's seller list.
        tapRow(view(home, R.id.RecyclerView), 9);
        RecyclerView orders = view(home, R.id.recycler_view);
        idleFor(1100); // the short list asks for its next page at once, which is empty
        // Only order 1 shows, with one product at ₹399.00; the other order and the other product
        // of order 1 belong to other sellers.
        assertEquals(1, orders.getAdapter().getItemCount());
        assertTrue(rows(orders).get(0), rows(orders).get(0).startsWith("Order #1 | Pending"));
        assertTrue(rows(orders).get(0), rows(orders).get(0).endsWith("Ravi Patel | Products: 1 | ₹399.00"));
        tapRow(orders, 0);
        Order_Detail detail = (Order_Detail) next(home);
        assertEquals(1, ((RecyclerView) view(detail, R.id.my_recycler_view)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view(detail, R.id.layout_delivery_status).getVisibility());

        // Update refuses first without a status, then without a comment, and each popup is
        // dismissed before the next try.
        click(detail, R.id.txt_update_status);
        assertEquals("Select Orde Status", popup());
        click(detail, R.id.popup_ok);
        click(detail, R.id.edt_DeliveryStatus);
        row(view(detail, R.id.recycler_vehicle_list), 2).performClick();
        assertEquals("Shipped", text(detail, R.id.edt_DeliveryStatus));
        click(detail, R.id.txt_update_status);
        assertEquals("Enter Comment", popup());
        click(detail, R.id.popup_ok);
        type(detail, R.id.edt_Comment, "Sent by road today");
        click(detail, R.id.txt_update_status);
        JsonObject order = backend.store.find("orders", "order_id", "1");
        assertEquals("Shipped", order.get("status").getAsString());
        assertTrue(order.get("histories").toString().contains("Sent by road today"));
        // A successful update clears the comment and adds Shipped as the second history row.
        assertEquals("", text(detail, R.id.edt_Comment));
        assertTrue(rows(view(detail, R.id.listStatus)).get(1).endsWith("Shipped"));

        logIn("customers", "ravi@example.com");
        // Opened fresh as the buyer, this detail loads the history from the backend, so the
        // seller's change shows on the buyer side.
        Order_Detail buyer = launch(Order_Detail.class, new Intent(app(), Order_Detail.class).putExtra("From", "User").putExtra("id", "1"));
        List<String> statuses = rows(view(buyer, R.id.listStatus));
        assertEquals(2, statuses.size());
        assertTrue(statuses.get(1).endsWith("Shipped"));
    }
}
