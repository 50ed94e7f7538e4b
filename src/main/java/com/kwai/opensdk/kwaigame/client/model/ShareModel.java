/*
 * Immutable description of a share, built only through the two factories, each of which fixes the
 * share type and leaves the other kind's fields null.
 */
package com.kwai.opensdk.kwaigame.client.model;

/**
 * What a third-party share carries: an image (shareType 2, its address in image) or a web page
 * (shareType 1: title, description, url and a thumbnail image).
 */
public class ShareModel {

    /**
     * Type numbers the share plugin reads; 1 and 2 match the class comment's web and image kinds.
     */
    private static final int SHARE_TYPE_WEB = 1;
    private static final int SHARE_TYPE_IMAGE = 2;

    private final int shareType;
    private final String title;
    private final String description;
    private final String url;
    private final String image;

    /**
     * Private, so no model can exist with a type other than 1 or 2.
     */
    private ShareModel(int shareType, String title, String description, String url, String image) {
        this.shareType = shareType;
        this.title = title;
        this.description = description;
        this.url = url;
        this.image = image;
    }

    public static ShareModel createImage(String image) {
        // An image share carries only the image; title, description and url stay null.
        return new ShareModel(SHARE_TYPE_IMAGE, null, null, null, image);
    }

    public static ShareModel createWeb(String title, String description, String url, String thumbImage) {
        // The thumbnail is kept in the image field, the same field an image share uses.
        return new ShareModel(SHARE_TYPE_WEB, title, description, url, thumbImage);
    }

    @Override
    public String toString() {
        return "ShareModel{" +
                "shareType=" + shareType +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", url='" + url + '\'' +
                ", image='" + image + '\'' +
                '}';
    }
}
