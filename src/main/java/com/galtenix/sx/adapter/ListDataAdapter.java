package com.galtenix.sx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器公共部分：数据列表（null 时没有行）、updateData 与 LayoutInflater；子类只写 getView。
 */
public abstract class ListDataAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final LayoutInflater mInflater;
    protected List<T> mDatas;

    ListDataAdapter(Context context, List<T> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(context);
    }

    public void updateData(List<T> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
