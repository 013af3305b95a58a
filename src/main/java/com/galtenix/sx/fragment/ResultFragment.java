/*
 * Results tab page that inflates fragment_result and injects its empty-state layout; initView and
 * initData do nothing, so only the static layout appears.
 */
package com.galtenix.sx.fragment;

import android.widget.LinearLayout;

import com.galtenix.sx.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Desc:赛果模块的碎片
 */

@ContentView(R.layout.fragment_result)
public class ResultFragment extends BaseFragment {
    @ViewInject(R.id.ll_nodata_refrash)
    private LinearLayout ll_nodata_refrash;

    public static ResultFragment newInstance(){
        return new ResultFragment();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
