/*
 * Binds one football match row for the win/draw/loss and handicap win/draw/loss plays and handles
 * its clicks. update copies the item's selectPositions into the six cell views, fills the header,
 * team names, handicap and two odds rows, and on the confirm page switches to a compact layout
 * with a selection box. A cell click toggles both the view and mItem.selectPositions and then
 * posts "MixAthecticEvent". The selection box asks ChoiceChangciCallBack for permission, then
 * flips the item's select flag and posts "MixSelectChangciEvent". The 15-match cap is read through
 * FootballUtils before a new cell is selected.
 */
package com.galtenix.sx.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenix.sx.R;
import com.galtenix.sx.model.FootBallLotteryItem;
import com.galtenix.sx.utils.DateUtils;
import com.galtenix.sx.utils.FootballUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 胜平负/让球胜平负 row (play type 2). Same cells and selectPositions indices as
 * FootballMixAthecticHolder (0-2 host win, tied, guest win; 3-5 the same with the handicap), but
 * without the extra plays; the 15-match cap counts the play-2 selection.
 */
public class SpfConcedeHolder extends BaseHolder<FootBallLotteryItem> {
    private LinearLayout mRootView;
    private LinearLayout mEventTimeHeaderLayout;
    /**
     * The item last bound by update; click handling reads and changes it, so clicks act on
     * whatever update received last.
     */
    private FootBallLotteryItem mItem;
    private TextView mEventTv;
    private TextView mTicketNumTv;
    private TextView mCutTimeTv;
    private TextView mTeamHostTv;
    private TextView mTeamGuestTv;
    private TextView mHostConcedeNumTv;
    private TextView mMatchVsTv;
    private TextView[] mOddsTvs;
    private TextView[] mOddsConcedeTvs;
    private RelativeLayout[] mChoiceLayout;
    private LinearLayout mOutComeLayout;
    private TextView mNotStartSellTv;
    private LinearLayout mOutConcedeComeLayout;
    private TextView mNotStartSellConCedeTv;
    private ImageView mSelectAthecticIv;
    private RelativeLayout mSelectAthecticLayout;

    /**
     * Used for resources, strings and toasts.
     */
    private Context mContext;
    //是否是从投注确认界面过来
    private boolean isFromConfirmPage;
    //选择场次回调
    private ChoiceChangciCallBack mChoiceCallBack;

    public SpfConcedeHolder(View itemView, Context mContext, boolean isFromConfirmPage, ChoiceChangciCallBack mChoiceCallBack) {
        super(itemView);
        this.mContext = mContext;
        this.isFromConfirmPage = isFromConfirmPage;
        this.mChoiceCallBack = mChoiceCallBack;
    }

    @Override
    protected void initView(View itemView) {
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
        mHostConcedeNumTv = (TextView) itemView.findViewById(R.id.host_concede_points);

        mOutComeLayout = (LinearLayout) itemView.findViewById(R.id.match_outcome);
        mOutConcedeComeLayout = (LinearLayout) itemView.findViewById(R.id.match_concede_outcome);
        mNotStartSellTv = (TextView) itemView.findViewById(R.id.not_start_sell);
        mNotStartSellConCedeTv = (TextView) itemView.findViewById(R.id.not_concede_start_sell);

        mOddsTvs = new TextView[]{(TextView) itemView.findViewById(R.id.host_win_odds),
                (TextView) itemView.findViewById(R.id.tied_odds_tv), (TextView) itemView.findViewById(R.id.guest_win_odds)};
        mOddsConcedeTvs = new TextView[]{(TextView) itemView.findViewById(R.id.host_concede_win_odds),
                (TextView) itemView.findViewById(R.id.tied_concede_odds_tv), (TextView) itemView.findViewById(R.id.concede_guest_win_odds)};
        // Array order is the selectPositions index of each cell.
        mChoiceLayout = new RelativeLayout[]{
                (RelativeLayout) itemView.findViewById(R.id.team_host_win_layout),
                (RelativeLayout) itemView.findViewById(R.id.team_tied_layout),
                (RelativeLayout) itemView.findViewById(R.id.team_guest_win_layout),
                (RelativeLayout) itemView.findViewById(R.id.team_concede_host_win_layout),
                (RelativeLayout) itemView.findViewById(R.id.team_concede_tied_layout),
                (RelativeLayout) itemView.findViewById(R.id.team_concede_guest_win_layout)};
        for (RelativeLayout layout : mChoiceLayout) {
            // This holder is the single listener for all six cells and the selection box; onClick
            // tells them apart.
            layout.setOnClickListener(this);
        }
        mSelectAthecticLayout.setOnClickListener(this);
    }

    @Override
    protected void update(FootBallLotteryItem item) {
        this.mItem = item;
        // A null item returns before any view is touched, so the row keeps whatever it showed
        // before.
        if (mItem == null)
            return;

        for (int i = 0; i < mChoiceLayout.length; i++) {
            // selectPositions needs at least six entries, one for each cell in mChoiceLayout
            // order.
            mChoiceLayout[i].setSelected(item.selectPositions[i]);
        }
        dealView();

        // 投注确认页：隐藏赛事头，以对阵位置显示场次编号，并显示选择框
        if (isFromConfirmPage) {
            // The confirm page only adds changes on top of dealView; nothing here reverts them, so
            // the same holder is expected to stay on one kind of page.
            mEventTimeHeaderLayout.setVisibility(View.GONE);
            mRootView.setBackgroundColor(mContext.getResources().getColor(R.color.color_ffffff));
            mMatchVsTv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            mMatchVsTv.setText(getTicketNum());
            mSelectAthecticLayout.setVisibility(View.VISIBLE);
            mSelectAthecticIv.setSelected(mItem.isSelect());
        }
    }

    private void dealView() {
        mEventTv.setText(mItem.getEventName());
        mTicketNumTv.setText(getTicketNum());
        // The cut time is converted from the full date-time pattern to hours and minutes only, so
        // a value ending in 20:30:00 shows as 20:30 in the cut_time string.
        mCutTimeTv.setText(mContext.getString(R.string.cut_time, DateUtils.timeStyleTrans(mItem.getCutTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm")));
        mTeamHostTv.setText(mItem.getTeamHostName());
        mTeamGuestTv.setText(mItem.getTeamGuestName());
        // The handicap is shown in brackets as given: "-1" displays as "(-1)".
        mHostConcedeNumTv.setText("(" + mItem.getConcedeNum() + ")");
        // getConcedeNum must hold a plain integer string for this parse.
        int concedeNum = Integer.parseInt(mItem.getConcedeNum());
        mHostConcedeNumTv.setVisibility(View.VISIBLE);
        // A positive handicap gets the blue selector, a negative one the concede selector, and
        // zero hides the bracket text entirely.
        if (concedeNum > 0) {
            mHostConcedeNumTv.setTextColor(mContext.getResources().getColorStateList(R.color.selector_outcome_blue_text));
        } else if (concedeNum < 0) {
            mHostConcedeNumTv.setTextColor(mContext.getResources().getColorStateList(R.color.selector_concede_text));
        } else {
            mHostConcedeNumTv.setVisibility(View.GONE);
        }

        // 有单关赔率的玩法用 outcome2 背景
        if (mItem.mixSingleOdds == null || mItem.mixSingleOdds.length == 0) {
            // Null and zero-length single-match odds are treated alike and get the outcome3
            // background.
            mOutComeLayout.setBackgroundResource(R.drawable.selector_outcome3);
        } else {
            mOutComeLayout.setBackgroundResource(R.drawable.selector_outcome2);
        }
        if (mItem.concedeSingleOdds == null || mItem.concedeSingleOdds.length == 0) {
            mOutConcedeComeLayout.setBackgroundResource(R.drawable.selector_outcome3);
        } else {
            mOutConcedeComeLayout.setBackgroundResource(R.drawable.selector_outcome2);
        }

        // 没有赔率的玩法显示未开售
        dealOdds(mItem.mixOdds, mOddsTvs, mOutComeLayout, mNotStartSellTv);
        dealOdds(mItem.concedeMixOdds, mOddsConcedeTvs, mOutConcedeComeLayout, mNotStartSellConCedeTv);
    }

    /**
     * Shared by both odds rows. With null odds the row is hidden and its "not on sale" label
     * shown. Otherwise the row is shown and the first three odds go into the three text views in
     * host, draw, guest order, so a non-null array needs at least three entries.
     */
    private void dealOdds(String[] odds, TextView[] oddsTvs, LinearLayout outComeLayout, TextView notStartSellTv) {
        if (odds == null) {
            outComeLayout.setVisibility(View.GONE);
            notStartSellTv.setVisibility(View.VISIBLE);
            return;
        }
        outComeLayout.setVisibility(View.VISIBLE);
        notStartSellTv.setVisibility(View.GONE);
        for (int i = 0; i < oddsTvs.length; i++) {
            oddsTvs[i].setText(odds[i]);
        }
    }

    private String getTicketNum() {
        // The match date is reduced to its short weekday and the ticket number is appended, for
        // example the short weekday label followed by "001".
        return DateUtils.getShortWeekOfDate(DateUtils.stringTransDate(mItem.getMatchTime(), "yyyy-MM-dd")) + mItem.getTicketNum();
    }

    @Override
    public void onClick(View v) {
        // The selection box is handled first and returns, so it never reaches the cell loop.
        if (v.getId() == R.id.select_athectic_layout) {
            // 确认页勾选场次：回调允许时才切换
            if (mChoiceCallBack != null && mChoiceCallBack.selectChangci()) {
                // The toggle happens only when a callback exists and selectChangci returns true;
                // otherwise the click does nothing.
                mItem.setSelect(!mItem.isSelect());
                mSelectAthecticIv.setSelected(mItem.isSelect());
                EventBus.getDefault().post("MixSelectChangciEvent");
            }
            return;
        }
        // Clicks are matched by identity against the six cells; the index found is the
        // selectPositions index.
        for (int i = 0; i < mChoiceLayout.length; i++) {
            if (v == mChoiceLayout[i]) {
                dealLayoutSelect(i);
                return;
            }
        }
        // Any other clicked view is left to the superclass.
        super.onClick(v);
    }

    /**
     * Only selecting a new match is limited by the 15-match cap; deselecting is always allowed.
     */
    private void dealLayoutSelect(int position) {
        // The new state is the opposite of the cell's current view state, which update copied from
        // selectPositions.
        boolean select = !mChoiceLayout[position].isSelected();
        // Trace: with 15 matches already selected, a new cell on a match not yet among them shows
        // the toast and stays off. A further cell on a match already selected passes, because
        // isSpfSelectItem is true for its id.
        if (select && FootballUtils.getSpfShowingListSize() >= 15 && !FootballUtils.isSpfSelectItem(mItem.getId())) {
            Toast.makeText(mContext, mContext.getString(R.string.atmost_choice_changci), Toast.LENGTH_SHORT).show();
            return;
        }
        mChoiceLayout[position].setSelected(select);
        // Writing back to the model keeps the choice when the row is rebound, since update
        // restores the cells from selectPositions.
        mItem.selectPositions[position] = select;
        EventBus.getDefault().post("MixAthecticEvent");
    }
}
