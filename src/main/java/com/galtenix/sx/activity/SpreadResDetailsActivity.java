/*
 * Builds one promotion share image from the image URL and referral link that the list screen
 * passes in the Intent, and shows it on screen. initData opens a loading dialog and starts
 * makeShareImage, whose worker thread downloads the image, encodes the link as a 240 px QR code
 * and posts message 1. MyHandler then composes the two bitmaps into shareBitmap on the main thread
 * and displays it. The download button saves that bitmap and reports the share to the server,
 * while the dismiss button closes the screen.
 */
package com.galtenix.sx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galtenix.sx.R;
import com.galtenix.sx.dialog.LoadingDialog;
import com.galtenix.sx.http.ApiService;
import com.galtenix.sx.http.ApiSubscriber;
import com.galtenix.sx.http.DefaultTransformer;
import com.galtenix.sx.http.HttpMethods;
import com.galtenix.sx.model.ResponseModel;
import com.galtenix.sx.utils.BaseUtil;
import com.galtenix.sx.utils.ImageUtil;
import com.galtenix.sx.utils.ParamsUtil;
import com.galtenix.sx.utils.QRCodeUtil;
import com.galtenix.sx.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 推广资料详情
 */
@ContentView(R.layout.activity_spread_res_detail)
public class SpreadResDetailsActivity extends BaseActivity {
    @ViewInject(R.id.iv_share_img)
    private ImageView iv_share_img;

    private LoadingDialog loadingDialog;
    /**
     * Set only by MyHandler; while it stays null, the download button does nothing.
     */
    private Bitmap shareBitmap = null;
    private Bitmap qcodeBitmap = null;
    private Bitmap waterBitmap = null;
    private long activtyId;
    private String linkStr;
    /**
     * Created during construction on the main thread, so handleMessage can touch views directly.
     */
    private final MyHandler mHandler = new MyHandler(SpreadResDetailsActivity.this);


    @Override
    protected void initView(){
        BaseUtil.showTintStatusBar(SpreadResDetailsActivity.this);
    }

    @Override
    protected void initData(){
        loadingDialog = new LoadingDialog(SpreadResDetailsActivity.this, "");
        loadingDialog.show();
        Intent intent = getIntent();
        String propagandaUrl = intent.getStringExtra("propagandaUrl");
        linkStr = intent.getStringExtra("linkStr");
        // A missing id reads as 0, which makes shareActivity skip its request.
        activtyId = intent.getLongExtra("activtyId", 0);
        makeShareImage(propagandaUrl,linkStr);
    }

    /**
     * Fetches the image and builds the QR code on a background thread, then signals MyHandler with
     * message 1. On any exception no message is sent: the loading dialog closes and the image view
     * stays empty.
     */
    private void makeShareImage(final String propagandaUrl, final String linkStr){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    waterBitmap = ImageUtil.getBitmap(propagandaUrl);
                    qcodeBitmap = makeQcodeImage(linkStr);
                    mHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Dialog.dismiss may be called from any thread.
                    loadingDialog.dismiss();
                }
            }
        }).start();
    }

    private Bitmap makeQcodeImage(String linkStr){
        // Encodes the link at a fixed 240 px, a little smaller than the 245 px code built on the
        // list screen.
        return QRCodeUtil.createQRImage(linkStr, 240, 240, BitmapFactory.decodeResource(getResources(), R.mipmap.logo));
    }

    //分享活动
    private void shareActivity(){
        // With an empty link or an id of 0, nothing is sent to the server.
        if(TextUtils.isEmpty(linkStr) || activtyId == 0){
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("activityId", String.valueOf(activtyId));
        params.put("linkUrl", linkStr);
        Map<String, String> maps = ParamsUtil.splitParams(params);

        addSubscription(HttpMethods.getInstance().createService(ApiService.class)
                .shareActivity(maps)
                .compose(DefaultTransformer.<ResponseModel>create())
                .subscribe(new ApiSubscriber<ResponseModel>(SpreadResDetailsActivity.this, false) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @SuppressLint("StringFormatInvalid")
                    @Override
                    public void onNext(ResponseModel results) {
                        try {
                            if (results.getErrCode() == 0) {

                            } else {
                                ToastUtils.showShort(results.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
        );
    }

    @Event(value = {R.id.bt_share_download})
    private void download(View view){
        // Saving and reporting happen only once an image has been composed and shown.
        if (shareBitmap != null) {
            ImageUtil.SaveBitmapFromView(SpreadResDetailsActivity.this, shareBitmap);
            shareActivity();
        }
    }

    @Event(value = {R.id.bt_share_dismiss})
    private void dismiss(View view){
        finish();
    }

    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        WeakReference<SpreadResDetailsActivity> mActivityReference;

        MyHandler(SpreadResDetailsActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (qcodeBitmap != null) {
                    // Composed on the main thread, the same thread on which download later reads
                    // shareBitmap.
                    shareBitmap = ImageUtil.createWaterMaskCenter(waterBitmap, qcodeBitmap);
                    try {
                        if (shareBitmap != null) {
                            iv_share_img.setImageBitmap(shareBitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Closes the loading dialog whether or not composing succeeded, so the screen
                // never stays blocked after message 1.
                loadingDialog.dismiss();
            }
        }
    }
}
