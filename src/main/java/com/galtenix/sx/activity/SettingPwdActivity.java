/*
 * Lets a user set a new password with an SMS code sent to the number passed in the intent extra
 * "phoneNum". The code button starts a 60-second countdown on itself and requests the SMS. The set
 * button checks the inputs and sends the upper-case MD5 hex of the new password along with the
 * code. On success the screen saves the hash under "password", posts "settingPwdSuccess" on
 * EventBus and closes. onDestroy cancels any countdown still running.
 */
package com.galtenix.sx.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.http.ApiService;
import com.galtenix.sx.http.ApiSubscriber;
import com.galtenix.sx.http.DefaultTransformer;
import com.galtenix.sx.http.HttpMethods;
import com.galtenix.sx.model.ResponseModel;
import com.galtenix.sx.utils.BaseUtil;
import com.galtenix.sx.utils.JsonUtil;
import com.galtenix.sx.utils.MD5Util;
import com.galtenix.sx.utils.ParamsUtil;
import com.galtenix.sx.utils.SPUtil;
import com.galtenix.sx.utils.ToastUtils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting_pwd)
public class SettingPwdActivity extends BaseActivity {

    @ViewInject(R.id.tv_phone_num)
    private TextView tv_phone_num;
    @ViewInject(R.id.et_auth_code)
    private EditText et_auth_code;
    @ViewInject(R.id.et_new_pwd)
    private EditText et_new_pwd;
    @ViewInject(R.id.btn_retry)
    private Button btn_retry;
    private String phoneNum;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * Non-null only while a countdown runs. The button's enabled state, not this field, decides
     * whether a new countdown may start.
     */
    private Timer timer = null;
    private static final int MAX_CNT = 60;//倒计时秒数
    private static final int ONE_SECOND = 1000;
    private int countDown = MAX_CNT;
    private String newPassword;
    private String auth_code;
    private String password_sign;

    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(this);
        ZhugeSDK.getInstance().track(getApplicationContext(), "设置密码");
        tv_title.setText("设置密码");
    }

    @Override
    protected void initData() {
        // The number is not checked here. It goes through BaseUtil.hidePhoneNum for display and is
        // used unchanged for the SMS request.
        phoneNum = getIntent().getStringExtra("phoneNum");
        tv_phone_num.setText(BaseUtil.hidePhoneNum(phoneNum));//手机号
    }

    // 获取验证码
    @Event(value = R.id.btn_retry)
    private void retry(View view) {
        // The number comes from the intent rather than from user input, and it is not validated
        // before the request.
        getVerify(phoneNum);
    }

    private void getVerify(String phoneNum) {
        // A disabled button means a countdown is running, so taps are ignored until countDown
        // re-enables it.
        if (btn_retry.isEnabled()) { //判断按钮是否是可用状态
            btn_retry.setEnabled(false);//设置按钮为不可用状态
            timer = new Timer();
            //开启计时，1000毫秒更新一次
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    countDown();
                }
            }, new Date(), ONE_SECOND);
            sendAuthCode(phoneNum);
        }
    }

    /**
     * Runs once a second on the Timer thread, first at the moment it is scheduled. It shows 60, 59
     * … 1; the tick that finds 0 cancels the timer, resets to MAX_CNT and re-enables the button,
     * about 60 s after the tap.
     */
    private void countDown() {
        try {
            if (countDown > 0) {
                // left holds the value before the decrement. It is final so the UI Runnable sees
                // that value even if the field changes first.
                final int left = countDown--;
                runOnUiThread(new Runnable() {
                    @Override
                    @SuppressLint("DefaultLocale")
                    public void run() {
                        String keepTime = String.format("%s(%d)", "重新发送", left);
                        btn_retry.setText(keepTime);// 此时的btn_retry处于主线程中，所以能操控界面
                    }
                });
            } else {
                timer.cancel();
                timer = null;
                countDown = MAX_CNT;// 重置倒计时时长
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btn_retry.setText("重新发送");
                        btn_retry.setEnabled(true);// 设置获取验证码按钮可用
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendAuthCode(String phoneNum) {
        Map<String, String> map = new HashMap<>();
        map.put("phoneNum", phoneNum);
        map.put("smsLogType", "5");
        // Only the sourceType value differs from the same request on the registration screen.
        map.put("sourceType", "3");
        Map<String, String> paramsMap = ParamsUtil.splitParams(map);
        addSubscription(HttpMethods.getInstance().createService(ApiService.class).jSendsms(paramsMap).compose(DefaultTransformer.create()).subscribe(new ApiSubscriber<ResponseModel>(this, false) {
            @Override
            public void onNext(ResponseModel responseModel) {
                try {
                    if (responseModel.getErrCode() == 0) {
                        // A success shows only a non-empty "tips" field, and parse errors are only
                        // logged. The countdown carries on either way.
                        String tips = JsonUtil.getStringVal(JsonUtil.createJson(responseModel.getAttachment()), "tips");
                        if (!TextUtils.isEmpty(tips)) {
                            ToastUtils.showShort(tips);
                        }
                    } else {
                        ToastUtils.showShort(responseModel.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    // 设置密码
    @Event(value = R.id.tv_setting)
    private void setting(View view) {
        newPassword = et_new_pwd.getText().toString().trim();
        auth_code = et_auth_code.getText().toString().trim();
        // Checks run in order: password present, at least 6 characters after trimming ("abc12" is
        // rejected), then code present. Only then is setPasswd called.
        if (!TextUtils.isEmpty(newPassword)) {
            if (newPassword.length() < 6) {
                ToastUtils.showShort("密码输入至少六位");
                return;
            }
            if (!TextUtils.isEmpty(auth_code)) {
                setPasswd();
            } else {
                ToastUtils.showShort("请输入验证码");
                return;
            }
        } else {
            ToastUtils.showShort("请输入密码");
            return;
        }
    }

    private void setPasswd() {
        password_sign = MD5Util.md5(newPassword).toUpperCase();
        Map<String, String> map = new HashMap<>();
        // The phone number is not part of this request; only the hashed password and the SMS code
        // are sent.
        map.put("newPasswd", password_sign);
        map.put("smsCode", auth_code);
        Map<String, String> paramsMap = ParamsUtil.splitParams(map);
        addSubscription(HttpMethods.getInstance().createService(ApiService.class).setPasswd(paramsMap).compose(DefaultTransformer.create()).subscribe(new ApiSubscriber<ResponseModel>(this, true) {
            @Override
            public void onNext(ResponseModel responseModel) {
                try {
                    // On success the stored hash is replaced so it matches the new password. The
                    // error branch only shows a toast and keeps the screen open for another try.
                    if (responseModel.getErrCode() == 0) {
                        SPUtil.saveData("password", password_sign);
                        EventBus.getDefault().post("settingPwdSuccess");
                        finish();
                    } else {
                        ToastUtils.showShort(responseModel.getMessage());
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

    // 关闭
    @Event(value = R.id.ib_back)
    private void back(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops background ticks once the screen is gone. This screen never registers
        // with EventBus, so there is nothing else to undo.
        Timer countDownTimer = timer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
