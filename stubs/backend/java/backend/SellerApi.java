/*
 * Part of the stand-in backend (see Backend): the seller paths: products, ads, membership plans, transactions.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

class SellerApi extends Api {

    @Override
    void register(Backend backend) {
        backend.seller("/product/list", this::productList);
        backend.seller("/product/view", this::productView);
        backend.seller("/product/add", this::productAdd);
        backend.seller("/product/edit", this::productEdit);
        backend.buyer("/seller_product/remove", this::productRemove);
        backend.seller("/category/list", this::categoryList);
        backend.seller("/advertisement/list", this::adList);
        backend.seller("/advertisement/view", this::adView);
        backend.seller("/advertisement/add", this::adAdd);
        backend.seller("/advertisement/edit", this::adEdit);
        backend.seller("/seller/membershipplan", this::plans);
        backend.seller("/seller/membershipUpdate", this::subscribe);
        new Transactions().register(backend);
    }

    /** The seller's products, newest first; special is the price when there is none. */
    private JsonObject productList(Request r) {
        JsonArray products = new JsonArray();
        for (JsonObject p : newestFirst(r.store.where("products", "seller_id", r.get("seller_id")), "product_id")) {
            String special = Store.text(p, "special");
            products.add(obj("product_id", p.get("product_id"), "name", p.get("name"), "image", p.get("image"),
                    "price", p.get("price"), "approve", p.get("approve"), "quantity", p.get("quantity"),
                    "special", special.isEmpty() ? p.get("price") : special, "model", p.get("model")));
        }
        return ok("Products", obj("products", products));
    }

    private JsonObject productView(Request r) {
        JsonObject p = own(r, "products", "product_id", r.get("product_id"));
        if (p == null) {
            return fail("Warning: Product not found!");
        }
        JsonArray special = new JsonArray();
        if (!Store.text(p, "special").isEmpty()) {
            special.add(obj("price", p.get("special"), "date_start", Store.text(p, "special_start"),
                    "date_end", Store.text(p, "special_end")));
        }
        JsonArray categories = new JsonArray();
        for (JsonElement id : p.getAsJsonArray("category_ids")) {
            JsonObject c = r.store.find("categories", "category_id", id.getAsString());
            categories.add(obj("category_id", id, "category_name", c == null ? "" : categoryName(r, c)));
        }
        JsonArray related = new JsonArray();
        for (JsonElement id : p.getAsJsonArray("related")) {
            JsonObject other = r.store.find("products", "product_id", id.getAsString());
            if (other != null) {
                related.add(obj("product_id", id, "product_name", other.get("name")));
            }
        }
        // images[0] is the main picture; the extra pictures are known by their place in images
        JsonArray images = p.getAsJsonArray("images");
        JsonArray extra = new JsonArray();
        for (int i = 1; i < images.size(); i++) {
            extra.add(obj("product_image_id", String.valueOf(i), "image", images.get(i)));
        }
        return ok("Product", obj("name", p.get("name"), "description", p.get("description"), "price", p.get("price"),
                "quantity", p.get("quantity"), "shipping", p.get("shipping"), "special", special, "category", categories,
                "related", related, "image", p.get("image"), "product_image", extra));
    }

    private JsonObject productAdd(Request r) {
        JsonObject seller = r.store.find("sellers", "seller_id", r.get("seller_id"));
        if (seller == null || !Store.text(seller, "seller_group_id").equals("1")) {
            return fail("Warning: Please subscribe to a membership plan first!");
        }
        if (!r.files.containsKey("image")) {
            return fail("Warning: Please upload a product image!");
        }
        JsonObject p = obj("seller_id", r.get("seller_id"), "image", r.files.get("image"), "images", new JsonArray(),
                "filter_ids", new JsonArray(), "rating", "0", "minimum", "1", "tax", "0", "approve", "1", "status", "1",
                "date_added", LocalDate.now().toString());
        p.getAsJsonArray("images").add(r.files.get("image"));
        String refusal = write(r, p);
        if (refusal != null) {
            return fail(refusal);
        }
        r.store.insert("products", "product_id", p);
        p.addProperty("model", "P-" + Store.text(p, "product_id"));
        return ok("Success: Your product has been added.", null);
    }

    private JsonObject productEdit(Request r) {
        JsonObject p = own(r, "products", "product_id", r.get("product_id"));
        if (p == null) {
            return fail("Warning: Product not found!");
        }
        JsonObject changed = p.deepCopy();
        JsonArray images = changed.getAsJsonArray("images");
        TreeSet<Integer> removed = new TreeSet<>(Comparator.reverseOrder());
        for (String id : r.get("remove_image").split(",")) {
            if (id.matches("\\d+") && Integer.parseInt(id) > 0 && Integer.parseInt(id) < images.size()) {
                removed.add(Integer.parseInt(id));
            }
        }
        for (int i : removed) {
            images.remove(i);
        }
        if (r.files.containsKey("image")) {
            changed.addProperty("image", r.files.get("image"));
            images.set(0, changed.get("image"));
        }
        String refusal = write(r, changed);
        if (refusal != null) {
            return fail(refusal);
        }
        for (String field : changed.keySet()) {
            p.add(field, changed.get(field));
        }
        return ok("Success: Your product has been updated.", null);
    }

    /** Writes the product form (fields, categories, related, special, condition, extra pictures); a refusal or null. */
    private static String write(Request r, JsonObject p) {
        if (r.get("name").trim().isEmpty()) {
            return "Warning: Product name is required!";
        }
        String price = money(r.get("price"));
        if (price == null || !r.get("quantity").matches("\\d+")) {
            return "Warning: Price and quantity must be numbers!";
        }
        String special = "";
        String start = "";
        String end = "";
        if (!r.get("special").isEmpty()) {
            JsonObject s = JsonParser.parseString(r.get("special")).getAsJsonObject();
            special = money(Store.text(s, "price"));
            if (special == null) {
                return "Warning: The special price must be a number!";
            }
            start = isoDate(Store.text(s, "date_start"));
            end = isoDate(Store.text(s, "date_end"));
        }
        for (String field : new String[]{"name", "description", "quantity", "shipping"}) {
            p.addProperty(field, r.get(field));
        }
        p.addProperty("price", price);
        p.addProperty("special", special);
        p.addProperty("special_start", start);
        p.addProperty("special_end", end);
        p.add("category_ids", known(r, r.get("category"), "categories", "category_id"));
        p.add("related", known(r, r.get("related"), "products", "product_id"));
        // the condition filter (25 new, 24 used) is replaced; other filters are kept
        JsonArray filters = new JsonArray();
        for (JsonElement f : p.getAsJsonArray("filter_ids")) {
            if (!f.getAsString().equals("24") && !f.getAsString().equals("25")) {
                filters.add(f);
            }
        }
        filters.add(r.get("filter").equals("24") ? "24" : "25");
        p.add("filter_ids", filters);
        for (int i = 0; r.files.containsKey("product_image[" + i + "]"); i++) {
            p.getAsJsonArray("images").add(r.files.get("product_image[" + i + "]"));
        }
        return null;
    }

    /** The comma-joined ids that name rows of the table (none picked comes empty). */
    private static JsonArray known(Request r, String csv, String table, String idField) {
        JsonArray ids = new JsonArray();
        for (String id : csv.split(",")) {
            JsonPrimitive value = new JsonPrimitive(id.trim());
            if (r.store.find(table, idField, id.trim()) != null && !ids.contains(value)) {
                ids.add(value);
            }
        }
        return ids;
    }

    /** "1500" as "1500.00"; null when not a number. */
    private static String money(String text) {
        try {
            return String.format("%.2f", Double.parseDouble(text.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The app sends dd-MM-yyyy and reads back yyyy-MM-dd. */
    private static String isoDate(String date) {
        return date.isEmpty() ? "" : LocalDate.parse(date, DateTimeFormatter.ofPattern("dd-MM-yyyy")).toString();
    }

    /** The seller's product delete (buyer base: the seller's id comes as user_id). */
    private JsonObject productRemove(Request r) {
        JsonObject p = r.store.find("products", "product_id", r.get("product_id"));
        if (p == null || !Store.text(p, "seller_id").equals(r.get("user_id"))) {
            return fail("Warning: Product not found!");
        }
        r.store.remove("products", p);
        return ok("Success: Your product has been removed.", null);
    }

    private JsonObject categoryList(Request r) {
        JsonArray data = new JsonArray();
        for (JsonObject c : r.store.table("categories")) {
            data.add(obj("category_id", c.get("category_id"), "name", categoryName(r, c)));
        }
        return ok("Categories", data);
    }

    /** A sub-category's name with its parent's: "Seeds > Vegetable seeds". */
    private static String categoryName(Request r, JsonObject c) {
        JsonObject parent = r.store.find("categories", "category_id", Store.text(c, "parent_id"));
        return (parent == null ? "" : Store.text(parent, "name") + " > ") + Store.text(c, "name");
    }

    private JsonObject adList(Request r) {
        JsonArray ads = new JsonArray();
        for (JsonObject ad : newestFirst(r.store.where("ads", "seller_id", r.get("seller_id")), "advertisement_id")) {
            ads.add(obj("advertisement_id", ad.get("advertisement_id"), "media", ad.get("image"),
                    "status", Store.text(ad, "status").equals("1") ? "Enabled" : "Disabled", "type", ad.get("type"),
                    "link", ad.get("link"), "thumb", ad.get("thumb")));
        }
        return ok("Advertisements", obj("advertisement", ads));
    }

    private JsonObject adView(Request r) {
        JsonObject ad = own(r, "ads", "advertisement_id", r.get("advertisement_id"));
        if (ad == null) {
            return fail("Warning: Advertisement not found!");
        }
        return ok("Advertisement", obj("advertisement", obj("description", ad.get("description"), "link", ad.get("link"),
                "image", ad.get("image"), "type", ad.get("type"), "thumb", ad.get("thumb"),
                "total_view", ad.get("total_view"), "total_share", ad.get("total_share"))));
    }

    private JsonObject adAdd(Request r) {
        if (!r.files.containsKey("image")) {
            return fail("Warning: Please upload an image or a video!");
        }
        JsonObject ad = obj("seller_id", r.get("seller_id"), "total_view", "0", "total_share", "0");
        adFields(r, ad);
        r.store.insert("ads", "advertisement_id", ad);
        return ok("Success: Your advertisement has been added.", null);
    }

    private JsonObject adEdit(Request r) {
        JsonObject ad = own(r, "ads", "advertisement_id", r.get("advertisement_id"));
        if (ad == null) {
            return fail("Warning: Advertisement not found!");
        }
        adFields(r, ad);
        return ok("Success: Your advertisement has been updated.", null);
    }

    /** The ad form; the media only when a file came (a video comes with its video_thumb). */
    private static void adFields(Request r, JsonObject ad) {
        ad.addProperty("description", r.get("advertisement_description"));
        ad.addProperty("link", r.get("advertisement_link"));
        ad.addProperty("status", r.get("status").equals("1") ? "1" : "0");
        if (r.files.containsKey("image")) {
            boolean video = r.files.containsKey("video_thumb");
            ad.addProperty("type", video ? "video" : "image");
            ad.addProperty("image", r.files.get("image"));
            ad.addProperty("thumb", video ? r.files.get("video_thumb") : "");
        }
    }

    private JsonObject plans(Request r) {
        return ok("Membership plans", obj("all_plan", Store.array(r.store.table("membership_plans"))));
    }

    /** Records the plan (memberships) and lets the seller post: seller_group_id becomes "1". */
    private JsonObject subscribe(Request r) {
        JsonObject plan = r.store.find("membership_plans", "commission_id", r.get("commission_id"));
        JsonObject seller = r.store.find("sellers", "seller_id", r.get("seller_id"));
        if (plan == null || seller == null) {
            return fail("Warning: Membership plan not found!");
        }
        // no payment service stands behind the backend: a plan is never paid, so never granted
        return fail("Warning: Payment for the " + Store.text(plan, "commission_name") + " plan has not been received!");
    }

    /** The row of that id if it belongs to the seller of the request, else null. */
    private static JsonObject own(Request r, String table, String idField, String id) {
        JsonObject row = r.store.find(table, idField, id);
        return row != null && Store.text(row, "seller_id").equals(r.get("seller_id")) ? row : null;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows, String idField) {
        rows.sort(Comparator.comparingLong((JsonObject row) -> Long.parseLong(Store.text(row, idField))).reversed());
        return rows;
    }

    // transactions

    /**
     * A seller's transactions: the order lines of its products in the orders table, one row per
     * order, newest first, less the commission of the seller's plan (the membership_plans row
     * whose commission_id is the seller's seller_group_id, commission as "5%"; none: 0),
     * PAGE_SIZE rows a page.
     */
    static class Transactions {
        static final int PAGE_SIZE = 10;

        void register(Backend backend) {
            backend.seller("/transaction/list", this::list);
        }

        JsonObject list(Request r) {
            JsonObject seller = r.store.find("sellers", "seller_id", r.get("seller_id"));
            if (seller == null) {
                return fail("Seller not found");
            }
            JsonObject plan = r.store.find("membership_plans", "commission_id", Store.text(seller, "seller_group_id"));
            double rate = plan == null ? 0 : Double.parseDouble(Store.text(plan, "commission").replace("%", "").trim());
            List<JsonObject> orders = new ArrayList<>(r.store.table("orders"));
            orders.sort((a, b) -> Store.text(b, "date_added").compareTo(Store.text(a, "date_added")));
            JsonArray rows = new JsonArray();
            for (JsonObject order : orders) {
                double subTotal = 0;
                List<String> lines = new ArrayList<>();
                for (JsonElement line : order.getAsJsonArray("products")) {
                    JsonObject p = line.getAsJsonObject();
                    if (Store.text(p, "seller_id").equals(r.get("seller_id"))) {
                        subTotal += Double.parseDouble(Store.text(p, "total"));
                        lines.add(Store.text(p, "quantity") + " x " + Store.text(p, "name"));
                    }
                }
                if (!lines.isEmpty()) {
                    double commission = subTotal * rate / 100;
                    rows.add(obj("order_id", Store.text(order, "order_id"), "date_added", Store.text(order, "date_added"),
                            "sub_total", BookingApi.amountText(subTotal), "commission", BookingApi.amountText(commission),
                            "amount", BookingApi.amountText(subTotal - commission), "description", String.join(", ", lines)));
                }
            }
            int page = r.get("page").isEmpty() ? 1 : Integer.parseInt(r.get("page"));
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < rows.size() && i < page * PAGE_SIZE; i++) {
                data.add(rows.get(i));
            }
            return ok("Transactions", obj("transactions", data));
        }
    }
}
