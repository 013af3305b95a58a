/*
 * Shows monthly commission records as item_spread_data rows, one ViewHolder per inflated row
 * filled by xUtils injection. Each bind writes the new and valid user counts with String.valueOf,
 * runs the settled and extra commission values through String.valueOf and then
 * MathUtil.subZeroAndDot, and sets the month text. The settlement marker is shown only when the
 * month is present and approve equals "已结算", and hidden otherwise.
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
import com.galtenix.sx.model.CommissionMothResult;
import com.galtenix.sx.utils.MathUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SpreadDataAdapter extends BaseAdapter {
	private List<CommissionMothResult> mDatas;
	private LayoutInflater mInflater;

	public SpreadDataAdapter(Context context, List<CommissionMothResult> mDatas) {
		this.mDatas = mDatas;
		mInflater = LayoutInflater.from(context);
	}

	public void updateData(List<CommissionMothResult> datas) {
		this.mDatas = datas;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_spread_data, null);
			holder = new ViewHolder();
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommissionMothResult result = mDatas.get(position);
		int inviteNum = result.getInviteNum();//新增用户
		// Counts are written on every bind, so recycled rows never keep an old number.
		holder.tv_new_user_num.setText(String.valueOf(inviteNum));//新增用户
		String yearMoth = result.getYearMoth();//年月
		// An empty month leaves the recycled row's previous date text.
		if (!TextUtils.isEmpty(yearMoth)) {
			holder.tv_spread_data_date.setText(yearMoth);
		}
		// The commission is turned into a string first because subZeroAndDot is given string
		// amounts.
		String settledText = String.valueOf(result.getSettledCommission());//实得佣金
		holder.tv_spread_data_commission.setText(MathUtil.subZeroAndDot(settledText));
		String extraText = String.valueOf(result.getExtraCommission());//额外奖励
		holder.tv_reward.setText(MathUtil.subZeroAndDot(extraText));
		int validInviteNum = result.getValidInviteNum();//有效用户
		holder.tv_effective.setText(String.valueOf(validInviteNum));
		String approve = result.getApprove();//结算状态
		// Both conditions must hold: a settled record with an empty month still hides the marker.
		if (!TextUtils.isEmpty(yearMoth) && approve.equals("已结算")) {
			holder.tv_spread_data_settlement.setVisibility(View.VISIBLE);
		} else {
			holder.tv_spread_data_settlement.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		@ViewInject(R.id.tv_spread_data_date)
		private TextView tv_spread_data_date;//数据日期
		@ViewInject(R.id.tv_spread_data_settlement)
		private TextView tv_spread_data_settlement;//结算状态
		@ViewInject(R.id.tv_new_user_num)
		private TextView tv_new_user_num;//新增用户
		@ViewInject(R.id.tv_spread_data_commission)
		private TextView tv_spread_data_commission;//实得佣金
		@ViewInject(R.id.tv_reward)
		private TextView tv_reward;//额外奖励
		@ViewInject(R.id.tv_effective)
		private TextView tv_effective;//有效用户
	}
}
