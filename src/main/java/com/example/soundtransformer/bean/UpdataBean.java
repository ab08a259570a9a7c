/*
 * Update information: a state, title, download url, is_force string, and a list of strings.
 */
package com.example.soundtransformer.bean;

import java.util.List;

public class UpdataBean {

    public String state;
    public String title;
    public String url;
    public String is_force;
    public List<String> list;

}
