/*
 * Sends an edit of a seller's product to the server as a Volley POST. The multipart body holds
 * product fields, an optional main image and any number of extra images. The constructor builds
 * the entity once and stores it with the success listener. getBodyContentType and getBody both
 * draw on that entity, so the header's boundary matches the bytes. The reply bytes are decoded as
 * UTF-8 and passed to the success listener on delivery.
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

public class MultiPartRequest_Edit_Product extends Request<String> {


    private Response.Listener<String> mListener;

    private HttpEntity mHttpEntity;

    public MultiPartRequest_Edit_Product(Response.ErrorListener listener,
                                         Response.Listener listener1, File file, ArrayList<File> file_arr, String sellerId, String token, String title, String desc, String price, String quantity, String category, String related, String min_Order, String efrontPrice, String removeID, String product_id, boolean isFromGallery, String filter) {
        super(Method.POST, MarsApplication.SellerBaseURL + "/product/edit", listener);
        mListener = listener1;
        mHttpEntity = buildMultipartEntity(file, file_arr, sellerId, token, title, desc, price, quantity, category, related, min_Order, efrontPrice, removeID, product_id, isFromGallery, filter);
    }

    /**
     * Text fields go in first, then the main image when isFromGallery is true, then one part per
     * entry of file_arr. file1 is read only when isFromGallery is true. file_arr must be non-null,
     * and an empty list adds no product_image parts.
     */
    private HttpEntity buildMultipartEntity(File file1, ArrayList<File> file_arr, String sellerId, String token, String title, String desc, String price, String quantity, String category, String related, String min_Order, String efrontPrice, String removeID, String product_id, boolean isFromGallery, String filter) {
        ContentBody fileBody1 = null;

        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);


        builder.addTextBody("key", "" + MarsApplication.URL_KEY);
        builder.addTextBody("tag", "seller_product_edit");
        builder.addTextBody("token", "" + token);
        builder.addTextBody("seller_id", "" + sellerId);
        builder.addTextBody("name", "" + title);
        builder.addTextBody("description", "" + desc);
        builder.addTextBody("price", "" + price);
        builder.addTextBody("quantity", "" + quantity);
        // The min_Order argument is sent under the shipping field name.
        builder.addTextBody("shipping", "" + min_Order);
        builder.addTextBody("category", "" + category);
        builder.addTextBody("related", "" + related);
        // Unlike the other fields, efrontPrice is passed without the "" + prefix, so a null value
        // is not turned into the text "null" here.
        builder.addTextBody("special", efrontPrice);
        // tax_class_id is always sent as 0.
        builder.addTextBody("tax_class_id", "" + "0");
        builder.addTextBody("remove_image", "" + removeID);
        builder.addTextBody("product_id", "" + product_id);
        builder.addTextBody("filter", "" + filter);
        if (isFromGallery) {
            fileBody1 = new FileBody(new File(file1.getPath()), ContentType.create("image/jpeg"), file1.getName());
            builder.addPart("image", fileBody1);
        }


        // Each extra image gets an indexed field name from its list position. A list of two files
        // yields product_image[0] and product_image[1], each sent as image/jpeg whatever the
        // file's real type.
        for (int i = 0; i < file_arr.size(); i++) {
            ContentBody fileBody = new FileBody(new File(file_arr.get(i).getPath()), ContentType.create("image/jpeg"), file_arr.get(i).getName());
            builder.addPart("product_image[" + i + "]", fileBody);
        }

        Log.e("the special ",""+efrontPrice);
        Log.e("the bulder ", "" + builder);

        return builder.build();
    }

    @Override
    public String getBodyContentType() {
        // Returns the multipart type with this entity's boundary, which must match the body
        // produced by getBody.
        return mHttpEntity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Buffers the complete form, all image files included, in memory; on IOException or
        // OutOfMemoryError it logs with the error kind and returns null.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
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
        // Called by Volley with the string produced by parseNetworkResponse.
        mListener.onResponse(response);
    }


}
