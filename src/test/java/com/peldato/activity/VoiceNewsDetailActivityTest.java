package com.peldato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldato.ServerTest;
import com.peldato.app.R;
import com.peldato.app.VanApplication;
import com.peldato.bean.NewsBean;
import com.peldato.bean.NewsListBean;
import com.peldato.fragment.NewsListFragment;
import com.peldato.presenter.NewsListPresenter;
import com.peldato.task.ModelResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class VoiceNewsDetailActivityTest extends ServerTest {

    /** The player's stand-in media: the length of the WAV the url serves (byte rate at offset 28). */
    private static ShadowMediaPlayer.MediaInfo wav(String url) {
        try (InputStream in = new URL(url).openStream()) {
            byte[] b = in.readAllBytes();
            int rate = (b[28] & 0xff) | (b[29] & 0xff) << 8 | (b[30] & 0xff) << 16 | (b[31] & 0xff) << 24;
            return new ShadowMediaPlayer.MediaInfo((int) ((b.length - 44) * 1000L / rate), 0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aVoiceRowOfTheNewsTabPlaysPausesAndSeeks() {
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        Fragment center = main.getSupportFragmentManager().findFragmentById(R.id.layFrame);
        waitUntil(() -> !center.getChildFragmentManager().getFragments().isEmpty());
        NewsListFragment list = (NewsListFragment) center.getChildFragmentManager().getFragments().get(0);
        Recorder r = new Recorder();
        new NewsListPresenter(main, r).getNewsList(2, 1);
        NewsBean voice = null;
        for (NewsBean n : ((NewsListBean) ((ModelResult) r.next().obj).getBean()).getList()) if (n.getType() == 6) voice = n;
        list.onItemClick(null, voice);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(VoiceNewsDetailActivity.class.getName(), open.getComponent().getClassName());
        // the player knows only the url the row passes (any other data source throws)
        String url = open.getStringExtra("voiceUrl");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), wav(url));

        ActivityController<VoiceNewsDetailActivity> c = Robolectric.buildActivity(VoiceNewsDetailActivity.class, open).setup();
        VoiceNewsDetailActivity a = c.get();
        MediaPlayer player = VanApplication.getApplication().getMediaPlayer();
        TextView total = (TextView) a.findViewById(R.id.tv_total_time), current = (TextView) a.findViewById(R.id.tv_current_time);
        waitUntil(player::isPlaying);
        assertEquals("00:02", total.getText().toString());
        assertEquals("晚间新闻播报", ((TextView) a.findViewById(R.id.title)).getText().toString());

        // play is refused until the stream buffers, then pauses and resumes
        a.findViewById(R.id.iv_play).performClick();
        assertEquals("正在缓冲...", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isPlaying());
        a.onBufferingUpdate(player, 30);
        a.findViewById(R.id.iv_play).performClick();
        assertFalse(player.isPlaying());
        a.findViewById(R.id.iv_play).performClick();
        assertTrue(player.isPlaying());

        // dragging the bar to the middle seeks there, and the time follows
        SeekBar bar = (SeekBar) a.findViewById(R.id.music_progress);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onProgressChanged(bar, bar.getMax() / 2, true);
        l.onStopTrackingTouch(bar);
        waitUntil(() -> current.getText().toString().equals("00:01"));
        assertTrue(bar.getProgress() >= 50);
        c.destroy();
        assertFalse(player.isPlaying());
    }
}
