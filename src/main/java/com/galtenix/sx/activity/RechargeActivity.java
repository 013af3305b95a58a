/*
 * Recharge screen where the user picks or types an amount and a payment method, then requests a
 * payment and opens the returned payment page. On setup it loads the amount grid, and only after
 * that response arrives does it load the payment-method list, keeping one loading dialog open
 * across both calls. The amount field and the grid stay in step: grid taps write their amount into
 * the field, and a text watcher highlights whichever grid entry equals the typed text. Payment
 * results arrive as bus events. Success shows a confirmation and, for a non-zero money value, a
 * full-screen hongbao dialog; failure offers to retry the same request.
 */
package com.galtenix.sx.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.adapter.RechargeGridAdapter;
import com.galtenix.sx.adapter.RechargeListAdapter;
import com.galtenix.sx.dialog.LoadingDialog;
import com.galtenix.sx.event.RechargeResultEvent;
import com.galtenix.sx.http.ApiService;
import com.galtenix.sx.http.ApiSubscriber;
import com.galtenix.sx.http.DefaultTransformer;
import com.galtenix.sx.http.HttpMethods;
import com.galtenix.sx.model.RechargeGrid;
import com.galtenix.sx.model.RechargeList;
import com.galtenix.sx.model.RechargeModel;
import com.galtenix.sx.model.ResponseModel;
import com.galtenix.sx.utils.BaseUtil;
import com.galtenix.sx.utils.JsonUtil;
import com.galtenix.sx.utils.MathUtil;
import com.galtenix.sx.utils.ParamsUtil;
import com.galtenix.sx.utils.ToastUtils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * <p/>
 * 充值界面
 */
@ContentView(R.layout.activity_recharge)
public class RechargeActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.gv_recharge_money)
    private GridView gv_recharge_money;

    @ViewInject(R.id.lv_recharge_money)
    private ListView lv_recharge_money;

    /**
     * This field is the only source of the amount sent by recharge(); grid taps and the initial
     * default both write into it.
     */
    @ViewInject(R.id.ed_reccharge_money)
    private EditText ed_reccharge_money;

    //充值金额列表
    private List<RechargeGrid> gridViewList = new ArrayList<>();
    //支付方式列表
    private List<RechargeList> listViewList = new ArrayList<>();

    //充值金额列表
    private RechargeGridAdapter gridAdapter;
    //支付方式列表
    private RechargeListAdapter listAdapter;

    // 当前选中的充值金额位置（-1 表示未选中）
    private int currentNum = -1;
    //支付方式
    private int payType = -1;
    /**
     * Name of the selected payment method, passed as the title of the payment web page.
     */
    private String payTypeName;
    /**
     * Holds the amount last taken from the grid, or "0" after a tap deselects; recharge()
     * overwrites it with the field's trimmed text before sending.
     */
    private String recharge_money;
    /**
     * One loading dialog is shown by getPaymentMoney() and dismissed when queryPayType() finishes
     * or when either call fails.
     */
    private LoadingDialog mDialog;
    /**
     * Kept in a field so the close and detail listeners can dismiss the dialog built in
     * showdialog().
     */
    private Dialog dlg;
    /**
     * Link taken from a successful payment event and handed to the hongbao detail page.
     */
    private String url;

    @Override
    protected void initView() {
        //添加沉浸式状态栏
        BaseUtil.showTintStatusBar(this);
        // This registration must be matched by the unregister in onDestroy; both @Subscribe
        // methods below depend on it.
        EventBus.getDefault().register(this);
        //诸葛
        ZhugeSDK.getInstance().track(getApplicationContext(), "用户充值");
        tv_title.setText("充值");
    }

    @Override
    protected void initData() {
        // Must exist before getPaymentMoney() below calls show() on it.
        mDialog = new LoadingDialog(this,"");
        // Adapters start with the field lists; the load callbacks later refill them through
        // updateData.
        gridAdapter = new RechargeGridAdapter(this, gridViewList);
        gv_recharge_money.setAdapter(gridAdapter);
        listAdapter = new RechargeListAdapter(this, listViewList);
        lv_recharge_money.setAdapter(listAdapter);

        gv_recharge_money.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every entry is cleared first, so at most one stays highlighted after the tap,
                // and tapping the already selected entry leaves none highlighted.
                for (RechargeGrid r : gridViewList) {
                    r.setSelector(false);
                }
                RechargeGrid rechargeGrid = gridViewList.get(position);
                // Trace: with currentNum at 2, tapping position 2 again deselects, so currentNum
                // returns to -1 and the field gets "0"; tapping position 4 instead moves the
                // selection and copies that entry's amount.
                if (currentNum == -1) {
                    rechargeGrid.setSelector(true);
                    currentNum = position;
                    recharge_money = rechargeGrid.getMoney();
                } else if (currentNum == position) {
                    currentNum = -1;
                    recharge_money = "0";
                } else {
                    rechargeGrid.setSelector(true);
                    currentNum = position;
                    recharge_money = rechargeGrid.getMoney();
                }
                // setText fires the text watcher below, which re-derives every highlight by
                // comparing the new text with each entry's amount.
                ed_reccharge_money.setText(recharge_money);
                //将光标移到最后
                ed_reccharge_money.setSelection(ed_reccharge_money.getText().toString().length());
                gridAdapter.notifyDataSetChanged();
                // The keyboard is closed only when isSoftInputShow() reports an active input
                // method and a focused view.
                if (isSoftInputShow()) {
                    closeKeybord(ed_reccharge_money);
                }
            }
        });
        lv_recharge_money.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice: all entries are cleared, then the tapped one is marked, and its
                // type and name become the values recharge() sends and uses as the page title.
                for (RechargeList l : listViewList) {
                    l.setSelector(false);
                }
                RechargeList rechargeList = listViewList.get(position);
                rechargeList.setSelector(true);
                payType = rechargeList.getPayType();
                payTypeName = rechargeList.getName();
                listAdapter.notifyDataSetChanged();
            }
        });
        ed_reccharge_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed, so " 10 " still matches an entry "10". An empty field matches nothing
                // and clears every highlight. currentNum is not changed here, so it reflects grid
                // taps only.
                String money = ed_reccharge_money.getText().toString().trim();
                for (RechargeGrid r : gridViewList) {
                    if (!money.isEmpty() && money.equals(r.getMoney())) {
                        r.setSelector(true);
                    } else {
                        r.setSelector(false);
                    }
                }
                gridAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The default "10" set below pairs with the load callback, which pre-highlights the grid
        // entry whose formatted amount equals "10".
        getPaymentMoney();
        ed_reccharge_money.setText("10");
        // Moves the cursor to the end so typing appends to the default value.
        ed_reccharge_money.setSelection(ed_reccharge_money.getText().toString().length());
    }

    //立即充值按钮
    @Event(R.id.tv_go_recharge)
    private void goRecharge(View view){
        recharge();
    }
    //获取充值金额和支付方式
    private void getPaymentMoney() {
        // The dialog shown here is dismissed by queryPayType(), or here on failure, so the two
        // calls appear to the user as one load.
        mDialog.show();
        Map<String,String> params = new HashMap<>();
        // No request fields are set; the empty map still goes through ParamsUtil.splitParams, like
        // every request in this screen.
        Map<String,String> paramsStr = ParamsUtil.splitParams(params);
        addSubscription(HttpMethods.getInstance().createService(ApiService.class)
                .getPaymentMoney(paramsStr)
                .compose(DefaultTransformer.<ResponseModel>create())
                .subscribe(new ApiSubscriber<ResponseModel>(this,false){
                    @Override
                    public void onNext(ResponseModel model) {
                        try {
                            if (model.getErrCode() == 0) {
                                String json = JsonUtil.createJson(model.getAttachment());
                                // Parsing is skipped when the serialized attachment is the text
                                // null, which leaves the previous grid untouched.
                                if (!json.equals("null")) {
                                    //充值金额列表
                                    String moneyList = JsonUtil.getStringVal(json, "moneyList");
                                    List<RechargeGrid> list = JsonUtil.getBeanList(moneyList, RechargeGrid.class);
                                    gridViewList.clear();
                                    String format_money;
                                    for (RechargeGrid r : list) {
                                        // Entries are stored in formatted form so the watcher's
                                        // string comparison with the field can match. The entry
                                        // equal to "10" starts highlighted to match the field's
                                        // default.
                                        format_money = MathUtil.subZeroAndDot(r.getMoney());
                                        if (format_money.equals("10")) {
                                            r.setSelector(true);
                                        } else {
                                            r.setSelector(false);
                                        }
                                        r.setMoney(format_money);
                                        gridViewList.add(r);
                                    }
                                    gridAdapter.updateData(gridViewList);
                                }
                            } else {
                                ToastUtils.showShort(model.getMessage());
                            }
                            // Payment types load next whether or not this call returned an error
                            // code; only a thrown exception or onError stops the chain, and both
                            // close the loading dialog.
                            queryPayType();
                        } catch (Exception e) {
                            mDialog.dismiss();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        mDialog.dismiss();
                    }
                }));
    }

    //获取支付方式
    private void queryPayType() {
        Map<String,String> params = new HashMap<>();
        Map<String,String> paramsStr = ParamsUtil.splitParams(params);
        addSubscription(HttpMethods.getInstance().createService(ApiService.class)
                .queryPayType(paramsStr)
                .compose(DefaultTransformer.<ResponseModel>create())
                .subscribe(new ApiSubscriber<ResponseModel>(this,false){
                    @Override
                    public void onNext(ResponseModel model) {
                        try {
                            if (model.getErrCode() == 0) {
                                String json = JsonUtil.createJson(model.getAttachment());
                                if (!json.equals("null")) {
                                    //支付方式列表，默认选中第一个
                                    listViewList = JsonUtil.getBeanList(json, RechargeList.class);
                                    listViewList.get(0).setSelector(true);
                                    payType = listViewList.get(0).getPayType();
                                    payTypeName = listViewList.get(0).getName();
                                    listAdapter.updateData(listViewList);
                                }
                            } else {
                                ToastUtils.showShort(model.getMessage());
                            }
                            // Once loading ends, the keyboard opens on the amount field, and then
                            // the shared loading dialog closes.
                            openKeybord(ed_reccharge_money);
                            mDialog.dismiss();
                        } catch (Exception e) {
                            mDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        mDialog.dismiss();
                    }
                }));
    }


    private void recharge() {
        // The amount always comes from the field rather than the grid selection, so typed amounts
        // and retries use what is currently shown.
        recharge_money = ed_reccharge_money.getText().toString().trim();
        if (!TextUtils.isEmpty(recharge_money)) {
            // Only zero is rejected: "0.00" parses to 0.0 and is refused, "0.5" passes. Text that
            // is not a number, such as a lone ".", is refused as zero.
            double amount = 0;
            try {
                amount = Double.valueOf(recharge_money);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (amount == 0) {
                ToastUtils.showShort("充值金额必须大于0");
                return;
            }
            // -1 means the payment-type load never set a value; the dialog's confirm button reruns
            // the whole load, starting with the amounts.
            if (payType == -1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("获取支付方式失败，请重试！");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPaymentMoney();
                    }
                });
                builder.create().show();
                return;
            }
            Map<String,String> params = new HashMap<>();
            // The amount is sent as the trimmed text, not the parsed double, so "10.0" and "10" go
            // out as different strings.
            params.put("money",recharge_money);
            params.put("payType",String.valueOf(payType));
            Map<String,String> paramsStr = ParamsUtil.splitParams(params);
            addSubscription(HttpMethods.getInstance().createService(ApiService.class)
                    .recharge(paramsStr)
                    .compose(DefaultTransformer.<ResponseModel>create())
                    .subscribe(new ApiSubscriber<ResponseModel>(this,true){
                        @Override
                        public void onNext(ResponseModel model) {
                            try {
                                if (model.getErrCode() == 0) {
                                    String json = JsonUtil.createJson(model.getAttachment());
                                    // pay_info from the response becomes the url the web screen
                                    // receives, passed along with the "recharge" flag and the
                                    // payment method name as title.
                                    RechargeModel rechargeModel = JsonUtil.getSingleBean(json,RechargeModel.class);
                                    Intent intent = new Intent(RechargeActivity.this, WebCommonActivity.class);
                                    intent.putExtra("flag", "recharge");
                                    intent.putExtra("url", rechargeModel.getPay_info());
                                    intent.putExtra("title",payTypeName);
                                    startActivity(intent);
                                } else {
                                    ToastUtils.showShort(model.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                        }
                    }));
        } else {
            ToastUtils.showShort("充值金额不能为空");
        }
    }

    /**
     * 打开键盘
     */
    private void openKeybord(EditText mEditText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //打开键盘
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        // 切换键盘显示状态
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 关闭键盘事件
     */
    private void closeKeybord(EditText mEditText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * 判断软键盘是否现实
     */
    private boolean isSoftInputShow() {
        //获取当屏Activity的DecorView
        View v = getWindow().peekDecorView();
        // Before the window's decor view exists, the keyboard counts as hidden. Otherwise it
        // counts as shown when the input method is active and some view in the window has focus.
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return imm.isActive() && getWindow().getCurrentFocus() != null;
        }
        return false;
    }

    //消息传递
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RechargeResultEvent rechargeResultEvent) {
        String message = rechargeResultEvent.getMessage();
        // Only the two payment message values are handled; any other message falls through with no
        // action.
        switch (message) {
            case "paymentSuccess":      //支付成功
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("充值成功！");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This activity's own String subscriber receives "refresh" and finishes
                        // the screen; any other String subscriber on the default bus receives it
                        // too.
                        EventBus.getDefault().post("refresh");
                    }
                });
                builder.create().show();
                int money = rechargeResultEvent.getMoney();
                // A zero amount shows no hongbao dialog. Otherwise the event's link is stored
                // before showdialog() so the detail button can use it, and that dialog opens over
                // the success dialog.
                if(money !=0){
                    url = rechargeResultEvent.getHonbao_url();
                    showdialog(money);
                }
                break;
            case "paymentFailed":      //支付失败
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setTitle("提示");
                builder1.setMessage("充值失败，请重试！");
                builder1.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry rebuilds the request from the field's current text and the current
                        // payType.
                        recharge();
                    }
                });
                builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder1.create().show();
                break;
        }
    }

    //消息传递
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String str) {
        // Any other string posted on the bus is ignored here.
        if(str.equals("refresh")){
            finish();
        }
    }

    private void showdialog(int money) {
        // Builds the hongbao dialog that shows the money value, with a close icon and a detail
        // button.
        dlg = new Dialog(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_hongbao, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_hongbao_money);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_hongbao_close);
        Button bt = (Button) view.findViewById(R.id.bt_hongbao_details);
        tv.setText(String.valueOf(money));
        // The close icon only dismisses the dialog; the activity stays open.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail button opens the page with the fixed h_url plus the stored event
                // link, then closes both the dialog and this activity.
                Intent intent = new Intent(RechargeActivity.this, Html5Activity.class);
                String h_url = "http://m.shop.example/customer/redbag.php";
                intent.putExtra("h_url", h_url);
                intent.putExtra("hongbao_url", url);
                startActivity(intent);
                dlg.dismiss();
                finish();
            }
        });
        // Tapping outside the dialog does not dismiss it.
        dlg.setCanceledOnTouchOutside(false);
        Display d = getWindowManager().getDefaultDisplay();
        int w = d.getWidth();
        int h = d.getHeight();
        // Content is sized to the full display width and height in pixels; for example, a
        // 1080x1920 display gives a 1080x1920 layout.
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(w,h);
        dlg.setContentView(view,p);
        dlg.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in initView so the bus stops delivering events to a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    @Event(R.id.iv_toolbar_back)
    private void back(View v) {
        // The keyboard is hidden before finishing when isSoftInputShow() reports it as shown.
        if (isSoftInputShow()) {
            closeKeybord(ed_reccharge_money);
        }
        finish();
    }
}
