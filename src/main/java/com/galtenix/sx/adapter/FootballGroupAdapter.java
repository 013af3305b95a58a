/*
 * Groups a flat list of football matches by match day and backs an expandable list with those
 * groups. The constructor and updateList rebuild the day groups from the show list. Each item goes
 * into the group whose date matches its match time, and it gets a reference back to that group and
 * the group's key. Group rows show the date, the weekday and the match count beside an expand
 * arrow. Child rows use one of two layouts and holders, chosen from the item's play type.
 * clearShowListStates resets the selection state of every item and redraws the list.
 */
package com.galtenix.sx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.adapter.holder.BaseHolder;
import com.galtenix.sx.adapter.holder.FootballMixAthecticHolder;
import com.galtenix.sx.adapter.holder.SpfConcedeHolder;
import com.galtenix.sx.model.FootBallLotteryItem;
import com.galtenix.sx.utils.DateUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FootballGroupAdapter extends BaseExpandableListAdapter {

    public FootballGroupAdapter(Context context, List<FootBallLotteryItem> showList) {
        mContext = context;
        mShowList = showList;
        sortList();
        mInflater = LayoutInflater.from(context);
    }

    public void updateList(List<FootBallLotteryItem> showList) {
        mShowList = showList;
        sortList();
        // The groups are rebuilt before notifyDataSetChanged, so the list reads the new groups
        // when it redraws; showList is kept by reference, not copied.
        this.notifyDataSetChanged();
    }

    /**
     * No ordering is applied: groups appear in the order their first item appears in mShowList,
     * and items keep their show-list order inside each group.
     */
    private void sortList() {
        if (null == mShowList)
            return;
        // The group list is reused and emptied, so each call rebuilds every group from scratch.
        if (null == mGroupList)
            mGroupList = new ArrayList<>();
        else
            mGroupList.clear();

        for (int i = 0; i < mShowList.size(); i++) {
            FootBallLotteryItem item = mShowList.get(i);
            GroupBean group;

            // An item whose date matches no existing group starts a new one; for example, items
            // dated day A, day B, day A give two groups, A holding two items and B holding one.
            int pos = isExistGroup(mGroupList, item.getMatchTime());
            if (pos == -1) {
                group = new GroupBean();

                List<FootBallLotteryItem> childList = new ArrayList<>();

                // GroupBean does not override hashCode, so the key comes from Object.hashCode and
                // a rebuild gives the same day a new key.
                group.setKey(group.hashCode());
                childList.add(item);

                group.setTime(item.getMatchTime());

                group.setChildList(childList);

                mGroupList.add(group);
            } else {
                group = mGroupList.get(pos);
                group.getChildList().add(item);
            }

            // Every item gets a reference back to its group, whether the group is new or was
            // found.
            item.setParent(group);
        }

        // A second pass copies each group's key onto its items through setOnlyKey; it runs only
        // after all groups are complete.
        for (int i = 0; i < mGroupList.size(); i++) {
            GroupBean group = mGroupList.get(i);
            for (int j = 0; j < group.getChildList().size(); j++) {
                FootBallLotteryItem item = group.getChildList().get(j);
                item.setOnlyKey(group.getKey());
            }
        }
    }

    // 判断时间是否存在组中
    private int isExistGroup(List<GroupBean> groups, String matchTime) {
        // Returns the index of the first group on the same date as matchTime, or -1. An empty
        // matchTime always returns -1, so each such item opens its own group.
        if (null == groups || groups.size() == 0)
            return -1;

        if (TextUtils.isEmpty(matchTime))
            return -1;

        // parse reads from the start of the string, so any text after the date part is ignored and
        // different times on one day share a group.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        for (int i = 0; i < groups.size(); i++) {
            Date date1 = null;
            Date date2 = null;
            try {
                date1 = dateFormat.parse(groups.get(i).getTime());
                date2 = dateFormat.parse(matchTime);

                if (DateUtils.isSameDate(date1, date2)) {
                    return i;
                }

            } catch (ParseException e) {
                // A group time or match time that fails to parse is logged and that group is
                // skipped, and the search goes on to the next group.
                e.printStackTrace();
            }
        }

        return -1;
    }

    private final int TYPE_1 = 0;
    private final int TYPE_2 = 1;

    @Override
    public int getChildTypeCount() {
        // With two child types, the list hands a recycled child view only to a child of the same
        // type.
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        FootBallLotteryItem item = mGroupList.get(groupPosition).getChildList().get(childPosition);
        // Play type 1 selects the mix layout, and any other value selects the concede layout; a
        // non-numeric play type throws NumberFormatException.
        if (Integer.parseInt(item.getPlayType()) == 1)
            return TYPE_1;

        return TYPE_2;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGroupList.get(groupPosition).getChildList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        BaseHolder holder;
        int type = getChildType(groupPosition, childPosition);
        switch (type) {
            case TYPE_1:
                if (convertView == null) {
                    // dealHolder receives type + 1, so TYPE_1 builds kind 1, the mix holder.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.football_item_mix_athectic, null);
                    // holder kinds are numbered from 1
                    holder = dealHolder(convertView, type + 1, parent);
                    convertView.setTag(holder);
                } else {
                    // The cast holds because a recycled view always comes from a child of the same
                    // type, as getChildType sets up.
                    holder = (FootballMixAthecticHolder)convertView.getTag();
                }
                if(null != holder){
                    // dealHolder returns null only for kinds other than 1 and 2, and getChildType
                    // never yields those.
                    holder.updateView(getChild(groupPosition,childPosition));
                }
                break;
            case TYPE_2:
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spf_concede, null);
                    holder = dealHolder(convertView, type + 1, parent);
                    convertView.setTag(holder);
                } else {
                    holder = (SpfConcedeHolder) convertView.getTag();
                }
                if(null != holder){
                    holder.updateView(getChild(groupPosition,childPosition));
                }
                break;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The list itself never selects child rows.
        return false;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mGroupList.get(groupPosition).getChildList().size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            // The row is inflated with the parent's layout params but is not attached, because the
            // list attaches it.
            convertView = mInflater.inflate(R.layout.item_lottery_group, parent, false);
            groupHolder = new GroupHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // 设置组值
        groupHolder.updateView(mGroupList.get(groupPosition), isExpanded);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    private Context mContext;
    private LayoutInflater mInflater;
    private List<FootBallLotteryItem> mShowList;
    private List<GroupBean> mGroupList; // 主数据
    private class GroupHolder {
        private TextView groupTitle;
        private ImageView groupArrow;

        private GroupHolder(View view) {
            groupTitle = view.findViewById(R.id.group_time);
            groupArrow = view.findViewById(R.id.group_arrow);
        }

        private void updateArrow(boolean isExpanded) {
            if (isExpanded) {
                groupArrow.setImageResource(R.mipmap.forward_expand);
            } else {
                groupArrow.setImageResource(R.mipmap.forward_collapse);
            }
        }

        private GroupBean bean;

        private void updateView(GroupBean bean, boolean isExpanded) {
            if (null == bean)
                return;
            this.bean = bean;
            String dateStr = null;
            try {
                // If the time cannot be converted, the exception is logged and the weekday part
                // stays blank.
                dateStr = DateUtils.getWeekOfDate(DateUtils.stringTransDate(this.bean.getTime(), "yyyy-MM-dd"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The count is the group's child count; with 3 matches, num_match_can_use is formatted
            // with 3.
            String childCount = mContext.getString(R.string.num_match_can_use, bean.childList.size());
            // The parts are joined with two spaces, and a blank weekday still leaves both
            // separators in place.
            groupTitle.setText(this.bean.getTime() + "  " + (TextUtils.isEmpty(dateStr) ? "" : dateStr) + "  " + childCount);

            // The arrow is always shown, and updateArrow picks the expanded or collapsed image.
            groupArrow.setVisibility(View.VISIBLE);
            updateArrow(isExpanded);
        }
    }

    /**
     * Maps the 1-based holder kind to a holder bound to the inflated row: kind 1 gives the mix
     * holder, kind 2 the concede holder, and any other kind null.
     */
    private BaseHolder dealHolder(View convertView, int child, ViewGroup parent) {
        if (child == 1) {
            return new FootballMixAthecticHolder(convertView, mContext, false, null);
        } else if (child == 2) {
            return new SpfConcedeHolder(convertView, mContext, false, null);
        }
        return null;
    }

    public void clearShowListStates(){
        if(null == mShowList || mShowList.size() <= 0)
            return;
        for (int i = 0; i < mShowList.size(); i++) {
            // Each item gets a fresh array of six false flags. These are the same objects grouped
            // in mGroupList, so one notify redraws them.
            mShowList.get(i).selectPositions = new boolean[]{false, false, false, false, false, false};
            mShowList.get(i).dialogSelectList.clear();
            mShowList.get(i).setSelect(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Holds one match day: the time string of its first item, a key, and the items in it. The
     * adapter never sets name.
     */
    private static class GroupBean implements Serializable {
        private String time;
        private String name;
        private int key;

        private List<FootBallLotteryItem> childList;

        private int getKey() {
            return key;
        }

        private void setKey(int key) {
            this.key = key;
        }

        String getTime() {
            return time;
        }

        void setTime(String time) {
            this.time = time;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        private List<FootBallLotteryItem> getChildList() {
            return childList;
        }

        private void setChildList(List<FootBallLotteryItem> childList) {
            this.childList = childList;
        }
    }
}
