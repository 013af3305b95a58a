/*
 * Turns a list of football match entities into ListView rows, each an inflated item_foot_realtime
 * layout whose views sit in a ViewHolder kept in the row's tag. getView writes the league, match
 * number and team names, then, if the row has a status, uses it and the match period to choose
 * colors, the score text and what the two side labels show: kickoff time and odds before play or
 * when cancelled, red-card counts during and after play. The follow checkbox writes the is_collect
 * flag through the DbManager from DaoUtils. When lv_follow is given, unchecking also removes the
 * row from content and shows the empty view once the list runs out.
 */
package com.galtenix.sx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.model.FootRealTimeDataEntity;
import com.galtenix.sx.utils.DaoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RealtimeAdapter extends BaseAdapter {
	/**
	 * Matches the user checked while this adapter is alive. It is keyed by match id, so it follows
	 * the match when a new list comes in another order, and is read together with the stored
	 * is_collect flag when a row is bound.
	 */
	private Map<String, Boolean> map = new HashMap<>();
	/**
	 * Used only to read color resources while binding rows.
	 */
	private Context context;
	/**
	 * This is the same List object passed in, so rows removed by the follow listener are removed
	 * for anyone else holding that list.
	 */
	private List<FootRealTimeDataEntity> content;
	/**
	 * Shown only when an unfollow empties the list, and only if lv_follow is non-null.
	 */
	private LinearLayout ll_nodata_refrash;
	/**
	 * May be null; in that case unchecking only clears the flag and the row stays in the list.
	 */
	private ListView lv_follow;
	/**
	 * Opened once per adapter and used by every checkbox toggle for one findById and one update.
	 */
	private DbManager dbManager;
	private LayoutInflater mInflater;

	public RealtimeAdapter(Context context, List<FootRealTimeDataEntity> content, ListView lv_follow, LinearLayout ll_nodata_refrash) {
		this.context = context;
		this.content = content;
		this.lv_follow = lv_follow;
		this.ll_nodata_refrash = ll_nodata_refrash;
		mInflater = LayoutInflater.from(context);
		dbManager = DaoUtils.initDaoConfig();
	}

	/**
	 * Swaps the list by reference and redraws. Matches already in map are kept as they are.
	 */
	public void updateData(List<FootRealTimeDataEntity> content) {
		this.content = content;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView never indexes a null list through this count.
		return content == null ? 0 : content.size();
	}

	@Override
	public Object getItem(int i) {
		// getItem and getItemId give null and 0 for every position; rows are read from content by
		// position instead.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_foot_realtime, null);
			holder = new ViewHolder();
			// Fills the holder's @ViewInject fields from this view once; a recycled view reuses
			// the holder stored in its tag.
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FootRealTimeDataEntity dataEntity = content.get(position);

		//联赛名称
		String l_cn_abbr = dataEntity.getL_cn_abbr();
		// An empty value leaves whatever text the recycled view last showed; the same holds for
		// the three fields below.
		if (!TextUtils.isEmpty(l_cn_abbr)) {
			holder.tv_league_match_name.setText(l_cn_abbr);
		}
		//赛事编号
		String match_num = dataEntity.getMatch_num();
		if (!TextUtils.isEmpty(match_num)) {
			holder.tv_time.setText(match_num);
		}
		//主队
		String h_cn_abbr = dataEntity.getH_cn_abbr();
		if (!TextUtils.isEmpty(h_cn_abbr)) {
			holder.tv_home_team.setText(h_cn_abbr);
		}
		//客队
		String a_cn_abbr = dataEntity.getA_cn_abbr();
		if (!TextUtils.isEmpty(a_cn_abbr)) {
			holder.tv_visiting_team.setText(a_cn_abbr);
		}
		// A recycled checkbox drops the previous row's listener and shows this row's stored flag,
		// also on a row with no status, which gets no listener of its own below.
		holder.cb_collection.setOnCheckedChangeListener(null);
		holder.cb_collection.setChecked(dataEntity.getIs_collect() != 0);
		//赛事状态
		String status = dataEntity.getStatus();
		// Status drives the whole lower part of the row, including the follow checkbox's listener.
		// Rows with no status bind only the four header fields and the stored flag above.
		if (!TextUtils.isEmpty(status)) {
			String fs_h = dataEntity.getFs_h();//全场主队比分
			String fs_a = dataEntity.getFs_a();//全场客队比分
			String h_rc = dataEntity.getH_rc();//主队红卡
			String a_rc = dataEntity.getA_rc();//客队红卡
			String time_cn = dataEntity.getTime_cn();//时间/延期
			String odds_h = dataEntity.getOdds_h();//胜平负赔率
			String odds_d = dataEntity.getOdds_d();//胜平负赔率
			String odds_a = dataEntity.getOdds_a();//胜平负赔率
			String hts_h = dataEntity.getHts_h();//半场主队
			String hts_a = dataEntity.getHts_a();//半场客队
			// Stays empty for a status outside "1" to "4", and for a "1H" row with no minute or an
			// unknown period.
			String status_text = "";//最终转换之后要显示的状态
			// Each case sets tv_score_left and tv_score_right again because a recycled row may
			// have used them for the other role, time and odds or red cards.
			switch (status) {
				case "1"://未开赛
					status_text = "未开赛";
					holder.tv_state.setTextColor(context.getResources().getColor(R.color.color_999999));
					// INVISIBLE keeps the half-score line's space here, while cancelled and
					// first-half rows use GONE.
					holder.tv_half_score.setVisibility(View.INVISIBLE);
					holder.tv_score.setTextColor(context.getResources().getColor(R.color.color_999999));
					holder.tv_score.setText("VS");//比分
					if (!TextUtils.isEmpty(time_cn)) {//时间/延期
						holder.tv_score_left.setVisibility(View.VISIBLE);
						holder.tv_score_left.setTextColor(context.getResources().getColor(R.color.color_999999));
						holder.tv_score_left.setBackgroundColor(Color.WHITE);
						holder.tv_score_left.setText(time_cn);
					} else {
						holder.tv_score_left.setVisibility(View.GONE);
					}
					// All three odds must be present; with e.g. "1.85", "3.20", "4.10" the label
					// reads "1.85  3.20  4.10", and one missing value hides it.
					if (!TextUtils.isEmpty(odds_h) && !TextUtils.isEmpty(odds_d) && !TextUtils.isEmpty(odds_a)) {//胜平负赔率
						holder.tv_score_right.setVisibility(View.VISIBLE);
						holder.tv_score_right.setTextColor(context.getResources().getColor(R.color.color_999999));
						holder.tv_score_right.setBackgroundColor(Color.WHITE);
						holder.tv_score_right.setText(odds_h + "  " + odds_d + "  " + odds_a);
					} else {
						holder.tv_score_right.setVisibility(View.GONE);
					}
					break;
				case "2"://完场
					status_text = "完场";
					holder.tv_state.setTextColor(context.getResources().getColor(R.color.color_0A7600));
					// The score is replaced only when both sides are present, e.g. "2" and "1"
					// give "2 : 1".
					if (!TextUtils.isEmpty(fs_h) && !TextUtils.isEmpty(fs_a)) {//比分
						holder.tv_score.setTextColor(context.getResources().getColor(R.color.color_0A7600));
						holder.tv_score.setText(fs_h + " : " + fs_a);
					}
					if (!TextUtils.isEmpty(hts_h) && !TextUtils.isEmpty(hts_a)) {//半场
						holder.tv_half_score.setVisibility(View.VISIBLE);
						holder.tv_half_score.setText("半场-" + hts_h + " : " + hts_a);
					}
					// A count of "0" means no red card and hides the label; "2" shows as white
					// text on the red background.
					if (!TextUtils.isEmpty(h_rc) && !h_rc.equals("0")) {//主队红卡
						holder.tv_score_left.setVisibility(View.VISIBLE);
						holder.tv_score_left.setTextColor(Color.WHITE);
						holder.tv_score_left.setBackgroundColor(context.getResources().getColor(R.color.color_CC2B2F));
						holder.tv_score_left.setText(h_rc);
					} else {
						holder.tv_score_left.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(a_rc) && !a_rc.equals("0")) {//客队红卡
						holder.tv_score_right.setVisibility(View.VISIBLE);
						holder.tv_score_right.setTextColor(Color.WHITE);
						holder.tv_score_right.setBackgroundColor(context.getResources().getColor(R.color.color_CC2B2F));
						holder.tv_score_right.setText(a_rc);
					} else {
						holder.tv_score_right.setVisibility(View.GONE);
					}
					break;
				case "3"://比赛中
					// Only the periods "1H", "HT" and "2H" are handled; any other period sets no
					// colors and leaves status_text empty.
					String match_period = dataEntity.getMatch_period();
					String minute = dataEntity.getMinute();
					if (!TextUtils.isEmpty(match_period)) {
						switch (match_period) {
							case "1H"://上半场
								if (!TextUtils.isEmpty(minute)) {
									// A minute of "35" shows as "35'".
									status_text = minute + "'";
								}
								holder.tv_score.setTextColor(Color.RED);
								holder.tv_state.setTextColor(Color.RED);
								holder.tv_half_score.setVisibility(View.GONE);
								if (!TextUtils.isEmpty(h_rc) && !h_rc.equals("0")) {//主队红卡
									holder.tv_score_left.setVisibility(View.VISIBLE);
									holder.tv_score_left.setTextColor(Color.WHITE);
									holder.tv_score_left.setBackgroundColor(context.getResources().getColor(R.color.color_CC2B2F));
									holder.tv_score_left.setText(h_rc);
								} else {
									holder.tv_score_left.setVisibility(View.GONE);
								}
								if (!TextUtils.isEmpty(a_rc) && !a_rc.equals("0")) {//客队红卡
									holder.tv_score_right.setVisibility(View.VISIBLE);
									holder.tv_score_right.setTextColor(Color.WHITE);
									holder.tv_score_right.setBackgroundColor(context.getResources().getColor(R.color.color_CC2B2F));
									holder.tv_score_right.setText(a_rc);
								} else {
									holder.tv_score_right.setVisibility(View.GONE);
								}
								break;
							case "HT"://中场
								status_text = "中场";
								holder.tv_score.setTextColor(context.getResources().getColor(R.color.color_356BD9));
								holder.tv_state.setTextColor(context.getResources().getColor(R.color.color_356BD9));
								if (!TextUtils.isEmpty(hts_h) && !TextUtils.isEmpty(hts_a)) {//半场
									holder.tv_half_score.setVisibility(View.VISIBLE);
									holder.tv_half_score.setText("半场-" + hts_h + " : " + hts_a);
								}
								if (!TextUtils.isEmpty(h_rc) && !h_rc.equals("0")) {//主队红卡
									holder.tv_score_left.setVisibility(View.VISIBLE);
									holder.tv_score_left.setTextColor(Color.WHITE);
									holder.tv_score_left.setBackgroundColor(context.getResources().getColor(R.color.color_CC2B2F));
									holder.tv_score_left.setText(h_rc);
								} else {
									holder.tv_score_left.setVisibility(View.GONE);
								}
								if (!TextUtils.isEmpty(a_rc) && !a_rc.equals("0")) {//客队红卡
									holder.tv_score_right.setVisibility(View.VISIBLE);
									holder.tv_score_right.setTextColor(Color.WHITE);
									holder.tv_score_right.setBackgroundColor(context.getResources().getColor(R.color.color_CC2B2F));
									holder.tv_score_right.setText(a_rc);
								} else {
									holder.tv_score_right.setVisibility(View.GONE);
								}
								break;
							case "2H"://下半场
								status_text = !TextUtils.isEmpty(minute) ? minute + "'" : "";
								holder.tv_score.setTextColor(Color.RED);
								holder.tv_state.setTextColor(Color.RED);
								if (!TextUtils.isEmpty(hts_h) && !TextUtils.isEmpty(hts_a)) {//半场
									holder.tv_half_score.setVisibility(View.VISIBLE);
									holder.tv_half_score.setText("半场-" + hts_h + " : " + hts_a);
								}
								if (!TextUtils.isEmpty(h_rc) && !h_rc.equals("0")) {//主队红卡
									holder.tv_score_left.setVisibility(View.VISIBLE);
									holder.tv_score_left.setTextColor(Color.WHITE);
									holder.tv_score_left.setBackgroundColor(context.getResources().getColor(R.color.color_CC2B2F));
									holder.tv_score_left.setText(h_rc);
								} else {
									holder.tv_score_left.setVisibility(View.GONE);
								}
								if (!TextUtils.isEmpty(a_rc) && !a_rc.equals("0")) {//客队红卡
									holder.tv_score_right.setVisibility(View.VISIBLE);
									holder.tv_score_right.setTextColor(Color.WHITE);
									holder.tv_score_right.setBackgroundColor(context.getResources().getColor(R.color.color_CC2B2F));
									holder.tv_score_right.setText(a_rc);
								} else {
									holder.tv_score_right.setVisibility(View.GONE);
								}
								break;
						}
					}
					// In play the full-score fields hold the running score, written for every
					// period including unknown ones.
					if (!TextUtils.isEmpty(fs_h) && !TextUtils.isEmpty(fs_a)) {//全场比分
						holder.tv_score.setText(fs_h + " : " + fs_a);
					}
					break;
				case "4"://取消
					status_text = "取消";
					holder.tv_state.setTextColor(context.getResources().getColor(R.color.color_CC2B2F));
					holder.tv_score.setText("VS");//比分
					holder.tv_half_score.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(time_cn)) {//时间/延期
						holder.tv_score_left.setVisibility(View.VISIBLE);
						holder.tv_score_left.setTextColor(context.getResources().getColor(R.color.color_999999));
						holder.tv_score_left.setBackgroundColor(Color.WHITE);
						holder.tv_score_left.setText(time_cn);
					} else {
						holder.tv_score_left.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(odds_h) && !TextUtils.isEmpty(odds_d) && !TextUtils.isEmpty(odds_a)) {//胜平负赔率
						holder.tv_score_right.setVisibility(View.VISIBLE);
						holder.tv_score_right.setTextColor(context.getResources().getColor(R.color.color_999999));
						holder.tv_score_right.setBackgroundColor(Color.WHITE);
						holder.tv_score_right.setText(odds_h + "  " + odds_d + "  " + odds_a);
					} else {
						holder.tv_score_right.setVisibility(View.GONE);
					}
					break;
			}
			holder.tv_state.setText(status_text);
			// A new listener is attached on every bind, capturing this row's position and entity;
			// the one from a previous bind was already cleared above.
			holder.cb_collection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					try {
						// The stored row is reloaded by id, and only its is_collect column is
						// written back. dataEntity gets the same flag, which the next bind shows.
						FootRealTimeDataEntity entity = dbManager.findById(FootRealTimeDataEntity.class, dataEntity.getId());
						// map and dataEntity are updated before the database write, so if update
						// throws they already hold the new flag; if findById throws, nothing
						// changes.
						if (isChecked) {
							map.put(dataEntity.getId(), true);
							entity.setIs_collect(1);
							dataEntity.setIs_collect(1);
						} else {
							// Removing the match means a recycled row shows as checked only if
							// its stored flag says so.
							map.remove(dataEntity.getId());
							entity.setIs_collect(0);
							dataEntity.setIs_collect(0);
						}
						// Only the is_collect column is written back to the stored row.
						dbManager.update(entity, "is_collect");
						if (!isChecked) {//如果是取消关注，则清除该item
							if (lv_follow != null) {
								// Removes by the position captured at bind time;
								// notifyDataSetChanged below rebinds every row, so later rows get
								// listeners with their new positions.
								content.remove(position);
								if (content.size() == 0) {
									lv_follow.setVisibility(View.GONE);
									ll_nodata_refrash.setVisibility(View.VISIBLE);
								}
								notifyDataSetChanged();
							}
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			});
			int is_collect = dataEntity.getIs_collect();
			// The listener is attached at this point, so this call fires it only when it changes
			// the state set before the switch, i.e. when map holds the id but the stored flag is
			// 0, and the listener then stores is_collect 1.
			if ((map != null && map.containsKey(dataEntity.getId())) || is_collect != 0) {
				holder.cb_collection.setChecked(true);
			} else {
				holder.cb_collection.setChecked(false);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		@ViewInject(R.id.tv_league_match_name)
		private TextView tv_league_match_name;//联赛名称
		@ViewInject(R.id.tv_time)
		private TextView tv_time;//赛事编号
		@ViewInject(R.id.tv_home_team)
		private TextView tv_home_team;//主队
		@ViewInject(R.id.tv_visiting_team)
		private TextView tv_visiting_team;//客队
		@ViewInject(R.id.tv_score_left)
		private TextView tv_score_left;//时间/延期或主队红卡
		@ViewInject(R.id.tv_score_right)
		private TextView tv_score_right;//胜平负赔率或客队红卡
		@ViewInject(R.id.tv_score)
		private TextView tv_score;//全场比分以及VS
		@ViewInject(R.id.tv_state)
		private TextView tv_state;//赛事状态
		@ViewInject(R.id.tv_half_score)
		private TextView tv_half_score;//半场比分
		@ViewInject(R.id.cb_collection)
		private CheckBox cb_collection;//关注复选框
	}
}
