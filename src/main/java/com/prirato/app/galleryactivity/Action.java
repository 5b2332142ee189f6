package com.prirato.app.galleryactivity;

/**
 * Like Intent, Action also define following constants.
 */
public class Action {

    /**
     * Intent action strings; a receiver or filter must match them exactly.
     */
    public static final String ACTION_MULTIPLE_PICK = "luminous.ACTION_MULTIPLE_PICK";

    public static final String ACTION_PICK = "luminous.ACTION_PICK";
}
