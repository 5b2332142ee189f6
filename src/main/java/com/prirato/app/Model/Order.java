/*
 * Plain holder for one order-like row with seven String fields, each with a getter and a setter
 * and no logic. Before reading status or total, a maintainer must check the code that filled the
 * row. quatity keeps that spelling in both the field and the accessor names, so renaming it
 * touches every caller.
 */
package com.prirato.app.Model;

/**
 * One order, order status history or seller transaction row; the fields are reused with different meanings per list.
 */
public class Order {

    private String o_id;
    private String date;
    private String name;
    private String status;
    private String quatity;
    private String total;
    private String image;

    public String getO_id() {
        return o_id;
    }

    public void setO_id(String o_id) {
        this.o_id = o_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getQuatity() {
        return quatity;
    }

    public void setQuatity(String quatity) {
        this.quatity = quatity;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
