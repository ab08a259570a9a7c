/*
 * Stand-in for the Android Support Library's AppCompatActivity (android.support.v7.app), which
 * JiaoZiVideoPlayer 6 (built before AndroidX) looks for. The support library isn't served here, and
 * the app's screens are AndroidX activities, so none is one of these: JiaoZi finds none and takes
 * its plain-Activity path (orientation on the Activity, no support action bar).
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
    public ActionBar getSupportActionBar() {
        return null;
    }
}
