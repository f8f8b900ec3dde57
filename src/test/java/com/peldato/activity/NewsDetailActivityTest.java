/*
 * Walks an article screen against the test server. It covers the row types, comment paging by
 * scrolling, collecting behind a login, sharing to four targets and then from a row, opening a
 * linked article, and approving a comment. clickRow() works on the adapter directly, binding a
 * fresh holder for the first row of a type, so it needs no layout. It relies on the adapter and rv
 * fields, which the test sets after setup. Share answers come back by different paths, so each is
 * checked by the intent or toast it produces.
 */
package com.peldato.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.peldato.ServerTest;
import com.peldato.activity.menu.LoginActivity;
import com.peldato.adapter.NewsDetailAdapter;
import com.peldato.app.R;
import com.peldato.app.wxapi.WXEntryActivity;
import com.peldato.utils.SharePersistent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest extends ServerTest {

    /**
     * Set by the test once the activity exists; clickRow reads both, so it must not run before
     * that.
     */
    private NewsDetailAdapter adapter;
    private RecyclerView rv;

    /** Binds the first row of a type in a fresh holder and clicks one of its views. */
    private void clickRow(int type, int viewId) {
        for (int i = 0; i < adapter.getItemCount(); i++)
            if (adapter.getItemViewType(i) == type) {
                // A fresh holder is created and bound outside the RecyclerView, so the click works
                // even when the row is off screen.
                RecyclerView.ViewHolder h = adapter.createViewHolder(rv, type);
                adapter.bindViewHolder(h, i);
                h.itemView.findViewById(viewId).performClick();
                return;
            }
        throw new AssertionError("no row of type " + type);
    }

    @Test
    public void articleLoadsPagesCollectsSharesAndApproves() {
        ActivityController<NewsDetailActivity> c = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent().putExtra(NewsDetailActivity.KEY, 102)).setup();
        NewsDetailActivity a = c.get();
        rv = (RecyclerView) a.findViewById(R.id.recyclerview);
        adapter = (NewsDetailAdapter) rv.getAdapter();
        // The adapter stays empty until the article reply arrives.
        waitUntil(() -> adapter.getItemCount() > 0);
        // title, text, image, text, author, labels, share row, linked news, comment title, 5 of 7 comments
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) types.append(adapter.getItemViewType(i));
        // Each view type here is a single digit, so the string spells the row order: 18 rows, made
        // of 13 content and share rows followed by five comment rows of type 8.
        assertEquals("0121341356667" + "88888", types.toString());

        // comments page by scrolling; after the last page scrolling asks for nothing more
        rv.scrollBy(0, 100000);
        // One scroll far past the end asks for the next comment page; the new count of 19 is
        // awaited because the reply is asynchronous.
        waitUntil(() -> adapter.getItemCount() == 19);
        // Toasts are cleared, so any toast shown by the second scroll would be counted.
        ShadowToast.reset();
        rv.scrollBy(0, 100000);
        assertEquals(0, ShadowToast.shownToastCount());

        // collect asks for login first
        a.findViewById(R.id.collection).performClick();
        // Without a stored user id, the click starts LoginActivity for a result instead of
        // collecting.
        Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        SharePersistent.getInstance().put(a, "user_id", "10001");
        // With the id stored, the same button now collects, and a second press undoes the collect.
        a.findViewById(R.id.collection).performClick();
        waitForToast("收藏成功");
        a.findViewById(R.id.collection).performClick();
        waitForToast("取消成功");

        // shares: WeChat answers through its entry activity, QQ through the listener, Weibo with a new intent;
        // each is reported (shareNews), which updates the stored points
        for (int target = 0; target < 4; target++) { // WeChat, Moments, QQ, QZone
            a.findViewById(R.id.share).performClick();
            ShadowToast.reset();
            // Picks the share target by position, as the share list's item click would; nulls are
            // passed for the parent and the view.
            a.onItemClick(null, null, target, 0);
            // Positions 0 and 1 go out through WXEntryActivity; positions 2 and 3 answer with a
            // toast.
            if (target < 2)
                assertEquals(WXEntryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            else
                waitForToast("分享成功");
        }
        // The stored points are updated from the share reports' replies, so the value 2 is
        // awaited.
        waitUntil(() -> SharePersistent.getInstance().getInt(a, "point", 0) == 2);
        ShadowToast.reset();
        // View type 13 is the share row; its sina button starts an intent that comes back through
        // onNewIntent.
        clickRow(13, R.id.sina);
        Intent weibo = shadowOf(a).getNextStartedActivity();
        // Delivering the started intent back to the activity makes it report success with a toast.
        c.newIntent(weibo);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // a linked article opens in a new detail screen
        clickRow(6, R.id.link_news);
        Intent linked = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), linked.getComponent().getClassName());
        assertEquals(103, linked.getIntExtra(NewsDetailActivity.KEY, 0));

        // approving a comment
        clickRow(8, R.id.like_number);
        waitForToast("点赞成功");
    }
}
