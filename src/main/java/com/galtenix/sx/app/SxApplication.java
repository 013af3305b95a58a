/*
 * Application entry point: on creation it stores the application Context in a static field for
 * getContext and initialises xUtils, which the activities and fragments use for view injection.
 */
package com.galtenix.sx.app;

import android.app.Application;
import android.content.Context;

import org.xutils.x;

/**
 * Desc:应用入口，初始化xUtils并保存全局Context（SPUtil、ToastUtils使用）
 */
public class SxApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is stored, not an activity, so the static reference does not
        // keep any screen alive.
        context = getApplicationContext();
        x.Ext.init(this);
    }

    public static Context getContext() {
        return context;
    }
}
