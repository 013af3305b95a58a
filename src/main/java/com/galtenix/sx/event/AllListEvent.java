/*
 * Wraps a selected-match list so it can travel as one event object; callers create it empty and
 * then set the list.
 */
package com.galtenix.sx.event;

import com.galtenix.sx.model.FootBallLotteryItem;

import java.util.List;

/**
 * Desc:全部玩法选中场次列表实体类
 */

public class AllListEvent {

    /**
     * Null until the setter runs; the setter stores the caller's list itself, not a copy.
     */
    private List<FootBallLotteryItem> mSelectList;


    public AllListEvent() {
    }

    public List<FootBallLotteryItem> getmSelectList() {
        return mSelectList;
    }

    public void setmSelectList(List<FootBallLotteryItem> mSelectList) {
        this.mSelectList = mSelectList;
    }

    @Override
    public String toString() {
        return "AllListEvent{" +
                "mSelectList=" + mSelectList +
                '}';
    }
}
