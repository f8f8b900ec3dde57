/*
 * Plays an audio item through the media player kept by the application object, showing a circular
 * cover, the title, the elapsed and total time, and a seek bar. init reads the image URL, title
 * and voice URL from the Intent and hands the voice URL to the application object. It then
 * registers this activity as the player's buffering, completion and prepared listener. A Timer
 * wakes every second and posts to a main-thread Handler, which moves the seek bar and the
 * elapsed-time label while audio plays. The play button works only after the first buffering
 * callback. onDestroy pauses the player, removes the listeners and cancels the timer.
 */
package com.peldato.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.peldato.app.R;
import com.peldato.app.VanApplication;
import com.peldato.utils.DateUtil;
import com.peldato.utils.GlideCircleTransform;
import com.peldato.utils.ImageUtil;
import com.peldato.utils.ScreenUtils;
import com.peldato.widget.AlbumCoverView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 先锋号资讯页面
 */
public class VoiceNewsDetailActivity extends AppCompatActivity implements
        View.OnClickListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {

    private ImageView back;
    private AlbumCoverView mAlbumCoverView;
    private TextView titleTV;
    private TextView currentTime;
    private TextView totalTime;
    private ImageView play;

    private Timer mTimer = new Timer();
    private Context mContext;

    private String imgUrl;
    private String title;
    /**
     * Starts true because onPrepared starts playback by itself, so the first press of the button
     * pauses.
     */
    private boolean isPlaying = true;
    /**
     * isFirst lets the buffering callback run its setup once; canPlay stays false until then and
     * blocks the play button.
     */
    private boolean isFirst = true;
    private boolean canPlay = false;
    private SeekBar mSeekBar;

    /**
     * -------------------------------------------------------
     * [页面加载]
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_news_detail);
        init();
    }

    private void init() {
        mContext = this;
        Intent intent = getIntent();
        if (null != intent) {
            imgUrl = intent.getStringExtra("imgUrl");
            title = intent.getStringExtra("title");
            VanApplication.getApplication().setVoiceUrl(intent.getStringExtra("voiceUrl"));
        }
        initView();
        initData();
    }

    private void initData() {
        titleTV.setText(title);
        //加载圆形图片
        Glide.with(this)
                .load(imgUrl)
                .asBitmap()
                .centerCrop()
                .override(200, 200)
                .transform(new GlideCircleTransform(this))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Glide delivers a 200x200 circular bitmap, which is scaled to half the
                        // screen width square and cut to a circle again; on a 1080 px wide screen
                        // the cover is 540x540.
                        Bitmap cover = ImageUtil.resizeImage(resource, ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenWidth() / 2);
                        cover = ImageUtil.createCircleImage(cover);
                        mAlbumCoverView.setCoverBitmap(cover);
                    }
                });
        // Listeners are set after the views exist, because every callback touches the views.
        initMediaPlayer();
    }

    //初始化View
    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        mAlbumCoverView = (AlbumCoverView) findViewById(R.id.album_cover_view);
        mSeekBar = (SeekBar) findViewById(R.id.music_progress);
        titleTV = (TextView) findViewById(R.id.title);
        currentTime = (TextView) findViewById(R.id.tv_current_time);
        totalTime = (TextView) findViewById(R.id.tv_total_time);
        play = (ImageView) findViewById(R.id.iv_play);

        back.setOnClickListener(this);
        play.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());

        mAlbumCoverView.initNeedle(false);
        mAlbumCoverView.pause();

        // The first run is immediate, then one every 1000 ms on the timer's own thread; it only
        // sends a message, so the views are changed on the main thread.
        mTimer.schedule(timerTask, 0, 1000);
    }

    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Updates are skipped while the seek bar is pressed, so a drag in progress is not
            // pulled back to the playing position.
            if (VanApplication.getApplication().getMediaPlayer().isPlaying() && !mSeekBar.isPressed()) {
                handler.sendEmptyMessage(0);
            }

        }
    };

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int position = VanApplication.getApplication().getMediaPlayer().getCurrentPosition();

            int duration = VanApplication.getApplication().getMediaPlayer().getDuration();

            // The duration check avoids dividing by zero before the length is known; at 30000 ms
            // of 120000 with a max of 100, progress is 25.
            if (duration > 0) {

                currentTime.setText(DateUtil.formatDateTime(position,"mm:ss"));

                mSeekBar.setProgress(mSeekBar.getMax() * position / duration);
            }
        }
    };

    private void initMediaPlayer() {
        VanApplication.getApplication().getMediaPlayer().setOnBufferingUpdateListener(this);
        VanApplication.getApplication().getMediaPlayer().setOnCompletionListener(this);
        VanApplication.getApplication().getMediaPlayer().setOnPreparedListener(this);
    }

    /**
     * 播放状态改变
     */
    public void playChange() {
        // Pausing stops the needle and the cover animation together with the player, and resuming
        // starts all three.
        if (isPlaying) {
            isPlaying = false;
            play.setSelected(false);
            mAlbumCoverView.initNeedle(false);
            mAlbumCoverView.pause();
            VanApplication.getApplication().getMediaPlayer().pause();
        } else {
            isPlaying = true;
            play.setSelected(true);
            mAlbumCoverView.initNeedle(true);
            mAlbumCoverView.start();
            VanApplication.getApplication().getMediaPlayer().start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_play:
                // Before the first buffering update, a press only shows a buffering toast.
                if (canPlay)
                    playChange();
                else
                    Toast.makeText(this, "正在缓冲...", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 获取缓冲
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Only the first update with a percentage above zero counts; it enables the button and
        // starts the cover animation to match the playback started in onPrepared.
        if (isFirst && percent > 0) {
            isFirst = false;
            canPlay = true;
            mAlbumCoverView.initNeedle(true);
            mAlbumCoverView.start();
            play.setSelected(true);
        }
    }

    /**
     * 播放完成
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        isPlaying = false;
        play.setSelected(false);
        // The player, button, needle, seek bar and time label are all reset together, so isPlaying
        // is false and the next press goes to the start branch of playChange.
        VanApplication.getApplication().getMediaPlayer().pause();
        mAlbumCoverView.initNeedle(false);
        mAlbumCoverView.pause();
        mSeekBar.setProgress(0);
        currentTime.setText(R.string.play_time_start);
    }

    /**
     * 开始播放
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback begins as soon as the player is prepared, and the total time is the duration in
        // milliseconds formatted as mm:ss.
        mp.start();
        totalTime.setText(DateUtil.formatDateTime(mp.getDuration(), "mm:ss"));
    }

    /**
     * -------------------------------------------------------
     * [页面销毁]
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stop();
    }

    /**
     * Clearing the listeners keeps the application-wide player from calling back into this
     * destroyed page, and cancelling the timer stops further ticks.
     */
    public void stop() {
        VanApplication.getApplication().getMediaPlayer().pause();
        VanApplication.getApplication().getMediaPlayer().setOnBufferingUpdateListener(null);
        VanApplication.getApplication().getMediaPlayer().setOnCompletionListener(null);
        VanApplication.getApplication().getMediaPlayer().setOnPreparedListener(null);
        mTimer.cancel();
    }

    /**
     * 播放进行时 seekBar处理
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        /**
         * Holds the target position in milliseconds worked out during the drag; it is applied only
         * when the touch ends.
         */
        int progress;

        // 完成拖动之后播放相应音频
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // A single seek happens on release, using the last position computed in
            // onProgressChanged, instead of one seek for each change.
            VanApplication.getApplication().getMediaPlayer().seekTo(progress);
        }

        //开始拖动音频的时候
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        /**拖动中音频相应改变*/
        @Override
        public void onProgressChanged(SeekBar seekBar, int barProgress, boolean fromUser) {
            //大概播放的进度
            progress = VanApplication.getApplication().getMediaPlayer().getDuration() * barProgress / seekBar.getMax();
        }
    }
}
