/*
 * One selectable event filter entry with an id, a display name and a selected flag. It is
 * Serializable, so a list of entries can be passed in an Intent extra or Bundle, and setSelected
 * changes its selection.
 */
package com.galtenix.sx.model;

import java.io.Serializable;

/**
 * 赛事筛选项。新建的赛事默认选中，否则列表里的比赛全部被隐藏。
 */
public class EventItem implements Serializable {
    private String id;
    private String eventName;
    private boolean selected = true;

    public void setId(String id) {
        this.id = id;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
