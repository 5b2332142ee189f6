/*
 * Plain holder for one machinery category. The id and name can be read and written, while the two
 * timestamps can only be set, so a picker reads just category_id and category_name. All four
 * values are Strings kept as given.
 */
package com.prirato.app.Model;

/**
 * One machinery category of the category picker.
 */
public class MachineCategoryList {

    private String category_id;
    private String category_name;
    private String created_at;
    private String updated_at;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
