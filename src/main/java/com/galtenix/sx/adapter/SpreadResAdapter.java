/*
 * Shows GetActivityListResult records as ListView rows from item_spread_res, each with an image
 * and four tappable labels. Rows recycle an injected ViewHolder kept in the view's tag. A
 * non-empty image URL loads through Glide with rounded corners, and an empty one clears the view
 * to a flat colour. Every getView call binds four fresh click listeners that capture that row's
 * record and pass it to the single onItemViewListener given to setOnItemViewClickListener. The
 * handlers call that listener without a null check, so it must be set before any label can be
 * tapped.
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
import com.galtenix.sx.model.GetActivityListResult;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description：spread res adapter.<br>
 */
public class SpreadResAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<GetActivityListResult> mDatas;
    /**
     * Shared by all rows and read at click time, so it stays null until setOnItemViewClickListener
     * is called.
     */
    private onItemViewListener mOnItemViewListener;
    private Context context;

    public SpreadResAdapter(Context context, List<GetActivityListResult> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and triggers a redraw; null makes getCount return 0.
     */
    public void updateData(List<GetActivityListResult> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A null parent means the row root's XML layout parameters are not applied.
            convertView = mInflater.inflate(R.layout.item_spread_res, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the anonymous click listeners below can capture this row's record.
        final GetActivityListResult getActivityListResult = mDatas.get(position);
        String imageUrl = getActivityListResult.getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)){
            // Loads only for a non-empty URL, with all corners rounded by 5 and no margin;
            // color_e5e5e5 fills the image while it loads, when it fails and when there is no URL.
            Glide.with(context).load(imageUrl)
                    .bitmapTransform(new RoundedCornersTransformation(context, 5, 0,
                            RoundedCornersTransformation.CornerType.ALL))
                    .placeholder(R.color.color_e5e5e5)
                    .error(R.color.color_e5e5e5)
                    .into(holder.iv_res_image);
        } else {
            // Cancels any Glide request still attached to this recycled ImageView, so an image for
            // an earlier record cannot arrive after the flat colour is set.
            Glide.clear(holder.iv_res_image);
            holder.iv_res_image.setImageResource(R.color.color_e5e5e5);
        }
        // Listeners are set again on every bind, so a recycled row reports the record it shows
        // now, not the one it was first built for.
        holder.tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemViewListener.onShare(getActivityListResult);
            }
        });
        holder.tv_download_res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemViewListener.onDownloadRes(getActivityListResult);
            }
        });
        holder.tv_download_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemViewListener.onDownloadCode(getActivityListResult);
            }
        });
        holder.tv_copy_res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemViewListener.onCopyRes(getActivityListResult);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.iv_res_image)
        private ImageView iv_res_image;//图片
        @ViewInject(R.id.tv_share)
        private TextView tv_share;//分享
        @ViewInject(R.id.tv_download_res)
        private TextView tv_download_res;//下载资源
        @ViewInject(R.id.tv_download_code)
        private TextView tv_download_code;//下载二维码
        @ViewInject(R.id.tv_copy_res)
        private TextView tv_copy_res;//复制资源
    }

    /**
     * item view listener.
     */
    public interface onItemViewListener {
        /**
         * Each method receives the record of the row whose label was tapped; the adapter only
         * forwards it.
         */
        void onShare(GetActivityListResult getActivityListResult);

        void onDownloadRes(GetActivityListResult getActivityListResult);

        void onDownloadCode(GetActivityListResult getActivityListResult);

        void onCopyRes(GetActivityListResult getActivityListResult);
    }

    /**
     * Because handlers read the field when clicked, a new listener takes effect for rows already
     * on screen.
     */
    public void setOnItemViewClickListener(onItemViewListener itemViewListener) {
        this.mOnItemViewListener = itemViewListener;
    }
}
