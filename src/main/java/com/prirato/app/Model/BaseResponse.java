package com.prirato.app.Model;

import com.google.gson.annotations.SerializedName;

/**
 * The "flag" and "msg" fields shared by every Gson-parsed server response.
 */
public class BaseResponse {

    @SerializedName("flag")
    private int flag;

    @SerializedName("msg")
    private String msg;

    public int getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
