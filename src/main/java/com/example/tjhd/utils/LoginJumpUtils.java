/*
 * After login, asks the server for the user's app menu, sets MyApplication.isBidManagement from
 * it, and then moves on to the main screen. The flag is cleared before the request, so a failed
 * call, a non-200 code or bad JSON all leave it false. Both callbacks end in startMainActivity,
 * which finishes the calling activity.
 */
package com.example.tjhd.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.example.application.MyApplication;
import com.example.base.MainActivityCollector;
import com.example.tjhd.MainActivity;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.eventbus.Login_Eventbus;
import com.example.tjhd.socket.socketEvent;
import com.example.utils.Utils_Json;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginJumpUtils {
    private Activity act;

    public LoginJumpUtils(Activity context) {
        this.act = context;
    }

    public void startAct(){
        UserGetMenu();
    }

    private void UserGetMenu() {
        MyApplication.isBidManagement = false;
        ApiManager.getInstance().create(ApiService.class).
                postEnterprise_User_GetMenu("Enterprise.User.GetMenu", "app").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                String json = responseCode.getBodyString(response);
                if (Utils_Json.getCode_result(json).equals("200")) {
                    try {
                        JSONObject oj = new JSONObject(json);
                        JSONArray array = oj.getJSONArray("data");

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            // Only the first entry with id 431 counts: the flag is set unless its
                            // auth is BAN, and the loop stops there.
                            if (Utils_Json.getStrVal(obj, "id").equals("431")) {
                                if (!Utils_Json.getStrVal(obj, "auth").equals("BAN")) {
                                    MyApplication.isBidManagement = true;
                                }
                                break;
                            }
                        }
                    } catch (JSONException ignored) {
                    }
                }
                startMainActivity();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                startMainActivity();
            }
        });
    }

    private void startMainActivity(){
        // If a main activity is already tracked, it is notified through EventBus instead of a
        // second copy being launched.
        if (MainActivityCollector.activities.size() != 0) {
            EventBus.getDefault().post(new socketEvent(true));
            EventBus.getDefault().post(new Login_Eventbus());
        } else {
            Intent intent = new Intent(act, MainActivity.class);
            act.startActivity(intent);
        }
        // Runs on both paths, so the calling activity is always closed.
        act.finish();
    }

}
