/*
 * Shows a top-anchored dialog with two play options, coded 1 and 2, and keeps exactly one of them
 * highlighted. Each tap is reported through PlayItemCallBack with the option's code and its text,
 * and the current code can be stored in preferences with savePlayPosition.
 */
package com.galtenix.sx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenix.sx.R;
import com.galtenix.sx.utils.ImageUtil;
import com.galtenix.sx.utils.SPUtil;

import java.io.Serializable;

public class FootballPlayDialog extends Dialog implements View.OnClickListener, Serializable {
    private Context mContext;
    public interface PlayItemCallBack{
       void itemClick(int id, String title);
    }
    private TextView mixPlayTv;
    private TextView spfPlayTv;
    private PlayItemCallBack mCallBack;
    /**
     * 1 for the mix option and 2 for the other; any other value leaves both options unselected
     * when the dialog opens.
     */
    private int mCurrentPlay;

    public FootballPlayDialog(Context context,int currentPlay, PlayItemCallBack callBack) {
        super(context, R.style.trans_dialog_style);
        setContentView(R.layout.football_play_layout);
        mContext = context;
        mCallBack = callBack;
        // Set before initData, which reads it to preselect an option.
        mCurrentPlay = currentPlay;
        initView();
        initData();
    }

    private void initData() {
        if (mCurrentPlay == 1){
            mixPlayTv.setSelected(true);
        }else if(mCurrentPlay == 2){
            spfPlayTv.setSelected(true);
        }
        mixPlayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly one option stays selected. mCurrentPlay is updated so savePlayPosition
                // stores the latest choice. mCallBack must be non-null.
                spfPlayTv.setSelected(false);
                mixPlayTv.setSelected(true);
                mCurrentPlay = 1;
                mCallBack.itemClick(1,mixPlayTv.getText().toString());
            }
        });
        spfPlayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mixPlayTv.setSelected(false);
                spfPlayTv.setSelected(true);
                mCurrentPlay = 2;
                mCallBack.itemClick(2,spfPlayTv.getText().toString());
            }
        });
    }

    private void initView() {
        mixPlayTv = findViewById(R.id.mix_play_tv);
        spfPlayTv = findViewById(R.id.concede_tv);
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            // The dialog drops in from the top with the popup animation, fills the width and sits
            // 44dp down. It is not shown if there is no window.
            window.setGravity(Gravity.TOP);
            window.setWindowAnimations(R.style.PopupAnimation);
            android.view.WindowManager.LayoutParams params = window.getAttributes();
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.y = ImageUtil.dp2px(mContext, 44);
            window.setAttributes(params);
            super.show();
        }
    }

    /**
     * Stores the last chosen code under the football_play_position key. A choice is kept only when
     * the caller invokes this method.
     */
    public void savePlayPosition() {
        SPUtil.saveData("football_play_position", mCurrentPlay);
    }

    @Override
    public void onClick(View view) {

    }
}
