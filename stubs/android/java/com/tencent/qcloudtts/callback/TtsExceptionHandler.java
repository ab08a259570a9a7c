/*
 * Stand-in for the Tencent Cloud TTS SDK v1 (com.tencent.qcloudtts), whose service can't be reached
 * here. Receives synthesis failures from LongTextTtsController.startTts on the main thread.
 */
package com.tencent.qcloudtts.callback;

import com.tencent.qcloudtts.exception.TtsException;

public interface TtsExceptionHandler {
    void onRequestException(TtsException exception);
}
