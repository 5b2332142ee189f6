/*
 * Part of the stand-in backend (see Backend): the seller paths: products, ads, membership plans, transactions.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class SellerApi extends Api {

    @Override
    void register(Backend backend) {
        new Transactions().register(backend);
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
