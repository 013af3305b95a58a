/*
 * Parses the text with JSONTokener and hands an array or an object to the matching Parser
 * overload. Any other top-level value, such as a bare string, is cast to JSONObject and throws
 * ClassCastException.
 */
package com.galtenix.sx.utils;

import com.galtenix.sx.model.LotteryType;
import com.galtenix.sx.parsers.Parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Desc:用解析器解析json文本：数组交给parse(JSONArray)，对象交给parse(JSONObject)
 */
public class JSONUtils {

    public static LotteryType consume(Parser<? extends LotteryType> parser, String content) throws JSONException {
        Object json = new JSONTokener(content).nextValue();
        if (json instanceof JSONArray) {
            return parser.parse((JSONArray) json);
        }
        return parser.parse((JSONObject) json);
    }
}
