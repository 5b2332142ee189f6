package com.prirato.app.Model;

/**
 * One order status (id and name) a seller can pick for an order.
 */
public class Order_Status_Model {

    private String order_status_id;
    private String name;

    public String getOrder_status_id() {
        return order_status_id;
    }

    public void setOrder_status_id(String order_status_id) {
        this.order_status_id = order_status_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
