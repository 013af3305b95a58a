package com.galtenix.sx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.model.RechargeList;

import java.util.List;

/**
 * 支付方式列表：每行显示渠道名称，选中状态取自 RechargeList.isSelector。
 */
public class RechargeListAdapter extends ListDataAdapter<RechargeList> {

    public RechargeListAdapter(Context context, List<RechargeList> mDatas) {
        super(context, mDatas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_recharge_list, parent, false);
        }
        RechargeList rechargeList = mDatas.get(position);
        TextView tv_pay_name = (TextView) convertView.findViewById(R.id.tv_pay_name);
        TextView tv_pay_selected = (TextView) convertView.findViewById(R.id.tv_pay_selected);
        tv_pay_name.setText(rechargeList.getName());
        // Activated rather than selected: the list resets its children's selected state.
        convertView.setActivated(rechargeList.isSelector());
        tv_pay_name.setTextColor(context.getResources().getColor(rechargeList.isSelector() ? R.color.color_CC2B2F : R.color.color_111111));
        tv_pay_selected.setVisibility(rechargeList.isSelector() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
