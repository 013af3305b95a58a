// Plain stand-in for the UMeng share SDK (com.umeng.socialize), an outside service that can't be
// had; written from this app's callers.
package com.umeng.socialize.utils;

import android.app.Dialog;
import android.util.Log;

public final class SocializeUtils {

    private SocializeUtils() {
    }

    /** Shows the dialog unless it is null or showing; a window that is gone is only logged. */
    public static void safeShowDialog(Dialog dialog) {
        try {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (RuntimeException e) {
            Log.w("SocializeUtils", "dialog not shown", e);
        }
    }

    public static void safeCloseDialog(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (RuntimeException e) {
            Log.w("SocializeUtils", "dialog not closed", e);
        }
    }
}
