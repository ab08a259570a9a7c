/*
 * Stand-in for the Tencent Cloud TTS SDK v1 long-text controller
 * (com.tencent.qcloudtts.LongTextTTS.LongTextTtsController). The real one sends the text to a cloud
 * speech service that can't be reached here. This one computes audio from the text instead (no
 * real speech): one short tone per character, its pitch taken from the character and the voice
 * type, its length from the speed and its loudness from the volume. The result is written as a
 * 16 kHz mono PCM-16 WAV into the cache folder and played with MediaPlayer, with the SDK's
 * callbacks around it. The controller's methods are meant to be called on the main thread.
 */
package com.tencent.qcloudtts.LongTextTTS;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qcloudtts.callback.QCloudPlayerCallback;
import com.tencent.qcloudtts.callback.TtsExceptionHandler;
import com.tencent.qcloudtts.exception.TtsException;
import com.tencent.qcloudtts.exception.TtsNotInitializedException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class LongTextTtsController {
    private static final int SAMPLE_RATE = 16000;
    /** Tone and gap length per character at speed 0; each speed step scales them by 2^(-1/3). */
    private static final double TONE_SECONDS = 0.180;
    private static final double GAP_SECONDS = 0.040;
    private static final double FADE_SECONDS = 0.010;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Bumped by every start and stop, so synthesis results of an older request are dropped. */
    private final AtomicInteger generation = new AtomicInteger();

    private Context context;
    private int voiceSpeed = 0;
    private int voiceType = 1001;
    private int voiceVolume = 5;
    private int voiceLanguage = 1;
    private long projectId = 0L;

    private MediaPlayer player;
    private QCloudPlayerCallback playingCallback;

    public LongTextTtsController() {
    }

    /** The credentials are accepted and ignored; the context's cache folder receives the audio. */
    public void init(Context context, Long appId, String secretId, String secretKey) {
        Context app = context == null ? null : context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /** -2 (slowest) .. 2 (fastest). */
    public void setVoiceSpeed(int speed) {
        this.voiceSpeed = Math.max(-2, Math.min(2, speed));
    }

    /** A voice code such as 1001 or 10510000; each code gets its own base pitch. */
    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    /** 0 (quietest) .. 10 (loudest). */
    public void setVoiceVolume(int volume) {
        this.voiceVolume = Math.max(0, Math.min(10, volume));
    }

    /** Kept for the request; the computed audio does not depend on it. */
    public void setVoiceLanguage(int language) {
        this.voiceLanguage = language;
    }

    /** Kept for the request; the computed audio does not depend on it. */
    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    /**
     * Stops what plays, then synthesises the text on a worker thread and plays it. Callbacks and
     * the handler are called on the main thread.
     */
    public void startTts(final String text, final TtsExceptionHandler handler,
            final QCloudPlayerCallback callback) throws TtsNotInitializedException {
        if (context == null) {
            throw new TtsNotInitializedException("LongTextTtsController.init was not called");
        }
        stop();
        final int id = generation.incrementAndGet();
        if (text == null || text.trim().isEmpty()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        handler.onRequestException(new TtsException("文本为空"));
                    }
                }
            });
            return;
        }
        final int speed = voiceSpeed;
        final int voice = voiceType;
        final int volume = voiceVolume;
        final File dir = context.getCacheDir();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                final File file;
                try {
                    file = synthesize(text, speed, voice, volume, dir);
                } catch (final IOException | RuntimeException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (handler != null && id == generation.get()) {
                                handler.onRequestException(new TtsException("合成失败：" + e.getMessage()));
                            }
                        }
                    });
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        play(id, file, callback);
                    }
                });
            }
        }, "qcloudtts-synthesis");
        worker.setDaemon(true);
        worker.start();
    }

    /** Stops and releases the player; onTTSPlayStop is called if something was playing. */
    public void stop() {
        generation.incrementAndGet();
        MediaPlayer mp = player;
        QCloudPlayerCallback cb = playingCallback;
        player = null;
        playingCallback = null;
        if (mp == null) {
            return;
        }
        try {
            mp.stop();
        } catch (IllegalStateException ignored) {
            // not started or already completed
        }
        mp.release();
        if (cb != null) {
            cb.onTTSPlayStop();
        }
    }

    public void pause() {
        MediaPlayer mp = player;
        if (mp == null) {
            return;
        }
        try {
            if (mp.isPlaying()) {
                mp.pause();
            }
        } catch (IllegalStateException ignored) {
            // not prepared yet or already released
        }
    }

    /** Main thread: reports the file, then plays it unless a newer start or a stop came first. */
    private void play(int id, File file, QCloudPlayerCallback callback) {
        if (id != generation.get()) {
            file.delete();
            return;
        }
        if (callback != null) {
            callback.onTTSPlayStart();
            callback.onTTSPlayAudioCachePath(file.getPath());
        }
        if (id != generation.get()) {
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        playingCallback = callback;
        try {
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {
                    finish(m);
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer m, int what, int extra) {
                    finish(m);
                    return true;
                }
            });
            mp.setDataSource(file.getPath());
            mp.prepare();
            mp.start();
        } catch (IOException | RuntimeException e) {
            // No audio device or an unplayable file: the request still ends.
            finish(mp);
        }
    }

    /** Releases a player that ended by itself; onTTSPlayEnd if it was still the current one. */
    private void finish(MediaPlayer mp) {
        QCloudPlayerCallback cb = null;
        if (player == mp) {
            cb = playingCallback;
            player = null;
            playingCallback = null;
        }
        mp.release();
        if (cb != null) {
            cb.onTTSPlayEnd();
        }
    }

    // ---- synthesis ----------------------------------------------------------------------------

    /**
     * One tone per character followed by a short gap. Whitespace and punctuation are silent. The
     * voice type picks a base pitch between 130 and 310 Hz; the character's code point picks a step
     * of 0..11 semitones above it.
     */
    static File synthesize(String text, int speed, int voiceType, int volume, File dir)
            throws IOException {
        double scale = Math.pow(2.0, -speed / 3.0);
        int toneLen = (int) Math.round(SAMPLE_RATE * TONE_SECONDS * scale);
        int gapLen = (int) Math.round(SAMPLE_RATE * GAP_SECONDS * scale);
        int fadeLen = Math.min((int) Math.round(SAMPLE_RATE * FADE_SECONDS), toneLen / 4);
        double amplitude = 32767.0 * (0.3 + 0.06 * volume);
        int hash = voiceType ^ (voiceType >>> 16);
        double base = 130.0 + Math.floorMod(hash * 31, 16) * 12.0;

        int count = text.codePointCount(0, text.length());
        long samples = (long) count * (toneLen + gapLen);
        long dataLen = samples * 2;
        if (dataLen + 36 > Integer.MAX_VALUE) {
            throw new IOException("text too long");
        }

        File file = File.createTempFile("tts_", ".wav", dir);
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file), 1 << 16);
        try {
            out.write(wavHeader((int) dataLen));
            byte[] tone = new byte[toneLen * 2];
            byte[] gap = new byte[gapLen * 2];
            for (int i = 0; i < text.length(); ) {
                int cp = text.codePointAt(i);
                i += Character.charCount(cp);
                if (Character.isWhitespace(cp) || isPunctuation(cp)) {
                    java.util.Arrays.fill(tone, (byte) 0);
                } else {
                    double freq = base * Math.pow(2.0, Math.floorMod(cp * 7, 12) / 12.0);
                    for (int n = 0; n < toneLen; n++) {
                        double env = 1.0;
                        if (n < fadeLen) {
                            env = 0.5 - 0.5 * Math.cos(Math.PI * n / fadeLen);
                        } else if (n >= toneLen - fadeLen) {
                            env = 0.5 - 0.5 * Math.cos(Math.PI * (toneLen - 1 - n) / fadeLen);
                        }
                        int v = (int) Math.round(amplitude * env
                                * Math.sin(2.0 * Math.PI * freq * n / SAMPLE_RATE));
                        v = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
                        tone[2 * n] = (byte) v;
                        tone[2 * n + 1] = (byte) (v >> 8);
                    }
                }
                out.write(tone);
                out.write(gap);
            }
        } catch (IOException | RuntimeException e) {
            out.close();
            file.delete();
            throw e;
        }
        out.close();
        return file;
    }

    private static boolean isPunctuation(int cp) {
        switch (Character.getType(cp)) {
            case Character.CONNECTOR_PUNCTUATION:
            case Character.DASH_PUNCTUATION:
            case Character.START_PUNCTUATION:
            case Character.END_PUNCTUATION:
            case Character.INITIAL_QUOTE_PUNCTUATION:
            case Character.FINAL_QUOTE_PUNCTUATION:
            case Character.OTHER_PUNCTUATION:
                return true;
            default:
                return false;
        }
    }

    private static byte[] wavHeader(int dataLen) {
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        put32(h, 4, 36 + dataLen);
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        put32(h, 16, 16);
        put16(h, 20, 1);
        put16(h, 22, 1);
        put32(h, 24, SAMPLE_RATE);
        put32(h, 28, SAMPLE_RATE * 2);
        put16(h, 32, 2);
        put16(h, 34, 16);
        put(h, 36, "data");
        put32(h, 40, dataLen);
        return h;
    }

    private static void put(byte[] b, int off, String t) {
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) t.charAt(i);
        }
    }

    private static void put16(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }

    private static void put32(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }
}
