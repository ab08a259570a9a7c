/*
 * Bare video screen. initView hides the fullscreen button, progress bars and time labels, sets the
 * player up with the configured video URL, shows a bundled background image as the thumbnail and
 * starts playback at once. onDestroy releases the player after the base class has run its own
 * teardown.
 */
package com.example.soundtransformer.ui.activity;

import android.view.View;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import com.bumptech.glide.Glide;
import com.example.soundtransformer.R;
import ps.center.control.ui.BaseActivity;
import ps.center.control.manager.UserManager;
import com.example.soundtransformer.ui.view.JiaoZiVideoPlayView;

/**
 * Plays the teaching video (the config's otherConfigNode.teachVideo) in a bare player. The button
 * closes the screen.
 */
public class VideoDialogActivity extends BaseActivity {

    private JiaoZiVideoPlayView video_view;
    private TextView btn;

    @Override
    protected int getLayout() {
        return R.layout.activity_video_dialog;
    }

    @Override
    protected void initView() {
        video_view=findViewById(R.id.video_view);
        btn=findViewById(R.id.btn);
        video_view.fullscreenButton.setVisibility(View.GONE);
        video_view.progressBar.setVisibility(View.GONE);
        video_view.bottomProgressBar.setVisibility(View.GONE);
        video_view.videoCurrentTime.setVisibility(View.GONE);
        video_view.currentTimeTextView.setVisibility(View.GONE);
        video_view.totalTimeTextView.setVisibility(View.GONE);
        // UserManager.appConfig and its nested nodes must be non-null when this screen opens. The
        // title passed is empty.
        video_view.setUp(UserManager.appConfig.data.otherConfigNode.teachVideo, JZVideoPlayer.SCREEN_WINDOW_LIST, "");
        Glide.with(this)
                .load(R.mipmap.img_dialog_video_bg)
                .into(video_view.thumbImageView);
        video_view.startVideo();

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        btn.setOnClickListener(v->finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        video_view.release();//释放视频资源
    }
}
