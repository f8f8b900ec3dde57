/*
 * Sets up process-wide services when the process starts: crash reporting, the WeChat, QQ and Weibo
 * SDKs, Glide image loading over a Volley queue, screen metrics, Umeng push and a shared
 * MediaPlayer. Other code reaches the instance, the request queue, the SDK handles and a handler
 * through static fields and getters, which stay null until onCreate or the setter has run. The
 * static lists act as in-memory data shared by every screen for the life of the process. Address
 * data is loaded only when initAddressData is called. Push messages go to the handlers built in
 * initPush, which show toasts or custom notifications and open the news detail screen on tap.
 */
package com.peldato.app;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.billing.main.Billing;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.volley.VolleyUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.target.ViewTarget;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.peldato.exception.UmUncaughtExceptionHandler;
import com.peldato.activity.NewsDetailActivity;
import com.peldato.bean.ChannelBean;
import com.peldato.bean.VanBean;
import com.peldato.manager.MessageManager;
import com.peldato.utils.AssetsUtils;
import com.peldato.utils.JsonAPI;
import com.peldato.utils.ScreenUtils;
import com.peldato.view.addresspicker.AddressPicker;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class VanApplication extends Application {

    public static List<ChannelBean> myChannel = new ArrayList<ChannelBean>();
    public static int selectedChannelId = -1;
    public static List<VanBean> myVan = new ArrayList<VanBean>();
    public static List<AddressPicker.Province> addressList = new ArrayList<>();
    public static List<String> vipList = new ArrayList<>();

    public static IWXAPI api;//微信api
    public static Tencent mTencent;//QQapi

    public static VanApplication mApp;
    public static RequestQueue queues;
    public static IWeiboShareAPI  mWeiboShareAPI; //微博api
    public PushAgent mPushAgent;

    public static boolean mobileVideoAllowed = false;

    /**
     * Obtained from the singleton at field initialisation, which happens before attachBaseContext
     * and onCreate.
     */
    public Billing billing = Billing.getInstance();

    public MediaPlayer mediaPlayer;

    public static Handler mHandler;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so getApplication already works for anything called during the rest of
        // onCreate.
        mApp=this;
        UmUncaughtExceptionHandler.getInstance().init(this);
        UmUncaughtExceptionHandler.getInstance().sendPreviousReportsToServer();
        registerToWX();
        registerToQQ();
        registerToSina();
        // Creates the Volley queue returned by getHttpQueue and sets up Glide, so it has to run
        // before any Glide load or request on the queue.
        initGlide();
        ScreenUtils.init(this);
        initPush();
        // onCreate runs once per process, so these four ids are added exactly once.
        vipList.add("10648");
        vipList.add("10649");
        vipList.add("10650");
        vipList.add("10651");

        MessageManager.init(getApplicationContext());
        // Created here so setVoiceUrl, which uses the field directly rather than getMediaPlayer,
        // finds a player.
        initMediaPlayer();
    }

    public MediaPlayer getMediaPlayer() {
        // Recreates the player if the field has been cleared, so this getter never returns null.
        if (mediaPlayer == null)
            initMediaPlayer();
        return mediaPlayer;
    }

    public void setVoiceUrl(String url) {
        // stop then reset return the player to the idle state, which setDataSource requires before
        // a new source is set.
        mediaPlayer.stop();
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(url);
            // prepareAsync returns at once. Playback is not started here, so a caller must start
            // the player once preparation completes. If setDataSource throws IOException, the
            // trace is printed and nothing is prepared.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * appcation
     *
     * @return 返回Appcation
     */
    public static VanApplication getApplication() {
        return mApp;
    }

    /**
     * 获取volley队列
     *
     * @return
     */
    public static RequestQueue getHttpQueue() {
        return queues;
    }

    private void initGlide() {
        // Gives Glide its own view-tag key, which leaves each view's plain tag free for app use,
        // such as the position tags set by the adapters.
        ViewTarget.setTagId(R.id.glide_tag);
        queues = Volley.newRequestQueue(getApplicationContext());// 创建队列
        // Routes every GlideUrl load through the shared Volley queue, so image and other requests
        // share one queue.
        Glide.get(getApplicationContext()).register(GlideUrl.class, InputStream.class, new VolleyUrlLoader.Factory(queues));
    }

    /**
     * 注册微信
     */
    public void registerToWX(){
        // Created with signature checking on, then registered under the same app id.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 注册QQ
     */
    public void registerToQQ(){
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());
    }

    /**
     * 注册微博
     */
    private void registerToSina() {
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
    }

    /**
     * Reads city.json from the assets synchronously on the calling thread, parses it into
     * provinces and replaces addressList. It needs mApp to be set, so it only works after
     * onCreate. On any exception the trace is printed and addressList keeps its previous contents,
     * which start out empty.
     */
    public static void initAddressData() {
        try {
            JSONArray addressArray = new JSONArray(AssetsUtils.readText(getApplication(), "city.json"));
            addressList = JsonAPI.jsonToList(AddressPicker.Province.class, addressArray);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 初始化友盟推送
     */
    private void initPush() {
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(true);
        UmengMessageHandler messageHandler = new UmengMessageHandler(){
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // new Handler() binds to the calling thread's looper and throws if that thread has
                // none. The toast and tracking then run as a later message on that looper.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        //对自定义消息的处理方式，点击或者忽略
                        boolean isClickOrDismissed = true;
                        if (isClickOrDismissed) {
                            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                        } else {
                            UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
                        }
                        Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // builder_id 1 gets the custom RemoteViews layout, and every other id falls back
                // to the library's default notification.
                switch (msg.builder_id) {
                    case 1:
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),R.layout.notification_view);
                        myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                        myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
                        myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));
                        // The same small icon goes into the layout and into setSmallIcon, because
                        // a notification is not shown without a small icon. Auto-cancel dismisses
                        // it when tapped.
                        builder.setContent(myNotificationView)
                                .setSmallIcon(getSmallIconId(context, msg))
                                .setTicker(msg.ticker)
                                .setAutoCancel(true);

                        return builder.build();
                    default:
                        //其他builder_id使用默认通知样式
                        return super.getNotification(context, msg);
                }
            }
        };
        mPushAgent.setMessageHandler(messageHandler);


        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void openActivity(Context context, UMessage msg) {
                Intent intent = new Intent(context,NewsDetailActivity.class);
                // The push payload must carry a numeric "newsId" extra. If it is missing or not a
                // number, parseInt throws NumberFormatException before any activity starts.
                int id = Integer.parseInt(msg.extra.get("newsId"));
                intent.putExtra("newsId",id);
                // NEW_TASK is needed because the start comes from the application context, not
                // from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                VanApplication.this.startActivity(intent);
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);

    }

    /**
     * getHandler returns null until this has been called.
     */
    public static void setHandler(Handler handler) {
        VanApplication.mHandler = handler;
    }

    public static Handler getHandler(){
        return mHandler;
    }
}
