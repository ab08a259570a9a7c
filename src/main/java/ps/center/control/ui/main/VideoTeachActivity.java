/*
 * Plays the teaching video whose URL comes from the loaded app config, using the ijk player
 * backend. Playback follows the activity lifecycle: it pauses on pause, resumes on resume and is
 * released on destroy, and the back key is offered to the player first.
 */
package ps.center.control.ui.main;

import android.widget.ImageView;

import ps.center.control.R;
import ps.center.control.manager.UserManager;
import ps.center.control.ui.BaseActivity;

import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.VideoView;

public class VideoTeachActivity extends BaseActivity {

    private ImageView iv_back;
    private VideoView video_view;

    @Override
    protected int getLayout() {
        return R.layout.activity_video_teach;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        video_view = findViewById(R.id.video_view);
    }

    @Override
    protected void initData() {
        video_view.setUrl(UserManager.appConfig.data.otherConfigNode.teachVideo);
        // The factory is set before start so this playback uses the ijk backend.
        video_view.setPlayerFactory(IjkPlayerFactory.create());
        video_view.start();
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(v -> finish());
    }

    @Override
    protected void onPause() {
        super.onPause();
        video_view.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        video_view.resume();
    }

    @Override
    public void onBackPressed() {
        // The player returns true when it handles back itself, for example when leaving full
        // screen; only otherwise does the activity close.
        if (!video_view.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's resources once the screen is torn down.
        video_view.release();
    }
}
