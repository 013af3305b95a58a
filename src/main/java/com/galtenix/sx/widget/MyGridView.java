/*
 * A GridView, inflated from XML, that measures to its full content height so that every row shows
 * inside a scrolling parent.
 */
package com.galtenix.sx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Desc:全高度GridView，放在ScrollView中时显示所有行
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is a huge size that still fits below the spec's two mode bits.
        // AT_MOST lets the grid take as much height as its rows need.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
