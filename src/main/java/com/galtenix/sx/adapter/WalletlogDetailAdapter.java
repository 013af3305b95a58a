package com.galtenix.sx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.model.WalletlogDetail;

import java.util.List;

/**
 * 账户明细列表：每行显示时间、类型、变动金额和变动后余额，null 列表没有行。
 */
public class WalletlogDetailAdapter extends ListDataAdapter<WalletlogDetail> {

    public WalletlogDetailAdapter(Context context, List<WalletlogDetail> mDatas) {
        super(context, mDatas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_walletlog_detail, parent, false);
        }
        WalletlogDetail detail = mDatas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_log_time)).setText(detail.getCreateTime());
        ((TextView) convertView.findViewById(R.id.tv_log_type)).setText(detail.getType());
        ((TextView) convertView.findViewById(R.id.tv_log_balance)).setText("余额 " + detail.getBalance());
        TextView tv_log_money = (TextView) convertView.findViewById(R.id.tv_log_money);
        String money = detail.getMoney();
        tv_log_money.setText(money);
        // 支出（负数）黑色，收入红色
        boolean out = money != null && money.startsWith("-");
        tv_log_money.setTextColor(context.getResources().getColor(out ? R.color.color_111111 : R.color.color_CC2B2F));
        return convertView;
    }
}
