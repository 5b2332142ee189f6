/*
 * Part of the stand-in backend (see Backend): the account paths: login, sign-up, social login,
 * logout, profile, password (buyer and seller).
 */
package backend;

import com.google.gson.JsonObject;

import java.util.UUID;

class AccountApi extends Api {

    @Override
    void register(Backend backend) {
        backend.buyer("/user/forgotten", r -> forgotten(r, "customers"));
        backend.buyer("/user/register", this::register);
        backend.buyer("/user/login", this::login);
        backend.buyer("/user/socialLogin", this::socialLogin);
        backend.buyer("/user/logout", r -> logout(r, "customer_id", r.get("user_id")));
        backend.buyer("/user/profile", this::profile);
        backend.buyer("/user/edit", this::edit);
        backend.buyer("/user/changepassword", r -> changePassword(r, "customers", OK_100));
        backend.seller("/seller/forgotpass", r -> forgotten(r, "sellers"));
        backend.seller("/seller/register", this::sellerRegister);
        backend.seller("/seller/login", this::sellerLogin);
        backend.seller("/seller/socialLogin", this::sellerSocialLogin);
        backend.seller("/seller/logout", r -> logout(r, "seller_id", r.get("seller_id")));
        backend.seller("/seller/editProfile", this::sellerEdit);
        backend.seller("/seller/password", r -> changePassword(r, "sellers", OK));
    }

    /** A known email gets a reset mail (kept in password_resets); an unknown one is refused. */
    private JsonObject forgotten(Request r, String table) {
        JsonObject user = r.store.find(table, "email", r.get("email"));
        if (user == null) {
            return fail("Warning: The E-Mail Address was not found in our records, please try again!");
        }
        r.store.table("password_resets").add(obj("table", table, "email", r.get("email")));
        return ok("A link to reset your password has been sent to " + r.get("email") + ".", null);
    }

    private JsonObject register(Request r) {
        if (r.get("email").isEmpty() || r.get("password").isEmpty()) {
            return fail("Warning: E-Mail Address and Password are required!");
        }
        if (r.store.find("customers", "email", r.get("email")) != null) {
            return fail("Warning: E-Mail Address is already registered!");
        }
        JsonObject customer = r.store.insert("customers", "customer_id", obj("firstname", r.get("firstname"),
                "lastname", r.get("lastname"), "email", r.get("email"), "telephone", r.get("telephone"),
                "password", r.get("password"), "address_id", "0"));
        return session(r, customer, "customer_id", "Your account has been created.");
    }

    private JsonObject login(Request r) {
        JsonObject customer = r.store.find("customers", "email", r.get("email"));
        if (customer == null || !Store.text(customer, "password").equals(r.get("password"))) {
            return fail("Warning: No match for E-Mail Address and/or Password.");
        }
        return session(r, customer, "customer_id", "Login successful.");
    }

    /** Logs in the account of that email or social id, registering it first when new. */
    private JsonObject socialLogin(Request r) {
        JsonObject customer = social(r, "customers", "customer_id", r.get("mobile"));
        return customer == null ? fail("Warning: The sign-in gave no email address.")
                : session(r, customer, "customer_id", "Login successful.");
    }

    private JsonObject social(Request r, String table, String idField, String telephone) {
        JsonObject user = r.get("email").isEmpty() ? null : r.store.find(table, "email", r.get("email"));
        if (user == null && !r.get("social_id").isEmpty()) {
            user = r.store.find(table, "social_id", r.get("social_id"));
        }
        if (user == null && !r.get("email").isEmpty()) {
            user = r.store.insert(table, idField, obj("firstname", r.get("firstname"), "lastname", r.get("lastname"),
                    "email", r.get("email"), "telephone", telephone, "password", "", "address_id", "0",
                    "social_id", r.get("social_id"), "login_type", r.get("login_type")));
            if (table.equals("sellers")) {
                user.addProperty("username", (r.get("firstname") + " " + r.get("lastname")).trim());
                user.addProperty("seller_group_id", "0");
            }
        }
        return user;
    }

    /** The login reply: the account (no password) in data, a new api_token and session_id. */
    private JsonObject session(Request r, JsonObject user, String idField, String msg) {
        String token = UUID.randomUUID().toString();
        String session = UUID.randomUUID().toString();
        r.store.table("sessions").add(obj("api_token", token, "session_id", session, idField, Store.text(user, idField)));
        JsonObject reply = ok(msg, account(user));
        reply.addProperty("api_token", token);
        reply.addProperty("session_id", session);
        return reply;
    }

    private static JsonObject account(JsonObject user) {
        JsonObject data = user.deepCopy();
        data.remove("password");
        data.remove("social_id");
        return data;
    }

    private JsonObject logout(Request r, String idField, String id) {
        r.store.table("sessions").removeIf(s -> id.equals(Store.text(s, idField)));
        return ok("You have been logged out.", null);
    }

    private JsonObject profile(Request r) {
        JsonObject customer = r.store.find("customers", "customer_id", r.get("user_id"));
        return customer == null ? fail("Customer not found.") : reply(OK_100, "Profile", account(customer));
    }

    private JsonObject edit(Request r) {
        JsonObject customer = r.store.find("customers", "customer_id", r.get("user_id"));
        if (customer == null) {
            return fail("Customer not found.");
        }
        String refusal = update(r, "customers", customer);
        return refusal != null ? fail(refusal) : reply(OK_100, "Your profile has been updated.", account(customer));
    }

    /** Writes the profile fields; a refusal when the email belongs to another account. */
    private static String update(Request r, String table, JsonObject user) {
        JsonObject owner = r.store.find(table, "email", r.get("email"));
        if (owner != null && owner != user) {
            return "Warning: E-Mail Address is already registered!";
        }
        for (String field : new String[]{"firstname", "lastname", "email", "telephone"}) {
            user.addProperty(field, r.get(field));
        }
        return null;
    }

    private JsonObject changePassword(Request r, String table, int okFlag) {
        JsonObject user = r.store.find(table, "email", r.get("email"));
        if (user == null) {
            return fail("Account not found.");
        }
        if (!Store.text(user, "password").equals(r.get("current_password"))) {
            return fail("Warning: The current password is wrong.");
        }
        if (r.get("new_password").isEmpty()) {
            return fail("Warning: The new password is empty.");
        }
        user.addProperty("password", r.get("new_password"));
        return reply(okFlag, "Your password has been changed.", null);
    }

    private JsonObject sellerRegister(Request r) {
        if (r.get("email").isEmpty() || r.get("password").isEmpty()) {
            return fail("Warning: E-Mail Address and Password are required!");
        }
        if (r.store.find("sellers", "email", r.get("email")) != null) {
            return fail("Warning: E-Mail Address is already registered!");
        }
        r.store.insert("sellers", "seller_id", obj("firstname", r.get("firstname"), "lastname", r.get("lastname"),
                "email", r.get("email"), "telephone", r.get("telephone"), "password", r.get("password"),
                "username", r.get("username"), "seller_group_id", "0", "address_id", "0"));
        return ok("Your seller account has been created. You can now log in.", null);
    }

    private JsonObject sellerLogin(Request r) {
        JsonObject seller = r.store.find("sellers", "email", r.get("email"));
        if (seller == null || !Store.text(seller, "password").equals(r.get("password"))) {
            return sellerRefusal("Warning: No match for E-Mail Address and/or Password.");
        }
        return session(r, seller, "seller_id", "Login successful.");
    }

    private JsonObject sellerSocialLogin(Request r) {
        JsonObject seller = social(r, "sellers", "seller_id", r.get("telephone"));
        return seller == null ? sellerRefusal("Warning: The sign-in gave no email address.")
                : session(r, seller, "seller_id", "Login successful.");
    }

    /** The seller login screen shows data.warning of a refusal. */
    private static JsonObject sellerRefusal(String warning) {
        return reply(FAILED, warning, obj("warning", warning));
    }

    private JsonObject sellerEdit(Request r) {
        JsonObject seller = r.store.find("sellers", "seller_id", r.get("seller_id"));
        if (seller == null) {
            return fail("Seller not found.");
        }
        String refusal = update(r, "sellers", seller);
        return refusal != null ? fail(refusal) : ok("Your profile has been updated.", account(seller));
    }
}
