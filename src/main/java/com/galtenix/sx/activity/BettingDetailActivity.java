/*
 * Shows the betting detail screen: it tints the status bar, records the "投注详情" analytics event and
 * sets the title from the betting_detail string resource. initData sends the same event again. The
 * back arrow closes the screen.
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

@ContentView(R.layout.activity_betting_detail)
public class BettingDetailActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(this);
        ZhugeSDK.getInstance().track(getApplicationContext(),"投注详情");
        tv_title.setText(getResources().getString(R.string.betting_detail));

    }

    @Override
    protected void initData() {
        ZhugeSDK.getInstance().track(getApplicationContext(),"投注详情");
    }

    @Event(R.id.iv_back)
    private void back(View view) {
        finish();
    }

}
