/*
 * Shows a football match's data page and odds page in one WebView, switched by two tabs, with the
 * match name as the title. Intent extras supply the two team names and the two page URLs; initView
 * sets up the WebView and registers for EventBus, and initData stores the URLs and loads the data
 * page. Page script calls webplay.jumpTo with JSON, which is parsed and posted on EventBus, and
 * updateLoading then loads a news page by id in the same WebView. The isLoadError flag is shared
 * by the WebView callbacks and the retry handler, and decides whether the error overlay is shown.
 */
package com.galtenix.sx.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.galtenix.sx.R;
import com.galtenix.sx.model.NewsDetailEntity;
import com.galtenix.sx.utils.BaseUtil;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 竞彩足球赛事比分
 */

@ContentView(R.layout.activity_foot_data)
public class FootballDataActivity extends BaseActivity implements OnTabSelectListener {
    /**
     * Shared by both tabs and by the news pages opened from page script, so each load replaces the
     * page before it.
     */
    @ViewInject(R.id.switch_webview)
    private WebView mSettingWebView;
    /**
     * Set by onReceivedError or by a 404 or about:blank title, and cleared when a page starts and
     * on retry; onPageFinished hides the overlay only while it is false.
     */
    private boolean isLoadError;
    @ViewInject(R.id.progressBar)
    private ProgressBar mProgressBar;
    @ViewInject(R.id.error_total_layout)
    private RelativeLayout mTotalErrorLayout;
    /**
     * Index 0 is data and index 1 is odds; onTabSelect depends on this order.
     */
    private String[] mTitles = {"数据", "赔率"};
    @ViewInject(R.id.tl_tab)
    private CommonTabLayout tl_tab;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private String data_url;
    private String odds_url;

    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(this);
        // updateLoading only gets events after this call; onDestroy unregisters.
        EventBus.getDefault().register(this);
        initWebView();
    }

    @Override
    protected void initData() {
        ZhugeSDK.getInstance().track(getApplicationContext(), "竞足相关数据");
        // The key is spelled "begain" here; a missing extra appears as "null" in the title through
        // string concatenation.
        String begin = getIntent().getStringExtra("begain");
        String end = getIntent().getStringExtra("end");

        String url_matchinfo = getIntent().getStringExtra("url_matchinfo");
        String url_pm = getIntent().getStringExtra("url_pm");
        // For example, teams A and B give "A    VS    B".
        tv_title.setText(begin + "    VS    " + end);

        initCommonTab();
        data_url = url_matchinfo;
        odds_url = url_pm;

        mSettingWebView.loadUrl(data_url);

    }


    private void initCommonTab() {
        for (final String title : mTitles) {
            // Each entity keeps its own title through the final loop variable; icons of 0 mean no
            // icon resources are given.
            mTabEntities.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return title;
                }

                @Override
                public int getTabSelectedIcon() {
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            });
        }

        tl_tab.setTabData(mTabEntities);
        // Marks the data tab as selected, which matches the data_url page that initData loads.
        tl_tab.setCurrentTab(0);
        tl_tab.setOnTabSelectListener(this);

    }

    @Override
    public void onTabSelect(int position) {
        // Positions other than 0 and 1 load nothing.
        if (position == 0) {
            mSettingWebView.loadUrl(data_url);
        } else if (position == 1) {
            mSettingWebView.loadUrl(odds_url);

        }
    }

    @Override
    public void onTabReselect(int position) {

    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {

        WebSettings webSetting = mSettingWebView.getSettings();
        webSetting.setDomStorageEnabled(true);//打开DOM存储
        webSetting.setJavaScriptEnabled(true);//打开java脚本
        webSetting.setSupportZoom(true);//启用支持缩放
        webSetting.setBuiltInZoomControls(false);//关闭内置缩放装置
        webSetting.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
        webSetting.setLoadWithOverviewMode(true);//缩放至屏幕大小

        // 应用可以有一个自己的名字提供给网页访问
        mSettingWebView.addJavascriptInterface(new MyJavaScriptInterface(), "webplay");//用于js调用android
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        mSettingWebView.setWebViewClient(new WebViewClient() {
            // Every link opens inside this WebView; returning true means the app has handled the
            // navigation itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reset on each start so that an error on an earlier page does not carry over to
                // this one.
                isLoadError = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);


                // The overlay stays visible if an error was flagged during this load or if the
                // page is blank.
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
                // At 100 the bar is hidden; below that it is shown with the current percentage.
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


                // Catches error pages that load without onReceivedError; for example, a title of
                // "404 Not Found" sets the error flag.
                if (title.contains("404") || title.contains("about:blank")) {
                    isLoadError = true;
                    mTotalErrorLayout.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    /**
     * 处理webview返回
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLoading(NewsDetailEntity entity) {
        // Each "mid" in the fixed template is replaced with the entity's id; for example, id 42
        // puts 42 where mid stood. ThreadMode.MAIN runs this on the UI thread, although jumpTo
        // posts from the WebView's script thread.
        String url = "https://api.sports.baofeng.com/api/v3/iphone/h5?id=mid&type=news".replace("mid", String.valueOf(entity.getData().getId()));
        mSettingWebView.loadUrl(url);
    }

    /**
     * Registered as "webplay" in initWebView, so page script calls webplay.jumpTo.
     */
    class MyJavaScriptInterface {
        private MyJavaScriptInterface() {
        }

        @JavascriptInterface
        public void jumpTo(String result) {
            Gson gson = new Gson();
            // The JSON string from the page is turned into a NewsDetailEntity, and updateLoading
            // reads its data id.
            NewsDetailEntity newsDetailEntity = gson.fromJson(result, NewsDetailEntity.class);
            EventBus.getDefault().post(newsDetailEntity);
        }
    }


    @Event(value = R.id.error_total_layout)
    private void error(View v) {

        // Clears the flag so that a successful reload can hide the overlay again.
        isLoadError = false;
        mSettingWebView.reload();
    }


    @Event(value = R.id.img_back)
    private void back(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
