/*
 * Base for RecyclerView holders that show one item of type DATA. The constructor calls initView,
 * gives the root the id v_root_holder and registers the holder as its click listener. updateHolder
 * unwraps a DataContainer, and updateView stores the item and hands it to update. Root clicks go
 * to an optional OnHolderClick.
 */
package com.galtenix.sx.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galtenix.sx.R;

/**
 * Description：base holder.<br>
 */
public abstract class BaseHolder<DATA> extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * initView is called from here, so it runs before a subclass's own field initializers and
     * constructor body.
     */
    BaseHolder(View itemView) {
        super(itemView);
        initView(itemView);
        itemView.setId(R.id.v_root_holder);
        itemView.setOnClickListener(this);
    }

    protected abstract void initView(View root);

    public DATA getItem() {
        return item;
    }

    protected abstract void update(DATA item);

    private DATA item;

    public void updateHolder(DataContainer container, int position) {
        // A null container or null data returns early, leaving the stored item and views
        // unchanged.
        if (container == null) {
            return;
        }
        Object o = container.getData();
        if (o == null) {
            return;
        }
        // The cast is unchecked, so data of the wrong type only fails inside the subclass's
        // update.
        updateView((DATA) o);
    }

    public void updateView(DATA item) {
        this.item = item;
        update(item);
    }

    private OnHolderClick onHolderClick;

    public void setOnHolderClick(OnHolderClick onHolderClick) {
        this.onHolderClick = onHolderClick;
    }

    @Override
    public void onClick(View v) {
        // The id check means only the root reports a click, even if this holder also listens to
        // other views.
        if (v.getId() == R.id.v_root_holder && onHolderClick != null) {
            onHolderClick.onHolderClick(this);
        }
    }
}
