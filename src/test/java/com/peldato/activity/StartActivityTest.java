/*
 * Checks the launch screen: it starts MainNewActivity and finishes itself, stores the channel
 * value, and registers a push token with the test server, which the test awaits because
 * registration runs asynchronously. The intent it started is then used to build the main screen,
 * whose layFrame container must show the news fragment.
 */
package com.peldato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.peldato.ServerTest;
import com.peldato.app.R;
import com.peldato.fragment.NewsCenterFragment;
import com.peldato.server.PeldatoServer;
import com.peldato.utils.SharePersistent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends ServerTest {

    @Test
    public void startSavesTheChannelRegistersPushAndReachesTheNewsTab() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainNewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        assertEquals("peldato", SharePersistent.getInstance().get(start, "channel"));
        waitUntil(() -> PeldatoServer.records("tokens").size() == 1);

        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class, next).setup().get();
        // The fragment is looked up by its container id, so it is the one actually placed in
        // layFrame, and it must be visible, not merely added.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.layFrame);
        assertTrue(shown instanceof NewsCenterFragment);
        assertTrue(shown.isVisible());
    }
}
