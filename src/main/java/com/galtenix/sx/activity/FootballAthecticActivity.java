/*
 * Confirmation screen for football match bets: it receives the full match list through an EventBus
 * event, keeps the selected matches in mSelectList, offers the possible "n串1" and multi-pass
 * options in two grids, and reprices the bet whenever matches, pass choice or multiple change.
 * Data flows from onMessageEvent through addSelectList and updateList into the two option lists,
 * then into dealMoney. dealMoney and dealSplitTicket share one combination path (dealSingleChuan
 * or dealChuanMutilsFromName, then dealListFromId and a per-combination counter) and differ only
 * in whether a StringBuilder is passed. mSingleChuanList and mChoiceMutilsChuan hold the current
 * pass choice, and the grid callbacks keep the two kinds from being active together. onPay checks
 * the choice, builds the ticket string and hands a Buyindex to PayModeActivity.
 */
package com.galtenix.sx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.adapter.ChuanguanAdapter;
import com.galtenix.sx.adapter.FootballAthecticConfirmAdapter;
import com.galtenix.sx.event.AllListEvent;
import com.galtenix.sx.event.AthecticListEvent;
import com.galtenix.sx.model.Buyindex;
import com.galtenix.sx.model.ChuanguanItem;
import com.galtenix.sx.model.FootBallLotteryItem;
import com.galtenix.sx.model.SplitListItem;
import com.galtenix.sx.utils.BaseUtil;
import com.galtenix.sx.utils.FootballUtils;
import com.galtenix.sx.utils.ImageUtil;
import com.galtenix.sx.utils.MathUtil;
import com.galtenix.sx.utils.SPUtil;
import com.galtenix.sx.utils.ToastUtils;
import com.galtenix.sx.widget.MyGridView;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_athectic_confirm)
public class FootballAthecticActivity extends BaseActivity {

    @ViewInject(R.id.touzhu_listview)
    private ListView mConfirmListView;
    @ViewInject(R.id.chuanguan_layout)
    private RelativeLayout mChoiceChuanLayout;
    @ViewInject(R.id.choice_chuanguan_text)
    private TextView mChoiceChuanTv;
    @ViewInject(R.id.choice_chuanguan_expand_iv)
    private ImageView mExpandChuanIv;
    @ViewInject(R.id.money_layout)
    private LinearLayout mShowMoneyLayout;
    @ViewInject(R.id.zhushu_money_tv)
    private TextView mZhuMoneyTv;
    @ViewInject(R.id.pay_btn_layout)
    private RelativeLayout mPayLayout;
    @ViewInject(R.id.mutil_chuan_one_gv)
    private MyGridView mMutil2OneGv;//n串1
    @ViewInject(R.id.mutil_chuan_mutil_gv)
    private MyGridView mMutil2MutilGv;//多串多
    @ViewInject(R.id.mutil_chuan_list_layout)
    private RelativeLayout mMutilChuanListLayout;
    /**
     * Dimming overlay shown only while the pass panel is open; tapping it routes through click and
     * closes the panel again.
     */
    @ViewInject(R.id.shadow_chuan_view)
    private View mShadowView;
    @ViewInject(R.id.chuan_line)
    private View mChuanLineView;
    /**
     * Its height is reset to 0 whenever an option list is rebuilt, and is recomputed from the two
     * grid heights when the panel opens.
     */
    @ViewInject(R.id.chuan_list_scroll)
    private ScrollView mChuanListScrollView;
    /**
     * Holds the bet multiple: an empty field counts as 1 in getBeishu, and a lone "0" is rewritten
     * to "1" by the watcher in initView.
     */
    @ViewInject(R.id.touzhu_times_et)
    private EditText mTouZhuEt;
    /**
     * Shows the min/max forecast produced by dealMinMaxMoney; it is only refreshed when dealMoney
     * is called.
     */
    @ViewInject(R.id.forecast_money_tv)
    private TextView mForecastMoneyTv;

    @ViewInject(R.id.root_view)
    private RelativeLayout mRootView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * Every match handed in by AthecticListEvent, each carrying its own select flag; the same list
     * is posted back when the back button is pressed.
     */
    private List<FootBallLotteryItem> mAllList = new ArrayList<>();
    /**
     * Subset of mAllList whose isSelect() is true, rebuilt by addSelectList; its order fixes the
     * order of ids fed to the combination code.
     */
    private List<FootBallLotteryItem> mSelectList = new ArrayList<>();
    private List<ChuanguanItem> mSingleChuanList = new ArrayList<>();//已选的n串1
    private ArrayList<ChuanguanItem> mMutil2MutilList = new ArrayList<>();//多串多
    private ArrayList<ChuanguanItem> mMutil2OneList = new ArrayList<>();//n串1
    private FootballAthecticConfirmAdapter mConfirmAdapter;

    /**
     * Selected-match count at the last full updateList; the MixAthecticEvent branch compares
     * against it to choose between a full rebuild and a plain reprice.
     */
    private int mPreChangCount;
    private ChuanguanAdapter mMutil2OneAdapter;//n串1
    private ChuanguanAdapter mMutil2MutilAdapter;//多串多

    /**
     * Right-hand numbers used to build multi-pass names for each left count, e.g. 3 with {3, 4}
     * yields "3串3" and "3串4"; mutilsChuanMap keys them by left count.
     */
    private Integer[] threeChuanMutils = {3, 4};
    private Integer[] fourChuanMutils = {4, 5, 6, 11};
    private Integer[] fiveChuanMutils = {5, 6, 10, 16, 20, 26};
    private Integer[] sixChuanMutils = {6, 7, 15, 20, 22, 35, 42, 50, 57};
    private Integer[] sevenChuanMutils = {7, 8, 21, 35, 120};
    private Integer[] eightChuanMutils = {8, 9, 28, 56, 70, 247};
    /**
     * Filled by FootballUtils.loadMutilChuanTable and keyed by a multi-pass name;
     * dealChuanMutilsFromName reads row 0 as "a串b" names and row 1 as integer strings.
     */
    private HashMap<String, String[][]> mutils2OneChuanMap;
    private HashMap<Integer, Integer[]> mutilsChuanMap;
    /**
     * Last total computed by dealMoney as a whole-number string; splitParams sends it without
     * recomputing.
     */
    private String mMoney;
    /**
     * Ticket string built by dealSplitTicket right before payment, with blocks joined by '^'.
     */
    private String mCodes;
    /**
     * The one selected multi-pass item, or null; it is only used for pricing when mSingleChuanList
     * is empty.
     */
    private ChuanguanItem mChoiceMutilsChuan;
    /**
     * Largest n offered for "n串1", taken from FootballUtils.getMaxChuanNum and capped at the
     * number of selected matches.
     */
    private int totalChuanNum;

    private String password;

    @Override
    protected void initView() {

        BaseUtil.showTintStatusBar(this);
        ZhugeSDK.getInstance().track(getApplicationContext(), "竞足投注页");
        tv_title.setText(getResources().getString(R.string.athectic_confirm));
        mConfirmAdapter = new FootballAthecticConfirmAdapter(this);
        mConfirmListView.setAdapter(mConfirmAdapter);
        // Reprices on every edit of the multiple field, so the shown total always follows the
        // typed multiple.
        mTouZhuEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only a lone "0" is replaced; setText fires this watcher again, but "1" no longer
                // matches so the recursion stops after one pass.
                if (!TextUtils.isEmpty(mTouZhuEt.getText().toString().trim()) && "0".equals(mTouZhuEt.getText().toString().trim())){
                    mTouZhuEt.setText(String.valueOf(1));
                    mTouZhuEt.setSelection(mTouZhuEt.length());
                }
                dealMoney();
            }
        });
        // Registers for both onMessageEvent overloads; onDestroy unregisters, and the two calls
        // must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        // Both lookup tables must exist before any rebuild, since updateMutil2MutilList and
        // dealChuanMutilsFromName read them without checking for null.
        initMutilsChuanData();
        initMuitls2OneChuanData();
        // Grid for "n串1" options: a click first drops any multi-pass choice, and once the adapter
        // finishes, the selected items are re-read into mSingleChuanList and the bet repriced.
        mMutil2OneAdapter = new ChuanguanAdapter(this, false, new ChuanguanAdapter.ItemClickCallBack() {
            @Override
            public void itemClick(int position) {
                if (mMutil2MutilAdapter != null) {
                    mMutil2MutilAdapter.clearListSelect();
                    mChoiceMutilsChuan = null;
                }
            }

            @Override
            public void itemClickCompleted(int position) {
                addOneListSelect();
                dealMoney();
            }
        });
        // Grid for multi-pass options: a click clears every "n串1" selection and mSingleChuanList,
        // and also clears the other multi items when the clicked one is not yet selected, so at
        // most one multi item stays chosen.
        mMutil2MutilAdapter = new ChuanguanAdapter(this, true, new ChuanguanAdapter.ItemClickCallBack() {
            @Override
            public void itemClick(int position) {
                if (mMutil2OneAdapter != null) {
                    mMutil2OneAdapter.clearListSelect();
                    mSingleChuanList.clear();
                    if (!mMutil2MutilList.get(position).isSelected()) {
                        mMutil2MutilAdapter.clearListSelect();
                    }
                }
            }

            @Override
            public void itemClickCompleted(int position) {
                // The clicked item's state after the adapter has handled it decides whether it
                // becomes mChoiceMutilsChuan or the choice is dropped.
                if (!mMutil2MutilList.get(position).isSelected()) {
                    mChoiceMutilsChuan = null;
                } else {
                    mChoiceMutilsChuan = mMutil2MutilList.get(position);
                }
                dealMoney();
            }
        });
        mMutil2OneGv.setAdapter(mMutil2OneAdapter);
        mMutil2MutilGv.setAdapter(mMutil2MutilAdapter);
    }

    private void initMutilsChuanData() {
        mutilsChuanMap = new HashMap<>();
        mutilsChuanMap.put(3, threeChuanMutils);
        mutilsChuanMap.put(4, fourChuanMutils);
        mutilsChuanMap.put(5, fiveChuanMutils);
        mutilsChuanMap.put(6, sixChuanMutils);
        mutilsChuanMap.put(7, sevenChuanMutils);
        mutilsChuanMap.put(8, eightChuanMutils);
    }

    private void initMuitls2OneChuanData() {
        mutils2OneChuanMap = new HashMap<>();
        // The table contents come entirely from FootballUtils; this class only reads the map.
        FootballUtils.loadMutilChuanTable(mutils2OneChuanMap);
    }

    /**
     * Re-derives mSelectList from the flags in mAllList; it must run before any list rebuild or
     * pricing after the flags change.
     */
    private void addSelectList() {
        mSelectList.clear();
        for (int i = 0; i < mAllList.size(); i++) {
            if (mAllList.get(i).isSelect()) {
                mSelectList.add(mAllList.get(i));
            }
        }
    }

    private void updateDataSource(List<FootBallLotteryItem> list) {
        mConfirmAdapter.updateList(list);
    }

    /**
     * Copies the selected "n串1" items into mSingleChuanList so dealMoney and dealSplitTicket see
     * the current grid state.
     */
    private void addOneListSelect() {
        mSingleChuanList.clear();
        for (int i = 0; i < mMutil2OneList.size(); i++) {
            if (mMutil2OneList.get(i).isSelected()) {
                mSingleChuanList.add(mMutil2OneList.get(i));
            }
        }
    }

    /**
     * Order matters: updateSelectCount refreshes each match's play count and odds before the
     * option lists are rebuilt, and addOneListSelect runs after them so the default selections
     * made by updateMutil2OneList enter mSingleChuanList before dealMoney prices them.
     */
    private void updateList() {
        updateSelectCount();
        updateMutil2OneList();
        updateMutil2MutilList();
        mPreChangCount = mSelectList == null ? 0 : mSelectList.size();
        // Examples: one match that allows single betting gives totalChuanNum 1 and the label "单关";
        // three matches with a max of 8 give totalChuanNum 3 and "3串1".
        if (isSelectSingleOdds() && totalChuanNum == 1) {
            mChoiceChuanTv.setText("单关");
        } else if (totalChuanNum < 2) {
            mChoiceChuanTv.setText(R.string.chuanguan_choice);
        } else {
            mChoiceChuanTv.setText(totalChuanNum + "串1");
        }
        addOneListSelect();
        dealMoney();
    }

    /**
     * 修改n串1列表
     */
    private void updateMutil2OneList() {
        // Any rebuild drops the previous pass choice of both kinds, so the user's earlier pick is
        // replaced by the defaults set below.
        if (mSingleChuanList != null) {
            mSingleChuanList.clear();
        }
        mChoiceMutilsChuan = null;
        totalChuanNum = FootballUtils.getMaxChuanNum(mSelectList);
        // Zero means no pass is possible, so the grid is emptied and the multi list is left alone.
        if (totalChuanNum == 0) {
            mMutil2OneList.clear();
            mMutil2OneAdapter.updateList(mMutil2OneList);
            return;
        }
        // Example: getMaxChuanNum returns 4 but only 3 matches are selected, so items 2串1 and 3串1
        // are built and 3串1 is preselected.
        if (mSelectList.size() <= totalChuanNum) {
            totalChuanNum = mSelectList.size();
        }
        mMutil2OneList.clear();
        // When every selected play supports single betting, "1串1" is added first and preselected
        // alongside the largest n.
        if (isSelectSingleOdds()) {
            ChuanguanItem item = new ChuanguanItem();
            item.setChuanguanName("1串1");
            item.setLeftChuanNum(1);
            item.setRightChuanNum(1);
            item.setMutils(false);
            mMutil2OneList.add(item);
            item.setSelected(true);
        }
        for (int i = 2; i <= totalChuanNum; i++) {
            ChuanguanItem item = new ChuanguanItem();
            item.setChuanguanName(i + "串1");
            item.setLeftChuanNum(i);
            item.setRightChuanNum(1);
            item.setMutils(false);
            if (i == totalChuanNum) {
                item.setSelected(true);
            }
            mMutil2OneList.add(item);
        }
        mMutil2OneAdapter.updateList(mMutil2OneList);
        RelativeLayout.LayoutParams chuanListScrollParams = (RelativeLayout.LayoutParams) mChuanListScrollView.getLayoutParams();
        // Collapses the scroll area; expandCloseChuanLayout recomputes its height from the grids
        // on the next open.
        chuanListScrollParams.height = 0;
    }

    /**
     * 更新每场赛事剩余选项,最大选和最小选
     */
    private void updateSelectCount() {
        if (mSelectList == null || mSelectList.size() == 0) {
            return;
        }
        FootBallLotteryItem item;
        for (int i = 0; i < mSelectList.size(); i++) {
            item = mSelectList.get(i);
            // The play count is what dealAllCombineType and dealPlayCombineType later multiply
            // into stake counts.
            item.setSelectNum(FootballUtils.getAllPlayCount(item));
            FootballUtils.dealMinMaxSelectOdds(item);
        }
    }

    /**
     * 多串多列表
     */
    private void updateMutil2MutilList() {
        // Uses the same cap as updateMutil2OneList, so both grids agree on the largest left count.
        int maxChuan = FootballUtils.getMaxChuanNum(mSelectList);
        if (maxChuan == 0) {
            return;
        }
        if (mSelectList.size() <= maxChuan) {
            maxChuan = mSelectList.size();
        }
        mMutil2MutilList.clear();
        // Only keys 3 to 8 exist in mutilsChuanMap, so i = 2 always adds nothing. Example: 4
        // matches give 3串3, 3串4, 4串4, 4串5, 4串6 and 4串11.
        for (int i = 2; i <= maxChuan; i++) {
            Integer[] mutils = mutilsChuanMap.get(i);
            if (mutils == null || mutils.length == 0) {
                continue;
            }
            for (int right : mutils) {
                ChuanguanItem item = new ChuanguanItem();
                item.setChuanguanName(i + "串" + right);
                item.setLeftChuanNum(i);
                item.setRightChuanNum(right);
                item.setMutils(true);
                mMutil2MutilList.add(item);
            }
        }
        mutilsChuanLayoutVisiables();
        mMutil2MutilAdapter.updateList(mMutil2MutilList);
        RelativeLayout.LayoutParams chuanListScrollParams = (RelativeLayout.LayoutParams) mChuanListScrollView.getLayoutParams();
        // Same reset as in updateMutil2OneList, so an open panel is resized on its next open.
        chuanListScrollParams.height = 0;
    }

    /**
     * 串关选择布局可见性变化
     */
    private void mutilsChuanLayoutVisiables() {
        // With fewer than two matches the panel is forced closed, with its shadow and arrow;
        // otherwise its current visibility is kept. The arrow icon always follows the result.
        if (getChoiceNum() < 2) {
            mMutilChuanListLayout.setVisibility(View.GONE);
            mShadowView.setVisibility(View.GONE);
            mExpandChuanIv.setSelected(false);
        } else if (mMutilChuanListLayout.getVisibility() == View.VISIBLE) {
            mMutilChuanListLayout.setVisibility(View.VISIBLE);
        }
        mExpandChuanIv.setImageResource(mMutilChuanListLayout.getVisibility() == View.VISIBLE ? R.mipmap.forward_expand : R.mipmap.forward_collapse);
    }

    /**
     * Clicks for back, the pass header, pay and the shadow all come through this single handler.
     */
    @Event({R.id.iv_back, R.id.chuanguan_layout, R.id.pay_btn_layout, R.id.shadow_chuan_view})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Back posts the whole list, not just the selected part, so the previous screen
                // gets every match's current flags.
                AllListEvent event = new AllListEvent();
                event.setmSelectList(mAllList);
                EventBus.getDefault().post(event);
                finish();
                break;
            case R.id.chuanguan_layout:
                // With one single-capable match, "单关" is the only option, so the header tap is
                // ignored.
                if (getChoiceNum() == 1 && isSelectSingleOdds()) {
                    return;
                }
                if (getChoiceNum() < 2) {
                    ToastUtils.showShort(getResources().getString(R.string.least_num_tips));
                    return;
                }
                expandCloseChuanLayout();
                break;
            case R.id.pay_btn_layout:
                onPay();
                break;
            // Tapping the shadow can only happen while the panel is open, so this always closes
            // it.
            case R.id.shadow_chuan_view:
                expandCloseChuanLayout();
                break;
            default:
                break;
        }
    }

    /**
     * Counts flags in mAllList directly, so it gives the right count even before addSelectList has
     * run.
     */
    private int getChoiceNum() {
        int num = 0;
        for (int i = 0; i < mAllList.size(); i++) {
            if (mAllList.get(i).isSelect()) {
                num++;
            }
        }
        return num;
    }

    /**
     * Prices the current choice: "n串1" items win over a multi choice, and with neither the count
     * stays 0 and the money row hides.
     */
    private void dealMoney() {
        String[] ids = getAllSelectIds();
        int codeNum = 0;
        if (mSingleChuanList.size() > 0) {
            codeNum = dealSingleChuan(ids, null);
        } else if (mChoiceMutilsChuan != null) {
            codeNum = dealChuanMutilsFromName(mChoiceMutilsChuan.getChuanguanName(), ids, null);
        }
        int beishu = getBeishu();
        DecimalFormat df = new DecimalFormat("######0");
        // Each stake costs 2, e.g. 6 stakes at multiple 3 give 36; the pattern prints a plain
        // whole number with no grouping.
        mMoney = df.format(2 * codeNum * beishu);
        if (codeNum == 0) {
            mShowMoneyLayout.setVisibility(View.GONE);
            mZhuMoneyTv.setText(getString(R.string.please_choice_chuan));
        } else {
            mShowMoneyLayout.setVisibility(View.VISIBLE);
            mZhuMoneyTv.setText(codeNum + "注 " + beishu + "倍 共" + mMoney + "元");
        }
    }

    /**
     * 获取所选赛事id并拆分玩法
     *
     * @return 赛事id数组
     */
    private String[] getAllSelectIds() {
        // Besides collecting ids, this runs FootballUtils.splitPlay on every selected match, which
        // must happen before dealPlayCombineType reads allSplitList.
        String[] ids = new String[mSelectList.size()];
        for (int i = 0; i < mSelectList.size(); i++) {
            ids[i] = mSelectList.get(i).getId();
            FootballUtils.splitPlay(mSelectList.get(i), this);
        }
        return ids;
    }

    /**
     * 处理单串
     *
     * @param ids   id
     * @param codes 方案
     * @return 注数
     */
    private int dealSingleChuan(String[] ids, StringBuilder codes) {
        // Two modes: with codes null it counts stakes and updates the forecast text; with a
        // builder it also writes one ticket block per selected item, joined by '^'.
        List<Double> lowerAllCode = new ArrayList<>();
        List<Double> allCode = new ArrayList<>();
        int totalCode = 0;
        int count = 0;
        ChuanguanItem item;
        for (int i = 0; i < mSingleChuanList.size(); i++) {
            item = mSingleChuanList.get(i);
            int leftChuan = item.getLeftChuanNum();
            // Example: ids A, B, C with 2串1 selected give three combinations, and the stake count
            // is the sum of each pair's product of play counts.
            List<String> list = MathUtil.combine(ids, leftChuan);
            ArrayList<FootBallLotteryItem[]> combList = dealListFromId(list);
            int code = 0;
            if (combList != null) {
                if (codes == null) {
                    code = dealAllCombineType(combList, lowerAllCode, allCode);
                } else {
                    StringBuilder sub = new StringBuilder();
                    // The method string takes the form left*right, e.g. "3*1" for 3串1.
                    code = dealPlayCombineType(combList, leftChuan + "*" + item.getRightChuanNum(), sub);
                    if (count != 0) {
                        codes.append("^");
                    }
                    count++;
                    codes.append(sub);
                }
            }
            totalCode += code;
        }
        // The forecast minimum is the smallest minimum over all pass items, while the maximum is
        // the sum of every item's maximum.
        double lowerCodeMoney = lowerAllCode.size() == 0 ? 0 : Collections.min(lowerAllCode);
        double maxCodeMoney = 0;
        for (int i = 0; i < allCode.size(); i++) {
            maxCodeMoney += allCode.get(i);
        }
        if (codes == null) {
            dealMinMaxMoney(lowerCodeMoney, maxCodeMoney);
        }
        return totalCode;
    }

    /**
     * 根据id组合获取赛事组合
     *
     * @param list 以逗号分隔的赛事id组合
     */
    private ArrayList<FootBallLotteryItem[]> dealListFromId(List<String> list) {
        // Turns each comma-separated id combination into an array of match objects, or returns
        // null for an empty input.
        if (list == null || list.size() == 0) {
            return null;
        }
        ArrayList<FootBallLotteryItem> itemList = new ArrayList<>();
        ArrayList<FootBallLotteryItem[]> combList = new ArrayList<>();
        String[] idArray;
        for (int i = 0; i < list.size(); i++) {
            itemList.clear();
            idArray = list.get(i).split(",");
            FootBallLotteryItem item;
            for (int j = 0; j < idArray.length; j++) {
                // findItemById returns null when the id is not in mSelectList, and that null is
                // stored in the array as is.
                item = findItemById(idArray[j]);
                itemList.add(item);
            }
            // itemList is reused across iterations, so its contents are copied into a fresh array
            // before it is cleared again.
            FootBallLotteryItem[] arr = new FootBallLotteryItem[itemList.size()];
            for (int k = 0; k < arr.length; k++) {
                arr[k] = itemList.get(k);
            }
            combList.add(arr);
        }
        return combList;
    }

    /**
     * 根据id获取赛事
     *
     * @param id 赛事id
     * @return 赛事
     */
    private FootBallLotteryItem findItemById(String id) {
        // Linear scan returning the first selected match with an equal id, or null if none
        // matches.
        FootBallLotteryItem item = null;
        for (int i = 0; i < mSelectList.size(); i++) {
            if (mSelectList.get(i).getId().equals(id)) {
                item = mSelectList.get(i);
                break;
            }
        }
        return item;
    }

    /**
     * 数据展示：最小投和最大投，每种玩法不同，不需要组织方案
     *
     * @param list 赛事组合
     */
    private int dealAllCombineType(ArrayList<FootBallLotteryItem[]> list, List<Double> minAllCode, List<Double> maxAllCode) {
        // For each combination, stakes are the product of play counts, the minimum return is the
        // product of minAllOdds, and the maximum is the product of each match's largest
        // allKindsMaxOdds entry. Example: play counts 2 and 3 give 6 stakes; min odds 1.5 and 2.0
        // at multiple 1 give 1.5×2.0×2×1 = 6.0.
        FootBallLotteryItem[] items;
        int totalCodeNums = 0;
        double maxBounds;
        double minBounds;
        double maxCodeMoney;
        double minCodeBonus;
        List<Double> maxBoundsList = new ArrayList<>();
        List<Double> minBoundsList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            items = list.get(i);
            if (items != null) {
                int codes = 1;
                maxBounds = 1.0;
                minBounds = 1.0;
                for (FootBallLotteryItem item : items) {
                    int codeCount = item.getSelectNum();
                    codes *= codeCount;
                    minCodeBonus = item.minAllOdds;
                    minBounds *= minCodeBonus;
                    maxCodeMoney = 0.0;
                    // A match with no max odds contributes 0, which makes that combination's
                    // maximum 0.
                    if (item.allKindsMaxOdds != null && item.allKindsMaxOdds.size() > 0) {
                        maxCodeMoney = Collections.max(item.allKindsMaxOdds);
                    }
                    maxBounds *= maxCodeMoney;
                }
                maxBoundsList.add(maxBounds);
                // The minimum is scaled by stake price and multiple here, while the maximum is
                // scaled later in dealMinMaxMoney.
                minBoundsList.add(minBounds * 2 * getBeishu());
                totalCodeNums += codes;
            }
        }
        double minMoney = minBoundsList.size() == 0 ? 0 : Collections.min(minBoundsList);
        // A zero minimum is not recorded, so it cannot become the overall minimum in the caller.
        if (minMoney != 0) {
            minAllCode.add(minMoney);
        }
        double maxMoney = 0;
        for (int i = 0; i < maxBoundsList.size(); i++) {
            maxMoney += maxBoundsList.get(i);
        }
        maxAllCode.add(maxMoney);
        return totalCodeNums;
    }

    /**
     * 获取投注倍数
     *
     * @return 倍数
     */
    private int getBeishu() {
        // An empty field means multiple 1; anything else is parsed as an int.
        int beishu = 1;
        if (!TextUtils.isEmpty(mTouZhuEt.getText().toString().trim())) {
            beishu = Integer.parseInt(mTouZhuEt.getText().toString().trim());
        }
        return beishu;
    }

    /**
     * 过关组合处理
     *
     * @param list   组合
     * @param method 投注方法：2*1,3*3
     * @param codes  投注方案
     */
    private int dealPlayCombineType(ArrayList<FootBallLotteryItem[]> list, String method, StringBuilder codes) {
        // For each combination it pools every split play of its matches, picks groups of as many
        // plays as there are matches, removes groups FootballUtils.removeRepeatIds rejects, and
        // turns each remaining group into one ticket written with the given method.
        FootBallLotteryItem[] items;
        int code = 0;
        int size = 0;
        for (int i = 0; i < list.size(); i++) {
            items = list.get(i);
            if (items == null) {
                continue;
            }
            int num = 1;
            List<SplitListItem> lists = new ArrayList<>();
            for (FootBallLotteryItem item : items) {
                num *= item.getSelectNum();
                lists.addAll(item.allSplitList);
            }
            List<String> mixList;
            String[] sids = covertPlayListToArray(lists);
            if (sids != null && sids.length != 0) {
                mixList = MathUtil.combine(sids, items.length);
                FootballUtils.removeRepeatIds(mixList);
                for (int j = 0; j < mixList.size(); j++) {
                    List<SplitListItem> c = restoreItemPlays(mixList.get(j), items);
                    String s = FootballUtils.dealMixCombineOneTicket(new StringBuilder(), method, c);
                    // size counts tickets written by this call, so '^' goes only between tickets,
                    // never before the first.
                    if (size != 0) {
                        codes.append("^");
                    }
                    codes.append(s);
                    size++;
                }
            }
            // The stake count uses the same play-count product as dealAllCombineType, so the paid
            // count matches the shown count.
            code += num;
        }
        return code;
    }

    /**
     * item 转 splitListItem 根据id转化
     *
     * @param list splitListItem 组合
     * @return id组合
     */
    private String[] covertPlayListToArray(List<SplitListItem> list) {
        // Returns null for an empty list, which makes dealPlayCombineType write no tickets for
        // that combination.
        if (list == null || list.size() == 0) {
            return null;
        }

        String[] sids = new String[list.size()];
        for (int j = 0; j < list.size(); j++) {
            sids[j] = list.get(j).getId();
        }
        return sids;
    }

    /**
     * 根据id拆分回原始splitlistitem
     *
     * @param id    以逗号分隔的玩法id
     * @param items 赛事组合
     * @return 对应的玩法列表
     */
    private List<SplitListItem> restoreItemPlays(String id, FootBallLotteryItem[] items) {
        // Output follows match order and then allSplitList order, not the order of ids in the
        // string.
        String[] sids = id.split(",");
        List<SplitListItem> list = new ArrayList<>();
        for (FootBallLotteryItem item : items) {
            for (int i = 0; i < item.allSplitList.size(); i++) {
                for (String sid : sids) {
                    if (item.allSplitList.get(i).getId().equals(sid)) {
                        list.add(item.allSplitList.get(i));
                    }
                }
            }
        }
        return list;
    }

    /**
     * Example: a summed maximum of 12.0 at multiple 2 shows as 48.0; the minimum arrives already
     * scaled.
     */
    private void dealMinMaxMoney(double min, double max) {
        max = max * 2 * getBeishu();
        mForecastMoneyTv.setText(getString(R.string.min_max_money, min, max));
    }

    //多串过关按名称拆分为单串处理
    private int dealChuanMutilsFromName(String chuanName, String[] ids, StringBuilder codes) {
        // Each name in row 0 is split at '串' into left and right numbers and handled like a single
        // pass item; a name "3串1" gives left 3, right 1.
        String[][] strArrays = mutils2OneChuanMap.get(chuanName);
        List<Double> lowerAllCode = new ArrayList<>();
        List<Double> maxAllCode = new ArrayList<>();
        String name;
        ChuanguanItem item;
        int totalCode = 0;
        int count = 0;
        for (int i = 0; i < strArrays[0].length; i++) {
            name = strArrays[0][i];
            // Row 1 must hold integer strings at the same indexes as row 0, since each is parsed
            // here.
            int uniteCount = Integer.parseInt(strArrays[1][i]);
            item = new ChuanguanItem();
            item.setChuanguanName(name);
            item.setLeftChuanNum(Integer.parseInt(name.split("串")[0]));
            item.setRightChuanNum(Integer.parseInt(name.split("串")[1]));
            int code = 0;
            if (codes == null) {
                code = dealTransSingleChuan(ids, item, lowerAllCode, maxAllCode, null);
            } else {
                StringBuilder sub = new StringBuilder();
                code = dealTransSingleChuan(ids, item, lowerAllCode, maxAllCode, sub);
                if (count != 0) {
                    codes.append("^");
                }
                codes.append(sub);
                count++;
            }
            totalCode += code;
        }
        // Same aggregation as dealSingleChuan: the smallest minimum and the summed maximum over
        // every split item.
        double lowerCodeMoney = lowerAllCode.size() == 0 ? 0 : Collections.min(lowerAllCode);
        double maxCodeMoney = 0;
        for (int i = 0; i < maxAllCode.size(); i++) {
            maxCodeMoney += maxAllCode.get(i);
        }
        if (codes == null) {
            dealMinMaxMoney(lowerCodeMoney, maxCodeMoney);
        }
        return totalCode;
    }

    /**
     * 多串拆分后的单串处理过程
     *
     * @param ids          赛事id
     * @param item         单串
     * @param lowerAllCode 最小投
     * @param maxAllCode   最大投
     * @return 注数
     */
    private int dealTransSingleChuan(String[] ids, ChuanguanItem item, List<Double> lowerAllCode, List<Double> maxAllCode, StringBuilder codes) {
        // In ticket mode it writes straight into the builder the caller passed, which the caller
        // then appends as one '^'-separated block.
        int leftChuan = item.getLeftChuanNum();
        List<String> combList = MathUtil.combine(ids, leftChuan);
        ArrayList<FootBallLotteryItem[]> itemCombList;
        int code = 0;
        itemCombList = dealListFromId(combList);
        if (itemCombList != null) {
            if (codes == null) {
                code = dealAllCombineType(itemCombList, lowerAllCode, maxAllCode);
            } else {
                code = dealPlayCombineType(itemCombList, leftChuan + "*" + item.getRightChuanNum(), codes);
            }
        }
        return code;
    }

    /**
     * Checks run in order: some match selected, a lone match must allow single betting, a pass
     * chosen, and a stored username, each failure stopping with a message or the login screen.
     */
    private void onPay() {
        if (mSelectList == null || mSelectList.size() == 0) {
            ToastUtils.showShort(getResources().getString(R.string.please_choice_chang));
            return;
        }
        if (mSelectList.size() == 1 && !isSelectSingleOdds()) {
            ToastUtils.showShort(getResources().getString(R.string.least_num_tips));
            return;
        }
        if ((mSingleChuanList == null || mSingleChuanList.size() == 0) && mChoiceMutilsChuan == null) {
            ToastUtils.showShort(getResources().getString(R.string.please_choice_chuan));
            return;
        }
        // With no stored username the user is sent to log in and the order is not built.
        if (TextUtils.isEmpty(SPUtil.getString("username", ""))) {
            startActivity(new Intent(FootballAthecticActivity.this, LoginForRegisterActivity.class));
            return;
        }
        // dealSplitTicket fills mCodes, which splitParams reads, so it must run first; mMoney
        // comes from the last dealMoney call.
        dealSplitTicket();
        Buyindex buyindex = splitParams();
        Intent intent = new Intent(this, PayModeActivity.class);
        // The type value is passed to PayModeActivity as a fixed string.
        intent.putExtra("lottery_type", "12");
        intent.putExtra("buyindex", buyindex);
        startActivity(intent);

    }

    /**
     * Packs codes, total money, multiple, a fixed per-stake price of 2 and a fixed type string
     * into the Buyindex handed to payment.
     */
    private Buyindex splitParams() {
        String beishu = String.valueOf(getBeishu());
        Buyindex buyindex = new Buyindex();

        //注码
        buyindex.setCodes(mCodes);
        //投注金额
        buyindex.setMoney(mMoney);
        //投注倍数
        buyindex.setMultiple(beishu);
        //每注金额
        buyindex.setOneMoney("2");
        //彩种
        buyindex.setLottery_type("jczq");
        return buyindex;
    }

    private void expandCloseChuanLayout() {
        //是否展开
        mExpandChuanIv.setSelected(!mExpandChuanIv.isSelected());
        mExpandChuanIv.setImageResource(mExpandChuanIv.isSelected() ? R.mipmap.forward_expand : R.mipmap.forward_collapse);
        mMutilChuanListLayout.setVisibility(mMutilChuanListLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        if (mMutilChuanListLayout.getVisibility() == View.VISIBLE) {
            mShadowView.setVisibility(View.VISIBLE);
            mChoiceChuanTv.setText(R.string.chuanguan_choice);
            // updateSingleChuanHeight sets the scroll height and updateMutilsChuanGvHeight adds
            // the multi grid to it, each once its grid has a real height.
            updateSingleChuanHeight();
            updateMutilsChuanGvHeight();
        } else {
            mShadowView.setVisibility(View.GONE);
            hideKeyboard();
            // On close the header shows the chosen pass instead of the generic prompt.
            dealChuanText();
        }
    }

    /**
     * Waits for a layout pass in which the grid has a real height, removes itself so it runs once,
     * then sets the scroll height to the grid height plus 25dp.
     */
    private void updateSingleChuanHeight() {
        //布局完成后按gridview高度设置滚动区域高度
        ViewTreeObserver vto = mMutil2OneGv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mMutil2OneGv.getHeight() > 0) {
                    // Below API 16 only the older method name exists for removing the listener.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mMutil2OneGv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mMutil2OneGv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    RelativeLayout.LayoutParams chuanListScrollParams = (RelativeLayout.LayoutParams) mChuanListScrollView.getLayoutParams();
                    chuanListScrollParams.height = mMutil2OneGv.getHeight() + ImageUtil.dp2px(FootballAthecticActivity.this, 25);
                    Log.d("串关高度1:", "" + chuanListScrollParams.height);
                    mChuanListScrollView.requestLayout();
                }

            }
        });
    }

    /**
     * With no multi options the divider and grid are hidden; otherwise, once the grid is laid out,
     * its height plus 25dp is added to the scroll height as it stands then.
     */
    private void updateMutilsChuanGvHeight() {
        if (mMutil2MutilList.size() == 0) {
            mChuanLineView.setVisibility(View.GONE);
            mMutil2MutilGv.setVisibility(View.GONE);
        } else {
            mChuanLineView.setVisibility(View.VISIBLE);
            mMutil2MutilGv.setVisibility(View.VISIBLE);
            ViewTreeObserver vto = mMutil2MutilGv.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mMutil2MutilGv.getHeight() > 0) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            mMutil2MutilGv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            mMutil2MutilGv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        RelativeLayout.LayoutParams chuanListScrollParams = (RelativeLayout.LayoutParams) mChuanListScrollView.getLayoutParams();
                        Log.d("串关高度2:", chuanListScrollParams.height + "");
                        chuanListScrollParams.height += mMutil2MutilGv.getHeight() + ImageUtil.dp2px(FootballAthecticActivity.this, 25);
                        Log.d("串关高度3:", "" + chuanListScrollParams.height);
                        mChuanListScrollView.requestLayout();
                    }

                }
            });
        }
    }

    /**
     * Uses the focused view's window token if any; with no focused view a null token is passed.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow((getCurrentFocus() == null ? null : getCurrentFocus().getWindowToken()),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * Shows at most two names followed by "...", with "1串1" shown as "单关". Example: 1串1, 2串1 and
     * 3串1 give "单关,2串1...".
     */
    private void dealChuanText() {
        String text = "";
        if (mSingleChuanList != null && mSingleChuanList.size() > 0) {
            for (int i = 0; i < mSingleChuanList.size(); i++) {
                if (i > 1) {
                    text += "...";
                    break;
                }
                if (i != 0) {
                    text += ",";
                }
                String name = mSingleChuanList.get(i).getChuanguanName();
                if (name.equals("1串1")) {
                    name = "单关";
                }
                text += name;
            }
        } else if (mChoiceMutilsChuan != null) {
            text = mChoiceMutilsChuan.getChuanguanName();
        } else {
            text = getString(R.string.chuanguan_choice);
        }

        mChoiceChuanTv.setText(text);
    }

    /**
     * Runs the same path as dealMoney but with a builder, so ticket codes are produced instead of
     * only counts and no forecast text is set.
     */
    private void dealSplitTicket() {
        String[] ids = getAllSelectIds();
        StringBuilder codes = new StringBuilder();

        if (mSingleChuanList.size() > 0) {
            dealSingleChuan(ids, codes);
        } else if (mChoiceMutilsChuan != null) {
            dealChuanMutilsFromName(mChoiceMutilsChuan.getChuanguanName(), ids, codes);
        }
        mCodes = codes.toString();
        Log.d("codes:", mCodes);
    }


    /**
     * 是否含有单关
     *
     * @return 所选玩法是否都支持单关
     */
    private boolean isSelectSingleOdds() {
        // Every selected match must back each chosen play with single odds: positions 0 to 2 need
        // mixSingleOdds, 3 to 5 need concedeSingleOdds, any half-time or total pick needs its own
        // odds, and score picks need at least one of the win, tie or loss arrays. An empty
        // selection returns false.
        if (mSelectList == null || mSelectList.size() == 0) {
            return false;
        }
        FootBallLotteryItem item;
        for (int i = 0; i < mSelectList.size(); i++) {
            item = mSelectList.get(i);
            for (int j = 0; j < item.selectPositions.length; j++) {
                if (item.selectPositions[j] && j <= 2) {
                    if (item.mixSingleOdds == null || item.mixSingleOdds.length == 0) {
                        return false;
                    }
                }
                if (j > 2 && j <= 5
                        && item.selectPositions[j]) {
                    if (item.concedeSingleOdds == null || item.concedeSingleOdds.length == 0) {
                        return false;
                    }

                }

            }
            for (int j = 0; j < item.middleSelectList.size(); j++) {
                if (item.middleScoreSingleOdds == null || item.middleScoreSingleOdds.length == 0) {
                    return false;
                }
            }
            for (int j = 0; j < item.totalSelectList.size(); j++) {
                if (item.totalScoreSingleOdds == null || item.totalScoreSingleOdds.length == 0) {
                    return false;
                }
            }
            for (int j = 0; j < item.scoreSelectList.size(); j++) {
                if ((item.winScoreSingleOdds == null || item.winScoreSingleOdds.length == 0) &&
                        (item.tiedScoreSingleOdds == null || item.tiedScoreSingleOdds.length == 0) &&
                        (item.failedScoreSingleOdds == null || item.failedScoreSingleOdds.length == 0)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * String events run on the main thread, since every branch touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String msg) {
        switch (msg) {
            // A change in match selection rebuilds mSelectList and both option lists.
            case "MixSelectChangciEvent":
                addSelectList();
                updateList();
                break;
            case "finishFootballRelevant":
                finish();
                break;
            // Rebuilds the selection, drops matches left with no chosen play, then does a full
            // rebuild if any match has mix or concede single odds or the count changed; otherwise
            // it only recounts plays and reprices, keeping the pass choice.
            case "MixAthecticEvent":
                addSelectList();
                updateSelectStatus();
                FootBallLotteryItem item;
                for (int i = 0; i < mSelectList.size(); i++) {
                    item = mSelectList.get(i);
                    if ((item.mixSingleOdds != null && item.mixSingleOdds.length != 0)
                            || (item.concedeSingleOdds != null && item.concedeSingleOdds.length != 0)) {
                        updateList();
                        return;
                    }
                }
                // A count of 0 means no full rebuild has run yet, so one is forced.
                if (mPreChangCount == 0 || mPreChangCount != mSelectList.size()) {
                    updateList();
                } else {
                    mPreChangCount = mSelectList.size();
                    updateSelectCount();
                    dealMoney();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces mAllList with the list carried by the event, then refreshes the match list and both
     * option grids.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AthecticListEvent event) {
        mAllList = event.getmSelectList();
        addSelectList();
        updateDataSource(mAllList);
        updateList();
    }

    /**
     * A match with no dialog selections and no selected position is unselected and removed from
     * mSelectList; the cast holds because mSelectList is created as an ArrayList.
     */
    private void updateSelectStatus() {
        if (mAllList == null || mAllList.size() <= 0) {
            return;
        }
        for (int i = 0; i < mAllList.size(); i++) {
            if (mAllList.get(i).dialogSelectList == null || mAllList.get(i).dialogSelectList.size() <= 0) {
                if (!FootballUtils.isOneSelect(mAllList.get(i).selectPositions)) {
                    mAllList.get(i).setSelect(false);
                    FootballUtils.removeSelect(mAllList.get(i), (ArrayList<FootBallLotteryItem>) mSelectList);
                }
            }
        }
        // The confirm list is refreshed so removed matches disappear from it.
        updateDataSource(mAllList);
    }

    /**
     * Unregisters from EventBus so no further events reach this finished activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
