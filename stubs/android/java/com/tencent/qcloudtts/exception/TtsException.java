/*
 * Stand-in for the Tencent Cloud TTS SDK v1 (com.tencent.qcloudtts), whose service can't be reached
 * here. A failed synthesis request; getErrMsg is the message shown to the user.
 */
package com.tencent.qcloudtts.exception;

public class TtsException extends Exception {
    private final String errMsg;

    public TtsException(String errMsg) {
        super(errMsg);
        this.errMsg = errMsg;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
