/*
 * Gives subclasses a shared server lifecycle and helpers that join the app's background work with
 * Robolectric's paused main looper. The server starts once per test class and is reset before
 * every test. waitUntil idles the looper until a condition holds; the Recorder handler, bound to
 * that looper, collects what presenters send so that next can wait for it. login, signIn and
 * onWifi prepare the user and network state the app reads.
 */
package com.peldato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.peldato.presenter.LoginPresenter;
import com.peldato.server.PeldatoServer;
import com.peldato.utils.SharePersistent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the tests that run the app's own classes against the backend replacement, started
 * in-process on the address HttpServerConfig points at, with its seed state restored per test.
 */
public abstract class ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        PeldatoServer.start();
    }

    @Before
    public void resetServer() throws Exception {
        PeldatoServer.reset();
    }

    /** Runs the main looper until the condition holds (the app's tasks answer on it). */
    public static void waitUntil(Condition condition) {
        // A 15 s wall-clock deadline turns a condition that never holds into a failure instead of
        // a hang.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            try {
                // The short sleep gives background threads time to post their answers between
                // idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public interface Condition {
        boolean met();
    }

    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs a user in through the app's own LoginPresenter, which saves the profile. */
    public static void login(String phone, String password) {
        Recorder handler = new Recorder();
        new LoginPresenter(RuntimeEnvironment.getApplication(), handler).login(phone, password);
        // The test fails unless the first message the presenter sends has what 9012.
        assertEquals(9012, handler.next().what);
    }

    /** Signs the seed reader (10001) in under the given phone, saved as LoginPresenter saves them. */
    public static void signIn(String phone) {
        SharePersistent.getInstance().put(RuntimeEnvironment.getApplication(), "user_id", "10001");
        SharePersistent.getInstance().put(RuntimeEnvironment.getApplication(), "phone", phone);
    }

    /** The body of a 200 answer to a GET. */
    public static byte[] fetch(String url) throws Exception {
        // openStream reads through HttpURLConnection, which throws for statuses of 400 and above,
        // so a failing URL surfaces as an exception.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Connects the device to wifi (Device.getConnectTypeName reads the type name). */
    public static void onWifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // NetworkInfo has no public setter for its type name, so the field is written by
        // reflection.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
    }

    /** A screen's Handler as presenters see it: keeps every message it is sent. */
    public static class Recorder extends Handler {
        public final List<Message> messages = new ArrayList<>();

        public Recorder() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // The Looper recycles a Message after dispatch, so a copy is kept rather than msg
            // itself.
            Message copy = Message.obtain();
            copy.copyFrom(msg);
            messages.add(copy);
        }

        /** The next message the handler gets. */
        public Message next() {
            // Only messages arriving after the call count: any already recorded are skipped, and
            // successive calls return successive new messages.
            final int seen = messages.size();
            waitUntil(() -> messages.size() > seen);
            return messages.get(seen);
        }
    }
}
