/*
 * Drives the football lottery screens under Robolectric against the server held by AppRule: match
 * list, league filter, bet confirmation, payment, pay success and match analysis. Each test opens
 * a screen with openList or launch, taps views with click, and follows the flow by reading the
 * Intent the screen just started through nextStarted, often launching that Intent as the next
 * screen. State outlives single screens: SPUtil holds the login and the chosen play, EventBus
 * carries results between screens, and the server keeps balances and red envelopes that the
 * payment tests read back through api(). The private helpers at the end read rows, cells and items
 * straight from the adapters instead of from laid-out views.
 */
package com.galtenix.sx;

import static com.galtenix.sx.AppRule.api;
import static com.galtenix.sx.AppRule.click;
import static com.galtenix.sx.AppRule.js;
import static com.galtenix.sx.AppRule.launch;
import static com.galtenix.sx.AppRule.nextStarted;
import static com.galtenix.sx.AppRule.text;
import static com.galtenix.sx.AppRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galtenix.sx.activity.FilterEventActivity;
import com.galtenix.sx.activity.FootballAthecticActivity;
import com.galtenix.sx.activity.FootballDataActivity;
import com.galtenix.sx.activity.FootballLotteryActivity;
import com.galtenix.sx.activity.Html5Activity;
import com.galtenix.sx.activity.LoginForRegisterActivity;
import com.galtenix.sx.activity.PayModeActivity;
import com.galtenix.sx.activity.PaySuccessActivity;
import com.galtenix.sx.activity.WebCommonActivity;
import com.galtenix.sx.adapter.FootballGroupAdapter;
import com.galtenix.sx.event.PaymentResultEvent;
import com.galtenix.sx.model.Buyindex;
import com.galtenix.sx.model.EventItem;
import com.galtenix.sx.model.FootBallLotteryItem;
import com.galtenix.sx.model.HongBaoModel;
import com.galtenix.sx.utils.MD5Util;
import com.galtenix.sx.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Payments;

/** The football lottery screens: match list, league filter, bet confirmation, payment, pay success, analysis. */
@RunWith(RobolectricTestRunner.class)
public class FootballTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own rule, with the
     * server the screens load from and the logIn call used before paying.
     */
    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void matchListGroupsByDaySwitchesPlaysAndFiltersSingles() {
        // openList returns only once the adapter has a group, so these counts come from the loaded
        // list: 3 day groups holding 9 matches in all.
        FootballLotteryActivity list = openList().get();
        assertEquals(3, adapter(list).getGroupCount());
        assertEquals(9, shown(list).size());
        assertEquals("混合过关", text(list, R.id.football_play_title_tv));

        // Choosing the concede play in the picker dialog renames the title and saves position 2;
        // the default 1 passed to getInt would only come back if nothing had been saved.
        click(list.findViewById(R.id.football_play_layout));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.concede_tv));
        assertEquals("胜平负/让球", text(list, R.id.football_play_title_tv));
        assertEquals(2, SPUtil.getInt("football_play_position", 1));

        // The singles switch keeps only matches sold as singles; shown walks day then row, so the
        // four ids appear in list order.
        click(list.findViewById(R.id.single_odds));
        List<String> singles = new ArrayList<>();
        for (FootBallLotteryItem item : shown(list)) {
            singles.add(item.getId());
        }
        assertEquals("[20101, 20103, 20202, 20302]", singles.toString());

        // Only the end of h_url is checked, so the test does not depend on the host the help page
        // is served from.
        click(list.findViewById(R.id.play_rule_tips_iv));
        Intent rules = nextStarted(list);
        assertEquals(Html5Activity.class.getName(), rules.getComponent().getClassName());
        assertTrue(rules.getStringExtra("h_url").endsWith("/help/index.php"));
        click(list.findViewById(R.id.finish_iv));
        assertTrue(list.isFinishing());
    }

    @Test
    public void picksCountMatchesAndNextStepOpensConfirmation() throws Exception {
        ActivityController<FootballLotteryActivity> controller = openList();
        FootballLotteryActivity list = controller.get();
        // A single 主胜 pick on the second row of day one leaves the list one match short of the two
        // a parlay needs.
        click(row(list, 0, 1).findViewById(R.id.team_host_win_layout));
        assertEquals("还需再选1场比赛", text(list, R.id.tv_screenings_num));

        // 更多玩法: a score, a total and a half/full pick on the first match.
        click(row(list, 0, 0).findViewById(R.id.expand_other));
        // The 更多玩法 dialog is the latest dialog; the three taps below pick the first score cell,
        // the third total cell and the first half/full cell.
        Dialog more = ShadowDialog.getLatestDialog();
        click(((RecyclerView) more.findViewById(R.id.score_gv)).getChildAt(0));
        click(((RecyclerView) more.findViewById(R.id.total_score_gv)).getChildAt(2));
        click(((RecyclerView) more.findViewById(R.id.middle_total_score_gv)).getChildAt(0));
        click(more.findViewById(R.id.confirm_tv));
        // Confirm writes the picks back onto the row label, and the first match now counts as
        // picked, so two matches are selected.
        assertEquals("1:0、2，共3项", text(row(list, 0, 0), R.id.expand_other));
        assertEquals("已选2场比赛", text(list, R.id.tv_screenings_num));
        // 取消 gives back the picks the match had when 更多玩法 opened (it takes no tap within a second).
        Thread.sleep(1000);
        // Reopening, toggling the first score cell and cancelling must leave the label just as the
        // earlier confirm left it.
        click(row(list, 0, 0).findViewById(R.id.expand_other));
        more = ShadowDialog.getLatestDialog();
        click(((RecyclerView) more.findViewById(R.id.score_gv)).getChildAt(0));
        click(more.findViewById(R.id.cancel_tv));
        assertEquals("1:0、2，共3项", text(row(list, 0, 0), R.id.expand_other));

        // Clearing removes every pick, so the default tips return and the match counter hides.
        click(list.findViewById(R.id.clear_cathectic_layout));
        assertEquals(View.VISIBLE, list.findViewById(R.id.default_tips_layout).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.tv_screenings_num).getVisibility());

        // toConfirmation picks 主胜 on rows 0, 1 and 2, so the confirmation lists three ticket rows.
        FootballAthecticActivity confirm = toConfirmation(controller, 0, 1, 2);
        assertEquals(3, ((ListView) confirm.findViewById(R.id.touzhu_listview)).getAdapter().getCount());
        // Cleared score, total and half/full picks stay out of the tickets.
        app.logIn("13800138000", "123456");
        click(confirm.findViewById(R.id.pay_btn_layout));
        // Tickets in codes are joined by '^'; a single SPF ticket shows that nothing from the
        // cleared picks reached the order.
        String codes = ((Buyindex) nextStarted(confirm).getSerializableExtra("buyindex")).getCodes();
        assertEquals(1, codes.split("\\^").length);
        assertTrue(codes, codes.startsWith("SPF|"));
    }

    @Test
    public void noMatchesShowTheNoDataView() {
        // With the server stopped the list never gets matches, so openList cannot be used here,
        // because it waits for a group to appear.
        app.server.stop();
        final FootballLotteryActivity list = Robolectric.buildActivity(FootballLotteryActivity.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewById(R.id.ll_nodata_refrash).getVisibility() == View.VISIBLE;
            }
        });
        // With no matches the bottom bar for picks and next step stays hidden.
        assertEquals(View.GONE, list.findViewById(R.id.rl_bottom_content).getVisibility());
    }

    @Test
    public void leagueFilterShowsOnlyTheChosenLeagues() {
        FootballLotteryActivity list = openList().get();
        click(list.findViewById(R.id.event_filter_iv));
        // The request Intent is kept, because the filter's result must be fed back to the list
        // against that same request.
        Intent request = nextStarted(list);
        FilterEventActivity filter = launch(FilterEventActivity.class, request);
        @SuppressWarnings("unchecked")
        List<EventItem> events = (List<EventItem>) filter.getIntent().getSerializableExtra("filter_event_list");
        assertEquals(7, ((AdapterView<?>) filter.findViewById(R.id.event_grid)).getAdapter().getCount());

        // The five-league button selects exactly five leagues, inverse leaves the other two, all
        // selects seven, and a second five-league tap returns to the five before confirming.
        click(filter.findViewById(R.id.five_League));
        assertEquals("[英超, 西甲, 德甲, 意甲, 法甲]", selected(events));
        click(filter.findViewById(R.id.events_inverse_choice));
        assertEquals("[荷甲, 日职]", selected(events));
        click(filter.findViewById(R.id.events_all_choice));
        assertEquals(7, selected(events).split(",").length);
        click(filter.findViewById(R.id.five_League));
        click(filter.findViewById(R.id.filter_event_confirm));
        // 1025 is the result code the filter hands back with its choice.
        assertEquals(1025, shadowOf(filter).getResultCode());

        // Robolectric does not pass results between activities by itself, so the filter's result
        // Intent is delivered to the list by hand.
        shadowOf(list).receiveResult(request, 1025, shadowOf(filter).getResultIntent());
        for (FootBallLotteryItem item : shown(list)) {
            assertFalse(item.getEventName(), "荷甲 日职".contains(item.getEventName()));
        }
        // Dropping the two unchosen leagues takes the list from 9 matches to 7, so those two
        // leagues held 2 matches between them.
        assertEquals(7, shown(list).size());
    }

    @Test
    public void confirmationPricesPassTypesAndPaysWithALogin() {
        ActivityController<FootballLotteryActivity> controller = openList();
        FootballLotteryActivity list = controller.get();
        FootballAthecticActivity confirm = toConfirmation(controller, 0, 1, 2);
        // shown lists day one first, so items 0 to 2 are the three rows toConfirmation picked.
        List<FootBallLotteryItem> picked = shown(list).subList(0, 3);
        assertEquals("3串1", text(confirm, R.id.choice_chuanguan_text));
        // One 3串1 bet at 2 yuan costs 1 × 1 × 2 = 2; at 3 times it costs 1 × 3 × 2 = 6.
        assertEquals("1注 1倍 共2元", text(confirm, R.id.zhushu_money_tv));
        ((EditText) confirm.findViewById(R.id.touzhu_times_et)).setText("3");
        assertEquals("1注 3倍 共6元", text(confirm, R.id.zhushu_money_tv));

        // Pass types: 2串1 and 3串1 (no 单关: 20102 does not sell single), 3串3 and 3串4.
        click(confirm.findViewById(R.id.chuanguan_layout));
        assertEquals("[2串1, 3串1]", names(confirm, R.id.mutil_chuan_one_gv));
        assertEquals("[3串3, 3串4]", names(confirm, R.id.mutil_chuan_mutil_gv));
        // 3串4 is the second cell of the multi grid; cell builds a fresh view from the adapter, so
        // a tap on it acts on the adapter's state. 3串4 counts the three 2串1 bets plus the 3串1, so
        // 4 bets × 3 times × 2 yuan = 24.
        View threeByFour = cell(confirm, R.id.mutil_chuan_mutil_gv, 1);
        click(threeByFour);
        assertEquals("4注 3倍 共24元", text(confirm, R.id.zhushu_money_tv));

        // Paying before any login opens the login screen.
        click(confirm.findViewById(R.id.pay_btn_layout));
        assertEquals(LoginForRegisterActivity.class.getName(), nextStarted(confirm).getComponent().getClassName());
        app.logIn("13800138000", "123456");
        click(confirm.findViewById(R.id.pay_btn_layout));
        Intent pay = nextStarted(confirm);
        assertEquals(PayModeActivity.class.getName(), pay.getComponent().getClassName());
        // The pay Intent carries lottery_type "12", while the Buyindex inside names its type
        // "jczq".
        assertEquals("12", pay.getStringExtra("lottery_type"));
        Buyindex buy = (Buyindex) pay.getSerializableExtra("buyindex");
        String a = picked.get(0).getMatchNo(), b = picked.get(1).getMatchNo(), c = picked.get(2).getMatchNo();
        // Each pair of picked matches becomes a 2*1 ticket and all three together a 3*1 ticket,
        // every pick being 3 for 主胜; tickets are joined by '^'.
        assertEquals("SPF|" + a + "=3," + b + "=3|2*1^SPF|" + a + "=3," + c + "=3|2*1^SPF|" + b + "=3," + c + "=3|2*1"
                + "^SPF|" + a + "=3," + b + "=3," + c + "=3|3*1", buy.getCodes());
        assertEquals("24 3 2 jczq", buy.getMoney() + " " + buy.getMultiple() + " " + buy.getOneMoney() + " " + buy.getLottery_type());

        // No pass type, then no match: each has its message.
        click(threeByFour);
        // With 3串4 tapped off, no pass type remains, and paying only shows a toast.
        click(confirm.findViewById(R.id.pay_btn_layout));
        assertEquals("请选择过关方式", ShadowToast.getTextOfLatestToast());
        // 2串1 tapped on and off after 3串4 leaves none either: 3串4 was cleared by the first tap.
        click(threeByFour);
        View twoByOne = cell(confirm, R.id.mutil_chuan_one_gv, 0);
        click(twoByOne);
        click(twoByOne);
        // With no pass type chosen, the total line shows the prompt instead of a price.
        assertEquals("请选择过关方式", text(confirm, R.id.zhushu_money_tv));
        ListView rows = confirm.findViewById(R.id.touzhu_listview);
        // After unpicking row 2 and tapping the select area on rows 0 and 1, paying shows the
        // choose-matches message instead of opening anything.
        click(rows.getAdapter().getView(2, null, rows).findViewById(R.id.team_host_win_layout));
        for (int i = 0; i < 2; i++) {
            click(rows.getAdapter().getView(i, null, rows).findViewById(R.id.select_athectic_layout));
        }
        click(confirm.findViewById(R.id.pay_btn_layout));
        assertEquals("请选择比赛场次", ShadowToast.getTextOfLatestToast());

        // Back hands the picks, less the one taken off here, to the list.
        click(confirm.findViewById(R.id.iv_back));
        // Back finishes the confirmation, and the list counts two matches again once the row
        // removed here is gone.
        assertTrue(confirm.isFinishing());
        assertEquals("已选2场比赛", text(list, R.id.tv_screenings_num));
    }

    @Test
    public void paymentTakesBalanceLessTheRedEnvelope() {
        // Logging in before launch lets the pay screen load the balance and red envelopes for that
        // user.
        app.logIn("13800138000", "123456");
        // payIntent carries one 2*1 ticket at 2 yuan with multiple 10, so the order is 1 × 10 × 2
        // = 20.
        final PayModeActivity pay = launch(PayModeActivity.class, payIntent("20", "10"));
        // The envelope count loads after launch, so the test waits for "2个可用" before reading the
        // other fields.
        waitUntil(textIs(pay, R.id.tv_red_envelopes_count, "2个可用"));
        assertEquals("20", text(pay, R.id.tv_order_money));
        assertEquals("268.5", text(pay, R.id.tv_balance));

        click(pay.findViewById(R.id.rl_red_envelopes));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView envelopes = popup.getContentView().findViewById(R.id.lv_red_envelopes);
        // Row 1 is the second envelope, worth 5; of the 20 owed, 20 − 5 = 15 then comes from the
        // balance.
        envelopes.performItemClick(null, 1, 0);
        // The popup's item click posts work to the main looper, which only runs once the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", text(pay, R.id.tv_red_envelopes_money));
        assertEquals("- 15", text(pay, R.id.tv_deductible_balance_money));

        // Posted is created before the pay tap so the events that tap posts are recorded in it.
        AppRule.Posted posted = new AppRule.Posted();
        click(pay.findViewById(R.id.tv_go_pay));
        assertEquals(PaySuccessActivity.class.getName(), nextStarted(pay).getComponent().getClassName());
        assertTrue(posted.events.contains("finishFootballRelevant"));
        // The server balance drops from 268.5 by the 15 paid, leaving 253.50.
        assertEquals("253.50", api().getBalance(userInfo()).toBlocking().first().getBalance());
        // Asking for valid envelopes of type 12 now returns only 101, since the envelope just used
        // is spent.
        Map<String, String> query = userInfo();
        query.put("is_valid", "1");
        query.put("lottery_type", "12");
        List<String> left = new ArrayList<>();
        for (HongBaoModel model : api().getUserhongbao(query).toBlocking().first().getHongbao_list()) {
            left.add(model.getId());
        }
        assertEquals("[101]", left.toString());
    }

    @Test
    public void shortfallGoesToRechargeAndAPaidOrderPays() {
        app.logIn("13800138000", "123456");
        // An order of 300 against a balance of 268.5 leaves 300 − 268.5 = 31.5 to recharge.
        final PayModeActivity pay = launch(PayModeActivity.class, payIntent("300", "150"));
        // Balance, envelopes and recharge amounts load separately, so all three are waited for
        // before reading the shortfall.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(pay, R.id.tv_balance).equals("268.5") && text(pay, R.id.tv_red_envelopes_count).equals("2个可用")
                        && ((ListView) pay.findViewById(R.id.lv_recharge_money)).getAdapter().getCount() == 3;
            }
        });
        assertEquals("31.5", text(pay, R.id.tv_calculate_money));
        // A short balance sends the pay tap to the web payment page with flag "payment" instead of
        // paying.
        click(pay.findViewById(R.id.tv_go_pay));
        Intent recharge = nextStarted(pay);
        assertEquals(WebCommonActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("payment", recharge.getStringExtra("flag"));
        // The order behind the payment page's url is marked paid on the server before the success
        // event arrives.
        Payments.markPaid(app.server, recharge.getStringExtra("url"));
        // Posting the paymentSuccess result the payment page would post moves the pay screen on to
        // pay success.
        EventBus.getDefault().post(new PaymentResultEvent(0, "paymentSuccess", null));
        assertEquals(PaySuccessActivity.class.getName(), nextStarted(pay).getComponent().getClassName());
        assertEquals("2个可用", text(pay, R.id.tv_red_envelopes_count));  // asked again, counted once
        // The recharge covered the shortfall and the order took the whole 300, leaving 0.00.
        assertEquals("0.00", api().getBalance(userInfo()).toBlocking().first().getBalance());
    }

    @Test
    public void aBalanceMadeEnoughByAnEarlierRechargePaysTheOrderOnTheNextTap() {
        app.logIn("13800138000", "123456");
        final PayModeActivity pay = launch(PayModeActivity.class, payIntent("300", "150"));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(pay, R.id.tv_calculate_money).equals("31.5")
                        && ((ListView) pay.findViewById(R.id.lv_recharge_money)).getAdapter().getCount() == 3;
            }
        });
        click(pay.findViewById(R.id.tv_go_pay));
        // The recharge is paid on the server but no result is posted, so the screen still shows
        // the old balance.
        Payments.markPaid(app.server, nextStarted(pay).getStringExtra("url"));
        // The pay page was left without a result; a re-login makes the screen ask the balance again.
        EventBus.getDefault().post("LoginRelevantfinish");
        // After the reload the balance shows the 300 the recharge brought, enough for the order.
        waitUntil(textIs(pay, R.id.tv_balance, "300"));
        // With the balance now enough, this tap pays directly instead of opening the recharge
        // page.
        click(pay.findViewById(R.id.tv_go_pay));
        assertEquals(PaySuccessActivity.class.getName(), nextStarted(pay).getComponent().getClassName());
    }

    @Test
    public void paySuccessOffersTheRedEnvelopeAndMoreBets() {
        // A red envelope amount in the Intent makes pay success show the envelope dialog; url is
        // passed on as the envelope key.
        Intent intent = new Intent().putExtra("paymentHongbaoMoney", 5).putExtra("url", "HB-ORDER-1");
        PaySuccessActivity done = launch(PaySuccessActivity.class, intent);
        assertEquals("支付成功", text(done, R.id.tv_title));
        Dialog envelope = ShadowDialog.getLatestDialog();
        assertEquals("5", text(envelope, R.id.tv_hongbao_money));
        // The details button opens Html5Activity on the red bag page and hands on the envelope key
        // as hongbao_url.
        click(envelope.findViewById(R.id.bt_hongbao_details));
        Intent details = nextStarted(done);
        assertEquals(Html5Activity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getStringExtra("h_url").endsWith("/customer/redbag.php"));
        assertEquals("HB-ORDER-1", details.getStringExtra("hongbao_url"));

        // Launched with no extras, the screen still offers continue, which opens the football
        // list.
        done = launch(PaySuccessActivity.class, new Intent());
        click(done.findViewById(R.id.bt_continue_pay));
        assertEquals(FootballLotteryActivity.class.getName(), nextStarted(done).getComponent().getClassName());
    }

    @Test
    public void analysisLoadsDataAndOddsTabsAndNews() {
        FootballLotteryActivity list = openList().get();
        FootBallLotteryItem first = shown(list).get(0);
        // The analysis entry on a row must be visible before it can be tapped.
        View analysis = row(list, 0, 0).findViewById(R.id.ll_analysis);
        assertEquals(View.VISIBLE, analysis.getVisibility());
        click(analysis);
        // setup runs the data screen through create, start and resume, so its WebView has loaded
        // by the next line.
        ActivityController<FootballDataActivity> screen = Robolectric.buildActivity(FootballDataActivity.class,
                nextStarted(list)).setup();
        FootballDataActivity data = screen.get();
        WebView web = data.findViewById(R.id.switch_webview);
        assertEquals(first.getGet_url_matchinfo(), shadowOf(web).getLastLoadedUrl());
        // The data page fails to load; the odds page the other tab opens loads fine and shows.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_RESET", web.getUrl());
        assertEquals(View.VISIBLE, data.findViewById(R.id.error_total_layout).getVisibility());
        // The successful-load callbacks let the next tab's load finish, hiding the error layout
        // again.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        click(((ViewGroup) data.findViewById(R.id.tl_tab)).getChildAt(1));
        assertEquals(first.getGet_url_pm(), shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, data.findViewById(R.id.error_total_layout).getVisibility());

        // jumpTo on the webplay interface loads a page for the id found in the JSON data.
        js(shadowOf(web).getJavascriptInterface("webplay"), "jumpTo", "{\"data\":{\"id\":1007}}");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("id=1007"));
        click(data.findViewById(R.id.img_back));
        assertTrue(data.isFinishing());
        // Destroying the screen must unregister it from EventBus, so no later event reaches a dead
        // activity.
        screen.destroy();
        assertFalse(EventBus.getDefault().isRegistered(data));
    }

    // ---- helpers ----

    private ActivityController<FootballLotteryActivity> openList() {
        // setup creates, starts and resumes the list; its matches arrive later, so the helper
        // waits until the adapter holds a group.
        final ActivityController<FootballLotteryActivity> c = Robolectric.buildActivity(FootballLotteryActivity.class).setup();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter(c.get()).getGroupCount() > 0;
            }
        });
        return c;
    }

    /** Picks 主胜 on the given rows of the first day, taps 下一步 and lets the list stop as the system would. */
    private static FootballAthecticActivity toConfirmation(ActivityController<FootballLotteryActivity> c, int... rows) {
        for (int r : rows) {
            click(row(c.get(), 0, r).findViewById(R.id.team_host_win_layout));
        }
        click(c.get().findViewById(R.id.next_step_cathectic_layout));
        FootballAthecticActivity confirm = launch(FootballAthecticActivity.class, nextStarted(c.get()));
        // Pausing and stopping the list as the system would after starting another screen lets its
        // stop-time code run; idling then runs what that posted.
        c.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        return confirm;
    }

    private static FootballGroupAdapter adapter(FootballLotteryActivity list) {
        // swipe_target is the expandable list, and its adapter holds the day groups and match
        // rows.
        return (FootballGroupAdapter) ((ExpandableListView) list.findViewById(R.id.swipe_target)).getExpandableListAdapter();
    }

    private static List<FootBallLotteryItem> shown(FootballLotteryActivity list) {
        // Groups are walked in order and children within each, so index 0 is day one row 0 and the
        // list follows screen order.
        List<FootBallLotteryItem> items = new ArrayList<>();
        FootballGroupAdapter adapter = adapter(list);
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                items.add((FootBallLotteryItem) adapter.getChild(g, c));
            }
        }
        return items;
    }

    private static View row(FootballLotteryActivity list, int group, int child) {
        // A child view is built fresh with no convertView; taps on it reach the adapter's items
        // without the list being laid out.
        return adapter(list).getChildView(group, child, false, null, list.findViewById(R.id.swipe_target));
    }

    private static View cell(Activity a, int grid, int position) {
        AdapterView<?> view = a.findViewById(grid);
        // Grid cells are built the same way, straight from the adapter.
        return view.getAdapter().getView(position, null, view);
    }

    private static String names(Activity a, int grid) {
        List<String> names = new ArrayList<>();
        // Each cell's chuan_name text is collected in adapter order, so the result reads like
        // "[2串1, 3串1]".
        for (int i = 0; i < ((AdapterView<?>) a.findViewById(grid)).getAdapter().getCount(); i++) {
            names.add(text(cell(a, grid, i), R.id.chuan_name));
        }
        return names.toString();
    }

    private static String selected(List<EventItem> events) {
        // Only selected events are kept, in list order, so the result can be compared as a string.
        List<String> names = new ArrayList<>();
        for (EventItem event : events) {
            if (event.isSelected()) {
                names.add(event.getEventName());
            }
        }
        return names.toString();
    }

    private static Callable<Boolean> textIs(final Activity a, final int id, final String value) {
        // The condition reads the text again on each call, so waitUntil sees the view change.
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(a, id).equals(value);
            }
        };
    }

    private static Intent payIntent(String money, String multiple) {
        // One 2*1 ticket at 2 yuan; money and multiple are given as strings, as the pay screen
        // reads them.
        Buyindex buy = new Buyindex();
        buy.setCodes("SPF|261217001=3,261217002=0|2*1");
        buy.setMoney(money);
        buy.setMultiple(multiple);
        buy.setOneMoney("2");
        buy.setLottery_type("jczq");
        return new Intent().putExtra("lottery_type", "12").putExtra("buyindex", buy);
    }

    /** user_name and user_info as the payment screen sends them. */
    private static Map<String, String> userInfo() {
        Map<String, String> map = new HashMap<>();
        String name = SPUtil.getString("username", "");
        map.put("user_name", name);
        // user_info is the upper-case MD5 of the stored username followed by the stored password;
        // both read as empty strings when no one is logged in.
        map.put("user_info", MD5Util.md5(name + SPUtil.getString("password", "")).toUpperCase());
        return map;
    }
}
