/*
 * Binds a list of score options to a RecyclerView, with each row showing a score and its odds.
 * Items of NONE_TYPE render as blank cells that cannot be clicked. Every other item gets the odds
 * selector background, its selected state and its formatted odds. A click on such an item forwards
 * the item, its position and the row view to the listener set through setOnItemClickListener.
 */
package com.galtenix.sx.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.model.FootBallLotteryItem;

import java.util.ArrayList;

public class FootballScoreOddsAdapter extends RecyclerView.Adapter<FootballScoreOddsAdapter.ScoreHolder> {

    private Context mContext;
    private ArrayList<FootBallLotteryItem> mScoreList;

    /**
     * Only NONE_TYPE is tested here; any other type value makes a clickable, selectable cell.
     */
    public static final int NONE_TYPE = -1;
    public static final int MIX_SCORE_TYPE = 1;
    public static final int MIX_TOTAL_TYPE = 2;
    public static final int MIX_MIDDLE_TYPE = 3;

    public FootballScoreOddsAdapter(Context context, ArrayList<FootBallLotteryItem> scoreList) {
        mContext = context;
        // The list is held by reference, so changes to it show only after the caller notifies the
        // adapter.
        mScoreList = scoreList;
    }

    @NonNull
    @Override
    public ScoreHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ScoreHolder(LayoutInflater.from(mContext).inflate(R.layout.item_football_score_odds, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ScoreHolder holder, final int position) {
        holder.mScoreText.setText(mScoreList.get(position).getMatchScore());
        // NONE_TYPE cells get a plain white background and blank odds, and the click listener a
        // recycled holder may carry is taken off.
        if (mScoreList.get(position).getType() == NONE_TYPE) {
            holder.itemView.setBackgroundResource(R.color.color_ffffff);
            holder.mOddsText.setText("");
            holder.itemView.setOnClickListener(null);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.selector_odds);
            // Selection is applied again on each bind, because a recycled view keeps its last
            // state; the selector background can then reflect it.
            holder.itemView.setSelected(mScoreList.get(position).isSelect());
            if (!TextUtils.isEmpty(mScoreList.get(position).getMatchOdds())) {
                // The odds string is parsed as a double before being formatted with odds_unit, so
                // a non-numeric value throws NumberFormatException. Empty odds show blank.
                double odds = Double.valueOf(mScoreList.get(position).getMatchOdds());
                holder.mOddsText.setText(mContext.getString(R.string.odds_unit, odds));
            } else {
                holder.mOddsText.setText("");
            }

            // A new listener replaces the previous binding's listener. The click listener must be
            // set before a cell is clicked, and it receives the position captured at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onClick(mScoreList.get(position), position, holder.itemView);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mScoreList == null ? 0 : mScoreList.size();
    }

    public class ScoreHolder extends RecyclerView.ViewHolder {
        TextView mScoreText;
        TextView mOddsText;

        ScoreHolder(View itemView) {
            super(itemView);
            mScoreText = itemView.findViewById(R.id.score_tv);
            mOddsText = itemView.findViewById(R.id.odds_tv);
        }
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(FootBallLotteryItem item, int position, View view);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0;
    }
}
