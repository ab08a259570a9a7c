/*
 * Shows a web page whose title and URL come from the launching intent's "title" and "url" extras.
 * initData shows a loading dialog, configures the WebView and starts the load. The WebViewClient
 * keeps clicked links inside the same view and dismisses the dialog when a page finishes. The back
 * button walks the WebView's history before closing the screen.
 */
package ps.center.control.ui.other;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import ps.center.control.R;
import ps.center.control.ui.BaseActivity;
import ps.center.control.ui.dialog.LoadingDialog;
import ps.center.control.utils.ToastUtils;

/**
 * 展示h5的web页面
 */
public class WebActivity extends BaseActivity {

    private WebView web_view; //用户网页
    private TextView title;
    private ImageView close_btn;
    private LoadingDialog loadingDialog;

    @Override
    protected void initView() {
        title = findViewById(R.id.title);
        close_btn = findViewById(R.id.back_btn);
        web_view = findViewById(R.id.web_view);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initData() {
        // The dialog is created only once, so a repeated initData reuses the same instance; it is
        // built with 100000L and a callback that shows a poor-network toast.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, 100000L, () -> ToastUtils.show(this, "网络不太好，请检查网络"));
        }
        loadingDialog.show();

        String title1 = getIntent().getStringExtra("title");
        title.setText(title1);
        String url = getIntent().getStringExtra("url");
        WebSettings web_setting = web_view.getSettings();
        web_setting.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes each load go to the network rather than reuse the HTTP cache.
        web_setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置js在html中打开新的页面有效
        web_setting.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置是否支持缩放
        web_setting.setSupportZoom(true);
        //设置是否使用宽视口
        web_setting.setUseWideViewPort(true);
        //自适应大小，HTML5自适应大小
        web_setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //是否显示缩放按钮
        web_setting.setDisplayZoomControls(true);
        web_setting.setDefaultFontSize(12);
        web_setting.setJavaScriptCanOpenWindowsAutomatically(true);
        web_setting.setJavaScriptEnabled(true);
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
                view.loadUrl(url);
                // Returning true tells the WebView the navigation was handled here, so the URL
                // loaded above replaces the current page instead of an external browser opening.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished can fire once per redirect or in-view navigation, so the
                // isShowing check avoids dismissing a dialog that is already closed.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
        web_view.loadUrl(url); //执行了方法就在当前页面展示
    }

    @Override
    protected void setListener() {
        close_btn.setOnClickListener((View view) -> {
            if (web_view.canGoBack()) { //可以返回到上个页面的话，
                web_view.goBack();
            } else {
                finish();
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_web;
    }
}
