/*
 * Builds a Group of FootBallLotteryItem from a JSON array of matches. Each element's plain fields
 * are copied, its matchNo is split into a display date and ticket number, and its pipe-separated
 * currentRatios string is handed to five helpers that each fill one market's single and mixed odds
 * arrays. The helpers read separate sections of the same split array and write separate fields of
 * the item, so their call order does not change the result. Only the array parse produces items;
 * the object parse returns null.
 */
package com.galtenix.sx.parsers;

import android.text.TextUtils;

import com.galtenix.sx.model.FootBallLotteryItem;
import com.galtenix.sx.model.Group;
import com.galtenix.sx.model.LotteryType;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FootballListParsers extends AbstractParser<FootBallLotteryItem> {

    @Override
    public Group<LotteryType> parse(JSONArray jsonArray) throws JSONException {

        // A null array yields null rather than an empty group; an empty array yields an empty
        // group.
        if (jsonArray == null) {
            return null;
        }

        Group<LotteryType> group = new Group<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            FootBallLotteryItem event = new FootBallLotteryItem();
            // optString returns an empty string for absent keys, so these fields are set to ""
            // rather than left unset when data is missing.
            event.setId(jsonObject.optString("id"));
            event.setEventName(jsonObject.optString("matchName"));
            event.setCutTime(jsonObject.optString("stop_sale_time"));
            event.setTeamHostName(jsonObject.optString("homeTeam"));
            event.setTeamGuestName(jsonObject.optString("awayTeam"));
            event.setConcedeNum(jsonObject.optString("rang"));
            event.setIs_matchid(jsonObject.optString("is_matchid"));
            event.setGet_url_matchinfo(jsonObject.optString("get_url_matchinfo"));
            event.setGet_url_pm(jsonObject.optString("get_url_pm"));

            if (jsonObject.has("matchNo")) {
                String matchNo = jsonObject.optString("matchNo");
                event.setMatchNo(matchNo);
                // The first six characters are read as a two-digit year, month and day, and the
                // rest as the ticket number: for example "250312001" gives matchTime "2025-03-12"
                // and ticketNum "001".
                if (!TextUtils.isEmpty(matchNo)) {
                    SimpleDateFormat matchNoFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                    SimpleDateFormat matchTimeFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String matchTime = "";

                    try {
                        // A date that fails to parse leaves matchTime as the empty string.
                        matchTime = matchTimeFormat.format(matchNoFormat.parse("20" + matchNo.substring(0, 6)));
                    } catch (Exception e) {

                    }

                    event.setMatchTime(matchTime);
                    event.setTicketNum(matchNo.substring(6, matchNo.length()));
                }
            }

            if (jsonObject.has("currentRatios")) {
                String ratios[] = null;
                String currentRatios = jsonObject.optString("currentRatios");
                if (!TextUtils.isEmpty(currentRatios)) {
                    // Sections by index: 0 handicap, 1 win/draw/loss, 2 total goals, 3 score, 4
                    // half/full. A helper whose section is missing leaves its odds unset; split
                    // drops trailing empty sections, so "a|b|||" has length 2.
                    ratios = currentRatios.split("\\|");
                    // An input made only of separators, such as "||", splits to an empty array.
                    // This guard keeps concedeOddsSplit, which reads index 0 without a length
                    // check, in bounds.
                    if (ratios.length > 0) {
                        concedeOddsSplit(event, ratios);
                        winOddsSplit(event, ratios);
                        totalScoreOddsSplit(event, ratios);
                        scoreOddsSplit(event, ratios);
                        middleScoreOddsSplit(event, ratios);
                    }

                }
            }
            // Every element is added, even one whose odds were not filled.
            group.add(event);
        }
        return group;
    }

    /**
     * 胜平负拆分赔率
     *
     * @param event
     * @param ratios
     */
    private void winOddsSplit(FootBallLotteryItem event, String ratios[]) {
        // Section 1 holds "single;mix", each part being three comma-separated odds, for example
        // "1.50,3.20,5.00;1.45,3.10,4.80"; both parts must be non-empty or nothing is set.
        if (ratios.length <= 1 || ratios[1] == null || ratios[1].length() <= 0) {
            return;
        }
        String[] odds = ratios[1].split(";");
        if (odds.length == 2 && !TextUtils.isEmpty(odds[0]) && !TextUtils.isEmpty(odds[1])) {
            // 单关
            if (!odds[0].equals("-1")) {
                String[] singles = odds[0].split(",");
                // A part with other than three values is ignored rather than partly stored.
                if (singles.length == 3) {
                    event.mixSingleOdds = new String[]{
                            singles[0],
                            singles[1],
                            singles[2]
                    };
                }
            }

            // 串关
            String[] mixOdds = odds[1].split(",");
            if (mixOdds.length == 3) {
                event.mixOdds = new String[]{
                        mixOdds[0],
                        mixOdds[1],
                        mixOdds[2]
                };
            }
        }
    }

    /**
     * 让球拆分赔率
     *
     * @param event
     * @param ratios
     */
    private void concedeOddsSplit(FootBallLotteryItem event, String ratios[]) {
        // No length check is needed here because the caller only calls this when the split array
        // has at least one element.
        if (ratios[0] == null || ratios[0].length() <= 0) {
            return;
        }
        String[] odds = ratios[0].split(";");
        // Same layout and rules as the win/draw/loss section, written to the handicap fields.
        if (odds.length == 2 && !TextUtils.isEmpty(odds[0]) && !TextUtils.isEmpty(odds[1])) {
            // 单关
            if (!odds[0].equals("-1")) {
                String[] singles = odds[0].split(",");
                if (singles.length == 3) {
                    event.concedeSingleOdds = new String[]{
                            singles[0],
                            singles[1],
                            singles[2]
                    };
                }
            }

            // 串关
            String[] mixOdds = odds[1].split(",");
            if (mixOdds.length == 3) {
                event.concedeMixOdds = new String[]{
                        mixOdds[0],
                        mixOdds[1],
                        mixOdds[2]
                };
            }
        }
    }

    /**
     * 总进球拆分赔率
     *
     * @param event
     * @param ratios
     */
    private void totalScoreOddsSplit(FootBallLotteryItem event, String ratios[]) {
        if (ratios.length <= 2 || ratios[2] == null || ratios[2].length() <= 0) {
            return;
        }
        String[] odds = ratios[2].split(";");
        // Unlike the three-way markets, only the mixed part must be non-empty, and any count above
        // one is accepted. An empty single part splits to one empty value and so is skipped by the
        // length check below.
        if (odds.length == 2 && !TextUtils.isEmpty(odds[1])) {
            // 单关
            if (!odds[0].equals("-1")) {
                String[] singles = odds[0].split(",");
                if (singles.length > 1) {
                    event.totalScoreSingleOdds = new String[singles.length];
                    for (int i = 0; i < singles.length; i++) {
                        event.totalScoreSingleOdds[i] = singles[i];
                    }
                }
            }

            // 串关
            String[] mixOdds = odds[1].split(",");
            if (mixOdds.length > 1) {
                event.totalScoreOdds = new String[mixOdds.length];
                for (int i = 0; i < mixOdds.length; i++) {
                    event.totalScoreOdds[i] = mixOdds[i];
                }
            }
        }
    }

    /**
     * 比分拆分赔率
     *
     * @param event
     * @param ratios
     */
    private void scoreOddsSplit(FootBallLotteryItem event, String ratios[]) {
        if (ratios.length <= 3 || ratios[3] == null || ratios[3].length() <= 0) {
            return;
        }
        String[] odds = ratios[3].split(";");
        // Score odds are a flat list read in fixed blocks: indices 0-12 fill the win array, 13-17
        // the draw array and 18-30 the loss array; anything past 30 is dropped.
        if (odds.length == 2 && !TextUtils.isEmpty(odds[1])) {
            // 单关
            if (!odds[0].equals("-1")) {
                String[] singles = odds[0].split(",");
                if (singles.length > 1) {
                    // The three arrays are allocated at full size whatever the count, so a shorter
                    // list leaves trailing null entries. For example, 15 values fill all 13 win
                    // slots, two draw slots and no loss slots.
                    event.winScoreSingleOdds = new String[13];
                    event.tiedScoreSingleOdds = new String[5];
                    event.failedScoreSingleOdds = new String[13];
                    for (int i = 0; i < singles.length; i++) {
                        if (i < 13) { //强队|客队|胜其他
                            event.winScoreSingleOdds[i] = singles[i];
                        } else if (i < 18) { //强队|客队|平其他
                            event.tiedScoreSingleOdds[i - 13] = singles[i];
                        } else if (i < 31) { //强队|客队|负其他
                            event.failedScoreSingleOdds[i - 18] = singles[i];
                        }
                    }
                }
            }

            // 串关
            String[] mixOdds = odds[1].split(",");
            // The mixed part uses the same block layout.
            if (mixOdds.length > 1) {
                event.winScoreOdds = new String[13];
                event.tiedScoreOdds = new String[5];
                event.failedScoreOdds = new String[13];
                for (int i = 0; i < mixOdds.length; i++) {
                    if (i < 13) { //强队|客队|胜其他
                        event.winScoreOdds[i] = mixOdds[i];
                    } else if (i < 18) { //强队|客队|平其他
                        event.tiedScoreOdds[i - 13] = mixOdds[i];
                    } else if (i < 31) { //强队|客队|负其他
                        event.failedScoreOdds[i - 18] = mixOdds[i];
                    }
                }
            }
        }
    }

    /**
     * 半全拆分赔率
     *
     * @param event
     * @param ratios
     */
    private void middleScoreOddsSplit(FootBallLotteryItem event, String ratios[]) {
        if (ratios.length <= 4 || ratios[4] == null || ratios[4].length() <= 0) {
            return;
        }

        String[] odds = ratios[4].split(";");
        // Same rules as the total-goals section: a single part that is "-1" or empty is skipped,
        // and both arrays take whatever count above one the data has.
        if (odds.length == 2 && !TextUtils.isEmpty(odds[1])) {
            // 单关
            if (!odds[0].equals("-1")) {
                String[] singles = odds[0].split(",");
                if (singles.length > 1) {
                    event.middleScoreSingleOdds = new String[singles.length];
                    for (int i = 0; i < singles.length; i++) {
                        event.middleScoreSingleOdds[i] = singles[i];
                    }
                }
            }

            // 串关
            String[] mixOdds = odds[1].split(",");
            if (mixOdds.length > 1) {
                event.middleScoreOdds = new String[mixOdds.length];
                for (int i = 0; i < mixOdds.length; i++) {
                    event.middleScoreOdds[i] = mixOdds[i];
                }
            }
        }
    }

    /**
     * Items come only from the array parse; this override always returns null.
     */
    @Override
    public FootBallLotteryItem parse(JSONObject jsonObject) throws JSONException {
        return null;
    }
}
