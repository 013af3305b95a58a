/*
 * Shows the user's withdrawable balance and linked bank card, and submits withdrawal requests.
 * initData starts two independent requests: one fills the balance label, the other switches
 * between the card panel and the bind prompt and sets queryBankCards and banknum. The withdraw
 * button sends the typed amount with banknum, and on success it re-queries the balance and opens
 * the detail screen. Binding a card first queries the user's info to choose between real-name
 * confirmation and adding a card. EventBus events re-query the card list or change the selected
 * card, which is why registration in initView is paired with unregistration in onDestroy.
 */
package com.galtenix.sx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.event.SelectBankEvent;
import com.galtenix.sx.http.ApiService;
import com.galtenix.sx.http.ApiSubscriber;
import com.galtenix.sx.http.DefaultTransformer;
import com.galtenix.sx.http.HttpMethods;
import com.galtenix.sx.model.QueryBankCard;
import com.galtenix.sx.model.QueryInfo;
import com.galtenix.sx.model.ResponseModel;
import com.galtenix.sx.utils.BaseUtil;
import com.galtenix.sx.utils.JsonUtil;
import com.galtenix.sx.utils.MathUtil;
import com.galtenix.sx.utils.ParamsUtil;
import com.galtenix.sx.utils.ToastUtils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_withdraw)
public class WithdrawActivity extends BaseActivity {

    @ViewInject(R.id.tv_shareMoney)
    private TextView tv_shareMoney;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_bankcard_end)
    private TextView tv_bankcard_end;
    @ViewInject(R.id.tv_right_title)
    private TextView tv_right_title;
    @ViewInject(R.id.ll_bind_bankcard)
    private LinearLayout ll_bind_bankcard;
    @ViewInject(R.id.ll_bankcard_info)
    private LinearLayout ll_bankcard_info;
    @ViewInject(R.id.ed_tixian_money)
    private EditText ed_tixian_money;
    /**
     * Number of the card a withdrawal goes to. It is set from the first card in the queried list
     * or by a SelectBankEvent, and stays null until one of those happens; withdrawalsRequest sends
     * it as it is.
     */
    private String banknum;
    /**
     * Null until a card query succeeds with data; it is handed to BankCardManageActivity as it
     * stands when that screen is opened.
     */
    private List<QueryBankCard> queryBankCards; //查询到的银行卡列表


    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(this);
        // Both onMessageEvent subscribers depend on this registration; onDestroy undoes it.
        EventBus.getDefault().register(this);
        ZhugeSDK.getInstance().track(getApplicationContext(), "提现");
        tv_title.setText("提现");
        tv_right_title.setVisibility(View.VISIBLE);
        tv_right_title.setText("提现明细");
    }

    @Override
    protected void initData() {
        // The two requests run independently, and their responses may arrive in either order.
        selectWithdrawalsMoney();//查询可以提现的钱数
        queryBankCard();  //查询是否绑定银行卡
    }

    private void selectWithdrawalsMoney() {
        Map<String, String> map = new HashMap<>();
        Map<String, String> params = ParamsUtil.splitParams(map);
        addSubscription(HttpMethods.getInstance().createService(ApiService.class)
                .selectWithdrawalsMoney(params).compose(DefaultTransformer.<ResponseModel>create())
                .subscribe(new ApiSubscriber<ResponseModel>(WithdrawActivity.this, true) {
                    @Override
                    public void onNext(ResponseModel model) {
                        try {
                            // Error code 0 is treated as success; any other code only shows the
                            // server's message, and the views stay as they were.
                            if (model.getErrCode() == 0) {
                                String json = JsonUtil.createJson(model.getAttachment());
                                // An attachment that serializes to the text null leaves the
                                // balance label unchanged.
                                if (!json.equals("null")) {
                                    String money = JsonUtil.getStringVal(json, "withdrawalAmount");
                                    tv_shareMoney.setText(MathUtil.addComma(money));
                                }
                            } else {
                                ToastUtils.showShort(model.getMessage());
                            }
                        } catch (Exception e) {
                            // Parse or view errors are only printed, so the screen keeps its
                            // previous values.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }

    private void queryBankCard() {
        Map<String, String> map = new HashMap<>();
        Map<String, String> params = ParamsUtil.splitParams(map);
        addSubscription(HttpMethods.getInstance().createService(ApiService.class)
                .queryBankCard(params).compose(DefaultTransformer.<ResponseModel>create())
                .subscribe(new ApiSubscriber<ResponseModel>(WithdrawActivity.this, true) {
                    @Override
                    public void onNext(ResponseModel model) {
                        try {
                            if (model.getErrCode() == 0) {
                                String json = JsonUtil.createJson(model.getAttachment());
                                // A non-null attachment means at least a card list is expected, so
                                // the card panel replaces the bind prompt before the list is
                                // parsed.
                                if (!json.equals("null")) {
                                    ll_bankcard_info.setVisibility(View.VISIBLE);
                                    ll_bind_bankcard.setVisibility(View.GONE);
                                    String bankInfo = JsonUtil.getStringVal(json, "bankList");
                                    queryBankCards = JsonUtil.getBeanList(bankInfo, QueryBankCard.class);
                                    // The first card becomes the default withdrawal target. An
                                    // empty list throws here and is caught below, which leaves the
                                    // card panel visible with its old tail text.
                                    banknum = queryBankCards.get(0).getBankNumber();
                                    // Keeps the last four characters; for example, a number ending
                                    // in 1234 shows 1234. A number shorter than four characters
                                    // throws and is caught by the same handler.
                                    String end = banknum.substring(banknum.length() - 4);
                                    tv_bankcard_end.setText(end);
                                } else {
                                    ll_bankcard_info.setVisibility(View.GONE);
                                    ll_bind_bankcard.setVisibility(View.VISIBLE);
                                }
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


    @Event(R.id.bt_withdraw)
    private void withdraw(View view) {
        withdrawalsRequest();  //提现申请
    }

    private void withdrawalsRequest() {
        final String money = ed_tixian_money.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            ToastUtils.showShort("请输入提现金额");
        } else {
            // The limit is inclusive: 10 is sent, 9 gets the toast below. Decimals and numbers of any
            // size parse here; the server checks the amount itself and against the balance.
            if (Double.valueOf(money) >= 10) {
                Map<String, String> map = new HashMap<>();
                // The amount is sent as the trimmed text, not the parsed double, so 10.50 goes out
                // as "10.50".
                map.put("withdrawalAmount", money);
                map.put("bankNumber", banknum);
                Map<String, String> params = ParamsUtil.splitParams(map);
                addSubscription(HttpMethods.getInstance().createService(ApiService.class)
                        .withdrawalsRequest(params).compose(DefaultTransformer.<ResponseModel>create())
                        .subscribe(new ApiSubscriber<ResponseModel>(WithdrawActivity.this, true) {

                            @Override
                            public void onNext(ResponseModel model) {
                                try {
                                    if (model.getErrCode() == 0) {
                                        ToastUtils.showShort("提现申请成功！");
                                        // The balance is re-queried before the detail screen
                                        // opens. This activity stays underneath, so the updated
                                        // balance is shown on return.
                                        selectWithdrawalsMoney(); //提现成功后刷新可提取金额
                                        // This class's own String subscriber ignores "refresh";
                                        // only other registered subscribers react to it.
                                        EventBus.getDefault().post("refresh");
                                        Intent intent = new Intent(WithdrawActivity.this,WithdrawDetailActivity.class);
                                        startActivity(intent);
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

            } else {
                ToastUtils.showShort("提现金额必须大于10元");
            }
        }
    }

    @Event(R.id.tv_right_title)  //提现详情界面
    private void rightTitle(View view) {
        startActivity(new Intent(WithdrawActivity.this, WithdrawDetailActivity.class));
    }

    @Event(R.id.ll_add_bankcard)  //显示已绑定银行卡
    private void manage(View view) {
        Intent intent = new Intent();
        intent.setClass(WithdrawActivity.this, BankCardManageActivity.class);
        Bundle bundle = new Bundle();
        // The list is cast to Serializable to fit the bundle and is passed as null if no card
        // query has filled it.
        bundle.putSerializable("bankCards", (Serializable) queryBankCards);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Event(R.id.ll_bindcard)
    private void bindBankcard(View view) {  //绑定银行卡
        queryInfo();  //查询用户的真实姓名
    }

    /**
     * Uses the user's real-name status to decide which screen opens.
     */
    private void queryInfo() {  //查询用户信息
        Map<String, String> map = new HashMap<>();
        Map<String, String> params = ParamsUtil.splitParams(map);
        addSubscription(HttpMethods.getInstance().createService(ApiService.class)
                .queryInfo(params).compose(DefaultTransformer.<ResponseModel>create())
                .subscribe(new ApiSubscriber<ResponseModel>(WithdrawActivity.this, true) {
                    @Override
                    public void onNext(ResponseModel model) {
                        try {
                            if (model.getErrCode() == 0) {
                                String info = JsonUtil.createJson(model.getAttachment());
                                final QueryInfo queryInfo = JsonUtil.getSingleBean(info, QueryInfo.class);
                                // Any status other than 1, including 0 or an unknown value, counts
                                // as not authenticated.
                                if (queryInfo.getIsRealNameAuth() != 1) {  //未实名认证
                                    AlertDialog.Builder builder = new AlertDialog.Builder(WithdrawActivity.this);
                                    builder.setTitle("提示");
                                    builder.setMessage("当前您的账户还没有进行实名认证，请立即认证！");
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(WithdrawActivity.this, InfoConfirmActivity.class);
                                            intent.putExtra("phoneNum", queryInfo.getPhoneNum());
                                            startActivity(intent);
                                            // After opening the confirmation screen, the withdraw
                                            // screen closes, so it does not show stale card state
                                            // afterward.
                                            finish();
                                        }
                                    });
                                    builder.create().show();
                                } else {
                                    // The withdraw screen stays open on this path; a later
                                    // "bindcardComple" event makes it re-query the card list.
                                    Intent intent = new Intent(WithdrawActivity.this, AddBankCardActivity.class);
                                    intent.putExtra("real_name", queryInfo.getRealName());
                                    startActivity(intent);
                                }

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

    /**
     * Both recognized messages trigger the same card re-query, so the panel and banknum follow the
     * server after a card is bound or deleted. Any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)  //注册在主线程运行
    public void onMessageEvent(String message) {
        if (message.equals("bindcardComple")) {
            queryBankCard();
        } else if (message.equals("deleteBank")) {
            queryBankCard();
        }
    }

    /**
     * Changes only the selected card; queryBankCards is not touched. A bank number shorter than
     * four characters would throw here, because no try block surrounds it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SelectBankEvent event) {
        banknum = event.getBankNum();
        String end = banknum.substring(banknum.length() - 4);
        tv_bankcard_end.setText(end);
    }

    @Event(R.id.iv_back)
    private void back(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering after the base teardown means no further events reach this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
