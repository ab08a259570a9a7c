/*
 * Records the microphone on a thread of its own into files/record/<name>.pcm and, on stop, writes
 * it out as a WAV. The order is createDefaultAudio, then startRecord, then stopRecord, with
 * release at the end. status ties them together: it gates each step and tells the recording thread
 * when to stop.
 */
package ps.center.control.audio.audio2;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import ps.center.control.utils.Log;

/**
 * Records the microphone (16 kHz, mono, 16 bit) with AudioRecord into a PCM file; stopRecord
 * turns it into the WAV that FileUtil.getWavFileAbsolutePath gives.
 */
public class AudioRecorder {
    /**
     * The same rate goes to AudioRecord and into the WAV header, so the two always agree.
     */
    private static final int SAMPLE_RATE = 16000;
    private static final AudioRecorder instance = new AudioRecorder();

    /**
     * NO_READY until createDefaultAudio, READY until startRecord, START while recording, and STOP
     * after stopRecord; release returns it to NO_READY.
     */
    public Status status = Status.STATUS_NO_READY;
    public String fileName;
    private AudioRecord audioRecord;
    private int bufferSize;
    private Thread recording;

    public enum Status {
        STATUS_NO_READY, STATUS_READY, STATUS_START, STATUS_STOP
    }

    /**
     * Told about the recorded samples as they arrive.
     */
    public interface RecordStreamListener {
        void recordOfByte(byte[] data, int begin, int end);
    }

    public static AudioRecorder getInstance() {
        return instance;
    }

    @SuppressLint("MissingPermission")
    public void createDefaultAudio(String fileName) {
        if (audioRecord != null) {
            audioRecord.release();
        }
        // The buffer holds at least 3200 bytes, which at 16000 samples of 2 bytes each per second
        // is 100 ms of sound.
        bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 3200);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        this.fileName = fileName;
        status = Status.STATUS_READY;
    }

    public void startRecord(RecordStreamListener listener) {
        // Without a prior createDefaultAudio this only logs and returns; a second start during a
        // recording does the same.
        if (status != Status.STATUS_READY || audioRecord == null) {
            Log.input.write("录音尚未准备好：" + status);
            return;
        }
        File pcm = FileUtil.pcmFile(fileName);
        audioRecord.startRecording();
        status = Status.STATUS_START;
        // The thread keeps its own reference, so it goes on reading this AudioRecord even if the
        // field is replaced.
        AudioRecord record = audioRecord;
        recording = new Thread(() -> {
            byte[] buffer = new byte[bufferSize];
            try (OutputStream out = new FileOutputStream(pcm)) {
                // The loop runs until stopRecord moves status away from START; the stream is then
                // closed, which flushes the PCM file.
                while (status == Status.STATUS_START) {
                    int read = record.read(buffer, 0, buffer.length);
                    // A zero or negative result (an error code from read) writes nothing and the
                    // loop reads again.
                    if (read > 0) {
                        out.write(buffer, 0, read);
                        if (listener != null) {
                            // The listener runs on the recording thread and gets the shared
                            // buffer, which the next read overwrites.
                            listener.recordOfByte(buffer, 0, read);
                        }
                    }
                }
            } catch (IOException e) {
                Log.input.write("录音写入失败：" + e);
            }
        });
        recording.start();
    }

    /**
     * Ends the recording and writes its WAV before returning.
     */
    public void stopRecord() {
        if (status != Status.STATUS_START) {
            return;
        }
        status = Status.STATUS_STOP;
        try {
            // Waiting for the thread ensures the PCM file is complete and closed before it is
            // converted.
            recording.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        try {
            // The WAV is written before this method returns, so getWavFileAbsolutePath finds it
            // right after.
            pcmToWav(FileUtil.pcmFile(fileName), FileUtil.wavFile(fileName));
        } catch (IOException e) {
            Log.input.write("生成录音文件失败：" + e);
        }
    }

    /**
     * Frees the microphone; with clean, the PCM files of the recordings are deleted too.
     */
    public void release(boolean clean) {
        if (status == Status.STATUS_START) {
            // An active recording is finished first, so its WAV is still written.
            stopRecord();
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        if (clean) {
            // Only the .pcm files are deleted; the WAV recordings stay.
            File[] files = FileUtil.recordDir().listFiles((dir, name) -> name.endsWith(".pcm"));
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
        status = Status.STATUS_NO_READY;
    }

    private static void pcmToWav(File pcm, File wav) throws IOException {
        // Every byte of the PCM file is sample data, so its length is the size of the data chunk.
        int dataLength = (int) pcm.length();
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: for one second of sound, 32000
        // data bytes, it is 36 + 32000 = 32036.
        header.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes());
        // The fmt chunk: 16 bytes long, PCM (1), mono (1), 16000 samples per second, 32000 bytes
        // per second, 2 bytes per sample frame, 16 bits per sample.
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes()).putInt(dataLength);
        try (InputStream in = new FileInputStream(pcm); OutputStream out = new FileOutputStream(wav)) {
            out.write(header.array());
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
