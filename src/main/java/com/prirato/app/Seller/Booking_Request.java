package com.prirato.app.Seller;

/**
 * One booking request a seller received for a machine, as listed by /booking/bookingRequests.
 */
public class Booking_Request {

    private String booking_id;
    private String booking_user_id;
    private String machinery_name;
    private String username;
    private String booking_status;
    private String created_at;
    private String delivery_time;
    private String image;

    public String getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public String getBooking_user_id() {
        return booking_user_id;
    }

    public void setBooking_user_id(String booking_user_id) {
        this.booking_user_id = booking_user_id;
    }

    public String getMachinery_name() {
        return machinery_name;
    }

    public void setMachinery_name(String machinery_name) {
        this.machinery_name = machinery_name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBooking_status() {
        return booking_status;
    }

    public void setBooking_status(String booking_status) {
        this.booking_status = booking_status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
