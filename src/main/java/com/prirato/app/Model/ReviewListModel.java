/*
 * Response model in which Gson fills the JSON "data" array into a list of Review objects; the list
 * starts empty before any parsing.
 */
package com.prirato.app.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReviewListModel extends BaseResponse {
    @SerializedName("data")
    public ArrayList<Review> loginDataModels = new ArrayList<>();

    public ArrayList<Review> getLoginDataModels() {
        return loginDataModels;
    }

    public void setLoginDataModels(ArrayList<Review> loginDataModels) {
        this.loginDataModels = loginDataModels;
    }
}
