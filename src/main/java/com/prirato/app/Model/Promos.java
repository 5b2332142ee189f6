/*
 * Plain holder for one promotional row with ten String fields, each with a getter and a setter and
 * no logic. Which fields a screen fills depends on the list: one row may carry only an image link,
 * another like and comment counts. Counts such as like and comment are text, so changing one means
 * parsing it and formatting it again.
 */
package com.prirato.app.Model;

/**
 * One advertisement, coupon or thought row; the fields are reused with different meanings per list.
 */
public class Promos {

    private String id;
    private String imageUri;
    private String type;
    private String title;
    private String year;
    private String link;
    private String thumb;
    /**
     * Setting like does not touch user_like, and setting user_like does not touch like; a screen
     * that changes one after a tap must set the other itself.
     */
    private String like;
    private String user_like;
    private String comment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getUser_like() {
        return user_like;
    }

    public void setUser_like(String user_like) {
        this.user_like = user_like;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
