/*
 * Shows a commission amount passed in by the caller and lets the user move it into their wallet
 * balance. initData reads the amount from the intent extra into shareMoney, and both the display
 * and the transfer request use that field. The transfer button calls the server only when the
 * amount is above zero. On error code 0 the amount is set to "0" and two string events go out on
 * the EventBus so other screens can refresh. The withdrawal-apply button only shows a toast.
 */
package com.galtenix.sx.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.http.ApiService;
import com.galtenix.sx.http.ApiSubscriber;
import com.galtenix.sx.http.DefaultTransformer;
import com.galtenix.sx.http.HttpMethods;
import com.galtenix.sx.model.ResponseModel;
import com.galtenix.sx.utils.BaseUtil;
import com.galtenix.sx.utils.MathUtil;
import com.galtenix.sx.utils.ParamsUtil;
import com.galtenix.sx.utils.ToastUtils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_spread_withdrawals)
public class SpreadWithdrawalsActivity extends BaseActivity {
    @ViewInject(R.id.ll_botton_content)
    private LinearLayout ll_botton_content;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_shareMoney)
    private TextView tv_shareMoney;
    @ViewInject(R.id.lv_spreadres)
    private ListView lv_spreadres;

    /**
     * Holds the unformatted amount from the intent and is sent unchanged as the commission
     * parameter. It is set to "0" after a successful transfer, so a second tap stops at the zero
     * check.
     */
    private String shareMoney;

    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(this);
        tv_title.setText(getResources().getString(R.string.spread_withdrawals_title));
    }

    @Override
    protected void initData() {
        ZhugeSDK.getInstance().track(getApplicationContext(), "佣金提现");
        shareMoney = getIntent().getStringExtra("shareMoney");
        // addComma formats only the displayed text, and shareMoney keeps the unformatted value for
        // parsing and sending.
        String money = MathUtil.addComma(shareMoney);
        tv_shareMoney.setText(money);
    }


    @Event(R.id.ll_withdrawal_apply)
    private void withdrawalApply(View view) {
        ToastUtils.showShort("该功能暂未开放，敬请期待");
    }

    @Event(R.id.ll_withdrawal_go_banlce)
    private void withdrawalGoBanlce(View view) {
        // Parses the unformatted string. An amount of 0 or less, including after a successful
        // transfer, stops here with a toast and sends no request.
        if (Double.valueOf(shareMoney) > 0) {
            updateCommissiontowallet();
        } else {
            ToastUtils.showShort("可提现金额必须大于0");
        }
    }

    private void updateCommissiontowallet() {
        Map<String, String> map = new HashMap<>();
        map.put("commission", shareMoney);
        Map<String, String> params = ParamsUtil.splitParams(map);
        addSubscription(HttpMethods.getInstance().createService(ApiService.class)
                .updateCommissiontowallet(params)
                .compose(DefaultTransformer.<ResponseModel>create())
                .subscribe(new ApiSubscriber<ResponseModel>(this, true) {
                    @Override
                    public void onNext(ResponseModel model) {
                        try {
                            // Error code 0 means success. Any other code shows the server's
                            // message and leaves the amount and label as they were.
                            if (model.getErrCode() == 0) {
                                ToastUtils.showShort("已成功转到余额");
                                shareMoney = "0";
                                tv_shareMoney.setText("0");
                                // Both strings are posted after the local reset. Receivers compare
                                // against these exact names, so renaming one here silences that
                                // listener.
                                EventBus.getDefault().post("updateCommissiontowallet");
                                EventBus.getDefault().post("refresh");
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

    @Event(R.id.ll_back)
    private void back(View view) {
        finish();
    }

}
