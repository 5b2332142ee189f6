/*
 * Builds a multipart body once, in the constructor, and lets Volley pull it. getBodyContentType
 * reports the content type of that same entity, getBody serializes it, and getHeaders adds a Basic
 * Authorization header. parseNetworkResponse turns the reply bytes into a String, which
 * deliverResponse passes to the success listener, while failures reach the error listener given to
 * the superclass. The text fields are fixed when the request is created; the picture's bytes are
 * read only when getBody writes the entity.
 */
package com.prirato.app;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;

/**
 * Volley POST that shares a new thought (subject, description and an optional picture) to
 * /thoughts/addThoughts as a multipart body and hands the raw response text to the success listener.
 */
public class MultiPartRequest_Share_Thought extends Request<String> {


    /**
     * Receives the decoded response text; it is set once in the constructor and called only from
     * deliverResponse.
     */
    private Response.Listener<String> mListener;

    /**
     * Built once and used by both getBodyContentType and getBody, which keeps the boundary in the
     * header equal to the boundary in the body.
     */
    private HttpEntity mHttpEntity;

    public MultiPartRequest_Share_Thought(Response.ErrorListener listener,
                                          Response.Listener listener1, File file, String customerId, String token, String subject, String desc, String introText, String upFlag) {
        // The error listener goes to Volley's Request, which calls it on failure; the success
        // listener is stored here because the base Request keeps none.
        super(Method.POST, MarsApplication.BaseURL + "/thoughts/addThoughts", listener);
        mListener = listener1;
        mHttpEntity = buildMultipartEntity(file, customerId, token, subject, desc, introText, upFlag);
    }

    /**
     * file is read only when upFlag is "YES". An empty introText leaves the short text to the
     * server, which takes it from the description.
     */
    private HttpEntity buildMultipartEntity(File file1, String customerId, String token, String subject, String desc, String introText, String upFlag) {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        // BROWSER_COMPATIBLE mode writes only Content-Disposition and Content-Type headers for
        // each part, the way browser form posts do.
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

        // Prefixing each value with "" turns a null into the text "null" instead of passing null
        // to addTextBody.
        builder.addTextBody("key", "" + MarsApplication.URL_KEY);
        builder.addTextBody("tag", "add_thoughts");
        builder.addTextBody("customer_id", "" + customerId);
        builder.addTextBody("token", "" + token);
        // Subject, description and intro text get an explicit UTF-8 text/plain type so non-ASCII
        // input is sent as UTF-8; the other fields use the builder's default text type.
        builder.addTextBody("subject", "" + subject, ContentType.create("text/plain", "UTF-8"));
        builder.addTextBody("description", "" + desc, ContentType.create("text/plain", "UTF-8"));
        builder.addTextBody("intro_text", "" + introText, ContentType.create("text/plain", "UTF-8"));
        // Only "YES", in any case, attaches the picture; any other flag sends the thought with no
        // image part, and a null upFlag throws here.
        if (upFlag.equalsIgnoreCase("YES")) {
            // The part is always labelled image/jpeg and carries the file's own name; FileBody
            // reads the bytes from the path when the entity is written, not here.
            ContentBody fileBody1 = new FileBody(new File(file1.getPath()), ContentType.create("image/jpeg"), file1.getName());
            builder.addPart("image", fileBody1);
        }

        Log.e("the builder ", "" + builder);
        return builder.build();
    }

    @Override
    public String getBodyContentType() {
        // Returns the multipart type with its boundary, for example multipart/form-data;
        // boundary=..., which the server needs in order to split the parts.
        return mHttpEntity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The whole body, picture included, is buffered in memory. An IOException or
        // OutOfMemoryError while writing is logged and null is returned in place of a body.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            mHttpEntity.writeTo(bos);
            return bos.toByteArray();
        } catch (IOException e) {
            VolleyLog.e("" + e);
            return null;
        } catch (OutOfMemoryError e) {
            VolleyLog.e("" + e);
            return null;
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The reply is decoded as UTF-8 whatever charset its headers name; the
            // platform-charset fallback runs only if UTF-8 were unsupported.
            parsed = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            parsed = new String(response.data);
        }
        // Every reply that reaches here counts as success, even one whose JSON reports an error,
        // so the listener must read the flag itself; getCacheEntry is the request's own entry, not
        // one built from the response headers.
        return Response.success(parsed, getCacheEntry());

    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        // The same fixed Basic Authorization value goes with every request, independent of
        // customerId and token, which travel in the body.
        headers.put("Authorization", "Basic <BASIC_AUTH_CREDENTIALS>");
        return headers;
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
