/*
 * Part of the stand-in backend (see Backend): what every part's paths share, the reply shapes
 * ({"flag":101,"msg":...,"data":...} on success; a flag the app does not take as success, 0, on
 * a refusal).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public abstract class Api {

    public static final int OK = 101;
    /** The buyer's profile and password paths answer 100 on success. */
    public static final int OK_100 = 100;
    public static final int FAILED = 0;

    abstract void register(Backend backend);

    public static JsonObject reply(int flag, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("flag", flag);
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    public static JsonObject ok(String msg, JsonElement data) {
        return reply(OK, msg, data);
    }

    public static JsonObject fail(String msg) {
        return reply(FAILED, msg, null);
    }

    public static JsonObject obj(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value instanceof JsonElement) {
                object.add((String) keysAndValues[i], (JsonElement) value);
            } else if (value instanceof Number) {
                object.addProperty((String) keysAndValues[i], (Number) value);
            } else if (value instanceof Boolean) {
                object.addProperty((String) keysAndValues[i], (Boolean) value);
            } else {
                object.addProperty((String) keysAndValues[i], value == null ? null : value.toString());
            }
        }
        return object;
    }
}
