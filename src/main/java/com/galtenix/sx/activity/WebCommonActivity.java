/*
 * Hosts a web page in a WebView, taking the page title, the URL and a payment flag from the
 * launching Intent. initView registers with EventBus and configures the WebView, and initData
 * loads the URL. Pages report a payment outcome through the "thirdPay" JavaScript bridge, which
 * posts a PaymentResultEvent or a RechargeResultEvent depending on flag; this activity's own
 * subscribers then finish it when either event arrives. The isLoadError flag links the WebView
 * callbacks and the chrome callbacks: once a main-frame error or a 404 or about:blank title sets
 * it, onPageFinished stops revealing the page until the error layout is tapped.
 */
package com.galtenix.sx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.event.PaymentResultEvent;
import com.galtenix.sx.event.RechargeResultEvent;
import com.galtenix.sx.utils.BaseUtil;
import com.galtenix.sx.utils.NetWorkUtils;
import com.zhuge.analysis.stat.ZhugeSDK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_web_common)
public class WebCommonActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.i_title)
    private View i_title;
    @ViewInject(R.id.wv_common)
    private WebView wv_common;
    @ViewInject(R.id.error_total_layout)
    private RelativeLayout mTotalErrorLayout;
    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;
    private String title;
    /**
     * Expected to be "payment" or "recharge"; any other non-null value makes the bridge methods
     * post nothing.
     */
    private String flag;//跳转标志,支付回调判断
    /**
     * Set by a main-frame load error or a failing page title, and cleared only when the error
     * layout is tapped to reload.
     */
    private boolean isLoadError;//加载失败

    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(this);
        // Registered here so that results posted by the bridge reach onMessageEvent; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);//订阅注册
        initWebView();

    }

    @Override
    protected void initData() {
        final Intent intent = getIntent();
        title = intent.getStringExtra("title");
        tv_title.setText(title);
        ZhugeSDK.getInstance().track(getApplicationContext(), title);
        String url = intent.getStringExtra("url");
        if(!TextUtils.isEmpty(url)){
            // An empty or missing URL leaves the WebView with nothing loaded.
            wv_common.loadUrl(url);
        }
        flag = intent.getStringExtra("flag");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = wv_common.getSettings();

        String ua = webSettings.getUserAgentString();
        // Appends the app version, the network type and a fixed marker to the default user agent,
        // which lets served pages tell that they are running inside this app.
        ua = ua + "  GalteNix/" + BaseUtil.getVersionName(this) + " NetType/" + NetWorkUtils.GetNetworkType(this) + " AndroidGaltenix";
        webSettings.setUserAgentString(ua);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Pages always load from the network and never from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);//不显示缩放工具

        /**
         * 将图片调整到适合WebView的大小，采用webSettings.setUseWideViewPort(true);和webSettings.setLoadWithOverviewMode(true);即可解决。
         */
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //设置H5页面自适应屏幕宽
        webSettings.setLoadWithOverviewMode(true);//适应内容大小

        // Exposes JsInterface to page scripts under the name thirdPay; only its
        // @JavascriptInterface methods can be called from scripts.
        wv_common.addJavascriptInterface(new JsInterface(), "thirdPay");
        wv_common.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The two payment-app URL schemes are handed to Android as a VIEW intent and are
                // never loaded in the page. Any other URL is loaded in this same WebView.
                // Returning true tells the WebView that the app has handled the navigation itself.
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://platformapi/startapp?")) {
                    //未安装对应应用时不跳转，避免 ActivityNotFoundException
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load.
                handler.cancel();//证书无效，停止加载
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // While an error is flagged, the error layout stays up; an about:blank URL is
                // never revealed either.
                if (!isLoadError) {
                    if (!url.contains("about:blank")) {
                        mTotalErrorLayout.setVisibility(View.GONE);
                        wv_common.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {//图片等子资源加载失败时页面照常显示
                    isLoadError = true;
                    mTotalErrorLayout.setVisibility(View.VISIBLE);
                    wv_common.setVisibility(View.GONE);
                }
            }
        });
        wv_common.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. For the two titles checked below it also stays hidden
                // during loading; every other page shows the current percentage.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (title.equals("帮助中心")||title.equals("服务协议")) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A page title containing "404" or "about:blank" is handled the same way as a
                // failed main-frame load.
                if (title.contains("404")) {
                    isLoadError = true;
                    mTotalErrorLayout.setVisibility(View.VISIBLE);
                    wv_common.setVisibility(View.GONE);
                } else if (title.contains("about:blank")) {
                    isLoadError = true;
                    mTotalErrorLayout.setVisibility(View.VISIBLE);
                    wv_common.setVisibility(View.GONE);
                }
            }

        });
        wv_common.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming the long press suppresses the WebView's default long-press behaviour,
                // such as text selection.
                return true;
            }
        });

    }

    @Event(R.id.error_total_layout)
    private void error(View view) {
        // Clearing the flag first lets onPageFinished for the reload show the page again.
        isLoadError = false;
        wv_common.reload();
    }

    @Event(R.id.iv_back)
    private void back(View view) {
        // Steps back through web history only while the page itself is showing. While the error
        // layout is up the WebView is GONE, so the activity finishes instead.
        if (wv_common.getVisibility() == View.VISIBLE && wv_common.canGoBack()) {
            wv_common.goBack();
            if (mTotalErrorLayout.getVisibility() == View.VISIBLE) {
                mTotalErrorLayout.setVisibility(View.GONE);
                wv_common.setVisibility(View.VISIBLE);
            }
        } else {
            finish();
        }
    }

    //拦截手机硬件返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key works like the title-bar back button and is always consumed; other
        // keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 是否触发按键为back键
            if (wv_common.getVisibility() == View.VISIBLE && wv_common.canGoBack()) {
                wv_common.goBack();
                if (mTotalErrorLayout.getVisibility() == View.VISIBLE) {
                    mTotalErrorLayout.setVisibility(View.GONE);
                    wv_common.setVisibility(View.VISIBLE);
                }
                return true;
            } else {
                finish();
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Bridge methods are called on a WebView background thread. They only post events, and the
     * MAIN-mode subscribers below receive those events on the UI thread.
     */
    class JsInterface {
        @JavascriptInterface
        public void paySucc(int code, String type, String order_id) {
            if (flag.equals("payment")) {//消费支付
                EventBus.getDefault().post(new PaymentResultEvent(code, "paymentSuccess", order_id));
            } else if (flag.equals("recharge")) {//充值支付
                EventBus.getDefault().post(new RechargeResultEvent(code, "paymentSuccess", order_id));
            }
        }

        @JavascriptInterface
        public void payFailed(int code, String json) {
            if (flag.equals("payment")) {//消费支付
                EventBus.getDefault().post(new PaymentResultEvent(code, "paymentFailed"));
            } else if (flag.equals("recharge")) {//充值支付
                EventBus.getDefault().post(new RechargeResultEvent(code, "paymentFailed"));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RechargeResultEvent event) {
        // Any posted result, whether from this page's bridge or from elsewhere, closes this
        // screen.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaymentResultEvent event) {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//取消订阅
    }

}
