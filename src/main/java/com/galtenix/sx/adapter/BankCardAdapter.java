/*
 * Lists bank cards as swipe rows: each row is a horizontal scroll view whose content layout is
 * stretched to the width passed in, next to an action area whose width is the swipe distance.
 * getView binds the card name, last four digits and icon, and resets any scroll left on a recycled
 * row. It also installs a touch listener that snaps the row fully open or closed on release.
 * Tapping the content posts a SelectBankEvent with the full card number on the default EventBus,
 * while the delete button reports the row position to the registered onItemViewListener.
 */
package com.galtenix.sx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtenix.sx.R;
import com.galtenix.sx.event.SelectBankEvent;
import com.galtenix.sx.model.QueryBankCard;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 银行卡管理
 */
public class BankCardAdapter extends BaseAdapter {

    private Context context;
    private List<QueryBankCard> mDatas;


    private LayoutInflater mInflater;
    /**
     * Width in pixels given to each row's content layout, but only when that row is first
     * inflated.
     */
    private int mScreentWidth;
    /**
     * Receives delete taps; getView calls it without a null check, so it must be set through
     * setOnItemViewClickListener before any delete button is tapped.
     */
    private onItemViewListener mOnItemViewListener;

    public BankCardAdapter(Context context, List<QueryBankCard> mDatas, int mScreentWidth) {
        this.context = context;
        this.mDatas = mDatas;
        this.mScreentWidth = mScreentWidth;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list by reference and redraws; a null list is allowed and shows zero rows.
     */
    public void updateData(List<QueryBankCard> list){
        this.mDatas = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas==null?0:mDatas.size();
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
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_bankcard, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);

            // Applied once per inflated row, so a recycled row already carries the width from its
            // first use.
            holder.ll_content.getLayoutParams().width = mScreentWidth;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set again on every bind. On release the row snaps to whichever end is nearer: with an
        // action width of 200, a scroll of 90 (below 100) closes to 0 and a scroll of 120 opens to
        // 200. The holder comes from the touched view's tag; ACTION_UP is consumed and other
        // actions return false.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    int scrollX = holder.hsv.getScrollX();
                    int actionW = holder.ll_action.getWidth();
                    if (scrollX < actionW / 2) {
                        holder.hsv.smoothScrollTo(0, 0);
                    } else {
                        holder.hsv.smoothScrollTo(actionW, 0);
                    }
                    return true;
                }
                return false;
            }
        });

        // 恢复初始状态
        if (holder.hsv.getScrollX() != 0) {
            // A recycled row may have been left swiped open; jumping back without animation makes
            // every bound row start closed.
            holder.hsv.scrollTo(0, 0);
        }

        QueryBankCard bankCard = mDatas.get(position);
        String bankName = bankCard.getBankName();
        if(!TextUtils.isEmpty(bankName)){
            holder.tv_bankcard_name.setText(bankName);
        }
        String bankNumber = bankCard.getBankNumber();
        if(!TextUtils.isEmpty(bankNumber)){
            // Shows only the last four characters, so a 16-digit number ending in 7890 displays
            // 7890.
            String endNumber = bankNumber.substring(bankNumber.length() - 4);
            holder.tv_bankcard_end.setText(endNumber);
        }
        String bank = bankCard.getBank();
        // The bank field is written after bankName, so when both are non-empty the row shows bank.
        if(!TextUtils.isEmpty(bank)){
            holder.tv_bankcard_name.setText(bank);
        }
        String bankUrl = bankCard.getBankUrl();
        if(!TextUtils.isEmpty(bankUrl)){
            Glide.with(context).load(bankUrl).into(holder.iv_bankcard_icon);
        }

        // 设置事件
        holder.bt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured per bind, so a recycled row reports the position it
                // currently shows.
                mOnItemViewListener.onDeleteItem(position);
            }
        });
        holder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the full card number, not just the four digits shown on the row.
                EventBus.getDefault().post(new SelectBankEvent(bankNumber));
            }
        });

        return convertView;
    }

    public void setOnItemViewClickListener(onItemViewListener onItemViewListener) {
        mOnItemViewListener = onItemViewListener;
    }

    public interface onItemViewListener {
        void onDeleteItem(int pos);
    }

    /**
     * Fields are filled by xUtils from the annotation ids when x.view().inject runs on first
     * inflation.
     */
    private class ViewHolder {

            @ViewInject(R.id.iv_bankcard_icon)
            private ImageView iv_bankcard_icon;
            @ViewInject(R.id.tv_bankcard_type)
            private TextView tv_bankcard_type;
            @ViewInject(R.id.tv_bankcard_name)
            private TextView tv_bankcard_name;
            @ViewInject(R.id.tv_bankcard_end)
            private TextView tv_bankcard_end;
            @ViewInject(R.id.ll_content)
            private LinearLayout ll_content;
            @ViewInject(R.id.bt_delete)
            private Button bt_delete;
            @ViewInject(R.id.ll_action)
            private LinearLayout ll_action;
            @ViewInject(R.id.hsv)
            private HorizontalScrollView hsv;

    }
}
