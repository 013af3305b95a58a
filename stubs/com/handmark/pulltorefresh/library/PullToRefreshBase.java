// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), written from this app's
// callers: the refreshable view fills the layout, with a "loading" line under it while the
// pull-up refresh runs.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** PULL_FROM_END: reaching the end asks for more (onPullUpToRefresh). DISABLED: nothing. */
    public enum Mode {
        DISABLED, PULL_FROM_END
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView footer;
    private Mode mode = Mode.DISABLED;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footer = new TextView(context);
        footer.setText("正在加载...");
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        footer.setPadding(0, pad, 0, pad);
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** Ends the running refresh; the next time the end is reached asks again. */
    public final void onRefreshComplete() {
        refreshing = false;
        footer.setVisibility(GONE);
    }

    /** The user scrolled the refreshable view to its end: one pull-up refresh until complete. */
    protected final boolean onEndReached() {
        if (mode != Mode.PULL_FROM_END || refreshing || listener == null) {
            return false;
        }
        refreshing = true;
        footer.setVisibility(VISIBLE);
        listener.onPullUpToRefresh(this);
        return true;
    }
}
