/*
 * Stand-in for the app's backend server: the money side of the app's HomeService — gifts, the
 * privacy unlock, payment orders, bills, earnings, exchange, withdrawal and the daily rewards
 * (sign-in, gold box, red envelope, new-user gifts, profile tasks). Payment orders are created
 * but nothing here marks them paid: a test calls BackendServer.credit or completePayOrder.
 */
package com.fenriria.jasmine.mychat.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static com.fenriria.jasmine.mychat.backend.Api.ApiError;
import static com.fenriria.jasmine.mychat.backend.Api.Req;
import static com.fenriria.jasmine.mychat.backend.Api.nested;
import static com.fenriria.jasmine.mychat.backend.Api.o;
import static com.fenriria.jasmine.mychat.backend.Api.page;

final class HomeWalletHandlers {
    static final int GIFT_NO_BALANCE = 1004, UNLOCK_NO_BALANCE = 1001;

    private HomeWalletHandlers() {
    }

    static void register(BackendServer s) {
        Store st = s.store;
        gifts(s, st);
        payments(s, st);
        income(s, st);
        rewards(s, st);
    }

    // ---- gifts, unlock -------------------------------------------------------------------------------

    private static void gifts(BackendServer s, Store st) {
        s.route("user/giftlist", true, r -> {
            JsonObject g = st.cfgObj("gifts");
            for (String list : new String[]{"gifs", "other"}) {
                if (!g.has(list)) g.add(list, new JsonArray());
                for (JsonElement e : g.getAsJsonArray(list)) {
                    JsonObject c = e.getAsJsonObject();
                    c.addProperty("g_picture", st.url(c.get("g_picture").getAsString()));
                    c.addProperty("g_video", st.url(c.has("g_video") ? c.get("g_video").getAsString() : ""));
                }
            }
            return o("gifs", g.get("gifs"), "other", g.get("other"), "gold", o("balanceDiamond", r.me.diamonds));
        });

        Api.Handler pay = r -> {
            String orderno = r.require("orderno");
            if (!r.me.uid.equals(st.giftOrders.get(orderno))) throw new ApiError(1, "invalid gift order");
            Store.User to = st.requireUser(r.require("aid"));
            if (to == r.me) throw new ApiError(1, "you cannot send yourself a gift");
            JsonObject gift = AccountHandlers.gift(st, Api.toInt(r.s("gift_id"), -1));
            if (gift == null) throw new ApiError(1, "no such gift");
            int num = Math.max(1, r.i("num", 1)), total = gift.get("g_price").getAsInt() * num;
            if (r.me.diamonds < total) throw new ApiError(GIFT_NO_BALANCE, st.cfgStr("gift_no_balance_msg"));
            st.giftOrders.remove(orderno);
            String name = gift.get("g_name").getAsString() + " x" + num;
            st.book(r.me, "D", -total, "gift", name, to.uid);
            st.book(to, "I", total * st.cfgInt("gift_income_percent", 50) / 100, "gift", name, r.me.uid);
            st.addIntimacy(r.me.uid, to.uid, total);
            return null;
        };
        s.route("charge/gift", true, pay);
        s.route("charge/giftCost", true, pay);

        // Unlocking private content costs a fixed price; VIP unlocks for free.
        s.route("charge/means", true, r -> {
            if (st.isVip(r.me)) return nested(0, "", null);
            int price = st.cfgInt("unlock_price", 20);
            if (r.me.diamonds < price) return nested(UNLOCK_NO_BALANCE, st.cfgStr("unlock_no_balance_msg"), null);
            st.book(r.me, "D", -price, "unlock", st.cfgStr("unlock_bill_name"), null);
            return nested(0, "", null);
        });
    }

    // ---- recharge, VIP, bills ------------------------------------------------------------------------

    private static void payments(BackendServer s, Store st) {
        s.route("v2/pay/method", true, r -> {
            Store.User u = r.me;
            JsonArray items = st.cfgArr("pay_items");
            return o("list", items, "selected", 0, "coin", u.coins, "balance", u.diamonds, "notice", st.cfgStr("pay_notice"),
                "broadcast", st.cfgArr("pay_broadcast"), "vip", st.isVip(u) ? 1 : 0, "is_bind", u.phone.isEmpty() ? 0 : 1,
                "end_time", st.isVip(u) ? st.fmt(u.vipUntil) : "", "vip_list", st.cfgArr("vip_items"), "unfold", 0,
                "show_exchange", 0, "user_integrals", String.valueOf(u.ingots), "pay_types", st.cfgArr("pay_types"));
        });

        // The order stays unpaid: it is handed to the pay app the user chose, WeChat Pay (101) as
        // jumptype 4 with WeChat Pay's order JSON, Alipay as jumptype 1 with the order number for
        // its scheme's qrcode.
        s.route("v2/pay/order", true, r -> {
            int pid = r.i("pid", -1);
            int kind = item(st, "pay_items", pid) != null ? 1 : item(st, "vip_items", pid) != null ? 2 : 0;
            if (kind == 0) throw new ApiError(1, "no such item");
            boolean known = false;
            for (JsonElement e : st.cfgArr("pay_types")) known |= e.getAsJsonObject().get("payType").getAsInt() == r.i("pay_type", -1);
            if (!known) throw new ApiError(1, "no such payment method");
            Store.PayOrder p = new Store.PayOrder();
            p.orderno = st.orderNo("P");
            p.uid = r.me.uid;
            p.pid = pid;
            p.payType = r.i("pay_type", 0);
            p.kind = kind;
            p.time = st.now();
            st.payOrders.put(p.orderno, p);
            boolean weChat = p.payType == 101;
            return o("jumptype", weChat ? 4 : 1, "jumpurl", weChat ? weChatPayOrder(st, p) : p.orderno, "appid", "", "gh_id", "", "pay_path", "");
        });

        s.route("user/goldRecord", true, r -> bill(st, r, "D"));
        s.route("user/coinRecord", true, r -> bill(st, r, "C"));
    }

    /** WeChat Pay's app order for p (merchant: the data file's wechat_pay), signed as WeChat Pay signs (MD5 of the sorted fields and key). */
    private static String weChatPayOrder(Store st, Store.PayOrder p) {
        JsonObject merchant = st.cfgObj("wechat_pay");
        // The prepayid is built locally as "wx" plus the order number, whereas WeChat Pay's app
        // payment uses a prepayid returned by its own unified-order call, so this order is one
        // WeChat Pay never issued.
        java.util.TreeMap<String, Object> order = new java.util.TreeMap<>(o("appid", st.cfgObj("app_init").get("appid").getAsString(),
            "noncestr", st.randomHex(16), "package", "Sign=WXPay", "partnerid", merchant.get("partnerid").getAsInt(),
            "prepayid", "wx" + p.orderno, "timestamp", p.time / 1000));
        StringBuilder signed = new StringBuilder();
        order.forEach((k, v) -> signed.append(k).append('=').append(v).append('&'));
        signed.append("key=").append(merchant.get("key").getAsString());
        try {
            byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            order.put("sign", String.format("%032X", new java.math.BigInteger(1, md5)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return new com.google.gson.Gson().toJson(order);
    }

    static JsonObject item(Store st, String list, int pid) {
        for (JsonElement e : st.cfgArr(list)) if (e.getAsJsonObject().get("pid").getAsInt() == pid) return e.getAsJsonObject();
        return null;
    }

    /** Test hook behind BackendServer.completePayOrder. */
    static boolean completeOrder(Store st, String orderno) {
        Store.PayOrder p = st.payOrders.get(orderno);
        Store.User u = p == null ? null : st.user(p.uid);
        if (u == null || p.status != 0) return false;
        p.status = 1;
        if (p.kind == 1) {
            JsonObject it = item(st, "pay_items", p.pid);
            st.book(u, "D", Api.leadingInt(it.get("gold").getAsString(), 0), "recharge", st.cfgStr("recharge_bill_name"), null);
            int coins = Api.leadingInt(it.has("coin") ? it.get("coin").getAsString() : "0", 0);
            if (coins > 0) st.book(u, "C", coins, "recharge", st.cfgStr("recharge_bill_name"), null);
        } else {
            JsonObject it = item(st, "vip_items", p.pid);
            long days = it.has("days") ? it.get("days").getAsLong() : 30;
            u.vipUntil = Math.max(u.vipUntil, st.now()) + days * 86_400_000L;
        }
        return true;
    }

    private static Object bill(Store st, Req r, String cur) {
        List<Store.Entry> rows = new ArrayList<>();
        for (int i = st.ledger.size() - 1; i >= 0; i--) {
            Store.Entry e = st.ledger.get(i);
            if (e.uid.equals(r.me.uid) && e.cur.equals(cur) && e.delta != 0) rows.add(e);
        }
        List<Object> info = new ArrayList<>();
        for (Store.Entry e : page(rows, r.page(), Math.max(1, r.i("psize", 30)))) {
            info.add(o("month", st.fmt(e.time).substring(0, 7), "goods_type", e.goodsType, "r_name", e.name,
                "num", (e.delta > 0 ? "+" : "") + e.delta, "add_time", st.fmt(e.time)));
        }
        return o("info", info);
    }

    // ---- earnings, exchange, withdrawal ------------------------------------------------------------------

    private static void income(BackendServer s, Store st) {
        s.route("anchor/v2Profit", true, r -> {
            String month = r.s("month").replaceAll("[^0-9]", "");
            List<Object> list = new ArrayList<>();
            int total = 0;
            for (int i = st.ledger.size() - 1; i >= 0; i--) {
                Store.Entry e = st.ledger.get(i);
                if (!e.uid.equals(r.me.uid) || !e.cur.equals("I") || e.delta <= 0) continue;
                if (!st.fmt(e.time).replaceAll("[^0-9]", "").startsWith(month)) continue;
                Store.User from = st.users.get(e.peer);
                total += e.delta;
                list.add(o("add_time", st.fmt(e.time), "nickname", from == null ? "" : from.nickname,
                    "total_price", String.valueOf(e.delta), "uid", e.peer, "item", e.name));
            }
            return o("desc", st.cfgStr("profit_desc") + total, "list", page(list, r.page(), 20));
        });

        s.route("charge/getExchangeParm", true, r -> {
            JsonObject ex = st.cfgObj("exchange"), cash = st.cfgObj("cash");
            float money = r.me.ingots * cash.get("rate").getAsFloat();
            return o("base_income_balance", String.valueOf(r.me.ingots), "gold", String.valueOf(r.me.diamonds),
                "config", ex.get("config").getAsString(), "minDia", ex.get("min").getAsInt(),
                "content", ex.get("content").getAsString(), "cash_status", 1, "cash_amount", money, "restrict_cash_amount", 0);
        });

        s.route("charge/exchange", true, r -> {
            JsonObject ex = st.cfgObj("exchange");
            int num = r.i("num", 0);
            if (num < ex.get("min").getAsInt()) throw new ApiError(1, "at least " + ex.get("min").getAsInt());
            if (num > r.me.ingots) throw new ApiError(1, st.cfgStr("ingots_short_msg"));
            String name = st.cfgStr("exchange_bill_name");
            st.book(r.me, "I", -num, "exchange", name, null);
            st.book(r.me, "D", num * ex.get("ratio").getAsInt(), "exchange", name, null);
            return null;
        });

        s.route("invite/auth", true, r -> {
            if (r.me.realnameStatus != 1) throw new ApiError(1, st.cfgStr("withdraw_needs_realname"));
            return null;
        });

        s.route("invite/getV2CashParm", true, r -> {
            JsonObject cash = st.cfgObj("cash");
            int type = r.i("cash_type", 2);
            return o("mobile", r.me.phone.isEmpty() ? r.me.rnMobile : r.me.phone, "tax_rate", cash.get("tax_rate").getAsString(),
                "cash_max", cash.get("cash_max").getAsString(), "cash_min", cash.get("cash_min").getAsString(),
                "balance", String.valueOf(r.me.ingots), "card_no", r.me.cashCards.getOrDefault(type, "0"),
                "realname", r.me.rnName, "id_card", r.me.rnIdcard, "cash_rule_link", cash.get("cash_rule_link").getAsString(),
                "rule", cash.get("rule").getAsString());
        });

        s.route("invite/addCard", true, r -> {
            int type = r.i("cash_type", -1);
            if (type != 1 && type != 2) throw new ApiError(1, "cash_type must be 1 (bank card) or 2 (Alipay)");
            r.me.cashCards.put(type, r.require("card_no"));
            return null;
        });

        s.route("invite/getSignStatus", true, r -> o("sign_status", r.me.realnameStatus == 1 ? 1 : 0, "skip_btn", 0, "skip_type", 0));
        s.route("invite/sign", true, r -> o("url", st.url(st.cfgStr("withdraw_sign_page"))));

        // gold is the number of ingots to cash out; the request waits in review (status 1; 2 paid,
        // 3 failed) for a payout that nothing here performs.
        s.route("invite/v2Cash", true, r -> {
            JsonObject cash = st.cfgObj("cash");
            int type = r.i("cash_type", 2), ingots = Api.leadingInt(r.s("gold"), 0);
            String card = r.me.cashCards.get(type);
            if (card == null) throw new ApiError(1, "add a withdrawal account first");
            if (ingots < cash.get("cash_min").getAsInt() || ingots > cash.get("cash_max").getAsInt()) {
                throw new ApiError(1, "amount must be between " + cash.get("cash_min").getAsString() + " and " + cash.get("cash_max").getAsString());
            }
            if (ingots > r.me.ingots) throw new ApiError(1, st.cfgStr("ingots_short_msg"));
            Store.Withdraw w = new Store.Withdraw();
            w.uid = r.me.uid;
            w.status = 1;
            w.cashType = type;
            w.cardNo = card;
            w.ingots = ingots;
            w.amount = String.format("%.2f", ingots * cash.get("rate").getAsFloat());
            w.time = st.now();
            st.withdraws.add(w);
            st.book(r.me, "I", -ingots, "withdraw", st.cfgStr("withdraw_bill_name"), null);
            st.notice(r.me, st.cfgStr("withdraw_notice") + w.amount);
            return null;
        });

        s.route("invite/cashLog", true, r -> {
            List<Object> out = new ArrayList<>();
            for (int i = st.withdraws.size() - 1; i >= 0; i--) {
                Store.Withdraw w = st.withdraws.get(i);
                if (!w.uid.equals(r.me.uid)) continue;
                out.add(o("status", w.status, "cash_type", w.cashType, "amount", w.amount, "cash_gold", String.valueOf(w.ingots), "add_time", st.fmt(w.time)));
            }
            return out;
        });
    }

    // ---- daily and one-off rewards ----------------------------------------------------------------------

    private static void rewards(BackendServer s, Store st) {
        s.route("sign/show", true, r -> {
            Store.User u = r.me;
            boolean signedToday = st.today().equals(u.lastSign);
            int done = streak(st, u);
            JsonArray prizes = st.cfgArr("sign_prizes");
            LocalDate first = st.today().minusDays(signedToday ? done - 1 : done);
            List<Object> days = new ArrayList<>();
            for (int d = 1; d <= 7; d++) {
                JsonObject p = prizes.get(d - 1).getAsJsonObject();
                days.add(o("need_sign", !signedToday && d == done + 1 ? 1 : 0, "sign_day", d, "is_sign", d <= done ? 1 : 0,
                    "sign_date", first.plusDays(d - 1).toString(),
                    "prize", o("p_id", p.get("p_id").getAsInt(), "p_name", p.get("p_name").getAsString(), "p_num", p.get("p_num").getAsInt())));
            }
            return o("is_layer", signedToday ? 0 : 1, "list", days);
        });

        s.route("sign/signin", true, r -> {
            Store.User u = r.me;
            if (st.today().equals(u.lastSign)) throw new ApiError(1, st.cfgStr("signed_msg"));
            int day = streak(st, u) + 1;
            if (r.i("p_day", day) != day) throw new ApiError(1, "today is day " + day);
            JsonObject p = st.cfgArr("sign_prizes").get(day - 1).getAsJsonObject();
            st.grant(u, p.get("type").getAsInt(), p.get("p_num").getAsInt(), p.get("p_name").getAsString());
            u.lastSign = st.today();
            u.signStreak = day;
            return null;
        });

        s.route("activity/signgoldcheck", true, r -> o("gold", String.valueOf(st.cfgObj("gold_box").get("num").getAsInt()),
            "check", st.today().equals(r.me.goldBoxDay) ? 1 : 0));
        s.route("activity/signgold", true, r -> {
            if (st.today().equals(r.me.goldBoxDay)) throw new ApiError(1, st.cfgStr("claimed_msg"));
            JsonObject box = st.cfgObj("gold_box");
            st.grant(r.me, box.get("type").getAsInt(), box.get("num").getAsInt(), box.get("name").getAsString());
            r.me.goldBoxDay = st.today();
            return o("num", box.get("num").getAsInt(), "type", box.get("type").getAsInt());
        });

        s.route("activity/redenvelopecheck", true, r -> {
            JsonObject env = st.cfgObj("red_envelope");
            boolean open = !st.today().equals(r.me.envelopeDay);
            return o("check", open ? 1 : 0, "num", env.get("num").getAsInt(), "time", 0, "type", env.get("type").getAsInt(),
                "ltime", 0, "percent", 0, "icon", "", "sum", "");
        });
        s.route("activity/redenvelope", true, r -> {
            if (st.today().equals(r.me.envelopeDay)) throw new ApiError(1, st.cfgStr("claimed_msg"));
            JsonObject env = st.cfgObj("red_envelope");
            st.grant(r.me, env.get("type").getAsInt(), env.get("num").getAsInt(), env.get("name").getAsString());
            r.me.envelopeDay = st.today();
            return o("num", env.get("num").getAsInt(), "type", env.get("type").getAsInt(), "next", 0);
        });

        // The new-user gift is granted the first time the app asks (status 1), never again.
        s.route("userinfo/guide", true, r -> {
            JsonObject g = st.cfgObj("new_user_gift");
            if (r.me.guideDone) return o("status", 0, "notice", "", "coin_num", 0, "coupon_num", 0);
            r.me.guideDone = true;
            int coins = g.get("coin_num").getAsInt(), coupons = g.get("coupon_num").getAsInt();
            st.grant(r.me, 2, coins, g.get("notice").getAsString());
            st.grant(r.me, 3, coupons, g.get("notice").getAsString());
            return o("status", 1, "notice", g.get("notice").getAsString(), "coin_num", coins, "coupon_num", coupons);
        });

        s.route("activity/getNewgift", true, r -> {
            JsonObject g = st.cfgObj("new_gift_tasks");
            long left = r.me.created + g.get("days").getAsLong() * 86_400_000L - st.now();
            JsonArray tasks = g.getAsJsonArray("task");
            for (JsonElement e : tasks) {
                JsonObject t = e.getAsJsonObject();
                String tid = t.has("tid") ? t.get("tid").getAsString() : "";
                t.addProperty("complete", r.me.tasksDone.contains(tid) || (tid.equals("avatar") && !r.me.avatar.isEmpty()) ? 1 : 0);
            }
            return o("task", left > 0 ? tasks : new JsonArray(), "ltime", Math.max(0, left / 1000), "award", g.get("award").getAsString());
        });

        s.route("activity/receiveInfoReward", true, r -> {
            String tid = r.require("tid");
            JsonObject t = HomeHandlers.task(st, r.me, tid);
            if (t == null || !r.me.tasksDone.contains(tid) || !r.me.tasksClaimed.add(tid)) throw new ApiError(1, st.cfgStr("claimed_msg"));
            st.grant(r.me, t.get("type").getAsInt(), t.get("num").getAsInt(), t.get("tdesc").getAsString());
            return o("num", t.get("num").getAsInt(), "type", t.get("type").getAsInt(), "next", 0);
        });
    }

    /** Days signed in the current 7-day run (0 when the run broke or finished before today). */
    private static int streak(Store st, Store.User u) {
        if (u.lastSign == null) return 0;
        if (u.lastSign.equals(st.today())) return u.signStreak;
        if (u.lastSign.equals(st.today().minusDays(1)) && u.signStreak < 7) return u.signStreak;
        return 0;
    }
}
