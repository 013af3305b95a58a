/*
 * Renders WalletDetail withdrawal records as rows of item_walletdraw_detail, using the same
 * tag-based holder recycling. Each text field is set to an empty string when its value is missing,
 * so a recycled row shows nothing left over from its previous record. The bank name and branch are
 * joined, the card number passes through BaseUtil.hideMiddleExtend and the amount through
 * MathUtil.addComma. The numeric status is mapped to a Chinese label and a colour.
 */
package com.galtenix.sx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.model.WalletDetail;
import com.galtenix.sx.utils.BaseUtil;
import com.galtenix.sx.utils.MathUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description：walletdraw detail adapter.<br>
 */
public class WalletdrawDetailAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<WalletDetail> mDatas;
    private Context context;

    public WalletdrawDetailAdapter(Context context, List<WalletDetail> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the given list reference and redraws; a null list makes getCount return 0.
     */
    public void updateData(List<WalletDetail> mDatas) {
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
            // A null parent means the row root's XML layout parameters are not applied.
            convertView = mInflater.inflate(R.layout.item_walletdraw_detail, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WalletDetail walletDetail = mDatas.get(position);

        //set time
        String applyTime = walletDetail.getApplyTime();
        if (!TextUtils.isEmpty(applyTime)) {
            holder.tv_date.setText(applyTime);
        } else {
            holder.tv_date.setText("");
        }

        //bank card name
        String bank = walletDetail.getBank();
        String openSpace = walletDetail.getOpenSpace();
        // Both parts are needed: bank "A" with openSpace "B" shows "A-B", while a missing branch
        // clears the whole label.
        if (!TextUtils.isEmpty(bank) && !TextUtils.isEmpty(openSpace)) {
            holder.tv_bankcard_name.setText(bank + "-" + openSpace);
        } else {
            holder.tv_bankcard_name.setText("");
        }

        //bank card num
        String bankNo = walletDetail.getBankNo();
        if (!TextUtils.isEmpty(bankNo)) {
            // The card number is never put on screen raw; it always goes through
            // BaseUtil.hideMiddleExtend first.
            holder.tv_bankcard_num.setText(BaseUtil.hideMiddleExtend(bankNo));
        } else {
            holder.tv_bankcard_num.setText("");
        }

        //set money
        Double money = walletDetail.getMoney();
        // money is a boxed Double, and String.valueOf gives "1234.5" for 1234.5 and the text
        // "null" for null before addComma sees it.
        holder.tv_money.setText(MathUtil.addComma(String.valueOf(money)));

        //set name
        String realName = walletDetail.getRealName();
        if (!TextUtils.isEmpty(realName)) {
            holder.tv_real_name.setText(realName);
        } else {
            holder.tv_real_name.setText("");
        }

        //set remark
        String memo = walletDetail.getMemo();
        if (!TextUtils.isEmpty(memo)) {
            // The whole remark row is shown or hidden, not just its text, so an empty memo leaves
            // no gap.
            holder.ll_remark.setVisibility(View.VISIBLE);
            holder.tv_remark.setText(memo);
        } else {
            holder.ll_remark.setVisibility(View.GONE);
        }

        //set state
        int status = walletDetail.getStatus();
        // Statuses 0, 1 and 4 share the in-progress label in color_CC2B2F, 2 is cancelled in
        // color_999999 and 3 is completed in color_05a709. Any other value matches no case, so
        // tv_state keeps its current text and colour.
        switch (status) {
            case 0:
            case 1:
            case 4:
                holder.tv_state.setText("处理中");
                holder.tv_state.setTextColor(context.getResources().getColor(R.color.color_CC2B2F));
                break;
            case 2:
                holder.tv_state.setText("已取消");
                holder.tv_state.setTextColor(context.getResources().getColor(R.color.color_999999));
                break;
            case 3:
                holder.tv_state.setText("已完成");
                holder.tv_state.setTextColor(context.getResources().getColor(R.color.color_05a709));
                break;
        }

        return convertView;
    }


    /**
     * Filled by xUtils injection; ll_remark is the block toggled for the memo, and tv_remark holds
     * its text.
     */
    private class ViewHolder {
        @ViewInject(R.id.tv_date)
        private TextView tv_date;//日期
        @ViewInject(R.id.tv_state)
        private TextView tv_state;//状态
        @ViewInject(R.id.tv_bankcard_name)
        private TextView tv_bankcard_name;//银行名称
        @ViewInject(R.id.tv_bankcard_num)
        private TextView tv_bankcard_num;//银行卡号
        @ViewInject(R.id.tv_money)
        private TextView tv_money;//金额
        @ViewInject(R.id.tv_real_name)
        private TextView tv_real_name;//真实姓名
        @ViewInject(R.id.ll_remark)
        private LinearLayout ll_remark;//备注栏
        @ViewInject(R.id.tv_remark)
        private TextView tv_remark;//备注
    }
}
