/*
 * Stand-in for the app's backend server: the endpoints of the app's AccountService (login,
 * gender and profile set-up, account centre, verification, video price, chatted users, ...).
 */
package com.fenriria.jasmine.mychat.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.fenriria.jasmine.mychat.backend.Api.ApiError;
import static com.fenriria.jasmine.mychat.backend.Api.Req;
import static com.fenriria.jasmine.mychat.backend.Api.nested;
import static com.fenriria.jasmine.mychat.backend.Api.o;

/**
 * Registers the account endpoints on a BackendServer. Each handler reads request fields through
 * Req, reads or changes the shared Store, and then returns data or null, or throws an ApiError
 * with a code and message. The phone, carrier-token and WeChat logins look up an open account by
 * its key and create one with a welcome notice when none matches. They then issue a session and
 * return loginData. A code from mobile/getvericode must come before v2/login/umobile or
 * userinfo/protect for that number, and checkCode removes it after one match. Chatted pairs are
 * stored as "a|b" strings and follows as "a>b".
 */
final class AccountHandlers {
    private AccountHandlers() {
    }

    static void register(BackendServer s) {
        Store st = s.store;

        // Also HomeService.fetchVerifyCodeData. No SMS can be sent from here, so the stand-in
        // echoes the code it issued in the inner data ({"code": "123456"}).
        s.route("mobile/getvericode", false, r -> {
            String mobile = r.s("mobile");
            if (!mobile.matches("\\+?[0-9]{5,20}")) return nested(1, "invalid phone number", null);
            String code = st.randomCode();
            st.codes.put(mobile, code);
            return nested(0, "verification code sent", o("code", code));
        });

        s.route("v2/login/umobile", false, r -> {
            String mobile = r.require("mobile");
            checkCode(st, mobile, r.s("vericode"));
            Store.User u = null;
            for (Store.User x : st.users.values()) if (!x.closed && mobile.equals(x.phone)) u = x;
            if (u == null) {
                u = st.newUser();
                u.phone = mobile;
                st.notice(u, st.cfgStr("welcome_notice"));
            }
            st.issueSession(u);
            return st.loginData(u);
        });

        s.route("v2/login/uauto", false, r -> {
            Store.User u = st.user(r.s("uid"));
            String token = r.s("token");
            if (u == null || token.isEmpty() || !token.equals(st.token(u))) {
                throw new ApiError(Store.BAD_TOKEN, "login expired, please log in again");
            }
            st.cameOnline(u);
            if (!r.s("city").isEmpty() && u.positionSwitch == 1) u.city = r.s("city");
            return st.loginData(u);
        });

        // The carrier's one-key token cannot be exchanged for a phone number without the carrier:
        // the stand-in takes the token (aliToken) as the account key, as the NetEase stand-in
        // hands over only the identity a run configures.
        s.route("v2/login/aliMobileLogin", false, r -> {
            String key = r.require("aliToken");
            Store.User u = null;
            for (Store.User x : st.users.values()) if (!x.closed && key.equals(x.carrier)) u = x;
            if (u == null) {
                u = st.newUser();
                u.carrier = key;
                st.notice(u, st.cfgStr("welcome_notice"));
            }
            st.issueSession(u);
            return st.loginData(u);
        });

        // The app obtained openid from WeChat itself; the stand-in takes it as the account key.
        // With a valid session (Account safety) the openid is bound to the signed-in user instead.
        s.route("v2/login/weixin", false, r -> {
            String openid = r.require("openid");
            Store.User u = null, me = st.tokens.containsKey(r.s("token")) ? st.authenticate(r) : null;
            for (Store.User x : st.users.values()) if (!x.closed && openid.equals(x.openid)) u = x;
            if (me != null) {
                if (u != null && u != me) throw new ApiError(1, "this WeChat is bound to another account");
                me.openid = openid;
                return st.loginData(me);
            }
            if (u == null) {
                u = st.newUser();
                u.openid = openid;
                u.nickname = r.s("nickname");
                u.avatar = r.s("headimgurl");
                u.prov = r.s("province");
                u.city = r.s("city");
                st.notice(u, st.cfgStr("welcome_notice"));
            }
            st.issueSession(u);
            return st.loginData(u);
        });

        s.route("userinfo/newedit", true, r -> {
            int sex = sexParam(r);
            r.me.sex = sex;
            r.me.isNew = false;
            return o("list", o("sex", String.valueOf(sex)));
        });

        s.route("userinfo/editSex", true, r -> {
            r.me.sex = sexParam(r);
            r.me.isNew = false;
            return null;
        });

        s.route("userinfo/getRandNickname", true, r -> {
            JsonArray names = st.cfgArr("nicknames");
            String base = names.size() == 0 ? "user" : names.get((int) (st.now() % names.size())).getAsString();
            return o("id", st.newId(), "nickname", base + st.randomCode().substring(0, 3), "add_time", st.fmt(st.now()));
        });

        s.route("userinfo/newEditInfo", true, r -> {
            Store.User u = r.me;
            if (!r.s("nickname").isEmpty()) u.nickname = r.s("nickname");
            if (!r.s("avatar").isEmpty()) u.avatar = r.s("avatar");
            u.signature = r.s("signature").isEmpty() ? u.signature : r.s("signature");
            u.age = Api.leadingInt(r.s("age"), u.age);
            for (String key : Api.csv(r.s("photos"))) st.addMedia(u, 1, key, 0);
            return null;
        });

        s.route("user/v3Particular", true, r -> center(st, r.me));

        // The face SDK cannot run against the stand-in; these are placeholders of the right shape.
        s.route("faceapi/getParams", true, r -> {
            if (r.s("idno").isEmpty() || r.s("name").isEmpty()) throw new ApiError(1, "name and id card are required");
            return o("agreementNo", "AG" + st.now(), "faceId", "face-" + r.me.uid + "-" + st.randomHex(4),
                "openApiNonce", st.randomHex(16), "openApiSign", st.randomHex(20));
        });

        // The app calls this after its face check passed: real-name verification is done.
        s.route("anchor/face", true, r -> {
            r.me.realnameStatus = 1;
            return null;
        });

        s.route("user/realnameauth", true, r -> {
            Store.User u = r.me;
            String idcard = r.s("idcard"), name = r.s("realname");
            if (idcard.isEmpty() || name.isEmpty()) throw new ApiError(1, "name and id card are required");
            u.rnMobile = r.s("mobile");
            u.rnIdcard = idcard;
            u.rnName = name;
            u.rnGid = r.s("gid");
            if (u.realnameStatus != 1) u.realnameStatus = 0; // in review until the face check
            return o("tip", "", "is_receive", 0);
        });

        s.route("user/v2realnameAuth", true, r -> {
            Store.User u = r.me;
            u.idPhotos.clear();
            for (String k : new String[]{"idcard_positive", "idcard_back", "idcard_hold"}) u.idPhotos.add(r.require(k));
            if (u.realnameStatus != 1) u.realnameStatus = 0;
            return null;
        });

        s.route("user/giftById", true, r -> {
            JsonObject g = gift(st, Api.toInt(r.s("g_id"), -1));
            if (g == null) throw new ApiError(1, "no such gift");
            return g;
        });

        s.route("user/v2GetUserVideo", true, r -> {
            Store.User target = st.requireUser(r.s("to_uid").isEmpty() ? r.s("uid") : r.s("to_uid"));
            Store.User payer = st.payerOf(r.me, target);
            List<Store.Media> videos = st.mediaOf(target.uid, 2);
            return o("chatprice", st.callPrice(r.me, target), "video", videos.isEmpty() ? "" : st.url(videos.get(0).key),
                "coupon_second", st.couponSeconds(payer));
        });

        s.route("message/addfriend", true, r -> {
            st.requireUser(r.require("friend_uid"));
            st.markChatted(r.me.uid, r.s("friend_uid"));
            return null;
        });

        s.route("message/getfriend", true, r -> {
            List<Long> ids = new ArrayList<>();
            for (String p : st.chatted) {
                String[] ab = p.split("\\|");
                if (ab[0].equals(r.me.uid)) ids.add(Long.parseLong(ab[1]));
                else if (ab[1].equals(r.me.uid)) ids.add(Long.parseLong(ab[0]));
            }
            return ids;
        });

        s.route("user/addMissedVideoLog", true, r -> {
            Store.User other = st.requireUser(r.require("other_id"));
            ImHandlers.missed(st, r.me, other);
            return null;
        });

        s.route("userinfo/protect", true, r -> {
            checkCode(st, r.require("mobile"), r.s("vericode"));
            r.me.protect = r.i("status", 0) == 1 ? 1 : 0;
            return null;
        });

        s.route("user/v2ChatRoom", true, r -> {
            Store.User me = r.me, other = st.requireUser(r.require("counterparty_id"));
            int intimacy = st.intimacyOf(me.uid, other.uid);
            JsonArray th = st.cfgArr("close_friend_levels");
            int lv = 0;
            for (int i = 0; i < th.size(); i++) if (intimacy >= th.get(i).getAsInt()) lv = i;
            int next = lv + 1 < th.size() ? th.get(lv + 1).getAsInt() - intimacy : 0;
            List<String> photos = new ArrayList<>();
            for (Store.Media m : st.mediaOf(other.uid, 1)) photos.add(st.url(m.key));
            List<String> quick = new ArrayList<>();
            for (JsonElement e : st.cfgArr("chat_quick_texts")) quick.add(e.getAsString());
            return o("userId", other.uid, "status", st.blocked(other.uid, me.uid) ? 1 : 0,
                "alert", st.blocked(other.uid, me.uid) ? st.cfgStr("blocked_alert") : "", "silenced", 0,
                "online", st.onlineText(other), "level", lv, "next_gold", next, "next_level", Math.min(lv + 1, Math.max(th.size() - 1, 0)),
                "auxi_msg", quick, "auxi_msg_stat", st.hasChatted(me.uid, other.uid) ? 0 : 1, "photos", photos,
                "career", other.career, "city", other.city, "age", String.valueOf(other.age),
                "height", other.height == 0 ? "" : String.valueOf(other.height), "constellation", st.constellation(other.birthday),
                "emotion", other.emotion, "auth", other.realmanStatus == 1 ? 1 : 0, "video_gold", st.callPrice(me, other));
        });

        s.route("userinfo/getIsMiyou", true, r -> {
            List<Object> out = new ArrayList<>();
            for (String id : Api.ids(r.s("uids"))) {
                out.add(o("uid", id, "is_miyou", st.intimacyOf(r.me.uid, id) > 0 ? 1 : 0));
            }
            return out;
        });

        s.route("user/getRoomUserInfo", true, r -> {
            Store.User u = st.requireUser(r.require("aid"));
            return o("info", o("avatar", st.url(u.avatar), "nickname", u.nickname, "age", String.valueOf(u.age),
                "career", u.career, "height", u.height == 0 ? "" : String.valueOf(u.height),
                "constellation", st.constellation(u.birthday)), "tips", st.cfgStr("room_tips"));
        });

        s.route("stat/video", true, r -> null);
    }

    static void checkCode(Store st, String mobile, String code) {
        String issued = st.codes.get(mobile);
        if (issued == null || !issued.equals(code.trim())) throw new ApiError(1, "wrong verification code");
        st.codes.remove(mobile);
    }

    private static int sexParam(Req r) {
        int sex = r.i("sex", -1);
        if (sex != 0 && sex != 1) throw new ApiError(1, "sex must be 0 (man) or 1 (woman)");
        return sex;
    }

    static JsonObject gift(Store st, int gid) {
        JsonObject gifts = st.cfgObj("gifts");
        for (String list : new String[]{"gifs", "other"}) {
            if (!gifts.has(list)) continue;
            for (JsonElement e : gifts.getAsJsonArray(list)) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("gid").getAsInt() == gid) {
                    g.addProperty("g_picture", st.url(g.get("g_picture").getAsString()));
                    g.addProperty("g_video", st.url(g.has("g_video") ? g.get("g_video").getAsString() : ""));
                    return g;
                }
            }
        }
        return null;
    }

    /** UserHomePageEntity for user/v3Particular. */
    static Map<String, Object> center(Store st, Store.User u) {
        int fans = 0, followCount = 0, miyou = 0;
        for (String f : st.follows) {
            String[] ab = f.split(">");
            if (ab[1].equals(u.uid) && st.user(ab[0]) != null) fans++;
            if (ab[0].equals(u.uid) && st.user(ab[1]) != null) followCount++;
        }
        for (Map.Entry<String, Integer> e : st.intimacy.entrySet()) {
            if (e.getValue() > 0 && List.of(e.getKey().split("\\|")).contains(u.uid)) miyou++;
        }
        java.time.LocalDate today = st.today();
        Map<String, Object> m = o("userinfo", st.authInfo(u), "fanscount", fans, "followcount", followCount,
            "miyoucount", miyou, "vip", st.isVip(u) ? 1 : 0,
            "vip_end_time", st.isVip(u) ? st.fmt(u.vipUntil) : "", "gold", u.diamonds, "coin", u.coins,
            "realman", u.realmanStatus, "allcareer", st.cfgArr("careers"), "allemotion", st.cfgArr("emotions"),
            "level_status", 1, "level_link", st.cfgStr("level_link"), "bind_status", u.phone.isEmpty() ? 0 : 1,
            "invite_status", st.cfgInt("invite_switch", 0), "new_invite_link", st.cfgStr("invite_link"), "is_receive", 0,
            "realnameAuth", st.realnameAuth(u),
            "today_profit", String.valueOf(st.sumLedgerOn(u.uid, "I", today)),
            "yestoday_profit", String.valueOf(st.sumLedgerOn(u.uid, "I", today.minusDays(1))),
            "month_profit", String.valueOf(st.sumLedger(u.uid, "I", true, today.withDayOfMonth(1))),
            "base_income_balance", String.valueOf(u.ingots), "cash_status", "1", "mobile", u.phone,
            "audio_signature", st.url(u.voice), "chatprice_link", st.cfgStr("chatprice_link"),
            "pof_url", st.cfgStr("pof_url"), "minheight", 140, "maxheitght", 210);
        return m;
    }
}
