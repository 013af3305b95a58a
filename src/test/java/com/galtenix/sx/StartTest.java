/*
 * Checks the start flow under Robolectric: SplashActivity's next intent chooses between
 * MainActivity and Html5Activity, depending on what the test server answers for the H5 URL and on
 * the URL kept in SPUtil under data. The first test then drives MainActivity's tab bar, recreates
 * the activity, and checks that the restored fragments are not duplicated and keep the chosen tab,
 * then moves through the news pages. find and shownNews search the fragment manager's list and
 * fail the test with an AssertionError when nothing matches.
 */
package com.galtenix.sx;

import static com.galtenix.sx.AppRule.click;
import static com.galtenix.sx.AppRule.launch;
import static com.galtenix.sx.AppRule.nextStarted;
import static com.galtenix.sx.AppRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galtenix.sx.activity.Html5Activity;
import com.galtenix.sx.activity.MainActivity;
import com.galtenix.sx.activity.SplashActivity;
import com.galtenix.sx.fragment.HomeFragment;
import com.galtenix.sx.fragment.MatchFragment;
import com.galtenix.sx.fragment.MineFragment;
import com.galtenix.sx.fragment.ResultFragment;
import com.galtenix.sx.fragment.ScheduleFragment;
import com.galtenix.sx.fragment.SimpleCardFragment;
import com.galtenix.sx.utils.SPUtil;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Start: SplashActivity asks the version switch and opens the native or the H5 shell. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void switchOffOpensTheNativeShellWithItsFiveTabs() {
        // With no H5 URL set on the server, the splash is expected to start MainActivity.
        Intent next = nextStarted(launch(SplashActivity.class, null));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        Class<?>[] expected = {HomeFragment.class, MatchFragment.class, ResultFragment.class,
                ScheduleFragment.class, MineFragment.class};
        for (Class<?> type : expected) {
            Fragment fragment = find(fragments, type);
            // After setup only the home fragment is visible; the other four are added but hidden.
            assertEquals(type == HomeFragment.class, fragment.isVisible());
        }
        ViewGroup tabs = main.findViewById(R.id.ll_main_tab);
        // Child 4 of the tab bar is the fifth tab, the one that shows MineFragment.
        click(tabs.getChildAt(4));
        assertTrue(find(fragments, MineFragment.class).isVisible());
        assertFalse(find(fragments, HomeFragment.class).isVisible());

        // Turned with 我 open: the restored pages are kept, one of each, and 我 stays shown and highlighted.
        main = controller.recreate().get();
        // Idles the looper so that fragment work posted during recreate has finished before the
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        fragments = main.getSupportFragmentManager().getFragments();
        for (Class<?> type : expected) {
            // Counts the instances of each type, so that fragments added again on top of the
            // restored ones are caught: exactly one per type is expected.
            int count = 0;
            for (Fragment fragment : fragments) {
                count += type.isInstance(fragment) ? 1 : 0;
            }
            assertEquals(type.getSimpleName(), 1, count);
            assertEquals(type == MineFragment.class, find(fragments, type).isVisible());
        }
        tabs = main.findViewById(R.id.ll_main_tab);
        assertTrue(tabs.getChildAt(4).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());

        // 首页's news pages come back as well: 中超 lists its articles again after NBA and back.
        click(tabs.getChildAt(0));
        ViewGroup leagues = find(main.getSupportFragmentManager().getFragments(), HomeFragment.class)
                .getView().findViewById(R.id.s_tab);
        final MainActivity turned = main;
        for (int league : new int[] {0, 1, 0}) {
            click(leagues.getChildAt(league));
            // Articles arrive from the server after each click, so waitUntil polls until the shown
            // page lists 2 rows; the first step on page 0 is the only one not preceded by a switch
            // away.
            waitUntil(() -> shownNews(turned).getAdapter().getCount() == 2);
        }
    }

    @Test
    public void h5UrlOpensTheH5ShellAndIsKeptForTheNextLaunch() {
        String h5 = app.server.url() + "/h5/index.html";
        // Sets the H5 URL the server returns for the key 12Uofg; the splash is expected to pass it
        // on as the h_url extra and to save it under data.
        app.server.setH5Url("12Uofg", h5);
        Intent next = nextStarted(launch(SplashActivity.class, null));
        assertEquals(Html5Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(h5, next.getStringExtra("h_url"));
        assertEquals(h5, SPUtil.getString("data", ""));

        // The next launch takes the saved URL without asking the server.
        app.server.setH5Url("12Uofg", "");
        // The server now returns an empty URL, so this Html5Activity start can only come from the
        // saved data value.
        next = nextStarted(launch(SplashActivity.class, null));
        assertEquals(Html5Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(h5, next.getStringExtra("h_url"));
    }

    /** The news list of the page that 首页's pager shows (its adapter marks that page visible to the user). */
    private static ListView shownNews(MainActivity main) {
        // Pages kept alive off-screen are in the same fragment list, so the user-visible hint is
        // what picks out the shown page.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SimpleCardFragment && fragment.getUserVisibleHint()) {
                return fragment.getView().findViewById(R.id.lv_zixun);
            }
        }
        throw new AssertionError("no news page shown");
    }

    /**
     * Returns the first fragment of that type in list order; after recreate the test separately
     * checks that there is exactly one per type.
     */
    private static Fragment find(List<Fragment> fragments, Class<?> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
