/*
 * Plays a URL through a fresh MediaPlayer on each play call and reports start and end to one
 * listener. play stops any current clip first. The player field holds the only live MediaPlayer,
 * and every callback checks it, so a late callback from a released player is ignored.
 */
package ps.center.control.utils;

import android.media.MediaPlayer;

/**
 * Plays one remote clip (a URL) at a time and reports its start and end.
 */
public class AudioPlayer {
    private MediaPlayer player;
    private OnAudioPlayerListener listener;

    public interface OnAudioPlayerListener {
        /**
         * @param completed true at the clip's end, false when it was stopped or could not play
         */
        void onCompleted(boolean completed);

        void onStart();
    }

    public void setPlayerListener(OnAudioPlayerListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        return player != null;
    }

    public void play(String url) {
        stop();
        MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setOnPreparedListener(mp -> {
            // A clip replaced by a later play call may still finish preparing; this check keeps it
            // from starting.
            if (player == mp) {
                mp.start();
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> end(mp, true));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            end(mp, false);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.input.write("播放失败：" + url + " " + e);
            end(mediaPlayer, false);
        }
    }

    public void stop() {
        if (player != null) {
            end(player, false);
        }
    }

    private void end(MediaPlayer mp, boolean completed) {
        if (player != mp) {
            return;
        }
        // The field is cleared before release and before the callback, so a listener that calls
        // play or stop from onCompleted sees no current player.
        player = null;
        mp.release();
        if (listener != null) {
            listener.onCompleted(completed);
        }
    }
}
