/*
 * Exercises the drawer home screen end to end against the test server. It covers the three tabs,
 * the lists each tab's fragment fills, a failing refresh, the floating button shown only on the
 * second tab, the category screen that button opens, and a category tile opening its news list.
 * list() finds a fragment's RecyclerView after idling the main looper; the counts are then awaited
 * because the lists fill from network replies. Screens the home screen starts are built by hand
 * from the intents the shadow application records, taken with Views.next().
 */
package com.peldato.activity;

import static com.peldato.Views.layout;
import static com.peldato.Views.next;
import static com.peldato.Views.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.peldato.ServerTest;
import com.peldato.app.R;
import com.peldato.config.HttpServerConfig;
import com.peldato.fragment.CategoryFragment;
import com.peldato.fragment.FocusNewsFragment;
import com.peldato.fragment.HotCategoryFragment;
import com.peldato.fragment.MyCategoryFragment;
import com.peldato.server.PeldatoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {

    @Test
    public void tabsFabAndCategoriesOfTheDrawerHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("要闻推荐,我的栏目,热门栏目", titles((TabLayout) main.findViewById(R.id.tablayout)));
        // Each list is looked up once and then read inside the wait, because the fragments fill
        // them later from server replies. Only the mine list is checked for a missing adapter
        // before its count is read.
        final RecyclerView hot = list(main, FocusNewsFragment.class, R.id.xrecyclerview);
        final RecyclerView mine = list(main, MyCategoryFragment.class, R.id.listview);
        final RecyclerView columns = list(main, HotCategoryFragment.class, R.id.recyclerview);
        // hotNews' first page (with the refresh header and load-more footer), the default
        // followed categories (homeNews), every column (columnList4.3).
        waitUntil(() -> hot.getAdapter().getItemCount() == 1 + 5 + 1
                && mine.getAdapter() != null && mine.getAdapter().getItemCount() == 4
                && columns.getAdapter().getItemCount() == 10);

        // a pull-to-refresh of 我的栏目 that fails ends its spinner
        SwipeRefreshLayout pull = (SwipeRefreshLayout) mine.getParent();
        // The service address is saved and then pointed at a path the server does not serve, so
        // the refresh request fails.
        String service = HttpServerConfig.service;
        HttpServerConfig.service = PeldatoServer.base() + "/none";
        // A programmatic setRefreshing(true) only shows the spinner and does not call onRefresh,
        // so the listener is fetched by reflection and called directly.
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        // Restored right after onRefresh, so later requests in this test reach the server. The
        // failed refresh must still end the spinner.
        HttpServerConfig.service = service;
        waitUntil(() -> !pull.isRefreshing());

        View fab = main.findViewById(R.id.fab);
        // On the first tab the button is invisible; switching the pager to index 1 makes it
        // visible.
        assertEquals(View.INVISIBLE, fab.getVisibility());
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertEquals(View.VISIBLE, fab.getVisibility());

        // The FAB opens every category group as a tab, each listing its categories.
        fab.performClick();
        Intent all = next();
        assertEquals(CategoryActivity.class.getName(), all.getComponent().getClassName());
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class, all).setup().get();
        final TabLayout groups = (TabLayout) categories.findViewById(R.id.tablayout);
        // The group tabs come from a server reply, so the titles are awaited.
        waitUntil(() -> titles(groups).equals("财经,科技,文化"));
        assertEquals(4, list(categories, CategoryFragment.class, R.id.recyclerview).getAdapter().getItemCount());
        // Returns the category screen's result to the home screen with no data, which closes that
        // round trip before the tile check.
        shadowOf(main).receiveResult(all, Activity.RESULT_OK, null);

        // A category tile opens its news.
        layout(mine, 1080, 4000);
        mine.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent tile = next();
        assertEquals(MultiNewsListActivity.class.getName(), tile.getComponent().getClassName());
        MultiNewsListActivity news = Robolectric.buildActivity(MultiNewsListActivity.class, tile).setup().get();
        assertEquals("宏观经济", ((TextView) news.findViewById(R.id.toolbar_title)).getText().toString());
        final RecyclerView rows = (RecyclerView) news.findViewById(R.id.recyclerview);
        // The news rows come from a reply, so the count of three adapter items is awaited.
        waitUntil(() -> rows.getAdapter().getItemCount() == 1 + 2);
    }

    private static RecyclerView list(FragmentActivity activity, Class<?> type, int id) {
        // Idling first lets pending fragment transactions commit, so getFragments lists the shown
        // fragments and their views exist.
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (RecyclerView) f.getView().findViewById(id);
        }
        // Fails the test, rather than returning null, when no fragment of the type is attached.
        throw new AssertionError(type + " not shown");
    }
}
