/*
 * Hosts a WebView that opens the address passed in the "website" extra and supports full-screen
 * video. initSettings configures the WebView and installs MyWebChromeClient. The chrome client
 * hides the loading overlay at full progress. When a page shows a custom view, it swaps the
 * WebView for flVideoContainer and flips the screen orientation, and hiding that view reverses
 * both. Back steps through the page history first, and onDestroy clears cache, history, form data
 * and WebView databases before destroying the view.
 */
package com.quaneza.yshz;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class YsWebActivity extends NormalBasicActivity {
    private WebView web_ys;
    private WebSettings settings;
    private String website;
    private FrameLayout flVideoContainer;
    private View view_baike_loading;

    @Override
    protected int getLayoutId() {
        return R.layout.ysweb_activity;
    }

    @Override
    protected void initView() {
        web_ys = findViewById(R.id.web_ys);
        view_baike_loading = findViewById(R.id.view_baike_loading);
        flVideoContainer = findViewById(R.id.flVideoContainer);
        //初始化web的设置
        initSettings();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        // Reads the address passed under "website" and loads it with no further checks.
        website = getIntent().getStringExtra("website");
        web_ys.loadUrl(website);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        settings = web_ys.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The marker is appended straight onto the default agent string with no separating space.
        settings.setUserAgentString(settings.getUserAgentString() + "app/zsxg");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        web_ys.requestFocusFromTouch();
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSupportZoom(true);   // 设置可以支持缩放
        settings.setDefaultTextEncodingName("utf-8");// 设置默认的文本编码名称
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);// 设置应用缓存
        settings.setAppCachePath(web_ys.getContext().getCacheDir().getAbsolutePath());// 设置应用缓存路径
        // Network images are blocked while the rest is set and unblocked at the end, so the final
        // state loads them.
        settings.setBlockNetworkImage(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.supportMultipleWindows();
        // From API 21, https pages will not load http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setBlockNetworkImage(false);
        //全屏播放的设置
        web_ys.setWebChromeClient(new MyWebChromeClient());
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs while the view still exists, and destroy comes last because a destroyed
        // WebView must not be used again.
        if (web_ys != null) {
            web_ys.clearCache(true);// 清除WEBCACHE
            web_ys.clearHistory();
            web_ys.clearFormData();// 清除自动完成填充的表单数据
            deleteDatabase("WebView.db");// 删除WEBVIEW数据库
            deleteDatabase("WebViewCache.db");// 删除WEBVIEWCACHE数据库
            web_ys.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the activity's pause so the page's media and background work pause with it.
        web_ys.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        web_ys.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history and leaves the activity only when there is
        // none.
        if (web_ys.canGoBack()) {
            web_ys.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        WebChromeClient.CustomViewCallback mCallback;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The overlay is hidden once the page reaches 100 and is never shown again on later
            // navigations.
            if (newProgress == 100) {
                view_baike_loading.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // The page's video view is placed in the container while the WebView is hidden, and
            // the screen is rotated first.
            fullScreen();
            web_ys.setVisibility(View.GONE);
            flVideoContainer.setVisibility(View.VISIBLE);
            flVideoContainer.addView(view);
            mCallback = callback;
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            // fullScreen toggles from the current orientation, so a video entered in portrait goes
            // landscape and returns to portrait here.
            fullScreen();
            web_ys.setVisibility(View.VISIBLE);
            flVideoContainer.setVisibility(View.GONE);
            flVideoContainer.removeAllViews();
            super.onHideCustomView();
        }
    }

    /**
     * 全屏，非全屏切换
     */
    private void fullScreen() {
        int orientation = getResources().getConfiguration().orientation;
        // Any orientation other than portrait, including landscape or undefined, switches to
        // portrait.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
