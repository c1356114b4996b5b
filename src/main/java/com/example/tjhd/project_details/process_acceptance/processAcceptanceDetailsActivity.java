/*
 * Shows one acceptance bill: it fetches the bill by project and bill id, turns the JSON into a
 * list of typed rows for a RecyclerView adapter, and sets a single action button from the current
 * user's role and the bill status. Detail() is the one loader, used on create, on pull-to-refresh,
 * on return from the check screen and after apply or revoke. It keeps the raw body in detailJson,
 * and parseDetail() reparses that body whenever the adapter reports a new filter, so changing the
 * filter makes no request. parseDetail() rebuilds mItems and typeNames from scratch on each run,
 * and it uses recursionItems() to walk nested groups. The button's label is both what the user
 * sees and the key the click handler dispatches on.
 */
package com.example.tjhd.project_details.process_acceptance;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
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
import com.example.tjhd.fragment.backlog.BacklogJump;
import com.example.tjhd.project_details.process_acceptance.adapter.processAcceptanceDetailsAdapter;
import com.example.tjhd.project_details.quality_acceptance.activity.CheckAcceptActivity;
import com.example.tjhd_hy.project.utils.ToastUi;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class processAcceptanceDetailsActivity extends BaseActivity implements BaseInterface, OnRefreshListener {

    private TextView mTvTitle;
    private ImageView mHintImage;
    private TextView mHintTv;
    private LinearLayout mHintLinear;
    private SmartRefreshLayout mSmartRefresh;
    private RecyclerView mRecycler;
    private Button mButton;

    private String project_id;
    private String main_id;
    /**
     * Raw body of the last response with code "200". It stays null until the first success,
     * parseDetail() rereads it on every filter change, and it is passed unchanged to the check
     * screen as "detail".
     */
    private String detailJson;
    /**
     * Defaults to true when the extra is absent. When it is false, setButton() is never called, so
     * the button keeps whatever state the layout gives it.
     */
    private boolean displayButton;

    private processAcceptanceDetailsAdapter mAdapter;
    private ArrayList<processAcceptanceDetailsAdapter.DataBean> mItems = new ArrayList<>();
    /**
     * With "全部" the list shows every item plus the remark, receipt and flow sections. With "合格" or
     * "不合格" it keeps only the item rows whose status is "4" or "3", and the filter value comes
     * from the adapter's click callback.
     */
    private String screening = "全部";//筛选
    /**
     * Compared only with the literal "false"; any other value, including empty, counts as allowed
     * to apply.
     */
    private String gantt_can_apply = "";
    private String baseType = "";//验收单位（节点验收 过程验收 完工验收）

    /**
     * Group subtitles already emitted as header rows during the current parse, so each subtitle
     * path gets exactly one header even when its items are scattered across branches.
     */
    private ArrayList<String> typeNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_acceptance_details);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.activity_process_acceptance_details_finish));
        mTvTitle = findViewById(R.id.activity_process_acceptance_details_title);
        mSmartRefresh = findViewById(R.id.activity_process_acceptance_details_smartRefresh);
        mRecycler = findViewById(R.id.activity_process_acceptance_details_recycler);
        mButton = findViewById(R.id.activity_process_acceptance_details_button);

        mSmartRefresh.setOnRefreshListener(this);//下拉刷新

        mHintLinear = findViewById(R.id.activity_process_acceptance_details_hint);
        mHintImage = findViewById(R.id.activity_process_acceptance_details_hint_image);
        mHintTv = findViewById(R.id.activity_process_acceptance_details_hint_tv);

        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new processAcceptanceDetailsAdapter(act);
        // Binds the adapter before any data arrives, and the current filter is passed along with
        // every list update.
        mAdapter.upDataList(null,screening);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        project_id = getIntent().getStringExtra("project_id");//项目ID
        main_id = getIntent().getStringExtra("main_id");//id
        displayButton = getIntent().getBooleanExtra("displayButton",true);//是否显示按钮

        // Must run after project_id and main_id are read, because the request is built from them.
        Detail();//详情
    }

    /*详情*/
    private void Detail(){
        Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class).postV3Tj_CheckAcceptBills_Detail(
                "V3Tj.CheckAcceptBills.Detail",
                project_id,
                main_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Code "200" caches the body and rebuilds the rows. Code "10101" clears stored
                // preferences, finishes all tracked activities and opens the login screen. Any
                // other code shows the server's message.
                String body = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(body);
                if (code.equals("200")){
                    detailJson = body;
                    parseDetail();
                    finishRefresh();//结束刷新
                }else if (code.equals("10101")){
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                }else {
                    Util.showToast(act,Utils_Json.getCode_msg(body));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Stops the pull-down indicator so it does not spin forever when the request
                // fails.
                finishRefresh();//结束刷新
                Util.showToast(act,"网络异常，请稍后重试");
            }
        });
    }

    /*解析详情*/
    private void parseDetail(){
        // Both lists are cleared so that reparsing with a new filter does not append duplicate
        // rows or suppress headers already recorded.
        mItems.clear();
        typeNames.clear();

        // Empty defaults mean that if parsing throws partway, the title, footer and button still
        // run with whatever was read. An empty status matches no rule in setButton(), so the
        // button ends up hidden.
        String name = "";
        String status = "";//单据状态（1 未申请 2 审核中 3 整改中 4 完成）
        String remind_info = "";//状态提示
        String remark = "";//备注
        String receipt_file = "";//纸质回执
        ArrayList<String> interfer_data = new ArrayList<>();//干涉经理
        ArrayList<String> boss_data = new ArrayList<>();//老板（项目经理）

        try {
            JSONObject data = new JSONObject(detailJson).getJSONObject("data");
            JSONObject base = data.getJSONObject("base");

            name = Utils_Json.getStrVal(base,"name");
            status = Utils_Json.getStrVal(base,"status");//单据状态（1 未申请 2 审核中 3 整改中 4 完成）
            remind_info = Utils_Json.getStrVal(base,"remind_info");//状态提示
            gantt_can_apply = Utils_Json.getStrVal(base,"gantt_can_apply");//是否能申请验收（true 有权申请 false 无权申请）
            baseType = Utils_Json.getStrVal(base,"type");//验收单位（节点验收 过程验收 完工验收）

            remark = Utils_Json.getStrVal(base,"remark");
            receipt_file = Utils_Json.getStrVal(base,"receipt_file");//纸质回执

            // The banner shows only when remind_info is non-empty. Status "3" gets the orange
            // palette and one icon, and every other status gets the green palette and the other
            // icon.
            if (!remind_info.equals("")){
                mHintLinear.setVisibility(View.VISIBLE);
                mHintLinear.setBackgroundColor(Color.parseColor(status.equals("3") ? "#FFF8E5" : "#E9FFF8"));
                mHintImage.setImageResource(status.equals("3") ?
                        R.drawable.activity_visible_set_image :
                        R.drawable.activity_registered_ywc);
                mHintTv.setTextColor(Color.parseColor(status.equals("3") ? "#FF9600" : "#4DE8C8"));
                mHintTv.setText(remind_info);
            }else {
                mHintLinear.setVisibility(View.GONE);
            }

            // The type 4 header row carries the whole base object and is added for any status
            // other than "1" and "2".
            if (!status.equals("1") && !status.equals("2")){//（ 1 未申请 2 审核中 3 整改中 4 完成）
                mItems.add(new processAcceptanceDetailsAdapter.DataBean(4,base.toString()));//title
            }

            JSONArray items = Utils_Json.getJSONArrayVal(data, "items");//清单内容
            // Recursion starts with an empty subtitle, so top-level items are grouped under a
            // header row whose text is "".
            recursionItems(items,"");

            if (screening.equals("全部")){
                // Remark and receipt rows appear only under "全部", and they are skipped when the
                // value is empty or the literal string "null".
                if (!remark.equals("") && !remark.equals("null"))
                    mItems.add(new processAcceptanceDetailsAdapter.DataBean(5,remark));

                if (!receipt_file.equals("") && !receipt_file.equals("null"))
                    mItems.add(new processAcceptanceDetailsAdapter.DataBean(6,receipt_file));
            }

            // Adds a "流程" header row, then one type 3 row per flow entry. The last flag is true
            // only for the final entry.
            if (screening.equals("全部")){
                boolean showTitle = true;
                mItems.add(new processAcceptanceDetailsAdapter.DataBean(1,"流程"));
                JSONArray flow_data = Utils_Json.getJSONArrayVal(data, "flow");
                String secondSize = "";
                for (int i=0;i<flow_data.length();i++){
                    // Labels alternate after the first. For four entries secondSize becomes 整改人,
                    // 验收人, 整改人, 验收人, but index 0 is shown as 申请人, so the rows read 申请人, 验收人, 整改人,
                    // 验收人.
                    secondSize = secondSize.equals("整改人") ? "验收人" : "整改人";
                    showTitle = (flow_data.length()-1) == i;
                    mItems.add(new processAcceptanceDetailsAdapter.DataBean(
                            3,
                            flow_data.getJSONObject(i).toString(),
                            i == 0 ? "申请人" : secondSize,
                            showTitle
                    ));
                }
            }

            // Worker uids decide who may apply or revoke, and manager uids decide who may check. A
            // missing "uid" throws, which skips the rest of the parse but keeps the rows added so
            // far.
            JSONArray workers_list = Utils_Json.getJSONArrayVal(base, "workers_list");//参与人员
            for (int i=0;i<workers_list.length();i++){
                interfer_data.add(workers_list.getJSONObject(i).getString("uid"));
            }

            JSONArray pmmanager_list = Utils_Json.getJSONArrayVal(base, "pmmanager_list");//项目经理
            for (int i=0;i<pmmanager_list.length();i++){
                boss_data.add(pmmanager_list.getJSONObject(i).getString("uid"));
            }

        } catch (JSONException e) { }

        // A type 100 footer row is appended on every parse, even after a JSON failure, so the list
        // always ends with it.
        mItems.add(new processAcceptanceDetailsAdapter.DataBean(100,""));//尾部view
        mTvTitle.setText(name);
        mAdapter.upDataList(mItems,screening);
        if (displayButton)
            setButton(interfer_data,boss_data,status,gantt_can_apply);
    }

    /*设置按钮*/
    private void setButton(ArrayList<String> interfer_data, ArrayList<String> boss_data,String status,String gantt_can_apply){
        // The text is cleared first, and visibility at the end depends only on whether some rule
        // set new text. Both role checks run in order, so a user in both lists whose bill is at
        // status "2" ends up with "验收", because it overwrites "撤回".
        mButton.setText("");
        if (interfer_data.contains(Utils_Sp.get_uid(act))){//干涉经理
            if (status.equals("1")){//未申请
                mButton.setText("申请验收");
                mButton.setTextColor(Color.parseColor("#FFFFFF"));
                // When gantt_can_apply is "false" the apply button gets a different background but
                // stays visible and clickable, and the click handler shows a toast instead of
                // applying.
                mButton.setBackgroundResource(gantt_can_apply.equals("false") ?
                        R.drawable.screening_dialog_but_lann : R.drawable.but_click_on_the_effect_of);
            }else if (status.equals("2")){//审核中
                mButton.setText("撤回");
                mButton.setBackgroundResource(R.drawable.login_but_bg_four);
                mButton.setTextColor(Color.parseColor("#FFA200"));
            }
        }
        if (boss_data.contains(Utils_Sp.get_uid(act))){//老板（项目经理）
            if (status.equals("2")){//审核中
                mButton.setText("验收");
                mButton.setBackgroundResource(R.drawable.but_click_on_the_effect_of);
                mButton.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
        String buttonText = mButton.getText().toString().trim();
        mButton.setVisibility(buttonText.equals("") ? View.GONE : View.VISIBLE);
    }

    /*递归集合*/
    private void recursionItems(JSONArray items,String subtitle){
        // Nodes of type "部" only group: they never become rows, they extend the subtitle joined by
        // "-", and recursion descends into their children. For example, "A" containing "B" gives
        // "A-B". Other nodes are leaf rows filtered by screening.
        for (int i=0;i<items.length();i++){
            // The try sits inside the loop, so a malformed element skips only that element and the
            // loop continues.
            try {
                JSONObject item = items.getJSONObject(i);
                String type = Utils_Json.getStrVal(item,"type");//类型（部只作为查询分段使用）
                if (type.equals("部")){
                    String childSubtitle = subtitle.equals("") ? Utils_Json.getStrVal(item,"name") :
                            subtitle+"-"+Utils_Json.getStrVal(item,"name");
                    JSONArray children = Utils_Json.getJSONArrayVal(item,"children");//子内容
                    recursionItems(children,childSubtitle);
                }else {
                    String item_status = Utils_Json.getStrVal(item,"status");//验收状态（ 1 未申请 2 申请中 3 不合格 4 合格 ）
                    if ((screening.equals("合格") && item_status.equals("4")) ||
                            (screening.equals("不合格") && item_status.equals("3")) || screening.equals("全部")){
                        // The first matching leaf of a group triggers the header. For two leaves
                        // under "A-B" this gives a type 1 "A-B" row, then type 2 rows flagged true
                        // and false.
                        boolean isShowTitle = !typeNames.contains(subtitle);
                        if (isShowTitle){
                            mItems.add(new processAcceptanceDetailsAdapter.DataBean(1,subtitle));
                            typeNames.add(subtitle);
                        }
                        mItems.add(new processAcceptanceDetailsAdapter.DataBean(2,item.toString(),isShowTitle));
                    }
                }
            } catch (JSONException e) { }
        }
    }

    @Override
    public void initViewOper() {
        // The adapter reports the chosen filter, and the rows are rebuilt from the cached
        // detailJson without a new request.
        mAdapter.setOnItemClickListener(screening -> {//筛选click
            this.screening = screening;
            parseDetail();
        });

        mButton.setOnClickListener(v -> {
            // The label set by setButton() decides which of the three actions runs, and any other
            // text does nothing.
            String buttonText = mButton.getText().toString().trim();
            if (buttonText.equals("申请验收")){
                if (gantt_can_apply.equals("false")){
                    // The message depends on whether the bill type is "完工验收".
                    Util.showToast(act,baseType.equals("完工验收") ? "请完成施工日志填报100%和过程验收全部通过":"请先完成施工任务填报");
                }else {
                    Util.show_button_Dialog(act,"确定发起验收申请？","确定发起","取消","");
                    // The listener is set after the dialog is shown, and only the confirm label
                    // triggers the request.
                    Util.setOnButtonClickListener(new Util.OnButtonClickListener() {
                        @Override
                        public void onButtonClick(String text) {
                            if (text.equals("确定发起"))
                                Apply();
                        }
                    });
                }
            }else if (buttonText.equals("撤回")){
                // Revoke runs only when the user picks "继续撤回".
                Util.show_button_Dialog(act,"是否撤回？撤回后无法恢复","继续撤回","取消","");
                Util.setOnButtonClickListener(new Util.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(String text) {
                        if (text.equals("继续撤回"))
                            Revoke();
                    }
                });
            }else if (buttonText.equals("验收")){
                // The check screen receives the ids and the raw detail JSON. It is launched for a
                // result so that the detail can be reloaded on return.
                Intent intent = new Intent(act,CheckAcceptActivity.class);
                intent.putExtra("project_id",project_id);
                intent.putExtra("main_id",main_id);
                intent.putExtra("detail",detailJson);
                registerResult.launch(intent);
            }
        });

        /*ActivityForResult*/
        registerResult = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Only RESULT_OK reloads; a cancelled check screen leaves the current rows as they
                // are.
                if (result.getResultCode() == RESULT_OK){
                    Detail();
                }
            }
        });
    }

    /*申请验收*/
    final void Apply(){
        // On success it shows a toast. If isEnterpriseBacklog is 1, control passes to
        // BacklogJump.startOperationSuccess() and no reload happens. Otherwise, after an extra
        // flag call when the value is 2, the detail is reloaded so the status and button reflect
        // the new state.
        Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class).postV3Tj_CheckAcceptBills_Apply(
                "V3Tj.CheckAcceptBills.Apply",
                project_id,
                main_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(body);
                if (code.equals("200")){
                    ToastUi.getToastEmail().ToastShow_textview(act,null,"操作成功");
                    if (MyApplication.isEnterpriseBacklog == 1){
                        new BacklogJump(act).startOperationSuccess();
                    }else {
                        if (MyApplication.isEnterpriseBacklog == 2) {
                            BacklogJump.setOperationSuccess();
                        }
                        Detail();
                    }
                }else if (code.equals("10101")){
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                }else {
                    Util.showToast(act,Utils_Json.getCode_msg(body));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Unlike Detail(), this path has no refresh indicator to stop, so it only shows
                // the toast.
                Util.showToast(act,"网络异常，请稍后重试");
            }
        });
    }

    /*撤回*/
    final void Revoke(){
        // Mirrors Apply(): same result handling and backlog branching, against the revoke
        // endpoint.
        Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class).postV3Tj_CheckAcceptBills_Revoke(
                "V3Tj.CheckAcceptBills.Revoke",
                project_id,
                main_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(body);
                if (code.equals("200")){
                    ToastUi.getToastEmail().ToastShow_textview(act,null,"操作成功");
                    if (MyApplication.isEnterpriseBacklog == 1){
                        new BacklogJump(act).startOperationSuccess();
                    }else {
                        if (MyApplication.isEnterpriseBacklog == 2) {
                            BacklogJump.setOperationSuccess();
                        }
                        Detail();
                    }
                }else if (code.equals("10101")){
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                }else {
                    Util.showToast(act,Utils_Json.getCode_msg(body));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.showToast(act,"网络异常，请稍后重试");
            }
        });
    }

    /**
     * Assigned in initViewOper() during onCreate. The Activity Result API requires registration
     * before the activity is started, and the launch happens only later, from a button click.
     */
    private ActivityResultLauncher<Intent> registerResult;

    /*下拉刷新*/
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh reuses the normal loader, and the indicator is stopped through
        // finishRefresh() on success or failure.
        Detail();
    }

    /*结束刷新*/
    private void finishRefresh(){
        // Detail() also runs on first load and after actions, when no pull gesture is active, so
        // the indicator is finished only if it is actually refreshing.
        if (mSmartRefresh.getState()== RefreshState.Refreshing)
            mSmartRefresh.finishRefresh();//结束刷新
    }



}
