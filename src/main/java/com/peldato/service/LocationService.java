/*
 * The constructor builds one client on the application context, so the service holds no reference
 * to the screen. start and stop both check isStarted first, so calling either one twice does
 * nothing extra.
 */
package com.peldato.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Drives the Baidu location client for a screen: listeners registered here receive its fixes
 * between start() and stop().
 */
public class LocationService {

    /**
     * Fixes keep coming at this interval until the caller stops the service.
     */
    private static final int SCAN_SPAN = 3000;

    private LocationClient client;

    public LocationService(Context context) {
        client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        // The uploaded location carries country, city, district, street and address.
        option.setIsNeedAddress(true);
        // With this span set, fixes arrive every 3 seconds while the client is started.
        option.setScanSpan(SCAN_SPAN);
        client.setLocOption(option);
    }

    /**
     * A listener can be added before or after start. The client keeps each one until
     * unregisterListener removes it.
     */
    public void registerListener(BDLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void start() {
        if (!client.isStarted()) {
            client.start();
        }
    }

    public void stop() {
        if (client.isStarted()) {
            client.stop();
        }
    }
}
