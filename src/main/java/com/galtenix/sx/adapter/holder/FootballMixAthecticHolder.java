/*
 * Binds one football match item to a list row with two three-way odds rows, plain and handicap,
 * and lets the user pick outcomes, open extra play types or mark the match. update stores the item
 * in mItem, restores the six outcome flags into the layouts, fills the texts and odds, then
 * adjusts the layout for the page the row sits on. Clicks write back into that same item
 * (selectPositions, dialogSelectList, the select flag) and post string events on the default
 * EventBus. A new match can only be added while FootballUtils reports fewer than 15 showing.
 * onClick reads mItem, so it relies on update having run with a non-null item.
 */
package com.galtenix.sx.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenix.sx.R;
import com.galtenix.sx.activity.FootballDataActivity;
import com.galtenix.sx.dialog.FootballMixMorePlayDialog;
import com.galtenix.sx.model.FootBallLotteryItem;
import com.galtenix.sx.utils.DateUtils;
import com.galtenix.sx.utils.FootballUtils;
import com.galtenix.sx.utils.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class FootballMixAthecticHolder extends BaseHolder<FootBallLotteryItem> {
    private LinearLayout mRootView;
    private LinearLayout mEventTimeHeaderLayout;
    private FootBallLotteryItem mItem;
    private TextView mEventTv;
    private TextView mTicketNumTv;
    private TextView mCutTimeTv;
    private TextView mTeamHostTv;
    private TextView mTeamGuestTv;
    private TextView mHostConcedeNumTv;
    /**
     * Three odds labels of the plain row, in host, tied, guest order, filled from mixOdds by the
     * same index.
     */
    private TextView[] mOddsTvs;
    /**
     * Three odds labels of the handicap row, in host, tied, guest order, filled from
     * concedeMixOdds by the same index.
     */
    private TextView[] mOddsConcedeTvs;
    /**
     * Six clickable outcome cells. Indices 0 to 2 are the plain row and 3 to 5 the handicap row,
     * and they line up with the item's selectPositions.
     */
    private RelativeLayout[] mChoiceLayout;
    private LinearLayout mOutComeLayout;
    private TextView mNotStartSellTv;
    private LinearLayout mOutConcedeComeLayout;
    private TextView mNotStartSellConCedeTv;

    private TextView mExpandOtherTv;
    private Context mContext;

    private TextView mMatchVsTv;
    private LinearLayout ll_analysis;

    //是否是从竞彩界面过来
    private boolean isFromAthecticPage;
    //选择场次回调
    private ChoiceChangciCallBack mChoiceCallBack;

    private ImageView mSelectAthecticIv;
    private RelativeLayout mSelectAthecticLayout;

    public FootballMixAthecticHolder(View itemView, Context mContext, boolean isFromAthecticPage, ChoiceChangciCallBack mChoiceCallBack) {
        super(itemView);
        this.mContext = mContext;
        this.isFromAthecticPage = isFromAthecticPage;
        this.mChoiceCallBack = mChoiceCallBack;
    }

    @Override
    public void initView(View itemView) {
        mRootView = (LinearLayout) itemView.findViewById(R.id.item_root_view);
        mMatchVsTv = (TextView) itemView.findViewById(R.id.match_team_vs);
        mEventTimeHeaderLayout = (LinearLayout) itemView.findViewById(R.id.event_time_header);
        mEventTv = (TextView) itemView.findViewById(R.id.event_name);
        mTicketNumTv = (TextView) itemView.findViewById(R.id.event_ticket_num);
        mCutTimeTv = (TextView) itemView.findViewById(R.id.event_cut_time);

        mSelectAthecticIv = (ImageView) itemView.findViewById(R.id.select_athectic_iv);
        mSelectAthecticLayout = (RelativeLayout) itemView.findViewById(R.id.select_athectic_layout);

        mTeamHostTv = (TextView) itemView.findViewById(R.id.team_host);
        mTeamGuestTv = (TextView) itemView.findViewById(R.id.team_guest);

        TextView hostOddsTv = (TextView) itemView.findViewById(R.id.host_win_odds);
        TextView tiedOddsTv = (TextView) itemView.findViewById(R.id.tied_odds_tv);
        TextView guestOddsTv = (TextView) itemView.findViewById(R.id.guest_win_odds);

        mHostConcedeNumTv = (TextView) itemView.findViewById(R.id.host_concede_points);
        TextView hostConcedeOddsTv = (TextView) itemView.findViewById(R.id.host_concede_win_odds);
        TextView tiedConcedeOddsTv = (TextView) itemView.findViewById(R.id.tied_concede_odds_tv);
        TextView guestConcedeOddsTv = (TextView) itemView.findViewById(R.id.concede_guest_win_odds);

        mNotStartSellTv = (TextView) itemView.findViewById(R.id.not_start_sell);
        mNotStartSellConCedeTv = (TextView) itemView.findViewById(R.id.not_concede_start_sell);

        mOutComeLayout = (LinearLayout) itemView.findViewById(R.id.match_outcome);
        mOutConcedeComeLayout = (LinearLayout) itemView.findViewById(R.id.match_concede_outcome);

        mExpandOtherTv = (TextView) itemView.findViewById(R.id.expand_other);
        RelativeLayout hostWinLayout = (RelativeLayout) itemView.findViewById(R.id.team_host_win_layout);
        RelativeLayout tiedLayout = (RelativeLayout) itemView.findViewById(R.id.team_tied_layout);
        RelativeLayout guestWinLayout = (RelativeLayout) itemView.findViewById(R.id.team_guest_win_layout);

        RelativeLayout hostConcedeWinLayout = (RelativeLayout) itemView.findViewById(R.id.team_concede_host_win_layout);
        RelativeLayout tiedConcedeLayout = (RelativeLayout) itemView.findViewById(R.id.team_concede_tied_layout);
        RelativeLayout guestConcedeWinLayout = (RelativeLayout) itemView.findViewById(R.id.team_concede_guest_win_layout);
        ll_analysis = (LinearLayout) itemView.findViewById(R.id.ll_analysis);

        // This order sets the index of each cell. onClick passes these indices to dealLayoutSelect
        // and update copies selectPositions by them, so all three must stay in step.
        mChoiceLayout = new RelativeLayout[]{hostWinLayout, tiedLayout, guestWinLayout, hostConcedeWinLayout, tiedConcedeLayout, guestConcedeWinLayout};
        mOddsTvs = new TextView[]{hostOddsTv, tiedOddsTv, guestOddsTv};
        mOddsConcedeTvs = new TextView[]{hostConcedeOddsTv, tiedConcedeOddsTv, guestConcedeOddsTv};

        hostWinLayout.setOnClickListener(this);
        tiedLayout.setOnClickListener(this);
        guestWinLayout.setOnClickListener(this);

        hostConcedeWinLayout.setOnClickListener(this);
        tiedConcedeLayout.setOnClickListener(this);
        guestConcedeWinLayout.setOnClickListener(this);

        mExpandOtherTv.setOnClickListener(this);
        mSelectAthecticLayout.setOnClickListener(this);

        ll_analysis.setOnClickListener(this);
    }

    private void changeLayout() {
        // On the athletic page the date header is hidden and the vs label shows the weekday and
        // ticket number instead. The select toggle is shown with the item's current state.
        if (isFromAthecticPage) {
            mEventTimeHeaderLayout.setVisibility(View.GONE);
            mRootView.setBackgroundColor(mContext.getResources().getColor(R.color.color_ffffff));
            mMatchVsTv.setTextColor(mContext.getResources().getColor(R.color.color_999999));

            mMatchVsTv.setText(getTicketNum());
            mSelectAthecticLayout.setVisibility(View.VISIBLE);
            mSelectAthecticIv.setSelected(mItem.isSelect());
            mMatchVsTv.setVisibility(View.VISIBLE);
            ll_analysis.setVisibility(View.GONE);
        } else {
            // Elsewhere the analysis entry replaces the vs label only when the match id is
            // non-empty. That is the same test onClick uses before opening the data screen.
            if (!TextUtils.isEmpty(mItem.getIs_matchid())) {
                mMatchVsTv.setVisibility(View.GONE);
                ll_analysis.setVisibility(View.VISIBLE);
            } else {
                mMatchVsTv.setVisibility(View.VISIBLE);
                ll_analysis.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void update(FootBallLotteryItem item) {
        // The item is stored before the null check. A null item therefore clears mItem but leaves
        // the views showing the previous item.
        this.mItem = item;
        if (mItem == null)
            return;

        // selectPositions must hold at least six flags. Copying each one makes the cells show this
        // item's stored choices.
        for (int i = 0; i < mChoiceLayout.length; i++) {
            mChoiceLayout[i].setSelected(item.selectPositions[i]);
        }
        dealView();
        dealMorePlayText(mItem.dialogSelectList);

        changeLayout();
    }

    private void dealView() {
        mEventTv.setText(mItem.getEventName());
        mTicketNumTv.setText(getTicketNum());
        // The cut time is parsed with the full date pattern and shown as hours and minutes only,
        // so a time part of 20:30:00 is shown as "20:30".
        mCutTimeTv.setText(mContext.getString(R.string.cut_time, DateUtils.timeStyleTrans(mItem.getCutTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm")));
        mTeamHostTv.setText(mItem.getTeamHostName());
        mTeamGuestTv.setText(mItem.getTeamGuestName());
        // The handicap is shown in brackets, so "-1" reads "(-1)".
        mHostConcedeNumTv.setText("(" + mItem.getConcedeNum() + ")");
        // The value must be an integer string, because parseInt throws otherwise. A positive value
        // takes the blue selector, a negative one the concede selector, and zero hides the label
        // altogether.
        int concedeNum = Integer.parseInt(mItem.getConcedeNum());
        mHostConcedeNumTv.setVisibility(View.VISIBLE);
        if (concedeNum > 0) {
            mHostConcedeNumTv.setTextColor(mContext.getResources().getColorStateList(R.color.selector_outcome_blue_text));

        } else if (concedeNum < 0) {
            mHostConcedeNumTv.setTextColor(mContext.getResources().getColorStateList(R.color.selector_concede_text));
        } else {
            mHostConcedeNumTv.setVisibility(View.GONE);
        }

        // Each row picks its background from whether its single-odds array has entries: null or
        // empty gives selector_outcome3, anything else selector_outcome2.
        if (mItem.mixSingleOdds == null || mItem.mixSingleOdds.length == 0) {
            mOutComeLayout.setBackgroundResource(R.drawable.selector_outcome3);
        } else {
            mOutComeLayout.setBackgroundResource(R.drawable.selector_outcome2);
        }

        if (mItem.concedeSingleOdds == null || mItem.concedeSingleOdds.length == 0) {
            mOutConcedeComeLayout.setBackgroundResource(R.drawable.selector_outcome3);
        } else {
            mOutConcedeComeLayout.setBackgroundResource(R.drawable.selector_outcome2);
        }

        dealMoreOdds();
        dealOdds();
    }

    private String getTicketNum() {
        // The weekday comes from the match time read as yyyy-MM-dd, and the ticket number is
        // appended to it.
        return DateUtils.getShortWeekOfDate(DateUtils.stringTransDate(mItem.getMatchTime(), "yyyy-MM-dd")) + mItem.getTicketNum();
    }

    private void dealMoreOdds() {
        // The expand button is shown as soon as any one of the five extra odds sets is non-null.
        if (mItem.totalScoreOdds == null && mItem.middleScoreOdds == null &&
                mItem.winScoreOdds == null && mItem.tiedScoreOdds == null && mItem.failedScoreOdds == null) {
            mExpandOtherTv.setVisibility(View.GONE);
        } else {
            mExpandOtherTv.setVisibility(View.VISIBLE);
        }
    }

    private void dealOdds() {
        //都没有赔率
        if (mItem.mixOdds == null && mItem.concedeMixOdds == null) {
            mOutComeLayout.setVisibility(View.GONE);
            mOutConcedeComeLayout.setVisibility(View.GONE);
            mNotStartSellConCedeTv.setVisibility(View.VISIBLE);
            mNotStartSellTv.setVisibility(View.VISIBLE);
            return;
        }

        // The two rows are handled independently, so one can show odds while the other shows not
        // on sale. A non-null array must have at least three entries.
        if (mItem.mixOdds == null) {
            mOutComeLayout.setVisibility(View.GONE);
            mNotStartSellTv.setVisibility(View.VISIBLE);
        } else {
            mOutComeLayout.setVisibility(View.VISIBLE);
            mNotStartSellTv.setVisibility(View.GONE);
            mOddsTvs[0].setText(mItem.mixOdds[0]);
            mOddsTvs[1].setText(mItem.mixOdds[1]);
            mOddsTvs[2].setText(mItem.mixOdds[2]);
        }

        if (mItem.concedeMixOdds == null) {
            mOutConcedeComeLayout.setVisibility(View.GONE);
            mNotStartSellConCedeTv.setVisibility(View.VISIBLE);
        } else {
            mOutConcedeComeLayout.setVisibility(View.VISIBLE);
            mNotStartSellConCedeTv.setVisibility(View.GONE);
            mOddsConcedeTvs[0].setText(mItem.concedeMixOdds[0]);
            mOddsConcedeTvs[1].setText(mItem.concedeMixOdds[1]);
            mOddsConcedeTvs[2].setText(mItem.concedeMixOdds[2]);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.team_concede_guest_win_layout:
                dealLayoutSelect(5);
                break;
            case R.id.team_concede_host_win_layout:
                dealLayoutSelect(3);
                break;
            case R.id.team_concede_tied_layout:
                dealLayoutSelect(4);
                break;
            case R.id.team_guest_win_layout:
                dealLayoutSelect(2);
                break;
            case R.id.team_host_win_layout:
                dealLayoutSelect(0);
                break;
            case R.id.team_tied_layout:
                dealLayoutSelect(1);
                break;
            case R.id.expand_other:
                // Rapid repeat taps are ignored before any limit check or dialog.
                if (DateUtils.isFastDoubleClick())
                    return;
                // The cap only blocks adding a new match. With 15 already showing, a match not
                // among them gets the toast, while one already counted may still open its extra
                // plays.
                if (FootballUtils.getMixShowingListSize() >= 15 && !FootballUtils.isMixSelectItem(mItem.getId())) {
                    Toast.makeText(mContext, mContext.getString(R.string.atmost_choice_changci), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog gets the item itself. Its callback stores a non-null result on the
                // item, posts MixAthecticEvent and refreshes the button label.
                FootballMixMorePlayDialog dialog = new FootballMixMorePlayDialog(mContext, mItem, new FootballMixMorePlayDialog.MoreSelectCallBack() {
                    @Override
                    public void onMoreSelect(ArrayList<FootBallLotteryItem> selectList) {
                        // A null result keeps the stored list and posts no event; the label
                        // below shows the list the item keeps.
                        if (selectList != null) {
                            mItem.dialogSelectList = selectList;
                            EventBus.getDefault().post("MixAthecticEvent");
                        }
                        dealMorePlayText(mItem.dialogSelectList);
                    }
                });
                // The isShowing test guards the show call on this freshly built dialog.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                break;
            case R.id.select_athectic_layout:
                // Without a callback the toggle does nothing.
                if (mChoiceCallBack == null) {
                    return;
                }
                // The callback decides whether the toggle is allowed. Only then are the item flag
                // and the icon flipped and MixSelectChangciEvent posted, so refused taps leave
                // everything unchanged.
                if (mChoiceCallBack.selectChangci()) {
                    mItem.setSelect(!mItem.isSelect());
                    mSelectAthecticIv.setSelected(mItem.isSelect());
                    EventBus.getDefault().post("MixSelectChangciEvent");
                }
                break;
            case R.id.ll_analysis:
                // The data screen gets both team names and the two match-info URLs from the item.
                // Without a match id a short toast is shown instead.
                if (!TextUtils.isEmpty(mItem.getIs_matchid())) {
                    Intent intent = new Intent(mContext, FootballDataActivity.class);
                    intent.putExtra("begain", mItem.getTeamHostName());
                    intent.putExtra("end", mItem.getTeamGuestName());
                    intent.putExtra("url_matchinfo", mItem.getGet_url_matchinfo());
                    intent.putExtra("url_pm", mItem.getGet_url_pm());
                    mContext.startActivity(intent);
                } else {
                    ToastUtils.showShort("该场次暂没有相关的分析数据");
                }
                break;
        }
    }

    /**
     * Toggles one outcome cell. Clearing a choice is always allowed. Setting one is refused with a
     * toast when 15 matches are showing and this one is not yet among them.
     */
    private void dealLayoutSelect(int position) {
        boolean select = !mChoiceLayout[position].isSelected();
        if (select) {
            if (FootballUtils.getMixShowingListSize() >= 15 && !FootballUtils.isMixSelectItem(mItem.getId())) {
                Toast.makeText(mContext, mContext.getString(R.string.atmost_choice_changci), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The view, the item flag and the event are updated together, so listeners always read the
        // new selectPositions.
        mChoiceLayout[position].setSelected(select);
        mItem.selectPositions[position] = select;
        EventBus.getDefault().post("MixAthecticEvent");
    }

    /**
     * 处理更多玩法state
     */
    private void dealMorePlayText(ArrayList<FootBallLotteryItem> morePlayList) {
        // A null or empty list restores the default label and clears the selected look.
        if (morePlayList == null || morePlayList.size() == 0) {
            mExpandOtherTv.setText(mContext.getString(R.string.expand_other_play));
            mExpandOtherTv.setSelected(false);
            return;
        }
        String text = "";
        // One entry shows its score and two are joined with "、". Three or more show the first two
        // plus the total, so four entries read "A、B，共4项".
        switch (morePlayList.size()) {
            case 1:
                text = morePlayList.get(0).getMatchScore();
                break;
            case 2:
                text = morePlayList.get(0).getMatchScore() + "、" + morePlayList.get(1).getMatchScore();
                break;
            default:
                text = morePlayList.get(0).getMatchScore() + "、" + morePlayList.get(1).getMatchScore() + "，共" + morePlayList.size() + "项";
                break;
        }

        mExpandOtherTv.setText(text);
        mExpandOtherTv.setSelected(true);
    }
}
