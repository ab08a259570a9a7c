/*
 * Holds one private sw_state string behind a getter and setter.
 */
package com.example.soundtransformer.bean;

public class SwState {
    private String sw_state;

    public String getSw_state() {
        return sw_state;
    }

    public void setSw_state(String sw_state) {
        this.sw_state = sw_state;
    }
}
