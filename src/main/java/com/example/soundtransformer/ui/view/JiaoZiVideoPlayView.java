/*
 * Video player that restarts playback every time it ends, by calling startVideo after the standard
 * completion handling, so the video loops.
 */
package com.example.soundtransformer.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayerStandard;

public class JiaoZiVideoPlayView extends JZVideoPlayerStandard {
    public JiaoZiVideoPlayView(Context context) {
        super(context);
    }

    public JiaoZiVideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        startVideo();
    }
}
