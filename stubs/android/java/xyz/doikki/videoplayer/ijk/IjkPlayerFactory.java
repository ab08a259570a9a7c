/*
 * Stand-in for DKPlayer's IJK backend factory (xyz.doikki.videoplayer.ijk, dkplayer-player-ijk),
 * which is not served by Maven Central here, and whose ijkplayer native libraries could not run
 * here anyway. The app only hands this factory to VideoView.setPlayerFactory, so it gives DKPlayer
 * its own AndroidMediaPlayer backend: videos play through Android's MediaPlayer instead of IJK.
 */
package xyz.doikki.videoplayer.ijk;

import android.content.Context;

import xyz.doikki.videoplayer.player.AndroidMediaPlayer;
import xyz.doikki.videoplayer.player.PlayerFactory;

public class IjkPlayerFactory extends PlayerFactory<AndroidMediaPlayer> {

    public static IjkPlayerFactory create() {
        return new IjkPlayerFactory();
    }

    @Override
    public AndroidMediaPlayer createPlayer(Context context) {
        return new AndroidMediaPlayer(context);
    }
}
