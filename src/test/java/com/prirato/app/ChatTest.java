/*
 * Exercises chat from both sides. The buyer's and seller's home drawers list chat partners, and
 * tapping one opens Chat_Activity, whose sent messages land in the backend's chat_messages table.
 * Conversation screens are built through Robolectric controllers that the class keeps, so the
 * @After method can destroy them and stop their refresh timers. Two tests spoil the next refresh,
 * by deleting the seller or by replacing the message reply, then wait in real time and check that
 * the shown messages survive. Two others blank a first name and check the partner row that
 * results.
 */
package com.prirato.app;

import static com.prirato.app.ThoughtsTest.row;
import static com.prirato.app.ThoughtsTest.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prirato.app.Seller.Seller_Main_Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Api;
import backend.Store;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ChatTest extends AppCase {

    /**
     * Holds every controller chat() starts; without it, refresh timers would outlive their test.
     */
    private final List<ActivityController<Chat_Activity>> chats = new ArrayList<>();

    /** Closes the conversations, which stops their 15 s refresh timers. */
    @After
    public void closeChats() {
        for (ActivityController<Chat_Activity> chat : chats) {
            chat.pause().stop().destroy();
        }
    }

    private Chat_Activity chat(Intent intent) {
        // visible() attaches the window so clicks and text reads reach the views, and settle lets
        // the first load finish before the screen is returned.
        ActivityController<Chat_Activity> chat = Robolectric.buildActivity(Chat_Activity.class, intent).setup().visible();
        chats.add(chat);
        settle();
        return chat.get();
    }

    /** Drawer row 10: the chat partners. */
    private RecyclerView partners(Activity home) {
        click(home, R.id.menu);
        // Row 10 of the drawer list opens the partner list, which then appears inside the same
        // home activity.
        tapRow(view(home, R.id.RecyclerView), 10);
        return view(home, R.id.recycler_view_user);
    }

    /** Sends a message from the conversation screen and waits for it to show there. */
    private void send(Chat_Activity chat, String message) {
        type(chat, R.id.editText, message);
        click(chat, R.id.imgSend);
        waitFor("the message", () -> texts(chat).contains(message));
    }

    private JsonObject lastMessage() {
        List<JsonObject> messages = backend.store.table("chat_messages");
        // Relies on the table keeping insertion order, so the last row is the message just sent.
        return messages.get(messages.size() - 1);
    }

    @Test
    public void partnersOnBothSidesAndAMessageSentByOneShowsOnTheOther() {
        JsonArray lines = new JsonArray();
        lines.add(Api.obj("product_id", "9", "seller_id", "2"));
        // The order holds a product of seller 2, which lists that seller as a partner even though
        // there are no messages with them.
        backend.store.insert("orders", "order_id", Api.obj("customer_id", "1", "products", lines));
        logIn("customers", "ravi@example.com");
        Main_Activity home = launch(Main_Activity.class);
        RecyclerView sellers = partners(home);
        // Two partners: the seller with existing messages first, then the seller ordered from.
        assertEquals(2, sellers.getAdapter().getItemCount());
        assertEquals("Meena Shah", textOf(row(sellers, 0), R.id.txtName));
        assertEquals("Shah Agro Works", textOf(row(sellers, 0), R.id.txtMobile));
        // no messages yet, but Ravi has ordered from Arjun
        assertEquals("Arjun Singh", textOf(row(sellers, 1), R.id.txtName));

        tapRow(sellers, 0);
        Chat_Activity buyer = chat(shadowOf(home).getNextStartedActivity());
        assertEquals("Meena", text(buyer, R.id.textFollowerHeader));
        assertTrue(texts(buyer).containsAll(Arrays.asList("Is the rotavator free next week?", "Yes, from Tuesday.")));
        send(buyer, "Can I take it on Wednesday?");
        // Sender "0" marks the buyer's side and "1" the seller's, as the seller's reply below
        // shows. Both ids are "1".
        assertEquals("0", Store.text(lastMessage(), "sender"));
        assertEquals("1", Store.text(lastMessage(), "customer_id"));
        assertEquals("1", Store.text(lastMessage(), "seller_id"));

        logIn("sellers", "meena@example.com");
        Seller_Main_Activity shop = launch(Seller_Main_Activity.class);
        RecyclerView buyers = partners(shop);
        // As the seller, only one buyer is listed.
        assertEquals(1, buyers.getAdapter().getItemCount());
        assertEquals("Ravi Patel", textOf(row(buyers, 0), R.id.txtName));
        tapRow(buyers, 0);
        Chat_Activity seller = chat(shadowOf(shop).getNextStartedActivity());
        assertTrue(texts(seller).containsAll(Arrays.asList("Ravi", "Is the rotavator free next week?", "Can I take it on Wednesday?")));
        send(seller, "Yes, come at 8.");
        assertEquals("1", Store.text(lastMessage(), "sender"));
        assertEquals("Yes, come at 8.", Store.text(lastMessage(), "message"));
    }

    /** Opens Ravi's conversation with Meena, spoils the next refresh and checks both messages stay. */
    private void assertTheConversationOutlasts(Runnable spoilNextRefresh) {
        logIn("customers", "ravi@example.com");
        Chat_Activity chat = chat(new Intent(app(), Chat_Activity.class)
                .putExtra("ID", "1").putExtra("USER", "Meena").putExtra("SENDER", "0"));
        ListView messages = view(chat, R.id.messages_view);
        assertEquals(2, messages.getAdapter().getCount());
        spoilNextRefresh.run();
        // Waits just past one 15 s period so that a spoiled refresh has fired before the count is
        // checked again.
        sleep(15500); // the screen's refresh timer runs in real time
        settle();
        assertEquals(2, messages.getAdapter().getCount());
        assertTrue(texts(chat).contains("Yes, from Tuesday."));
    }

    @Test
    public void aRefusedRefreshLeavesTheConversationShown() {
        // the seller's account is closed: the backend now refuses the conversation
        assertTheConversationOutlasts(() ->
                backend.store.remove("sellers", backend.store.find("sellers", "seller_id", "1")));
    }

    @Test
    public void aBuyerWithNoFirstNameIsListedForTheSeller() {
        backend.store.find("customers", "customer_id", "1").addProperty("firstname", "");
        logIn("sellers", "meena@example.com");
        RecyclerView buyers = partners(launch(Seller_Main_Activity.class));
        // The empty first name is still joined by a space, so the row starts with a space before
        // the last name.
        assertEquals(" Patel", textOf(row(buyers, 0), R.id.txtName));
    }

    @Test
    public void aRefreshThatBreaksOffPartwayLeavesTheConversationShown() {
        // the next refresh's first message comes without its date
        JsonArray data = new JsonArray();
        // Leaving out created_date makes the refresh break off partway, and the two messages
        // already shown must stay.
        data.add(Api.obj("message", "Is the rotavator free next week?", "sender", "0"));
        data.add(Api.obj("message", "Yes, from Tuesday.", "created_date", "2026-01-05 10:00:00", "sender", "1"));
        // backend.buyer replaces the reply of the buyer's /chat/getMsg call with this data.
        assertTheConversationOutlasts(() -> backend.buyer("/chat/getMsg", r -> Api.ok("Messages", data)));
    }

    @Test
    public void aPartnerWithNoFirstNameIsListedByTheLastName() {
        backend.store.find("sellers", "seller_id", "1").addProperty("firstname", "");
        logIn("customers", "ravi@example.com");
        RecyclerView sellers = partners(launch(Main_Activity.class));
        assertEquals(" Shah", textOf(row(sellers, 0), R.id.txtName));
    }
}
