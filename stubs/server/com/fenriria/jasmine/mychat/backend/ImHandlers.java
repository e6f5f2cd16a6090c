/*
 * Stand-in for the app's backend server: the endpoints of the app's IMService (call price, call
 * and gift orders, per-30-second call billing). The man in a call pays the woman's price per
 * minute; each 30-second tick is paid in advance and credits the woman's ingots.
 */
package com.fenriria.jasmine.mychat.backend;

import java.util.Map;

import static com.fenriria.jasmine.mychat.backend.Api.ApiError;
import static com.fenriria.jasmine.mychat.backend.Api.o;

final class ImHandlers {
    private ImHandlers() {
    }

    static void register(BackendServer s) {
        Store st = s.store;

        s.route("charge/prevideo", true, r -> {
            Store.User other = st.requireUser(r.require("aid"));
            Store.User payer = st.payerOf(r.me, other);
            int price = st.callPrice(r.me, other);
            return o("videoprice", String.valueOf(price), "coupon_second", st.couponSeconds(payer),
                "tips", payer == r.me && payer.diamonds < st.tickCost(price) && payer.coupons == 0 ? st.cfgStr("low_balance_tips") : "");
        });

        // IMService.queryOrderInfo (type 1 heartbeat match, 2 video chat; 3/4/7 message orders) and
        // HomeService.fetchGiftOrderNumber (chat 5). A call order opens a room: the requester calls
        // `aid`, unless `aid` opened one towards the requester moments ago (then that room answers).
        s.route("charge/chattime", true, r -> {
            Store.User other = st.requireUser(r.require("aid"));
            int type = r.i("type", 2);
            if (r.i("chat", 0) == 5 || type == 3 || type == 4 || type == 7) {
                String no = st.orderNo("G");
                st.giftOrders.put(no, r.me.uid);
                return o("orderno", no, "status", 1, "second", 0, "coupon_second", 0);
            }
            if (other == r.me) throw new ApiError(1, "you cannot call yourself");
            if (st.blocked(other.uid, r.me.uid)) throw new ApiError(1, "the user does not accept your calls");
            Store.Call c = pending(st, r.me, other);
            if (c == null) {
                c = new Store.Call();
                c.roomId = st.newRoom();
                c.caller = r.me.uid;
                c.callee = other.uid;
                Store.User payer = st.payerOf(r.me, other);
                c.payer = payer.uid;
                c.payee = payer == r.me ? other.uid : r.me.uid;
                c.price = st.callPrice(r.me, other);
                c.couponSeconds = st.couponSeconds(payer);
                c.start = st.now();
                st.calls.put(c.roomId, c);
            }
            Store.User payer = st.requireUser(c.payer);
            return o("second", st.affordableSeconds(payer, c.price), "coupon_second", c.couponSeconds,
                "coupon_orderno", c.couponSeconds > 0 ? "C" + c.roomId : "", "orderno", "V" + c.roomId,
                "status", 1, "tips", "", "consum", c.price, "videoprice", c.price, "roomid", c.roomId,
                "silenced", 0, "reply", 0);
        });

        // Tick `mark` (0, 1, 2, ...) pays the next 30 seconds. video_time answers the diamond
        // seconds of the call so far plus what the balance still covers; when the balance cannot pay
        // a tick it stays at the seconds already paid, which ends the call in the app.
        s.route("charge/videoCost", true, r -> {
            Store.User other = st.requireUser(r.require("aid"));
            Store.Call c = st.calls.get(Api.toInt(r.s("room_id"), -1));
            if (c == null || !(c.caller.equals(r.me.uid) || c.callee.equals(r.me.uid))) c = latest(st, r.me, other);
            if (c == null) throw new ApiError(1, "no call with this user", o("gold", r.me.diamonds, "video_time", 0));
            Store.User payer = st.requireUser(c.payer), payee = st.requireUser(c.payee);
            long mark = Api.toInt(r.s("mark"), -1);
            if (mark < 0) throw new ApiError(1, "mark must be the tick number 0, 1, 2, ...");
            int cost = st.tickCost(c.price);
            if (payer == r.me && !c.ticks.contains(mark) && payer.diamonds >= cost) {
                c.ticks.add(mark);
                c.missed = false;
                if (!c.couponUsed && c.couponSeconds > 0 && payer.coupons > 0) payer.coupons--;
                c.couponUsed = true;
                if (cost > 0) {
                    if (c.payerEntry == null) c.payerEntry = st.book(payer, "D", 0, "call", st.cfgStr("call_bill_name"), payee.uid);
                    c.payerEntry.delta -= cost;
                    payer.diamonds -= cost;
                    int income = cost * st.cfgInt("call_income_percent", 50) / 100;
                    if (c.payeeEntry == null) c.payeeEntry = st.book(payee, "I", 0, "call", st.cfgStr("call_income_name"), payer.uid);
                    c.payeeEntry.delta += income;
                    payee.ingots += income;
                    st.addIntimacy(payer.uid, payee.uid, cost);
                }
            }
            int paid = c.ticks.size() * 30;
            return o("gold", r.me.diamonds, "video_time", paid + st.affordableSeconds(payer, c.price));
        });
    }

    /** A call between the two created in the last two minutes that no tick has paid yet. */
    static Store.Call pending(Store st, Store.User a, Store.User b) {
        Store.Call c = latest(st, a, b);
        return c != null && c.ticks.isEmpty() && !c.missed && st.now() - c.start < 120_000L ? c : null;
    }

    static Store.Call latest(Store st, Store.User a, Store.User b) {
        Store.Call found = null;
        for (Store.Call c : st.calls.values()) {
            if ((c.caller.equals(a.uid) && c.callee.equals(b.uid)) || (c.caller.equals(b.uid) && c.callee.equals(a.uid))) found = c;
        }
        return found;
    }

    /** user/addMissedVideoLog: the unanswered call is missed; without one, `refuser` declined a call from `other`. */
    static void missed(Store st, Store.User refuser, Store.User other) {
        Store.Call c = pending(st, refuser, other);
        if (c == null) {
            c = new Store.Call();
            c.roomId = st.newRoom();
            c.caller = other.uid;
            c.callee = refuser.uid;
            Store.User payer = st.payerOf(refuser, other);
            c.payer = payer.uid;
            c.payee = payer == refuser ? other.uid : refuser.uid;
            c.price = st.callPrice(refuser, other);
            c.start = st.now();
            st.calls.put(c.roomId, c);
        }
        c.missed = true;
    }

    /** One row of onlinenotification/getVideoHistory as `viewer` sees it. */
    static Map<String, Object> record(Store st, Store.User viewer, Store.Call c) {
        Store.User other = st.user(c.caller.equals(viewer.uid) ? c.callee : c.caller);
        boolean out = c.caller.equals(viewer.uid);
        int status = c.ticks.isEmpty() ? (out ? 2 : 4) : (out ? 1 : 3);
        String man = st.man(viewer) ? viewer.uid : other.uid, woman = st.man(viewer) ? other.uid : viewer.uid;
        return o("uid", man, "aid", woman, "is_online", st.online(other) ? 1 : 0, "avatar", st.url(other.avatar),
            "nickname", st.displayName(viewer, other), "status", status, "chat_type", 2, "add_time", st.fmt(c.start),
            "second", String.valueOf(c.ticks.size() * 30));
    }
}
