/*
 * Sends an edit of an existing seller advertisement to the server as a Volley POST with a
 * multipart body. The constructor builds the form once from the arguments and stores it with the
 * success listener. getBodyContentType and getBody both read that stored entity, which keeps the
 * header's boundary and the body in step. isFromGallery chooses whether new media is attached or
 * an empty image field is sent instead. The reply is decoded to a UTF-8 string and passed to the
 * success listener.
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

public class MultiPartRequestEditAd extends Request<String> {


    private Response.Listener<String> mListener;

    private HttpEntity mHttpEntity;

    public MultiPartRequestEditAd(Response.ErrorListener listener,
                                  Response.Listener listener1, File file, String sellerId, String token, String link, String desc, String ad_id, String extension, boolean isFromGallery, File thumb) {
        super(Method.POST, MarsApplication.SellerBaseURL + "/advertisement/edit", listener);

        mListener = listener1;


        mHttpEntity = buildMultipartEntity(file, sellerId, token, link, desc, ad_id, extension, isFromGallery, thumb);

    }

    /**
     * Parts go in this order: the media (or an empty image text field), then fixed and caller text
     * fields ending with advertisement_id. With isFromGallery true and extension "3gp", the file
     * is sent as video/mp4 and thumb as video_thumb. With true and "jpg", only the file is sent,
     * as image/jpeg. With false, image is empty text and file1, thumb and extension are never
     * read.
     */
    private HttpEntity buildMultipartEntity(File file1, String sellerId, String token, String link, String desc, String ad_id, String extension, boolean isFromGallery, File thumb) {
        ContentBody fileBody1 = null;

        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

        if (isFromGallery) {
            // Video files go up as video/mp4 together with a thumbnail image
            if (extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("flv") || extension.equalsIgnoreCase("avi") || extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("3gp")) {
                fileBody1 = new FileBody(new File(file1.getPath()), ContentType.create("video/mp4"), file1.getName());
                builder.addPart("image", fileBody1);

                ContentBody fileBody2 = new FileBody(new File(thumb.getPath()), ContentType.create("image/jpeg"), thumb.getName());
                builder.addPart("video_thumb", fileBody2);
            } else {
                fileBody1 = new FileBody(new File(file1.getPath()), ContentType.create("image/jpeg"), file1.getName());
                builder.addPart("image", fileBody1);
            }

        } else {
            // Sends image as an empty text field, so the form still carries that field name with
            // no file attached.
            builder.addTextBody("image", "");
        }
        builder.addTextBody("key", "" + MarsApplication.URL_KEY);
        builder.addTextBody("tag", "seller_advertisement_edit");
        builder.addTextBody("token", "" + token);
        builder.addTextBody("seller_id", "" + sellerId);
        builder.addTextBody("advertisement_description", "" + desc);
        builder.addTextBody("advertisement_link", "" + link);
        builder.addTextBody("status", "1");
        // media_link is always empty; advertisement_id carries ad_id, and the "" + prefix turns a
        // null id into the text "null".
        builder.addTextBody("media_link", "");
        builder.addTextBody("advertisement_id", "" + ad_id);

        Log.e("the bulder ", "" + builder);
        return builder.build();
    }

    @Override
    public String getBodyContentType() {
        // Includes the boundary generated for this entity, which must match the body written by
        // getBody.
        return mHttpEntity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Serializes the whole form, files included, into one byte array; an IOException or
        // OutOfMemoryError is logged and null is returned.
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
        // Every request carries this one fixed Basic Authorization header and no others.
        headers.put("Authorization", "Basic <BASIC_AUTH_CREDENTIALS>");
        return headers;
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
