/*
 * Lets the user edit their nickname and saves it on the server. The click handler checks that the
 * trimmed text is not empty before calling the request method, which reads the field again and
 * sends it as nickName. The name is written to SPUtil and the screen closed only when the server
 * answers with error code 0. UserInfoActivity reads that stored value in onResume to show the new
 * name.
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
import com.galtenix.sx.utils.ParamsUtil;
import com.galtenix.sx.utils.SPUtil;
import com.galtenix.sx.utils.ToastUtils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_update_nick_name)
public class UpdateNickNameActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.ed_update_nickname)
    private EditText ed_update_nickname;

    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(this);
        ZhugeSDK.getInstance().track(getApplicationContext(), "修改昵称");
        tv_title.setText("修改昵称");
    }

    @Override
    protected void initData() {

    }

    @Event(R.id.ll_back)
    private void back(View view) {
        finish();
    }

    @Event(R.id.tv_save)
    private void save(View view) {
        // Trimming means input made only of spaces counts as empty and is rejected with a toast.
        String nickname = ed_update_nickname.getText().toString().trim();
        if (!TextUtils.isEmpty(nickname)) {
            save();
        } else {
            ToastUtils.showShort("请输入昵称");
        }
    }

    /**
     * Overloads the click handler by parameter count. It reads the field again rather than taking
     * the checked value as an argument.
     */
    private void save() {
        Map<String, String> map = new HashMap<>();
        // Final so the anonymous subscriber stores exactly the value that was sent, even if the
        // field is edited while the request runs.
        final String nickname = ed_update_nickname.getText().toString().trim();
        map.put("nickName", nickname);
        Map<String, String> params = ParamsUtil.splitParams(map);
        addSubscription(HttpMethods.getInstance().createService(ApiService.class)
                .saveInfo(params)
                .compose(DefaultTransformer.<ResponseModel>create())
                .subscribe(new ApiSubscriber<ResponseModel>(this, true) {
                    @Override
                    public void onNext(ResponseModel model) {
                        try {
                            if (model.getErrCode() != 0) {
                                ToastUtils.showShort(model.getMessage());
                            } else {
                                // The name is stored locally only after success, so a failed
                                // request never changes what UserInfoActivity shows on resume.
                                SPUtil.saveData("nickName", nickname);
                                finish();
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
