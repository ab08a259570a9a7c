/*
 * Stand-in for the Android Support Library's ContextThemeWrapper (see
 * android.support.v7.app.AppCompatActivity here): JiaoZiVideoPlayer 6 unwraps one to find a
 * support activity; the app's contexts are never one of these.
 */
package android.support.v7.view;

import android.content.Context;
import android.content.ContextWrapper;

public class ContextThemeWrapper extends ContextWrapper {
    public ContextThemeWrapper(Context base) {
        super(base);
    }
}
