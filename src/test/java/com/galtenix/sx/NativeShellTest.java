/*
 * Tests that drive MainActivity and its tab pages under Robolectric through the AppRule helpers
 * (launch, click, waitUntil, nextStarted, text, js) and check what each page's views show and
 * which screens it starts. Each test first calls open, which launches the shell, taps one bottom
 * tab and stores the activity in main; find, home, match and nextStarted(main) all read that
 * field, so open must run before them. Data loaded from the network is awaited with waitUntil
 * rather than read at once. Two tests start their own HttpServer on the loopback and point the
 * "sx.server" system property at it to get empty or failing replies.
 */
package com.galtenix.sx;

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

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.galtenix.sx.activity.AboutusActivity;
import com.galtenix.sx.activity.LoginForRegisterActivity;
import com.galtenix.sx.activity.MainActivity;
import com.galtenix.sx.activity.MatchSettingActivity;
import com.galtenix.sx.activity.NewDetailActivity;
import com.galtenix.sx.adapter.CardAdapter;
import com.galtenix.sx.fragment.FollowFragment;
import com.galtenix.sx.fragment.HomeFragment;
import com.galtenix.sx.fragment.MatchFragment;
import com.galtenix.sx.fragment.MineFragment;
import com.galtenix.sx.fragment.RealTimeFragment;
import com.galtenix.sx.fragment.ResultFragment;
import com.galtenix.sx.fragment.ScheduleFragment;
import com.galtenix.sx.fragment.SimpleCardFragment;
import com.galtenix.sx.model.NewsContentEntity;
import com.galtenix.sx.utils.SPUtil;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The native shell (MainActivity's tabs): news, live scores and follows, 赛果/赛程, Mine and About. */
@RunWith(RobolectricTestRunner.class)
public class NativeShellTest {

    /**
     * Gives the tests the backend whose url() the fourth test switches "sx.server" back to, next
     * to the static helpers imported above.
     */
    @Rule
    public final AppRule app = new AppRule();

    /**
     * Set by open on each call; it stays null until then, so the helpers that read it cannot run
     * first.
     */
    private MainActivity main;

    @Test
    public void newsTabsListTheirLeagueAndAnArticleJumpsOnAndGoesBack() {
        open(0);
        // page reads the first news page through the pager adapter's getItem, and waitForRows
        // polls until that fragment has a view and its list holds exactly two rows.
        ViewPager pager = home().getView().findViewById(R.id.vp);
        SimpleCardFragment first = page(pager, 0);
        ListView list = waitForRows(first, 2);
        assertEquals("中超第十轮：上海海港客场力克山东泰山", title(list, 0));
        // Only non-empty is checked here, because the text depends on the publish time in the
        // served data; the exact format is pinned just below.
        assertFalse(text(row(list, 0), R.id.tv_item_time).isEmpty());
        // Times read on the 24-hour clock.
        NewsContentEntity evening = new Gson().fromJson("{\"title\":\"t\",\"publish_tm\":"
                + new GregorianCalendar(2026, Calendar.DECEMBER, 16, 16, 25).getTimeInMillis() + "}", NewsContentEntity.class);
        // The calendar is built in the default time zone, so the millis turn back into 16:25 when
        // the adapter formats in that same zone; Calendar.DECEMBER is month index 11 yet must read
        // 12月, and a 12-hour clock would give 04:25 instead. The adapter gets this one entity and
        // builds row 0 with no view to recycle.
        assertEquals("12月16日 16:25", text(new CardAdapter(main, Arrays.asList(evening)).getView(0, null, list), R.id.tv_item_time));

        // Pulling down reloads the list and ends the refresh.
        final SwipeRefreshLayout refresh = first.getView().findViewById(R.id.sr_zx_refresh);
        // Setting the spinner on first makes the wait below meaningful: had it never been on,
        // !isRefreshing() would hold at once and prove nothing about the reload.
        refresh.setRefreshing(true);
        first.onRefresh();
        waitUntil(() -> !refresh.isRefreshing());
        // Still two rows after the reload, so a refresh replaces the list rather than adding the
        // same articles again.
        assertEquals(2, list.getAdapter().getCount());

        ViewGroup tabs = home().getView().findViewById(R.id.s_tab);
        // Tapping child 3 of the tab strip must also move the pager to page 3, where a different
        // list of three rows loads.
        click(tabs.getChildAt(3));
        assertEquals(3, pager.getCurrentItem());
        ListView premier = waitForRows(page(pager, 3), 3);
        assertEquals("英超：曼城主场三球完胜切尔西", title(premier, 0));

        // Clicking position 1 opens the second article, whose detail URL carries id=1008.
        premier.performItemClick(row(premier, 1), 1, 0);
        Intent detail = nextStarted(main);
        assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("h_url").contains("id=1008"));

        // The detail screen is built by hand from the intent the list sent, since nothing launches
        // it under Robolectric; setup() runs create, start and resume.
        ActivityController<NewDetailActivity> screen = Robolectric.buildActivity(NewDetailActivity.class, detail).setup();
        NewDetailActivity article = screen.get();
        WebView web = article.findViewById(R.id.switch_webview);
        assertEquals(detail.getStringExtra("h_url"), shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView loads nothing: keep each page in its history as a real one would.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());

        // The page calls webplay.jumpTo(json) with the next article's id.
        js(shadowOf(web).getJavascriptInterface("webplay"), "jumpTo", "{\"data\":{\"id\":1009}}");
        // jumpTo loads the next article into the same WebView instead of starting another screen,
        // which is why back must walk history below.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("id=1009"));
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        // That article fails to load; back shows the earlier one again, without the error layout.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_RESET", web.getUrl());
        assertEquals(View.VISIBLE, article.findViewById(R.id.error_total_layout).getVisibility());

        click(article.findViewById(R.id.iv_news_back));
        // The first back press steps back in WebView history to id=1008 instead of closing the
        // screen.
        assertFalse(article.isFinishing());
        assertTrue(web.getUrl().contains("id=1008"));
        // Start and finish events for the earlier page are fed by hand; the finish is what must
        // hide the error layout.
        shadowOf(web).getWebViewClient().onPageStarted(web, web.getUrl(), null);
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        assertEquals(View.GONE, article.findViewById(R.id.error_total_layout).getVisibility());
        // With one history entry left, a second back press finishes the activity.
        click(article.findViewById(R.id.iv_news_back));
        assertTrue(article.isFinishing());
        screen.destroy();
        // Destroying the screen must unregister it from the default EventBus, or the bus would
        // keep holding the finished activity.
        assertFalse(EventBus.getDefault().isRegistered(article));
    }

    @Test
    public void liveScoresFollowAndUnfollowThroughTheDatabase() {
        // Tab 1 is the match page, which holds the settings icon, the live list and the follow tab
        // strip.
        open(1);
        click(match().getView().findViewById(R.id.iv_setting));
        assertEquals(MatchSettingActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        final RealTimeFragment live = find(RealTimeFragment.class);
        // The live list loads over the network; 7 matches in all, 3 of them started, is what the
        // served data gives.
        waitUntil(() -> "7".equals(text(live.getView(), R.id.tv_match_count)));
        assertEquals("3", text(live.getView(), R.id.tv_start_match_count));
        ListView rows = live.getView().findViewById(R.id.lv_realtime);
        // Rows 0, 2, 4 and 6 cover four different match states: finished, half time, not started
        // and cancelled.
        assertEquals("完场", text(row(rows, 0), R.id.tv_state));
        assertEquals("2 : 1", text(row(rows, 0), R.id.tv_score));
        assertEquals("中场", text(row(rows, 2), R.id.tv_state));
        assertEquals("未开赛", text(row(rows, 4), R.id.tv_state));
        assertEquals("取消", text(row(rows, 6), R.id.tv_state));

        // Following row 2 must write it to the database, because the follow tab reads its rows
        // from there.
        click(row(rows, 2).findViewById(R.id.cb_collection));
        ViewGroup tabs = match().getView().findViewById(R.id.tl_tab);
        click(tabs.getChildAt(1));
        ListView follows = find(FollowFragment.class).getView().findViewById(R.id.lv_follow);
        assertEquals(1, follows.getAdapter().getCount());
        assertEquals("勒沃库森", text(row(follows, 0), R.id.tv_home_team));

        // A fresh live list keeps the follow that the database holds.
        click(tabs.getChildAt(0));
        // find returns the first RealTimeFragment the manager holds after idling; waiting on the
        // count again makes sure its list has loaded before rows are read.
        final RealTimeFragment again = find(RealTimeFragment.class);
        waitUntil(() -> "7".equals(text(again.getView(), R.id.tv_match_count)));
        ListView fresh = again.getView().findViewById(R.id.lv_realtime);
        // Row 2 shows ticked because the follow came from the database, while its neighbour row 3
        // stays unticked.
        assertTrue(((CheckBox) row(fresh, 2).findViewById(R.id.cb_collection)).isChecked());
        assertFalse(((CheckBox) row(fresh, 3).findViewById(R.id.cb_collection)).isChecked());
        // Unticked there, it stays unticked when it scrolls away and back; ticked again for 关注.
        click(row(fresh, 2).findViewById(R.id.cb_collection));
        // Scrolling 6000 px down and back up recycles the row views, so row 2's box must take its
        // state from the data and not from a reused view.
        for (int dy : new int[]{2000, 2000, 2000, -2000, -2000, -2000}) {
            fresh.scrollListBy(dy);
        }
        assertFalse(((CheckBox) row(fresh, 2).findViewById(R.id.cb_collection)).isChecked());
        // Ticked again so that the follow tab has one row to untick next.
        click(row(fresh, 2).findViewById(R.id.cb_collection));

        // Unticking on 关注 removes the row and leaves the empty view.
        click(tabs.getChildAt(1));
        FollowFragment follow = find(FollowFragment.class);
        // The follow list's only row is unticked in place, which must remove it and show the empty
        // view at once.
        click(row(follow.getView().findViewById(R.id.lv_follow), 0).findViewById(R.id.cb_collection));
        assertEquals(View.VISIBLE, follow.getView().findViewById(R.id.ll_nodata_refrash).getVisibility());
        // Leaving the tab and coming back rebuilds the follow list from the database; the empty
        // view still showing means the unfollow was stored.
        click(tabs.getChildAt(0));
        click(tabs.getChildAt(1));
        assertEquals(View.VISIBLE, find(FollowFragment.class).getView().findViewById(R.id.ll_nodata_refrash).getVisibility());
    }

    @Test
    public void emptyFeedAndFailedLiveStatusShowTheirEmptyViews() throws Exception {
        // A backend that has no article and answers the live scores with a failure status.
        HttpServer backend = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every request path gets this same reply: a failure status with a message and an empty
        // content list, so both the news feed and the live scores go empty.
        backend.createContext("/", exchange -> {
            byte[] body = "{\"status\":\"_0001\",\"message\":\"暂无比赛数据\",\"data\":{\"content\":[]}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The body length is sent up front, so the client reads exactly that many bytes.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        backend.start();
        InetSocketAddress bound = backend.getAddress();
        // The URL has an empty file part, so the app gets only scheme, host and port.
        System.setProperty("sx.server", new URL("http", bound.getAddress().getHostAddress(), bound.getPort(), "").toString());
        // The try/finally stops the server even when an assertion fails.
        try {
            open(0);
            final SimpleCardFragment first = page(home().getView().findViewById(R.id.vp), 0);
            // An empty feed shows the no-data view and hides the pull-to-refresh list.
            waitUntil(() -> first.getView().findViewById(R.id.ll_nodata_refrash).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, first.getView().findViewById(R.id.sr_zx_refresh).getVisibility());

            final RealTimeFragment live = find(RealTimeFragment.class);
            waitUntil(() -> live.getView().findViewById(R.id.ll_nodata_refrash).getVisibility() == View.VISIBLE);
            // The server's message text is shown as a toast, and the live content area is hidden.
            assertEquals("暂无比赛数据", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, live.getView().findViewById(R.id.ll_content).getVisibility());
        } finally {
            backend.stop(0);
        }
    }

    @Test
    public void feedWithoutContentThenARefreshShowsTheArticles() throws Exception {
        // A backend whose replies hold no content list; the pull-down refresh then asks the stand-in server.
        HttpServer backend = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        backend.createContext("/", exchange -> {
            // The reply has no content key at all, which must still lead to the no-data view
            // rather than a crash.
            byte[] body = "{\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        backend.start();
        System.setProperty("sx.server", "http://127.0.0.1:" + backend.getAddress().getPort());
        try {
            open(0);
            final SimpleCardFragment first = page(home().getView().findViewById(R.id.vp), 0);
            waitUntil(() -> first.getView().findViewById(R.id.ll_nodata_refrash).getVisibility() == View.VISIBLE);
            // The property is switched before onRefresh so the refresh request goes to the rule's
            // backend, which serves two articles.
            System.setProperty("sx.server", app.server.url());
            first.onRefresh();
            assertEquals("中超第十轮：上海海港客场力克山东泰山", title(waitForRows(first, 2), 0));
            // Once rows load, the no-data view hides again.
            assertEquals(View.GONE, first.getView().findViewById(R.id.ll_nodata_refrash).getVisibility());
        } finally {
            backend.stop(0);
        }
    }

    @Test
    public void storedLoginShowsTheUserAndLogoutAsksFirstThenOffersRegister() {
        // These six stored keys stand for a logged-in user; the Mine page must read them at start
        // and show the phone number as the name.
        SPUtil.saveData("username", "13800138000");
        SPUtil.saveData("password", "PWHASH");
        SPUtil.saveData("token", "t1");
        SPUtil.saveData("uid", "10001");
        SPUtil.saveData("nickName", "绿茵球迷");
        SPUtil.saveData("balance", "268.5");
        View mine = open(4);
        assertEquals("13800138000", text(mine, R.id.tv_name));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_exit_login).getVisibility());

        click(mine.findViewById(R.id.btn_exit));
        // Negative cancels the logout; idling the main looper runs whatever the dialog posted
        // before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13800138000", text(mine, R.id.tv_name));
        // The stored token is unchanged after cancelling.
        assertEquals("t1", SPUtil.getString("token", ""));

        click(mine.findViewById(R.id.btn_exit));
        // Positive confirms the logout, which must reset the name and show the not-logged-in
        // footer.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未登录", text(mine, R.id.tv_name));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_bottom_unlogin).getVisibility());
        // Each of the six keys must read as empty; the key is the assertion message so a failure
        // names it.
        for (String key : new String[]{"username", "password", "token", "uid", "nickName", "balance"}) {
            assertEquals(key, "", SPUtil.getString(key, ""));
        }
        click(mine.findViewById(R.id.btn_register));
        assertEquals(LoginForRegisterActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        View mine = open(4);
        // A file one folder down checks that clearing removes nested content, not just top-level
        // files.
        File cached = new File(main.getCacheDir(), "img/cached.png");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        click(mine.findViewById(R.id.rl_clear));
        // Idling two seconds of main-looper time runs the delayed work the clear posts before the
        // toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The cache folder must end with no entries at all, so the img folder itself is gone as
        // well.
        assertEquals(0, main.getCacheDir().list().length);
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsNameVersionAndBuild() {
        View mine = open(4);
        click(mine.findViewById(R.id.rl_about));
        Intent next = nextStarted(main);
        AboutusActivity about = launch(AboutusActivity.class, next);
        assertEquals(main.getString(R.string.app_name), text(about, R.id.tv_app_name));
        // The version only needs to start with V and a digit, so the test does not pin a version
        // number.
        assertTrue(text(about, R.id.tv_version_name).matches("V\\d.*"));
        assertEquals("88e9287", text(about, R.id.tv_build_code));
    }

    @Test
    public void hotlineAsksThenDials() {
        View mine = open(4);
        click(mine.findViewById(R.id.tv_call));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog is what starts the dial intent; the dialog comes first.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent dial = nextStarted(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial number is the one shown on the hotline text, with a tel: scheme.
        assertEquals("tel:" + text(mine, R.id.tv_call), dial.getDataString());
    }

    /** Starts the native shell and taps bottom tab i; returns that tab's page view. */
    private View open(int tab) {
        main = launch(MainActivity.class, null);
        click(((ViewGroup) main.findViewById(R.id.ll_main_tab)).getChildAt(tab));
        // Index i must match bottom tab i's fragment; an index past 4 throws
        // ArrayIndexOutOfBoundsException after the click.
        Class<?>[] pages = {HomeFragment.class, MatchFragment.class, ResultFragment.class, ScheduleFragment.class,
                MineFragment.class};
        return ((Fragment) find(pages[tab])).getView();
    }

    private HomeFragment home() {
        return find(HomeFragment.class);
    }

    private MatchFragment match() {
        return find(MatchFragment.class);
    }

    /**
     * Idles the main looper first so fragment transactions from the last click have run, then
     * returns the first fragment of that type in manager order; it throws AssertionError when none
     * is there.
     */
    private <T> T find(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static SimpleCardFragment page(ViewPager pager, int i) {
        // Takes the fragment from the adapter's getItem, so the page is whatever that method
        // returns for i.
        return (SimpleCardFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    private static ListView waitForRows(final SimpleCardFragment page, final int count) {
        // The null check is needed because the page's view may not exist yet; the count must
        // equal, not just reach, the expected number.
        waitUntil(() -> page.getView() != null
                && ((ListView) page.getView().findViewById(R.id.lv_zixun)).getAdapter().getCount() == count);
        return page.getView().findViewById(R.id.lv_zixun);
    }

    /** The row view the list shows at position i (laid out), or the adapter's view for it. */
    private static View row(ListView list, int i) {
        // Child indexes count from the first visible position; a row scrolled out of view makes
        // getChildAt return null, and the adapter then builds a fresh view for that position.
        View child = list.getChildAt(i - list.getFirstVisiblePosition());
        return child != null ? child : list.getAdapter().getView(i, null, list);
    }

    private static String title(ListView list, int i) {
        return text(row(list, i), R.id.tv_item_title);
    }
}
