/*
 * Collects what is needed to bind a bank card (holder name, card number, bank and branch) and
 * submits it to the server. On start the bank list is fetched and loaded into a spinner behind a
 * placeholder entry at position 0, and the spinner listener maps the chosen position back to that
 * bank's numeric code in code. After a successful save the activity posts the string
 * "bindcardComple" on the default EventBus rather than closing directly; its own subscriber
 * receives it and finishes. It registers with EventBus in initView and unregisters in onDestroy,
 * and that pairing is what lets the completion message reach it.
 */
package com.galtenix.sx.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.http.ApiService;
import com.galtenix.sx.http.ApiSubscriber;
import com.galtenix.sx.http.DefaultTransformer;
import com.galtenix.sx.http.HttpMethods;
import com.galtenix.sx.model.GetBankList;
import com.galtenix.sx.model.ResponseModel;
import com.galtenix.sx.utils.BaseUtil;
import com.galtenix.sx.utils.JsonUtil;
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

@ContentView(R.layout.activity_add_bankcard)
public class AddBankCardActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.spinner_bank_type)
    private Spinner spinner_bank_type;
    @ViewInject(R.id.et_real_name)
    private EditText et_real_name;
    @ViewInject(R.id.tv_real_name)
    private TextView tv_real_name;
    @ViewInject(R.id.et_bank_num)
    private EditText et_bank_num;
    @ViewInject(R.id.et_subbranch)
    private EditText et_subbranch;

    private String bankcardnum;
    /**
     * Holder name: preset from the Intent extra "real_name" when the caller knows it, otherwise
     * read from the input field at submit time.
     */
    private String real_name;
    private String subbranch;

    /**
     * Numeric code of the selected bank; -1 means nothing chosen and blocks submission in
     * addBankcard.
     */
    private int code = -1;

    /**
     * Banks in server order; bankList holds the same entries shifted by one behind its
     * placeholder.
     */
    private List<GetBankList> bankLists;
    /**
     * Spinner labels: index 0 is the "请选择银行" prompt and index n is the name of bankLists entry
     * n-1.
     */
    private List<String> bankList = new ArrayList<>();
    private ArrayAdapter<String> bankAdapter;

    @Override
    protected void initView() {

        BaseUtil.showTintStatusBar(this);
        // Without this registration onMessageEvent never receives the completion message posted by
        // saveBankCard.
        EventBus.getDefault().register(this);
        ZhugeSDK.getInstance().track(getApplicationContext(), "添加银行卡");
        tv_title.setText("添加银行卡");
    }

    @Override
    protected void initData() {
        real_name = getIntent().getStringExtra("real_name");
        // When a name was passed in, the editable field is hidden and the name is shown read-only,
        // so addBankcard keeps the passed value.
        if (!TextUtils.isEmpty(real_name)) {
            et_real_name.setVisibility(View.GONE);
            tv_real_name.setVisibility(View.VISIBLE);
            tv_real_name.setText(real_name);
        } else {
            et_real_name.setVisibility(View.VISIBLE);
            tv_real_name.setVisibility(View.GONE);
        }

        // 创建ArrayAdapter对象
        bankAdapter = new ArrayAdapter<String>(this,
                R.layout.item_spinner, bankList);

        // 为每一个item创建显示效果
        bankAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown);

        spinner_bank_type.setAdapter(bankAdapter);

        spinner_bank_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                parent.setVisibility(View.VISIBLE);
                // Position 0 is the placeholder and clears the selection; any other position p
                // maps to bankLists index p-1, e.g. position 3 gives the code of bankLists.get(2).
                if (position == 0) {
                    code = -1;
                } else {
                    code = bankLists.get(position-1).getCode();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                parent.setVisibility(View.VISIBLE);
            }
        });

        getBankList();
    }

    private void getBankList() {
        Map<String, String> params = new HashMap<>();
        // No request-specific parameters are added; the empty map is only run through
        // ParamsUtil.splitParams to form the request map.
        final Map<String, String> map = ParamsUtil.splitParams(params);
        ApiSubscriber subscriber = new ApiSubscriber<ResponseModel>(AddBankCardActivity.this,
                true) {
            @Override
            public void onNext(ResponseModel result) {
                try {
                    if (result.getErrCode() == 0) {

                        String json = JsonUtil.createJson(result.getAttachment());
                        // The attachment is turned back into JSON text, and the literal "null"
                        // means the server sent none, so the spinner is left unchanged.
                        if (!json.equals("null")) {
                            bankLists = JsonUtil.getBeanList(json, GetBankList
                                    .class);
                            // The labels are rebuilt with the placeholder first so spinner
                            // positions stay one ahead of bankLists indexes.
                            bankList.clear();
                            bankList.add("请选择银行");
                            for (GetBankList bank : bankLists) {
                                bankList.add(bank.getBankName());
                            }
                            bankAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.showShort(result.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };
        ApiService myService = HttpMethods.getInstance().createService(
                ApiService.class);
        myService.getBankList(map)
                .compose(DefaultTransformer.<ResponseModel>create())
                .subscribe(subscriber);

        addSubscription(subscriber);
    }

    @Event({R.id.btn_bottom})
    private void addBankcard(View view) {
        bankcardnum = et_bank_num.getText().toString().trim();
        // The input field is read only while no name is known; once real_name is set, later taps
        // keep that first value.
        if (TextUtils.isEmpty(real_name)) {
            real_name = et_real_name.getText().toString().trim();
        }
        subbranch = et_subbranch.getText().toString().trim();
        // Checks run in order and stop at the first failure, so only one toast shows: name, then
        // card number, then bank, then branch.
        if (TextUtils.isEmpty(real_name)) {
            ToastUtils.showShort("请输入真实姓名");
        } else if (TextUtils.isEmpty(bankcardnum)) {
            ToastUtils.showShort("请输入银行卡号");
        } else if (code == -1) {
            ToastUtils.showShort("请选择开户银行");
        } else if (TextUtils.isEmpty(subbranch)) {
            ToastUtils.showShort("请输入支行名称");
        } else {
            saveBankCard();
        }
    }
    private void saveBankCard(){
        Map<String, String> params = new HashMap<>();
        // The bank is sent as its numeric code rather than its display name, and the holder name
        // goes under the key "bankName".
        params.put("bank", String.valueOf(code));
        params.put("subbranch", subbranch);
        params.put("bankNumber", bankcardnum);
        params.put("bankName", real_name);
        final Map<String, String> map = ParamsUtil.splitParams(params);
        ApiSubscriber subscriber = new ApiSubscriber<ResponseModel>(AddBankCardActivity.this,true) {
            @Override
            public void onNext(ResponseModel result) {
                try {
                    if (result.getErrCode() == 0) {
                        // Success is signalled over EventBus; onMessageEvent below receives it on
                        // the main thread and closes this screen.
                        EventBus.getDefault().post("bindcardComple");
                    } else {
                        ToastUtils.showShort(result.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };
        ApiService myService = HttpMethods.getInstance().createService(
                ApiService.class);
        myService.saveBankCard(map)
                .compose(DefaultTransformer.<ResponseModel>create())
                .subscribe(subscriber);
        addSubscription(subscriber);
    }
    /**
     * Receives every String posted on the default bus while registered, but acts only on
     * "bindcardComple".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String msg) {

        if (msg.equals("bindcardComple")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Event(R.id.iv_back)
    private void back(View view) {
        finish();
    }
}
