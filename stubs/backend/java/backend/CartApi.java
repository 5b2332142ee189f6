/*
 * Part of the stand-in backend (see Backend): the cart, address, checkout and order paths (buyer) and sales-order paths (seller).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class CartApi extends Api {

    private static final int PAGE = 10;
    private static final String PENDING = "1", PROCESSING = "2", UNPAID = "10";

    @Override
    void register(Backend backend) {
        backend.buyer("/cart/cartdetail", this::cart);
        backend.buyer("/cart/editcart", this::editCart);
        backend.buyer("/cart/removecart", this::removeCart);
        backend.buyer("/order/getaddress", this::addresses);
        backend.buyer("/order/addaddress", r -> saveAddress(r, null));
        backend.buyer("/order/editaddress", this::editAddress);
        backend.buyer("/order/removeaddress", this::removeAddress);
        backend.buyer("/order/getaddressbyid", this::addressById);
        backend.buyer("/order/getcountry", this::countries);
        backend.buyer("/order/getstate", this::zones);
        backend.buyer("/order/shipping_method", this::shippingMethods);
        backend.buyer("/order/cartCalculate", this::cartCalculate);
        backend.buyer("/order/payment_method", this::paymentMethods);
        backend.buyer("/order/create", this::createOrder);
        backend.buyer("/order/customorder", this::customOrder);
        backend.buyer("/user/order_list", r -> orderList(r, "customer_id", r.get("user_id")));
        backend.buyer("/user/order_detail", this::orderDetail);
        backend.buyer("/marketplace/review", this::review);
        backend.seller("/sales/orders", r -> orderList(r, "seller_id", r.get("seller_id")));
        backend.seller("/sales/orderinfo", this::sellerOrderInfo);
        backend.seller("/sales/orderupdate", this::sellerOrderUpdate);
    }

    // ---- cart

    /** The buyer's cart lines and totals (the reply of every cart path). */
    private JsonObject cart(Request r) {
        List<JsonObject> lines = r.store.where("cart", "customer_id", r.get("user_id"));
        JsonArray products = new JsonArray();
        for (JsonObject line : lines) {
            JsonObject product = r.store.find("products", "product_id", Store.text(line, "product_id"));
            if (product == null) continue;
            int qty = integer(Store.text(line, "quantity"));
            double price = unitPrice(product);
            products.add(obj("cart_id", Store.text(line, "cart_id"), "image", Store.text(product, "image"),
                    "name", Store.text(product, "name"), "model", Store.text(product, "model"), "quantity", String.valueOf(qty),
                    "price", money(price), "total", money(price * qty), "stock", qty <= integer(Store.text(product, "quantity"))));
        }
        Sums sums = sums(r.store, lines, "", "");
        return ok("Shopping cart", obj("products", products, "totals", sums.totals));
    }

    private JsonObject editCart(Request r) {
        JsonObject line = cartLine(r);
        if (line == null) {
            return fail("Warning: This item is no longer in your cart.");
        }
        if (integer(r.get("qty")) < 1) {
            return fail("Warning: The quantity must be at least 1.");
        }
        line.addProperty("quantity", String.valueOf(integer(r.get("qty"))));
        return cart(r);
    }

    private JsonObject removeCart(Request r) {
        JsonObject line = cartLine(r);
        if (line == null) {
            return fail("Warning: This item is no longer in your cart.");
        }
        r.store.remove("cart", line);
        return cart(r);
    }

    private JsonObject cartLine(Request r) {
        JsonObject line = r.store.find("cart", "cart_id", r.get("cart_id"));
        return line != null && Store.text(line, "customer_id").equals(r.get("user_id")) ? line : null;
    }

    // ---- addresses

    private JsonObject addresses(Request r) {
        JsonArray data = new JsonArray();
        for (JsonObject address : r.store.where("addresses", "customer_id", r.get("user_id"))) {
            data.add(addressView(r.store, address));
        }
        return ok("Addresses", data);
    }

    private JsonObject addressById(Request r) {
        JsonObject address = ownAddress(r);
        return address == null ? fail("Warning: Address not found.") : ok("Address", addressView(r.store, address));
    }

    /** Adds an address (address null) or rewrites one; "default" = "1" makes it the buyer's default. */
    private JsonObject saveAddress(Request r, JsonObject address) {
        JsonObject customer = r.store.find("customers", "customer_id", r.get("user_id"));
        JsonObject zone = r.store.find("zones", "zone_id", r.get("zone_id"));
        if (customer == null) {
            return fail("Warning: You must login first.");
        }
        if (r.get("firstname").trim().isEmpty() || r.get("lastname").trim().isEmpty()) {
            return fail("Warning: First name and last name are required!");
        }
        if (r.get("address_1").trim().length() < 3 || r.get("city").trim().length() < 2) {
            return fail("Warning: Address and city are required!");
        }
        if (!r.get("postcode").trim().matches("\\d{4,10}")) {
            return fail("Warning: Postcode must be 4 to 10 digits!");
        }
        if (r.store.find("countries", "country_id", r.get("country_id")) == null) {
            return fail("Warning: Please select a country!");
        }
        if (zone == null || !Store.text(zone, "country_id").equals(r.get("country_id"))) {
            return fail("Warning: Please select a region / state!");
        }
        if (address == null) {
            address = r.store.insert("addresses", "address_id", obj("customer_id", r.get("user_id")));
        }
        for (String field : new String[]{"firstname", "lastname", "address_1", "address_2", "city", "postcode", "country_id", "zone_id"}) {
            address.addProperty(field, r.get(field).trim());
        }
        if (r.get("default").equals("1")) {
            customer.addProperty("address_id", Store.text(address, "address_id"));
        }
        return ok("Your address has been saved.", addressView(r.store, address));
    }

    private JsonObject editAddress(Request r) {
        JsonObject address = ownAddress(r);
        return address == null ? fail("Warning: Address not found.") : saveAddress(r, address);
    }

    private JsonObject removeAddress(Request r) {
        JsonObject address = ownAddress(r);
        JsonObject customer = r.store.find("customers", "customer_id", r.get("user_id"));
        if (address == null) {
            return fail("Warning: Address not found.");
        }
        if (customer != null && Store.text(customer, "address_id").equals(r.get("address_id"))) {
            return fail("Warning: You can not delete your default address!");
        }
        r.store.remove("addresses", address);
        return ok("Your address has been deleted.", null);
    }

    private JsonObject ownAddress(Request r) {
        JsonObject address = r.store.find("addresses", "address_id", r.get("address_id"));
        return address != null && Store.text(address, "customer_id").equals(r.get("user_id")) ? address : null;
    }

    /** An address as the app reads it, with its zone's and country's names and codes. */
    private static JsonObject addressView(Store store, JsonObject address) {
        JsonObject zone = store.find("zones", "zone_id", Store.text(address, "zone_id"));
        JsonObject country = store.find("countries", "country_id", Store.text(address, "country_id"));
        JsonObject view = address.deepCopy();
        view.remove("customer_id");
        view.addProperty("zone", zone == null ? "" : Store.text(zone, "name"));
        view.addProperty("zone_code", zone == null ? "" : Store.text(zone, "code"));
        view.addProperty("country", country == null ? "" : Store.text(country, "name"));
        view.addProperty("iso_code_2", country == null ? "" : Store.text(country, "iso_code_2"));
        view.addProperty("iso_code_3", country == null ? "" : Store.text(country, "iso_code_3"));
        return view;
    }

    private JsonObject countries(Request r) {
        JsonArray data = new JsonArray();
        for (JsonObject country : r.store.table("countries")) {
            data.add(obj("country_id", Store.text(country, "country_id"), "name", Store.text(country, "name")));
        }
        return ok("Countries", data);
    }

    private JsonObject zones(Request r) {
        JsonArray data = new JsonArray();
        for (JsonObject zone : r.store.where("zones", "country_id", r.get("country_id"))) {
            data.add(obj("zone_id", Store.text(zone, "zone_id"), "name", Store.text(zone, "name")));
        }
        return ok("Zones", data);
    }

    // ---- checkout

    private JsonObject shippingMethods(Request r) {
        if (r.store.where("cart", "customer_id", r.get("user_id")).isEmpty()) {
            return fail("Warning: Your shopping cart is empty!");
        }
        if (Store.text(json(r.get("shipping_address")), "address_1").isEmpty()) {
            return fail("Warning: Shipping address required!");
        }
        JsonArray data = new JsonArray();
        for (JsonObject method : r.store.table("shipping_methods")) {
            data.add(obj("title", Store.text(method, "title"), "quote", obj("flat", obj("code", Store.text(method, "code"),
                    "title", Store.text(method, "title"), "text", money(number(Store.text(method, "cost")))))));
        }
        return ok("Shipping methods", data);
    }

    /** The totals of the cart with the chosen shipping method and a coupon, if the coupon holds. */
    private JsonObject cartCalculate(Request r) {
        List<JsonObject> lines = r.store.where("cart", "customer_id", r.get("user_id"));
        if (lines.isEmpty()) {
            return fail("Warning: Your shopping cart is empty!");
        }
        Sums sums = sums(r.store, lines, r.get("coupon_code"), Store.text(json(r.get("shipping_method")), "code"));
        boolean applied = sums.coupon != null;
        String msg = applied || r.get("coupon_code").isEmpty() ? "Totals"
                : "Warning: Coupon is either invalid, expired or reached its usage limit!";
        return ok(msg, obj("cart", obj("totals", sums.totals, "coupon_apply", applied)));
    }

    private JsonObject paymentMethods(Request r) {
        if (Store.text(json(r.get("payment_address")), "address_1").isEmpty()) {
            return fail("Warning: Payment address required!");
        }
        JsonArray data = new JsonArray();
        for (JsonObject method : r.store.table("payment_methods")) {
            data.add(obj("code", Store.text(method, "code"), "title", Store.text(method, "title")));
        }
        return ok("Payment methods", data);
    }

    /**
     * The cart becomes an order. Cash on delivery (or a paid gateway reply) places it and empties
     * the cart; a failed gateway reply records the order as unpaid and keeps the cart to pay again.
     */
    private JsonObject createOrder(Request r) {
        JsonObject customer = r.store.find("customers", "customer_id", r.get("user_id"));
        List<JsonObject> lines = r.store.where("cart", "customer_id", r.get("user_id"));
        JsonObject shipTo = json(r.get("shipping_address"));
        JsonObject billTo = json(r.get("payment_address"));
        JsonObject payment = r.store.find("payment_methods", "code", Store.text(json(r.get("payment_method")), "code"));
        Sums sums = sums(r.store, lines, r.get("coupon"), Store.text(json(r.get("shipping_method")), "code"));
        if (customer == null) {
            return fail("Warning: You must login first.");
        }
        if (lines.isEmpty()) {
            return fail("Warning: Your shopping cart is empty!");
        }
        if (Store.text(shipTo, "address_1").isEmpty() || Store.text(billTo, "address_1").isEmpty()) {
            return fail("Warning: Shipping and payment addresses are required!");
        }
        if (sums.method == null || payment == null) {
            return fail("Warning: Choose a shipping method and a payment method!");
        }
        JsonArray products = new JsonArray();
        for (JsonObject line : lines) {
            JsonObject product = r.store.find("products", "product_id", Store.text(line, "product_id"));
            if (product != null) {
                products.add(orderLine(Store.text(product, "product_id"), Store.text(product, "seller_id"), Store.text(product, "name"),
                        Store.text(product, "model"), Store.text(product, "image"), integer(Store.text(line, "quantity")), unitPrice(product)));
            }
        }
        JsonObject order = placeOrder(r, customer, payment, products, sums);
        order.addProperty("shipping_method", Store.text(sums.method, "title"));
        order.addProperty("shipping_address", addressHtml(r.store, shipTo));
        order.addProperty("payment_address", addressHtml(r.store, billTo));
        order.addProperty("coupon", sums.coupon == null ? "" : Store.text(sums.coupon, "code"));
        if (!Store.text(order, "order_status_id").equals(UNPAID)) {
            r.store.table("cart").removeAll(lines);
        }
        return ok(placedMessage(order), null);
    }

    /** A machine's virtual product bought through the gateway: an order of one line, no shipping. */
    private JsonObject customOrder(Request r) {
        JsonObject customer = r.store.find("customers", "customer_id", r.get("user_id"));
        JsonObject machine = r.store.find("machines", "booking_id", r.get("product_id"));
        if (customer == null) {
            return fail("Warning: You must login first.");
        }
        if (machine == null) {
            return fail("Warning: Product not found!");
        }
        double price = number(Store.text(machine, "cost_amount"));
        JsonArray products = new JsonArray();
        products.add(orderLine(Store.text(machine, "booking_id"), Store.text(machine, "seller_id"), Store.text(machine, "machinery_name"),
                "Virtual product", Store.text(machine, "image"), 1, price));
        Sums sums = new Sums();
        sums.total = price;
        sums.totals.add(obj("title", "Total", "text", money(price)));
        JsonObject order = placeOrder(r, customer, r.store.find("payment_methods", "code", "avantgarde"), products, sums);
        order.addProperty("shipping_method", "");
        order.addProperty("shipping_address", "");
        order.addProperty("payment_address", "");
        order.addProperty("coupon", "");
        return ok(placedMessage(order), null);
    }

    private static JsonObject orderLine(String id, String sellerId, String name, String model, String image, int qty, double price) {
        return obj("product_id", id, "seller_id", sellerId, "name", name, "model", model, "image", image,
                "quantity", String.valueOf(qty), "price", decimal(price), "total", decimal(price * qty));
    }

    /** Stores the order; its status comes from the payment: the gateway's reply, or none needed. */
    private JsonObject placeOrder(Request r, JsonObject customer, JsonObject payment, JsonArray products, Sums sums) {
        String statusId = PENDING;
        if (Store.text(payment, "code").equals("avantgarde")) {
            String paid = Store.text(json(Store.text(json(r.get("payment_response")), "txn_response")), "status");
            statusId = paid.equals("Successful") ? PROCESSING : UNPAID;
        }
        String now = now();
        JsonObject order = obj("customer_id", Store.text(customer, "customer_id"), "firstname", Store.text(customer, "firstname"),
                "lastname", Store.text(customer, "lastname"), "email", Store.text(customer, "email"),
                "telephone", Store.text(customer, "telephone"), "date_added", now, "order_status_id", statusId,
                "status", statusName(r.store, statusId), "payment_method", Store.text(payment, "title"),
                "payment_code", Store.text(payment, "code"), "total", decimal(sums.total), "products", products,
                "totals", sums.totals, "payment_response", r.get("payment_response"));
        JsonArray histories = new JsonArray();
        histories.add(obj("date_added", now, "status", statusName(r.store, statusId), "comment", ""));
        order.add("histories", histories);
        return r.store.insert("orders", "order_id", order);
    }

    private static String placedMessage(JsonObject order) {
        return Store.text(order, "order_status_id").equals(UNPAID)
                ? "The payment did not go through: order #" + Store.text(order, "order_id") + " is saved as unpaid."
                : "Your order #" + Store.text(order, "order_id") + " has been placed.";
    }

    // ---- orders

    /** A buyer's orders (customer_id) or the orders holding a seller's products (seller_id), newest first, 10 a page. */
    private JsonObject orderList(Request r, String field, String id) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject order : r.store.table("orders")) {
            if (field.equals("customer_id") ? Store.text(order, field).equals(id) : !linesOf(order, id).isEmpty()) {
                mine.add(0, order);
            }
        }
        int page = Math.max(1, integer(r.get("page")));
        if (mine.isEmpty()) {
            return fail(field.equals("customer_id") ? "You have not made any orders yet." : "No orders of your products yet.");
        }
        JsonArray orders = new JsonArray();
        for (JsonObject order : mine.subList(Math.min(mine.size(), (page - 1) * PAGE), Math.min(mine.size(), page * PAGE))) {
            List<JsonObject> lines = field.equals("customer_id") ? elements(order.getAsJsonArray("products")) : linesOf(order, id);
            double total = field.equals("customer_id") ? number(Store.text(order, "total")) : sum(lines);
            orders.add(obj("order_id", Store.text(order, "order_id"), "date_added", Store.text(order, "date_added"),
                    "name", Store.text(order, "firstname") + " " + Store.text(order, "lastname"), "status", Store.text(order, "status"),
                    "products", String.valueOf(lines.size()), "total", money(total)));
        }
        return ok("Orders", obj("orders", orders));
    }

    private JsonObject orderDetail(Request r) {
        JsonObject order = r.store.find("orders", "order_id", r.get("order_id"));
        if (order == null || !Store.text(order, "customer_id").equals(r.get("user_id"))) {
            return fail("Warning: Order not found.");
        }
        return ok("Order", detail(r.store, order, elements(order.getAsJsonArray("products")), order.getAsJsonArray("totals")));
    }

    private JsonObject sellerOrderInfo(Request r) {
        JsonObject order = r.store.find("orders", "order_id", r.get("order_id"));
        List<JsonObject> lines = order == null ? new ArrayList<>() : linesOf(order, r.get("seller_id"));
        if (lines.isEmpty()) {
            return fail("Warning: Order not found.");
        }
        JsonArray totals = new JsonArray();
        totals.add(obj("title", "Total", "text", money(sum(lines))));
        return ok("Order", detail(r.store, order, lines, totals));
    }

    /** The status a seller sets is the order's status (what the buyer then sees), with its history entry. */
    private JsonObject sellerOrderUpdate(Request r) {
        JsonObject order = r.store.find("orders", "order_id", r.get("order_id"));
        JsonObject status = r.store.find("order_statuses", "order_status_id", r.get("order_status_id"));
        if (order == null || linesOf(order, r.get("seller_id")).isEmpty()) {
            return fail("Warning: Order not found.");
        }
        if (status == null) {
            return fail("Warning: Select an order status!");
        }
        order.addProperty("order_status_id", Store.text(status, "order_status_id"));
        order.addProperty("status", Store.text(status, "name"));
        order.getAsJsonArray("histories").add(obj("date_added", now(), "status", Store.text(status, "name"), "comment", r.get("comment")));
        return ok("The order status has been updated.", null);
    }

    private static JsonObject detail(Store store, JsonObject order, List<JsonObject> lines, JsonArray totals) {
        JsonArray products = new JsonArray();
        for (JsonObject line : lines) {
            products.add(obj("image", Store.text(line, "image"), "name", Store.text(line, "name"), "model", Store.text(line, "model"),
                    "quantity", Store.text(line, "quantity"), "price", money(number(Store.text(line, "price"))),
                    "total", money(number(Store.text(line, "total"))), "seller_id", Store.text(line, "seller_id")));
        }
        JsonArray histories = new JsonArray();
        for (JsonObject history : elements(order.getAsJsonArray("histories"))) {
            histories.add(obj("date_added", Store.text(history, "date_added"), "status", Store.text(history, "status")));
        }
        return obj("order_id", Store.text(order, "order_id"), "date_added", Store.text(order, "date_added"),
                "payment_method", Store.text(order, "payment_method"), "shipping_method", Store.text(order, "shipping_method"),
                "shipping_address", Store.text(order, "shipping_address"), "payment_address", Store.text(order, "payment_address"),
                "products", products, "totals", totals.deepCopy(), "histories", histories,
                "order_statuses", Store.array(store.table("order_statuses")));
    }

    /** A review of a seller from one of the buyer's orders that holds the seller's products. */
    private JsonObject review(Request r) {
        JsonObject order = r.store.find("orders", "order_id", r.get("order_id"));
        int rating = integer(r.get("rating"));
        if (order == null || !Store.text(order, "customer_id").equals(r.get("user_id")) || linesOf(order, r.get("seller_id")).isEmpty()) {
            return fail("Warning: You can review only the sellers of your own orders.");
        }
        if (rating < 1 || rating > 5) {
            return fail("Warning: Please select a review rating!");
        }
        if (r.get("text").trim().isEmpty()) {
            return fail("Warning: Review text is required!");
        }
        r.store.insert("seller_reviews", "review_id", obj("seller_id", r.get("seller_id"), "customer_id", r.get("user_id"),
                "order_id", r.get("order_id"), "author", r.get("author"), "text", r.get("text").trim(),
                "rating", String.valueOf(rating), "date_added", now()));
        return ok("Thank you for your review.", null);
    }

    private static List<JsonObject> linesOf(JsonObject order, String sellerId) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject line : elements(order.getAsJsonArray("products"))) {
            if (Store.text(line, "seller_id").equals(sellerId)) {
                lines.add(line);
            }
        }
        return lines;
    }

    // ---- sums and formats

    /** Sub-total of the cart lines, the coupon's discount when it holds, the shipping cost, and their totals rows. */
    private static final class Sums {
        double total;
        JsonObject coupon, method;
        JsonArray totals = new JsonArray();
    }

    private static Sums sums(Store store, List<JsonObject> lines, String couponCode, String shippingCode) {
        Sums sums = new Sums();
        double subTotal = 0;
        for (JsonObject line : lines) {
            JsonObject product = store.find("products", "product_id", Store.text(line, "product_id"));
            subTotal += product == null ? 0 : unitPrice(product) * integer(Store.text(line, "quantity"));
        }
        sums.totals.add(obj("title", "Sub-Total", "text", money(subTotal)));
        double discount = 0;
        sums.coupon = coupon(store, couponCode.trim(), subTotal);
        if (sums.coupon != null) {
            double value = number(Store.text(sums.coupon, "discount"));
            discount = Store.text(sums.coupon, "type").equals("P") ? subTotal * value / 100 : Math.min(value, subTotal);
            sums.totals.add(obj("title", "Coupon (" + Store.text(sums.coupon, "code") + ")", "text", "-" + money(discount)));
        }
        double shipping = 0;
        sums.method = shippingCode.isEmpty() ? null : store.find("shipping_methods", "code", shippingCode);
        if (sums.method != null) {
            shipping = number(Store.text(sums.method, "cost"));
            sums.totals.add(obj("title", Store.text(sums.method, "title"), "text", money(shipping)));
        }
        sums.total = subTotal - discount + shipping;
        sums.totals.add(obj("title", "Total", "text", money(sums.total)));
        return sums;
    }

    /** The coupon of that code if it is enabled, within its dates and the cart reaches its minimum total; else null. */
    private static JsonObject coupon(Store store, String code, double subTotal) {
        String today = LocalDate.now().toString();
        for (JsonObject coupon : store.table("coupons")) {
            if (!code.isEmpty() && Store.text(coupon, "code").equalsIgnoreCase(code) && Store.text(coupon, "status").equals("1")
                    && Store.text(coupon, "date_start").compareTo(today) <= 0 && Store.text(coupon, "date_end").compareTo(today) >= 0
                    && subTotal >= number(Store.text(coupon, "total"))) {
                return coupon;
            }
        }
        return null;
    }

    /** An address (the app's JSON of it) as the lines the order screens show. */
    private static String addressHtml(Store store, JsonObject address) {
        JsonObject view = addressView(store, address);
        String line2 = Store.text(address, "address_2");
        return Store.text(address, "firstname") + " " + Store.text(address, "lastname") + "<br/>" + Store.text(address, "address_1")
                + (line2.isEmpty() ? "" : "<br/>" + line2) + "<br/>" + Store.text(address, "city") + " " + Store.text(address, "postcode")
                + "<br/>" + Store.text(view, "zone") + ", " + Store.text(view, "country");
    }

    private static String statusName(Store store, String id) {
        JsonObject status = store.find("order_statuses", "order_status_id", id);
        return status == null ? "" : Store.text(status, "name");
    }

    private static double unitPrice(JsonObject product) {
        String special = Store.text(product, "special");
        return number(special.isEmpty() ? Store.text(product, "price") : special);
    }

    private static double sum(List<JsonObject> lines) {
        double total = 0;
        for (JsonObject line : lines) {
            total += number(Store.text(line, "total"));
        }
        return total;
    }

    private static List<JsonObject> elements(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    /** The app's JSON text of an object (an address, a method); an empty object when it is none. */
    private static JsonObject json(String text) {
        try {
            JsonElement parsed = JsonParser.parseString(text);
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static String money(double amount) {
        return "₹" + String.format(Locale.US, "%,.2f", amount);
    }

    private static String decimal(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int integer(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
