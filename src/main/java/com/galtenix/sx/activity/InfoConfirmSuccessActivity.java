/*
 * Shows the verified real name and ID number from the "queryInfo" intent extra, masked by BaseUtil
 * helpers.
 */
package com.galtenix.sx.activity;

import android.view.View;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.model.QueryInfo;
import com.galtenix.sx.utils.BaseUtil;
import com.zhuge.analysis.stat.ZhugeSDK;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_info_confirm_success)
public class InfoConfirmSuccessActivity extends BaseActivity {
    @ViewInject(R.id.tv_rea_name)
    private TextView tv_rea_name;
    @ViewInject(R.id.tv_id_num)
    private TextView tv_id_num;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    private String phoneNum;

    @Override
    protected void initView() {

        BaseUtil.showTintStatusBar(this);
        ZhugeSDK.getInstance().track(getApplicationContext(), "实名认证");
        tv_title.setText("实名认证");
    }

    @Override
    protected void initData() {

        // The extra must hold a QueryInfo; its name and ID number are passed through
        // BaseUtil.hideRealName and BaseUtil.hideMiddleExtend before being shown.
        QueryInfo queryInfo = (QueryInfo) getIntent().getSerializableExtra("queryInfo");
        tv_rea_name.setText(BaseUtil.hideRealName(queryInfo.getRealName()));
        tv_id_num.setText(BaseUtil.hideMiddleExtend(queryInfo.getCreno()));
    }

    @Event(R.id.iv_back)
    private void back(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
