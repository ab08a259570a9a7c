package com.example.soundtransformer.utils;

import ps.center.control.utils.LogUtils;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Writes each line of the HTTP log (requests and their JSON answers) to the log.
 */
public class ShowJson implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        LogUtils.ee(message);
    }
}
