package com.prirato.app.Model;

/**
 * One shipping method offered at checkout and whether it is the selected one.
 */
public class Shipping_Item {

    private String title;
    private String code;
    private boolean select;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
