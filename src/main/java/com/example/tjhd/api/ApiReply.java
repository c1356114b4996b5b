/*
 * Builds Retrofit callbacks that handle a reply the same way for every screen. The code is read
 * from the reply text. On "200" the data object goes to the screen's OnData. On "10101" the stored
 * preferences are cleared and every activity is finished before LoginActivity opens. Any other
 * code toasts the reply's message, and a network failure toasts a fixed message. records turns a
 * reply's JSONArray into the list shape the adapters take.
 */
package com.example.tjhd.api;

import android.app.Activity;
import android.content.Intent;

import com.example.base.ActivityCollectorTJ;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A service reply handled as the screens handle it: the loading dialog goes, "200" hands over the
 * data, "10101" signs the user out to LoginActivity, any other code shows its message.
 */
public final class ApiReply {
    public interface OnData {
        void onData(JSONObject data) throws JSONException;
    }

    private ApiReply() {
    }

    /** The records of a reply's list, for an adapter. */
    public static ArrayList<JSONObject> records(JSONArray array) {
        ArrayList<JSONObject> records = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject gives null for a non-object entry, and that null is added too, so the
            // list indexes match the array's.
            records.add(array.optJSONObject(i));
        }
        return records;
    }

    public static Callback<ResponseBody> of(Activity act, OnData onData) {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog is dismissed first, so it goes on every outcome, including parse
                // errors.
                Util.dialog_dismiss();
                String body = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(body);
                if (code.equals("200")) {
                    try {
                        // A missing or non-object "data" becomes an empty object, so onData never
                        // receives null.
                        JSONObject data = new JSONObject(body).optJSONObject("data");
                        onData.onData(data == null ? new JSONObject() : data);
                    } catch (JSONException e) {
                        Util.showToast(act, "数据解析失败");
                    }
                } else if (code.equals("10101")) {
                    // Preferences are cleared before LoginActivity starts because its initData
                    // moves straight on whenever a token is still stored.
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    act.startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(body));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
                Util.showToast(act, "网络异常，请稍后重试");
            }
        };
    }
}
