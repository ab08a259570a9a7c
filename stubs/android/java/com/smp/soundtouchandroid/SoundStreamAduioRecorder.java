/*
 * Stand-in for the old version's SoundStreamAduioRecorder (com.smp.soundtouchandroid), which came
 * with the native SoundTouch-Android library and is not served. It records the microphone with
 * AudioRecord (44.1 kHz, mono, 16 bit) into a WAV file, and plays a WAV file changed by its
 * SoundTouch's pitch and tempo with MediaPlayer, now or after a delay, telling ChangeS when it ends.
 */
package com.smp.soundtouchandroid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SoundStreamAduioRecorder {
    private static final int RATE = 44100;
    private final Context context;
    private final SoundTouch soundTouch;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean recording;
    private Thread recorder;
    private File recordFile;
    private MediaPlayer player;
    private ChangeS changeS;
    private int playCount;

    public SoundStreamAduioRecorder(Context context, SoundTouch soundTouch) {
        this.context = context;
        this.soundTouch = soundTouch;
    }

    @SuppressLint("MissingPermission")
    public void startRecord() {
        if (recording) {
            return;
        }
        int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size);
        recordFile = new File(context.getCacheDir(), "record_" + System.currentTimeMillis() + ".wav");
        File file = recordFile;
        recording = true;
        audioRecord.startRecording();
        recorder = new Thread(() -> {
            byte[] buffer = new byte[size];
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.write(new byte[44]);
                while (recording) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        out.write(buffer, 0, read);
                    }
                }
                writeHeader(out, (int) out.length() - 44);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                audioRecord.stop();
                audioRecord.release();
            }
        });
        recorder.start();
    }

    /** Ends the recording; gives its WAV file, or the last one when nothing was recording. */
    public String stopRecord() {
        if (recording) {
            recording = false;
            try {
                recorder.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return recordFile == null ? null : recordFile.getAbsolutePath();
    }

    public void startPlay(String path, ChangeS changeS) {
        startPlay(null, path, 0, changeS);
    }

    /** Tells delayCall how long it waits (ms), then plays path once delay is over. */
    public void startPlay(DelayCall delayCall, String path, int delay, ChangeS changeS) {
        stopPlay();
        this.changeS = changeS;
        int play = playCount;
        if (delayCall != null) {
            delayCall.delay(delay);
        }
        new Thread(() -> {
            File out = new File(context.getCacheDir(), "play_" + System.nanoTime() + ".wav");
            int result = path == null ? -1 : soundTouch.processFile(path, out.getAbsolutePath());
            handler.postDelayed(() -> {
                if (play == playCount && result == 0) {
                    play(out.getAbsolutePath());
                }
            }, delay);
        }).start();
    }

    public void stopPlay() {
        stopPlay(false);
    }

    /** Stops what plays or waits to play; with callBack, ChangeS is told as at the end. */
    public void stopPlay(boolean callBack) {
        playCount++;
        if (player != null) {
            player.release();
            player = null;
        }
        if (callBack && changeS != null) {
            changeS.chages();
        }
    }

    private void play(String path) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(mp -> stopPlay(true));
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            stopPlay(true);
        }
    }

    private static void writeHeader(RandomAccessFile out, int dataLength) throws IOException {
        out.seek(0);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + dataLength));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(RATE));
        out.writeInt(Integer.reverseBytes(RATE * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(dataLength));
    }

    public interface DelayCall {
        void delay(int when);
    }

    public interface ChangeS {
        void chages();
    }
}
