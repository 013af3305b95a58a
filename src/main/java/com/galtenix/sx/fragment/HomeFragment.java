/*
 * Home screen with one tab per league, each page a SimpleCardFragment created from a league id.
 * initData builds the page list, reusing any page the fragment manager restored under the pager's
 * tag for that index, then wires the tabs to the pager. Selecting a tab asks its page to reload
 * with getData(true). The page list is emptied in onDestroy.
 */
package com.galtenix.sx.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.galtenix.sx.R;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Desc:首页碎片视图
 */

@ContentView(R.layout.fragment_home)
public class HomeFragment extends BaseFragment {
    @ViewInject(R.id.s_tab)
    private SlidingTabLayout tabLayout;
    @ViewInject(R.id.vp)
    private ViewPager viewPager;

    private ArrayList<Fragment> mFragments = new ArrayList<>();

    /**
     * Titles and ids are parallel arrays: index i of one matches index i of the other, so tab 3
     * shows "英超" and builds its page with id "2". Both must keep the same length.
     */
    private final String[] mTitles = {"中超","NBA","CBA","英超","西甲","德甲","意甲","欧冠"};
    private final String[] mTitlesId = {"8","7","16","2","12","13","17","15"};

    public static HomeFragment newInstance(){
        return new HomeFragment();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // On a re-creation the activity's fragment manager has restored the pages the pager had made
        // (tagged by FragmentPagerAdapter); they take the place of new ones.
        FragmentManager manager = ((FragmentActivity) mActivity).getSupportFragmentManager();
        for (int i = 0; i < mTitles.length; i++) {
            Fragment restored = manager.findFragmentByTag("android:switcher:" + R.id.vp + ":" + i);
            mFragments.add(restored != null ? restored : SimpleCardFragment.getInstance(mTitlesId[i]));
        }

        tabLayout.setViewPager(viewPager, mTitles, (FragmentActivity) mActivity, mFragments);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                // The cast relies on every page in mFragments being a SimpleCardFragment.
                SimpleCardFragment playFragment = (SimpleCardFragment) mFragments.get(i);
                playFragment.getData(true);
            }

            @Override
            public void onTabReselect(int i) {

            }
        });
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mFragments.clear();
    }
}
