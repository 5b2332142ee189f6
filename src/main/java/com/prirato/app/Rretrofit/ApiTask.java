/*
 * Wraps the Retrofit ApiCall endpoints so callers pass plain strings plus a callback, and builds
 * multipart parts for file uploads. Each ApiTask creates its ApiCall proxy once, when it is
 * constructed, and reuses it for every request. chat and addComment build a call, enqueue it
 * asynchronously and return it, so the caller can cancel it. The static helpers take each file's
 * extension as the MIME subtype and wrap the file in a form-data part.
 */
package com.prirato.app.Rretrofit;

import com.prirato.app.Model.ReviewListModel;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

public class ApiTask {
    private final ApiCall apiCall = Utils.getRetrofitInstance().create(ApiCall.class);


    private RequestBody getBody(String filePath) {
        String extension = filePath.substring(filePath.lastIndexOf(".") + 1);
        RequestBody body = RequestBody.create(MediaType.parse("image/" + extension), filePath);
        return body;
    }

    /**
     * The extension is whatever follows the last dot: "photo.jpg" gives the type "image/jpg". With
     * no dot, lastIndexOf returns -1, so the whole name becomes the subtype.
     */
    public static MultipartBody.Part getFile(String key, File resource) {
        String extension = resource.getName().substring(resource.getName().lastIndexOf(".") + 1);
        RequestBody body = RequestBody.create(MediaType.parse("image/" + extension), resource);
        return MultipartBody.Part.createFormData(key, resource.getName(), body);
    }

    /**
     * Each part is named with its index, so key "images" with two paths gives "images[0]" and
     * "images[1]". An empty list returns an empty array.
     */
    public static MultipartBody.Part[] getImageFiles(String key, List<String> resources) {
        MultipartBody.Part[] data = new MultipartBody.Part[resources.size()];
        for (int i = 0; i < resources.size(); i++) {
            final String fileName = new File(resources.get(i)).getName();
            final String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
            RequestBody body = RequestBody.create(MediaType.parse("image/" + extension), new File(resources.get(i)));
            data[i] = MultipartBody.Part.createFormData((key + "[" + i + "]"), new File(resources.get(i)).getName(), body);
        }
        return data;
    }

    /**
     * Same steps as getImageFiles, but each part gets a "video/" media type.
     */
    public static MultipartBody.Part[] getVideoFiles(String key, List<String> resources) {
        MultipartBody.Part[] data = new MultipartBody.Part[resources.size()];
        for (int i = 0; i < resources.size(); i++) {
            final String fileName = new File(resources.get(i)).getName();
            final String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
            RequestBody body = RequestBody.create(MediaType.parse("video/" + extension), new File(resources.get(i)));
            data[i] = MultipartBody.Part.createFormData((key + "[" + i + "]"), new File(resources.get(i)).getName(), body);
        }
        return data;
    }

    public Call<ReviewListModel> chat(String customer_id,String seller_id, String key,
                                    String tag, String token, String message, String sender, Callback<ReviewListModel> callback) {
        Call<ReviewListModel> call = apiCall.chat(customer_id,seller_id,key, tag, token, message, sender);
         // Enqueue returns at once, and the result or failure arrives later through the callback;
         // on Android, Retrofit delivers it on the main thread.
         call.enqueue(callback);
         return call;

    }

    public Call<ReviewListModel> addComment(String key, String thoughts_id,
                                      String tag, String customer_id, String token, String customercomment, Callback<ReviewListModel> callback) {
        Call<ReviewListModel> call = apiCall.addComment(key, thoughts_id,tag,customer_id, token, customercomment);
        call.enqueue(callback);
        return call;

    }
}
