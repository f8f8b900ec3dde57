// Stand-in for Baidu location's com.baidu.location.LocationClient (not served here). There is no
// location service: the device's position is a setting, System properties read at each fix
// (defaults in brackets): peldato.location.latitude (39.9087), peldato.location.longitude
// (116.3975), peldato.location.country (中国), peldato.location.countrycode (0),
// peldato.location.city (北京市), peldato.location.citycode (131), peldato.location.district
// (东城区), peldato.location.street (东长安街). After start() the registered listeners get a network
// fix on the main thread, then one every scan span if the option sets one, until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            // Every fix is a network fix with a position, so TypeServerError never occurs here,
            // unlike the real client on a failed request.
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /**
     * context is ignored here, while the real client uses it to reach the location service.
     */
    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(fix);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        location.locType = BDLocation.TypeNetWorkLocation;
        location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        location.latitude = Double.parseDouble(System.getProperty("peldato.location.latitude", "39.9087"));
        location.longitude = Double.parseDouble(System.getProperty("peldato.location.longitude", "116.3975"));
        if (option.needAddress) {
            location.country = System.getProperty("peldato.location.country", "中国");
            location.countryCode = System.getProperty("peldato.location.countrycode", "0");
            location.city = System.getProperty("peldato.location.city", "北京市");
            location.cityCode = System.getProperty("peldato.location.citycode", "131");
            location.district = System.getProperty("peldato.location.district", "东城区");
            location.street = System.getProperty("peldato.location.street", "东长安街");
            location.address = location.country + location.city + location.district + location.street;
        }
        return location;
    }
}
