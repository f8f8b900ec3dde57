/*
 * Runs DownSo.startDownload with an expected size and reads the result code the Recorder handler
 * receives: 0 when the downloaded library matches, 1 when it doesn't.
 */
package com.billing.main;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.peldato.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownSoTest extends ServerTest {

    @Test
    public void downloadOfTheGivenSizeSendsZero() {
        Recorder handler = new Recorder();
        new DownSo().startDownload("20480", handler);
        assertEquals(0, handler.next().what);
        File so = new File(Environment.getExternalStorageDirectory(), "sdkdownload/libapi_sdk.so");
        assertEquals(20480, so.length());
    }

    @Test
    public void sizeMismatchSendsOne() {
        Recorder handler = new Recorder();
        // The served file is 20480 bytes, as the first test shows, so an expected 4096 cannot
        // match.
        new DownSo().startDownload("4096", handler);
        assertEquals(1, handler.next().what);
    }
}
