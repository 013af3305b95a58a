/*
 * Tracks which matches carry picks, counts and prices those picks, and encodes them into ticket
 * code strings. getNumMatch walks every match, adds or removes it from the caller's selection list
 * by id, then rebuilds one of two static lists, chosen by play type, that the size and membership
 * queries read. splitPlay groups one match's picks into SplitListItem entries by play, and
 * dealMixCombineOneTicket joins such entries into one code string; removeRepeatIds drops
 * combination strings that name a match twice. The other methods fill per-match odds ranges,
 * return a bound of 4, 6 or 8, or load a combination table.
 */
package com.galtenix.sx.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galtenix.sx.R;
import com.galtenix.sx.model.FootBallLotteryItem;
import com.galtenix.sx.model.SplitListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FootballUtils {
	/**
	 * Shared by all callers; only syncPlaySelectList rebuilds it, on a call of getNumMatch with
	 * MIX_TYPE, and isMixSelectItem and getMixShowingListSize read it.
	 */
	private static List<FootBallLotteryItem> mMixSelectList = new ArrayList<FootBallLotteryItem>();
	/**
	 * Same role as the list above, rebuilt only when getNumMatch runs with SPF_CONCEDE.
	 */
	private static List<FootBallLotteryItem> mSpfSelectList = new ArrayList<FootBallLotteryItem>();

	/**
	 * 根据所有比赛的选项更新选中列表
	 */
	public static List<FootBallLotteryItem> getNumMatch(List<FootBallLotteryItem> allMatchList,
			List<FootBallLotteryItem> mSelectList, int playType) {
		// A null or empty match list returns null and leaves both static lists untouched, so
		// callers must handle null.
		if (allMatchList != null && allMatchList.size() > 0) {
			for (int i = 0; i < allMatchList.size(); i++) {

				// A match counts as picked if its dialog list has any entry, whether flagged or
				// not, or any flag in selectPositions is true.
				if ((allMatchList.get(i).dialogSelectList != null && allMatchList.get(i).dialogSelectList.size() > 0)
						|| isOneSelect(allMatchList.get(i).selectPositions)) { // mixplay
					// The cast means mSelectList must be an ArrayList; an item already present by
					// id is left as is, so repeated calls add no duplicates.
					if (!isExistItem(allMatchList.get(i).getId(), (ArrayList<FootBallLotteryItem>) mSelectList)) { // 是否之前就已经存在的item
						allMatchList.get(i).setSelect(true); // 被选中
						mSelectList.add(allMatchList.get(i));
					}
				} else { // 没有竞彩选项被选中
					allMatchList.get(i).setSelect(false); // 被取消选中
					// Removes every entry sharing this id, so an unpicked match leaves the list
					// entirely.
					removeSelect(allMatchList.get(i), (ArrayList<FootBallLotteryItem>) mSelectList);
				}
			}
			// Only entries whose isSelect is true are copied, so an entry kept from an earlier
			// call but never flagged is not shown.
			syncPlaySelectList(mSelectList, playType);// 根据中间的结果同步两个玩法所选结果列表
			return mSelectList;
		}
		return null;
	}

	/**
	 * Returns true on any id match; the scan runs to the end, and a null or empty list gives
	 * false.
	 */
	private static boolean isExistItem(String id, ArrayList<FootBallLotteryItem> mSelectList) {
		boolean isExist = false;
		if (mSelectList == null || mSelectList.size() == 0) {
			return isExist;
		} else {
			for (int i = 0; i < mSelectList.size(); i++) {
				if (mSelectList.get(i).getId().equals(id)) {
					isExist = true;
				}
			}
		}
		return isExist;
	}

	public static void removeSelect(FootBallLotteryItem bean, ArrayList<FootBallLotteryItem> mSelectList) {
		for (Iterator<FootBallLotteryItem> iterator = mSelectList.iterator(); iterator.hasNext();) {
			FootBallLotteryItem temp = iterator.next();
			// Null entries are skipped; the iterator's remove keeps the loop valid while it
			// deletes, where removing by index inside a for loop would skip the next element.
			if (temp != null && temp.getId().equals(bean.getId()))
				iterator.remove();
		}
	}

	/**
	 * 判断是否有玩法被选中
	 */
	public static boolean isOneSelect(boolean[] selects) {
		boolean isOneSelect = false;
		if (selects != null && selects.length > 0) {
			for (boolean select : selects) {
				if (select) {
					isOneSelect = true;
					break;
				}
			}
		}
		return isOneSelect;
	}

	/**
	 * 被选中的玩法个数
	 */
	private static int getSelectCount(boolean[] selects) {
		int count = 0;

		if (selects != null && selects.length > 0) {
			for (boolean select : selects) {
				if (select) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * 所有玩法被选中的个数
	 */
	public static int getAllPlayCount(FootBallLotteryItem item) {
		// Dialog entries are counted by list size, not by isSelect, unlike dealMinMaxSelectOdds;
		// e.g. two dialog entries plus selectPositions {true,false,true} gives 2 + 2 = 4.
		int count = 0;
		if (isSelectMorePlay(item)) {
			count = item.dialogSelectList.size() + getSelectCount(item.selectPositions);
		} else {
			count = getSelectCount(item.selectPositions);
		}

		return count;
	}

	/**
	 * 有竞彩状态选中
	 */
	private static boolean isSelectMorePlay(FootBallLotteryItem item) {
		boolean isSelectMorePlay = false;
		if (item != null && item.dialogSelectList != null && item.dialogSelectList.size() != 0) {
			isSelectMorePlay = true;
		}
		return isSelectMorePlay;
	}

	/**
	 * 同步中间结果选中列表
	 * 
	 * @param tempList
	 *            选中中间列表
	 * @param type
	 *            玩法
	 */
	private static void syncPlaySelectList(List<FootBallLotteryItem> tempList, int type) {
		// Play types other than the two handled leave both static lists as they were.
		if (tempList == null) {
			return;
		}
		if (type == FootBallLotteryItem.MIX_TYPE) { // 判断是否为竞彩
			// The list is cleared and rebuilt from scratch on each call rather than patched.
			mMixSelectList.clear();
			for (int i = 0; i < tempList.size(); i++) {
				if (tempList.get(i).isSelect()) { // tempList被选中的条目
					mMixSelectList.add(tempList.get(i)); // 被选中的列表
				}
			}
		} else if (type == FootBallLotteryItem.SPF_CONCEDE) { // 判断是否为胜平负
			mSpfSelectList.clear();
			for (int i = 0; i < tempList.size(); i++) {
				if (tempList.get(i).isSelect()) { // tempList被选中的条目
					mSpfSelectList.add(tempList.get(i)); // 被选中的列表
				}
			}
		}
	}

	public static int getMixShowingListSize() {
		// The null check never fires for the initialised field; an empty list gives 0 either way.
		if (mMixSelectList == null || mMixSelectList.size() == 0) {
			return 0;
		} else {
			return mMixSelectList.size();
		}
	}

	public static int getSpfShowingListSize() {
		if (mSpfSelectList == null || mSpfSelectList.size() == 0) {
			return 0;
		} else {

			return mSpfSelectList.size();
		}
	}

	/**
	 * Linear search by id, stopping at the first match; an empty list gives false.
	 */
	public static boolean isMixSelectItem(String matchId) {
		boolean isExist = false;
		if (mMixSelectList == null || mMixSelectList.size() == 0) {
			return isExist;
		} else {
			for (int i = 0; i < mMixSelectList.size(); i++) {
				if (mMixSelectList.get(i).getId().equals(matchId)) {
					isExist = true;
					break;
				}
			}
		}
		return isExist;
	}

	public static boolean isSpfSelectItem(String matchId) {
		boolean isExist = false;
		if (mSpfSelectList == null || mSpfSelectList.size() == 0) {
			return isExist;
		} else {
			for (int i = 0; i < mSpfSelectList.size(); i++) {
				if (mSpfSelectList.get(i).getId().equals(matchId)) {
					isExist = true;
					break;
				}
			}
		}
		return isExist;
	}

	/**
	 * 筛选过滤项目中的相同比赛项目投注
	 */
	public static void removeRepeatIds(List<String> mMixCombineTempList) {
		// Each string is a comma-separated list of parts whose match id is the text before the
		// first dash.
		if (mMixCombineTempList == null || mMixCombineTempList.size() == 0) {
			return;
		}
		List<String> repeatItems = new ArrayList<String>();
		// Duplicates are first collected and then removed in a second pass, because removing while
		// indexing forward would skip the element after each removal.
		for (int i = 0; i < mMixCombineTempList.size(); i++) {
			String[] oneTickets = mMixCombineTempList.get(i).split(",");
			if (isRepeatItem(mMixCombineTempList, repeatItems, i, oneTickets))
				continue;
		}
		if (repeatItems.size() > 0) {
			for (int j = 0; j < repeatItems.size(); j++) {
				// removeItem deletes every equal string, so if one string appears twice in
				// repeatItems the second pass finds nothing left to remove.
				removeItem(mMixCombineTempList, repeatItems.get(j));
			}
		}
	}

	private static boolean isRepeatItem(List<String> mMixCombineTempList, List<String> repeatItems, int i,
			String[] oneTickets) {
		// Compares every pair of parts; e.g. "1001-3,1002-0,1001-1" is marked because parts 0 and
		// 2 share "1001", while "1001-3,1002-0" is kept.
		for (int n = 0; n < oneTickets.length; n++) {
			String oneTicket = splitMatchId(oneTickets[n]);
			if (n + 1 < oneTickets.length) {
				for (int m = n + 1; m < oneTickets.length; m++) {
					String oneTicket2 = splitMatchId(oneTickets[m]);
					if (oneTicket.equals(oneTicket2)) { // 判断两张票中的id是否相同
						repeatItems.add(mMixCombineTempList.get(i)); // 相同放入重复票据返回结果中
						// Stops at the first shared id so a string is recorded once per pass over
						// it.
						return true;
					}
				}
			}
		}
		return false;
	}

	private static String splitMatchId(String oneTicket) {
		if (TextUtils.isEmpty(oneTicket)) {
			return "";
		}
		// A string of dashes only splits into an empty array, which the else branch returns as "",
		// and "-5" yields "" from its empty first piece.
		String[] matchId = oneTicket.split("-");// 21304-3-0
		if (matchId.length > 0) {
			return matchId[0];
		} else {
			return "";
		}
	}

	/**
	 * Removes all strings equal to the given one, not just the first.
	 */
	private static void removeItem(List<String> oneTickets, String string) {
		for (Iterator<String> iterator = oneTickets.iterator(); iterator.hasNext();) {
			String temp = iterator.next();
			if (temp.equals(string))
				iterator.remove();
		}
	}

	/**
	 * lists must be non-empty, since lists.get(0) is read when all tips match; text already in the
	 * builder is kept and included in the returned string.
	 */
	public static String dealMixCombineOneTicket(StringBuilder mixCombineCodes, String playId,
			List<SplitListItem> lists) {
		boolean isAllSame = true;
		// Compares every pair of play tips; one differing pair is enough to pick the mixed format.
		for (int i = 0; i < lists.size(); i++) {
			if ((i + 1) < lists.size()) {
				for (int j = (i + 1); j < lists.size(); j++) {
					if (!lists.get(i).getPlayTips().equals(lists.get(j).getPlayTips())) {
						isAllSame = false;
					}
				}
			}
		}
		if (isAllSame) {
			// Same-play format: "SPF|001=3/1,002=0|P" for two SPF entries with ticket numbers 001
			// and 002, picks [3,1] and [0], and playId P.
			mixCombineCodes.append(lists.get(0).getPlayTips() + "|");
			for (int i = 0; i < lists.size(); i++) {
				if (i != 0) {
					mixCombineCodes.append(",");
				}
				mixCombineCodes.append(lists.get(i).getTicketNo());
				mixCombineCodes.append("=");
				dealOnePlayList(mixCombineCodes, lists.get(i));
			}
		} else {
			// Mixed format puts each entry's own tip before its ticket number:
			// "HH|SPF>001=3,JQS>002=2|P".
			mixCombineCodes.append("HH|");
			for (int i = 0; i < lists.size(); i++) {
				if (i > 0) {
					mixCombineCodes.append(",");
				}
				mixCombineCodes.append(lists.get(i).getPlayTips() + ">");
				mixCombineCodes.append(lists.get(i).getTicketNo());
				mixCombineCodes.append("=");
				dealOnePlayList(mixCombineCodes, lists.get(i));
			}
		}
		mixCombineCodes.append("|");
		mixCombineCodes.append(playId);
		Log.d("oneOfcodes:", mixCombineCodes.toString());
		return mixCombineCodes.toString();
	}

	private static void dealOnePlayList(StringBuilder mixCombineCodes, SplitListItem splitListItem) {
		// Joins one entry's picks with "/", e.g. [3,1,0] gives "3/1/0", with no leading separator.
		for (int j = 0; j < splitListItem.getLists().size(); j++) {
			if (j == 0) {
				mixCombineCodes.append(splitListItem.getLists().get(j));
			} else {
				mixCombineCodes.append("/");
				mixCombineCodes.append(splitListItem.getLists().get(j));
			}
		}
	}

	/**
	 * 遍历最大的过关数
	 */
	public static int getMaxChuanNum(List<FootBallLotteryItem> mList) {
		if (mList == null || mList.size() == 0) {
			return 0;
		}
		ArrayList<FootBallLotteryItem> playSelectList;
		// Any dialog entry of type 1 or 3 limits to 4, else any of type 2 limits to 6; isSelect is
		// not checked here. With no such entry the limit is 8.
		int maxChuanNum = 8;
		for (int i = 0; i < mList.size(); i++) {
			playSelectList = mList.get(i).dialogSelectList;
			if (playSelectList != null && playSelectList.size() != 0) {
				for (int m = 0; m < playSelectList.size(); m++) {
					if (playSelectList.get(m) != null) {
						if (playSelectList.get(m).getType() == 1 || playSelectList.get(m).getType() == 3) {
							// 4 is the smallest bound, so returning at once is final: a type 2
							// entry on an earlier match still ends in 4 if a later match has type
							// 1 or 3.
							return 4;
						} else if (playSelectList.get(m).getType() == 2) {
							maxChuanNum = 6;
						}
					}
				}
			}
		}
		return maxChuanNum;
	}

	/**
	 * 计算每场所选玩法最小和最大赔率值
	 * 
	 * @param item
	 */
	public static void dealMinMaxSelectOdds(FootBallLotteryItem item) {
		// Both range lists are cleared first so repeated calls on the same item do not pile up old
		// values.
		item.allKindsMinOdds.clear();
		item.allKindsMaxOdds.clear();

		if (item.selectPositions != null) {
			List<Double> mixOddsList = new ArrayList<Double>();
			List<Double> concedeOddsList = new ArrayList<Double>();
			// Indices 0 to 2 read mixOdds at the same index; higher indices read concedeMixOdds
			// shifted by 3, so index 4 reads concedeMixOdds[1].
			for (int i = 0; i < item.selectPositions.length; i++) {// 主客队赔率以下标为主排序
				if (item.selectPositions[i]) {
					if (i <= 2) {
						mixOddsList.add(Double.valueOf(item.mixOdds[i]));
					} else {
						concedeOddsList.add(Double.valueOf(item.concedeMixOdds[i - 3]));
					}
				}
			}
			// 0 stands for an empty group, so a group whose smallest odd is exactly 0.0 adds
			// nothing, just as an empty group does.
			double mixMinOdd = mixOddsList.size() == 0 ? 0 : Collections.min(mixOddsList);
			double mixConcedeMinOdd = concedeOddsList.size() == 0 ? 0 : Collections.min(concedeOddsList);

			double mixMaxOdd = mixOddsList.size() == 0 ? 0 : Collections.max(mixOddsList);
			double mixConcedeMaxOdd = concedeOddsList.size() == 0 ? 0 : Collections.max(concedeOddsList);

			if (mixMinOdd != 0.0) {
				item.allKindsMinOdds.add(mixMinOdd);
			}
			if (mixConcedeMinOdd != 0.0) {
				item.allKindsMinOdds.add(mixConcedeMinOdd);
			}
			if (mixMaxOdd != 0.0) {
				item.allKindsMaxOdds.add(mixMaxOdd);
			}
			if (mixConcedeMaxOdd != 0.0) {
				item.allKindsMaxOdds.add(mixConcedeMaxOdd);
			}

			// E.g. picks at 0 and 4 with mixOdds[0] = 1.8 and concedeMixOdds[1] = 3.2 give min
			// list [1.8, 3.2], max list [1.8, 3.2] and minAllOdds 1.8.
			item.minAllOdds = item.allKindsMinOdds.size() == 0 ? 0 : Collections.min(item.allKindsMinOdds);
		}

		List<Double> totalScoreOddsList = new ArrayList<Double>();
		List<Double> wfpScoreOddsList = new ArrayList<Double>();
		List<Double> middleScoreOddsList = new ArrayList<Double>();
		// Without dialog entries minAllOdds keeps the value from the block above, and if
		// selectPositions is null as well it keeps whatever it held before the call.
		if (item.dialogSelectList != null && item.dialogSelectList.size() > 0) {
			for (int i = 0; i < item.dialogSelectList.size(); i++) {
				// Unlike getAllPlayCount, only flagged dialog entries are priced; types other than
				// 1, 2 and 3 fall through the switch and are ignored.
				if (item.dialogSelectList.get(i).isSelect()) { // 所有选中的赔率集合
					switch (item.dialogSelectList.get(i).getType()) {
					case 1:
						totalScoreOddsList.add(Double.valueOf(item.dialogSelectList.get(i).getMatchOdds()));
						break;
					case 2:
						wfpScoreOddsList.add(Double.valueOf(item.dialogSelectList.get(i).getMatchOdds()));
						break;
					case 3:
						middleScoreOddsList.add(Double.valueOf(item.dialogSelectList.get(i).getMatchOdds()));
						break;
					}
				}
			}
			// 1.获取在各部分中被选的最小一个,并且挨个计算后放入最终计算中
			double totalScoreMinOdds = totalScoreOddsList.size() == 0 ? 0 : Collections.min(totalScoreOddsList);
			double wfpScoreMinOdds = wfpScoreOddsList.size() == 0 ? 0 : Collections.min(wfpScoreOddsList);
			double middleScoreMinOdds = middleScoreOddsList.size() == 0 ? 0 : Collections.min(middleScoreOddsList);

			double totalScoreMaxOdds = totalScoreOddsList.size() == 0 ? 0 : Collections.max(totalScoreOddsList);
			double wfpScoreMaxOdds = wfpScoreOddsList.size() == 0 ? 0 : Collections.max(wfpScoreOddsList);
			double middleScoreMaxOdds = middleScoreOddsList.size() == 0 ? 0 : Collections.max(middleScoreOddsList);
			// 最终用来计算的
			if (totalScoreMinOdds != 0.0) {
				item.allKindsMinOdds.add(totalScoreMinOdds);
			}
			if (wfpScoreMinOdds != 0.0) {
				item.allKindsMinOdds.add(wfpScoreMinOdds);
			}
			if (middleScoreMinOdds != 0.0) {
				item.allKindsMinOdds.add(middleScoreMinOdds);
			}

			if (totalScoreMaxOdds != 0.0) {
				item.allKindsMaxOdds.add(totalScoreMaxOdds);
			}
			if (wfpScoreMaxOdds != 0.0) {
				item.allKindsMaxOdds.add(wfpScoreMaxOdds);
			}
			if (middleScoreMaxOdds != 0.0) {
				item.allKindsMaxOdds.add(middleScoreMaxOdds);
			}

			// allKindsMinOdds still holds the values from the first block, so this minimum spans
			// both; e.g. adding type 1 odds 5.0 and 7.5 to the example above leaves minAllOdds at
			// 1.8 and appends 5.0 and 7.5.
			item.minAllOdds = item.allKindsMinOdds.size() == 0 ? 0 : Collections.min(item.allKindsMinOdds);

		}
	}

	/**
	 * 所选玩法编码
	 * 
	 * @param item
	 * @param context
	 */
	public static void splitPlay(FootBallLotteryItem item, Context context) {
		// Rebuilt from scratch each call; selectPositions and the three score lists are read
		// without null checks, so all must be set.
		item.allSplitList.clear();
		List<String> spfList = new ArrayList<String>();
		List<String> rqspfList = new ArrayList<String>();
		List<String> cbfList = new ArrayList<String>();
		List<String> jqsList = new ArrayList<String>();
		List<String> bqcList = new ArrayList<String>();

		// Positions 0, 1, 2 map to codes "3", "1", "0" in the first group and positions 3, 4, 5 to
		// the same codes in the second; positions from 6 up fall through both switches.
		for (int i = 0; i < item.selectPositions.length; i++) {// 主客队赔率以下标为主排序
			if (item.selectPositions[i]) {
				if (i <= 2) {
					switch (i) {
					case 0:
						spfList.add(String.valueOf(3));
						break;
					case 1:
						spfList.add(String.valueOf(1));
						break;
					case 2:
						spfList.add(String.valueOf(0));
						break;
					}
				} else {
					switch (i) {
					case 3:
						rqspfList.add(String.valueOf(3));
						break;
					case 4:
						rqspfList.add(String.valueOf(1));
						break;
					case 5:
						rqspfList.add(String.valueOf(0));
						break;
					}
				}
			}
		}

		for (int i = 0; i < item.scoreSelectList.size(); i++) {
			if (item.scoreSelectList.get(i).isSelect()) {
				cbfList.add(item.scoreSelectList.get(i).getMatchScore());
			}
		}

		for (int i = 0; i < item.totalSelectList.size(); i++) {
			if (item.totalSelectList.get(i).isSelect()) {
				// An unmatched text comes back as "" and is still added to the list.
				jqsList.add(transTotalScore(item.totalSelectList.get(i).getMatchScore(), context));
			}
		}

		for (int i = 0; i < item.middleSelectList.size(); i++) {
			if (item.middleSelectList.get(i).isSelect()) {
				bqcList.add(transMiddleScore(item.middleSelectList.get(i).getMatchScore(), context));
			}
		}

		// Groups are appended in a fixed order, SPF, RQSPF, CBF, JQS, BQC, and only when they hold
		// picks; each id is the match id, a dash and the tip, e.g. "123-SPF".
		if (spfList.size() > 0) {
			SplitListItem mSplitListItem = new SplitListItem();
			mSplitListItem.setMatchId(item.getId());
			mSplitListItem.setTicketNo(item.getMatchNo());
			mSplitListItem.setPlayTips("SPF");
			mSplitListItem.setLists(spfList);
			mSplitListItem.setId(mSplitListItem.getMatchId() + "-" + mSplitListItem.getPlayTips());
			item.allSplitList.add(mSplitListItem);
		}

		if (rqspfList.size() > 0) {
			SplitListItem mSplitListItem = new SplitListItem();
			mSplitListItem.setMatchId(item.getId());
			mSplitListItem.setPlayTips("RQSPF");
			mSplitListItem.setTicketNo(item.getMatchNo());
			mSplitListItem.setLists(rqspfList);
			mSplitListItem.setId(mSplitListItem.getMatchId() + "-" + mSplitListItem.getPlayTips());
			item.allSplitList.add(mSplitListItem);
		}

		if (cbfList.size() > 0) {
			SplitListItem mSplitListItem = new SplitListItem();
			mSplitListItem.setMatchId(item.getId());
			mSplitListItem.setTicketNo(item.getMatchNo());
			mSplitListItem.setPlayTips("CBF");
			mSplitListItem.setLists(cbfList);
			mSplitListItem.setId(mSplitListItem.getMatchId() + "-" + mSplitListItem.getPlayTips());
			item.allSplitList.add(mSplitListItem);
		}

		if (jqsList.size() > 0) {
			SplitListItem mSplitListItem = new SplitListItem();
			mSplitListItem.setTicketNo(item.getMatchNo());
			mSplitListItem.setMatchId(item.getId());
			mSplitListItem.setPlayTips("JQS");
			mSplitListItem.setLists(jqsList);
			mSplitListItem.setId(mSplitListItem.getMatchId() + "-" + mSplitListItem.getPlayTips());
			item.allSplitList.add(mSplitListItem);
		}

		if (bqcList.size() > 0) {
			SplitListItem mSplitListItem = new SplitListItem();
			mSplitListItem.setMatchId(item.getId());
			mSplitListItem.setPlayTips("BQC");
			mSplitListItem.setTicketNo(item.getMatchNo());
			mSplitListItem.setLists(bqcList);
			mSplitListItem.setId(mSplitListItem.getMatchId() + "-" + mSplitListItem.getPlayTips());
			item.allSplitList.add(mSplitListItem);
		}

	}

	/**
	 * 总进球数编码转换
	 * 
	 * @param text
	 * @param context
	 * @return
	 */
	private static String transTotalScore(String text, Context context) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		// A text's index in the resource array selects the code at that index, so the two must
		// stay in the same order and a match must lie within the eight codes.
		String[] mTotalGoalText = context.getResources().getStringArray(R.array.total_score);
		String[] mTotalGoalCodes = new String[8];
		mTotalGoalCodes[0] = "0";
		mTotalGoalCodes[1] = "1";
		mTotalGoalCodes[2] = "2";
		mTotalGoalCodes[3] = "3";
		mTotalGoalCodes[4] = "4";
		mTotalGoalCodes[5] = "5";
		mTotalGoalCodes[6] = "6";
		mTotalGoalCodes[7] = "7";

		int position = -1;
		// No break, so if the text appears twice the last index wins.
		for (int i = 0; i < mTotalGoalText.length; i++) {
			if (mTotalGoalText[i].equals(text)) {
				position = i;
			}
		}
		if (position != -1) {
			return mTotalGoalCodes[position];
		} else {
			return "";
		}
	}

	/**
	 * 半全场编码转换
	 * 
	 * @param text
	 * @param context
	 * @return
	 */
	private static String transMiddleScore(String text, Context context) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		// Same index lookup as transTotalScore, with nine codes for the resource array to line up
		// with.
		String[] middleText = context.getResources().getStringArray(R.array.middle_score);
		String[] middleCodes = new String[9];
		middleCodes[0] = "3-3";
		middleCodes[1] = "3-1";
		middleCodes[2] = "3-0";
		middleCodes[3] = "1-3";
		middleCodes[4] = "1-1";
		middleCodes[5] = "1-0";
		middleCodes[6] = "0-3";
		middleCodes[7] = "0-1";
		middleCodes[8] = "0-0";

		int position = -1;
		for (int i = 0; i < middleText.length; i++) {
			if (middleText[i].equals(text)) {
				position = i;
			}
		}
		if (position != -1) {
			return middleCodes[position];
		} else {
			return "";
		}
	}

	/**
	 * 复制创建一个football
	 * 
	 * @param item
	 * @return
	 */
	public static FootBallLotteryItem copyFootballItem(FootBallLotteryItem item) {
		// Only the listed fields are carried over; selection state such as selectPositions and the
		// dialog and score lists is not copied, so the copy starts with its constructor defaults.
		FootBallLotteryItem itemCopy = new FootBallLotteryItem();
		itemCopy.setId(item.getId());
		itemCopy.setMatchNo(item.getMatchNo());
		itemCopy.setEventName(item.getEventName());
		itemCopy.setTicketNum(item.getTicketNum());
		itemCopy.setCutTime(item.getCutTime());
		itemCopy.setTeamHostName(item.getTeamHostName());
		itemCopy.setTeamGuestName(item.getTeamGuestName());
		itemCopy.setConcedeNum(item.getConcedeNum());
		itemCopy.setMatchScore(item.getMatchScore());
		itemCopy.setMatchOdds(item.getMatchOdds());
		itemCopy.setSelectNum(item.getSelectNum());
		itemCopy.setMatchTime(item.getMatchTime());
		itemCopy.setIs_matchid(item.getIs_matchid());
		itemCopy.setGet_url_pm(item.getGet_url_pm());
		itemCopy.setGet_url_matchinfo(item.getGet_url_matchinfo());
		// The odds are assigned by reference, so the copy and the original share these same
		// objects and a change through one shows in the other.
		itemCopy.mixOdds = item.mixOdds;
		itemCopy.mixSingleOdds = item.mixSingleOdds;
		itemCopy.concedeMixOdds = item.concedeMixOdds;
		itemCopy.concedeSingleOdds = item.concedeSingleOdds;
		itemCopy.totalScoreOdds = item.totalScoreOdds;
		itemCopy.middleScoreOdds = item.middleScoreOdds;
		itemCopy.winScoreOdds = item.winScoreOdds;
		itemCopy.tiedScoreOdds = item.tiedScoreOdds;
		itemCopy.failedScoreOdds = item.failedScoreOdds;

		itemCopy.totalScoreSingleOdds = item.totalScoreSingleOdds;
		itemCopy.middleScoreSingleOdds = item.middleScoreSingleOdds;
		itemCopy.winScoreSingleOdds = item.winScoreSingleOdds;
		itemCopy.tiedScoreSingleOdds = item.tiedScoreSingleOdds;
		itemCopy.failedScoreSingleOdds = item.failedScoreSingleOdds;
		return itemCopy;
	}

	/**
	 * Adds entries to the caller's map, replacing any with the same key; each value has a row of
	 * sub-combination names and a row of counts of equal length.
	 */
	public static void loadMutilChuanTable(HashMap<String, String[][]> mutilChuanTable) {
		// In every entry the counts add up to the number after the separator in the key, e.g.
		// "4串11" holds 6 + 4 + 1 = 11.
		mutilChuanTable.put("3串3", new String[][] { { "2串1" }, { "3" } });
		mutilChuanTable.put("3串4", new String[][] { { "2串1", "3串1" }, { "3", "1" } });
		mutilChuanTable.put("4串4", new String[][] { { "3串1" }, { "4" } });
		mutilChuanTable.put("4串5", new String[][] { { "3串1", "4串1" }, { "4", "1" } });
		mutilChuanTable.put("4串6", new String[][] { { "2串1" }, { "6" } });
		mutilChuanTable.put("4串11", new String[][] { { "2串1", "3串1", "4串1" }, { "6", "4", "1" } });
		mutilChuanTable.put("5串5", new String[][] { { "4串1" }, { "5" } });
		mutilChuanTable.put("5串6", new String[][] { { "4串1", "5串1" }, { "5", "1" } });
		mutilChuanTable.put("5串10", new String[][] { { "2串1" }, { "10" } });
		mutilChuanTable.put("5串16", new String[][] { { "3串1", "4串1", "5串1" }, { "10", "5", "1" } });
		mutilChuanTable.put("5串20", new String[][] { { "2串1", "3串1" }, { "10", "10" } });
		mutilChuanTable.put("5串26",
				new String[][] { { "2串1", "3串1", "4串1", "5串1" }, { "10", "10", "5", "1" } });
		mutilChuanTable.put("6串6", new String[][] { { "5串1" }, { "6" } });
		mutilChuanTable.put("6串7", new String[][] { { "5串1", "6串1" }, { "6", "1" } });
		mutilChuanTable.put("6串15", new String[][] { { "2串1" }, { "15" } });
		mutilChuanTable.put("6串20", new String[][] { { "3串1" }, { "20" } });
		mutilChuanTable.put("6串22", new String[][] { { "4串1", "5串1", "6串1" }, { "15", "6", "1" } });
		mutilChuanTable.put("6串35", new String[][] { { "2串1", "3串1" }, { "15", "20" } });
		mutilChuanTable.put("6串42",
				new String[][] { { "3串1", "4串1", "5串1", "6串1" }, { "20", "15", "6", "1" } });
		mutilChuanTable.put("6串50",
				new String[][] { { "2串1", "3串1", "4串1" }, { "15", "20", "15" } });
		mutilChuanTable.put("6串57", new String[][] { { "2串1", "3串1", "4串1", "5串1", "6串1" },
				{ "15", "20", "15", "6", "1" } });
		mutilChuanTable.put("7串7", new String[][] { { "6串1" }, { "7" } });
		mutilChuanTable.put("7串8", new String[][] { { "6串1", "7串1" }, { "7", "1" } });
		mutilChuanTable.put("7串21", new String[][] { { "5串1" }, { "21" } });
		mutilChuanTable.put("7串35", new String[][] { { "4串1" }, { "35" } });
		mutilChuanTable.put("7串120", new String[][] {
				{ "2串1", "3串1", "4串1", "5串1", "6串1", "7串1" }, { "21", "35", "35", "21", "7", "1" } });
		mutilChuanTable.put("8串8", new String[][] { { "7串1" }, { "8" } });
		mutilChuanTable.put("8串9", new String[][] { { "7串1", "8串1" }, { "8", "1" } });
		mutilChuanTable.put("8串28", new String[][] { { "6串1" }, { "28" } });
		mutilChuanTable.put("8串56", new String[][] { { "5串1" }, { "56" } });
		mutilChuanTable.put("8串70", new String[][] { { "4串1" }, { "70" } });
		mutilChuanTable.put("8串247",
				new String[][] { { "2串1", "3串1", "4串1", "5串1", "6串1", "7串1", "8串1" },
						{ "28", "56", "70", "56", "28", "8", "1" } });
	}
}
