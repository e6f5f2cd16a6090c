/*
 * Stand-in for the app's backend server: the endpoints of the app's HomeService that concern
 * profiles, albums, the social graph (follow, fans, black list, visitors, accost, greetings),
 * lists and rankings, moments, settings, system notices and matching. The money side of
 * HomeService is in HomeWalletHandlers.
 */
package com.fenriria.jasmine.mychat.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.fenriria.jasmine.mychat.backend.Api.ApiError;
import static com.fenriria.jasmine.mychat.backend.Api.Req;
import static com.fenriria.jasmine.mychat.backend.Api.nested;
import static com.fenriria.jasmine.mychat.backend.Api.o;
import static com.fenriria.jasmine.mychat.backend.Api.page;

final class HomeHandlers {
    private static final int PAGE = 20;
    static final int ACCOST_LIMIT = 120007;

    private HomeHandlers() {
    }

    static void register(BackendServer s) {
        Store st = s.store;
        profile(s, st);
        album(s, st);
        social(s, st);
        lists(s, st);
        moments(s, st);
        greetings(s, st);
        settingsAndNotices(s, st);
        matching(s, st);
    }

    // ---- own profile, verification ----------------------------------------------------------------

    private static void profile(BackendServer s, Store st) {
        s.route("user/editinfo", true, r -> {
            Store.User u = r.me;
            if (!r.s("avatar").isEmpty()) u.avatar = r.s("avatar");
            if (!r.s("nickname").isEmpty()) u.nickname = r.s("nickname");
            if (!r.s("birthday").isEmpty()) setBirthday(st, u, r.s("birthday"));
            u.prov = r.s("prov").isEmpty() ? u.prov : r.s("prov");
            u.city = r.s("city").isEmpty() ? u.city : r.s("city");
            u.area = r.s("area").isEmpty() ? u.area : r.s("area");
            u.signature = r.s("signature").isEmpty() ? u.signature : r.s("signature");
            int sex = r.i("sex", -1);
            if (sex == 0 || sex == 1) u.sex = sex;
            return null;
        });

        s.route("user/v2EditInfo", true, r -> {
            Store.User u = r.me;
            String key = r.require("param_key"), value = r.s("param_value");
            switch (key) {
                case "avatar" -> u.avatar = nonEmpty(value, key);
                case "nickname" -> u.nickname = nonEmpty(value, key);
                case "signature" -> u.signature = value;
                case "birthday" -> setBirthday(st, u, nonEmpty(value, key));
                case "career" -> u.career = value;
                case "emotion" -> u.emotion = value;
                case "height" -> u.height = Api.leadingInt(value, u.height);
                case "live_city" -> {
                    String[] parts = value.split("-", 3);
                    u.prov = parts[0];
                    u.city = parts.length > 1 ? parts[1] : "";
                    u.area = parts.length > 2 ? parts[2] : "";
                }
                case "audio_signature" -> {
                    u.voice = nonEmpty(value, key);
                    u.voiceSeconds = Api.leadingInt(r.s("v_second"), 0);
                    JsonObject vc = st.cfgObj("voice_config");
                    int min = vc.has("audio_signature_min_time") ? vc.get("audio_signature_min_time").getAsInt() : 0;
                    if (u.voiceSeconds < min) throw new ApiError(1, "the recording is too short");
                }
                default -> throw new ApiError(1, "unknown field " + key);
            }
            JsonObject task = task(st, u, r.s("tid"));
            if (task != null && u.tasksDone.add(r.s("tid"))) {
                return o("tip", task.get("tdesc").getAsString(), "is_receive", 1);
            }
            return o("tip", "", "is_receive", 0);
        });

        s.route("userinfo/editAvatar", true, r -> {
            r.me.avatar = r.require("avatar");
            return null;
        });

        s.route("user/getTaskInfo", true, r -> {
            List<Object> out = new ArrayList<>();
            for (JsonElement e : st.cfgArr("info_tasks")) {
                JsonObject t = e.getAsJsonObject();
                if (t.get("sex").getAsInt() != r.me.sex) continue;
                String tid = t.get("tid").getAsString();
                out.add(o("tid", t.get("tid").getAsInt(), "tstaus", r.me.tasksClaimed.contains(tid) ? 0 : 1,
                    "tdesc", t.get("tdesc").getAsString()));
            }
            return out;
        });

        s.route("user/audioConfig", true, r -> voiceConfig(st, r.me));
        s.route("user/delAudioSignature", true, r -> {
            r.me.voice = "";
            r.me.voiceSeconds = 0;
            return voiceConfig(st, r.me);
        });

        s.route("anchor/gettags", true, r -> st.cfgArr("labels"));
        s.route("anchor/choicetags", true, r -> {
            r.me.tags.clear();
            for (String id : Api.ids(r.s("tid").startsWith("-") ? "" : r.s("tid"))) r.me.tags.add(Integer.parseInt(id));
            return null;
        });

        s.route("mobile/bind", true, r -> {
            String mobile = r.require("mobile");
            for (Store.User x : st.users.values()) {
                if (!x.closed && x != r.me && mobile.equals(x.phone)) throw new ApiError(1, "this number is bound to another account");
            }
            AccountHandlers.checkCode(st, mobile, r.s("code"));
            r.me.phone = mobile;
            return o("tip", "", "is_receive", 0);
        });

        s.route("userinfo/logout", true, r -> {
            r.me.closed = true;
            st.tokens.values().removeIf(r.me.uid::equals);
            st.jwts.values().removeIf(r.me.uid::equals);
            st.waitingWomen.remove(r.me.uid);
            return null;
        });

        // No reviewer exists here, so a complete real-person submission is approved at once.
        s.route("anchor/realman", true, r -> {
            r.me.realmanAvatar = r.require("avatar");
            r.me.realmanVideo = r.require("video");
            r.me.realmanSubmit = 1;
            r.me.realmanStatus = 1;
            return o("tip", "", "is_receive", 0);
        });

        s.route("anchor/getrealman", true, r -> o("submit", r.me.realmanSubmit, "status", r.me.realmanStatus,
            "avatar", st.url(r.me.realmanAvatar.isEmpty() ? r.me.avatar : r.me.realmanAvatar),
            "default_avatar", r.me.avatar.isEmpty() ? 1 : 0, "video", st.url(r.me.realmanVideo)));

        // Two client beans read this path: HomeInfoStatusEntity and ImmortalAuthStatusEntity.
        s.route("anchor/checkrealman", true, r -> {
            boolean complete = st.profileComplete(r.me) && !r.me.birthday.isEmpty();
            return o("check", complete ? 1 : 0, "coupon_num", r.me.coupons, "honor_btn", st.cfgInt("honor_btn", 1),
                "desc", complete ? "" : st.cfgStr("profile_award_desc"), "immortalAuthStatus", r.me.realmanStatus);
        });

        s.route("pay/feedback", true, r -> {
            if (r.s("content").isEmpty() && r.s("image").isEmpty()) throw new ApiError(1, "please describe the problem");
            st.feedback.add(o("uid", r.me.uid, "content", r.s("content"), "image", r.s("image"), "time", st.now()));
            return null;
        });
    }

    private static String nonEmpty(String v, String key) {
        if (v.trim().isEmpty()) throw new ApiError(1, key + " must not be empty");
        return v.trim();
    }

    private static void setBirthday(Store st, Store.User u, String birthday) {
        int age = Store.ageOf(birthday, st.today());
        if (age <= 0) throw new ApiError(1, "birthday must look like 1990-01-31");
        u.birthday = birthday.trim();
        u.age = age;
    }

    static JsonObject task(Store st, Store.User u, String tid) {
        for (JsonElement e : st.cfgArr("info_tasks")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("tid").getAsString().equals(tid) && t.get("sex").getAsInt() == u.sex) return t;
        }
        return null;
    }

    private static Object voiceConfig(Store st, Store.User u) {
        JsonObject c = st.cfgObj("voice_config");
        c.addProperty("audio_signature", st.url(u.voice));
        c.addProperty("v_second", u.voiceSeconds);
        return c;
    }

    // ---- album -------------------------------------------------------------------------------------

    private static void album(BackendServer s, Store st) {
        s.route("anchor/video", true, r -> {
            Store.User u = r.s("aid").isEmpty() ? r.me : st.requireUser(r.s("aid"));
            List<Object> photos = new ArrayList<>(), videos = new ArrayList<>();
            for (Store.Media m : st.mediaOf(u.uid, 1)) {
                photos.add(o("aid", u.uid, "photoId", String.valueOf(m.id), "photoUrl", st.url(m.key), "is_vip", m.isVip, "status", m.status));
            }
            for (Store.Media m : st.mediaOf(u.uid, 2)) {
                videos.add(o("videoId", String.valueOf(m.id), "videoUrl", st.url(m.key), "aid", u.uid, "status", m.status, "is_vip", m.isVip));
            }
            return o("photoData", photos, "videoData", videos, "video_limit", st.cfgInt("video_limit", 10));
        });

        // HomeService.uploadPhoto (photos=) and uploadVideo (videos=) share this path.
        s.route("anchor/upload", true, r -> {
            boolean video = !r.s("videos").isEmpty();
            List<String> keys = Api.csv(video ? r.s("videos") : r.require("photos"));
            int limit = video ? st.cfgInt("video_limit", 10) : st.cfgInt("photo_limit", 30);
            if (st.mediaOf(r.me.uid, video ? 2 : 1).size() + keys.size() > limit) {
                throw new ApiError(1, "at most " + limit + (video ? " videos" : " photos"));
            }
            for (String k : keys) st.addMedia(r.me, video ? 2 : 1, k, r.i("is_vip", 0) == 1 ? 1 : 0);
            return o("tip", "", "is_receive", 0);
        });

        s.route("anchor/editUpload", true, r -> {
            ownMedia(st, r.me, r.require("photoId")).isVip = r.i("is_vip", 0) == 1 ? 1 : 0;
            return null;
        });

        s.route("anchor/setimage", true, r -> {
            Store.Media m = ownMedia(st, r.me, r.require("image"));
            r.me.cover = m.key;
            return null;
        });

        s.route("anchor/delVideoOrImg", true, r -> {
            Store.Media m = ownMedia(st, r.me, r.require("deleteId"));
            st.media.remove(m);
            if (m.key.equals(r.me.cover)) r.me.cover = "";
            return null;
        });

        s.route("user/v2UserDetailPhoto", true, r -> mediaTab(st, r, 1));
        s.route("user/v2UserDetailVideo", true, r -> mediaTab(st, r, 2));
    }

    private static Store.Media ownMedia(Store st, Store.User u, String id) {
        for (Store.Media m : st.media) if (m.uid.equals(u.uid) && String.valueOf(m.id).equals(id)) return m;
        throw new ApiError(1, "no such photo or video");
    }

    /** A VIP-only item of someone else is locked (auth 1) for a viewer without VIP. */
    private static Object mediaTab(Store st, Req r, int kind) {
        Store.User u = st.requireUser(r.require("counterparty_id"));
        List<Object> out = new ArrayList<>();
        for (Store.Media m : st.mediaOf(u.uid, kind)) {
            boolean locked = m.isVip == 1 && u != r.me && !st.isVip(r.me);
            out.add(o("url", st.url(m.key), "auth", locked ? 1 : 0));
        }
        return out;
    }

    // ---- other users, follow, black list, visitors, accost ------------------------------------------------

    private static void social(BackendServer s, Store st) {
        s.route("user/v2UserDetail", true, r -> {
            Store.User me = r.me, u = st.requireUser(r.require("counterparty_id"));
            if (u != me) {
                Store.Visit v = null;
                for (Store.Visit x : st.visits) if (x.viewer.equals(me.uid) && x.viewed.equals(u.uid)) v = x;
                if (v == null) {
                    v = new Store.Visit();
                    v.viewer = me.uid;
                    v.viewed = u.uid;
                    st.visits.add(v);
                }
                v.time = st.now();
            }
            return o("uid", u.uid, "aid", u.uid, "nickname", st.displayName(me, u), "avatar", st.url(u.avatar),
                "image", st.url(u.cover.isEmpty() ? u.avatar : u.cover), "sex", st.sexInt(u), "age", u.age,
                "birthday", u.birthday, "signature", u.signature, "voice", st.url(u.voice), "user_sig", "",
                "videoNum", String.valueOf(st.callPrice(me, u)), "label", st.label(u), "avatar_auth", u.realmanStatus,
                "vip", st.isVip(u) ? 1 : 0, "ban_status", 0, "level", st.level(u),
                "height", u.height == 0 ? "" : String.valueOf(u.height), "career", u.career, "tag_name", st.tagNames(u),
                "constellation", st.constellation(u.birthday), "accost", st.hasChatted(me.uid, u.uid) ? 0 : 1,
                "special_id", "", "special_url", "");
        });

        s.route("user/followstatus", true, r -> o("followStatus", st.follows(r.me.uid, r.require("aid")) ? 1 : 0));

        // status is the current state: 0 (not following) follows, 1 unfollows.
        s.route("user/follow", true, r -> {
            Store.User u = st.requireUser(r.require("aid"));
            if (u == r.me) throw new ApiError(1, "you cannot follow yourself");
            String key = r.me.uid + ">" + u.uid;
            if (r.i("status", 0) == 0) {
                if (st.follows.add(key)) st.followTimes.put(key, st.now());
            } else {
                st.follows.remove(key);
                st.followTimes.remove(key);
            }
            return null;
        });

        s.route("user/visitorlist", true, r -> {
            List<Store.Visit> mine = new ArrayList<>();
            for (Store.Visit v : st.visits) if (v.viewed.equals(r.me.uid) && st.user(v.viewer) != null) mine.add(v);
            mine.sort(Comparator.comparingLong((Store.Visit v) -> v.time).reversed());
            r.me.readVisitors = st.now();
            List<Object> out = new ArrayList<>();
            for (Store.Visit v : page(mine, r.page(), PAGE)) {
                Store.User u = st.user(v.viewer);
                out.add(o("aid", u.uid, "avatar", st.url(u.avatar), "nickname", st.displayName(r.me, u), "add_time", st.fmt(v.time),
                    "accost", st.hasChatted(r.me.uid, u.uid) ? 0 : 1, "is_online", st.online(u) ? 1 : 0));
            }
            return out;
        });

        s.route("message/accost", true, r -> {
            accost(st, r.me, st.requireUser(r.require("aid")));
            return null;
        });

        // aid holds one or more target ids; m_ids the greeting templates (or a text) sent with it.
        s.route("onlinenotification/v2StrikeUpAll", true, r -> {
            List<String> targets = Api.ids(r.require("aid"));
            for (String id : targets) accost(st, r.me, st.requireUser(id));
            return null;
        });

        s.route("userinfo/addRemark", true, r -> {
            Store.User u = st.requireUser(r.require("other_uid"));
            if (r.s("remark_name").isEmpty()) r.me.remarks.remove(u.uid);
            else r.me.remarks.put(u.uid, r.s("remark_name"));
            return null;
        });

        s.route("user/addBlack", true, r -> {
            Store.User u = st.requireUser(r.require("aid"));
            if (u == r.me) throw new ApiError(1, "you cannot block yourself");
            st.blacks.add(r.me.uid + ">" + u.uid);
            return null;
        });

        s.route("user/delBlack", true, r -> {
            st.blacks.remove(r.me.uid + ">" + r.require("aid"));
            return null;
        });

        s.route("user/blacklist", true, r -> {
            List<Object> out = new ArrayList<>();
            for (String b : st.blacks) {
                String[] ab = b.split(">");
                Store.User u = st.user(ab[1]);
                if (!ab[0].equals(r.me.uid) || u == null) continue;
                out.add(o("uid", Long.parseLong(u.uid), "avatar", st.url(u.avatar), "nickname", u.nickname, "is_online", st.online(u) ? 1 : 0));
            }
            return out;
        });

        s.route("user/report", true, r -> {
            st.requireUser(r.require("aid"));
            st.reports.add(o("uid", r.me.uid, "aid", r.s("aid"), "reason", r.s("reason"), "content", r.s("content"), "time", st.now()));
            return null;
        });
    }

    /** A greeting from `me` to `to`: men without VIP have a daily limit (errno 120007). */
    static void accost(Store st, Store.User me, Store.User to) {
        if (to == me) throw new ApiError(1, "you cannot greet yourself");
        if (st.blocked(to.uid, me.uid)) throw new ApiError(120006, "the user does not accept greetings");
        if (st.hasChatted(me.uid, to.uid)) return;
        if (st.man(me) && !st.isVip(me) && st.countDaily("accost:" + me.uid) >= st.cfgInt("accost_daily_limit", 10)) {
            throw new ApiError(ACCOST_LIMIT, st.cfgStr("accost_limit_msg"));
        }
        st.bumpDaily("accost:" + me.uid);
        st.markChatted(me.uid, to.uid);
    }

    // ---- home lists, follow / fans, close friends, search, ranks, call records -------------------------

    private static void lists(BackendServer s, Store st) {
        s.route("user/v2GetWomanList", true, r -> mix(st, r, 1, "online"));
        s.route("user/v2GetNewWomanList", true, r -> mix(st, r, 1, "new"));
        s.route("user/getGoodWomanListList", true, r -> mix(st, r, 1, "good"));
        s.route("anchor/v2GetManList", true, r -> mix(st, r, 0, "online"));
        s.route("anchor/v2GetRecommendList", true, r -> mix(st, r, 0, "good"));

        s.route("anchor/v2FollowList", true, r -> followList(st, r, true));
        s.route("anchor/v2FansList", true, r -> {
            r.me.readFans = st.now();
            return followList(st, r, false);
        });

        Api.Handler closeFriends = r -> {
            List<Store.User> list = new ArrayList<>();
            for (Store.User u : st.users.values()) {
                if (u != r.me && !u.closed && st.intimacyOf(r.me.uid, u.uid) > 0) list.add(u);
            }
            list.sort(Comparator.comparingInt((Store.User u) -> st.intimacyOf(r.me.uid, u.uid)).reversed());
            return mixList(st, r.me, page(list, r.page(), PAGE));
        };
        s.route("user/miyoulist", true, closeFriends);
        s.route("anchor/miyou", true, closeFriends);

        s.route("user/v2Search", true, r -> {
            String key = r.s("search_key").trim();
            if (key.isEmpty()) return new ArrayList<>();
            int sex = r.i("sex", r.me.sex);
            List<Store.User> found = new ArrayList<>();
            for (Store.User u : st.others(r.me, sex == 0 ? 1 : 0)) {
                if (u.uid.equals(key) || u.nickname.toLowerCase().contains(key.toLowerCase())) found.add(u);
            }
            return mixList(st, r.me, page(found, r.page(), PAGE));
        });

        s.route("anchor/v2UserHonor", true, r -> {
            int tag = r.i("tag", 1);
            boolean men = tag >= 1 && tag <= 3;
            LocalDate today = st.today();
            LocalDate from = switch (tag) {
                case 1, 4 -> today;
                case 3, 6 -> today.withDayOfMonth(1);
                default -> today.with(DayOfWeek.MONDAY);
            };
            List<Store.User> ranked = st.others(null, men ? 0 : 1);
            Map<String, Integer> score = new java.util.HashMap<>();
            for (Store.User u : ranked) score.put(u.uid, rankScore(st, u, tag, from));
            ranked.sort(Comparator.comparingInt((Store.User u) -> score.get(u.uid)).reversed()
                .thenComparing(u -> Long.parseLong(u.uid)));
            int pos = ranked.indexOf(r.me);
            String diff = pos > 0 ? String.valueOf(score.get(ranked.get(pos - 1).uid) - score.get(r.me.uid)) : "0";
            Map<String, Object> info = o("tips", st.cfgStr("rank_tips"), "rank", pos < 0 ? st.cfgStr("rank_none") : String.valueOf(pos + 1), "diff", diff);
            return o("info", info, "list", mixList(st, r.me, page(ranked, r.page(), PAGE)));
        });

        s.route("onlinenotification/getVideoHistory", true, r -> {
            List<Store.Call> mine = new ArrayList<>();
            for (Store.Call c : st.calls.values()) {
                boolean involved = c.caller.equals(r.me.uid) || c.callee.equals(r.me.uid);
                if (involved && (c.missed || !c.ticks.isEmpty()) && st.user(c.caller.equals(r.me.uid) ? c.callee : c.caller) != null) mine.add(c);
            }
            mine.sort(Comparator.comparingLong((Store.Call c) -> c.start).reversed());
            r.me.readCalls = st.now();
            List<Object> out = new ArrayList<>();
            for (Store.Call c : page(mine, r.page(), PAGE)) out.add(ImHandlers.record(st, r.me, c));
            return out;
        });

        s.route("user/audioList", true, r -> {
            List<Object> out = new ArrayList<>();
            for (Store.User u : st.others(r.me, r.me.sex == 0 ? 1 : 0)) {
                if (u.voice.isEmpty()) continue;
                out.add(o("uid", u.uid, "nickname", u.nickname, "avatar", st.url(u.avatar), "age", u.age,
                    "accost", st.hasChatted(r.me.uid, u.uid) ? 0 : 1, "audio_signature", st.url(u.voice),
                    "realman", u.realmanStatus, "auth", u.realnameStatus == 1 ? 1 : 0));
            }
            return o("errno", 0, "errmsg", "", "list", out);
        });
    }

    private static int rankScore(Store st, Store.User u, int tag, LocalDate from) {
        if (tag <= 3) return st.sumLedger(u.uid, "D", false, from);
        if (tag == 8) {
            int s = 0;
            for (Store.Entry e : st.ledger) {
                if (e.uid.equals(u.uid) && e.cur.equals("I") && "call".equals(e.goodsType) && !st.day(e.time).isBefore(from)) s += e.delta;
            }
            return s;
        }
        return st.sumLedger(u.uid, "I", true, from);
    }

    private static Object mix(Store st, Req r, int sex, String order) {
        List<Store.User> list = st.others(r.me, sex);
        if (order.equals("good")) {
            list.removeIf(u -> sex == 1 ? u.realmanStatus != 1 : !st.isVip(u) && st.sumLedger(u.uid, "D", false, null) == 0);
        }
        Comparator<Store.User> newest = Comparator.comparingLong((Store.User u) -> u.created).reversed()
            .thenComparing(u -> Long.parseLong(u.uid), Comparator.reverseOrder());
        list.sort(order.equals("new") ? newest
            : Comparator.comparing((Store.User u) -> !st.online(u)).thenComparing(Comparator.comparingLong((Store.User u) -> u.lastSeen).reversed()));
        return mixList(st, r.me, page(list, r.page(), PAGE));
    }

    private static Object followList(Store st, Req r, boolean following) {
        List<String[]> rows = new ArrayList<>();
        for (String f : st.follows) {
            String[] ab = f.split(">");
            if ((following ? ab[0] : ab[1]).equals(r.me.uid)) rows.add(ab);
        }
        rows.sort(Comparator.comparingLong((String[] ab) -> st.followTimes.getOrDefault(ab[0] + ">" + ab[1], 0L)).reversed());
        List<Store.User> users = new ArrayList<>();
        for (String[] ab : rows) {
            Store.User u = st.user(following ? ab[1] : ab[0]);
            if (u != null) users.add(u);
        }
        return mixList(st, r.me, page(users, r.page(), PAGE));
    }

    static List<Object> mixList(Store st, Store.User viewer, List<Store.User> users) {
        List<Object> out = new ArrayList<>();
        for (Store.User u : users) out.add(st.mixUser(viewer, u));
        return out;
    }

    // ---- moments ------------------------------------------------------------------------------------

    private static void moments(BackendServer s, Store st) {
        s.route("content/gets2", true, r -> momentList(st, r.me, feed(st, r.me, false), r.page()));

        // Two shapes on one path: fetchMomentData (page, MixMomentEntity) and fetchMomentVideoList
        // (VideoPageListEntity); each row carries the keys of both.
        s.route("user/v2Newvideo", true, r -> momentList(st, r.me, feed(st, r.me, true), r.page()));

        s.route("content/details2", true, r -> {
            Store.User u = st.requireUser(r.require("aid"));
            return momentList(st, r.me, byAuthor(st, u.uid), 1);
        });

        s.route("content/get2", true, r -> momentList(st, r.me, byAuthor(st, r.me.uid), r.page()));

        // url is a comma list of photo keys or one video key.
        s.route("content/send2", true, r -> {
            String content = r.s("content").trim(), url = r.s("url");
            if (content.isEmpty() && url.isEmpty()) throw new ApiError(1, "a moment needs text, photos or a video");
            Store.Moment m = new Store.Moment();
            m.cid = st.newId();
            m.uid = r.me.uid;
            m.content = content;
            if (url.endsWith(".mp4") || url.startsWith("video/")) m.video = url;
            else m.imgs.addAll(Api.csv(url));
            m.time = st.now();
            st.moments.add(m);
            return null;
        });

        s.route("content/del", true, r -> {
            Store.Moment m = moment(st, r.require("cid"));
            if (!m.uid.equals(r.me.uid)) throw new ApiError(1, "not your moment");
            st.moments.remove(m);
            return null;
        });

        s.route("content/like", true, r -> {
            Store.Moment m = moment(st, r.require("cid"));
            String key = m.cid + ":" + r.me.uid;
            if (r.i("type", 1) == 1) st.likes.add(key);
            else st.likes.remove(key);
            return null;
        });
    }

    private static Store.Moment moment(Store st, String cid) {
        for (Store.Moment m : st.moments) if (String.valueOf(m.cid).equals(cid)) return m;
        throw new ApiError(1, "no such moment");
    }

    /** Others' moments of the opposite gender (all, while the viewer's gender is unknown), newest first. */
    private static List<Store.Moment> feed(Store st, Store.User me, boolean videosOnly) {
        List<Store.Moment> out = new ArrayList<>();
        for (Store.Moment m : st.moments) {
            Store.User a = st.user(m.uid);
            if (a == null || a == me || st.blocked(me.uid, a.uid) || st.blocked(a.uid, me.uid)) continue;
            if (me.sex >= 0 && a.sex == me.sex) continue;
            if (videosOnly && m.video.isEmpty()) continue;
            out.add(m);
        }
        out.sort(Comparator.comparingLong((Store.Moment m) -> m.time).reversed());
        return out;
    }

    private static List<Store.Moment> byAuthor(Store st, String uid) {
        List<Store.Moment> out = new ArrayList<>();
        for (Store.Moment m : st.moments) if (m.uid.equals(uid)) out.add(m);
        out.sort(Comparator.comparingLong((Store.Moment m) -> m.time).reversed());
        return out;
    }

    private static Object momentList(Store st, Store.User viewer, List<Store.Moment> all, int pageNo) {
        List<Object> out = new ArrayList<>();
        for (Store.Moment m : page(all, pageNo, PAGE)) {
            Store.User a = st.user(m.uid);
            int likeCount = 0;
            for (String l : st.likes) if (l.startsWith(m.cid + ":")) likeCount++;
            List<String> imgs = new ArrayList<>();
            for (String k : m.imgs) imgs.add(st.url(k));
            Map<String, Object> row = st.userBase(viewer, a);
            row.putAll(o("cid", m.cid, "id", m.cid, "content", m.content, "pub_time", st.fmt(m.time),
                "is_online", st.online(a) ? 1 : 0, "like_num", likeCount, "is_like", st.likes.contains(m.cid + ":" + viewer.uid) ? 1 : 0,
                "video", st.url(m.video), "url", st.url(m.video), "photo_url", imgs.isEmpty() ? st.url(a.avatar) : imgs.get(0),
                "imgs", imgs, "videos", m.video.isEmpty() ? List.of() : List.of(st.url(m.video)), "is_vip", paid(st, m)));
            out.add(row);
        }
        return out;
    }

    /** The paid flag the uploader set on the moment's video among her album videos, else 0. */
    private static int paid(Store st, Store.Moment m) {
        for (Store.Media v : st.mediaOf(m.uid, 2)) if (v.key.equals(m.video)) return v.isVip;
        return 0;
    }

    // ---- greetings, luck cards -------------------------------------------------------------------------

    private static void greetings(BackendServer s, Store st) {
        s.route("message/getgreet", true, r -> greetList(st, r.me, r.i("type", 1), false));
        s.route("message/getGreet", true, r -> greetList(st, r.me, r.i("type", 1), true));

        // No reviewer exists here, so templates are approved (status 1) when saved.
        s.route("message/greet", true, r -> {
            int type = r.i("type", 1);
            if (type < 1 || type > 4) throw new ApiError(1, "type must be 1 to 4");
            Store.Greet g = new Store.Greet();
            g.id = st.newId();
            g.uid = r.me.uid;
            g.type = type;
            g.second = Api.leadingInt(r.s("second"), 0);
            g.content = r.require("content");
            g.time = st.now();
            st.greets.add(g);
            return null;
        });

        s.route("message/delgreet", true, r -> {
            if (!st.greets.removeIf(g -> g.uid.equals(r.me.uid) && String.valueOf(g.id).equals(r.s("id")))) {
                throw new ApiError(1, "no such greeting");
            }
            return null;
        });

        // Batch greeting on the home page: offered once a day with people not greeted yet.
        s.route("greet/list", true, r -> {
            List<Object> fresh = new ArrayList<>();
            if (r.me.sex >= 0) {
                List<Store.User> cands = st.others(r.me, r.me.sex == 0 ? 1 : 0);
                cands.removeIf(u -> st.hasChatted(r.me.uid, u.uid));
                cands.sort(Comparator.comparing((Store.User u) -> !st.online(u)));
                for (Store.User u : page(cands, 1, st.cfgInt("greet_batch_size", 6))) fresh.add(st.userBase(r.me, u));
            }
            boolean offer = st.countDaily("greet:" + r.me.uid) == 0 && !fresh.isEmpty();
            return o("status", offer ? 1 : 0, "list", List.of(), "new_list", fresh);
        });

        s.route("greet/userGreet", true, r -> {
            List<String> ids = Api.ids(r.require("aids"));
            if (ids.isEmpty()) throw new ApiError(1, "nobody selected");
            for (String id : ids) {
                Store.User u = st.requireUser(id);
                if (u != r.me && !st.blocked(u.uid, r.me.uid)) st.markChatted(r.me.uid, u.uid);
            }
            st.bumpDaily("greet:" + r.me.uid);
            return null;
        });

        s.route("greet/recommend", true, r -> {
            Store.User w = videoGreeter(st, r.me, "");
            if (w == null) return o("status", 0, "type", 0);
            return o("info", o("userId", w.uid, "nickName", w.nickname, "headImg", st.url(w.avatar), "userAge", w.age,
                "content", w.signature, "video", greetVideo(st, w)), "status", 1, "type", 1);
        });

        s.route("greet/v2Greet", true, r -> {
            Store.User w = videoGreeter(st, r.me, r.s("aid"));
            if (w == null) throw new ApiError(1, "nobody to greet you right now");
            Map<String, Object> anchor = st.userBase(r.me, w);
            anchor.put("video", greetVideo(st, w));
            return o("greet_type", 1, "greet_time", st.cfgInt("video_greet_seconds", 10), "aid", Long.parseLong(w.uid),
                "anchor_info", anchor, "greet_num", Math.max(0, r.i("greet_num", 0)) + 1);
        });

        s.route("greet/couponStat", true, r -> {
            r.me.greetTips = r.i("tips", 0);
            r.me.greetPosition = r.i("position", 0);
            return null;
        });

        s.route("onlinenotification/getOnlineNotificationList", true, r -> {
            if (r.page() > 1) return new ArrayList<>();
            List<Object> men = new ArrayList<>();
            List<Store.User> cands = st.others(r.me, 0);
            cands.sort(Comparator.comparing((Store.User u) -> !st.online(u)));
            for (Store.User u : page(cands, 1, st.cfgInt("luck_recommend_size", 8))) {
                men.add(o("uid", u.uid, "nickname", u.nickname, "avatar", st.url(u.avatar), "status", st.hasChatted(r.me.uid, u.uid) ? 1 : 0));
            }
            return List.of(o("add_date", st.today().toString(), "aid", r.me.uid, "male_list", men));
        });

        s.route("userinfo/fateList", true, r -> {
            int left = luckLeft(st, r.me);
            List<Object> cards = new ArrayList<>();
            for (Store.User u : st.others(r.me, r.me.sex == 0 ? 1 : 0)) {
                if (st.countDaily("swiped:" + r.me.uid + ":" + u.uid) > 0) continue;
                cards.add(o("uid", u.uid, "photo", st.url(u.avatar), "nickname", u.nickname, "online", st.onlineText(u),
                    "age", u.age, "city", u.city, "signature", u.signature, "realman", u.realmanStatus,
                    "auth", u.realnameStatus == 1 ? 1 : 0, "voice", st.url(u.voice), "voice_time", String.valueOf(u.voiceSeconds)));
            }
            return o("num", left, "errno", left > 0 ? 0 : 2002, "errmsg", left > 0 ? "" : st.cfgStr("luck_limit_msg"), "list", cards);
        });

        // type 1 left (pass), 2 right (like: follows the user). Without VIP the swipes per day are limited (2002).
        s.route("userinfo/fate", true, r -> {
            Store.User u = st.requireUser(r.require("aid"));
            if (luckLeft(st, r.me) <= 0) return nested(2002, st.cfgStr("luck_limit_msg"), null);
            st.bumpDaily("luck:" + r.me.uid);
            st.bumpDaily("swiped:" + r.me.uid + ":" + u.uid);
            if (r.i("type", 1) == 2 && u != r.me && st.follows.add(r.me.uid + ">" + u.uid)) {
                st.followTimes.put(r.me.uid + ">" + u.uid, st.now());
            }
            return nested(0, "", null);
        });
    }

    private static int luckLeft(Store st, Store.User u) {
        return st.isVip(u) ? 999 : Math.max(0, st.cfgInt("luck_daily_limit", 10) - st.countDaily("luck:" + u.uid));
    }

    private static Object greetList(Store st, Store.User me, int type, boolean approvedOnly) {
        List<Object> out = new ArrayList<>();
        for (Store.Greet g : st.greets) {
            if (!g.uid.equals(me.uid) || g.type != type || (approvedOnly && g.status != 1)) continue;
            out.add(o("aid", Long.parseLong(g.uid), "status", g.status, "id", String.valueOf(g.id),
                "content", g.type == 1 ? g.content : st.url(g.content), "add_time", st.fmt(g.time),
                "second", String.valueOf(g.second), "type", g.type));
        }
        return out;
    }

    /** A woman (for a man) with a video greeting or an album video; `wanted` if she qualifies. */
    private static Store.User videoGreeter(Store st, Store.User me, String wanted) {
        for (Store.User u : st.others(me, me.sex == 1 ? 0 : 1)) {
            if ((wanted.isEmpty() || wanted.equals("0") || u.uid.equals(wanted)) && !greetVideo(st, u).isEmpty()) return u;
        }
        return null;
    }

    private static String greetVideo(Store st, Store.User u) {
        for (Store.Greet g : st.greets) if (g.uid.equals(u.uid) && g.type == 4 && g.status == 1) return st.url(g.content);
        List<Store.Media> videos = st.mediaOf(u.uid, 2);
        return videos.isEmpty() ? "" : st.url(videos.get(0).key);
    }

    // ---- settings, presence, pop-ups, notices ----------------------------------------------------------

    private static void settingsAndNotices(BackendServer s, Store st) {
        s.route("userinfo/usersetup", true, r -> o("msg_prevent_btn", 1, "msg_prevent_status", r.me.msgPrevent,
            "prevent_status", r.me.prevent, "hide_level", r.me.hideLevel, "mystery", r.me.mystery, "position_switch", r.me.positionSwitch));
        s.route("userinfo/preventstatus", true, r -> o("preventHarassStatus", r.me.prevent));
        s.route("anchor/setLevel", true, r -> {
            r.me.hideLevel = 1 - r.me.hideLevel;
            return null;
        });
        s.route("userinfo/prevent", true, r -> {
            r.me.prevent = flag(r, "status");
            return null;
        });
        s.route("userinfo/mystery", true, r -> {
            r.me.mystery = flag(r, "status");
            return null;
        });
        s.route("userinfo/updatePositionSwitch", true, r -> {
            r.me.positionSwitch = flag(r, "position_switch");
            return null;
        });
        s.route("userinfo/msgPrevent", true, r -> {
            r.me.msgPrevent = flag(r, "status");
            return null;
        });
        s.route("userinfo/setContinueVideo", true, r -> {
            r.me.continueVideo = 1;
            return null;
        });

        s.route("v2/api/heartbeat", true, r -> null); // authentication already refreshed lastSeen
        s.route("active/foreground", true, r -> {
            r.me.foreground = r.s("foreground").equals("1");
            return null;
        });
        s.route("api/watchman", true, r -> null);

        s.route("main/get", false, r -> st.cfgObj("upgrade"));
        s.route("main/popup", false, r -> {
            JsonObject all = st.cfgObj("popup");
            return all.has(r.s("poptime")) ? all.get(r.s("poptime")) : o("type", 0);
        });
        s.route("layer/pof", true, r -> {
            JsonObject p = st.cfgObj("pof");
            if (p.has("pic")) p.addProperty("pic", st.url(p.get("pic").getAsString()));
            return p;
        });

        s.route("user/getpicture2", true, r -> {
            JsonArray list = st.cfgObj("banners").has(r.s("type")) ? st.cfgObj("banners").getAsJsonArray(r.s("type")) : new JsonArray();
            for (JsonElement e : list) {
                JsonObject b = e.getAsJsonObject();
                b.addProperty("p_url", st.url(b.get("p_url").getAsString()));
            }
            return o("picture", list);
        });

        Api.Handler activities = r -> {
            JsonArray list = new JsonArray(), home = new JsonArray(), im = new JsonArray();
            for (JsonElement e : st.cfgArr("activities")) {
                JsonObject a = e.getAsJsonObject();
                if (a.has("gender") && a.get("gender").getAsInt() != r.i("gender", r.me.sex)) continue;
                a.addProperty("p_url", st.url(a.get("p_url").getAsString()));
                list.add(a);
                if (a.has("home") && a.get("home").getAsInt() == 1) home.add(a);
                if (a.has("im") && a.get("im").getAsInt() == 1) im.add(a);
            }
            return o("list", page(toList(list), r.page(), PAGE), "home_page_list", home, "im_page_list", im);
        };
        s.route("activity/activecheck", true, activities);
        s.route("activity/activecenter", true, activities);

        s.route("message/v2NewMessage", true, r -> {
            Store.User me = r.me;
            int looks = 0, calls = 0, fans = 0, unread = 0;
            for (Store.Visit v : st.visits) if (v.viewed.equals(me.uid) && v.time > me.readVisitors) looks++;
            for (Store.Call c : st.calls.values()) if (c.callee.equals(me.uid) && c.missed && c.start > me.readCalls) calls++;
            for (Map.Entry<String, Long> f : st.followTimes.entrySet()) if (f.getKey().endsWith(">" + me.uid) && f.getValue() > me.readFans) fans++;
            for (Store.Notice n : st.notices) if (n.uid.equals(me.uid) && !n.read) unread++;
            Map<String, Object> m = o("new_look_num", looks, "new_video_log_num", calls, "new_follow_num", fans, "new_message_num", unread,
                "fold", st.cfgInt("fold", 1), "tv", st.cfgInt("tv", 0));
            // the activity centre's row on the Msg tab: the first activity of the Msg page for the user's gender
            for (JsonElement e : st.cfgArr("activities")) {
                JsonObject a = e.getAsJsonObject();
                if ((!a.has("gender") || a.get("gender").getAsInt() == me.sex) && a.has("im") && a.get("im").getAsInt() == 1) {
                    m.putIfAbsent("active", o("pid", a.get("pid").getAsString(), "p_title", a.get("p_desc").getAsString()));
                }
            }
            // someone the user has chatted with came online (once each time they do)
            java.util.Set<String> due = st.reminds.getOrDefault(me.uid, java.util.Set.of());
            String id = due.isEmpty() ? null : due.iterator().next();
            Store.User friend = id == null || !due.remove(id) ? null : st.user(id);
            if (friend != null && st.online(friend) && !st.blocked(me.uid, friend.uid)) {
                m.put("remind", o("userId", friend.uid, "headImg", st.url(friend.avatar), "userNickname", st.displayName(me, friend), "userSignature", friend.signature));
            }
            return m;
        });

        s.route("message/v2USystemMsg", true, r -> {
            List<Object> list = new ArrayList<>();
            int unread = 0;
            for (int i = st.notices.size() - 1; i >= 0; i--) {
                Store.Notice n = st.notices.get(i);
                if (!n.uid.equals(r.me.uid)) continue;
                if (!n.read) unread++;
                list.add(o("userId", "", "nickName", st.cfgStr("system_name"), "url", st.url(st.cfgStr("system_avatar")),
                    "content", n.content, "sendTime", st.fmt(n.time), "split", 0));
            }
            return o("list", list, "read_num", unread);
        });

        s.route("message/isread", true, r -> {
            for (Store.Notice n : st.notices) if (n.uid.equals(r.me.uid)) n.read = true;
            return null;
        });
    }

    private static int flag(Req r, String key) {
        int v = r.i(key, -1);
        if (v != 0 && v != 1) throw new ApiError(1, key + " must be 0 or 1");
        return v;
    }

    private static List<JsonElement> toList(JsonArray a) {
        List<JsonElement> out = new ArrayList<>();
        a.forEach(out::add);
        return out;
    }

    // ---- heartbeat matching (men) and waiting for calls (women) ------------------------------------

    private static void matching(BackendServer s, Store st) {
        // heartbeatInit (men) and fetchWaitCallSummary (women) read this path: both shapes in one.
        s.route("v2/matching/index", true, r -> {
            List<Object> recommended = new ArrayList<>();
            int online = 0;
            for (Store.User u : st.others(r.me, r.me.sex == 0 ? 1 : 0)) {
                if (!st.online(u)) continue;
                online++;
                if (recommended.size() < 6) recommended.add(o("avatar", st.url(u.avatar), "sign", u.signature));
            }
            int videos = 0;
            for (Store.Call c : st.calls.values()) {
                if (c.callee.equals(r.me.uid) && !c.ticks.isEmpty() && st.day(c.start).equals(st.today())) videos++;
            }
            return o("recommended", recommended, "online_num", online, "coupon_num", r.me.coupons,
                "consum", st.cfgInt("video_price_default", 60), "video_num", videos, "is_invalid", 0);
        });

        s.route("v2/matching/run", true, r -> {
            if (!st.man(r.me)) throw new ApiError(1, "matching is for men; women wait for calls");
            Store.User w = null;
            for (String id : st.waitingWomen) {
                Store.User u = st.user(id);
                if (u != null && !st.blocked(u.uid, r.me.uid) && !st.blocked(r.me.uid, u.uid) && (u.seed ? u.seedOnline : st.online(u))) {
                    w = u;
                    break;
                }
            }
            if (w == null) throw new ApiError(1, st.cfgStr("match_none_msg"));
            if (r.me.coupons == 0 && r.me.diamonds < st.tickCost(st.callPrice(r.me, w))) {
                throw new ApiError(1001, st.cfgStr("low_balance_tips"));
            }
            st.waitingWomen.remove(w.uid);
            st.waitingWomen.add(w.uid); // next match tries another woman first
            st.matchLog.add(new String[]{r.me.uid, w.uid, String.valueOf(st.now())});
            return o("from_uid", Long.parseLong(r.me.uid), "to_uid", Long.parseLong(w.uid), "from_user_nickname", r.me.nickname,
                "from_user_avatar", st.url(r.me.avatar), "to_user_nickname", w.nickname, "to_user_avatar", st.url(w.avatar));
        });

        s.route("v2/matching/log", true, r -> {
            List<Object> log = new ArrayList<>();
            for (int i = st.matchLog.size() - 1; i >= 0; i--) {
                String[] m = st.matchLog.get(i);
                Store.User u = st.user(m[1]);
                if (!m[0].equals(r.me.uid) || u == null) continue;
                log.add(o("to_uid", u.uid, "avatar", st.url(u.avatar), "nickname", u.nickname, "is_online", st.online(u) ? 1 : 0,
                    "matching_time", st.fmt(Long.parseLong(m[2]))));
            }
            return o("log", log);
        });

        // Women wait to be matched; the real-person check is required first (code 2001). Speed-up
        // tickets are not modelled (0). startStamp is stamped by the app itself.
        s.route("v2/matching/start", true, r -> {
            if (r.me.realmanStatus != 1) return o("code", 2001, "ticket_num", 0, "super_ticket_num", 0, "ticket_second", 0, "matching_type", 0);
            st.waitingWomen.add(r.me.uid);
            return o("code", 0, "ticket_num", 0, "super_ticket_num", 0, "ticket_second", st.cfgInt("ticket_second", 60), "matching_type", 0);
        });

        s.route("v2/matching/closed", true, r -> {
            st.waitingWomen.remove(r.me.uid);
            return null;
        });
    }
}
