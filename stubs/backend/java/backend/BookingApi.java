/*
 * Part of the stand-in backend (see Backend): the machinery hire paths: machines, categories, reviews, bookings (buyer and seller).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class BookingApi extends Api {

    /** Rows per page of the machinery list and the booking history. */
    static final int PAGE = 10;

    @Override
    void register(Backend backend) {
        // seller
        backend.seller("/booking/list", this::sellerMachines);
        backend.seller("/booking/add", this::addMachine);
        backend.seller("/booking/edit", this::editMachine);
        backend.seller("/booking/delete", this::deleteMachine);
        backend.seller("/booking/category", this::sellerCategories);
        backend.seller("/booking/view", this::viewMachine);
        backend.seller("/booking/bookingRequests", this::bookingRequests);
        backend.seller("/booking/bookingRequestsView", this::bookingRequestView);
        backend.seller("/booking/bookingResponse", this::bookingResponse);
        backend.seller("/booking/sendInvoice", this::sendInvoice);
        backend.seller("/booking/bookingReviews", this::bookingReviews);
        // buyer
        backend.buyer("/booking", this::list);
        backend.buyer("/booking/category", r -> ok("Categories", Store.array(r.store.where("machine_categories", "status", "1"))));
        backend.buyer("/booking/detail", this::detail);
        backend.buyer("/booking/addBookingReview", this::addReview);
        backend.buyer("/booking/bookingRequest", this::bookingRequest);
        backend.buyer("/booking/bookingHistory", this::history);
        backend.buyer("/booking/bookingHistoryView", this::historyView);
        backend.buyer("/booking/cancelBooking", this::cancel);
        backend.buyer("/booking/bookingPayment", this::payment);
    }

    // seller

    /** The machine fields a seller sends on add and edit, as the machines table names them. */
    private static final String[] MACHINE_FIELDS = {"category_id", "machinery_name", "machinery_detail", "company_name",
            "company_detail", "license_number", "area", "cost_amount", "cost_type", "contact_person", "contact_number",
            "timming", "location", "latitude", "longitude"};

    private static final String[] STATUS_NAMES = {"Requested", "Accepted", "Invoice sent", "Rejected", "Cancelled"};

    private JsonObject sellerMachines(Request r) {
        JsonArray data = new JsonArray();
        for (JsonObject m : r.store.where("machines", "seller_id", r.get("seller_id"))) {
            data.add(obj("booking_id", Store.text(m, "booking_id"), "machinery_name", Store.text(m, "machinery_name"),
                    "image", Store.text(m, "image"), "cost_amount", Store.text(m, "cost_amount"),
                    "cost_type", Store.text(m, "cost_type"), "company_name", Store.text(m, "company_name"),
                    "location", Store.text(m, "location")));
        }
        return ok("Machinery list", data);
    }

    private JsonObject addMachine(Request r) {
        if (r.store.find("sellers", "seller_id", r.get("seller_id")) == null) {
            return fail("Seller not found");
        }
        if (!r.files.containsKey("image")) {
            return fail("Select a machine image");
        }
        JsonObject machine = new JsonObject();
        machine.addProperty("seller_id", r.get("seller_id"));
        machine.add("additional_image", new JsonArray());
        machine.addProperty("rating", "0");
        machine.addProperty("status", "1");
        setMachineFields(r, machine);
        r.store.insert("machines", "booking_id", machine);
        return ok("Machinery added successfully", null);
    }

    private JsonObject editMachine(Request r) {
        JsonObject machine = ownMachine(r);
        if (machine == null) {
            return fail("Machine not found");
        }
        for (String id : r.get("remove_image").split(",")) {
            JsonArray kept = new JsonArray();
            for (JsonElement image : machine.getAsJsonArray("additional_image")) {
                if (!Store.text(image.getAsJsonObject(), "booking_images_id").equals(id.trim())) {
                    kept.add(image);
                }
            }
            machine.add("additional_image", kept);
        }
        setMachineFields(r, machine);
        return ok("Machinery updated successfully", null);
    }

    /** Copies the sent fields; a main image replaces the old one; extra images are added. */
    private void setMachineFields(Request r, JsonObject machine) {
        for (String field : MACHINE_FIELDS) {
            machine.addProperty(field, r.get(field));
        }
        long imageId = 0;
        for (JsonObject m : r.store.table("machines")) {
            for (JsonElement image : m.getAsJsonArray("additional_image")) {
                imageId = Math.max(imageId, Long.parseLong(Store.text(image.getAsJsonObject(), "booking_images_id")));
            }
        }
        for (Map.Entry<String, String> file : r.files.entrySet()) {
            if (file.getKey().equals("image")) {
                machine.addProperty("image", file.getValue());
            } else if (file.getKey().startsWith("additional_image")) {
                machine.getAsJsonArray("additional_image").add(obj("booking_images_id",
                        String.valueOf(++imageId), "image", file.getValue()));
            }
        }
    }

    /** The seller's machine named by booking_id, or null. */
    private static JsonObject ownMachine(Request r) {
        JsonObject machine = r.store.find("machines", "booking_id", r.get("booking_id"));
        return machine != null && Store.text(machine, "seller_id").equals(r.get("seller_id")) ? machine : null;
    }

    private JsonObject deleteMachine(Request r) {
        JsonObject machine = ownMachine(r);
        if (machine == null) {
            return fail("Machine not found");
        }
        r.store.remove("machines", machine);
        return ok("Machinery deleted successfully", null);
    }

    private JsonObject sellerCategories(Request r) {
        JsonArray data = new JsonArray();
        for (JsonObject c : r.store.where("machine_categories", "status", "1")) {
            data.add(obj("category_id", Store.text(c, "category_id"), "category_name", Store.text(c, "category_name"),
                    "created_at", Store.text(c, "created_at"), "updated_at", Store.text(c, "updated_at"),
                    "status", Store.text(c, "status")));
        }
        return ok("Category list", data);
    }

    private JsonObject viewMachine(Request r) {
        JsonObject machine = ownMachine(r);
        if (machine == null) {
            return fail("Machine not found");
        }
        JsonObject data = new JsonObject();
        for (String field : MACHINE_FIELDS) {
            data.addProperty(field, Store.text(machine, field));
        }
        data.addProperty("image", Store.text(machine, "image"));
        data.add("additional_image", machine.getAsJsonArray("additional_image").deepCopy());
        return ok("Machinery detail", data);
    }

    /** The seller's booking requests, newest first. */
    private JsonObject bookingRequests(Request r) {
        List<JsonObject> requests = new ArrayList<>(r.store.where("booking_requests", "seller_id", r.get("seller_id")));
        requests.sort((a, b) -> Long.compare(Long.parseLong(Store.text(b, "booking_user_id")), Long.parseLong(Store.text(a, "booking_user_id"))));
        JsonArray data = new JsonArray();
        for (JsonObject b : requests) {
            JsonObject machine = machineOf(r.store, b);
            JsonObject customer = r.store.find("customers", "customer_id", Store.text(b, "customer_id"));
            data.add(obj("booking_id", Store.text(b, "booking_id"), "booking_user_id", Store.text(b, "booking_user_id"),
                    "machinery_name", Store.text(machine, "machinery_name"),
                    "username", customer == null ? "" : Store.text(customer, "firstname") + " " + Store.text(customer, "lastname"),
                    "booking_status", statusName(b), "created_at", Store.text(b, "created_at"),
                    "delivery_time", Store.text(b, "delivery_time"), "image", Store.text(machine, "image")));
        }
        return ok("Booking requests", data);
    }

    private JsonObject bookingRequestView(Request r) {
        JsonObject b = ownRequest(r);
        if (b == null) {
            return fail("Booking request not found");
        }
        JsonObject machine = machineOf(r.store, b);
        JsonObject invoice = b.has("invoice") ? b.getAsJsonObject("invoice").deepCopy() : obj("status", "0");
        return ok("Booking request", obj("booking_user_id", Store.text(b, "booking_user_id"),
                "machinery_name", Store.text(machine, "machinery_name"), "created_at", Store.text(b, "created_at"),
                "delivery_time", Store.text(b, "delivery_time"), "booking_status", statusName(b),
                "type", Store.text(b, "type"), "area_or_hour", Store.text(b, "area_or_hour"),
                "cost_type", Store.text(machine, "cost_type"), "cost_amount", Store.text(machine, "cost_amount"),
                "delivery_location", Store.text(b, "delivery_location"), "location", Store.text(machine, "location"),
                "company_name", Store.text(machine, "company_name"), "company_detail", Store.text(machine, "company_detail"),
                "license_number", Store.text(machine, "license_number"), "contact_person", Store.text(b, "contact_person"),
                "contact_number", Store.text(b, "contact_number"), "comment", Store.text(b, "comment"),
                "total_cost", amountText(totalCost(machine, b)), "image", Store.text(machine, "image"),
                "status", Store.text(b, "status"), "invoice", invoice));
    }

    /** Accept ("1") or reject ("3") a request that is still waiting for an answer. */
    private JsonObject bookingResponse(Request r) {
        JsonObject b = ownRequest(r);
        String answer = r.get("response_type");
        if (b == null) {
            return fail("Booking request not found");
        }
        if (!answer.equals("1") && !answer.equals("3")) {
            return fail("Unknown response");
        }
        if (!Store.text(b, "status").equals("0")) {
            return fail("This booking request has already been answered");
        }
        b.addProperty("status", answer);
        return ok(answer.equals("1") ? "Booking request accepted" : "Booking request rejected", null);
    }

    /** The invoice of an accepted request: the hire cost, and the extra cost when one is given. */
    private JsonObject sendInvoice(Request r) {
        JsonObject b = ownRequest(r);
        if (b == null) {
            return fail("Booking request not found");
        }
        if (!Store.text(b, "status").equals("1")) {
            return fail("An invoice can only be sent for an accepted booking");
        }
        double extra;
        try {
            extra = r.get("extra_cost").trim().isEmpty() ? 0 : Double.parseDouble(r.get("extra_cost").trim());
        } catch (NumberFormatException e) {
            return fail("Enter a valid extra cost");
        }
        JsonObject machine = machineOf(r.store, b);
        long invoiceId = 0, lineId = 0;
        for (JsonObject other : r.store.table("booking_requests")) {
            if (other.has("invoice")) {
                JsonObject inv = other.getAsJsonObject("invoice");
                invoiceId = Math.max(invoiceId, Long.parseLong(Store.text(inv, "booking_user_invoice_id")));
                for (JsonElement line : inv.getAsJsonArray("invoice_total")) {
                    lineId = Math.max(lineId, Long.parseLong(Store.text(line.getAsJsonObject(), "booking_user_invoice_amount_id")));
                }
            }
        }
        String id = String.valueOf(invoiceId + 1);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        double hire = totalCost(machine, b);
        JsonArray lines = new JsonArray();
        lines.add(obj("booking_user_invoice_amount_id", String.valueOf(++lineId), "booking_user_invoice_id", id,
                "amount", amountText(hire), "description", "Hire of " + Store.text(machine, "machinery_name"), "created_date", today));
        if (extra != 0) {
            String info = r.get("additional_info").trim();
            lines.add(obj("booking_user_invoice_amount_id", String.valueOf(++lineId), "booking_user_invoice_id", id,
                    "amount", amountText(extra), "description", info.isEmpty() ? "Additional cost" : info, "created_date", today));
        }
        b.add("invoice", obj("booking_user_invoice_id", id, "status", "0", "amount", amountText(hire + extra), "invoice_total", lines));
        b.addProperty("status", "2");
        return ok("Invoice sent", null);
    }

    /** The reviews buyers left on the seller's machines, newest first. */
    private JsonObject bookingReviews(Request r) {
        JsonArray reviews = new JsonArray();
        List<JsonObject> rows = new ArrayList<>(r.store.table("machine_reviews"));
        rows.sort((a, b) -> Store.text(b, "date_added").compareTo(Store.text(a, "date_added")));
        for (JsonObject review : rows) {
            JsonObject machine = r.store.find("machines", "booking_id", Store.text(review, "booking_id"));
            if (machine != null && Store.text(machine, "seller_id").equals(r.get("seller_id"))) {
                reviews.add(obj("author", Store.text(review, "author"), "machinery_name", Store.text(machine, "machinery_name"),
                        "rating", Store.text(review, "rating"), "text", Store.text(review, "text"),
                        "status", Store.text(review, "status"), "date_added", Store.text(review, "date_added"),
                        "edit", Store.text(review, "edit")));
            }
        }
        return ok("Booking reviews", obj("reviews", reviews));
    }

    /**
     * The seller's cancel of a booking request (its form carries seller_id where the buyer's
     * carries user_id): as for the buyer, only before an invoice, a rejection or a cancel.
     */
    JsonObject cancelBySeller(Request r) {
        JsonObject b = ownRequest(r);
        if (b == null) {
            return fail("Booking request not found");
        }
        if (!Store.text(b, "status").equals("0") && !Store.text(b, "status").equals("1")) {
            return fail("This booking can no longer be cancelled.");
        }
        b.addProperty("status", "4");
        return ok("Booking cancelled", null);
    }

    /** The seller's booking request named by booking_user_id, or null. */
    private static JsonObject ownRequest(Request r) {
        JsonObject b = r.store.find("booking_requests", "booking_user_id", r.get("booking_user_id"));
        return b != null && Store.text(b, "seller_id").equals(r.get("seller_id")) ? b : null;
    }

    private static JsonObject machineOf(Store store, JsonObject booking) {
        JsonObject machine = store.find("machines", "booking_id", Store.text(booking, "booking_id"));
        return machine != null ? machine : new JsonObject();
    }

    private static String statusName(JsonObject b) {
        if (b.has("invoice") && Store.text(b.getAsJsonObject("invoice"), "status").equals("1")) {
            return "Paid";
        }
        int status = Integer.parseInt(Store.text(b, "status"));
        return status >= 0 && status < STATUS_NAMES.length ? STATUS_NAMES[status] : "";
    }

    /** cost_amount x area_or_hour, or cost_amount alone for a fixed price. */
    private static double totalCost(JsonObject machine, JsonObject b) {
        double cost = Double.parseDouble("0" + Store.text(machine, "cost_amount"));
        return Store.text(machine, "cost_type").equals("0") ? cost : cost * Double.parseDouble("0" + Store.text(b, "area_or_hour"));
    }

    /** A number as text: "4000" or "4250.5". */
    static String amountText(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(Math.round(value * 100) / 100.0);
    }

    // buyer

    /**
     * The machines for hire within the filters (price, distance in km from filter_latlong and
     * rating as "min,max" ranges, cost type, category), sorted by distance, cost_amount, ratting
     * or popularity (booking requests), one page.
     */
    private JsonObject list(Request r) {
        String[] here = r.get("filter_latlong").split(",");
        Map<JsonObject, Double> key = new LinkedHashMap<>();
        for (JsonObject m : r.store.where("machines", "status", "1")) {
            double km = km(Double.parseDouble(here[0]), Double.parseDouble(here[1]), num(m, "latitude"), num(m, "longitude"));
            if (!within(r.get("filter_price"), num(m, "cost_amount")) || !within(r.get("filter_distance"), km)
                    || !within(r.get("filter_ratting"), num(m, "rating"))
                    || !r.get("filter_pricetype").isEmpty() && !r.get("filter_pricetype").equals(Store.text(m, "cost_type"))
                    || !r.get("filter_category").isEmpty() && !r.get("filter_category").equals(Store.text(m, "category_id"))) {
                continue;
            }
            JsonObject seller = r.store.find("sellers", "seller_id", Store.text(m, "seller_id"));
            JsonObject row = obj("booking_id", m.get("booking_id"), "machinery_name", m.get("machinery_name"),
                    "company_name", m.get("company_name"), "license_number", m.get("license_number"),
                    "cost_amount", m.get("cost_amount"), "cost_type", m.get("cost_type"), "image", m.get("image"),
                    "username", seller == null ? "" : Store.text(seller, "username"), "location", m.get("location"),
                    "distance", String.format(Locale.US, "%.1f", km));
            switch (r.get("sort")) {
                case "cost_amount": key.put(row, num(m, "cost_amount")); break;
                case "ratting": key.put(row, num(m, "rating")); break;
                case "popularity": key.put(row, (double) r.store.where("booking_requests", "booking_id", Store.text(m, "booking_id")).size()); break;
                default: key.put(row, km);
            }
        }
        List<JsonObject> rows = new ArrayList<>(key.keySet());
        Comparator<JsonObject> order = Comparator.comparingDouble(key::get);
        rows.sort("DESC".equalsIgnoreCase(r.get("order")) ? order.reversed() : order);
        return ok("Machinery list", Store.array(page(rows, r.get("page"))));
    }

    private JsonObject detail(Request r) {
        JsonObject m = r.store.find("machines", "booking_id", r.get("booking_id"));
        if (m == null) {
            return fail("Machine not found.");
        }
        JsonObject category = r.store.find("machine_categories", "category_id", Store.text(m, "category_id"));
        JsonArray images = new JsonArray();
        for (JsonElement extra : m.getAsJsonArray("additional_image")) {
            images.add(obj("popup", extra.getAsJsonObject().get("image")));
        }
        JsonArray reviews = new JsonArray();
        for (JsonObject review : r.store.where("machine_reviews", "booking_id", Store.text(m, "booking_id"))) {
            if (Store.text(review, "status").equals("1")) {
                reviews.add(obj("author", review.get("author"), "text", review.get("text"),
                        "date_added", review.get("date_added"), "rating", review.get("rating")));
            }
        }
        return ok("Machine", obj("machinery_name", m.get("machinery_name"),
                "href", r.backend.url() + "/index.php?route=product/booking&booking_id=" + Store.text(m, "booking_id"),
                "cost_amount", m.get("cost_amount"), "rating", m.get("rating"), "company_name", m.get("company_name"),
                "license_number", m.get("license_number"), "area", m.get("area"), "location", m.get("location"),
                "category", category == null ? "" : Store.text(category, "category_name"), "seller_id", m.get("seller_id"),
                "image", m.get("image"), "images", images, "machinery_detail", m.get("machinery_detail"), "reviews", reviews));
    }

    /** Stores the review (shown at once) and sets the machine's rating to the average of its reviews. */
    private JsonObject addReview(Request r) {
        JsonObject m = r.store.find("machines", "booking_id", r.get("booking_id"));
        if (m == null) {
            return fail("Machine not found.");
        }
        int rating = r.get("rating").matches("[0-9]+") ? Integer.parseInt(r.get("rating")) : 0;
        if (rating < 1 || rating > 5) {
            return fail("Warning: Please select a review rating!");
        }
        if (r.get("text").trim().isEmpty()) {
            return fail("Warning: Please write a review.");
        }
        r.store.insert("machine_reviews", "review_id", obj("booking_id", r.get("booking_id"),
                "customer_id", r.get("customer_id"), "author", r.get("name"), "text", r.get("text"),
                "rating", String.valueOf(rating), "date_added", now("yyyy-MM-dd"), "status", "1"));
        double sum = 0;
        List<JsonObject> reviews = r.store.where("machine_reviews", "booking_id", r.get("booking_id"));
        for (JsonObject review : reviews) {
            sum += num(review, "rating");
        }
        m.addProperty("rating", String.format(Locale.US, "%.1f", sum / reviews.size()));
        return ok("Thank you for your review.", null);
    }

    private JsonObject bookingRequest(Request r) {
        JsonObject m = r.store.find("machines", "booking_id", r.get("booking_id"));
        if (m == null) {
            return fail("Machine not found.");
        }
        if (!r.get("area_or_hour").matches("[0-9]*\\.?[0-9]+") || Double.parseDouble(r.get("area_or_hour")) <= 0) {
            return fail("Warning: Enter the hours or the area of land as a number.");
        }
        r.store.insert("booking_requests", "booking_user_id", obj("booking_id", r.get("booking_id"),
                "customer_id", r.get("user_id"), "seller_id", m.get("seller_id"), "type", r.get("type"),
                "area_or_hour", r.get("area_or_hour"), "delivery_time", r.get("delivery_time"),
                "delivery_location", r.get("delivery_location"), "contact_person", r.get("contact_person"),
                "contact_number", r.get("contact_number"), "comment", r.get("comment"), "status", "0",
                "created_at", now("yyyy-MM-dd HH:mm:ss"), "payment_status", "0", "payment_response", ""));
        return ok("Your booking request has been sent to the seller.", null);
    }

    /** The buyer's booking requests, newest first, one page. */
    private JsonObject history(Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : r.store.where("booking_requests", "customer_id", r.get("user_id"))) {
            JsonObject m = machineOf(r.store, b);
            rows.add(0, obj("booking_id", b.get("booking_id"), "machinery_name", m.get("machinery_name"),
                    "contact_person", b.get("contact_person"), "contact_number", b.get("contact_number"),
                    "booking_status", statusName(b), "delivery_time", b.get("delivery_time"), "created_at", b.get("created_at"),
                    "image", m.get("image"), "user_id", b.get("customer_id"), "booking_user_id", b.get("booking_user_id")));
        }
        return ok("Bookings", Store.array(page(rows, r.get("page"))));
    }

    private JsonObject historyView(Request r) {
        JsonObject b = booking(r);
        if (b == null) {
            return fail("Booking not found.");
        }
        JsonObject m = machineOf(r.store, b);
        return ok("Booking", obj("invoice", b.has("invoice") ? b.get("invoice").deepCopy() : obj("status", "0"),
                "machinery_name", m.get("machinery_name"), "booking_user_id", b.get("booking_user_id"),
                "created_at", b.get("created_at"), "delivery_time", b.get("delivery_time"), "booking_status", statusName(b),
                "type", b.get("type"), "area_or_hour", b.get("area_or_hour"), "cost_type", m.get("cost_type"),
                "cost_amount", m.get("cost_amount"), "delivery_location", b.get("delivery_location"),
                "location", m.get("location"), "company_name", m.get("company_name"), "company_detail", m.get("company_detail"),
                "license_number", m.get("license_number"), "contact_person", b.get("contact_person"),
                "contact_number", b.get("contact_number"), "comment", b.get("comment"),
                "total_cost", amountText(totalCost(m, b)), "image", m.get("image"), "status", b.get("status")));
    }

    /** The buyer may cancel a request the seller has not yet invoiced, rejected or seen cancelled. */
    private JsonObject cancel(Request r) {
        if (r.has("seller_id")) {
            return cancelBySeller(r);
        }
        JsonObject b = booking(r);
        if (b == null) {
            return fail("Booking not found.");
        }
        if (!Store.text(b, "status").equals("0") && !Store.text(b, "status").equals("1")) {
            return fail("This booking can no longer be cancelled.");
        }
        b.addProperty("status", "4");
        return ok("Booking Cancelled", null);
    }

    /** Records the gateway's reply; the invoice is paid only when the reply's status is Successful. */
    private JsonObject payment(Request r) {
        JsonObject b = booking(r);
        JsonObject invoice = b == null || !b.has("invoice") ? null : b.getAsJsonObject("invoice");
        if (invoice == null || !Store.text(invoice, "booking_user_invoice_id").equals(r.get("booking_user_invoice_id"))) {
            return fail("Invoice not found.");
        }
        boolean paid;
        try {
            JsonObject txn = JsonParser.parseString(r.get("payment_response")).getAsJsonObject().getAsJsonObject("txn_response");
            paid = r.get("payment_status").equals("1") && Store.text(txn, "status").equalsIgnoreCase("Successful");
        } catch (RuntimeException e) {
            paid = false;
        }
        b.addProperty("payment_response", r.get("payment_response"));
        b.addProperty("payment_status", paid ? "1" : "0");
        if (paid) {
            invoice.addProperty("status", "1");
        }
        return ok(paid ? "Thank you, your payment has been received." : "The payment failed: the invoice is still unpaid.", null);
    }

    /** The booking request of booking_user_id, if it is the user's. */
    private static JsonObject booking(Request r) {
        JsonObject b = r.store.find("booking_requests", "booking_user_id", r.get("booking_user_id"));
        return b != null && Store.text(b, "customer_id").equals(r.get("user_id")) ? b : null;
    }

    /** Page n (from 1) of the rows. */
    static List<JsonObject> page(List<JsonObject> rows, String page) {
        int n = page.matches("[0-9]+") ? Math.max(1, Integer.parseInt(page)) : 1;
        return rows.subList(Math.min(rows.size(), (n - 1) * PAGE), Math.min(rows.size(), n * PAGE));
    }

    /** "min,max" as two numbers. */
    private static double[] range(String text) {
        String[] parts = text.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    /** Whether the value lies in the "min,max" range (an empty range holds every value). */
    private static boolean within(String range, double value) {
        return range.isEmpty() || value >= range(range)[0] && value <= range(range)[1];
    }

    private static double num(JsonObject row, String field) {
        String text = Store.text(row, field);
        return text.isEmpty() ? 0 : Double.parseDouble(text);
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
