/*
 * Holds one voice package parsed from the server's JSON, read-only; every field, num and count
 * included, stays a String exactly as the server sends it.
 */
package com.example.soundtransformer.bean;

/**
 * A voice package of api/voice/getMaterialList.
 */
public class MaterialListBean {
    private String id;
    private String title;
    private String image;
    private String num;
    private String count;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getNum() {
        return num;
    }

    public String getCount() {
        return count;
    }
}
