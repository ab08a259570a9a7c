package com.example.soundtransformer.utils.DataChanger;

/**
 * Receives the old version's events: an int key (1 user info changed, 2 WeChat code, 3 paid,
 * 9 restart the video) and its payload.
 */
public interface DataChangeCallBack {
    void change(int type, Object data);
}
