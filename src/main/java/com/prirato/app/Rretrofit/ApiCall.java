/*
 * Retrofit interface for two form-encoded POST endpoints: one sends a chat message between a
 * customer and a seller, and one adds a comment to a thought. Each @Field annotation sets the form
 * key its parameter is sent under, so callers must pass arguments in the declared order. Retrofit
 * leaves out a @Field whose value is null. Both responses are decoded into ReviewListModel.
 */
package com.prirato.app.Rretrofit;

import com.prirato.app.Model.ReviewListModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiCall {

    @FormUrlEncoded
    @POST("index.php?route=rest_api/chat/sendMsg")
    Call<ReviewListModel> chat(
            @Field("customer_id") String customer_id,
            @Field("seller_id") String seller_id,
            @Field("key") String key,
            @Field("tag") String tag,
            @Field("token") String token,
            @Field("message") String message,
            @Field("sender") String sender
    );

    @FormUrlEncoded
    @POST("index.php?route=rest_api/thoughts/addComment")
    Call<ReviewListModel> addComment(
            @Field("key") String key,
            @Field("thoughts_id") String thoughts_id,
            @Field("tag") String tag,
            @Field("customer_id") String customer_id,
            @Field("token") String token,
            @Field("comment") String customercomment

    );

}
