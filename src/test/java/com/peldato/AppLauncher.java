/*
 * Drives the app's real start path in Robolectric with native graphics, so views actually render.
 * It sets up StartActivity and checks that it launched MainNewActivity. It then builds that
 * activity from the very same intent, runs the looper for seven seconds of wall time, and draws
 * the window into a bitmap saved as PNG.
 */
package com.peldato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.peldato.activity.MainNewActivity;
import com.peldato.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (mvn -B test -Dtest=AppLauncher): starts the backend replacement, lets
 * Robolectric create VanApplication from the manifest, launches StartActivity, follows its intent
 * to MainNewActivity, waits out the splash and writes a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends ServerTest {

    @Test
    public void launch() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Robolectric does not start the next activity by itself; the recorded intent is taken and
        // its target checked.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainNewActivity.class.getName(), next.getComponent().getClassName());
        // Passing next gives MainNewActivity the intent StartActivity built.
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class, next).setup().get();
        // Real time for the splash countdown and the server; the looper's clock moves along with it
        // so that frames are drawn and images are measured and loaded.
        long end = System.currentTimeMillis() + 7000;
        while (System.currentTimeMillis() < end) {
            // Each 50 ms of sleep is matched by 50 ms of looper time, about 140 rounds in all, so
            // posted delays fire close to when real-time work finishes.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }

        View decor = main.getWindow().getDecorView();
        // Sized from the decor view, which setup has already measured and laid out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // The first draw starts Glide's cross-fades; the second, a second later, shows the images.
        decor.draw(new Canvas(bitmap));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
