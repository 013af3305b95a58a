/*
 * Match screen with two tabs, real-time and followed, that swap a child fragment in the
 * match_container area. initCommonTab builds one tab entry per title, registers this fragment as
 * the listener and shows the first page directly. Each selection goes through switchFragment,
 * which creates a fresh fragment and replaces the container's content; the real-time page is also
 * told to load its data. The settings icon opens the match settings screen.
 */
package com.galtenix.sx.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.galtenix.sx.R;
import com.galtenix.sx.activity.MainActivity;
import com.galtenix.sx.activity.MatchSettingActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Desc:赛事模块的碎片
 */

@ContentView(R.layout.activity_match)
public class MatchFragment extends BaseFragment implements OnTabSelectListener{

    @ViewInject(R.id.tl_tab)
    private CommonTabLayout tl_tab;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.iv_setting)
    private ImageView iv_setting;

    private final String[] mTitles = {"即时","关注"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    public static MatchFragment newInstance(){
        return new MatchFragment();
    }

    @Override
    protected void initView() {

        tv_title.setText("足球比赛");
        iv_back.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {

        //初始化标签栏
        initCommonTab();
    }

    private void initCommonTab() {

        // Each entry is an anonymous class capturing its own loop title; both icon getters return
        // 0.
        for (String title : mTitles) {
            CustomTabEntity entity = new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return title;
                }

                @Override
                public int getTabSelectedIcon() {
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            };

            mTabEntities.add(entity);
        }

        tl_tab.setTabData(mTabEntities);
        tl_tab.setOnTabSelectListener(this);
        // switchFragment(0) is then called directly so the first page is filled alongside the
        // highlighted first tab.
        tl_tab.setCurrentTab(0);
        //默认展示即时页面
        switchFragment(0);
    }

    @Override
    public void onTabSelect(int i) {
        switchFragment(i);
    }

    @Override
    public void onTabReselect(int i) {

    }

    /**
     * Positions other than 0 and 1 fall through the switch and change nothing; every selection
     * builds a new fragment instead of reusing the previous one.
     */
    private void switchFragment(int position) {

        switch (position) {
            case 0:
                RealTimeFragment fragment = RealTimeFragment.newInstance();
                ((MainActivity)mActivity).getSupportFragmentManager().beginTransaction().replace(R.id.match_container,fragment).commit();
                // The real-time page loads nothing in its own initData, so loading starts here,
                // with showLoad set to true.
                fragment.getData(mActivity,true);
                break;

            case 1:
                FollowFragment followFragment = FollowFragment.newInstance();
                ((MainActivity)mActivity).getSupportFragmentManager().beginTransaction().replace(R.id.match_container,followFragment).commit();
                break;

        }
    }

    @Event(R.id.iv_setting)
    private void setting(View view){
        startActivity(new Intent(mActivity, MatchSettingActivity.class));
    }
}
