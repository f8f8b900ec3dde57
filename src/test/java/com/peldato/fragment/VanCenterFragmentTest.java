/*
 * Drives the van tab of the home screen (tab 1) through Robolectric against the ServerTest server.
 * The tab shows a grid of subscribed columns ending in a 更多 cell, above a paged feed of their
 * articles. vanTab selects the tab and waits for a given cell count; grid and find look views up
 * by type on every call. Calling onActivityResult with request code 300 makes the fragment refresh
 * as on a return from the subscription list. That refresh reads the static VanApplication.myVan,
 * while ACache's "my_van" entry is what a later start reads, so each test resets the list first.
 */
package com.peldato.fragment;

import static com.peldato.Views.layout;
import static com.peldato.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.peldato.ServerTest;
import com.peldato.activity.MainNewActivity;
import com.peldato.activity.SubscribeVanNameActivity;
import com.peldato.activity.VanDetailActivity;
import com.peldato.app.R;
import com.peldato.app.VanApplication;
import com.peldato.bean.VanBean;
import com.peldato.utils.ACache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VanCenterFragmentTest extends ServerTest {

    @Before
    public void noSubscriptions() {
        // The list is static, so a subscription made by an earlier test in the same process would
        // otherwise carry over.
        VanApplication.myVan = new ArrayList<>();
    }

    /** The van tab of the home screen, once its grid shows the given number of cells. */
    private static VanCenterFragment vanTab(MainNewActivity main, int cells) {
        main.onTabSelected(1);
        // The view and the adapter count both appear asynchronously after selection. cells
        // includes the 更多 cell.
        waitUntil(() -> grid(main) != null && grid(main).getAdapter().getCount() == cells);
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof VanCenterFragment) return (VanCenterFragment) f;
        // Null when no VanCenterFragment is attached, which callers then hit as a
        // NullPointerException.
        return null;
    }

    private static GridView grid(MainNewActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof VanCenterFragment && f.getView() != null) return find(f.getView(), GridView.class);
        return null;
    }

    @Test
    public void vanTabShowsSubscriptionsFeedAndOpensColumnOrMore() {
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        // Three cells: the two subscribed columns and 更多.
        VanCenterFragment van = vanTab(main, 3);
        List<String> shown = texts(van.getView());
        // The first three texts in the tab are the grid's cells, in grid order.
        assertEquals("[老周说财经, 科技观察室, 更多]", shown.subList(0, 3).toString());
        assertTrue(shown.contains("明年经济的五个关键词"));
        assertTrue(shown.contains("折叠屏手机值得买吗"));
        assertTrue(ACache.get(main).getAsString("my_van").contains("科技观察室"));

        // Position 2 is the 更多 cell.
        grid(main).performItemClick(null, 2, 2);
        assertEquals(SubscribeVanNameActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Position 0, 老周说财经, opens that column with its VanBean under the "VanBean" extra. That
        // bean's id is 301.
        grid(main).performItemClick(null, 0, 0);
        Intent column = shadowOf(main).getNextStartedActivity();
        assertEquals(VanDetailActivity.class.getName(), column.getComponent().getClassName());
        assertEquals(301, ((VanBean) column.getSerializableExtra("VanBean")).getId());
    }

    @Test
    public void subscriptionSurvivesTheRoundTrip() {
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        VanCenterFragment van = vanTab(main, 3);
        // The list screen is built directly, not through the 更多 cell, so only the fragment refresh
        // below links it to the tab.
        SubscribeVanNameActivity more = Robolectric.buildActivity(SubscribeVanNameActivity.class).setup().get();
        RecyclerView list = (RecyclerView) more.findViewById(R.id.van_list);
        waitUntil(() -> list.getChildCount() >= 4);
        for (int k = 0; k < list.getChildCount(); k++) {
            View row = list.getChildAt(k);
            String name = ((TextView) row.findViewById(R.id.name)).getText().toString();
            // Each tap toggles its row: 科技观察室 leaves and 球场边 joins. [老周说财经, 科技观察室] becomes [老周说财经,
            // 球场边], so the grid keeps three cells with 球场边 second.
            if (name.equals("科技观察室") || name.equals("球场边")) row.findViewById(R.id.subscribe).performClick();
        }
        more.finish();
        // Request code 300 comes with result code 0 and no data, so the refresh relies on the
        // state the list screen left, not on the result.
        van.onActivityResult(300, 0, null);
        waitUntil(() -> grid(main).getAdapter().getCount() == 3
                && ((VanBean) grid(main).getAdapter().getItem(1)).getName().equals("球场边"));
        assertTrue(ACache.get(main).getAsString("my_van").contains("球场边"));

        // the next start reads the cache: the same columns, marked subscribed in the list
        VanApplication.myVan = new ArrayList<>();
        // With the static list cleared, the cache entry checked above is the only source the new
        // activity has for the two columns.
        MainNewActivity again = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        vanTab(again, 3);
        assertEquals("老周说财经", ((VanBean) grid(again).getAdapter().getItem(0)).getName());
        assertEquals("球场边", ((VanBean) grid(again).getAdapter().getItem(1)).getName());
        SubscribeVanNameActivity reopened = Robolectric.buildActivity(SubscribeVanNameActivity.class).setup().get();
        RecyclerView relist = (RecyclerView) reopened.findViewById(R.id.van_list);
        waitUntil(() -> relist.getChildCount() >= 4);
        List<Boolean> subscribed = new ArrayList<>();
        // Each row's subscribe button carries the row's VanBean as its tag. Exactly two of the
        // first four rows, the grid's columns, must be marked.
        for (int k = 0; k < 4; k++) subscribed.add(((VanBean) relist.getChildAt(k).findViewById(R.id.subscribe).getTag()).isSubscribe());
        assertEquals("[true, false, true, false]", subscribed.toString());
    }

    @Test
    public void aReturnAfterLoadMoreShowsTheNewSubscriptionsFromTheirFirstPage() {
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        VanCenterFragment van = vanTab(main, 3);
        XRecyclerView feed = find(van.getView(), XRecyclerView.class);
        // with no subscriptions the feed is every column's 7 articles, 5 a page, under the header and grid
        VanApplication.myVan = new ArrayList<>();
        // Returning with an empty list leaves only the 更多 cell.
        van.onActivityResult(300, 0, null);
        // 2 + 5 + 1 is the header and grid rows, the first page of 5 articles, and one row present
        // only while pages remain. After the last page the count is 2 + 7.
        waitUntil(() -> grid(main).getAdapter().getCount() == 1 && feed.getAdapter().getItemCount() == 2 + 5 + 1);
        // Load-more is checked when the scroll state turns idle, against what the layout shows. So
        // the feed is scrolled to its end and laid out at 1080 by 1920 first.
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        layout(feed, 1080, 1920);
        feed.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitUntil(() -> feed.getAdapter().getItemCount() == 2 + 7);

        // A VanBean parsed from only an id, 301, becomes the sole subscription.
        VanApplication.myVan = new ArrayList<>(Collections.singletonList(new Gson().fromJson("{\"id\":301}", VanBean.class)));
        van.onActivityResult(300, 0, null);
        // Although load-more had reached page 2, the feed restarts at the first page of column
        // 301's 3 articles. Being fewer than 5, they leave no further-pages row, hence 2 + 3.
        waitUntil(() -> grid(main).getAdapter().getCount() == 2 && feed.getAdapter().getItemCount() == 2 + 3);
    }

    /**
     * Depth-first in child order, testing a view before its children. Returns the first match,
     * possibly v itself, or null when nothing in the tree matches.
     */
    private static <T> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                T t = find(((ViewGroup) v).getChildAt(k), cls);
                if (t != null) return t;
            }
        return null;
    }
}
