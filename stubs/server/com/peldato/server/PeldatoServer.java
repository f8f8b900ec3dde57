/*
 * Stands for the app's own server (not here) and for the outside hosts the app calls: one HTTP server on
 * 127.0.0.1 (port: System property "peldato.port", else the port of "peldato.host", else 8765) that
 * answers POST /service (every action of task/Actions.java, see Backend), the news/photonews/forum
 * pages, images, audio, uploads, the football endpoints, the SDK file DownSo downloads, a billing echo
 * for com.billing.http.HttpUtils, and the WeChat/Weibo sign-in stand-in endpoints.
 * Run alone with main (optional argument: the seed file); tests and the launcher call start().
 */
package com.peldato.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class PeldatoServer {

    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    private static PeldatoServer running;

    private final HttpServer http;
    private final String seedPath;
    private volatile Backend backend;

    private PeldatoServer(String seedPath, int port) throws Exception {
        this.seedPath = seedPath;
        this.backend = new Backend(seedPath);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "peldato-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server with the default seed, or returns the one already running in this JVM. */
    public static PeldatoServer start() throws Exception {
        return start(DEFAULT_SEED);
    }

    public static synchronized PeldatoServer start(String seedPath) throws Exception {
        if (running == null) running = new PeldatoServer(seedPath, port());
        return running;
    }

    /** Throws away every change made since start and reloads the seed. */
    public static synchronized void reset() throws Exception {
        if (running != null) running.backend = new Backend(running.seedPath);
    }

    public static int port() {
        String p = System.getProperty("peldato.port");
        if (p == null) {
            String host = System.getProperty("peldato.host", "127.0.0.1:8765");
            p = host.contains(":") ? host.substring(host.lastIndexOf(':') + 1) : "80";
        }
        return Integer.parseInt(p.trim());
    }

    /** e.g. "http://127.0.0.1:8765" */
    public static String base() {
        return "http://127.0.0.1:" + (running == null ? port() : running.http.getAddress().getPort());
    }

    /** The captcha last "sent" (logged) for a phone, or null when none is pending. */
    public static String lastCaptcha(String phone) {
        Backend b = current();
        synchronized (b) {
            return b.captchas.get(phone);
        }
    }

    /** The newest order number made for a user (prePay, zprePay, payInfo), or null. */
    public static String lastOrder(String userId) {
        Backend b = current();
        synchronized (b) {
            String last = null;
            for (JsonObject o : b.orders.values()) if (Backend.s(o, "userId").equals(userId)) last = Backend.s(o, "orderNo");
            return last;
        }
    }

    /** A test's own call: marks an order paid (coins or VIP credited). Nothing else ever does. */
    public static boolean markPaid(String orderNo) {
        Backend b = current();
        synchronized (b) {
            return b.markPaid(orderNo);
        }
    }

    /** A test's own call: gives a phone China Mobile points (billing state: the seed gives none). */
    public static void grantMobilePoints(String phone, int points) {
        Backend b = current();
        synchronized (b) {
            b.mobilePoints.put(phone, points);
        }
    }

    /** What was stored: "feedback", "tokens", "locations" or "logs" (a copy). */
    public static JsonArray records(String kind) {
        Backend b = current();
        synchronized (b) {
            return b.rec(kind).deepCopy();
        }
    }

    /** The number of coins a user holds, or -1 when there is no such user. */
    public static int coins(String userId) {
        Backend b = current();
        synchronized (b) {
            Backend.User u = b.user(userId);
            return u == null ? -1 : u.coins;
        }
    }

    private static Backend current() {
        PeldatoServer s = running;
        if (s == null) throw new IllegalStateException("server not started");
        return s.backend;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : DEFAULT_SEED);
        System.out.println("[peldato-server] listening on " + base());
        Thread.currentThread().join();
    }

    // ---------- HTTP ----------

    private void serve(HttpExchange ex) throws IOException {
        try {
            route(ex);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host == null ? "127.0.0.1:" + http.getAddress().getPort() : host);
        Backend b = backend;
        synchronized (b) {
            b.base = base;
        }
        if (path.equals("/service")) {
            JsonObject body = JsonParser.parseString(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
            json(ex, 200, b.handle(body));
        } else if (path.equals("/news") || path.equals("/photonews")) {
            int id = Backend.num(q.getOrDefault("newsid", ""));
            html(ex, path.equals("/news") ? Pages.news(b, id) : Pages.photo(b, id));
        } else if (path.equals("/forum")) {
            html(ex, Pages.forum(b, q.get("userid")));
        } else if (path.equals("/data")) {
            html(ex, Pages.data(b));
        } else if (path.startsWith("/img/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", Pages.png(path.substring(5, path.length() - 4)));
        } else if (path.startsWith("/audio/") && path.endsWith(".wav") || path.startsWith("/video/") && path.endsWith(".mp4")) {
            send(ex, 200, "audio/wav", Pages.wav(path.substring(7, path.length() - 4)));
        } else if (path.startsWith("/upload/")) {
            byte[] data;
            synchronized (b) {
                data = b.uploads.get(path.substring(8));
            }
            if (data == null) send(ex, 404, "text/plain", new byte[0]);
            else send(ex, 200, "image/jpeg", data);
        } else if (path.equals("/uploadfile/version/libapi_sdk.so")) {
            send(ex, 200, "application/octet-stream", Pages.so(Backend.i(b.seed, "soSize", 20480)));
        } else if (path.equals("/uploadfile/version/" + Backend.s(b.seed.getAsJsonObject("update"), "file"))) {
            send(ex, 200, "application/vnd.android.package-archive", Pages.so(4096));
        } else if (path.startsWith("/football/")) {
            football(ex, b, path);
        } else if (path.equals("/sns/oauth2/access_token") || path.equals("/sns/userinfo")) {
            wechat(ex, b, path, q);
        } else if (path.equals("/2/users/show.json")) {
            weibo(ex, b, q);
        } else if (path.equals("/billing/echo")) {
            Map<String, String> form = query(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
            byte[] gbk = form.get("requestParams").getBytes(Charset.forName("GBK"));
            send(ex, 200, "text/plain; charset=utf-8", Base64.getEncoder().encode(gbk));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void football(HttpExchange ex, Backend b, String path) throws IOException {
        JsonObject f = b.seed.getAsJsonObject("football");
        JsonArray a = new JsonArray();
        if (path.equals("/football/ifActive")) {
            send(ex, 200, "text/plain", String.valueOf(Backend.i(f, "active", 0)).getBytes(StandardCharsets.UTF_8));
            return;
        } else if (path.equals("/football/getFootballAdvert")) {
            for (JsonElement e : f.getAsJsonArray("advert")) a.add(Backend.obj("a_imgurl", b.img(e.getAsString())));
        } else if (path.equals("/football/getFootballPromotion/")) {
            for (JsonElement e : f.getAsJsonArray("tiers"))
                a.add(Backend.obj("p_imgurl", b.img(Backend.s(e, "img")), "p_price", Backend.i(e, "price", 0)));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        json(ex, 200, a);
    }

    /** WeChat OAuth stand-in for the one stand-in account: a code buys a token once; the token reads the profile. */
    private void wechat(HttpExchange ex, Backend b, String path, Map<String, String> q) throws IOException {
        JsonObject acc = b.seed.getAsJsonObject("wechat"), r;
        synchronized (b) {
            if (path.endsWith("access_token")) {
                // Any code not seen before is accepted once, and no appid or secret is checked,
                // unlike WeChat, which also rejects codes it never issued and needs the app's
                // appid and secret.
                if (!b.wxCodes.add(q.get("code"))) r = Backend.obj("errcode", 40163, "errmsg", "code been used");
                else {
                    String token = "wxat_" + Backend.hex("SHA-1", q.get("code") + b.random.nextLong()).substring(0, 24);
                    b.wxTokens.put(token, Backend.s(acc, "openid"));
                    // The reply carries only access_token and openid, and the token never expires,
                    // whereas WeChat's reply also has expires_in, refresh_token and scope.
                    r = Backend.obj("access_token", token, "openid", Backend.s(acc, "openid"));
                }
            } else {
                String openid = b.wxTokens.get(q.getOrDefault("access_token", ""));
                // On success the profile holds only nickname, sex, headimgurl and unionid, while
                // WeChat's userinfo also returns openid, province, city, country and privilege.
                if (openid == null || !openid.equals(q.get("openid")))
                    r = Backend.obj("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
                else r = Backend.obj("nickname", Backend.s(acc, "nickname"), "sex", Backend.i(acc, "sex", 0),
                        "headimgurl", b.img(Backend.s(acc, "img")), "unionid", Backend.s(acc, "unionid"));
            }
        }
        json(ex, 200, r);
    }

    /** Weibo users/show stand-in: the user for a uid, given an access token. */
    private void weibo(HttpExchange ex, Backend b, Map<String, String> q) throws IOException {
        String uid = q.getOrDefault("uid", ""), token = q.getOrDefault("access_token", "");
        // Only an empty token is refused here; any other string passes, unlike Weibo, which
        // rejects tokens it did not issue or that have expired.
        if (token.isEmpty()) {
            json(ex, 403, Backend.obj("error", "auth faild!", "error_code", 21301, "request", "/2/users/show.json"));
            return;
        }
        JsonObject acc = b.seed.getAsJsonObject("weibo");
        boolean known = uid.equals(Backend.s(acc, "uid"));
        // An unknown uid still gets an invented user instead of Weibo's error for a missing user.
        // The id is sent as the uid string, whereas Weibo gives id as a number with idstr as its
        // string form, along with many more fields than these four.
        json(ex, 200, Backend.obj("id", uid, "screen_name", known ? Backend.s(acc, "screen_name") : "微博用户" + uid,
                "gender", known ? Backend.s(acc, "gender") : "n", "profile_image_url", b.img(known ? Backend.s(acc, "img") : "wb" + uid)));
    }

    // ---------- plumbing ----------

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
            m.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void html(HttpExchange ex, String page) throws IOException {
        if (page == null) send(ex, 404, "text/html; charset=utf-8", "<h1>404</h1>".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void json(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
