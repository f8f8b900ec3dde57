package com.peldato.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.peldato.ServerTest;
import com.peldato.utils.SharePersistent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharePresenterTest extends ServerTest {

    @Test
    public void aShareEarnsPointsOncePerArticle() {
        Application app = RuntimeEnvironment.getApplication();
        Recorder h = new Recorder();
        SharePresenter p = new SharePresenter(app, h);
        p.articleShare("10001", 102);
        assertEquals(9047, h.next().what);
        assertEquals(2, SharePersistent.getInstance().getInt(app, "point", 0));
        p.articleShare("10001", 102);
        assertEquals(9047, h.next().what);
        assertEquals(2, SharePersistent.getInstance().getInt(app, "point", 0));
        p.articleShare("10001", 103);
        assertEquals(9047, h.next().what);
        assertEquals(4, SharePersistent.getInstance().getInt(app, "point", 0));
    }
}
