/*
 * Plays the app's own voice files one at a time and reports start, stop and completion to each
 * file's listener. Starting a file stops the file before it; the player, its uri and its listener
 * are set together and cleared together by release.
 */
package ps.center.control.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import ps.center.control.utils.Log;

/**
 * The one player of the app's own voice files: starting a file stops the one playing before.
 */
public class AudioPlayManager {
    private static final AudioPlayManager instance = new AudioPlayManager();
    private MediaPlayer player;
    private Uri uri;
    private IAudioPlayListener listener;

    public static AudioPlayManager getInstance() {
        return instance;
    }

    public void startPlay(Context context, Uri uri, IAudioPlayListener listener) {
        // The file that played before is stopped first, so its listener hears onStop before the
        // new file starts.
        stopPlay();
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, uri);
            // prepare blocks until the file is ready; if it fails, the new listener hears nothing
            // and the manager stays idle.
            mediaPlayer.prepare();
        } catch (Exception e) {
            Log.input.write("播放失败：" + uri + " " + e);
            mediaPlayer.release();
            return;
        }
        player = mediaPlayer;
        this.uri = uri;
        this.listener = listener;
        mediaPlayer.setOnCompletionListener(mp -> {
            // The completion of a player that has since been replaced is ignored.
            if (player == mp) {
                // State is cleared before onComplete, so the listener sees an idle manager and may
                // start another file.
                release();
                listener.onComplete(uri);
            }
        });
        mediaPlayer.start();
        listener.onStart(uri);
    }

    public void stopPlay() {
        if (player == null) {
            return;
        }
        // The uri and listener are read before release clears them, so onStop still names the
        // stopped file.
        Uri stopped = uri;
        IAudioPlayListener stoppedListener = listener;
        player.stop();
        release();
        stoppedListener.onStop(stopped);
    }

    private void release() {
        player.release();
        player = null;
        uri = null;
        listener = null;
    }
}
