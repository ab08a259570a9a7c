/*
 * Stand-in for the SoundTouch Android wrapper (net.surina.soundtouch.SoundTouch), which is a JNI
 * shell around the native SoundTouch library; no native code can be built or loaded here. This is
 * a pure-Java replacement (java.* only) for the members the app calls. It really changes a WAV
 * file: pitch by resampling with linear interpolation, tempo by WSOLA-style overlap-add time
 * stretching. Input is RIFF/WAVE PCM 16-bit, mono or stereo, any rate; output is PCM 16-bit WAV
 * with the same rate and channels.
 */
package net.surina.soundtouch;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SoundTouch {
    /** Analysis/synthesis frame length in seconds. */
    private static final double FRAME_SECONDS = 0.040;
    /** How far (in seconds) each frame may move from its nominal input position to line up. */
    private static final double SEEK_SECONDS = 0.010;

    private static volatile String lastError = "";

    private float tempo = 1.0f;
    private float pitchSemiTones = 0.0f;

    public SoundTouch() {
    }

    /** 1.0 leaves the speed as is, 2.0 plays twice as fast, 0.5 half as fast. */
    public void setTempo(float tempo) {
        this.tempo = tempo;
    }

    /** Pitch change in semitones, typically -12..+12; 0 leaves the pitch as is. */
    public void setPitchSemiTones(float semitones) {
        this.pitchSemiTones = semitones;
    }

    /** The reason the last failed processFile call (in any instance) gave. */
    public static String getErrorString() {
        return lastError;
    }

    /** Nothing native to free; kept so callers can release the instance as with the real one. */
    public void close() {
    }

    /** Reads inputFile, applies tempo and pitch, writes outputFile. 0 on success, -1 on failure. */
    public int processFile(String inputFile, String outputFile) {
        try {
            if (!(tempo > 0f) || Float.isInfinite(tempo)) {
                throw new IOException("invalid tempo " + tempo);
            }
            if (Float.isNaN(pitchSemiTones) || Float.isInfinite(pitchSemiTones)) {
                throw new IOException("invalid pitch " + pitchSemiTones);
            }
            Wav wav = readWav(inputFile);
            double pitch = Math.pow(2.0, pitchSemiTones / 12.0);
            float[][] data = wav.samples;
            if (Math.abs(pitch - 1.0) > 1e-6) {
                // Played back pitch times faster: frequencies times pitch, duration divided by it.
                data = resample(data, pitch);
            }
            // Resampling already sped the sound up by "pitch"; the stretch brings the total to tempo.
            double speed = tempo / pitch;
            if (Math.abs(speed - 1.0) > 1e-6) {
                int target = (int) Math.round(wav.frames() / (double) tempo);
                data = stretch(data, speed, target, wav.sampleRate);
            }
            writeWav(outputFile, data, wav.sampleRate);
            lastError = "";
            return 0;
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            lastError = e.getMessage() == null ? e.toString() : e.getMessage();
            return -1;
        }
    }

    // ---- processing ----------------------------------------------------------------------------

    /** Linear-interpolation resampling: output sample i is taken at input position i * factor. */
    private static float[][] resample(float[][] in, double factor) {
        int n = in[0].length;
        int outLen = (int) Math.floor((n - 1) / factor) + 1;
        if (n == 0) {
            outLen = 0;
        }
        float[][] out = new float[in.length][outLen];
        for (int c = 0; c < in.length; c++) {
            float[] src = in[c];
            float[] dst = out[c];
            for (int i = 0; i < outLen; i++) {
                double pos = i * factor;
                int i0 = (int) pos;
                double frac = pos - i0;
                float a = src[Math.min(i0, n - 1)];
                float b = src[Math.min(i0 + 1, n - 1)];
                dst[i] = (float) (a + (b - a) * frac);
            }
        }
        return out;
    }

    /**
     * Time stretch by overlap-add of Hann-windowed frames: synthesis hop is half a frame, analysis
     * hop is the synthesis hop times speed. Each frame's input position is moved by up to
     * SEEK_SECONDS to the offset whose start best matches the natural continuation of the previous
     * frame (WSOLA), so periodic sound keeps its phase across frames.
     */
    private static float[][] stretch(float[][] in, double speed, int outLen, int rate) {
        int channels = in.length;
        int n = in[0].length;
        int frame = Math.max(16, (int) Math.round(rate * FRAME_SECONDS) & ~1);
        int hop = frame / 2;
        int seek = Math.max(1, (int) Math.round(rate * SEEK_SECONDS));
        // Coarse search step and correlation stride keep the search cheap at high sample rates.
        int step = Math.max(1, rate / 8000);

        float[] mono = new float[n];
        for (int c = 0; c < channels; c++) {
            for (int i = 0; i < n; i++) {
                mono[i] += in[c][i];
            }
        }
        double[] window = new double[frame];
        for (int i = 0; i < frame; i++) {
            // Periodic Hann: at 50% overlap the windows sum to exactly 1.
            window[i] = 0.5 - 0.5 * Math.cos(2.0 * Math.PI * i / frame);
        }

        double[][] acc = new double[channels][outLen];
        double[] weight = new double[outLen];
        int prevStart = Integer.MIN_VALUE;
        // Start half a frame early so the first output samples are covered by two frames too.
        for (int outPos = -hop; outPos < outLen; outPos += hop) {
            int nominal = (int) Math.round(outPos * speed);
            int start = nominal;
            if (prevStart != Integer.MIN_VALUE) {
                start = bestStart(mono, prevStart + hop, nominal, seek, hop, step);
            }
            for (int i = 0; i < frame; i++) {
                int o = outPos + i;
                if (o < 0 || o >= outLen) {
                    continue;
                }
                int s = start + i;
                weight[o] += window[i];
                if (s < 0 || s >= n) {
                    continue;
                }
                for (int c = 0; c < channels; c++) {
                    acc[c][o] += window[i] * in[c][s];
                }
            }
            prevStart = start;
        }

        float[][] out = new float[channels][outLen];
        for (int o = 0; o < outLen; o++) {
            double w = weight[o] > 1e-6 ? weight[o] : 1.0;
            for (int c = 0; c < channels; c++) {
                out[c][o] = (float) (acc[c][o] / w);
            }
        }
        return out;
    }

    /**
     * The start within nominal +- seek whose first {@code len} samples correlate best (normalised)
     * with the samples at {@code target}. Searched coarsely with {@code step}, then refined.
     */
    private static int bestStart(float[] x, int target, int nominal, int seek, int len, int step) {
        int best = nominal;
        double bestScore = Double.NEGATIVE_INFINITY;
        for (int d = -seek; d <= seek; d += step) {
            double score = similarity(x, target, nominal + d, len, step);
            if (score > bestScore) {
                bestScore = score;
                best = nominal + d;
            }
        }
        if (step > 1) {
            // Refine around the coarse winner at full resolution (scores of different strides
            // are not comparable, so the winner is re-scored first).
            int coarse = best;
            bestScore = similarity(x, target, coarse, len, 1);
            int lo = Math.max(nominal - seek, coarse - step + 1);
            int hi = Math.min(nominal + seek, coarse + step - 1);
            for (int cand = lo; cand <= hi; cand++) {
                if (cand == coarse) {
                    continue;
                }
                double score = similarity(x, target, cand, len, 1);
                if (score > bestScore) {
                    bestScore = score;
                    best = cand;
                }
            }
        }
        return best;
    }

    private static double similarity(float[] x, int a, int b, int len, int stride) {
        int n = x.length;
        double dot = 0;
        double energy = 0;
        for (int i = 0; i < len; i += stride) {
            int ia = a + i;
            int ib = b + i;
            float va = ia >= 0 && ia < n ? x[ia] : 0f;
            float vb = ib >= 0 && ib < n ? x[ib] : 0f;
            dot += va * vb;
            energy += vb * vb;
        }
        return energy > 0 ? dot / Math.sqrt(energy) : 0.0;
    }

    // ---- WAV input/output ----------------------------------------------------------------------

    private static final class Wav {
        int sampleRate;
        /** samples[channel][frame], scaled to the 16-bit range. */
        float[][] samples;

        int frames() {
            return samples[0].length;
        }
    }

    private static Wav readWav(String path) throws IOException {
        if (path == null) {
            throw new IOException("no input file");
        }
        File file = new File(path);
        if (!file.isFile()) {
            throw new IOException("input file not found: " + path);
        }
        long length = file.length();
        if (length > Integer.MAX_VALUE) {
            throw new IOException("input file too large: " + path);
        }
        byte[] b = new byte[(int) length];
        InputStream in = new FileInputStream(file);
        try {
            int off = 0;
            while (off < b.length) {
                int r = in.read(b, off, b.length - off);
                if (r < 0) {
                    break;
                }
                off += r;
            }
            if (off < b.length) {
                throw new IOException("could not read " + path);
            }
        } finally {
            in.close();
        }

        if (b.length < 12 || !tag(b, 0, "RIFF") || !tag(b, 8, "WAVE")) {
            throw new IOException("not a RIFF/WAVE file: " + path);
        }
        int channels = 0;
        int rate = 0;
        int bits = 0;
        int format = -1;
        int dataOff = -1;
        int dataLen = 0;
        int pos = 12;
        while (pos + 8 <= b.length) {
            long size = le32(b, pos + 4) & 0xFFFFFFFFL;
            int body = pos + 8;
            long avail = b.length - body;
            if (tag(b, pos, "fmt ")) {
                if (size < 16 || avail < 16) {
                    throw new IOException("fmt chunk too short");
                }
                format = le16(b, body);
                channels = le16(b, body + 2);
                rate = le32(b, body + 4);
                bits = le16(b, body + 14);
                if (format == 0xFFFE && size >= 26 && avail >= 26) {
                    // WAVE_FORMAT_EXTENSIBLE: the real format code opens the sub-format GUID.
                    format = le16(b, body + 24);
                }
            } else if (tag(b, pos, "data")) {
                dataOff = body;
                // Streamed files may leave the size 0 or too large: then the data runs to the end.
                dataLen = (int) (size == 0 || size > avail ? avail : size);
                if (format != -1) {
                    break;
                }
            }
            long next = body + size + (size & 1);
            if (next > b.length) {
                break;
            }
            pos = (int) next;
        }
        if (format == -1) {
            throw new IOException("no fmt chunk");
        }
        if (dataOff < 0) {
            throw new IOException("no data chunk");
        }
        if (format != 1) {
            throw new IOException("not PCM (format " + format + ")");
        }
        if (bits != 16) {
            throw new IOException("only 16-bit PCM is supported, not " + bits + "-bit");
        }
        if (channels < 1 || channels > 2) {
            throw new IOException("only mono or stereo is supported, not " + channels + " channels");
        }
        if (rate <= 0) {
            throw new IOException("invalid sample rate " + rate);
        }
        int frames = dataLen / (2 * channels);
        float[][] samples = new float[channels][frames];
        int p = dataOff;
        for (int i = 0; i < frames; i++) {
            for (int c = 0; c < channels; c++) {
                samples[c][i] = (short) le16(b, p);
                p += 2;
            }
        }
        Wav wav = new Wav();
        wav.sampleRate = rate;
        wav.samples = samples;
        return wav;
    }

    private static void writeWav(String path, float[][] samples, int rate) throws IOException {
        if (path == null) {
            throw new IOException("no output file");
        }
        int channels = samples.length;
        int frames = samples[0].length;
        long dataLen = (long) frames * channels * 2;
        if (dataLen + 36 > 0xFFFFFFFFL) {
            throw new IOException("output too large for WAV");
        }
        OutputStream out = new BufferedOutputStream(new FileOutputStream(path), 1 << 16);
        try {
            byte[] h = new byte[44];
            put(h, 0, "RIFF");
            put32(h, 4, (int) (36 + dataLen));
            put(h, 8, "WAVE");
            put(h, 12, "fmt ");
            put32(h, 16, 16);
            put16(h, 20, 1);
            put16(h, 22, channels);
            put32(h, 24, rate);
            put32(h, 28, rate * channels * 2);
            put16(h, 32, channels * 2);
            put16(h, 34, 16);
            put(h, 36, "data");
            put32(h, 40, (int) dataLen);
            out.write(h);
            byte[] buf = new byte[4096 * channels];
            int k = 0;
            for (int i = 0; i < frames; i++) {
                for (int c = 0; c < channels; c++) {
                    long v = Math.round(samples[c][i]);
                    if (v > Short.MAX_VALUE) {
                        v = Short.MAX_VALUE;
                    } else if (v < Short.MIN_VALUE) {
                        v = Short.MIN_VALUE;
                    }
                    buf[k++] = (byte) v;
                    buf[k++] = (byte) (v >> 8);
                }
                if (k == buf.length) {
                    out.write(buf, 0, k);
                    k = 0;
                }
            }
            out.write(buf, 0, k);
        } finally {
            out.close();
        }
    }

    private static boolean tag(byte[] b, int off, String t) {
        for (int i = 0; i < 4; i++) {
            if (b[off + i] != (byte) t.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private static int le16(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8;
    }

    private static int le32(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16
                | (b[off + 3] & 0xFF) << 24;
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
