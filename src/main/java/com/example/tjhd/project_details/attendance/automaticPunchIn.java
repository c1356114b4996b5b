/*
 * Each construction starts one location fix through Baidu's LocationClient. It then reports
 * through a static listener whether the fix lies within radius metres of center, together with the
 * fix's longitude and latitude. The listener must be set through setOnButtonClickListener before
 * the fix arrives, or the result is dropped. A new instance first stops any client left by the
 * previous one, and the static mLocationClient lets other code stop the current one.
 */
package com.example.tjhd.project_details.attendance;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * Automatic clock-in: takes one position and tells whether it lies within the radius (metres)
 * of the clock-in point. The location client is shared, so a screen can stop it when it closes.
 */
public class automaticPunchIn {
    public static LocationClient mLocationClient;
    private static OnButtonClickListener mListener;

    public automaticPunchIn(Context context, LatLng center, int radius) {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        LocationClient client = new LocationClient(context);
        mLocationClient = client;
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopping on the first callback means each start reports one result.
                client.stop();
                // The bound is inclusive: with radius 200, a distance of 150 or exactly 200 gives
                // true, and 201 gives false.
                boolean inside = DistanceUtil.getDistance(center, new LatLng(location.getLatitude(), location.getLongitude())) <= radius;
                if (mListener != null) {
                    mListener.onButtonClick(inside, location.getLongitude(), location.getLatitude());
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        // A scan span of 0 asks the client for a single fix, not periodic updates.
        option.setScanSpan(0);
        client.setLocOption(option);
        client.start();
    }

    public interface OnButtonClickListener {
        void onButtonClick(boolean is_success, double longitude, double latitude);
    }

    public static void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }
}
