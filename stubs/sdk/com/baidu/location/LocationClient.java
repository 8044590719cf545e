/*
 * Stand-in for the Baidu Location SDK's client. Each start() of a stopped client delivers one fix
 * to every registered listener, posted to the main looper; a start() while started does nothing.
 * The position comes from the Java system properties "yuntao.lat" and "yuntao.lng" (defaults
 * 39.915 / 116.404), read when start() is called; the radius is a fixed 30 m. stop() drops a fix
 * not yet delivered and any later one.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String DEFAULT_LAT = "39.915";
    private static final String DEFAULT_LNG = "116.404";
    private static final float RADIUS = 30f;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        final BDLocation fix = new BDLocation(
                Double.parseDouble(System.getProperty("yuntao.lat", DEFAULT_LAT)),
                Double.parseDouble(System.getProperty("yuntao.lng", DEFAULT_LNG)),
                RADIUS);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    public void stop() {
        started = false;
        main.removeCallbacksAndMessages(null);
    }
}
