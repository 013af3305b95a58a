/*
 * Schedule tab page that inflates fragment_schedule and injects its empty-state layout; initView
 * and initData do nothing, so only the static layout appears.
 */
package com.galtenix.sx.fragment;

import android.widget.LinearLayout;

import com.galtenix.sx.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Desc:赛程模块的碎片
 */

@ContentView(R.layout.fragment_schedule)
public class ScheduleFragment extends BaseFragment {
    @ViewInject(R.id.ll_nodata_refrash)
    private LinearLayout ll_nodata_refrash;

    public static ScheduleFragment newInstance(){
        return new ScheduleFragment();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
