// Stand-in for FlycoTabLayout's CommonTabLayout (com.flyco.tablayout), written from this app's
// callers: a plain row of text tabs.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;
import java.util.List;

public class CommonTabLayout extends TabStrip {

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        List<String> titles = new ArrayList<>();
        for (CustomTabEntity entity : tabEntities) {
            titles.add(entity.getTabTitle());
        }
        setTitles(titles);
    }

    /** Selects the tab without calling the listener. */
    public void setCurrentTab(int currentTab) {
        select(currentTab);
    }

    @Override
    void onTabClick(int index) {
        if (index == current) {
            if (listener != null) listener.onTabReselect(index);
        } else {
            select(index);
            if (listener != null) listener.onTabSelect(index);
        }
    }
}
