/*
 * Delivers Umeng messages straight to the application's mPushAgent and checks what the app does
 * with each kind. A message with a builder id posts a notification with a custom layout, and
 * tapping it opens NewsDetailActivity with the article id. A custom message shows its text as a
 * toast. After disable(), delivering a message posts nothing.
 */
package com.peldato.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.peldato.activity.NewsDetailActivity;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VanApplicationTest {

    @Test
    public void pushNotificationIsPostedAndOpensItsArticleACustomMessageShowsItsTextOnlyWhileEnabled() throws Exception {
        VanApplication app = (VanApplication) RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        app.mPushAgent.enable();
        UMessage news = new UMessage();
        news.builder_id = 1;
        news.title = "早盘快讯";
        news.text = "三大指数集体高开";
        // The article id travels as a string in extra, and the opened intent must carry it as the
        // int 103.
        news.extra.put("newsId", "103");
        app.mPushAgent.deliver(news);

        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        // contentView is a RemoteViews; applying it inflates the real layout so the title and text
        // can be read.
        View view = posted.contentView.apply(app, null);
        assertEquals("早盘快讯", ((TextView) view.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("三大指数集体高开", ((TextView) view.findViewById(R.id.notification_text)).getText().toString());
        posted.contentIntent.send();
        // The PendingIntent's activity start is posted to the main looper, so the looper is idled
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(103, open.getIntExtra(NewsDetailActivity.KEY, 0));

        UMessage custom = new UMessage();
        custom.custom = "签到积分已到账";
        app.mPushAgent.deliver(custom);
        // The toast for a custom message is likewise posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("签到积分已到账", ShadowToast.getTextOfLatestToast());

        app.mPushAgent.disable();
        app.mPushAgent.deliver(news);
        // The count is still one, so the message delivered while disabled added no notification.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }
}
