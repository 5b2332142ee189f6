/*
 * Sends an edit of an existing machine, named by booking_id, to SellerBaseURL plus /booking/edit
 * as one multipart entity built in the constructor. Besides the same text fields as the add form,
 * it sends remove_image as a single string supplied by the caller, a main image only when
 * imageChange is true, and any newly added extra JPEGs. Volley reads the content type and body
 * from the stored entity and hands the UTF-8 reply text to the success listener. Failures go to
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;

/**
 * Volley POST to /booking/edit that sends a machine's changed fields, the ids of removed images, an
 * optional new main image and any new extra images as one multipart body.
 */
public class MultiPartRequestEdit_Machine extends Request<String> {


    private Response.Listener<String> mListener;

    /**
     * Holds every part, so what the edit sends is fixed once the request is constructed.
     */
    private HttpEntity mHttpEntity;

    public MultiPartRequestEdit_Machine(Response.ErrorListener listener,
                                        Response.Listener listener1, File file, ArrayList<File> file_arr, String id, String sellerId, String name, String desc, String companyName, String companyDesc, String license, String area, String price, String costType, String contactPerson, String contactNumber, String timing, String location, String lat, String lon, String removeID, boolean imageChange, String categoryId) {
        super(Method.POST, MarsApplication.SellerBaseURL + "/booking/edit", listener);
        mListener = listener1;
        // Arguments are passed in the same order as the builder's parameters. id becomes
        // booking_id and removeID becomes remove_image.
        mHttpEntity = buildMultipartEntity(file, file_arr, id, sellerId, name, desc, companyName, companyDesc, license, area, price, costType, contactPerson, contactNumber, timing, location, lat, lon, removeID, imageChange, categoryId);
    }

    /**
     * file_arr must be non-null, and an empty list adds no additional_image parts. file1 is read
     * only when imageChange is true.
     */
    private HttpEntity buildMultipartEntity(File file1, ArrayList<File> file_arr, String id, String sellerId, String name, String desc, String companyName, String companyDesc, String license, String area, String price, String costType, String contactPerson, String contactNumber, String timing, String location, String lat, String lon, String removeID, boolean imageChange, String categoryId) {
        ContentBody fileBody1 = null;

        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

        builder.addTextBody("key", "" + MarsApplication.URL_KEY);
        builder.addTextBody("tag", "machinery_edit");
        builder.addTextBody("seller_id", "" + sellerId);
        // booking_id selects the machine to update. As with every field here, a null value is sent
        // as the text "null".
        builder.addTextBody("booking_id", "" + id);
        builder.addTextBody("machinery_name", "" + name);
        builder.addTextBody("machinery_detail", "" + desc);
        builder.addTextBody("company_name", "" + companyName);
        builder.addTextBody("company_detail", "" + companyDesc);
        builder.addTextBody("license_number", "" + license);
        builder.addTextBody("area", "" + area);
        builder.addTextBody("cost_amount", "" + price);
        builder.addTextBody("cost_type", "" + costType);
        builder.addTextBody("contact_person", "" + contactPerson);
        builder.addTextBody("contact_number", "" + contactNumber);
        builder.addTextBody("timming", "" + timing);
        builder.addTextBody("location", "" + location);
        builder.addTextBody("latitude", "" + lat);
        builder.addTextBody("longitude", "" + lon);
        builder.addTextBody("category_id", "" + categoryId);
        // removeID is sent unchanged as one text part, in whatever format the caller built it.
        builder.addTextBody("remove_image", "" + removeID);

        // The main image is replaced only when a new one was picked on the edit screen.
        if (imageChange) {
            fileBody1 = new FileBody(new File(file1.getPath()), ContentType.create("image/jpeg"), file1.getName());
            builder.addPart("image", fileBody1);
        } else {
            // Without a new picture, an empty text part named image is sent instead of a file and
            // file1 is never touched, so it may be null in that case.
            builder.addTextBody("image", "");
        }

        // New extra images are numbered from zero on every edit, so with one new file only
        // additional_image[0] is sent, however many images the machine already has.
        for (int i = 0; i < file_arr.size(); i++) {
            ContentBody fileBody = new FileBody(new File(file_arr.get(i).getPath()), ContentType.create("image/jpeg"), file_arr.get(i).getName());
            builder.addPart("additional_image[" + i + "]", fileBody);
        }

        Log.e("the bulder ", "" + builder);

        return builder.build();
    }

    @Override
    public String getBodyContentType() {
        // The boundary in this header must match the body written by getBody, which is why both
        // read the same entity.
        return mHttpEntity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // The form, files included, is buffered fully in memory before sending. If writing it
            // fails, the error is logged and the body is null.
            mHttpEntity.writeTo(bos);
            return bos.toByteArray();
        } catch (IOException e) {
            VolleyLog.e(" IOException" + e);
            return null;
        } catch (OutOfMemoryError e) {
            VolleyLog.e(" OutOfMemoryError" + e);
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
            parsed = new String(response.data);
        }
        // Success carries the raw reply text, and the listener decides what it means.
        return Response.success(parsed, getCacheEntry());

    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        // Adds the same fixed Basic Authorization header as the add requests.
        headers.put("Authorization", "Basic <BASIC_AUTH_CREDENTIALS>");
        return headers;
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }


}
