/*
 * Builds football match lists through the app's own parser and checks what the football flow
 * depends on: the parsed odds sections, pass-type limits, bet counts and prize ranges, ticket
 * codes, and the next-step rule. The pure checks call FootballUtils and FootballListParsers
 * directly. The screen checks launch activities against the per-test server that AppRule starts.
 * Those checks drive activities by clicks, and waitUntil spins the main looper while server
 * replies arrive on other threads. Matches are shaped by the matches() helper, and picks are set
 * either on the items or by clicking rows.
 */
package com.galtenix.sx;

import static com.galtenix.sx.AppRule.click;
import static com.galtenix.sx.AppRule.launch;
import static com.galtenix.sx.AppRule.nextStarted;
import static com.galtenix.sx.AppRule.text;
import static com.galtenix.sx.AppRule.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.galtenix.sx.activity.FootballAthecticActivity;
import com.galtenix.sx.activity.FootballLotteryActivity;
import com.galtenix.sx.activity.LoginForRegisterActivity;
import com.galtenix.sx.activity.PayModeActivity;
import com.galtenix.sx.activity.PaySuccessActivity;
import com.galtenix.sx.adapter.FootballGroupAdapter;
import com.galtenix.sx.app.Constants;
import com.galtenix.sx.event.AthecticListEvent;
import com.galtenix.sx.model.Buyindex;
import com.galtenix.sx.model.FootBallLotteryItem;
import com.galtenix.sx.model.SplitListItem;
import com.galtenix.sx.parsers.FootballListParsers;
import com.galtenix.sx.utils.FootballUtils;
import com.galtenix.sx.utils.MD5Util;
import com.galtenix.sx.utils.SPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the football flow rests on: the list format, pass types, bets and prize, ticket codes, the sign, 下一步. */
@RunWith(RobolectricTestRunner.class)
public class FootballRulesTest {

    /**
     * Starts a fresh server for every test and resets the static lists, clocks and EventBus
     * instance that would otherwise carry picks or subscribers from one test into the next.
     */
    @Rule
    public final AppRule app = new AppRule();

    /**
     * Each odds section is "single;mix", three odds per half, and the sections are joined with
     * "|"; matches() either keeps the single half or replaces it with -1.
     */
    private static final String HANDICAP = "2.10,3.30,2.90;2.00,3.20,2.80";
    private static final String WDL = "1.60,3.90,4.50;1.55,3.80,4.40";

    /**
     * The score section has 31 odds, so the tied and failed assertions below also pin where the
     * parser cuts it: tied starts at index 13 ("13.0") and failed at index 18 ("18.0").
     */
    @Test
    public void parserSplitsTheMatchNumberAndTheFiveOddsSections() throws Exception {
        List<FootBallLotteryItem> items = matches(2, true);
        FootBallLotteryItem single = items.get(0);
        assertEquals("2026-12-17", single.getMatchTime());
        assertEquals("001", single.getTicketNum());
        assertArrayEquals(new String[]{"2.10", "3.30", "2.90"}, single.concedeSingleOdds);
        assertArrayEquals(new String[]{"2.00", "3.20", "2.80"}, single.concedeMixOdds);
        assertArrayEquals(new String[]{"1.60", "3.90", "4.50"}, single.mixSingleOdds);
        assertArrayEquals(new String[]{"1.55", "3.80", "4.40"}, single.mixOdds);
        assertEquals(8, single.totalScoreOdds.length);
        assertEquals("13.0", single.tiedScoreOdds[0]);
        assertEquals("18.0", single.failedScoreOdds[0]);
        assertEquals(9, single.middleScoreOdds.length);
        // Single-match score and half/full odds come from each section's single half.
        assertEquals("13.1", single.tiedScoreSingleOdds[0]);
        assertEquals("2.4", single.middleScoreSingleOdds[0]);

        // With single false every section reads "-1;...", and the assertions show the parser maps
        // that -1 half to null rather than to an array.
        FootBallLotteryItem notSingle = matches(1, false).get(0);
        assertNull(notSingle.concedeSingleOdds);
        assertNull(notSingle.mixSingleOdds);
        assertNull(notSingle.totalScoreSingleOdds);

        // A list whose later plays are not on sale leaves their sections empty; the rest still parse.
        JSONArray shortRatios = new JSONArray().put(new JSONObject().put("id", "20109").put("rang", "-1")
                .put("currentRatios", HANDICAP + "|" + WDL + "||"));
        FootBallLotteryItem twoPlays = (FootBallLotteryItem) new FootballListParsers().parse(shortRatios).get(0);
        assertArrayEquals(new String[]{"1.55", "3.80", "4.40"}, twoPlays.mixOdds);
        assertNull(twoPlays.totalScoreOdds);
    }

    @Test
    public void passTypesGoUpToTheLeastLimitOfThePlaysPicked() throws Exception {
        List<FootBallLotteryItem> items = matches(5, false);
        // An empty list gives 0, and five matches with no dialog picks give the upper bound of 8.
        assertEquals(0, FootballUtils.getMaxChuanNum(new ArrayList<FootBallLotteryItem>()));
        assertEquals(8, FootballUtils.getMaxChuanNum(items));
        for (int[] typeAndLimit : new int[][]{{2, 6}, {1, 4}}) {
            FootBallLotteryItem pick = new FootBallLotteryItem();
            pick.setType(typeAndLimit[0]);
            items.get(4).dialogSelectList.clear();
            items.get(4).dialogSelectList.add(pick);
            // The type-2 pick caps the pass type at 6 and the type-1 pick at 4, so one match's
            // play can lower the limit for the whole ticket.
            assertEquals(typeAndLimit[1], FootballUtils.getMaxChuanNum(items));
        }
        // A total pick on an earlier match does not lift the score pick's limit.
        FootBallLotteryItem total = new FootBallLotteryItem();
        total.setType(2);
        // Match 5 still holds the type-1 pick from the last loop pass, and the result stays 4, so
        // the limit is the least over all matches, not the last one seen.
        items.get(0).dialogSelectList.add(total);
        assertEquals(4, FootballUtils.getMaxChuanNum(items));
    }

    @Test
    public void betsAreTheProductOfPicksAndThePrizeSpansTheLeastAndGreatestOdds() throws Exception {
        // Match 1: 主胜 1.55 and 平 3.80; match 2: 让球主胜 2.00.
        FootballAthecticActivity confirm = confirm(matches(2, false), 0, 0, 0, 1, 1, 3);
        // Two picks times one pick gives 2 bets, and 4 元 over 2 bets is 2 元 a bet; the prize ends
        // are 1.55×2.00×2 = 6.20 and 3.80×2.00×2 = 15.20.
        assertEquals("2注 1倍 共4元", text(confirm, R.id.zhushu_money_tv));
        assertEquals("预计奖金：6.20~15.20元", text(confirm, R.id.forecast_money_tv));
        // Both ends follow the multiple.
        ((EditText) confirm.findViewById(R.id.touzhu_times_et)).setText("3");
        // Setting the text alone updates the prize, with no click: 6.20×3 = 18.60 and 15.20×3 =
        // 45.60.
        assertEquals("预计奖金：18.60~45.60元", text(confirm, R.id.forecast_money_tv));
    }

    @Test
    public void aScrolledConfirmationRowTakesOffTheMatchItShows() throws Exception {
        List<FootBallLotteryItem> items = matches(3, false);
        FootballAthecticActivity confirm = confirm(items, 0, 0, 1, 0, 2, 0);
        ListView rows = confirm.findViewById(R.id.touzhu_listview);
        // Match 1 loses its only pick, then its row's view scrolls down to show match 3.
        View first = rows.getChildAt(0);
        click(first.findViewById(R.id.team_host_win_layout));
        rows.scrollListBy(2000);
        // The row view that first showed match 1 now sits at adapter position 2, so the next click
        // acts on a recycled view.
        assertEquals(2, rows.getFirstVisiblePosition() + rows.indexOfChild(first));
        // The test passes only if the delete handler uses the match the view shows now, match 3,
        // rather than the one it was first bound to.
        click(first.findViewById(R.id.select_athectic_layout));
        assertFalse(items.get(2).isSelect());
    }

    @Test
    public void ticketCodesFollowFootballUtilsFormat() throws Exception {
        List<FootBallLotteryItem> items = matches(2, false);
        FootBallLotteryItem a = items.get(0), b = items.get(1);
        // The assertion below shows the position map: 0 to 2 are win/draw/loss (3, 1, 0) and 3 to
        // 5 are the handicap result, so position 4 is handicap draw "1".
        a.selectPositions[0] = a.selectPositions[1] = a.selectPositions[4] = true;
        a.scoreSelectList.add(option("1:0"));
        a.totalSelectList.add(option("7+"));
        a.middleSelectList.add(option("胜平"));
        FootballUtils.splitPlay(a, RuntimeEnvironment.getApplication());
        List<String> plays = new ArrayList<>();
        for (SplitListItem split : a.allSplitList) {
            plays.add(split.getId() + "=" + split.getLists());
        }
        // "7+" becomes 7 and "胜平" becomes "3-1", and one split is made per play picked, in this
        // order.
        assertEquals("[20101-SPF=[3, 1], 20101-RQSPF=[1], 20101-CBF=[1:0], 20101-JQS=[7], 20101-BQC=[3-1]]", plays.toString());

        // Plays that differ make an HH ticket; a match's options join with "/".
        b.selectPositions[3] = true;
        FootballUtils.splitPlay(b, RuntimeEnvironment.getApplication());
        // The match numbers come from matchNo ("261217001"), not from the id ("20101"), and only
        // the first split of each match goes into this ticket.
        assertEquals("HH|SPF>261217001=3/1,RQSPF>261217002=3|2*1",
                FootballUtils.dealMixCombineOneTicket(new StringBuilder(), "2*1", Arrays.asList(a.allSplitList.get(0), b.allSplitList.get(0))));

        // A ticket may not hold two plays of one match.
        List<String> combos = new ArrayList<>(Arrays.asList("20101-SPF,20102-SPF", "20101-SPF,20101-CBF"));
        // The second combination holds 20101 twice, so it is dropped in place and the first is
        // kept.
        FootballUtils.removeRepeatIds(combos);
        assertEquals("[20101-SPF,20102-SPF]", combos.toString());
    }

    @Test
    public void buyIndexRefusedForABadSignOffersARetry() {
        SPUtil.saveData("username", "13800138000");
        SPUtil.saveData("password", MD5Util.md5("123456").toUpperCase());
        final PayModeActivity pay = launch(PayModeActivity.class,
                new Intent().putExtra("lottery_type", "12").putExtra("buyindex", buyindex()));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The balance only shows once the server answers, so this wait also ensures the
                // account query is done before paying.
                return text(pay, R.id.tv_balance).equals("268.5");
            }
        });
        String key = Constants.key;
        // Constants.key is static and AppRule does not reset it, so it is restored in finally;
        // otherwise later tests in the same sandbox would sign with the wrong key.
        Constants.key = "not-the-key";
        try {
            click(pay.findViewById(R.id.tv_go_pay));
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowAlertDialog.getLatestAlertDialog() != null;
                }
            });
        } finally {
            // The key is back before the retry button is pressed, so the retry is signed with the
            // real key.
            Constants.key = key;
        }
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付失败，请重试", shadowOf(failed).getMessage().toString());
        // After the positive button the next activity started is PaySuccessActivity.
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(PaySuccessActivity.class.getName(), nextStarted(pay).getComponent().getClassName());
    }

    @Test
    public void paymentWithAStaleLoginAsksToLogInAgain() {
        SPUtil.saveData("username", "13800138000");
        // The stored password hash no longer matches the account, so the screen's login check is
        // refused.
        SPUtil.saveData("password", MD5Util.md5("changed elsewhere").toUpperCase());
        PayModeActivity pay = launch(PayModeActivity.class, new Intent().putExtra("lottery_type", "12").putExtra("buyindex", buyindex()));
        assertEquals(LoginForRegisterActivity.class.getName(), nextStarted(pay).getComponent().getClassName());
        // The pay screen sends the user to log in and closes itself rather than staying open
        // behind the login screen.
        assertTrue(pay.isFinishing());
    }

    @Test
    public void nextStepTakesOneMatchOnlyWhenItsPicksSellSingle() {
        // This stored value picks the play the list screen opens on; the test needs it set before
        // launch, which reads it.
        SPUtil.saveData("football_play_position", 2);
        FootballLotteryActivity list = launch(FootballLotteryActivity.class, null);
        final ExpandableListView rows = list.findViewById(R.id.swipe_target);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The groups come from the server, so the adapter is empty until the reply has
                // been handled on the main looper.
                return rows.getExpandableListAdapter().getGroupCount() > 0;
            }
        });
        FootballGroupAdapter adapter = (FootballGroupAdapter) rows.getExpandableListAdapter();
        // 20102 has no single sale: one match is not enough.
        click(adapter.getChildView(0, 1, false, null, rows).findViewById(R.id.team_host_win_layout));
        click(list.findViewById(R.id.next_step_cathectic_layout));
        assertEquals("请至少选择2场比赛", ShadowToast.getTextOfLatestToast());
        // A refused next step shows the toast and starts nothing.
        assertNull(shadowOf(list).getNextStartedActivity());

        // 20101 sells its handicap result single: alone it may go on.
        click(list.findViewById(R.id.clear_cathectic_layout));
        click(adapter.getChildView(0, 0, false, null, rows).findViewById(R.id.team_concede_host_win_layout));
        assertEquals("已选1场比赛", text(list, R.id.tv_screenings_num));
        click(list.findViewById(R.id.next_step_cathectic_layout));
        assertEquals(FootballAthecticActivity.class.getName(), nextStarted(list).getComponent().getClassName());
    }

    // ---- helpers ----

    /** n matches on one day as the list answers them, through the app's parser. */
    @SuppressWarnings("unchecked")
    private static List<FootBallLotteryItem> matches(int n, boolean single) throws Exception {
        // score holds 31 odds "0.0".."30.0" and half holds 9 odds "2.5".."10.5"; the single halves
        // use ".1" and ".4" endings so the tests can tell the two halves apart.
        StringBuilder score = new StringBuilder(), half = new StringBuilder();
        for (int i = 0; i < 31; i++) {
            score.append(i == 0 ? "" : ",").append(i).append(".0");
        }
        for (int i = 0; i < 9; i++) {
            half.append(i == 0 ? "" : ",").append(i + 2).append(".5");
        }
        String total = "9.0,4.5,3.4,3.6,5.5,9.5,17.0,25.0";
        JSONArray array = new JSONArray();
        for (int i = 1; i <= n; i++) {
            String[] sections = {HANDICAP, WDL, total + ";" + total, score.toString().replace(".0", ".1") + ";" + score,
                    half.toString().replace(".5", ".4") + ";" + half};
            StringBuilder ratios = new StringBuilder();
            for (String section : sections) {
                // With single false only the part from ';' on is kept, for example
                // "-1;2.00,3.20,2.80".
                ratios.append(ratios.length() == 0 ? "" : "|").append(single ? section : "-1" + section.substring(section.indexOf(';')));
            }
            // Match i gets id "2010i" and matchNo "26121700i", so ticket codes read "261217001"
            // while split ids read "20101".
            array.put(new JSONObject().put("id", "2010" + i).put("matchName", "英超").put("matchNo", "26121700" + i)
                    .put("stop_sale_time", "2026-12-17 21:55:00").put("homeTeam", "主" + i).put("awayTeam", "客" + i)
                    .put("rang", "-1").put("currentRatios", ratios.toString()));
        }
        List<FootBallLotteryItem> items = new ArrayList<>();
        for (Object item : new FootballListParsers().parse(array)) {
            items.add((FootBallLotteryItem) item);
        }
        return items;
    }

    private static Buyindex buyindex() {
        Buyindex buy = new Buyindex();
        // One option on each of two matches in a 2*1 pass is 1 bet, so money 2 equals 1 bet × 1
        // multiple × 2 元.
        buy.setCodes("SPF|261217001=3,261217002=0|2*1");
        buy.setMoney("2");
        buy.setMultiple("1");
        buy.setOneMoney("2");
        buy.setLottery_type("jczq");
        return buy;
    }

    private static FootBallLotteryItem option(String label) {
        FootBallLotteryItem option = new FootBallLotteryItem();
        // splitPlay reads the label from matchScore, and only options marked selected end up in
        // the ticket.
        option.setMatchScore(label);
        option.setSelect(true);
        return option;
    }

    /** The confirmation screen given the items as the list hands them on, with picks as (match, position) pairs. */
    private static FootballAthecticActivity confirm(List<FootBallLotteryItem> items, int... picks) {
        // picks is read in pairs (match index, position), so an odd length would read one past the
        // end.
        for (int i = 0; i < picks.length; i += 2) {
            items.get(picks[i]).selectPositions[picks[i + 1]] = true;
            items.get(picks[i]).setSelect(true);
        }
        // The screen is launched before the post because a plain EventBus post reaches only
        // subscribers already registered; posted earlier, the list would be lost.
        FootballAthecticActivity confirm = launch(FootballAthecticActivity.class, null);
        AthecticListEvent event = new AthecticListEvent();
        event.setmSelectList(items);
        EventBus.getDefault().post(event);
        // Running the looper lets the screen fill its rows and totals before any assertion reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return confirm;
    }
}
