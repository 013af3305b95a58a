/*
 * Copies request parameters into a new map without null values, then adds the stored uid and token
 * when they are present.
 */
package com.galtenix.sx.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc:请求参数：去掉空值，加入已登录用户的uid和token
 */
public class ParamsUtil {

    public static Map<String, String> splitParams(Map<String, String> params) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        // These are added after the copy, so the stored uid and token replace any caller values
        // with the same names. Empty strings in params are kept; only nulls are dropped.
        String uid = SPUtil.getString("uid", "");
        String token = SPUtil.getString("token", "");
        if (!TextUtils.isEmpty(uid)) {
            map.put("uid", uid);
        }
        if (!TextUtils.isEmpty(token)) {
            map.put("token", token);
        }
        return map;
    }
}
