/*
 * Plain holder for one booking row, with a getter and a setter for each of its eleven String
 * fields and no logic of its own. It keeps two user ids, user_id and booking_user_id, and this
 * class does not say which side each one refers to; the code that fills the row decides. Nothing
 * is parsed, so dates, status and contact number stay as they were set.
 */
package com.prirato.app.Model;

/**
 * One machine booking: a row of the buyer's booking history or of the seller's booking requests.
 */
public class MyBooking {

    private String booking_id;
    private String machinery_name;
    private String contact_person;
    private String contact_number;
    /**
     * booking_status is free text here, so a comparison must match whatever spelling and case the
     * filling code used; this class fixes no values.
     */
    private String booking_status;
    /**
     * delivery_time and created_at are unparsed Strings, so ordering rows by them works only if
     * their text format sorts the same way as the times do.
     */
    private String delivery_time;
    private String created_at;
    private String image;
    private String user_id;
    private String booking_user_id;
    private String username;

    public String getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public String getMachinery_name() {
        return machinery_name;
    }

    public void setMachinery_name(String machinery_name) {
        this.machinery_name = machinery_name;
    }

    public String getContact_person() {
        return contact_person;
    }

    public void setContact_person(String contact_person) {
        this.contact_person = contact_person;
    }

    public String getContact_number() {
        return contact_number;
    }

    public void setContact_number(String contact_number) {
        this.contact_number = contact_number;
    }

    public String getBooking_status() {
        return booking_status;
    }

    public void setBooking_status(String booking_status) {
        this.booking_status = booking_status;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getBooking_user_id() {
        return booking_user_id;
    }

    public void setBooking_user_id(String booking_user_id) {
        this.booking_user_id = booking_user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
