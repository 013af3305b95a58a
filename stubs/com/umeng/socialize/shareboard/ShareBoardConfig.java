// Plain stand-in for the UMeng share SDK (com.umeng.socialize), an outside service that can't be
// had; written from this app's callers.
package com.umeng.socialize.shareboard;

import android.view.Gravity;

/** Looks of the share board. The stand-in's board is a plain list: title and position apply. */
public class ShareBoardConfig {
    public static final int SHAREBOARD_POSITION_BOTTOM = Gravity.BOTTOM;
    public static final int BG_SHAPE_CIRCULAR = 1;

    private boolean titleVisible = true;
    private int position = Gravity.CENTER;

    public void setTitleVisibility(boolean visible) {
        titleVisible = visible;
    }

    public boolean isTitleVisible() {
        return titleVisible;
    }

    public void setShareboardPostion(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /** The plain list has no indicator. */
    public void setIndicatorVisibility(boolean visible) {
    }

    /** The plain list has no platform icons to shape. */
    public void setMenuItemBackgroundShape(int shape) {
    }
}
