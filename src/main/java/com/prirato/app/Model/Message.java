/*
 * Plain holder for one chat message: text, time and sender name as Strings, plus a flag that a
 * chat view reads to tell the user's own messages from others. The flag is false until it is set.
 */
package com.prirato.app.Model;

/**
 * One chat message and whether the current user sent it.
 */
public class Message {

    private String text;
    private String time;
    private String name;
    private boolean belongsToCurrentUser;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isBelongsToCurrentUser() {
        return belongsToCurrentUser;
    }

    public void setBelongsToCurrentUser(boolean belongsToCurrentUser) {
        this.belongsToCurrentUser = belongsToCurrentUser;
    }
}
