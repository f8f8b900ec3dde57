package com.peldato.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Message;

import com.peldato.ServerTest;
import com.peldato.utils.SharePersistent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest extends ServerTest {

    @Test
    public void loginSavesTheUser() {
        Application app = RuntimeEnvironment.getApplication();
        Recorder handler = new Recorder();
        new LoginPresenter(app, handler).login("13800138000", "abc123");
        assertEquals(9012, handler.next().what);
        assertEquals("10001", SharePersistent.getInstance().get(app, "user_id"));
        assertEquals("13800138000", SharePersistent.getInstance().get(app, "phone"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        Recorder handler = new Recorder();
        new LoginPresenter(app, handler).login("13800138000", "wrong99");
        Message msg = handler.next();
        assertEquals(9005, msg.what);
        assertEquals("", SharePersistent.getInstance().get(app, "user_id"));
    }
}
