/*
 * Wraps either a MyVoiceBean or a DiySaveBean together with an integer type that callers use to
 * tell entries apart.
 */
package com.example.soundtransformer.bean;

public class MyAllVoiceBean {
    public MyVoiceBean myVoiceBean;
    public DiySaveBean diySaveBean;
    public int type;

    public MyAllVoiceBean(MyVoiceBean myVoiceBean, DiySaveBean diySaveBean, int type) {
        this.myVoiceBean = myVoiceBean;
        this.diySaveBean = diySaveBean;
        this.type = type;
    }
}
