/*
 * Adapter for the account log list. Each row shows the creation time, the type, the signed amount
 * and the resulting balance of one WalletlogDetail. The amount's colour depends on whether its
 * text starts with a minus sign. updateData replaces the list and redraws.
 */
package com.galtenix.sx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.model.WalletlogDetail;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 账户明细列表：每行显示时间、类型、变动金额和变动后余额，null 列表没有行。
 */
public class WalletlogDetailAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<WalletlogDetail> mDatas;
    private Context context;

    public WalletlogDetailAdapter(Context context, List<WalletlogDetail> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the given list reference and notifies the list, so the next layout pass rebuilds
     * every row from it.
     */
    public void updateData(List<WalletlogDetail> mDatas) {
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
            // On first use the four text views are injected into a new holder kept as the row tag.
            convertView = mInflater.inflate(R.layout.item_walletlog_detail, parent, false);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WalletlogDetail detail = mDatas.get(position);
        holder.tv_log_time.setText(detail.getCreateTime());
        holder.tv_log_type.setText(detail.getType());
        // The balance gets a fixed label: a balance of "88.00" shows as "余额 88.00".
        holder.tv_log_balance.setText("余额 " + detail.getBalance());
        String money = detail.getMoney();
        holder.tv_log_money.setText(money);
        // 支出（负数）黑色，收入红色
        boolean out = money != null && money.startsWith("-");
        holder.tv_log_money.setTextColor(context.getResources().getColor(out ? R.color.color_111111 : R.color.color_CC2B2F));
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_log_time)
        private TextView tv_log_time;
        @ViewInject(R.id.tv_log_type)
        private TextView tv_log_type;
        @ViewInject(R.id.tv_log_money)
        private TextView tv_log_money;
        @ViewInject(R.id.tv_log_balance)
        private TextView tv_log_balance;
    }
}
