/*
 * Test screen that records from the microphone and plays the result back with voice effects. The
 * recorder singleton writes MP3, and its result listener stores the finished file's path in path1,
 * which the effect buttons, the test button and the playback button read. Each effect tap runs
 * ChangeUtils.change on a new thread, so the UI thread does not wait while the effect plays.
 * Recording and storage permissions are requested as the screen opens, and separate MediaRecorder
 * helpers can write AMR files under external storage apart from the record manager.
 */
package com.example.soundtransformer.ui.activity;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.soundtransformer.R;
import com.example.soundtransformer.utils.ChangeUtils;
import ps.center.control.utils.ToastUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.fmod.FMOD;

public class TestActivity extends AppCompatActivity {
    private TextView test;
    private TextView test1;
    private TextView test2;
    private TextView test3;
    private TextView suond1;
    private TextView suond2;
    private TextView suond3;
    private TextView suond4;
    private TextView suond5;
    /**
     * One shared RecordManager instance. The init and changeFormat calls in onCreate must run
     * before test1 starts a recording.
     */
    final RecordManager recordManager = RecordManager.getInstance();

    /**
     * Empty until the first recording result arrives. Effects started before then get an empty
     * path, and playback returns at once because no such file exists.
     */
    private String path1 = "";
    private ChangeUtils changeUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // FMOD is set up before any effect can run and closed again in onDestroy. An effect still
        // playing on its thread when the screen closes is not waited for.
        FMOD.init(this);
        changeUtils=new ChangeUtils();
        recordManager.init(getApplication(), false);
        recordManager.changeFormat(RecordConfig.RecordFormat.MP3);
        test=findViewById(R.id.test);
        test1=findViewById(R.id.test1);
        test2=findViewById(R.id.test2);
        test3=findViewById(R.id.test3);
        suond1=findViewById(R.id.suond1);
        suond2=findViewById(R.id.suond2);
        suond3=findViewById(R.id.suond3);
        suond4=findViewById(R.id.suond4);
        suond5=findViewById(R.id.suond5);
        suond1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this effect button refuses a tap while ChangeUtils reports playback in
                // progress. The other buttons start a new thread on every tap, so their effects
                // can overlap.
                if(changeUtils.isPlaying()){
                    Toast.makeText(TestActivity.this,"正在播放请稍后",Toast.LENGTH_SHORT).show();
                }else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ChangeUtils.change(path1,ChangeUtils.luoli);
                        }
                    }).start();
                }
            }
        });
        suond2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ChangeUtils.change(path1,ChangeUtils.dashu);
                    }
                }).start();
            }
        });

        suond3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ChangeUtils.change(path1,ChangeUtils.jingsong);
                    }
                }).start();
            }
        });



        suond4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ChangeUtils.change(path1,ChangeUtils.gaoguai);
                    }
                }).start();
            }
        });
        suond5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ChangeUtils.change(path1,ChangeUtils.kongling);
                    }
                }).start();
            }
        });
        test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs the same effect as suond2.
                        ChangeUtils.change(path1,ChangeUtils.dashu);
                    }
                }).start();
            }
        });

        test1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              recordManager.start();
            }
        });
        test2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordManager.stop();
            }
        });

        test3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playMethod(new File(path1));
            }
        });

        // The request runs on every creation. A toast confirms only when all three permissions are
        // granted, and a permanent refusal sends the user to the app's permission settings page.
        XXPermissions.with(this)
                .permission("android.permission.RECORD_AUDIO")
                .permission("android.permission.READ_EXTERNAL_STORAGE")
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            ToastUtils.show(TestActivity.this, "权限授予");
                        }
                    }
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(TestActivity.this, permissions);
                        }
                    }
                });


        // Each reported recording replaces path1, so effects and playback use the most recent
        // file.
        recordManager.setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File result) {
                path1=result.getPath();
                Log.e("path1",path1);

            }
        });
    }
    /**
     * Recorder used only by startRecord and stopRecord; null means no recording is running.
     */
    public  MediaRecorder mr;

    public  String current_name="";
    /**
     * Relative placeholder file that startRecord replaces with a timestamped file before
     * recording.
     */
    public  File  soundFile=new File("11_sound.amr");
    /**
     * Does nothing while mr is set. Otherwise it makes a "sounds" directory under external storage
     * and names the file from the current time in yyyyMMddHHmmss form plus "_sound.amr". It then
     * creates the file if absent and starts an AMR narrow-band microphone recording into it. A
     * failure in prepare or start is only printed and leaves mr set.
     */
    private  void startRecord(){
        File dirsFile;
        if(mr==null){
            dirsFile = new File(Environment.getExternalStorageDirectory(),
                    "sounds");

            if (!dirsFile.exists()) {
                try{
                    dirsFile.mkdirs();// 能创建多级目录
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            current_name = ""+sdf.format(new Date(System.currentTimeMillis()));
            soundFile = new File(dirsFile, current_name+ "_sound.amr");
            if (!soundFile.exists()) {
                try{
                    soundFile.createNewFile();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }

            if (mr!=null) {
                mr.stop();
                mr.release();
                mr = null;
            }
            mr = new MediaRecorder();
            mr.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置麦克风
            mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);// 设置输出格式
            mr.setAudioEncoder
                    (MediaRecorder.AudioEncoder.AMR_NB);// 设置编码

            mr.setAudioSamplingRate(1280000);// 设置音频采样频率
            mr.setOutputFile(soundFile.getAbsolutePath());
            try{
                mr.prepare();
                mr.start();
            }catch(IOException e){
                e.printStackTrace();
            }
        }
    }
    /**
     * If stop throws IllegalStateException, mr is swapped for a fresh recorder so the reset and
     * release below still act on an object. Afterwards mr is null, so startRecord can begin again.
     */
    private  void stopRecord(){
        if(mr!=null){
            try{
                mr.stop();
            }catch(IllegalStateException e){
                mr = null;
                mr = new MediaRecorder();
            }
            mr.reset();
            mr.release();
            mr = null;
        }
    }

    /**
     * Returns quietly if the file is missing. Otherwise the player prepares asynchronously and
     * starts in the prepared callback, and on completion it resets and releases itself, so each
     * call owns one player for one playback.
     */
    public  void playMethod(final File soundFile){
        if(!soundFile.exists())
            return;
        final MediaPlayer mediaPlayer = new MediaPlayer();
        try{
            // Concatenating with an empty string passes the File's path string.
            mediaPlayer.setDataSource(""+soundFile);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.reset();
                    mp.release();
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        FMOD.close();
        super.onDestroy();
    }
}
