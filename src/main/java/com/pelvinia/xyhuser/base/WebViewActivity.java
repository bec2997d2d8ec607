/*
 * Shows either a remote page or an HTML string in a WebView, with a progress bar that follows page
 * loads. The two static start methods build the launch Intent, and initParam turns its extras into
 * mTitle, mUrl and mContent. onCreate only reads those fields, so initParam must have run before
 * onCreate uses them. HTML longer than 4096 characters travels through the static contentBuffer
 * instead of the Intent. onRetainCustomNonConfigurationInstance hands mContent to a recreated
 * instance, because by then the buffer has been cleared.
 */
package com.pelvinia.xyhuser.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.net.ApiProvider;

public class WebViewActivity extends ToolbarActivity {

    /**
     * One-slot static hand-off for oversized HTML. start writes it, and initParam reads it once
     * and sets it back to null. A second start before the first screen reads it overwrites the
     * first content.
     */
    public static String contentBuffer;
    private String mTitle;
    private String mUrl;
    WebView mWebView;
    ProgressBar mPbLoadWeb;
    private String mContent;
    private static final String KEY_TITLE = "title";

    public static void start(Context context, String title, String content) {
        // Null content launches nothing; it is only logged.
        if (content == null) {
            Log.w("WebViewActivity", "WebViewActivity start: content == null");
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        // 内容过大时不放入 Intent，改用静态缓冲传递
        if (content.length() > 4 * 1024) {
            intent.putExtra("hasContentBuffer", true);
            contentBuffer = content;
        } else {
            intent.putExtra("content", content);
        }
        context.startActivity(intent);
    }

    public static void startFromUrl(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        // When a url extra is present, initParam returns before looking at any content, so the URL
        // always wins.
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setTitle(mTitle);

        initView();
        setupWebView();
        // Picks the load path: a URL is fetched, otherwise the HTML string in mContent is
        // rendered.
        if (mUrl != null) {
            mWebView.loadUrl(mUrl);
        } else {
            mPbLoadWeb.setVisibility(View.GONE);
            // The base URL is the Retrofit base URL with "api/" removed, so relative links and
            // images in the HTML resolve against that trimmed address.
            mWebView.loadDataWithBaseURL(ApiProvider.getRetrofit().baseUrl().toString().replace("api/", ""), mContent, "text/html", "UTF-8", null);
        }
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.web_view);
        mPbLoadWeb = (ProgressBar) findViewById(R.id.pb_load_web);
    }

    @Override
    protected void initParam(@NonNull Bundle bundle) {
        mTitle = bundle.getString(KEY_TITLE);
        mUrl = bundle.getString("url");
        // A URL launch carries no content, so the content extras are skipped.
        if (mUrl != null) return;
        if (bundle.getBoolean("hasContentBuffer")) {
            // A recreated screen finds the buffer cleared and takes the content it retained.
            mContent = getLastCustomNonConfigurationInstance() != null ? (String) getLastCustomNonConfigurationInstance() : contentBuffer;
            // Clearing the buffer stops the static field from holding the string after the
            // hand-off. A recreated instance takes the retained value instead.
            contentBuffer = null;
        } else {
            mContent = bundle.getString("content");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and is fed straight to the bar.
                mPbLoadWeb.setProgress(newProgress);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mPbLoadWeb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mPbLoadWeb.setVisibility(View.GONE);
                // Runs after every finished page, including pages reached by links, so each page
                // gets its images resized.
                setupImg();
            }
        });


        final WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true); // 显示放大缩小功能按钮
        settings.setDisplayZoomControls(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setBlockNetworkImage(false);
        settings.setLoadWithOverviewMode(true);// 自适应屏幕大小
        settings.setLoadsImagesAutomatically(true);// 支持自动加载图片

        // 开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);

        // https 页面可加载 http 图片，不加载 http 脚本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Injected script that caps every img at 100% width with automatic height, keeping the aspect
     * ratio. It works only because setupWebView enables JavaScript.
     */
    private void setupImg() {
        mWebView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName('img'); for(var i=0;i<objs.length;i++)  {var img = objs[i];       img.style.maxWidth = '100%'; img.style.height = 'auto';  }})()");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history. The activity handles the key only when there is no
        // page to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Kept across a configuration change so that initParam can recover content that no longer
        // sits in contentBuffer.
        return mContent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView after the activity's own teardown.
        mWebView.destroy();
    }
}
