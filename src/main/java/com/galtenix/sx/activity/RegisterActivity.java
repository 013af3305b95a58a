/*
 * Signs a new user up with a phone number, password and SMS code, then saves the returned account
 * data and closes itself. Tapping the code button checks the number, disables the button, starts a
 * once-per-second countdown on it and requests an SMS. Tapping register validates the inputs, and
 * goRegister sends the hashed password; on success it saves the login data and calls doActivity.
 * When doActivity succeeds it posts "LoginRelevantfinish" on EventBus, and this activity's own
 * onMessageEvent answers that by finishing. onDestroy undoes the EventBus registration from
 * initView and cancels any running timer.
 */
package com.galtenix.sx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galtenix.sx.R;
import com.galtenix.sx.dialog.LoadingDialog;
import com.galtenix.sx.http.ApiService;
import com.galtenix.sx.http.ApiSubscriber;
import com.galtenix.sx.http.DefaultTransformer;
import com.galtenix.sx.http.HttpMethods;
import com.galtenix.sx.model.LoginResult;
import com.galtenix.sx.model.ResponseModel;
import com.galtenix.sx.utils.BaseUtil;
import com.galtenix.sx.utils.JsonUtil;
import com.galtenix.sx.utils.MD5Util;
import com.galtenix.sx.utils.ParamsUtil;
import com.galtenix.sx.utils.SPUtil;
import com.galtenix.sx.utils.ToastUtils;
import com.galtenix.sx.utils.ValidateUtil;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.btn_retry)
    private Button btn_retry;//获取验证码按钮
    @ViewInject(R.id.et_password)
    private EditText et_password;
    @ViewInject(R.id.et_auth_code)
    private EditText et_auth_code;
    private String strUsername;
    private String strPassword;
    private String recode;
    /**
     * Non-null only while a countdown runs: getVerify creates it, countDown cancels and clears it
     * at zero, and onDestroy cancels it if it is still set.
     */
    private Timer timer = null;
    private static final int MAX_CNT = 60;//倒计时秒数
    private static final int ONE_SECOND = 1000;
    /**
     * Seconds left. The Timer thread decrements it and resets it to MAX_CNT at the end of each
     * run, so every countdown starts again at 60.
     */
    private int countDown = MAX_CNT;
    /**
     * A new dialog is made on each register tap. On success it stays up from goRegister into
     * doActivity, and the callback that ends the request chain dismisses it.
     */
    private LoadingDialog mDialog;
    private String password_sign;
    /**
     * goRegister's success callback sets this, and doActivity posts it on EventBus, so it must be
     * set before doActivity runs.
     */
    private LoginResult loginResult;
    private String regChannel;

    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(this);
        // Needed for onMessageEvent to receive the finish message; onDestroy pairs it with
        // unregister.
        EventBus.getDefault().register(this);
        ZhugeSDK.getInstance().track(getApplicationContext(), "注册");
    }

    @Override
    protected void initData() {
        regChannel = SPUtil.getString("regChannel", "");
    }

    @Event(value = R.id.tv_register)
    private void register(View view) {
        mDialog = new LoadingDialog(this,"正在注册...");
        strUsername = et_name.getText().toString().trim();
        strPassword = et_password.getText().toString().trim();
        recode = et_auth_code.getText().toString().trim();
        // Checks run in order and stop at the first failure with a toast. Both fields must be
        // present, the phone number valid, and the password at least 6 characters after trimming
        // (" 12345 " trims to 5 and is rejected). Last, the SMS code must be present; only then is
        // the dialog shown and the request sent.
        if (TextUtils.isEmpty(strUsername) || TextUtils.isEmpty(strPassword)) {
            ToastUtils.showShort("手机号或密码不能为空");
            return;
        }
        if (!ValidateUtil.validatePhoneNumber(strUsername)) {
            ToastUtils.showShort("请输入有效的手机号");
            return;
        }
        if (strPassword.length() < 6) {
            ToastUtils.showShort("密码输入至少六位");
            return;
        }
        if (TextUtils.isEmpty(recode)){
            ToastUtils.showShort("请输入短信验证码");
            return;
        }
        // 注册
        mDialog.show();
        goRegister();

    }

    private void goRegister() {
        // Only the upper-case MD5 hex of the password goes into the request, and the same string
        // is saved under "password" on success.
        password_sign = MD5Util.md5(strPassword).toUpperCase();
        Map<String, String> map = new HashMap<>();
        map.put("phoneNum", strUsername);
        map.put("smsCode", recode);
        map.put("passwd", password_sign);
        if (!TextUtils.isEmpty(regChannel)) {
            map.put("regChannel", regChannel);
        }
        Map<String, String> paramsMap = ParamsUtil.splitParams(map);
        addSubscription(HttpMethods.getInstance().createService(ApiService.class).jRegister(paramsMap).compose(DefaultTransformer.create()).subscribe(new ApiSubscriber<ResponseModel>(this, false) {
            @Override
            public void onNext(ResponseModel responseModel) {
                try {
                    // Code 0 is success. Any other code shows the server message and dismisses the
                    // dialog. On success the dialog stays showing, because doActivity carries on
                    // the flow and dismisses it.
                    if (responseModel.getErrCode() == 0) {
                        // Any failure while parsing the attachment into LoginResult goes to the
                        // catch. The catch only logs and dismisses the dialog, so nothing is saved
                        // and doActivity is not called.
                        loginResult = JsonUtil.getSingleBean(JsonUtil.createJson(responseModel.getAttachment()), LoginResult.class);
                        SPUtil.saveData("username", strUsername);
                        SPUtil.saveData("password", password_sign);
                        SPUtil.saveData("token", loginResult.getToken());
                        SPUtil.saveData("uid", loginResult.getUid());
                        SPUtil.saveData("nickName", loginResult.getNickName());
                        SPUtil.saveData("balance", loginResult.getBalance());
                        SPUtil.saveData("bound", loginResult.getBound());
                        doActivity();
                    } else {
                        ToastUtils.showShort(responseModel.getMessage());
                        mDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mDialog.dismiss();
            }
        }));
    }

    private void doActivity() {
        Map<String, String> map = new HashMap<>();
        map.put("funSource", "1");
        Map<String, String> paramsMap = ParamsUtil.splitParams(map);
        addSubscription(HttpMethods.getInstance().createService(ApiService.class).doActivity(paramsMap).compose(DefaultTransformer.create()).subscribe(new ApiSubscriber<ResponseModel>(this, false) {
            @Override
            public void onNext(ResponseModel responseModel) {
                // On success three posts follow: the LoginResult object, then
                // "LoginRelevantfinish" (which closes this screen through onMessageEvent), then
                // "refresh". A non-zero code only shows a toast, and the registration data already
                // saved stays saved. The dialog is dismissed in both cases.
                if (responseModel.getErrCode() == 0) {
                    EventBus.getDefault().post(loginResult);
                    EventBus.getDefault().post("LoginRelevantfinish");
                    EventBus.getDefault().post("refresh");
                } else {
                    ToastUtils.showShort(responseModel.getMessage());
                }
                mDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mDialog.dismiss();
            }
        }));
    }

    // 获取验证码
    @Event(value = R.id.btn_retry)
    private void retry(View view) {
        String phoneNumber = et_name.getText().toString().trim();
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (!ValidateUtil.validatePhoneNumber(phoneNumber)) {
                ToastUtils.showShort("请输入有效的手机号");
            } else {
                getVerify(phoneNumber);
            }
        } else {
            ToastUtils.showShort("请输入手机号");
        }
    }

    private void getVerify(String phoneNum) {
        // The enabled state works as a lock. While a countdown runs the button is disabled, so
        // extra taps start no second Timer and no second SMS request.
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
            // The SMS request is sent after the countdown starts and has no effect on it, so the
            // button stays disabled for the full countdown even if the request fails.
            sendAuthCode(phoneNum);
        }
    }

    private void sendAuthCode(String phoneNum) {
        Map<String, String> map = new HashMap<>();
        map.put("phoneNum", phoneNum);
        map.put("smsLogType", "5");
        map.put("sourceType", "2");
        Map<String, String> paramsMap = ParamsUtil.splitParams(map);
        addSubscription(HttpMethods.getInstance().createService(ApiService.class).jSendsms(paramsMap).compose(DefaultTransformer.create()).subscribe(new ApiSubscriber<ResponseModel>(this, false) {
            @Override
            public void onNext(ResponseModel responseModel) {
                try {
                    if (responseModel.getErrCode() == 0) {
                        // On success only the optional "tips" string is shown, and parse errors
                        // are just logged. There is no onError override, so request errors go to
                        // ApiSubscriber's default handling.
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

    //登录
    @Event(value = R.id.tv_login)
    private void goLogin(View view) {
        Intent intent = new Intent(RegisterActivity.this, LoginForRegisterActivity.class);
        startActivity(intent);
        finish();
    }

    // 关闭
    @Event(R.id.iv_back)
    private void back(View v) {
        finish();
    }

    /**
     * Runs on the Timer thread. With MAX_CNT 60, the first tick shows 60 and leaves 59, and later
     * ticks go down to showing 1 and leaving 0. The 61st tick, about 60 s after the start, cancels
     * the timer, resets the count and re-enables the button.
     */
    private void countDown() {
        try {
            if (countDown > 0) {
                // left takes the value before the decrement. It is a final local because the field
                // may change again before the Runnable runs on the UI thread.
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
                // Calling cancel inside the task makes this run the last one. Clearing the field
                // leaves onDestroy nothing to cancel.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        // Every String posted on EventBus reaches this method on the main thread. Only
        // "LoginRelevantfinish" is acted on; others such as "refresh" are ignored.
        if (message.equals("LoginRelevantfinish")) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The field is read once, so the null check and the cancel use the same reference.
        // Cancelling stops ticks that would otherwise keep updating the button after the screen is
        // destroyed.
        Timer countDownTimer = timer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
