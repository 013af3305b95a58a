/*
 * Gives parsers a shared base: subclasses supply the JSON object parse, while the array parse
 * throws a JSONException unless a subclass overrides it.
 */
package com.galtenix.sx.parsers;

import com.galtenix.sx.model.Group;
import com.galtenix.sx.model.LotteryType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractParser<T extends LotteryType> implements Parser<T> {

	@Override
	public Group<LotteryType> parse(JSONArray jsonArray) throws JSONException {
		throw new JSONException("Unexpected JSONArray parse type encountered.");
	}

	@Override
	public abstract T parse(JSONObject jsonObject) throws JSONException;
}
