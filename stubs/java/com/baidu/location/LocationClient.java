/*
 * Stand-in for the Baidu location SDK's LocationClient, as a device: start() and requestLocation()
 * report one fix to the registered listeners, posted to the main looper, unless stop() comes first.
 * The fix is the device setting, read when it is reported: the Java system properties
 * device.latitude, device.longitude, device.city, device.cityCode, device.district and device.street
 * (defaults 22.543, 114.058, 深圳市, 340, 福田区, 深南大道).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Runnable report = this::report;
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        schedule();
    }

    public void stop() {
        started = false;
        main.removeCallbacks(report);
    }

    /** Asks for a fix; 0 when one will be reported, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        schedule();
        return 0;
    }

    /** One pending report at a time: start() and requestLocation() together give one fix. */
    private void schedule() {
        main.removeCallbacks(report);
        main.post(report);
    }

    private void report() {
        if (!started) {
            return;
        }
        BDLocation location = new BDLocation();
        location.setLatitude(Double.parseDouble(System.getProperty("device.latitude", "22.543")));
        location.setLongitude(Double.parseDouble(System.getProperty("device.longitude", "114.058")));
        location.radius = 30;
        location.city = System.getProperty("device.city", "深圳市");
        location.cityCode = System.getProperty("device.cityCode", "340");
        location.district = System.getProperty("device.district", "福田区");
        location.street = System.getProperty("device.street", "深南大道");
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
