/*
 * Stand-in for ZlwAudioRecorder's RecordConfig (see RecordManager): the formats it names.
 */
package com.zlw.main.recorderlib.recorder;

public class RecordConfig {
    public enum RecordFormat {
        MP3, WAV, PCM
    }
}
