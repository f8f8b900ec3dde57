package com.peldato.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Message;

import com.peldato.ServerTest;
import com.peldato.bean.CollectionNewsBean;
import com.peldato.task.ModelResult;
import com.peldato.utils.SharePersistent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectionPresenterTest extends ServerTest {

    @Test
    public void collectingNeedsALoginListsOnceAndDeleteRemoves() {
        Application app = RuntimeEnvironment.getApplication();
        Recorder h = new Recorder();
        CollectionPresenter p = new CollectionPresenter(app, h);
        p.collectionAdd("", 102);
        Message refused = h.next();
        assertEquals(9005, refused.what);
        assertEquals("请先登录", refused.obj);

        SharePersistent.getInstance().put(app, "user_id", "10001");
        p.collectionAdd("10001", 102);
        assertEquals(9024, h.next().what);
        p.collectionAdd("10001", 102);
        assertEquals(9005, h.next().what);
        p.getCollectionList("10001");
        List<CollectionNewsBean> l = ((ModelResult) h.next().obj).getList();
        assertEquals(1, l.size());
        assertEquals(102, l.get(0).getNews().getId());

        p.collectionDelete("10001", 102);
        assertEquals(9025, h.next().what);
        p.collectionDelete("10001", 102);
        assertEquals(9005, h.next().what);
        p.getCollectionList("10001");
        assertEquals(0, ((ModelResult) h.next().obj).getList().size());
    }
}
