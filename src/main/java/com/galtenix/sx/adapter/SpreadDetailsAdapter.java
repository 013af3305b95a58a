/*
 * Binds a list of CommissionLogResult records to ListView rows inflated from item_spread_details,
 * one row per record. Rows are recycled: a new row gets a ViewHolder filled by xUtils annotation
 * injection and stored as the view's tag, and a reused row takes its holder back from that tag.
 * updateData swaps in a whole new list and asks the list to redraw, and getCount treats a null
 * list as empty. getItem and getItemId return null and 0, so callers read records from their own
 * list.
 */
package com.galtenix.sx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.model.CommissionLogResult;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description：spread details adapter.<br>
 */
public class SpreadDetailsAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<CommissionLogResult> mDatas;
    private Context context;

    public SpreadDetailsAdapter(Context context, List<CommissionLogResult> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the given list reference itself, then notifyDataSetChanged makes the list call
     * getCount and getView again; passing null empties the list.
     */
    public void updateData(List<CommissionLogResult> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null parent, the row root's layout parameters from the XML are not applied.
            convertView = mInflater.inflate(R.layout.item_spread_details, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            // Keeping the holder in the tag lets the else branch reuse it without another
            // injection pass.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommissionLogResult commissionLogResult = mDatas.get(position);
        String createTime = commissionLogResult.getCreateTime();
        if (!TextUtils.isEmpty(createTime)) {
            holder.tv_spread_detail_date.setText(createTime);
        }
        String money = commissionLogResult.getMoney();
        if (!TextUtils.isEmpty(money)) {
            holder.tv_spread_detail_money.setText(money);
            // The colour is only set when money is non-empty; status 1 gives color_05a709, and any
            // other value, such as 0 or 2, gives color_111111.
            if (commissionLogResult.getStatus() == 1){
                holder.tv_spread_detail_money.setTextColor(context.getResources().getColor(R.color.color_05a709));
            }else {
                holder.tv_spread_detail_money.setTextColor(context.getResources().getColor(R.color.color_111111));
            }
        }
        String type = commissionLogResult.getType();
        if (!TextUtils.isEmpty(type)) {
            holder.tv_spread_detail_gobanlce.setText(type);
        }
        String remark = commissionLogResult.getRemark();
        // GONE rather than INVISIBLE, so a row without a remark takes no space for it.
        if (!TextUtils.isEmpty(remark)){
            holder.tv_spread_detail_remark.setVisibility(View.VISIBLE);
            holder.tv_spread_detail_remark.setText(remark);
        }else {
            holder.tv_spread_detail_remark.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_spread_detail_date)
        private TextView tv_spread_detail_date;//日期
        @ViewInject(R.id.tv_spread_detail_gobanlce)
        private TextView tv_spread_detail_gobanlce;//介绍
        @ViewInject(R.id.tv_spread_detail_money)
        private TextView tv_spread_detail_money;//金额
        @ViewInject(R.id.tv_spread_detail_remark)
        private TextView tv_spread_detail_remark;//备注
    }
}
