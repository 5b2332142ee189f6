/*
 * Plain holder for one booking review as a list shows it. Author, machine name, rating, text and
 * date added each have a getter and a setter, while status and edit can only be set through this
 * class. Every value, the rating included, is kept as the String given, so a caller that needs a
 * number must parse it.
 */
package com.prirato.app.Model;

/**
 * One review left on a seller machine booking.
 */
public class Booking_reviews {

    private String author;
    private String machinery_name;
    private String rating;
    private String text;
    private String status;
    private String date_added;
    private String edit;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getMachinery_name() {
        return machinery_name;
    }

    public void setMachinery_name(String machinery_name) {
        this.machinery_name = machinery_name;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate_added() {
        return date_added;
    }

    public void setDate_added(String date_added) {
        this.date_added = date_added;
    }

    public void setEdit(String edit) {
        this.edit = edit;
    }
}
