/*
 * Sends a seller's new advertisement media and details to the server as a Volley POST whose body
 * is a multipart form. The constructor builds the form entity once and keeps it with the success
 * listener. Volley then asks getBodyContentType and getBody for the header and the bytes, and both
 * come from that one entity, so the boundary in the header matches the body. The reply bytes
 * become a UTF-8 string that deliverResponse hands to the success listener, while failures go to
 * the error listener given to the superclass.
 */
package com.prirato.app.Seller;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.prirato.app.MarsApplication;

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

public class MultiPartRequestAdd_Ad extends Request<String> {


    /**
     * Receives the decoded reply text; the error listener is kept by the Request superclass
     * instead.
     */
    private Response.Listener<String> mListener;

    /**
     * Built once in the constructor and read by both getBodyContentType and getBody.
     */
    private HttpEntity mHttpEntity;

    public MultiPartRequestAdd_Ad(Response.ErrorListener listener,
                                  Response.Listener listener1, File file, String sellerId, String token, String link, String desc, String ad_id, String extension, File thumb) {
        super(Method.POST, MarsApplication.SellerBaseURL + "/advertisement/add", listener);
        mListener = listener1;

        // The entity must exist before Volley reads the body or content type, since both
        // dereference it without a null check.
        mHttpEntity = buildMultipartEntity(file, sellerId, token, link, desc, ad_id, extension, thumb);

    }

    private HttpEntity buildMultipartEntity(File file1, String sellerId, String token, String link, String desc, String ad_id, String extension, File thumb) {
        ContentBody fileBody1 = null;

        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        // Video files go up as video/mp4 together with a thumbnail image
        if (extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("flv") || extension.equalsIgnoreCase("avi") || extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("3gp")) {
            fileBody1 = new FileBody(new File(file1.getPath()), ContentType.create("video/mp4"), file1.getName());
            builder.addPart("image", fileBody1);

            // thumb is read only in this branch, so it may be null when the extension is not one
            // of the five listed.
            ContentBody fileBody2 = new FileBody(new File(thumb.getPath()), ContentType.create("image/jpeg"), thumb.getName());
            builder.addPart("video_thumb", fileBody2);
        } else {
            fileBody1 = new FileBody(new File(file1.getPath()), ContentType.create("image/jpeg"), file1.getName());
            builder.addPart("image", fileBody1);
        }
        // The "" + prefix turns a null argument into the text "null" rather than throwing.
        builder.addTextBody("key", "" + MarsApplication.URL_KEY);
        builder.addTextBody("tag", "seller_advertisement_add");
        builder.addTextBody("token", "" + token);
        builder.addTextBody("seller_id", "" + sellerId);
        builder.addTextBody("advertisement_description", "" + desc);
        builder.addTextBody("status", "1");
        builder.addTextBody("advertisement_link", "" + link);


        Log.e("the builder ", "" + builder);
        return builder.build();
    }

    @Override
    public String getBodyContentType() {
        return mHttpEntity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Writes the whole entity, file contents included, into memory; on IOException or
        // OutOfMemoryError it logs and returns null.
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
            parsed = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Falls back to the platform default charset.
            parsed = new String(response.data);
        }
        return Response.success(parsed, getCacheEntry());

    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Basic <BASIC_AUTH_CREDENTIALS>");
        return headers;
    }

    @Override
    protected void deliverResponse(String response) {
        // Runs on Volley's delivery thread, the main thread by default, once parseNetworkResponse
        // has returned a success.
        mListener.onResponse(response);
    }
}
