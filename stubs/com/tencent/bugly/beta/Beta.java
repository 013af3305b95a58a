// Plain stand-in for Bugly's upgrade module (com.tencent.bugly.beta), an outside service that
// can't be had; written from this app's callers. No newer version is ever published, so a check
// tells the user this one is the latest.
package com.tencent.bugly.beta;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Beta {

    /** Called on the main thread (a click); shows "已是最新版本". */
    public static void checkUpgrade() {
        try {
            // The call carries no Context: the process' Application is taken from the platform.
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            Toast.makeText(app, "已是最新版本", Toast.LENGTH_SHORT).show();
        } catch (ReflectiveOperationException e) {
            Log.w("Beta", "no application to show the upgrade answer", e);
        }
    }
}
