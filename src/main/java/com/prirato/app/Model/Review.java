/*
 * Holds either of two row shapes. Five read-only fields carry Gson annotations and are filled from
 * a comment's JSON keys. Five plain fields with accessors are filled by hand, and review_id among
 * them can only be set. No accessor reads across the two groups, so getFirstname stays null on a
 * hand-filled review, and getAuthor stays null on a Gson-built one unless the JSON also carries an
 * author key.
 */
package com.prirato.app.Model;

import com.google.gson.annotations.SerializedName;

/**
 * One review or thought comment: the display fields, plus the Gson-mapped fields of a comment row.
 */
public class Review {

    /**
     * Each annotation repeats its field name, so its only effect is to pin the JSON key; renaming
     * the field keeps the key.
     */
    @SerializedName("thoughts_data_id")
    private String thoughts_data_id;

    @SerializedName("firstname")
    private String firstname;

    @SerializedName("lastname")
    private String lastname;

    @SerializedName("data_text")
    private String data_text;

    @SerializedName("created_at")
    private String created_at;

    private String review_id;
    private String author;
    private String text;
    private String date_added;
    /**
     * A primitive float defaults to 0.0, so a review whose rating was never set reads back as zero
     * stars rather than null.
     */
    private float rating;

    public String getThoughts_data_id() {
        return thoughts_data_id;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getData_text() {
        return data_text;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setReview_id(String review_id) {
        this.review_id = review_id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDate_added() {
        return date_added;
    }

    public void setDate_added(String date_added) {
        this.date_added = date_added;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }
}
