/*
 * Holds the share data parsed from the server's JSON: the link to share, plus the title, icon and
 * text shown with it, all read-only.
 */
package com.example.soundtransformer.bean;

/**
 * The share link of api/user/getFxLink.
 */
public class ShareModel {
    private String link;
    private String title;
    private String icon;
    private String content;

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }
}
