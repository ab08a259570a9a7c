/*
 * Offers an app update with a title and message, then downloads the package from the given URL and
 * opens the system installer on it. Three panels swap in place: the prompt, the download progress
 * and a finish panel. The download runs on a plain background thread that writes into the public
 * Downloads folder. That thread reports through mHandler using the static progress field and three
 * message codes, and a static cancel flag lets the cancel link stop its loop. With isMust set, the
 * cancel links are hidden.
 */
package ps.center.control.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import ps.center.control.R;
import ps.center.control.ui.BaseDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//版本更新
public class VersionUpDataDialog extends BaseDialog {

    private Context context;
    private String url;
    private ImageView iv_bg;
    private TextView tv_title, tv_content, tv_btn;
    private TextView tv_cancle, tv_cancle_a;
    private String title, content;
    private LinearLayout ll_before, ll_after, ll_finish;
    private TextView tv_know_btn;

    /**
     * Request code for the storage permission. Nothing here listens for the result, so after the
     * user grants it, another tap on the button starts the download.
     */
    public int REQUEST_WRITE_STORAGE = 10001;
    private static final int DOWNLOADING = 1;
    private static final int DOWNLOADED = 2;
    private static final int DOWNLOAD_FAILED = 3;

    private static ProgressBar mProgress;
    private static final String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
    /**
     * Computed once when the class loads, so every download in the process writes to the same file
     * name, which installApk reopens.
     */
    private static final String saveFileName = savePath + System.currentTimeMillis() + "mybsjl.apk";

    /**
     * Written by the download thread and read on the handler's thread when a DOWNLOADING message
     * arrives.
     */
    private static int progress;
    /**
     * Static and reset to false at each download start, so an earlier cancel does not stop a new
     * download.
     */
    private static boolean cancelFlag = false;
    private TextView tv_progress;
    private boolean isMust;

    public VersionUpDataDialog(Context context, boolean isMust, String url, String title, String content) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__up__center, true);
        this.isMust = isMust;
        this.context = context;
        this.url = url;
        this.title = title;
        this.content = content;
    }

    @Override
    protected void initView() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        tv_btn = findViewById(R.id.tv_btn);
        tv_cancle = findViewById(R.id.tv_cancle);
        iv_bg = findViewById(R.id.iv_bg);
        ll_before = findViewById(R.id.ll_before);
        ll_after = findViewById(R.id.ll_after);
        ll_finish = findViewById(R.id.ll_finish);
        tv_know_btn = findViewById(R.id.tv_know_btn);
        mProgress = findViewById(R.id.mProgress);
        tv_progress = findViewById(R.id.tv_progress);
        tv_cancle_a = findViewById(R.id.tv_cancle_a);

        ll_before.setVisibility(View.VISIBLE);
        ll_after.setVisibility(View.GONE);
        ll_finish.setVisibility(View.GONE);
        // A required update hides both cancel links, so neither the prompt nor the progress panel
        // offers a way to dismiss.
        if (isMust) {
            tv_cancle.setVisibility(View.GONE);
            tv_cancle_a.setVisibility(View.GONE);
            iv_bg.setImageResource(R.mipmap.img_updata_must);
            onBackPressed();
        } else {
            tv_cancle.setVisibility(View.VISIBLE);
            tv_cancle_a.setVisibility(View.VISIBLE);
            iv_bg.setImageResource(R.mipmap.img_updata_normal);
        }

        tv_title.setText(title);
        tv_content.setText(content);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        tv_btn.setOnClickListener(v -> {
            downLoadApk(context);
        });
        tv_cancle.setOnClickListener(v -> {
            dismiss();
        });
        tv_know_btn.setOnClickListener(v -> {
            dismiss();
        });
        tv_cancle_a.setOnClickListener(v -> {
            //下载中 停止下载 关闭dialog
            dismiss();
            cancelFlag=true;
        });
    }


    /**
     * The context must be an Activity, because the permission request casts it to one.
     */
    private void downLoadApk(Context context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        } else {
            ll_before.setVisibility(View.GONE);
            ll_after.setVisibility(View.VISIBLE);
            ll_finish.setVisibility(View.GONE);
            cancelFlag = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(VersionUpDataDialog.this.url);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.connect();
                        int length = conn.getContentLength();
                        InputStream is = conn.getInputStream();

                        File file = new File(savePath);
                        if (!file.exists()) {
                            // mkdir creates only the last directory level of savePath.
                            file.mkdir();
                        }
                        File apkFile = new File(saveFileName);
                        FileOutputStream fos = new FileOutputStream(apkFile);

                        int count = 0;
                        byte[] buf = new byte[1024];

                        while (true) {

                            //读入字节并且返回实际读入的字节的数量
                            int numRead = is.read(buf);
                            count += numRead;
                            // Worked example: 512000 of 1024000 bytes read gives 0.5 * 100 = 50.
                            progress = (int) (((float) count / length) * 100);
                            // 更新进度
                            mHandler.sendEmptyMessage(DOWNLOADING);//向主线程发一条消息
                            // read returns -1 at end of stream, so DOWNLOADED is sent and the loop
                            // ends before any write.
                            if (numRead <= 0) {
                                // 下载完成
                                mHandler.sendEmptyMessage(DOWNLOADED);
                                break;
                            }
                            // 写入文件
                            fos.write(buf, 0, numRead);
                            // Cancel is checked after each write; a cancelled download leaves a
                            // partial file and sends neither DOWNLOADED nor DOWNLOAD_FAILED.
                            if (cancelFlag) {
                                break;
                            }
                        }
                        fos.close();
                        is.close();

                    } catch (Exception e) {
                        // Any exception from connecting, reading or writing ends the thread with
                        // this message.
                        mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                        e.printStackTrace();
                    }

                }
            }).start();
        }

    }

    /**
     * Built without a Looper argument, so it binds to the thread that creates the dialog, and
     * handleMessage runs there and updates views.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOADING:
                    mProgress.setProgress(progress);
                    tv_progress.setText(progress + "%");
                    break;
                case DOWNLOADED:
                    mProgress.setEnabled(true);
                    installApk();
                    Toast.makeText(context, "正在安装~", Toast.LENGTH_LONG).show();
                    break;
                case DOWNLOAD_FAILED:
                    Toast.makeText(context, "下载失败~", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };


    private void installApk() {
        File file = new File(saveFileName);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uriforfile;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, a file URI cannot be handed to another app, so a FileProvider
            // content URI is used; the read grant lets the installer open it.
            uriforfile = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uriforfile = Uri.fromFile(file);

        }
        intent.setDataAndType(uriforfile, "application/vnd.android.package-archive");
        context.startActivity(intent);
        // After the installer is launched, the panels return to the prompt, so the dialog shows
        // the offer again if the user comes back.
        ll_before.setVisibility(View.VISIBLE);
        ll_after.setVisibility(View.GONE);
        ll_finish.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The method returns without calling super in both cases, so the back key gets no default
        // handling here; setCancelable(false) already stops the default cancel.
        if (isMust) {
            return;
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.dialog_version_data;
    }
}
