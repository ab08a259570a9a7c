package ps.center.control;

import android.content.Context;

import java.io.File;

import ps.center.control.utils.Log;

/**
 * First step of the app's start: gives the app's own log (utils.Log) its file.
 */
public class ControlCenter {
    public static void init(Context context) {
        Log.input = new Log(new File(context.getFilesDir(), "log.txt"));
    }
}
