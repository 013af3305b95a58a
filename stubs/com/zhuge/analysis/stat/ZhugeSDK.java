// Plain stand-in for the Zhuge analytics SDK (com.zhuge.analysis.stat), an outside service that
// can't be had; written from this app's callers. Events are logged with android.util.Log; nothing
// is sent.
package com.zhuge.analysis.stat;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class ZhugeSDK {
    private static final String TAG = "ZhugeSDK";
    private static final ZhugeSDK INSTANCE = new ZhugeSDK();

    public static ZhugeSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName() + " (stand-in: events are only logged)");
    }

    public void track(Context context, String eventName) {
        Log.i(TAG, "track " + eventName);
    }

    public void track(Context context, String eventName, JSONObject properties) {
        Log.i(TAG, "track " + eventName + " " + properties);
    }
}
