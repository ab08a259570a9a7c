package com.example.soundtransformer.bean;

/**
 * A saved text-to-speech voice in the old "my voices" list.
 */
public class MyVoiceBean {
    public String path;
    public String name;
    public String duration;
    public boolean isPlay;

    public String getName() {
        return name;
    }

    public String getDuration() {
        return duration;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }
}
