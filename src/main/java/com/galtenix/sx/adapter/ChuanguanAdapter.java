/*
 * Shows a set of selectable combination names, with each one's selected flag stored on its
 * ChuanguanItem. The list comes only from updateList, so nothing appears until that is called. A
 * click toggles the item's flag and recolors the row directly, and clearListSelect resets every
 * flag. ItemClickCallBack brackets each toggle: itemClick fires before the flag changes and
 * itemClickCompleted fires after the row is recolored.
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
import com.galtenix.sx.model.ChuanguanItem;

import java.util.ArrayList;

public class ChuanguanAdapter extends BaseAdapter {
    private ArrayList<ChuanguanItem> mChuanguanList;
    private Context mContext;
    private ItemClickCallBack mItemClickCallBack;


    public ChuanguanAdapter(Context context, boolean singleSelect, ItemClickCallBack itemClickCallBack) {
        mContext = context;
        mItemClickCallBack = itemClickCallBack;
    }

    /**
     * The list is held by reference, so selection changes made here show up in the caller's list
     * and the other way round.
     */
    public void updateList(ArrayList<ChuanguanItem> list){
        mChuanguanList = list;
        notifyDataSetChanged();
    }

    /**
     * Does nothing, not even a redraw, when the list is null or empty.
     */
    public void clearListSelect(){
        if(mChuanguanList != null && mChuanguanList.size() != 0){
            for(int i = 0; i < mChuanguanList.size(); i++){
                mChuanguanList.get(i).setSelected(false);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mChuanguanList == null ? 0 : mChuanguanList.size();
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

        ChuanguanHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chuanguan, parent, false);
            holder = new ChuanguanHolder();
            holder.mChuanguanNameTv = (TextView) convertView.findViewById(R.id.chuan_name);
            holder.mChuanguanLayout = (LinearLayout) convertView.findViewById(R.id.chuanguan_item_layout);
            convertView.setTag(holder);
        } else {
            holder = (ChuanguanHolder) convertView.getTag();
        }

        // Rebound on each getView so that the captured position matches the item a recycled row
        // currently shows. Callers depend on the order: itemClick sees the old selection state and
        // itemClickCompleted sees the new one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickCallBack != null) {
                    mItemClickCallBack.itemClick(position);
                }
                ChuanguanHolder holder = (ChuanguanHolder) v.getTag();
                mChuanguanList.get(position).setSelected(!mChuanguanList.get(position).isSelected());
                changeColor(holder.mChuanguanNameTv, holder.mChuanguanLayout,
                        mChuanguanList.get(position).isSelected());
                if (mItemClickCallBack != null) {
                    mItemClickCallBack.itemClickCompleted(position);
                }
            }
        });

        String chuanguan = mChuanguanList.get(position).getChuanguanName();
        // The name "1串1" is displayed as "单关"; any other name is shown as it is.
        if (chuanguan.equals("1串1")) {
            holder.mChuanguanNameTv.setText("单关");
        } else {
            holder.mChuanguanNameTv.setText(chuanguan);
        }

        boolean isSelect = mChuanguanList.get(position).isSelected();

        // The color is reapplied from the item's flag on every bind, so a recycled row does not
        // keep the previous item's highlight.
        changeColor(holder.mChuanguanNameTv, holder.mChuanguanLayout, isSelect);

        return convertView;
    }

    class ChuanguanHolder {
        TextView mChuanguanNameTv;
        LinearLayout mChuanguanLayout;
    }

    /**
     * Selected rows get color_ffffff text on the select shape; unselected rows get color_111111
     * text on the normal shape.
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

    public interface ItemClickCallBack {
        void itemClickCompleted(int position);
        void itemClick(int position);
    }
}
