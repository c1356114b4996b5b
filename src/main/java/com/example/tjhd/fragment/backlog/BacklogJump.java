/*
 * Routes a tapped to-do item to the screen that handles it. ActivityJump reads the item's JSON and
 * writes several static fields on MyApplication that later screens read. It then picks a target
 * activity from the function name and the item's "redirect" value, and launches it through
 * registerResult. Bid items first fetch an id from the server in GetMyConEid, and the screen opens
 * only when that reply arrives. A checkMessage of "true" means open for viewing, which each branch
 * turns into a read-only auth, a hidden button or a "message" extra. startOperationSuccess sets a
 * static success flag and opens a result screen built from the MyApplication values that
 * ActivityJump stored.
 */
package com.example.tjhd.fragment.backlog;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.example.application.MyApplication;
import com.example.base.ActivityCollectorTJ;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.bid.TendersDetailsActivity;
import com.example.tjhd.bid.TendersPreDetailsActivity;
import com.example.tjhd.change_order.ChangeDetailsActivity;
import com.example.tjhd.project_details.completion_acceptance.AcceptanceRectificationDetailsActivity;
import com.example.tjhd.project_details.completion_acceptance.ApplyForAcceptanceActivity;
import com.example.tjhd.project_details.completion_acceptance.CompletionAcceptanceDetailsActivity;
import com.example.tjhd.project_details.construction_process.construction_log_details.Construction_of_the_log_details_Activity;
import com.example.tjhd.project_details.construction_process.jump.LogFillingJump;
import com.example.tjhd.project_details.material_control.material_control_details_Activity;
import com.example.tjhd.project_details.material_tracking.BuyOrderDetailsActivity;
import com.example.tjhd.project_details.material_tracking.CustOrderDetailsActivity;
import com.example.tjhd.project_details.process_acceptance.processAcceptanceDetailsActivity;
import com.example.tjhd.project_details.procurement.Commodity_list_Activity;
import com.example.tjhd.project_details.project_fund_management.request_payout.RequestPayoutListItemActivity;
import com.example.tjhd.project_details.project_fund_management.security_deposit.SecurityDepositListActivity;
import com.example.tjhd.project_details.project_reconnaissance.SurveyManagementActivity;
import com.example.tjhd.project_details.quality_acceptance.activity.Quality_acceptance_details_Activity;
import com.example.tjhd.project_details.settlementManagement.CompletionSettlementDetailsActivity;
import com.example.tjhd.project_details.settlementManagement.SettlementConfirmationBookActivity;
import com.example.tjhd.questions_submitted.Look_question_Activity;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BacklogJump {

    /**
     * Context for every Intent, toast and startActivity call here; also used by the network
     * callback after the request returns.
     */
    private Activity act;
    /**
     * Launcher that every ActivityJump branch opens its screen through, so results come back to
     * whoever registered it.
     */
    public ActivityResultLauncher<Intent> registerResult;

    /**
     * Leaves registerResult null; startOperationSuccess only needs act, since it uses
     * act.startActivity.
     */
    public BacklogJump(Activity act) {
        this.act = act;
    }

    /**
     * Use this form before calling ActivityJump, because every branch there launches through
     * registerResult.
     */
    public BacklogJump(Activity act, ActivityResultLauncher<Intent> registerResult) {
        this.act = act;
        this.registerResult = registerResult;
    }

    /**
     * funName picks the business area and redirect (read from jsonObj) picks the screen inside it.
     * A funName or redirect that matches no branch opens nothing, but the static MyApplication
     * fields set below are still overwritten.
     */
    public void ActivityJump(boolean isEnterprise, String funName,JSONObject jsonObj,String checkMessage){

        // An empty redirect returns silently, and the withdrawn value shows a toast first. Both
        // exits come before any static state is touched, so the previous item's values stay in
        // place.
        String redirect = Utils_Json.getStrVal(jsonObj, "redirect");
        if (redirect.equals("") || redirect.equals("撤回")) {
            if (redirect.equals("撤回")) {
                Util.showToast(act, "此单据已撤回");
            }
            return;
        }

        // Reset on each call so a flag left by an earlier bid item does not carry over; only the
        // bid branch sets it back to true.
        MyApplication.isBacklogBid = false; //默认不跳转至投标投标

        // Stored as 1 for enterprise items and 2 otherwise, not as a boolean.
        MyApplication.isEnterpriseBacklog = isEnterprise?1:2;
        String global_id = Utils_Json.getStrVal(jsonObj, "global_project_id");
        String projectId = Utils_Json.getStrVal(jsonObj, "project_id");
        // Permission entry "102" from the item's own auth array, or "" when the item has no such
        // entry.
        MyApplication.DataManagementAuth = getAuth(jsonObj,"102");
        MyApplication.DataManagementGlobal_project_id = global_id;

        // Only enterprise items overwrite global_project_idBacklog and the enterprise ids. Other
        // items keep whatever an earlier call stored, and startOperationSuccess later reads that
        // value.
        if (isEnterprise){
            MyApplication.global_project_idBacklog = global_id;
            MyApplication.setEnterpriseId(Utils_Json.getStrVal(jsonObj, "enterprise_id"),Utils_Json.getStrVal(jsonObj, "eid"));
        }

        // Viewing always gets "R". Acting uses permission "88" from the item, which can come back
        // "" if the item lacks it.
        if (funName.equals("踏勘管理")){
            String auth = "R";
            if (!checkMessage.equals("true")){ //判断是不是查看数据
                auth = getAuth(jsonObj,"88");
            }
            Intent intent = new Intent(act, SurveyManagementActivity.class);
            intent.putExtra("titleName", funName);
            intent.putExtra("auth", auth);
            intent.putExtra("xm_id", projectId);
            registerResult.launch(intent);
        }else if (funName.equals("投标管理")){
            MyApplication.isBacklogBid = true; //跳转至投标
            String bid_id = Utils_Json.getStrVal(jsonObj, "bid_id");
            String status = Utils_Json.getStrVal(jsonObj, "status");
            boolean show_button = true; //默认显示底部按钮
            if (checkMessage.equals("true")){ //判断是不是查看数据
                show_button = false;
            }
            // show_button and status are captured now and used only when the reply arrives.
            GetMyConEid(redirect,bid_id,status,show_button);
        }else if (funName.equals("请款管理")){
            String id = Utils_Json.getStrVal(jsonObj, "id");
            String contract_id = Utils_Json.getStrVal(jsonObj, "contract_id");
            // Acting gets "RW" without consulting the item's auth array; viewing downgrades it to
            // "R".
            String auth = "RW";
            if (checkMessage.equals("true")){ //判断是不是查看数据
                auth = "R";
            }
            Intent intent = new Intent(act, RequestPayoutListItemActivity.class);
            intent.putExtra("route", "待办");
            intent.putExtra("id", id);
            intent.putExtra("contract_id", contract_id);
            intent.putExtra("global_project_id", global_id);
            intent.putExtra("auth", auth);
            registerResult.launch(intent);
        }else if (funName.equals("押金管理")){
            String auth = "RW";
            if (checkMessage.equals("true")){ //判断是不是查看数据
                auth = "R";
            }
            Intent intent = new Intent(act, SecurityDepositListActivity.class);
            intent.putExtra("project_id", projectId);
            intent.putExtra("global_id", global_id);
            intent.putExtra("titleName", "押金管理");
            intent.putExtra("auth", auth);
            registerResult.launch(intent);
        }else if(funName.equals("施工日志")){
            String date = Utils_Json.getStrVal(jsonObj, "date");
            // Only these two redirect values are handled; any other value under this function
            // opens nothing.
            if (redirect.equals("施工日志填报")){
                String eid = Utils_Json.getStrVal(jsonObj, "eid");
                boolean isEnterpriseConstruct = true;
                // The enterprise flag is fixed to true here whatever isEnterprise was.
                LogFillingJump logFillingJump = new LogFillingJump(act,projectId,eid,global_id,registerResult,isEnterpriseConstruct);
                logFillingJump.startLogFilling(date);
            }else if (redirect.equals("施工日志详情")){
                Intent intent = new Intent(act, Construction_of_the_log_details_Activity.class);
                intent.putExtra("date",date);
                intent.putExtra("mproject_id",projectId); //项目id
                if (checkMessage.equals("true")){ //判断是不是查看数据
                    // "message" = "1" is the view-only marker for this screen. When acting, the
                    // extra is simply absent, so it is not set to another value.
                    intent.putExtra("message","1");
                }
                registerResult.launch(intent);
            }
        }else if (funName.equals("材料管控")){
            if (redirect.equals("材料追踪详情")){
                String code= Utils_Json.getStrVal(jsonObj, "code");
                String project_name= Utils_Json.getStrVal(jsonObj, "project_name");
                String address= Utils_Json.getStrVal(jsonObj, "address");
                JSONArray duty= Utils_Json.getJSONArrayVal(jsonObj, "duty");

                Intent intent = new Intent(act, material_control_details_Activity.class);
                intent.putExtra("code", code);
                intent.putExtra("project_name", project_name);
                intent.putExtra("address", address);
                intent.putExtra("global_id", global_id);
                intent.putExtra("duty",duty.toString());
                // mType is passed empty and show_button always true. Viewing only adds auth "R"
                // below; it does not hide the button.
                intent.putExtra("mType","");
                intent.putExtra("show_button",true);
                if (checkMessage.equals("true")){ //判断是不是查看数据
                    intent.putExtra("auth","R");
                }
                registerResult.launch(intent);

            }else if (redirect.equals("e购下单")){
                String auth;

                if (checkMessage.equals("true")){ //判断是不是查看数据
                    auth = "R";
                }else {
                    // Acting reads permission "95" from the item; this can be "" when the entry is
                    // missing.
                    auth = getAuth(jsonObj,"95");
                }

                Intent intent = new Intent(act, Commodity_list_Activity.class);
                intent.putExtra("global_id", global_id);
                intent.putExtra("auth", auth);
                intent.putExtra("project_id", projectId);
                registerResult.launch(intent);

            }else if (redirect.equals("e购跟踪")){
                String ordersn = Utils_Json.getStrVal(jsonObj, "ordersn");
                String mType = Utils_Json.getStrVal(jsonObj, "mtype");
                // Only the exact value "标准品" opens BuyOrderDetailsActivity; any other mtype,
                // including an empty one, opens CustOrderDetailsActivity.
                if (mType.equals("标准品")){
                    Intent intent = new Intent(act, BuyOrderDetailsActivity.class);
                    intent.putExtra("ordersn", ordersn);
                    if (checkMessage.equals("true")){ //判断是不是查看数据
                        intent.putExtra("show_button",false);
                    }
                    registerResult.launch(intent);
                }else {
                    Intent intent = new Intent(act, CustOrderDetailsActivity.class);
                    intent.putExtra("ordersn", ordersn);
                    if (checkMessage.equals("true")){ //判断是不是查看数据
                        intent.putExtra("show_button",false);
                    }
                    registerResult.launch(intent);
                }
            }
        }else if (funName.equals("变更洽商")){
            String code = Utils_Json.getStrVal(jsonObj, "code");
            Intent intent1 = new Intent(act, ChangeDetailsActivity.class);
            intent1.putExtra("code", code);
            //项目id
            intent1.putExtra("project_id", projectId);
            intent1.putExtra("global_id", global_id);

            if (checkMessage.equals("true")){ //判断是不是查看数据
                intent1.putExtra("message", "1");
            }
            registerResult.launch(intent1);
        }else if (funName.equals("问题提报") || funName.equals("销项整改")){
            String code = Utils_Json.getStrVal(jsonObj, "code");
            Intent intent = new Intent(act, Look_question_Activity.class);
            intent.putExtra("code", code);
            intent.putExtra("xm_id", projectId);
            if (checkMessage.equals("true")){ //判断是不是查看数据
                intent.putExtra("message", "1");
            }
            registerResult.launch(intent);
        }else if (funName.equals("过程验收")){
            String mainId = Utils_Json.getStrVal(jsonObj, "main_id");
            // Assigned in each of the three branches, so a single launch at the end covers them
            // all.
            Intent intent;
            if (redirect.equals("新过程验收详情")){
                intent = new Intent(act, processAcceptanceDetailsActivity.class);
                intent.putExtra("project_id",projectId);
                intent.putExtra("main_id",mainId);
                if (checkMessage.equals("true")){ //判断是不是查看数据
                    intent.putExtra("displayButton",false);
                }
            }else if (redirect.equals("销项整改详情")){
                //跳转至问题提报
                String code = Utils_Json.getStrVal(jsonObj, "code");
                intent = new Intent(act, Look_question_Activity.class);
                intent.putExtra("code", code);
                intent.putExtra("xm_id", projectId);
                if (checkMessage.equals("true")){ //判断是不是查看数据
                    intent.putExtra("message", "1");
                }
            }else {
                //跳转至原来的质量验收
                intent = new Intent(act, Quality_acceptance_details_Activity.class);
                intent.putExtra("global_id",global_id);
                // Always sets show_button, true when acting and false when viewing, unlike sibling
                // branches that add the extra only for viewing.
                intent.putExtra("show_button",!checkMessage.equals("true"));
                intent.putExtra("main_id",mainId);
            }
            registerResult.launch(intent);
        }else if (funName.equals("竣工验收")){
            // Read once and shared by the detail branches below, which pass it on as its JSON
            // text.
            JSONArray duty = Utils_Json.getJSONArrayVal(jsonObj, "duty");
            if (redirect.equals("新完工验收详情")){
                String mainId = Utils_Json.getStrVal(jsonObj, "main_id");
                Intent intent = new Intent(act, processAcceptanceDetailsActivity.class);
                intent.putExtra("project_id",projectId);
                intent.putExtra("main_id",mainId);
                if (checkMessage.equals("true")){ //判断是不是查看数据
                    intent.putExtra("displayButton",false);
                }
                registerResult.launch(intent);
            }else if (redirect.equals("销项整改详情")){
                //跳转至问题提报
                String code = Utils_Json.getStrVal(jsonObj, "code");
                Intent intent = new Intent(act, Look_question_Activity.class);
                intent.putExtra("code", code);
                intent.putExtra("xm_id", projectId);
                if (checkMessage.equals("true")){ //判断是不是查看数据
                    intent.putExtra("message", "1");
                }
                registerResult.launch(intent);
            }else if (redirect.equals("申请验收")){
                //跳转至申请验收
                Intent intent = new Intent(act, ApplyForAcceptanceActivity.class);
                // This branch ignores checkMessage, so the apply screen opens the same way whether
                // viewing or acting.
                intent.putExtra("type", "完工验收");
                intent.putExtra("tag", "申请验收");
                intent.putExtra("global_id", global_id);
                registerResult.launch(intent);
            }else if (redirect.equals("完工验收详情")){
                String code = Utils_Json.getStrVal(jsonObj, "code");
                Intent intent = new Intent(act, AcceptanceRectificationDetailsActivity.class);
                intent.putExtra("code", code);
                intent.putExtra("duty", duty.toString());
                intent.putExtra("type", "完工验收");
                intent.putExtra("global_id", global_id);
                // showRight is passed as the string "true", not as a boolean.
                intent.putExtra("showRight", "true");
                if (checkMessage.equals("true")){ //判断是不是查看数据
                    intent.putExtra("message", "1");
                }
                registerResult.launch(intent);
            }else if (redirect.equals("整改详情")){
                String id = Utils_Json.getStrVal(jsonObj, "id");
                Intent intent = new Intent(act, CompletionAcceptanceDetailsActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("duty", duty.toString());
                intent.putExtra("global_id", global_id);
                if (checkMessage.equals("true")){ //判断是不是查看数据
                    intent.putExtra("message", "1");
                }
                registerResult.launch(intent);
            }else if (redirect.equals("竣工验收详情")){
                String code = Utils_Json.getStrVal(jsonObj, "code");
                Intent intent = new Intent(act, AcceptanceRectificationDetailsActivity.class);
                intent.putExtra("code", code);
                intent.putExtra("duty", duty.toString());
                intent.putExtra("type", "竣工验收");
                intent.putExtra("global_id", global_id);
                intent.putExtra("showRight", "true");
                if (checkMessage.equals("true")){ //判断是不是查看数据
                    intent.putExtra("message", "1");
                }
                registerResult.launch(intent);
            }
        }else if (funName.equals("结算管理")){
            JSONArray duty = Utils_Json.getJSONArrayVal(jsonObj, "duty");
            // Read before the redirect check because both settlement screens need code.
            String code = Utils_Json.getStrVal(jsonObj, "code");
            if (redirect.equals("竣工结算详情")){
                Intent intent = new Intent(act, CompletionSettlementDetailsActivity.class);
                intent.putExtra("code", code);
                //项目id
                intent.putExtra("project_id", projectId);
                intent.putExtra("global_id", global_id);
                intent.putExtra("duty", duty.toString());
                if (checkMessage.equals("true")){ //判断是不是查看数据
                    intent.putExtra("message", "1");
                }
                registerResult.launch(intent);
            }else if (redirect.equals("劳务结算确认书详情")){
                // Only code is passed: no view-only marker, project or duty.
                Intent intent = new Intent(act, SettlementConfirmationBookActivity.class);
                intent.putExtra("code", code);
                registerResult.launch(intent);
            }
        }
    }


    /**
     * Walks the item's "auth" array and returns the "auth" string of the first entry whose "id"
     * equals authId. It returns "" when no entry matches or the array is empty. For example, with
     * auth = [{"id":"88","auth":"RW"}], authId "88" gives "RW" and authId "95" gives "".
     */
    private String getAuth(JSONObject jObj,String authId){

        String auth = "";
        JSONArray authJArr = Utils_Json.getJSONArrayVal(jObj, "auth");

        for (int i=0;i<authJArr.length();i++){
            JSONObject jsonObj = null;
            try {
                jsonObj = authJArr.getJSONObject(i);
            } catch (JSONException e) {
            }

            if (Utils_Json.getStrVal(jsonObj,"id").equals(authId)){
                auth =  Utils_Json.getStrVal(jsonObj,"auth");
                // Stops at the first match, so a duplicate id later in the array is ignored.
                break;
            }
        }

        return auth;
    }

    //获取用户eId
    private void GetMyConEid(String redirect, String bid_id,String status,boolean show_button) {
        // Asynchronous request identified by the method name string; enqueue returns at once and
        // the callbacks below do the navigation.
        Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class).postMyConEid("V3En.Bid.GetMyConEid");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String jsonData = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(jsonData);
                // The result code comes from the body JSON, not from the HTTP status.
                if (code.equals("200")){
                    // Stays "" if the body cannot be parsed or lacks "data", and the screen then
                    // receives an empty constructionId.
                    String data = "";
                    try {
                        JSONObject jsonObj = new JSONObject(jsonData);
                        data = jsonObj.getString("data");
                    } catch (JSONException e) {
                    }

                    Intent intent;
                    // 预招标详情 receives show_button, while 招标详情 instead receives status as "type". A
                    // successful reply with any other redirect opens nothing.
                    if (redirect.equals("预招标详情")){
                        intent = new Intent(act, TendersPreDetailsActivity.class);

                        intent.putExtra("bid_id", bid_id);
                        intent.putExtra("constructionId",data);
                        intent.putExtra("show_button",show_button);

                        registerResult.launch(intent);
                    }
                    else if (redirect.equals("招标详情")){
                        intent = new Intent(act, TendersDetailsActivity.class);
                        intent.putExtra("type",status);
                        intent.putExtra("bid_id", bid_id);
                        intent.putExtra("constructionId",data);

                        registerResult.launch(intent);
                    }


                }else if (code.equals("10101")){
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    act.startActivity(new Intent(act, LoginActivity.class));
                }else {
                    // Any other code shows the server's own message and opens nothing.
                    Util.showToast(act,Utils_Json.getCode_msg(jsonData));
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Covers network-level failure only; nothing is launched.
                Util.showToast(act, "网络异常，请稍后重试");
            }
        });
    }
    /**
     * Relies on global_project_idBacklog and isBacklogBid as last written by ActivityJump, so it
     * only makes sense after a routed item. The flag is set before the screen starts, and
     * startActivity means no result returns to registerResult.
     */
    public void startOperationSuccess() {
        BacklogJump.setOperationSuccess();
        Intent intent = new Intent(act, backlogOperationSuccessActivity.class);
        intent.putExtra("global_id", MyApplication.global_project_idBacklog);
        intent.putExtra("isBacklogBid", MyApplication.isBacklogBid);
        act.startActivity(intent);
    }

    /**
     * Static so code without an instance can raise the flag; nothing in this class clears it.
     */
    public static void setOperationSuccess() {
        MyApplication.backlogOperationSuccess = true;
    }

}
