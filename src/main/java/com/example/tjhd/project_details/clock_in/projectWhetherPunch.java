/*
 * Decides whether to clock in automatically for the project global_id, and does so when it should.
 * whetherPunch fetches the clock configuration. Only when a QR code is configured does it read the
 * site coordinates, radius, supervisor clock-in and clock-out times and the self-service time
 * windows. If the current time falls inside a window that contains neither supervisor time, it
 * asks for location permission and starts automaticPunchIn with the site position. When that
 * reports success, Clock_Insert posts the device position and model. In both requests, code 10101
 * clears stored preferences and returns to the login screen, other codes show the server message,
 * and network failures are ignored.
 */
package com.example.tjhd.project_details.clock_in;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.example.application.MyApplication;
import com.example.base.ActivityCollectorTJ;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.tjhd.project_details.attendance.automaticPunchIn;
import com.example.utils.TopWindowUtils;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class projectWhetherPunch {
    private String global_id;
    private Activity act;
    public projectWhetherPunch(Activity act,String global_id) {
        this.act = act;
        this.global_id=global_id;
    }

    public void whetherPunch(){
        ApiService mApi = ApiManager.getInstance().create(ApiService.class);
        // Entry point. Everything after this request happens asynchronously in the callbacks.
        mApi.postV3Tj_Clock_ConfigDetail("V3Tj.Clock.ConfigDetail",global_id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(json);
                if (code.equals("200")){
                    ArrayList<auto_range>list = new ArrayList<>();
                    //获取条件值
                    String qrcode = "";
                    String longitude_latitude = "";
                    String clock_in_time = "";
                    String clock_out_time = "";
                    int radius = 0;
                    try {
                        JSONObject jsonObject=new JSONObject(json).getJSONObject("data");
                        qrcode=jsonObject.getString("qrcode");
                        //配置了二维码时，才根据条件判断是否自动打卡
                        if (!qrcode.equals("")){
                            //获取经纬度(百度地图)
                            longitude_latitude=jsonObject.getString("longitude_latitude");
                            //获取打卡半径
                            radius=jsonObject.getInt("radius");

                            //获取带班签到时间和带班签退时间(需要做转换)
                            try {
                                // This inner try means a missing clock_info object or field leaves
                                // the times empty or partly filled, and parsing still goes on to
                                // auto_range.
                                JSONObject object=jsonObject.getJSONObject("clock_info");
                                clock_in_time=object.getString("clock_in_time");
                                if (!clock_in_time.equals("")){
                                    // The time is converted with DateUtils.changeTimeHMS only when
                                    // it is non-empty, before it is compared against the windows.
                                    clock_in_time=DateUtils.changeTimeHMS(clock_in_time);
                                }
                                clock_out_time=object.getString("clock_out_time");
                                if (!clock_out_time.equals("")){
                                    clock_out_time=DateUtils.changeTimeHMS(clock_out_time);
                                }
                            } catch (JSONException e) {
                                //缺少带班时间时仍继续读取自助打卡时段
                            }
                            //获取自助打卡时段(需要截取)
                            JSONArray jsonArray=jsonObject.getJSONArray("auto_range");
                            // Each entry is split on "-". For example, "08:00:00-09:00:00" gives
                            // start "08:00:00" and end "09:00:00". Entries without a dash are
                            // skipped. With extra dashes only the first two pieces are used, so
                            // "a-b-c" gives a and b.
                            for (int i=0;i<jsonArray.length();i++){
                                String time = jsonArray.getString(i);
                                if (time.contains("-")){
                                    String[]times=time.split("-");
                                    if (times.length>=2){
                                        list.add(new auto_range(times[0],times[1]));
                                    }

                                }

                            }

                        }

                    } catch (JSONException e) {
                        //解析失败时按已读取的数据继续判断
                    }
                    // The check repeats here because a JSONException may have stopped parsing
                    // before qrcode was read, leaving it empty.
                    if (!qrcode.equals("")){
                        //判断当前时间是否在自助打卡时段内
                        boolean isConditionOne = false;
                        // Formats the current time the same way as the window bounds, for example
                        // 08:30:15.
                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                        for (int i = 0;i<list.size();i++) {
                            String start = list.get(i).getStart();
                            String end = list.get(i).getEnd();
                            // Windows are tried in order. One that contains the current time but
                            // also the supervisor clock-in or clock-out time is passed over, and
                            // later windows are still checked. The first window that qualifies
                            // ends the loop.
                            if (DateUtils.belongCalendar(start, end, formatter.format(new Date()))){
                                //不能与带班签到，签退时间重复
                                if (!DateUtils.belongCalendar(start,end,clock_in_time)&&!DateUtils.belongCalendar(start,end,clock_out_time)){
                                    isConditionOne = true;
                                    break;
                                }
                            }
                        }
                        // The stored string is read as "longitude,latitude", while LatLng takes
                        // latitude first. For example, "116.40,39.90" becomes LatLng(39.90,
                        // 116.40).
                        if (isConditionOne&&longitude_latitude.contains(",")){
                            String []longitude_latitudes=longitude_latitude.split(",");
                            if (longitude_latitudes.length>=2){
                                double longitude=Double.parseDouble(longitude_latitudes[0]);
                                double latitude=Double.parseDouble(longitude_latitudes[1]);
                                LatLng mlatLng=new LatLng(latitude,longitude);
                                checkLocationPermission(mlatLng,radius);
                            }

                        }
                    }

                } else if (code.equals("10101")) {
                    // Clears saved preferences, finishes the tracked activities and opens
                    // LoginActivity.
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Intent intent = new Intent(act, LoginActivity.class);
                    act.startActivity(intent);
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(json));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    // 检查位置权限
    private void checkLocationPermission(LatLng mlatLng, int radius) {
        // Does nothing once the activity is gone, because the permission request and the banner
        // both need a live activity.
        if (!Util.isDestroy(act)) {
            // From API 23, location permissions are requested at runtime, with a top banner
            // explaining the use that is dismissed once the user answers. Older versions go
            // straight to locating.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                TopWindowUtils.show(act, "定位权限使用说明:", "用于项目签到");
                new RxPermissions(act)
                        .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(aBoolean -> {
                            TopWindowUtils.dismiss();
                            // aBoolean is true only when both the coarse and the fine location
                            // permissions are granted.
                            if (aBoolean) {
                                mLocation(mlatLng,radius);
                            } else {
                                Toast.makeText(act, "请手动开启定位权限", Toast.LENGTH_SHORT).show();
                            }
                        });
            } else {
                mLocation(mlatLng,radius);
            }
        }
    }

    private void mLocation(LatLng mlatLng, int radius) {
        // Marks the location privacy agreement as accepted before automaticPunchIn is created.
        LocationClient.setAgreePrivacy(true);
        //判断条件一满足，开始自动打卡
        new automaticPunchIn(MyApplication.getContext(),mlatLng,radius);
        automaticPunchIn.setOnButtonClickListener(new automaticPunchIn.OnButtonClickListener() {

            @Override
            public void onButtonClick(boolean weatherSuccessClock, double longitude, double latitude) {
                if (weatherSuccessClock){
                    // The address is sent as latitude then longitude, the reverse of the order in
                    // the configuration string.
                    String address=latitude+","+longitude;
                    //获取设备信息
                    String model = Build.BRAND + "-" + Build.MODEL;
                    //提交上传条件
                    Clock_Insert(address,model);
                }
            }
        });
    }

    private void Clock_Insert(String address, String model) {
        ApiService mApi = ApiManager.getInstance().create(ApiService.class);
        // Posts the clock record with the fixed value "2", the project id, the position and the
        // device string.
        mApi.postV3Tj_Clock_Insert("V3Tj.Clock.Insert","2",global_id,address,model).
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String json= responseCode.getBodyString(response);
                        String code= Utils_Json.getCode_result(json);
                        // A successful clock-in is deliberately silent. Failures follow the same
                        // 10101 and toast handling as the configuration request.
                        if (code.equals("200")){
                            //打卡成功时无需提示
                        }  else if (code.equals("10101")) {
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            Intent intent=new Intent(act, LoginActivity.class);
                            act.startActivity(intent);
                        } else {
                            Util.showToast(act,Utils_Json.getCode_msg(json));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });

    }

    /**
     * A non-static inner class holding one self-service window's start and end strings, exactly as
     * split from the configuration.
     */
    class auto_range{
        String start;//开始时间
        String end;//结束时间

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public auto_range(String start, String end) {
            this.start = start;
            this.end = end;
        }
    }
}
