/*
 * Holds one voice category parsed from the server's JSON: its id and display name, both read-only.
 */
package com.example.soundtransformer.bean;

/**
 * A voice category of api/voice/getClassifyList.
 */
public class ClassBean {
    private String id;
    private String classify_name;

    public String getId() {
        return id;
    }

    public String getClassify_name() {
        return classify_name;
    }
}
