// Stand-in for Android-PullToRefresh's PullToRefreshListView (com.handmark.pulltorefresh.library),
// written from this app's callers.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int state = SCROLL_STATE_IDLE;
            private boolean asked;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                state = scrollState;
                if (state == SCROLL_STATE_IDLE) {
                    asked = false;
                }
                check(view);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                check(view);
            }

            // Only a scroll the user drives (drag or fling) counts, also on a list that fits, and it
            // asks once, as one pull does.
            private void check(AbsListView view) {
                int count = view.getCount();
                if (!asked && state != SCROLL_STATE_IDLE && count > 0 && view.getLastVisiblePosition() == count - 1) {
                    asked = onEndReached();
                }
            }
        });
        return list;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }
}
