/*
 * Shows a short toast through the application context, so it can be called without an Activity.
 */
package com.galtenix.sx.utils;

import android.widget.Toast;

import com.galtenix.sx.app.SxApplication;

/**
 * Desc:Toast工具
 */
public class ToastUtils {

    public static void showShort(String message) {
        Toast.makeText(SxApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
