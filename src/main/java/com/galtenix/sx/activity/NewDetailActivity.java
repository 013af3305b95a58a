/*
 * Shows web pages in a WebView, starting with the http(s) URL passed in the h_url extra, and shows
 * an error layout when a load fails. Pages can call jumpTo through the "webplay" JavaScript bridge
 * with JSON text. That text is parsed into a NewsDetailEntity and posted on the event bus to
 * updateLoading, which builds a page URL from the item id and loads it in the same view. The
 * isLoadError flag, shared by the WebView callbacks and the retry button, decides whether a
 * finished page hides the error layout. Both the back icon and the hardware back key step back
 * through the WebView history before finishing.
 */
package com.galtenix.sx.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.galtenix.sx.R;
import com.galtenix.sx.model.NewsDetailEntity;
import com.galtenix.sx.utils.BaseUtil;
import com.zhuge.analysis.stat.ZhugeSDK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_news)
public class NewDetailActivity extends BaseActivity {

    @ViewInject(R.id.progressBar)
    private ProgressBar mProgressBar;
    @ViewInject(R.id.switch_webview)
    private WebView mSettingWebView;
    @ViewInject(R.id.error_total_layout)
    private RelativeLayout mTotalErrorLayout;

    /**
     * Set by a load error or by a 404 or about:blank title, and cleared when a page starts or
     * retry is tapped. onPageFinished hides the error layout only while this flag is false.
     */
    private boolean isLoadError;

    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(this);
        EventBus.getDefault().register(this);
        initWebView();
    }

    @Override
    protected void initData() {
        ZhugeSDK.getInstance().track(getApplicationContext(), "新闻详情");

        String h_url = getIntent().getStringExtra("h_url");
        if (!TextUtils.isEmpty(h_url) && isWebUrl(h_url)) {
            mSettingWebView.loadUrl(h_url);
        }
    }

    private static boolean isWebUrl(String url) {
        // Uri.parse gives a null scheme for text such as "abc". Calling equalsIgnoreCase on the
        // literals makes null return false.
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = mSettingWebView.getSettings();
        settings.setDomStorageEnabled(true);// 设置适应Html5的一些方法 开启 DOM storage API 功能
        settings.setJavaScriptEnabled(true); // webview支持js脚本
        settings.setSupportZoom(true); // 放大缩小
        settings.setBuiltInZoomControls(false); // 是否可以缩放，默认false
        settings.setUseWideViewPort(true); // 是否使用viewport
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 排版适应屏幕
        settings.setLoadWithOverviewMode(true);
        // Exposes MyJavaScriptInterface to pages as window.webplay. Pages can call only the
        // methods marked @JavascriptInterface.
        mSettingWebView.addJavascriptInterface(new MyJavaScriptInterface(), "webplay");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure content; the setter exists
            // only from API 21.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mSettingWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens in this WebView instead of another app. Returning true tells
                // WebView the load was handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reset for each page, so an error from an earlier page does not keep the error
                // layout showing.
                isLoadError = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The about:blank check stops a blank page from hiding the error layout.
                if (!isLoadError && !url.contains("about:blank")) {
                    mTotalErrorLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isLoadError = true;
                mTotalErrorLayout.setVisibility(View.VISIBLE);
            }
        });

        mSettingWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides. Any lower value shows it at that amount; with the default
                // max of 100, a value of 40 fills 40%.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Catches error pages that load without an error callback. Setting the flag keeps
                // a later onPageFinished from hiding the layout.
                if (title.contains("404") || title.contains("about:blank")) {
                    isLoadError = true;
                    mTotalErrorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Runs on the main thread because the WebView must be used there, while jumpTo is called on a
     * JavaScript bridge thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLoading(NewsDetailEntity newsDetailEntity) {
        String url = "https://api.sports.baofeng.com/api/v3/iphone/h5?id=mid&type=news";
        // String.replace swaps the literal "mid" in the template for the item id, so an id of 123
        // gives id=123 in the query.
        String newsUrl = url.replace("mid", String.valueOf(newsDetailEntity.getData().getId()));
        mSettingWebView.loadUrl(newsUrl);
    }

    @Event(R.id.btn_error_retry)
    private void error(View view) {
        // Clearing the flag before reloading lets a successful reload hide the error layout.
        isLoadError = false;
        mSettingWebView.reload();
    }

    @Event(R.id.iv_news_back)
    private void back(View view) {
        // Same rule as the hardware back key: step back through the WebView history while
        // possible, otherwise close the screen.
        if (mSettingWebView.getVisibility() == View.VISIBLE && mSettingWebView.canGoBack()) {
            mSettingWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mSettingWebView.getVisibility() == View.VISIBLE && mSettingWebView.canGoBack()) {
                mSettingWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so a later jumpTo post no longer reaches this destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Its methods are called from page JavaScript on a background thread, so jumpTo only parses
     * and posts and never touches the WebView itself.
     */
    class MyJavaScriptInterface {

        @JavascriptInterface
        public void jumpTo(String info) {
            Gson gson = new Gson();
            // Gson maps the JSON text onto NewsDetailEntity; updateLoading then reads
            // getData().getId() from the result.
            NewsDetailEntity newsDetailEntity = gson.fromJson(info, NewsDetailEntity.class);
            EventBus.getDefault().post(newsDetailEntity);
        }
    }
}
