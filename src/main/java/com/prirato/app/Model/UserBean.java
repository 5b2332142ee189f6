/*
 * Plain holder for one user's account fields: id, first and last name, email, password, mobile
 * number and location, all Strings with setters. Every field except location also has a getter;
 * location can only be written through this class. No field is checked, so an empty or null id
 * reaches callers unchanged.
 */
package com.prirato.app.Model;

/**
 * The signed-in user (buyer or seller) as read back from the saved login response.
 */
public class UserBean {

    /**
     * Product_Detail_Activity.userId reads this id and sends it as user_id with its detail, cart
     * and wishlist requests.
     */
    private String id;
    private String first_name;
    private String last_name;
    private String email;
    private String password;
    private String mobile_no;
    private String location;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
