/*
 * Tests the news list of the first channel as it appears in MainNewActivity. The @Before method
 * clears the channel and message statics, opens the news tab, and waits for the first page of
 * five. The tests then load more, pull to refresh, and tap every row type and banner page,
 * checking the intent each one opens. rows(), loadMore() and pullDown() move the XRecyclerView by
 * hand with direct calls and synthetic touch events.
 */
package com.peldato.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.peldato.Views.layout;
import static com.peldato.Views.next;
import static com.peldato.Views.tagged;
import static com.peldato.Views.text;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.peldato.ServerTest;
import com.peldato.activity.ForumActivity;
import com.peldato.activity.HtmlActivity;
import com.peldato.activity.MainNewActivity;
import com.peldato.activity.NewsDetailActivity;
import com.peldato.activity.NewsListActivity;
import com.peldato.activity.PhotoNewsDetailActivity;
import com.peldato.activity.VanNewsDetailActivity;
import com.peldato.activity.VanWebViewActivity;
import com.peldato.activity.VoiceNewsDetailActivity;
import com.peldato.app.R;
import com.peldato.app.VanApplication;
import com.peldato.bean.CategoryBean;
import com.peldato.bean.NewsBean;
import com.peldato.config.HttpServerConfig;
import com.peldato.manager.MessageManager;
import com.peldato.server.PeldatoServer;
import com.peldato.view.ImageCycleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The news tab's first channel (推荐, 9 items of every list type, 5 a page) from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class NewsListFragmentTest extends ServerTest {

    private XRecyclerView list;

    @Before
    public void openTheNewsTab() {
        VanApplication.myChannel = new ArrayList<>();
        VanApplication.selectedChannelId = -1;
        // Reset together with the channel statics so message state from an earlier test in the
        // same sandbox does not carry over.
        MessageManager.list = new ArrayList<>();
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        final NewsCenterFragment center = (NewsCenterFragment) main.getSupportFragmentManager().findFragmentById(R.id.layFrame);
        // The channel fragments are added only after the channels arrive, so the test waits for
        // the first one to exist.
        waitUntil(() -> center.getChildFragmentManager().getFragments().size() > 0);
        NewsListFragment first = (NewsListFragment) center.getChildFragmentManager().getFragments().get(0);
        list = (XRecyclerView) first.getView().findViewById(R.id.recyclerview);
        // Rows are counted with the refresh header and, while more pages remain, the load-more footer.
        waitUntil(() -> rows() == 1 + 5 + 1);
    }

    @Test
    public void loadMoreAppendsTheLastPageShowsTheMessageAndRefreshStartsOver() {
        // a failed load-more ends its spinner and keeps the page: the next one brings page 2
        String service = HttpServerConfig.service;
        // Only the request made inside loadMore() sees the unreachable address, because the real
        // service is restored right after the call.
        HttpServerConfig.service = PeldatoServer.base() + "/none";
        loadMore();
        HttpServerConfig.service = service;
        waitForToast("请求失败");
        loadMore();
        // Header plus all nine items: the footer is gone because the second page was the last.
        waitUntil(() -> rows() == 1 + 9);
        // The last page turns load-more off: coming to rest at the end again asks for nothing.
        loadMore();
        ShadowLooper.idleMainLooper();
        // Still ten rows: with load-more off, scrolling to the end made no request.
        assertEquals(1 + 9, rows());

        // The channel's message comes with the load-more page; 查看 opens its news.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(text(dialog.getWindow().getDecorView(), "新功能上线"));
        text(dialog.getWindow().getDecorView(), "查看").performClick();
        Intent open = next();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        // The message's 查看 opens article 103, the same id the push test uses.
        assertEquals(103, open.getIntExtra("newsId", 0));

        pullDown();
        waitUntil(() -> rows() == 1 + 5 + 1);
    }

    @Test
    public void rowsOfEveryTypeRenderAndOpenTheirScreen() {
        loadMore();
        waitUntil(() -> rows() == 1 + 9);
        // A 30000-pixel height binds every row at once, so each tagged view exists to be tapped.
        layout(list, 1080, 30000);
        // Each row by type: its title shows, and a tap opens its screen with what that screen reads.
        Class<?>[] screens = {NewsDetailActivity.class, NewsDetailActivity.class, NewsDetailActivity.class,
                PhotoNewsDetailActivity.class, null, VanNewsDetailActivity.class, VoiceNewsDetailActivity.class, HtmlActivity.class};
        List<View> tagged = tagged(list, NewsBean.class);
        assertEquals(8, tagged.size());
        for (View row : tagged) {
            NewsBean news = (NewsBean) row.getTag();
            assertNotNull(text(row, news.getType() == 0 ? news.getBannerList().get(0).getTitle() : news.getTitle()));
            row.performClick();
            Intent open = next();
            assertEquals(screens[news.getType()].getName(), open.getComponent().getClassName());
            // Type 7 rows pass their url instead of an id; every other type passes newsId.
            if (news.getType() == 7) {
                assertEquals(news.getUrl(), open.getStringExtra("url"));
            } else {
                assertEquals(news.getId(), open.getIntExtra("newsId", 0));
            }
            if (news.getType() == 6) {
                // The voice row also passes its audio as an absolute URL on the test server.
                assertEquals(PeldatoServer.base() + "/audio/voice106.wav", open.getStringExtra("voiceUrl"));
            }
        }

        // The banner row (type 4): news, category, forum and page banners.
        ImageCycleView banner = (ImageCycleView) list.findViewById(R.id.image_cycleview);
        // The ViewPager is the ImageCycleView's first child and holds the four banner pages.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals(4, pager.getAdapter().getCount());
        Map<String, Intent> banners = new HashMap<>();
        // Pages 0 and 3 are shown in turn, and every pager child present at each is clicked. The
        // map keys intents by target class, so repeated clicks collapse, and four keys mean all
        // four banner kinds were reached.
        for (int page : new int[]{0, 3}) {
            pager.setCurrentItem(page, false);
            for (int i = 0; i < pager.getChildCount(); i++) {
                pager.getChildAt(i).performClick();
                Intent open = next();
                banners.put(open.getComponent().getClassName(), open);
            }
        }
        assertEquals(4, banners.size());
        assertEquals(102, banners.get(NewsDetailActivity.class.getName()).getIntExtra("newsId", 0));
        assertEquals(201, ((CategoryBean) banners.get(NewsListActivity.class.getName()).getSerializableExtra("cb")).getId());
        assertEquals(PeldatoServer.base() + "/forum", banners.get(ForumActivity.class.getName()).getStringExtra("url"));
        assertEquals(PeldatoServer.base() + "/news?newsid=108", banners.get(VanWebViewActivity.class.getName()).getStringExtra("url"));
    }

    private int rows() {
        // Idling first lets posted adapter updates land before the count is taken.
        ShadowLooper.idleMainLooper();
        return list.getAdapter().getItemCount();
    }

    /** Scrolls to the end and comes to rest there. */
    private void loadMore() {
        // Scrolling to the last position and laying out puts the footer on screen. The idle scroll
        // state then triggers XRecyclerView's check for loading more.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list, 1080, 1920);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** Pulls the list down from the top and lets go. */
    private void pullDown() {
        list.scrollToPosition(0);
        list.layout(0, 0, 1080, 1920);
        long t = SystemClock.uptimeMillis();
        // One press at y 100, moves in 100-pixel steps to 1000, then release. This is a 900-pixel
        // drag from the top, all with the same event time t.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 200; y <= 1000; y += 100) {
            list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
    }
}
