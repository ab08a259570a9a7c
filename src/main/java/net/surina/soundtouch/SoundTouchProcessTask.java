package net.surina.soundtouch;

import ps.center.control.utils.Log;

/**
 * Runs SoundTouch over a WAV file (tempo, and pitch in semitones) and hands the output path to its
 * callback. execute works in the calling thread; the callers run it on a thread of their own.
 */
public class SoundTouchProcessTask {
    private final Callback callback;

    public SoundTouchProcessTask(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onFinished(String outFileName);
    }

    public static class Parameters {
        public String inFileName;
        public String outFileName;
        public float tempo;
        public float pitch;
    }

    /**
     * The callback hears of the output file only when processing succeeded.
     */
    public void execute(Parameters params) {
        SoundTouch soundTouch = new SoundTouch();
        try {
            soundTouch.setTempo(params.tempo);
            soundTouch.setPitchSemiTones(params.pitch);
            if (soundTouch.processFile(params.inFileName, params.outFileName) != 0) {
                Log.input.write("变声失败：" + SoundTouch.getErrorString());
                return;
            }
        } finally {
            soundTouch.close();
        }
        callback.onFinished(params.outFileName);
    }
}
