/*
 * Signs a user in with a phone number and an SMS code. The retry button checks the number, starts
 * a one-second timer that counts its label down from 60 and re-enables it at zero, and asks the
 * server to send a code. The login button checks both fields, shows a loading dialog and posts the
 * login request. A successful response is saved to shared preferences. When isRegister is 1 the
 * result and the "LoginRelevantfinish" string go out on the event bus at once; when it is 0, the
 * doActivity request runs first. onMessageEvent finishes this screen whenever that string arrives,
 * including the copy this screen posts itself.
 */
package com.galtenix.sx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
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

@ContentView(R.layout.activity_login_register)
public class LoginForRegisterActivity extends BaseActivity {

    private final static int MAX_CNT = 60; //倒计时60秒
    /**
     * Timer period in milliseconds, so each countDown tick lowers the count by one per second.
     */
    private final static int ONE_SECOND = 1000;

    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_auth_code)
    private EditText et_auth_code;
    @ViewInject(R.id.btn_retry)
    private Button btn_retry;

    private String username;
    private String authCode;
    private String regChannel;
    private LoadingDialog mDialog;
    /**
     * Kept from the login response so that doActivity can post it after its own request succeeds.
     */
    private LoginResult loginResult;

    /**
     * Non-null only while a countdown runs: countDown cancels and clears it at zero, and onDestroy
     * cancels it if it is still set.
     */
    private Timer timer = null;
    /**
     * Seconds left on the resend button. It is changed on the timer thread and reset to MAX_CNT
     * when it reaches zero.
     */
    private int countDown = MAX_CNT;

    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(this);
        // Registration lets onMessageEvent receive the finish string; onDestroy unregisters.
        EventBus.getDefault().register(this);
        ZhugeSDK.getInstance().track(getApplicationContext(), "短信登录");
    }

    @Override
    protected void initData() {
        // The empty default means the regChannel parameter is left out of the login request.
        regChannel = SPUtil.getString("regChannel", "");
    }

    @Event(value = R.id.btn_login)
    private void login(View view) {
        // A new dialog is made on every tap, even when the checks below fail, and the response
        // callbacks dismiss whichever dialog the field holds at that time.
        mDialog = new LoadingDialog(this, "登录中...");
        username = et_name.getText().toString().trim();
        authCode = et_auth_code.getText().toString().trim();
        if (!TextUtils.isEmpty(username)) {
            // The format is checked only for a non-empty field, so an empty field gets the
            // "请输入手机号" message instead.
            if (!ValidateUtil.validatePhoneNumber(username)) {
                ToastUtils.showShort("请输入正确的手机号");
                return;
            }
            if (!TextUtils.isEmpty(authCode)) {
                mDialog.show();
                login();
            } else {
                ToastUtils.showShort("验证码不能为空");
            }
        } else {
            ToastUtils.showShort("请输入手机号");
        }
    }

    private void login() {
        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", username);
        params.put("smsCode", authCode);
        params.put("loginType", "1");
        if (!TextUtils.isEmpty(regChannel)) {
            params.put("regChannel", regChannel);
        }
        // The request is sent with the map built by ParamsUtil.splitParams, not with params
        // itself.
        Map<String, String> paramsMap = ParamsUtil.splitParams(params);
        addSubscription(HttpMethods.getInstance()
                .createService(ApiService.class)
                .jlogin(paramsMap)
                .compose(DefaultTransformer.<ResponseModel>create())
                .subscribe(new ApiSubscriber<ResponseModel>(this, false) {
                    @Override
                    public void onNext(ResponseModel responseModel) {
                        try {
                            // errCode 0 means success. Any other code shows the server's message,
                            // and the dialog is still dismissed below.
                            if (responseModel.getErrCode() == 0) {
                                // The attachment is turned into JSON and mapped onto LoginResult.
                                // A parse failure lands in the catch, which skips all the saving
                                // but still reaches the dismiss below.
                                loginResult = JsonUtil.getSingleBean(JsonUtil.createJson(responseModel.getAttachment()), LoginResult.class);
                                SPUtil.saveData("username", username);
                                SPUtil.saveData("password", loginResult.getPassword());
                                SPUtil.saveData("token", loginResult.getToken());
                                SPUtil.saveData("uid", loginResult.getUid());
                                SPUtil.saveData("nickName", loginResult.getNickName());
                                SPUtil.saveData("balance", String.valueOf(loginResult.getBalance()));
                                SPUtil.saveData("bound", loginResult.getBound());

                                int isRegister = loginResult.getIsRegister();
                                // Only the values 1 and 0 are handled. Any other isRegister saves
                                // the data but neither posts the finish event nor calls
                                // doActivity, so this screen stays open.
                                if(isRegister == 1){
                                    // The result object is posted before the finish string, so
                                    // listeners have it before onMessageEvent closes this screen.
                                    EventBus.getDefault().post(loginResult);
                                    EventBus.getDefault().post("LoginRelevantfinish");
                                }else if(isRegister == 0){
                                    doActivity();
                                }
                            } else {
                                ToastUtils.showShort(responseModel.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached on success, on a server error and after a caught exception
                        // alike. When doActivity was started, its own callbacks dismiss the same
                        // dialog again later.
                        mDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Network or stream errors also close the dialog, so the form can be used
                        // again.
                        mDialog.dismiss();
                    }
                }));
    }

    //活动接口
    private void doActivity() {
        Map<String, String> params = new HashMap<>();
        params.put("funSource", "1");
        Map<String, String> paramsMap = ParamsUtil.splitParams(params);
        addSubscription(HttpMethods.getInstance()
                .createService(ApiService.class)
                .doActivity(paramsMap)
                .compose(DefaultTransformer.<ResponseModel>create())
                .subscribe(new ApiSubscriber<ResponseModel>(this, false) {
                    @Override
                    public void onNext(ResponseModel responseModel) {
                        if (responseModel.getErrCode() == 0) {
                            // Posts the loginResult set by login(), so this request must only
                            // follow a successful login.
                            EventBus.getDefault().post(loginResult);
                            EventBus.getDefault().post("LoginRelevantfinish");
                        } else {
                            // On failure the user stays on this screen, although the login data
                            // has already been written to preferences.
                            ToastUtils.showShort(responseModel.getMessage());
                        }
                        mDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        mDialog.dismiss();
                    }
                }));
    }

    @Event(R.id.btn_retry)
    private void retry(View view) {
        // The number is read again here, so a code can be requested without a tap on login first.
        username = et_name.getText().toString().trim();
        if (!TextUtils.isEmpty(username)) {
            if (!ValidateUtil.validatePhoneNumber(username)) {
                ToastUtils.showShort("请输入有效的手机号");
            } else {
                getVerify();
            }
        } else {
            ToastUtils.showShort("请输入手机号");
        }
    }

    //60秒重试
    private void getVerify() {
        // The disabled button stops a second timer from starting while a countdown runs; only the
        // zero tick in countDown enables it again.
        if (btn_retry.isEnabled()) {
            btn_retry.setEnabled(false);
            // A new Timer is made for each countdown, because a cancelled java.util.Timer cannot
            // schedule tasks again.
            timer = new Timer();
            // The start time is now, so the first tick runs at once and the label shows 60 right
            // away, then changes every second.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    countDown();
                }
            }, new Date(), ONE_SECOND);

            // The code is requested right after the timer starts, and the countdown runs whatever
            // the request returns.
            sendAuthCode();
        }
    }

    /**
     * Runs on the Timer's background thread, so every view change is posted with runOnUiThread.
     */
    private void countDown() {
        try {
            if (countDown > 0) {
                // Post-decrement: the label gets the value before it is lowered. The ticks show
                // 60, 59 … 1, and the 61st tick, with countDown at 0, ends the countdown. The
                // final copy also keeps the label value fixed for the posted Runnable.
                final int left = countDown--;
                runOnUiThread(new Runnable() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void run() {
                        // For example, left = 45 gives "重新发送(45)".
                        String sub = String.format("%s(%d)", "重新发送", left);
                        btn_retry.setText(sub);
                    }
                });
            } else {
                //关闭定时器
                timer.cancel();
                // A null field tells onDestroy there is no timer left to cancel, and resetting to
                // MAX_CNT gets the next countdown ready.
                timer = null;
                countDown = MAX_CNT;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btn_retry.setText("重新发送");
                        // Enabling the button lets the next getVerify call pass its guard.
                        btn_retry.setEnabled(true);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 发送短信验证码
    private void sendAuthCode() {
        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", username);
        params.put("smsLogType", "5");
        params.put("sourceType", "1");
        Map<String, String> paramsMap = ParamsUtil.splitParams(params);
        addSubscription(HttpMethods.getInstance()
                .createService(ApiService.class)
                .jSendsms(paramsMap)
                .compose(DefaultTransformer.<ResponseModel>create())
                .subscribe(new ApiSubscriber<ResponseModel>(this, false) {
                    @Override
                    public void onNext(ResponseModel responseModel) {
                        try {
                            // On success the only effect is an optional "tips" text from the
                            // attachment; nothing here touches the countdown.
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

    @Event(R.id.tv_login)
    private void goLogin(View view) {
        // Opens the screen without finishing this one, so back returns here.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    @Event(R.id.tv_register)
    private void goRegister(View view) {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    @Event(R.id.iv_back)
    private void back(View view) {
        // Unlike the hardware back key, the back icon posts no finish event and closes only this
        // screen.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String msg) {
        // Any other string is ignored.
        if (msg.equals("LoginRelevantfinish")) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The string goes to every subscriber of the event, this screen's onMessageEvent
            // included, before finish is called directly.
            EventBus.getDefault().post("LoginRelevantfinish");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // A local copy keeps the null check and cancel on one reference, even if the timer thread
        // clears the field between them.
        Timer countDownTimer = timer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
