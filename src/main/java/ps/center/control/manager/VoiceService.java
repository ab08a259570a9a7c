/*
 * Plays a voice for another app to record: it polls every 300 ms until AudioManager reports an
 * active recording, then plays the voice. checkUseMic plays a clip by URL; share plays an app file
 * through AudioPlayManager, optionally with a bundled background sound at half volume. shareStop
 * cancels the wait and stops all of it.
 */
package ps.center.control.manager;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import ps.center.control.audio.AudioPlayManager;
import ps.center.control.audio.IAudioPlayListener;
import ps.center.control.utils.AudioPlayer;
import ps.center.control.utils.Log;

/**
 * Plays a voice into another app: after that app is opened, it waits until the app starts
 * recording (an active recording appears in AudioManager) and then plays the voice through the
 * speaker. isU is true while it waits; setting it false ends the wait.
 */
public class VoiceService {
    public boolean isU;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept so shareStop can stop a clip that is already playing.
     */
    private AudioPlayer remote;
    private MediaPlayer background;

    /**
     * A clip from the server.
     */
    public void checkUseMic(Context context, String url) {
        waitForRecording(context, () -> {
            remote = new AudioPlayer();
            remote.play(url);
        });
    }

    /**
     * A voice file of the app, with its background sound (an asset path, "" for none).
     */
    public void share(Context context, String voiceFilePath, String bgAssetPath) {
        waitForRecording(context, () -> {
            // The background sound ends whenever the voice ends or is stopped.
            AudioPlayManager.getInstance().startPlay(context, Uri.fromFile(new File(voiceFilePath)), new IAudioPlayListener() {
                @Override
                public void onStart(Uri uri) {
                }

                @Override
                public void onStop(Uri uri) {
                    stopBackground();
                }

                @Override
                public void onComplete(Uri uri) {
                    stopBackground();
                }
            });
            if (bgAssetPath != null && !bgAssetPath.isEmpty()) {
                // The background starts right after the voice, and only when an asset path is
                // given.
                playBackground(context, bgAssetPath);
            }
        });
    }

    public void shareStop() {
        isU = false;
        // Removes the pending poll, so a wait that has not finished never plays.
        handler.removeCallbacksAndMessages(null);
        if (remote != null) {
            remote.stop();
        }
        AudioPlayManager.getInstance().stopPlay();
        stopBackground();
    }

    private void waitForRecording(Context context, Runnable play) {
        isU = true;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A wait ended by shareStop drops out here even if its poll is already queued.
                if (!isU) {
                    return;
                }
                // Before Android N there is no way to see other apps' recordings, so the voice
                // plays on the first poll, after 300 ms.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !audioManager.getActiveRecordingConfigurations().isEmpty()) {
                    isU = false;
                    play.run();
                } else {
                    // There is no limit on polling; it only ends when a recording appears or isU
                    // turns false.
                    handler.postDelayed(this, 300);
                }
            }
        }, 300);
    }

    private void playBackground(Context context, String assetPath) {
        MediaPlayer player = new MediaPlayer();
        try (AssetFileDescriptor fd = context.getAssets().openFd(assetPath)) {
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // The background plays at half volume so the voice stays on top.
            player.setVolume(0.5f, 0.5f);
            player.prepare();
            player.start();
            // background is only set once playback has started; on failure the player is released
            // and background keeps its old value.
            background = player;
        } catch (Exception e) {
            Log.input.write("背景音播放失败：" + e);
            player.release();
        }
    }

    private void stopBackground() {
        if (background != null) {
            background.release();
            background = null;
        }
    }
}
