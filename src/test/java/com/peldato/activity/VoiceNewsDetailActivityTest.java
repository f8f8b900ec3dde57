/*
 * Plays a voice news item in VoiceNewsDetailActivity through the application's shared MediaPlayer,
 * as simulated by Robolectric's ShadowMediaPlayer. The test fetches the served WAV first so the
 * shadow can be given the clip's duration for exactly that url. The activity then shows the total
 * time and starts playing on its own. Play taps are refused until a buffering update arrives,
 * after which taps toggle pause and resume, the SeekBar listener seeks, and destroying the
 * activity stops the player.
 */
package com.peldato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldato.ServerTest;
import com.peldato.app.R;
import com.peldato.app.VanApplication;
import com.peldato.server.PeldatoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VoiceNewsDetailActivityTest extends ServerTest {

    /** The voice news row of the news tab passes its title and "voiceUrl" (NewsListFragmentTest). */
    @Test
    public void playsTheUrlItIsGivenPausesAndSeeks() throws Exception {
        String url = PeldatoServer.base() + "/audio/voice106.wav";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VoiceNewsDetailActivity.class)
                .putExtra("newsId", 106).putExtra("title", "晚间新闻播报").putExtra("voiceUrl", url);
        // the player knows only this url (any other data source throws), as long as the WAV it serves
        byte[] wav = fetch(url);
        // Bytes 28 to 31 of a standard WAV header hold the little-endian byte rate, and the audio
        // follows the 44-byte header, so duration in ms is (length - 44) * 1000 / byteRate; for
        // example 32044 bytes at 16000 bytes per second give 2000 ms, shown as 00:02, and the long
        // arithmetic keeps large files from overflowing.
        int byteRate = (wav[28] & 0xff) | (wav[29] & 0xff) << 8 | (wav[30] & 0xff) << 16 | (wav[31] & 0xff) << 24;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
                new ShadowMediaPlayer.MediaInfo((int) ((wav.length - 44) * 1000L / byteRate), 0));

        ActivityController<VoiceNewsDetailActivity> c = Robolectric.buildActivity(VoiceNewsDetailActivity.class, open).setup();
        VoiceNewsDetailActivity a = c.get();
        // The player belongs to the application rather than the activity, which is why destroy is
        // checked for stopping it.
        MediaPlayer player = VanApplication.getApplication().getMediaPlayer();
        TextView total = (TextView) a.findViewById(R.id.tv_total_time), current = (TextView) a.findViewById(R.id.tv_current_time);
        // Playback starts by itself once prepared, before any tap.
        waitUntil(player::isPlaying);
        assertEquals("00:02", total.getText().toString());
        assertEquals("晚间新闻播报", ((TextView) a.findViewById(R.id.title)).getText().toString());

        // play is refused until the stream buffers, then pauses and resumes
        a.findViewById(R.id.iv_play).performClick();
        // Until onBufferingUpdate is called the activity treats the stream as still buffering: the
        // tap only shows a toast and playback continues.
        assertEquals("正在缓冲...", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isPlaying());
        // Reporting 30 percent buffered is enough for the next taps to toggle playback.
        a.onBufferingUpdate(player, 30);
        a.findViewById(R.id.iv_play).performClick();
        assertFalse(player.isPlaying());
        a.findViewById(R.id.iv_play).performClick();
        assertTrue(player.isPlaying());

        // dragging the bar to the middle seeks there, and the time follows
        SeekBar bar = (SeekBar) a.findViewById(R.id.music_progress);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        // The listener is driven directly: progress max/2 marked as from the user, then stopping
        // the touch performs the seek to the middle, 00:01 of the two-second clip.
        l.onProgressChanged(bar, bar.getMax() / 2, true);
        l.onStopTrackingTouch(bar);
        waitUntil(() -> current.getText().toString().equals("00:01"));
        // The bar keeps the dragged position or moves past it as playback continues.
        assertTrue(bar.getProgress() >= 50);
        c.destroy();
        assertFalse(player.isPlaying());
    }
}
