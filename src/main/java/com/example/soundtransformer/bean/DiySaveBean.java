/*
 * Record of one saved custom voice: file path, two integer codes, background-music path, name and
 * duration.
 */
package com.example.soundtransformer.bean;

public class DiySaveBean {
    /**
     * Not set by the constructor, so every new record starts with isPlay false.
     */
    public boolean isPlay;
    public String path;
    public int code1;
    public int code2;
    public String bgm_path;
    public String name;
    public int duration;

    public DiySaveBean(String path, int code1, int code2, String bgm_path, String name, int duration) {
        this.path = path;
        this.code1 = code1;
        this.code2 = code2;
        this.bgm_path = bgm_path;
        this.name = name;
        this.duration = duration;
    }
}
