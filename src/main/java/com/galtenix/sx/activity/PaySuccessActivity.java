/*
 * Shows the payment-success screen. When the launching intent has a nonzero paymentHongbaoMoney,
 * it also shows a full-screen dialog with that amount, a close icon and a details button; the
 * details button opens a fixed page in Html5Activity and finishes this screen. The home and back
 * actions both open Html5Activity with the URL saved under the "data" preference and finish this
 * screen, but do nothing when that value is empty. Continue-pay opens FootballLotteryActivity and
 * finishes this screen.
 */
package com.galtenix.sx.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.utils.BaseUtil;
import com.galtenix.sx.utils.SPUtil;
import com.zhuge.analysis.stat.ZhugeSDK;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay_success)
public class PaySuccessActivity extends BaseActivity {
    private Dialog dlg;
    /**
     * Read from the intent only when there is an amount to show; the dialog's details button
     * passes it on as hongbao_url.
     */
    private String url;
    /**
     * Read from preferences in initData. An empty value turns the home and back actions into
     * no-ops.
     */
    private String h5Url;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(this);
        tv_title.setText(getResources().getString(R.string.pay_success));
        ZhugeSDK.getInstance().track(getApplicationContext(), "支付成功");
    }

    @Override
    protected void initData() {
        int paymentHongbaoMoney = getIntent().getIntExtra("paymentHongbaoMoney", 0);
        // Zero is also the default when the extra is missing, so no dialog is shown then.
        if (paymentHongbaoMoney != 0) {
            url = getIntent().getStringExtra("url");
            showdialog(paymentHongbaoMoney);
        }
        h5Url = SPUtil.getString("data", "");
    }

    private void showdialog(int paymentHongbaoMoney) {
        dlg = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null parent, so its size comes from the layout params given to
        // setContentView below.
        View view = inflater.inflate(R.layout.dialog_hongbao, null);
        TextView tv_hongbao_money = (TextView) view.findViewById(R.id.tv_hongbao_money);
        ImageView iv_hongbao_close = (ImageView) view.findViewById(R.id.iv_hongbao_close);
        Button bt_hongbao_details = (Button) view.findViewById(R.id.bt_hongbao_details);
        // The int is shown as plain digits, for example 5 becomes "5".
        tv_hongbao_money.setText(String.valueOf(paymentHongbaoMoney));
        iv_hongbao_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        bt_hongbao_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaySuccessActivity.this, Html5Activity.class);
                intent.putExtra("h_url", "http://m.lottery.example/customer/redbag.php");
                intent.putExtra("hongbao_url", url);
                PaySuccessActivity.this.startActivity(intent);
                dlg.dismiss();
                // This screen finishes after the page starts, so back from that page does not
                // return here.
                PaySuccessActivity.this.finish();
            }
        });
        // Outside taps no longer dismiss the dialog, leaving the close icon and the details button
        // to close it.
        dlg.setCanceledOnTouchOutside(false);

        Display display = this.getWindowManager().getDefaultDisplay();
        // The deprecated Display getters return the display size in pixels. Using both makes the
        // dialog content as large as the screen.
        int width = display.getWidth();
        int height = display.getHeight();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                width,// 指定宽度
                height// 指定高度
        );

        dlg.setContentView(view, lp);
        dlg.show();
    }

    @Event(value = R.id.tv_go_home)
    private void goHome(View view) {
        // With no saved h5Url, the tap does nothing and this screen stays open.
        if (!TextUtils.isEmpty(h5Url)) {
            // 跳往h5主页
            Intent intentH5 = new Intent(this, Html5Activity.class);
            intentH5.putExtra("h_url", h5Url);
            startActivity(intentH5);
            finish();
        }
    }

    @Event(value = R.id.bt_continue_pay)
    private void continuePay(View view) {
        startActivity(new Intent(this, FootballLotteryActivity.class));
        // Finishes after starting the lottery screen, so this screen is not returned to.
        finish();
    }

    @Event(value = R.id.tv_pay_details)
    private void paySuccessDetail(View view) {
    }

    @Event(value = R.id.iv_back)
    private void back(View view) {
        // Same rule as goHome: with an empty h5Url, the back icon leaves this screen open.
        if (!TextUtils.isEmpty(h5Url)) {
            // 跳往h5主页
            Intent intentH5 = new Intent(this, Html5Activity.class);
            intentH5.putExtra("h_url", h5Url);
            startActivity(intentH5);
            finish();
        }
    }
}
