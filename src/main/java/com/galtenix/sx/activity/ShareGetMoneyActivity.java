/*
 * Shows the user's commission and loads a share page into a WebView, both taken from one
 * commission request keyed by the stored uid. initView registers with EventBus, reads uid and sets
 * up the WebView before initData sends the request. The reply fills commissionStr and shareUrl,
 * which later clicks reuse: the withdraw entry passes commissionStr on, and the skill and rule
 * entries reload shareUrl at an anchor. An "updateCommissiontowallet" event repeats the request,
 * and onDestroy unregisters. The error layout is shown when the main frame fails or the title
 * reports 404 or about:blank, and is hidden when a page finishes while no error is flagged.
 */
package com.galtenix.sx.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.http.ApiService;
import com.galtenix.sx.http.ApiSubscriber;
import com.galtenix.sx.http.DefaultTransformer;
import com.galtenix.sx.http.HttpMethods;
import com.galtenix.sx.model.ResponseModel;
import com.galtenix.sx.utils.BaseUtil;
import com.galtenix.sx.utils.JsonUtil;
import com.galtenix.sx.utils.MathUtil;
import com.galtenix.sx.utils.ParamsUtil;
import com.galtenix.sx.utils.SPUtil;
import com.galtenix.sx.utils.ToastUtils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 分享赚钱
 */
@ContentView(R.layout.activity_share_money)
public class ShareGetMoneyActivity extends BaseActivity {
    @ViewInject(R.id.tv_wathdraw_money)
    private TextView tv_wathdraw_money;//佣金
    @ViewInject(R.id.wv_spread)
    private WebView wv_spread;//访问链接
    @ViewInject(R.id.error_total_layout)
    private RelativeLayout mTotalErrorLayout;//错误布局
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_right_title)
    private TextView tv_right_title;

    /**
     * Set by either error callback and cleared only by the retry click; while it is true,
     * onPageFinished leaves the error layout showing.
     */
    private boolean isLoadError;
    /**
     * Raw commission text from the reply, before comma formatting; it stays null until a reply
     * with error code 0 arrives and is handed to the withdraw screen as it is.
     */
    private String commissionStr;
    /**
     * Set only when the reply also carries a non-empty commission; the skill and rule clicks do
     * nothing while it is empty.
     */
    private String shareUrl;
    private String uid;

    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(this);
        // Must come before any event can be handled by onMessageEvent; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        // An empty default still lets the commission request go out, carrying an empty uid.
        uid = SPUtil.getString("uid", "");
        tv_title.setText(getResources().getString(R.string.share_money_title));
        tv_right_title.setVisibility(View.VISIBLE);
        tv_right_title.setText("提现");
        // The WebView is set up here, before initData can load the share URL into it.
        initWebView();
    }

    @Override
    protected void initData() {
        ZhugeSDK.getInstance().track(getApplicationContext(), "邀请赚佣金");
        getCommission();
    }
    /**
     * 获取佣金和推广链接
     */
    private void getCommission(){
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        Map<String ,String > postMap = ParamsUtil.splitParams(map);
        ApiService apiService = HttpMethods.getInstance().createService(ApiService.class);
        addSubscription(apiService.getCommission(postMap).compose(DefaultTransformer.<ResponseModel>create())
                .subscribe(new ApiSubscriber<ResponseModel>(ShareGetMoneyActivity.this,true) {
                    @Override
                    public void onNext(ResponseModel responseModel) {
                        try {
                            // Error code 0 is the only success case; any other code only shows the
                            // server's message.
                            if(responseModel.getErrCode()==0){
                                String json = JsonUtil.createJson( responseModel.getAttachment());
                                commissionStr = JsonUtil.getStringVal(json, "commission");
                                // shareUrl is read only inside this check, so a reply with an
                                // empty commission leaves shareUrl at its earlier value (null on
                                // the first call) and no page is loaded.
                                if(!TextUtils.isEmpty(commissionStr)){
                                    String addComma = MathUtil.addComma(commissionStr);
                                    shareUrl = JsonUtil.getStringVal(json, "shareUrl");
                                    tv_wathdraw_money.setText(addComma + " ");
                                }
                                if (!TextUtils.isEmpty(shareUrl)) {
                                    wv_spread.loadUrl(shareUrl);
                                }
                            }else{
                                ToastUtils.showShort(responseModel.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }
                }));
    }

    /**
     * 初始化WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = wv_spread.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // With no cache, each load, including the reload from the retry button, fetches the page
        // from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Together with the wide viewport, this fits the page's width to the screen on first load.
        webSettings.setLoadWithOverviewMode(true);
        //设置Web视图
        wv_spread.setWebViewClient(new WebViewClient() {
            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The weixin pay scheme is handed to the system through ACTION_VIEW; if no app can
                // take it, the exception is printed, and the link is still consumed because true
                // is returned.
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Every other link is loaded in this same WebView, and returning true stops the
                // default handling from loading it a second time.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Example: after a main-frame error, isLoadError is true, so the finish of the
                // failed page keeps the error layout visible until the retry click clears the
                // flag.
                if (!isLoadError) {
                    if (!url.contains("about:blank")) {
                        mTotalErrorLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed page, not one of its images or scripts, counts as a failed load.
                if (request.isForMainFrame()) {
                    isLoadError = true;
                    mTotalErrorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        wv_spread.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title such as "404 Not Found" also marks the load as failed, because a server
                // error page can finish loading without raising onReceivedError.
                if (title.contains("404") || title.contains("about:blank")) {
                    isLoadError = true;
                    mTotalErrorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /*************************************************监听点击**************************************************************/
    //点击返回
    @Event(value = R.id.ll_back)
    private void back(View view) {
        finish();
    }

    //点击分享
    @Event(value = R.id.rl_share)
    private void share(View view) {
        startActivity(new Intent(this, SpreadResActivity.class));
    }


    //点击重新连接
    @Event(value = R.id.re_loading)
    private void error(View view) {
        // The flag is cleared before the reload so that onPageFinished for the reloaded page can
        // hide the error layout again.
        isLoadError = false;
        wv_spread.reload();
    }

    //加载帮助文档
    //赚钱技巧
    @Event(value = R.id.ll_spread_skill)
    private void spreadSkill(View view) {
        // Loads the same share page at the smallHall anchor, once the commission reply has given it.
        if (!TextUtils.isEmpty(shareUrl)) {
            wv_spread.loadUrl(shareUrl + "#smallHall");
        }
    }

    //加载帮助文档
    //规则教程
    @Event(value = R.id.ll_money_rule)
    private void moneyRule(View view) {
        // Same as the skill entry, but at the rules anchor.
        if (!TextUtils.isEmpty(shareUrl)) {
            wv_spread.loadUrl(shareUrl + "#rules");
        }
    }
    /**
     * 打开佣金提现
     */
    @Event(value = R.id.tv_right_title)
    private void withdraw(View view) {
        Intent intent = new Intent(this, SpreadWithdrawalsActivity.class);
        // Can be null if no successful commission reply has arrived yet.
        intent.putExtra("shareMoney",commissionStr);
        startActivity(intent);
    }

    //点击进入佣金明细
    @Event(value = R.id.ll_money_detail)
    private void moneyDetail(View view) {
        startActivity(new Intent(this, SpreadDetailsActivity.class));
    }

    /**
     * 点击进入数据页
     */
    @Event(value = R.id.ll_data_number)
    private void dataNum(View view) {
        startActivity(new Intent(this, SpreadDataActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        // Only this exact string triggers a new request, and other String events are ignored; the
        // new reply overwrites the commission and may reload the share page.
        if(event.equals("updateCommissiontowallet")){
            getCommission();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // 取消订阅事件
        EventBus.getDefault().unregister(this);
    }
}
