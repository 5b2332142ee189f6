package com.prirato.app.Model;

/**
 * One country, state or city entry (id and name) of a location picker.
 */
public class Stateitem {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
