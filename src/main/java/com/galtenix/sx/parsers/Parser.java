/*
 * Declares the two parse entry points, one per JSON object and one per JSON array returning a
 * Group.
 */
package com.galtenix.sx.parsers;

import com.galtenix.sx.model.Group;
import com.galtenix.sx.model.LotteryType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface Parser<T extends LotteryType> {
    T parse(JSONObject jsonObject) throws JSONException;

    Group<LotteryType> parse(JSONArray jsonArray) throws JSONException;
}
