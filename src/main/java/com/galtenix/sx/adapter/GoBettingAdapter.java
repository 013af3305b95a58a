/*
 * Adapter for a ListView of lottery types: each row inflates item_go_betting and shows the term
 * type name of one GoBettingModel. Rows are recycled through a ViewHolder stored as the view's
 * tag.
 */
package com.galtenix.sx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.model.GoBettingModel;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 红包可投彩种列表：每行显示一个彩种名称，null 列表没有行。
 */
public class GoBettingAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<GoBettingModel> mDatas;

    public GoBettingAdapter(Context context, List<GoBettingModel> mDatas) {
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView and getItem are then never called.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row exists yet. The holder is injected once and
        // stored as the tag, so reused rows skip the lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_go_betting, parent, false);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each call rewrites the text, so a recycled row never keeps the previous item's name.
        holder.tv_caizhong_name.setText(mDatas.get(position).getTermTypeName());
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_caizhong_name)
        private TextView tv_caizhong_name;
    }
}
