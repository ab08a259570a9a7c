package ps.center.control.manager;

import android.widget.ImageView;

import ps.center.control.R;
import ps.center.control.utils.AudioPlayer;

/**
 * Plays the clip of a list row and keeps the row's play icon in step: a tap on the playing row
 * stops it, a tap on another row moves playback there.
 */
public class VoicePlayManger {
    private final AudioPlayer audioPlayer = new AudioPlayer();
    private int playingPosition = -1;
    private ImageView playingIcon;

    public VoicePlayManger() {
        audioPlayer.setPlayerListener(new AudioPlayer.OnAudioPlayerListener() {
            @Override
            public void onCompleted(boolean completed) {
                if (playingIcon != null) {
                    playingIcon.setImageResource(R.mipmap.voice_start_icon);
                }
                playingIcon = null;
                playingPosition = -1;
            }

            @Override
            public void onStart() {
                if (playingIcon != null) {
                    playingIcon.setImageResource(R.mipmap.voice_stop_icon);
                }
            }
        });
    }

    public void bindImageViewPlay(int position, ImageView icon, String url) {
        boolean samePlaying = audioPlayer.isPlaying() && position == playingPosition;
        audioPlayer.stop();
        if (samePlaying) {
            return;
        }
        playingPosition = position;
        playingIcon = icon;
        audioPlayer.play(url);
    }

    public void exit() {
        audioPlayer.stop();
    }
}
