/*
 * Shows the user's red-envelope coupons in a two-tab list, twenty per page, and appends further
 * pages when the user pulls up at the end of the list. The tabs, the page loaders and the apply
 * handler share pageNo, type and mDatas. Switching tab resets the page and reloads the first page
 * for that tab's type; loading more increments the page and rolls it back on any failure. For type
 * 1, both loaders move entries whose formatted denomination is "1.99" to the front. Depending on
 * an entry's style, applying it either opens a dialog of its lottery types, each leading to
 * another screen, or opens the recharge screen.
 */
package com.galtenix.sx.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galtenix.sx.R;
import com.galtenix.sx.adapter.GoBettingAdapter;
import com.galtenix.sx.adapter.HongbaoAdapter;
import com.galtenix.sx.http.ApiService;
import com.galtenix.sx.http.ApiSubscriber;
import com.galtenix.sx.http.DefaultTransformer;
import com.galtenix.sx.http.HttpMethods;
import com.galtenix.sx.model.GoBettingModel;
import com.galtenix.sx.model.HongBaoModel2;
import com.galtenix.sx.model.ResponseModel;
import com.galtenix.sx.utils.BaseUtil;
import com.galtenix.sx.utils.JsonUtil;
import com.galtenix.sx.utils.MathUtil;
import com.galtenix.sx.utils.ParamsUtil;
import com.galtenix.sx.utils.SPUtil;
import com.galtenix.sx.utils.ToastUtils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 红包列表界面
 */
@ContentView(R.layout.activity_hongbao)
public class HongbaoListActivity extends BaseActivity implements OnTabSelectListener, HongbaoAdapter.onItemViewListener {

    @ViewInject(R.id.lv_hongbao)
    private PullToRefreshListView lv_hongbao;
    @ViewInject(R.id.tl_tab)
    private CommonTabLayout tl_tab;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.ll_nodata_refrash)
    private LinearLayout ll_nodata_refrash;
    /**
     * Tab titles. Index 0 maps to type 1 and index 1 to type 3 in onTabSelect.
     */
    private String[] mTitles = {"可用", "用完/过期"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ListView listView;
    private HongbaoAdapter adapter;
    /**
     * List backing the adapter. Each first-page load replaces it, loadMoreData extends it, and
     * onApply indexes it with the adapter's positions.
     */
    private List<HongBaoModel2> mDatas;
    /**
     * Lottery types of the entry last applied. onApply sets it just before showdialog reads it for
     * both the dialog adapter and the click handler.
     */
    private List<GoBettingModel> list;
    /**
     * One-based index of the last page requested.
     */
    private int pageNo = 1;
    /**
     * Page size, also the threshold for deciding whether more pages remain.
     */
    private int pageSize = 20;
    /**
     * Type value sent with every list request. Only onTabSelect changes it, and it starts at 1 for
     * the first tab.
     */
    private int type = 1;
    /**
     * Last page fetched by loadMoreData, kept as a field so the delayed runnable can check its
     * size.
     */
    private List<HongBaoModel2> resultList;
    private Dialog dlg;

    @Override
    protected void initData() {
        tv_title.setText("红包");
        initCommonTab();
    }

    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(this);
        ZhugeSDK.getInstance().track(getApplicationContext(), "红包列表");
        // The adapter starts from the current mDatas field; list contents arrive later through
        // updateData in the response handlers.
        adapter = new HongbaoAdapter(HongbaoListActivity.this, mDatas);
        adapter.setOnItemViewClickListener(this);
        lv_hongbao.setAdapter(adapter);
        listView = lv_hongbao.getRefreshableView();
        // Only pull-up is enabled, which is why onPullDownToRefresh is left empty.
        lv_hongbao.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_hongbao.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreData();
            }

        });
    }

    /**
     * Builds one tab entity per title, returning 0 for both icons. It then attaches the tabs,
     * selects the first one and loads the first page for the current type directly.
     */
    private void initCommonTab() {

        for (final String title : mTitles) {

            mTabEntities.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return title;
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
        tl_tab.setTabData(mTabEntities);
        tl_tab.setOnTabSelectListener(this);
        tl_tab.setCurrentTab(0);
        getRedCouponsVolume();

    }

    @Override
    public void onTabSelect(int position) {
        // Every tab switch restarts from page 1, so the new type's list replaces the old one
        // instead of continuing its paging.
        pageNo = 1;
        if (position == 0) {
            type = 1;
            getRedCouponsVolume();
        } else if (position == 1) {
            type = 3;
            getRedCouponsVolume();
        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onApply(int position) {
        // position comes from the adapter, so it is valid only while the adapter shows the same
        // list as mDatas.
        HongBaoModel2 hongbao = mDatas.get(position);
        int style = hongbao.getStyle();
        // Style 0 builds a 满X减Y label from the full and denomination amounts and shows the
        // lottery-type dialog. Style 9 opens recharge and closes this screen. Any other style does
        // nothing.
        if (style == 0) {
            String moneyType = "满" + MathUtil.subZeroAndDot(String.valueOf(hongbao.getFullMoney())) + "减" + MathUtil.subZeroAndDot(String.valueOf(hongbao.getDenomination()));
            list = hongbao.getLotteryTypeRepList();
            showdialog(moneyType);
        }else if (style == 9) {
            startActivity(new Intent(HongbaoListActivity.this, RechargeActivity.class));
            finish();
        }

    }

    /**
     * 获取红包列表
     */
    private void getRedCouponsVolume() {
        // Requests page pageNo of the current type. The response replaces mDatas instead of
        // appending to it.
        Map<String, String> body = new HashMap<String, String>();
        body.put("pageBean.pageNo", String.valueOf(pageNo));
        body.put("pageBean.pageSize", String.valueOf(pageSize));
        body.put("type", String.valueOf(type));
        Map<String, String> params = ParamsUtil.splitParams(body);
        addSubscription(HttpMethods.getInstance().createService(ApiService.class).getRedCouponsVolume(params).compose(DefaultTransformer.<ResponseModel>create()).subscribe(new ApiSubscriber<ResponseModel>(this, true) {

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }

            @Override
            public void onNext(ResponseModel responseModel) {
                try {
                    if (responseModel.getErrCode() == 0) {
                        String json = JsonUtil.createJson(responseModel.getAttachment());
                        // A JSON text of "null" is handled like an error code: the list is hidden
                        // and the no-data layout is shown.
                        if (!json.equals("null")) {
                            lv_hongbao.setVisibility(View.VISIBLE);
                            ll_nodata_refrash.setVisibility(View.GONE);
                            String volumeList = JsonUtil.getStringVal(json, "redCouponsVolumeList");
                            mDatas = JsonUtil.getBeanList(volumeList, HongBaoModel2.class);
                            //把1.99的数据放倒集合的首位
                            if (type == 1) {
                                // Inserting a match at index 0 shifts the list by one, so remove(i
                                // + 1) drops the original copy. The element after it lands at i +
                                // 1, which the next iteration checks. Example: [a, b(1.99), c]
                                // becomes [b, a, b, c], then [b, a, c], and i = 2 goes on to c.
                                // Several matches end up in front in reverse order of discovery.
                                for (int i = 0; i < mDatas.size(); i++) {
                                    HongBaoModel2 model = mDatas.get(i);
                                    String denomination = MathUtil.subZeroAndDot(String.valueOf(model.getDenomination()));
                                    if (denomination.equals("1.99")) {
                                        mDatas.add(0, model);
                                        mDatas.remove(i + 1);
                                    }
                                }
                            }
                            adapter.updateData(mDatas);
                            // A short page is taken to mean no further pages. With pageSize 20, a
                            // response of 7 entries disables pull-up, while exactly 20 keeps it
                            // on.
                            if (mDatas.size() < pageSize) {
                                lv_hongbao.setMode(PullToRefreshBase.Mode.DISABLED);
                            } else {
                                lv_hongbao.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                            }

                        } else {
                            lv_hongbao.setVisibility(View.GONE);
                            ll_nodata_refrash.setVisibility(View.VISIBLE);
                        }
                    } else {
                        lv_hongbao.setVisibility(View.GONE);
                        ll_nodata_refrash.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }));
    }

    /**
     * 上拉加载更多
     */
    private void loadMoreData() {
        // The page is advanced before the request, and each failure path below steps it back so
        // the next pull asks for the same page again. For example, 2 becomes 3, and an error
        // returns it to 2.
        pageNo++;
        Map<String, String> body = new HashMap<String, String>();
        body.put("pageBean.pageSize", String.valueOf(pageSize));
        body.put("pageBean.pageNo", String.valueOf(pageNo));
        body.put("type", String.valueOf(type));
        Map<String, String> params = ParamsUtil.splitParams(body);
        addSubscription(HttpMethods.getInstance().createService(ApiService.class).getRedCouponsVolume(params).compose(DefaultTransformer.<ResponseModel>create()).subscribe(new ApiSubscriber<ResponseModel>(this, false) {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                pageNo--;
                lv_hongbao.onRefreshComplete();
            }

            @Override
            public void onNext(ResponseModel responseModel) {
                try {
                    if (responseModel.getErrCode() == 0) {
                        String json = JsonUtil.createJson(responseModel.getAttachment());
                        if (!json.equals("null")) {
                            String volumeList = JsonUtil.getStringVal(json, "redCouponsVolumeList");
                            resultList = JsonUtil.getBeanList(volumeList, HongBaoModel2.class);
                            // New entries are appended, then the type 1 reordering runs over the
                            // whole combined list, so matches from any page move to the front.
                            HongbaoListActivity.this.mDatas.addAll(resultList);
                            if (type == 1) {
                                for (int i = 0; i < mDatas.size(); i++) {
                                    HongBaoModel2 model = mDatas.get(i);
                                    String denomination = MathUtil.subZeroAndDot(String.valueOf(model.getDenomination()));
                                    if (denomination.equals("1.99")) {
                                        mDatas.add(0, model);
                                        mDatas.remove(i + 1);
                                    }
                                }
                            }

                            // The adapter refresh, the end of the pull animation and the last-page
                            // check are all deferred by 500 ms on the list's message queue.
                            listView.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    adapter.updateData(mDatas);
                                    lv_hongbao.onRefreshComplete();
                                    // Checks only the newly fetched page: 12 entries against a
                                    // page size of 20 disable further pulls. Once disabled, only a
                                    // new first-page load can set PULL_FROM_END again.
                                    if (resultList.size() < pageSize) {
                                        lv_hongbao.setMode(PullToRefreshBase.Mode.DISABLED);
                                    }
                                }
                            }, 500);

                        } else {
                            // The "null" JSON case rolls back the page just like an error, leaving
                            // the list unchanged.
                            pageNo--;
                            lv_hongbao.onRefreshComplete();
                        }
                    } else {
                        pageNo--;
                        lv_hongbao.onRefreshComplete();
                        ToastUtils.showShort(responseModel.getMessage());
                    }
                } catch (Exception e) {
                    pageNo--;
                    lv_hongbao.onRefreshComplete();
                    e.printStackTrace();
                }
            }

        }));
    }

    private void showdialog(String moneyType) {
        // Builds a dialog from dialog_go_betting showing the coupon label and the lottery types in
        // list. It is sized to the full display width and height, and touches outside it do not
        // close it.
        dlg = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_go_betting, null);
        TextView tv_hongbao_money = (TextView) layout.findViewById(R.id.tv_hongbao_money);
        ListView lv_caizhong = (ListView) layout.findViewById(R.id.lv_caizhong);
        Button bt_cancel = (Button) layout.findViewById(R.id.bt_cancel);
        tv_hongbao_money.setText(moneyType);
        lv_caizhong.setAdapter(new GoBettingAdapter(this, list));
        lv_caizhong.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Type id 12 opens the football screen. Any other id opens the web screen with the
                // URL stored under the "data" preference key, defaulting to an empty string.
                // Either way this activity finishes.
                int termTypeId = list.get(position).getTermTypeId();
                Intent intent = new Intent();
                if (termTypeId == 12) {
                    intent.setClass(HongbaoListActivity.this, FootballLotteryActivity.class);
                } else {
                    intent.setClass(HongbaoListActivity.this, Html5Activity.class);
                    intent.putExtra("h_url", SPUtil.getString("data", ""));
                }
                startActivity(intent);
                finish();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the dlg field, which refers to the most recently built dialog.
                dlg.dismiss();
            }
        });
        dlg.setCanceledOnTouchOutside(false);
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(screenWidth, screenHeight);
        dlg.setContentView(layout, lp);
        dlg.show();
    }


    //返回键
    @Event(R.id.iv_hongbao_back)
    private void back(View view) {
        this.finish();
    }
}
