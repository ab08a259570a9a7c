/*
 * Data holder for one bottom list item: a background resource int, a VIP flag and three display
 * strings (listener count, name, and num_tiao). Every field is private and reached through a
 * matching getter and setter pair, so callers read and change an item only through those methods.
 */
package com.example.soundtransformer.bean;

public class BottomBean {
    private int bg;
    private boolean is_vip;
    private String num_listener;
    private String name;
    private String num_tiao;
    /**
     * Sets all five fields at once; none are checked, so null strings are stored as given.
     */
    public BottomBean(int bg, boolean is_vip, String num_listener, String name, String num_tiao) {
        this.bg = bg;
        this.is_vip = is_vip;
        this.num_listener = num_listener;
        this.name = name;
        this.num_tiao = num_tiao;
    }

    public int getBg() {
        return bg;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }

    /**
     * The boolean getter keeps the field name after the is prefix, giving isIs_vip rather than
     * isVip.
     */
    public boolean isIs_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public String getNum_listener() {
        return num_listener;
    }

    public void setNum_listener(String num_listener) {
        this.num_listener = num_listener;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum_tiao() {
        return num_tiao;
    }

    public void setNum_tiao(String num_tiao) {
        this.num_tiao = num_tiao;
    }

}
