/*
 * Shows a payment web page over a looping background video. It opens the "url" intent extra and
 * takes an optional "referer" extra. A custom WebView client routes every link: WeChat and Alipay
 * app schemes open an external app through ACTION_VIEW, Tenpay pages reload with a Referer header
 * that then moves on to the loaded URL, and all other links load in place. On each resume it
 * fetches user info again, stores it through UserManager and broadcasts an UPDATE_USER_INFO
 * change.
 */
package ps.center.control.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;

import java.util.HashMap;
import java.util.Map;

import ps.center.control.R;
import ps.center.control.manager.UserManager;
import ps.center.control.okhttp.Http;
import ps.center.control.okhttp.HttpCallBack;
import ps.center.control.okhttp.Url;
import ps.center.control.pos.DataChanger.Constant;
import ps.center.control.pos.DataChanger.DataChangeManager;
import ps.center.control.ui.BaseActivity;
import ps.center.control.ui.layout.MyVideoView;

public class WebPayActivity extends BaseActivity {

    private WebView webview;
    private MyVideoView video_view;
    /**
     * Referer sent with the next Tenpay request; starts as the intent extra and is replaced by
     * each Tenpay URL loaded.
     */
    private String referer;

    @Override
    protected void initView() {
        video_view = findViewById(R.id.video_view);
        webview = findViewById(R.id.webView);
    }

    @Override
    protected void initData() {
        MediaController mediaController = new MediaController(this);
        mediaController.setVisibility(View.GONE);
        mediaController.setMediaPlayer(video_view);
        video_view.setMediaController(mediaController);
        // On completion the player restarts and looping is turned on, so the background keeps
        // playing even if the first run did not loop.
        video_view.setOnCompletionListener(mp -> {
            mp.start();
            mp.setLooping(true);
        });
        video_view.start();
        String url = getIntent().getStringExtra("url");
        referer = getIntent().getStringExtra("referer");
        WebSettings ws = webview.getSettings();
        ws.setDomStorageEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setSupportZoom(true);
        ws.setUseWideViewPort(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setDisplayZoomControls(true);
        ws.setDefaultFontSize(12);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Hand payment app schemes over to the installed app
                    if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                // Tenpay pages require the previous page as Referer
                if (url.contains("https://wx.tenpay.com")) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", referer);
                    view.loadUrl(url, extraHeaders);
                    // For example, the first Tenpay page is sent the intent's referer, and a
                    // second Tenpay hop is sent the first Tenpay URL.
                    referer = url;
                    return true;
                }
                // Loading here and returning true keeps every other navigation inside this WebView
                // instead of an external browser.
                view.loadUrl(url);
                return true;
            }
        });
        webview.loadUrl(url);
        webview.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.close_btn).setOnClickListener(v -> finish());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts the video whenever the activity becomes visible again, such as when coming back
        // from a payment app.
        video_view.start();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_web_pay;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the external payment app. Errors are
        // ignored, leaving the stored user info unchanged.
        Http.with(this, Url.getUserInfo).addHead(ps.center.control.Constant.headerMap).execute(new HttpCallBack() {
            @Override
            public void onSuccess(String data) {
                UserManager.keepUserInfo(data);
                DataChangeManager.get().change(Constant.UPDATE_USER_INFO, "");
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
}
