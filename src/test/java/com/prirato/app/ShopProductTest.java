/*
 * Opens the product detail and the seller page directly through intent extras, as the logged-in
 * buyer, and checks what each action writes to the backend store. detail launches the detail
 * screen for a product id. answer presses a button, waits for the reply popup, dismisses it and
 * returns its text, so several presses can run in a row.
 */
package com.prirato.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;

import java.util.Arrays;

import backend.Store;

import org.junit.Test;

/** The product detail (cart, wishlist) and a seller's page. */
public class ShopProductTest extends ShopCase {

    private Product_Detail_Activity detail(String productId) {
        logIn("customers", "ravi@example.com");
        return launch(Product_Detail_Activity.class,
                new Intent(app(), Product_Detail_Activity.class).putExtra("p_id", productId));
    }

    private String answer(Product_Detail_Activity screen, int button) {
        click(screen, button);
        waitFor("the reply", () -> popup() != null);
        String message = popup();
        click(screen, R.id.popup_ok);
        return message;
    }

    @Test
    public void productDetailPutsTheProductInTheCartAndInTheWishlist() {
        // Product 4 is Urea 45 kg at 266.50. One add creates a cart row for customer 1 with
        // quantity 1.
        Product_Detail_Activity screen = detail("4");
        assertEquals("Urea 45 kg", text(screen, R.id.textName));
        assertEquals("266.50", text(screen, R.id.textPrice));
        assertEquals("Success: You have added Urea 45 kg to your shopping cart!", answer(screen, R.id.btnAddCart));
        JsonObject line = backend.store.find("cart", "product_id", "4");
        assertEquals("1", Store.text(line, "customer_id"));
        assertEquals("1", Store.text(line, "quantity"));

        assertEquals("Success: You have added Urea 45 kg to your wish list!", answer(screen, R.id.btnAddWishlist));
        assertEquals("1", Store.text(backend.store.find("wishlist", "product_id", "4"), "customer_id"));
    }

    @Test
    public void addingAgainSumsTheCartLineUntilTheStockRunsOut() {
        // Stock for product 6 is cut to 2 before the screen opens, so the third add asks for more
        // than is left.
        backend.store.find("products", "product_id", "6").addProperty("quantity", "2");
        Product_Detail_Activity screen = detail("6");
        // The special price shown for product 6 is 999.00.
        assertEquals("999.00", text(screen, R.id.textSpecial));
        answer(screen, R.id.btnAddCart);
        answer(screen, R.id.btnAddCart);
        assertEquals("Products marked with *** are not available in the desired quantity or not in stock!",
                answer(screen, R.id.btnAddCart));
        // Repeated adds sum into one cart line: one row with quantity 2. The refused third add
        // leaves it unchanged.
        assertEquals(1, backend.store.where("cart", "product_id", "6").size());
        assertEquals("2", Store.text(backend.store.find("cart", "product_id", "6"), "quantity"));
    }

    @Test
    public void sellersPageListsAllTheirProductsPageByPageTheirReviewsAndOpensTheChat() {
        logIn("customers", "ravi@example.com");
        // A copy of product 3 renamed Neem cake gives the seller a fifth product. It appears only
        // after the load-more, which the 1500 ms idle lets arrive.
        JsonObject fifth = backend.store.find("products", "product_id", "3").deepCopy();
        fifth.addProperty("name", "Neem cake");
        backend.store.insert("products", "product_id", fifth);
        Seller_View_Activity page = launch(Seller_View_Activity.class,
                new Intent(app(), Seller_View_Activity.class).putExtra("ID", "1"));
        idleFor(1500);
        assertEquals("Meena Shah", text(page, R.id.textName));
        assertEquals("Shah Agro Works", text(page, R.id.textUser));
        // four a page: the fifth comes with page 2, none twice
        assertEquals(Arrays.asList("Hybrid tomato seeds", "Wheat seeds HD-2967", "Vermi compost",
                "Tractor ploughing service", "Neem cake"), rows(view(page, R.id.recycler_viewMarketplace), R.id.textName));

        // The reviews button reveals ll_review, whose list holds the single review.
        click(page, R.id.btnRiview);
        assertEquals(View.VISIBLE, view(page, R.id.ll_review).getVisibility());
        RecyclerView reviews = view(page, R.id.recycler_view_riview);
        assertEquals(Arrays.asList("Good seeds and quick delivery."), rows(reviews, R.id.text));

        // The fab starts the chat activity and passes the seller's ID and display name as extras.
        click(page, R.id.fab);
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(Chat_Activity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1", chat.getStringExtra("ID"));
        assertEquals("Meena Shah", chat.getStringExtra("USER"));
    }

    @Test
    public void unknownSellerGetsTheRefusal() {
        logIn("customers", "ravi@example.com");
        // ID 9 matches no seller, so the page shows the server's refusal as a popup.
        launch(Seller_View_Activity.class, new Intent(app(), Seller_View_Activity.class).putExtra("ID", "9"));
        assertEquals("Seller not found!", popup());
    }
}
