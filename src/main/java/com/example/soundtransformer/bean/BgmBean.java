/*
 * Plain holder for one background-music entry: numeric id, display name, image and audio location,
 * plus a selection flag.
 */
package com.example.soundtransformer.bean;

public class BgmBean {
    public int id;
    public String name;
    public String image;
    public String voice_url;
    public boolean isCheck;

    /**
     * Every field, including the selection flag, is given by the caller, so a new entry starts
     * checked only if true is passed.
     */
    public BgmBean(int id, String name, String image, String voice_url, boolean isCheck) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.voice_url = voice_url;
        this.isCheck = isCheck;
    }
}
