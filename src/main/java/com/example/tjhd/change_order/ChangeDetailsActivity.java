/*
 * Shows one change (negotiation) document as a scrolling list with a row of action buttons, and
 * runs the actions those buttons offer. Loading is a two-step chain: ChangeSwitch asks the server
 * for a status for global_id, where status 2 means sealed, and only on success does Item fetch the
 * document. parsing_Item then turns that document into list rows and button labels. The rows, the
 * history array and created_at stay in fields so the drag listener can later swap the history
 * placeholder for one row per history entry. Pull-to-refresh and any launched screen that returns
 * RESULT_OK both restart the chain from ChangeSwitch, and each of the four requests handles result
 * code 10101 the same way.
 */
package com.example.tjhd.change_order;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.auth.GetMenuAuth;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.change_order.adapter.ChangeDetailsAdapter;
import com.example.tjhd.change_order.constructor.Look_change;
import com.example.tjhd.change_order.sliding.CustScrollView;
import com.example.tjhd.change_order.sliding.DragLayout;
import com.example.tjhd.fragment.backlog.BacklogJump;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.tjhd.project_details.change_negotiation.NewChangeNegotiationActivity;
import com.example.tjhd.project_details.change_negotiation.SignatureConfirmationActivity;
import com.example.tjhd.project_details.change_negotiation.adapter.DetailsButtonAdapter;
import com.example.tjhd.project_details.change_negotiation.dialog.ExportExcelLoadingDialog;
import com.example.tjhd_hy.project.utils.ToastUi;
import com.example.utils.PermissionsUtil;
import com.example.utils.TopWindowUtils;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 变更（洽商）详情
 */
public class ChangeDetailsActivity extends BaseActivity implements BaseInterface, OnRefreshListener {
    private DragLayout draChangeDetails;
    private ImageView imaChangedetailsFinish;
    private CustScrollView custChangeDetails;
    private RecyclerView recyChangeDetails;
    /**
     * Document code from the intent; parsing_Item overwrites it with the code in the response, and
     * every later request and launched screen uses that value.
     */
    String code = "";
    private String global_id = "";//企业标识值
    private String project_id = "";//项目id
    private boolean isSealing = false; //当前项目是否封存

    /**
     * Last dash-separated part of project_name, appended to the exported file name; it stays empty
     * when the name has no dash.
     */
    private String exportExcelName = "";

    private ChangeDetailsAdapter madapter;
    /**
     * Rows for madapter, rebuilt from scratch on each successful load and extended in place by the
     * drag listener.
     */
    private ArrayList<Look_change> mDatas;
    /**
     * True unless the response field ps is the string true; passed to the adapter and to
     * NewChangeNegotiationActivity.
     */
    private boolean isBrand; // 是否是分部相关

    private SmartRefreshLayout mSmartRefresh;
    private RecyclerView mRecyclerButton;
    private DetailsButtonAdapter mAdapterButton;

    /**
     * Permission string for the menu key xjqs, or empty when that menu is absent; only RW adds the
     * copy button.
     */
    private String mAuth = "";
    /**
     * True while the type 3 history placeholder is the last row and has not been expanded yet.
     */
    private boolean history_boolean = false;

    /**
     * History array from the last load; the drag listener expands it into rows.
     */
    private JSONArray history_json = null;
    private String message;//1表示从消息过来的

    private final String[] elementToMove = {"RECALL", "DELETE"}; // 将对应按钮内容置于最后

    /**
     * The document's created_at, used as the time of the last history row.
     */
    private String created_at = "";

    private ActivityResultLauncher<Intent> registerResult; // 操作成功后，对当前界面进行刷新

    /**
     * initResult runs after initData has enqueued its request, but Retrofit delivers callbacks on
     * the main thread after onCreate returns, so registerResult exists before any button can
     * appear or be tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changedetails);
        initView();
        initData();
        initViewOper();
        initResult();
    }

    /**
     * Any screen launched through registerResult that finishes with RESULT_OK reloads this screen.
     * Other results leave it unchanged.
     */
    private void initResult() {
        registerResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        ChangeSwitch(); // 退出刷新当前界面
                    }
                });
    }

    @Override
    public void initView() {
        mSmartRefresh = findViewById(R.id.activity_changedetails_smartRefresh);
        mSmartRefresh.setOnRefreshListener(this);
        imaChangedetailsFinish = findViewById(R.id.ima_changedetails_finish);
        draChangeDetails = findViewById(R.id.dra_change_details);
        custChangeDetails = findViewById(R.id.cust_change_details);
        recyChangeDetails = findViewById(R.id.recy_change_details);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyChangeDetails.setLayoutManager(layoutManager);
        recyChangeDetails.setHasFixedSize(true);
        recyChangeDetails.setNestedScrollingEnabled(false);
        madapter = new ChangeDetailsAdapter(act);
        recyChangeDetails.setAdapter(madapter);
        custChangeDetails.getViewTreeObserver().
                addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                    }
                });
        // Dragging to the next page expands the history once per load, because history_boolean is
        // cleared at once.
        draChangeDetails.setNextPageListener(new DragLayout.ShowNextPageNotifier() {
            @Override
            public void onDragNext() {
                if (history_boolean) {//流程
                    history_boolean = false;
                    // Drops the last row, which parsing_Item added as the type 3 placeholder
                    // whenever history was non-empty.
                    mDatas.remove(mDatas.size() - 1);
                    if (history_json != null) {
                        for (int i = 0; i < history_json.length(); i++) {
                            try {
                                String created = "";
                                // Each entry is shown with the created_at of the entry after it,
                                // and the last entry with the document's created_at. With three
                                // entries, entry 0 takes entry 1's time, entry 1 takes entry 2's,
                                // and entry 2 takes created_at.
                                if (history_json.length() - 1 == i) {
                                    created = created_at;
                                } else {
                                    try {
                                        // If the next entry has no readable created_at, created
                                        // stays an empty string and the row is still added.
                                        created = history_json.getJSONObject(i + 1).getString("created_at");
                                    } catch (JSONException e1) {
                                    }
                                }
                                // If reading entry i throws, no row is added for it and the loop
                                // goes on.
                                mDatas.add(new Look_change(6, history_json.get(i).toString(), "" + i, DateUtils.DeleteSeconds(created)));
                            } catch (JSONException e) {

                            }
                        }
                    }
                    // The type 100 end row closes the list, just as parsing_Item adds it when
                    // there is no history.
                    mDatas.add(new Look_change(100, "", ""));
                    madapter.updataList(mDatas, isBrand);
                }
            }
        });
        mRecyclerButton = findViewById(R.id.activity_changedetails_button_recycler);
        // reverseLayout is true, so item 0 sits at the end edge of the row and later items run
        // back toward the start.
        mRecyclerButton.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        mAdapterButton = new DetailsButtonAdapter();
        mAdapterButton.upDataList(null);
        mRecyclerButton.setAdapter(mAdapterButton);
    }

    @Override
    public void initData() {
        // No other setResult call follows, so the caller gets RESULT_OK whenever this screen
        // closes, whatever the user did.
        setResult(RESULT_OK);
        Intent intent = act.getIntent();
        code = intent.getStringExtra("code");
        project_id = intent.getStringExtra("project_id");
        global_id = intent.getStringExtra("global_id");
        message = intent.getStringExtra("message");
        GetMenuAuth getMenuAuth = MyApplication.mGetMenu.get("xjqs");
        mAuth = getMenuAuth == null ? "" : getMenuAuth.getAuth();
        ChangeSwitch();
    }

    /**
     * First step of every load. On 200 it stores whether status is 2 and continues with Item. Here
     * the refresh indicator is stopped only on network failure; otherwise Item's response stops
     * it.
     */
    private void ChangeSwitch() {
        ApiManager.getInstance().create(ApiService.class)
                .postTask_Settlement_ChangeSwitch("Task.Settlement.ChangeSwitch", global_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String bodyString = responseCode.getBodyString(response);
                        String code_result = Utils_Json.getCode_result(bodyString);
                        if (code_result.equals("200")) {
                            String status = "";
                            try {
                                // If reading data throws, status stays empty and the screen is
                                // treated as not sealed.
                                status = Utils_Json.getStrVal(new JSONObject(bodyString).getJSONObject("data"), "status");
                            } catch (JSONException e) {

                            }
                            isSealing = status.equals("2"); // 2表示封存
                            Item();
                        } else if (code_result.equals("10101")) {
                            // 10101 logs the user out: stored preferences are cleared, all tracked
                            // activities are finished and the login screen is opened.
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            startActivity(new Intent(act, LoginActivity.class));

                        } else {
                            Util.showToast(act, Utils_Json.getCode_msg(bodyString));
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        finishRefresh();
                    }
                });
    }

    /**
     * Fetches the document by code. The refresh indicator is stopped before the result code is
     * checked, so it ends on every response.
     */
    private void Item() {
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_ChangeBills_Item("Task.Change.Item", code)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String bodyString = responseCode.getBodyString(response);
                        String code_result = Utils_Json.getCode_result(bodyString);
                        finishRefresh();
                        if (code_result.equals("200")) {
                            parsing_Item(bodyString);
                        } else if (code_result.equals("10101")) {
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            startActivity(new Intent(act, LoginActivity.class));

                        } else {
                            Util.showToast(act, Utils_Json.getCode_msg(bodyString));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        finishRefresh();
                    }
                });
    }

    /**
     * Builds mDatas in display order: a header, the document info, a header, one row per
     * change_other item, a header, the flow nodes, and then either the history placeholder (type
     * 3) or the end row (type 100). It also collects button labels and passes them to initButton.
     */
    private void parsing_Item(String bodyString) {
        mDatas = new ArrayList<>();
        JSONObject jsonObject = null;
        ArrayList<String> mButton = new ArrayList<>();
        if (mAuth.equals("RW")) {
            mButton.add("复制"); // 添加固定复制按钮
        }
        String status = "";
        try {
            jsonObject = new JSONObject(bodyString).getJSONObject("data");
            isBrand = !Utils_Json.getStrVal(jsonObject, "ps").equals("true");
            code = jsonObject.getString("code");
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("todo");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String name = jsonArray.getString(i);
                    if (!name.equals("COPY")) {
                        mButton.add(jsonArray.getString(i));
                    }
                }
            } catch (JSONException ignored) {

            }
            status = jsonObject.getString("status");
        } catch (JSONException e) {

        }
        // Whether this array has entries decides below if the placeholder or the end row closes
        // the list.
        history_json = Utils_Json.getJSONArrayVal(jsonObject, "history");//流程
        String project_name = Utils_Json.getStrVal(jsonObject, "project_name");
        // A project name of A-B-C gives C. A- gives A, because split drops trailing empty strings.
        if (project_name.contains("-")) {
            String[] strings = project_name.split("-");
            exportExcelName = strings[strings.length - 1];
        }
        if (status.equals("变更生效")) { // 变更生效后，显示两个按钮
            mButton.add("签字确认文件");
            mButton.add("导出Excel");
        }
        // Each listed label that is present moves to the end, in elementToMove order. For example,
        // [复制, RECALL, 审批, DELETE] becomes [复制, 审批, RECALL, DELETE].
        for (int i = 0; i < elementToMove.length; i++) {
            if (mButton.contains(elementToMove[i])) {
                mButton.remove(elementToMove[i]); // 置于集合末尾
                mButton.add(elementToMove[i]);
            }
        }
        mDatas.add(new Look_change(0, "", "单据信息"));
        // The whole data object is passed as text to the info row.
        mDatas.add(new Look_change(1, jsonObject.toString(), ""));
        mDatas.add(new Look_change(0, "", "变更（洽商）明细"));
        JSONArray change_other = Utils_Json.getJSONArrayVal(jsonObject, "change_other");
        for (int i = 0; i < change_other.length(); i++) {
            try {
                // Detail rows are numbered from 1.
                mDatas.add(new Look_change(2, change_other.get(i).toString(), "明细 " + (i + 1)));
            } catch (JSONException e) {

            }
        }
        mDatas.add(new Look_change(0, "", "流程"));
        created_at = Utils_Json.getStrVal(jsonObject, "created_at");
        String updated_at = Utils_Json.getStrVal(jsonObject, "updated_at");
        // The creator node always comes first in the flow. Its flag is 1 only for a withdrawn
        // document.
        mDatas.add(new Look_change(5, jsonObject, 1, status.equals("已撤回") ? "1" : "0", created_at, 0));

        // A withdrawn document shows only the creator and a closing node dated updated_at; the
        // audit and approver arrays are not read.
        if (status.equals("已撤回")) {
            mDatas.add(new Look_change(5, jsonObject, 2, "1", updated_at, 0));
        } else {
            // One node per handled auditor, each with which -1 and updated_at as its time.
            JSONArray audit = Utils_Json.getJSONArrayVal(jsonObject, "audit");//处理人
            for (int i = 0; i < audit.length(); i++) {
                try {
                    mDatas.add(new Look_change(5, audit.getJSONObject(i), -1, "0", updated_at, 0));
                } catch (JSONException ignored) {

                }
            }
            int i = 0; // 记录是否已添加调整或确认节点
            if (status.equals("待调整") || status.equals("待确认")) {
                mDatas.add(new Look_change(5, jsonObject, -1, status, "", 0));
                i = 1;
            }
            JSONArray approverarray = Utils_Json.getJSONArrayVal(jsonObject, "approver");//待审人
            // Each pending approver gets a node. The last one gets which 2 and the others -1, and
            // the final argument is 1 only for the first approver, and only when no 待调整/待确认 node
            // was added. With three approvers and no such node, which is -1, -1, 2 and the flags
            // are 1, 0, 0.
            if (approverarray.length() != 0 && !status.equals("变更拒绝")) {
                for (int j = 0; j < approverarray.length(); j++) {
                    try {
                        JSONObject object = approverarray.getJSONObject(j);
                        mDatas.add(new Look_change(5, object, approverarray.length() - 1 == j ? 2 : -1, "0", "", i == 0 && j == 0 ? 1 : 0));
                    } catch (JSONException e) {

                    }
                }
            } else {
                // With no approvers, or for a refused change, the newest node gets which 2
                // instead. That can be the creator node when audit is empty and no adjust or
                // confirm node was added.
                mDatas.get(mDatas.size() - 1).setWhich(2);
            }
        }
        // history_boolean gates the drag listener, which expands history only while the
        // placeholder is present.
        if (history_json.length() == 0) {
            history_boolean = false;
            mDatas.add(new Look_change(100, "", ""));
        } else {
            history_boolean = true;
            mDatas.add(new Look_change(3, "", ""));
        }
        madapter.updataList(mDatas, isBrand);
        initButton(mButton);
    }

    /**
     * && binds tighter than ||, so the bar hides when message is "1", when isSealing is set, or
     * when there are no labels. A null message alone does not hide it.
     */
    private void initButton(ArrayList<String> mButton) {
        if (message != null && message.equals("1") || isSealing || mButton.size() == 0) {
            mRecyclerButton.setVisibility(View.GONE); // 底部操作按钮不显示
        } else {
            mRecyclerButton.setVisibility(View.VISIBLE);
            mAdapterButton.upDataList(mButton);
        }
    }

    @Override
    public void initViewOper() {
        mAdapterButton.setOnItemClickListener((position, str) -> { // 点击按钮
            if (str.equals("审批")) {
                Intent intent = new Intent(act, EngApprovalActivity.class);
                intent.putExtra("code", code);
                intent.putExtra("project_id", project_id);
                intent.putExtra("global_id", global_id);
                // Launched through registerResult, so a RESULT_OK return reloads this screen.
                registerResult.launch(intent);
            } else if (str.equals("编辑") || str.equals("复制") || str.equals("调整变更")) {
                startNewChangeNegotiationActivity(str);
            } else if (str.equals("撤回") || str.equals("删除")) { // 撤回 删除 操作
                // Withdraw sends status 1 and delete sends 2, each with its own prompt and confirm
                // text.
                Revocation(str.equals("撤回") ? "1" : "2",
                        str.equals("撤回") ? "是否撤回？撤回后无法恢复" : "是否删除当前变更（洽商）？",
                        str.equals("撤回") ? "确定撤回" : "确定删除");
            } else if (str.equals("确认变更")) { // 确认变更 操作
                ConfirmChange();
            } else if (str.equals("签字确认文件")) {
                // Started without registerResult, so coming back from it does not reload.
                Intent intent = new Intent(act, SignatureConfirmationActivity.class);
                intent.putExtra("code", code);
                startActivity(intent);
            } else if (str.equals("导出Excel")) { // 导出excel
                // The file name is the fixed prefix, the current date from DateUtils, a dash and
                // exportExcelName.
                String fileName = "变更(洽商)确认单" + DateUtils.getNowDate() + "-" + exportExcelName + ".xlsx";
                PermissionsUtil permissionsUtil = new PermissionsUtil(act);
                permissionsUtil.setOnPermissionsCallback(new PermissionsUtil.onPermissionsCallback() {
                    @Override
                    public void onSuccess() {
                        // Any file already at this path is deleted first. The export dialog is
                        // then shown and cannot be dismissed by back or outside taps.
                        String path = Util.getInnerSDCardPath() + fileName; // 删除本地已存在的同名文件
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                        ExportExcelLoadingDialog dialog = new ExportExcelLoadingDialog(act, fileName, code);
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false); // 点击其他位置不会消失
                        dialog.show(); // 显示导出加载弹窗
                        Util.setDialogWindow(act, dialog, 0.8);
                    }
                });
                // The explanation banner is shown just before the read and write storage
                // permissions are requested.
                TopWindowUtils.show(act, "存储权限使用说明:", "用于存储文件到本地");
                permissionsUtil.requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            }
        });
        //返回点击事件
        imaChangedetailsFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Shared by edit, copy and adjust. The tapped label is passed as the status extra, and a
     * RESULT_OK return reloads this screen.
     */
    private void startNewChangeNegotiationActivity(String str) { // 启动编辑或复制页面
        Intent intent = new Intent(act, NewChangeNegotiationActivity.class);
        intent.putExtra("status", str);
        intent.putExtra("isBrand", isBrand);
        intent.putExtra("global_id", global_id);
        intent.putExtra("project_id", project_id);
        intent.putExtra("code", code);
        registerResult.launch(intent);
    }

    /**
     * Asks for confirmation, then sends str as the new status for code, but only when the tapped
     * button's text equals button_text. On success, an isEnterpriseBacklog of 1 hands off to
     * BacklogJump without finishing here, 2 records the success and then finishes, and any other
     * value just finishes.
     */
    private void Revocation(String str, String hint, String button_text) {
        Util.show_button_Dialog(act, hint, button_text, "取消", "");
        Util.setOnButtonClickListener(status -> {
            if (status.equals(button_text)) { // 点击对应按钮，提交操作
                ApiManager.getInstance().create(ApiService.class)
                        .postV3En_ChangeBills_ChangeStatus("Task.Change.ChangeStatus", code, str)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                String bodyString = responseCode.getBodyString(response);
                                String code_result = Utils_Json.getCode_result(bodyString);
                                if (code_result.equals("200")) {
                                    ToastUi.getToastEmail().ToastShow_textview(act, null, "操作成功");
                                    if (MyApplication.isEnterpriseBacklog == 1) {
                                        new BacklogJump(act).startOperationSuccess();
                                    } else {
                                        if (MyApplication.isEnterpriseBacklog == 2) {
                                            BacklogJump.setOperationSuccess();
                                        }
                                        finish();
                                    }
                                } else if (code_result.equals("10101")) {
                                    Utils_Sp.DeleteAll(act);
                                    ActivityCollectorTJ.finishAll(act);
                                    startActivity(new Intent(act, LoginActivity.class));

                                } else {
                                    Util.showToast(act, Utils_Json.getCode_msg(bodyString));
                                }

                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                                Util.showToast(act, "网络异常，请稍后重试");
                            }
                        });
            }
        });
    }

    /**
     * Same confirm-then-post flow as Revocation, with a fixed agreement text and the Confirm call;
     * success and 10101 are handled the same way.
     */
    private void ConfirmChange() {
        String title =
                "我司对审核的结果已知悉，同意变更单按照本次审核的内容执行";
        Util.show_button_Dialog(act, title, "同意", "取消", "");
        Util.setOnButtonClickListener(status -> {
            if (status.equals("同意")) {
                ApiManager.getInstance().create(ApiService.class)
                        .postV3En_ChangeBills_Confirm("Task.Change.Confirm", code)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                String bodyString = responseCode.getBodyString(response);
                                String code_result = Utils_Json.getCode_result(bodyString);
                                if (code_result.equals("200")) {
                                    ToastUi.getToastEmail().ToastShow_textview(act, null, "操作成功");
                                    if (MyApplication.isEnterpriseBacklog == 1) {
                                        new BacklogJump(act).startOperationSuccess();
                                    } else {
                                        if (MyApplication.isEnterpriseBacklog == 2) {
                                            BacklogJump.setOperationSuccess();
                                        }
                                        finish();
                                    }
                                } else if (code_result.equals("10101")) {
                                    Utils_Sp.DeleteAll(act);
                                    ActivityCollectorTJ.finishAll(act);
                                    startActivity(new Intent(act, LoginActivity.class));

                                } else {
                                    Util.showToast(act, Utils_Json.getCode_msg(bodyString));
                                }

                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                                Util.showToast(act, "网络异常，请稍后重试");
                            }
                        });
            }
        });
    }

    /**
     * Reloads from ChangeSwitch. parsing_Item rebuilds mDatas, so expanded history collapses back
     * to its placeholder.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        ChangeSwitch();
    }

    /**
     * Stops the indicator only during a pull-to-refresh, so calls made during the first load,
     * started by initData, have no effect.
     */
    private void finishRefresh() {
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }
}
