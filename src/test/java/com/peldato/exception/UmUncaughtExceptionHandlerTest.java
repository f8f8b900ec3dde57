/*
 * Checks the crash handler that the application installs as the default. Calling its private
 * handleException saves one log file. Once the delayed upload runs, that file is sent to the
 * server's logs collection and deleted. Wifi and mounted storage are set first, and the wait uses
 * the main looper's clock for the scheduled upload.
 */
package com.peldato.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.peldato.ServerTest;
import com.peldato.server.PeldatoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UmUncaughtExceptionHandlerTest extends ServerTest {

    @Test
    public void savedCrashIsSentAfterStartAndDeletedOnceStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        onWifi(); // reports go only over wifi
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        assertEquals(UmUncaughtExceptionHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // What uncaughtException does before it ends the process (VanApplication installed it).
        Method save = UmUncaughtExceptionHandler.class.getDeclaredMethod("handleException", Throwable.class);
        save.setAccessible(true);
        // An IllegalStateException with message boom is saved, so the uploaded content must hold
        // it in the form class:message.
        save.invoke(UmUncaughtExceptionHandler.getInstance(), new IllegalStateException("boom"));
        // The log folder was chosen at start, when Robolectric's storage was not yet mounted.
        final File dir = new File(app.getFilesDir(), "life_err_log");
        String[] saved = dir.list();
        assertEquals(1, saved.length);

        // VanApplication.onCreate asked for the reports two minutes after start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        waitUntil(() -> dir.list().length == 0);
        JsonObject log = PeldatoServer.records("logs").get(0).getAsJsonObject();
        // The stored record's filename must be the one file that was in the folder before the
        // upload deleted it.
        assertEquals(saved[0], log.get("filename").getAsString());
        assertTrue(log.get("content").getAsString().contains("java.lang.IllegalStateException:boom"));
    }
}
