/*
 * Stands for the app's own server (not here): its state and every action of com.peldato.task.Actions.
 * Seed data comes from seed.json; users, comments, collections, approvals, subscriptions, points,
 * sign-ins, coins, orders and uploads change in memory. Every reply is computed from the request and
 * that state, in the envelope {"success":bool,"message":"...","data":...}.
 */
package com.peldato.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Backend {

    static final long DAY = 24L * 3600 * 1000;

    static class User {
        String id, phone = "", password = "", nick = "", birth = "", province = "", city = "", sign = "", avatar = "";
        String wx = "", qq = "", sina = "", lastSign = "";
        int sex = 2, type, avatarType, source, points, countScore, coins, van;
        long vipEnd;
        final List<JsonObject> scores = new ArrayList<>(), costs = new ArrayList<>(), ydcosts = new ArrayList<>();
        final List<String[]> colls = new ArrayList<>(); // {collectionId, newsId}
        final Set<Integer> shared = new HashSet<>();
    }

    static class Comment {
        int id, news;
        String user, content, time;
        final Set<String> likes = new HashSet<>();
    }

    final JsonObject seed;
    final Map<Integer, JsonObject> news = new LinkedHashMap<>(), cats = new LinkedHashMap<>(),
            vans = new LinkedHashMap<>(), channels = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final Map<String, String> captchas = new HashMap<>();
    final Set<String> verified = new HashSet<>();
    final Map<String, Set<Integer>> subs = new HashMap<>(), follows = new HashMap<>();
    final Map<Integer, Set<String>> docApprovals = new HashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, Integer> mobilePoints = new HashMap<>();
    final Map<String, String> wxTokens = new HashMap<>();
    final Set<String> wxCodes = new HashSet<>();
    final Map<String, JsonArray> records = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    int nextUser = 20001, nextComment = 1, nextColl = 1, nextOrder = 1, nextUpload = 1;
    String base = "";

    Backend(String seedPath) throws Exception {
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(seedPath)), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("news")) news.put(i(e, "id", 0), e.getAsJsonObject().deepCopy());
        for (JsonElement e : seed.getAsJsonArray("categories")) cats.put(i(e, "id", 0), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("vans")) vans.put(i(e, "id", 0), e.getAsJsonObject().deepCopy());
        for (JsonElement e : seed.getAsJsonArray("channels")) channels.put(i(e, "id", 0), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = s(o, "userId"); u.phone = s(o, "phone"); u.password = s(o, "password"); u.nick = s(o, "nickName");
            u.sex = i(o, "sex", 2); u.birth = s(o, "birthdate"); u.province = s(o, "province"); u.city = s(o, "city");
            u.sign = s(o, "signature"); u.avatar = s(o, "avatar"); u.type = i(o, "userType", 0); u.van = i(o, "van", 0);
            users.put(u.id, u);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            Comment c = new Comment();
            c.id = nextComment++; c.news = i(e, "news", 0); c.user = s(e, "user");
            c.content = s(e, "content"); c.time = s(e, "time");
            comments.add(c);
        }
    }

    // ---------- small helpers ----------

    static String s(JsonElement o, String k) {
        JsonElement e = o == null || !o.isJsonObject() ? null : o.getAsJsonObject().get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonElement o, String k, int d) {
        try {
            String v = s(o, k).trim();
            return v.isEmpty() ? d : (int) Double.parseDouble(v);
        } catch (NumberFormatException ex) {
            return d;
        }
    }

    /** The list para k (the app sends a List as a JSON array; none gives an empty list). */
    static List<String> strs(JsonObject o, String k) {
        List<String> out = new ArrayList<>();
        JsonElement e = o.get(k);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    static List<Integer> ints(JsonElement arr) {
        List<Integer> out = new ArrayList<>();
        if (arr != null && arr.isJsonArray()) for (JsonElement x : arr.getAsJsonArray()) out.add(x.getAsInt());
        return out;
    }

    static int num(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException ex) {
            return -1;
        }
    }

    static JsonObject ok(String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", msg);
        o.add("data", data);
        return o;
    }

    static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", msg);
        return o;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            if (v instanceof JsonElement) o.add((String) kv[k], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[k], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[k], (Boolean) v);
            else if (v != null) o.addProperty((String) kv[k], v.toString());
        }
        return o;
    }

    static JsonArray arr(List<? extends JsonElement> l) {
        JsonArray a = new JsonArray();
        for (JsonElement e : l) a.add(e);
        return a;
    }

    static String fmt(long t, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(t));
    }

    static String now() {
        return fmt(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    static String hex(String alg, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(alg).digest(text.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String img(String name) {
        return base + "/img/" + name + ".png";
    }

    String abs(String url) {
        return url.startsWith("/") ? base + url : url;
    }

    JsonArray rec(String kind) {
        JsonArray a = records.get(kind);
        if (a == null) records.put(kind, a = new JsonArray());
        return a;
    }

    /** One page of a list: {cpage, total, list}; pages count from 1, total is at least 1. */
    JsonObject page(List<? extends JsonElement> all, int page, int size) {
        int total = Math.max(1, (all.size() + size - 1) / size);
        int cpage = Math.max(1, page);
        List<JsonElement> part = new ArrayList<>();
        for (int k = (cpage - 1) * size; k < all.size() && k < cpage * size; k++) part.add(all.get(k));
        return obj("cpage", cpage, "total", total, "list", arr(part));
    }

    int pageSize() {
        return i(seed, "pageSize", 5);
    }

    // ---------- users ----------

    User user(String id) {
        return id == null ? null : users.get(id);
    }

    User byPhone(String phone) {
        for (User u : users.values()) if (!phone.isEmpty() && phone.equals(u.phone)) return u;
        return null;
    }

    User byToken(String token, int source) {
        for (User u : users.values())
            if (!token.isEmpty() && token.equals(source == 1 ? u.wx : source == 2 ? u.qq : u.sina)) return u;
        return null;
    }

    void setToken(User u, int source, String token) {
        if (source == 1) u.wx = token;
        else if (source == 2) u.qq = token;
        else u.sina = token;
    }

    User newUser() {
        User u = new User();
        u.id = String.valueOf(nextUser++);
        users.put(u.id, u);
        return u;
    }

    String level(int countScore) {
        String name = "";
        for (JsonElement l : seed.getAsJsonArray("levels"))
            if (countScore >= l.getAsJsonArray().get(0).getAsInt()) name = l.getAsJsonArray().get(1).getAsString();
        return name;
    }

    void score(User u, int n, String name, String content) {
        u.points += n;
        u.countScore += n;
        u.scores.add(obj("addtime", now(), "scorename", name, "scorecontent", content, "score", n, "status", 0));
    }

    int vipState(User u) {
        return u == null || u.vipEnd == 0 ? 0 : u.vipEnd < System.currentTimeMillis() ? 1 : 2;
    }

    String vipTime(User u) {
        return u == null || u.vipEnd == 0 ? "" : fmt(u.vipEnd, "yyyy-MM-dd HH:mm:ss");
    }

    JsonArray vipList(User u) {
        JsonArray a = new JsonArray();
        for (JsonElement p : seed.getAsJsonArray("vipPlans")) {
            JsonObject o = p.getAsJsonObject().deepCopy();
            o.addProperty("imgUrl", img("vip" + s(p, "categoryId")));
            o.addProperty("state", vipState(u));
            o.addProperty("vipEndTime", vipTime(u));
            a.add(o);
        }
        return a;
    }

    JsonObject userBean(User u) {
        Set<Integer> f = follows.get(u.id);
        return obj("userId", u.id, "userType", u.type, "nickName", u.nick, "birthdate", u.birth, "sex", u.sex,
                "bindingPhone", !u.phone.isEmpty(), "phone", u.phone, "bindingWeiXin", !u.wx.isEmpty(), "weixinToken", u.wx,
                "bindingQQ", !u.qq.isEmpty(), "qqToken", u.qq, "bindingSina", !u.sina.isEmpty(), "sinaToken", u.sina,
                "point", u.points, "countScore", u.countScore, "signature", u.sign, "province", u.province, "city", u.city,
                "eventNum", f == null ? 0 : f.size(), "collectNum", u.colls.size(), "scoreRole", level(u.countScore),
                "avatarType", u.avatarType, "avatar", u.avatar, "vipList", vipList(u), "source", u.source);
    }

    // ---------- content ----------

    boolean tagged(JsonObject n, int id) {
        return ints(n.get("tags")).contains(id);
    }

    List<JsonObject> newsOf(int tag) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject n : news.values()) if (tagged(n, tag)) l.add(n);
        return l;
    }

    List<JsonObject> articlesOf(Set<Integer> vanIds) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject n : news.values()) if (n.has("van") && (vanIds == null || vanIds.contains(i(n, "van", 0)))) l.add(n);
        Collections.sort(l, (a, b) -> s(b, "time").compareTo(s(a, "time")));
        return l;
    }

    String newsUrl(JsonObject n) {
        return base + (i(n, "type", 1) == 3 ? "/photonews?newsid=" : "/news?newsid=") + s(n, "id");
    }

    String sourceIcon(JsonObject n) {
        return n.has("van") ? img("van" + s(n, "van")) : img("src" + Math.abs(s(n, "source").hashCode()));
    }

    String topImage(JsonObject n) {
        return n.has("gallery") ? img(n.getAsJsonArray("gallery").get(0).getAsJsonArray().get(0).getAsString())
                : n.has("img") ? img(s(n, "img")) : "";
    }

    JsonObject bannerOf(JsonObject b) {
        if (b.has("news")) {
            JsonObject n = news.get(i(b, "news", 0));
            return obj("id", i(n, "id", 0), "title", s(n, "title"), "imageUrl", topImage(n), "sourceIcon", sourceIcon(n),
                    "source", s(n, "source"), "browseNum", i(n, "browse", 0), "articleAttribute", n.has("attr") ? n.get("attr") : new JsonArray(),
                    "bannerType", 0, "url", newsUrl(n));
        }
        if (b.has("category")) {
            JsonObject c = cats.get(i(b, "category", 0));
            return obj("id", i(c, "id", 0), "title", s(c, "name"), "imageUrl", img("cat" + s(c, "id")), "sourceIcon", "",
                    "source", s(c, "name"), "browseNum", 0, "articleAttribute", new JsonArray(), "bannerType", 1, "url", "");
        }
        return obj("id", 0, "title", s(b, "title"), "imageUrl", img(s(b, "img")), "sourceIcon", "", "source", "",
                "browseNum", 0, "articleAttribute", new JsonArray(), "bannerType", i(b, "type", 3), "url", abs(s(b, "url")));
    }

    JsonObject newsBean(JsonObject n) {
        int type = i(n, "type", 1);
        JsonArray imgs = new JsonArray(), banners = new JsonArray();
        if (n.has("gallery")) for (JsonElement g : n.getAsJsonArray("gallery")) imgs.add(img(g.getAsJsonArray().get(0).getAsString()));
        else if (n.has("img")) imgs.add(img(s(n, "img")));
        if (type == 0) banners.add(bannerOf(obj("news", i(n, "id", 0))));
        if (n.has("banners")) for (JsonElement b : n.getAsJsonArray("banners")) banners.add(bannerOf(b.getAsJsonObject()));
        boolean video = false;
        if (n.has("body")) for (JsonElement b : n.getAsJsonArray("body")) video |= b.getAsString().startsWith("video:");
        return obj("id", i(n, "id", 0), "type", type, "title", s(n, "title"),
                "subTitle", n.has("audio") ? base + "/audio/" + s(n, "audio") + ".wav" : s(n, "summary"),
                "imageUrl", topImage(n), "imageUrlList", imgs, "source", s(n, "source"), "sourceIcon", sourceIcon(n),
                "time", s(n, "time"), "browseNum", i(n, "browse", 0), "video", video,
                "articleAttribute", n.has("attr") ? n.get("attr") : new JsonArray(), "bannerList", banners,
                "url", n.has("url") ? abs(s(n, "url")) : newsUrl(n));
    }

    JsonArray newsBeans(List<? extends JsonElement> l) {
        JsonArray a = new JsonArray();
        for (JsonElement n : l) a.add(newsBean(n.getAsJsonObject()));
        return a;
    }

    JsonObject catBean(JsonObject c, String uid, boolean withNews) {
        int id = i(c, "id", 0);
        List<JsonObject> l = newsOf(id);
        Set<Integer> f = follows.get(uid);
        JsonObject o = obj("id", id, "name", s(c, "name"), "imgUrl", img("cat" + id), "follow", f != null && f.contains(id),
                "number", String.valueOf(l.size()));
        if (withNews) o.add("newsList", newsBeans(l.subList(0, Math.min(3, l.size()))));
        return o;
    }

    JsonObject vanBean(JsonObject v, String uid) {
        Set<Integer> sub = subs.get(uid);
        int id = i(v, "id", 0);
        return obj("id", id, "name", s(v, "name"), "imgurl", img("van" + id), "describe", s(v, "describe"),
                "likeNum", i(v, "likeNum", 0), "subscribe", sub != null && sub.contains(id));
    }

    JsonObject commentBean(Comment c, String uid) {
        User u = user(c.user);
        return obj("nickName", u == null ? "" : u.nick, "content", c.content,
                "avatar", u != null && u.avatarType == 1 ? u.avatar : "", "appellation", u == null ? "" : level(u.countScore),
                "commentId", c.id, "likeNum", c.likes.size(), "like", c.likes.contains(uid));
    }

    List<JsonObject> commentItems(int newsId, String uid) {
        List<JsonObject> l = new ArrayList<>();
        for (int k = comments.size() - 1; k >= 0; k--)
            if (comments.get(k).news == newsId) l.add(obj("type", 8, "commentDto", commentBean(comments.get(k), uid)));
        return l;
    }

    boolean collected(User u, int newsId) {
        if (u != null) for (String[] c : u.colls) if (c[1].equals(String.valueOf(newsId))) return true;
        return false;
    }

    /** An article as content blocks (the detail adapters' row types), with the first comment page. */
    JsonObject detail(JsonObject n, String uid, int page, boolean van) {
        int id = i(n, "id", 0), size = i(seed, "commentPageSize", 5);
        List<JsonObject> cs = commentItems(id, uid);
        JsonObject paged = page(cs, page, size);
        JsonArray list = new JsonArray();
        if (paged.get("cpage").getAsInt() == 1) {
            if (van) list.add(obj("type", 11));
            list.add(obj("type", 0, "title", s(n, "title")));
            if (n.has("body")) for (JsonElement b : n.getAsJsonArray("body")) {
                String t = b.getAsString();
                if (t.startsWith("img:")) list.add(obj("type", 2, "imageUrl", img(t.substring(4))));
                else if (t.startsWith("video:")) list.add(obj("type", 9, "imageUrl", img(t.substring(6)),
                        "videoUrl", base + "/video/" + t.substring(6) + ".mp4"));
                else list.add(obj("type", 1, "content", "<p>" + Pages.esc(t) + "</p>"));
            }
            if (n.has("author")) list.add(obj("type", 3, "author", s(n, "author")));
            JsonArray labs = new JsonArray();
            for (int t : ints(n.get("tags"))) if (cats.containsKey(t)) labs.add(catBean(cats.get(t), uid, false));
            if (labs.size() > 0) list.add(obj("type", 4, "labList", labs));
            if (van) list.add(obj("type", 10));
            if (van) list.add(obj("type", 12));
            list.add(obj("type", 13));
            List<JsonObject> links = new ArrayList<>();
            for (JsonObject o : news.values())
                if (o != n && i(o, "type", 0) != 4 && i(o, "type", 0) != 7 && links.size() < 3 && (!van || o.has("van")))
                    for (int t : ints(n.get("tags"))) if (tagged(o, t) && !links.contains(o)) links.add(o);
            if (!links.isEmpty()) list.add(obj("type", 5, "title", "相关新闻"));
            for (JsonObject o : links) {
                int t0 = ints(o.get("tags")).isEmpty() ? 0 : ints(o.get("tags")).get(0);
                String tag = channels.containsKey(t0) ? s(channels.get(t0), "name") : s(o, "source");
                list.add(obj("type", 6, "linkNewsDao", obj("id", i(o, "id", 0), "imgUrl", topImage(o), "title", s(o, "title"), "tagName", tag)));
            }
            if (!cs.isEmpty()) list.add(obj("type", 7, "title", "评论"));
        }
        list.addAll(paged.getAsJsonArray("list"));
        return obj("list", list, "cpage", paged.get("cpage"), "total", paged.get("total"), "browseNum", i(n, "browse", 0),
                "source", s(n, "source"), "sourceIcon", sourceIcon(n), "summary", s(n, "summary"), "time", s(n, "time"),
                "title", s(n, "title"), "topImageUrl", topImage(n), "collection", collected(user(uid), id));
    }

    JsonObject viewed(int id) {
        JsonObject n = news.get(id);
        if (n != null) n.addProperty("browse", i(n, "browse", 0) + 1);
        return n;
    }

    // ---------- orders ----------

    JsonObject goods(String key, String id) {
        for (JsonElement g : seed.getAsJsonArray(key)) if (id.equals(s(g, key.equals("goods") ? "id" : "itemId"))) return g.getAsJsonObject();
        return null;
    }

    JsonObject order(User u, String kind, String item, String fee, String subject) {
        String no = fmt(System.currentTimeMillis(), "yyyyMMddHHmmss") + String.format("%04d", nextOrder++);
        JsonObject o = obj("orderNo", no, "userId", u.id, "kind", kind, "item", item, "fee", fee, "subject", subject,
                "paid", false, "time", now());
        orders.put(no, o);
        return o;
    }

    String alipayOrder(JsonObject o) {
        JsonObject biz = obj("out_trade_no", s(o, "orderNo"), "total_amount", s(o, "fee"), "subject", s(o, "subject"),
                "product_code", "QUICK_MSECURITY_PAY");
        String pay = s(seed.getAsJsonObject("pay"), "alipayAppId");
        try {
            String body = "app_id=" + pay + "&biz_content=" + URLEncoder.encode(biz.toString(), "UTF-8")
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + URLEncoder.encode(s(o, "time"), "UTF-8") + "&version=1.0";
            // In Alipay, sign_type RSA2 means an RSA signature over SHA-256, Base64-encoded. This
            // stub appends a plain SHA-256 hex digest of the body instead, so no Alipay client or
            // server would accept it.
            return body + "&sign=" + hex("SHA-256", body);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A test's own call: marks an order paid and credits what it bought. */
    boolean markPaid(String orderNo) {
        JsonObject o = orders.get(orderNo);
        if (o == null || o.get("paid").getAsBoolean()) return false;
        o.addProperty("paid", true);
        User u = user(s(o, "userId"));
        if (s(o, "kind").equals("coins")) {
            int coins = i(goods("goods", s(o, "item")), "coins", 0);
            u.coins += coins;
            u.costs.add(obj("time", now(), "title", "充值", "content", "+" + coins + "先锋券（订单" + orderNo + "）"));
        } else {
            u.vipEnd = Math.max(u.vipEnd, System.currentTimeMillis()) + 30 * DAY;
            u.costs.add(obj("time", now(), "title", "开通会员", "content", s(o, "subject") + "，有效期至" + vipTime(u)));
        }
        return true;
    }

    // ---------- the actions ----------

    synchronized JsonObject handle(JsonObject body) {
        JsonObject act = body.getAsJsonArray("actions").get(0).getAsJsonObject();
        JsonObject p = act.has("paras") && act.get("paras").isJsonObject() ? act.getAsJsonObject("paras") : new JsonObject();
        String cpUid = s(body, "CP_UID");
        String uid = s(p, "userId");
        if (uid.isEmpty()) uid = s(p, "userid");
        if (uid.isEmpty()) uid = s(p, "uId");
        if (uid.isEmpty()) uid = cpUid;
        return run(s(act, "action"), p, uid, cpUid);
    }

    JsonObject run(String action, JsonObject p, String uid, String cpUid) {
        User u = user(uid);
        int size = pageSize(), pg = i(p, "page", 1);
        switch (action) {
            // ----- account -----
            case "captcha": {
                String phone = s(p, "phone");
                int type = i(p, "type", 0);
                if (!phone.matches("1\\d{10}")) return fail("手机号码不正确");
                if (type == 0 && byPhone(phone) != null) return fail("该手机号已注册");
                if (type == 4 && byPhone(phone) == null) return fail("该手机号未注册");
                String code = String.format("%06d", random.nextInt(1000000));
                captchas.put(phone, code);
                verified.remove(phone);
                System.out.println("[peldato-server] SMS to " + phone + ": 验证码 " + code);
                return ok("验证码已发送", null);
            }
            case "checkCaptcha": {
                String phone = s(p, "phone"), code = captchas.get(phone);
                if (code == null) return fail("请先获取验证码");
                if (!code.equals(s(p, "checkcode"))) return fail("验证码错误");
                captchas.remove(phone);
                verified.add(phone);
                return ok("验证成功", null);
            }
            case "regist": {
                String phone = s(p, "phone"), token = s(p, "token");
                int source = i(p, "source", 0);
                if (!verified.contains(phone)) return fail("请先验证手机号");
                if (s(p, "password").isEmpty()) return fail("请输入密码");
                User byPhone = byPhone(phone), oauth = source >= 1 && source <= 3 ? byToken(token, source) : null;
                if (source < 1 || source > 3 || token.isEmpty()) {
                    if (byPhone != null) return fail("该手机号已注册");
                    u = newUser();
                } else if (byPhone != null) {
                    if (oauth != null && oauth != byPhone && oauth.phone.isEmpty()) users.remove(oauth.id);
                    setToken(byPhone, source, token);
                    u = byPhone;
                } else {
                    u = oauth != null ? oauth : newUser();
                    setToken(u, source, token);
                }
                verified.remove(phone);
                u.phone = phone;
                u.password = s(p, "password");
                if (u.nick.isEmpty()) u.nick = s(p, "nickname").isEmpty() ? "用户" + phone.substring(7) : s(p, "nickname");
                if (source >= 1 && source <= 3) u.source = source;
                return ok("注册成功", userBean(u));
            }
            case "forget": {
                String phone = s(p, "phone");
                if (!verified.contains(phone)) return fail("请先验证手机号");
                if ((u = byPhone(phone)) == null) return fail("该手机号未注册");
                if (s(p, "password").isEmpty()) return fail("请输入密码");
                u.password = s(p, "password");
                verified.remove(phone);
                return ok("密码已重置", null);
            }
            case "login": {
                if ((u = byPhone(s(p, "account"))) == null) return fail("该手机号未注册");
                if (!u.password.equals(s(p, "password"))) return fail("密码错误");
                return ok("登录成功", userBean(u));
            }
            case "loginOauth": {
                String token = s(p, "token");
                int source = i(p, "source", 0);
                if (token.isEmpty() || source < 1 || source > 3) return fail("授权失败");
                if ((u = byToken(token, source)) == null) {
                    u = newUser();
                    setToken(u, source, token);
                    u.nick = s(p, "nickName");
                    u.avatar = s(p, "avatar");
                    u.avatarType = 1;
                    // sign-in sends 1 male / 0 female; the profile (modifyUserInfo, the screens) keeps 0 male / 1 female
                    u.sex = i(p, "sex", 2) == 1 ? 0 : i(p, "sex", 2) == 0 ? 1 : 2;
                    u.birth = s(p, "birthdate");
                }
                u.source = source;
                return ok("登录成功", userBean(u));
            }
            case "binding": {
                String token = s(p, "token");
                int source = i(p, "source", 0);
                if (u == null) return fail("请先登录");
                if (token.isEmpty() || source < 1 || source > 3) return fail("授权失败");
                User other = byToken(token, source);
                if (other != null && other != u) {
                    if (!other.phone.isEmpty()) return fail("该账号已绑定其他用户");
                    users.remove(other.id);
                }
                setToken(u, source, token);
                return ok("绑定成功", userBean(u));
            }
            case "userInfo":
                return u == null ? fail("用户不存在") : ok("", userBean(u));
            case "modifyUserInfo":
                if (u == null) return fail("请先登录");
                if (p.has("nickName")) {
                    if (s(p, "nickName").trim().isEmpty()) return fail("昵称不能为空");
                    u.nick = s(p, "nickName").trim();
                }
                if (p.has("sex")) u.sex = i(p, "sex", u.sex);
                if (p.has("birthdate")) u.birth = s(p, "birthdate");
                return ok("修改成功", null);
            case "updateAddress":
                if (u == null) return fail("请先登录");
                u.province = s(p, "province");
                u.city = s(p, "city");
                return ok("修改成功", null);
            case "changeUserSignature":
                if (u == null) return fail("请先登录");
                u.sign = s(p, "signature");
                return ok("修改成功", null);
            case "avatar":
            case "addImage": {
                if (action.equals("avatar") && u == null) return fail("请先登录");
                if (action.equals("avatar") && i(p, "type", 0) == 0) {
                    if (s(p, "avatar").isEmpty()) return fail("请选择头像");
                    u.avatarType = 0;
                    u.avatar = s(p, "avatar");
                    return ok("头像已更新", obj("url", "", "htmlurl", "", "is_advice", false));
                }
                byte[] bytes;
                try {
                    bytes = Base64.getMimeDecoder().decode(s(p, "avatar"));
                } catch (IllegalArgumentException e) {
                    return fail("图片数据错误");
                }
                if (bytes.length == 0) return fail("图片数据错误");
                String name = (nextUpload++) + ".jpg";
                uploads.put(name, bytes);
                String url = base + "/upload/" + name;
                if (action.equals("avatar")) {
                    u.avatarType = 1;
                    u.avatar = url;
                }
                return ok("上传成功", obj("url", url, "htmlurl", "", "is_advice", false));
            }
            case "singinUser": {
                if (u == null) return fail("请先登录");
                String today = fmt(System.currentTimeMillis(), "yyyy-MM-dd");
                if (today.equals(u.lastSign)) return fail("今天已经签到过了");
                u.lastSign = today;
                int n = i(seed.getAsJsonObject("scores"), "signin", 5);
                score(u, n, "每日签到", today + " 签到");
                return ok("签到成功，获得" + n + "积分", obj("signin", today, "scoreRole", level(u.countScore),
                        "point", u.points, "countScore", u.countScore));
            }
            case "scoreList": {
                if (u == null) return fail("请先登录");
                List<JsonObject> l = new ArrayList<>(u.scores);
                Collections.reverse(l);
                return ok("", page(l, pg, 10));
            }
            case "shareNews": {
                if (u == null) return fail("请先登录");
                JsonObject n = news.get(i(p, "newsId", 0));
                if (n == null) return fail("新闻不存在");
                if (!u.shared.add(i(n, "id", 0))) return ok("分享成功", userBean(u));
                int pts = i(seed.getAsJsonObject("scores"), "share", 2);
                score(u, pts, "分享文章", s(n, "title"));
                return ok("分享成功，获得" + pts + "积分", userBean(u));
            }
            case "feedback":
                if (s(p, "content").trim().isEmpty()) return fail("请填写反馈内容");
                rec("feedback").add(obj("userId", uid, "content", s(p, "content"), "contactInfo", s(p, "contactInfo"), "time", now()));
                return ok("感谢您的反馈", null);
            case "checkUpdate": {
                JsonObject up = seed.getAsJsonObject("update");
                if (i(up, "versioncode", 0) <= i(p, "versioncode", 0)) return fail("当前已是最新版本");
                return ok("发现新版本" + s(up, "versionname"), obj("versionCode", i(up, "versioncode", 0),
                        "versionName", s(up, "versionname"), "content", s(up, "content"),
                        "url", base + "/uploadfile/version/" + s(up, "file")));
            }
            case "addToken":
                if (s(p, "token").isEmpty()) return fail("token为空");
                rec("tokens").add(obj("token", s(p, "token"), "userId", uid, "time", now()));
                return ok("", null);
            case "location": {
                JsonObject l = p.deepCopy();
                l.addProperty("userId", uid);
                rec("locations").add(l);
                return ok("位置已更新", null);
            }
            case "uploadLog": {
                rec("logs").add(obj("filename", s(p, "filename"), "content", s(p, "content"), "userId", uid, "time", now()));
                return ok("日志已上传", obj("filename", s(p, "filename")));
            }
            case "openscreen": {
                JsonObject o = seed.getAsJsonObject("openscreen");
                return ok("", obj("url", img(s(o, "img")), "htmlurl", base + "/news?newsid=" + s(o, "news"),
                        "is_advice", o.get("show").getAsBoolean()));
            }
            case "info":
                return ok("", obj("url", base + "/data", "htmlurl", base + "/data", "is_advice", false));

            // ----- channels, lists, categories -----
            case "allTagInfo":
                return ok("", arr(new ArrayList<>(channels.values())));
            case "userTagInfo": {
                List<JsonObject> l = new ArrayList<>();
                List<String> ids = strs(p, "json");
                if (ids.isEmpty()) for (int id : ints(seed.get("defaultChannels"))) ids.add(String.valueOf(id));
                for (String id : ids) if (channels.containsKey(num(id)) && !l.contains(channels.get(num(id)))) l.add(channels.get(num(id)));
                return ok("", arr(l));
            }
            case "newsList": {
                int id = i(p, "id", 0);
                if (!channels.containsKey(id) && !cats.containsKey(id)) return fail("栏目不存在");
                JsonObject r = page(newsBeans(newsOf(id)).asList(), pg, size);
                JsonObject m = seed.getAsJsonObject("message");
                if (i(m, "channel", 0) == id) {
                    JsonObject mn = news.get(i(m, "news", 0));
                    r.add("message", obj("title", s(m, "title"), "content", s(m, "content"), "type", i(m, "type", 0),
                            "stype", i(m, "stype", 0), "img", topImage(mn), "url", newsUrl(mn), "newsId", i(mn, "id", 0)));
                }
                return ok("", r);
            }
            case "hotNews": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject n : news.values()) if (!n.has("van") && i(n, "type", 0) != 4 && i(n, "type", 0) != 7) l.add(n);
                Collections.sort(l, (a, b) -> i(b, "browse", 0) - i(a, "browse", 0));
                return ok("", page(newsBeans(l).asList(), pg, size));
            }
            case "banner": {
                int id = i(p, "id", 0);
                JsonArray a = new JsonArray();
                for (JsonObject n : newsOf(id)) if (n.has("banners")) for (JsonElement b : n.getAsJsonArray("banners")) a.add(bannerOf(b.getAsJsonObject()));
                return ok("", a);
            }
            case "recommendNewsList": {
                List<JsonObject> l = newsOf(i(p, "id", 0));
                Collections.sort(l, (a, b) -> i(b, "browse", 0) - i(a, "browse", 0));
                return ok("", newsBeans(l.subList(0, Math.min(3, l.size()))));
            }
            case "category": { // every group: the app asks with id ""
                JsonArray a = new JsonArray();
                for (JsonElement par : seed.getAsJsonArray("categoryParents")) {
                    JsonArray sons = new JsonArray();
                    for (int c : ints(par.getAsJsonObject().get("sons"))) sons.add(catBean(cats.get(c), cpUid, false));
                    a.add(obj("name", s(par, "name"), "sonList", sons));
                }
                return ok("", a);
            }
            case "myCategory": {
                JsonArray a = new JsonArray(), all = new JsonArray();
                for (JsonElement par : seed.getAsJsonArray("categoryParents"))
                    for (int c : ints(par.getAsJsonObject().get("sons"))) {
                        all.add(catBean(cats.get(c), cpUid, false));
                        if (i(par, "id", 0) == i(p, "id", 0)) a.add(catBean(cats.get(c), cpUid, false));
                    }
                return ok("", a.size() > 0 ? a : all);
            }
            case "homeNews": {
                Set<Integer> f = new LinkedHashSet<>();
                List<String> ids = strs(p, "json");
                if (ids.isEmpty()) for (int id : ints(seed.get("defaultCategories"))) ids.add(String.valueOf(id));
                for (String id : ids) if (cats.containsKey(num(id))) f.add(num(id));
                follows.put(uid, f);
                JsonArray a = new JsonArray();
                int k = 0;
                for (int id : f) a.add(obj("cd", catBean(cats.get(id), uid, true), "columnSpan", 1, "rowSpan", 1, "position", k++));
                return ok("", a);
            }
            case "columnList4.3": {
                JsonArray a = new JsonArray();
                for (JsonObject c : cats.values()) a.add(catBean(c, cpUid, false));
                return ok("", a);
            }

            // ----- articles, comments, collections -----
            case "news":
            case "voiceNews": {
                JsonObject n = pg <= 1 ? viewed(i(p, "newsId", 0)) : news.get(i(p, "newsId", 0));
                if (n == null) return fail("新闻不存在");
                return ok("", detail(n, uid, pg, false));
            }
            case "photoNews": {
                JsonObject n = news.get(i(p, "newsId", 0));
                if (n == null || !n.has("gallery")) return fail("图集不存在");
                viewed(i(n, "id", 0));
                JsonArray imgs = new JsonArray();
                for (JsonElement g : n.getAsJsonArray("gallery"))
                    imgs.add(obj("imgUrl", img(g.getAsJsonArray().get(0).getAsString()), "information", g.getAsJsonArray().get(1).getAsString()));
                boolean more = false;
                for (JsonObject o : news.values()) more |= o != n && o.has("gallery");
                return ok("", obj("title", s(n, "title"), "recommend", more, "url", topImage(n), "summary", s(n, "summary"),
                        "imgList", imgs, "collection", collected(u, i(n, "id", 0))));
            }
            case "recommendPhotoNews": {
                JsonArray a = new JsonArray();
                for (JsonObject o : news.values())
                    if (o.has("gallery") && i(o, "id", 0) != i(p, "newsId", 0))
                        a.add(obj("newsId", i(o, "id", 0), "imgUrl", topImage(o), "title", s(o, "title")));
                return ok("", a);
            }
            case "searchComment": {
                if (!news.containsKey(i(p, "newsId", 0))) return fail("新闻不存在");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject c : commentItems(i(p, "newsId", 0), uid)) l.add(c.getAsJsonObject("commentDto"));
                return ok("", page(l, i(p, "cpage", 1), i(seed, "commentPageSize", 5)));
            }
            case "addComment": {
                if (u == null) return fail("请先登录");
                if (!news.containsKey(i(p, "newsId", 0))) return fail("新闻不存在");
                if (s(p, "comment").trim().isEmpty()) return fail("评论内容不能为空");
                Comment c = new Comment();
                c.id = nextComment++; c.news = i(p, "newsId", 0); c.user = u.id; c.content = s(p, "comment").trim(); c.time = now();
                comments.add(c);
                int pts = i(seed.getAsJsonObject("scores"), "comment", 1);
                score(u, pts, "发表评论", s(news.get(c.news), "title"));
                return ok("评论成功，获得" + pts + "积分", obj("user", userBean(u), "comment", commentBean(c, u.id)));
            }
            case "addApprove": {
                if (u == null) return fail("请先登录");
                for (Comment c : comments)
                    if (c.id == i(p, "commentId", 0) && c.news == i(p, "newsId", 0)) {
                        if (!c.likes.add(u.id)) return fail("您已经赞过了");
                        return ok("点赞成功", null);
                    }
                return fail("评论不存在");
            }
            case "addCollect": {
                if (u == null) return fail("请先登录");
                int id = i(p, "newsId", 0);
                if (!news.containsKey(id)) return fail("新闻不存在");
                if (collected(u, id)) return fail("已经收藏过了");
                u.colls.add(new String[]{String.valueOf(nextColl++), String.valueOf(id)});
                return ok("收藏成功", null);
            }
            case "deleteCollect": {
                if (u == null) return fail("请先登录");
                for (Iterator<String[]> it = u.colls.iterator(); it.hasNext(); )
                    if (it.next()[1].equals(s(p, "newsId"))) {
                        it.remove();
                        return ok("取消收藏成功", null);
                    }
                return fail("没有收藏该新闻");
            }
            case "deleteCollectIds": {
                if (u == null) return fail("请先登录");
                List<String> ids = strs(p, "ids");
                int before = u.colls.size();
                for (Iterator<String[]> it = u.colls.iterator(); it.hasNext(); ) if (ids.contains(it.next()[0])) it.remove();
                if (before == u.colls.size()) return fail("没有可删除的收藏");
                return ok("已删除" + (before - u.colls.size()) + "条收藏", null);
            }
            case "searchCollect": {
                if (u == null) return fail("请先登录");
                JsonArray a = new JsonArray();
                for (int k = u.colls.size() - 1; k >= 0; k--) {
                    String[] c = u.colls.get(k);
                    a.add(obj("news", newsBean(news.get(Integer.parseInt(c[1]))), "collectionId", c[0]));
                }
                return ok("", a);
            }

            // ----- van columns -----
            case "xfRecommend": {
                List<String> ids = strs(p, "json");
                Set<Integer> sub = new LinkedHashSet<>();
                if (ids.isEmpty() && !subs.containsKey(uid)) {
                    for (JsonObject v : vans.values()) if (v.has("recommend") && v.get("recommend").getAsBoolean()) sub.add(i(v, "id", 0));
                } else for (String id : ids) if (vans.containsKey(num(id))) sub.add(num(id));
                subs.put(uid, sub);
                JsonArray mine = new JsonArray();
                for (int id : sub) mine.add(vanBean(vans.get(id), uid));
                JsonObject r = page(newsBeans(articlesOf(sub.isEmpty() ? null : sub)).asList(), pg, size);
                return ok("", obj("cpage", r.get("cpage"), "total", r.get("total"), "newsList", r.get("list"),
                        "vanList", mine, "myList", mine.deepCopy()));
            }
            case "xfAuthorList": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject v : vans.values()) l.add(vanBean(v, uid));
                return ok("", page(l, pg, size));
            }
            case "xfSearchAuthor": {
                String kw = s(p, "keywords").trim().toLowerCase();
                JsonArray a = new JsonArray();
                for (JsonObject v : vans.values())
                    if (!kw.isEmpty() && s(v, "name").toLowerCase().contains(kw)) a.add(vanBean(v, uid));
                return ok("", a);
            }
            case "xfMyNewsList": {
                JsonObject v;
                if (i(p, "type", 0) == 1) {
                    User w = user(s(p, "id"));
                    if (w == null || w.type != 1 || !vans.containsKey(w.van)) return fail("您还没有开通专栏");
                    v = vans.get(w.van);
                } else if ((v = vans.get(i(p, "id", 0))) == null) return fail("专栏不存在");
                JsonObject r = page(newsBeans(articlesOf(Collections.singleton(i(v, "id", 0)))).asList(), pg, size);
                r.add("tag", vanBean(v, cpUid));
                return ok("", r);
            }
            case "xfDetail": {
                JsonObject n = viewed(i(p, "newsId", 0));
                if (n == null || !n.has("van")) return fail("文章不存在");
                JsonObject d = detail(n, uid, 1, true);
                Set<String> ap = docApprovals.get(i(n, "id", 0));
                d.addProperty("approve", ap != null && ap.contains(uid));
                d.addProperty("approveNum", ap == null ? 0 : ap.size());
                d.add("tagInfo", vanBean(vans.get(i(n, "van", 0)), uid));
                return ok("", d);
            }
            case "approveDoc": {
                if (u == null) return fail("请先登录");
                JsonObject n = news.get(i(p, "newsId", 0));
                if (n == null) return fail("文章不存在");
                Set<String> ap = docApprovals.get(i(n, "id", 0));
                if (ap == null) docApprovals.put(i(n, "id", 0), ap = new HashSet<>());
                if (!ap.add(u.id)) return fail("您已经点过赞了");
                JsonObject v = vans.get(i(n, "van", 0));
                if (v != null) v.addProperty("likeNum", i(v, "likeNum", 0) + 1);
                return ok("点赞成功", null);
            }

            // ----- tickets, members, payments (orders are never marked paid here) -----
            case "vanTicket": {
                if (u == null) return fail("请先登录");
                JsonArray g = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("goods"))
                    g.add(obj("id", s(e, "id"), "price", s(e, "price"), "select", false));
                return ok("", obj("vanCoin", String.valueOf(u.coins), "list", g,
                        "vipUser", obj("state", vipState(u), "time", vipTime(u))));
            }
            case "exChange": {
                if (u == null) return fail("请先登录");
                JsonObject ex = seed.getAsJsonObject("exchange");
                int cost = i(ex, "cost", 30);
                if (u.coins < cost) return fail("先锋券不足，请先充值");
                u.coins -= cost;
                u.vipEnd = Math.max(u.vipEnd, System.currentTimeMillis()) + i(ex, "days", 30) * DAY;
                u.costs.add(obj("time", now(), "title", "兑换VIP会员", "content", "-" + cost + "先锋券，有效期至" + vipTime(u)));
                return ok("兑换成功", null);
            }
            case "prePay": {
                if (u == null) return fail("请先登录");
                JsonObject g = goods("goods", s(p, "gId"));
                if (g == null) return fail("商品不存在");
                JsonObject o = order(u, "coins", s(g, "id"), s(g, "fee"), s(g, "coins") + "先锋券");
                JsonObject pay = seed.getAsJsonObject("pay");
                String nonce = Long.toHexString(random.nextLong()), ts = String.valueOf(System.currentTimeMillis() / 1000);
                // A real WeChat Pay prepay id is issued by WeChat's unified-order API. Here it is
                // only "wx" followed by the local order number, so no WeChat payment stands behind
                // it.
                String prepay = "wx" + s(o, "orderNo");
                String sign = hex("MD5", "appid=" + s(pay, "wxAppId") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                        + s(pay, "mchId") + "&prepayid=" + prepay + "&timestamp=" + ts + "&key=" + s(pay, "wxKey")).toUpperCase();
                o.addProperty("prepayid", prepay);
                return ok("下单成功", obj("appid", s(pay, "wxAppId"), "partnerid", s(pay, "mchId"), "prepayid", prepay,
                        "noncestr", nonce, "timestamp", ts, "packageValue", "Sign=WXPay", "sign", sign));
            }
            case "zprePay": {
                if (u == null) return fail("请先登录");
                JsonObject g = goods("goods", s(p, "gId"));
                if (g == null) return fail("商品不存在");
                return ok("下单成功", new JsonPrimitive(alipayOrder(order(u, "coins", s(g, "id"), s(g, "fee"), s(g, "coins") + "先锋券"))));
            }
            case "payInfo": {
                if (u == null) return fail("请先登录");
                for (JsonElement plan : seed.getAsJsonArray("vipPlans"))
                    if (i(plan, "categoryId", 0) == i(p, "tagId", -1))
                        return ok("下单成功", new JsonPrimitive(alipayOrder(order(u, "vip", s(plan, "categoryId"),
                                s(plan, "price") + ".00", s(plan, "title")))));
                return fail("会员套餐不存在");
            }
            case "costList":
            case "ydcostList": {
                if (u == null) return fail("请先登录");
                List<JsonObject> l = new ArrayList<>(action.equals("costList") ? u.costs : u.ydcosts);
                Collections.reverse(l);
                return ok("", page(l, pg, 10));
            }
            case "ydList": {
                if (u == null) return fail("请先登录");
                JsonArray g = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("ydGoods"))
                    g.add(obj("itemId", s(e, "itemId"), "score", s(e, "score"), "icon", s(e, "icon"), "select", false));
                return ok("", obj("vanCoin", String.valueOf(u.coins), "list", g));
            }
            case "ydRecharge": {
                if (u == null) return fail("请先登录");
                JsonObject g = goods("ydGoods", s(p, "ydCostId"));
                if (g == null) return fail("请选择兑换项目");
                Integer have = mobilePoints.get(u.phone);
                int cost = i(g, "cost", 0), coins = i(g, "score", 0);
                if (have == null || have < cost) return fail("移动积分不足");
                mobilePoints.put(u.phone, have - cost);
                u.coins += coins;
                u.ydcosts.add(obj("time", now(), "title", "移动积分兑换", "content", "-" + cost + "移动积分，+" + coins + "先锋券"));
                u.costs.add(obj("time", now(), "title", "移动积分兑换", "content", "+" + coins + "先锋券"));
                return ok("兑换成功", null);
            }
            case "vpList":
                return ok("", vipList(u));
            default:
                return fail("未知的操作: " + action);
        }
    }
}
