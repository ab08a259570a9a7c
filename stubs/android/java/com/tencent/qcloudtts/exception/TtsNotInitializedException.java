/*
 * Stand-in for the Tencent Cloud TTS SDK v1 (com.tencent.qcloudtts), whose service can't be reached
 * here. Thrown by LongTextTtsController.startTts when init was not called first.
 */
package com.tencent.qcloudtts.exception;

public class TtsNotInitializedException extends Exception {
    public TtsNotInitializedException(String message) {
        super(message);
    }
}
