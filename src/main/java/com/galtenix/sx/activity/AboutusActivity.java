/*
 * Shows the about screen: it tints the status bar, records the "关于我们" analytics event and sets the
 * title. It then fills in the app name, the version name passed by the caller and a fixed build
 * label. The back arrow closes the screen.
 */
package com.galtenix.sx.activity;

import android.view.View;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.utils.BaseUtil;
import com.galtenix.sx.utils.SPUtil;
import com.zhuge.analysis.stat.ZhugeSDK;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_about_us)
public class AboutusActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_app_name)
    private TextView tv_app_name;
    @ViewInject(R.id.tv_version_name)
    private TextView tv_version_name;
    @ViewInject(R.id.tv_build_code)
    private TextView tv_build_code;



    @Override
    protected void initView() {

        BaseUtil.showTintStatusBar(this);
        //上传数据到后台
        ZhugeSDK.getInstance().track(getApplicationContext(),"关于我们");
        tv_title.setText("关于我们");

    }

    @Override
    protected void initData() {
        // A stored "appName" preference wins; the packaged app_name string is used only when
        // nothing was stored under that key.
        String appName = SPUtil.getString("appName", this.getResources().getString(R.string.app_name));
        tv_app_name.setText(appName);
        // Comes only from the launching Intent; if the caller did not put "versionName", this is
        // null and the field stays empty.
        String versionName = getIntent().getStringExtra("versionName");
        tv_version_name.setText(versionName);
        tv_build_code.setText("88e9287");

    }

    @Event(R.id.iv_back)
    private void back(View view) {
        finish();
    }
}
