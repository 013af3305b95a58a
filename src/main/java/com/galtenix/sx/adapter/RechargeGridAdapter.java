package com.galtenix.sx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.model.RechargeGrid;

import java.util.List;

/**
 * 充值金额宫格：每格显示 "N元"，选中状态取自 RechargeGrid.isSelector。
 */
public class RechargeGridAdapter extends ListDataAdapter<RechargeGrid> {

    public RechargeGridAdapter(Context context, List<RechargeGrid> mDatas) {
        super(context, mDatas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_recharge_grid, parent, false);
        }
        RechargeGrid rechargeGrid = mDatas.get(position);
        TextView tv_recharge_money = (TextView) convertView.findViewById(R.id.tv_recharge_money);
        tv_recharge_money.setText(rechargeGrid.getMoney() + "元");
        // Activated rather than selected: the grid resets its children's selected state.
        convertView.setActivated(rechargeGrid.isSelector());
        tv_recharge_money.setTextColor(context.getResources().getColor(rechargeGrid.isSelector() ? R.color.color_CC2B2F : R.color.color_111111));
        return convertView;
    }
}
