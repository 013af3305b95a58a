/*
 * Lists monthly commission statistics page by page in a pull-to-refresh list that loads more only
 * from the bottom. initData builds the adapter and requests the first page through
 * getCommissionMothList, which replaces the list; each pull up calls LoadMoreData, which asks for
 * the next page and appends it. Both share pageNo, mDatas and the pull mode: a page shorter than
 * pageSize turns pulling off, and a failed load-more steps pageNo back. A "null" attachment on the
 * first page hides the list and shows the empty view.
 */
package com.galtenix.sx.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galtenix.sx.R;
import com.galtenix.sx.adapter.SpreadDataAdapter;
import com.galtenix.sx.http.ApiService;
import com.galtenix.sx.http.ApiSubscriber;
import com.galtenix.sx.http.DefaultTransformer;
import com.galtenix.sx.http.HttpMethods;
import com.galtenix.sx.model.CommissionMothResult;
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
 * 推广统计
 */
@ContentView(R.layout.activity_spread_data)
public class SpreadDataActivity extends BaseActivity {
    @ViewInject(R.id.lv_spread_data)
    private PullToRefreshListView lv_spread_data;//数据列表
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.ll_nodata_refrash)
    private LinearLayout ll_nodata_refrash;
    private SpreadDataAdapter adapter;
    /**
     * Page numbers start at 1 and hold the last page requested.
     */
    private int pageNo = 1;
    /**
     * Used both as the requested page size and as the end test: a page with fewer rows ends
     * paging.
     */
    private int pageSize = 20;
    /**
     * Null until the first reply arrives, so the adapter is built with null and filled later
     * through updateData.
     */
    private List<CommissionMothResult> mDatas;
    /**
     * Holds only the most recent page, which the delayed runnable reads for its end test.
     */
    private List<CommissionMothResult> resultList;
    private ListView listView;

    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(this);
        tv_title.setText(getResources().getString(R.string.spread_data_title));
    }

    @Override
    protected void initData() {
        ZhugeSDK.getInstance().track(getApplicationContext(), "推广统计");
        adapter = new SpreadDataAdapter(this,mDatas);
        lv_spread_data.setAdapter(adapter);
        listView = lv_spread_data.getRefreshableView();

        // Pulling down does nothing, because its callback below is empty; only pulling up from the
        // end loads more.
        lv_spread_data.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        //底部上拉加载更多
        lv_spread_data.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                LoadMoreData();
            }
        });
        getCommissionMothList();
    }

    /**
     * 获取每月推广佣金统计
     */
    private void getCommissionMothList(){
        Map<String, String> map = new HashMap<>();
        map.put("pageBean.pageSize",String.valueOf(pageSize));
        map.put("pageBean.pageNo",String.valueOf(pageNo));
        Map<String ,String > postMap = ParamsUtil.splitParams(map);
        ApiService apiService = HttpMethods.getInstance().createService(ApiService.class);
        addSubscription(apiService.getCommissionMothList(postMap).compose(DefaultTransformer.<ResponseModel>create())
                .subscribe(new ApiSubscriber<ResponseModel>(SpreadDataActivity.this,true) {
                    @Override
                    public void onNext(ResponseModel responseModel) {
                        try {
                            if(responseModel.getErrCode()==0){
                                String json = JsonUtil.createJson( responseModel.getAttachment());
                                // The text "null" is treated as no data at all, which switches to
                                // the empty view instead of the list.
                                if(!json.equals("null")){
                                    String commissionMonthRepList = JsonUtil.getStringVal(json,"commissionMonthRepList");
                                    mDatas = JsonUtil.getBeanList(commissionMonthRepList,CommissionMothResult.class);
                                    // The first page replaces whatever the adapter held before.
                                    adapter.updateData(mDatas);
                                    //数量小于分页，则禁止上拉刷新
                                    if(mDatas.size() < pageSize){
                                        lv_spread_data.setMode(PullToRefreshBase.Mode.DISABLED);
                                    }else{
                                        lv_spread_data.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                    }
                                }else{
                                    lv_spread_data.setVisibility(View.GONE);
                                    ll_nodata_refrash.setVisibility(View.VISIBLE);
                                }
                            }else{
                                ToastUtils.showShort(responseModel.getMessage());
                            }
                        } catch (Exception e) {
                            // Parse failures are printed and swallowed, leaving the list and the
                            // pull mode unchanged.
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
     * 加载更多数据
     */
    private void LoadMoreData() {
            // Raised before the request goes out; a failed request ends the refresh and lowers it
            // again, so the next pull asks that page again.
            pageNo++;
            Map<String, String> map = new HashMap<>();
            map.put("pageBean.pageSize",String.valueOf(pageSize));
            map.put("pageBean.pageNo",String.valueOf(pageNo));
            Map<String ,String > postMap = ParamsUtil.splitParams(map);
            ApiService apiService = HttpMethods.getInstance().createService(ApiService.class);
            addSubscription(apiService.getCommissionMothList(postMap).compose(DefaultTransformer.<ResponseModel>create())
                    .subscribe(new ApiSubscriber<ResponseModel>(SpreadDataActivity.this,false) {
                        @Override
                        public void onNext(final ResponseModel responseModel) {
                            try {
                                if(responseModel.getErrCode()==0){
                                    String json = JsonUtil.createJson( responseModel.getAttachment());
                                    if(!json.equals("null")){
                                        String commissionMonthRepList = JsonUtil.getStringVal(json, "commissionMonthRepList");
                                        resultList = JsonUtil.getBeanList(commissionMonthRepList, CommissionMothResult.class);
                                        // Rows are appended to mDatas at once, but the adapter
                                        // sees them only when the delayed runnable runs.
                                        mDatas.addAll(resultList);
                                        // The adapter update and the end of the refresh animation
                                        // run 500 ms later on the list's thread.
                                        listView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.updateData(mDatas);
                                                lv_spread_data.onRefreshComplete();
                                                // Only the newest page is tested: if page 3 returns
                                                // 7 rows with pageSize 20, pulling is turned off.
                                                if (resultList.size() < pageSize) {
                                                    lv_spread_data.setMode(PullToRefreshBase.Mode.DISABLED);
                                                }
                                            }
                                        }, 500);
                                    }else{
                                        // A "null" attachment on a later page ends the refresh and
                                        // undoes the page step, but pulling stays on.
                                        lv_spread_data.onRefreshComplete();
                                        pageNo--;
                                    }
                                }else{
                                    ToastUtils.showShort(responseModel.getMessage());
                                    lv_spread_data.onRefreshComplete();
                                    pageNo--;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                lv_spread_data.onRefreshComplete();
                                pageNo--;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // The spinner is stopped and the page step undone, matching the other
                            // failure paths.
                            lv_spread_data.onRefreshComplete();
                            pageNo--;
                        }
                    }));

    }

    /**
     * 点击返回
     */
    @Event(value = R.id.ll_back)
    private void back(View view) {
        finish();
    }
}
