/*
 * Covers the photo gallery screen: paging through its images with captions and a position counter,
 * collecting the gallery, sharing it, and the recommended galleries opened by pulling past the
 * last image. The user id is stored before setup, so every action runs as a logged-in user.
 * Collecting is checked through a second CollectionPresenter wired to a Recorder, which is polled
 * because the list shows the gallery only once the server has stored the collection.
 */
package com.peldato.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.peldato.ServerTest;
import com.peldato.app.R;
import com.peldato.bean.CollectionNewsBean;
import com.peldato.presenter.CollectionPresenter;
import com.peldato.task.ModelResult;
import com.peldato.utils.SharePersistent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoNewsDetailActivityTest extends ServerTest {

    @Test
    public void galleryPagesCollectsSharesAndRecommendsAfterTheLast() {
        ActivityController<PhotoNewsDetailActivity> c = Robolectric.buildActivity(PhotoNewsDetailActivity.class,
                new Intent().putExtra("newsId", 105));
        // The activity object exists before setup, so its context can store the user id before any
        // lifecycle method runs.
        SharePersistent.getInstance().put(c.get(), "user_id", "10001");
        PhotoNewsDetailActivity a = c.setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        // The adapter is set once the gallery reply arrives.
        waitUntil(() -> pager.getAdapter() != null);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("冬日古镇摄影集", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertEquals("清晨的石桥", ((TextView) a.findViewById(R.id.tv_info)).getText().toString());
        // Moving to index 1 without animation sets the counter to the 1-based position 2 and the
        // caption to that image's text.
        pager.setCurrentItem(1, false);
        assertEquals("2", ((TextView) a.findViewById(R.id.current)).getText().toString());
        assertEquals("屋檐上的积雪", ((TextView) a.findViewById(R.id.tv_info)).getText().toString());

        // collect: the collection then lists the gallery
        a.findViewById(R.id.collection).performClick();
        Recorder list = new Recorder();
        CollectionPresenter collections = new CollectionPresenter(a, list);
        waitUntil(() -> {
            // Each poll sends a new request and reads the next message the Recorder returns, whose
            // obj holds the ModelResult. The loop ends once the list holds exactly gallery 105.
            collections.getCollectionList("10001");
            List<CollectionNewsBean> l = ((ModelResult) list.next().obj).getList();
            return l.size() == 1 && l.get(0).getNews().getId() == 105;
        });

        // share to Weibo: the answer comes back as a new intent
        a.findViewById(R.id.share).performClick();
        // Position 3 selects the target whose answer returns as a new intent.
        a.onItemClick(null, null, 3, 0);
        c.newIntent(shadowOf(a).getNextStartedActivity());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // a pull past the last image opens the recommended galleries, and one of them opens
        pager.setCurrentItem(3, false);
        // A drag followed by idle while on the last page triggers the recommendation screen. The
        // state changes are fed in directly, with no real swipe.
        a.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        a.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        Intent rec = shadowOf(a).getNextStartedActivity();
        assertEquals(RecommendPhotoNewsActivity.class.getName(), rec.getComponent().getClassName());
        RecommendPhotoNewsActivity r = Robolectric.buildActivity(RecommendPhotoNewsActivity.class, rec).setup().get();
        GridView grid = (GridView) r.findViewById(R.id.grid);
        waitUntil(() -> grid.getAdapter() != null);
        // The recommendation reply holds one gallery, and clicking it opens gallery 111 by its
        // newsId.
        assertEquals(1, grid.getAdapter().getCount());
        // performItemClick with a null view at position 0 fires the grid's item listener.
        grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(r).getNextStartedActivity();
        assertEquals(PhotoNewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(111, open.getIntExtra("newsId", 0));
    }
}
