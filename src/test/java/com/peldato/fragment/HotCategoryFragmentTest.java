/*
 * Walks the hot categories tab of the main screen. The test finds the fragment's column list and
 * opens an ordinary column into NewsListActivity. It then follows one VIP column through three
 * states. Signed out, the column goes to login. Signed in without membership, a dialog offers the
 * ticket screen. With an unexpired membership stored in preferences, it opens the column's news.
 * The columns field is set once the tab exists, and click and clickColumn search it.
 */
package com.peldato.fragment;

import static com.peldato.Views.dialog;
import static com.peldato.Views.layout;
import static com.peldato.Views.next;
import static com.peldato.Views.tagged;
import static com.peldato.Views.text;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.peldato.ServerTest;
import com.peldato.activity.MainNewActivity;
import com.peldato.activity.NewsListActivity;
import com.peldato.activity.VanTicketActivity;
import com.peldato.activity.menu.LoginActivity;
import com.peldato.app.R;
import com.peldato.bean.CategoryBean;
import com.peldato.utils.DateUtil;
import com.peldato.utils.SharePersistent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HotCategoryFragmentTest extends ServerTest {

    private RecyclerView columns;

    @Test
    public void columnsOpenTheirNewsAndVipColumnsNeedLoginThenMembership() {
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(2);
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HotCategoryFragment) columns = (RecyclerView) f.getView().findViewById(R.id.recyclerview);
        }
        // The server's category list has ten columns, including 201 and 10648.
        waitUntil(() -> columns.getAdapter().getItemCount() == 10);

        // A plain column opens its news list (newsList for the category).
        Intent open = click(201);
        assertEquals(NewsListActivity.class.getName(), open.getComponent().getClassName());
        NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class, open).setup().get();
        assertEquals("宏观经济", ((TextView) news.findViewById(R.id.toolbar_title)).getText().toString());
        final RecyclerView rows = (RecyclerView) news.findViewById(R.id.recyclerview);
        // The count is one header row plus the category's two news items.
        waitUntil(() -> rows.getAdapter().getItemCount() == 1 + 2);

        // A VIP column: logged out → login; a member of nothing → the ticket screen; a member → its news.
        assertEquals(LoginActivity.class.getName(), click(10648).getComponent().getClassName());

        login("13800138000", "abc123");
        // clickColumn is used rather than click because here a dialog appears instead of an
        // activity start.
        clickColumn(10648);
        text(dialog(), "前去购买").performClick();
        assertEquals(VanTicketActivity.class.getName(), next().getComponent().getClassName());

        // As the ticket screen saves them after a purchase.
        Application app = RuntimeEnvironment.getApplication();
        // Membership is read from vipState 2 and an expiry one day ahead (86400000 ms). A past
        // vipTime would send the column back to the buying dialog.
        SharePersistent.getInstance().putInt(app, "vipState", 2);
        SharePersistent.getInstance().put(app, "vipTime",
                DateUtil.formatDateTime(new Date(System.currentTimeMillis() + 86400000L), "yyyy-MM-dd HH:mm:ss"));
        open = click(10648);
        assertEquals(NewsListActivity.class.getName(), open.getComponent().getClassName());
        // The opened list receives the whole CategoryBean as the serializable extra cb.
        assertEquals(10648, ((CategoryBean) open.getSerializableExtra("cb")).getId());
    }

    /**
     * Taps the column and returns the next started intent, so it fits only taps that start an
     * activity.
     */
    private Intent click(int id) {
        clickColumn(id);
        return next();
    }

    private void clickColumn(int id) {
        // Laying the list out 20000 pixels tall binds all ten rows; a row off the screen would
        // have no view to tap.
        layout(columns, 1080, 20000);
        for (View row : tagged(columns, CategoryBean.class)) {
            // Rows are matched by the CategoryBean kept in the view tag, and every row with that
            // id is clicked.
            if (((CategoryBean) row.getTag()).getId() == id) row.performClick();
        }
    }
}
