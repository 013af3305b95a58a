package com.galtenix.sx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.model.GoBettingModel;

import java.util.List;

/**
 * 红包可投彩种列表：每行显示一个彩种名称，null 列表没有行。
 */
public class GoBettingAdapter extends ListDataAdapter<GoBettingModel> {

    public GoBettingAdapter(Context context, List<GoBettingModel> mDatas) {
        super(context, mDatas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_go_betting, parent, false);
        }
        TextView tv_caizhong_name = (TextView) convertView.findViewById(R.id.tv_caizhong_name);
        tv_caizhong_name.setText(mDatas.get(position).getTermTypeName());
        return convertView;
    }
}
