package com.example.soundtransformer.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import ps.center.control.utils.LogUtils;

/**
 * One MediaPlayer for the old screens: plays a file or URL (once, looped, after a delay, or for a
 * given time) and calls back when it ends. Starting another sound stops the one before.
 */
public class MediaPlayerUtils {
    private static MediaPlayerUtils instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;

    public static synchronized MediaPlayerUtils get() {
        if (instance == null) {
            instance = new MediaPlayerUtils();
        }
        return instance;
    }

    public void setPath(String path, ChangeStatus changeStatus) {
        play(path, false, changeStatus);
    }

    public void downUrlSetPath(String url, ChangeStatus changeStatus) {
        play(url, false, changeStatus);
    }

    public void downUrlSetPathLoop(String url, ChangeStatus changeStatus) {
        play(url, true, changeStatus);
    }

    /**
     * Plays path once delay (ms) is over.
     */
    public void setPathTime(Context context, int delay, String path, ChangeStatus changeStatus) {
        stop();
        handler.postDelayed(() -> play(path, false, changeStatus), delay);
    }

    /**
     * Plays url once delay (ms) is over.
     */
    public void downUrlSetPath(Context context, int delay, String url, ChangeStatus changeStatus) {
        setPathTime(context, delay, url, changeStatus);
    }

    /**
     * Plays url over and over for time (ms), then stops it and calls back.
     */
    public void setUrlTime(Context context, int time, String url, ChangeStatus changeStatus) {
        play(url, true, null);
        handler.postDelayed(() -> {
            stop();
            changeStatus.changeStatus();
        }, time);
    }

    /**
     * Stops what plays and what waits to play.
     */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void onDestroyMedia() {
        stop();
    }

    private void play(String path, boolean loop, ChangeStatus changeStatus) {
        stop();
        MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setLooping(loop);
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.setOnCompletionListener(mp -> {
                stop();
                if (changeStatus != null) {
                    changeStatus.changeStatus();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtils.e("MediaPlayerUtils: " + e);
            stop();
        }
    }

    public interface ChangeStatus {
        void changeStatus();
    }
}
