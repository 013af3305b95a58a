/*
 * Shows the user's wallet transaction history as a paged list, filtered by a row of six category
 * tabs. initData builds the tabs, attaches the adapter and the pull-up listener, then calls
 * getData for page 1. Selecting a tab resets to page 1 with a new status and calls getData again,
 * while pulling up at the end of the list calls LoadMoreData for the next page. Both requests send
 * the same three parameters and share pageNo, status and mDatas: getData replaces mDatas and
 * LoadMoreData appends to it. Pull-up is switched off once a returned page holds fewer than
 * pageSize rows.
 */
package com.galtenix.sx.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galtenix.sx.R;
import com.galtenix.sx.adapter.WalletlogDetailAdapter;
import com.galtenix.sx.http.ApiService;
import com.galtenix.sx.http.ApiSubscriber;
import com.galtenix.sx.http.DefaultTransformer;
import com.galtenix.sx.http.HttpMethods;
import com.galtenix.sx.model.ResponseModel;
import com.galtenix.sx.model.WalletlogDetail;
import com.galtenix.sx.utils.BaseUtil;
import com.galtenix.sx.utils.JsonUtil;
import com.galtenix.sx.utils.ParamsUtil;
import com.galtenix.sx.utils.ToastUtils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_walletlog_detail)
public class WalletLogDetailActivity extends BaseActivity implements OnTabSelectListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tl_tab)
    private CommonTabLayout tl_tab;
    @ViewInject(R.id.lv_wallet_detail)
    private PullToRefreshListView lv_wallet_detail;
    @ViewInject(R.id.ll_nodata_refrash)
    private LinearLayout ll_nodata_refrash;
    private WalletlogDetailAdapter adapter;

    private List<WalletlogDetail> resultList;//加载更多的数据集合
    private List<WalletlogDetail> mDatas;//主体展示的数据集合
    private ListView listView;//下拉刷新的ListView
    /**
     * Tab order defines the status code sent to the server: the tab at index i is sent as status i
     * + 1, so the first tab maps to status 1 and the last to 6.
     */
    private String[] mTitles = {"全部", "购彩", "中奖", "充值", "提现", "退款"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    /**
     * Holds 1 to 6, set from the tab position in onTabSelect and sent with every request.
     */
    private int status = 1;//当前状态
    /**
     * Starts at 1 and returns to 1 on every tab change. LoadMoreData raises it before its request
     * and lowers it again on each failure path, so after a failed load it again names the last
     * page shown.
     */
    private int pageNo = 1;//当前页数
    /**
     * Also the threshold for ending paging: a reply shorter than 20 rows is treated as the last
     * page.
     */
    private int pageSize = 20;//每页显示数据的条数

    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(this);
        // Records a page-view event with the analytics tracker.
        ZhugeSDK.getInstance().track(getApplicationContext(), "账户明细");
    }

    @Override
    protected void initData() {
        tv_title.setText("账户明细");

        initCommonTab();

        // mDatas has not been assigned yet at this point; the adapter receives its rows later
        // through updateData.
        adapter = new WalletlogDetailAdapter(this, mDatas);
        lv_wallet_detail.setAdapter(adapter);

        //上拉加载更多
        listView = lv_wallet_detail.getRefreshableView();
        // Only pull-up from the bottom is enabled, so onPullDownToRefresh below is left empty.
        lv_wallet_detail.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//设置刷新模式
        lv_wallet_detail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LoadMoreData();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // First load: page 1 with status 1, matching the first tab.
        getData();
    }

    /**
     * 初始化TabLayout一些设置
     */
    private void initCommonTab() {
        // The loop variable is final so each anonymous entry captures its own title; the icon
        // getters return 0, so no icon resource is supplied.
        for (final String mTitle : mTitles) {
            mTabEntities.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return mTitle;
                }

                @Override
                public int getTabSelectedIcon() {
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            });
        }
        //为CommonTabLayout添加数据集
        tl_tab.setTabData(mTabEntities);
        tl_tab.setOnTabSelectListener(this);
        tl_tab.setCurrentTab(0);

    }

    //TabLayout点击时的操作
    @Override
    public void onTabSelect(int position) {
        // Switching tabs restarts paging. For example, picking the third tab sets status 3 and
        // requests page 1, and the reply replaces the whole list.
        pageNo = 1;
        status = position + 1;
        getData();
    }

    @Override
    public void onTabReselect(int position) {

    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageBean.pageNo", String.valueOf(pageNo));
        map.put("pageBean.pageSize", String.valueOf(pageSize));
        map.put("status", String.valueOf(status));
        Map<String, String> params = ParamsUtil.splitParams(map);

        addSubscription(HttpMethods.getInstance().createService(ApiService.class).walletLogDetail(params) .compose(DefaultTransformer.<ResponseModel>create())
                .subscribe(new ApiSubscriber<ResponseModel>(this,true) {
                    @Override
                    public void onNext(ResponseModel model) {
                        try {
                            // An errCode of 0 marks success; any other code hides the list and
                            // shows the no-data layout.
                            if (model.getErrCode() == 0) {
                                String json = JsonUtil.createJson(model.getAttachment());
                                // A serialised attachment of "null" is treated as no data and
                                // shows the no-data layout.
                                if (!json.equals("null")) {
                                    lv_wallet_detail.setVisibility(View.VISIBLE);
                                    ll_nodata_refrash.setVisibility(View.GONE);
                                    mDatas = JsonUtil.getBeanList(json, WalletlogDetail.class);

                                    adapter.updateData(mDatas);
                                    // With pageSize 20, a reply of 20 rows keeps pull-up on and a
                                    // reply of 13 rows turns it off. The else branch turns pull-up
                                    // back on after a tab change from a short list.
                                    if (mDatas.size() < pageSize) {
                                        lv_wallet_detail.setMode(PullToRefreshBase.Mode.DISABLED);//没有更多数据，关闭上拉加载
                                    } else {
                                        lv_wallet_detail.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//设置刷新模式
                                    }
                                } else {
                                    lv_wallet_detail.setVisibility(View.GONE);
                                    ll_nodata_refrash.setVisibility(View.VISIBLE);
                                }
                            } else {
                                lv_wallet_detail.setVisibility(View.GONE);
                                ll_nodata_refrash.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            // Parsing or view errors are only logged, and whatever list was on
                            // screen stays there.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }

    //加载更多
    private void LoadMoreData() {
        // The page number advances before the request, and every failure path below lowers it
        // again. For example, a failed fetch of page 3 leaves pageNo at 2, so the next pull-up
        // retries page 3.
        pageNo = pageNo + 1;
        Map<String, String> map = new HashMap<>();
        map.put("pageBean.pageSize", String.valueOf(pageSize));
        map.put("pageBean.pageNo", String.valueOf(pageNo));
        map.put("status", String.valueOf(status));
        Map<String, String> params = ParamsUtil.splitParams(map);

        addSubscription(HttpMethods.getInstance().createService(ApiService.class).walletLogDetail(params) .compose(DefaultTransformer.<ResponseModel>create())
                .subscribe(new ApiSubscriber<ResponseModel>(this,false) {
                    @Override
                    public void onNext(ResponseModel model) {
                        try {
                            if (model.getErrCode() == 0) {
                                String json = JsonUtil.createJson(model.getAttachment());
                                if (!json.equals("null")) {
                                    resultList = JsonUtil.getBeanList(json, WalletlogDetail.class);
                                    // New rows are appended after the ones already shown, so
                                    // earlier pages stay on screen in order.
                                    mDatas.addAll(resultList);
                                    // The adapter refresh and onRefreshComplete run 500 ms later.
                                    // resultList is read when the Runnable runs, not when it is
                                    // posted.
                                    listView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.updateData(mDatas);
                                            lv_wallet_detail.onRefreshComplete();  //刷新完毕
                                            if (resultList.size() < pageSize) {
                                                lv_wallet_detail.setMode(PullToRefreshBase.Mode.DISABLED);//没有更多数据，关闭上拉加载
                                            }
                                        }
                                    }, 500);
                                } else {
                                    // No data for this page: the increment is undone and the
                                    // pull-up spinner ends, with pull-up left enabled.
                                    pageNo--;
                                    lv_wallet_detail.onRefreshComplete();
                                }
                            } else {
                                pageNo--;
                                lv_wallet_detail.onRefreshComplete();
                                // Unlike getData, a server error here shows the server's message
                                // in a toast.
                                ToastUtils.showShort(model.getMessage());
                            }
                        } catch (Exception e) {
                            pageNo--;
                            lv_wallet_detail.onRefreshComplete();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Network or transport errors also roll back the page number and stop the
                        // spinner.
                        pageNo--;
                        lv_wallet_detail.onRefreshComplete();
                    }
                }));
    }

    /**
     * 返回退出
     */
    @Event(R.id.iv_back)
    private void back(View view) {
        finish();
    }

}
