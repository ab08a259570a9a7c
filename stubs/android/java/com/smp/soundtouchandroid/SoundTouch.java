/*
 * Stand-in for SoundTouch-Android's SoundTouch (com.smp.soundtouchandroid), a JNI library that is
 * not served and can't load here. It keeps the pitch (semitones) and tempo change (percent) that
 * SoundStreamAduioRecorder applies, and really changes a WAV file with the pure-Java
 * net.surina.soundtouch stand-in's code.
 */
package com.smp.soundtouchandroid;

public class SoundTouch {
    private float tempo;
    private float pitchSemi;

    public SoundTouch(int track, int channels, int samplingRate, int bytesPerSample, float tempo, float pitchSemi) {
        this.tempo = tempo;
        this.pitchSemi = pitchSemi;
    }

    public void setPitchSemi(float pitchSemi) {
        this.pitchSemi = pitchSemi;
    }

    /** -50 plays at half the speed, 0 as recorded, 100 twice as fast. */
    public void setTempoChange(float percent) {
        tempo = 1 + percent / 100f;
    }

    /** Writes in, changed by the current pitch and tempo, to out; 0 on success. */
    int processFile(String in, String out) {
        net.surina.soundtouch.SoundTouch soundTouch = new net.surina.soundtouch.SoundTouch();
        soundTouch.setTempo(tempo);
        soundTouch.setPitchSemiTones(pitchSemi);
        return soundTouch.processFile(in, out);
    }
}
