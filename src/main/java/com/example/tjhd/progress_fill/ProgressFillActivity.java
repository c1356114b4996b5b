/*
 * Fills in a day's construction report. Tasks come from the json extra or from a saved draft.
 * Photos from the watermark camera go into whichever file list was tapped. Problems are added,
 * each with people picked from the project's role users and a deadline. Submit checks every
 * problem, gathers all photos, uploads them and then posts the tasks and problems. While this
 * runs, the day is marked in MyApplication under user_item_id. Every outcome clears that mark, and
 * an upload or network failure saves a draft through progressDAOImpl.
 */
package com.example.tjhd.progress_fill;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.construction_process.progress.SQLite.progressDAOImpl;
import com.example.tjhd.project_details.construction_process.progress.adapter.progress_list_adapter;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;
import com.example.tjhd.project_details.upload_file.Upload_file_Management;
import com.example.tjhd.watermark_camera.watermark_data;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.example.tjhd.project_details.construction_process.progress.adapter.Add_wttb_Adapter;
import com.example.tjhd.project_details.construction_process.progress.constructor.add_wttb_item;
import com.example.tjhd.project_details.change_negotiation.dialog.SingleChoiceDialog;
import com.example.utils.selectTimeUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 施工日志填报: the day's progress of each task, with its photos and, at 100%, the photos of its
 * acceptance checks. The tasks come with the day's report status, or from the draft that a failed
 * upload left; a failed upload saves the day's report, its problems too, as a draft again. Problems
 * found on the day are reported with it: each with its summary, description, photos, the person in
 * charge, those copied and its deadline.
 */
public class ProgressFillActivity extends BaseActivity implements BaseInterface {
    /**
     * Replaced by the parsed list in initData and handed to mAdapter there. After that, removals
     * and photos edit this list in place and then notify the adapter.
     */
    private ArrayList<task_item> mTasks = new ArrayList<>();
    private final ArrayList<String> mImagePaths = new ArrayList<>();
    private progress_list_adapter mAdapter;
    private final ArrayList<add_wttb_item> mProblems = new ArrayList<>();
    private Add_wttb_Adapter mProblemAdapter;
    /**
     * Filled by the GetRoleUser reply as it arrives. A person dialog opened earlier offers only
     * what has arrived so far, possibly nobody.
     */
    private final ArrayList<SingleChoiceDialog.SingleChoiceBean> mPeople = new ArrayList<>();
    /** The files that the next photo goes to. */
    private List<task_item.FileBean> mFileTarget;
    /**
     * project_id and report_day go to the report. user_item_id is the key for both the uploading
     * mark and the saved draft.
     */
    private String project_id, report_day, user_item_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_fill);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.activity_progress_fill_finish));
        RecyclerView recycler = findViewById(R.id.activity_progress_fill_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new progress_list_adapter(act, act, mImagePaths);
        // Given a null list and an empty shutdate until initData parses the real tasks.
        mAdapter.updataList(null, "");
        recycler.setAdapter(mAdapter);
        RecyclerView problems = findViewById(R.id.activity_progress_fill_problems);
        problems.setLayoutManager(new LinearLayoutManager(act));
        mProblemAdapter = new Add_wttb_Adapter(act, act, mImagePaths);
        // mProblems is final and edited in place, so added problems and those restored from the
        // draft only need a notify.
        mProblemAdapter.updataList(mProblems);
        problems.setAdapter(mProblemAdapter);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        project_id = intent.getStringExtra("project_id");
        report_day = intent.getStringExtra("report_day");
        user_item_id = intent.getStringExtra("user_item_id");
        ((TextView) findViewById(R.id.activity_progress_fill_title)).setText(report_day + " " + intent.getStringExtra("type"));
        String draft = intent.getStringExtra("draft");
        // Used when the day's data cannot be parsed: no tasks and an empty shutdate.
        String tasks = "[]", shutdate = "";
        try {
            JSONObject data = new JSONObject(intent.getStringExtra("json")).getJSONObject("data");
            tasks = Utils_Json.getJSONArrayVal(data, "tasks").toString();
            shutdate = Utils_Json.getStrVal(data, "shutdate");
        } catch (JSONException ignored) {
        }
        try {
            // A draft is an object with tasks and problems arrays, as written by failed. draft is
            // reassigned to its tasks text before problems are read, so a draft without a problems
            // array still brings back its tasks.
            JSONObject saved = new JSONObject(draft);
            draft = saved.getJSONArray("tasks").toString();
            mProblems.addAll(new Gson().fromJson(saved.getJSONArray("problems").toString(), new TypeToken<ArrayList<add_wttb_item>>() {
            }.getType()));
        } catch (JSONException | NullPointerException ignored) {
        }
        // A non-empty draft takes the place of the server's tasks. For example, a saved draft with
        // edited progress is shown instead of the day's fresh list.
        mTasks = new Gson().fromJson(draft == null || draft.equals("") ? tasks : draft, new TypeToken<ArrayList<task_item>>() {
        }.getType());
        mAdapter.updataList(mTasks, shutdate);
        // An empty map is sent. The reply's data array supplies the usernames and uids offered in
        // the person dialogs.
        ApiManager.getInstance().create(ApiService.class).postV3En_ProjectAuth_GetRoleUser("V3En.ProjectAuth.GetRoleUser", project_id, new HashMap<>())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A parse error shows the toast but keeps any people added before it.
                        try {
                            JSONArray people = new JSONObject(responseCode.getBodyString(response)).getJSONArray("data");
                            for (int i = 0; i < people.length(); i++) {
                                mPeople.add(new SingleChoiceDialog.SingleChoiceBean(Utils_Json.getStrVal(people.getJSONObject(i), "username"),
                                        Utils_Json.getStrVal(people.getJSONObject(i), "uid")));
                            }
                        } catch (JSONException ignored) {
                            Util.showToast(act, "获取人员失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Util.showToast(act, "获取人员失败");
                    }
                });
    }

    @Override
    public void initViewOper() {
        mAdapter.setOnItemClickListener(new progress_list_adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String status) {
                if (status.equals("删除")) {
                    // Removes by adapter position and redraws every row, so later positions match
                    // mTasks again.
                    mTasks.remove(position);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Any status other than 删除 means a photo for the task's own file list.
                    takePhoto(mTasks.get(position).getFile());
                }
            }

            @Override
            public void onItemClick(int position, int type, int index) {
                // type picks which check of the task gets the photo; index is not used here.
                takePhoto(mTasks.get(position).getCheck().get(type).getFile());
            }
        });
        findViewById(R.id.activity_progress_fill_add_problem).setOnClickListener(v -> {
            // A new problem starts blank. submit will insist on its summary, a person in charge
            // and a deadline.
            mProblems.add(new add_wttb_item(2, ""));
            mProblemAdapter.notifyDataSetChanged();
        });
        mProblemAdapter.setOnItemClickListener((position, type) -> {
            add_wttb_item problem = mProblems.get(position);
            if (type.equals("添加图片")) {
                takePhoto(problem.getWpsdata());
            } else if (type.equals("责任人") || type.equals("抄送人")) {
                // Both roles use the same people list and the same dialog, titled with the tapped
                // type.
                SingleChoiceDialog dialog = new SingleChoiceDialog(act, type, mPeople, "");
                dialog.show();
                // The chosen person is appended without checks, so repeated picks add more people,
                // duplicates included.
                dialog.setOnDismissClickListener(bean -> {
                    (type.equals("责任人") ? problem.getUser_id_main() : problem.getUser_ids_copy())
                            .add(new add_wttb_item.user(bean.getContent(), bean.getId(), ""));
                    mProblemAdapter.notifyDataSetChanged();
                });
            } else if (type.equals("处理期限")) {
                selectTimeUtil dialog = new selectTimeUtil(act);
                // The flags turn on year through minute, matching the yyyy-MM-dd HH:mm deadline,
                // with no starting value.
                dialog.showDateDialog("处理期限", new boolean[]{true, true, true, true, true, false}, "yyyy-MM-dd HH:mm", "");
                dialog.setOnTimeCallback(time -> {
                    problem.setTime(time);
                    mProblemAdapter.notifyDataSetChanged();
                });
            }
        });
        findViewById(R.id.activity_progress_fill_button).setOnClickListener(v -> submit());
    }

    private void takePhoto(List<task_item.FileBean> target) {
        // Only one target is remembered. Each tap sets it again before the camera opens, and the
        // result handler adds to whichever list it names.
        mFileTarget = target;
        watermark_data.startCameraActivity(act, watermark_data.type_camera);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A photo is added only for the camera request with RESULT_OK and a known target; a
        // cancelled shot leaves every list unchanged.
        if (requestCode == watermark_data.type_camera && resultCode == RESULT_OK && mFileTarget != null) {
            mFileTarget.add(new task_item.FileBean(data.getStringExtra("fileOutPath"),
                    data.getStringExtra("fileOutType"), data.getStringExtra("fileOutName")));
            // Both adapters are notified, because the target may be a task's, a check's or a
            // problem's file list.
            mAdapter.notifyDataSetChanged();
            mProblemAdapter.notifyDataSetChanged();
        }
    }

    /** Uploads the new photos, then reports the day; while it runs the day counts as uploading. */
    private void submit() {
        List<task_item.FileBean> files = new ArrayList<>();
        for (add_wttb_item problem : mProblems) {
            // Problems are checked in order, and the first gap stops the submit: a blank summary,
            // then no person in charge, then no deadline.
            String missing = problem.getTitle().trim().isEmpty() ? "请输入问题概述" : problem.getUser_id_main().isEmpty() ? "请选择责任人"
                    : problem.getTime().isEmpty() ? "请选择处理期限" : "";
            if (!missing.isEmpty()) {
                Util.showToast(act, missing);
                return;
            }
            // Problem photos come first, then each task's files and its checks' files, all in one
            // list for a single upload.
            files.addAll(problem.getWpsdata());
        }
        // Tasks are not checked, so a report with no photos at all still goes through the upload
        // step.
        for (task_item task : mTasks) {
            files.addAll(task.getFile());
            for (int i = 0; i < task.getCheck().size(); i++) {
                files.addAll(task.getCheck().get(i).getFile());
            }
        }
        // Marks the day as uploading. report and failed remove the mark on every outcome, whether
        // success, sign-out, refusal or failure.
        MyApplication.get(user_item_id, true);
        Util.showdialog(act, "上传中...");
        Upload_file_Management upload = new Upload_file_Management(act, 1);
        // Only upload status 200 goes on to the report; any other status saves a draft through
        // failed.
        upload.setOnUploadClickListener((status, list) -> {
            if (status == 200) {
                report();
            } else {
                failed();
            }
        });
        upload.GetSignature(files);
    }

    private void report() {
        // Tasks are sent as the Gson JSON of mTasks, and problems() supplies the problems array.
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_Construction_Report("V3En.Construction.Report", project_id, report_day, new Gson().toJson(mTasks), problems())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(body);
                        if (code.equals("200")) {
                            Util.dialog_dismiss();
                            // Success clears the mark, returns RESULT_OK and closes without saving
                            // a draft.
                            MyApplication.remove(user_item_id);
                            Util.showToast(act, "提交成功");
                            setResult(RESULT_OK);
                            finish();
                        } else if (code.equals("10101")) {
                            Util.dialog_dismiss();
                            MyApplication.remove(user_item_id);
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            startActivity(new Intent(act, LoginActivity.class));
                        } else {
                            // A refusal from the server shows its message and keeps the screen
                            // open. Unlike a network failure, it saves no draft.
                            Util.dialog_dismiss();
                            MyApplication.remove(user_item_id);
                            Util.showToast(act, Utils_Json.getCode_msg(body));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        failed();
                    }
                });
    }

    /** The day's problems as the report sends them: summary, description, files, people and deadline. */
    private String problems() {
        JSONArray problems = new JSONArray();
        try {
            for (add_wttb_item problem : mProblems) {
                JSONObject users = new JSONObject();
                // main and copy each become an array of {uid, username} objects under users.
                for (String role : new String[]{"main", "copy"}) {
                    JSONArray people = new JSONArray();
                    // The lists are walked as Object and cast, so each element has to be an
                    // add_wttb_item.user.
                    for (Object person : role.equals("main") ? problem.getUser_id_main() : problem.getUser_ids_copy()) {
                        people.put(new JSONObject().put("uid", ((add_wttb_item.user) person).getUser_id()).put("username", ((add_wttb_item.user) person).getName()));
                    }
                    users.put(role, people);
                }
                // The summary is sent trimmed. details go through String.valueOf, so a null
                // description becomes the text "null".
                problems.put(new JSONObject().put("content", problem.getTitle().trim()).put("details", String.valueOf(problem.getContent()))
                        .put("files", new JSONArray(new Gson().toJson(problem.getWpsdata()))).put("users", users)
                        .put("deadline", problem.getTime()).put("notice_status", problem.getSms_urge()));
            }
        } catch (JSONException ignored) {
        }
        // If a put throws, the problems built before it are still returned.
        return problems.toString();
    }

    private void failed() {
        Util.dialog_dismiss();
        MyApplication.remove(user_item_id);
        // Written in the {tasks, problems} shape that initData reads back from the draft extra.
        new progressDAOImpl(act).saveProgress(user_item_id, "{\"tasks\":" + new Gson().toJson(mTasks) + ",\"problems\":" + new Gson().toJson(mProblems) + "}");
        Util.showToast(act, "上传失败，已自动保存");
    }
}
