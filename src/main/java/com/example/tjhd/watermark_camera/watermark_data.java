/*
 * Launches a watermark camera whose overlay shows the current time, the date with its weekday, a
 * location label and the stored username. startCameraActivity shows a permission explanation,
 * requests camera, storage and location permissions on Android 6.0 and up, and then calls
 * startCameraAct. That method starts a Baidu location request. The first fix reaches
 * MyLocationListener, which builds an address label and calls back to stop the client, render the
 * watermark bitmap and start CameraActivity for a result under the caller's request code.
 */
package com.example.tjhd.watermark_camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;

import cn.cb.watermarkcamera.activity.CameraActivity;
import cn.cb.watermarkcamera.widget.Watermark;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.example.base.Util;
import com.example.utils.TopWindowUtils;
import com.hjq.toast.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class watermark_data {
    /**
     * A request code that callers may pass as type_requestCode to recognise the camera result.
     */
    public final static int type_camera = 1111;

    public static void startCameraActivity(Activity activity,int type_requestCode) {
        // The explanation window is dismissed on every path: when permission is granted, when it
        // is refused and when no request is needed.
        TopWindowUtils.show(activity, "相机、定位、存储权限使用说明:", "用于拍摄水印照片存储等场景");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new RxPermissions(activity)
                    .request(Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(aBoolean -> {
                        TopWindowUtils.dismiss();
                        // RxPermissions emits true only when all four permissions are granted.
                        if (aBoolean) {
                            startCameraAct(activity,type_requestCode);
                        } else {
                            ToastUtils.show("请手动打开相机、定位、存储权限");
                        }
                    });
        } else {
            TopWindowUtils.dismiss();
            startCameraAct(activity, type_requestCode);
        }
    }


    private static void startCameraAct(Activity act, int type_requestCode) {
        /**获取位置*/
        LocationClient.setAgreePrivacy(true);
        LocationClient mLocationClient = null;
        try {
            mLocationClient = new LocationClient(act.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A final copy is needed so the anonymous listener can capture the client.
        final LocationClient client = mLocationClient;
        MyLocationListener myListener = new MyLocationListener();
        myListener.setClickListener(new MyLocationListener.OnClickListener() {
            @Override
            public void onClick(String address) {
                // Stopping the client here ends location updates once the first address has
                // arrived.
                client.stop();
                //1.bitmap位图
                Bitmap bitmap = Watermark.getStyle1(getTime(),
                        getWeek(),
                        address,
                        getName(act), act);

                // Photos are written to the app's own DCIM directory in external files storage.
                String outPath = act.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
                Intent intent = new Intent(act, CameraActivity.class);
                // The bitmap travels as a byte array. The requestCode extra is fixed at 1 and is
                // separate from type_requestCode, under which the result is delivered.
                intent.putExtra("bitmap", Watermark.bitmap2ByteArr(bitmap));
                intent.putExtra("gravity", Gravity.BOTTOM);
                intent.putExtra("outPath", outPath);
                intent.putExtra("resolution", 1080);
                intent.putExtra("requestCode", 1);
                act.startActivityForResult(intent, type_requestCode);

            }
        });
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        //声明一个LocationClientOption类
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedLocationPoiList(true);
        option.setIsNeedAddress(true);
        option.setNeedNewVersionRgc(true);
        // A span of 0 sets no repeating interval, and the listener stops the client after its
        // first fix.
        option.setScanSpan(0);
        //设置发起定位请求的间隔，单位ms
        mLocationClient.setLocOption(option);
        //调用LocationClient的start()方法，便可发起定位请求
        mLocationClient.start();
    }

    public static class MyLocationListener extends BDAbstractLocationListener {
        private OnClickListener mListener;

        /**
         * mListener must be set before the client starts. The label uses only the first POI: for
         * POI name P in city C it is P·C. With no POIs it is the city alone, or empty when the
         * city is null.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            String city = location.getCity();           //获取城市

            // 获取POI
            List<Poi> poiList = location.getPoiList();
            // Without any POI the label is the city alone.
            if (poiList == null || poiList.isEmpty()) {
                mListener.onClick(city == null ? "" : city);
                return;
            }
            Poi poi = poiList.get(0);
            String poiname = poi.getName(); //获取当前地址附近正在使用中的POI

            mListener.onClick(poiname + "·" + city);
        }

        /**
         * 自定义one click 方法
         */
        public void setClickListener(OnClickListener listener) {
            this.mListener = listener;
        }

        public interface OnClickListener {
            void onClick(String address);
        }

    }

    /**
     * Returns the username saved in the userInfo preferences, or an empty string if none is
     * stored.
     */
    public static String getName(Activity act) {
        SharedPreferences sharedPreferences = act.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        return sharedPreferences.getString("username", "");
    }

    public static String getTime() {
        Calendar cd = Calendar.getInstance();
        // The zone is fixed to GMT+8, so the stamp ignores the device's own time zone.
        cd.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        return Util.hour(cd.get(Calendar.HOUR_OF_DAY)) + ":" + Util.hour(cd.get(Calendar.MINUTE));
    }

    public static String getWeek() {
        Calendar cd = Calendar.getInstance();
        cd.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String year = String.valueOf(cd.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, hence the +1: January gives 1.
        String month = Util.hour(cd.get(Calendar.MONTH) + 1);
        String day = Util.hour(cd.get(Calendar.DATE));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so 1 maps to 天 and 2 to 一. A
        // Monday yields a result such as year.month.day 星期一.
        String week = String.valueOf(cd.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(week)) {
            week = "天";
        } else if ("2".equals(week)) {
            week = "一";
        } else if ("3".equals(week)) {
            week = "二";
        } else if ("4".equals(week)) {
            week = "三";
        } else if ("5".equals(week)) {
            week = "四";
        } else if ("6".equals(week)) {
            week = "五";
        } else if ("7".equals(week)) {
            week = "六";
        }
        return year + "." + month + "." + day + " 星期" + week;
    }
}
