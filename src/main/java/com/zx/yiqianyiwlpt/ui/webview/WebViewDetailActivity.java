/*
 * Shows a web page in a WebView. The URL comes from the "url" extra, falling back to a fixed
 * default when it is absent or blank; an optional "title" extra replaces the default title.
 * initWebView sets zoom and layout options, starts the load, and installs a client that toggles a
 * loading overlay and keeps link navigation inside the view. The back key walks the WebView
 * history before leaving.
 */
package com.zx.yiqianyiwlpt.ui.webview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.utils.StringUtil;

/**
 * 消息详情页 Activity
 */

public class WebViewDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page shown when no usable url extra is supplied.
     */
    private final String defaultUrl = "http://www.freight.example/ad/event.html";
    private String url = "";
    private WebView webView;
    private FrameLayout loadingLayout;

    /**
     * 初始化WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Default title, which onCreate overrides when a "title" extra is present.
        setupTitleBar(0, this, "活动详情", "", null);
        webView = (WebView) findViewById(R.id.noticeDetailWV);
        loadingLayout = (FrameLayout) findViewById(R.id.loadingPage);
        WebSettings setting = webView.getSettings();
        // Wide viewport together with overview mode fits the page width to the screen.
        setting.setUseWideViewPort(true);
        setting.setSupportZoom(true); // 支持缩放
        setting.setBuiltInZoomControls(true); // 启用内置缩放装置
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setLoadWithOverviewMode(true);
        setting.setDisplayZoomControls(false);// 隐藏缩放按钮
        webView.setVerticalScrollBarEnabled(false); // 垂直不显示
        webView.setHorizontalScrollBarEnabled(false); // 水平不显示
        webView.loadUrl(url);
        setting.setJavaScriptEnabled(true);// 支持JS脚本
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the overlay when any page finishes, including pages reached by links
                // inside the view.
                loadingLayout.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The overlay is shown again each time a new page starts loading.
                loadingLayout.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) { // 重写此方法表面点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                // Every link is loaded in this same view, and returning true stops the system from
                // opening a browser.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // leftLL closes the page regardless of the WebView history.
            case R.id.leftLL:
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        Bundle bundle = getIntent().getExtras();
        // The default is used only when the key is missing or null; an empty string passes
        // through, which is why the blank check follows.
        if (bundle != null)
            url = bundle.getString("url", defaultUrl);
        if (StringUtil.isBlank(url)) {
            url = defaultUrl;
        }
        // initWebView must run after url is settled because it starts the load; the title set
        // afterwards overrides the default one.
        initWebView();
        if (bundle != null && bundle.getString("title") != null)
            setupTitleBar(0, this, bundle.getString("title"), "", null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history while there is any, and otherwise falls through to
        // normal handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
