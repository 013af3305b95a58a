/*
 * Wraps a title-less Dialog whose content is built in code: a centred vertical layout with a
 * spinning ProgressBar above the given message. show and dismiss pass straight through to that
 * dialog, and getDialog exposes it for further settings.
 */
package com.galtenix.sx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtenix.sx.utils.ImageUtil;

/**
 * Desc:加载中对话框：进度圈加提示文字
 */
public class LoadingDialog {

    private final Dialog dialog;

    public LoadingDialog(Context context, String message) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // A padding of 20 dp is converted to pixels for the current screen density before use.
        int padding = ImageUtil.dp2px(context, 20);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(message);
        layout.addView(textView);

        dialog = new Dialog(context);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Touches outside do not close it, but the dialog stays cancelable in other ways because
        // setCancelable is left unchanged.
        dialog.setCanceledOnTouchOutside(false);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public Dialog getDialog() {
        return dialog;
    }
}
