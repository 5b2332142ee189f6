// Stand-in for the Facebook SDK's GraphRequest, for the "/me" request only. No network: the
// answer is built from the AccessToken's account (keys id, name, email, first_name, last_name,
// gender "" and picture {data:{url:""}}). When a "fields" parameter is set, only the listed
// fields are returned ("picture.width(120)..." counts as "picture"). executeAsync() posts the
// callback to the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    /**
     * Makes no network call and returns nothing, unlike the SDK's executeAsync, which returns a
     * GraphRequestAsyncTask.
     */
    public void executeAsync() {
        final JSONObject me = buildMe();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(me, new GraphResponse());
                }
            }
        });
    }

    private JSONObject buildMe() {
        JSONObject all = new JSONObject();
        try {
            String name = accessToken != null && accessToken.name != null ? accessToken.name.trim() : "";
            int space = name.indexOf(' ');
            all.put("id", accessToken != null ? accessToken.userId : "");
            all.put("name", name);
            if (accessToken != null && accessToken.email != null) {
                all.put("email", accessToken.email);
            }
            all.put("first_name", space < 0 ? name : name.substring(0, space));
            all.put("last_name", space < 0 ? "" : name.substring(space + 1).trim());
            // Gender and picture URL stay empty here, unlike real Graph API answers.
            all.put("gender", "");
            all.put("picture", new JSONObject().put("data", new JSONObject().put("url", "")));

            String fields = parameters.getString("fields");
            if (fields == null || fields.trim().isEmpty()) {
                return new JSONObject().put("id", all.get("id")).put("name", all.get("name"));
            }
            JSONObject picked = new JSONObject().put("id", all.get("id")); // always sent, as by Facebook
            // Text after '.' or '{' is dropped, so modifiers such as width(120) change nothing
            // here, unlike the Graph API.
            for (String field : fields.split(",")) {
                String key = field.trim();
                int cut = key.indexOf('.');
                if (cut >= 0) {
                    key = key.substring(0, cut);
                }
                cut = key.indexOf('{');
                if (cut >= 0) {
                    key = key.substring(0, cut);
                }
                if (all.has(key)) {
                    picked.put(key, all.get(key));
                }
            }
            return picked;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
