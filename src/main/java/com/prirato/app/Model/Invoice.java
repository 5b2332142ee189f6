/*
 * Plain holder for one invoice line. Each of the five fields has a getter and a setter and keeps
 * the String given, with no parsing or checks. The amount is text, so totalling lines means
 * parsing each amount first, and a null or non-numeric amount passes through unchanged.
 */
package com.prirato.app.Model;

/**
 * One line (description and amount) of a booking invoice.
 */
public class Invoice {

    /**
     * This is the id of the line itself, kept apart from booking_user_invoice_id below; setting
     * one never changes the other.
     */
    private String booking_user_invoice_amount_id;
    private String booking_user_invoice_id;
    private String amount;
    private String description;
    private String created_date;

    public String getBooking_user_invoice_amount_id() {
        return booking_user_invoice_amount_id;
    }

    public void setBooking_user_invoice_amount_id(String booking_user_invoice_amount_id) {
        this.booking_user_invoice_amount_id = booking_user_invoice_amount_id;
    }

    public String getBooking_user_invoice_id() {
        return booking_user_invoice_id;
    }

    public void setBooking_user_invoice_id(String booking_user_invoice_id) {
        this.booking_user_invoice_id = booking_user_invoice_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }
}
