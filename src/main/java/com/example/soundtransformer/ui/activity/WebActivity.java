/*
 * Shows a web page whose address and header text come from the "url" and "title" intent extras,
 * with a loading dialog that stays up until a page finishes loading. initView finds the views,
 * initData configures the WebView, shows the dialog and starts the load, and setListener makes the
 * back button step back through the page history before closing the screen.
 */
package com.example.soundtransformer.ui.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.soundtransformer.R;
import ps.center.control.ui.BaseActivity;
import ps.center.control.ui.dialog.LoadingDialog;

public class WebActivity extends BaseActivity {

    private TextView title;
    private ImageView close_btn;
    private WebView web_view;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayout() {
        return R.layout.activity_web_old;
    }

    @Override
    protected void initView() {
        title = findViewById(R.id.title);
        close_btn = findViewById(R.id.return_btn);
        web_view = findViewById(R.id.web_view);
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("title");
        // A missing title extra shows an empty header instead of passing null.
        this.title.setText(title == null ? "" : title);

        String link = getIntent().getStringExtra("url");

        loadingDialog = new LoadingDialog(this);

        WebSettings webSettings = web_view.getSettings();
        webSettings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes every load fetch from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(true);
        webSettings.setDefaultFontSize(12);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);

        web_view.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this same WebView, and returning true marks the URL as handled
                // here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs after every page load, and the isShowing check makes the later calls
                // do nothing.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
        // The dialog is shown before loadUrl so that it covers the first load.
        loadingDialog.show();

        web_view.loadUrl(link);
    }

    @Override
    protected void setListener() {
        close_btn.setOnClickListener(view -> {
            if (web_view.canGoBack()) {
                web_view.goBack();
            } else {
                finish();
            }
        });
    }
}
