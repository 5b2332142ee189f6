/*
 * Plain holder for one product row. The id, name, thumbnail, price, description and special value
 * can be read and written, while rating, minimum and tax can only be set through this class. The
 * rating is the only float; the other fields are Strings kept as given, so price and special stay
 * display text.
 */
package com.prirato.app.Model;

/**
 * One product row of a product list (catalog, marketplace, favourites, seller products).
 */
public class Product {

    private String p_id;
    private String p_name;
    private String p_thumb;
    private String p_price;
    private String p_description;
    /**
     * Until setP_rating is called this holds 0.0, not null, because it is a primitive float.
     */
    private float p_rating;
    private String minimum;
    /**
     * Nothing here tells a real special value from an empty or "0" one, so callers that show it
     * must filter it themselves.
     */
    private String p_special;
    private String p_tax;

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getP_name() {
        return p_name;
    }

    public void setP_name(String p_name) {
        this.p_name = p_name;
    }

    public String getP_thumb() {
        return p_thumb;
    }

    public void setP_thumb(String p_thumb) {
        this.p_thumb = p_thumb;
    }

    public String getP_price() {
        return p_price;
    }

    public void setP_price(String p_price) {
        this.p_price = p_price;
    }

    public String getP_description() {
        return p_description;
    }

    public void setP_description(String p_description) {
        this.p_description = p_description;
    }

    public void setP_rating(float p_rating) {
        this.p_rating = p_rating;
    }

    public void setMinimum(String minimum) {
        this.minimum = minimum;
    }

    public String getP_special() {
        return p_special;
    }

    public void setP_special(String p_special) {
        this.p_special = p_special;
    }

    public void setP_tax(String p_tax) {
        this.p_tax = p_tax;
    }
}
