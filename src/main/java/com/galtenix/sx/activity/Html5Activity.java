/*
 * Shows a web page in a WebView and ties it to native screens. initData, or onNewIntent for a
 * reused activity, loads the URL from the intent. The WebViewClient and WebChromeClient then
 * switch between the page, a progress bar and an error layout. Page JavaScript calls methods on a
 * bridge object registered as "xfbridge", which only act while the current page's host matches the
 * host of h_url. Those methods save or clear login values through SPUtil, open activities, or show
 * a prize dialog whose share button opens a share board. EventBus string events reload the page or
 * call page JavaScript functions.
 */
package com.galtenix.sx.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.utils.SocializeUtils;
import com.galtenix.sx.R;
import com.galtenix.sx.dialog.LoadingDialog;
import com.galtenix.sx.utils.BaseUtil;
import com.galtenix.sx.utils.ImageUtil;
import com.galtenix.sx.utils.MD5Util;
import com.galtenix.sx.utils.NetWorkUtils;
import com.galtenix.sx.utils.SPUtil;
import com.galtenix.sx.utils.ToastUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//H5页面
@ContentView(R.layout.activity_html5)
public class Html5Activity extends BaseActivity {

    /**
     * Shown with the load percentage while loading and hidden once progress reaches 100.
     */
    @ViewInject(R.id.progressBar)
    private ProgressBar mProgressBar;
    /**
     * Injected by xUtils from the layout; receives every loadUrl, reload and goBack call in this
     * class.
     */
    @ViewInject(R.id.switch_webview)
    private WebView mSettingWebView;
    /**
     * Shown in place of the WebView after a load error or a title containing "404" or
     * "about:blank", and hidden again on a clean page finish, a back step or a retry.
     */
    @ViewInject(R.id.error_total_layout)
    private RelativeLayout mTotalErrorLayout;
    /**
     * URL taken from the intent; besides being loaded, its host is the reference that ownPage
     * compares each page against before any bridge method acts.
     */
    private String h_url;
    /**
     * When this intent extra is non-empty, back finishes the activity at once instead of stepping
     * through WebView history or asking to quit.
     */
    private String finsh_event;
    /**
     * Cleared in onPageStarted and by the retry button, set by onReceivedError and by a bad title;
     * onPageFinished only reveals the WebView while it is still false.
     */
    private boolean isLoadError;
    private WebSettings settings;
    /**
     * Prize dialog built by showdialog; each call replaces it, and onResume dismisses it after a
     * share has started.
     */
    private Dialog dlg;
    /**
     * Loading dialog shown by the share listener when a share starts and closed on error or when
     * the user comes back.
     */
    private Dialog mDialog;
    /**
     * Only set by onNewIntent; onPageFinished compares finished URLs with it to trigger the login
     * sync.
     */
    private String hongbao_url;
    /**
     * Set in shareListener.onStart and consumed once in onResume, so dialogs close when the user
     * returns from the share target.
     */
    private Boolean shareFlag = false;
    /**
     * Volatile because it is written by the WebViewClient and read from bridge calls on another
     * thread.
     */
    private volatile String pageUrl;//当前页面地址，页面开始加载时在主线程记下，供桥判断

    /**
     * onResult and onCancel of the share listener do nothing, so returning to this screen after a
     * share started is where the loading and prize dialogs get closed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (shareFlag) {
            shareFlag = false;
            SocializeUtils.safeCloseDialog(mDialog);
            if (dlg != null && dlg.isShowing()) {
                dlg.dismiss();
            }
        }
    }

    @Override
    protected void initView() {
        // Registers for EventBus string events here; onDestroy unregisters, and the pair must stay
        // matched or EventBus keeps a reference to a destroyed activity.
        BaseUtil.showTintStatusBar(Html5Activity.this);
        EventBus.getDefault().register(this);
        ZhugeSDK.getInstance().track(getApplicationContext(), "H5页面");
        // Configures settings, clients and the JavaScript bridge on the injected WebView; the
        // loading dialog is created right after.
        initWebView();
        mDialog = new LoadingDialog(this, "请稍候...").getDialog();
    }


    /**
     * Handles a new intent for an already running instance; Android does not replace getIntent()
     * here, so the new extras are read from the parameter. finsh_event is overwritten even when
     * the new intent has no "event" extra, becoming null.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        h_url = intent.getStringExtra("h_url");
        finsh_event = intent.getStringExtra("event");
        hongbao_url = intent.getStringExtra("hongbao_url");
        // A non-empty hongbao_url is a path that is prefixed with the fixed portal base and then
        // replaces h_url, so it wins over any h_url extra; the prefixed value is also kept for the
        // check in onPageFinished.
        if (!TextUtils.isEmpty(hongbao_url)) {
            hongbao_url = "http://m.h5-portal.example" + hongbao_url;
            h_url = hongbao_url;
        }
        if (!TextUtils.isEmpty(h_url)) {
            mSettingWebView.loadUrl(h_url);
        }
    }

    /**
     * Loads the first URL from the launching intent; with no h_url the WebView stays empty.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        h_url = intent.getStringExtra("h_url");
        finsh_event = intent.getStringExtra("event");
        if (!TextUtils.isEmpty(h_url)) {
            mSettingWebView.loadUrl(h_url);
        }
        // On API 23 and up, asks for both storage permissions with request code 100 when either
        // one is missing; the answer reaches listener through onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!AndPermission.hasPermission(Html5Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || !AndPermission.hasPermission(Html5Activity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                AndPermission.with(Html5Activity.this)
                        .requestCode(100)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .send();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system's answer to AndPermission, which calls onSucceed or onFailed on
        // listener.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * Granting needs no action; on refusal a dialog that leads to the app settings page is shown
     * only if at least one refused permission was permanently denied.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (AndPermission.hasAlwaysDeniedPermission(Html5Activity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(Html5Activity.this, requestCode)
                        .setTitle("权限申请失败")
                        .setMessage("我们需要的一些权限被您拒绝，请您到设置页面手动授权，否则部分功能无法正常使用！")
                        .setPositiveButton("好，去设置")
                        .show();
            }
        }
    };

    /**
     * Builds a full-screen prize dialog showing amount and cue. Text parts slide in staggered:
     * share1 starts at 0 ms, share2 at 100, the amount at 200 and the button row at 300, each
     * lasting 300 ms. The background fades in from 300 ms while the prize image scales.
     */
    private void showdialog(final String amount, final String cue) {
        dlg = new Dialog(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_share, null);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_bottom_bt);
        final ImageView prizeBg = (ImageView) view.findViewById(R.id.iv_prize_bg);
        final ImageView prize = (ImageView) view.findViewById(R.id.iv_prize);
        final ImageView iv_bule = (ImageView) view.findViewById(R.id.iv_bule);
        final ImageView iv_green = (ImageView) view.findViewById(R.id.iv_green);
        final ImageView iv_red1 = (ImageView) view.findViewById(R.id.iv_red1);
        final ImageView iv_red2 = (ImageView) view.findViewById(R.id.iv_red2);
        final ImageView iv_star1 = (ImageView) view.findViewById(R.id.iv_star1);
        final ImageView iv_star2 = (ImageView) view.findViewById(R.id.iv_star2);
        final ImageView iv_yellow1 = (ImageView) view.findViewById(R.id.iv_yellow1);
        final ImageView iv_yellow2 = (ImageView) view.findViewById(R.id.iv_yellow2);
        final ImageView iv_yellow3 = (ImageView) view.findViewById(R.id.iv_yellow3);
        final TextView share_money = (TextView) view.findViewById(R.id.tv_share_money);
        final TextView share1 = (TextView) view.findViewById(R.id.tv_share1);
        final TextView share2 = (TextView) view.findViewById(R.id.tv_share2);
        share2.setText(cue);
        share_money.setText(amount);
        Animation share1_a = AnimationUtils.loadAnimation(this, R.anim.item_translate);
        Animation share2_a = AnimationUtils.loadAnimation(this, R.anim.item_translate);
        Animation money_a = AnimationUtils.loadAnimation(this, R.anim.item_translate);
        Animation linear_a = AnimationUtils.loadAnimation(this, R.anim.item_translate);
        // Durations and offsets set here override those in the loaded animation resource, giving
        // the 0/100/200/300 ms stagger.
        share1_a.setDuration(300);
        share1.setAnimation(share1_a);
        share2_a.setStartOffset(100);
        share2_a.setDuration(300);
        share2.setAnimation(share2_a);
        money_a.setStartOffset(200);
        money_a.setDuration(300);
        share_money.setAnimation(money_a);
        linear_a.setStartOffset(300);
        linear_a.setDuration(300);
        linearLayout.setAnimation(linear_a);


        Animation prizeBg_a = AnimationUtils.loadAnimation(this, R.anim.item_bg_alpha);
        prizeBg_a.setStartOffset(300);
        prizeBg_a.setDuration(300);


        Animation prize_a = AnimationUtils.loadAnimation(this, R.anim.item_bg_scale);
        prize_a.setDuration(300);

        Animation star_a = AnimationUtils.loadAnimation(this, R.anim.item_star_scale);

        // The star animation is one instance shared by all nine decoration images, so they scale
        // in step.
        share1.startAnimation(share1_a);
        share2.startAnimation(share2_a);
        share_money.startAnimation(money_a);
        linearLayout.startAnimation(linear_a);
        prizeBg.startAnimation(prizeBg_a);
        prize.startAnimation(prize_a);
        iv_bule.startAnimation(star_a);
        iv_green.startAnimation(star_a);
        iv_red1.startAnimation(star_a);
        iv_red2.startAnimation(star_a);
        iv_star1.startAnimation(star_a);
        iv_star2.startAnimation(star_a);
        iv_yellow1.startAnimation(star_a);
        iv_yellow2.startAnimation(star_a);
        iv_yellow3.startAnimation(star_a);

        Button bt_close = (Button) view.findViewById(R.id.bt_colse);
        Button bt_share = (Button) view.findViewById(R.id.bt_share);
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
        // Draws cue and amount onto the share background bitmap, then opens the share board with
        // that image. If none of the WEIXIN, QQ or QZONE clients is installed, it shows a toast
        // and returns before any share starts.
        bt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap share_bg = BitmapFactory.decodeResource(getResources(), R.mipmap.img_share);
                final Bitmap bitmap = ImageUtil.drawTextToCenter(Html5Activity.this, share_bg, cue, amount);
                ShareBoardConfig config = new ShareBoardConfig();
                config.setIndicatorVisibility(false);
                config.setTitleVisibility(false);
                config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
                config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
                UMShareAPI umShareAPI = UMShareAPI.get(Html5Activity.this);
                if (!(umShareAPI.isInstall(Html5Activity.this, SHARE_MEDIA.WEIXIN) || umShareAPI.isInstall(Html5Activity.this, SHARE_MEDIA.QQ) || umShareAPI.isInstall(Html5Activity.this, SHARE_MEDIA.QZONE))) {
                    ToastUtils.showShort("请安装qq、微信客户端");
                    return;
                }
                UMImage thumb = new UMImage(Html5Activity.this, bitmap);

                // The board lists four targets and anchors at the bottom of the dialog view;
                // progress is reported to shareListener.
                new ShareAction(Html5Activity.this).withMedia(thumb)
                        .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withShareBoardDirection(view, Gravity.BOTTOM)
                        .setCallback(shareListener)
                        .open(config);

            }
        });
        // Only the close button dismisses the dialog, since touches outside it are ignored.
        dlg.setCanceledOnTouchOutside(false);
        // Content is sized to the display's full width and height so the dialog covers the screen.
        Display d = getWindowManager().getDefaultDisplay();
        int width = d.getWidth();
        int height = d.getHeight();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        dlg.setContentView(view, params);
        dlg.show();
    }

    /**
     * onStart shows the loading dialog and raises shareFlag for onResume; onError closes it and
     * lowers the flag; success and cancel rely on onResume instead.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            SocializeUtils.safeShowDialog(mDialog);
            shareFlag = true;
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            SocializeUtils.safeCloseDialog(mDialog);
            shareFlag = false;
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        settings = mSettingWebView.getSettings();

        // Appends the app version name, the current network type and a fixed app token to the
        // default user agent, so pages can read them from the request header.
        String ua = settings.getUserAgentString(); //系统默认webview的ua
        ua = ua + "  GalteNix/" + BaseUtil.getVersionName(Html5Activity.this) + " NetType/" + NetWorkUtils.GetNetworkType(Html5Activity.this) + " AndroidGaltenix";
        settings.setUserAgentString(ua);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE sends every load to the network instead of using the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        // Network images stay blocked until onProgressChanged reports 100, so text renders first.
        settings.setBlockNetworkImage(true);
        // Page scripts reach MyJavaScriptInterface methods as xfbridge.methodName(...).
        mSettingWebView.addJavascriptInterface(new MyJavaScriptInterface(), "xfbridge");


        mSettingWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                clearWebViewHistory(view, url);
                if (url.startsWith("weixin://wap/pay?")||url.startsWith("tel:")|| url.startsWith("alipays://platformapi/startapp?")){ //微信，打电话，支付宝
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recording the URL at start, not at finish, lets ownPage judge bridge calls made
                // while the page is still loading.
                pageUrl = url;
                isLoadError = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Clearing history on a home page makes it the bottom of the back stack, so back
                // from there leads to the quit dialog.
                clearWebViewHistory(view, url);
                // The error layout is hidden only if no error was reported since this page started
                // and the URL is not blank.
                if (!isLoadError && !url.contains("about:blank")) {//加载成功时隐藏错误界面，显示webview
                    mTotalErrorLayout.setVisibility(View.GONE);
                    mSettingWebView.setVisibility(View.VISIBLE);
                }
                // When the home page variants, the not-logged-in page or the hongbao URL finish
                // loading, it calls onMessageEvent directly on the main thread to send the saved
                // login to the page.
                if (url.equals("http://m.h5-portal.example/index.php") || url.equals("http://m.h5-portal.example/") || url.equals("http://m.h5-portal.example/?qd=2") || url.equals("http://m.h5-portal.example/customer/mypageNotloggedin.php") || url.equals(hongbao_url)) {
                    onMessageEvent("LoginRelevantfinish");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Marks the load as failed and swaps to the error layout; the flag stays true
                // until the next onPageStarted, so onPageFinished will not hide the error layout.
                super.onReceivedError(view, errorCode, description, failingUrl);
                isLoadError = true;
                mSettingWebView.setVisibility(View.GONE);
                mTotalErrorLayout.setVisibility(View.VISIBLE);
            }
        });
        mSettingWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides and image blocking is lifted; any lower value shows the bar
                // at that value.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    settings.setBlockNetworkImage(false);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Treats a page whose title contains "404" or "about:blank" as a failed load, even
                // when no network error was reported.
                if (title.contains("404") || title.contains("about:blank")) {
                    isLoadError = true;
                    mSettingWebView.setVisibility(View.GONE);
                    mTotalErrorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        mSettingWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

    }

    /**
     * Methods marked with JavascriptInterface are the only ones page scripts can call; each first
     * checks ownPage and returns silently when it fails.
     */
    class MyJavaScriptInterface {
        private MyJavaScriptInterface() {
        }

        //桥只服务本应用的H5页面（h_url的主机），不服务用户点进去的外站页面
        private boolean ownPage() {
            // Compares hosts only, so scheme, port and path may differ. It is false when h_url is
            // null or has no host, or before any page has started. For example, a page at host H
            // with any path passes when h_url also has host H.
            String host = h_url == null ? null : Uri.parse(h_url).getHost();
            return host != null && pageUrl != null && host.equals(Uri.parse(pageUrl).getHost());
        }

        @JavascriptInterface
        public void winPrize(final String amount, final String cue) {
            if (!ownPage()) {
                return;
            }
            // Both strings must be non-empty, or the call does nothing.
            if (!TextUtils.isEmpty(amount) && !TextUtils.isEmpty(cue)) {
                runOnUiThread(new Runnable() {//桥方法在后台线程执行，对话框须在主线程创建
                    @Override
                    public void run() {
                        // Skips creation while a prize dialog is already showing, so repeated
                        // calls from the page do not stack dialogs.
                        if (dlg == null || !dlg.isShowing()) {
                            showdialog(amount, cue);
                        }
                    }
                });
            }

        }

        @JavascriptInterface //登录
        public void UserLogin() {
            if (!ownPage()) {
                return;
            }
            // Opens the login screen with no check on the saved username.
            Intent intent = new Intent(Html5Activity.this, LoginForRegisterActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface //退出登录处理方法
        public void loginOut() {
            if (!ownPage()) {
                return;
            }
            // Removes six saved keys; the page and EventBus are not notified, so the page must
            // update itself.
            SPUtil.removeData("username");
            SPUtil.removeData("password");
            SPUtil.removeData("token");
            SPUtil.removeData("uid");
            SPUtil.removeData("nickName");
            SPUtil.removeData("balance");
        }

        @JavascriptInterface //用户投注
        public void getSkip() {
            if (!ownPage()) {
                return;
            }
            Intent intent = new Intent(Html5Activity.this, FootballLotteryActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface //保存登录信息
        public void instep(String username, String password, String token, String uid) {
            if (!ownPage()) {
                return;
            }
            // Saves four values; onMessageEvent later reads username and password for the login
            // sync, and the login gate of the methods below checks username.
            SPUtil.saveData("username", username);
            SPUtil.saveData("password", password);
            SPUtil.saveData("token", token);
            SPUtil.saveData("uid", uid);
        }

        @JavascriptInterface //分享有钱
        public void shareFunc() {
            if (!ownPage()) {
                return;
            }
            // Login gate: a non-empty saved username opens the target screen, and an empty one
            // opens the login screen instead; the other gated methods below follow the same
            // pattern.
            String username = SPUtil.getString("username", "");
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(username)) {
                intent.setClass(Html5Activity.this, ShareGetMoneyActivity.class);
            } else {
                intent.setClass(Html5Activity.this, LoginForRegisterActivity.class);
            }
            startActivity(intent);
        }

        @JavascriptInterface //充值
        public void getPay() {
            if (!ownPage()) {
                return;
            }
            // Same login gate, leading to the recharge screen.
            String username = SPUtil.getString("username", "");
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(username)) {
                intent.setClass(Html5Activity.this, RechargeActivity.class);
            } else {
                intent.setClass(Html5Activity.this, LoginForRegisterActivity.class);
            }
            startActivity(intent);
        }

        @JavascriptInterface //提现页面
        public void myTiXian() {
            if (!ownPage()) {
                return;
            }
            // Same login gate, leading to the withdraw screen.
            String username = SPUtil.getString("username", "");
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(username)) {
                intent.setClass(Html5Activity.this, WithdrawActivity.class);
            } else {
                intent.setClass(Html5Activity.this, LoginForRegisterActivity.class);
            }
            startActivity(intent);
        }

        @JavascriptInterface //我的明细
        public void myMingXi() {
            if (!ownPage()) {
                return;
            }
            // Same login gate, leading to the wallet log screen.
            String username = SPUtil.getString("username", "");
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(username)) {
                intent.setClass(Html5Activity.this, WalletLogDetailActivity.class);
            } else {
                intent.setClass(Html5Activity.this, LoginForRegisterActivity.class);
            }
            startActivity(intent);
        }

        @JavascriptInterface //我的红包
        public void getRedbag() {
            if (!ownPage()) {
                return;
            }
            // Same login gate, leading to the hongbao list.
            String username = SPUtil.getString("username", "");
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(username)) {
                intent.setClass(Html5Activity.this, HongbaoListActivity.class);
            } else {
                intent.setClass(Html5Activity.this, LoginForRegisterActivity.class);
            }
            startActivity(intent);
        }

        @JavascriptInterface //我的信息
        public void getAppUserInfo() {
            if (!ownPage()) {
                return;
            }
            // Same login gate, leading to the user info screen.
            String username = SPUtil.getString("username", "");
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(username)) {
                intent.setClass(Html5Activity.this, UserInfoActivity.class);
            } else {
                intent.setClass(Html5Activity.this, LoginForRegisterActivity.class);
            }
            startActivity(intent);
        }

        @JavascriptInterface //设置
        public void getSetPage() {
            if (!ownPage()) {
                return;
            }
            // Opens settings without the username check the neighbouring methods use.
            Intent intent = new Intent(Html5Activity.this, SettingActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface //我的彩票
        public void getMyLottery() {
            if (!ownPage()) {
                return;
            }
            // Same login gate, leading to the betting record screen.
            String username = SPUtil.getString("username", "");
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(username)) {
                intent.setClass(Html5Activity.this, BettingRecordActivity.class);
            } else {
                intent.setClass(Html5Activity.this, LoginForRegisterActivity.class);
            }
            startActivity(intent);
        }

        @JavascriptInterface //我的追号
        public void getMyChase() {
            if (!ownPage()) {
                return;
            }
            // Same login gate, leading to the chase number screen.
            String username = SPUtil.getString("username", "");
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(username)) {
                intent.setClass(Html5Activity.this, ChaseNumManageActivity.class);
            } else {
                intent.setClass(Html5Activity.this, LoginForRegisterActivity.class);
            }
            startActivity(intent);
        }
    }

    /**
     * Clears history only for an exact match with one of three home URLs, so a different query
     * string such as qd=3 does not clear anything; a null WebView or empty URL is ignored.
     */
    private void clearWebViewHistory(WebView mWebView, String url) {
        if (mWebView != null && !TextUtils.isEmpty(url)) {
            if (url.equals("http://m.h5-portal.example/index.php") || url.equals("http://m.h5-portal.example/") || url.equals("http://m.h5-portal.example/?qd=2")) {
                mWebView.clearHistory();
            }
        }
    }

    @Event(value = R.id.error_btn_retry)
    private void error(View view) {
        // Clearing the flag before reloading lets onPageFinished show the page again if the reload
        // succeeds.
        isLoadError = false;
        mSettingWebView.reload();
    }

    /**
     * Title bar back arrow, following the same rules as the hardware back key in onKeyDown.
     */
    @Event(value = R.id.title_back_iv)
    private void back(View view) {
        if (TextUtils.isEmpty(finsh_event)) {
            // Steps back only while the page is visible and has history; the error layout is
            // swapped back to the WebView right away instead of waiting for the page to finish.
            if (mSettingWebView.getVisibility() == View.VISIBLE && mSettingWebView.canGoBack()) {
                mSettingWebView.goBack();
                if (mTotalErrorLayout.getVisibility() == View.VISIBLE) {
                    mSettingWebView.setVisibility(View.VISIBLE);
                    mTotalErrorLayout.setVisibility(View.GONE);
                }
            } else {
                quit();
            }
        } else {
            finish();
        }
    }

    /**
     * Runs on the main thread for EventBus posts and is also called directly from onPageFinished.
     * Strings it does not know are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        switch (event) {
            case "refresh"://重新加载页面通知
                mSettingWebView.reload();
                break;
            case "LoginRelevantfinish"://后台登录通知
                // Sends the login only when a username is saved. The second value is the
                // uppercased MD5 of the username joined with the saved password; for username "u"
                // and password "p" the hashed text is "up". Both are passed to the page function
                // synchroLoginStatus.
                String username = SPUtil.getString("username", "");
                if (!TextUtils.isEmpty(username)) {
                    String md5 = username + SPUtil.getString("password", "");
                    String password = MD5Util.md5(md5).toUpperCase();
                    mSettingWebView.loadUrl("javascript:synchroLoginStatus('" + username + "','" + password + "')");
                }
                break;
            case "logout": //清除个人中心缓存
                // Calls page functions by name, so these events have an effect only if the current
                // page defines them.
                mSettingWebView.loadUrl("javascript:out_login_get_mypageNotloggedin()");
                break;
            case "refreshLoginStatus": //清除首页缓存
                mSettingWebView.loadUrl("javascript:out_login()");
                break;
            default:
                break;
        }
    }

    /**
     * Back is always consumed: it steps back in the WebView, asks to quit, or finishes when
     * finsh_event is set. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.isEmpty(finsh_event)) {
                if (mSettingWebView.getVisibility() == View.VISIBLE && mSettingWebView.canGoBack()) {
                    mSettingWebView.goBack();
                    if (mTotalErrorLayout.getVisibility() == View.VISIBLE) {
                        mTotalErrorLayout.setVisibility(View.GONE);
                        mSettingWebView.setVisibility(View.VISIBLE);
                    }
                    return true;
                } else {
                    quit();
                }
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirm dialog: the positive button calls killAll from the base class, and the negative
     * button only closes the dialog.
     */
    private void quit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定要退出软件？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                killAll();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share API and unregisters from EventBus, matching the registration in
        // initView.
        UMShareAPI.get(this).release();
        EventBus.getDefault().unregister(this);
    }
}
