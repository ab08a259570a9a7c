package com.sj.aksj.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;

import ps.center.control.ui.BaseActivity;
import com.example.soundtransformer.bean.UserInfo;
import com.example.soundtransformer.http.Http;
import com.example.soundtransformer.http.HttpLibResult;
import ps.center.control.ui.layout.MyVideoView;
import ps.center.control.pos.DataChanger.Constant;
import ps.center.control.pos.DataChanger.DataChangeManager;
import com.tm.soundtransformer.R;

import java.util.HashMap;
import java.util.Map;

public class WebPayActivity extends BaseActivity {

    /**
     * Starts as the intent extra. After each payment-host load it becomes that URL, so the next
     * payment-host request sends the previous one as its Referer.
     */
    private String referer;
    private MyVideoView video_view;
    private WebView webview;

    @Override
    protected void initView() {

        video_view = findViewById(R.id.video_view);
        webview = findViewById(R.id.webView);

    }

    @Override
    protected void initData() {


        // The controller is attached but hidden, so the video plays with no visible controls.
        MediaController mc = new MediaController(this);
        mc.setVisibility(View.GONE);
        mc.setMediaPlayer(video_view);
        video_view.setMediaController(mc);
        // On the first completion this restarts playback and turns looping on, so from then on the
        // player repeats by itself.
        video_view.setOnCompletionListener(mediaPlayer -> {//循环播放
            mediaPlayer.start();
            mediaPlayer.setLooping(true);
        });
        video_view.start();


        String url = getIntent().getStringExtra("url");

        referer = getIntent().getStringExtra("referer");

        WebSettings webSettings = webview.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(true);
        webSettings.setDefaultFontSize(12);//设置默认字体大小
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // If no installed app handles the scheme, startActivity throws and false is
                // returned, which lets the WebView try the URL itself.
                try {
                    if (url.startsWith("weixin://")
                            || url.startsWith("alipays://")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }

                // This is a substring match, so any URL that contains the host string qualifies.
                // Example: the first such URL is sent with the intent's referer; a second one is
                // then sent with the first URL as its Referer.
                if (url.contains("https://wx.tenpay.com")) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", referer);
                    view.loadUrl(url, extraHeaders);
                    referer = url;
                    return true;
                }

                // Every other URL is loaded in this same WebView. Returning true tells the WebView
                // that the load was already handled here.
                view.loadUrl(url);
                return true;
            }
        });
        webview.loadUrl(url);
        webview.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void setListener() {

        findViewById(R.id.close_btn).setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Starts the video again whenever the activity becomes visible, such as on return from the
        // WeChat or Alipay app.
        video_view.start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the user info is refreshed after an external payment app
        // returns. Success broadcasts UPDATE_USER_INFO with an empty payload so listeners reload.
        // Nothing is done when the request ends without success.
        Http.get().getUserInfo(new HttpLibResult<UserInfo>() {
            @Override
            public void success(UserInfo bean) {
                DataChangeManager.get().change(Constant.UPDATE_USER_INFO, "");
            }

            @Override
            public void over() {

            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_web_pay;
    }
}
