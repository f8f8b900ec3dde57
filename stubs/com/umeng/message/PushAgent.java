// Stand-in for Umeng push's com.umeng.message.PushAgent (not served here). There is no push
// service: enable() registers this install under an id generated once and kept in the app's
// preferences, and reports it to the register callback; the enabled state is kept there too; a
// message the service would push is handed to the app's handlers through deliver.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    private static final String PREFS = "umeng_push_standin";
    private static PushAgent instance;

    private Context context;
    private SharedPreferences prefs;
    private int notifications;
    private boolean debugMode;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent() {
    }

    /** One agent per process; its state lives in the preferences of the given context's app. */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        instance.context = context.getApplicationContext();
        instance.prefs = instance.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return instance;
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Counts an app start, as the service's statistics would. */
    public void onAppStart() {
        int starts = prefs.getInt("app_starts", 0) + 1;
        prefs.edit().putInt("app_starts", starts).apply();
        if (debugMode) {
            Log.d("PushAgent", "app start " + starts);
        }
    }

    /** Turns push on and reports the registration id to callback on the main thread. */
    public void enable(final IUmengRegisterCallback callback) {
        final String id = register();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRegistered(id);
            }
        });
    }

    public void enable() {
        register();
    }

    public void disable() {
        prefs.edit().putBoolean("enabled", false).apply();
    }

    public boolean isEnabled() {
        return prefs.getBoolean("enabled", false);
    }

    /** The id this install registered under, "" before the first enable. */
    public String getRegistrationId() {
        return prefs.getString("registration_id", "");
    }

    private String register() {
        String id = getRegistrationId();
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        prefs.edit().putString("registration_id", id).putBoolean("enabled", true).apply();
        return id;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /**
     * What the push service does with a message, while push is enabled: a custom message goes to
     * the message handler's dealWithCustomMessage; any other is built by its getNotification and
     * posted, and firing that notification's content intent (a tap) ends in the click handler's
     * openActivity.
     */
    public void deliver(final UMessage msg) {
        if (!isEnabled()) {
            return;
        }
        if (msg.custom != null) {
            messageHandler.dealWithCustomMessage(context, msg);
            return;
        }
        int id = ++notifications;
        String action = context.getPackageName() + ".push.CLICK." + id;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                context.unregisterReceiver(this);
                notificationClickHandler.openActivity(context, msg);
            }
        }, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        Notification notification = messageHandler.getNotification(context, msg);
        notification.contentIntent = PendingIntent.getBroadcast(context, id,
                new Intent(action).setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }
}
