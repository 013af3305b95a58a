/*
 * Shows the betting record screen: it tints the status bar, records the "投注记录" analytics event,
 * sets the title and closes on the back arrow. initData is empty, so this activity loads no
 * records itself.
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

@ContentView(R.layout.activity_betting_record)
public class BettingRecordActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(this);
        ZhugeSDK.getInstance().track(getApplicationContext(),"投注记录");
        tv_title.setText("投注记录");

    }

    @Event(R.id.iv_back)
    private void back(View view) {
        finish();
    }

    @Override
    protected void initData() {

    }
}
