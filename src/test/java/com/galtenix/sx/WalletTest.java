/*
 * Drives each wallet screen as a logged-in user against the test server and checks what the user
 * would see: toasts, dialogs, list counts, row texts and the activity each screen starts next.
 * Tests log in through app.logIn, seed data by calling the API directly and blocking on its single
 * result, then launch activities and use waitUntil for loads that finish asynchronously. USER is
 * logged in with 123456, while the other number is logged in with null and its tests expect the
 * real-name prompt or empty lists. Private helpers seed withdrawals, open the envelope list and
 * reach its rows, the pay page bridge and card rows.
 */
package com.galtenix.sx;

import static com.galtenix.sx.AppRule.api;
import static com.galtenix.sx.AppRule.click;
import static com.galtenix.sx.AppRule.js;
import static com.galtenix.sx.AppRule.launch;
import static com.galtenix.sx.AppRule.list;
import static com.galtenix.sx.AppRule.nextStarted;
import static com.galtenix.sx.AppRule.pullUp;
import static com.galtenix.sx.AppRule.text;
import static com.galtenix.sx.AppRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtenix.sx.activity.AddBankCardActivity;
import com.galtenix.sx.activity.BankCardManageActivity;
import com.galtenix.sx.activity.FootballLotteryActivity;
import com.galtenix.sx.activity.HongbaoListActivity;
import com.galtenix.sx.activity.Html5Activity;
import com.galtenix.sx.activity.InfoConfirmActivity;
import com.galtenix.sx.activity.RechargeActivity;
import com.galtenix.sx.activity.WalletLogDetailActivity;
import com.galtenix.sx.activity.WebCommonActivity;
import com.galtenix.sx.activity.WithdrawActivity;
import com.galtenix.sx.activity.WithdrawDetailActivity;
import com.galtenix.sx.model.RechargeGrid;
import com.galtenix.sx.utils.JsonUtil;
import com.galtenix.sx.utils.ParamsUtil;
import com.galtenix.sx.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Payments;

/** The wallet screens: recharge, withdraw, bank cards, withdrawal records, wallet log, red envelopes. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Phone number of the main account; it is always logged in with the password 123456.
     */
    private static final String USER = "13800138000";

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void rechargeRefusesZeroThenOpensThePayPageOfAnUnpaidOrder() {
        app.logIn(USER, "123456");
        RechargeActivity recharge = launch(RechargeActivity.class, null);
        final ListView payTypes = recharge.findViewById(R.id.lv_recharge_money);
        // Pay types come from the server, so the test waits until the list holds 3 of them before
        // reading the amount tiles.
        waitUntil(() -> payTypes.getAdapter().getCount() == 3);
        AdapterView<?> tiles = recharge.findViewById(R.id.gv_recharge_money);
        // Six amount tiles, with the first one selected when the screen opens.
        assertEquals(6, tiles.getAdapter().getCount());
        assertTrue(((RechargeGrid) tiles.getAdapter().getItem(0)).isSelector());
        EditText amount = recharge.findViewById(R.id.ed_reccharge_money);

        // Both "0" and "." are refused with the same toast and no activity start, so a lone
        // decimal point counts as no amount.
        amount.setText("0");
        click(recharge.findViewById(R.id.tv_go_recharge));
        assertEquals("充值金额必须大于0", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(recharge).getNextStartedActivity());
        amount.setText(".");
        // Resets the toast so that the second assertion cannot pass on the toast left over from
        // the first attempt.
        ShadowToast.reset();
        click(recharge.findViewById(R.id.tv_go_recharge));
        assertEquals("充值金额必须大于0", ShadowToast.getTextOfLatestToast());

        // Tile 2 fills the amount field with 50; pay type 1 is then expected to open
        // WebCommonActivity titled 微信支付, with a url under the server's /pay/ path.
        tiles.performItemClick(null, 2, 2);
        assertEquals("50", amount.getText().toString());
        payTypes.performItemClick(null, 1, 1);
        click(recharge.findViewById(R.id.tv_go_recharge));
        Intent next = nextStarted(recharge);
        assertEquals(WebCommonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("recharge", next.getStringExtra("flag"));
        assertEquals("微信支付", next.getStringExtra("title"));
        assertTrue(next.getStringExtra("url").startsWith(app.server.url() + "/pay/"));
    }

    @Test
    public void payPageResultShowsSuccessWithItsRedEnvelopeOrOffersARetry() {
        app.logIn(USER, "123456");
        RechargeActivity recharge = launch(RechargeActivity.class, null);
        final ListView payTypes = recharge.findViewById(R.id.lv_recharge_money);
        waitUntil(() -> payTypes.getAdapter().getCount() == 3);
        // Clicking without choosing a tile or a pay type uses the screen's defaults, which still
        // create an order and start the pay page.
        click(recharge.findViewById(R.id.tv_go_recharge));
        WebCommonActivity web = launch(WebCommonActivity.class, nextStarted(recharge));
        String order = web.getIntent().getStringExtra("url");

        // The pay page reports through the JS bridge: a failure offers a retry, which makes a new order.
        js(payPage(web), "payFailed", 0, "{}");
        // A failure report finishes the pay page and leaves a dialog; its positive button makes
        // the recharge screen start a fresh WebCommonActivity, and that url must differ from the
        // first order's url.
        assertTrue(web.isFinishing());
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("充值失败，请重试！", shadowOf(failed).getMessage().toString());
        click(failed.getButton(DialogInterface.BUTTON_POSITIVE));
        web = launch(WebCommonActivity.class, nextStarted(recharge));
        String retry = web.getIntent().getStringExtra("url");
        assertNotEquals(order, retry);

        // Marks the retried order paid on the server before the page reports success; paySucc
        // receives the order id as the url's last path segment, so .../pay/42 passes 42.
        Payments.markPaid(app.server, retry);
        js(payPage(web), "paySucc", 10, "recharge", retry.substring(retry.lastIndexOf('/') + 1));
        AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("充值成功！", shadowOf(success).getMessage().toString());
        // The success alert and the envelope dialog showing 10 are both open; confirming the alert
        // also finishes the recharge screen.
        Dialog envelope = ShadowDialog.getLatestDialog();
        assertEquals("10", text(envelope, R.id.tv_hongbao_money));
        click(success.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(recharge.isFinishing());
    }

    @Test
    public void withdrawChecksTheAmountThenTakesItOffAndOpensTheRecords() {
        app.logIn(USER, "123456");
        Map<String, String> order = new HashMap<>();
        order.put("money", "1000");
        order.put("payType", "2");
        // Recharges 1000 through the API and marks the order paid through the pay_info field of
        // its attachment, so the withdraw screen loads the raised balance.
        Object cz = api().recharge(ParamsUtil.splitParams(order)).toBlocking().single().getAttachment();
        Payments.markPaid(app.server, JsonUtil.getStringVal(JsonUtil.createJson(cz), "pay_info"));
        WithdrawActivity withdraw = launch(WithdrawActivity.class, null);
        final TextView balance = withdraw.findViewById(R.id.tv_shareMoney);
        final TextView card = withdraw.findViewById(R.id.tv_bankcard_end);
        // The seeded balance of 268.50 plus the 1000 just paid gives 1,268.50; the test waits for
        // that figure and for the seeded card ending 2233 before any click.
        waitUntil(() -> balance.getText().toString().equals("1,268.50") && card.getText().toString().equals("2233"));
        click(withdraw.findViewById(R.id.tv_right_title));
        assertEquals(WithdrawDetailActivity.class.getName(), nextStarted(withdraw).getComponent().getClassName());
        EditText amount = withdraw.findViewById(R.id.ed_tixian_money);

        // 9 is refused without a server call, because the toast is asserted right after the click;
        // 1300 exceeds 1,268.50 and is refused only after the server answers, hence waitUntil.
        amount.setText("9");
        click(withdraw.findViewById(R.id.bt_withdraw));
        assertEquals("提现金额必须大于10元", ShadowToast.getTextOfLatestToast());
        amount.setText("1300");
        click(withdraw.findViewById(R.id.bt_withdraw));
        waitUntil(() -> "提现金额超过可提现余额".equals(ShadowToast.getTextOfLatestToast()));
        amount.setText("10000000000");
        // Resets the toast so that the second over-balance check must see a new toast, not the one
        // left by 1300; 10000000000 checks that a very large amount is refused the same way.
        ShadowToast.reset();
        click(withdraw.findViewById(R.id.bt_withdraw));
        waitUntil(() -> "提现金额超过可提现余额".equals(ShadowToast.getTextOfLatestToast()));

        // 100 succeeds: the records screen starts, a success toast shows, and the balance drops
        // from 1,268.50 to 1,168.50 once it reloads.
        amount.setText("100");
        click(withdraw.findViewById(R.id.bt_withdraw));
        assertEquals(WithdrawDetailActivity.class.getName(), nextStarted(withdraw).getComponent().getClassName());
        assertEquals("提现申请成功！", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> balance.getText().toString().equals("1,168.50"));
    }

    @Test
    public void aVerifiedUserWithoutACardBindsOneThroughTheBankList() {
        app.logIn(USER, "123456");
        Map<String, String> card = new HashMap<>();
        card.put("bankCardId", "1");
        // Deletes card 1 through the API, so the user has no card when the withdraw screen loads.
        api().delBankCard(ParamsUtil.splitParams(card)).toBlocking().single();
        WithdrawActivity withdraw = launch(WithdrawActivity.class, null);
        final View bindPanel = withdraw.findViewById(R.id.ll_bind_bankcard);
        // With no card, the bind panel shows and the card info panel is gone, and a withdraw
        // attempt is answered with the bind-a-card-first toast.
        waitUntil(() -> bindPanel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, withdraw.findViewById(R.id.ll_bankcard_info).getVisibility());
        ((EditText) withdraw.findViewById(R.id.ed_tixian_money)).setText("100");
        click(withdraw.findViewById(R.id.bt_withdraw));
        waitUntil(() -> "请先绑定银行卡".equals(ShadowToast.getTextOfLatestToast()));

        click(withdraw.findViewById(R.id.ll_bindcard));
        Intent next = nextStarted(withdraw);
        assertEquals(AddBankCardActivity.class.getName(), next.getComponent().getClassName());
        AddBankCardActivity add = launch(AddBankCardActivity.class, next);
        // The real name is filled in from the verified user's data, not typed.
        assertEquals("张伟", text(add, R.id.tv_real_name));
        final Spinner banks = add.findViewById(R.id.spinner_bank_type);
        // Five spinner entries come back: the 请选择银行 prompt at position 0 plus the banks from the
        // server.
        waitUntil(() -> banks.getCount() == 5);
        assertEquals("请选择银行", banks.getItemAtPosition(0));
        ((EditText) add.findViewById(R.id.et_bank_num)).setText("6217000010004455");
        ((EditText) add.findViewById(R.id.et_subbranch)).setText("上海浦东支行");
        // Position 2 is the bank that later shows as 中国建设银行; idling lets the spinner's posted
        // selection reach its listener before the submit click.
        banks.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        click(add.findViewById(R.id.btn_bottom));
        // The add screen finishes once the save is answered; the withdraw screen then shows the
        // new card's last four digits, 4455 from 6217000010004455.
        waitUntil(add::isFinishing);

        final TextView end = withdraw.findViewById(R.id.tv_bankcard_end);
        waitUntil(() -> end.getText().toString().equals("4455"));
        click(withdraw.findViewById(R.id.ll_add_bankcard));
        BankCardManageActivity manage = launch(BankCardManageActivity.class, nextStarted(withdraw));
        View row = cardRow(manage, 0);
        assertEquals("中国建设银行", text(row, R.id.tv_bankcard_name));
    }

    @Test
    public void aCardTappedInTheCardListIsTheOneWithdrawnToAndADeletedCardGoes() {
        app.logIn(USER, "123456");
        Map<String, String> card = new HashMap<>();
        card.put("bank", "2");
        card.put("bankNumber", "6217000010004455");
        card.put("bankName", "张伟");
        card.put("subbranch", "上海浦东支行");
        // Adds a second card ending 4455 beside the seeded card ending 2233, which stays the card
        // the withdraw screen shows on load.
        api().saveBankCard(ParamsUtil.splitParams(card)).toBlocking().single();
        WithdrawActivity withdraw = launch(WithdrawActivity.class, null);
        final TextView end = withdraw.findViewById(R.id.tv_bankcard_end);
        waitUntil(() -> end.getText().toString().equals("2233"));

        click(withdraw.findViewById(R.id.ll_add_bankcard));
        BankCardManageActivity manage = launch(BankCardManageActivity.class, nextStarted(withdraw));
        // Tapping row 1's content closes the list and switches the withdraw screen to 4455 at
        // once, with no wait.
        click(cardRow(manage, 1).findViewById(R.id.ll_content));
        assertTrue(manage.isFinishing());
        assertEquals("4455", end.getText().toString());

        click(withdraw.findViewById(R.id.ll_add_bankcard));
        manage = launch(BankCardManageActivity.class, nextStarted(withdraw));
        // Deleting row 1 first asks for confirmation; after that the list closes, the withdraw
        // screen returns to 2233, and a reopened list holds 1 card.
        click(cardRow(manage, 1).findViewById(R.id.bt_delete));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确认删除此银行卡吗？", shadowOf(ask).getMessage().toString());
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil(manage::isFinishing);
        waitUntil(() -> end.getText().toString().equals("2233"));
        click(withdraw.findViewById(R.id.ll_add_bankcard));
        manage = launch(BankCardManageActivity.class, nextStarted(withdraw));
        assertEquals(1, ((ListView) manage.findViewById(R.id.lv_bankcard)).getAdapter().getCount());
    }

    @Test
    public void anUnverifiedUserBindingACardIsSentToTheRealNameCheck() {
        // Logged in with a null password, this user gets a dialog on binding; its positive button
        // starts InfoConfirmActivity with the phone number as phoneNum and finishes the withdraw
        // screen.
        app.logIn("13900139000", null);
        WithdrawActivity withdraw = launch(WithdrawActivity.class, null);
        final View bindPanel = withdraw.findViewById(R.id.ll_bind_bankcard);
        waitUntil(() -> bindPanel.getVisibility() == View.VISIBLE);
        click(withdraw.findViewById(R.id.ll_bindcard));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Intent next = nextStarted(withdraw);
        assertEquals(InfoConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900139000", next.getStringExtra("phoneNum"));
        assertTrue(withdraw.isFinishing());
    }

    @Test
    public void emptyRecordsLogAndEnvelopesShowTheNoDataView() {
        app.logIn("13900139000", null);
        // Each of the three screens, for this user with no records, must show its
        // ll_nodata_refrash view once loading ends.
        for (Class<? extends Activity> type : new Class[]{WithdrawDetailActivity.class,
                WalletLogDetailActivity.class, HongbaoListActivity.class}) {
            final View noData = launch(type, null).findViewById(R.id.ll_nodata_refrash);
            waitUntil(() -> noData.getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void withdrawalRecordsAndWalletLogLoadTheNextPageOnPullUp() {
        app.logIn(USER, "123456");
        // The seeded data plus twenty new withdrawals fill more than one page of 20: records go
        // from 20 to 21, so the oldest row at index 20 is the seeded 50.0 one; the wallet log goes
        // from 20 to 27, its 7 seeded entries plus the 20 new ones.
        twentyWithdrawals();
        WithdrawDetailActivity records = launch(WithdrawDetailActivity.class, null);
        ListView list = list(records, R.id.lv_withdraw_detail);
        waitUntil(() -> list.getAdapter().getCount() == 20);
        pullUp(list);
        waitUntil(() -> list.getAdapter().getCount() == 21);
        View oldest = list.getAdapter().getView(20, null, list);
        assertEquals("中国工商银行-北京朝阳支行", text(oldest, R.id.tv_bankcard_name));
        assertEquals("6222********2233", text(oldest, R.id.tv_bankcard_num));
        assertEquals("50.0", text(oldest, R.id.tv_money));
        assertEquals("已完成", text(oldest, R.id.tv_state));

        WalletLogDetailActivity log = launch(WalletLogDetailActivity.class, null);
        ListView entries = list(log, R.id.lv_wallet_detail);
        waitUntil(() -> entries.getAdapter().getCount() == 20);
        pullUp(entries);
        waitUntil(() -> entries.getAdapter().getCount() == 27);
    }

    @Test
    public void aRefusedPullUpEndsItsLoadingAndTheNextPullAsksThatPageAgain() {
        app.logIn(USER, "123456");
        twentyWithdrawals();
        // Keeps the real token so that it can be restored after the refused request.
        String token = SPUtil.getString("token", "");
        ListView[] lists = {list(launch(WithdrawDetailActivity.class, null), R.id.lv_withdraw_detail),
                list(launch(WalletLogDetailActivity.class, null), R.id.lv_wallet_detail)};
        // Two-page totals: 20 new withdrawals plus 1 seeded record, and 20 new log entries plus 7
        // seeded.
        int[] twoPages = {21, 27};
        for (int i = 0; i < lists.length; i++) {
            final ListView list = lists[i];
            final int count = twoPages[i];
            waitUntil(() -> list.getAdapter().getCount() == 20);
            ShadowToast.reset();
            // The server refuses this token, so the pull-up fails with the login-expired toast;
            // with the real token back, the list scrolled to the top and pulled again, the count
            // must reach the two-page total, so the failed page was requested again rather than
            // skipped.
            SPUtil.saveData("token", "refused");
            pullUp(list);
            waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
            SPUtil.saveData("token", token);
            list.setSelection(0);
            pullUp(list);
            waitUntil(() -> list.getAdapter().getCount() == count);
        }
    }

    @Test
    public void walletLogTabsShowOneKindOfEntry() {
        app.logIn(USER, "123456");
        WalletLogDetailActivity log = launch(WalletLogDetailActivity.class, null);
        ListView entries = list(log, R.id.lv_wallet_detail);
        // Seven seeded entries on the first tab, newest first: a 20.00 commission coming in,
        // leaving a balance of 268.50.
        waitUntil(() -> entries.getAdapter().getCount() == 7);
        View newest = entries.getAdapter().getView(0, null, entries);
        assertEquals("佣金转入", text(newest, R.id.tv_log_type));
        assertEquals("+20.00", text(newest, R.id.tv_log_money));
        assertEquals("余额 268.50", text(newest, R.id.tv_log_balance));

        // Tab 4 narrows the list to withdrawals: a single entry of -50.00, the same amount as the
        // seeded 50.0 record.
        click(((ViewGroup) log.findViewById(R.id.tl_tab)).getChildAt(4));
        waitUntil(() -> entries.getAdapter().getCount() == 1);
        View withdrawal = entries.getAdapter().getView(0, null, entries);
        assertEquals("提现", text(withdrawal, R.id.tv_log_type));
        assertEquals("-50.00", text(withdrawal, R.id.tv_log_money));
    }

    @Test
    public void redEnvelopesAreUsedThroughTheirLotteryTypesOrARecharge() {
        // Saves an H5 URL under data, so a lottery type that opens the H5 shell has a URL to pass
        // as h_url.
        SPUtil.saveData("data", app.server.url() + "/h5/index.html");
        app.logIn(USER, "123456");
        HongbaoListActivity envelopes = envelopes();
        // Envelope 0 is a recharge envelope, while 1 and 2 open a dialog of lottery types; picking
        // item 2 of envelope 1's four types opens Html5Activity and finishes the list, item 0 of
        // envelope 2's types opens FootballLotteryActivity, and using envelope 0 opens
        // RechargeActivity.
        assertEquals("充100送10", text(envelope(envelopes, 0), R.id.tv_hongbao_money));
        click(envelope(envelopes, 1).findViewById(R.id.bt_right_use));
        Dialog types = ShadowDialog.getLatestDialog();
        assertEquals("满20减5", text(types, R.id.tv_hongbao_money));
        ListView lotteries = types.findViewById(R.id.lv_caizhong);
        assertEquals(4, lotteries.getAdapter().getCount());
        lotteries.performItemClick(null, 2, 2);
        Intent next = nextStarted(envelopes);
        assertEquals(Html5Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(app.server.url() + "/h5/index.html", next.getStringExtra("h_url"));
        assertTrue(envelopes.isFinishing());

        envelopes = envelopes();
        click(envelope(envelopes, 2).findViewById(R.id.bt_right_use));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_caizhong)).performItemClick(null, 0, 0);
        assertEquals(FootballLotteryActivity.class.getName(), nextStarted(envelopes).getComponent().getClassName());

        envelopes = envelopes();
        click(envelope(envelopes, 0).findViewById(R.id.bt_right_use));
        assertEquals(RechargeActivity.class.getName(), nextStarted(envelopes).getComponent().getClassName());

        envelopes = envelopes();
        // Tab 1 lists the 2 used envelopes; the back icon then finishes the screen.
        click(((ViewGroup) envelopes.findViewById(R.id.tl_tab)).getChildAt(1));
        final ListView used = list(envelopes, R.id.lv_hongbao);
        waitUntil(() -> used.getAdapter().getCount() == 2);
        click(envelopes.findViewById(R.id.iv_hongbao_back));
        assertTrue(envelopes.isFinishing());
    }

    /** Twenty withdrawals of 10 to the seeded card, so the records and the wallet log have a second page. */
    private static void twentyWithdrawals() {
        // Each request withdraws 10 to 6222020200112233, the seeded card ending 2233, and blocks
        // until the server answers.
        for (int i = 0; i < 20; i++) {
            Map<String, String> request = new HashMap<>();
            request.put("withdrawalAmount", "10");
            request.put("bankNumber", "6222020200112233");
            api().withdrawalsRequest(ParamsUtil.splitParams(request)).toBlocking().single();
        }
    }

    /** The envelope list on its first tab (可用), loaded. */
    private static HongbaoListActivity envelopes() {
        HongbaoListActivity envelopes = launch(HongbaoListActivity.class, null);
        final ListView list = list(envelopes, R.id.lv_hongbao);
        // Waits on laid-out rows rather than on the adapter count, because envelope reads rows
        // through getChildAt and the tests use positions 0 to 2.
        waitUntil(() -> list.getChildCount() == 3);
        return envelopes;
    }

    private static View envelope(HongbaoListActivity envelopes, int position) {
        // getChildAt counts from the first visible row, so a position matches the adapter position
        // only while the list is at its top.
        return list(envelopes, R.id.lv_hongbao).getChildAt(position);
    }

    /** The pay page's thirdPay bridge. */
    private static Object payPage(WebCommonActivity web) {
        // Robolectric's WebView shadow returns the object the page registered under thirdPay,
        // which the tests hand to js.
        return shadowOf((WebView) web.findViewById(R.id.wv_common)).getJavascriptInterface("thirdPay");
    }

    private static View cardRow(BankCardManageActivity manage, int position) {
        ListView cards = manage.findViewById(R.id.lv_bankcard);
        // Like envelope, this indexes visible children of lv_bankcard, not adapter positions.
        return cards.getChildAt(position);
    }
}
