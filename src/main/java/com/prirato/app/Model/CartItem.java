/*
 * Serializable holder for one cart line's product, quantity, price, discount, subtotal, coupon and
 * error values, each read and written through plain getters and setters with no checks or derived
 * values. Almost every value is kept as a String, so any quantity or price arithmetic must parse
 * these strings where it happens. Serializable lets a whole item be passed or stored as one
 * object.
 */
package com.prirato.app.Model;

import java.io.Serializable;

public class CartItem implements Serializable {

    /**
     * These strings stay null until their setters run, so callers that concatenate, compare or
     * parse them must allow for null.
     */
    String Productname, Productimage, Product_type, Product_wholelimit, ProductAttr, Productaddon, Discount, acid, Subtotal, ProductQty;

    /**
     * Unlike the fields above, the quantity error, coupon, coupon error and button type fields
     * start with non-null defaults, so reading them before any setter gives "" (or "1" for
     * buttonType) rather than null.
     */
    String ProductQtyError ="";
    /**
     * A boxed Boolean, so it is null until set, and unboxing it in a condition before then would
     * throw a NullPointerException.
     */
    Boolean Productstock;
    String ProductPrice;
    String coupon="";
    String couponError="";
    String buttonType="1";

    /**
     * The only primitive field; it starts at 1 and is separate from the String ProductQty, which
     * no method here keeps in step with it.
     */
    private int value = 1;

    public String getCouponError() {
        return couponError;
    }

    public void setCouponError(String couponError) {
        this.couponError = couponError;
    }

    public String getProductQtyError() {
        return ProductQtyError;
    }

    public void setProductQtyError(String productQtyError) {
        ProductQtyError = productQtyError;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getButtonType() {
        return buttonType;
    }

    public void setButtonType(String buttonType) {
        this.buttonType = buttonType;
    }

    public String getProductname() {
        return Productname;
    }

    public void setProductname(String productname) {
        Productname = productname;

    }

    public String getProductimage() {
        return Productimage;
    }

    public void setProductimage(String productimage) {
        Productimage = productimage;
    }

    public String getProduct_type() {
        return Product_type;
    }

    public void setProduct_type(String product_type) {
        Product_type = product_type;
    }


    public String getProduct_wholelimit() {
        return Product_wholelimit;
    }

    public void setProduct_wholelimit(String product_wholelimit) {
        Product_wholelimit = product_wholelimit;
    }

    public Boolean getProductstock() {
        return Productstock;
    }

    public void setProductstock(Boolean productstock) {
        Productstock = productstock;
    }


    public String getProductQty() {
        return ProductQty;
    }

    public void setProductQty(String productQty) {
        ProductQty = productQty;
    }

    public String getProductAttr() {
        return ProductAttr;
    }

    public void setProductAttr(String productAttr) {
        ProductAttr = productAttr;
    }

    public String getProductaddon() {
        return Productaddon;
    }

    public void setProductaddon(String productaddon) {
        Productaddon = productaddon;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public String getAcid() {
        return acid;
    }

    public void setAcid(String acid) {
        this.acid = acid;
    }

    public String getProductPrice() {
        return ProductPrice;
    }

    public void setProductPrice(String productPrice) {
        ProductPrice = productPrice;
    }

    public String getSubtotal() {
        return Subtotal;
    }

    public void setSubtotal(String subtotal) {
        Subtotal = subtotal;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
