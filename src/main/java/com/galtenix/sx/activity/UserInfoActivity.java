/*
 * Shows the user's profile summary and routes to the screens that change it. On start it registers
 * with the EventBus, picks the password label from whether a stored password exists, and asks the
 * server for profile data. The response fills phoneNum, isRealNameAuth and queryInfo, which the
 * click handlers then use to choose the next screen. String events trigger a fresh query or a
 * password-label update, an UpdatePhoneNumEvent replaces the cached number, and onResume reloads
 * the stored nickname.
 */
package com.galtenix.sx.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.event.UpdatePhoneNumEvent;
import com.galtenix.sx.http.ApiService;
import com.galtenix.sx.http.ApiSubscriber;
import com.galtenix.sx.http.DefaultTransformer;
import com.galtenix.sx.http.HttpMethods;
import com.galtenix.sx.model.QueryInfo;
import com.galtenix.sx.model.ResponseModel;
import com.galtenix.sx.utils.BaseUtil;
import com.galtenix.sx.utils.JsonUtil;
import com.galtenix.sx.utils.ParamsUtil;
import com.galtenix.sx.utils.SPUtil;
import com.galtenix.sx.utils.ToastUtils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_pwd_hint)
    private TextView tv_pwd_hint;
    @ViewInject(R.id.tv_info_comfirm)
    private TextView tv_info_comfirm;
    @ViewInject(R.id.tv_nick_name)
    private TextView tv_nick_name;

    /**
     * Null until queryInfo succeeds. It is passed to the success screen when the user is already
     * verified.
     */
    private QueryInfo queryInfo;
    private String password;
    private String phoneNum;
    /**
     * Defaults to 0 until the server answers, so before then the verification row opens
     * InfoConfirmActivity; only 1 counts as verified.
     */
    private int isRealNameAuth;

    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(this);
        // Registered here and unregistered in onDestroy, so events posted by child screens reach
        // this screen while it stays in the back stack.
        EventBus.getDefault().register(this);
        ZhugeSDK.getInstance().track(getApplicationContext(), "个人信息");
        tv_title.setText("个人信息");
    }

    @Override
    protected void initData() {
        // An empty stored password selects the set-password label and flow. Any non-empty value,
        // such as the hash saved by UpdatePwdActivity, selects change-password.
        password = SPUtil.getString("password", "");
        if (TextUtils.isEmpty(password)) {
            tv_pwd_hint.setText("设置密码");
        } else {
            tv_pwd_hint.setText("修改密码");
        }
        queryInfo();
    }

    @Event(R.id.ll_back)
    private void back(View view) {
        finish();
    }

    @Event(R.id.ll_nick_name)
    private void nickName(View view) {
        startActivity(new Intent(this, UpdateNickNameActivity.class));
    }

    @Event(R.id.rl_phone)
    private void updatePhone(View view) {
        // The bound phone is known once queryInfo has answered.
        if (!TextUtils.isEmpty(phoneNum)) {
            Intent intent = new Intent(this, UpdatePhoneNumberActivity.class);
            intent.putExtra("phoneNum", phoneNum);
            startActivity(intent);
        }
    }

    @Event(R.id.ll_info_comfirm)
    private void infoComfirm(View view) {
        // Any value other than 1 opens the verification form, including the default 0 before the
        // query returns. In that case phoneNum is still null.
        if (isRealNameAuth != 1) {
            Intent intent = new Intent(this, InfoConfirmActivity.class);
            intent.putExtra("flag", "usrInfo");
            intent.putExtra("phoneNum", phoneNum);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, InfoConfirmSuccessActivity.class);
            intent.putExtra("queryInfo", queryInfo);
            startActivity(intent);
        }
    }

    @Event(R.id.ll_update_pwd)
    private void updatePwd(View view) {
        if (TextUtils.isEmpty(password)) {
            // With no password stored, a known phone number leads to SettingPwdActivity. Without a
            // phone number the user is sent to verification with a toast asking them to verify
            // first.
            if (!TextUtils.isEmpty(phoneNum)) {
                Intent intent = new Intent(this, SettingPwdActivity.class);
                intent.putExtra("phoneNum", phoneNum);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, InfoConfirmActivity.class);
                intent.putExtra("flag", "usrInfo");
                intent.putExtra("phoneNum", phoneNum);
                startActivity(intent);
                ToastUtils.showShort("当前您的账户还没有进行实名认证，请立即认证！");
            }
        } else {
            startActivity(new Intent(this, UpdatePwdActivity.class));
        }
    }

    private void queryInfo() {
        Map<String, String> map = new HashMap<>();
        Map<String, String> params = ParamsUtil.splitParams(map);
        addSubscription(HttpMethods.getInstance().createService(ApiService.class)
                .queryInfo(params)
                .compose(DefaultTransformer.<ResponseModel>create())
                .subscribe(new ApiSubscriber<ResponseModel>(this, true) {
                    @Override
                    public void onNext(ResponseModel model) {
                        try {
                            if (model.getErrCode() == 0) {
                                // The attachment is parsed into a QueryInfo whose fields drive the
                                // click handlers. A parse failure lands in the catch and leaves
                                // the earlier values in place.
                                queryInfo = JsonUtil.getSingleBean(JsonUtil.createJson(model.getAttachment()), QueryInfo.class);
                                phoneNum = queryInfo.getPhoneNum();
                                isRealNameAuth = queryInfo.getIsRealNameAuth();
                                if (isRealNameAuth != 1) {
                                    tv_info_comfirm.setText("未实名");
                                } else {
                                    tv_info_comfirm.setText("已实名");
                                }
                            } else {
                                ToastUtils.showShort(model.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }

    /**
     * Runs on the main thread so the label can be set directly. Strings other than these two names
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        if (message.equals("updateUpdateInfo")) {
            queryInfo();
        } else if (message.equals("settingPwdSuccess")) {
            // Re-read from storage so updatePwd now opens UpdatePwdActivity instead of the
            // set-password flow.
            password = SPUtil.getString("password", "");
            tv_pwd_hint.setText("修改密码");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdatePhoneNumEvent event) {
        // Keeps the cached number current after UpdatePhoneNumberActivity succeeds, without
        // another query. queryInfo itself still holds the old number.
        phoneNum = event.getPhoneNum();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a name saved by UpdateNickNameActivity shows when that screen
        // closes. An empty value leaves the current text.
        String nickName = SPUtil.getString("nickName", "");
        if (!TextUtils.isEmpty(nickName)) {
            tv_nick_name.setText(nickName);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
