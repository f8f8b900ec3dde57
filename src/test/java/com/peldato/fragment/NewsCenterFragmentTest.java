/*
 * Checks that the news tab's channels come from the server and follow the channel editor. The tabs
 * start as 推荐,财经,科技. In ChannelActivity the test moves 体育 into "my" channels and 财经 out. After
 * returning, it sees the tabs rebuilt, and a fresh MainNewActivity shows the same order. The
 * VanApplication channel statics are cleared first because the sandbox keeps them between tests.
 */
package com.peldato.fragment;

import static com.peldato.Views.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.GridView;

import com.peldato.ServerTest;
import com.peldato.activity.ChannelActivity;
import com.peldato.activity.MainNewActivity;
import com.peldato.app.R;
import com.peldato.app.VanApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NewsCenterFragmentTest extends ServerTest {

    @Test
    public void channelTabsComeFromTheServerAndFollowTheChannelEditor() {
        VanApplication.myChannel = new ArrayList<>();
        VanApplication.selectedChannelId = -1;
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        final TabLayout tabs = (TabLayout) main.findViewById(R.id.tablayout);
        waitUntil(() -> titles(tabs).equals("推荐,财经,科技"));

        main.findViewById(R.id.more_channel).performClick();
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(ChannelActivity.class.getName(), editor.getComponent().getClassName());
        ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, editor).setup().get();
        final GridView mine = (GridView) channels.findViewById(R.id.channel_my);
        final GridView more = (GridView) channels.findViewById(R.id.channel_more);
        waitUntil(() -> more.getAdapter().getCount() == 2);
        assertEquals("体育", more.getAdapter().getItem(0));
        // Adding 体育 makes mine 推荐,财经,科技,体育, so position 1 is 财经. Removing it leaves 推荐,科技,体育,
        // while more goes from 体育,文化 to 文化,财经.
        more.performItemClick(null, 0, 0);
        mine.performItemClick(null, 1, 0);
        assertEquals("推荐,科技,体育", items(mine));
        assertEquals("文化,财经", items(more));
        channels.findViewById(R.id.back).performClick();

        // The result carries no data, so the rebuilt tabs must come from the channel list the
        // editor saved.
        shadowOf(main).receiveResult(editor, Activity.RESULT_OK, null);
        waitUntil(() -> titles(tabs).equals("推荐,科技,体育"));

        // The next start asks for the channels cached under my_channel.
        VanApplication.myChannel = new ArrayList<>();
        // The activity is built and only its tab layout kept; the wait shows the order survived a
        // new start.
        final TabLayout again = (TabLayout) Robolectric.buildActivity(MainNewActivity.class).setup().get().findViewById(R.id.tablayout);
        waitUntil(() -> titles(again).equals("推荐,科技,体育"));
    }

    /**
     * Joins the adapter's items with commas, in the same form titles() gives for tabs, so the two
     * can be compared as plain strings.
     */
    private static String items(GridView grid) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) sb.append(i > 0 ? "," : "").append(grid.getAdapter().getItem(i));
        return sb.toString();
    }
}
