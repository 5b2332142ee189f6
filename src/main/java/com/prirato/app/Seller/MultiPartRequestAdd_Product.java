/*
 * Collects a new product's fields, a main JPEG and extra JPEGs into one multipart entity in the
 * constructor, and posts it to SellerBaseURL plus /product/add with the seller_product_add tag.
 * Volley then takes the content type and the body from that stored entity, so both share one
 * boundary. The decoded reply text reaches the success listener, while failures reach the error
 * listener passed to the superclass.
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
 * Volley POST to /product/add that sends a new product's fields, its main image and any number of
 * extra images as one multipart body.
 */
public class MultiPartRequestAdd_Product extends Request<String> {


    private Response.Listener<String> mListener;

    /**
     * Created once. getBody writes it out each time Volley asks, and the image files are read at
     * that moment.
     */
    private HttpEntity mHttpEntity;

    public MultiPartRequestAdd_Product(Response.ErrorListener listener,
                                       Response.Listener listener1, File file, ArrayList<File> file_arr, String sellerId, String token, String title, String desc, String price, String quantity, String category, String related, String min_Order, String efrontPrice, String product_type) {
        super(Method.POST, MarsApplication.SellerBaseURL + "/product/add", listener);
        mListener = listener1;
        // The form is assembled here, before the request is queued, so a null main file or a null
        // list throws in the constructor.
        mHttpEntity = buildMultipartEntity(file, file_arr, sellerId, token, title, desc, price, quantity, category, related, min_Order, efrontPrice, product_type);
    }

    private HttpEntity buildMultipartEntity(File file1, ArrayList<File> file_arr, String sellerId, String token, String title, String desc, String price, String quantity, String category, String related, String min_Order, String efrontPrice, String product_type) {
        ContentBody fileBody1 = null;

        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);


        builder.addTextBody("key", "" + MarsApplication.URL_KEY);
        builder.addTextBody("tag", "seller_product_add");
        // Unlike the machine requests, this form also sends the caller's token. A null token, like
        // any other null field, is sent as the text "null".
        builder.addTextBody("token", "" + token);
        builder.addTextBody("seller_id", "" + sellerId);
        builder.addTextBody("name", "" + title);
        builder.addTextBody("description", "" + desc);
        builder.addTextBody("price", "" + price);
        builder.addTextBody("quantity", "" + quantity);
        // Form names differ from the parameter names: min_Order goes out as shipping and
        // efrontPrice as special, and product_type is sent twice, as product_type and as filter.
        // tax_class_id is always "0".
        builder.addTextBody("shipping", "" + min_Order);
        builder.addTextBody("category", "" + category);
        builder.addTextBody("related", "" + related);
        builder.addTextBody("special", "" + efrontPrice);
        builder.addTextBody("tax_class_id", "" + "0");
        builder.addTextBody("product_type", "" + product_type);
        builder.addTextBody("filter", "" + product_type);

        fileBody1 = new FileBody(new File(file1.getPath()), ContentType.create("image/jpeg"), file1.getName());
        builder.addPart("image", fileBody1);

        // Extra images go out as product_image[0], product_image[1] and so on, in list order, and
        // an empty list sends only the main image.
        for (int i = 0; i < file_arr.size(); i++) {
            ContentBody fileBody = new FileBody(new File(file_arr.get(i).getPath()), ContentType.create("image/jpeg"), file_arr.get(i).getName());
            builder.addPart("product_image[" + i + "]", fileBody);
        }

        Log.e("the special ", "" + efrontPrice);
        Log.e("the bulder ", "" + builder);

        return builder.build();
    }

    @Override
    public String getBodyContentType() {
        // Taken from the entity, so the header names the same boundary the body is written with.
        return mHttpEntity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Any IOException or OutOfMemoryError while buffering the form is logged and turns
            // into a null body.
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
            // The reply is read as UTF-8 text, with the default charset as fallback.
            parsed = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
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
        // Hands the decoded reply to the listener that was passed in as listener1.
        mListener.onResponse(response);
    }


}
