/*
 * Adapter for the list of payment channels. Each row shows the channel name and, for the
 * RechargeList whose isSelector is true, a red name and a visible tick view. The selection lives
 * in the model objects; callers change the flags and then call updateData, which redraws the rows
 * from them.
 */
package com.galtenix.sx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.model.RechargeList;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 支付方式列表：每行显示渠道名称，选中状态取自 RechargeList.isSelector。
 */
public class RechargeListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<RechargeList> mDatas;
    private Context context;

    public RechargeListAdapter(Context context, List<RechargeList> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Takes the new list by reference and refreshes the rows; passing null empties the list.
     */
    public void updateData(List<RechargeList> mDatas) {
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
            // Inflated against the parent without attaching it, so the list view can manage the
            // row.
            convertView = mInflater.inflate(R.layout.item_recharge_list, parent, false);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RechargeList rechargeList = mDatas.get(position);
        // Name, colour, activated state and tick are all set on every bind, because a recycled row
        // may have belonged to a selected channel.
        holder.tv_pay_name.setText(rechargeList.getName());
        // Activated rather than selected: the list resets its children's selected state.
        convertView.setActivated(rechargeList.isSelector());
        holder.tv_pay_name.setTextColor(context.getResources().getColor(rechargeList.isSelector() ? R.color.color_CC2B2F : R.color.color_111111));
        // INVISIBLE rather than GONE keeps the tick's space, so the row layout stays the same
        // whether or not the channel is selected.
        holder.tv_pay_selected.setVisibility(rechargeList.isSelector() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_pay_name)
        private TextView tv_pay_name;
        @ViewInject(R.id.tv_pay_selected)
        private TextView tv_pay_selected;
    }
}
