/*
 * Stand-in for the app's backend server: a small HTTP server on a loopback port that answers the
 * endpoints of the Retrofit services HomeService, AccountService, IMService, CommonService and
 * DownloadService with the envelope {errno, errmsg, data} the app parses. State is in memory
 * (Store); configuration reads come from backend-data.json beside this class. It never contacts
 * another host and binds 127.0.0.1 only.
 *
 * In-process:  BackendServer s = BackendServer.start();  s.baseUrl();  ...  s.stop();
 * Standalone:  java ... com.fenriria.jasmine.mychat.backend.BackendServer [port]
 *              (or -Dbackend.port=PORT; default: a free port), stops on Ctrl-C.
 */
package com.fenriria.jasmine.mychat.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.fenriria.jasmine.mychat.backend.Api.ApiError;
import static com.fenriria.jasmine.mychat.backend.Api.Handler;
import static com.fenriria.jasmine.mychat.backend.Api.Req;

public final class BackendServer {
    private record Route(boolean auth, Handler handler) {
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    final Store store = new Store(Store.loadConfig());
    private HttpServer http;
    private ExecutorService executor;

    private BackendServer() {
        AccountHandlers.register(this);
        HomeHandlers.register(this);
        HomeWalletHandlers.register(this);
        ImHandlers.register(this);
        CommonHandlers.register(this);
    }

    /** Starts on 127.0.0.1 with a free port. */
    public static BackendServer start() {
        return start(0);
    }

    /** Starts on 127.0.0.1:port (0 picks a free port). */
    public static BackendServer start(int port) {
        BackendServer s = new BackendServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        s.http.createContext("/", s::serve);
        s.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.start();
        s.store.baseUrl = s.baseUrl();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/", the value for the app's API setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 0);
        BackendServer s = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("backend stand-in listening on " + s.baseUrl());
        Thread.currentThread().join();
    }

    // ---- test hooks (there is no HTTP endpoint that pays) ----------------------------------------

    /** Adds diamonds to a user's balance, as a completed payment would. */
    public void credit(String uid, int diamonds) {
        synchronized (store) {
            store.book(store.requireUser(uid), "D", diamonds, "recharge", "Top-up", null);
        }
    }

    /** Marks a payment order (from v2/pay/order) paid and delivers its diamonds or VIP days. */
    public boolean completePayOrder(String orderno) {
        synchronized (store) {
            return HomeWalletHandlers.completeOrder(store, orderno);
        }
    }

    /** The verification code last issued to a phone number, or null. */
    public String issuedCode(String phone) {
        synchronized (store) {
            return store.codes.get(phone);
        }
    }

    public int diamonds(String uid) {
        synchronized (store) {
            return store.requireUser(uid).diamonds;
        }
    }

    public int ingots(String uid) {
        synchronized (store) {
            return store.requireUser(uid).ingots;
        }
    }

    /** Payment orders a user created, oldest first. */
    public List<String> payOrders(String uid) {
        synchronized (store) {
            List<String> out = new ArrayList<>();
            for (Store.PayOrder p : store.payOrders.values()) if (p.uid.equals(uid)) out.add(p.orderno);
            return out;
        }
    }

    /** Publishes an app version: main/get answers it (version_num, url, is_upgrade, type, app_down) from now on. */
    public void publishUpgrade(com.google.gson.JsonObject upgrade) {
        synchronized (store) {
            store.cfg.add("upgrade", upgrade);
        }
    }

    /** Replaces the clock behind daily limits, sign-in days and timestamps. */
    public void setClock(Clock clock) {
        synchronized (store) {
            store.clock = clock;
        }
    }

    // ---- router ------------------------------------------------------------------------------------

    void route(String path, boolean auth, Handler h) {
        if (routes.put(path, new Route(auth, h)) != null) throw new IllegalStateException("two routes for " + path);
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("media/")) {
                serveMedia(ex, URLDecoder.decode(path.substring(6), StandardCharsets.UTF_8), body);
                return;
            }
            Map<String, List<String>> query = parseQuery(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8)).forEach((k, v) -> query.computeIfAbsent(k, x -> new ArrayList<>()).addAll(v));
            }
            if (path.startsWith("sns/")) {
                send(ex, 200, weChatOAuth(path, query));
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(ex, 404, envelope(404, "no such endpoint: " + path, null));
                return;
            }
            Map<String, Object> answer;
            synchronized (store) {
                Req r = new Req(path, query);
                try {
                    if (route.auth) r.me = store.authenticate(r);
                    Object data = route.handler.handle(r);
                    answer = envelope(0, "", data == null ? new LinkedHashMap<>() : data);
                } catch (ApiError e) {
                    answer = envelope(e.code, e.getMessage(), e.data);
                    // RouteInterceptor reads the login route's message from "ret_msg"
                    if (e.code == Store.BAD_TOKEN) answer.put("ret_msg", e.getMessage());
                }
            }
            send(ex, 200, answer);
        } catch (RuntimeException e) {
            send(ex, 500, envelope(500, "stand-in error: " + e, null));
        }
    }

    /** WeChat's OAuth API (sns/oauth2/access_token, sns/userinfo), bare JSON as WeChat answers: the code names the account. */
    private final Map<String, String> weChatTokens = new java.util.concurrent.ConcurrentHashMap<>();

    private Map<String, Object> weChatOAuth(String path, Map<String, List<String>> query) {
        Map<String, Object> m = new LinkedHashMap<>();
        String code = query.getOrDefault("code", List.of("")).get(0);
        String token = query.getOrDefault("access_token", List.of("")).get(0);
        if (path.equals("sns/oauth2/access_token") && !code.isEmpty()) {
            String openid = "wx-" + code;
            token = "wxat-" + code;
            weChatTokens.put(token, openid);
            m.put("access_token", token);
            m.put("expires_in", 7200);
            m.put("refresh_token", "wxrt-" + code);
            m.put("openid", openid);
            m.put("scope", "snsapi_userinfo");
            m.put("unionid", "u" + openid);
        } else if (path.equals("sns/userinfo") && weChatTokens.containsKey(token)) {
            String openid = weChatTokens.get(token);
            m.put("openid", openid);
            m.put("nickname", "微信用户" + openid.substring(Math.max(0, openid.length() - 4)));
            m.put("sex", 0);
            m.put("province", "广东");
            m.put("city", "深圳");
            m.put("headimgurl", "");
            m.put("unionid", "u" + openid);
        } else {
            m.put("errcode", 40029);
            m.put("errmsg", "invalid code");
        }
        return m;
    }

    private static Map<String, Object> envelope(int errno, String errmsg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errno", errno);
        m.put("errmsg", errmsg);
        if (data != null) m.put("data", data); // never "action": null, RouteInterceptor would choke on it
        return m;
    }

    private void send(HttpExchange ex, int status, Map<String, Object> json) throws IOException {
        sendBytes(ex, status, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** GET media/KEY answers stored bytes; PUT or POST media/KEY stores the body under KEY. */
    private void serveMedia(HttpExchange ex, String key, byte[] body) throws IOException {
        String method = ex.getRequestMethod();
        if (method.equals("PUT") || method.equals("POST")) {
            synchronized (store) {
                store.files.put(key, body);
            }
            send(ex, 200, envelope(0, "", Api.o("key", key, "url", store.url(key))));
            return;
        }
        byte[] bytes;
        synchronized (store) {
            bytes = store.files.get(key);
        }
        if (bytes == null) {
            send(ex, 404, envelope(404, "no such file: " + key, null));
        } else {
            String type = key.endsWith(".png") ? "image/png" : key.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
            sendBytes(ex, 200, type, bytes);
        }
    }

    private static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
            q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return q;
    }
}
