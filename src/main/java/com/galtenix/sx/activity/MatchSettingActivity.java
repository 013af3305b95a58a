/*
 * Shows a settings screen titled "比赛设置" whose content comes wholly from its layout. It tints the
 * status bar, records an analytics event when the screen opens and closes when the back icon is
 * tapped.
 */
package com.galtenix.sx.activity;

import android.view.View;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.utils.BaseUtil;
import com.zhuge.analysis.stat.ZhugeSDK;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_match_setting)
public class MatchSettingActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(this);
        tv_title.setText("比赛设置");
    }

    @Override
    protected void initData() {
        ZhugeSDK.getInstance().track(getApplicationContext(), "足球比赛设置");
    }

    @Event(value = R.id.iv_back)
    private void back(View view) {
        finish();
    }
}
