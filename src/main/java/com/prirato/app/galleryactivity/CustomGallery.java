/*
 * Holds a file path together with a selection flag that starts as false.
 */
package com.prirato.app.galleryactivity;

public class CustomGallery {
    public boolean isSeleted = false;
    public String sdcardPath;
}
