/*
 * Adapter for a grid of recharge amounts. Each cell shows the amount with a "元" suffix and is
 * marked activated, with red text, when its RechargeGrid reports isSelector. updateData swaps in a
 * new list and asks the grid to redraw, so the selection shown always comes from the model
 * objects.
 */
package com.galtenix.sx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.model.RechargeGrid;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 充值金额宫格：每格显示 "N元"，选中状态取自 RechargeGrid.isSelector。
 */
public class RechargeGridAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<RechargeGrid> mDatas;
    private Context context;

    public RechargeGridAdapter(Context context, List<RechargeGrid> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps a reference to the given list; no copy is made, and a null list leaves the grid empty.
     */
    public void updateData(List<RechargeGrid> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        if (convertView == null) {
            // The holder's injected view is cached in the tag so that scrolling reuses it without
            // another lookup.
            convertView = mInflater.inflate(R.layout.item_recharge_grid, parent, false);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RechargeGrid rechargeGrid = mDatas.get(position);
        // The amount is shown as given with the suffix: a money of "50" displays as "50元".
        holder.tv_recharge_money.setText(rechargeGrid.getMoney() + "元");
        // Activated rather than selected: the grid resets its children's selected state.
        convertView.setActivated(rechargeGrid.isSelector());
        // Colour follows the same flag as the activated state: color_CC2B2F when selected,
        // color_111111 otherwise. Both are reset on every bind so recycled cells do not keep a
        // stale colour.
        holder.tv_recharge_money.setTextColor(context.getResources().getColor(rechargeGrid.isSelector() ? R.color.color_CC2B2F : R.color.color_111111));
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_recharge_money)
        private TextView tv_recharge_money;
    }
}
