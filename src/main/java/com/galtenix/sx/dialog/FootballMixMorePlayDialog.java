/*
 * Shows a centered dialog with up to three odds grids for one match item: correct scores, total
 * goals and a third grid built from R.array.middle_score. Labels come from string arrays and odds
 * from the item's arrays. Each cell becomes a new FootBallLotteryItem whose string id is its index
 * in one running sequence, so cells can be matched with the item's saved selections. Taps toggle
 * cells and keep mItem's shared selection lists in step, while confirm hands
 * mItem.dialogSelectList to the callback. Cancel rolls those lists back to copies taken in the
 * constructor.
 */
package com.galtenix.sx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.adapter.FootballScoreOddsAdapter;
import com.galtenix.sx.model.FootBallLotteryItem;
import com.galtenix.sx.utils.ImageUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class FootballMixMorePlayDialog extends Dialog implements View.OnClickListener, Serializable {
    private RecyclerView mScoreView;
    private Context mContext;
    /**
     * Win, tied and failed score cells, in that order; it backs the score grid and its size sets
     * where the later ids start.
     */
    private ArrayList<FootBallLotteryItem> scoreList = new ArrayList<>();
    private FootballScoreOddsAdapter mScoreAdapter;
    private FootballScoreOddsAdapter mTotalAdapter;
    private FootballScoreOddsAdapter mMiddleAdapter;
    private TextView mHostTeamTv;
    private TextView mGuestTeamTv;
    private FootBallLotteryItem mItem;
    private RecyclerView mTotalView;
    private ArrayList<FootBallLotteryItem> scoreTotalList = new ArrayList<>();
    private RecyclerView mMiddleTotalView;
    private ArrayList<FootBallLotteryItem> scoreMiddleTotalList = new ArrayList<>();
    /**
     * Cell labels loaded from string arrays; their lengths set how many cells each section gets
     * and how the ids are offset.
     */
    private String[] winScores, tiedScores, failedScores, totalScores, middleTotalScores;
    private ArrayList<FootBallLotteryItem> winList = new ArrayList<>();
    private ArrayList<FootBallLotteryItem> tiedList = new ArrayList<>();
    private ArrayList<FootBallLotteryItem> failedList = new ArrayList<>();
    /**
     * Every built cell across all three sections, used to set and clear selection flags by id.
     */
    private ArrayList<FootBallLotteryItem> allList = new ArrayList<>();
    /**
     * Positions that end a row in the 7-column score grid and get a right gap. With the span sizes
     * in showAdapterView the rows are 0-6, 7-11 plus a 2-wide cell at 12, 13-16 plus a 3-wide cell
     * at 17, 18-24, and 25-29 plus a 2-wide cell at 30.
     */
    private Integer[] scoresRightPosition = new Integer[]{6, 12, 17, 24, 30};
    /**
     * Last cell of each 4-column row of the totals grid: rows 0-3 and 4-7.
     */
    private Integer[] totalRightPosition = new Integer[]{3, 7};
    /**
     * Last cell of each 5-column row of the third grid: rows 0-4 and 5-9.
     */
    private Integer[] middleRightPosition = new Integer[]{4, 9};
    private ScrollView mScrollView;
    private RelativeLayout mTotalLayout;
    private RelativeLayout mScoreLayout;
    private RelativeLayout mMiddleLayout;
    private MoreSelectCallBack mMoreSelectCallback;
    /**
     * The item's four selection lists as they stood when the dialog opened; cancel puts them back.
     */
    private ArrayList<FootBallLotteryItem> mOpenDialogList, mOpenScoreList, mOpenTotalList, mOpenMiddleList;

    public FootballMixMorePlayDialog(Context context, FootBallLotteryItem item, MoreSelectCallBack moreSelectCallback) {
        super(context, R.style.trans_dialog_style);
        setContentView(R.layout.football_more_play_layout);
        mContext = context;
        mMoreSelectCallback = moreSelectCallback;
        mItem = item;
        // The snapshot is taken only when the item already carries a selection list. It copies the
        // lists, not the items in them, so later toggles on mItem's lists leave it unchanged.
        if (item.dialogSelectList != null) {
            mOpenDialogList = new ArrayList<>(item.dialogSelectList);
            mOpenScoreList = new ArrayList<>(item.scoreSelectList);
            mOpenTotalList = new ArrayList<>(item.totalSelectList);
            mOpenMiddleList = new ArrayList<>(item.middleSelectList);
        }
        // mItem must be set before this call because initView reads its single-odds arrays to pick
        // backgrounds. initData needs the views that initView finds.
        initView();
        initData();
    }

    private void initData() {
        mHostTeamTv.setText(mItem.getTeamHostName());
        mGuestTeamTv.setText(mItem.getTeamGuestName());
        initScoreArrays();
        // The label arrays are loaded first because the loops below use their lengths.
        addAllListData();
        createListView();
    }

    private void addAllListData() {
        // The score grid is built only when all three odds arrays exist. Each odds array is read
        // at its label's index, so it must be at least as long as the matching label array.
        if (mItem.winScoreOdds != null && mItem.tiedScoreOdds != null && mItem.failedScoreOdds != null) {
            for (int i = 0; i < winScores.length; i++) {
                FootBallLotteryItem scoreItem = new FootBallLotteryItem();
                // Ids run on across sections: with w win, t tied and f failed labels, win cells
                // get 0..w-1, tied cells w..w+t-1, and failed cells w+t..w+t+f-1.
                scoreItem.setId(String.valueOf(i));
                scoreItem.setMatchScore(winScores[i]);
                scoreItem.setMatchOdds(mItem.winScoreOdds[i]);
                scoreItem.setType(1);
                winList.add(scoreItem);
            }
            for (int i = 0; i < tiedScores.length; i++) {
                FootBallLotteryItem scoreItem = new FootBallLotteryItem();
                scoreItem.setId(String.valueOf(winScores.length + i));
                scoreItem.setMatchScore(tiedScores[i]);
                scoreItem.setMatchOdds(mItem.tiedScoreOdds[i]);
                scoreItem.setType(1);
                tiedList.add(scoreItem);
            }
            for (int i = 0; i < failedScores.length; i++) {
                FootBallLotteryItem scoreItem = new FootBallLotteryItem();
                scoreItem.setId(String.valueOf(winScores.length + tiedScores.length + i));
                scoreItem.setMatchScore(failedScores[i]);
                scoreItem.setMatchOdds(mItem.failedScoreOdds[i]);
                scoreItem.setType(1);
                failedList.add(scoreItem);
            }
            scoreList.addAll(winList);
            scoreList.addAll(tiedList);
            scoreList.addAll(failedList);
            allList.addAll(scoreList);
            mScoreLayout.setVisibility(View.VISIBLE);
        } else {
            mScoreLayout.setVisibility(View.GONE);
        }

        if (mItem.totalScoreOdds != null) {
            for (int i = 0; i < totalScores.length; i++) {
                FootBallLotteryItem totalItem = new FootBallLotteryItem();
                // Total ids start at scoreList.size(), so they follow the score cells; when the
                // score section is hidden they start at 0.
                totalItem.setId(String.valueOf(scoreList.size() + i));
                totalItem.setMatchScore(totalScores[i]);
                totalItem.setMatchOdds(mItem.totalScoreOdds[i]);
                scoreTotalList.add(totalItem);
                totalItem.setType(2);
            }
            allList.addAll(scoreTotalList);
            mTotalLayout.setVisibility(View.VISIBLE);
        } else {
            mTotalLayout.setVisibility(View.GONE);
        }

        if (mItem.middleScoreOdds != null) {
            for (int i = 0; i < middleTotalScores.length; i++) {
                FootBallLotteryItem totalItem = new FootBallLotteryItem();
                // Ids here start after the count of total labels even when the totals section is
                // hidden. For example, with 10 score labels and 4 total labels the first id is 14.
                totalItem.setId(String.valueOf(totalScores.length + scoreList.size() + i));
                totalItem.setMatchScore(middleTotalScores[i]);
                totalItem.setType(3);
                // The final label gets type -1 and no odds. Only the other labels read
                // middleScoreOdds, so that array needs one entry fewer than the labels.
                if (i != middleTotalScores.length - 1) {
                    totalItem.setMatchOdds(mItem.middleScoreOdds[i]);
                } else {
                    totalItem.setType(-1);
                }
                scoreMiddleTotalList.add(totalItem);

            }
            allList.addAll(scoreMiddleTotalList);
            mMiddleLayout.setVisibility(View.VISIBLE);
        } else {
            mMiddleLayout.setVisibility(View.GONE);
        }
        // Runs after every section is built so that saved selections can reach cells in any of
        // them.
        updateSelectList();
    }

    /**
     * Copies each saved entry's select flag onto every built cell with the same id, scanning all
     * cells for each saved entry. A null or empty saved list leaves every flag as built.
     */
    private void updateSelectList() {
        if (mItem.dialogSelectList == null || mItem.dialogSelectList.size() == 0) {
            return;
        }
        for (int i = 0; i < mItem.dialogSelectList.size(); i++) {
            for (int j = 0; j < allList.size(); j++) {
                if (allList.get(j).getId().equals(mItem.dialogSelectList.get(i).getId())) {
                    boolean isSelect = mItem.dialogSelectList.get(i).isSelect();
                    allList.get(j).setSelect(isSelect);
                }
            }
        }
    }

    private void initView() {
        mScrollView = findViewById(R.id.scroll_view);
        mScoreView = findViewById(R.id.score_gv);
        mTotalView = findViewById(R.id.total_score_gv);
        mMiddleTotalView = findViewById(R.id.middle_total_score_gv);
        TextView cancelTv = findViewById(R.id.cancel_tv);
        TextView confirmTv = findViewById(R.id.confirm_tv);
        cancelTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);

        mHostTeamTv = findViewById(R.id.host_team);
        mGuestTeamTv = findViewById(R.id.guest_team);

        mScoreLayout = findViewById(R.id.score_layout);
        mTotalLayout = findViewById(R.id.total_layout);
        mMiddleLayout = findViewById(R.id.middle_layout);
        // Each grid gets selector_outcome3 when its single-odds arrays are null or empty,
        // otherwise selector_outcome2. The score grid gets outcome2 only when all three of its
        // single-odds arrays are present.
        if (mItem.middleScoreSingleOdds == null || mItem.middleScoreSingleOdds.length == 0) {
            mMiddleTotalView.setBackgroundResource(R.drawable.selector_outcome3);
        } else {
            mMiddleTotalView.setBackgroundResource(R.drawable.selector_outcome2);
        }
        if (mItem.totalScoreSingleOdds == null || mItem.totalScoreSingleOdds.length == 0) {
            mTotalView.setBackgroundResource(R.drawable.selector_outcome3);
        } else {
            mTotalView.setBackgroundResource(R.drawable.selector_outcome2);
        }

        if (mItem.winScoreSingleOdds == null || mItem.winScoreSingleOdds.length == 0 || mItem.tiedScoreSingleOdds == null || mItem.tiedScoreSingleOdds.length == 0 || mItem.failedScoreSingleOdds == null || mItem.failedScoreSingleOdds.length == 0) {
            mScoreView.setBackgroundResource(R.drawable.selector_outcome3);
        } else {
            mScoreView.setBackgroundResource(R.drawable.selector_outcome2);
        }
    }

    private void initScoreArrays() {
        winScores = mContext.getResources().getStringArray(R.array.score_win);
        tiedScores = mContext.getResources().getStringArray(R.array.score_tied);
        failedScores = mContext.getResources().getStringArray(R.array.score_fail);
        totalScores = mContext.getResources().getStringArray(R.array.total_score);
        middleTotalScores = mContext.getResources().getStringArray(R.array.middle_score);
    }

    private void createListView() {
        // The scroll area height is summed per visible section. Scores add 200dp. Each later
        // section adds 85dp if it is the first one shown, otherwise 105dp (80 plus 25) along with
        // a 15dp top margin. All three shown give 200+105+105 = 410dp; totals alone give 85dp.
        int maxListHeight = 0;
        if (scoreList.size() > 0) {
            mScoreAdapter = new FootballScoreOddsAdapter(mContext, scoreList);
            showAdapterView(mScoreView, mScoreAdapter, scoreList, true, scoresRightPosition, 7);
            maxListHeight += ImageUtil.dp2px(mContext, 200);
        }
        if (scoreTotalList.size() > 0) {
            mTotalAdapter = new FootballScoreOddsAdapter(mContext, scoreTotalList);
            showAdapterView(mTotalView, mTotalAdapter, scoreTotalList, false, totalRightPosition, 4);
            if (maxListHeight > 0) {
                maxListHeight += ImageUtil.dp2px(mContext, 80) + ImageUtil.dp2px(mContext, 25);
                ((LinearLayout.LayoutParams) mTotalLayout.getLayoutParams()).topMargin = ImageUtil.dp2px(mContext, 15);
            } else {
                maxListHeight += ImageUtil.dp2px(mContext, 85);
            }
        }

        if (scoreMiddleTotalList.size() > 0) {
            mMiddleAdapter = new FootballScoreOddsAdapter(mContext, scoreMiddleTotalList);
            showAdapterView(mMiddleTotalView, mMiddleAdapter, scoreMiddleTotalList, false, middleRightPosition, 5);
            if (maxListHeight > 0) {
                maxListHeight += ImageUtil.dp2px(mContext, 80) + ImageUtil.dp2px(mContext, 25);
                ((LinearLayout.LayoutParams) mMiddleLayout.getLayoutParams()).topMargin = ImageUtil.dp2px(mContext, 15);
            } else {
                maxListHeight += ImageUtil.dp2px(mContext, 85);
            }
        }
        ((RelativeLayout.LayoutParams) mScrollView.getLayoutParams()).height = maxListHeight;
        // Listeners are set only on sections that were built. Each tap toggles the view, mirrors
        // the new state onto the list cell, and then either adds the tapped item to both the
        // shared list and its section list or removes it from both by id.
        if (mScoreAdapter != null) {
            mScoreAdapter.setOnItemClickListener(new FootballScoreOddsAdapter.OnItemClickListener() {
                @Override
                public void onClick(FootBallLotteryItem item, int position, View scoreView) {
                    scoreView.setSelected(!scoreView.isSelected());
                    scoreList.get(position).setSelect(scoreView.isSelected());
                    if (scoreView.isSelected()) {
                        mItem.dialogSelectList.add(item);
                        mItem.scoreSelectList.add(item);
                    } else {
                        removeSelect(mItem.dialogSelectList, item.getId());
                        removeSelect(mItem.scoreSelectList, item.getId());
                    }
                }
            });
        }
        // Same toggle as the score grid; the selection is kept in totalSelectList.
        if (mTotalAdapter != null) {
            mTotalAdapter.setOnItemClickListener(new FootballScoreOddsAdapter.OnItemClickListener() {
                @Override
                public void onClick(FootBallLotteryItem item, int position, View scoreView) {
                    scoreView.setSelected(!scoreView.isSelected());
                    scoreTotalList.get(position).setSelect(scoreView.isSelected());
                    if (scoreView.isSelected()) {
                        mItem.dialogSelectList.add(item);
                        mItem.totalSelectList.add(item);
                    } else {
                        removeSelect(mItem.dialogSelectList, item.getId());
                        removeSelect(mItem.totalSelectList, item.getId());
                    }
                }
            });
        }
        // Same toggle as the score grid; the selection is kept in middleSelectList.
        if (mMiddleAdapter != null) {
            mMiddleAdapter.setOnItemClickListener(new FootballScoreOddsAdapter.OnItemClickListener() {
                @Override
                public void onClick(FootBallLotteryItem item, int position, View scoreView) {
                    scoreView.setSelected(!scoreView.isSelected());
                    scoreMiddleTotalList.get(position).setSelect(scoreView.isSelected());
                    if (scoreView.isSelected()) {
                        mItem.dialogSelectList.add(item);
                        mItem.middleSelectList.add(item);
                    } else {
                        removeSelect(mItem.dialogSelectList, item.getId());
                        removeSelect(mItem.middleSelectList, item.getId());
                    }
                }
            });
        }
    }

    /**
     * Redraws every built grid after flags change outside a tap, as they do in restoreOpenSelect.
     */
    private void updateListView() {
        if (mScoreAdapter != null) {
            mScoreAdapter.notifyDataSetChanged();
        }
        if (mTotalAdapter != null) {
            mTotalAdapter.notifyDataSetChanged();
        }
        if (mMiddleAdapter != null) {
            mMiddleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the adapter, a 1dp spacing decoration and a grid of spanCount columns. isShowLine is
     * false only for the 5-column grid. isMerge is true only for the score grid, where the span
     * sizes make each row total 7 columns.
     */
    private void showAdapterView(RecyclerView scoreView, FootballScoreOddsAdapter adapter, ArrayList<FootBallLotteryItem> scoreList, final boolean isMerge, Integer[] rightPosition, final int spanCount) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, spanCount);
        RecyclerView.ItemDecoration itemDecoration;
        scoreView.setAdapter(adapter);
        itemDecoration = new SpaceItemDecoration(ImageUtil.dp2px(mContext, 1), spanCount, rightPosition, spanCount != 5);
        scoreView.addItemDecoration(itemDecoration);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (!isMerge) {
                    return 1;
                }
                // The last cell of each score row is widened to fill the row
                if (position == 12) {
                    return 2;
                } else if (position == 17) {
                    return 3;
                } else if (position == 30) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        scoreView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Removes every entry with the given id, not just the first, and skips null entries. Removing
     * through the iterator avoids the ConcurrentModificationException that removing from the list
     * inside a for-each loop would raise.
     */
    private void removeSelect(ArrayList<FootBallLotteryItem> allList, String id) {
        for (Iterator<FootBallLotteryItem> it = allList.iterator(); it.hasNext(); ) {
            FootBallLotteryItem value = it.next();
            if (value != null && value.getId().equals(id)) {
                it.remove();
            }
        }
    }

    @Override
    public void show() {
        // The dialog is centered, fills the screen width and wraps its content height. It is not
        // shown at all when there is no window.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            android.view.WindowManager.LayoutParams params = window.getAttributes();
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            super.show();
        }
    }

    /**
     * Dismisses only while the dialog is showing, so repeated taps do not dismiss it twice.
     */
    private void disMissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Cancel rolls back only when the item carries a selection list, then redraws the grids
        // before dismissing.
        if (view.getId() == R.id.cancel_tv) {
            if (mItem.dialogSelectList != null) {
                restoreOpenSelect();
                updateListView();
            }
            disMissDialog();
        } else if (view.getId() == R.id.confirm_tv) {
            // The callback gets mItem's own list rather than a copy, so the caller sees the same
            // entries the dialog edited.
            disMissDialog();
            if (mMoreSelectCallback != null) {
                mMoreSelectCallback.onMoreSelect(mItem.dialogSelectList);
            }
        }
    }

    /**
     * Clears the flag on every built cell and puts back the four selection lists held by mItem as
     * they stood when the dialog opened, then marks their cells again.
     */
    private void restoreOpenSelect() {
        // Flags are cleared first because updateSelectList only sets flags for ids in the restored
        // list. Without this, cells chosen after opening would stay marked.
        for (int i = 0; i < allList.size(); i++) {
            allList.get(i).setSelect(false);
        }
        mItem.dialogSelectList.clear();
        mItem.scoreSelectList.clear();
        mItem.middleSelectList.clear();
        mItem.totalSelectList.clear();
        mItem.dialogSelectList.addAll(mOpenDialogList);
        mItem.scoreSelectList.addAll(mOpenScoreList);
        mItem.middleSelectList.addAll(mOpenMiddleList);
        mItem.totalSelectList.addAll(mOpenTotalList);
        updateSelectList();
    }

    /**
     * Adds a space-pixel gap on every cell's left, on the first row's top, and on the right of
     * each row-ending position. Every cell gets a bottom gap except position 9 when isShowLine is
     * false.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;
        private int num;
        private Integer[] rights;
        private boolean isShowLine;

        SpaceItemDecoration(int space, int num, Integer[] rights, boolean isShowLine) {
            this.space = space;
            this.num = num;
            this.rights = rights;
            this.isShowLine = isShowLine;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            outRect.left = space;

            if (parent.getChildLayoutPosition(view) != 9 || isShowLine) {
                outRect.bottom = space;
            }
            if (parent.getChildLayoutPosition(view) <= num - 1) {
                outRect.top = space;
            }
            for (int right : rights) {
                // Position 9 with isShowLine false also gets no right gap, so in the 5-column grid
                // the last cell of the second row has neither a bottom nor a right gap.
                if (parent.getChildLayoutPosition(view) == right && (parent.getChildLayoutPosition(view) != 9 || isShowLine)) {
                    outRect.right = space;
                }
            }
        }
    }

    /**
     * Receives the shared selection list when the user confirms.
     */
    public interface MoreSelectCallBack {
        void onMoreSelect(ArrayList<FootBallLotteryItem> dialogSelectList);
    }
}
