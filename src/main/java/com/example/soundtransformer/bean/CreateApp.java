package com.example.soundtransformer.bean;

/**
 * The user an activation, login or logout answers with.
 */
public class CreateApp {
    private String uid;

    public String getUid() {
        return uid;
    }
}
