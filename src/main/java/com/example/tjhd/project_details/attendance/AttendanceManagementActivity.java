/*
 * Runs the attendance sign-in screen for one project. The project's sign-in point, radius, invite
 * code and today's clock-in and clock-out times come from the JSON passed in the "response" extra.
 * Once location permission is granted, a location client reports a fix every second. The listener
 * stores each fix, measures its distance to the sign-in point, and records in isRefreshUI whether
 * the user is inside. Tapping the sign-in area only posts a clock-in while isRefreshUI is 1. A
 * success opens the success screen and re-fetches the config detail to redraw both work states,
 * while code 10101 clears local data and returns to login.
 */
package com.example.tjhd.project_details.attendance;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.workers_management.InviteWorkersCodeActivity;
import com.example.utils.TopWindowUtils;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//考勤
public class AttendanceManagementActivity extends BaseActivity implements BaseInterface {
    public LocationClient mLocationClient = null;//百度定位的客户端
    private MyLocationListener myListener = new MyLocationListener();//百度定位的监听
    /**
     * Compared with a strict "<" in the listener, so while it stays 0 no distance counts as
     * inside.
     */
    private int radius = 0;//签到范围,单位：米
    //详情传过来的数据
    private String global_project_id="";
    private String project_name="";
    private String qrcode = "";
    /**
     * Built from a "longitude,latitude" string, so the two parts are swapped into LatLng(latitude,
     * longitude). Falls back to (0,0) when the config cannot be parsed.
     */
    private  LatLng mLatLng;//签到点经纬度
    /**
     * Holds the latest fix. Clock-in only reads it after a fix has set isRefreshUI to 1, so the
     * initial 0 is never sent.
     */
    private double latitude = 0;//纬度
    private double longitude = 0;//经度
    /**
     * Starts at 0, which matches neither 1 nor 2, so the first fix always redraws the positioning
     * row and the button color.
     */
    private int isRefreshUI = 0;//1：已进入，2：未进入

    private TextView mTvTitle;
    private TextView mTvQrcode;//邀请二维码
    private TextView mTvPrjName;//项目名称
    private LinearLayout mLinearGoWork;//上班
    private ImageView mImageGoWork;
    private TextView mTvGoWork;
    private LinearLayout mLinearAfterWork;//下班
    private ImageView mImageAfterWork;
    private TextView mTvAfterWork;
    private LinearLayout mLinearClockIn;//签到
    private ImageView mImagePositioning;
    private TextView mTvPositioning;
    private Button mButton;
    private ImageView mFinish;//返回

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.activity_attendance_management);
        // Set before checkVersion can reach initLocationClient, which constructs the
        // LocationClient.
        LocationClient.setAgreePrivacy(true);
        // initView must run before initData because initData writes into the views it finds.
        initView();
        initData();
        initViewOper();
        checkVersion();
    }

    //检测版本
    private void checkVersion() {
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {//大于6.0版本,定位功能需要动态获取权限
            // The explanation banner stays up while the permission dialog is shown and is
            // dismissed in the result callback whether or not permission was granted.
            TopWindowUtils.show(act,"定位权限使用说明:","用于项目签到");
            new RxPermissions(act).request(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(granted -> {
                        TopWindowUtils.dismiss();
                        if (granted) {
                            initLocationClient();//百度定位的初始化
                        } else {
                            Toast.makeText(act, "请手动开启定位权限", Toast.LENGTH_SHORT).show();
                        }
                    });
        }else {//6.0以前不需要动态获取权限
            initLocationClient();//百度定位的初始化
        }
    }

    //初始化View
    @Override
    public void initView() {
        mFinish = (ImageView) findViewById(R.id.activity_attendance_management_finish);
        mTvQrcode = (TextView) findViewById(R.id.activity_attendance_management_qrcode);
        mTvPrjName = (TextView) findViewById(R.id.activity_attendance_management_prjName);
        mLinearGoWork = (LinearLayout) findViewById(R.id.activity_attendance_management_GoWork);
        mImageGoWork = (ImageView) findViewById(R.id.activity_attendance_management_GoWork_image);
        mTvGoWork = (TextView) findViewById(R.id.activity_attendance_management_GoWork_tv);
        mLinearAfterWork = (LinearLayout) findViewById(R.id.activity_attendance_management_afterWork);
        mImageAfterWork = (ImageView) findViewById(R.id.activity_attendance_management_afterWork_image);
        mTvAfterWork = (TextView) findViewById(R.id.activity_attendance_management_afterWork_tv);
        mLinearClockIn = (LinearLayout) findViewById(R.id.activity_attendance_management_ClockIn);
        mImagePositioning = (ImageView) findViewById(R.id.activity_attendance_management_positioning_image);
        mTvPositioning = (TextView) findViewById(R.id.activity_attendance_management_positioning_tv);
        mButton = (Button) findViewById(R.id.activity_attendance_management_button);
        mTvTitle = (TextView) findViewById(R.id.activity_attendance_management_title);
    }

    //获取上个界面数据
    @Override
    public void initData() {
        Intent intent = getIntent();
        String response = intent.getStringExtra("response");
        String titleName = intent.getStringExtra("titleName");
        if (titleName == null){
            mTvTitle.setText("签到管理");
        }else {
            mTvTitle.setText(titleName);
        }
        String upWorkTime = "";
        String afterWorkTime = "";
        try {
            // If any field up to longitude_latitude fails to parse, the rest are skipped and
            // mLatLng falls back to (0,0) below.
            JSONObject json = new JSONObject(response);
            JSONObject data = json.getJSONObject("data");
            global_project_id = data.getString("global_project_id");
            project_name = data.getString("project_name");
            qrcode = data.getString("qrcode");
            radius = data.getInt("radius");
            String longitude_latitude = data.getString("longitude_latitude");//经纬度
            // Example: "116.40,39.90" gives v = 116.40 (longitude) and v1 = 39.90 (latitude),
            // which becomes LatLng(39.90, 116.40).
            String[] split = longitude_latitude.split(",");
            double v = Double.parseDouble(split[0]);
            double v1 = Double.parseDouble(split[1]);
            mLatLng = new LatLng(v1,v);//经纬度

            // The inner catch keeps what was read before the failure. If clock_in_time exists but
            // clock_out_time does not, upWorkTime is kept and afterWorkTime stays "".
            try {
                //优先获取数据，失败代表没有数据
                JSONObject clock_info = data.getJSONObject("clock_info");
                upWorkTime = clock_info.getString("clock_in_time");//上班时间
                afterWorkTime = clock_info.getString("clock_out_time");//下班时间
            }catch (JSONException e){

            }
        } catch (JSONException e) {

        }
        if (mLatLng == null) {
            mLatLng = new LatLng(0, 0);
        }
        mTvPrjName.setText(project_name);//项目名称

        refreshWork(upWorkTime,afterWorkTime);//刷新上下班状态


    }

    //刷新上下班状态
    private void refreshWork(String upWorkTime, String afterWorkTime) {
        // An empty string means no punch yet. Any other value is shown as HH:mm followed by the
        // punched label.
        if (upWorkTime.equals("")){
            setWorkShow(false,mImageGoWork,"未打卡",mTvGoWork);//上班
        }else {
            setWorkShow(true,mImageGoWork,HH_mm(upWorkTime) + " 已打卡",mTvGoWork);//上班
        }
        if (afterWorkTime.equals("")){
            setWorkShow(false,mImageAfterWork,"未打卡",mTvAfterWork);//下班
        }else {
            setWorkShow(true,mImageAfterWork,HH_mm(afterWorkTime) + " 已打卡",mTvAfterWork);//下班
        }
    }

    //从yyyy-MM-dd HH:mm:ss中取出HH:mm
    public static String HH_mm(String value){
        // Returns "" when the value does not match the pattern. Example: "2017-06-05 08:05:00"
        // gives hour 8 and minute 5, which become "08:05".
        SimpleDateFormat sdfAll = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String HH_mm="";
        try {
            Date parse = sdfAll.parse(value);
            Calendar cal = Calendar.getInstance();
            cal.setTime(parse);
            int hour = cal.get(Calendar.HOUR_OF_DAY);//获取小时
            int minute = cal.get(Calendar.MINUTE);//获取分钟
            HH_mm = hour(hour) + ":" + hour(minute);
        } catch (ParseException e) {

        }
        return HH_mm;
    }

    //小于10的时间 前面加0
    private static String hour(int h){
        // Pads to two digits: 9 becomes "09", while 10 stays "10".
        if (h<=9){
            return "0" + h;
        }
        return "" + h;
    }

    //初始化操作
    @Override
    public void initViewOper() {
        mButton.setOnClickListener(new View.OnClickListener() {//考勤统计
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, AttendanceStatisticsActivity.class);
                intent.putExtra("global_project_id",global_project_id);
                intent.putExtra("project_name",project_name);
                startActivity(intent);
            }
        });
        mLinearClockIn.setOnClickListener(new View.OnClickListener() {//签到
            @Override
            public void onClick(View v) {
                // Only reacts when the latest fix was inside the radius. The coordinates are sent
                // in the same longitude-first order as the configured point.
                if (isRefreshUI == 1){
                    String longitude_latitude = (longitude + "," + latitude);//经纬度
                    // Sent as brand and model joined by "-".
                    String model = Build.BRAND + "-" + Build.MODEL;
                    Clock_Insert(longitude_latitude,model);
                }
            }
        });
        mTvQrcode.setOnClickListener(new View.OnClickListener() {//邀请二维码
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, InviteWorkersCodeActivity.class);
                intent.putExtra("type", "2");
                intent.putExtra("project_name", project_name);
                intent.putExtra("qrcode",qrcode);
                startActivity(intent);
            }
        });

        mFinish.setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    //班组成员签到接口
    private void Clock_Insert(String longitude_latitude,String model) {
        ApiService service = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> responseBodyCall = service.postV3Tj_Clock_Insert("V3Tj.Clock.Insert",
                "1", global_project_id,longitude_latitude, model);

        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Responses are routed by their code: 200 means success, 10101 means the session
                // is invalid, and any other code shows the server's message.
                String body = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(body);
                if (code_result.equals("200")) {
                    startAct(PunchInSuccessfullyActivity.class);
                    // Re-reads the clock times from the server so the work rows show the new
                    // punch.
                    ConfigDetail();//刷新打卡状态

                } else if (code_result.equals("10101")) {//账号在其它设备登陆
                    Utils_Sp.DeleteAll(act);//删除本地保存的数据
                    // Closes every tracked activity before opening login, so the user cannot
                    // navigate back into a logged-out screen.
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(body));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.showToast(act, "签到失败，请检查网络后重试");
            }
        });

    }
    //签到详情接口
    private void ConfigDetail() {
        ApiService service = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> responseBodyCall = service.postV3Tj_Clock_ConfigDetail("V3Tj.Clock.ConfigDetail",
                global_project_id);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(body);
                // Uses the same parsing as initData. A missing clock_info leaves both times "",
                // which shows as not punched.
                if (code_result.equals("200")) {
                    String upWorkTime = "";
                    String afterWorkTime = "";
                    try {
                        JSONObject json = new JSONObject(body);
                        JSONObject data = json.getJSONObject("data");
                        try {
                            //优先获取数据，失败代表没有数据
                            JSONObject clock_info = data.getJSONObject("clock_info");
                            upWorkTime = clock_info.getString("clock_in_time");//上班时间
                            afterWorkTime = clock_info.getString("clock_out_time");//下班时间
                        }catch (JSONException e){

                        }
                    } catch (JSONException e) {

                    }
                    refreshWork(upWorkTime,afterWorkTime);//刷新上下班状态
                } else if (code_result.equals("10101")) {//账号在其它设备登陆
                    Utils_Sp.DeleteAll(act);//删除本地保存的数据
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(body));
                }
            }

            // Network failures here are silent, so the work rows simply keep their previous state.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }

    //刷新上下班状态
    private void setWorkShow(boolean isShow,ImageView imageView,String State,TextView textView){
        imageView.setImageResource(isShow?R.drawable.activity_attendance_management_image_yes:R.drawable.activity_attendance_management_image_no);
        textView.setText(State);
        textView.setTextColor(Color.parseColor(isShow?"#888888":"#BBBBBB"));
    }
    //刷新签到按钮颜色
    private void setSolidColor(boolean isShow){
        // Requires the sign-in area's background to be a GradientDrawable, because the cast fails
        // for any other drawable type.
        GradientDrawable gradientDrawable = (GradientDrawable) mLinearClockIn.getBackground();//获取背景图片
        gradientDrawable.setColor(Color.parseColor(isShow?"#409DFE":"#A0CFFF"));
    }
    //刷新实时定位信息
    private void setPositioning(boolean isShow) {
        mImagePositioning.setImageResource(isShow? R.drawable.activity_attendance_management_image_yess:R.drawable.activity_attendance_management_positioning);
        mTvPositioning.setText(isShow?"已进入签到范围":"未进入签到范围");
        mTvPositioning.setTextColor(Color.parseColor(isShow?"#333333":"#999999"));
    }


    // -----------location config ------------
    private void initLocationClient() {
        try{
            mLocationClient = new LocationClient(this.getApplicationContext());
        }catch (Exception e){

        }
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置定位模式
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        option.setCoorType("bd09ll");
        //设置返回经纬度坐标类型
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        option.setScanSpan(1000);
        //设置发起定位请求的间隔，int类型，单位ms
        option.setOpenGps(true);//设置是否使用gps
        option.setLocationNotify(true);//设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.SetIgnoreCacheException(false);
        option.setWifiCacheTimeOut(5 * 60 * 1000);//WiFi缓存有效期

        option.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果

        option.setNeedNewVersionRgc(true);//设置是否需要最新版本的地址信息

        option.setIsNeedAddress(true);//是否需要地址信息
        option.setIsNeedLocationDescribe(true);//是否需要位置描述信息

        option.setIsNeedLocationPoiList(true);//是否需要POI信息

        mLocationClient.setLocOption(option);
        //开始定位
        mLocationClient.start();
    }


    @Override
    protected void onDestroy() {
        // The client stays null when permission was denied, so it is only stopped if it was
        // created.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    //定位结果监听，异步获取定位结果
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
                latitude = location.getLatitude();//纬度
                longitude = location.getLongitude();//经度
                // Distance in meters between the configured point and this fix.
                double distance = DistanceUtil.getDistance(mLatLng,new LatLng(location.getLatitude(),//纬度
                        location.getLongitude()));//距离

                // A strict comparison: with radius 200, a distance of 150 gives 1 (inside), while
                // exactly 200 gives 2 (outside).
                int qq = distance < radius?1:2;//1：已进入，2：未进入

                // Redraws only on a change of state, not on every one-second fix.
                if (isRefreshUI != qq){
                    setPositioning(qq == 1);//刷新实时定位信息
                    setSolidColor(qq == 1);//刷新签到按钮颜色
                }
                isRefreshUI = qq;

        }
    }
}
