/*
 * Static helpers for audio tests. microphoneHears installs a ShadowAudioRecord source that
 * produces a sine tone, plus a ShadowMediaPlayer provider that records each data source in played
 * and reports a 1000 ms duration; wasPlayed and forgetPlayed query and clear that list. seconds
 * and frequency read 16-bit little-endian samples after a 44-byte header at 16 kHz.
 */
package ps.center.control;

import android.net.Uri;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sound for the tests: a microphone that hears a tone (in real time, 16 kHz mono), players that
 * accept any file and remember what they were given, and measures of a WAV file.
 */
public final class TestAudio {
    /** Every data source a MediaPlayer was given, in order. */
    private static final List<DataSource> played = new CopyOnWriteArrayList<>();

    public static void forgetPlayed() {
        played.clear();
    }

    public static boolean wasPlayed(String url) {
        return played.contains(DataSource.toDataSource(url));
    }

    /**
     * A file may have been given as a file URI or as its absolute path, so both forms are checked.
     */
    public static boolean wasPlayed(File file) {
        return played.contains(DataSource.toDataSource(Uri.fromFile(file).toString()))
                || played.contains(DataSource.toDataSource(file.getAbsolutePath()));
    }

    public static void microphoneHears(int hz) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Counts samples across reads, so the tone carries on without a phase jump from one
            // buffer to the next.
            private long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                int samples = size / 2;
                try {
                    // Sleeps as long as the samples last at 16 kHz: a read of 3200 bytes is 1600
                    // samples and 100 ms.
                    Thread.sleep(samples * 1000L / 16000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                for (int i = 0; i < samples; i++, sample++) {
                    // Amplitude 8000 of a possible 32767, at 16000 samples per second.
                    short v = (short) (8000 * Math.sin(2 * Math.PI * hz * sample / 16000));
                    // Low byte first, then high byte: little-endian 16-bit PCM.
                    data[offset + 2 * i] = (byte) v;
                    data[offset + 2 * i + 1] = (byte) (v >> 8);
                }
                // Reports whole samples only: a request of 3201 bytes fills and returns 3200.
                return samples * 2;
            }
        });
        played.clear();
        // Every source any player is given is recorded, and each gets a 1000 ms duration with no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    private static short[] samples(File wav) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Assumes a 44-byte header; any odd trailing byte is dropped.
        short[] out = new short[(b.limit() - 44) / 2];
        // The short view starts at the buffer's current position and keeps its byte order, so the
        // header must be skipped first.
        b.position(44);
        b.asShortBuffer().get(out);
        return out;
    }

    public static double seconds(File wav) throws IOException {
        // Sample count over 16000 per second: 8000 samples give 0.5 s.
        return samples(wav).length / 16000.0;
    }

    /** The tone's frequency, from the zero crossings of the middle half of the file. */
    public static double frequency(File wav) throws IOException {
        short[] s = samples(wav);
        // The middle half leaves out the start and end of the recording.
        int from = s.length / 4, to = 3 * s.length / 4, crossings = 0;
        for (int i = from + 1; i < to; i++) {
            if ((s[i - 1] < 0) != (s[i] < 0)) {
                crossings++;
            }
        }
        // A sine crosses zero twice per cycle; for a 1 s file, 4000 to 12000 covers 0.5 s, and 440
        // crossings give 440 / 2 / 0.5 = 440 Hz.
        return crossings / 2.0 / ((to - from) / 16000.0);
    }
}
