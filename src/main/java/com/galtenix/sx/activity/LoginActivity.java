/*
 * Logs in with a phone number and password, and offers links to the register and forgot-password
 * screens. After local checks, it sends the phone, an upper-cased MD5 of the password and a login
 * type to the server. On success it stores the returned session fields through SPUtil. It then
 * posts the LoginResult and the string "LoginRelevantfinish" over EventBus. Because this activity
 * is registered for that string, the post also closes it; a loading dialog covers the request.
 */
package com.galtenix.sx.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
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

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.et_login)
    private EditText et_login;
    @ViewInject(R.id.et_password)
    private EditText et_password;

    /**
     * A new dialog is created on every login tap, but it is shown only after the input checks
     * pass.
     */
    private LoadingDialog mDialog;
    /**
     * Kept in fields so the asynchronous callback can save the same values that were sent.
     */
    private String username;
    private String password_sign;


    @Override
    protected void initView() {

        BaseUtil.showTintStatusBar(this);
        EventBus.getDefault().register(this);//EventBus
        ZhugeSDK.getInstance().track(getApplicationContext(), "密码登录");
    }

    @Override
    protected void initData() {

    }

    @Event(R.id.btn_login)
    private void login(View v) {
        mDialog = new LoadingDialog(this, "登录中...");

        username = et_login.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        // Both fields must be non-empty before the phone format is checked; each failure shows its
        // own toast and sends no request.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            if (ValidateUtil.validatePhoneNumber(username)) {
                mDialog.show();
                // Only the upper-cased MD5 string is sent and stored; the plain password stays in
                // a local variable.
                password_sign = MD5Util.md5(password).toUpperCase();
                Map<String, String> params = new HashMap<>();
                params.put("phoneNum", username);
                params.put("passwd", password_sign);
                params.put("loginType", "2");
                Map<String, String> paramsMap = ParamsUtil.splitParams(params);
                ApiService service = HttpMethods.getInstance().createService(ApiService.class);
                addSubscription(
                        service.jlogin(paramsMap)
                                .compose(DefaultTransformer.create())
                                .subscribe(
                                        new ApiSubscriber<ResponseModel>(this, false) {
                                            @Override
                                            public void onNext(ResponseModel response) {
                                                try {
                                                    if (response.getErrCode() == 0) {
                                                        // The attachment is parsed into a LoginResult, and
                                                        // its fields are saved under the keys that the rest
                                                        // of the app reads.
                                                        LoginResult loginResult = JsonUtil.getSingleBean(JsonUtil.createJson(response.getAttachment()), LoginResult.class);

                                                        SPUtil.saveData("username", username);
                                                        SPUtil.saveData("password", password_sign);//login参数
                                                        SPUtil.saveData("token", loginResult.getToken());//token参数
                                                        SPUtil.saveData("uid", loginResult.getUid());//uid参数
                                                        SPUtil.saveData("nickName", loginResult.getNickName());//昵称
                                                        SPUtil.saveData("balance", loginResult.getBalance());//余额
                                                        SPUtil.saveData("bound", loginResult.getBound());//是否绑定
                                                        // The LoginResult is posted first, so its
                                                        // subscribers get the bound state before the close
                                                        // message is sent.
                                                        EventBus.getDefault().post(loginResult);//EventBus发消息--获取是否绑定过的信息
                                                        // Any registered activity that listens for this
                                                        // string finishes, including this one through
                                                        // onMessageEvent.
                                                        EventBus.getDefault().post("LoginRelevantfinish");//EventBus关闭登录页面
                                                    } else {
                                                        ToastUtils.showShort(response.getMessage());
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // Placed after the try/catch so the dialog is
                                                // dismissed on success, on a server error code and
                                                // on a parsing exception.
                                                mDialog.dismiss();
                                            }

                                            @Override
                                            public void onError(Throwable throwable) {
                                                super.onError(throwable);
                                                // The dialog is dismissed here too, since onNext is
                                                // not called when the request fails.
                                                mDialog.dismiss();
                                            }
                                        }
                                ));
            } else {
                ToastUtils.showShort("请输入有效的手机号");
            }
        } else {
            ToastUtils.showShort("手机号或密码不能为空");
        }
    }

    @Event(R.id.tv_register)
    private void register(View v) {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    @Event(R.id.tv_forgot)
    private void forgot(View v) {
        startActivity(new Intent(this, ForgotPwdActivity.class));
    }

    @Event(R.id.iv_back)
    private void back(View view) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        if (event.equals("LoginRelevantfinish")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering matches the registration in initView, so events are no longer delivered to
        // this finished activity.
        EventBus.getDefault().unregister(this);//EventBus反注册
    }

}
