/*
 * Turns a betting response JSON object into one of two results: a Betting when the status is
 * "_0000", or otherwise a Message carrying the status and any message and mobile text. Each field
 * that is present is copied as a string.
 */
package com.galtenix.sx.parsers;

import com.galtenix.sx.model.Betting;
import com.galtenix.sx.model.LotteryType;
import com.galtenix.sx.model.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class BettingParsers extends AbstractParser<LotteryType> {
    @Override
    public LotteryType parse(JSONObject jsonObject) throws JSONException {
        LotteryType lotteryType = null;

        // Without a status key no object is built and the method returns null.
        if (jsonObject.has("status")) {
            String status = jsonObject.getString("status");
            // Only this exact status yields a Betting; any other value, including an empty one,
            // falls through to Message.
            if ("_0000".equals(status)) {
                Betting betting = new Betting();
                if (jsonObject.has("balance")) {
                    // Each field is copied only when its key exists, so an absent key leaves that
                    // Betting setter uncalled.
                    betting.setBalance(jsonObject.getString("balance"));
                }
                if (jsonObject.has("codes")) {
                    betting.setCodes(jsonObject.getString("codes"));
                }
                if (jsonObject.has("lotteryType")) {
                    betting.setLotteryType(jsonObject.getString("lotteryType"));
                }
                if (jsonObject.has("money")) {
                    betting.setMoney(jsonObject.getString("money"));
                }
                if (jsonObject.has("multiple")) {
                    betting.setMultiple(jsonObject.getString("multiple"));
                }
                if (jsonObject.has("oneMoney")) {
                    betting.setOneMoney(jsonObject.getString("oneMoney"));
                }
                if (jsonObject.has("term")) {
                    betting.setTerm(jsonObject.getString("term"));
                }
                if (jsonObject.has("from")) {
                    betting.setFrom(jsonObject.getString("from"));
                }
                if (jsonObject.has("chaseMoney")) {
                    betting.setChaseMoney(jsonObject.getString("chaseMoney"));
                }
                if (jsonObject.has("num")) {
                    betting.setNum(jsonObject.getString("num"));
                }
                // The status is stored on both result types so callers can tell success from
                // failure through the shared LotteryType.
                betting.setStatus(status);
                lotteryType = betting;
            } else {
                Message message = new Message();
                message.setStatus(status);
                if (jsonObject.has("message")) {
                    message.setMessage(jsonObject.getString("message"));
                }
                if (jsonObject.has("mobile")) {
                    message.setMobile(jsonObject.getString("mobile"));
                }

                lotteryType = message;
            }
        }
        // Null is returned only when the status key is absent.
        return lotteryType;
    }
}
