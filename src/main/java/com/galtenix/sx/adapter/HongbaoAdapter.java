/*
 * Renders a list of voucher records as list rows. Each row's look comes from two codes on the
 * record: style 0 is a threshold discount shown as "满X减Y" and style 9 is a recharge bonus shown as
 * "充X送Y", and status 1 to 4 picks the button text, clickability and background. The list is held
 * by reference: the constructor or updateData supplies it, getCount sizes it, and getView binds
 * one record into a recycled row through a ViewHolder. Taps on a row's use button are forwarded by
 * position to the listener registered through setOnItemViewClickListener, which must be set before
 * any enabled button can be tapped.
 */
package com.galtenix.sx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.model.HongBaoModel2;
import com.galtenix.sx.utils.DateUtils;
import com.galtenix.sx.utils.MathUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 红包列表适配器
 */

public class HongbaoAdapter extends BaseAdapter {
    /**
     * The caller's list is kept as given rather than copied, and may be null. A null list shows as
     * an empty list.
     */
    private List<HongBaoModel2> mDatas;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Receives use-button taps. It is read on every click without a null check, so it has to be
     * registered before rows are tapped.
     */
    private onItemViewListener mOnItemViewListener;

    public HongbaoAdapter(Context context, List<HongBaoModel2> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in a new list reference, which may be null. notifyDataSetChanged then makes the list
     * view call getCount and getView again for the visible rows.
     */
    public void updateData(List<HongBaoModel2> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never asked to index into a null list.
        if (mDatas == null) {
            return 0;
        }
        return mDatas.size();
    }

    /**
     * Records are not exposed through the adapter. Code outside reaches a record only through the
     * position passed to onApply.
     */
    @Override
    public Object getItem(int i) {

        return null;
    }

    /**
     * Every row reports id 0, so ids cannot be used to tell rows apart.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_hongbao, null);
            holder = new ViewHolder();
            // xUtils fills the ViewHolder fields marked @ViewInject by looking up their ids in the
            // newly inflated view. The view lookups therefore run once per view, not on every
            // bind.
            x.view().inject(holder, view);
            // The holder is stored on the view so that a recycled view can skip inflation and
            // injection in the else branch.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // position is always below getCount, so get cannot go out of bounds while the list is not
        // changed between the count and the bind.
        final HongBaoModel2 model = mDatas.get(position);

        int style = model.getStyle();//类型
        int status = model.getStatus();//状态 1待生效 2.可使用 3.已用完 4.已过期
        int deadline = model.getDeadline();
        String fullMoney = MathUtil.subZeroAndDot(String.valueOf(model.getFullMoney()));
        // The formatted text of the denomination is compared with "1.99" further down. That
        // special styling depends on the exact string that subZeroAndDot returns for the value.
        final String denomination = MathUtil.subZeroAndDot(String.valueOf(model.getDenomination()));

        // The listener is reset on every bind so that its captured position matches the record now
        // in this view. Android's setOnClickListener also makes the view clickable, which is why
        // statuses 1, 3 and 4 call setClickable(false) after this line.
        holder.bt_right_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemViewListener.onApply(position);
            }
        });
        // Style 0 sets the row background and text colours inside each status case, unlike style
        // 9, which sets them once after its switch.
        if (style == 0) {//满减
            switch (status) {
                case 1://待生效
                    holder.ll_hongbao_bg.setBackgroundResource(R.mipmap.img_red_reduce);
                    holder.bt_right_use.setText("待生效");
                    holder.bt_right_use.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.bt_right_use.setClickable(false);
                    holder.tv_distribute_date.setVisibility(View.VISIBLE);
                    holder.tv_day_num.setVisibility(View.GONE);
                    String startTime = model.getStartTime();
                    // If the start time is empty, the date text keeps whatever an earlier row
                    // wrote.
                    if (!TextUtils.isEmpty(startTime)) {
                        holder.tv_distribute_date.setText("派发时间：" + startTime);
                    }
                    //item内容设置
                    holder.rl_item_bg.setBackgroundResource(R.color.color_ffffff);
                    holder.tv_hongbao_money.setTextColor(context.getResources().getColor(R.color.color_000000));
                    holder.tv_get_channel.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.tv_use_limit.setTextColor(context.getResources().getColor(R.color.color_999999));
                    break;
                case 2://可使用
                    holder.ll_hongbao_bg.setBackgroundResource(R.mipmap.img_red_reduce);
                    holder.bt_right_use.setText("立即使用");
                    holder.bt_right_use.setTextColor(context.getResources().getColor(R.color.color_CC2B2F));
                    holder.bt_right_use.setClickable(true);
                    holder.tv_distribute_date.setVisibility(View.GONE);//是否显示派发日期
                    holder.tv_day_num.setVisibility(View.VISIBLE);
                    // With deadline 1 the remaining days are worked out from the end time. With
                    // deadline 0 this label is replaced with "无限期" after the switch.
                    if (deadline == 1) {
                        String endTime = model.getEndTime();
                        if (!TextUtils.isEmpty(endTime)) {
                            long dayNum = DateUtils.calculationDayNum(endTime);
                            holder.tv_day_num.setText("有效期：" + dayNum + "天");
                        }
                    }
                    //item内容设置
                    if (denomination.equals("1.99")) {//1.99红包特殊处理
                        holder.rl_item_bg.setBackgroundResource(R.mipmap.img_red_item_bg);
                        holder.tv_day_num.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                        holder.tv_hongbao_money.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                        holder.tv_get_channel.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                        holder.tv_use_limit.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                    } else {
                        holder.rl_item_bg.setBackgroundResource(R.color.color_ffffff);
                        holder.tv_day_num.setTextColor(context.getResources().getColor(R.color.color_CC2B2F));
                        holder.tv_hongbao_money.setTextColor(context.getResources().getColor(R.color.color_000000));
                        holder.tv_get_channel.setTextColor(context.getResources().getColor(R.color.color_999999));
                        holder.tv_use_limit.setTextColor(context.getResources().getColor(R.color.color_999999));
                    }
                    break;
                case 3://已用完
                    holder.ll_hongbao_bg.setBackgroundResource(R.mipmap.img_red_finish);
                    holder.bt_right_use.setText("已用完");
                    holder.bt_right_use.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.bt_right_use.setClickable(false);
                    holder.tv_distribute_date.setVisibility(View.GONE);//是否显示派发日期
                    holder.tv_day_num.setVisibility(View.VISIBLE);
                    // Used-up and expired vouchers always show zero remaining days, whatever their
                    // end time.
                    holder.tv_day_num.setText("有效期：0天");
                    holder.tv_day_num.setTextColor(context.getResources().getColor(R.color.color_111111));
                    //item内容设置
                    holder.rl_item_bg.setBackgroundResource(R.color.color_ffffff);
                    holder.tv_hongbao_money.setTextColor(context.getResources().getColor(R.color.color_000000));
                    holder.tv_get_channel.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.tv_use_limit.setTextColor(context.getResources().getColor(R.color.color_999999));
                    break;
                case 4://已过期
                    holder.ll_hongbao_bg.setBackgroundResource(R.mipmap.img_red_reduce_overdue);
                    holder.bt_right_use.setText("已过期");
                    holder.bt_right_use.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.bt_right_use.setClickable(false);
                    holder.tv_distribute_date.setVisibility(View.GONE);
                    holder.tv_day_num.setVisibility(View.VISIBLE);
                    holder.tv_day_num.setText("有效期：0天");
                    holder.tv_day_num.setTextColor(context.getResources().getColor(R.color.color_111111));
                    //item内容设置
                    holder.rl_item_bg.setBackgroundResource(R.color.color_ffffff);
                    holder.tv_hongbao_money.setTextColor(context.getResources().getColor(R.color.color_000000));
                    holder.tv_get_channel.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.tv_use_limit.setTextColor(context.getResources().getColor(R.color.color_999999));
                    break;
            }
            // For example, fullMoney "100" and denomination "10" give "满100减10", and the large
            // amount field shows "10".
            holder.tv_hongbao_money.setText("满" + fullMoney + "减" + denomination);
            holder.tv_hongbao_cotent.setText(denomination);
            holder.tv_hongbao_cotent.setTextColor(context.getResources().getColor(R.color.color_ffffff));
            holder.tv_hongbao_cotent_hinit.setTextColor(context.getResources().getColor(R.color.color_ffffff));
        } else if (style == 9) {//充送
            // Style 9 statuses set only the button, the background image and the date or day
            // field. The shared row colours are applied after the switch for every status.
            switch (status) {
                case 1://待生效
                    holder.ll_hongbao_bg.setBackgroundResource(R.mipmap.img_red_recharge);
                    holder.bt_right_use.setText("待生效");
                    holder.bt_right_use.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.bt_right_use.setClickable(false);
                    holder.tv_distribute_date.setVisibility(View.VISIBLE);
                    holder.tv_day_num.setVisibility(View.GONE);
                    String distributeTime = model.getStartTime();
                    if (!TextUtils.isEmpty(distributeTime)) {
                        holder.tv_distribute_date.setText("派发时间：" + distributeTime);
                    }
                    break;
                case 2://可使用
                    holder.ll_hongbao_bg.setBackgroundResource(R.mipmap.img_red_recharge);
                    holder.bt_right_use.setText("立即使用");
                    holder.bt_right_use.setTextColor(context.getResources().getColor(R.color.color_CC2B2F));
                    holder.bt_right_use.setClickable(true);
                    holder.tv_distribute_date.setVisibility(View.GONE);
                    holder.tv_day_num.setVisibility(View.VISIBLE);
                    if (deadline == 1) {
                        String startTime = model.getStartTime();
                        String endTime = model.getEndTime();
                        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                            // An available recharge voucher with a deadline shows its date range,
                            // such as "有效期：start~end", in place of a day count. The text colour is
                            // changed only when both dates are present.
                            holder.tv_day_num.setText("有效期：" + startTime + "~" + endTime);
                            holder.tv_day_num.setTextColor(context.getResources().getColor(R.color.color_CC2B2F));
                        }
                    }
                    break;
                case 3://已用完
                    holder.ll_hongbao_bg.setBackgroundResource(R.mipmap.img_red_finish);
                    holder.bt_right_use.setText("已用完");
                    holder.bt_right_use.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.bt_right_use.setClickable(false);
                    holder.tv_distribute_date.setVisibility(View.GONE);//是否显示派发日期
                    holder.tv_day_num.setVisibility(View.VISIBLE);
                    holder.tv_day_num.setText("有效期：0天");
                    holder.tv_day_num.setTextColor(context.getResources().getColor(R.color.color_111111));
                    break;
                case 4://已过期
                    holder.ll_hongbao_bg.setBackgroundResource(R.mipmap.img_red_recharge_overdue);
                    holder.bt_right_use.setText("已过期");
                    holder.bt_right_use.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.bt_right_use.setClickable(false);
                    holder.tv_distribute_date.setVisibility(View.GONE);
                    holder.tv_day_num.setVisibility(View.VISIBLE);
                    holder.tv_day_num.setText("有效期：0天");
                    holder.tv_day_num.setTextColor(context.getResources().getColor(R.color.color_111111));
                    break;
            }
            //item内容设置
            holder.rl_item_bg.setBackgroundResource(R.color.color_ffffff);
            holder.tv_hongbao_money.setText("充" + fullMoney + "送" + denomination);
            holder.tv_hongbao_money.setTextColor(context.getResources().getColor(R.color.color_000000));
            holder.tv_get_channel.setTextColor(context.getResources().getColor(R.color.color_999999));
            holder.tv_use_limit.setTextColor(context.getResources().getColor(R.color.color_999999));
            holder.tv_hongbao_cotent.setText(denomination);
            // The recharge style shows its amount and the hint next to it in the FFE614 colour,
            // while the threshold style uses white.
            holder.tv_hongbao_cotent.setTextColor(context.getResources().getColor(R.color.color_FFE614));
            holder.tv_hongbao_cotent_hinit.setTextColor(context.getResources().getColor(R.color.color_FFE614));
        }

        // This runs after both style branches, so deadline 0 replaces any day text they set. The
        // text colour left by the status branch stays.
        if (deadline == 0) {//无限期
            holder.tv_day_num.setText("无限期");
        }
        //获取渠道
        String acquireChannel = model.getArticleName();
        // The channel text is only overwritten when the record has a channel name.
        if (!TextUtils.isEmpty(acquireChannel)) {
            holder.tv_get_channel.setText(acquireChannel);
        }
        //使用限制
        String termType = model.getTermType();
        // termType is compared as a whole string, so "29,30" and "30" map to different labels and
        // "15,12" matches nothing. An unknown non-empty value leaves the field visible with its
        // earlier text.
        if (!TextUtils.isEmpty(termType)) {
            holder.tv_use_limit.setVisibility(View.VISIBLE);
            switch (termType) {
                case "0":
                    holder.tv_use_limit.setText("全场通用");
                    break;
                case "12,15":
                    holder.tv_use_limit.setText("竞彩专用");
                    break;
                case "29,30":
                    holder.tv_use_limit.setText("吉林快三，11选5专享");
                    break;
                case "30":
                    holder.tv_use_limit.setText("吉林快三");
                    break;
            }
        } else {
            holder.tv_use_limit.setVisibility(View.GONE);
        }
        // Records whose denomination text is "1.99" are written to the error log each time they
        // are bound.
        if (denomination.equals("1.99")) {
            Log.e("model", model.toString());
        }
        return view;
    }

    /**
     * Holds the row's sub-views once they are looked up, so a recycled row does not search its
     * view tree again. Each field is filled by the xUtils injection in getView from the id in its
     * annotation.
     */
    private class ViewHolder {
        @ViewInject(R.id.tv_hongbao_money)
        private TextView tv_hongbao_money;
        @ViewInject(R.id.tv_hongbao_cotent)
        private TextView tv_hongbao_cotent;
        @ViewInject(R.id.bt_right_use)
        private Button bt_right_use;
        @ViewInject(R.id.tv_get_channel)
        private TextView tv_get_channel;
        @ViewInject(R.id.tv_day_num)
        private TextView tv_day_num;
        @ViewInject(R.id.tv_distribute_date)
        private TextView tv_distribute_date;
        @ViewInject(R.id.tv_hongbao_cotent_hinit)
        private TextView tv_hongbao_cotent_hinit;
        @ViewInject(R.id.tv_use_limit)
        private TextView tv_use_limit;
        @ViewInject(R.id.ll_hongbao_bg)
        private LinearLayout ll_hongbao_bg;
        @ViewInject(R.id.rl_item_bg)
        private RelativeLayout rl_item_bg;
    }

    /**
     * 设置监听器
     *
     * @param mOnItemViewListener
     */
    public void setOnItemViewClickListener(onItemViewListener mOnItemViewListener) {
        // Only one listener is kept. A later call replaces the earlier one, and rows already shown
        // use the new one on their next click, because onClick reads the field when it runs.
        this.mOnItemViewListener = mOnItemViewListener;
    }

    /**
     * 定义点击每个view的接口
     */
    public interface onItemViewListener {
        /**
         * position is the adapter row whose enabled use button was tapped. It indexes the list
         * that was current when that row was last bound.
         */
        void onApply(int position);
    }

}
