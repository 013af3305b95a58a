/*
 * Drives the H5 shell Html5Activity through its xfbridge JavaScript interface, its WebViewClient
 * and EventBus, and also checks the in-app browser WebCommonActivity, settings, welcome and the
 * record screens. Tests call bridge methods with js, or on a separate thread with
 * fromBridgeThread, then read the shadow WebView's last loaded url to see what the shell told the
 * page. Login state lives in SPUtil: the bridge's instep writes it and loginOut clears it, and
 * whether screens open or the page is told the login depends on it. started reports a page start
 * to the shell's WebView, and the bridge's calls are honoured only while that page is on the
 * server's own host.
 */
package com.galtenix.sx;

import static com.galtenix.sx.AppRule.click;
import static com.galtenix.sx.AppRule.js;
import static com.galtenix.sx.AppRule.launch;
import static com.galtenix.sx.AppRule.nextStarted;
import static com.galtenix.sx.AppRule.pageStarted;
import static com.galtenix.sx.AppRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galtenix.sx.activity.BettingDetailActivity;
import com.galtenix.sx.activity.BettingRecordActivity;
import com.galtenix.sx.activity.ChaseNumManageActivity;
import com.galtenix.sx.activity.FootballLotteryActivity;
import com.galtenix.sx.activity.HongbaoListActivity;
import com.galtenix.sx.activity.Html5Activity;
import com.galtenix.sx.activity.LoginForRegisterActivity;
import com.galtenix.sx.activity.RechargeActivity;
import com.galtenix.sx.activity.SettingActivity;
import com.galtenix.sx.activity.ShareGetMoneyActivity;
import com.galtenix.sx.activity.UserInfoActivity;
import com.galtenix.sx.activity.WalletLogDetailActivity;
import com.galtenix.sx.activity.WebCommonActivity;
import com.galtenix.sx.activity.WelcomeActivity;
import com.galtenix.sx.activity.WithdrawActivity;
import com.galtenix.sx.event.PaymentResultEvent;
import com.galtenix.sx.event.RechargeResultEvent;
import com.galtenix.sx.utils.SPUtil;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The H5 shell (Html5Activity and its xfbridge), the in-app browser, settings, welcome and record screens. */
@RunWith(RobolectricTestRunner.class)
public class H5ShellTest {

    /**
     * The shell asks for write then read storage in this order, and the permission test compares
     * them joined in that order.
     */
    private static final String STORAGE_W = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String STORAGE_R = "android.permission.READ_EXTERNAL_STORAGE";

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void shellLoadsTheUrlWithTheAppUserAgent() {
        // h5 launches the shell on a path of the rule's server and reports the page start.
        Html5Activity h5 = h5("/h5/index.html");
        WebView web = h5.findViewById(R.id.switch_webview);
        assertEquals(app.server.url() + "/h5/index.html", shadowOf(web).getLastLoadedUrl());
        // The user agent keeps the WebView's own string and ends with the app name and version, a
        // NetType word and AndroidGaltenix.
        assertTrue(web.getSettings().getUserAgentString(),
                web.getSettings().getUserAgentString().matches(".*  GalteNix/1\\.0\\.8 NetType/\\w+ AndroidGaltenix"));
    }

    @Test
    public void bridgeOpensScreensByLoginStateAndKeepsTheLogin() {
        Html5Activity h5 = h5("/h5/index.html");
        Object bridge = bridge(h5);
        // guarded and screens run in step: each guarded method opens the screen at the same index
        // once a user is logged in.
        String[] guarded = {"shareFunc", "getPay", "myTiXian", "myMingXi", "getRedbag", "getAppUserInfo",
                "getMyLottery", "getMyChase"};
        Class<?>[] screens = {ShareGetMoneyActivity.class, RechargeActivity.class, WithdrawActivity.class,
                WalletLogDetailActivity.class, HongbaoListActivity.class, UserInfoActivity.class,
                BettingRecordActivity.class, ChaseNumManageActivity.class};
        // With no login stored, every guarded method opens the login screen instead.
        for (String method : guarded) {
            assertEquals(method, LoginForRegisterActivity.class.getName(), open(h5, bridge, method));
        }
        // These three open their screens whether or not a user is logged in.
        assertEquals(LoginForRegisterActivity.class.getName(), open(h5, bridge, "UserLogin"));
        assertEquals(FootballLotteryActivity.class.getName(), open(h5, bridge, "getSkip"));
        assertEquals(SettingActivity.class.getName(), open(h5, bridge, "getSetPage"));

        // instep stores username, password hash, token and uid in SPUtil, which counts as logged
        // in for the checks below.
        js(bridge, "instep", "13800138000", "E1DB6F0379E148A24BE84916D1457BD0", "tk1", "7");
        assertEquals("13800138000", SPUtil.getString("username", ""));
        assertEquals("E1DB6F0379E148A24BE84916D1457BD0", SPUtil.getString("password", ""));
        assertEquals("tk1", SPUtil.getString("token", ""));
        assertEquals("7", SPUtil.getString("uid", ""));
        for (int i = 0; i < guarded.length; i++) {
            assertEquals(guarded[i], screens[i].getName(), open(h5, bridge, guarded[i]));
        }

        // loginOut clears username and token, so guarded methods fall back to the login screen.
        js(bridge, "loginOut");
        assertEquals("", SPUtil.getString("username", ""));
        assertEquals("", SPUtil.getString("token", ""));
        assertEquals(LoginForRegisterActivity.class.getName(), open(h5, bridge, "getPay"));
    }

    @Test
    public void bridgeServesOnlyTheShellsOwnPages() {
        // Granting storage first keeps the shell from requesting it at start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE_W, STORAGE_R);  // nothing asked at start
        Html5Activity h5 = h5("/h5/index.html");
        WebView web = h5.findViewById(R.id.switch_webview);
        // The user follows a link in the page to another site.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.example/today.html");
        js(bridge(started(h5)), "instep", "13800138000", "PWHASH", "tk1", "7");
        js(bridge(h5), "getPay");
        assertEquals("", SPUtil.getString("username", ""));
        assertNull(shadowOf(h5).getNextStartedActivity());

        // Back on a page of the server's own host, instep is honoured again.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, app.server.url() + "/h5/mine.html");
        js(bridge(started(h5)), "instep", "13800138000", "PWHASH", "tk1", "7");
        assertEquals("13800138000", SPUtil.getString("username", ""));
    }

    @Test
    public void eventsReloadOrTellThePageTheLoginState() {
        Html5Activity h5 = h5("/h5/index.html");
        WebView web = h5.findViewById(R.id.switch_webview);
        ShadowWebView shadow = shadowOf(web);

        // refresh reloads the page, and refreshLoginStatus tells it the user is logged out.
        post("refresh");
        assertEquals(1, shadow.getReloadInvocations());
        post("refreshLoginStatus");
        assertEquals("javascript:out_login()", shadow.getLastLoadedUrl());
        post("LoginRelevantfinish");  // nobody logged in: nothing to tell
        assertEquals("javascript:out_login()", shadow.getLastLoadedUrl());

        // Once logged in, LoginRelevantfinish hands the page the username and the upper-case MD5
        // of username plus password hash, the same value userInfo sends as user_info.
        js(bridge(h5), "instep", "13800138000", "PWHASH", "tk1", "7");
        post("LoginRelevantfinish");
        assertEquals("javascript:synchroLoginStatus('13800138000','" + md5Upper("13800138000PWHASH") + "')",
                shadow.getLastLoadedUrl());
    }

    @Test
    public void secondStartWithHongbaoUrlLoadsItAndSyncsTheLoginWhenItFinishes() throws Exception {
        // Building through a controller lets the test deliver a second Intent with newIntent.
        ActivityController<Html5Activity> controller = Robolectric.buildActivity(Html5Activity.class,
                new Intent().putExtra("h_url", app.server.url() + "/h5/index.html")).setup();
        Html5Activity h5 = started(controller.get());
        // singleTask: a second start comes to the running shell's onNewIntent.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                h5.getPackageManager().getActivityInfo(h5.getComponentName(), 0).launchMode);
        WebView web = h5.findViewById(R.id.switch_webview);
        js(bridge(h5), "instep", "13800138000", "PWHASH", "tk1", "7");
        // An error on the page brings up the error layout that onPageFinished clears below.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_INTERNET_DISCONNECTED", web.getUrl());
        assertEquals(View.VISIBLE, h5.findViewById(R.id.error_total_layout).getVisibility());

        // With hongbao_url present, the shell loads that path on its own portal host instead of
        // the h_url given.
        controller.newIntent(new Intent(h5, Html5Activity.class)
                .putExtra("h_url", "http://m.lottery.example/customer/redbag.php").putExtra("hongbao_url", "/hb/9"));
        assertEquals("http://m.h5-portal.example/hb/9", shadowOf(web).getLastLoadedUrl());
        started(h5);
        // Finishing the page hides the error layout, shows the WebView and syncs the stored login
        // into it.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://m.h5-portal.example/hb/9");
        assertEquals(View.GONE, h5.findViewById(R.id.error_total_layout).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:synchroLoginStatus('13800138000',"));
    }

    @Test
    public void winPrizeShowsTheDialogWhoseShareGoesThroughTheBoard() throws Exception {
        ActivityController<Html5Activity> controller = Robolectric.buildActivity(Html5Activity.class,
                new Intent().putExtra("h_url", app.server.url() + "/h5/index.html")).setup();
        Html5Activity h5 = started(controller.get());
        // winPrize runs on a thread of its own, as a JavaScript call would, and the dialog it
        // posts to the main thread shows once idled.
        fromBridgeThread(bridge(h5), "winPrize", "88元", "恭喜中奖");
        Dialog prize = ShadowDialog.getLatestDialog();
        assertTrue(prize.isShowing());
        assertEquals("88元", text(prize, R.id.tv_share_money));
        assertEquals("恭喜中奖", text(prize, R.id.tv_share2));

        click(prize.findViewById(R.id.bt_share));  // no QQ or WeChat on the phone
        assertEquals("请安装qq、微信客户端", ShadowToast.getTextOfLatestToast());

        // Installing a package under that name is enough for the share tap to get past the toast
        // and show the share board.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(h5.getPackageManager()).installPackage(weixin);
        click(prize.findViewById(R.id.bt_share));
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(board.isShowing());
        shadowOf(board).clickOnItem(2);  // 微信: the share starts and the user leaves for the app
        idle();
        controller.pause().resume();  // back from the share: the prize dialog closes
        assertFalse(prize.isShowing());
    }

    @Test
    public void backWithoutHistoryAsksAndQuitsEveryScreen() {
        Html5Activity h5 = h5("/h5/index.html");
        WebView web = h5.findViewById(R.id.switch_webview);
        // With two history entries, back steps the WebView back once and asks nothing.
        shadowOf(web).pushEntryToHistory("a");
        shadowOf(web).pushEntryToHistory("b");
        h5.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A shell with no history asks before quitting; confirming finishes it and the settings
        // screen opened meanwhile.
        Html5Activity bare = h5("/h5/index.html");
        SettingActivity setting = launch(SettingActivity.class, null);
        click(bare.findViewById(R.id.title_back_iv));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出软件？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(bare.isFinishing());
        assertTrue(setting.isFinishing());

        // Opened for one page ("event" given): back just closes it.
        Html5Activity rules = launch(Html5Activity.class, new Intent().putExtra("h_url", "x").putExtra("event", "finsh"));
        rules.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(rules.isFinishing());
    }

    @Test
    public void storagePermissionIsAskedAndARefusalIsExplained() {
        Html5Activity h5 = h5("/h5/index.html");
        // The shell asks for both storage permissions with request code 100 when it starts.
        ShadowActivity.PermissionsRequest asked = shadowOf(h5).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        assertEquals(STORAGE_W + "," + STORAGE_R, String.join(",", asked.requestedPermissions));

        // No rationale for write after a denial means the user chose not to be asked again, and
        // the shell explains with the failure dialog.
        shadowOf(h5.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE_W, false);  // never ask again
        h5.onRequestPermissionsResult(100, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限申请失败", shadowOf(dialog).getTitle().toString());

        // With both permissions already granted, a new shell requests nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE_W, STORAGE_R);
        assertNull(shadowOf(h5("/h5/index.html")).getLastRequestedPermission());
    }

    @Test
    public void browserShowsTheTitleAndPageAndPostsThePayResultByFlag() {
        // Posted is created first so the two results below arrive at index 0 then 1.
        AppRule.Posted posted = new AppRule.Posted();
        WebCommonActivity pay = web("支付", "payment");
        assertEquals("支付", text(pay, R.id.tv_title));
        WebView view = pay.findViewById(R.id.wv_common);
        assertEquals(app.server.url() + "/pay", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getUserAgentString().endsWith(" AndroidGaltenix"));
        // With flag payment, paySucc posts a PaymentResultEvent and closes the browser.
        js(shadowOf(view).getJavascriptInterface("thirdPay"), "paySucc", 0, "wx", "o1");
        assertEquals("paymentSuccess", ((PaymentResultEvent) posted.events.get(0)).getMessage());
        assertTrue(pay.isFinishing());

        WebCommonActivity recharge = web("充值", "recharge");
        WebView view2 = recharge.findViewById(R.id.wv_common);
        // With flag recharge, payFailed posts a RechargeResultEvent instead, so the flag decides
        // which event type is posted.
        js(shadowOf(view2).getJavascriptInterface("thirdPay"), "payFailed", 1, "{}");
        assertEquals("paymentFailed", ((RechargeResultEvent) posted.events.get(1)).getMessage());
        assertTrue(recharge.isFinishing());
    }

    @Test
    public void browserShowsTheErrorLayoutOnlyWhenThePageItselfFails() {
        WebCommonActivity help = web("帮助中心", null);
        WebView view = help.findViewById(R.id.wv_common);
        WebResourceError refused = new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            @Override public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        };
        // A failed resource, not the main frame, leaves the page showing.
        shadowOf(view).getWebViewClient().onReceivedError(view, request(app.server.url() + "/img/a.png", false), refused);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.error_total_layout).getVisibility());
        // The same error on the main frame hides the WebView and shows the error layout.
        shadowOf(view).getWebViewClient().onReceivedError(view, request(app.server.url() + "/pay", true), refused);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(View.VISIBLE, help.findViewById(R.id.error_total_layout).getVisibility());
    }

    @Test
    public void settingsShowTheVersionAndOpenAboutHelpServiceAndUpgrade() {
        // Launched with no login stored, settings hides the logout row.
        SettingActivity setting = launch(SettingActivity.class, null);
        assertEquals("V1.0.8", text(setting, R.id.tv_version_name));
        assertEquals(View.GONE, setting.findViewById(R.id.rl_logout).getVisibility());

        click(setting.findViewById(R.id.rl_about));
        // The about screen receives the version name through its Intent.
        Intent about = nextStarted(setting);
        assertEquals("V1.0.8", about.getStringExtra("versionName"));

        click(setting.findViewById(R.id.rl_help));
        Intent help = nextStarted(setting);
        assertEquals(WebCommonActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("帮助中心", help.getStringExtra("title"));
        assertEquals("http://m.app.example/help/android_index.php", help.getStringExtra("url"));
        click(setting.findViewById(R.id.rl_service));
        Intent service = nextStarted(setting);
        assertEquals("服务协议", service.getStringExtra("title"));
        assertEquals("http://m.app.example/customer/user_serviceagree.php", service.getStringExtra("url"));

        // When no newer version exists, the update row only shows a toast.
        click(setting.findViewById(R.id.rl_update));
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        click(setting.findViewById(R.id.ib_back));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void settingsLogoutShowsWhenLoggedInAndTellsTheShell() {
        Html5Activity h5 = h5("/h5/index.html");
        Object bridge = bridge(h5);
        js(bridge, "instep", "13800138000", "PWHASH", "tk1", "7");
        js(bridge, "getSetPage");
        // Logging in through the bridge before settings opens makes the logout row visible.
        SettingActivity setting = launch(SettingActivity.class, nextStarted(h5));
        assertEquals(View.VISIBLE, setting.findViewById(R.id.rl_logout).getVisibility());
        // Logging out closes settings and tells the shell's page the user is now logged out.
        click(setting.findViewById(R.id.tv_logout));
        assertTrue(setting.isFinishing());
        assertEquals("javascript:out_login_get_mypageNotloggedin()",
                shadowOf((WebView) h5.findViewById(R.id.switch_webview)).getLastLoadedUrl());
    }

    @Test
    public void welcomeCountsDownThenOpensTheShellOrAtOnceOnSkip() {
        String h5 = app.server.url() + "/h5/index.html";
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent().putExtra("data", h5));
        TextView count = welcome.findViewById(R.id.start_skip_count_down);
        // After 1.1 s the countdown shows one second left and has started nothing yet.
        idleFor(1100);
        assertEquals("1s  跳过", count.getText().toString());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        // By 3.1 s in all the countdown has run out and the shell opens on the data url as its
        // h_url.
        idleFor(2000);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Html5Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(h5, next.getStringExtra("h_url"));
        assertTrue(welcome.isFinishing());

        ActivityController<WelcomeActivity> closed = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent().putExtra("data", h5)).setup();
        // Destroying the screen before the countdown ends cancels the jump, so nothing starts even
        // after 3.5 s.
        closed.pause().stop().destroy();
        idleFor(3500);
        assertNull(shadowOf(closed.get()).getNextStartedActivity());

        WelcomeActivity skipped = launch(WelcomeActivity.class, new Intent().putExtra("data", h5));
        // Skip opens the shell at once and finishes the welcome screen.
        click(skipped.findViewById(R.id.start_skip_count_down));
        assertEquals(h5, shadowOf(skipped).getNextStartedActivity().getStringExtra("h_url"));
        assertTrue(skipped.isFinishing());
        idleFor(3500);  // the pending jump is called off by the skip
        assertNull(shadowOf(skipped).getNextStartedActivity());
    }

    @Test
    public void recordScreensShowTheirTitlesAndCloseOnBack() {
        Class<?>[] types = {BettingRecordActivity.class, ChaseNumManageActivity.class, BettingDetailActivity.class};
        String[] titles = {"投注记录", "追号管理", "投注详情"};
        // Each record screen is launched with no Intent extras and must show its title and finish
        // on back.
        for (int i = 0; i < types.length; i++) {
            Activity screen = launch(types[i].asSubclass(Activity.class), null);
            assertEquals(titles[i], text(screen, R.id.tv_title));
            click(screen.findViewById(R.id.iv_back));
            assertTrue(titles[i], screen.isFinishing());
        }
    }

    private Html5Activity h5(String path) {
        return started(launch(Html5Activity.class, new Intent().putExtra("h_url", app.server.url() + path)));
    }

    private static Html5Activity started(Html5Activity h5) {
        // Reports a page start on the shell's WebView; a new page starting is what bridge calls
        // are checked against.
        pageStarted(h5.findViewById(R.id.switch_webview));
        return h5;
    }

    private WebCommonActivity web(String title, String flag) {
        // Every browser opens the server's /pay page; only title and flag vary.
        return launch(WebCommonActivity.class, new Intent().putExtra("title", title)
                .putExtra("url", app.server.url() + "/pay").putExtra("flag", flag));
    }

    /** A load the WebView reports: the page itself (main frame) or one of its resources. */
    private static WebResourceRequest request(final String url, final boolean mainFrame) {
        // Only the url and the main-frame flag vary between uses; the other answers are fixed.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static Object bridge(Html5Activity h5) {
        // xfbridge is the interface the shell adds to its WebView for page calls.
        return shadowOf((WebView) h5.findViewById(R.id.switch_webview)).getJavascriptInterface("xfbridge");
    }

    /** Calls a bridge method on a thread of its own, as the WebView's JavaBridge thread does, then runs what it posted. */
    private static void fromBridgeThread(final Object bridge, String name, final String... args) throws Exception {
        // Every parameter is a String, so getMethod finds the overload taking args.length strings.
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        final Method method = bridge.getClass().getMethod(name, types);
        method.setAccessible(true);
        FutureTask<Object> call = new FutureTask<>(() -> method.invoke(bridge, (Object[]) args));
        new Thread(call).start();
        // get waits for the thread and rethrows any failure, wrapped, so the test fails with it.
        call.get();
        // Work the bridge posted to the main thread only runs here.
        idle();
    }

    /** The screen a bridge method opens. */
    private static String open(Activity from, Object bridge, String name) {
        js(bridge, name);
        // The class the bridge call started, read from the next started Intent.
        return nextStarted(from).getComponent().getClassName();
    }

    private static void post(String event) {
        EventBus.getDefault().post(event);
        // Idling lets subscribers that run on the main thread handle the event before the test
        // checks.
        idle();
    }

    private static String md5Upper(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // Signum 1 keeps the digest positive, and %032X pads leading zeros, so the result is
            // 32 upper-case hex digits.
            return String.format("%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            // MD5 and UTF-8 are always present on Java, so a failure here ends the test as an
            // error.
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock by ms, running delayed work that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
