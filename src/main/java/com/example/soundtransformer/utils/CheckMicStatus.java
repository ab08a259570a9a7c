/*
 * Checks whether the microphone can really start recording by briefly opening and starting an
 * AudioRecord.
 */
package com.example.soundtransformer.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class CheckMicStatus {

    //麦克风能否正常开始录音
    public static boolean isUse() {
        boolean isUse = true;
        int frequency = 44100;
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        int audioEncoding = AudioFormat.ENCODING_DEFAULT;
        // Mono at 44100 Hz with default encoding; the last argument is the buffer size in bytes,
        // also 44100.
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, channelConfig, audioEncoding, frequency);
        try {
            // Ends true only if the recorder starts out stopped and then reaches the recording
            // state.
            isUse = (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED);
            audioRecord.startRecording();
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
                isUse = false;
            }
            audioRecord.stop();
        } finally {
            // Released in finally so the recorder is freed even when a start or stop call throws.
            audioRecord.release();
        }
        return isUse;
    }
}
