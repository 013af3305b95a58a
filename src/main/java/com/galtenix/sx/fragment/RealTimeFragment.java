/*
 * Shows live football matches fetched from the server and merges in the user's follows. initView
 * and initData load nothing; loading starts only when getData is called, as MatchFragment does
 * after adding this page. getData requests the match data, fills the header texts, marks fetched
 * matches whose id equals a followed row in the local database, saves the whole list back and
 * hands it to the adapter. A non-success status, a null body or a request error hide the content
 * and show the empty-state layout.
 */
package com.galtenix.sx.fragment;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.adapter.RealtimeAdapter;
import com.galtenix.sx.http.ApiService;
import com.galtenix.sx.http.ApiSubscriber;
import com.galtenix.sx.http.DefaultTransformer;
import com.galtenix.sx.http.HttpMethods;
import com.galtenix.sx.model.FootRealTimeDataEntity;
import com.galtenix.sx.model.FootRealTimeEntity;
import com.galtenix.sx.model.FootRealTimeOrderNumEntity;
import com.galtenix.sx.model.FootRealTimeTitleEntity;
import com.galtenix.sx.utils.DaoUtils;
import com.galtenix.sx.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Desc:即时比赛碎片
 */

@ContentView(R.layout.fragment_realtime)
public class RealTimeFragment extends BaseFragment {

    @ViewInject(R.id.tv_match_date)
    private TextView tv_match_date;
    @ViewInject(R.id.tv_match_count)
    private TextView tv_match_count;
    @ViewInject(R.id.tv_start_match_count)
    private TextView tv_start_match_count;
    @ViewInject(R.id.lv_realtime)
    private ListView lv_realtime;
    @ViewInject(R.id.ll_nodata_refrash)
    private LinearLayout ll_nodata_refrash;
    @ViewInject(R.id.ll_content)
    private LinearLayout ll_content;

    private RealtimeAdapter adapter;
    private List<FootRealTimeDataEntity> dataEntities = new ArrayList<>();
    private DbManager dbManager;

    public static RealTimeFragment newInstance(){
        return new RealTimeFragment();
    }

    @Override
    protected void initView() {

        // The two nulls leave the adapter without a ListView or empty-state layout; this fragment
        // switches ll_content and ll_nodata_refrash itself.
        adapter = new RealtimeAdapter(mActivity,dataEntities,null,null);
        lv_realtime.setAdapter(adapter);
    }

    @Override
    protected void initData() {

    }

    public void getData(final Context context, final boolean showLoad){

        // The database handle is opened on each call, before the request, so it is ready when
        // onNext runs.
        dbManager = DaoUtils.initDaoConfig();
        addSubscription(HttpMethods.getInstance().createService(ApiService.class)
                .footData().compose(DefaultTransformer.<FootRealTimeEntity>create())
                .subscribe(new ApiSubscriber<FootRealTimeEntity>(context,showLoad) {
                    @Override
                    public void onNext(FootRealTimeEntity footRealTimeEntity) {
                        if (footRealTimeEntity != null){
                            // Only the status "_0000" counts as success; any other status shows
                            // the server message in a toast and the empty-state layout.
                            if ("_0000".equals(footRealTimeEntity.getStatus())){
                                ll_content.setVisibility(View.VISIBLE);
                                ll_nodata_refrash.setVisibility(View.GONE);
                                FootRealTimeOrderNumEntity orderNumEntity = footRealTimeEntity.getContent();
                                FootRealTimeTitleEntity titleEntity = orderNumEntity.getTitle_message();
                                // A time message T and a count of 30 show as "T  共" followed by
                                // "30".
                                tv_match_date.setText(titleEntity.getTime_message() + "  共");
                                tv_match_count.setText(String.valueOf(titleEntity.getNum_message()));
                                tv_start_match_count.setText(titleEntity.getUnderway_message());
                                // The field now points at the server's list, which the adapter
                                // receives through updateData below.
                                dataEntities = orderNumEntity.getDataList();
                                try {
                                    //查询所有关注的场次
                                    List<FootRealTimeDataEntity> entities = dbManager.selector(FootRealTimeDataEntity.class).where("is_collect","=",true).findAll();
                                    if (entities != null && entities.size() > 0){
                                        //将数据库中已关注的场次的is_collect置为1
                                        for(FootRealTimeDataEntity dataEntity:dataEntities){
                                            for (FootRealTimeDataEntity item : entities){
                                                if (dataEntity.getId().equals(item.getId())){
                                                    dataEntity.setIs_collect(1);
                                                }
                                            }
                                        }
                                    }
                                    // Saving after marking keeps the follow flags on the stored
                                    // rows, which is where FollowFragment reads its list from.
                                    dbManager.saveOrUpdate(dataEntities);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                // A database failure is printed and skipped; the fetched list is
                                // still shown.
                                adapter.updateData(dataEntities);

                            }else {
                                ToastUtils.showShort(footRealTimeEntity.getMessage());
                                ll_content.setVisibility(View.GONE);
                                ll_nodata_refrash.setVisibility(View.VISIBLE);
                            }
                        }else {
                            ll_content.setVisibility(View.GONE);
                            ll_nodata_refrash.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first for the base subscriber's own handling, then
                        // the empty-state layout replaces the content.
                        super.onError(e);
                        ll_content.setVisibility(View.GONE);
                        ll_nodata_refrash.setVisibility(View.VISIBLE);
                    }
                }));
    }
}
