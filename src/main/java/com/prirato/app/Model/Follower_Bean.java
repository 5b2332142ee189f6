package com.prirato.app.Model;

/**
 * One chat contact of the message list; the fields are reused for username and last name.
 */
public class Follower_Bean {

    private String userID;
    private String id;
    private String name;
    private String image;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
