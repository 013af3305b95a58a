/*
 * Tests that drive the promotion activities under Robolectric after app.logIn, launching each
 * screen with AppRule.launch and checking the intents it starts with nextStarted. Views filled
 * from the rule's server are awaited with waitUntil, often through textIs or row. The server keeps
 * the shares reported for each user id, which waitForShare reads through app.server.shares. Some
 * tests first change server state by calling api() directly, and then check what the screens show.
 */
package com.galtenix.sx;

import static com.galtenix.sx.AppRule.api;
import static com.galtenix.sx.AppRule.click;
import static com.galtenix.sx.AppRule.js;
import static com.galtenix.sx.AppRule.launch;
import static com.galtenix.sx.AppRule.list;
import static com.galtenix.sx.AppRule.nextStarted;
import static com.galtenix.sx.AppRule.pageStarted;
import static com.galtenix.sx.AppRule.pullUp;
import static com.galtenix.sx.AppRule.text;
import static com.galtenix.sx.AppRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtenix.sx.activity.Html5Activity;
import com.galtenix.sx.activity.ShareGetMoneyActivity;
import com.galtenix.sx.activity.SpreadDataActivity;
import com.galtenix.sx.activity.SpreadDetailsActivity;
import com.galtenix.sx.activity.SpreadResActivity;
import com.galtenix.sx.activity.SpreadResDetailsActivity;
import com.galtenix.sx.activity.SpreadWithdrawalsActivity;
import com.galtenix.sx.utils.JsonUtil;
import com.galtenix.sx.utils.ParamsUtil;
import com.galtenix.sx.utils.SPUtil;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The promotion screens: the share-for-money hub, promotion resources, commission log and figures, commission to wallet. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void bridgeOpensTheHubWhichShowsTheCommissionAndOpensItsRows() {
        // Each test logs in first; the uid 10001 in the share URLs below belongs to this login.
        app.logIn("13800138000", "123456");
        Html5Activity h5 = launch(Html5Activity.class, new Intent().putExtra("h_url", app.server.url() + "/h5"));
        // pageStarted runs first so the page is in its started state before the bridge is called.
        pageStarted(h5.findViewById(R.id.switch_webview));
        // Calling shareFunc on the xfbridge interface with no arguments must start the share hub.
        js(shadowOf((WebView) h5.findViewById(R.id.switch_webview)).getJavascriptInterface("xfbridge"), "shareFunc");
        Intent next = nextStarted(h5);
        assertEquals(ShareGetMoneyActivity.class.getName(), next.getComponent().getClassName());

        final ShareGetMoneyActivity hub = launch(ShareGetMoneyActivity.class, next);
        final TextView money = hub.findViewById(R.id.tv_wathdraw_money);
        // The amount is matched with a trailing space, because textIs compares the full text
        // exactly.
        waitUntil(textIs(money, "56.80 "));
        WebView page = hub.findViewById(R.id.wv_spread);
        String shareUrl = app.server.url() + "/share?uid=10001";
        assertEquals(shareUrl, shadowOf(page).getLastLoadedUrl());
        // Each row reloads the same page with its own anchor appended to the share URL.
        click(hub.findViewById(R.id.ll_spread_skill));
        assertEquals(shareUrl + "#smallHall", shadowOf(page).getLastLoadedUrl());
        click(hub.findViewById(R.id.ll_money_rule));
        assertEquals(shareUrl + "#rules", shadowOf(page).getLastLoadedUrl());

        // rows and screens are paired by index: each clicked row must start the screen at the same
        // position.
        int[] rows = {R.id.rl_share, R.id.ll_money_detail, R.id.ll_data_number};
        Class<?>[] screens = {SpreadResActivity.class, SpreadDetailsActivity.class, SpreadDataActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(hub.findViewById(rows[i]));
            assertEquals(screens[i].getName(), nextStarted(hub).getComponent().getClassName());
        }
        click(hub.findViewById(R.id.tv_right_title));
        next = nextStarted(hub);
        assertEquals(SpreadWithdrawalsActivity.class.getName(), next.getComponent().getClassName());
        // The amount is passed on without the trailing space shown in the hub.
        assertEquals("56.80", next.getStringExtra("shareMoney"));
    }

    @Test
    public void aFailedPageShowsTheErrorViewWhoseRetryReloads() {
        app.logIn("13800138000", "123456");
        ShareGetMoneyActivity hub = launch(ShareGetMoneyActivity.class, null);
        WebView page = hub.findViewById(R.id.wv_spread);
        View error = hub.findViewById(R.id.error_total_layout);
        // A page title of 404 not found counts as a failed load and shows the error view.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "404 not found");
        assertEquals(View.VISIBLE, error.getVisibility());

        // Retry asks the WebView to reload exactly once; the finish event then hides the error
        // view.
        click(hub.findViewById(R.id.re_loading));
        assertEquals(1, shadowOf(page).getReloadInvocations());
        shadowOf(page).getWebViewClient().onPageFinished(page, app.server.url() + "/share");
        assertEquals(View.GONE, error.getVisibility());

        // A failed image or script of the shown page (a request that is not the main frame) leaves the page shown.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> false);
        // The proxy answers every call with false, so isForMainFrame() says this is not the main
        // page; the error object passed is null.
        shadowOf(page).getWebViewClient().onReceivedError(page, image, null);
        assertEquals(View.GONE, error.getVisibility());
        // A payment link without the payment app leaves the hub open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid=1"));
    }

    @Test
    public void shareBuildsThePosterWithTheQrCodeAndReportsACompletedShare() {
        app.logIn("13800138000", "123456");
        SpreadResActivity res = launch(SpreadResActivity.class, null);
        // Row 0 is the first resource; row waits until the list has laid it out.
        View row = row(res, R.id.lv_spreadres, 0);
        final ImageView picture = row.findViewById(R.id.iv_res_image);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The picture counts as loaded once the image view holds a TransitionDrawable.
                return picture.getDrawable() instanceof TransitionDrawable;
            }
        });

        // Without WeChat or QQ on the phone there is no board.
        click(row.findViewById(R.id.tv_share));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Neither app is installed, so sharing ends in this toast.
                return "请安装qq、微信客户端".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // No share board was ever shown, and the last dialog shown (the loading one) is closed
        // again.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // Installing the app's package is what lets the share board open.
        shadowOf(res.getPackageManager()).installPackage(weixin);
        click(row.findViewById(R.id.tv_share));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Item 2 is the one this test picks from the board; its label must match before it is
        // clicked.
        assertEquals("微信", board.getItems()[2].toString());
        board.clickOnItem(2);
        // Choosing it must report a share to the server with activity 1 and that activity's link
        // for uid 10001.
        waitForShare("1", app.server.url() + "/act/1?activity=1&uid=10001");
    }

    @Test
    public void qrCodeDialogSavesTheCodeAndCopyLinkCopiesIt() {
        app.logIn("13800138000", "123456");
        SpreadResActivity res = launch(SpreadResActivity.class, null);
        // Row 1 is the second resource, so its link carries activity=2.
        View row = row(res, R.id.lv_spreadres, 1);
        String link = app.server.url() + "/act/2?activity=2&uid=10001";

        click(row.findViewById(R.id.tv_download_code));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // The wait stops at a showing dialog that holds the QR image view, so a loading
                // dialog shown before it does not end the wait.
                return d != null && d.isShowing() && d.findViewById(R.id.iv_qcode_content) != null;
            }
        });
        Dialog qr = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) qr.findViewById(R.id.iv_qcode_content)).getDrawable());
        click(qr.findViewById(R.id.bt_qcode_download));
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        // Saving writes exactly one file to the public Pictures folder and reports a share for
        // activity 2.
        assertEquals(1, pictures());
        waitForShare("2", link);

        // The share count is read before copying, so the wait below can look for exactly one more.
        final int shared = app.server.shares("10001").size();
        click(row.findViewById(R.id.tv_copy_res));
        Dialog copy = ShadowDialog.getLatestDialog();
        assertEquals(link, text(copy, R.id.tv_link_content));
        click(copy.findViewById(R.id.bt_copy_link));
        waitUntil(() -> app.server.shares("10001").size() == shared + 1);
        ClipboardManager clipboard = (ClipboardManager) res.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold the same link the dialog shows.
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功，长按输入框即可粘贴", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPosterThatCannotBeFetchedClosesTheLoadingDialog() {
        app.logIn("13800138000", "123456");
        SpreadResActivity res = launch(SpreadResActivity.class, null);
        View row = row(res, R.id.lv_spreadres, 0);
        // With the server stopped, fetching the poster fails; the loading dialog must still close.
        app.server.stop();
        click(row.findViewById(R.id.tv_share));
        final Dialog share = ShadowDialog.getLatestDialog();
        waitUntil(() -> !share.isShowing());

        click(row.findViewById(R.id.tv_download_res));
        // The detail screen opens from the intent the row sent and must close its own loading
        // dialog on the same failure.
        launch(SpreadResDetailsActivity.class, nextStarted(res));
        final Dialog detail = ShadowDialog.getLatestDialog();
        waitUntil(() -> !detail.isShowing());
    }

    @Test
    public void resourceDetailShowsThePosterSavesItAndCloses() {
        app.logIn("13800138000", "123456");
        SpreadResActivity res = launch(SpreadResActivity.class, null);
        click(row(res, R.id.lv_spreadres, 0).findViewById(R.id.tv_download_res));
        final SpreadResDetailsActivity detail = launch(SpreadResDetailsActivity.class, nextStarted(res));
        final ImageView poster = detail.findViewById(R.id.iv_share_img);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The poster counts as loaded once the image view holds a BitmapDrawable.
                return poster.getDrawable() instanceof BitmapDrawable;
            }
        });
        click(detail.findViewById(R.id.bt_share_download));
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        // Saving writes one picture and reports a share for activity 1.
        assertEquals(1, pictures());
        waitForShare("1", app.server.url() + "/act/1?activity=1&uid=10001");
        click(detail.findViewById(R.id.bt_share_dismiss));
        // Dismiss finishes the detail screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void commissionLogListsTheEntriesNewestFirst() {
        app.logIn("13800138000", "123456");
        SpreadDetailsActivity log = launch(SpreadDetailsActivity.class, null);
        View first = row(log, R.id.lv_spread_details, 0);
        // The newest entry, a move to the balance of 20.00, is listed first as a negative amount;
        // the log holds four entries.
        assertEquals("转入余额", text(first, R.id.tv_spread_detail_gobanlce));
        assertEquals("-20.00", text(first, R.id.tv_spread_detail_money));
        assertEquals(4, list(log, R.id.lv_spread_details).getAdapter().getCount());
    }

    @Test
    public void monthlyFiguresListTheMonths() {
        app.logIn("13800138000", "123456");
        SpreadDataActivity data = launch(SpreadDataActivity.class, null);
        View last = row(data, R.id.lv_spread_data, 1);
        // Row 1 is the second month: 6 new users, 35.6 commission, and its settlement mark shown;
        // three months are listed.
        assertEquals("6", text(last, R.id.tv_new_user_num));
        assertEquals("35.6", text(last, R.id.tv_spread_data_commission));
        assertEquals(View.VISIBLE, last.findViewById(R.id.tv_spread_data_settlement).getVisibility());
        assertEquals(3, list(data, R.id.lv_spread_data).getAdapter().getCount());
    }

    @Test
    public void pullingUpAtTheEndLoadsTheNextPageAndAFailedPullAsksItAgain() {
        app.logIn("13800138000", "123456");
        // Each 0.01 move to the wallet adds one log entry; error code 0 means the server accepted
        // it.
        for (int i = 0; i < 20; i++) {
            Map<String, String> p = new HashMap<>();
            p.put("commission", "0.01");
            assertEquals(0, api().updateCommissiontowallet(ParamsUtil.splitParams(p)).toBlocking().single().getErrCode());
        }
        SpreadDetailsActivity log = launch(SpreadDetailsActivity.class, null);
        final ListView list = list(log, R.id.lv_spread_details);
        // Called only to wait until the list has laid out its rows.
        row(log, R.id.lv_spread_details, 0);
        // The first page shows 20 rows; 24 is those 20 added here plus the four entries the log
        // already lists, so page 2 must bring four.
        assertEquals(20, list.getAdapter().getCount());
        // The server refuses the first pull; the list is not left refreshing, and a later pull asks page 2 again.
        String token = SPUtil.getString("token", "");
        // An expired token makes the server refuse the pull; the real token is put back once the
        // refusal toast shows.
        SPUtil.saveData("token", "expired");
        pullUp(list);
        waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        SPUtil.saveData("token", token);
        waitUntil(() -> {
            // Pulls again on every poll until the second page arrives, so a pull ignored while
            // another is still running is retried.
            pullUp(list);
            return list.getAdapter().getCount() == 24;
        });
    }

    @Test
    public void aNewUserSeesTheEmptyViews() {
        // A login with no password gives a user with no commission data.
        app.logIn("13912345678", null);
        Class<?>[] screens = {SpreadDetailsActivity.class, SpreadDataActivity.class};
        for (Class<?> type : screens) {
            // The unchecked cast lets one loop launch both screen types.
            @SuppressWarnings("unchecked")
            final Activity screen = launch((Class<Activity>) type, null);
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return screen.findViewById(R.id.ll_nodata_refrash).getVisibility() == View.VISIBLE;
                }
            });
        }
    }

    @Test
    public void commissionMovesToTheBalanceAndTheHubReloads() {
        app.logIn("13800138000", "123456");
        // Made before the screens run so that its events list can collect what they post.
        AppRule.Posted posted = new AppRule.Posted();
        ShareGetMoneyActivity hub = launch(ShareGetMoneyActivity.class, null);
        final TextView hubMoney = hub.findViewById(R.id.tv_wathdraw_money);
        waitUntil(textIs(hubMoney, "56.80 "));
        click(hub.findViewById(R.id.tv_right_title));
        SpreadWithdrawalsActivity out = launch(SpreadWithdrawalsActivity.class, nextStarted(hub));
        assertEquals("56.80", text(out, R.id.tv_shareMoney));

        click(out.findViewById(R.id.ll_withdrawal_apply));
        // Apply is not open yet and only shows a toast.
        assertEquals("该功能暂未开放，敬请期待", ShadowToast.getTextOfLatestToast());
        click(out.findViewById(R.id.ll_withdrawal_go_banlce));
        // Moving the commission must post an update and a refresh, so the hub's amount drops to
        // 0.00 and this screen shows 0.
        waitUntil(textIs(hubMoney, "0.00 "));
        assertEquals("已成功转到余额", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(out, R.id.tv_shareMoney));
        assertTrue(posted.events.contains("updateCommissiontowallet") && posted.events.contains("refresh"));
        // The balance is read straight from the server API, without a screen, and its attachment
        // is parsed as JSON.
        String balance = JsonUtil.getStringVal(JsonUtil.createJson(api().selectWithdrawalsMoney(
                ParamsUtil.splitParams(new HashMap<String, String>())).toBlocking().single().getAttachment()), "withdrawalAmount");
        assertEquals("325.30", balance);
    }

    @Test
    public void nothingToMoveIsRefusedAndMoreThanTheCommissionShowsTheServerMessage() {
        app.logIn("13800138000", "123456");
        SpreadWithdrawalsActivity out = launch(SpreadWithdrawalsActivity.class, new Intent().putExtra("shareMoney", "0"));
        // A zero amount is refused at once, with no request, which is why the toast is checked
        // without waiting.
        click(out.findViewById(R.id.ll_withdrawal_go_banlce));
        assertEquals("可提现金额必须大于0", ShadowToast.getTextOfLatestToast());

        out = launch(SpreadWithdrawalsActivity.class, new Intent().putExtra("shareMoney", "100"));
        // 100 is more than the 56.80 commission; the server's refusal is shown as a toast and the
        // amount on screen stays 100.
        click(out.findViewById(R.id.ll_withdrawal_go_banlce));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "转入金额超过可用佣金".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("100", text(out, R.id.tv_shareMoney));
    }

    private void waitForShare(final String activityId, final String link) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest share for uid 10001 is checked, and it must match both the
                // activity id and the link.
                List<Map<String, String>> shares = app.server.shares("10001");
                return !shares.isEmpty() && activityId.equals(shares.get(shares.size() - 1).get("activityId"))
                        && link.equals(shares.get(shares.size() - 1).get("linkUrl"));
            }
        });
    }

    private static int pictures() {
        // listFiles returns null when the folder does not exist, which counts as no pictures.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        return files == null ? 0 : files.length;
    }

    /** Waits for the list's rows and returns the shown row at position. */
    private static View row(Activity screen, int id, final int position) {
        // Unlike a lookup that builds a view from the adapter, this returns only a laid-out child,
        // so position must be among the rows on screen; the wait needs more children than
        // position.
        final ListView list = list(screen, id);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > position;
            }
        });
        return list.getChildAt(position);
    }

    /**
     * Builds a condition for waitUntil that compares the view's full text exactly, spaces
     * included.
     */
    private static Callable<Boolean> textIs(final TextView view, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        };
    }
}
