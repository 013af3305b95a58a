/*
 * Shows a swipe-to-refresh list of news cards for one category id taken from the fragment
 * arguments, and opens a detail screen when a card is tapped. initData wires the refresh listener,
 * the item clicks and the adapter, then runs the first request. Later requests come only from the
 * swipe gesture through onRefresh. Both paths go through getData, whose callback replaces the
 * shared content field, feeds the adapter and switches between the list and the no-data view.
 */
package com.galtenix.sx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galtenix.sx.R;
import com.galtenix.sx.activity.NewDetailActivity;
import com.galtenix.sx.adapter.CardAdapter;
import com.galtenix.sx.http.ApiService;
import com.galtenix.sx.http.ApiSubscriber;
import com.galtenix.sx.http.DefaultTransformer;
import com.galtenix.sx.http.HttpMethods;
import com.galtenix.sx.model.BaseEntity;
import com.galtenix.sx.model.NewsContentEntity;
import com.galtenix.sx.model.NewsEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fr_simple_card)
public class SimpleCardFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.lv_zixun)
    private ListView lv_zixun;
    @ViewInject(R.id.sr_zx_refresh)
    private SwipeRefreshLayout sr_zx_refresh;
    @ViewInject(R.id.ll_nodata_refrash)
    private LinearLayout ll_nodata_refrash;

    private CardAdapter cardAdapter;
    /**
     * Starts as the list handed to the adapter. After a response with a non-null list, this field
     * points at the server's list instead, and item clicks read from whichever list it holds.
     */
    private List<NewsContentEntity> content = new ArrayList<>();

    private Boolean firstLoad = true;

    /**
     * getData reads the "id" argument back with getArguments(), so the fragment has to be built
     * here for its request to carry a category.
     */
    public static SimpleCardFragment getInstance(String id) {
        SimpleCardFragment sf = new SimpleCardFragment();
        // The league id goes in the arguments, which a page restored after a re-creation keeps.
        Bundle args = new Bundle();
        args.putString("id", id);
        sf.setArguments(args);
        return sf;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        initSwipeRefresh();

        lv_zixun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                NewsContentEntity newsContentEntity = content.get(i);
                int newsId = newsContentEntity.getId();

                // An id of 0 is skipped, so tapping a card without an id does nothing.
                if (newsId != 0) {
                    // Every occurrence of the placeholder token is replaced by the decimal id; for
                    // example, id 5821 puts "5821" where the token stood. The finished address
                    // goes to the detail activity under the "h_url" extra.
                    String newsUrl = "https://api.sports.baofeng.com/api/v3/iphone/h5?id=mid&type=news"
                            .replace("mid", String.valueOf(newsId));
                    Intent detailIntent = new Intent(mActivity, NewDetailActivity.class);
                    //传递参数
                    detailIntent.putExtra("h_url", newsUrl);
                    //开启子activity
                    mActivity.startActivity(detailIntent);
                }

            }
        });

        cardAdapter = new CardAdapter(mActivity, content);
        lv_zixun.setAdapter(cardAdapter);

        if (firstLoad) {
            firstLoad = false;
            getData(true);
        }

    }

    /**
     * 初始化SwipeRefresh
     */
    private void initSwipeRefresh() {
        // 设置刷新的进度条颜色
        sr_zx_refresh.setColorSchemeResources(R.color.color_CC2B2F, R.color.color_CC2B2F, R.color.color_CC2B2F);
        sr_zx_refresh.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Passes false because the swipe layout already shows its own spinner during a pull.
        getData(false);
    }


    /**
     * Asks for up to 15 items for the argument's category and sends a fresh random UUID as did on
     * every call. isShowLoading goes to ApiSubscriber.
     */
    public void getData(boolean isShowLoading) {
        Map<String, String> params = new HashMap<>();

        params.put("limit", "15");
        params.put("did", UUID.randomUUID().toString());
        params.put("cid", getArguments().getString("id"));

        addSubscription(HttpMethods.getInstance().createService(ApiService.class).getInformation(params)
                .compose(DefaultTransformer.<BaseEntity<NewsEntity>>create())
                .subscribe(new ApiSubscriber<BaseEntity<NewsEntity>>(mActivity, isShowLoading) {
                    @Override
                    public void onNext(BaseEntity<NewsEntity> entity) {
                        // The current list is emptied first. When the response has no list,
                        // content stays this emptied list, so the no-data branch below is taken.
                        content.clear();
                        if (entity.getData().getContent() != null) {//无内容时保留已清空的列表，下次刷新仍可clear
                            content = entity.getData().getContent();
                        }
                        // Example: 15 items shows the list, hides the no-data view and updates the
                        // adapter. 0 items or a null list shows the no-data view and leaves the
                        // adapter untouched.
                        if (content != null && content.size() > 0) {
                            sr_zx_refresh.setVisibility(View.VISIBLE);
                            ll_nodata_refrash.setVisibility(View.GONE);
                            cardAdapter.updateData(content);
                        } else {
                            sr_zx_refresh.setVisibility(View.GONE);
                            ll_nodata_refrash.setVisibility(View.VISIBLE);
                        }

                        if (sr_zx_refresh.isRefreshing()) {
                            sr_zx_refresh.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base handling runs first, then the no-data view replaces the list;
                        // content keeps its earlier items.
                        super.onError(e);
                        sr_zx_refresh.setVisibility(View.GONE);
                        ll_nodata_refrash.setVisibility(View.VISIBLE);
                        if (sr_zx_refresh.isRefreshing()) {
                            sr_zx_refresh.setRefreshing(false);
                        }
                    }
                }));
    }
}
