/*
 * Tests the bottom-tab home screen: its splash countdown and ad link, which fragment each bottom
 * tab shows (including after recreation), and the delayed location upload that stops once the
 * server has stored one record. The location test moves the main looper clock by hand and reads
 * the server's records. scheduled() walks the main looper's message queue by reflection to see
 * whether the activity has a task pending, which tells the test the stop has been posted before it
 * moves the clock on.
 */
package com.peldato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.peldato.ServerTest;
import com.peldato.app.R;
import com.peldato.fragment.HotCategoryFragment;
import com.peldato.fragment.NewsCenterFragment;
import com.peldato.fragment.UserCenterFragment;
import com.peldato.fragment.VanCenterFragment;
import com.peldato.server.PeldatoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainNewActivityTest extends ServerTest {

    @Test
    public void splashCountsDownOpensTheAdAndSkips() {
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        final TextView skip = (TextView) main.findViewById(R.id.skip);
        // The countdown ticks on (it starts at 5).
        waitUntil(() -> skip.getText().toString().compareTo("跳过4") < 0);

        // A tap opens the ad's page once openscreen has answered.
        final View content = main.findViewById(R.id.content);
        // The click is retried inside the wait because, until the ad address has arrived, a click
        // starts nothing.
        waitUntil(() -> {
            content.performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(PeldatoServer.base() + "/news?newsid=102", ad.getStringExtra("url"));

        // Skipping hides the splash and shows the bottom bar straight away, with no wait.
        skip.performClick();
        assertEquals(View.GONE, main.findViewById(R.id.splash_root).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_navigation_bar).getVisibility());
    }

    @Test
    public void bottomTabsShowTheirFragments() {
        ActivityController<MainNewActivity> c = Robolectric.buildActivity(MainNewActivity.class).setup();
        BottomNavigationBar bar = (BottomNavigationBar) c.get().findViewById(R.id.bottom_navigation_bar);
        Class<?>[] tabs = {VanCenterFragment.class, HotCategoryFragment.class, UserCenterFragment.class,
                NewsCenterFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            // (i + 1) % 4 selects bar indexes 1, 2, 3 and then 0, so tabs[i] is the fragment
            // expected for that index, and index 0, the news tab, comes last.
            bar.selectTab((i + 1) % 4);
            assertOnlyVisible(c.get(), tabs[i]);
        }
        // recreated (a rotation), the screen shows its news tab once, not over a restored one
        c.recreate();
        assertOnlyVisible(c.get(), NewsCenterFragment.class);
    }

    private static void assertOnlyVisible(MainNewActivity main, Class<?> tab) {
        // Idles first, so the tab switch's fragment transaction has committed before visibility is
        // read.
        ShadowLooper.idleMainLooper();
        int visible = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                visible++;
                assertTrue(tab.isInstance(f));
            }
        }
        // Exactly one fragment must be visible, so a hidden or restored fragment that stays
        // visible fails the check.
        assertEquals(1, visible);
    }

    @Test
    public void locationIsUploadedAfterSevenSecondsUntilTheServerTakesIt() {
        // Granted before setup, so the screen can ask for a location fix when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(MainNewActivity.class).setup();
        // At 6 s nothing has been sent; one more second reaches the 7 s mark, when the first
        // upload goes out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, PeldatoServer.records("locations").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The upload is a network call, so its arrival is awaited rather than asserted.
        waitUntil(() -> PeldatoServer.records("locations").size() == 1);
        assertEquals("北京市", PeldatoServer.records("locations").get(0).getAsJsonObject().get("city").getAsString());
        // The answer schedules the stop 2 s on (before the next fix, 3 s on); then no fix follows.
        waitUntil(() -> scheduled(MainNewActivity.class));
        // 30 s of clock would cover ten more fixes at 3 s each, so a record count that is still
        // one shows the stop ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(1, PeldatoServer.records("locations").size());
    }

    /** Whether the main looper holds a task that the class posted. */
    private static boolean scheduled(Class<?> owner) {
        try {
            // MessageQueue.mMessages is the head of a singly linked list chained through
            // Message.next. Both fields are private, hence setAccessible.
            Field head = MessageQueue.class.getDeclaredField("mMessages"), next = Message.class.getDeclaredField("next");
            head.setAccessible(true);
            next.setAccessible(true);
            for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
                // Callbacks posted as lambdas or inner classes have class names that start with
                // the owning class's name, which is how a task is matched to its owner.
                if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(owner.getName())) return true;
            }
            return false;
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test, instead of being read as nothing scheduled.
            throw new AssertionError(e);
        }
    }
}
