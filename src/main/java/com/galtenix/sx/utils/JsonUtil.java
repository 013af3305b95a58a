/*
 * Wraps one shared Gson instance to serialize objects, read a single key from a JSON object, and
 * deserialize one bean or an ArrayList of beans.
 */
package com.galtenix.sx.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:Gson工具
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    /**
     * 对象转json，null得到"null"
     */
    public static String createJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * 取json对象中key的值：字符串和数字为其文本，数组和对象为其json文本，没有或为null时返回null
     */
    public static String getStringVal(String json, String key) {
        // Throws if json is malformed or its top level is not an object. Numbers keep their text,
        // so 13800138000 stays 13800138000.
        JsonElement element = JsonParser.parseString(json).getAsJsonObject().get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    /**
     * json数组转可修改的列表
     */
    public static <T> List<T> getBeanList(String json, Class<T> clazz) {
        // Building the ArrayList<clazz> type at run time keeps the element class despite erasure,
        // so the elements are beans and not maps.
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
    }

    public static <T> T getSingleBean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
