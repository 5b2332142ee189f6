/*
 * Part of the stand-in backend (see Backend): the account paths: login, sign-up, social login,
 * logout, profile, password (buyer and seller).
 */
package backend;

import com.google.gson.JsonObject;

class AccountApi extends Api {

    @Override
    void register(Backend backend) {
        backend.buyer("/user/forgotten", r -> forgotten(r, "customers"));
        backend.seller("/seller/forgotpass", r -> forgotten(r, "sellers"));
        backend.seller("/seller/register", this::sellerRegister);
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
}
