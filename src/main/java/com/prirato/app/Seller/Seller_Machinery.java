package com.prirato.app.Seller;

/**
 * One machine the seller offers for hire, as listed by /booking/list.
 */
public class Seller_Machinery {

    private String booking_id;
    private String machinery_name;
    private String image;
    private String cost_amount;
    private String cost_type;
    private String company_name;
    private String location;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCost_amount() {
        return cost_amount;
    }

    public void setCost_amount(String cost_amount) {
        this.cost_amount = cost_amount;
    }

    public String getCost_type() {
        return cost_type;
    }

    public void setCost_type(String cost_type) {
        this.cost_type = cost_type;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
