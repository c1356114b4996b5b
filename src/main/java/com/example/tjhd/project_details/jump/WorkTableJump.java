/*
 * Routes a tap on a project workbench item to the screen for that module, chosen by the item's id
 * string. A WorkTableJump holds one project's ids, name, address, stage, duty and data version
 * plus the host Activity, and ActivityJump reads these fields when it fills Intent extras. Most
 * branches start an Activity at once; the rest first call a backend method through ApiManager and
 * ApiService, then pick a screen, dialog or toast from the reply. In several of these replies code
 * 200 means proceed, and 10101 clears stored preferences, finishes all collected activities and
 * opens LoginActivity. Five setters change fields after construction, and later jumps read the new
 * values.
 */
package com.example.tjhd.project_details.jump;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.example.application.MyApplication;
import com.example.base.ActivityCollectorTJ;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.multiple_projects.dialog.set_shut_date_Dialog;
import com.example.tjhd.multiple_projects.evaluation.project_evaluation_list_Activity;
import com.example.tjhd.panorama.PanoramaActivity;
import com.example.tjhd.project_details.adapter.WorkTableData;
import com.example.tjhd.project_details.attendance.AttendanceManagementActivity;
import com.example.tjhd.project_details.backlog.ProjectBacklogActivity;
import com.example.tjhd.project_details.change_negotiation.ChangeNegotiationActivity;
import com.example.tjhd.project_details.completion_acceptance.CompletionAcceptanceActivity;
import com.example.tjhd.project_details.completion_acceptance.ReceiptSubmitActivity;
import com.example.tjhd.project_details.dialog.Terms_dialog;
import com.example.tjhd.project_details.gantt.new_Gantt_chartActivity;
import com.example.tjhd.project_details.information.project_information_Activity;
import com.example.tjhd.project_details.material_control.dailyRecord.materialDailyRecordActivity;
import com.example.tjhd.project_details.material_control.material_control_Activity;
import com.example.tjhd.project_details.material_tracking.material_tracking_Activity;
import com.example.tjhd.project_details.module.module_project_Activity;
import com.example.tjhd.project_details.process_acceptance.processAcceptanceListActivity;
import com.example.tjhd.project_details.procurement.Commodity_list_Activity;
import com.example.tjhd.project_details.project_fund_management.collect_money.CollectMoneyActivity;
import com.example.tjhd.project_details.project_fund_management.invoice.InvoiceListActivity;
import com.example.tjhd.project_details.project_fund_management.request_payout.RequestPayoutListActivity;
import com.example.tjhd.project_details.project_fund_management.security_deposit.SecurityDepositListActivity;
import com.example.tjhd.project_details.project_reconnaissance.SurveyManagementActivity;
import com.example.tjhd.project_details.project_reconnaissance.reconnaissance_report_list_Activity;
import com.example.tjhd.project_details.quality_acceptance.Quality_acceptance_Act;
import com.example.tjhd.project_details.settlementManagement.settlementManagementActivity;
import com.example.tjhd.project_details.starts.Prj_starts_Activity;
import com.example.tjhd.questions_submitted.RectificationActivity;
import com.example.tjhd.workers_management.InviteWorkersCodeActivity;
import com.example.tjhd.workers_management.ProjectWorkManageActivity;
import com.example.tjhd_hy.project.model.WebGL_Activity;
import com.example.tjhd_hy.project.model.no_Model_Activity;
import com.example.tjhd_hy.project.personnel_management.activity.Personnel_managementActivity;
import com.example.tokenutils.Token_Utils;
import com.example.utils.TopWindowUtils;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.hjq.toast.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wz.caldroid.MonthView;
import com.wz.caldroid.date_bean;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkTableJump {
    /**
     * Project id as the server knows it. Most modules receive it, it is the request key for the
     * survey check and the invalid-date call, and it becomes proId in the model viewer URL.
     */
    private String project_id;
    private String project_name;
    private String origin_name;
    /**
     * Global project id. ActivityJump copies it into a static on MyApplication, and it is the
     * request key for the default-contract, completion-verify, clock-config and project-by-id
     * calls.
     */
    private String global_id;
    private String address;
    /**
     * Stage code. Item 90 opens the start screen only for P1 or P3, so it must be non-null when
     * that item is tapped. The collect-money screen receives it unchanged.
     */
    private String stage;
    /**
     * Duty text. ComplectedVerify parses it as a JSON array of role strings. Other modules get the
     * raw string as the duty extra.
     */
    private String duty;
    /**
     * Host Activity. It is the Context for every Intent, dialog, toast and preference read,
     * including those made later inside network callbacks.
     */
    private Activity act;
    /**
     * Kept as a string and turned into a number with Util.convertInt only where it is compared:
     * below 2 picks the older quality-acceptance screen, 2 or more sets new_acceptance for
     * completion acceptance.
     */
    private String data_version;

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public void setAddress(String address) { this.address = address; }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public void setOrigin_name(String origin_name) {
        this.origin_name = origin_name;
    }

    /**
     * Stores each argument as given, with no checks. The id-based branches later call equals on
     * stage, duty and data_version, so those fields must be set to usable values.
     */
    public WorkTableJump(String project_id, String project_name, String origin_name,
                         String global_id, String address, String stage, String duty,
                         Activity act,String data_version) {
        this.project_id = project_id;
        this.project_name = project_name;
        this.origin_name = origin_name;
        this.global_id = global_id;
        this.address = address;
        this.stage = stage;
        this.duty = duty;
        this.act = act;
        this.data_version = data_version;
    }

    /**
     * Reads id, name and auth from the item, then tests id against fixed strings in one if-else
     * chain. Only the first match runs, and an id that matches none does nothing. name is mostly
     * passed on as the titleName extra and auth as the permission extra.
     */
    public void ActivityJump(WorkTableData.Item itemBean) {
        String id = itemBean.getId();
        String name = itemBean.getName();
        String auth = itemBean.getAuth();
        // Both statics are written before any branch runs, so screens opened now or after a later
        // network reply see this project and module.
        MyApplication.DataManagementGlobal_project_id = global_id;
        ActivityCollectorTJ.useModuleId = id;

        if (id.equals("87")) {//项目信息
            Intent intent = new Intent(act, project_information_Activity.class);
            intent.putExtra("global_project_id", global_id);
            intent.putExtra("titleName", name);
            act.startActivity(intent);
        } else if (id.equals("84")) {//人员信息
            Intent intent = new Intent(act, Personnel_managementActivity.class);
            intent.putExtra("xmid", project_id);
            intent.putExtra("xmname", project_name);
            intent.putExtra("global_id", global_id);
            intent.putExtra("auth", auth);
            intent.putExtra("titleName", name);
            act.startActivity(intent);
        } else if (id.equals("88")) {//勘察报告
            // Which survey screen opens depends on the server's answer, so the decision is
            // deferred to onGetHasOldSurvey.
            onGetHasOldSurvey(auth, name);
        } else if (id.equals("495")) {//收款催收
            Intent intent = new Intent(act, CollectMoneyActivity.class);
            intent.putExtra("project_id", project_id);
            intent.putExtra("titleName", name);
            intent.putExtra("auth", auth);
            intent.putExtra("stage", stage);
            act.startActivity(intent);
        } else if (id.equals("496")) {//发票管理
            Intent intent = new Intent(act, InvoiceListActivity.class);
            intent.putExtra("project_id", project_id);
            intent.putExtra("global_id", global_id);
            intent.putExtra("titleName", name);
            intent.putExtra("auth", auth);
            act.startActivity(intent);
        } else if (id.equals("498")) {//保证金
            Intent intent = new Intent(act, SecurityDepositListActivity.class);
            intent.putExtra("project_id", project_id);
            intent.putExtra("global_id", global_id);
            intent.putExtra("titleName", name);
            intent.putExtra("auth", auth);
            act.startActivity(intent);
        } else if (id.equals("497")) {//请款支出
            // The payout list needs the default contract id and its name first, which
            // postGetDefaultContractId fetches asynchronously.
            postGetDefaultContractId(global_id, name, auth);
        } else if (id.equals("90")) {//项目开工
            // Only stages P1 and P3 open the start screen. Any other value, for example P2, shows
            // a toast and opens nothing.
            if (stage.equals("P1") || stage.equals("P3")) {
                Intent intent = new Intent(act, Prj_starts_Activity.class);
                intent.putExtra("global_id", global_id);
                intent.putExtra("auth", auth);
                intent.putExtra("titleName", name);
                act.startActivity(intent);
            } else {
                Util.showToast(act, "项目暂未开工");
            }
        } else if (id.equals("91")) {//停竣工登记
            // Loads the project's invalid and report dates first, then opens the shut-date dialog
            // from the callback.
            GetInvalidDate(name);
        } else if (id.equals("92")) {//施工计划
            Intent intent = new Intent(act, new_Gantt_chartActivity.class);
            intent.putExtra("xm_id", project_id);
            intent.putExtra("global_id", global_id);
            intent.putExtra("project_name", project_name);
            intent.putExtra("address", address);
            act.startActivity(intent);
        } else if (id.equals("93") || id.equals("94") || id.equals("98") || id.equals("102")) {
            Intent intent = new Intent(act, module_project_Activity.class);
            intent.putExtra("project_id", project_id);
            intent.putExtra("project_name", project_name);
            intent.putExtra("global_id", global_id);
            intent.putExtra("address", address);
            intent.putExtra("type", id);
            intent.putExtra("auth", auth);
            intent.putExtra("titleName", name);
            intent.putExtra("duty", duty);
            act.startActivity(intent);
        } else if (id.equals("97")) {// 变更协商
            Intent intent = new Intent(act, ChangeNegotiationActivity.class);
            intent.putExtra("global_id", global_id);
            intent.putExtra("project_id", project_id);
            intent.putExtra("titleName", name);
            intent.putExtra("duty", duty);
            act.startActivity(intent);
        } else if (id.equals("99")) {//问题整改
            Intent intent = new Intent(act, RectificationActivity.class);
            intent.putExtra("project_id", project_id);
            intent.putExtra("project_name", project_name);
            intent.putExtra("global_id", global_id);
            intent.putExtra("type", id);
            intent.putExtra("auth", auth);
            intent.putExtra("titleName", name);
            intent.putExtra("duty", duty);
            act.startActivity(intent);
        } else if (id.equals("95")) {//项目采购
            Intent intent = new Intent(act, Commodity_list_Activity.class);
            intent.putExtra("global_id", global_id);
            intent.putExtra("auth", auth);
            intent.putExtra("project_id", project_id);
            act.startActivity(intent);
        } else if (id.equals("96")) {//物流通知
            Intent intent = new Intent(act, material_tracking_Activity.class);
            intent.putExtra("global_id", global_id);
            // An empty order_state is passed rather than leaving the extra out.
            intent.putExtra("order_state", "");
            intent.putExtra("titleName", name);
            act.startActivity(intent);
        } else if (id.equals("100")) {//质量验收
            // Example: data_version "1" converts to 1 and opens Quality_acceptance_Act, keyed on
            // global_id; "2" or "3" opens processAcceptanceListActivity, keyed on project_id.
            if (Util.convertInt(data_version) < 2) {
                Intent intent = new Intent(act, Quality_acceptance_Act.class);
                intent.putExtra("global_id", global_id);
                intent.putExtra("project_name", project_name);
                intent.putExtra("titleName", name);
                intent.putExtra("type", "");
                act.startActivity(intent);
            } else {
                Intent intent = new Intent(act, processAcceptanceListActivity.class);
                intent.putExtra("project_id", project_id);
                intent.putExtra("project_name", project_name);
                intent.putExtra("titleName", name);
                act.startActivity(intent);
            }
        } else if (id.equals("101")) {// 模型
            // The model screen depends on whether a model has been uploaded, which GetProjectById
            // checks first.
            GetProjectById(auth, name);
        } else if (id.equals("103")) {// 全景图
            Intent intent = new Intent(act, PanoramaActivity.class);
            intent.putExtra("prjid", project_id);
            intent.putExtra("xmname", project_name);
            act.startActivity(intent);
        } else if (id.equals("104")) {//工程评价
            Intent intent = new Intent(act, project_evaluation_list_Activity.class);
            intent.putExtra("type", "施工方");
            intent.putExtra("global_id", global_id);
            intent.putExtra("auth", auth);
            act.startActivity(intent);
        } else if (id.equals("86")) {//实名管理
            // Read-only auth goes straight to worker management. Other auth levels check the
            // user's team members first.
            checkWorkerMyWorker(auth, name);
        } else if (id.equals("387")) {//材料管理
            Intent intent = new Intent(act, material_control_Activity.class);
            intent.putExtra("global_id", global_id);
            intent.putExtra("project_name", project_name);
            intent.putExtra("address", address);
            intent.putExtra("duty", duty);
            intent.putExtra("titleName", name);
            act.startActivity(intent);
        } else if (id.equals("388")) {//材料日记
            Intent intent = new Intent(act, materialDailyRecordActivity.class);
            intent.putExtra("global_id", global_id);
            intent.putExtra("project_name", project_name);
            intent.putExtra("address", address);
            intent.putExtra("duty", duty);
            // auth is fixed to R here instead of the item's own auth.
            intent.putExtra("auth", "R");
            intent.putExtra("titleName", name);
            act.startActivity(intent);
        } else if (id.equals("393")) {//考勤管理
            // Attendance needs location permission before the clock configuration is loaded.
            checkVersion(name);
        } else if (id.equals("407")) {//竣工验收
            // Server verification decides between receipt submission and the acceptance screen.
            ComplectedVerify(name);
        } else if (id.equals("428")) {//结算管理
            Intent intent = new Intent(act, settlementManagementActivity.class);
            intent.putExtra("global_id", global_id);
            intent.putExtra("project_name", project_name);
            intent.putExtra("titleName", name);
            intent.putExtra("project_id", project_id);
            intent.putExtra("duty", duty);
            act.startActivity(intent);
        } else if (id.equals("446")){
            // Shows the terms dialog for this project with the flag false.
            show_terms_dialog(false,global_id,act);
        }else if (id.equals("445")) {//项目积压
            Intent intent = new Intent(act, ProjectBacklogActivity.class);
            intent.putExtra("global_id", global_id);
            intent.putExtra("origin_name", origin_name);
            act.startActivity(intent);
        }
    }

    /**
     * Shows a loading dialog, asks the server for the project's default contract id and its
     * contract list, finds the matching contract's name and opens the payout list with the id,
     * name, title, global id and auth. The loading dialog is closed in onResponse and in
     * onFailure.
     */
    private void postGetDefaultContractId(String global_project_id, String titleName, String auth) {
        Util.showdialog(act, "");
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_ContractPayment_GetDefaultContractId("V3En.ContractPayment.GetDefaultContractId", global_project_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String response_string = responseCode.getBodyString(response);
                        String code_result = Utils_Json.getCode_result(response_string);
                        // Closed before the code is checked, so it goes away on both success and
                        // error replies.
                        Util.dialog_dismiss();
                        if (code_result.equals("200")) {
                            JSONObject data = null;
                            try {
                                data = new JSONObject(response_string).getJSONObject("data");
                            } catch (JSONException ignored) {
                            }

                            String contract_id = Utils_Json.getStrVal(data, "contract_id");
                            JSONArray contract = Utils_Json.getJSONArrayVal(data, "contract");
                            // Stays empty when no entry matches. For example, contract_id 7 with
                            // contracts 3 and 5 still opens the list, with an empty contract_name.
                            String contract_name = "";
                            // Linear scan that stops at the first entry whose id string equals
                            // contract_id. An entry missing id or contract_name raises
                            // JSONException, which is swallowed, and the scan moves on.
                            for (int i = 0; i < contract.length(); i++) {
                                try {
                                    if (contract_id.equals(contract.getJSONObject(i).getString("id"))) {
                                        contract_name = contract.getJSONObject(i).getString("contract_name");
                                        break;
                                    }
                                } catch (JSONException ignored) {
                                }
                            }

                            Intent intent = new Intent(act, RequestPayoutListActivity.class);
                            intent.putExtra("titleName", titleName);
                            intent.putExtra("contract_name", contract_name);
                            intent.putExtra("contract_id", contract_id);
                            intent.putExtra("global_id", global_project_id);
                            intent.putExtra("auth", auth);
                            act.startActivity(intent);
                        } else {
                            // Any code other than 200, 10101 included, only shows the server
                            // message here. There is no logout branch.
                            ToastUtils.show(Utils_Json.getCode_msg(response_string));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Util.dialog_dismiss();
                    }
                });
    }

    /**
     * Static, so it needs no instance; the caller passes the Activity. Shows a Terms_dialog that
     * can't be dismissed by back or outside taps, then sizes its window to 90% of display width
     * and 70% of height. For example, a 1080x2400 display gives 972x1680 after the int casts.
     */
    public static void show_terms_dialog(boolean parsent, String global_id,Activity act) {
        Terms_dialog terms_dialog = new Terms_dialog(act, global_id, parsent);
        terms_dialog.setCancelable(false);
        terms_dialog.setCanceledOnTouchOutside(false);
        // A transparent window background, so only the dialog's own layout is drawn.
        terms_dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        terms_dialog.show();

        // Sizing runs after show(): the attributes are read from the dialog window, changed, and
        // written back.
        Display d = act.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = terms_dialog.getWindow().getAttributes();
        attributes.width = (int) (d.getWidth() * 0.9);
        attributes.height = (int) (d.getHeight() * 0.7);
        terms_dialog.getWindow().setAttributes(attributes);
    }

    /**
     * Asks the server to verify completion for global_id, with no loading dialog. On 200, a duty
     * holding either of the two role strings opens ReceiptSubmitActivity with the reply's data as
     * the code extra; any other duty opens CompletionAcceptanceActivity. Codes other than 200 and
     * 10101 also open CompletionAcceptanceActivity, and onFailure does nothing.
     */
    private void ComplectedVerify(String titleName) {
        ApiManager.getInstance().create(ApiService.class)
                .postV3Tj_CompletedBills_ComplectedVerify("V3Tj.CompletedBills.ComplectedVerify", global_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String response_string = responseCode.getBodyString(response);
                        String code_result = Utils_Json.getCode_result(response_string);
                        if (code_result.equals("200")) {

                            // Filled from the duty field. Text that is not a JSON array leaves it
                            // empty, so the acceptance screen opens. A JSON array holding either
                            // role string takes the receipt path.
                            ArrayList<String> duty_list = new ArrayList<>();

                            try {
                                JSONArray jsonArray = new JSONArray(duty);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    duty_list.add(jsonArray.getString(i));
                                }
                            } catch (JSONException ignored) {
                            }

                            // Matching uses exact string equality with each array element.
                            if (duty_list.contains("项目经理") || duty_list.contains("品牌方负责人")) {
                                try {
                                    // data is read as a string. If it is absent, the exception is
                                    // swallowed and no screen opens for this tap.
                                    String info = new JSONObject(response_string).getString("data");
                                    Intent intent = new Intent(act, ReceiptSubmitActivity.class);
                                    intent.putExtra("code", info);
                                    intent.putExtra("tag", "竣工验收");
                                    act.startActivity(intent);
                                } catch (JSONException ignored) {
                                }
                            } else {
                                startCompletionAcceptanceActivity();
                            }
                        } else if (code_result.equals("10101")) {
                            // 10101 ends the session: stored preferences are deleted, every
                            // tracked activity is finished, and login is opened from the same
                            // Activity.
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            act.startActivity(new Intent(act, LoginActivity.class));
                        } else {
                            // Other error codes open the acceptance screen instead of showing the
                            // server message.
                            startCompletionAcceptanceActivity();
                        }


                    }

                    // Defined inside the callback so both branches send the same extras.
                    // new_acceptance is true when data_version converts to 2 or more, for example
                    // "2" gives true and "1" gives false.
                    private void startCompletionAcceptanceActivity() {
                        Intent intent = new Intent(act, CompletionAcceptanceActivity.class);
                        intent.putExtra("global_id", global_id);
                        intent.putExtra("project_name", project_name);
                        intent.putExtra("titleName", titleName);
                        intent.putExtra("duty", duty);
                        intent.putExtra("new_acceptance", Util.convertInt(data_version) >= 2);
                        intent.putExtra("project_id", project_id);
                        act.startActivity(intent);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }


    /**
     * On API 23 and above, shows an explanation banner and requests coarse and fine location
     * together. RxPermissions emits true only when both are granted, and only then is the clock
     * config loaded. Below 23, whetherPunch runs at once with no request.
     */
    private void checkVersion(String titleName) {
        if (Build.VERSION.SDK_INT >= 23) {//6.0才用动态权限
            TopWindowUtils.show(act, "定位权限使用说明:", "用于项目签到");
            RxPermissions rxPermissions = new RxPermissions(act);
            rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(granted -> {
                        // The banner is removed on either outcome, before the result is checked.
                        TopWindowUtils.dismiss();
                        if (granted) {
                            whetherPunch(titleName);
                        } else {
                            // A denial only shows a toast. Attendance is not opened.
                            Toast.makeText(act, "请手动开启定位权限", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            whetherPunch(titleName);
        }
    }


    /**
     * 是否需要打卡
     */
    private void whetherPunch(String titleName) {
        // Fetches the clock configuration for global_id. A 200 reply with a non-empty qrcode opens
        // attendance and passes the whole raw reply string as the response extra. Other codes
        // toast the server message, and a failure does nothing.
        ApiManager.getInstance().create(ApiService.class)
                .postV3Tj_Clock_ConfigDetail("V3Tj.Clock.ConfigDetail", global_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String response_string = responseCode.getBodyString(response);
                        String code_result = Utils_Json.getCode_result(response_string);
                        if (code_result.equals("200")) {

                            // Starts empty, so a missing data object or qrcode key takes the same
                            // path as an empty qrcode.
                            String qrcode = "";

                            try {
                                qrcode = new JSONObject(response_string).getJSONObject("data").getString("qrcode");
                            } catch (JSONException ignored) {
                            }

                            // An empty qrcode means no check-in range is set. A reminder dialog is
                            // shown instead of the attendance screen.
                            if (qrcode.equals("")) {
                                Util.show_remind_Dialog(act, "该项目未设置签到范围，无法打卡", "", "知道了");
                            } else {
                                Intent intent = new Intent(act, AttendanceManagementActivity.class);
                                intent.putExtra("response", response_string);
                                intent.putExtra("titleName", titleName);
                                act.startActivity(intent);
                            }
                        } else if (code_result.equals("10101")) {
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            act.startActivity(new Intent(act, LoginActivity.class));
                        } else {
                            Util.showToast(act, Utils_Json.getCode_msg(response_string));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }


    /**
     * Asks the server, by project_id, whether old survey data exists. data must be a JSON boolean:
     * true opens the report list with project name and address, false opens survey management. If
     * data is not a boolean, the exception is swallowed and the tap has no effect.
     */
    private void onGetHasOldSurvey(String auth, String titleName) {
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_ProjectSurvey_GetHasOldSurvey("V3En.ProjectSurvey.GetHasOldSurvey", project_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String response_string = responseCode.getBodyString(response);
                        String code_result = Utils_Json.getCode_result(response_string);
                        if (code_result.equals("200")) {
                            try {
                                JSONObject jsonObject = new JSONObject(response_string);
                                boolean hasOld = jsonObject.getBoolean("data");
                                Intent intent;
                                if (hasOld) {
                                    intent = new Intent(act, reconnaissance_report_list_Activity.class);
                                    intent.putExtra("mproject_name", project_name);
                                    intent.putExtra("mPrj_address", address);
                                } else {
                                    intent = new Intent(act, SurveyManagementActivity.class);
                                }
                                // Extras shared by both targets are added after the branch picks
                                // the class.
                                intent.putExtra("titleName", titleName);
                                intent.putExtra("auth", auth);
                                intent.putExtra("xm_id", project_id);
                                act.startActivity(intent);
                            } catch (JSONException ignored) {
                            }
                        } else if (code_result.equals("10101")) {
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            act.startActivity(new Intent(act, LoginActivity.class));
                        } else {
                            Util.showToast(act, Utils_Json.getCode_msg(response_string));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }

    /**
     * auth R opens worker management at once with no network call. Any other auth first fetches
     * the user's team with the fixed arguments 1 and 20. No items shows a share prompt; one or
     * more items opens worker management with the same extras as the R path.
     */
    private void checkWorkerMyWorker(String auth, String titleName) {
        if (auth.equals("R")) {
            Intent intent = new Intent(act, ProjectWorkManageActivity.class);
            intent.putExtra("global_id", global_id);
            intent.putExtra("auth", auth);
            intent.putExtra("project_name", project_name);
            intent.putExtra("titleName", titleName);
            act.startActivity(intent);
        } else {

            ApiManager.getInstance().create(ApiService.class)
                    .postV3Tj_Worker_MyWorker("V3Tj.Worker.MyWorker", "1", "20")
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            String response_string = responseCode.getBodyString(response);
                            String code_result = Utils_Json.getCode_result(response_string);
                            if (code_result.equals("200")) {
                                // Starts as an empty array, so a missing data or items key counts
                                // as no members.
                                JSONArray items = new JSONArray();

                                try {
                                    JSONObject data = new JSONObject(response_string).getJSONObject("data");
                                    items = data.getJSONArray("items");
                                } catch (JSONException ignored) {
                                }

                                if (items.length() == 0) {
                                    Util.show_button_Dialog(act, "您的工队暂无成员，快分享工队二维码邀请成员加入吧！", "立即分享", "暂不分享", "");
                                    // The listener is registered after the dialog is shown. Only
                                    // the share tag starts an Activity; the other button does
                                    // nothing here.
                                    Util.setOnButtonClickListener(new Util.OnButtonClickListener() {
                                        @Override
                                        public void onButtonClick(String tag) {
                                            // Name and phone come from the userInfo preferences
                                            // and default to empty strings. They are read
                                            // whichever button was pressed.
                                            SharedPreferences sharedPreferences = act.getSharedPreferences("userInfo", Context.MODE_PRIVATE);

                                            String username = sharedPreferences.getString("username", "");
                                            String phone = sharedPreferences.getString("phone", "");
                                            if (tag.equals("立即分享")) {
                                                Intent intent = new Intent(act, InviteWorkersCodeActivity.class);
                                                intent.putExtra("username", username);
                                                intent.putExtra("phone", phone);
                                                act.startActivity(intent);
                                            }
                                        }
                                    });
                                } else {
                                    Intent intent = new Intent(act, ProjectWorkManageActivity.class);
                                    intent.putExtra("global_id", global_id);
                                    intent.putExtra("auth", auth);
                                    intent.putExtra("project_name", project_name);
                                    intent.putExtra("titleName", titleName);
                                    act.startActivity(intent);
                                }
                            } else if (code_result.equals("10101")) {
                                Utils_Sp.DeleteAll(act);
                                ActivityCollectorTJ.finishAll(act);
                                act.startActivity(new Intent(act, LoginActivity.class));
                            } else {
                                Util.showToast(act, Utils_Json.getCode_msg(response_string));
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {

                        }
                    });
        }
    }

    /**
     * 模型
     */
    private void GetProjectById(String auth, String titleName) {
        // Shows a loading dialog, fetches the project by global_id and checks last_upload_time.
        // Empty or the text null opens no_Model_Activity; any other value opens WebGL_Activity
        // with a viewer URL. The dialog is closed at the end of onResponse on every code path, and
        // in onFailure.
        Util.showdialog(act, "");
        ApiManager.getInstance().create(ApiService.class)
                .postEnterprise_Project_GetProjectById("Enterprise.Project.GetProjectById", global_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String response_string = responseCode.getBodyString(response);
                        String code_result = Utils_Json.getCode_result(response_string);
                        // Starts empty, so a missing data object or key takes the no-model path.
                        String last_upload_time = "";

                        Intent intent;
                        if (code_result.equals("200")) {
                            try {
                                JSONObject data = new JSONObject(response_string).getJSONObject("data");
                                // getString can return the text null for a JSON null value, which
                                // is why the check below tests for that string as well as the
                                // empty one.
                                last_upload_time = data.getString("last_upload_time");
                            } catch (JSONException ignored) {
                            }

                            // No screen starts when Util.isDestroy(act) returns true. The reply
                            // can arrive after the host has closed.
                            if (!Util.isDestroy(act)) {
                                if (last_upload_time.equals("") || last_upload_time.equals("null")) {
                                    intent = new Intent(act, no_Model_Activity.class);
                                    intent.putExtra("titleName", titleName);
                                } else {
                                    intent = new Intent(act, WebGL_Activity.class);
                                    // The query carries project_id as proId, the stored uid, the
                                    // current access token, a fixed app source flag and auth as
                                    // role, joined by plain concatenation.
                                    String url = "https://viewer.example/main.html?proId=" + project_id +
                                            "&uid=" + Utils_Sp.get_uid(act) +
                                            "&token=" + Token_Utils.get_access_token(act) +
                                            "&device_source=app" +
                                            "&role=" + auth;
                                    intent.putExtra("url", url);
                                }
                                act.startActivity(intent);
                            }

                        } else if (code_result.equals("10101")) {
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            act.startActivity(new Intent(act, LoginActivity.class));
                        } else {
                            Util.showToast(act, Utils_Json.getCode_msg(response_string));
                        }

                        Util.dialog_dismiss();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                        Util.dialog_dismiss();
                    }
                });
    }

    /**
     * Shows a loading dialog and clears MonthView's static report-date collection before the
     * request, so an earlier project's dates don't carry over. On 200 it builds date_bean entries
     * from shut dates and reasons, fills the static collection with report dates, then shows a
     * non-cancellable set_shut_date_Dialog at full display width and full height.
     */
    private void GetInvalidDate(String titleName) {
        Util.showdialog(act, "隐藏");
        // Cleared here, not in the callback, so the collection is already empty while the request
        // runs.
        MonthView.set_shut_report_date.clear();

        ApiManager.getInstance().create(ApiService.class)
                .postV3En_Construction_GetInvalidDate("V3En.Construction.GetInvalidDate", project_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String response_string = responseCode.getBodyString(response);
                        String code_result = Utils_Json.getCode_result(response_string);
                        if (code_result.equals("200")) {
                            ArrayList<date_bean> date_list = new ArrayList<>();

                            try {
                                JSONObject object = new JSONObject(response_string);
                                JSONObject data = object.getJSONObject("data");
                                // Inner try: a missing or malformed shut_date array leaves
                                // date_list partly or wholly empty, but report_date is still read.
                                try {
                                    JSONArray shut_date = data.getJSONArray("shut_date");
                                    for (int i = 0; i < shut_date.length(); i++) {
                                        JSONObject dateObject = shut_date.getJSONObject(i);
                                        // Each entry keeps its shut_date and reason strings and is
                                        // built with the flags false and true.
                                        date_list.add(new date_bean(Utils_Json.getStrVal(dateObject, "shut_date"), Utils_Json.getStrVal(dateObject, "reason"), false, true));
                                    }
                                } catch (JSONException ignored) {
                                }

                                // A missing report_date stops the outer try and adds nothing more.
                                // The dialog still opens with whatever shut dates were parsed.
                                JSONArray report_date = data.getJSONArray("report_date");
                                for (int i = 0; i < report_date.length(); i++) {
                                    MonthView.set_shut_report_date.add(report_date.getString(i));
                                }
                            } catch (JSONException ignored) {
                            }
                            // Built after parsing, so it receives the filled list, while MonthView
                            // already holds the report dates.
                            set_shut_date_Dialog set_shut_date = new set_shut_date_Dialog(act, date_list, project_id,
                                    titleName);
                            set_shut_date.setCancelable(false);
                            set_shut_date.setCanceledOnTouchOutside(false);
                            set_shut_date.show();
                            // Window attributes are changed after show(), when the dialog window
                            // exists.
                            Window dialogWindow = set_shut_date.getWindow();
                            dialogWindow.setBackgroundDrawableResource(R.color.transparent);

                            WindowManager.LayoutParams layoutParams = set_shut_date.getWindow().getAttributes();
                            // Width is the display width in pixels. Height uses MATCH_PARENT so it
                            // fills the screen.
                            layoutParams.width = act.getWindowManager().getDefaultDisplay().getWidth(); // 设置宽度
                            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT; // 设置高度为全屏
                            dialogWindow.setAttributes(layoutParams);
                            // Each reply branch closes the loading dialog itself, and onFailure
                            // does the same.
                            Util.dialog_dismiss();
                        } else if (code_result.equals("10101")) {
                            Util.dialog_dismiss();
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            act.startActivity(new Intent(act, LoginActivity.class));
                        } else {
                            Util.dialog_dismiss();
                            Util.showToast(act, Utils_Json.getCode_msg(response_string));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                        Util.dialog_dismiss();
                    }
                });
    }
}
