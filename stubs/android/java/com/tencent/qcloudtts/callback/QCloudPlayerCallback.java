/*
 * Stand-in for the Tencent Cloud TTS SDK v1 (com.tencent.qcloudtts), whose service can't be reached
 * here. Player callback of LongTextTtsController.startTts, with the methods the app overrides. The
 * stand-in controller calls onTTSPlayStart, onTTSPlayAudioCachePath, onTTSPlayEnd and
 * onTTSPlayStop, all on the main thread.
 */
package com.tencent.qcloudtts.callback;

public interface QCloudPlayerCallback {
    void onTTSPlayStart();

    void onTTSPlayWait();

    void onTTSPlayResume();

    void onTTSPlayProgress(String currentText, int currentIndex);

    void onTTSPlayText(String text, int index);

    void onTTSPlayNext();

    void onTTSPlayStop();

    void onTTSPlayEnd();

    void onTTSPlayAudioCachePath(String audioCachePath);
}
