/*
 * Binds news entries to item_card rows, each showing an optional image loaded by Glide, a title
 * and a publish time formatted by DateUtils. Rows are recycled through a ViewHolder whose views
 * xUtils injects on first inflation, and updateData swaps the whole list and redraws.
 */
package com.galtenix.sx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtenix.sx.R;
import com.galtenix.sx.model.NewsContentEntity;
import com.galtenix.sx.utils.DateUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 资讯
 */
public class CardAdapter extends BaseAdapter {

    private List<NewsContentEntity> content;
    private Context context;
    private LayoutInflater mInflater;

    public CardAdapter(Context context, List<NewsContentEntity> content) {
        this.context = context;
        this.content = content;
        mInflater= LayoutInflater.from(context);
    }

    /**
     * Keeps the given reference; a null list yields zero rows.
     */
    public void updateData(List<NewsContentEntity> list){
        this.content = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return content==null?0:content.size();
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
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(contentView == null){
            contentView = mInflater.inflate(R.layout.item_card,null);
            viewHolder = new ViewHolder();
            x.view().inject(viewHolder,contentView);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
        NewsContentEntity newsContentEntity = content.get(position);
        String image = newsContentEntity.getImage();
        String title = newsContentEntity.getTitle();
        long publish_tm = newsContentEntity.getPublish_tm();

        // Visibility is set in both branches, so a recycled row that showed an image hides it when
        // the new entry has none. The placeholder and error drawable use the same color resource,
        // shown while loading or when loading fails.
        if(!TextUtils.isEmpty(image)){
            viewHolder.iv_item_img.setVisibility(View.VISIBLE);
            Glide.with(context).load(newsContentEntity.getImage())
                    .placeholder(R.color.color_e5e5e5)
                    .error(R.color.color_e5e5e5)
                    .into(viewHolder.iv_item_img);
        } else {
            viewHolder.iv_item_img.setVisibility(View.GONE);
        }
        // The title is written only when it is non-empty.
        if(!TextUtils.isEmpty(title)){
            viewHolder.tv_item_title.setText(title);
        }
        // A publish time of 0 counts as missing, so no time text is set for it.
        if(publish_tm != 0){
            viewHolder.tv_item_time.setText(DateUtils.getStrTime(publish_tm));
        }
        return contentView;
    }


    private class ViewHolder {
        @ViewInject(R.id.iv_item_img)
        private ImageView iv_item_img;
        @ViewInject(R.id.tv_item_title)
        private TextView tv_item_title;
        @ViewInject(R.id.tv_item_time)
        private TextView tv_item_time;
    }
}
