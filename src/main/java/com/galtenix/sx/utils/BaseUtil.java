/*
 * Small stateless helpers for screens: tinting the status bar, reading the app's version name, and
 * masking a phone number, a real name or a long number such as a card or ID before it is shown.
 */
package com.galtenix.sx.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.galtenix.sx.R;

/**
 * Desc:通用工具：状态栏着色、版本名、敏感信息打码
 */
public class BaseUtil {

    /**
     * 状态栏使用标题栏的红色
     */
    public static void showTintStatusBar(Activity activity) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.color_CC2B2F));
    }

    public static String getVersionName(Context context) {
        try {
            // Yields an empty string when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 13800138000 -> 138****8000
     */
    public static String hidePhoneNum(String phoneNum) {
        // Any run of eleven digits is masked, so 13800138000 keeps 138 and 8000. Text with no such
        // run comes back unchanged.
        return phoneNum.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * 张三丰 -> 张**
     */
    public static String hideRealName(String realName) {
        // realName must be non-empty, because substring(0, 1) throws on an empty string. A
        // one-character name comes back without stars.
        StringBuilder builder = new StringBuilder(realName.substring(0, 1));
        for (int i = 1; i < realName.length(); i++) {
            builder.append('*');
        }
        return builder.toString();
    }

    /**
     * 保留前4位和后4位，中间打码：6222020200112233 -> 6222********2233
     */
    public static String hideMiddleExtend(String str) {
        // Eight or fewer characters leave nothing to mask between the kept ends. An 18-character
        // ID gets 18 − 8 = 10 stars.
        if (str.length() <= 8) {
            return str;
        }
        StringBuilder builder = new StringBuilder(str.substring(0, 4));
        for (int i = 4; i < str.length() - 4; i++) {
            builder.append('*');
        }
        return builder.append(str.substring(str.length() - 4)).toString();
    }
}
