/*
 * Shows the signed-in user's commission log as a paged list that grows when the user pulls up at
 * its end. initData binds the adapter and the pull-up listener, then requests page 1 through
 * getCommissionLogList, which replaces mDatas. Each pull-up runs LoadMoreData, which requests the
 * next page and appends it to the same mDatas. The two requests share pageNo, pageSize, mDatas and
 * the list's pull mode. A page with fewer than pageSize entries turns pulling off, since no
 * further page is expected.
 */
package com.galtenix.sx.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galtenix.sx.R;
import com.galtenix.sx.adapter.SpreadDetailsAdapter;
import com.galtenix.sx.http.ApiService;
import com.galtenix.sx.http.ApiSubscriber;
import com.galtenix.sx.http.DefaultTransformer;
import com.galtenix.sx.http.HttpMethods;
import com.galtenix.sx.model.CommissionLogResult;
import com.galtenix.sx.model.ResponseModel;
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

/**
 * 佣金明细
 *
 */
@ContentView(R.layout.activity_spread_details)
public class SpreadDetailsActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_spread_details)
    private PullToRefreshListView lv_spread_details;
    @ViewInject(R.id.ll_nodata_refrash)
    private LinearLayout ll_nodata_refrash;

    private SpreadDetailsAdapter adapter;
    private List<CommissionLogResult> mDatas;
    /**
     * One-based page counter: the first request sends 1, and each pull-up advances it before
     * sending.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private ListView listView;
    /**
     * Holds only the page most recently appended, so the delayed runnable can size-check that page
     * rather than the whole list.
     */
    private List<CommissionLogResult> resultList;

    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(SpreadDetailsActivity.this);
        tv_title.setText(getResources().getString(R.string.spread_detail_title));
    }

    @Override
    protected void initData() {
        //诸葛统计
        ZhugeSDK.getInstance().track(getApplicationContext(), "佣金明细");
        // mDatas has not been filled yet at this point; the first response later supplies the rows
        // through updateData.
        adapter = new SpreadDetailsAdapter(this, mDatas);
        lv_spread_details.setAdapter(adapter);
        listView = lv_spread_details.getRefreshableView();
        // Only pulling up at the end is enabled, so the empty pull-down callback below is never
        // reached.
        lv_spread_details.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_spread_details.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LoadMoreData();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        getCommissionLogList();
    }

    /**
     * Loads the first page and replaces any list the adapter holds; the pull mode is then set
     * again from this page's size alone.
     */
    private void getCommissionLogList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageBean.pageSize", String.valueOf(pageSize));
        params.put("pageBean.pageNo", String.valueOf(pageNo));
        // The request is sent with the map ParamsUtil.splitParams returns, not with the raw paging
        // map built above.
        final Map<String, String> p = ParamsUtil.splitParams(params);
        addSubscription(HttpMethods.getInstance().
                createService(ApiService.class).getCommissionLogList(p)
                .compose(DefaultTransformer.create())
                .subscribe(new ApiSubscriber<ResponseModel>(this, true) {
                    @Override
                    public void onNext(ResponseModel resp) {
                        try {
                            if (resp.getErrCode() == 0) {
                                String json = JsonUtil.createJson(resp.getAttachment());
                                // An attachment serialised as the literal text null means the
                                // server sent no list, so the empty-data layout replaces the list.
                                if (!json.equals("null")) {
                                    String commissionLogRepList = JsonUtil.getStringVal(json, "commissionLogRepList");
                                    mDatas = JsonUtil.getBeanList(commissionLogRepList, CommissionLogResult.class);
                                    adapter.updateData(mDatas);
                                    // With pageSize 20, a first page of 15 entries disables
                                    // pulling, while a full page of 20 keeps pull-up enabled for
                                    // page 2.
                                    if (mDatas.size() < pageSize) {
                                        lv_spread_details.setMode(PullToRefreshBase.Mode.DISABLED);
                                    } else {
                                        lv_spread_details.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                    }
                                } else {
                                    lv_spread_details.setVisibility(View.GONE);
                                    ll_nodata_refrash.setVisibility(View.VISIBLE);
                                }
                            } else {
                                ToastUtils.showShort(resp.getMessage());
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
    }

    private void LoadMoreData() {
        // The page number is advanced before the request is sent, so the request asks for the next
        // page; a failed request ends the refresh and steps it back, so the next pull asks that page
        // again.
        pageNo++;
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageBean.pageSize", String.valueOf(pageSize));
        params.put("pageBean.pageNo", String.valueOf(pageNo));
        final Map<String, String> p = ParamsUtil.splitParams(params);
        addSubscription(HttpMethods.getInstance().
                createService(ApiService.class).getCommissionLogList(p)
                .compose(DefaultTransformer.create())
                .subscribe(new ApiSubscriber<ResponseModel>(this, false) {
                    @Override
                    public void onNext(ResponseModel resp) {
                        try {

                            if (resp.getErrCode() == 0) {
                                String json = JsonUtil.createJson(resp.getAttachment());
                                if (!json.equals("null")) {
                                    String commissionLogRepList = JsonUtil.getStringVal(json, "commissionLogRepList");
                                    resultList = JsonUtil.getBeanList(commissionLogRepList, CommissionLogResult.class);
                                    // Appending to mDatas keeps the first page and all earlier
                                    // pages, so the adapter is handed the whole accumulated list.
                                    mDatas.addAll(resultList);
                                    // The adapter refresh, the end of the refresh indicator and
                                    // the mode check run 500 ms later on the list view's thread,
                                    // not straight away in onNext.
                                    listView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.updateData(mDatas);
                                            lv_spread_details.onRefreshComplete();
                                            // Only the newest page decides whether to stop: after
                                            // pages of 20 and 20, a third page of 7 disables
                                            // pulling, and 47 rows stay shown.
                                            if (resultList.size() < pageSize) {
                                                lv_spread_details.setMode(PullToRefreshBase.Mode.DISABLED);
                                            }
                                        }
                                    }, 500);
                                } else {
                                    // On a null attachment, on a non-zero error code, on a parse
                                    // exception and in onError alike, the refresh indicator is
                                    // ended and pageNo is stepped back.
                                    lv_spread_details.onRefreshComplete();
                                    pageNo--;
                                }
                            } else {
                                ToastUtils.showShort(resp.getMessage());
                                lv_spread_details.onRefreshComplete();
                                pageNo--;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            lv_spread_details.onRefreshComplete();
                            pageNo--;
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        lv_spread_details.onRefreshComplete();
                        pageNo--;
                    }
                }));
    }

    @Event(R.id.iv_back)
    private void back(View view){
        finish();
    }
}
