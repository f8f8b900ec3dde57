/*
 * Exercises CollectionActivity, the list of articles the user has collected: edit mode with
 * per-row check boxes, batch delete with a count on the delete button, and opening an article.
 * Collections are created through CollectionPresenter, whose handler messages a Recorder captures,
 * and the activity loads them from the server when it is built. An early activity is built while
 * HttpServerConfig.service points at a path that fails, showing that edit and delete do nothing
 * before a list exists.
 */
package com.peldato.activity.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peldato.ServerTest;
import com.peldato.activity.NewsDetailActivity;
import com.peldato.app.R;
import com.peldato.config.HttpServerConfig;
import com.peldato.presenter.CollectionPresenter;
import com.peldato.server.PeldatoServer;
import com.peldato.utils.SharePersistent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest extends ServerTest {

    @Test
    public void listsEditsBatchDeletesAndOpens() {
        // The activity and the presenter act for the user id stored here, with no login.
        SharePersistent.getInstance().put(RuntimeEnvironment.getApplication(), "user_id", "10001");
        // edit and delete before any list has come (here the list request fails) delete nothing
        String service = HttpServerConfig.service;
        HttpServerConfig.service = PeldatoServer.base() + "/none";
        CollectionActivity early = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        // Restored right after setup, since setup has already sent the failing request; later
        // activities need the real address.
        HttpServerConfig.service = service;
        early.findViewById(R.id.collection).performClick();
        // Neither click may fail or delete anything while no list is loaded.
        early.findViewById(R.id.delete).performClick();

        Recorder r = new Recorder();
        CollectionPresenter p = new CollectionPresenter(RuntimeEnvironment.getApplication(), r);
        p.collectionAdd("10001", 102);
        // 9024 answers a new collection and 9005 a repeat of the same article, so 102 and 105 end
        // up collected once each.
        assertEquals(9024, r.next().what);
        p.collectionAdd("10001", 102); // an article is collected once
        assertEquals(9005, r.next().what);
        p.collectionAdd("10001", 105);
        assertEquals(9024, r.next().what);

        CollectionActivity a = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        // Row 0 is the article collected last, 105, which is why deleting it leaves 102 to open
        // below.
        assertEquals("冬日古镇摄影集", ((TextView) list.getChildAt(0).findViewById(R.id.left_title)).getText().toString());

        TextView edit = (TextView) a.findViewById(R.id.collection), delete = (TextView) a.findViewById(R.id.delete);
        edit.performClick();
        assertEquals(View.VISIBLE, delete.getVisibility());
        list.getChildAt(0).findViewById(R.id.check).performClick();
        // The count on the delete button updates asynchronously after a box is checked.
        waitUntil(() -> delete.getText().toString().equals("删除(1)"));
        delete.performClick();
        // Delete leaves edit mode at once and hides the button, while the server deletion and
        // reload finish later.
        assertEquals(View.INVISIBLE, delete.getVisibility());
        waitUntil(() -> list.getAdapter().getCount() == 1);

        // Clicking position 0 opens the remaining article, passing 102 as "newsId".
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(102, open.getIntExtra("newsId", 0));

        // deleting the last one leaves the notice, no rows and no edit button
        edit.performClick();
        list.getChildAt(0).findViewById(R.id.check).performClick();
        delete.performClick();
        waitUntil(() -> a.findViewById(R.id.no_favorites).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, edit.getVisibility());
        // With nothing left the adapter is removed rather than emptied.
        assertNull(list.getAdapter());
    }
}
