/*
 * Drives the checkout screen for a lottery order: it reads the order from the launching intent,
 * fetches the account balance and usable red envelopes, and lists the payment channels the server
 * offers. Handler message 1 recomputes how much balance is deducted and how much must be topped
 * up, using the balance, the order amount, the chosen red envelope and the balance-deduction
 * checkbox; an empty recharge_money means the balance covers the order. The pay button either
 * places the order directly or starts a top-up whose pay page opens in a web screen. A successful
 * top-up comes back as an EventBus event, which re-runs the balance and red envelope queries and
 * then places the order automatically.
 */
package com.galtenix.sx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.adapter.RechargeListAdapter;
import com.galtenix.sx.adapter.RedEnvelopesAdapter;
import com.galtenix.sx.app.Constants;
import com.galtenix.sx.dialog.LoadingDialog;
import com.galtenix.sx.event.PaymentResultEvent;
import com.galtenix.sx.http.ApiService;
import com.galtenix.sx.http.ApiSubscriber;
import com.galtenix.sx.http.DefaultTransformer;
import com.galtenix.sx.http.HttpMethods;
import com.galtenix.sx.model.BalanceModel;
import com.galtenix.sx.model.Buyindex;
import com.galtenix.sx.model.HongBaoGroupModel;
import com.galtenix.sx.model.HongBaoModel;
import com.galtenix.sx.model.RechargeList;
import com.galtenix.sx.model.RechargeModel;
import com.galtenix.sx.model.ResponseModel;
import com.galtenix.sx.model.footballLotteryResultModel;
import com.galtenix.sx.utils.BaseUtil;
import com.galtenix.sx.utils.JsonUtil;
import com.galtenix.sx.utils.MD5Util;
import com.galtenix.sx.utils.MathUtil;
import com.galtenix.sx.utils.ParamsUtil;
import com.galtenix.sx.utils.SPUtil;
import com.galtenix.sx.utils.ToastUtils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay_mode)
public class PayModeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @ViewInject(R.id.cb_green_select)
    private CheckBox cb_green_select;
    @ViewInject(R.id.tv_red_envelopes_count)
    private TextView tv_red_envelopes_count;
    @ViewInject(R.id.tv_deductible_balance_money)
    private TextView tv_deductible_balance_money;
    @ViewInject(R.id.rl_red_envelopes)
    private RelativeLayout rl_red_envelopes;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_order_money)
    private TextView tv_order_money;
    @ViewInject(R.id.tv_balance)
    private TextView tv_balance;
    @ViewInject(R.id.ll_pay_content)
    private LinearLayout ll_pay_content;
    @ViewInject(R.id.lv_recharge_money)
    private ListView lv_recharge_money;
    @ViewInject(R.id.tv_calculate_money)
    private TextView tv_calculate_money;
    @ViewInject(R.id.rl_pay_mode)
    private RelativeLayout rl_pay_mode;
    @ViewInject(R.id.ll_red_envelopes_money)
    private LinearLayout ll_red_envelopes_money;
    @ViewInject(R.id.iv_full)
    private ImageView iv_full;
    @ViewInject(R.id.tv_red_envelopes_money)
    private TextView tv_red_envelopes_money;

    /**
     * One loading dialog is shared by every request here. getBalance leaves it open on success so
     * the chained red envelope query can close it, and the other requests dismiss it when they
     * finish or fail.
     */
    private LoadingDialog mDialog;
    private String username;
    /**
     * After initData this holds the upper-case MD5 of the username followed by the stored
     * password, not the password itself, and it is sent as user_info.
     */
    private String password;
    /**
     * Balance and money are decimal strings parsed with Double.valueOf in message 1, so both must
     * be set before that message is handled.
     */
    private String balance;
    private String money;
    /**
     * Amount still to be topped up. It is empty when the balance, plus any red envelope, covers
     * the order, and that makes goPay place the order instead of recharging.
     */
    private String recharge_money;
    /**
     * Channel id and label of the selected pay list entry; payTypeName becomes the web page title
     * in message 3.
     */
    private int payType;
    private String payTypeName;
    /**
     * 1 means deduct the balance from the order and 2 means do not; it starts at 1, so the balance
     * is deducted until the checkbox is unchecked.
     */
    private int deductibleBalanceFlag = 1;
    private AlertDialog dialog;
    private String lottery_type;
    private Buyindex buyindex;
    private List<HongBaoModel> hongBaoModels = new ArrayList<>();
    private RedEnvelopesAdapter adapter;
    /**
     * Id of the chosen red envelope, sent with the order, or an empty string when none is chosen.
     * hongbao_money holds its trimmed denomination and is empty or null when none is chosen.
     */
    private String hongbao_id = "";
    private String hongbao_money;
    /**
     * Position of the checked red envelope in hongBaoModels, or -1 when none is chosen.
     */
    private int currentNum = -1;
    private PopupWindow popupWindow;
    /**
     * Count of usable red envelopes from the last non-empty server list; zero makes the red
     * envelope row unclickable.
     */
    private int hogbaoNum;
    private String payUrl;
    /**
     * Set only by a paymentSuccess event. Once it is non-empty, the red envelope query that
     * follows a balance refresh places the order instead of just closing the loading dialog.
     */
    private String paymentResultFlag;
    private String paymentHongbao_url;
    /**
     * Red envelope amount and link taken from the payment event and passed on to
     * PaySuccessActivity.
     */
    private int paymentHongbaoMoney = 0;

    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(this);
        // Registered here and unregistered in onDestroy; both subscriber methods below depend on
        // it.
        EventBus.getDefault().register(this);
        tv_title.setText(getResources().getString(R.string.select_pay_mode));
        mDialog = new LoadingDialog(this, "");
        cb_green_select.setOnCheckedChangeListener(this);
        // The adapter starts over an empty list, and queryPayType later fills it through
        // updateData.
        listAdapter = new RechargeListAdapter(PayModeActivity.this, listViewList);
        lv_recharge_money.setAdapter(listAdapter);

        lv_recharge_money.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every entry is cleared first so only the tapped channel stays highlighted, then
                // its id and name are kept for recharge and the web screen.
                for (RechargeList rechargeList : listViewList) {
                    rechargeList.setSelector(false);
                }
                RechargeList selectList = listViewList.get(position);
                selectList.setSelector(true);
                payType = selectList.getPayType();
                payTypeName = selectList.getName();

                listAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData() {

        // Analytics event for opening the pay screen; it is tracked again below with the order
        // amount attached.
        ZhugeSDK.getInstance().track(getApplicationContext(), "支付页面");   //自定义事件名称

        //使用静态方法得到用户名和密码的MD5
        username = SPUtil.getString("username", "");
        password = SPUtil.getString("password", "");

        // The hash input is the username with the stored password appended. For example, user "a"
        // with password "b" hashes "ab", and the hex digest is upper-cased before use.
        String str = username + password;
        password = MD5Util.md5(str).toUpperCase();  //转大写

        Intent intent = getIntent();
        lottery_type = intent.getStringExtra("lottery_type");
        // Only type "12" reads the serialized Buyindex and takes the order amount from it; money
        // and buyindex stay unset for any other type.
        if (lottery_type.equals("12")) {
            buyindex = (Buyindex) intent.getSerializableExtra("buyindex");
            money = buyindex.getMoney();
        }

        tv_order_money.setText(MathUtil.subZeroAndDot(money));

        //自定义事件属性
        try {
            JSONObject eventPro = new JSONObject();
            eventPro.put("订单金额", money);
            ZhugeSDK.getInstance().track(getApplicationContext(), "支付页面", eventPro);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Balance and pay channels are requested side by side, and the balance request then chains
        // into the red envelope query.
        getBalance();
        queryPayType();
    }

    /**
     * 获取余额
     */
    private void getBalance() {
        mDialog.show();

        Map<String, String> parameter = new HashMap<>();
        parameter.put("user_name", username);
        parameter.put("user_info", password);

        ApiService apiService = HttpMethods.getInstance().createService(ApiService.class);
        addSubscription(apiService.getBalance(parameter).compose(DefaultTransformer.<BalanceModel>create())
                .subscribe(new ApiSubscriber<BalanceModel>(PayModeActivity.this, false) {
                    @Override
                    public void onNext(BalanceModel model) {
                        String code = model.getStatus();
                        // On success the balance is stored, a recalculation is posted and the red
                        // envelopes are loaded. Status "0001" broadcasts a login refresh, sends
                        // the user to log in and closes this screen. Any other status only closes
                        // the loading dialog.
                        switch (code) {
                            case "0000":   //请求成功

                                balance = model.getBalance();
                                tv_balance.setText(MathUtil.subZeroAndDot(balance));
                                mHandler.sendEmptyMessage(1);
                                getUserHongBao();
                                break;

                            case "0001":  //登录失效
                                EventBus.getDefault().post("refreshLoginStatus");
                                Intent intent = new Intent(PayModeActivity.this, LoginForRegisterActivity.class);
                                startActivity(intent);
                                finish();
                                break;

                            default:
                                mDialog.dismiss();
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mDialog.dismiss();
                    }
                })
        );
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any toggle re-runs message 1, so the recharge amount and the deducted balance update at
        // once.
        if (isChecked) {
            deductibleBalanceFlag = 1;
        } else {
            deductibleBalanceFlag = 2;
        }
        mHandler.sendEmptyMessage(1);
    }

    @Event(R.id.rl_red_envelopes)
    private void redEnvelopes(View view) {
        // With no usable red envelope the row is made unclickable instead of opening an empty
        // popup.
        if (hogbaoNum == 0) {
            rl_red_envelopes.setClickable(false);
        } else {
            showPopwindow();
        }
    }

    @Event(R.id.tv_go_pay)
    private void goPay(View view) {
        // Only message 1 fills recharge_money, and only when the balance, after any red envelope,
        // falls short of the order; otherwise the order is paid from the balance.
        if (TextUtils.isEmpty(recharge_money)) {
            payLottery();
        } else {
            recharge();
        }
    }

    private void showPopwindow() {
        // The popup and its adapter are rebuilt each time it opens, over the shared hongBaoModels
        // list, so checked flags carry over between openings.
        View parent = LayoutInflater.from(this).inflate(R.layout.pop_red_envelopes, null);
        ImageView iv_dismiss = (ImageView) parent.findViewById(R.id.iv_dismiss);
        final ListView lv_red_envelopes = (ListView) parent.findViewById(R.id.lv_red_envelopes);
        adapter = new RedEnvelopesAdapter(this, hongBaoModels);
        lv_red_envelopes.setAdapter(adapter);

        iv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // iv_full is made visible when the popup opens and hidden again on every dismissal
                // path here.
                iv_full.setVisibility(View.GONE);
                popupWindow.dismiss();
            }
        });
        lv_red_envelopes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // All entries are unchecked before the branch is chosen. Tapping the entry already
                // chosen (currentNum equal to position) leaves all entries unchecked and clears
                // the selection while the popup stays open. Any other tap checks that entry, shows
                // its denomination and closes the popup.
                for (HongBaoModel hongBaoModel : hongBaoModels) {
                    hongBaoModel.setChecked(false);
                }
                HongBaoModel hongBaoModel = hongBaoModels.get(position);

                // The first and last branches do the same work: one for choosing an envelope when
                // none is selected, one for switching from a different envelope.
                if (currentNum == -1) {
                    hongBaoModel.setChecked(true);
                    currentNum = position;

                    ll_red_envelopes_money.setVisibility(View.VISIBLE);
                    tv_red_envelopes_count.setVisibility(View.GONE);
                    hongbao_id = hongBaoModel.getId();
                    hongbao_money = MathUtil.subZeroAndDot(hongBaoModel.getDenomination());
                    tv_red_envelopes_money.setText(hongbao_money);
                    iv_full.setVisibility(View.GONE);
                    popupWindow.dismiss();
                } else if (currentNum == position) {
                    currentNum = -1;
                    ll_red_envelopes_money.setVisibility(View.GONE);
                    tv_red_envelopes_count.setVisibility(View.VISIBLE);

                    hongbao_money = "";
                    hongbao_id = "";
                } else {
                    hongBaoModel.setChecked(true);
                    currentNum = position;

                    ll_red_envelopes_money.setVisibility(View.VISIBLE);
                    tv_red_envelopes_count.setVisibility(View.GONE);
                    hongbao_id = hongBaoModel.getId();
                    hongbao_money = MathUtil.subZeroAndDot(hongBaoModel.getDenomination());
                    tv_red_envelopes_money.setText(hongbao_money);
                    iv_full.setVisibility(View.GONE);
                    popupWindow.dismiss();
                }
                adapter.notifyDataSetChanged();
                // Recalculates the amounts with the new red envelope value, or with none.
                mHandler.sendEmptyMessage(1);
            }
        });

        // The content view must be focusable to receive the back key. The back key then closes
        // only the popup and is consumed, so the activity itself is not closed.
        parent.setFocusable(true);
        parent.setFocusableInTouchMode(true);
        parent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        iv_full.setVisibility(View.GONE);
                        popupWindow.dismiss();
                    }

                    return true;
                }
                return false;
            }
        });

        // Full width and content height, anchored to the bottom centre of rl_pay_mode.
        popupWindow = new PopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.pop_anim);
        popupWindow.showAtLocation(rl_pay_mode, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        iv_full.setVisibility(View.VISIBLE);
    }

    private void payLottery() {
        mDialog.show();
        // The term is fixed to "999999" and is used both in the signature and as the term
        // parameter.
        final String lotteryType = buyindex.getLottery_type();
        String room = "999999";
        String codes = buyindex.getCodes();
        String times = buyindex.getMultiple();
        String one_money = buyindex.getOneMoney();

        // The signature is the MD5 of username, money, term, lottery type, codes, multiple and
        // single-bet amount joined by "|", with Constants.key at the end. Changing the order of
        // these fields or their values changes the signature.
        String cpStr = username + "|" + money + "|" + room + "|" + lotteryType + "|" + codes + "|" + times + "|" + one_money + "|" + Constants.key;
        String cpPass = MD5Util.md5(cpStr);

        Map<String, String> params = new HashMap<>();
        params.put("sign", cpPass);
        params.put("name", username);
        // Sends the password string as stored in preferences, not the hashed value held in the
        // password field.
        params.put("password", SPUtil.getString("password", ""));
        params.put("lotteryType", lotteryType);
        params.put("term", room);
        params.put("codes", codes);
        params.put("money", money);
        params.put("multiple", times);
        params.put("oneMoney", buyindex.getOneMoney());
        // num is sent empty, and hongbao_id is empty when no red envelope is chosen.
        params.put("from", "2");
        params.put("num", "");
        params.put("hongbao_id", hongbao_id);

        ApiService apiService = HttpMethods.getInstance().createService(ApiService.class);

        addSubscription(apiService.buyindex(params).compose(DefaultTransformer.<footballLotteryResultModel>create())
                .subscribe(new ApiSubscriber<footballLotteryResultModel>(PayModeActivity.this, false) {
                    @Override
                    public void onNext(footballLotteryResultModel model) {
                        try {
                            // Only the status "_0000" counts as success. Football screens are told
                            // to close, and PaySuccessActivity receives the payment event's red
                            // envelope amount and link, which stay 0 and null unless a
                            // paymentSuccess event arrived. Any other status offers a retry that
                            // sends this order again through message 2.
                            if (model.getStatus().equals("_0000")) {
                                EventBus.getDefault().post("finishFootballRelevant");

                                Intent intent = new Intent(PayModeActivity.this, PaySuccessActivity.class);
                                intent.putExtra("paymentHongbaoMoney", paymentHongbaoMoney);
                                intent.putExtra("url", paymentHongbao_url);
                                startActivity(intent);
                                finish();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PayModeActivity.this);
                                builder.setTitle("提示");
                                builder.setMessage("支付失败，请重试");
                                builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        mHandler.sendEmptyMessage(2);
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                builder.create().show();
                            }

                            // The loading dialog is closed in every outcome, including when a
                            // parse error is caught below.
                            mDialog.dismiss();
                        } catch (Exception e) {
                            mDialog.dismiss();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mDialog.dismiss();
                    }
                })
        );
    }

    @Event(R.id.iv_title_left)
    private void back(View v) {
        finish();
    }

    /**
     * A successful top-up keeps the event's red envelope data and restarts getBalance; because
     * paymentResultFlag is now set, that chain ends by placing the order against the refreshed
     * balance. A failed top-up offers to reopen the same pay URL through message 3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaymentResultEvent event) {
        String message = event.getMessage();
        switch (message) {
            case "paymentSuccess":
                paymentResultFlag = "paymentSuccess";
                paymentHongbaoMoney = event.getMoney();
                paymentHongbao_url = event.getHonbao_url();

                getBalance();
                break;

            case "paymentFailed":
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("充值失败，请重试");
                builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mHandler.sendEmptyMessage(3);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String msg) {
        // After a login finishes, the balance is fetched again, which also reloads the red
        // envelopes.
        if (msg.equals("LoginRelevantfinish")) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            getBalance();
        }
    }

    /**
     * 获取用户红包
     */
    private void getUserHongBao() {
        Map<String, String> map = new HashMap<>();
        map.put("is_valid", "1");   //获取有效的红包
        map.put("lottery_type", lottery_type);
        map.put("user_name", username);
        map.put("user_info", password);

        ApiService apiService = HttpMethods.getInstance().createService(ApiService.class);

        addSubscription(apiService.getUserhongbao(map).compose(DefaultTransformer.<HongBaoGroupModel>create())
                .subscribe(new ApiSubscriber<HongBaoGroupModel>(PayModeActivity.this, false) {
                    @Override
                    public void onNext(HongBaoGroupModel hongBaoGroupModel) {
                        String code = hongBaoGroupModel.getStatus();
                        if (code.equals("0000")) {
                            // The list is cleared only on a success status, so a failed query
                            // keeps the earlier list.
                            hongBaoModels.clear();
                            List<HongBaoModel> hongbao_list = hongBaoGroupModel.getHongbao_list();

                            if (hongbao_list != null && hongbao_list.size() > 0) {
                                for (HongBaoModel hongBaoModel : hongbao_list) {
                                    // An envelope is kept only if it has a non-empty code, status
                                    // "2" and a full_money no greater than the order amount. For
                                    // example, full_money "20" with money "30" is kept and "50" is
                                    // dropped. Envelopes without full_money are skipped.
                                    if (!TextUtils.isEmpty(hongBaoModel.getCode()) && !TextUtils.isEmpty(hongBaoModel.getStatus())
                                            && hongBaoModel.getStatus().equals("2")) {
                                        if (!TextUtils.isEmpty(hongBaoModel.getFull_money())) {
                                            if (Double.valueOf(hongBaoModel.getFull_money()) <= Double.valueOf(money)) {
                                                hongBaoModel.setChecked(false);
                                                hongBaoModels.add(hongBaoModel);
                                            }
                                        }
                                    }
                                }

                                // The count is refreshed only when the server list is non-empty.
                                // An empty list clears hongBaoModels but leaves the old count and
                                // label.
                                hogbaoNum = hongBaoModels.size();
                                tv_red_envelopes_count.setText(hogbaoNum + "个可用");
                            }
                        }

                        // Without a payment result the chain ends here; after a successful top-up
                        // it goes on to place the order.
                        if (TextUtils.isEmpty(paymentResultFlag)) {
                            mDialog.dismiss();
                        } else {
                            payLottery();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mDialog.dismiss();
                    }
                })
        );
    }

    private List<RechargeList> listViewList = new ArrayList<>();
    private RechargeListAdapter listAdapter;

    private void queryPayType() {
        Map<String, String> parameter = new HashMap<>();
        parameter = ParamsUtil.splitParams(parameter);
        ApiService apiService = HttpMethods.getInstance().createService(ApiService.class);
        addSubscription(apiService.queryPayType(parameter).compose(DefaultTransformer.<ResponseModel>create())
                .subscribe(new ApiSubscriber<ResponseModel>(PayModeActivity.this, true) {
                    @Override
                    public void onNext(ResponseModel response) {
                        try {
                            // On success the attachment is turned back into JSON and parsed into
                            // RechargeList entries. A literal "null" JSON leaves the list and the
                            // selection unchanged, and any error, such as an empty list, is caught
                            // below after the dialog is closed.
                            if (response.getErrCode() == 0) {
                                String json = JsonUtil.createJson(response.getAttachment());
                                if (!json.equals("null")) {
                                    // listViewList is reassigned to the parsed list, and the item
                                    // click handler reads this field, so taps use the new entries.
                                    listViewList = JsonUtil.getBeanList(json, RechargeList.class);

                                    // The first channel is preselected so that payType and
                                    // payTypeName are set even if the user never taps the list.
                                    listViewList.get(0).setSelector(true);
                                    payType = listViewList.get(0).getPayType();
                                    payTypeName = listViewList.get(0).getName();
                                    listAdapter.updateData(listViewList);
                                }
                            } else {
                                ToastUtils.showShort(response.getMessage());
                            }

                            mDialog.dismiss();
                        } catch (Exception e) {
                            mDialog.dismiss();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mDialog.dismiss();
                    }
                })
        );
    }

    /**
     * 充值
     */
    private void recharge() {
        Map<String, String> parameter = new HashMap<>();
        // Sends the computed top-up amount and the selected channel id.
        parameter.put("money", recharge_money);
        parameter.put("payType", String.valueOf(payType));  //充值渠道

        parameter = ParamsUtil.splitParams(parameter);
        ApiService apiService = HttpMethods.getInstance().createService(ApiService.class);
        addSubscription(apiService.recharge(parameter).compose(DefaultTransformer.<ResponseModel>create())
                .subscribe(new ApiSubscriber<ResponseModel>(PayModeActivity.this, true) {
                    @Override
                    public void onNext(ResponseModel response) {
                        try {
                            if (response.getErrCode() == 0) {
                                String json = JsonUtil.createJson(response.getAttachment());
                                RechargeModel rechargeModel = JsonUtil.getSingleBean(json, RechargeModel.class);
                                // The pay_info is the page opened by message 3, and it is opened
                                // again if a failed payment is retried.
                                payUrl = rechargeModel.getPay_info();

                                mHandler.sendEmptyMessage(3);
                            } else {
                                ToastUtils.showShort(response.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                })
        );
    }

    /**
     * Created during construction, so it exists before any listener or request callback can post
     * to it.
     */
    private final MyHandler mHandler = new MyHandler(PayModeActivity.this);

    /**
     * Uses the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the activity. Message 1 recalculates the amounts, 2 retries the order and 3 opens
     * the pay page.
     */
    class MyHandler extends Handler {
        WeakReference<PayModeActivity> mActivityReference;

        MyHandler(PayModeActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // A null or non-numeric balance or money throws here, so this message must
                    // only be sent once getBalance has stored the balance.
                    double balancePay = Double.valueOf(balance);
                    double moneyPay = Double.valueOf(money);
                    String deductibleBalance;
                    // When the balance covers the order, nothing is recharged and the deduction is
                    // the order amount minus any red envelope. For example, balance 50, order 30
                    // and envelope 5 give a deduction of 25.
                    if (balancePay >= moneyPay) { //余额不小于订单金额
                        ll_pay_content.setVisibility(View.GONE);
                        cb_green_select.setVisibility(View.GONE);
                        recharge_money = "";

                        if (TextUtils.isEmpty(hongbao_money)) {
                            deductibleBalance = money;     //需抵扣的余额
                        } else {  //需抵扣的余额
                            double redMoney = Double.valueOf(hongbao_money);
                            double cha = MathUtil.sub(Double.valueOf(moneyPay), Double.valueOf(redMoney));
                            deductibleBalance = String.valueOf(cha);
                        }
                    } else {    //余额抵扣不足
                        // Short balance without an envelope: with the checkbox on, balance 10 and
                        // order 30 give a deduction of 10 and a recharge of 20. With it off, the
                        // deduction is 0 and the recharge 30.
                        if (TextUtils.isEmpty(hongbao_money)) {
                            ll_pay_content.setVisibility(View.VISIBLE);
                            cb_green_select.setVisibility(View.VISIBLE);

                            if (deductibleBalanceFlag == 1) {  //使用余额抵扣
                                deductibleBalance = balance;        //需抵扣的余额
                            } else {    //不使用余额抵扣
                                deductibleBalance = "0";
                            }

                            recharge_money = String.valueOf(MathUtil.sub(Double.valueOf(moneyPay), Double.valueOf(deductibleBalance)));
                            tv_calculate_money.setText(MathUtil.subZeroAndDot(recharge_money));
                        } else {
                            // With an envelope, the deduction first becomes order minus envelope;
                            // if that fits within the balance, no recharge is needed.
                            double redMoney = Double.valueOf(hongbao_money);
                            double cha = MathUtil.sub(Double.valueOf(moneyPay), Double.valueOf(redMoney));
                            deductibleBalance = String.valueOf(cha);
                            if (cha <= balancePay) {     //红包抵扣后<=余额
                                ll_pay_content.setVisibility(View.GONE);
                                cb_green_select.setVisibility(View.GONE);
                                recharge_money = "";
                            } else { //红包抵扣后>余额
                                ll_pay_content.setVisibility(View.VISIBLE);
                                cb_green_select.setVisibility(View.VISIBLE);

                                if (deductibleBalanceFlag == 1) {  //使用余额抵扣
                                    deductibleBalance = balance;        //需抵扣的余额
                                } else {    //不使用余额抵扣
                                    deductibleBalance = "0";
                                }

                                // The recharge is the order minus the deducted balance minus the
                                // envelope. For example, order 30, balance 10 and envelope 5 give
                                // 15, or 25 with the checkbox off.
                                double chaRechargeMoney = MathUtil.sub(Double.valueOf(moneyPay), Double.valueOf(deductibleBalance));
                                chaRechargeMoney = MathUtil.sub(chaRechargeMoney, Double.valueOf(redMoney));
                                recharge_money = String.valueOf(chaRechargeMoney);
                                tv_calculate_money.setText(MathUtil.subZeroAndDot(recharge_money));
                            }
                        }
                    }

                    // Shown as a negative amount with trailing zeros trimmed.
                    tv_deductible_balance_money.setText("- " + MathUtil.subZeroAndDot(deductibleBalance));
                    break;

                case 2:
                    payLottery();
                    break;

                case 3:
                    // Opens the pay page from recharge in the web screen, flagged as "payment" and
                    // titled with the selected channel name.
                    Intent intent = new Intent(PayModeActivity.this, WebCommonActivity.class);
                    intent.putExtra("flag", "payment");
                    intent.putExtra("url", payUrl);
                    intent.putExtra("title", payTypeName);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initView so the bus stops delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
