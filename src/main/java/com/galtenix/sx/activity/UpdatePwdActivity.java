/*
 * Changes the account password after checking the three inputs locally. The click handler stores
 * the old and new password in fields and runs a chain of checks: all three present, both new
 * entries at least six characters, and the two new entries equal. The request method hashes both
 * passwords with MD5 and upper-cases the hex before sending. On error code 0 it stores the hashed
 * new password under "password" and closes.
 */
package com.galtenix.sx.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.http.ApiService;
import com.galtenix.sx.http.ApiSubscriber;
import com.galtenix.sx.http.DefaultTransformer;
import com.galtenix.sx.http.HttpMethods;
import com.galtenix.sx.model.ResponseModel;
import com.galtenix.sx.utils.BaseUtil;
import com.galtenix.sx.utils.MD5Util;
import com.galtenix.sx.utils.ParamsUtil;
import com.galtenix.sx.utils.SPUtil;
import com.galtenix.sx.utils.ToastUtils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_update_pwd)
public class UpdatePwdActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;
    @ViewInject(R.id.et_new_pwd)
    private EditText et_new_pwd;
    @ViewInject(R.id.et_new_pwd2)
    private EditText et_new_pwd2;

    /**
     * Set by the click handler and read by save(), so the request uses the values from the last
     * click that passed every check.
     */
    private String pwd;
    private String new_pwd;
    private String newPassword_sign;

    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(this);
        ZhugeSDK.getInstance().track(getApplicationContext(), "修改密码");
        tv_title.setText("修改密码");
    }

    @Override
    protected void initData() {

    }


    @Event(R.id.ll_back)
    private void back(View view) {
        finish();
    }

    @Event(R.id.btn_update_pwd)
    private void save(View view) {
        pwd = et_pwd.getText().toString().trim();
        new_pwd = et_new_pwd.getText().toString().trim();
        // Used only for the checks; the repeated entry is never sent.
        String newPwd2 = et_new_pwd2.getText().toString().trim();
        if (!TextUtils.isEmpty(pwd)) {
            if (!TextUtils.isEmpty(new_pwd)) {
                if (!TextUtils.isEmpty(newPwd2)) {
                    // Length counts after trimming, so "abc  " counts as 3 characters and fails
                    // the six-character minimum.
                    if (!(new_pwd.length() < 6) && !(newPwd2.length() < 6)) {
                        if (new_pwd.equals(newPwd2)) {
                            save();
                        } else {
                            ToastUtils.showShort("两次新密码输入不一致，请重新输入");
                        }
                    } else {
                        ToastUtils.showShort("密码输入至少六位");
                    }
                } else {
                    ToastUtils.showShort("请输入重复新密码");
                }
            } else {
                ToastUtils.showShort("请输入新密码");
            }
        } else {
            ToastUtils.showShort("请输入旧密码");
        }
    }

    private void save() {
        // toUpperCase turns the hex digits a to f into A to F. The new password's digest is stored
        // later in this same form.
        String passwd = MD5Util.md5(pwd).toUpperCase();
        newPassword_sign = MD5Util.md5(new_pwd).toUpperCase();
        Map<String, String> map = new HashMap<>();
        map.put("passwd", passwd);
        // The old password's hash goes under passwd and the new one under confirmPasswd.
        map.put("confirmPasswd", newPassword_sign);
        Map<String, String> params = ParamsUtil.splitParams(map);
        addSubscription(HttpMethods.getInstance().createService(ApiService.class)
                .alterPasswd(params)
                .compose(DefaultTransformer.<ResponseModel>create())
                .subscribe(new ApiSubscriber<ResponseModel>(this, true) {
                    @Override
                    public void onNext(ResponseModel model) {
                        try {
                            if (model.getErrCode() == 0) {
                                // The stored value is a non-empty hash. UserInfoActivity checks
                                // only for emptiness, so it shows the change-password option from
                                // then on.
                                SPUtil.saveData("password", newPassword_sign);
                                ToastUtils.showShort("密码修改成功");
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
}
