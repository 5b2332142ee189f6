/*
 * Part of the stand-in backend (see Backend): the thoughts and chat paths.
 * Tables (seeded from data/social.json): thoughts {thoughts_id, customer_id, subject, description,
 * intro_text, image ("" none), date_added}, thought_likes {thoughts_id, customer_id},
 * thought_comments {thoughts_data_id, thoughts_id, customer_id, data_text, created_at},
 * chat_messages {message_id, customer_id, seller_id, sender ("0" the buyer, "1" the seller),
 * message, created_date}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class SocialApi extends Api {

    /** The image of a thought without a picture: the bare folder URL, as both thought screens read it. */
    static final String NO_PICTURE = "http://media.example/images/thoughts/";
    static final int COMMENTS_PER_PAGE = 10;

    @Override
    void register(Backend backend) {
        backend.buyer("/thoughts/list", this::list);
        backend.buyer("/thoughts/likeThoughts", this::like);
        backend.buyer("/thoughts/view", this::view);
        backend.buyer("/thoughts/getComment", this::comments);
        backend.buyer("/thoughts/addComment", this::addComment);
        backend.buyer("/thoughts/addThoughts", this::addThought);
        backend.buyer("/chat/getChat", this::partners);
        backend.buyer("/chat/getMsg", this::messages);
        backend.buyer("/chat/sendMsg", this::send);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static String name(JsonObject user) {
        return user == null ? "" : (Store.text(user, "firstname") + " " + Store.text(user, "lastname")).trim();
    }

    /** The feed, newest first, with each thought's like and comment counts. */
    private JsonObject list(Request r) {
        List<JsonObject> thoughts = new ArrayList<>(r.store.table("thoughts"));
        thoughts.sort((a, b) -> Long.compare(Long.parseLong(Store.text(b, "thoughts_id")), Long.parseLong(Store.text(a, "thoughts_id"))));
        JsonArray data = new JsonArray();
        for (JsonObject t : thoughts) {
            String id = Store.text(t, "thoughts_id");
            data.add(obj("thoughts_id", id, "image", image(t),
                    "author", name(r.store.find("customers", "customer_id", Store.text(t, "customer_id"))),
                    "intro_text", Store.text(t, "intro_text"), "subject", Store.text(t, "subject"),
                    "like", String.valueOf(r.store.where("thought_likes", "thoughts_id", id).size()),
                    "user_like", liked(r, id) == null ? "0" : "1",
                    "comment", String.valueOf(r.store.where("thought_comments", "thoughts_id", id).size())));
        }
        return ok("Thoughts", data);
    }

    private static String image(JsonObject thought) {
        return Store.text(thought, "image").isEmpty() ? NO_PICTURE : Store.text(thought, "image");
    }

    private static JsonObject liked(Request r, String thoughtId) {
        for (JsonObject like : r.store.where("thought_likes", "thoughts_id", thoughtId)) {
            if (Store.text(like, "customer_id").equals(r.get("customer_id"))) {
                return like;
            }
        }
        return null;
    }

    /** A like toggles: the customer's like is added, or taken back when there is one. */
    private JsonObject like(Request r) {
        if (r.store.find("thoughts", "thoughts_id", r.get("thoughts_id")) == null) {
            return fail("Thought not found.");
        }
        JsonObject like = liked(r, r.get("thoughts_id"));
        if (like != null) {
            r.store.remove("thought_likes", like);
            return ok("Like removed.", null);
        }
        r.store.table("thought_likes").add(obj("thoughts_id", r.get("thoughts_id"), "customer_id", r.get("customer_id")));
        return ok("Thought liked.", null);
    }

    private JsonObject view(Request r) {
        JsonObject t = r.store.find("thoughts", "thoughts_id", r.get("thoughts_id"));
        if (t == null) {
            return fail("Thought not found.");
        }
        return ok("Thought", obj("subject", Store.text(t, "subject"),
                "author", name(r.store.find("customers", "customer_id", Store.text(t, "customer_id"))),
                "description", Store.text(t, "description"), "image", image(t),
                "like", String.valueOf(r.store.where("thought_likes", "thoughts_id", r.get("thoughts_id")).size()),
                "user_like", liked(r, r.get("thoughts_id")) == null ? "0" : "1",
                "date_added", Store.text(t, "date_added")));
    }

    /** A thought's comments, oldest first, as the app's comment rows read them. */
    private static List<JsonObject> commentRows(Request r, String thoughtId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : r.store.where("thought_comments", "thoughts_id", thoughtId)) {
            JsonObject author = r.store.find("customers", "customer_id", Store.text(c, "customer_id"));
            rows.add(obj("thoughts_data_id", Store.text(c, "thoughts_data_id"),
                    "firstname", author == null ? "" : Store.text(author, "firstname"),
                    "lastname", author == null ? "" : Store.text(author, "lastname"),
                    "data_text", Store.text(c, "data_text"), "created_at", Store.text(c, "created_at")));
        }
        return rows;
    }

    /** One page of comments; a page past the end is refused. */
    private JsonObject comments(Request r) {
        List<JsonObject> rows = commentRows(r, r.get("thoughts_id"));
        int page = r.get("page").matches("\\d+") ? Math.max(1, Integer.parseInt(r.get("page"))) : 1;
        int from = (page - 1) * COMMENTS_PER_PAGE;
        if (from >= rows.size()) {
            return fail("No more comments.");
        }
        return ok("Comments", Store.array(rows.subList(from, Math.min(rows.size(), from + COMMENTS_PER_PAGE))));
    }

    /** Stores the comment and answers the thought's whole comment list. */
    private JsonObject addComment(Request r) {
        if (r.store.find("thoughts", "thoughts_id", r.get("thoughts_id")) == null) {
            return fail("Thought not found.");
        }
        if (r.get("comment").trim().isEmpty()) {
            return fail("Please write a comment.");
        }
        r.store.insert("thought_comments", "thoughts_data_id", obj("thoughts_id", r.get("thoughts_id"),
                "customer_id", r.get("customer_id"), "data_text", r.get("comment"), "created_at", now()));
        return ok("Your comment has been added.", Store.array(commentRows(r, r.get("thoughts_id"))));
    }

    /** A new thought (multipart: subject, description, intro_text, an optional "image" file). */
    private JsonObject addThought(Request r) {
        if (r.store.find("customers", "customer_id", r.get("customer_id")) == null) {
            return fail("Please log in to share a thought.");
        }
        if (r.get("subject").trim().isEmpty() || r.get("description").trim().isEmpty()) {
            return fail("Subject and description are required.");
        }
        String intro = r.get("intro_text").isEmpty() ? r.get("description").replaceAll("<[^>]*>", "") : r.get("intro_text");
        r.store.insert("thoughts", "thoughts_id", obj("customer_id", r.get("customer_id"),
                "subject", r.get("subject"), "description", r.get("description"),
                "intro_text", intro.length() > 100 ? intro.substring(0, 100) + "..." : intro,
                "image", r.files.containsKey("image") ? r.files.get("image") : "", "date_added", now()));
        return ok("Your thought has been shared.", null);
    }

    /**
     * The chat partners of a buyer (sender "0": the sellers they have messages with, then the
     * sellers of the products they have ordered) or of a seller (sender "1": the buyers they have
     * messages with), the latest conversation first.
     */
    private JsonObject partners(Request r) {
        boolean buyer = !r.get("sender").equals("1");
        String me = buyer ? "customer_id" : "seller_id", other = buyer ? "seller_id" : "customer_id";
        List<JsonObject> mine = r.store.where("chat_messages", me, r.get("user_id"));
        Set<String> ids = new LinkedHashSet<>();
        for (int i = mine.size() - 1; i >= 0; i--) {
            ids.add(Store.text(mine.get(i), other));
        }
        if (buyer) {
            for (JsonObject order : r.store.where("orders", "customer_id", r.get("user_id"))) {
                for (JsonElement line : order.getAsJsonArray("products")) {
                    ids.add(Store.text(line.getAsJsonObject(), "seller_id"));
                }
            }
        }
        JsonArray data = new JsonArray();
        for (String id : ids) {
            JsonObject user = r.store.find(buyer ? "sellers" : "customers", other, id);
            if (user != null) {
                data.add(obj("user_id", id, "username", Store.text(user, buyer ? "username" : "telephone"),
                        "firstname", Store.text(user, "firstname"), "lastname", Store.text(user, "lastname")));
            }
        }
        return ok("Chats", data);
    }

    private static List<JsonObject> conversation(Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : r.store.where("chat_messages", "customer_id", r.get("customer_id"))) {
            if (Store.text(m, "seller_id").equals(r.get("seller_id"))) {
                rows.add(m);
            }
        }
        return rows;
    }

    /** The messages between a buyer and a seller, oldest first. */
    private JsonObject messages(Request r) {
        if (r.store.find("customers", "customer_id", r.get("customer_id")) == null
                || r.store.find("sellers", "seller_id", r.get("seller_id")) == null) {
            return fail("Conversation not found.");
        }
        JsonArray data = new JsonArray();
        for (JsonObject m : conversation(r)) {
            data.add(obj("message", Store.text(m, "message"), "created_date", Store.text(m, "created_date"),
                    "sender", Store.text(m, "sender")));
        }
        return ok("Messages", data);
    }

    private JsonObject send(Request r) {
        if (r.store.find("customers", "customer_id", r.get("customer_id")) == null
                || r.store.find("sellers", "seller_id", r.get("seller_id")) == null) {
            return fail("Conversation not found.");
        }
        if (r.get("message").trim().isEmpty() || !r.get("sender").matches("[01]")) {
            return fail("Message not sent.");
        }
        r.store.insert("chat_messages", "message_id", obj("customer_id", r.get("customer_id"),
                "seller_id", r.get("seller_id"), "sender", r.get("sender"), "message", r.get("message"),
                "created_date", now()));
        return ok("Message sent.", null);
    }
}
