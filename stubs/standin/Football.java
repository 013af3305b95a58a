/*
 * Stand-in server (see StandInServer): the football lottery list (footballListForPhone.php), the live scores
 * (get_football_data.php) and the match analysis pages, computed from the data file's matches with dates and times
 * relative to the server's start. Odds come from each match's expected goals through a Poisson score model.
 */
package standin;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Football {
    /** Score options in the order the app reads them: 13 home wins, 5 draws, 13 away wins; "" = other. */
    private static final String[] SCORES = {"1:0", "2:0", "2:1", "3:0", "3:1", "3:2", "4:0", "4:1", "4:2", "5:0", "5:1",
            "5:2", "", "0:0", "1:1", "2:2", "3:3", "", "0:1", "0:2", "1:2", "0:3", "1:3", "2:3", "0:4", "1:4", "2:4", "0:5",
            "1:5", "2:5", ""};
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * Each side's goals run from 0 to 9, and any probability beyond 9 goals is dropped, so every
     * market's probabilities add up to a little under 1.
     */
    private static final int N = 10;

    private Football() {
    }

    /** The matches on sale as footballListForPhone.php answers them (FootballListParsers reads this array). */
    static List<Map<String, Object>> list(Data data, LocalDateTime start, String base) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Data.Match m : data.matches) {
            LocalDateTime day = start.plusDays(m.day);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", m.id);
            row.put("matchName", m.league);
            row.put("matchNo", day.format(DateTimeFormatter.ofPattern("yyMMdd")) + m.ticket);
            row.put("stop_sale_time", day.format(Data.DAY) + " " + m.time + ":00");
            row.put("homeTeam", m.home);
            row.put("awayTeam", m.away);
            row.put("rang", String.valueOf(m.rang));
            row.put("currentRatios", ratios(m));
            if (m.matchid != null) {
                row.put("is_matchid", m.matchid);
                row.put("get_url_matchinfo", base + "/match/" + m.id + "?tab=info");
                row.put("get_url_pm", base + "/match/" + m.id + "?tab=odds");
            }
            rows.add(row);
        }
        return rows;
    }

    /** handicap|win-draw-loss|total goals|scores|half-full, each section "single;mix" with "-1" for no single sale. */
    static String ratios(Data.Match m) {
        // The first half gets a fixed 45% of each side's expected goals and the second half 55%,
        // with the two halves treated as independent; these values are computed here, not read
        // from any feed.
        double[][] ft = grid(m.xg[0], m.xg[1]), h1 = grid(.45 * m.xg[0], .45 * m.xg[1]), h2 = grid(.55 * m.xg[0], .55 * m.xg[1]);
        double[] hc = new double[3], wdl = new double[3], total = new double[8], score = new double[31], hf = new double[9];
        for (int i = 0; i < N; i++) {
            for (int j = 0; j < N; j++) {
                double q = ft[i][j];
                wdl[result(i, j)] += q;
                // The handicap adds rang to the home goals, so with rang -1 a 2:1 result counts as
                // a draw.
                hc[result(i + m.rang, j)] += q;
                total[Math.min(i + j, 7)] += q;
                score[scoreIndex(i, j)] += q;
                for (int k = 0; k < N - i; k++) {
                    for (int l = 0; l < N - j; l++) {
                        // The index is the half-time result × 3 plus the full-time result (0 home,
                        // 1 draw, 2 away), so a 1:0 half followed by a 0:1 second half lands in
                        // 0×3+1 = 1.
                        hf[result(i, j) * 3 + result(i + k, j + l)] += h1[i][j] * h2[k][l];
                    }
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (double[] p : new double[][]{hc, wdl, total, score, hf}) {
            String mix = odds(p);
            sb.append(sb.length() == 0 ? "" : "|").append(m.single ? mix : "-1").append(';').append(mix);
        }
        return sb.toString();
    }

    private static int result(int home, int away) {
        return home > away ? 0 : home == away ? 1 : 2;
    }

    private static int scoreIndex(int home, int away) {
        int r = result(home, away), from = r == 0 ? 0 : r == 1 ? 13 : 18, other = r == 0 ? 12 : r == 1 ? 17 : 30;
        for (int k = from; k < other; k++) {
            if (SCORES[k].equals(home + ":" + away)) return k;
        }
        return other;
    }

    private static double[][] grid(double home, double away) {
        double[][] p = new double[N][N];
        for (int i = 0; i < N; i++) {
            for (int j = 0; j < N; j++) p[i][j] = poisson(home, i) * poisson(away, j);
        }
        return p;
    }

    private static double poisson(double mean, int k) {
        double p = Math.exp(-mean);
        for (int i = 1; i <= k; i++) p *= mean / i;
        return p;
    }

    /** Fair odds less an 11% margin, two decimals, comma-separated. */
    private static String odds(double[] probabilities) {
        StringBuilder sb = new StringBuilder();
        for (double p : probabilities) {
            // For example, p = 0.5 gives 0.89/0.5 = 1.78, and a zero chance shows 999.
            double o = p <= 0 ? 999 : Math.max(1.01, Math.min(999, 0.89 / p));
            sb.append(sb.length() == 0 ? "" : ",").append(String.format(Locale.ROOT, "%.2f", o));
        }
        return sb.toString();
    }

    /** get_football_data.php's content: the title line and one row per match, its state worked out from the clock. */
    static Map<String, Object> live(Data data, LocalDateTime start, LocalDateTime now) {
        List<Map<String, Object>> rows = new ArrayList<>();
        int underway = 0;
        for (Data.Live l : data.liveScores) {
            LocalDateTime kickoff = start.plusMinutes(l.kickoff);
            long e = Math.floorDiv(Duration.between(kickoff, now).getSeconds(), 60);
            // The clock is made up: a 45-minute first half, a 15-minute break and a 45-minute
            // second half, so a match counts as finished 105 minutes after kickoff.
            String status = l.cancelled ? "4" : e < 0 ? "1" : e < 105 ? "3" : "2";
            String period = e < 45 ? "1H" : e < 60 ? "HT" : "2H";
            // For example, 70 minutes after kickoff gives status 3, period 2H and minute 70 - 14 =
            // 56.
            long minute = e < 45 ? e + 1 : e < 60 ? 45 : Math.min(90, e - 14);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", l.id);
            row.put("l_cn_abbr", l.league);
            row.put("h_cn_abbr", l.home);
            row.put("a_cn_abbr", l.away);
            row.put("match_num", WEEK[kickoff.getDayOfWeek().getValue() - 1] + l.num);
            row.put("status", status);
            row.put("date_cn", kickoff.format(Data.DAY));
            row.put("time_cn", kickoff.format(DateTimeFormatter.ofPattern("HH:mm")));
            row.put("odds_h", l.odds[0]);
            row.put("odds_d", l.odds[1]);
            row.put("odds_a", l.odds[2]);
            row.put("sort_num", String.valueOf(rows.size() + 1));
            if (status.equals("2") || status.equals("3")) {
                row.put("fs_h", goals(l.goalsH, minute));
                row.put("fs_a", goals(l.goalsA, minute));
                row.put("h_rc", l.rcH);
                row.put("a_rc", l.rcA);
                if (e >= 45) {
                    row.put("hts_h", goals(l.goalsH, 45));
                    row.put("hts_a", goals(l.goalsA, 45));
                }
            }
            if (status.equals("3")) {
                row.put("match_period", period);
                row.put("minute", String.valueOf(minute));
                underway++;
            }
            rows.add(row);
        }
        Map<String, Object> title = new LinkedHashMap<>();
        title.put("time_message", now.format(Data.DAY));
        title.put("num_message", rows.size());
        title.put("underway_message", String.valueOf(underway));
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("title_message", title);
        content.put("dataList", rows);
        return content;
    }

    private static String goals(int[] minutes, long upTo) {
        int n = 0;
        for (int m : minutes) if (m <= upTo) n++;
        return String.valueOf(n);
    }

    /** Body of a match's analysis page: the data tab, or the odds tab; both link a related article through webplay.jumpTo. */
    static String page(Data.Match m, String tab, LocalDateTime start, Data.Article related) {
        StringBuilder sb = new StringBuilder("<h3>" + m.league + " " + m.home + " VS " + m.away + "</h3>");
        if ("odds".equals(tab)) {
            String[] s = ratios(m).split("\\|");
            sb.append("<p>胜平负：").append(s[1].split(";")[1]).append("</p><p>让球(").append(m.rang).append(")：")
                    .append(s[0].split(";")[1]).append("</p><p>总进球：").append(s[2].split(";")[1]).append("</p>");
        } else {
            sb.append("<p>停售时间：").append(start.plusDays(m.day).format(Data.DAY)).append(' ').append(m.time)
                    .append("</p><p>场均预期进球：").append(m.xg[0]).append(" : ").append(m.xg[1]).append("</p>");
        }
        if (related != null) {
            sb.append("<p><a href=\"#\" onclick='webplay.jumpTo(\"{\\\"data\\\":{\\\"id\\\":").append(related.id)
                    .append("}}\");return false;'>").append(related.title).append("</a></p>");
        }
        return sb.toString();
    }
}
