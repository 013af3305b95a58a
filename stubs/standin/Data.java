/*
 * Stand-in server state (see StandInServer): the plain records that /standin/data.json seeds and the server then
 * changes in memory. Seeded times are given relative to the start (daysAgo, daysLeft, monthsAgo) and made absolute
 * by prepare().
 */
package standin;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Data {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    String signKey;
    Map<String, Channel> channels;
    Map<String, String> lotteryTypes;
    List<Bank> banks;
    List<PayType> payTypes;
    List<String> amounts;
    List<Envelope> newUserEnvelopes;
    List<Activity> activities;
    List<Article> news;
    List<Match> matches;
    List<Live> liveScores;
    List<User> users;

    static final class Channel { String h5Url, regChannel; }
    static final class Bank { int code; String name, icon; }
    static final class PayType { int payType; String name; }
    static final class Activity { long id; String title, poster, image; }
    static final class Article { int id; String cid, title, image; double hoursAgo; }
    /** A match on sale: day = days from today, xg = expected goals (home, away) the odds are computed from. */
    static final class Match { String id, league, home, away, ticket, time, matchid; int day, rang; double[] xg; boolean single; }
    /** A live-score row: kickoff = minutes from the start, goals by minute of play. */
    static final class Live { String id, league, home, away, num, rcH, rcA; int kickoff; int[] goalsH, goalsA; String[] odds; boolean cancelled; }

    static final class User {
        String uid, phone, password, nickName, realName, creNo;
        BigDecimal balance = BigDecimal.ZERO, commission = BigDecimal.ZERO;
        boolean newUserGranted;
        List<Card> cards = new ArrayList<>();
        List<Envelope> envelopes = new ArrayList<>();
        List<Entry> walletLog = new ArrayList<>();
        List<Withdrawal> withdrawals = new ArrayList<>();
        List<CommissionEntry> commissionLog = new ArrayList<>();
        List<Month> months = new ArrayList<>();
        List<Map<String, String>> shares = new ArrayList<>();
    }

    static final class Card { String id, holder, number, subbranch; int bank; }
    /** status: 1 pending, 2 usable, 3 used, 4 expired; style: 0 full-reduction, 9 recharge bonus; deadline: 0 none, 1 dated. */
    static final class Envelope {
        String id, code, termType, articleName, startTime, endTime;
        int style, status, deadline, daysLeft;
        double daysAgo;
        BigDecimal denomination, fullMoney;
    }
    /** A wallet-log entry; after = the balance after it. */
    static final class Entry { String time, type; BigDecimal money, after; double daysAgo; }
    static final class Withdrawal { String time, bank, subbranch, bankNo, realName, memo; BigDecimal money; int status; double daysAgo; }
    static final class CommissionEntry { String time, type, remark; BigDecimal money; int status; double daysAgo; }
    static final class Month { long id; Integer monthsAgo; int inviteNum, validInviteNum; double settledCommission, saleMoney, extraCommission; String approve, yearMoth; }

    /** Turns the seeded relative times into absolute ones and works out each wallet entry's balance after it. */
    void prepare(LocalDateTime now) {
        for (User u : users) {
            u.walletLog.sort(Comparator.comparingDouble((Entry e) -> e.daysAgo).reversed());
            BigDecimal after = u.balance;
            for (int i = u.walletLog.size() - 1; i >= 0; i--) {
                Entry e = u.walletLog.get(i);
                e.time = ago(now, e.daysAgo);
                e.after = after;
                after = after.subtract(e.money);
            }
            for (Envelope e : u.envelopes) dates(e, now);
            for (Withdrawal w : u.withdrawals) w.time = ago(now, w.daysAgo);
            for (CommissionEntry c : u.commissionLog) c.time = ago(now, c.daysAgo);
            for (Month m : u.months) {
                m.yearMoth = now.minusMonths(m.monthsAgo).format(DateTimeFormatter.ofPattern("yyyy-MM"));
                m.monthsAgo = null; // seed only: kept out of replies
            }
        }
    }

    static void dates(Envelope e, LocalDateTime now) {
        e.startTime = now.minusMinutes(Math.round(e.daysAgo * 24 * 60)).format(DAY);
        e.endTime = now.plusDays(e.daysLeft).format(DAY);
    }

    private static String ago(LocalDateTime now, double days) {
        return now.minusMinutes(Math.round(days * 24 * 60)).format(TIME);
    }
}
