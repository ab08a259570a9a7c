package ps.center.control.audio.audio2;

import java.io.File;

import ps.center.control.utils.Super;

/**
 * Where AudioRecorder keeps its recordings: files/record/<name>.pcm while recording, then
 * files/record/<name>.wav.
 */
public class FileUtil {

    static File recordDir() {
        File dir = new File(Super.getContext().getFilesDir(), "record");
        dir.mkdirs();
        return dir;
    }

    static File pcmFile(String fileName) {
        return new File(recordDir(), fileName + ".pcm");
    }

    static File wavFile(String fileName) {
        return new File(recordDir(), fileName + ".wav");
    }

    /**
     * The finished recording of that name, or "" when there is none.
     */
    public static String getWavFileAbsolutePath(String fileName) {
        File wav = wavFile(fileName);
        return wav.exists() ? wav.getAbsolutePath() : "";
    }
}
