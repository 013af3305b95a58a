/*
 * Shows the user's account area and its actions. Login state comes from the stored "username"
 * value: initData shows the name and the logout row when it is non-empty, or "未登录" and the
 * login/register buttons otherwise. A LoginResult posted on EventBus switches the view to logged
 * in; logout clears the stored keys and switches it back. initView registers with EventBus and
 * onDestroy unregisters, so the subscription lasts as long as the fragment. Other actions clear
 * the cache behind a timed dialog, open the about page and offer to dial the shown number.
 */
package com.galtenix.sx.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.activity.AboutusActivity;
import com.galtenix.sx.activity.LoginForRegisterActivity;
import com.galtenix.sx.dialog.LoadingDialog;
import com.galtenix.sx.model.LoginResult;
import com.galtenix.sx.utils.BaseUtil;
import com.galtenix.sx.utils.SPUtil;
import com.galtenix.sx.utils.ToastUtils;
import com.galtenix.sx.utils.manager.DataCleanManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Desc:我模块页面
 */

@ContentView(R.layout.fragment_mine)
public class MineFragment extends BaseFragment {

    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_call)
    private TextView tv_call;
    @ViewInject(R.id.ll_bottom_unlogin)
    private LinearLayout ll_bottom_unlogin;
    @ViewInject(R.id.rl_exit_login)
    private RelativeLayout rl_exit_login;

    private String username;
    private LoadingDialog clearDialog;

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * fragment.
     */
    private final Handler mHandler = new Handler();

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the field is refreshed here; the name and button rows are set in initData and by
        // the event handlers.
        username = SPUtil.getString("username","");
    }

    @Override
    protected void initView() {

        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {

        // Built once during data setup and reused by every cache-clear tap.
        clearDialog = new LoadingDialog(mActivity,"清理中...");
        username = SPUtil.getString("username","");

        if (!TextUtils.isEmpty(username)){
            tv_name.setText(username);
            ll_bottom_unlogin.setVisibility(View.GONE);
            rl_exit_login.setVisibility(View.VISIBLE);
        }else {
            tv_name.setText("未登录");
            ll_bottom_unlogin.setVisibility(View.VISIBLE);
            rl_exit_login.setVisibility(View.GONE);
        }

    }

    @Event(R.id.btn_login)
    private void login(View view){
        startActivity(new Intent(mActivity,LoginForRegisterActivity.class));
    }

    @Event(R.id.btn_register)
    private void register(View view){
        startActivity(new Intent(mActivity,LoginForRegisterActivity.class));
    }

    @Event(R.id.rl_clear)
    private void clearCache(View view){

        clearDialog.show();
        try {
            // The clean runs on the calling thread before the delayed dismissal is queued; any
            // exception is printed and the dialog still closes later.
            DataCleanManager.cleanInternalCache(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dismissal is timed on the uptime clock: with uptime at 10,000 ms it runs at 12,000
        // ms or later, so the dialog stays up for about two seconds whatever the clean took.
        mHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                clearDialog.dismiss();
                ToastUtils.showShort("清理完成");
            }
        }, SystemClock.uptimeMillis() + 2000);
    }

    @Event(R.id.rl_about)
    private void about(View view){
        // The about page receives the version with a "V" prefix, so a version name of 1.2 arrives
        // as "V1.2".
        startActivity(new Intent(mActivity,AboutusActivity.class).putExtra("versionName", "V" + BaseUtil.getVersionName(mActivity)));
    }

    @Event(R.id.btn_exit)
    private void exit_login(View view){

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("提示");
        builder.setMessage("退出登录将不能参与互动，您确定要退出吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Confirming resets the view and the field first, then removes the six stored
                // account keys, so later reads of "username" return the empty default.
                tv_name.setText("未登录");
                rl_exit_login.setVisibility(View.GONE);
                ll_bottom_unlogin.setVisibility(View.VISIBLE);
                username = "";
                SPUtil.removeData("username");
                SPUtil.removeData("password");
                SPUtil.removeData("token");
                SPUtil.removeData("uid");
                SPUtil.removeData("nickName");
                SPUtil.removeData("balance");
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 什么都不做
            }
        });
        builder.create().show();

    }

    @Event(R.id.tv_call)
    private void call(View view){

        // The number is whatever tv_call currently shows; it is read once, before the dialog, and
        // captured by the click handler.
        final String phoneNumber = tv_call.getText().toString();

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("提示");
        builder.setMessage("确认拨打 " + phoneNumber + " ？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //打开拨号界面
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 什么都不做
            }
        });
        builder.create().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLogin(LoginResult result){

        // Shows the nickname from the event rather than the stored username; the username field is
        // not changed here.
        tv_name.setText(result.getNickName());
        ll_bottom_unlogin.setVisibility(View.GONE);
        rl_exit_login.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
