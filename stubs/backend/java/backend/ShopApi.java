/*
 * Part of the stand-in backend (see Backend): the shop paths: catalog, filters, search, wishlist,
 * favourites, ads, coupons, a seller's page, downloads.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ShopApi extends Api {

    /** Products per page of every paged list. */
    static final int PAGE_SIZE = 4;

    @Override
    void register(Backend backend) {
        backend.buyer("/catalog/productlist", this::productList);
        backend.buyer("/catalog/categorylist", this::categoryList);
        backend.buyer("/catalog/getFilter", this::getFilter);
        backend.buyer("/catalog/productdetail", this::productDetail);
        backend.buyer("/user/favorite_product", this::favourites);
        backend.buyer("/wishlist/view", this::wishlistView);
        backend.buyer("/wishlist/wishlist", this::wishlist);
        backend.buyer("/cart/addtocart", this::addToCart);
        backend.buyer("/advertisement/listAds", this::listAds);
        backend.buyer("/advertisement/countAdsView", this::countAdsView);
        backend.buyer("/order/coupon_list", this::couponList);
        backend.buyer("/marketplace/product", this::sellerPage);
        backend.buyer("/user/downloads", this::downloads);
    }

    /**
     * Listed products, narrowed by category, filters (ids of one filter group widen, of different
     * groups narrow), price range "min,max" (on the price paid: the special when there is one),
     * offers only, words in the name; paged. information=1 brings the description along.
     */
    private JsonObject productList(Request r) {
        Set<String> inCategory = categoryProducts(r, r.get("category_id"));
        Map<String, Set<String>> groups = filterGroups(r, r.get("filters"));
        String[] price = r.get("price").split(",");
        String[] words = r.get("search").trim().toLowerCase().split("\\s+");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : listed(r)) {
            List<String> filters = strings(p, "filter_ids");
            boolean ok = inCategory == null || inCategory.contains(Store.text(p, "product_id"));
            for (Set<String> group : groups.values()) {
                ok &= filters.stream().anyMatch(group::contains);
            }
            if (price.length == 2) {
                ok &= paid(p) >= Double.parseDouble(price[0]) && paid(p) <= Double.parseDouble(price[1]);
            }
            ok &= !r.get("is_offer").equals("1") || !Store.text(p, "special").isEmpty();
            String name = text(r, p, "name").toLowerCase();
            for (String word : words) {
                ok &= name.contains(word);
            }
            if (ok) {
                found.add(p);
            }
        }
        return ok("Products", obj("product", items(r, page(found, r.get("page")), r.get("information").equals("1"))));
    }

    /** The categories under category_id (top ones when empty), each with its children. */
    private JsonObject categoryList(Request r) {
        String parent = r.get("category_id").isEmpty() ? "0" : r.get("category_id");
        JsonArray list = new JsonArray();
        for (JsonObject c : r.store.where("categories", "parent_id", parent)) {
            JsonArray children = new JsonArray();
            for (JsonObject child : r.store.where("categories", "parent_id", Store.text(c, "category_id"))) {
                children.add(obj("category_id", Store.text(child, "category_id"), "name", Store.text(child, "name")));
            }
            list.add(obj("category_id", Store.text(c, "category_id"), "name", Store.text(c, "name"), "children", children));
        }
        return ok("Categories", obj("category", list));
    }

    /**
     * The filter groups and the price range of the category's products (all products when the id
     * names no category), in thousands, rounded outwards: the unit of the filter's slider.
     */
    private JsonObject getFilter(Request r) {
        Set<String> inCategory = categoryProducts(r, r.get("category_id"));
        double min = Double.MAX_VALUE, max = 0;
        for (JsonObject p : listed(r)) {
            if (inCategory == null || inCategory.contains(Store.text(p, "product_id"))) {
                min = Math.min(min, paid(p));
                max = Math.max(max, paid(p));
            }
        }
        JsonArray groups = new JsonArray();
        for (JsonObject g : r.store.table("filter_groups")) {
            JsonArray filters = new JsonArray();
            for (JsonElement f : g.getAsJsonArray("filters")) {
                JsonObject filter = f.getAsJsonObject();
                filters.add(obj("filter_id", Store.text(filter, "filter_id"), "e_name", Store.text(filter, "name")));
            }
            groups.add(obj("filter_group_id", Store.text(g, "filter_group_id"), "name", Store.text(g, "name"),
                    "filter", filters));
        }
        return ok("Filters", obj("min_price", String.valueOf((long) Math.floor(Math.min(min, max) / 1000)),
                "max_price", String.valueOf((long) Math.ceil(max / 1000)), "filter_groups", groups));
    }

    private JsonObject productDetail(Request r) {
        JsonObject p = r.store.find("products", "product_id", r.get("product_id"));
        if (p == null || !listed(r).contains(p)) {
            return fail("Product not found!");
        }
        JsonObject data = item(r, p, true);
        data.addProperty("image", Store.text(p, "image"));
        data.add("images", p.get("images").deepCopy());
        return ok("Product", data);
    }

    /** A customer's favourites: the products of their orders, the most bought first; paged. */
    private JsonObject favourites(Request r) {
        Map<String, Double> bought = new HashMap<>();
        for (JsonObject order : r.store.where("orders", "customer_id", r.get("user_id"))) {
            for (JsonElement line : order.getAsJsonArray("products")) {
                bought.merge(Store.text(line.getAsJsonObject(), "product_id"),
                        Double.parseDouble(Store.text(line.getAsJsonObject(), "quantity")), Double::sum);
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : listed(r)) {
            if (bought.containsKey(Store.text(p, "product_id"))) {
                found.add(p);
            }
        }
        found.sort((a, b) -> Double.compare(bought.get(Store.text(b, "product_id")), bought.get(Store.text(a, "product_id"))));
        return ok("Favourites", obj("product", items(r, page(found, r.get("page")), true)));
    }

    private JsonObject wishlistView(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject w : r.store.where("wishlist", "customer_id", r.get("user_id"))) {
            JsonObject p = r.store.find("products", "product_id", Store.text(w, "product_id"));
            if (p != null) {
                list.add(obj("product_id", Store.text(p, "product_id"), "thumb", Store.text(p, "image"),
                        "name", text(r, p, "name"), "price", Store.text(p, "price"), "model", Store.text(p, "model")));
            }
        }
        return ok("Wishlist", list);
    }

    /** type 0 puts the product in the customer's wishlist (once), type 1 takes it out. */
    private JsonObject wishlist(Request r) {
        JsonObject p = r.store.find("products", "product_id", r.get("product_id"));
        if (p == null) {
            return fail("Product not found!");
        }
        JsonObject row = null;
        for (JsonObject w : r.store.where("wishlist", "customer_id", r.get("user_id"))) {
            row = Store.text(w, "product_id").equals(r.get("product_id")) ? w : row;
        }
        if (r.get("type").equals("1")) {
            r.store.remove("wishlist", row);
            return ok("Success: You have removed " + Store.text(p, "name") + " from your wish list!", null);
        }
        if (row == null) {
            r.store.insert("wishlist", "wishlist_id", obj("customer_id", r.get("user_id"), "product_id", r.get("product_id"),
                    "date_added", LocalDate.now().toString()));
        }
        return ok("Success: You have added " + Store.text(p, "name") + " to your wish list!", null);
    }

    /** Adds qty of the product to the customer's cart line (a new line when none), within stock. */
    private JsonObject addToCart(Request r) {
        JsonObject p = r.store.find("products", "product_id", r.get("product_id"));
        if (p == null || !listed(r).contains(p)) {
            return fail("Product not found!");
        }
        JsonObject line = null;
        for (JsonObject c : r.store.where("cart", "customer_id", r.get("user_id"))) {
            line = Store.text(c, "product_id").equals(r.get("product_id")) ? c : line;
        }
        int qty = Integer.parseInt(r.get("qty"));
        int total = qty + (line == null ? 0 : Integer.parseInt(Store.text(line, "quantity")));
        if (qty < 1 || total > Integer.parseInt(Store.text(p, "quantity"))) {
            return fail("Products marked with *** are not available in the desired quantity or not in stock!");
        }
        if (line == null) {
            r.store.insert("cart", "cart_id", obj("customer_id", r.get("user_id"), "product_id", r.get("product_id"),
                    "quantity", String.valueOf(total)));
        } else {
            line.addProperty("quantity", String.valueOf(total));
        }
        return ok("Added", obj("success", "Success: You have added " + Store.text(p, "name") + " to your shopping cart!"));
    }

    private JsonObject listAds(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject ad : r.store.where("ads", "status", "1")) {
            list.add(obj("advertisement_id", Store.text(ad, "advertisement_id"), "image", Store.text(ad, "image"),
                    "type", Store.text(ad, "type"), "description", Store.text(ad, "description"), "status", "1",
                    "link", Store.text(ad, "link"), "thumb", Store.text(ad, "thumb")));
        }
        return ok("Advertisements", list);
    }

    /** activity_type 0 counts a view, any other a share. */
    private JsonObject countAdsView(Request r) {
        JsonObject ad = r.store.find("ads", "advertisement_id", r.get("advertisement_id"));
        if (ad == null) {
            return fail("Advertisement not found!");
        }
        String field = r.get("activity_type").equals("0") ? "total_view" : "total_share";
        ad.addProperty(field, String.valueOf(Integer.parseInt(Store.text(ad, field)) + 1));
        return ok("Counted", null);
    }

    /** The coupons enabled and valid today. */
    private JsonObject couponList(Request r) {
        String today = LocalDate.now().toString();
        JsonArray list = new JsonArray();
        for (JsonObject c : r.store.where("coupons", "status", "1")) {
            if (Store.text(c, "date_start").compareTo(today) <= 0 && Store.text(c, "date_end").compareTo(today) >= 0) {
                String discount = new BigDecimal(Store.text(c, "discount")).stripTrailingZeros().toPlainString();
                list.add(obj("name", Store.text(c, "name"), "code", Store.text(c, "code"), "type", Store.text(c, "type"),
                        "discount", discount, "date_end", Store.text(c, "date_end")));
            }
        }
        return ok("Coupons", list);
    }

    /** A seller's page: who, a page of their products, and the reviews buyers left them. */
    private JsonObject sellerPage(Request r) {
        JsonObject seller = r.store.find("sellers", "seller_id", r.get("seller_id"));
        if (seller == null) {
            return fail("Seller not found!");
        }
        List<JsonObject> products = new ArrayList<>();
        for (JsonObject p : listed(r)) {
            if (Store.text(p, "seller_id").equals(r.get("seller_id"))) {
                products.add(p);
            }
        }
        JsonArray reviews = new JsonArray();
        for (JsonObject review : r.store.where("seller_reviews", "seller_id", r.get("seller_id"))) {
            reviews.add(obj("author", Store.text(review, "author"), "text", Store.text(review, "text"),
                    "date_added", Store.text(review, "date_added"), "rating", Store.text(review, "rating")));
        }
        return ok("Seller", obj("seller_info", obj("firstname", Store.text(seller, "firstname"),
                "lastname", Store.text(seller, "lastname"), "username", Store.text(seller, "username")),
                "products", items(r, page(products, r.get("page")), true), "reviews", reviews));
    }

    /** The files of the products in the customer's orders, order by order. */
    private JsonObject downloads(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject order : r.store.where("orders", "customer_id", r.get("user_id"))) {
            JsonArray files = new JsonArray();
            for (JsonElement line : order.getAsJsonArray("products")) {
                String productId = Store.text(line.getAsJsonObject(), "product_id");
                for (JsonObject d : r.store.where("downloads", "product_id", productId)) {
                    files.add(obj("name", Store.text(d, "name"), "size", Store.text(d, "size"), "href", Store.text(d, "href")));
                }
            }
            if (files.size() > 0) {
                list.add(obj("order_id", Store.text(order, "order_id"), "date_added", Store.text(order, "date_added"),
                        "files", files));
            }
        }
        return ok("Downloads", obj("downloads", list));
    }

    /** Products on sale: enabled and approved. */
    private static List<JsonObject> listed(Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : r.store.where("products", "status", "1")) {
            if (Store.text(p, "approve").equals("1")) {
                rows.add(p);
            }
        }
        return rows;
    }

    /** The ids of the products in a category, or null (no narrowing) when the id names none. */
    private static Set<String> categoryProducts(Request r, String categoryId) {
        if (r.store.find("categories", "category_id", categoryId) == null) {
            return null;
        }
        Set<String> ids = new HashSet<>();
        for (JsonObject p : r.store.table("products")) {
            if (strings(p, "category_ids").contains(categoryId)) {
                ids.add(Store.text(p, "product_id"));
            }
        }
        return ids;
    }

    /** The chosen filter ids, by the group each belongs to. */
    private static Map<String, Set<String>> filterGroups(Request r, String filters) {
        Map<String, Set<String>> groups = new HashMap<>();
        for (String id : filters.split(",")) {
            if (!id.trim().isEmpty()) {
                groups.computeIfAbsent(groupOf(r, id.trim()), k -> new HashSet<>()).add(id.trim());
            }
        }
        return groups;
    }

    private static String groupOf(Request r, String filterId) {
        for (JsonObject g : r.store.table("filter_groups")) {
            for (JsonElement f : g.getAsJsonArray("filters")) {
                if (Store.text(f.getAsJsonObject(), "filter_id").equals(filterId)) {
                    return Store.text(g, "filter_group_id");
                }
            }
        }
        return "filter " + filterId;
    }

    private static double paid(JsonObject p) {
        return Double.parseDouble(Store.text(p, Store.text(p, "special").isEmpty() ? "price" : "special"));
    }

    private static List<String> strings(JsonObject row, String field) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : row.getAsJsonArray(field)) {
            list.add(e.getAsString());
        }
        return list;
    }

    /** Page n (from 1) of the rows. */
    private static List<JsonObject> page(List<JsonObject> rows, String page) {
        int from = (Math.max(1, page.isEmpty() ? 1 : Integer.parseInt(page)) - 1) * PAGE_SIZE;
        return rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE_SIZE, rows.size()));
    }

    private static JsonArray items(Request r, List<JsonObject> products, boolean information) {
        JsonArray list = new JsonArray();
        for (JsonObject p : products) {
            list.add(item(r, p, information));
        }
        return list;
    }

    /** A product as the lists read it. */
    private static JsonObject item(Request r, JsonObject p, boolean information) {
        return obj("product_id", Store.text(p, "product_id"), "name", text(r, p, "name"), "thumb", Store.text(p, "image"),
                "price", Store.text(p, "price"), "special", Store.text(p, "special"),
                "description", information ? text(r, p, "description") : "", "rating", Store.text(p, "rating"),
                "minimum", Store.text(p, "minimum"), "tax", Store.text(p, "tax"));
    }

    /** A product's name or description in the asked language_id, when translated. */
    private static String text(Request r, JsonObject p, String field) {
        for (JsonObject t : r.store.where("product_descriptions", "product_id", Store.text(p, "product_id"))) {
            if (Store.text(t, "language_id").equals(r.get("language_id"))) {
                return Store.text(t, field);
            }
        }
        return Store.text(p, field);
    }
}
