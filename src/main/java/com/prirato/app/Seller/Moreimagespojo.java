package com.prirato.app.Seller;

/**
 * One extra product or machine image: a local gallery path or a server image with its id.
 */
public class Moreimagespojo {

    private String image;
    private boolean gallery;
    private boolean fromservice;
    private String timestamp;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isGallery() {
        return gallery;
    }

    public void setGallery(boolean gallery) {
        this.gallery = gallery;
    }

    public boolean isFromservice() {
        return fromservice;
    }

    public void setFromservice(boolean fromservice) {
        this.fromservice = fromservice;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
