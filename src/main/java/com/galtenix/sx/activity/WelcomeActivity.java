/*
 * Shows a splash screen with a three-second countdown and then opens Html5Activity, passing the
 * "data" extra on as "h_url". The CountDownTimer only updates the label once a second, while a
 * separate Handler runnable performs the navigation after 3000 ms. Tapping skip and onDestroy both
 * clear that Handler, so the automatic navigation cannot fire after the user skips or the screen
 * closes.
 */
package com.galtenix.sx.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.utils.BaseUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity {
    private String h_url;
    private MyCountDownTimer mCountDownTimer;
    @ViewInject(R.id.start_skip_count_down)
    private TextView mCountDownTextView;
    private Handler mHandler = new Handler();
    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(this);
    }

    @Override
    protected void initData() {
        final Intent intent =getIntent();
        h_url = intent.getStringExtra("data");

        mCountDownTextView.setText("3s  跳过");
        // Runs for 3000 ms in total with a tick every 1000 ms; the label shows the whole seconds
        // left.
        mCountDownTimer = new MyCountDownTimer(3 * 1000, 1 * 1000);
        mCountDownTimer.start();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mintent = new Intent(WelcomeActivity.this, Html5Activity.class);
                mintent.putExtra("h_url", h_url);
                startActivity(mintent);
                finish();
            }
        }, 3000);
    }

    @Event(R.id.start_skip_count_down)
    private void skip(View view) {
        // Drops the pending delayed navigation so that Html5Activity is not started a second time.
        mHandler.removeCallbacksAndMessages(null);
        Intent intent = new Intent(WelcomeActivity.this, Html5Activity.class);
        intent.putExtra("h_url", h_url);
        startActivity(intent);
        finish();
    }

    /**
     * 启动页倒计时
     */
    class MyCountDownTimer extends CountDownTimer {
        MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mCountDownTextView.setText("0s  跳过");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down; for example, 2,400 ms left shows "2s".
            mCountDownTextView.setText((millisUntilFinished / 1000) + "s  跳过");
        }
    }

    @Override
    protected void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        //页面关闭后不再自动跳转
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
