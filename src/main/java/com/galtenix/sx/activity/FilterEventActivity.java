/*
 * Lets the user choose which events to keep in a match filter. It receives a list of EventItem
 * under the extra "filter_event_list" and shows it in a grid through EventAdapter. The select-all,
 * invert and five-league buttons change each item's selected flag in place and then refresh the
 * adapter. Confirm returns the same edited list under the same extra with result code 1025, while
 * the close icon finishes without setting a result. The five-league button is hidden when the
 * extra "event_type" is "jclq".
 */
package com.galtenix.sx.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.adapter.EventAdapter;
import com.galtenix.sx.model.EventItem;
import com.galtenix.sx.utils.BaseUtil;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_filter_event)
public class FilterEventActivity extends BaseActivity {
    @ViewInject(R.id.finish_iv)
    private ImageView mFinishIv;
    @ViewInject(R.id.events_all_choice)
    private TextView mAllChoiceTv;
    @ViewInject(R.id.five_League)
    private TextView mFiveLeagueTv;
    @ViewInject(R.id.events_inverse_choice)
    private TextView mInverseChoiceTv;
    @ViewInject(R.id.filter_event_confirm)
    private TextView mConfirmTv;
    @ViewInject(R.id.event_grid)
    private GridView mEventGridView;
    /**
     * Starts empty but is replaced in initData by the Intent extra, which may be null; the
     * selection helpers return early on null or empty.
     */
    private ArrayList<EventItem> mEventList = new ArrayList<>();
    private EventAdapter mFilterAdapter;

    @Override
    protected void initView() {
        BaseUtil.showTintStatusBar(this);
        ZhugeSDK.getInstance().track(getApplicationContext(), "竞足赛事筛选");
    }

    @Override
    protected void initData() {
        mEventList = (ArrayList<EventItem>) getIntent().getSerializableExtra
                ("filter_event_list");
        String eventType = getIntent().getStringExtra("event_type");
        // The adapter shares this same list object, so flag changes followed by
        // notifyDataSetChanged redraw the grid.
        mFilterAdapter = new EventAdapter(this, mEventList);
        mEventGridView.setAdapter(mFilterAdapter);
        // With no event_type extra, the button keeps the visibility set in the layout.
        if (!TextUtils.isEmpty(eventType)) {
            if (eventType.equals("jclq")) {
                mFiveLeagueTv.setVisibility(View.GONE);
            } else {
                mFiveLeagueTv.setVisibility(View.VISIBLE);
            }
        }
    }

    //全选
    private void allSelect() {
        if (mEventList == null || mEventList.size() == 0) {
            return;
        }
        for (int i = 0; i < mEventList.size(); i++) {
            mEventList.get(i).setSelected(true);
        }
        mFilterAdapter.notifyDataSetChanged();
    }

    //反选
    private void reverseSelect() {
        if (mEventList == null || mEventList.size() == 0) {
            return;
        }
        for (int i = 0; i < mEventList.size(); i++) {
            // Each flag is flipped on its own, e.g. [on, off, off] becomes [off, on, on].
            mEventList.get(i).setSelected(!mEventList.get(i).isSelected());
        }
        mFilterAdapter.notifyDataSetChanged();
    }

    //选中五大联赛
    private void choiceFiveMatch() {
        if (mEventList == null || mEventList.size() == 0) {
            return;
        }
        // This replaces the current selection rather than adding to it: items outside the five
        // leagues are cleared.
        for (int i = 0; i < mEventList.size(); i++) {
            if (isFiveLeague(mEventList.get(i).getEventName())) {
                mEventList.get(i).setSelected(true);
            } else {
                mEventList.get(i).setSelected(false);
            }
        }
        mFilterAdapter.notifyDataSetChanged();
    }

    private boolean isFiveLeague(String match) {
        // Null or empty event names never count as a five-league match.
        if (TextUtils.isEmpty(match)) {
            return false;
        }
        // A name must equal an entry of the five_league string array exactly; the array is loaded
        // again on every call, which means once per item.
        String[] fiveLeague = this.getResources().getStringArray(R.array.five_league);
        for (String eventName : fiveLeague) {
            if (match.equals(eventName)) {
                return true;
            }
        }
        return false;
    }


    @Event({R.id.finish_iv, R.id.events_all_choice, R.id.filter_event_confirm, R.id
            .events_inverse_choice, R.id.five_League})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.events_all_choice:
                allSelect();
                break;
            case R.id.five_League:
                choiceFiveMatch();
                break;
            case R.id.events_inverse_choice:
                reverseSelect();
                break;
            case R.id.finish_iv:
                finish();
                break;
            case R.id.filter_event_confirm:
                Intent intent = new Intent();
                intent.putExtra("filter_event_list", mEventList);
                // The caller receives 1025 together with the edited list; closing through
                // finish_iv sets no result, so the caller gets the default cancelled result.
                this.setResult(1025, intent);
                finish();
                break;
        }
    }
}
