/*
 * Settings screen: shows the app version, and shows the logout row only when a username is stored.
 * Its rows open the about page, open the help or service-terms pages in a web screen, start an
 * upgrade check, or post a logout event.
 */
package com.galtenix.sx.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.bugly.beta.Beta;
import com.galtenix.sx.R;
import com.galtenix.sx.utils.BaseUtil;
import com.galtenix.sx.utils.SPUtil;
import com.zhuge.analysis.stat.ZhugeSDK;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    @ViewInject(R.id.tv_version_name)
    private TextView tv_version_name;
    private String versionName;
    @ViewInject(R.id.rl_logout)
    private RelativeLayout rl_logout;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(this);
        ZhugeSDK.getInstance().track(getApplicationContext(), "设置");
        tv_title.setText("设置");
    }

    @Override
    protected void initData() {
        // The login test used here is a non-empty "username" in SPUtil, such as the one saved
        // after registration.
        if (!TextUtils.isEmpty(SPUtil.getString("username",""))) {
            rl_logout.setVisibility(View.VISIBLE);
        } else {
            rl_logout.setVisibility(View.GONE);
        }
        // A version name of 1.2.0 shows as V1.2.0, and the same prefixed string is passed to the
        // about page.
        versionName = "V" + BaseUtil.getVersionName(this);
        tv_version_name.setText(versionName);
    }

    // 关于我们
    @Event(value = R.id.rl_about)
    private void about(View v) {
        Intent intent = new Intent(SettingActivity.this, AboutusActivity.class);
        intent.putExtra("versionName", versionName);
        startActivity(intent);
    }

    // 帮助中心
    @Event(value = R.id.rl_help)
    private void help(View v) {
        Intent intent = new Intent(SettingActivity.this, WebCommonActivity.class);
        intent.putExtra("title", "帮助中心");
        intent.putExtra("url", "http://m.app.example/help/android_index.php");
        startActivity(intent);
    }

    // 版本更新
    @Event(value = R.id.rl_update)
    private void updateVersion(View v) {
        // The whole check is handed to the upgrade library; this screen handles no result.
        Beta.checkUpgrade();
    }

    // 服务条款
    @Event(value = R.id.rl_service)
    private void service(View v) {
        Intent intent = new Intent(SettingActivity.this, WebCommonActivity.class);
        intent.putExtra("title", "服务协议");
        intent.putExtra("url", "http://m.app.example/customer/user_serviceagree.php");
        startActivity(intent);
    }

    // 退出登录
    @Event(value = R.id.tv_logout)
    private void logout(View v) {
        // Logout here only posts the string "logout" on EventBus and closes the screen. Clearing
        // any stored data is left to whichever subscriber handles that string.
        EventBus.getDefault().post("logout");
        finish();
    }

    // 关闭
    @Event(value = R.id.ib_back)
    private void back(View v) {
        finish();
    }
}
