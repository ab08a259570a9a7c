/*
 * Bare holder for a voice path, an hj_path and an integer type.
 */
package com.example.soundtransformer.bean;

public class DiyVoiceBean {
    public String voice_path;
    public String hj_path;
    public int type;
}
