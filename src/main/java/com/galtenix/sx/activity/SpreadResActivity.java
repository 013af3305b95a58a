/*
 * Shows a paged list of promotion activities and lets the user share each one as an image, open
 * its detail screen, show a QR code or copy a referral link. getActivityList loads page 1 into
 * mDatas, and LoadMoreData appends later pages when the user pulls up at the end of the list; the
 * size of each page decides whether pulling stays enabled. The item callbacks store activtyId and
 * build linkStr from the item's activity URL, its id and the stored uid, so shareActivity can
 * later report that link to the server. Bitmaps are built on worker threads and reach the UI
 * through runOnUiThread or MyHandler, which composes the share image and opens the share board.
 */
package com.galtenix.sx.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.galtenix.sx.R;
import com.galtenix.sx.adapter.SpreadResAdapter;
import com.galtenix.sx.dialog.LoadingDialog;
import com.galtenix.sx.http.ApiService;
import com.galtenix.sx.http.ApiSubscriber;
import com.galtenix.sx.http.DefaultTransformer;
import com.galtenix.sx.http.HttpMethods;
import com.galtenix.sx.model.GetActivityListResult;
import com.galtenix.sx.model.ResponseModel;
import com.galtenix.sx.utils.BaseUtil;
import com.galtenix.sx.utils.ImageUtil;
import com.galtenix.sx.utils.JsonUtil;
import com.galtenix.sx.utils.ParamsUtil;
import com.galtenix.sx.utils.QRCodeUtil;
import com.galtenix.sx.utils.SPUtil;
import com.galtenix.sx.utils.ToastUtils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 推广资料
 */
@ContentView(R.layout.activity_spread_res)
public class SpreadResActivity extends BaseActivity implements SpreadResAdapter.onItemViewListener {
    @ViewInject(R.id.lv_spreadres)
    private PullToRefreshListView lv_spreadres;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.ll_full_layout)
    private LinearLayout ll_full_layout;
    @ViewInject(R.id.ll_nodata_refrash)
    private LinearLayout ll_nodata_refrash;

    /**
     * Holds only the most recent page fetched by LoadMoreData; its size decides whether another
     * page may exist.
     */
    private List<GetActivityListResult> resultList;
    /**
     * The full list given to the adapter: replaced by getActivityList and extended by
     * LoadMoreData.
     */
    private List<GetActivityListResult> mDatas;
    private SpreadResAdapter adapter;
    private ListView listView;
    /**
     * One-based page index sent as pageBean.pageNo; the first load uses 1.
     */
    private int pageNo = 1;
    /**
     * Also the paging threshold: a page with fewer than 20 rows is taken to be the last one.
     */
    private int pageSize = 20;
    private LoadingDialog loadingDialog;
    /**
     * Read once in initData and appended to every link built on this screen.
     */
    private String uid;
    private Dialog dlg;
    /**
     * Shared by the share-image path, which builds a 245 px code, and the QR dialog, which builds
     * a 550 px one; whichever ran last leaves its bitmap here.
     */
    private Bitmap qcodeBitmap = null;
    private Bitmap waterBitmap = null;
    /**
     * activtyId and linkStr are written by the item callbacks and read later by shareActivity, so
     * they describe the last item the user acted on.
     */
    private long activtyId;
    private String linkStr;
    /**
     * Created while the activity is constructed on the main thread, so the handler is bound to the
     * main looper and handleMessage runs there.
     */
    private final MyHandler mHandler = new MyHandler(SpreadResActivity.this);

    @Override
    protected void initView(){
        BaseUtil.showTintStatusBar(SpreadResActivity.this);
        tv_title.setText(getResources().getString(R.string.spread_res_title));
    }

    @Override
    protected void initData(){
        // Records a screen-view event with the analytics SDK before the list is set up.
        ZhugeSDK.getInstance().track(getApplicationContext(), "推广资源");

        loadingDialog = new LoadingDialog(SpreadResActivity.this, "");
        // If no uid is stored, the empty string is used and links end in "&uid=".
        uid = SPUtil.getString("uid","");
        // The first page reaches the adapter through updateData once getActivityList succeeds.
        adapter = new SpreadResAdapter(SpreadResActivity.this, mDatas);
        adapter.setOnItemViewClickListener(SpreadResActivity.this);
        lv_spreadres.setAdapter(adapter);
        // The inner ListView is kept so LoadMoreData can post its delayed adapter update through
        // it.
        listView = lv_spreadres.getRefreshableView();
        // Only pulling up from the end is enabled, so onPullDownToRefresh is not triggered in this
        // mode.
        lv_spreadres.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_spreadres.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LoadMoreData();
            }
        });

        // Loads page 1 at once, while pageNo is still 1.
        getActivityList();
    }

    //获取推广信息
    private void getActivityList() {
        Map<String, String> params = new HashMap<>();
        params.put("pageBean.pageSize", String.valueOf(pageSize));
        params.put("pageBean.pageNo", String.valueOf(pageNo));
        // LoadMoreData sends the same two keys through ParamsUtil.splitParams.
        Map<String, String> maps = ParamsUtil.splitParams(params);

        addSubscription(HttpMethods.getInstance().createService(ApiService.class)
                .getActivityList(maps)
                .compose(DefaultTransformer.<ResponseModel>create())
                .subscribe(new ApiSubscriber<ResponseModel>(SpreadResActivity.this, true) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @SuppressLint("StringFormatInvalid")
                    @Override
                    public void onNext(ResponseModel model) {
                        try {
                            // Error code 0 means success; any other code shows the server message
                            // as a toast and leaves the list unchanged.
                            if (model.getErrCode() == 0) {
                                String json = JsonUtil.createJson(model.getAttachment());
                                // An attachment serialised as the text "null" counts as no data:
                                // the list is hidden and the empty-state layout is shown in its
                                // place.
                                if (!json.equals("null")) {

                                    String strList = JsonUtil.getStringVal(json, "activityShareRepList");
                                     // Replaces the list rather than appending, so this handler
                                     // serves only the first page.
                                     mDatas = JsonUtil.getBeanList(strList, GetActivityListResult.class);

                                    adapter.updateData(mDatas);
                                    // A full first page keeps pull-up enabled. For example, 20
                                    // rows leave pulling on, while 12 rows mean there is nothing
                                    // more to fetch, so pulling is disabled.
                                    if (mDatas.size() >= pageSize) {
                                        lv_spreadres.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                    } else {
                                        lv_spreadres.setMode(PullToRefreshBase.Mode.DISABLED);
                                    }
                                }else{
                                    lv_spreadres.setVisibility(View.GONE);
                                    ll_nodata_refrash.setVisibility(View.VISIBLE);
                                }
                            } else {
                                ToastUtils.showShort(model.getMessage());
                            }

                        } catch (Exception e) {
                            // A parse failure is only logged; the list keeps whatever it showed
                            // before.
                            e.printStackTrace();
                        }
                    }
                })
        );
    }

    private void LoadMoreData(){
        // Incremented before the request, so pageNo always names the page being asked for; a failed
        // request ends the refresh and steps it back, so the next pull asks that page again.
        pageNo++;
        Map<String, String> params = new HashMap<>();
        params.put("pageBean.pageSize", String.valueOf(pageSize));
        params.put("pageBean.pageNo", String.valueOf(pageNo));
        Map<String, String> maps = ParamsUtil.splitParams(params);

        addSubscription(HttpMethods.getInstance().createService(ApiService.class)
                .getActivityList(maps)
                .compose(DefaultTransformer.<ResponseModel>create())
                .subscribe(new ApiSubscriber<ResponseModel>(SpreadResActivity.this, false) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Without onRefreshComplete the pull-up indicator would stay in its
                        // loading state.
                        lv_spreadres.onRefreshComplete();
                        pageNo--;
                    }

                    @SuppressLint("StringFormatInvalid")
                    @Override
                    public void onNext(ResponseModel model) {
                        try {
                            if (model.getErrCode() == 0) {
                                String json = JsonUtil.createJson(model.getAttachment());
                                if (!json.equals("null")) {

                                    String strList = JsonUtil.getStringVal(json, "activityShareRepList");
                                    resultList = JsonUtil.getBeanList(strList, GetActivityListResult.class);

                                    // Rows are appended to mDatas at once, but the adapter only
                                    // receives them when the posted runnable runs 500 ms later.
                                    mDatas.addAll(resultList);
                                    listView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.updateData(mDatas);
                                            lv_spreadres.onRefreshComplete();

                                            // A short page ends paging. With pageSize 20, a page
                                            // of 7 rows disables further pulls, while a page of 20
                                            // leaves pull-up on.
                                            if (resultList.size() < pageSize) {
                                                lv_spreadres.setMode(PullToRefreshBase.Mode.DISABLED);
                                            }
                                        }
                                    }, 500);
                                } else {
                                    // An attachment that reads "null" is handled like a failure,
                                    // so pageNo is rolled back and the next pull asks for the same
                                    // page.
                                    lv_spreadres.onRefreshComplete();
                                    pageNo--;
                                }
                            } else {
                                // A non-zero error code shows the server message and also rolls
                                // pageNo back.
                                ToastUtils.showShort(model.getMessage());
                                lv_spreadres.onRefreshComplete();
                                pageNo--;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse exception ends the refresh and rolls pageNo back in the same
                            // way as a server error.
                            lv_spreadres.onRefreshComplete();
                            pageNo--;
                        }
                    }
                })
        );
    }

    @Override
    public void onShare(GetActivityListResult result) {
        String activityUrl = result.getActivityUrl();
        String propagandaUrl = result.getPropagandaUrl();
        activtyId = result.getId();
        // Both URLs are required; if either is empty the tap does nothing and no loading dialog
        // appears.
        if(!TextUtils.isEmpty(propagandaUrl) && !TextUtils.isEmpty(activityUrl)){
            // Link format is activityUrl?activity=<id>&uid=<uid>. For example, a URL ending in
            // /act with id 42 and uid u7 gives /act?activity=42&uid=u7.
            linkStr = activityUrl + "?activity=" + activtyId + "&uid=" + uid;
            // The loading dialog stays open until makeShareImage fails or MyHandler handles
            // message 1.
            loadingDialog.show();
            makeShareImage(propagandaUrl,linkStr);
        }
    }

    @Override
    public void onDownloadRes(GetActivityListResult result) {
        String activityUrl = result.getActivityUrl();
        String propagandaUrl = result.getPropagandaUrl();
        activtyId = result.getId();
        if(!TextUtils.isEmpty(propagandaUrl) && !TextUtils.isEmpty(activityUrl)) {
            linkStr = activityUrl + "?activity=" + activtyId + "&uid=" + uid;
            // Hands the id, image URL and built link to SpreadResDetailsActivity, which builds and
            // shows the share image itself; these extra keys must match the names that screen
            // reads.
            Intent intent = new Intent(SpreadResActivity.this, SpreadResDetailsActivity.class);
            intent.putExtra("activtyId", activtyId);
            intent.putExtra("propagandaUrl", propagandaUrl);
            intent.putExtra("linkStr", linkStr);
            startActivity(intent);
        }
    }

    @Override
    public void onDownloadCode(GetActivityListResult result) {
        String activityUrl = result.getActivityUrl();
        // Only activtyId is stored here; linkStr is built inside showDownloadDialog on its worker
        // thread.
        activtyId = result.getId();
        if(!TextUtils.isEmpty(activityUrl)){
            showDownloadDialog(activityUrl);
        }
    }

    @Override
    public void onCopyRes(GetActivityListResult result) {
        String activityUrl = result.getActivityUrl();
        activtyId = result.getId();
        if(!TextUtils.isEmpty(activityUrl)) {
            // The link is built and shown by showCopyLink, so an empty activity URL means no
            // dialog appears.
            showCopyLink(activityUrl);
        }
    }

    private void showDownloadDialog(final String activityUrl){
        // The loading dialog is closed on the main thread in the same step that shows the QR
        // dialog, once a bitmap exists.
        loadingDialog.show();
        dlg = new Dialog(SpreadResActivity.this, R.style.dialog);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_qcode, null);

        Button bt_qcode_download = (Button)layout.findViewById(R.id.bt_qcode_download);
        Button bt_qcode_dismiss = (Button)layout.findViewById(R.id.bt_qcode_dismiss);
        final ImageView iv_qcode_content = (ImageView) layout.findViewById(R.id.iv_qcode_content);
        // QR encoding runs off the main thread, and the view update is handed back through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (qcodeBitmap != null && !TextUtils.isEmpty(linkStr) && linkStr.equals(activityUrl  + "?uid=" + uid)) {

                }else{
                    // Rebuilds linkStr in the same activity and uid format as the other actions
                    // and encodes it as a 550 px code, overwriting the bitmap that the share path
                    // also uses.
                    linkStr = activityUrl + "?activity=" + activtyId + "&uid=" + uid;
                    qcodeBitmap = makeQcodeImage(linkStr,550);

                }
                if (qcodeBitmap != null) {
                    // The posted runnable cannot run until showDownloadDialog returns on the main
                    // thread, so setContentView below is done before dlg.show.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_qcode_content.setImageBitmap(qcodeBitmap);
                            loadingDialog.dismiss();
                            dlg.show();
                        }
                    });
                }
            }
        }).start();

        bt_qcode_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving the code also reports the share to the server, using the current
                // activtyId and linkStr.
                if (qcodeBitmap != null) {
                    ImageUtil.SaveBitmapFromView(SpreadResActivity.this, qcodeBitmap);
                    shareActivity();
                }
                // The dialog closes whether or not a bitmap could be saved.
                dlg.dismiss();
            }
        });
        bt_qcode_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        // Touches outside the dialog do not close it.
        dlg.setCanceledOnTouchOutside(false);
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int high = display.getHeight();
        //设置dialog的宽高为屏幕的宽高
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams( width, high);
        dlg.setContentView(layout, layoutParams);
    }

    private void showCopyLink(String activityUrl){
        // This local dlg shadows the field, so the copy dialog leaves the QR dialog reference
        // untouched.
        final Dialog dlg = new Dialog(SpreadResActivity.this, R.style.dialog);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_copy_link, null);
        TextView tv_link_content = layout.findViewById(R.id.tv_link_content);
        Button bt_copy_link = layout.findViewById(R.id.bt_copy_link);
        Button bt_copy_link_dismiss = layout.findViewById(R.id.bt_copy_link_dismiss);

        // linkStr is updated before it is displayed, so the copy button and shareActivity use the
        // same link the user sees.
        linkStr = activityUrl + "?activity=" + activtyId + "&uid=" + uid;
        tv_link_content.setText(linkStr);

        bt_copy_link.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ObsoleteSdkInt")
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager=(ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The text is placed on the clipboard only on API 19 and above; the toast, the
                // share report and the dismissal follow either way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    clipboardManager.setText(linkStr);
                }
                ToastUtils.showShort("复制成功，长按输入框即可粘贴");
                shareActivity();
                dlg.dismiss();
            }
        });

        bt_copy_link_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        dlg.setCanceledOnTouchOutside(false);
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int high = display.getHeight();
        //设置dialog的宽高为屏幕的宽高
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams( width, high);
        dlg.setContentView(layout, layoutParams);
        dlg.show();
    }

    /**
     * The parameter linkStr shadows the field; the QR code encodes the value passed in. The work
     * runs off the main thread and hands over through message 1; an exception skips the message
     * and closes the loading dialog.
     */
    private void makeShareImage(final String propagandaUrl, final String linkStr){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    waterBitmap = ImageUtil.getBitmap(propagandaUrl);
                    qcodeBitmap = makeQcodeImage(linkStr,245);
                    mHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Dialog.dismiss may be called from any thread.
                    loadingDialog.dismiss();
                }
            }
        }).start();
    }

    private Bitmap makeQcodeImage(String linkStr,int hight){
        // The code is square, with hight used as both width and height, and the app logo bitmap is
        // passed to QRCodeUtil with it.
        return QRCodeUtil.createQRImage(linkStr, hight, hight, BitmapFactory.decodeResource(getResources(), R.mipmap.logo));
    }

    @Event(value = {R.id.iv_back})
    private void back(View view){
        finish();
    }

    // 友盟分享回调
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            shareActivity();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    //分享活动
    private void shareActivity(){
        // With an empty link or an id of 0 nothing is sent; 0 is also the field's value before any
        // item is tapped.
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
                .subscribe(new ApiSubscriber<ResponseModel>(SpreadResActivity.this, false) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @SuppressLint("StringFormatInvalid")
                    @Override
                    public void onNext(ResponseModel results) {
                        try {
                            // A success needs no UI change; a non-zero code only shows the server
                            // message.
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

    /**
     * Handles message 1, which makeShareImage sends after the background image and the QR code are
     * built, and turns them into the share board.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        WeakReference<SpreadResActivity> mActivityReference;

        MyHandler(SpreadResActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (qcodeBitmap != null) {
                    // Centres the QR code on the downloaded promotion image; a null result skips
                    // the board and only closes the loading dialog.
                    Bitmap shareBitmap = ImageUtil.createWaterMaskCenter(waterBitmap, qcodeBitmap);
                    if (shareBitmap != null) {
                        try {
                            ShareBoardConfig config = new ShareBoardConfig();
                            // 是否显示出现的Action
                            config.setIndicatorVisibility(false);
                            // 是否显示分享到的平台标题
                            config.setTitleVisibility(false);
                            config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
                            config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
                            UMShareAPI mShareAPI=UMShareAPI.get(SpreadResActivity.this);
                            // Install checks run before the board opens, so the user is not
                            // offered targets that cannot receive the share.
                            boolean isInstallWX = mShareAPI.isInstall(SpreadResActivity.this, SHARE_MEDIA.WEIXIN);
                            boolean isInstallQQ = mShareAPI.isInstall(SpreadResActivity.this, SHARE_MEDIA.QQ);
                            boolean isInstallQZ = mShareAPI.isInstall(SpreadResActivity.this, SHARE_MEDIA.QZONE);
                            // At least one of WeChat, QQ or Qzone must be installed. Otherwise a
                            // toast is shown, the loading dialog closes and the method returns
                            // before the board opens.
                            if (!isInstallWX && !isInstallQQ && !isInstallQZ){
                                ToastUtils.showShort("请安装qq、微信客户端");
                                loadingDialog.dismiss();
                                return;
                            }

                            UMImage image = new UMImage(SpreadResActivity.this, shareBitmap);
                            // The board offers QQ, Qzone, WeChat and WeChat Moments and opens at
                            // the bottom of ll_full_layout; shareListener reports a completed
                            // share.
                            new ShareAction(SpreadResActivity.this).setDisplayList( SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .withMedia(image).withShareBoardDirection(ll_full_layout, Gravity.BOTTOM)
                                    .setCallback(shareListener).open(config);
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached on every path except the early return, which closes the dialog itself,
                // so the loading dialog never outlives message 1.
                loadingDialog.dismiss();
            }
        }
    }
}
