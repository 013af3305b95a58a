/*
 * Shows a splash image, then after 500 ms opens either Html5Activity with a stored or fetched URL,
 * or MainActivity. A URL already saved under "data" skips the network. Otherwise getSwitch is
 * requested, and on success the login fields are cleared and the values under "b" and "c" are
 * stored before Html5Activity is opened. Every path ends with a message to MyHandler, which starts
 * the target, finishes the splash and sets the transition.
 */
package com.galtenix.sx.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galtenix.sx.R;
import com.galtenix.sx.http.ApiService;
import com.galtenix.sx.http.ApiSubscriber;
import com.galtenix.sx.http.DefaultTransformer;
import com.galtenix.sx.http.HttpMethods;
import com.galtenix.sx.model.ResponseModel;
import com.galtenix.sx.utils.BaseUtil;
import com.galtenix.sx.utils.JsonUtil;
import com.galtenix.sx.utils.ParamsUtil;
import com.galtenix.sx.utils.SPUtil;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 闪屏界面
 */
@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {
    @ViewInject(R.id.iv_splash)
    private ImageView iv_splash;

    /**
     * Holds the activity only weakly, so a delayed message that arrives after the activity has
     * been collected does nothing.
     */
    private final MyHandler mHandler = new MyHandler(this);

    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(this);
        // app_name2 is checked first; when neither name matches, the image from the layout stays.
        if("旋风518".equals(getResources().getString(R.string.app_name2))){
            iv_splash.setImageResource(R.mipmap.img_splash_1);
        }else if("旋风518".equals(getResources().getString(R.string.app_name))){
            iv_splash.setImageResource(R.mipmap.img_splash_2);
        }

        SPUtil.saveData("appName", "旋风518");
    }

    @Override
    protected void initData() {
        ZhugeSDK.getInstance().init(getApplicationContext());
        String data = SPUtil.getString("data", "");
        // Once a successful reply has saved "data", every later launch goes straight to
        // Html5Activity without calling getData.
        if (!TextUtils.isEmpty(data)){
            Message message = mHandler.obtainMessage();
            message.what = 1;
            message.obj = data;
            mHandler.sendMessageDelayed(message, 500);
        }else {
            getData();
        }
    }

    /**
     * 获取跳转地址和注册渠道
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("a", "12Uofg");
        Map<String ,String > postMap = ParamsUtil.splitParams(map);
        ApiService apiService = HttpMethods.getInstance().createService(ApiService.class);
        addSubscription(apiService.getSwitch(postMap).compose(DefaultTransformer.<ResponseModel>create())
                .subscribe(new ApiSubscriber<ResponseModel>(this,false) {
                    @Override
                    public void onNext(ResponseModel model) {
                        try {
                            Message message = mHandler.obtainMessage();
                            if (model.getErrCode() == 0) {
                                // Login data is cleared before the URL is read, so it is gone even
                                // if the parsing below throws.
                                loginOut();
                                String h_url = JsonUtil.getStringVal(JsonUtil.createJson( model.getAttachment()), "b");
                                message.what = 1;
                                message.obj = h_url;
                                // The value is saved as returned, and the next launch reuses it
                                // without asking the server again.
                                SPUtil.saveData("data", h_url);
                                SPUtil.saveData("regChannel", JsonUtil.getStringVal(JsonUtil.createJson( model.getAttachment()), "c"));
                            } else {
                                // A non-zero error code sends the user to MainActivity.
                                message.what = 2;
                            }
                            mHandler.sendMessageDelayed(message, 500);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An answer that can't be read falls back to MainActivity, as a failure does.
                            mHandler.sendEmptyMessageDelayed(2, 500);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Message message = mHandler.obtainMessage();
                        message.what = 2;
                        mHandler.sendMessageDelayed(message, 500);
                    }
                }));
    }
    /**
     * 清除登录信息
     */
    private void loginOut(){
        // Clears the saved credentials, session and balance keys so that no earlier login carries
        // over.
        SPUtil.removeData("username");
        SPUtil.removeData("password");
        SPUtil.removeData("token");
        SPUtil.removeData("uid");
        SPUtil.removeData("nickName");
        SPUtil.removeData("balance");
    }

    static class MyHandler extends Handler {
        WeakReference<SplashActivity> mActivityReference;

        MyHandler(SplashActivity activity) {
            mActivityReference = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SplashActivity activity = mActivityReference.get();
            if (activity != null) {
                Intent intent = new Intent();
                // what 1 carries the URL in obj and opens Html5Activity; what 2 opens
                // MainActivity.
                switch (msg.what) {
                    case 1:
                        String h_url = (String) msg.obj;
                        intent.setClass(activity, Html5Activity.class);
                        intent.putExtra("h_url", h_url);
                        break;
                    case 2:
                        intent.setClass(activity, MainActivity.class);
                        break;
                }
                activity.startActivity(intent);
                activity.finish();
                // Called after finish so that the slide animation replaces the default close
                // transition.
                activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        }
    }
}
