/*
 * Shows coupon models as item_red_envelopes rows, one ViewHolder per inflated row filled by xUtils
 * injection. Each bind sets the checkbox from the model, then the amount lines by coupon style and
 * the remaining-days text by deadline type. Amounts go through MathUtil.subZeroAndDot and days
 * come from DateUtils.calculationDayNum on the end time. The adapter never writes to the models,
 * and the checkbox has no listener here.
 */
package com.galtenix.sx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.model.HongBaoModel;
import com.galtenix.sx.utils.DateUtils;
import com.galtenix.sx.utils.MathUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RedEnvelopesAdapter extends BaseAdapter {

	private List<HongBaoModel> mDatas;
	private LayoutInflater mInflater;

	public RedEnvelopesAdapter(Context context, List<HongBaoModel> mDatas) {
		this.mDatas = mDatas;
		mInflater = LayoutInflater.from(context);
	}

	public void updateData(List<HongBaoModel> mDatas) {
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_red_envelopes, null);
			holder = new ViewHolder();
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HongBaoModel model = mDatas.get(position);
		// The state is set on every bind because a recycled row still shows the previous model's
		// checkbox.
		if (model.isChecked()) {
			holder.cb_select.setChecked(true);
		} else {
			holder.cb_select.setChecked(false);
		}
		String style = model.getStyle();//红包类型：style:0:满减红包,1:无门槛红包
		// Style "0" shows "满" plus the threshold on top, "减" plus the amount below, and the same
		// formatted amount as the large figure; style "1" hides both lines and shows only the
		// amount; any other style changes none of these views.
		if (style.equals("0")) {
			String full_money = model.getFull_money();//满多少钱需要消费
			// An empty threshold or amount leaves its line as the recycled row last had it.
			if (!TextUtils.isEmpty(full_money)) {
				holder.tv_red_envelopes_cotent_top.setVisibility(View.VISIBLE);
				holder.tv_red_envelopes_cotent_top.setText("满" + MathUtil.subZeroAndDot(full_money));
			}
			String denomination = model.getDenomination();//优惠金额
			if (!TextUtils.isEmpty(denomination)) {
				holder.tv_red_envelopes_cotent_bottom.setVisibility(View.VISIBLE);
				String amount = MathUtil.subZeroAndDot(denomination);
				holder.tv_red_envelopes_cotent_bottom.setText("减" + amount);
				holder.tv_red_envelopse_money.setText(amount);
			}
		} else if (style.equals("1")) {
			holder.tv_red_envelopes_cotent_top.setVisibility(View.GONE);
			holder.tv_red_envelopes_cotent_bottom.setVisibility(View.GONE);
			String denomination = model.getDenomination();//优惠金额
			if (!TextUtils.isEmpty(denomination)) {
				String amount = MathUtil.subZeroAndDot(denomination);
				holder.tv_red_envelopse_money.setText(amount);
			}
		}
		String deadline = model.getDeadline();//期限类型:0:无限期；1:按天数
		// Deadline "0" hides the hint and shows "无限期"; "1" shows the hint and the day count, or
		// hides it and blanks the count when end_time is empty; other values leave both views
		// unchanged.
		if (deadline.equals("0")) {
			holder.tv_day_num_hint.setVisibility(View.GONE);
			holder.tv_day_num.setText("无限期");
		} else if (deadline.equals("1")) {
			holder.tv_day_num_hint.setVisibility(View.VISIBLE);
			String end_time = model.getEnd_time();//过期时间
			if (!TextUtils.isEmpty(end_time)) {
				long calculationDayNum = DateUtils.calculationDayNum(end_time);
				// The long count is appended to an empty string to make the text.
				holder.tv_day_num.setText(calculationDayNum + "");
			} else {
				holder.tv_day_num_hint.setVisibility(View.GONE);
				holder.tv_day_num.setText("");
			}
		}
		return convertView;
	}

	private class ViewHolder {
		@ViewInject(R.id.tv_red_envelopes_cotent_top)
		private TextView tv_red_envelopes_cotent_top;//满多少钱需要消费
		@ViewInject(R.id.tv_red_envelopes_cotent_bottom)
		private TextView tv_red_envelopes_cotent_bottom;//优惠金额
		@ViewInject(R.id.tv_red_envelopse_money)
		private TextView tv_red_envelopse_money;//优惠金额
		@ViewInject(R.id.tv_day_num)
		private TextView tv_day_num;//天数
		@ViewInject(R.id.tv_day_num_hint)
		private TextView tv_day_num_hint;//天数提示
		@ViewInject(R.id.cb_select)
		private CheckBox cb_select;//是否选中
	}
}
