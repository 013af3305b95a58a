/*
 * Shows confirmed football matches and picks a row layout and holder from each match's play type:
 * type 1 uses football_item_mix_athectic with FootballMixAthecticHolder, and type 2 uses
 * item_spf_concede with SpfConcedeHolder. Each holder gets a ChoiceChangciCallBack that checks, at
 * the moment it is asked, whether the match now on that row still has at least one pick. When the
 * match has none, the callback shows a toast and refuses. getView creates or reuses the holder,
 * then hands it the match through updateView.
 */
package com.galtenix.sx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.galtenix.sx.R;
import com.galtenix.sx.adapter.holder.BaseHolder;
import com.galtenix.sx.adapter.holder.ChoiceChangciCallBack;
import com.galtenix.sx.adapter.holder.FootballMixAthecticHolder;
import com.galtenix.sx.adapter.holder.SpfConcedeHolder;
import com.galtenix.sx.model.FootBallLotteryItem;
import com.galtenix.sx.utils.FootballUtils;

import java.util.List;

public class FootballAthecticConfirmAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<FootBallLotteryItem> mList;

    public FootballAthecticConfirmAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void updateList(List<FootBallLotteryItem> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null and empty lists both give 0.
        return mList == null || mList.size() == 0 ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // playType must parse as an integer below getViewTypeCount, otherwise parseInt throws
        // NumberFormatException; for example "2" gives view type 2.
        return Integer.parseInt(mList.get(position).getPlayType());
    }

    @Override
    public int getViewTypeCount() {
        // Play types 1 and 2 are the view types, so the list keeps a scrap pile for each of 0-2.
        return 3;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        BaseHolder holder = null;

        if(view == null) {
            if(getItemViewType(position) == 1){
                final View row = view = mInflater.inflate(R.layout.football_item_mix_athectic, parent, false);
                holder = new FootballMixAthecticHolder(view, mContext, true, new ChoiceChangciCallBack() {
                    @Override
                    public boolean selectChangci() {
                        // A type 1 match counts as chosen when it has dialog selections or at
                        // least one selected position; otherwise a toast is shown and the choice
                        // is refused. The match is the one the row shows now, which after
                        // recycling is not the one it was made for.
                        FootBallLotteryItem item = ((FootballMixAthecticHolder) row.getTag()).getItem();
                        if ((item.dialogSelectList != null && item.dialogSelectList.size() > 0)
                                || FootballUtils.isOneSelect(item.selectPositions)) {
                            return true;
                        } else {
                            Toast.makeText(mContext, R.string.one_match_least_one, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                });
            } else if(getItemViewType(position) == 2){
                // Follows the type 1 pattern, but only selectPositions counts here; dialog
                // selections are not checked.
                final View row = view = mInflater.inflate(R.layout.item_spf_concede, parent, false);
                holder = new SpfConcedeHolder(view, mContext, true, new ChoiceChangciCallBack() {
                    @Override
                    public boolean selectChangci() {
                        if (FootballUtils.isOneSelect(((SpfConcedeHolder) row.getTag()).getItem().selectPositions)) {
                            return true;
                        } else {
                            Toast.makeText(mContext, R.string.one_match_least_one, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                });
            }
            // The tag is set only when a holder was built, and the reuse branch reads it back.
            if(holder != null){
                view.setTag(holder);
            }
        } else {
            // A recycled view comes from the scrap pile of the same view type, so its tag is the
            // matching holder class.
            if (getItemViewType(position) == 1){
                holder = (FootballMixAthecticHolder)view.getTag();
            }else if(getItemViewType(position) == 2){
                holder = (SpfConcedeHolder)view.getTag();
            }
        }

        if(holder != null) {
            // updateView receives the FootBallLotteryItem at this position; play types other than
            // 1 and 2 build no holder, so nothing is bound for them.
            holder.updateView(getItem(position));
        }
        return view;
    }


}
