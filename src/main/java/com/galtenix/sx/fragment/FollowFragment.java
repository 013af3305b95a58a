/*
 * Lists the matches the user follows, read from the local database rather than the network.
 * initView binds a RealtimeAdapter over an empty list to the ListView, also handing it the list
 * and the empty-state layout. initData then opens the database and calls getData, which relies on
 * that adapter already existing. Rows whose is_collect column equals true are pushed into the
 * adapter; no rows or a database error hide the list and show the empty-state layout instead.
 */
package com.galtenix.sx.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galtenix.sx.R;
import com.galtenix.sx.adapter.RealtimeAdapter;
import com.galtenix.sx.model.FootRealTimeDataEntity;
import com.galtenix.sx.utils.DaoUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Desc:关注模块页面
 */

@ContentView(R.layout.fragment_follow)
public class FollowFragment extends BaseFragment {

    @ViewInject(R.id.lv_follow)
    private ListView lv_follow;
    @ViewInject(R.id.ll_nodata_refrash)
    private LinearLayout ll_nodata_refrash;

    private RealtimeAdapter adapter;
    private List<FootRealTimeDataEntity> dataEntities = new ArrayList<>();
    private DbManager dbManager;

    public static FollowFragment newInstance(){
        return new FollowFragment();
    }

    @Override
    protected void initView() {

        adapter = new RealtimeAdapter(mActivity,dataEntities,lv_follow,ll_nodata_refrash);
        lv_follow.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        dbManager = DaoUtils.initDaoConfig();
        getData();
    }

    private void getData() {
        try {
            //查询所有关注的场次
            List<FootRealTimeDataEntity> entities = dbManager.selector(FootRealTimeDataEntity.class).where("is_collect","=",true).findAll();
            // A null result and an empty list are both treated as having nothing to show.
            if (entities != null && entities.size() > 0){
                adapter.updateData(entities);
            }else {
                lv_follow.setVisibility(View.GONE);
                ll_nodata_refrash.setVisibility(View.VISIBLE);
            }
        } catch (DbException e) {
            lv_follow.setVisibility(View.GONE);
            ll_nodata_refrash.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }
}
