package ps.center.control.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's own log: every line is appended, with its time, to a file that the log screen shows.
 * ControlCenter.init sets input when the app starts.
 */
public class Log {
    public static Log input;
    private final File file;

    public Log(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public void write(String text) {
        append(text);
    }

    /**
     * Server replies and transport errors, written from OkHttp's threads.
     */
    public void writeHttp(String text) {
        append("[http] " + text);
    }

    private synchronized void append(String text) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(time + " " + text + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
