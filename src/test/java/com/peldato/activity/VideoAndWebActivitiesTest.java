/*
 * Checks that media and web content opened from articles reach their player and browser screens:
 * an article's video row starts VideoActivity with a url that its VideoView then plays, and
 * HtmlActivity loads the url it is given and shows the page title in its toolbar. Both run against
 * the test server, and Robolectric shadows report what the views were handed.
 */
package com.peldato.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.peldato.ServerTest;
import com.peldato.adapter.NewsDetailAdapter;
import com.peldato.app.R;
import com.peldato.config.HttpServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class VideoAndWebActivitiesTest extends ServerTest {

    @Test
    public void anArticleVideoPlaysInVideoActivity() {
        onWifi();
        NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent().putExtra(NewsDetailActivity.KEY, 103)).setup().get();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerview);
        NewsDetailAdapter adapter = (NewsDetailAdapter) rv.getAdapter();
        waitUntil(() -> adapter.getItemCount() > 0);
        int pos = 0;
        while (adapter.getItemViewType(pos) != 9) pos++;
        // The holder is created and bound by hand, so the click works whether or not the
        // RecyclerView has laid out that position.
        RecyclerView.ViewHolder h = adapter.createViewHolder(rv, 9);
        adapter.bindViewHolder(h, pos);
        h.itemView.findViewById(R.id.video).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        String url = play.getStringExtra("url");

        VideoActivity v = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
        // The video view must be given exactly the url passed in the intent's "url" extra.
        assertEquals(url, shadowOf((VideoView) v.findViewById(R.id.video_view)).getVideoURIString());
    }

    @Test
    public void aWebPageOpensTheUrlItIsGivenAndTakesItsTitle() {
        String url = HttpServerConfig.news + "?newsid=109";
        HtmlActivity a = Robolectric.buildActivity(HtmlActivity.class, new Intent().putExtra("url", url)).setup().get();
        WebView web = (WebView) a.findViewById(R.id.webView);
        ShadowWebView sw = shadowOf(web);
        assertEquals(url, sw.getLastLoadedUrl());
        // The title callback is fired by hand on the WebChromeClient the activity installed,
        // because the shadow web view loads nothing.
        sw.getWebChromeClient().onReceivedTitle(web, "家庭理财的三个基本原则");
        assertEquals("家庭理财的三个基本原则", ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
