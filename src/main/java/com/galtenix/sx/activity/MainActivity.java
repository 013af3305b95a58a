/*
 * Hosts the bottom tab bar and its five page fragments. Each fragment is added once to
 * main_container under the tag "0" to "4", or reused when the fragment manager restored it.
 * Switching a tab shows one fragment, hides the other four and marks only that tab child selected.
 * The tab bar needs at least five children, because switchFragment reads child i for every
 * fragment index.
 */
package com.galtenix.sx.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.galtenix.sx.R;
import com.galtenix.sx.fragment.HomeFragment;
import com.galtenix.sx.fragment.MatchFragment;
import com.galtenix.sx.fragment.MineFragment;
import com.galtenix.sx.fragment.ResultFragment;
import com.galtenix.sx.fragment.ScheduleFragment;
import com.galtenix.sx.utils.BaseUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Desc:原生首页：底部标签 首页/赛事/赛果/赛程/我，每个碎片只添加一次（重建时沿用恢复的碎片），切换时显示/隐藏
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    @ViewInject(R.id.ll_main_tab)
    private LinearLayout ll_main_tab;

    /**
     * These fresh instances are replaced by the restored ones when initData finds them by tag; the
     * new ones are then never added.
     */
    private final Fragment[] mFragments = {HomeFragment.newInstance(), MatchFragment.newInstance(),
            ResultFragment.newInstance(), ScheduleFragment.newInstance(), MineFragment.newInstance()};

    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(this);
        // The tab at child index i shows mFragments[i].
        for (int i = 0; i < ll_main_tab.getChildCount(); i++) {
            // The loop index is copied to a final local because the anonymous listener can only
            // capture final variables.
            final int position = i;
            ll_main_tab.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchFragment(position);
                }
            });
        }
    }

    @Override
    protected void initData() {
        // On a re-creation the fragment manager has restored the pages (found by tag), the open one not hidden.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Stays 0 when nothing was restored, so the first tab opens on a fresh start.
        int position = 0;
        for (int i = 0; i < mFragments.length; i++) {
            Fragment restored = manager.findFragmentByTag(String.valueOf(i));
            if (restored == null) {
                transaction.add(R.id.main_container, mFragments[i], String.valueOf(i));
            } else {
                mFragments[i] = restored;
                // Takes the last restored fragment that is not hidden. For example, if 0 to 4 are
                // restored and only 2 is visible, position becomes 2.
                position = restored.isHidden() ? position : i;
            }
        }
        // Committed before switchFragment's transaction, so the additions take effect before the
        // show and hide calls on the same fragments.
        transaction.commit();
        switchFragment(position);
    }

    private void switchFragment(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (i == position) {
                transaction.show(mFragments[i]);
            } else {
                transaction.hide(mFragments[i]);
            }
            // Keeps the tab highlight in step with the visible fragment on every switch.
            ll_main_tab.getChildAt(i).setSelected(i == position);
        }
        transaction.commit();
    }
}
