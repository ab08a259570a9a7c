/*
 * Holds six integer mode constants, an instance playing flag, and a static native change method
 * backed by libraries loaded when the class initializes.
 */
package com.example.soundtransformer.utils;

public class ChangeUtils {

    public static final int zhengchang = 0;

    public boolean playing = false;

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    public static final int luoli = 1;
    public static final int dashu = 2;
    public static final int jingsong = 3;
    public static final int gaoguai = 4;
    public static final int kongling = 5;

    static {
        // Loaded in a static block so change can link before its first call; if a library is
        // missing, class initialization fails instead.
        System.loadLibrary("fmodL");
        System.loadLibrary("fmod");
        System.loadLibrary("change");
    }

    // jni方法
    public static native void change(String origin, int mode);

}
