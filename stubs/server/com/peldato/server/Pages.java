/*
 * Stands for the app server's web pages and files (not here): the plain HTML pages behind
 * HttpServerConfig.news / photonews / forum, a statistics page for "info", and the generated media the
 * data names: solid-colour PNG images, short WAV tones for voice news (and, sound only, for the
 * videos of articles), and the SDK file DownSo fetches.
 */
package com.peldato.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Pages {

    private Pages() {
    }

    static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    static String news(Backend b, int id) {
        synchronized (b) {
            JsonObject n = b.news.get(id);
            if (n == null) return null;
            StringBuilder sb = new StringBuilder("<h1>").append(esc(Backend.s(n, "title"))).append("</h1><p>")
                    .append(esc(Backend.s(n, "source"))).append(" ").append(esc(Backend.s(n, "time")))
                    .append(" 浏览 ").append(Backend.i(n, "browse", 0)).append("</p>");
            if (n.has("img")) sb.append("<img style=\"max-width:100%\" src=\"").append(b.img(Backend.s(n, "img"))).append("\">");
            if (n.has("audio")) sb.append("<audio controls src=\"").append(b.base).append("/audio/").append(Backend.s(n, "audio")).append(".wav\"></audio>");
            if (n.has("body")) for (JsonElement e : n.getAsJsonArray("body")) {
                String t = e.getAsString();
                if (t.startsWith("img:")) sb.append("<img style=\"max-width:100%\" src=\"").append(b.img(t.substring(4))).append("\">");
                else if (!t.startsWith("video:")) sb.append("<p>").append(esc(t)).append("</p>");
            }
            sb.append("<h3>评论</h3><ul>");
            for (JsonObject c : b.commentItems(id, "")) {
                JsonObject d = c.getAsJsonObject("commentDto");
                sb.append("<li>").append(esc(Backend.s(d, "nickName"))).append("：").append(esc(Backend.s(d, "content"))).append("</li>");
            }
            return page(Backend.s(n, "title"), sb.append("</ul>").toString());
        }
    }

    static String photo(Backend b, int id) {
        synchronized (b) {
            JsonObject n = b.news.get(id);
            if (n == null || !n.has("gallery")) return null;
            StringBuilder sb = new StringBuilder("<h1>").append(esc(Backend.s(n, "title"))).append("</h1><p>")
                    .append(esc(Backend.s(n, "summary"))).append("</p>");
            for (JsonElement g : n.getAsJsonArray("gallery"))
                sb.append("<figure><img style=\"max-width:100%\" src=\"").append(b.img(g.getAsJsonArray().get(0).getAsString()))
                        .append("\"><figcaption>").append(esc(g.getAsJsonArray().get(1).getAsString())).append("</figcaption></figure>");
            return page(Backend.s(n, "title"), sb.toString());
        }
    }

    /** The forum: recent comments as posts; login and photo upload go through the app's callAndroid bridge. */
    static String forum(Backend b, String userId) {
        synchronized (b) {
            Backend.User u = b.user(userId);
            StringBuilder sb = new StringBuilder("<h1>读者论坛</h1><p id=\"who\">")
                    .append(u == null ? "未登录 <button onclick=\"bridge('login',location.href)\">登录</button>" : "欢迎，" + esc(u.nick))
                    .append("</p><button onclick=\"bridge('showView')\">上传图片</button> ")
                    .append("<button onclick=\"bridge('finishActivity')\">返回</button><div id=\"pics\"></div><ul>");
            List<Backend.Comment> recent = new ArrayList<>(b.comments);
            Collections.sort(recent, (x, y) -> y.time.compareTo(x.time));
            for (Backend.Comment c : recent.subList(0, Math.min(20, recent.size()))) {
                Backend.User w = b.user(c.user);
                sb.append("<li><b>").append(esc(w == null ? "" : w.nick)).append("</b> 评《<a href=\"/news?newsid=").append(c.news)
                        .append("\">").append(esc(Backend.s(b.news.get(c.news), "title"))).append("</a>》：")
                        .append(esc(c.content)).append(" <small>").append(esc(c.time)).append("</small></li>");
            }
            sb.append("</ul><script>")
                    .append("function bridge(m,a){if(window.callAndroid){a===undefined?callAndroid[m]():callAndroid[m](a);}}")
                    .append("function loginSet(uid){document.getElementById('who').textContent='已登录：'+uid;")
                    .append("bridge('showToast','登录成功');}")
                    .append("function showpic(url){var i=document.createElement('img');i.src=url;i.style.maxWidth='100%';")
                    .append("document.getElementById('pics').appendChild(i);bridge('showToast','图片已上传');}")
                    .append("</script>");
            return page("读者论坛", sb.toString());
        }
    }

    static String data(Backend b) {
        synchronized (b) {
            int views = 0;
            for (JsonObject n : b.news.values()) views += Backend.i(n, "browse", 0);
            return page("数据", "<h1>数据</h1><table>"
                    + "<tr><td>用户</td><td>" + b.users.size() + "</td></tr>"
                    + "<tr><td>文章</td><td>" + b.news.size() + "</td></tr>"
                    + "<tr><td>浏览</td><td>" + views + "</td></tr>"
                    + "<tr><td>评论</td><td>" + b.comments.size() + "</td></tr>"
                    + "<tr><td>专栏</td><td>" + b.vans.size() + "</td></tr></table>");
        }
    }

    /** A 160x120 PNG of one colour picked from the name. */
    static byte[] png(String name) throws IOException {
        int w = 160, h = 120, hash = name.hashCode();
        byte r = (byte) (80 + (hash & 0x7f)), g = (byte) (80 + ((hash >> 8) & 0x7f)), bl = (byte) (80 + ((hash >> 16) & 0x7f));
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + w * 3];
            for (int x = 0; x < w; x++) {
                row[1 + x * 3] = r;
                row[2 + x * 3] = g;
                row[3 + x * 3] = bl;
            }
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** Two seconds of a tone (pitch picked from the name), 8 kHz 8-bit mono WAV. */
    static byte[] wav(String name) throws IOException {
        int rate = 8000, n = rate * 2;
        double f = 300 + Math.abs(name.hashCode() % 500);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.writeBytes("RIFF");
        d.writeInt(Integer.reverseBytes(36 + n));
        d.writeBytes("WAVEfmt ");
        d.writeInt(Integer.reverseBytes(16));
        d.writeShort(Short.reverseBytes((short) 1));
        d.writeShort(Short.reverseBytes((short) 1));
        d.writeInt(Integer.reverseBytes(rate));
        d.writeInt(Integer.reverseBytes(rate));
        d.writeShort(Short.reverseBytes((short) 1));
        d.writeShort(Short.reverseBytes((short) 8));
        d.writeBytes("data");
        d.writeInt(Integer.reverseBytes(n));
        for (int k = 0; k < n; k++) d.write((int) (128 + 60 * Math.sin(2 * Math.PI * f * k / rate)));
        return out.toByteArray();
    }

    /** The SDK file's bytes: a fixed pattern of the given length. */
    static byte[] so(int size) {
        byte[] b = new byte[size];
        for (int k = 0; k < size; k++) b[k] = (byte) (k * 31 + 7);
        return b;
    }
}
