/*
 * Loads the football match list from the server, splits it into a mixed-play list and a handicap
 * list, and shows whichever play is current in an expandable list. Each FootballPlayListItem holds
 * all matches, the event names built from them, the matches shown after event and single-odds
 * filtering, and the matches the user has picked. dealEventShowList rebuilds the event and show
 * lists, updateCurrentItem points mCurrentListItem at the chosen play, and updateDataSource copies
 * picks onto shown rows before dealAthecticData counts them and sets the bottom tips. Picks arrive
 * through EventBus and the filter screen's result, and leave as an AthecticListEvent posted in
 * onStop after moving to the next step.
 */
package com.galtenix.sx.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.adapter.FootballGroupAdapter;
import com.galtenix.sx.dialog.FootballPlayDialog;
import com.galtenix.sx.event.AllListEvent;
import com.galtenix.sx.event.AthecticListEvent;
import com.galtenix.sx.http.ApiService;
import com.galtenix.sx.http.ApiSubscriber;
import com.galtenix.sx.http.DefaultTransformer;
import com.galtenix.sx.http.HttpMethods;
import com.galtenix.sx.model.EventItem;
import com.galtenix.sx.model.FootBallLotteryItem;
import com.galtenix.sx.model.FootballPlayListItem;
import com.galtenix.sx.parsers.FootballListParsers;
import com.galtenix.sx.utils.BaseUtil;
import com.galtenix.sx.utils.FootballUtils;
import com.galtenix.sx.utils.JSONUtils;
import com.galtenix.sx.utils.SPUtil;
import com.galtenix.sx.utils.ToastUtils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 足球列表页面
 */
@ContentView(R.layout.activity_football_lottery)
public class FootballLotteryActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @ViewInject(R.id.cb_single_odds)
    private CheckBox cb_single_odds;
    @ViewInject(R.id.swipe_target)
    private ExpandableListView mListView;
    @ViewInject(R.id.ll_bottom_content)
    private LinearLayout mButtomLayout;
    @ViewInject(R.id.tv_screenings_num)
    private TextView mChoiceTipsTv;
    @ViewInject(R.id.default_tips_layout)
    private LinearLayout mDefaultTipsLayout;
    @ViewInject(R.id.football_play_title_tv)
    private TextView mTitleTv;
    @ViewInject(R.id.ll_cb)
    private LinearLayout ll_cb;
    @ViewInject(R.id.ll_warn)
    private LinearLayout ll_warn;
    @ViewInject(R.id.ll_nodata_refrash)
    private LinearLayout ll_nodata_refrash;

    @ViewInject(R.id.rl_bottom_content)
    private RelativeLayout rl_bottom_content;

    private FootballGroupAdapter mFootballGroupAdapter;
    /**
     * Data for play 1 (mixed); the next field holds play 2 (handicap), and each keeps its own
     * lists and picks.
     */
    private FootballPlayListItem mMixListItem = new FootballPlayListItem();
    private FootballPlayListItem mSpfListItem = new FootballPlayListItem();
    /**
     * The item the screen works on; it starts as a separate empty item whose show list the adapter
     * is built with, and updateCurrentItem later replaces it by reference with one of the two play
     * items.
     */
    private FootballPlayListItem mCurrentListItem = new FootballPlayListItem();
    private FootballPlayDialog mPlayDialog;
    /**
     * Number of picked matches from the last dealAthecticData run; the next-step button reads it.
     */
    private int currentNum;
    /**
     * 1 means mixed play and 2 means handicap play; any other value leaves mCurrentListItem and
     * the side views unchanged in updateCurrentItem.
     */
    private int mCurrentPlay = 1;
    /**
     * True only when exactly one match is counted and its pick is in a market that offers single
     * odds.
     */
    private Boolean isSelectSingle = false;
    /**
     * Set when the next-step screen is opened, so onStop knows to post the picks.
     */
    private Boolean skipFlag=false;

    /**
     * Registers with EventBus here and unregisters in onDestroy; the adapter gets real rows later
     * through updateList.
     */
    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(this);
        EventBus.getDefault().register(this);
        ZhugeSDK.getInstance().track(getApplicationContext(), "竞足列表页");
        //设置监听
        cb_single_odds.setOnCheckedChangeListener(this);

        // The bottom bar stays hidden until updateDataSource has at least one row to show.
        mButtomLayout.setVisibility(View.GONE);
        //初始化适配器
        mFootballGroupAdapter = new FootballGroupAdapter(this, mCurrentListItem.mShowList);
        mListView.setAdapter(mFootballGroupAdapter);
    }

    /**
     * Toggling the checkbox must rebuild the show lists, because the handicap list is filtered by
     * it, and then recount the picks.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        dealEventShowList();
        dealAthecticData();
    }

    @Override
    protected void initData() {

        // The saved play position defaults to 1 when nothing is stored.
        mCurrentPlay = SPUtil.getInt("football_play_position", 1);
        if(mCurrentPlay==-1){ //初始化时数据都为是-1则直接重置为1
            mCurrentPlay=1;
        }

        // Only plays 1 and 2 set a title; any other value keeps the title from the layout.
        if (mCurrentPlay == 1) {
            mTitleTv.setText(R.string.mix_athectic);
        } else if (mCurrentPlay == 2) {
            mTitleTv.setText(R.string.spf_concede);
        }
        getFootballList();
    }


    /**
     * 获取足球列表
     */
    private void getFootballList() {
        ApiService apiService = HttpMethods.getInstance().createService(ApiService.class);
        // The response body is read as a string and parsed into match items; a non-empty result is
        // split by play, while an empty one or any exception shows the no-data view and hides the
        // bottom bar.
        addSubscription(apiService.getFootballList().compose(DefaultTransformer.<ResponseBody>create()).subscribe(new ApiSubscriber<ResponseBody>(this, true) {
            @Override
            public void onNext(ResponseBody responseBody) {
                String json = null;
                try {
                    json = responseBody.string();
                    ArrayList<FootBallLotteryItem> items = (ArrayList<FootBallLotteryItem>) JSONUtils.consume(new FootballListParsers(), json);
                    if(items.size()>0){
                        filterPlayList(items);
                    }else{
                        ll_nodata_refrash.setVisibility(View.VISIBLE);
                        rl_bottom_content.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    ll_nodata_refrash.setVisibility(View.VISIBLE);
                    rl_bottom_content.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable e){
                // Network or transform failures show the no-data view before the superclass
                // handles the error.
                ll_nodata_refrash.setVisibility(View.VISIBLE);
                rl_bottom_content.setVisibility(View.GONE);
                super.onError(e);
            }
        }));
    }

    /**
     * 筛选出混合和胜平负让球
     *
     * @param items
     */
    private void filterPlayList(ArrayList<FootBallLotteryItem> items) {
        // Every match is copied into the mixed list with play type "1". Only matches with
        // non-empty mixOdds or concedeMixOdds are copied into the handicap list with type "2".
        // Each list gets its own result of copyFootballItem. For example, 10 matches of which 7
        // have handicap odds give a mixed list of 10 and a handicap list of 7.
        ArrayList<FootBallLotteryItem> mix = new ArrayList<>();
        ArrayList<FootBallLotteryItem> spf = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            FootBallLotteryItem temp = FootballUtils.copyFootballItem(items.get(i));
            temp.setPlayType("1");//混合
            mix.add(temp);
        }

        for (int i = 0; i < items.size(); i++) {
            FootBallLotteryItem temp = FootballUtils.copyFootballItem(items.get(i));
            if ((temp.mixOdds != null && temp.mixOdds.length > 0) || (temp.concedeMixOdds != null && temp.concedeMixOdds.length > 0)) {//让球
                temp.setPlayType("2");//让球
                spf.add(temp);
            }
        }
        mMixListItem.mAllList = mix;
        mSpfListItem.mAllList = spf;
        dealEventShowList();
    }

    /**
     * 处理赛事列表展示逻辑
     */
    private void dealEventShowList() {
        // createEventList only adds names that are not there yet, so repeated rebuilds keep
        // existing EventItems and their selected flags.
        createEventList(mMixListItem);
        createEventList(mSpfListItem);

        // The mix list ignores the single-odds checkbox. Only the handicap list is filtered by it,
        // whichever play is current, so it is filtered when handicap play (2) is switched back to.
        filterMixShowListByEvent(mMixListItem);
        filterShowListByEvent(mSpfListItem);

        updateCurrentItem();
    }

    /**
     * 更新当前当前的数据源（混合过关和胜平负让球） 和布局
     */
    private void updateCurrentItem() {
        // The single-odds checkbox row appears only for handicap play and the warning row only for
        // mixed play.
        if (mCurrentPlay == 1) {
            mCurrentListItem = mMixListItem;
            ll_cb.setVisibility(View.GONE);
            ll_warn.setVisibility(View.VISIBLE);

        } else if (mCurrentPlay == 2) {
            mCurrentListItem = mSpfListItem;
            ll_cb.setVisibility(View.VISIBLE);
            ll_warn.setVisibility(View.GONE);
        }

        // With rows to show, the adapter is refilled and the picks recounted; with none, the
        // no-data view shows and the adapter is not touched.
        if (mCurrentListItem.mShowList.size() > 0) {
            ll_nodata_refrash.setVisibility(View.GONE);
            rl_bottom_content.setVisibility(View.VISIBLE);
            updateDataSource(mCurrentListItem.mShowList);
            dealAthecticData();

        } else {
            ll_nodata_refrash.setVisibility(View.VISIBLE);
            rl_bottom_content.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one EventItem per distinct event name, taking the id of the first match in that
     * event. For matches in events A, B, A the result is two items: A with the first match's id,
     * and B. An empty match list clears the events instead.
     */
    private void createEventList(FootballPlayListItem item) {
        if (item.mAllList == null || item.mAllList.size() == 0) {
            item.mEventList.clear(); //确保为空值
            return;
        }
        for (int i = 0; i < item.mAllList.size(); i++) {
            if (!isExistEvent(item, item.mAllList.get(i).getEventName())) {
                EventItem eventItem = new EventItem();
                eventItem.setId(item.mAllList.get(i).getId());
                eventItem.setEventName(item.mAllList.get(i).getEventName());
                item.mEventList.add(eventItem);
            }
        }

    }

    /**
     * Rebuilds the show list from matches whose event is present and selected. A match in a hidden
     * event has its pick state reset, so it drops out of the counts. With an empty event list,
     * isShowByEvent returns false and nothing is shown.
     */
    private void filterMixShowListByEvent(FootballPlayListItem item) {
        if (item.mAllList == null || item.mAllList.size() == 0) {
            item.mShowList.clear(); //确保为空值
            return;
        }
        item.mShowList.clear(); //确保为空值
        for (int i = 0; i < item.mAllList.size(); i++) {
            if (isShowByEvent(item, item.mAllList.get(i).getEventName())) {
                item.mShowList.add(item.mAllList.get(i));
            }else{
                item.mAllList.get(i).setSelect(false);
                item.mAllList.get(i).dialogSelectList.clear();
                // Six flags: indexes 0 to 2 are win/draw/loss and 3 to 5 are handicap
                // win/draw/loss, as read in dealAthecticData.
                item.mAllList.get(i).selectPositions=new boolean[]{false, false, false, false, false, false};

            }
        }
    }

    /**
     * Applies the same event filter. With the single-odds checkbox on, a visible match is kept
     * only if mixSingleOdds or concedeSingleOdds is non-empty. Kept matches are appended to
     * mSpfListItem's show list, the only item this method is called with.
     */
    private void filterShowListByEvent(FootballPlayListItem item) {
        if (item.mAllList == null || item.mAllList.size() == 0) {
            item.mShowList.clear(); //确保为空值
            return;
        }
        item.mShowList.clear(); //确保为空值
        for (int i = 0; i < item.mAllList.size(); i++) {
            FootBallLotteryItem temp = item.mAllList.get(i);

            if (isShowByEvent(item, temp.getEventName())) {
                if (cb_single_odds.isChecked()) {
                    if ((temp.mixSingleOdds != null && temp.mixSingleOdds.length != 0) || (temp.concedeSingleOdds != null && temp.concedeSingleOdds.length != 0)) {
                        mSpfListItem.mShowList.add(temp);
                    }
                } else {
                    item.mShowList.add(temp);
                }
            }else{
                item.mAllList.get(i).setSelect(false);
                item.mAllList.get(i).dialogSelectList.clear();
                // Matches of unselected events lose their picks, just as in the mixed-list filter.
                item.mAllList.get(i).selectPositions=new boolean[]{false, false, false, false, false, false};

            }
        }
    }

    /**
     * Picks are copied onto the shown rows before the adapter receives them, so rows redraw with
     * their selections; afterwards every group is expanded.
     */
    private void updateDataSource(List<FootBallLotteryItem> items) {
        //同步如用户筛选比分等选择数据到显示列表
        updateSelectList();
        mFootballGroupAdapter.updateList(items);
        if (items.size() > 0) {
            mButtomLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < mFootballGroupAdapter.getGroupCount(); i++) {
                mListView.expandGroup(i);
            }
        }
    }

    /**
     * 更新显示列表
     */
    private void updateSelectList() {
        // For each picked match, finds the shown row with the same id and assigns it the pick's
        // flag array, dialog list and select state. These are the same objects, not copies, so
        // later edits on either side are shared. The cost is picks times shown rows.
        if (mCurrentListItem.mSelectList == null || mCurrentListItem.mSelectList.size() == 0) {
            return;
        }

        for (int i = 0; i < mCurrentListItem.mSelectList.size(); i++) {
            for (int j = 0; j < mCurrentListItem.mShowList.size(); j++) {
                if (mCurrentListItem.mSelectList.get(i).getId().equals(mCurrentListItem.mShowList.get(j).getId())) {
                    mCurrentListItem.mShowList.get(j).selectPositions = mCurrentListItem.mSelectList.get(i).selectPositions;
                    mCurrentListItem.mShowList.get(j).dialogSelectList = mCurrentListItem.mSelectList.get(i).dialogSelectList;
                    mCurrentListItem.mShowList.get(j).setSelect(mCurrentListItem.mSelectList.get(i).isSelect());

                }
            }
        }

        syncAllList();
    }

    /**
     * Copies pick state from shown rows back onto the full list by id, so filtering a match out
     * later still resets the right object. The pick list is then rebuilt only from shown rows, so
     * picks on hidden matches fall out of it.
     */
    private void syncAllList() {
        if (mCurrentListItem.mAllList == null || mCurrentListItem.mAllList.size() == 0 || mCurrentListItem.mShowList == null || mCurrentListItem.mShowList.size() == 0) {
            return;
        }
        for (int i = 0; i < mCurrentListItem.mAllList.size(); i++) {
            for (int j = 0; j < mCurrentListItem.mShowList.size(); j++) {
                if (mCurrentListItem.mAllList.get(i).getId().equals(mCurrentListItem.mShowList.get(j).getId())) {
                    mCurrentListItem.mAllList.get(i).selectPositions= mCurrentListItem.mShowList.get(j).selectPositions;
                    mCurrentListItem.mAllList.get(i).dialogSelectList = mCurrentListItem.mShowList.get(j).dialogSelectList;
                    mCurrentListItem.mAllList.get(i).setSelect(mCurrentListItem.mShowList.get(j).isSelect());
                }
            }
        }

        //真正用户选取的联赛
        mCurrentListItem.mSelectList.clear();
        for (int i = 0; i < mCurrentListItem.mShowList.size(); i++) {
            //判断比分是否被选中  dialogSelectList 是否为空,这个是筛选比分时使用
            if((mCurrentListItem.mShowList.get(i).dialogSelectList != null && mCurrentListItem.mShowList.get(i).dialogSelectList.size() > 0) ||FootballUtils.isOneSelect(mCurrentListItem.mShowList.get(i).selectPositions)  ){
                mCurrentListItem.mSelectList.add(mCurrentListItem.mShowList.get(i));
            }
        }

        // The pick list has just been rebuilt, so the counts and tips are recomputed.
        dealAthecticData();
    }


    /**
     * FootballUtils.getNumMatch gives the matches counted as picked for the current play, and null
     * counts as zero. Zero shows the default tips. Two or more show the count. One match needs a
     * check that its pick can be bet alone.
     */
    private void dealAthecticData() {
        //同步当前玩法的选中列表
        dealAllPlaySelectList();
        List<FootBallLotteryItem> items = FootballUtils.getNumMatch(mCurrentListItem.mShowList, mCurrentListItem.mSelectList, mCurrentPlay);
        //计算用户当前选择的比赛数
        if (items == null) {
            currentNum = 0;
        } else {
            currentNum = items.size();
        }

        switch (currentNum) {//通过当前选择的数目来显示相应的布局显示
            case 0:
                isSelectSingle = false;
                mDefaultTipsLayout.setVisibility(View.VISIBLE);
                mChoiceTipsTv.setVisibility(View.GONE);

                break;
            // Flags 0 to 2 count only when mixSingleOdds is non-empty, and flags 3 to 5 only when
            // concedeSingleOdds is non-empty. The middle and total lists need their own
            // single-odds arrays, and the score list needs all three win, tied and failed arrays.
            // For example, flag 4 set with non-empty concedeSingleOdds makes isSelectSingle true.
            // The same pick with empty concedeSingleOdds and empty other lists shows the
            // need-one-more tip.
            case 1://多于1不进入此方法
                mDefaultTipsLayout.setVisibility(View.GONE);
                mChoiceTipsTv.setVisibility(View.VISIBLE);
                boolean isFind = false;
                for (int i = 0; i < items.size(); i++) {
                    FootBallLotteryItem temp = items.get(i);
                    // Indexes above 5 fall through both branches and are ignored.
                    for (int j = 0; j < temp.selectPositions.length; j++) {
                        if (j <= 2) {//0 1 2 是胜平负
                            if (temp.mixSingleOdds != null && temp.mixSingleOdds.length != 0) {
                                if (temp.selectPositions[j]) {
                                    isSelectSingle = true;
                                    mChoiceTipsTv.setText(getString(R.string.choose_num_tips, currentNum));
                                    isFind = true;
                                    break;
                                }
                            }
                        } else if (j <= 5) {//3 4 5 是让球胜平负
                            if (temp.concedeSingleOdds != null && temp.concedeSingleOdds.length != 0) {
                                if (temp.selectPositions[j]) {
                                    isSelectSingle = true;
                                    mChoiceTipsTv.setText(getString(R.string.choose_num_tips, currentNum));
                                    isFind = true;
                                    break;
                                }
                            }
                        }
                    }

                    // The first market found ends the whole search; the later lists are checked
                    // only when no flag qualified.
                    if (isFind) {
                        break;
                    }

                    // The body does not use j, so any entry in the list together with non-empty
                    // middleScoreSingleOdds qualifies.
                    for (int j = 0; j < temp.middleSelectList.size(); j++) {
                        if (temp.middleScoreSingleOdds != null && temp.middleScoreSingleOdds.length != 0) {
                            isSelectSingle = true;
                            mChoiceTipsTv.setText(getString(R.string.choose_num_tips, currentNum));
                            isFind = true;
                            break;
                        }
                    }

                    if (isFind) {
                        break;
                    }

                    for (int j = 0; j < temp.totalSelectList.size(); j++) {
                        if (temp.totalScoreSingleOdds != null && temp.totalScoreSingleOdds.length != 0) {
                            isSelectSingle = true;
                            mChoiceTipsTv.setText(getString(R.string.choose_num_tips, currentNum));
                            isFind = true;
                            break;
                        }
                    }

                    if (isFind) {
                        break;
                    }

                    for (int j = 0; j < temp.scoreSelectList.size(); j++) {
                        if (temp.winScoreSingleOdds != null && temp.winScoreSingleOdds.length != 0) {
                            if (temp.tiedScoreSingleOdds != null && temp.tiedScoreSingleOdds.length != 0) {
                                if (temp.failedScoreSingleOdds != null && temp.failedScoreSingleOdds.length != 0) {
                                    isSelectSingle = true;
                                    mChoiceTipsTv.setText(getString(R.string.choose_num_tips, currentNum));
                                    isFind = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (isFind) {
                        break;
                    }
                }

                if (!isFind) {
                    isSelectSingle = false;
                    mChoiceTipsTv.setText(R.string.need_one_more_num_tips);
                }

                break;
            default:
                isSelectSingle = false;
                mDefaultTipsLayout.setVisibility(View.GONE);
                mChoiceTipsTv.setVisibility(View.VISIBLE);
                mChoiceTipsTv.setText(getString(R.string.choose_num_tips, currentNum));
                break;
        }
    }

    /**
     * Writes the current pick list reference back into the play item. When mCurrentListItem is
     * that item this changes nothing, but it matters after mCurrentListItem.mSelectList has been
     * replaced, as by an AllListEvent.
     */
    private void dealAllPlaySelectList() {
        if (mCurrentPlay == 1) {
            mMixListItem.mSelectList = mCurrentListItem.mSelectList;
        } else if (mCurrentPlay == 2) {
            mSpfListItem.mSelectList = mCurrentListItem.mSelectList;
        }
    }

    /**
     * Linear match by event name; with no events yet it returns false, so the first match of each
     * event is added.
     */
    private boolean isExistEvent(FootballPlayListItem item, String eventName) {
        if (item.mEventList.size() == 0) {
            return false;
        }

        for (int i = 0; i < item.mEventList.size(); i++) {
            if (eventName.equals(item.mEventList.get(i).getEventName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only if the name is present and its EventItem is selected, so an empty event list hides
     * every match.
     */
    private boolean isShowByEvent(FootballPlayListItem item, String eventName) {
        if (item.mEventList.size() == 0) {
            return false;
        }

        for (int i = 0; i < item.mEventList.size(); i++) {
            if (eventName.equals(item.mEventList.get(i).getEventName()) && item.mEventList.get(i).isSelected()) {
                return true;
            }
        }
        return false;
    }

    @Event(R.id.football_play_layout)
    private void football_play_layout(View view) {
        showPlayItemDialog();
    }

    /**
     * 玩法选择按钮
     *
     */
    private void showPlayItemDialog() {
        // The dialog is built once and reused. Picking an item sets the title and play, then
        // re-points the current item without refiltering. The dismiss listener is set again on
        // every show and saves the chosen position each time the dialog closes.
        if (mPlayDialog == null) {
            mPlayDialog = new FootballPlayDialog(FootballLotteryActivity.this, mCurrentPlay, new FootballPlayDialog.PlayItemCallBack() {
                @Override
                public void itemClick(int position, String title) {
                    mTitleTv.setText(title);
                    mCurrentPlay = position;
                    mPlayDialog.dismiss();
                    updateCurrentItem();
                }
            });
        }
        mPlayDialog.show();
        mPlayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mPlayDialog.savePlayPosition();
            }
        });
    }

    /**
     * Clicking the row flips the checkbox. setChecked also fires onCheckedChanged, which runs the
     * same two calls before the ones here.
     */
    @Event(R.id.single_odds)
    private void singleOdds(View view){
        if(!cb_single_odds.isChecked()){
            cb_single_odds.setChecked(true);
        }else {
            cb_single_odds.setChecked(false);
        }
        dealEventShowList();
        dealAthecticData();
    }

    @Event(R.id.clear_cathectic_layout)
    private void clear_cathectic_layout(View view) {
        // Clears picks only once the adapter exists. The posted string comes back to
        // onMessageEvent in this activity, which recounts and resets the tips.
        if (mFootballGroupAdapter != null) {

            clearAllList();
            EventBus.getDefault().post("MixAthecticEvent");
        }

    }

    /**
     * Resets the flags, select state and all four selection lists on every match of the current
     * play, then the adapter's row states and the pick list; the other play's picks are left as
     * they are.
     */
    private void clearAllList() {
        if(mCurrentListItem.mAllList==null||mCurrentListItem.mAllList.size()<=0){
            return;
        }

        for (int index = 0; index < mCurrentListItem.mAllList.size(); index++) {
            mCurrentListItem.mAllList.get(index).selectPositions = new boolean[]{false, false, false, false, false, false};
            mCurrentListItem.mAllList.get(index).setSelect(false);
            mCurrentListItem.mAllList.get(index).dialogSelectList.clear();
            mCurrentListItem.mAllList.get(index).scoreSelectList.clear();
            mCurrentListItem.mAllList.get(index).totalSelectList.clear();
            mCurrentListItem.mAllList.get(index).middleSelectList.clear();
        }
        if(mFootballGroupAdapter!=null){
            mFootballGroupAdapter.clearShowListStates();
        }

        if(mCurrentListItem.mSelectList!=null&&mCurrentListItem.mSelectList.size()>0){
            mCurrentListItem.mSelectList.clear();
        }

    }

    /**
     * Example: one counted match without single odds shows the toast; one single-odds pick or
     * three matches open the next screen.
     */
    @Event(R.id.next_step_cathectic_layout)
    private void next_step_cathectic_layout(View view) {
        //跳转蓝条规则
//        1.选中0场时不跳转
//        2.选中大于等于2场
//        3.选中1场（普通）不跳转
//        4.选中1场（单关）跳转

        if (currentNum < 2 && !isSelectSingle) {
            // The least-number tip explains that more matches are needed.
            ToastUtils.showShort(getResources().getString(R.string.least_num_tips));
        } else {
            Intent intent = new Intent(this, FootballAthecticActivity.class);
            startActivity(intent);
            //设置标识符为true
            skipFlag=true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The picks are posted only after the next screen has covered this one. The flag is reset
        // so that later stops, such as going to the background, do not post them again.
        if(skipFlag){//判断是否进行跳转 true是跳转，将选中的数据通过事件总线传递到混合过关界面
            AthecticListEvent athecticListEvent = new AthecticListEvent();
            athecticListEvent.setmSelectList(mCurrentListItem.mSelectList);
            EventBus.getDefault().post(athecticListEvent);

            skipFlag=false;
        }
    }

    @Event(R.id.finish_iv)
    private void finish_iv(View view) {
        // Closes the page.
        finish();
    }

    @Event(R.id.event_filter_iv)
    private void event_filter_iv(View view) {
        // Sends the current play's event list for filtering; the cast requires the list to be a
        // Serializable implementation such as ArrayList.
        Intent intent = new Intent(FootballLotteryActivity.this, FilterEventActivity.class);
        intent.putExtra("filter_event_list", (Serializable) mCurrentListItem.mEventList);
        intent.putExtra("event_type", "jczq");
        startActivityForResult(intent, 1024);
    }

    @Event(R.id.play_rule_tips_iv)
    private void play_rule_tips_iv(View view) {
        //游戏规则
        String url = "http://m.lottery.example/help/index.php";
        // Opens the rules page in the in-app web view.
        Intent intent = new Intent(this, Html5Activity.class);
        intent.putExtra("h_url", url);
        intent.putExtra("event", "finsh");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1025 with a non-null list is used, and the request code is not checked.
        // The returned list replaces only the current play's events, and the rebuild then adds
        // back any names it lacks with default flags.
        if (data == null) {
            return;
        }
        if (resultCode == 1025) {
            List<EventItem> list = (List<EventItem>) data.getSerializableExtra("filter_event_list");
            if (list != null) {
                mCurrentListItem.mEventList = list;
                dealEventShowList();
                dealAthecticData();
            }
        }
    }


    /**
     * Delivered on the main thread, so view updates here run on the UI thread.
     * "finishFootballRelevant" closes the page; "MixAthecticEvent" recounts picks, as posted after
     * a clear.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        if (event.equals("finishFootballRelevant")) {
            finish();
        } else if (event.equals("MixAthecticEvent")) {
            dealAthecticData();
        }
    }


    /**
     * Picks changed on another screen replace the current play's pick list; the rebuild then
     * copies their state back onto the shown rows and the full list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AllListEvent allListEvent) {
        List<FootBallLotteryItem> items = allListEvent.getmSelectList();
        if (items != null) {
            mCurrentListItem.mSelectList = items;
            dealEventShowList();
            dealAthecticData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so the destroyed activity gets no more events.
        EventBus.getDefault().unregister(this);
    }
}
