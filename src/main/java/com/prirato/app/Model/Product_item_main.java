package com.prirato.app.Model;

import java.util.ArrayList;

/**
 * One category with its sub-categories, also reused as a label/amount row of a totals list.
 */
public class Product_item_main {

    private String cat_id;
    private String name;
    private ArrayList<Sub_item_product> sub_item;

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

    public ArrayList<Sub_item_product> getSub_item() {
        return sub_item;
    }

    public void setSub_item(ArrayList<Sub_item_product> sub_item) {
        this.sub_item = sub_item;
    }
}
