/*
 * Stand-in for the app's backend server: its in-memory state. Users, sessions, the social graph,
 * media, moments, money (diamonds, coins, ingots, video tickets), calls, notices and rewards live
 * here; handlers read and change it under the server's single lock. Configuration comes from
 * backend-data.json on the class path.
 */
package com.fenriria.jasmine.mychat.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.MonthDay;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.fenriria.jasmine.mychat.backend.Api.ApiError;
import static com.fenriria.jasmine.mychat.backend.Api.o;

final class Store {
    static final int BAD_TOKEN = 1098; // RouteInterceptor: log out, then route to Login with ret_msg

    final JsonObject cfg;
    String baseUrl = "http://127.0.0.1/";
    Clock clock = Clock.systemDefaultZone();
    private final SecureRandom random = new SecureRandom();

    static final class User {
        final String uid;
        String phone = "", openid = "", carrier = "";
        int sex = -1; // client convention: 0 man, 1 woman, -1 not chosen yet
        boolean isNew = true, seed, seedOnline, closed;
        String nickname = "", avatar = "", birthday = "", signature = "", prov = "", city = "", area = "";
        String career = "", emotion = "", voice = "", cover = "";
        int age, height, voiceSeconds, videoPrice;
        final List<Integer> tags = new ArrayList<>();
        long vipUntil, created, lastSeen;
        boolean foreground;
        int diamonds, coins, ingots, coupons;
        int realnameStatus = 3; // 0 in review, 1 done, 2 failed, 3 not submitted
        String rnMobile = "", rnIdcard = "", rnName = "", rnGid = "";
        final List<String> idPhotos = new ArrayList<>();
        int realmanSubmit, realmanStatus;
        String realmanAvatar = "", realmanVideo = "";
        int protect, hideLevel, prevent, mystery, positionSwitch = 1, msgPrevent, continueVideo;
        int greetTips, greetPosition;
        boolean guideDone, protectAsked;
        final Set<String> tasksDone = new HashSet<>(), tasksClaimed = new HashSet<>();
        LocalDate lastSign, goldBoxDay, envelopeDay;
        int signStreak;
        long readVisitors, readFans, readCalls;
        final Map<Integer, String> cashCards = new HashMap<>(); // cash_type -> card_no
        final Map<String, String> remarks = new HashMap<>();

        User(String uid) {
            this.uid = uid;
        }
    }

    static final class Media {
        int id;
        String uid, key;
        int kind, isVip, status = 1; // kind 1 photo, 2 video
    }

    static final class Moment {
        int cid;
        String uid, content, video = "";
        List<String> imgs = new ArrayList<>();
        long time;
    }

    static final class Greet {
        int id, type, second, status = 1;
        String uid, content;
        long time;
    }

    static final class Call {
        int roomId, price, couponSeconds;
        String caller, callee, payer, payee;
        long start;
        final Set<Long> ticks = new HashSet<>();
        boolean missed, couponUsed;
        Entry payerEntry, payeeEntry;
    }

    static final class Entry {
        String uid, cur, goodsType, name, peer = "";
        int delta;
        long time;
    }

    static final class PayOrder {
        String orderno, uid;
        int pid, payType, kind, status; // kind 1 diamonds, 2 VIP; status 0 created, 1 paid
        long time;
    }

    static final class Withdraw {
        String uid, cardNo, amount;
        int cashType, ingots, status;
        long time;
    }

    static final class Notice {
        String uid, content, url = "";
        long time;
        boolean read;
    }

    static final class Visit {
        String viewer, viewed;
        long time;
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>(), jwts = new HashMap<>(), codes = new HashMap<>();
    final Set<String> follows = new LinkedHashSet<>(), blacks = new LinkedHashSet<>(), chatted = new LinkedHashSet<>();
    final Map<String, Set<String>> reminds = new HashMap<>(); // uid -> those chatted with who came online since (message/v2NewMessage)
    final Map<String, Long> followTimes = new HashMap<>();
    final Map<String, Integer> intimacy = new HashMap<>(), daily = new HashMap<>();
    final List<Visit> visits = new ArrayList<>();
    final List<Greet> greets = new ArrayList<>();
    final List<Media> media = new ArrayList<>();
    final List<Moment> moments = new ArrayList<>();
    final Set<String> likes = new HashSet<>();
    final Map<String, String> giftOrders = new HashMap<>(); // orderno -> payer uid
    final Map<Integer, Call> calls = new LinkedHashMap<>();
    final List<Entry> ledger = new ArrayList<>();
    final Map<String, PayOrder> payOrders = new LinkedHashMap<>();
    final List<Withdraw> withdraws = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final Set<String> waitingWomen = new LinkedHashSet<>();
    final List<String[]> matchLog = new ArrayList<>(); // {uid, to_uid, time}
    final List<Map<String, Object>> reports = new ArrayList<>(), feedback = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    private int nextUid = 100001, nextId = 1, nextRoom = 50001, nextOrder = 1;

    Store(JsonObject cfg) {
        this.cfg = cfg;
        seed();
    }

    static JsonObject loadConfig() {
        try (InputStream in = Store.class.getResourceAsStream("backend-data.json")) {
            if (in == null) throw new IllegalStateException("backend-data.json is not on the class path");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- configuration -------------------------------------------------------------------

    int cfgInt(String key, int def) {
        JsonElement e = cfg.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }

    String cfgStr(String key) {
        JsonElement e = cfg.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    JsonObject cfgObj(String key) {
        JsonElement e = cfg.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject().deepCopy() : new JsonObject();
    }

    JsonArray cfgArr(String key) {
        JsonElement e = cfg.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray().deepCopy() : new JsonArray();
    }

    // ---- time, ids, media ------------------------------------------------------------------

    long now() {
        return clock.millis();
    }

    LocalDate today() {
        return LocalDate.now(clock);
    }

    String fmt(long ms) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), clock.getZone())
            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    LocalDate day(long ms) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), clock.getZone()).toLocalDate();
    }

    int newId() {
        return nextId++;
    }

    int newRoom() {
        return nextRoom++;
    }

    String orderNo(String prefix) {
        return prefix + System.currentTimeMillis() % 100000000L + String.format("%04d", nextOrder++);
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    String randomCode() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    /** Upload keys are answered as URLs on this server; full URLs pass through. */
    String url(String key) {
        if (key == null || key.isEmpty()) return "";
        if (key.startsWith("http://") || key.startsWith("https://")) return key;
        return baseUrl + "media/" + (key.startsWith("/") ? key.substring(1) : key);
    }

    // ---- users and sessions ----------------------------------------------------------------

    User newUser() {
        User u = new User(String.valueOf(nextUid++));
        u.created = now();
        u.lastSeen = u.created;
        u.videoPrice = cfgInt("video_price_default", 60);
        users.put(u.uid, u);
        return u;
    }

    User user(String uid) {
        User u = users.get(uid);
        return u == null || u.closed ? null : u;
    }

    User requireUser(String uid) {
        User u = user(uid);
        if (u == null) throw new ApiError(1, "user not found");
        return u;
    }

    /** A new login replaces the user's previous token and jwt. */
    void issueSession(User u) {
        tokens.values().removeIf(u.uid::equals);
        jwts.values().removeIf(u.uid::equals);
        tokens.put(randomHex(16), u.uid);
        jwts.put("jwt." + randomHex(20), u.uid);
        cameOnline(u);
    }

    /** u opened the app (a login): everyone u has chatted with is told once. */
    void cameOnline(User u) {
        u.lastSeen = now();
        for (String p : chatted) {
            String[] ab = p.split("\\|");
            if (ab[0].equals(u.uid) || ab[1].equals(u.uid)) reminds.computeIfAbsent(ab[0].equals(u.uid) ? ab[1] : ab[0], k -> new LinkedHashSet<>()).add(u.uid);
        }
    }

    String token(User u) {
        return keyOf(tokens, u.uid);
    }

    String jwt(User u) {
        return keyOf(jwts, u.uid);
    }

    private static String keyOf(Map<String, String> m, String uid) {
        for (Map.Entry<String, String> e : m.entrySet()) if (e.getValue().equals(uid)) return e.getKey();
        return "";
    }

    /**
     * The caller of an authenticated endpoint: by {@code token}, else by {@code user_jwt} (the
     * common parameters carry uid, ts and user_jwt; many endpoints add token themselves). When the
     * query names a uid (or userid), one of them must be that user.
     */
    User authenticate(Api.Req r) {
        String uid = null;
        for (String t : r.all("token")) if (uid == null && tokens.containsKey(t)) uid = tokens.get(t);
        for (String j : r.all("user_jwt")) if (uid == null && jwts.containsKey(j)) uid = jwts.get(j);
        User u = uid == null ? null : user(uid);
        if (u == null) throw new ApiError(BAD_TOKEN, "login expired, please log in again");
        List<String> claimed = new ArrayList<>(r.all("uid"));
        claimed.addAll(r.all("userid"));
        claimed.removeIf(String::isEmpty);
        if (!claimed.isEmpty() && !claimed.contains(u.uid)) {
            throw new ApiError(BAD_TOKEN, "login expired, please log in again");
        }
        u.lastSeen = now();
        return u;
    }

    boolean isVip(User u) {
        return u.vipUntil > now();
    }

    boolean online(User u) {
        return u.seed ? u.seedOnline : now() - u.lastSeen < 120_000L && tokens.containsValue(u.uid);
    }

    String onlineText(User u) {
        return online(u) ? cfgStr("online_text") : cfgStr("offline_text");
    }

    boolean man(User u) {
        return u.sex == 0;
    }

    /** Listed, searchable users: chosen gender, not closed, not the viewer, not blocked either way. */
    List<User> others(User viewer, int sex) {
        List<User> out = new ArrayList<>();
        for (User u : users.values()) {
            if (u.closed || u.sex != sex || u == viewer) continue;
            if (viewer != null && (blocked(viewer.uid, u.uid) || blocked(u.uid, viewer.uid))) continue;
            out.add(u);
        }
        return out;
    }

    static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    boolean follows(String from, String to) {
        return follows.contains(from + ">" + to);
    }

    boolean blocked(String by, String who) {
        return blacks.contains(by + ">" + who);
    }

    boolean hasChatted(String a, String b) {
        return chatted.contains(pair(a, b));
    }

    void markChatted(String a, String b) {
        if (!a.equals(b)) chatted.add(pair(a, b));
    }

    int countDaily(String key) {
        return daily.getOrDefault(today() + ":" + key, 0);
    }

    void bumpDaily(String key) {
        daily.merge(today() + ":" + key, 1, Integer::sum);
    }

    static int ageOf(String birthday, LocalDate today) {
        try {
            LocalDate b = LocalDate.parse(birthday.trim().substring(0, 10));
            int age = today.getYear() - b.getYear();
            return today.getDayOfYear() < b.getDayOfYear() ? age - 1 : age;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    String constellation(String birthday) {
        JsonArray signs = cfgArr("constellations"); // 12 names, Capricorn first
        try {
            MonthDay d = MonthDay.from(LocalDate.parse(birthday.trim().substring(0, 10)));
            int[] starts = {120, 219, 321, 420, 521, 622, 723, 823, 923, 1024, 1123, 1222};
            int v = d.getMonthValue() * 100 + d.getDayOfMonth(), idx = 0;
            for (int i = 0; i < starts.length; i++) if (v >= starts[i]) idx = i + 1;
            return signs.size() == 12 ? signs.get(idx % 12).getAsString() : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    // ---- money -------------------------------------------------------------------------------

    /** Books a change of diamonds ("D"), coins ("C") or ingots ("I") and returns the ledger row. */
    Entry book(User u, String cur, int delta, String goodsType, String name, String peer) {
        switch (cur) {
            case "D" -> u.diamonds += delta;
            case "C" -> u.coins += delta;
            default -> u.ingots += delta;
        }
        Entry e = new Entry();
        e.uid = u.uid;
        e.cur = cur;
        e.delta = delta;
        e.goodsType = goodsType;
        e.name = name;
        e.peer = peer == null ? "" : peer;
        e.time = now();
        ledger.add(e);
        return e;
    }

    /** Credits a prize given as {type: 1 diamonds, 2 coins, 3 video tickets, num}. */
    void grant(User u, int type, int num, String name) {
        if (num <= 0) return;
        switch (type) {
            case 1 -> book(u, "D", num, "reward", name, null);
            case 3 -> u.coupons += num;
            default -> book(u, "C", num, "reward", name, null);
        }
    }

    int sumLedger(String uid, String cur, boolean positive, LocalDate from) {
        int s = 0;
        for (Entry e : ledger) {
            if (!e.uid.equals(uid) || !e.cur.equals(cur) || (positive ? e.delta <= 0 : e.delta >= 0)) continue;
            if (from != null && day(e.time).isBefore(from)) continue;
            s += Math.abs(e.delta);
        }
        return s;
    }

    int sumLedgerOn(String uid, String cur, LocalDate d) {
        int s = 0;
        for (Entry e : ledger) {
            if (e.uid.equals(uid) && e.cur.equals(cur) && e.delta > 0 && day(e.time).equals(d)) s += e.delta;
        }
        return s;
    }

    /** Diamonds the payer spends on gifts and calls add to the pair's intimacy (close friends). */
    void addIntimacy(String a, String b, int diamonds) {
        intimacy.merge(pair(a, b), diamonds, Integer::sum);
    }

    int intimacyOf(String a, String b) {
        return intimacy.getOrDefault(pair(a, b), 0);
    }

    /** Level by lifetime spent (men) or earned (women) against the "levels" thresholds. */
    Map<String, Object> level(User u) {
        int score = man(u) ? sumLedger(u.uid, "D", false, null) : sumLedger(u.uid, "I", true, null);
        JsonArray th = cfgArr("levels");
        int lv = 0;
        for (int i = 0; i < th.size(); i++) if (score >= th.get(i).getAsInt()) lv = i;
        int min = th.size() > 0 ? th.get(lv).getAsInt() : 0;
        int max = lv + 1 < th.size() ? th.get(lv + 1).getAsInt() : min;
        return o("lv", lv, "min_gold", min, "max_gold", max, "type", man(u) ? 1 : 2, "add_time", fmt(u.created));
    }

    /** Price per minute of a call between two users: the woman's price (the man pays). */
    int callPrice(User a, User b) {
        User woman = !man(a) && man(b) ? a : b;
        return Math.max(0, woman.videoPrice);
    }

    User payerOf(User me, User other) {
        return man(other) && !man(me) ? other : me;
    }

    int tickCost(int price) {
        return (price + 1) / 2; // billed in advance per 30 seconds
    }

    int affordableSeconds(User payer, int price) {
        int cost = tickCost(price);
        return cost <= 0 ? 24 * 3600 : payer.diamonds / cost * 30;
    }

    int couponSeconds(User payer) {
        return payer.coupons > 0 ? cfgInt("ticket_second", 60) : 0;
    }

    void notice(User u, String content) {
        Notice n = new Notice();
        n.uid = u.uid;
        n.content = content;
        n.time = now();
        notices.add(n);
    }

    // ---- views of a user as the app parses them -------------------------------------------------

    String sexString(User u) {
        return u.sex < 0 ? "" : String.valueOf(u.sex);
    }

    int sexInt(User u) {
        return u.sex < 0 ? 2 : u.sex;
    }

    Map<String, Object> realnameAuth(User u) {
        return o("curStatus", u.realnameStatus, "mobilePhone", u.rnMobile, "idCard", u.rnIdcard,
            "nickName", u.rnName, "gName", u.rnGid);
    }

    /** UserEntity keys, common to most lists. */
    Map<String, Object> userBase(User viewer, User u) {
        return o("uid", u.uid, "aid", u.uid, "nickname", displayName(viewer, u), "avatar", url(u.avatar),
            "sex", sexInt(u), "age", u.age, "vip", isVip(u) ? 1 : 0, "label", label(u),
            "level", level(u), "signature", u.signature, "is_mobile", u.phone.isEmpty() ? 0 : 1,
            "accost", viewer != null && hasChatted(viewer.uid, u.uid) ? 0 : 1,
            "voice", url(u.voice), "voice_time", String.valueOf(u.voiceSeconds));
    }

    /** 3 immortal (real-person check passed), 1 new user (first 7 days), else 0. */
    int label(User u) {
        if (u.realmanStatus == 1) return 3;
        return now() - u.created < 7 * 86_400_000L && !u.seed ? 1 : 0;
    }

    String displayName(User viewer, User u) {
        String remark = viewer == null ? null : viewer.remarks.get(u.uid);
        return remark == null || remark.isEmpty() ? u.nickname : remark;
    }

    /** MixUserEntity (home lists, follow / fans, search, ranks). */
    Map<String, Object> mixUser(User viewer, User u) {
        Map<String, Object> m = userBase(viewer, u);
        m.put("state", online(u) ? "1" : "0");
        m.put("online", onlineText(u));
        m.put("tag_name", tagNames(u));
        m.put("city", u.city);
        m.put("mystery", u.mystery);
        return m;
    }

    List<String> tagNames(User u) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : cfgArr("labels")) {
            JsonObject l = e.getAsJsonObject();
            if (u.tags.contains(l.get("tid").getAsInt())) names.add(l.get("tag_name").getAsString());
        }
        return names;
    }

    /** AuthUserEntity: the "info" of a login answer and the "userinfo" of the account centre. */
    Map<String, Object> authInfo(User u) {
        Map<String, Object> m = userBase(u, u);
        m.put("sex", sexInt(u));
        m.put("mobile", u.phone);
        m.put("wx", u.openid.isEmpty() ? "" : u.openid);
        m.putAll(o("uuid", u.uid, "ts", String.valueOf(now() / 1000), "token", token(u), "user_sig", userSig(u),
            "user_jwt", jwt(u), "birthday", u.birthday, "prov", u.prov, "city", u.city, "area", u.area,
            "career", u.career, "constellation", constellation(u.birthday), "emotion", u.emotion,
            "height", u.height, "tag_name", tagNames(u), "special_id", "", "special_url", "",
            "is_avatar", u.avatar.isEmpty() ? 1 : 0, "realname_status", u.realnameStatus == 1 ? 1 : 0,
            "realnameAuth", realnameAuth(u), "means_status", profileComplete(u) ? 1 : 0,
            "protect_status", u.protect, "is_protect", 0, "task_link", cfgStr("task_link"),
            "invite_link", cfgStr("invite_link"), "invite_switch", cfgInt("invite_switch", 0),
            "isTrue", sumLedger(u.uid, "D", true, null) > 0 ? 1 : 0, "tv", cfgInt("tv", 0),
            "is_show_banner", 1, "ui", 0, "is_show_videochat_btn", 1, "prevent_btn", 1));
        return m;
    }

    /** Nothing here can sign a real IM UserSig; the stand-in hands out a placeholder. */
    String userSig(User u) {
        return "stand-in-sig-" + u.uid;
    }

    boolean profileComplete(User u) {
        return !u.nickname.isEmpty() && !u.avatar.isEmpty() && u.sex >= 0;
    }

    /** LoginUserEntity. */
    Map<String, Object> loginData(User u) {
        Map<String, Object> m = o("uid", u.uid, "token", token(u), "ts", String.valueOf(now() / 1000),
            "user_jwt", jwt(u), "user_sig", userSig(u), "uuid", u.uid, "sex", sexString(u),
            "is_reg", u.isNew ? 1 : 0, "mobile", u.phone, "wx", u.openid, "info", authInfo(u));
        Map<String, Object> info = authInfo(u);
        for (String k : new String[]{"protect_status", "is_protect", "is_avatar", "realname_status", "realnameAuth",
            "means_status", "isTrue", "invite_link", "invite_switch", "task_link", "tv", "is_show_banner", "ui",
            "prevent_btn", "is_show_videochat_btn"}) {
            m.put(k, info.get(k));
        }
        // the home screen asks a man without youth mode about it once: in the first login answer that knows him as a man
        m.put("is_protect", man(u) && u.protect == 0 && !u.protectAsked ? 1 : 0);
        u.protectAsked |= man(u);
        m.putAll(o("clear_stranger_time", 0, "is_clear_stranger", 0, "bg_color", 0, "is_trace", 0));
        return m;
    }

    // ---- seed data -------------------------------------------------------------------------------

    private void seed() {
        for (JsonElement e : cfgArr("seed_users")) {
            JsonObject s = e.getAsJsonObject();
            User u = newUser();
            u.seed = true;
            u.isNew = false;
            u.sex = s.get("sex").getAsInt();
            u.nickname = str(s, "nickname");
            u.avatar = str(s, "avatar");
            u.birthday = str(s, "birthday");
            u.age = ageOf(u.birthday, today());
            u.city = str(s, "city");
            u.prov = str(s, "prov");
            u.signature = str(s, "signature");
            u.career = str(s, "career");
            u.height = s.has("height") ? s.get("height").getAsInt() : 0;
            u.seedOnline = s.has("online") && s.get("online").getAsInt() == 1;
            u.realmanStatus = s.has("realman") ? s.get("realman").getAsInt() : 0;
            u.realnameStatus = u.realmanStatus == 1 ? 1 : 3;
            if (s.has("video_price")) u.videoPrice = s.get("video_price").getAsInt();
            if (s.has("vip_days")) u.vipUntil = now() + s.get("vip_days").getAsLong() * 86_400_000L;
            if (s.has("tags")) for (JsonElement t : s.getAsJsonArray("tags")) u.tags.add(t.getAsInt());
            if (s.has("photos")) for (JsonElement p : s.getAsJsonArray("photos")) addMedia(u, 1, p.getAsString(), 0);
            if (s.has("videos")) for (JsonElement p : s.getAsJsonArray("videos")) addMedia(u, 2, p.getAsString(), 0);
            if (s.has("moments")) {
                for (JsonElement me : s.getAsJsonArray("moments")) {
                    JsonObject mo = me.getAsJsonObject();
                    Moment m = new Moment();
                    m.cid = newId();
                    m.uid = u.uid;
                    m.content = str(mo, "content");
                    m.video = str(mo, "video");
                    if (mo.has("imgs")) for (JsonElement i : mo.getAsJsonArray("imgs")) m.imgs.add(i.getAsString());
                    m.time = now() - 3_600_000L * (moments.size() + 1);
                    moments.add(m);
                }
            }
            if (u.sex == 1 && s.has("waiting") && s.get("waiting").getAsInt() == 1) waitingWomen.add(u.uid);
        }
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    Media addMedia(User u, int kind, String key, int isVip) {
        Media m = new Media();
        m.id = newId();
        m.uid = u.uid;
        m.kind = kind;
        m.key = key;
        m.isVip = isVip;
        media.add(m);
        return m;
    }

    List<Media> mediaOf(String uid, int kind) {
        List<Media> out = new ArrayList<>();
        for (Media m : media) if (m.uid.equals(uid) && m.kind == kind) out.add(m);
        return out;
    }
}
