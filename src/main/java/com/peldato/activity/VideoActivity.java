/*
 * Plays one video from the url extra with a MediaController attached, starting playback in
 * onCreate.
 */
package com.peldato.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.umeng.analytics.MobclickAgent;
import com.peldato.app.R;

/**
 * Plays the video named by the "url" extra, with the standard play/pause/seek controls. The
 * article adapters start it with NEW_TASK and EXCLUDE_FROM_RECENTS.
 */
public class VideoActivity extends AppCompatActivity {

    /**
     * The same name is passed to onPageStart and onPageEnd so MobclickAgent can pair them.
     */
    private final String mPageName = "VideoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        String url = getIntent().getStringExtra("url");
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        MediaController controller = new MediaController(this);
        // Anchoring places the controls over the video view.
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoURI(Uri.parse(url));
        // Can be called before the source is prepared; VideoView starts playing once the source is
        // ready.
        videoView.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }
}
