/*
 * Stand-in for the app's backend (the api and m hosts and the news feed), which can't be had: a small working
 * replacement on the JDK's HTTP server, for tests and the start command. State lives in memory, seeded from
 * /standin/data.json on the class path; every reply is computed from the request and that state. Outside services are
 * plain: the SMS gateway prints each code on the console, and payment (v/recharge/cz) is a billing stand-in whose
 * orders stay unpaid (only test code may mark one paid).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {
    private interface Route {
        Object answer(Req r) throws Exception;
    }

    /** A request's parameters (query and form) and, on /v/ paths, the user its token belongs to. */
    private static final class Req {
        final Map<String, String> p;
        Data.User user;

        Req(Map<String, String> p) {
            this.p = p;
        }

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        int num(String key, int otherwise) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }
    }

    /** A recharge order; only test code (src/test/java/standin/Payments) ever marks one paid. */
    static final class Order {
        String id, uid;
        BigDecimal money;
        boolean paid;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final LocalDateTime start = LocalDateTime.now();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> queries = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    private final Data data;
    private final HttpServer http;
    private final ExecutorService pool;
    private int nextId = 100000;

    private StandInServer() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/data.json")) {
            if (in == null) throw new IOException("/standin/data.json is not on the class path");
            data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        }
        data.prepare(start);
        routes();
        // Port 0 lets the system pick a free port, on loopback only, so url() gives the real port
        // only once the server exists.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts a server on a free loopback port; its threads are daemons, so it never keeps a JVM alive. */
    public static StandInServer start() {
        try {
            final StandInServer s = new StandInServer();
            // The dispatcher thread takes the daemon state of the thread that starts the server.
            Thread starter = new Thread(s.http::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            return s;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** The base URL, e.g. http://127.0.0.1:40123 (the value of the app's sx.server setting). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Test only: the code last sent to this phone and not used yet, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Test only: the shares v/share/shareActivity recorded for a user (activityId, linkUrl, time), oldest first. */
    public synchronized List<Map<String, String>> shares(String uid) {
        return new ArrayList<>(byUid(uid).shares);
    }

    /** Test only: gives a channel an H5 URL (null or empty takes it away), as the switch's settings would. */
    public synchronized void setH5Url(String channel, String url) {
        Data.Channel c = data.channels.get(channel);
        if (c == null) {
            c = new Data.Channel();
            c.regChannel = channel;
            data.channels.put(channel, c);
        }
        c.h5Url = url;
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        // handle is synchronized, so requests are served one at a time even though the pool is
        // cached; the plain HashMaps and the data lists rely on that.
        try {
            String path = ex.getRequestURI().getPath();
            Req r = new Req(params(ex));
            // The raw query of each request is kept per path for query(), and the latest request
            // to a path replaces the earlier one.
            queries.put(path, ex.getRequestURI().getRawQuery());
            Route route = routes.get(path);
            if (path.startsWith("/img/")) {
                image(ex, path.substring(5));
            } else if (route != null) {
                Object reply;
                // Every /v/ route either gets a logged-in user or this errCode 2 reply, so those
                // routes read r.user without a null check.
                if (path.startsWith("/v/") && (r.user = byToken(r)) == null) {
                    reply = error(2, "登录已失效，请重新登录");
                } else {
                    reply = route.answer(r);
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                String html = page(path, r);
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "<h3>404 not found</h3>" : html).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        InputStream in = ex.getRequestBody();
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        decode(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void decode(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private void image(HttpExchange ex, String file) throws IOException {
        InputStream in = file.matches("[a-z0-9_]+\\.png") ? StandInServer.class.getResourceAsStream("/standin/img/" + file) : null;
        if (in == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try (InputStream i = in) {
            for (int n; (n = i.read(buf)) > 0; ) png.write(buf, 0, n);
        }
        send(ex, 200, "image/png", png.toByteArray());
    }

    private String img(String name) {
        return name == null || name.isEmpty() ? null : url() + "/img/" + name + ".png";
    }

    // ---- routes ----

    private void routes() {
        routes.put("/version/switch", this::versionSwitch);
        routes.put("/fast.api.sports.baofeng.com/api/v4/iphone/content/suggest", this::news);
        routes.put("/sms/sendSms", this::sendSms);
        routes.put("/login", this::login);
        routes.put("/register", this::register);
        routes.put("/passwd/findPasswd", this::findPasswd);
        routes.put("/getActivityList", r -> paged("activityShareRepList", activities(), r));
        routes.put("/v/activity/doActivity", this::doActivity);
        routes.put("/v/customer/queryInfo", this::queryInfo);
        routes.put("/v/customer/saveInfo", this::saveInfo);
        routes.put("/v/phone/alterPhone", this::alterPhone);
        routes.put("/v/passwd/setPasswd", this::setPasswd);
        routes.put("/v/passwd/alterPasswd", this::alterPasswd);
        routes.put("/v/payment/getPaymentMoney", this::paymentMoney);
        routes.put("/v/payment/queryPayType", r -> ok(data.payTypes));
        routes.put("/v/recharge/cz", this::recharge);
        routes.put("/v/bank/bankList", this::bankList);
        routes.put("/v/bank/queryBankCard", this::queryBankCard);
        routes.put("/v/bank/saveBankCard", this::saveBankCard);
        routes.put("/v/bank/delBankCard", this::delBankCard);
        routes.put("/v/withdrawals/selectWithdrawalsMoney", r -> ok(map("withdrawalAmount", money(r.user.balance))));
        routes.put("/v/withdrawals/withdrawalsRequest", this::withdraw);
        routes.put("/v/withdrawals/backMoneyRequestList", this::withdrawals);
        routes.put("/v/walletLog/detail", this::walletLog);
        routes.put("/v/redCouponsVolume/getRedCouponsVolume", this::envelopes);
        routes.put("/v/share/getCommission", r -> ok(map("commission", money(r.user.commission),
                "shareUrl", url() + "/share?uid=" + r.user.uid)));
        routes.put("/v/share/getCommissionLogList", this::commissionLog);
        routes.put("/v/share/getCommissionMothList", this::commissionMonths);
        routes.put("/v/share/updateCommissionToWallet", this::commissionToWallet);
        routes.put("/v/share/shareActivity", this::shareActivity);
        routes.put("/actForPhone/ajax_get_balance.php", this::balance);
        routes.put("/actForPhone/ajax_user_hongbao.php", this::userHongbao);
        routes.put("/actForPhone/buyIndex.php", this::buy);
        routes.put("/actForPhone/footballListForPhone.php", r -> Football.list(data, start, url()));
        routes.put("/actForPhone/get_football_data.php", r -> map("status", "_0000", "message", "",
                "content", Football.live(data, start, LocalDateTime.now())));
    }

    // ---- start and account ----

    private Object versionSwitch(Req r) {
        Data.Channel c = data.channels.get(r.get("a"));
        if (c == null || c.h5Url == null || c.h5Url.isEmpty()) return error(1, "该渠道未开放");
        return ok(map("b", c.h5Url, "c", c.regChannel));
    }

    private Object sendSms(Req r) {
        String phone = r.get("phoneNum");
        if (!phone.matches("1\\d{10}")) return error(1, "请输入正确的手机号");
        // The code is six digits with leading zeros, so 4217 becomes 004217; a new code for the
        // same phone replaces the old one.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[stand-in SMS] to " + phone + ": 验证码 " + code);
        return ok(map("tips", "验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7)));
    }

    /** Uses up the phone's pending code when it matches. */
    private boolean codeOk(String phone, String code) {
        // A code works only once because it is removed on success; a wrong code leaves it pending.
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) return false;
        smsCodes.remove(phone);
        return true;
    }

    private Object login(Req r) {
        String phone = r.get("phoneNum");
        Data.User u = byPhone(phone);
        if ("1".equals(r.get("loginType"))) {
            if (!codeOk(phone, r.get("smsCode"))) return error(1, "验证码错误");
            // An SMS login with an unknown phone registers that phone on the spot, without a
            // password, and answers isRegister 0.
            if (u == null) return ok(loginResult(newUser(phone, null), 0));
        } else {
            if (u == null) return error(1, "该手机号未注册");
            if (u.password == null || !u.password.equalsIgnoreCase(r.get("passwd"))) return error(1, "密码错误");
        }
        return ok(loginResult(u, 1));
    }

    private Object register(Req r) {
        String phone = r.get("phoneNum");
        if (!phone.matches("1\\d{10}")) return error(1, "请输入正确的手机号");
        if (byPhone(phone) != null) return error(1, "该手机号已注册");
        if (r.get("passwd").isEmpty()) return error(1, "请输入密码");
        if (!codeOk(phone, r.get("smsCode"))) return error(1, "验证码错误");
        // Passwords are kept in upper case and compared ignoring case, so a hex digest sent in
        // either case matches.
        return ok(loginResult(newUser(phone, r.get("passwd").toUpperCase()), 0));
    }

    private Object findPasswd(Req r) {
        Data.User u = byPhone(r.get("phoneNum"));
        if (u == null) return error(1, "该手机号未注册");
        if (r.get("newPasswd").isEmpty()) return error(1, "请输入新密码");
        if (!codeOk(u.phone, r.get("smsCode"))) return error(1, "验证码错误");
        u.password = r.get("newPasswd").toUpperCase();
        return ok(null);
    }

    private Data.User newUser(String phone, String password) {
        Data.User u = new Data.User();
        // nextId numbers users, envelopes, cards and orders alike, starting at 100001.
        u.uid = String.valueOf(++nextId);
        u.phone = phone;
        u.password = password;
        u.nickName = "彩民" + phone.substring(7);
        data.users.add(u);
        return u;
    }

    /** The LoginResult fields the app reads, with a new token. */
    private Map<String, Object> loginResult(Data.User u, int isRegister) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.uid);
        return map("uid", u.uid, "balance", scaled(u.balance), "nickName", u.nickName, "token", token, "isRegister", isRegister,
                "password", u.password == null ? "" : u.password, "bound", u.cards.isEmpty() ? "0" : "1");
    }

    private Data.User byToken(Req r) {
        Data.User u = byUid(tokens.get(r.get("token")));
        // The uid parameter may be left out; when it is given, it has to match the token's user.
        return u != null && (r.get("uid").isEmpty() || r.get("uid").equals(u.uid)) ? u : null;
    }

    Data.User byUid(String uid) {
        for (Data.User u : data.users) if (u.uid.equals(uid)) return u;
        return null;
    }

    private Data.User byPhone(String phone) {
        for (Data.User u : data.users) if (u.phone.equals(phone)) return u;
        return null;
    }

    /** Grants the new-user red envelopes once; asked again it grants nothing and still succeeds. */
    private Object doActivity(Req r) {
        Data.User u = r.user;
        if (!u.newUserGranted && "1".equals(r.get("funSource"))) {
            u.newUserGranted = true;
            for (Data.Envelope t : data.newUserEnvelopes) {
                // A JSON round trip copies the seeded template, so each user gets a separate
                // envelope object to change.
                Data.Envelope e = gson.fromJson(gson.toJson(t), Data.Envelope.class);
                e.id = String.valueOf(++nextId);
                e.code = String.format("HB%06X", random.nextInt(0x1000000));
                e.status = 2;
                Data.dates(e, LocalDateTime.now());
                u.envelopes.add(e);
            }
        }
        return ok(null);
    }

    private Object queryInfo(Req r) {
        Data.User u = r.user;
        return ok(map("isRealNameAuth", u.realName == null ? 0 : 1, "phoneNum", u.phone, "creno", u.creNo, "realName", u.realName));
    }

    /** Saves a nickname, or the real-name check (name, 18-character ID number, SMS code). */
    private Object saveInfo(Req r) {
        Data.User u = r.user;
        if (!r.get("nickName").isEmpty() && r.get("realName").isEmpty()) {
            u.nickName = r.get("nickName");
            return ok(map("nickName", u.nickName));
        }
        if (r.get("realName").isEmpty()) return error(1, "请输入真实姓名");
        if (r.get("creNo").length() != 18) return error(1, "请输入正确的身份证号");
        if (!codeOk(r.get("phoneNum"), r.get("smsCode"))) return error(1, "验证码错误");
        u.realName = r.get("realName");
        u.creNo = r.get("creNo");
        return ok(null);
    }

    private Object alterPhone(Req r) {
        Data.User u = r.user;
        String phone = r.get("newPhoneNum");
        if (!u.phone.equals(r.get("oldPhoneNum"))) return error(1, "原手机号不正确");
        if (!phone.matches("1\\d{10}")) return error(1, "请输入正确的手机号");
        if (byPhone(phone) != null) return error(1, "该手机号已注册");
        if (!codeOk(u.phone, r.get("smsCode"))) return error(1, "验证码错误");
        u.phone = phone;
        return ok(null);
    }

    private Object setPasswd(Req r) {
        if (r.get("newPasswd").isEmpty()) return error(1, "请输入密码");
        if (!codeOk(r.user.phone, r.get("smsCode"))) return error(1, "验证码错误");
        r.user.password = r.get("newPasswd").toUpperCase();
        return ok(null);
    }

    private Object alterPasswd(Req r) {
        Data.User u = r.user;
        if (u.password == null || !u.password.equalsIgnoreCase(r.get("passwd"))) return error(1, "原密码错误");
        if (r.get("confirmPasswd").isEmpty()) return error(1, "请输入新密码");
        u.password = r.get("confirmPasswd").toUpperCase();
        return ok(null);
    }

    // ---- wallet ----

    private Object paymentMoney(Req r) {
        List<Object> list = new ArrayList<>();
        for (String m : data.amounts) list.add(map("money", m));
        return ok(map("moneyList", list));
    }

    /** Billing stand-in: records an unpaid order and answers the address of its pay page. */
    private Object recharge(Req r) {
        BigDecimal money = amount(r.get("money"));
        if (money == null || money.signum() <= 0) return error(1, "充值金额必须大于0");
        Data.PayType type = null;
        for (Data.PayType t : data.payTypes) if (String.valueOf(t.payType).equals(r.get("payType"))) type = t;
        if (type == null) return error(1, "请选择支付方式");
        Order o = new Order();
        o.id = "CZ" + (++nextId);
        o.uid = r.user.uid;
        o.money = money;
        orders.put(o.id, o);
        return ok(map("pay_info", url() + "/pay/" + o.id));
    }

    private Object bankList(Req r) {
        List<Object> list = new ArrayList<>();
        for (Data.Bank b : data.banks) list.add(map("code", b.code, "bankName", b.name));
        return ok(list);
    }

    private Data.Bank bank(int code) {
        for (Data.Bank b : data.banks) if (b.code == code) return b;
        return null;
    }

    private Object queryBankCard(Req r) {
        List<Object> list = new ArrayList<>();
        for (Data.Card c : r.user.cards) {
            Data.Bank b = bank(c.bank);
            list.add(map("id", c.id, "bank", b.name, "bankName", c.holder, "bankNumber", c.number, "bankUrl", img(b.icon)));
        }
        return ok(list.isEmpty() ? null : map("bankList", list));
    }

    private Object saveBankCard(Req r) {
        Data.Bank b = bank(r.num("bank", -1));
        String number = r.get("bankNumber");
        if (b == null) return error(1, "请选择开户银行");
        if (!number.matches("\\d{12,19}")) return error(1, "请输入正确的银行卡号");
        if (r.get("bankName").isEmpty() || r.get("subbranch").isEmpty()) return error(1, "请填写持卡人和支行");
        for (Data.Card c : r.user.cards) if (c.number.equals(number)) return error(1, "该银行卡已绑定");
        Data.Card c = new Data.Card();
        c.id = String.valueOf(++nextId);
        c.bank = b.code;
        c.holder = r.get("bankName");
        c.number = number;
        c.subbranch = r.get("subbranch");
        r.user.cards.add(c);
        return ok(null);
    }

    private Object delBankCard(Req r) {
        for (Data.Card c : r.user.cards) {
            if (c.id.equals(r.get("bankCardId"))) {
                r.user.cards.remove(c);
                return ok(null);
            }
        }
        return error(1, "银行卡不存在");
    }

    private Object withdraw(Req r) {
        Data.User u = r.user;
        BigDecimal money = amount(r.get("withdrawalAmount"));
        // Only whole amounts of 10 or more pass: 20.00 strips to scale -1 and passes, while 10.50
        // keeps scale 1 and fails.
        if (money == null || money.stripTrailingZeros().scale() > 0 || money.compareTo(BigDecimal.TEN) < 0) {
            return error(1, "提现金额须为不少于10元的整数");
        }
        if (money.compareTo(u.balance) > 0) return error(1, "提现金额超过可提现余额");
        Data.Card card = null;
        for (Data.Card c : u.cards) if (c.number.equals(r.get("bankNumber"))) card = c;
        if (card == null) return error(1, "请先绑定银行卡");
        Data.Withdrawal w = new Data.Withdrawal();
        w.time = LocalDateTime.now().format(Data.TIME);
        w.bank = bank(card.bank).name;
        w.subbranch = card.subbranch;
        w.bankNo = card.number;
        w.realName = card.holder;
        w.memo = "";
        w.money = money;
        w.status = 1;
        u.withdrawals.add(w);
        log(u, "提现", money.negate());
        return ok(null);
    }

    private Object withdrawals(Req r) {
        List<Object> rows = new ArrayList<>();
        for (Data.Withdrawal w : r.user.withdrawals) {
            rows.add(0, map("applyTime", w.time, "bank", w.bank, "openSpace", w.subbranch, "bankNo", w.bankNo,
                    "money", scaled(w.money), "realName", w.realName, "memo", w.memo, "status", w.status));
        }
        return paged("withdrawalsRepList", rows, r);
    }

    private static final String[] KINDS = {null, null, "购彩", "中奖", "充值", "提现", "退款"};

    /** status 1 all, 2..6 one kind; a page of entries, newest first, as a bare array (null when none). */
    private Object walletLog(Req r) {
        int status = r.num("status", 1);
        // For example, status 5 picks KINDS[5], 提现; status 1 or any value outside 2 to 6 lists
        // every kind.
        String kind = status >= 2 && status < KINDS.length ? KINDS[status] : null;
        List<Object> rows = new ArrayList<>();
        for (Data.Entry e : r.user.walletLog) {
            if (kind == null || kind.equals(e.type)) {
                rows.add(0, map("createTime", e.time, "type", e.type, "money", signed(e.money), "balance", money(e.after)));
            }
        }
        return ok(rows.isEmpty() ? null : page(rows, r));
    }

    /** type 1: pending and usable; type 3: used and expired. Paged under redCouponsVolumeList. */
    private Object envelopes(Req r) {
        boolean usable = r.num("type", 1) == 1;
        List<Object> rows = new ArrayList<>();
        for (Data.Envelope e : r.user.envelopes) {
            int status = status(e);
            // Statuses 1 and 2 go to type 1, and statuses 3 and 4 go to any other type value.
            if (usable != (status <= 2)) continue;
            List<Object> types = new ArrayList<>();
            for (Map.Entry<String, String> t : data.lotteryTypes.entrySet()) {
                if (appliesTo(e, t.getKey())) types.add(map("termTypeId", Integer.parseInt(t.getKey()), "termTypeName", t.getValue()));
            }
            rows.add(0, map("code", e.code, "style", e.style, "articleId", Long.parseLong(e.id), "articleName", e.articleName,
                    "denomination", e.denomination, "fullMoney", e.fullMoney, "termType", e.termType,
                    "uid", Long.parseLong(r.user.uid), "status", status, "deadline", e.deadline, "giveTime", e.startTime,
                    "startTime", e.startTime, "endTime", e.endTime, "lotteryTypeRepList", types));
        }
        return paged("redCouponsVolumeList", rows, r);
    }

    /** A usable dated envelope past its end day reads as expired. */
    private static int status(Data.Envelope e) {
        // yyyy-MM-dd strings sort in date order, so the string comparison finds an end day earlier
        // than today.
        return e.status == 2 && e.deadline == 1 && e.endTime.compareTo(LocalDateTime.now().format(Data.DAY)) < 0 ? 4 : e.status;
    }

    private static boolean appliesTo(Data.Envelope e, String lotteryType) {
        // termType 0 covers every lottery; otherwise termType is a comma list, and padding both
        // sides with commas keeps 1 from matching 11.
        return "0".equals(e.termType) || (',' + e.termType + ',').contains(',' + lotteryType + ',');
    }

    void log(Data.User u, String type, BigDecimal money) {
        u.balance = u.balance.add(money);
        Data.Entry e = new Data.Entry();
        e.time = LocalDateTime.now().format(Data.TIME);
        e.type = type;
        e.money = money;
        e.after = u.balance;
        u.walletLog.add(e);
    }

    // ---- promotion ----

    private List<Object> activities() {
        List<Object> rows = new ArrayList<>();
        for (Data.Activity a : data.activities) {
            rows.add(map("id", a.id, "activityUrl", url() + "/act/" + a.id, "propagandaUrl", img(a.poster),
                    "imageUrl", img(a.image)));
        }
        return rows;
    }

    private Object commissionLog(Req r) {
        List<Object> rows = new ArrayList<>();
        for (Data.CommissionEntry c : r.user.commissionLog) {
            rows.add(0, map("createTime", c.time, "money", signed(c.money), "status", c.status, "type", c.type, "remark", c.remark));
        }
        return paged("commissionLogRepList", rows, r);
    }

    private Object commissionMonths(Req r) {
        List<Data.Month> months = new ArrayList<>(r.user.months);
        months.sort((a, b) -> b.yearMoth.compareTo(a.yearMoth));
        return paged("commissionMonthRepList", new ArrayList<Object>(months), r);
    }

    /** Moves commission into the balance, logged under 佣金转入 in the wallet and the commission log. */
    private Object commissionToWallet(Req r) {
        Data.User u = r.user;
        BigDecimal money = amount(r.get("commission"));
        if (money == null || money.signum() <= 0) return error(1, "转入金额必须大于0");
        if (money.compareTo(u.commission) > 0) return error(1, "转入金额超过可用佣金");
        u.commission = u.commission.subtract(money);
        log(u, "佣金转入", money);
        Data.CommissionEntry c = new Data.CommissionEntry();
        c.time = LocalDateTime.now().format(Data.TIME);
        c.money = money.negate();
        c.status = 2;
        c.type = "转入余额";
        c.remark = "";
        u.commissionLog.add(c);
        return ok(null);
    }

    private Object shareActivity(Req r) {
        for (Data.Activity a : data.activities) {
            if (String.valueOf(a.id).equals(r.get("activityId"))) {
                Map<String, String> share = new LinkedHashMap<>();
                share.put("activityId", r.get("activityId"));
                share.put("linkUrl", r.get("linkUrl"));
                share.put("time", LocalDateTime.now().format(Data.TIME));
                r.user.shares.add(share);
                return ok(null);
            }
        }
        return error(1, "活动不存在");
    }

    // ---- m host: balance, red envelopes, betting ----

    /** The user whose user_info is MD5(username + stored password hash), upper case, as PayModeActivity sends it. */
    private Data.User byUserInfo(Req r) {
        Data.User u = byPhone(r.get("user_name"));
        return u != null && md5(u.phone + (u.password == null ? "" : u.password)).equalsIgnoreCase(r.get("user_info")) ? u : null;
    }

    private Object balance(Req r) {
        Data.User u = byUserInfo(r);
        return u == null ? map("status", "0001", "message", "请重新登录") : map("status", "0000", "balance", money(u.balance));
    }

    private Object userHongbao(Req r) {
        Data.User u = byUserInfo(r);
        if (u == null) return map("status", "0001", "message", "请重新登录");
        List<Object> list = new ArrayList<>();
        for (Data.Envelope e : u.envelopes) {
            int status = status(e);
            if (e.style != 0 || ("1".equals(r.get("is_valid")) && status != 2) || !appliesTo(e, r.get("lottery_type"))) continue;
            list.add(map("id", e.id, "code", e.code, "status", String.valueOf(status), "full_money", money(e.fullMoney),
                    "denomination", money(e.denomination), "style", e.fullMoney.signum() > 0 ? "0" : "1",
                    "deadline", String.valueOf(e.deadline), "end_time", e.endTime));
        }
        return map("status", "0000", "hongbao_list", list);
    }

    /** Checks the sign and the login, takes the price less the red envelope off the balance and records the bet. */
    private Object buy(Req r) {
        // The sign is the MD5 of these fields joined by | with signKey last; term, lotteryType,
        // multiple and oneMoney go into the sign, but nothing else here reads them.
        String signed = r.get("name") + "|" + r.get("money") + "|" + r.get("term") + "|" + r.get("lotteryType") + "|"
                + r.get("codes") + "|" + r.get("multiple") + "|" + r.get("oneMoney") + "|" + data.signKey;
        if (!md5(signed).equalsIgnoreCase(r.get("sign"))) return map("status", "_0001", "message", "签名错误");
        Data.User u = byPhone(r.get("name"));
        if (u == null || !r.get("password").equalsIgnoreCase(u.password == null ? "" : u.password)) {
            return map("status", "_0002", "message", "请重新登录");
        }
        BigDecimal price = amount(r.get("money"));
        if (price == null || price.signum() <= 0 || r.get("codes").isEmpty()) return map("status", "_0005", "message", "投注内容有误");
        Data.Envelope envelope = null;
        if (!r.get("hongbao_id").isEmpty()) {
            for (Data.Envelope e : u.envelopes) if (e.id.equals(r.get("hongbao_id"))) envelope = e;
            if (envelope == null || envelope.style != 0 || status(envelope) != 2 || envelope.fullMoney.compareTo(price) > 0) {
                return map("status", "_0004", "message", "红包不可用");
            }
        }
        // The envelope can lower the price to zero but not below it: a price of 10 with a
        // denomination of 15 pays 0.
        BigDecimal pay = envelope == null ? price : price.subtract(envelope.denomination).max(BigDecimal.ZERO);
        if (pay.compareTo(u.balance) > 0) return map("status", "_0003", "message", "余额不足");
        if (envelope != null) envelope.status = 3;
        log(u, "购彩", pay.negate());
        return map("status", "_0000", "message", "投注成功", "balance", money(u.balance));
    }

    // ---- news ----

    /** The feed: the articles for cid, newest first, at most limit, as {data: {content: [...]}}. */
    private Object news(Req r) {
        List<Data.Article> found = new ArrayList<>();
        for (Data.Article a : data.news) if (a.cid.equals(r.get("cid"))) found.add(a);
        found.sort((a, b) -> Double.compare(a.hoursAgo, b.hoursAgo));
        List<Object> content = new ArrayList<>();
        for (Data.Article a : found.subList(0, Math.min(found.size(), Math.max(0, r.num("limit", 15))))) {
            // publish_tm is in epoch milliseconds and counts hoursAgo back from the server start,
            // not from the request time.
            long published = start.minusMinutes(Math.round(a.hoursAgo * 60)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            content.add(map("id", a.id, "title", a.title, "image", img(a.image), "publish_tm", published));
        }
        return map("data", map("content", content));
    }

    // ---- pages ----

    /** The plain HTML pages replies point at: an order's pay page, the share page, an activity, a match analysis. */
    private String page(String path, Req r) {
        String[] part = path.split("/");
        if (path.startsWith("/pay/") && orders.containsKey(part[2])) {
            Order o = orders.get(part[2]);
            return html("订单支付", "<p>订单号：" + o.id + "</p><p>金额：" + money(o.money) + " 元</p><p>"
                    + (o.paid ? "已支付" : "未支付（支付服务为替身，不会自动完成支付）") + "</p>");
        }
        if (path.equals("/share")) {
            return html("邀请赚佣金", "<p>邀请好友注册购彩，好友每笔投注您都可获得佣金。</p><h3 id=\"smallHall\">推广技巧</h3>"
                    + "<p>分享推广海报或链接给好友。</p><h3 id=\"rules\">推广规则</h3><p>佣金按月结算，可转入余额。</p>");
        }
        if (path.startsWith("/act/")) {
            for (Data.Activity a : data.activities) {
                if (String.valueOf(a.id).equals(part[2])) return html(a.title, "<img src=\"" + img(a.poster) + "\" width=\"100%\">");
            }
        }
        if (path.startsWith("/match/")) {
            for (Data.Match m : data.matches) {
                if (m.id.equals(part[2]) && m.matchid != null) {
                    Data.Article related = null;
                    // The related article is the newest one in the whole feed, whatever its cid.
                    for (Data.Article a : data.news) if (related == null || a.hoursAgo < related.hoursAgo) related = a;
                    return html(m.home + " VS " + m.away, Football.page(m, r.get("tab"), start, related));
                }
            }
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    // ---- helpers ----

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(Object attachment) {
        return map("errCode", 0, "message", "success", "attachment", attachment);
    }

    private static Map<String, Object> error(int code, String message) {
        return map("errCode", code, "message", message);
    }

    private static List<Object> page(List<Object> all, Req r) {
        // pageNo and pageSize are at least 1, and pageNo 3 with size 20 starts at row 40; a start
        // past the end gives an empty page.
        int size = Math.max(1, r.num("pageBean.pageSize", 20)), from = (Math.max(1, r.num("pageBean.pageNo", 1)) - 1) * size;
        return from >= all.size() ? Collections.emptyList() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A page under key; no attachment at all when there is nothing (the app's empty view). */
    private static Object paged(String key, List<Object> all, Req r) {
        return ok(all.isEmpty() ? null : map(key, page(all, r)));
    }

    private static BigDecimal amount(String s) {
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static BigDecimal scaled(BigDecimal m) {
        return m.setScale(2, RoundingMode.HALF_UP);
    }

    private static String money(BigDecimal m) {
        return scaled(m).toPlainString();
    }

    private static String signed(BigDecimal m) {
        return (m.signum() < 0 ? "" : "+") + money(m);
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Test only: the raw URL query of the last request to this path, or null when it had none. */
    public synchronized String query(String path) {
        return queries.get(path);
    }
}
