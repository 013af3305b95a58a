/*
 * Reads and writes the app's private sx_config preferences through the application context, so
 * callers need no Context of their own.
 */
package com.galtenix.sx.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtenix.sx.app.SxApplication;

/**
 * Desc:SharedPreferences工具
 */
public class SPUtil {

    private static SharedPreferences preferences() {
        return SxApplication.getContext().getSharedPreferences("sx_config", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    /**
     * Integer保存为int，其它值（String、BigDecimal）保存为文本，null删除该项
     */
    public static void saveData(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        // Only an Integer goes to putInt, so getInt can read it back. A Long or Boolean is stored
        // as text and must be read with getString.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes them to disk in the background.
        editor.apply();
    }

    public static void removeData(String key) {
        preferences().edit().remove(key).apply();
    }
}
