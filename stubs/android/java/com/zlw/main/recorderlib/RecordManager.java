/*
 * Stand-in for ZlwAudioRecorder's RecordManager (com.zlw.main.recorderlib), served only on JitPack.
 * It records the microphone with AudioRecord (through the SoundStreamAduioRecorder stand-in) into
 * a WAV file, whatever format is asked for, and hands the file to the result listener on stop.
 */
package com.zlw.main.recorderlib;

import android.app.Application;

import com.smp.soundtouchandroid.SoundStreamAduioRecorder;
import com.smp.soundtouchandroid.SoundTouch;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;

import java.io.File;

public class RecordManager {
    private static final RecordManager instance = new RecordManager();
    private SoundStreamAduioRecorder recorder;
    private RecordResultListener listener;

    public static RecordManager getInstance() {
        return instance;
    }

    public void init(Application application, boolean showLog) {
        recorder = new SoundStreamAduioRecorder(application, new SoundTouch(0, 1, 44100, 2, 1f, 0f));
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
    }

    public void setRecordResultListener(RecordResultListener listener) {
        this.listener = listener;
    }

    public void start() {
        recorder.startRecord();
    }

    public void stop() {
        String path = recorder.stopRecord();
        if (path != null && listener != null) {
            listener.onResult(new File(path));
        }
    }
}
