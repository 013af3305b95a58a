/*
 * Displays event names as toggleable rows and stores each row's selected state on its EventItem. A
 * click flips that flag and recolors only the clicked row without calling notifyDataSetChanged.
 * Later binds redraw the same state from the flag, so the items themselves carry the selection.
 * The list is fixed at construction and held by reference.
 */
package com.galtenix.sx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.model.EventItem;

import java.util.ArrayList;

public class EventAdapter extends BaseAdapter {
    private ArrayList<EventItem> mEventList;
    private Context mContext;

    public EventAdapter(Context context, ArrayList<EventItem> eventList) {
        mContext = context;
        mEventList = eventList;
    }

    @Override
    public int getCount() {
        return mEventList == null ? 0 : mEventList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        EventHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_event, parent, false);
            holder = new EventHolder();
            holder.mEventNameTv = (TextView)convertView.findViewById(R.id.event_name);
            holder.mEventLayout = (LinearLayout)convertView.findViewById(R.id.event_layout);
            convertView.setTag(holder);
        } else {
            holder = (EventHolder)convertView.getTag();
        }

        // The position is captured per bind, so a reused row toggles the item it currently shows;
        // the holder comes from the clicked view's tag.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventHolder holder = (EventHolder)v.getTag();
                mEventList.get(position).setSelected(!mEventList.get(position).isSelected());
                changeColor(holder.mEventNameTv,holder.mEventLayout, mEventList.get(position).isSelected());
            }
        });


        holder.mEventNameTv.setText(mEventList.get(position).getEventName());

        boolean isSelect = mEventList.get(position).isSelected();

        // Reapplying the color from the flag keeps a recycled row from showing the previous item's
        // selection.
        changeColor(holder.mEventNameTv, holder.mEventLayout, isSelect);

        return convertView;
    }

    class EventHolder{
        TextView mEventNameTv;
        LinearLayout mEventLayout;
    }


    /**
     * Uses the same color and shape resources as ChuanguanAdapter, so selected events look like
     * selected combinations.
     */
    private void changeColor(TextView textView, LinearLayout linearLayout, boolean isSelect) {
        if (isSelect) {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
            linearLayout.setBackgroundResource(R.drawable.shape_chuanguan_select);
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_111111));
            linearLayout.setBackgroundResource(R.drawable.shape_chuanguan_normal);
        }
    }
}
