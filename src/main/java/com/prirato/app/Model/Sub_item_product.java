package com.prirato.app.Model;

/**
 * One sub-category (id and name) of a Product_item_main category.
 */
public class Sub_item_product {

    private String cat_id;
    private String name;

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
