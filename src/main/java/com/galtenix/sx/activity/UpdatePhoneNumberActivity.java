/*
 * Changes the account's bound phone number using an SMS code requested for the current number. The
 * current number arrives as an intent extra and is shown masked. The retry button disables itself,
 * starts a one-second Timer countdown and requests the code. countDown runs on the timer thread
 * and posts every view change through runOnUiThread, sharing the countDown and timer fields with
 * the main thread. The update button checks both inputs and sends the old number, new number and
 * code; on success it stores the new number, posts an UpdatePhoneNumEvent and closes.
 */
package com.galtenix.sx.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.event.UpdatePhoneNumEvent;
import com.galtenix.sx.http.ApiService;
import com.galtenix.sx.http.ApiSubscriber;
import com.galtenix.sx.http.DefaultTransformer;
import com.galtenix.sx.http.HttpMethods;
import com.galtenix.sx.model.ResponseModel;
import com.galtenix.sx.utils.BaseUtil;
import com.galtenix.sx.utils.JsonUtil;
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

@ContentView(R.layout.activity_update_phone_num)
public class UpdatePhoneNumberActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_auth_code)
    private EditText et_auth_code;
    @ViewInject(R.id.tv_phone_num)
    private TextView tv_phone_num;
    @ViewInject(R.id.btn_retry)
    private Button btn_retry;
    @ViewInject(R.id.ed_newphone_num)
    private EditText ed_newphone_num;

    /**
     * Countdown length in ticks. With ONE_SECOND as the period, ticks at 0 through 59 seconds show
     * 60 down to 1, and the tick at 60 seconds re-enables the button.
     */
    private static final int MAX_CNT = 60;
    private static final int ONE_SECOND = 1000;
    /**
     * Non-null only while a countdown runs. onDestroy cancels it so ticks stop once the screen is
     * gone.
     */
    private Timer timer = null;
    private int countDown = MAX_CNT;
    private String phoneNum;
    private String newphone_num;
    private String auth_code;

    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(this);
        ZhugeSDK.getInstance().track(getApplicationContext(), "修改手机号码");
        tv_title.setText("修改手机号码");
    }

    @Override
    protected void initData() {
        phoneNum = getIntent().getStringExtra("phoneNum");
        tv_phone_num.setText(BaseUtil.hidePhoneNum(phoneNum));
    }

    @Event(R.id.ll_back)
    private void back(View view) {
        finish();
    }

    @Event(R.id.btn_retry)
    private void retry(View view) {
        // Always requests the code for the current number from the intent, not for the new number
        // typed into the form.
        getVerify(phoneNum);
    }

    private void getVerify(String phone) {
        // The enabled state guards against overlapping countdowns: while the button is disabled
        // nothing here runs, so only one Timer is active at a time.
        if (btn_retry.isEnabled()) {
            btn_retry.setEnabled(false);
            timer = new Timer();
            timer.schedule(new TimerTask() {
                               @Override
                               public void run() {
                                   countDown();
                               }
                           },
                    new Date(), ONE_SECOND);
            // The code request goes out right after the timer starts. The response handler never
            // touches the timer, so a failed request still runs the full countdown.
            sendAuthCode(phone);

        }
    }

    private void countDown() {
        try {
            if (countDown > 0) {
                // Post-decrement displays the value before lowering it. Starting at 60, the first
                // tick shows 60 and leaves 59, and the tick that shows 1 leaves 0 for the next
                // tick to end the run.
                final int left = countDown--;
                runOnUiThread(new Runnable() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void run() {
                        String formatValue = String.format("%s(%d)", "重新发送", left);
                        btn_retry.setText(formatValue);
                    }
                });

            } else {
                // At 0 the timer cancels itself and the count resets to MAX_CNT, so the next retry
                // starts a fresh 60-tick run.
                timer.cancel();
                timer = null;
                countDown = MAX_CNT;
                // Views may only be changed on the main thread, so the label and the enabled flag
                // are both set inside runOnUiThread, not on the timer thread.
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

    private void sendAuthCode(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("phoneNum", phone);
        map.put("smsLogType", "5");
        map.put("sourceType", "4");
        Map<String, String> params = ParamsUtil.splitParams(map);
        addSubscription(HttpMethods.getInstance().createService(ApiService.class)
                .jSendsms(params)
                .compose(DefaultTransformer.<ResponseModel>create())
                .subscribe(new ApiSubscriber<ResponseModel>(this, false) {
                    @Override
                    public void onNext(ResponseModel model) {
                        try {
                            if (model.getErrCode() == 0) {
                                // On success the attachment is parsed as JSON and its tips value
                                // is shown if non-empty. An absent or empty tips value shows
                                // nothing.
                                String tips = JsonUtil.getStringVal(JsonUtil.createJson(model.getAttachment()), "tips");
                                if (!TextUtils.isEmpty(tips)) {
                                    ToastUtils.showShort(tips);
                                }
                            } else {
                                ToastUtils.showShort(model.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }));
    }

    @Event(R.id.tv_update)
    private void update(View view) {
        // Stored in fields so the request and its success callback use the values read at click
        // time.
        newphone_num = ed_newphone_num.getText().toString().trim();
        auth_code = et_auth_code.getText().toString().trim();
        // Checks the new number first, then the code. Each missing value shows its own toast and
        // sends nothing.
        if (!TextUtils.isEmpty(newphone_num)) {
            if (!TextUtils.isEmpty(auth_code)) {
                update();
            } else {
                ToastUtils.showShort("请输入验证码");
            }
        } else {
            ToastUtils.showShort("请输入新的手机号");
        }
    }

    private void update() {
        Map<String, String> map = new HashMap<>();
        map.put("oldPhoneNum", phoneNum);
        map.put("newPhoneNum", newphone_num);
        map.put("smsCode", auth_code);
        Map<String, String> params = ParamsUtil.splitParams(map);
        addSubscription(HttpMethods.getInstance().createService(ApiService.class)
                .alterPhone(params)
                .compose(DefaultTransformer.<ResponseModel>create())
                .subscribe(new ApiSubscriber<ResponseModel>(this, true) {
                    @Override
                    public void onNext(ResponseModel model) {
                        try {
                            if (model.getErrCode() == 0) {
                                // The new number replaces the stored username. The event lets
                                // UserInfoActivity update its cached number without querying the
                                // server again.
                                SPUtil.saveData("username", newphone_num);
                                EventBus.getDefault().post(new UpdatePhoneNumEvent(newphone_num));
                                finish();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reads the field once into a local, because the timer thread can set it to null between a
        // check and the cancel call.
        Timer countDownTimer = timer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
