/*
 * Lists the user's bank cards in a ListView through BankCardAdapter, which reports delete taps
 * back through onDeleteItem. The cards arrive as a serializable List under the Intent extra
 * "bankCards". A delete first asks for confirmation and then sends the card id to the server; on
 * success it posts "deleteBank" on EventBus, and this activity's own subscriber finishes the
 * screen. It also finishes when any SelectBankEvent is posted. The bottom button opens
 * AddBankCardActivity. EventBus registration happens in initView and is undone in onDestroy.
 */
package com.galtenix.sx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.adapter.BankCardAdapter;
import com.galtenix.sx.event.SelectBankEvent;
import com.galtenix.sx.http.ApiService;
import com.galtenix.sx.http.ApiSubscriber;
import com.galtenix.sx.http.DefaultTransformer;
import com.galtenix.sx.http.HttpMethods;
import com.galtenix.sx.model.QueryBankCard;
import com.galtenix.sx.model.ResponseModel;
import com.galtenix.sx.utils.BaseUtil;
import com.galtenix.sx.utils.ParamsUtil;
import com.galtenix.sx.utils.ToastUtils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bankcard_manage)
public class BankCardManageActivity extends BaseActivity implements BankCardAdapter.onItemViewListener {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.lv_bankcard)
    private ListView lv_bankcard;

    /**
     * Cards shown in the list; the positions the adapter reports index straight into this list.
     */
    private List<QueryBankCard> mDatas;


    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(this);
        EventBus.getDefault().register(this);
        ZhugeSDK.getInstance().track(getApplicationContext(), "银行卡管理");
        tv_title.setText("银行卡管理");

    }

    @Override
    protected void initData() {
        // The screen width in pixels is measured and handed to the adapter.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The adapter is built before mDatas is read from the Intent; the cards reach it
        // afterwards through updateData.
        BankCardAdapter adapter = new BankCardAdapter(this, mDatas, dm.widthPixels);
        adapter.setOnItemViewClickListener(this);
        lv_bankcard.setAdapter(adapter);
        mDatas = (List<QueryBankCard>) getIntent().getSerializableExtra("bankCards");
        adapter.updateData(mDatas);
    }

    /**
     * Called by the adapter with the row position; the card is deleted only after the user
     * confirms.
     */
    @Override
    public void onDeleteItem(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您确认删除此银行卡吗？");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delBankCard(position);
                    }
                });

        // The cancel button has an empty handler; the dialog still dismisses itself when it is
        // tapped.
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }
    private void delBankCard(int position){
        Map<String, String> params = new HashMap<>();
        // The server identifies the card by its id, looked up in mDatas at the confirmed position.
        params.put("bankCardId", String.valueOf(mDatas.get(position).getId()));
        Map<String, String> map = ParamsUtil.splitParams(params);
        ApiSubscriber subscriber = new ApiSubscriber<ResponseModel>(BankCardManageActivity.this,
                true) {
            @Override
            public void onNext(ResponseModel result) {
                try {
                    if (result.getErrCode() == 0) {
                        // Posting "deleteBank" reaches onMessageEvent(String) below, which closes
                        // the screen instead of removing the row from the list.
                        EventBus.getDefault().post("deleteBank");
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
        myService.delBankCard(map)
                .compose(DefaultTransformer.<ResponseModel>create())
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * Any SelectBankEvent posted while this screen is registered closes it; the event's content is
     * not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SelectBankEvent msg) {
        finish();
    }

    /**
     * Of all Strings posted on the bus, only "deleteBank" closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String msg) {

        if (msg.equals("deleteBank")) {
            finish();
        }
    }



    @Event(R.id.iv_back)
    private void back(View view) {
        finish();
    }

    @Event(R.id.btn_bottom)
    private void addBankcard(View view) {
        // Started without extras, so AddBankCardActivity shows the editable name field.
        Intent intent = new Intent(this, AddBankCardActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
