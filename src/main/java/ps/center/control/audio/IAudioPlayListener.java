package ps.center.control.audio;

import android.net.Uri;

/**
 * What AudioPlayManager reports about the file it plays.
 */
public interface IAudioPlayListener {
    void onStart(Uri uri);

    /**
     * Playback was stopped (stopPlay, or another file started) before its end.
     */
    void onStop(Uri uri);

    void onComplete(Uri uri);
}
