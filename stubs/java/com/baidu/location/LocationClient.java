package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the location SDK (not served; the position is a device's): reports the position
 * that the app's settings give, the string resources stand_in_location ("latitude,longitude"),
 * stand_in_city and stand_in_poi, on the main thread, once or every scan span until stopped.
 */
public class LocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The privacy flag is ignored in this stub, while the location SDK needs it set to true before
     * a LocationClient is created.
     */
    public static void setAgreePrivacy(boolean agree) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        main.post(this::report);
    }

    public void stop() {
        started = false;
        main.removeCallbacksAndMessages(null);
    }

    public boolean isStarted() {
        return started;
    }

    private String setting(String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    private void report() {
        if (!started) {
            return;
        }
        String[] position = setting("stand_in_location").split(",");
        BDLocation location = new BDLocation(Double.parseDouble(position[0].trim()), Double.parseDouble(position[1].trim()),
                setting("stand_in_city"), new ArrayList<>(Collections.singletonList(new Poi(setting("stand_in_poi")))));
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
        if (started && option.scanSpan >= 1000) {
            main.postDelayed(this::report, option.scanSpan);
        }
    }
}
