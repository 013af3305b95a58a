/*
 * Shows the user's withdrawal history as a paged list that loads more when pulled from the bottom.
 * initData attaches the adapter and requests page 1, which replaces mDatas. Each pull increments
 * pageNo and appends the next page. pageNo, mDatas and resultList are shared between the
 * first-page request, the load-more request and a delayed runnable. A page with fewer than
 * pageSize items disables pulling, which marks the end of the history.
 */
package com.galtenix.sx.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galtenix.sx.R;
import com.galtenix.sx.adapter.WalletdrawDetailAdapter;
import com.galtenix.sx.http.ApiService;
import com.galtenix.sx.http.ApiSubscriber;
import com.galtenix.sx.http.DefaultTransformer;
import com.galtenix.sx.http.HttpMethods;
import com.galtenix.sx.model.ResponseModel;
import com.galtenix.sx.model.WalletDetail;
import com.galtenix.sx.utils.BaseUtil;
import com.galtenix.sx.utils.JsonUtil;
import com.galtenix.sx.utils.ParamsUtil;
import com.galtenix.sx.utils.ToastUtils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_withdraw_detail)
public class WithdrawDetailActivity extends BaseActivity {

    @ViewInject(R.id.lv_withdraw_detail)
    private PullToRefreshListView lv_withdraw_detail;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.ll_nodata_refrash)
    private LinearLayout ll_nodata_refrash;


    /**
     * Null until the first page arrives; the adapter is created with this null value, and
     * updateData replaces it later.
     */
    private List<WalletDetail> mDatas;  //之前的数据
    private WalletdrawDetailAdapter adapter;

    /**
     * One-based page index. It is advanced only by LoadMoreData.
     */
    private int pageNo = 1;
    /**
     * Serves both as the requested page size and as the full-page threshold that decides whether
     * more pages may exist.
     */
    private int pageSize = 20;
    private ListView listView;
    /**
     * The most recently loaded page. The delayed runnable reads it to decide whether pulling
     * should stop.
     */
    private List<WalletDetail> resultList;


    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(this);
        tv_title.setText("提现明细");
    }

    @Override
    protected void initData() {
        ZhugeSDK.getInstance().track(getApplicationContext(), "提现明细");
        adapter = new WalletdrawDetailAdapter(WithdrawDetailActivity.this, mDatas);
        lv_withdraw_detail.setAdapter(adapter);
        listView = lv_withdraw_detail.getRefreshableView();
        // Pulling is enabled before page 1 has loaded. A pull at that point reaches addAll with a
        // null mDatas, and the catch in LoadMoreData rolls it back.
        lv_withdraw_detail.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_withdraw_detail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LoadMoreData();
            }
        });
        getWithdrawDetail();
    }

    private void getWithdrawDetail() {
        Map<String, String> map = new HashMap<>();
        // The server reads paging from these dotted keys; LoadMoreData sends the same two keys.
        map.put("pageBean.pageNo", String.valueOf(pageNo));
        map.put("pageBean.pageSize", String.valueOf(pageSize));
        Map<String, String> params = ParamsUtil.splitParams(map);
        addSubscription(HttpMethods.getInstance().createService(ApiService.class)
                .backMoneyRequestList(params).compose(DefaultTransformer.<ResponseModel>create())
                .subscribe(new ApiSubscriber<ResponseModel>(WithdrawDetailActivity.this, true) {
                    @Override
                    public void onNext(ResponseModel model) {
                        try {
                            if (model.getErrCode() == 0) {
                                String json = JsonUtil.createJson(model.getAttachment());
                                if (!json.equals("null")) {
                                    String withdrawDetail = JsonUtil.getStringVal(json, "withdrawalsRepList");
                                    mDatas = JsonUtil.getBeanList(withdrawDetail, WalletDetail.class);
                                    adapter.updateData(mDatas);
                                    // For example, 20 items keep pulling enabled, while 7 items
                                    // disable it because no further page is expected.
                                    if (mDatas.size() < pageSize) {
                                        lv_withdraw_detail.setMode(PullToRefreshBase.Mode.DISABLED);
                                    } else {
                                        lv_withdraw_detail.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                    }
                                } else {
                                    // No attachment switches to the empty-state panel, and the
                                    // list is hidden.
                                    ll_nodata_refrash.setVisibility(View.VISIBLE);
                                    lv_withdraw_detail.setVisibility(View.GONE);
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
     * Appends the next page to mDatas. pageNo advances before the request and steps back when the
     * page does not come, so the next pull asks it again.
     */
    private void LoadMoreData() {
        pageNo++;
        Map<String, String> map = new HashMap<>();
        map.put("pageBean.pageSize", String.valueOf(pageSize));
        map.put("pageBean.pageNo", String.valueOf(pageNo));
        Map<String, String> params = ParamsUtil.splitParams(map);
        addSubscription(HttpMethods.getInstance().createService(ApiService.class)
                .backMoneyRequestList(params).compose(DefaultTransformer.<ResponseModel>create())
                .subscribe(new ApiSubscriber<ResponseModel>(WithdrawDetailActivity.this, false) {
                    @Override
                    public void onNext(ResponseModel model) {
                        try {
                            if (model.getErrCode() == 0) {
                                String json = JsonUtil.createJson(model.getAttachment());
                                if (!json.equals("null")) {
                                    String withdrawDetail = JsonUtil.getStringVal(json, "withdrawalsRepList");
                                    resultList = JsonUtil.getBeanList(withdrawDetail, WalletDetail.class);
                                    // The data is appended at once, but the adapter is told only
                                    // after the 500 ms delay. The refresh indicator keeps spinning
                                    // until then.
                                    mDatas.addAll(resultList);
                                    listView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.updateData(mDatas);
                                            lv_withdraw_detail.onRefreshComplete();
                                            // For example, a third page holding 5 of 20 items
                                            // turns pulling off after it is shown.
                                            if (resultList.size() < pageSize) {
                                                lv_withdraw_detail.setMode(PullToRefreshBase.Mode.DISABLED);
                                            }
                                        }
                                    }, 500);
                                } else {
                                    pageNo--;
                                    // Each failure path must call onRefreshComplete, or the pull
                                    // indicator would keep spinning.
                                    lv_withdraw_detail.onRefreshComplete();
                                }
                            } else {
                                pageNo--;
                                lv_withdraw_detail.onRefreshComplete();
                                ToastUtils.showShort(model.getMessage());
                            }
                        } catch (Exception e) {
                            pageNo--;
                            lv_withdraw_detail.onRefreshComplete();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Network or transport errors take the same rollback as a bad response.
                        pageNo--;
                        lv_withdraw_detail.onRefreshComplete();
                    }
                }));
    }

    @Event(R.id.iv_back)
    private void back(View view) {
        finish();
    }
}
