package com.peldato;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.peldato.server.PeldatoServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowLooper;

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
        long end = System.currentTimeMillis() + 15000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public interface Condition {
        boolean met();
    }

    /** A screen's Handler as presenters see it: keeps every message it is sent. */
    public static class Recorder extends Handler {
        public final List<Message> messages = new ArrayList<>();

        public Recorder() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            Message copy = Message.obtain();
            copy.copyFrom(msg);
            messages.add(copy);
        }

        /** The next message the handler gets. */
        public Message next() {
            final int seen = messages.size();
            waitUntil(() -> messages.size() > seen);
            return messages.get(seen);
        }
    }
}
