/*
 * Asks the server whether a day's report is filled, then opens ProgressFillActivity through the
 * given launcher with type 编辑 or 填报 and, if the user restores it, a locally saved draft. The draft
 * store key joins uid, eid, project id and date, and is also passed as user_item_id. A 10101 code
 * clears stored preferences, finishes all activities and opens the login screen. Other codes show
 * the server message, and a network failure shows a toast.
 */
package com.example.tjhd.project_details.construction_process.jump;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.example.base.ActivityCollectorTJ;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.progress_fill.ProgressFillActivity;
import com.example.tjhd.project_details.construction_process.progress.SQLite.progressDAOImpl;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Opens a day's construction log for filling, as the project screen does: a day not yet filled
 * offers the draft a failed upload left, a filled one is edited and its draft dropped.
 */
public class LogFillingJump {
    private final Activity act;
    private final String projectId;
    private final String eid;
    private final String global_id;
    private final ActivityResultLauncher<Intent> registerResult;
    private final boolean isEnterpriseConstruct;

    public LogFillingJump(Activity act, String projectId, String eid, String global_id,
                          ActivityResultLauncher<Intent> registerResult, boolean isEnterpriseConstruct) {
        this.act = act;
        this.projectId = projectId;
        this.eid = eid;
        this.global_id = global_id;
        this.registerResult = registerResult;
        this.isEnterpriseConstruct = isEnterpriseConstruct;
    }

    public void startLogFilling(String date) {
        // This is the same key as the progressDAOImpl rows. For example, uid "7", eid "3",
        // projectId "12" and date D give "7312" followed by D.
        String key = Utils_Sp.get_uid(act) + eid + projectId + date;
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_Construction_CheckReportStatus("V3En.Construction.CheckReportStatus", projectId, date)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String json = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(json);
                        if (code.equals("200")) {
                            String fill = "";
                            try {
                                // A missing data object or fill_status leaves fill empty, and the
                                // check below treats that as filled.
                                fill = new JSONObject(json).getJSONObject("data").getString("fill_status");
                            } catch (JSONException ignored) {
                            }
                            progressDAOImpl store = new progressDAOImpl(act);
                            String draft = store.getProgress(key).getJson();
                            // Only the exact string "false" means unfilled. A filled day has its
                            // saved draft deleted and opens in the editor without it.
                            if (!fill.equals("false")) {
                                store.deleteProgress_min(key);
                                fill(key, "编辑", "", date, json);
                            } else if (draft != null) {
                                Util.show_button_Dialog(act, "检查到当前进度填报有上传失败后自动保存的文档，是否恢复?", "确认", "取消", "");
                                Util.setOnButtonClickListener(button -> fill(key, "填报", button.equals("确认") ? draft : "", date, json));
                            } else {
                                fill(key, "填报", "", date, json);
                            }
                        } else if (code.equals("10101")) {
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            act.startActivity(new Intent(act, LoginActivity.class));
                        } else {
                            Util.showToast(act, Utils_Json.getCode_msg(json));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Util.showToast(act, "网络异常，请稍后重试");
                    }
                });
    }

    /**
     * Packs everything the fill screen reads, including the whole status response json. The result
     * comes back through the launcher that the caller registered.
     */
    private void fill(String key, String type, String draft, String date, String json) {
        Intent intent = new Intent(act, ProgressFillActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("draft", draft);
        intent.putExtra("report_day", date);
        intent.putExtra("json", json);
        intent.putExtra("project_id", projectId);
        intent.putExtra("global_id", global_id);
        intent.putExtra("isEnterpriseConstruct", isEnterpriseConstruct);
        intent.putExtra("user_item_id", key);
        registerResult.launch(intent);
    }
}
