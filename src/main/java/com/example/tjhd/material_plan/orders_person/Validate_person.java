/*
 * Fetches a project's role users for an approval choice and hands them to a listener. The caller
 * builds it with the project id and the audit code, sets the listener and then calls
 * GetProjectFrameAndUser with an activity. On a 200 reply it drops every entry whose uid matches
 * the signed-in user. It then calls onResultClick with whether anyone is left and the remaining
 * entries as a JSON array string. Code 10101 sends the user to login, and other codes show the
 * server's message.
 */
package com.example.tjhd.material_plan.orders_person;

import android.app.Activity;
import android.content.Intent;

import com.example.base.ActivityCollectorTJ;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Finds who in the project can be chosen to approve (audit_code names what is approved): the
 * project's people other than the user. Tells whether there is anyone, and the people as JSON.
 */
public class Validate_person {
    private final String project_id;
    private final String audit_code;
    /**
     * The listener may be unset, in which case a successful reply is read but nothing is reported.
     */
    private OnResultListener mListener;

    public interface OnResultListener {
        void onResultClick(boolean isUserRole, String data);
    }

    public Validate_person(String project_id, String audit_code) {
        this.project_id = project_id;
        this.audit_code = audit_code;
    }

    public void setOnResultListener(OnResultListener listener) {
        mListener = listener;
    }

    /**
     * The activity passed in is used for the stored uid, the toasts and the move to login, so it
     * must still be usable when the reply arrives.
     */
    public void GetProjectFrameAndUser(Activity act) {
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_ProjectAuth_GetRoleUser("V3En.ProjectAuth.GetRoleUser", project_id, new HashMap<>())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(body);
                        if (code.equals("200")) {
                            // people starts empty, so a reply with no usable "data" array still
                            // reports false and "[]".
                            JSONArray people = new JSONArray();
                            try {
                                JSONArray all = new JSONObject(body).getJSONArray("data");
                                for (int i = 0; i < all.length(); i++) {
                                    // Each entry's uid is compared with the signed-in user's uid
                                    // as a string, and only entries that differ are kept.
                                    if (!Utils_Json.getStrVal(all.getJSONObject(i), "uid").equals(Utils_Sp.get_uid(act))) {
                                        people.put(all.getJSONObject(i));
                                    }
                                }
                            } catch (JSONException ignored) {
                            }
                            if (mListener != null) {
                                // For example, a project with three entries, one of them the user,
                                // reports true with a two-entry array. If the user is the only
                                // entry, it reports false and "[]".
                                mListener.onResultClick(people.length() != 0, people.toString());
                            }
                        } else if (code.equals("10101")) {
                            // The stored preferences are deleted, the collected activities are
                            // finished and LoginActivity is started, in that order.
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            act.startActivity(new Intent(act, LoginActivity.class));
                        } else {
                            Util.showToast(act, Utils_Json.getCode_msg(body));
                        }
                    }

                    // A network failure is ignored, so the listener is not called and no message
                    // is shown.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }
}
