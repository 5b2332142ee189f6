/*
 * Plain holder for one plan, with a getter and a setter for each field and no logic. It carries
 * the ids pid and gid, title, price, desc, time, product and commision, all as Strings. Price and
 * commision are text, so any arithmetic on them needs parsing first, and a null or non-numeric
 * value passes through unchanged. commision keeps that spelling in its accessor names.
 */
package com.prirato.app.Model;

/**
 * One seller membership plan.
 */
public class Subsribe_Package {

    private String pid;
    private String title;
    private String price;
    private String desc;
    private String time;
    private String gid;
    private String product;
    private String commision;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getCommision() {
        return commision;
    }

    public void setCommision(String commision) {
        this.commision = commision;
    }
}
