/*
 * Collects a real-name verification (name, 18-character ID number, phone and SMS code) and submits
 * it to the server. The phone comes from the "phoneNum" extra when present and otherwise from the
 * input field. The retry button sends an SMS code and starts a one-second Timer that counts down
 * on its own thread, with label updates posted back to the UI thread. After a successful save, the
 * activity either broadcasts "updateUpdateInfo" over EventBus or moves on to AddBankCardActivity,
 * depending on whether a "flag" extra was given. It registers with EventBus in initView and
 * unregisters in onDestroy, where any running timer is also cancelled.
 */
package com.galtenix.sx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.http.ApiService;
import com.galtenix.sx.http.ApiSubscriber;
import com.galtenix.sx.http.DefaultTransformer;
import com.galtenix.sx.http.HttpMethods;
import com.galtenix.sx.model.ResponseModel;
import com.galtenix.sx.utils.BaseUtil;
import com.galtenix.sx.utils.JsonUtil;
import com.galtenix.sx.utils.ParamsUtil;
import com.galtenix.sx.utils.ToastUtils;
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

@ContentView(R.layout.activity_info_confirm)
public class InfoConfirmActivity extends BaseActivity {

    /**
     * Length of the resend lockout in ticks; at one tick per ONE_SECOND this gives 60 seconds
     * before the button is enabled again.
     */
    private static final int MAX_CNT = 60;
    private static final int ONE_SECOND = 1000;

    @ViewInject(R.id.tv_bound_phone)
    private LinearLayout tv_bound_phone;
    @ViewInject(R.id.ll_unbound_phone)
    private LinearLayout ll_unbound_phone;
    @ViewInject(R.id.tv_phone_num)
    private TextView tv_phone_num;
    @ViewInject(R.id.btn_retry)
    private Button btn_retry;
    @ViewInject(R.id.et_phonenum)
    private EditText et_phonenum;
    @ViewInject(R.id.et_real_name)
    private EditText et_real_name;
    @ViewInject(R.id.et_id_number)
    private EditText et_id_number;
    @ViewInject(R.id.et_auth_code)
    private EditText et_auth_code;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    /**
     * Phone number from the intent; when that is empty, confirm fills it from et_phonenum, and
     * later retry taps then use this stored value instead of re-reading the field.
     */
    private String phoneNum;
    /**
     * 计时器
     */
    private Timer timer = null;
    /**
     * Remaining ticks of the current countdown, read and changed on the Timer thread and reset to
     * MAX_CNT when a countdown ends.
     */
    private int countDown = MAX_CNT;
    private String real_name;
    private String id_number;
    private String auth_code;
    /**
     * Non-empty when the caller wants a finished save to be reported by event rather than by
     * opening the bank-card screen.
     */
    private String flag;

    @Override
    protected void initView() {

        BaseUtil.showTintStatusBar(this);
        // Registration is needed so onMessageEvent can receive the "updateUpdateInfo" string that
        // saveInfo posts.
        EventBus.getDefault().register(this);//EventBus
        ZhugeSDK.getInstance().track(getApplicationContext(), "实名认证");
        tv_title.setText("实名认证");
    }

    @Override
    protected void initData() {

        phoneNum = getIntent().getStringExtra("phoneNum");
        flag = getIntent().getStringExtra("flag");
        // A bound phone hides the phone input and shows a masked number, so the user only enters
        // the SMS code.
        if (!TextUtils.isEmpty(phoneNum)) {
            tv_bound_phone.setVisibility(View.VISIBLE);
            ll_unbound_phone.setVisibility(View.GONE);
            // Masking takes characters 0–2 and 7–10, so the number must have at least 11
            // characters; for example, "12345678901" is shown as "123****8901".
            String phone = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7, 11);
            tv_phone_num.setText(phone);
        } else {
            tv_bound_phone.setVisibility(View.GONE);
            ll_unbound_phone.setVisibility(View.VISIBLE);
        }
    }

    @Event(R.id.btn_retry)
    private void retry(View v) {
        // With no bound phone, the number typed by the user is used.
        getVerify(TextUtils.isEmpty(phoneNum) ? et_phonenum.getText().toString().trim() : phoneNum);
    }

    /**
     * 获取验证码
     *
     * @param phoneNum
     */
    private void getVerify(String phoneNum) {
        // The button stays disabled for the whole countdown, so this check stops a second Timer
        // and a duplicate SMS request while one is running.
        if (btn_retry.isEnabled()) {
            btn_retry.setEnabled(false);
            timer = new Timer();
            // The first run is scheduled for the current time, so the label changes at once, and
            // each later run comes ONE_SECOND after the previous one.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    countDown();
                }
            }, new Date(), ONE_SECOND);
            // The request is sent right after the countdown starts, and the result does not stop
            // the countdown.
            sendAuthCode(phoneNum);
        }
    }

    /**
     * Runs on the Timer thread, not the UI thread, so all view changes go through runOnUiThread.
     */
    private void countDown() {
        try {
            if (countDown > 0) {
                // The post-decrement shows the value before decrementing: the first tick shows 60
                // and the sixtieth shows 1. On the sixty-first tick, countDown is 0 and the else
                // branch ends the countdown.
                final int left = countDown--;
                runOnUiThread(new Runnable() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void run() {
                        String countDownStr = String.format("%s(%d)", "重新发送", left);
                        btn_retry.setText(countDownStr);
                    }
                });
            } else {
                // Cancelling the Timer and resetting the counter lets the next getVerify call
                // start a fresh countdown of 60 ticks.
                timer.cancel();
                timer = null;
                countDown = MAX_CNT;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btn_retry.setText("重新发送");
                        btn_retry.setEnabled(true);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendAuthCode(String phoneNum) {
        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", phoneNum);
        params.put("smsLogType", "5");
        params.put("sourceType", "5");
        // The map is passed through ParamsUtil.splitParams, and only the result is sent.
        Map<String, String> paramsMap = ParamsUtil.splitParams(params);
        ApiService service = HttpMethods.getInstance().createService(ApiService.class);
        addSubscription(
                service.jSendsms(paramsMap)
                        .compose(DefaultTransformer.create())
                        .subscribe(
                                new ApiSubscriber<ResponseModel>(this, false) {

                                    @Override
                                    public void onNext(ResponseModel response) {
                                        try {
                                            // An error code of 0 counts as success; the "tips"
                                            // text from the attachment is shown only when it is
                                            // non-empty, and otherwise the server message is
                                            // shown.
                                            if (response.getErrCode() == 0) {
                                                String tips = JsonUtil.getStringVal(JsonUtil.createJson(response.getAttachment()), "tips");
                                                if (!TextUtils.isEmpty(tips)) {
                                                    ToastUtils.showShort(tips);
                                                }
                                            } else {
                                                ToastUtils.showShort(response.getMessage());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                        ));
    }

    @Event(R.id.btn_confirm)
    private void confirm(View v) {
        real_name = et_real_name.getText().toString().trim();
        id_number = et_id_number.getText().toString().trim();
        auth_code = et_auth_code.getText().toString().trim();
        // If no phone came from the intent, the typed number is stored in phoneNum here, and
        // saveInfo reads it from there.
        if (TextUtils.isEmpty(phoneNum)) {
            phoneNum = et_phonenum.getText().toString().trim();
        }
        // Checks run in a fixed order: name, ID present, ID length, phone, code. Only the first
        // failing check shows its toast, and saveInfo runs only when all of them pass.
        if (!TextUtils.isEmpty(real_name)) {
            if (!TextUtils.isEmpty(id_number)) {
                // Only the length is checked, so any 18-character value passes; 17 or 19
                // characters trigger the "请输入正确的身份证号" toast.
                if (id_number.length() == 18) {
                    if (!TextUtils.isEmpty(phoneNum)) {
                        if (!TextUtils.isEmpty(auth_code)) {
                            saveInfo();
                        } else {
                            ToastUtils.showShort("请输入验证码");
                        }
                    } else {
                        ToastUtils.showShort("请输入手机号");
                    }
                } else {
                    ToastUtils.showShort("请输入正确的身份证号");
                }
            } else {
                ToastUtils.showShort("请输入身份证号");
            }
        } else {
            ToastUtils.showShort("请输入真实姓名");
        }
    }

    /**
     * Sends the values that confirm just stored in the fields, so it must only be called after
     * confirm has filled them.
     */
    private void saveInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("creType", "0");
        params.put("creNo", id_number);
        params.put("phoneNum", phoneNum);
        params.put("realName", real_name);
        params.put("smsCode", auth_code);
        Map<String, String> paramsMap = ParamsUtil.splitParams(params);
        ApiService service = HttpMethods.getInstance().createService(ApiService.class);
        addSubscription(
                service.saveInfo(paramsMap)
                        .compose(DefaultTransformer.create())
                        .subscribe(
                                new ApiSubscriber<ResponseModel>(this, true) {

                                    @Override
                                    public void onNext(ResponseModel response) {
                                        try {
                                            if (response.getErrCode() == 0) {
                                                // The posted string also reaches this activity's own
                                                // onMessageEvent, which finishes it; any other
                                                // registered subscriber receives it as well.
                                                if (!TextUtils.isEmpty(flag)) {
                                                    EventBus.getDefault().post("updateUpdateInfo");
                                                } else {
                                                    // The entered name is passed on to the bank-card
                                                    // screen, and this screen is closed so going back
                                                    // skips it.
                                                    Intent intent = new Intent(InfoConfirmActivity.this, AddBankCardActivity.class);
                                                    intent.putExtra("real_name", real_name);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                ToastUtils.showShort(response.getMessage());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        super.onError(throwable);
                                    }
                                }
                        ));
    }

    @Event(R.id.iv_back)
    private void back(View view) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        if (event.equals("updateUpdateInfo")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//EventBus反注册
        // The field is copied to a local variable first because the Timer thread can set timer to
        // null in countDown.
        Timer countDownTimer = timer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
