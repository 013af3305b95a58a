// Plain stand-in for the UMeng share SDK (com.umeng.socialize), an outside service that can't be
// had; written from this app's callers. The board is a plain list of the platforms; nothing is
// sent anywhere.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private int gravity;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    /** Nothing is sent, so the image is not kept. */
    public ShareAction withMedia(UMImage image) {
        return this;
    }

    /** The board opens at this side of the screen. */
    public ShareAction withShareBoardDirection(View anchor, int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open(ShareBoardConfig config) {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = nameOf(displayList[i]);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(displayList[which]);
                    }
                });
        if (config == null || config.isTitleVisible()) {
            builder.setTitle("分享到");
        }
        AlertDialog board = builder.create();
        if (gravity != Gravity.NO_GRAVITY || config != null) {
            board.getWindow().setGravity(gravity != Gravity.NO_GRAVITY ? gravity : config.getPosition());
        }
        board.show();
    }

    /** The stand-in shares nowhere: the pick starts and ends the share. */
    private void share(SHARE_MEDIA platform) {
        if (listener != null) {
            listener.onStart(platform);
            listener.onResult(platform);
        }
    }

    private static String nameOf(SHARE_MEDIA platform) {
        switch (platform) {
            case QQ:
                return "QQ";
            case QZONE:
                return "QQ空间";
            case WEIXIN:
                return "微信";
            default:
                return "微信朋友圈";
        }
    }
}
