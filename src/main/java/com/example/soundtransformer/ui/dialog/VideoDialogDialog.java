/*
 * Plays the video whose address is read from UserManager.appConfig in a dialog that back presses
 * and outside taps cannot close, with the player's fullscreen button, progress bars and time
 * labels hidden. Playback starts as soon as the views are bound.
 */
package com.example.soundtransformer.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import com.bumptech.glide.Glide;
import com.example.soundtransformer.R;
import ps.center.control.ui.BaseDialog;
import ps.center.control.manager.UserManager;
import com.example.soundtransformer.ui.view.JiaoZiVideoPlayView;

public class VideoDialogDialog extends BaseDialog {

    private JiaoZiVideoPlayView video_view;
    private TextView btn;

    public VideoDialogDialog(Context context) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__up__center, true);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_video_dialog;
    }

    @Override
    protected void initView() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        video_view = findViewById(R.id.video_view);
        btn = findViewById(R.id.btn);
        video_view.fullscreenButton.setVisibility(View.GONE);
        video_view.progressBar.setVisibility(View.GONE);
        video_view.bottomProgressBar.setVisibility(View.GONE);
        //全屏时标题栏里显示的系统时间
        video_view.videoCurrentTime.setVisibility(View.GONE);
        //下面两个是底部栏的播放进度和总时长
        video_view.currentTimeTextView.setVisibility(View.GONE);
        video_view.totalTimeTextView.setVisibility(View.GONE);
        // Plays in SCREEN_WINDOW_LIST mode with an empty title.
        video_view.setUp(UserManager.appConfig.data.otherConfigNode.teachVideo, JZVideoPlayer.SCREEN_WINDOW_LIST, "");
        //加载前显示的图片
        Glide.with(getContext()).load(R.mipmap.img_dialog_video_bg).into(video_view.thumbImageView);
        video_view.startVideo();

    }

    @Override
    protected void initData() {
        // The button is the only way out: it dismisses the dialog and then releases the player so
        // playback stops.
        btn.setOnClickListener(v -> {
            dismiss();
            video_view.release();
        });
    }



    @Override
    protected void setListener() {

    }
}
