/*
 * Resets a forgotten password by phone number and SMS code, then signs the user in with the new
 * password. The send-code button starts a one-second Timer. Its ticks count down on a background
 * thread and post button updates to the UI thread, and the button stays disabled until the count
 * reaches zero. Submitting validates the inputs, hashes the password once and chains two requests:
 * the password change, then on success a login that reuses the same phone and hash, saves the
 * session through SPUtil and broadcasts it over EventBus. The activity finishes itself when it
 * receives the string event that login posts.
 */
package com.galtenix.sx.activity;

import android.annotation.SuppressLint;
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

/**
 * 忘记密码界面
 */
@ContentView(R.layout.activity_forgot_pwd)
public class ForgotPwdActivity extends BaseActivity {

    @ViewInject(R.id.btn_retry)
    private Button btn_retry;
    @ViewInject(R.id.et_auth_code)
    private EditText et_auth_code;
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_password)
    private EditText et_password;
    /**
     * These hold the trimmed inputs as they were at submit time. updatePwd and login read these
     * fields, so editing the text boxes afterwards does not change a request chain already in
     * flight.
     */
    private String strUsername;
    private String strPassword;
    private String recode;
    /**
     * Tick period in milliseconds, passed to Timer.schedule.
     */
    private static final int ONE_SECOND = 1000;//定时器间隔
    /**
     * Non-null only while a countdown runs. countDown sets it back to null when the count ends,
     * and onDestroy cancels it if it is still running.
     */
    private Timer timer = null;
    /**
     * Seconds left on the send-code button. It is decremented on the Timer thread and restored to
     * MAX_CNT after each countdown ends.
     */
    private int countDown = MAX_CNT;
    private static final int MAX_CNT = 60;
    /**
     * Uppercase MD5 of the new password. It is computed in updatePwd and reused by login, so both
     * requests and the saved "password" value carry the same string.
     */
    private String password_sign;
    /**
     * Shared by forgot, updatePwd and login. It is shown before the first request and dismissed on
     * every failure path, or after the login response when the change succeeds.
     */
    private LoadingDialog mDialog;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(this);
        // Registration lets onMessageEvent receive the finish signal; onDestroy undoes it.
        EventBus.getDefault().register(this);
        ZhugeSDK.getInstance().track(getApplicationContext(), "忘记密码");

    }

    @Event(R.id.btn_submit)
    private void forgot(View view) {
        // The dialog is built on every submit but shown only after all checks pass, so a failed
        // check leaves nothing on screen.
        mDialog = new LoadingDialog(ForgotPwdActivity.this, "正在注册...");
        strUsername = et_name.getText().toString().trim();
        strPassword = et_password.getText().toString().trim();
        recode = et_auth_code.getText().toString().trim();
        // Checks run in a fixed order and stop at the first failure: empty phone or password, then
        // phone format, then a password shorter than six characters, then an empty SMS code.
        // Because the inputs are trimmed, a password typed as "  abc12  " counts as five
        // characters and is rejected.
        if (!TextUtils.isEmpty(strUsername) && !TextUtils.isEmpty(strPassword)) {
            if (!ValidateUtil.validatePhoneNumber(strUsername)) {
                ToastUtils.showShort("请输入有效的手机号");
            } else {
                if (strPassword.length() < 6) {
                    ToastUtils.showShort("密码输入至少六位");
                }else {
                    if (TextUtils.isEmpty(recode)) {
                        ToastUtils.showShort("请输入短信验证码");
                    } else {
                        mDialog.show();
                        // Only this fully validated branch reaches the network, and the dialog
                        // stays up until one of the request callbacks dismisses it.
                        updatePwd();
                    }
                }
            }
        } else {
            ToastUtils.showShort("手机号或密码不能为空");
        }
    }

    // 找回密码修改密码
    private void updatePwd() {
        password_sign = MD5Util.md5(strPassword).toUpperCase();
        Map<String, String> body = new HashMap<String, String>();
        body.put("phoneNum", strUsername);
        body.put("newPasswd", password_sign);
        body.put("smsCode", recode);
        Map<String, String> params = ParamsUtil.splitParams(body);
        addSubscription(HttpMethods.getInstance().createService(ApiService.class).jFindpasswd(params).compose(DefaultTransformer.<ResponseModel>create()).subscribe(new ApiSubscriber<ResponseModel>(this, false) {
            @Override
            public void onNext(ResponseModel responseModel) {
                // An error code of 0 means the change took effect. The dialog is left open here
                // because login dismisses it after its own response.
                if (responseModel.getErrCode() == 0) {
                    ToastUtils.showShort("密码修改成功");
                    login();
                } else {
                    ToastUtils.showShort(responseModel.getMessage());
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

    // 找回密码之后登录
    private void login() {
        Map<String, String> body = new HashMap<String, String>();
        body.put("phoneNum", strUsername);
        body.put("passwd", password_sign);
        body.put("loginType", "2");

        Map<String, String> params = ParamsUtil.splitParams(body);
        addSubscription(HttpMethods.getInstance().createService(ApiService.class).jlogin(params).compose(DefaultTransformer.<ResponseModel>create()).subscribe(new ApiSubscriber<ResponseModel>(this, false) {
            @Override
            public void onNext(ResponseModel responseModel) {

                try {
                    if (responseModel.getErrCode() == 0) {
                        // Parsing sits inside the try, so a malformed attachment is only logged
                        // and the dismiss below still runs.
                        LoginResult loginResult = JsonUtil.getSingleBean(JsonUtil.createJson(responseModel.getAttachment()), LoginResult.class);
                        SPUtil.saveData("username", strUsername);
                        SPUtil.saveData("password", password_sign);
                        SPUtil.saveData("token", loginResult.getToken());
                        SPUtil.saveData("uid", loginResult.getUid());
                        SPUtil.saveData("nickName", loginResult.getNickName());
                        SPUtil.saveData("balance", loginResult.getBalance());
                        SPUtil.saveData("bound", loginResult.getBound());
                        // Posts the session object to other subscribers, then the finish string,
                        // which onMessageEvent here and any other listener react to.
                        EventBus.getDefault().post(loginResult);
                        EventBus.getDefault().post("LoginRelevantfinish");
                    } else {
                        ToastUtils.showShort(responseModel.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after success, a server error or a caught exception alike; only onError
                // needs its own dismiss.
                mDialog.dismiss();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                mDialog.dismiss();
            }
        }));
    }

    //发送短信验证码
    @Event(R.id.btn_retry)
    private void retry(View v) {
        String phone = et_name.getText().toString().trim();
        if (!TextUtils.isEmpty(phone)) {
            if (!ValidateUtil.validatePhoneNumber(phone)) {
                ToastUtils.showShort("请输入有效的手机号");
            } else {
                getVerify(phone);
            }
        } else {
            ToastUtils.showShort("请输入手机号");
        }
    }

    private void getVerify(String phone) {
        // While a countdown is running the button is disabled, so repeated taps are ignored and no
        // second Timer or SMS request starts.
        if (btn_retry.isEnabled()) {
            btn_retry.setEnabled(false);
            timer = new Timer();
            // Scheduling at new Date() fires the first tick immediately, then once per ONE_SECOND.
            // The countdown begins before the SMS request is sent and runs whatever that request's
            // outcome.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    countDown();
                }
            }, new Date(), ONE_SECOND);
            sendAuthCode(phone);
        }
    }

    // 获取短信验证码
    private void sendAuthCode(String phone) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("phoneNum", phone);
        body.put("smsLogType", "5");
        body.put("sourceType", "3");
        Map<String, String> params = ParamsUtil.splitParams(body);
        addSubscription(HttpMethods.getInstance().createService(ApiService.class).jSendsms(params).compose(DefaultTransformer.<ResponseModel>create()).subscribe(new ApiSubscriber<ResponseModel>(this, false) {
            @Override
            public void onNext(ResponseModel responseModel) {
                try {
                    if (responseModel.getErrCode() == 0) {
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

    /**
     * 倒计时
     */
    private void countDown() {
        try {
            if (countDown > 0) {
                // Post-decrement hands the value from before the decrement to the UI. With
                // countDown at 60, the first tick shows 重新发送(60) and leaves 59. The sixtieth tick
                // shows (1) and leaves 0, and the next tick takes the else branch, about sixty
                // seconds after the start.
                final int left = countDown--;
                // The Timer thread cannot touch views, so each text change is posted to the UI
                // thread.
                this.runOnUiThread(new Runnable() {
                    @Override
                    @SuppressLint("DefaultLocale")
                    public void run() {
                        String text = String.format("%s(%d)", "重新发送", left);
                        btn_retry.setText(text);
                    }
                });
            } else {
                // Cancels the Timer from inside its own task, clears the field and resets the
                // count, so the next send starts a fresh 60-second run.
                timer.cancel();
                timer = null;
                countDown = MAX_CNT;
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btn_retry.setText("重新发送");
                        // Re-enabling the button is what lets getVerify start another countdown.
                        btn_retry.setEnabled(true);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //返回键
    @Event(R.id.iv_back)
    private void back(View view) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        // Any other string event is ignored.
        if (message.equals("LoginRelevantfinish")) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Reads the field once, so the null check and the cancel use the same reference even if
        // the Timer thread clears the field in between.
        Timer countDownTimer = timer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
