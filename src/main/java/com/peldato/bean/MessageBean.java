/*
 * A message with value equality over all seven of its fields. Two separately built copies
 * therefore compare equal and collapse into one in a HashSet or as a map key.
 */
package com.peldato.bean;

public class MessageBean {

    private String title;
    private String content;
    private int type;
    private int stype;
    private String img;
    private String url;
    private int newsId;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public int getStype() {
        return stype;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public int getNewsId() {
        return newsId;
    }

    /**
     * A message has no id of its own, so two messages are the same when all their fields match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MessageBean m = (MessageBean) o;
        return type == m.type && stype == m.stype && newsId == m.newsId && same(title, m.title)
                && same(content, m.content) && same(img, m.img) && same(url, m.url);
    }

    @Override
    public int hashCode() {
        // Uses only type, stype, newsId and title, which equal messages always share, so the hash
        // stays consistent with equals. For example, type 1, stype 2, newsId 3 and a null title
        // give 33, then 1026, then 31806.
        int h = type * 31 + stype;
        h = h * 31 + newsId;
        return h * 31 + (title == null ? 0 : title.hashCode());
    }

    /**
     * A null-safe comparison: two nulls match, but a null and a string do not.
     */
    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
