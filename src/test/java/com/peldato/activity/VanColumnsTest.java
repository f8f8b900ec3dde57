/*
 * Drives the column screens under Robolectric against the test server from ServerTest: paging and
 * name search in SubscribeVanNameActivity, a column's article list and subscribe toggle, a
 * writer's own column and articles, and an article's collect, approve, share and linked-article
 * flow. Each test builds activities with setup() and then polls with waitUntil, because list
 * contents arrive from the server asynchronously. VanApplication.myVan is static app state shared
 * across tests, so it is reset before each one. row and scrollTo find views inside a RecyclerView
 * by text or by id, and scrollTo keeps scrolling until the view is bound.
 */
package com.peldato.activity;

import static com.peldato.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peldato.ServerTest;
import com.peldato.activity.menu.LoginActivity;
import com.peldato.app.R;
import com.peldato.app.VanApplication;
import com.peldato.bean.VanBean;
import com.peldato.presenter.ApprovePresenter;
import com.peldato.utils.SharePersistent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VanColumnsTest extends ServerTest {

    @Before
    public void noSubscriptions() {
        // Empties the app-wide subscription list so the subscribe toggle starts unsubscribed and
        // index 0 after a click is the column just added; without this a subscription from an
        // earlier test would carry over.
        VanApplication.myVan = new ArrayList<>();
    }

    /** The row of a list that shows the text. */
    private static View row(RecyclerView list, String text) {
        // Only children currently attached to the RecyclerView are scanned, so a row scrolled out
        // or not yet bound gives null; callers wait or scroll before relying on it.
        for (int k = 0; k < list.getChildCount(); k++)
            if (texts(list.getChildAt(k)).contains(text)) return list.getChildAt(k);
        return null;
    }

    @Test
    public void subscriptionsPageAndSearchByName() {
        SubscribeVanNameActivity a = Robolectric.buildActivity(SubscribeVanNameActivity.class).setup().get();
        RecyclerView all = (RecyclerView) a.findViewById(R.id.van_list);
        // The first page has arrived once one of its rows is shown.
        waitUntil(() -> row(all, "书房夜话") != null);
        all.scrollToPosition(all.getAdapter().getItemCount() - 1);
        waitUntil(() -> row(all, "影院散场后") != null);
        // Scrolling to the last loaded item shows the page's end, but the next page is requested
        // only when the scroll state turns idle, so that row stays absent until
        // onScrollStateChanged is called by hand.
        assertEquals(null, row(all, "厨房日记"));
        all.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitUntil(() -> row(all, "厨房日记") != null);

        RecyclerView found = (RecyclerView) a.findViewById(R.id.search_result);
        ((TextView) a.findViewById(R.id.search_content)).setText("科技");
        a.findViewById(R.id.search).performClick();
        // The search answers asynchronously, so the result list must be visible and hold the match
        // before its count is checked.
        waitUntil(() -> found.getVisibility() == View.VISIBLE && row(found, "科技观察室") != null);
        assertEquals(1, found.getAdapter().getItemCount());
        // Clearing the search switches back at once: the full list becomes visible and the results
        // are hidden with INVISIBLE, not GONE.
        a.findViewById(R.id.search_delete).performClick();
        assertEquals(View.VISIBLE, all.getVisibility());
        assertEquals(View.INVISIBLE, found.getVisibility());
        // 足球 is only in a column's description (球场边), not in any name
        ((TextView) a.findViewById(R.id.search_content)).setText("足球");
        a.findViewById(R.id.search).performClick();
        waitUntil(() -> found.getVisibility() == View.VISIBLE);
        // A search with no match still makes the result list visible, just with zero items.
        assertEquals(0, found.getAdapter().getItemCount());
    }

    @Test
    public void columnDetailListsItsArticlesAndToggles() {
        Bundle column = new Bundle();
        // The detail screen reads its column from the "VanBean" Serializable extra; only id and
        // name are set, and id 301 is what the subscribe click must add to myVan.
        column.putSerializable("VanBean", new Gson().fromJson("{\"id\":301,\"name\":\"老周说财经\"}", VanBean.class));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VanDetailActivity.class).putExtras(column);
        VanDetailActivity a = Robolectric.buildActivity(VanDetailActivity.class, open).setup().get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.xrecyclerview);
        waitUntil(() -> row(list, "普通人如何看懂财报") != null);
        assertTrue(row(list, "明年经济的五个关键词") != null);
        // An article belonging to another column must not appear in this list.
        assertEquals(null, row(list, "折叠屏手机值得买吗"));
        TextView subscribe = (TextView) a.findViewById(R.id.subscribe);
        assertEquals("+订阅", subscribe.getText().toString());
        // The toggle relabels itself synchronously on click and appends the column to
        // VanApplication.myVan.
        subscribe.performClick();
        assertEquals("已订阅", subscribe.getText().toString());
        assertEquals(301, VanApplication.myVan.get(0).getId());

        // Tapping an article row opens VanNewsDetailActivity with that article's id in the
        // "newsId" int extra.
        row(list, "楼市新政怎么看").performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VanNewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(202, next.getIntExtra("newsId", 0));
    }

    @Test
    public void writerOpensMyColumnAndMyArticles() {
        login("13900139000", "writer88");
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        // Index 3 is the tab holding my_van; that view only shows once the signed-in profile
        // loads, hence the wait until it is shown.
        main.onTabSelected(3);
        waitUntil(() -> main.findViewById(R.id.my_van) != null && main.findViewById(R.id.my_van).isShown());
        main.findViewById(R.id.my_van).performClick();
        Intent mine = shadowOf(main).getNextStartedActivity();
        assertEquals(MyVanDetailActivity.class.getName(), mine.getComponent().getClassName());
        // The captured intent is replayed to build the column screen, so whatever extras
        // MainNewActivity put on it reach MyVanDetailActivity.
        MyVanDetailActivity column = Robolectric.buildActivity(MyVanDetailActivity.class, mine).setup().get();
        RecyclerView list = (RecyclerView) column.findViewById(R.id.xrecyclerview);
        waitUntil(() -> row(list, "楼市新政怎么看") != null);
        // texts gathers every text under the list, so the column name and like count can be
        // checked without locating a particular row.
        assertTrue(texts(list).contains("老周说财经"));
        assertTrue(texts(list).contains("点赞数：128"));

        // The my_article entry lives on MainActivity, a separate activity from the tabbed
        // MainNewActivity.
        MainActivity drawer = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer.findViewById(R.id.my_article).performClick();
        Intent own = shadowOf(drawer).getNextStartedActivity();
        MyArticleActivity articles = Robolectric.buildActivity(MyArticleActivity.class, own).setup().get();
        RecyclerView mineList = (RecyclerView) articles.findViewById(R.id.my_article_list);
        waitUntil(() -> row(mineList, "楼市新政怎么看") != null);
        assertTrue(row(mineList, "明年经济的五个关键词") != null);
        assertEquals(null, row(mineList, "折叠屏手机值得买吗"));
    }

    private static View scrollTo(RecyclerView list, int id) {
        // Each poll that finds no view with the id scrolls the list 200 pixels further down, so
        // rows below the fold get bound one step at a time.
        waitUntil(() -> {
            if (list.findViewById(id) != null) return true;
            list.scrollBy(0, 200);
            return false;
        });
        return list.findViewById(id);
    }

    @Test
    public void articleCollectApproveOnceAndShare() {
        // The same intent is reused for the signed-out and the signed-in screen.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VanNewsDetailActivity.class).putExtra("newsId", 201);
        VanNewsDetailActivity anon = Robolectric.buildActivity(VanNewsDetailActivity.class, open).setup().get();
        RecyclerView anonList = (RecyclerView) anon.findViewById(R.id.xrecyclerview);
        waitUntil(() -> texts(anonList).contains("明年经济的五个关键词"));
        anon.findViewById(R.id.collection).performClick();
        // Collecting while signed out sends the user to LoginActivity instead of collecting.
        assertEquals(LoginActivity.class.getName(), shadowOf(anon).getNextStartedActivity().getComponent().getClassName());

        login("13800138000", "abc123");
        VanNewsDetailActivity a = Robolectric.buildActivity(VanNewsDetailActivity.class, open).setup().get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.xrecyclerview);
        waitUntil(() -> texts(list).contains("明年经济的五个关键词"));
        a.findViewById(R.id.collection).performClick();
        // After login the same tap collects the article and confirms with a toast.
        waitForToast("收藏成功");

        View approve = scrollTo(list, R.id.approve);
        TextView count = (TextView) list.findViewById(R.id.approve_num);
        // The approve count starts at 0 for this article on a fresh server.
        assertEquals("0", count.getText().toString());
        approve.performClick();
        // Images landing meanwhile can push the row out of view: scroll back to it while waiting.
        waitUntil(() -> "1".equals(((TextView) scrollTo(list, R.id.approve_num)).getText().toString()));
        // A second tap is refused inside the app with a toast; the presenter call below checks
        // that the server also rejects a repeat from the same user.
        list.findViewById(R.id.approve).performClick();
        assertEquals("您已经点过赞了!", ShadowToast.getTextOfLatestToast());
        Recorder handler = new Recorder(); // and the server counts a user once
        new ApprovePresenter(RuntimeEnvironment.getApplication(), handler).approveNews("10001", 201);
        // 9005 is the same message code the repeated collect gets in CollectionActivityTest.
        assertEquals(9005, handler.next().what);

        // Sharing opens a popup window whose grid lists the targets; item 0 starts the app's
        // WXEntryActivity.
        a.findViewById(R.id.share).performClick();
        GridView targets = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.share_grid_view);
        targets.performItemClick(null, 0, 0);
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(wx.getComponent().getClassName().endsWith("wxapi.WXEntryActivity"));
        // Waits until the "point" int stored through SharePersistent reaches 2.
        waitUntil(() -> SharePersistent.getInstance().getInt(a, "point", 0) == 2);

        // The linked-article row lies below the fold; opening it starts another
        // VanNewsDetailActivity, whose intent is replayed to check that it loads a different
        // article.
        scrollTo(list, R.id.link_news).performClick();
        Intent link = shadowOf(a).getNextStartedActivity();
        VanNewsDetailActivity linked = Robolectric.buildActivity(VanNewsDetailActivity.class, link).setup().get();
        waitUntil(() -> texts(linked.findViewById(R.id.xrecyclerview)).contains("楼市新政怎么看"));
    }
}
