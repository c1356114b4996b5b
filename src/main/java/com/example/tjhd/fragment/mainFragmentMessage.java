/*
 * Shows the user's message list, loaded page by page from the server and filtered by type, warning
 * status, project and keyword, and opens the matching detail screen when a message is tapped.
 * Every reload resets the page, the two loaded lists and the unread counter, then calls
 * onMessageList. Its response appends items, fixes the time anchor for later pages from the first
 * page, and reports the unread count to the host through the callback. Marking one message read,
 * marking all read and a bid lookup are separate asynchronous requests that update the same shared
 * lists, and result code 10101 from any of them sends the user to login. MQTT events arriving
 * through EventBus either count new messages for a banner or force a reload, and events no newer
 * than the last list response are ignored.
 */
package com.example.tjhd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseFragment;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.bid.TendersDetailsActivity;
import com.example.tjhd.change_order.ChangeDetailsActivity;
import com.example.tjhd.fragment.adapter.MainMessageAdapter;
import com.example.tjhd.fragment.interf.IFragmentCallback;
import com.example.tjhd.fragment.message.Main_MessageDialog;
import com.example.tjhd.fragment.message.MessageProListActivity;
import com.example.tjhd.fragment.message.MessageSeachActivity;
import com.example.tjhd.fragment.mine.security_deposit.RefundDetailsActivity;
import com.example.tjhd.mqtt.MqttMessageEvent;
import com.example.tjhd.multiple_projects.evaluation.project_evaluation_list_details_Activity;
import com.example.tjhd.project_details.completion_acceptance.AcceptanceRectificationDetailsActivity;
import com.example.tjhd.project_details.completion_acceptance.AcceptanceRectificationListActivity;
import com.example.tjhd.project_details.completion_acceptance.CompletionAcceptanceDetailsActivity;
import com.example.tjhd.project_details.completion_acceptance.ConfirmOpeningDetailsActivity;
import com.example.tjhd.project_details.construction_process.construction_log_details.Construction_of_the_log_details_Activity;
import com.example.tjhd.project_details.gantt.new_Gantt_chartActivity;
import com.example.tjhd.project_details.information.project_information_Activity;
import com.example.tjhd.project_details.material_control.material_control_details_Activity;
import com.example.tjhd.project_details.material_tracking.BuyOrderDetailsActivity;
import com.example.tjhd.project_details.material_tracking.CustOrderDetailsActivity;
import com.example.tjhd.project_details.module.module_project_Activity;
import com.example.tjhd.project_details.process_acceptance.processAcceptanceDetailsActivity;
import com.example.tjhd.project_details.procurement.Commodity_list_Activity;
import com.example.tjhd.project_details.project_fund_management.CollectMoneyDetailsActivity;
import com.example.tjhd.project_details.project_fund_management.request_payout.RequestPayoutDetailsActivity;
import com.example.tjhd.project_details.project_reconnaissance.SurveyManagementActivity;
import com.example.tjhd.project_details.quality_acceptance.activity.Quality_acceptance_details_Activity;
import com.example.tjhd.project_details.settlementManagement.CompletionSettlementDetailsActivity;
import com.example.tjhd.project_details.settlementManagement.ContactLetterActivity;
import com.example.tjhd.project_details.settlementManagement.SettlementConfirmationBookActivity;
import com.example.tjhd.project_details.starts.Prj_starts_Activity;
import com.example.tjhd.questions_submitted.Look_question_Activity;
import com.example.tjhd_hy.project.model.WebGL_Activity;
import com.example.tokenutils.Token_Utils;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own SmartRefreshLayout listener: pull-to-refresh restarts from page 1 and
 * load-more advances the page. The host must call setIFragmentCallback before the first list
 * response arrives, because every successful list response reports the unread count through that
 * callback without a null check.
 */
public class mainFragmentMessage extends BaseFragment implements OnRefreshLoadMoreListener {

    /**
     * Root view inflated in onCreateView; initView looks up every child through it, which works
     * because onCreateView runs before onActivityCreated.
     */
    private View v;
    private ImageView ima_message_screen;//筛选图标
    private TextView tx_message_screen, tx_message_seach;//筛选条件，搜索框
    private SmartRefreshLayout swip_messagelist;
    private RecyclerView recy_messagelist;
    private RelativeLayout rela_message_allproject;//全部项目
    private LinearLayout lin_message_clear, lin_message_screen, lin_message_seach;//清空、筛选、搜索框
    private LinearLayout lin_newmessage, lin_messagelists;//新消息提示、无数据空白页
    private TextView tx_newmessage, tx_message_allproject;//新消息条数、选择的项目
    /**
     * Receives the badge count as the pair ("消息", n) after each list load, mark-all-read and MQTT
     * clean event.
     */
    private IFragmentCallback iFragmentCallback;

    /**
     * Sent with every list request; the filter dialog writes it and onHiddenChanged puts it back
     * to "全部".
     */
    private String type = "全部";//消息类型
    private Boolean warning_status = false;//是否仅显示告警消息
    /**
     * -1 means no project filter, and onMessageList then leaves global_project_id out of the
     * request entirely.
     */
    private int global_project_id = -1;//项目id
    /**
     * dates is set only from a page-1 response and is sent with every later page, so all pages of
     * one listing share one time anchor.
     */
    private String keyword = "", dates;//搜索内容，上拉加载的时间戳
    /**
     * count acts as a flag: 0 makes the next request ask for a total and switches it to 1. Only
     * onHiddenChanged sets it back to 0, so refreshes and filter changes don't ask again.
     */
    private int page = 1, perpage = 20, count = 0;//页数，每页数量，是否已请求统计总数
    /**
     * readnum adds up unread items over every page loaded since the last reset, so each reload
     * must zero it along with the lists. mqqtnum counts message.create events since the last
     * reload.
     */
    private int readnum = 0, mqqtnum = 0;//未读消息数，新消息数
    private MainMessageAdapter mainMessageAdapter;
    /**
     * mData and readList are parallel lists: readList at index i holds read_status "0" or "1" for
     * the JSON string at index i in mData. They are appended and cleared together.
     */
    private ArrayList<String> mData = new ArrayList<>();
    private ArrayList<String> readList = new ArrayList<>();
    private boolean isLoading;
    private LinearLayoutManager managers;
    /**
     * Server date from the latest list response, handed to the adapter with each update; empty
     * until the first response arrives.
     */
    private String ServerDate = "";//服务器时间
    /**
     * Server timestamp from the latest successful list response. It is the page anchor copied into
     * dates, the cut-off sent by onClearReadAll, and the threshold an MQTT event must exceed.
     */
    private long timestamp;
    private Main_MessageDialog main_messageDialog;

    /**
     * Every detail screen opened from a message goes through this launcher. Whatever result comes
     * back, the callback set in onCreate clears the enterprise id that the click stored before
     * launching.
     */
    private ActivityResultLauncher<Intent> registerResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in v because initView, which runs later from onActivityCreated, finds
        // all children through it.
        v = getActivity().getLayoutInflater().inflate(R.layout.main_fragment_message, null);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so MQTT events reach onEvent for the
        // whole fragment lifetime, including while it is hidden.
        EventBus.getDefault().register(this);
        // Registration happens in onCreate, before the fragment starts, as
        // registerForActivityResult requires. The callback ignores the result and resets the
        // enterprise id to empty strings.
        registerResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> MyApplication.setEnterpriseId("", ""));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView finds the views and creates the adapter that the first response
        // fills, and initViewOper attaches a listener to that same adapter.
        initView();
        initData();
        initViewOper();
    }

    private void initView() {
        rela_message_allproject = v.findViewById(R.id.rela_message_allproject);
        lin_message_clear = v.findViewById(R.id.lin_message_clear);
        lin_message_screen = v.findViewById(R.id.lin_message_screen);
        tx_message_screen = v.findViewById(R.id.tx_message_screen);
        ima_message_screen = v.findViewById(R.id.ima_message_screen);
        lin_message_seach = v.findViewById(R.id.lin_message_seach);
        tx_message_seach = v.findViewById(R.id.tx_message_seach);
        swip_messagelist = v.findViewById(R.id.swip_messagelist);
        swip_messagelist.setOnRefreshLoadMoreListener(this);
        swip_messagelist.setEnableAutoLoadMore(true);//是否启用列表惯性滑动到底部时自动加载更多
        swip_messagelist.setEnableRefresh(true);//刷新启用
        recy_messagelist = v.findViewById(R.id.recy_messagelist);
        lin_newmessage = v.findViewById(R.id.lin_newmessage);
        tx_newmessage = v.findViewById(R.id.tx_newmessage);
        tx_message_allproject = v.findViewById(R.id.tx_message_allproject);

        managers = new LinearLayoutManager(getActivity());
        recy_messagelist.setLayoutManager(managers);
        recy_messagelist.setHasFixedSize(true);//如果子布局的高度是固定的，而不是包裹的，就可以设置为true提高效率
        recy_messagelist.setNestedScrollingEnabled(false);
        mainMessageAdapter = new MainMessageAdapter(getActivity());
        // Primes the adapter with null lists and the still-empty server date so it can be attached
        // before any data exists.
        mainMessageAdapter.updataList(null, null, ServerDate);
        recy_messagelist.setAdapter(mainMessageAdapter);

        // Blank page shown in place of the list whenever a successful load leaves mData empty.
        lin_messagelists = v.findViewById(R.id.lin_messagelists);
    }

    private void initData() {
        // The first load. Later loads come from refresh, load-more, filter changes, search or
        // project results, the new-message banner, onHiddenChanged and MQTT clean events.
        onMessageList();
    }

    private void initViewOper() {
        mainMessageAdapter.setOnItemClickListener(new MainMessageAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, String message, String id) {
                // The read request is sent before anything is parsed, so it goes out for every
                // tapped message, including ones whose redirect opens no screen.
                onClearRead(position, message, id);//点击后清除未读状态
                JSONObject json_item = null;
                // If the message is not valid JSON, json_item stays null and is handed to
                // Utils_Json as it is.
                try {
                    json_item = new JSONObject(message);
                } catch (JSONException e) {

                }
                String redirect = Utils_Json.getStrVal(json_item, "redirect");//路由
                // This local String shadows the int field of the same name, so the extras below
                // carry the message's own project id and the list filter is untouched.
                String global_project_id = Utils_Json.getStrVal(json_item, "global_project_id");//多项目id
                String project_name = Utils_Json.getStrVal(json_item, "project_name");//项目名称
                String eid = Utils_Json.getStrVal(json_item, "eid");//eid
                String enterprise_id = Utils_Json.getStrVal(json_item, "enterprise_id");//企业id
                String project_id = Utils_Json.getStrVal(json_item, "project_id");//subproject
                String code = Utils_Json.getStrVal(json_item, "code");//code
                String duty = Utils_Json.getStrVal(json_item, "duty");
                String main_id = Utils_Json.getStrVal(json_item, "id");//id

                // The message's enterprise is stored before launching, and registerResult's
                // callback clears it when the launched screen returns.
                MyApplication.setEnterpriseId(enterprise_id, eid);
                // Dispatch is an exact string match on redirect. A value that matches no branch
                // opens nothing, though the read request above has already gone out.
                if (redirect.equals("退押金详情")) {
                    Intent intents = new Intent(getActivity(), RefundDetailsActivity.class);
                    intents.putExtra("id", main_id);
                    intents.putExtra("message", true);
                    registerResult.launch(intents);
                } else if (redirect.equals("分包结算确认书详情")) {
                    Intent intents = new Intent(getActivity(), SettlementConfirmationBookActivity.class);
                    intents.putExtra("code", code);
                    registerResult.launch(intents);
                } else if (redirect.equals("催办结算联系函详情")) {
                    Intent intents = new Intent(getActivity(), ContactLetterActivity.class);
                    intents.putExtra("code", code);
                    intents.putExtra("title", "催办结算联系函");
                    registerResult.launch(intents);
                } else if (redirect.equals("请款详情")) {
                    Intent intents = new Intent(getActivity(), RequestPayoutDetailsActivity.class);
                    intents.putExtra("id", main_id);
                    intents.putExtra("message", true);
                    registerResult.launch(intents);
                } else if (redirect.equals("收款管理详情") || redirect.equals("发票管理详情") || redirect.equals("押金详情")) {
                    // This local type shadows the filter field, so picking a screen here never
                    // changes the list filter.
                    String type;
                    if (redirect.equals("收款管理详情")) {
                        type = "收款";
                    } else if (redirect.equals("发票管理详情")) {
                        type = "发票";
                    } else if (redirect.equals("押金详情")) {
                        type = "押金";
                    } else {
                        type = "";
                    }
                    Intent intents = new Intent(getActivity(), CollectMoneyDetailsActivity.class);
                    intents.putExtra("type", type);
                    intents.putExtra("id", main_id);
                    intents.putExtra("message", true);
                    registerResult.launch(intents);
                } else if (redirect.equals("项目信息")) {
                    Intent intents = new Intent(getActivity(), project_information_Activity.class);
                    intents.putExtra("global_project_id", global_project_id);
                    intents.putExtra("titleName", redirect);
                    // Most screens here get "message" as the String "1", while the refund, payout
                    // and collect-money screens get the boolean true.
                    intents.putExtra("message", "1");
                    registerResult.launch(intents);
                } else if (redirect.equals("项目评价")) {
                    String partner_eid = Utils_Json.getStrVal(json_item, "partner_eid");
                    String type = Utils_Json.getStrVal(json_item, "type");
                    Intent intent = new Intent(getActivity(), project_evaluation_list_details_Activity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("partner_eid", partner_eid);
                    intent.putExtra("global_id", global_project_id);
                    intent.putExtra("auth", "R");
                    registerResult.launch(intent);
                } else if (redirect.equals("项目模型")) {
                    Intent intents = new Intent(getActivity(), WebGL_Activity.class);
                    // The model page address is built from the message's project_id plus the uid
                    // and access token read from local storage at click time.
                    intents.putExtra("url", "https://modeling.app.example/main.html" + "?proId=" + project_id +
                            "&uid=" + Utils_Sp.get_uid(getActivity()) +
                            "&token=" + Token_Utils.get_access_token(getActivity()) +
                            "&device_source=app&role=R");
                    intents.putExtra("message", "1");
                    registerResult.launch(intents);
                } else if (redirect.equals("资料管理")) {
                    Intent intent = new Intent(getActivity(), module_project_Activity.class);
                    intent.putExtra("type", "102");
                    intent.putExtra("titleName", "资料管理");
                    intent.putExtra("project_id", project_id);
                    intent.putExtra("project_name", project_name);
                    intent.putExtra("global_id", global_project_id);
                    intent.putExtra("auth", "R");
                    registerResult.launch(intent);
                } else if (redirect.equals("踏勘列表")) {
                    Intent intent = new Intent(getActivity(), SurveyManagementActivity.class);
                    intent.putExtra("titleName", "踏勘管理");
                    intent.putExtra("xm_id", project_id);
                    intent.putExtra("auth", "R");
                    registerResult.launch(intent);
                } else if (redirect.equals("踏勘报告")) {
                    Intent intent = new Intent(getActivity(), SurveyManagementActivity.class);
                    intent.putExtra("titleName", "踏勘管理");
                    intent.putExtra("xm_id", project_id);
                    intent.putExtra("auth", "R");
                    registerResult.launch(intent);
                } else if (redirect.equals("中标详情")) {
                    // A bid screen needs the construction enterprise id first, so this branch only
                    // sends onGetMyConEid, and the screen opens when that reply succeeds.
                    String bid_id = Utils_Json.getStrVal(json_item, "bid_id");
                    onGetMyConEid(bid_id);
                } else if (redirect.equals("施工日志详情")) {
                    String date = Utils_Json.getStrVal(json_item, "date");
                    Intent intent = new Intent(getActivity(), Construction_of_the_log_details_Activity.class);
                    intent.putExtra("date", date);
                    intent.putExtra("mproject_id", project_id);
                    intent.putExtra("message", "1");
                    registerResult.launch(intent);
                } else if (redirect.equals("进度看板")) {
                    String address = Utils_Json.getStrVal(json_item, "address");

                    Intent intent = new Intent(getActivity(), new_Gantt_chartActivity.class);
                    intent.putExtra("xm_id", project_id);
                    intent.putExtra("global_id", global_project_id);
                    intent.putExtra("project_name", project_name);
                    intent.putExtra("address", address);
                    intent.putExtra("message", "1");
                    registerResult.launch(intent);
                } else if (redirect.equals("材料追踪详情")) {
                    String address = Utils_Json.getStrVal(json_item, "address");

                    Intent intent = new Intent(getActivity(), material_control_details_Activity.class);
                    intent.putExtra("code", code);
                    intent.putExtra("project_name", project_name);
                    intent.putExtra("address", address);
                    intent.putExtra("global_id", global_project_id);
                    intent.putExtra("duty", duty);
                    intent.putExtra("mType", "");
                    intent.putExtra("auth", "R");
                    registerResult.launch(intent);
                } else if (redirect.equals("e购下单")) {
                    Intent intent = new Intent(getActivity(), Commodity_list_Activity.class);
                    intent.putExtra("global_id", global_project_id);
                    intent.putExtra("auth", "R");
                    intent.putExtra("project_id", project_id);
                    registerResult.launch(intent);
                } else if (redirect.equals("e购跟踪")) {
                    String ordersn = Utils_Json.getStrVal(json_item, "ordersn");
                    String mtype = Utils_Json.getStrVal(json_item, "mtype");
                    // Only mtype "标准品" opens the standard order details; any other value,
                    // including empty, opens the custom order screen. Both hide the action
                    // buttons.
                    if (mtype.equals("标准品")) {
                        Intent intent = new Intent(getActivity(), BuyOrderDetailsActivity.class);
                        intent.putExtra("ordersn", ordersn);
                        intent.putExtra("show_button", false);
                        registerResult.launch(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), CustOrderDetailsActivity.class);
                        intent.putExtra("ordersn", ordersn);
                        intent.putExtra("show_button", false);
                        registerResult.launch(intent);
                    }
                } else if (redirect.equals("变更洽商详情")) {
                    Intent intents = new Intent(getActivity(), ChangeDetailsActivity.class);
                    intents.putExtra("code", code);
                    intents.putExtra("project_id", project_id);
                    intents.putExtra("global_id", global_project_id);
                    intents.putExtra("message", "1");
                    registerResult.launch(intents);
                } else if (redirect.equals("问题提报详情")) {
                    Intent intents = new Intent(getActivity(), Look_question_Activity.class);
                    intents.putExtra("code", code);
                    intents.putExtra("xm_id", project_id);
                    intents.putExtra("message", "1");
                    registerResult.launch(intents);
                } else if (redirect.equals("销项整改详情")) {
                    Intent intents = new Intent(getActivity(), Look_question_Activity.class);
                    intents.putExtra("code", code);
                    intents.putExtra("xm_id", project_id);
                    intents.putExtra("message", "1");
                    registerResult.launch(intents);
                } else if (redirect.equals("过程验收详情")) {
                    // These acceptance screens read the record key from the message's main_id
                    // field, not from its id field.
                    String mainId = Utils_Json.getStrVal(json_item, "main_id");
                    Intent intents = new Intent(getActivity(), Quality_acceptance_details_Activity.class);
                    intents.putExtra("main_id", mainId);
                    intents.putExtra("global_id", global_project_id);
                    intents.putExtra("message", "1");
                    registerResult.launch(intents);
                } else if (redirect.equals("新过程验收详情") || redirect.equals("新完工验收详情")) {
                    String mainId = Utils_Json.getStrVal(json_item, "main_id");
                    Intent intent = new Intent(getActivity(), processAcceptanceDetailsActivity.class);
                    intent.putExtra("project_id", project_id);
                    intent.putExtra("main_id", mainId);
                    intent.putExtra("displayButton", false);
                    registerResult.launch(intent);
                } else if (redirect.equals("竣工验收详情")) {
                    Intent intent = new Intent(getActivity(), AcceptanceRectificationDetailsActivity.class);
                    intent.putExtra("code", code);
                    intent.putExtra("type", "竣工验收详情");
                    intent.putExtra("global_id", global_project_id);
                    intent.putExtra("duty", duty);
                    intent.putExtra("showRight", "false");
                    intent.putExtra("message", "1");
                    registerResult.launch(intent);
                } else if (redirect.equals("完工验收详情")) {
                    Intent intent = new Intent(getActivity(), AcceptanceRectificationDetailsActivity.class);
                    intent.putExtra("code", code);
                    intent.putExtra("type", "完工验收详情");
                    intent.putExtra("global_id", global_project_id);
                    intent.putExtra("duty", duty);
                    intent.putExtra("showRight", "false");
                    intent.putExtra("message", "1");
                    registerResult.launch(intent);
                } else if (redirect.equals("整改详情")) {
                    Intent intents = new Intent(getActivity(), CompletionAcceptanceDetailsActivity.class);
                    intents.putExtra("id", main_id);
                    intents.putExtra("global_id", global_project_id);
                    intents.putExtra("duty", duty);
                    intents.putExtra("message", "1");
                    registerResult.launch(intents);
                } else if (redirect.equals("整改列表")) {
                    String status = Utils_Json.getStrVal(json_item, "status");
                    Intent intents = new Intent(getActivity(), AcceptanceRectificationListActivity.class);
                    intents.putExtra("status", status);
                    intents.putExtra("global_id", global_project_id);
                    intents.putExtra("duty", duty);
                    intents.putExtra("project_name", project_name);
                    intents.putExtra("message", "1");
                    registerResult.launch(intents);
                } else if (redirect.equals("竣工结算详情")) {
                    Intent intent = new Intent(getActivity(), CompletionSettlementDetailsActivity.class);
                    intent.putExtra("code", code);
                    intent.putExtra("global_id", global_project_id);
                    intent.putExtra("duty", duty);
                    intent.putExtra("project_id", project_id);
                    intent.putExtra("message", "1");
                    registerResult.launch(intent);
                } else if (redirect.equals("确认金额详情")) {
                    Intent intents = new Intent(getActivity(), ConfirmOpeningDetailsActivity.class);
                    intents.putExtra("code", code);
                    String type = Utils_Json.getStrVal(json_item, "type");
                    intents.putExtra("type", type);
                    intents.putExtra("message", "1");
                    registerResult.launch(intents);
                } else if (redirect.equals("开工令")) {
                    Intent intents = new Intent(getActivity(), Prj_starts_Activity.class);
                    intents.putExtra("global_id", global_project_id);
                    intents.putExtra("auth", "R");
                    intents.putExtra("titleName", "开工令");
                    registerResult.launch(intents);
                } else if (redirect.equals("撤回")) {
                    Util.showToast(getActivity(), "此单据已撤回");
                }
            }
        });
        rela_message_allproject.setOnClickListener(new View.OnClickListener() {//全部项目（项目切换）
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MessageProListActivity.class);
                intent.putExtra("keyword", keyword);
                // Uses the same request code as the search screen; onActivityResult handles both
                // results in one case, told apart by the returned type extra.
                startActivityForResult(intent, 444411);
            }
        });
        lin_message_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.show_button_Dialog(getActivity(), "是否清空全部未读消息", "是", "否", "");
                // The button listener is set after the dialog is shown, and only the "是" answer
                // sends the mark-all-read request.
                Util.setOnButtonClickListener(new Util.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(String data_key) {
                        if (data_key.equals("是")) {
                            onClearReadAll();
                        }
                    }
                });
            }
        });
        lin_message_screen.setOnClickListener(new View.OnClickListener() {//筛选全部/仅显示告警
            @Override
            public void onClick(View view) {
                // The dialog opens with the current type and warning flag as its starting
                // selection.
                main_messageDialog = new Main_MessageDialog(getActivity(), type, warning_status);
                main_messageDialog.setCancelable(false);//设置为false，点击返回键、外部灰色区域都不会消失，true则点击返回键可消失，点灰色区域不消失
                main_messageDialog.setCanceledOnTouchOutside(false);
                main_messageDialog.show();
                main_messageDialog.setOnMyClickListener(new Main_MessageDialog.OnMyClickListener() {
                    @Override
                    public void onMyClick(String type_, boolean warning_status_) {
                        type = type_;
                        warning_status = warning_status_;
                        // The grey icon shows only when both filters are at their defaults, "全部"
                        // and not warning-only; any other combination shows the blue one.
                        if (type.equals("全部") && warning_status == false) {
                            tx_message_screen.setTextColor(Color.parseColor("#666666"));
                            ima_message_screen.setBackgroundResource(R.drawable.message_scr_no);
                        } else {
                            tx_message_screen.setTextColor(Color.parseColor("#409DFE"));
                            ima_message_screen.setBackgroundResource(R.drawable.message_scr_yes);
                        }
                        // Any filter change restarts from page 1 and resets readnum.
                        readnum = 0;
                        page = 1;
                        mData.clear();
                        readList.clear();
                        onMessageList();
                    }
                });

                // The window is adjusted after show(): a transparent background and a size of full
                // screen width and full height.
                Window window = main_messageDialog.getWindow();
                window.setBackgroundDrawableResource(R.color.transparent);//去空白色
                WindowManager.LayoutParams p = main_messageDialog.getWindow().getAttributes();
                p.width = getActivity().getWindowManager().getDefaultDisplay().getWidth();//宽度铺满屏幕
                p.height = ViewGroup.LayoutParams.MATCH_PARENT;//高度铺满
                window.setAttributes(p);
            }
        });
        lin_message_seach.setOnClickListener(new View.OnClickListener() {//搜索
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MessageSeachActivity.class);
                intent.putExtra("seachtype", "text");
                intent.putExtra("keyword", keyword);
                startActivityForResult(intent, 444411);
            }
        });
        // Tapping the banner is a full reload: both counters, the page and the lists are reset
        // before loading page 1.
        lin_newmessage.setOnClickListener(new View.OnClickListener() {//消息加载
            @Override
            public void onClick(View view) {
                lin_newmessage.setVisibility(View.GONE);
                readnum = 0;
                mqqtnum = 0;
                page = 1;
                mData.clear();
                readList.clear();
                onMessageList();
            }
        });
    }

    /**
     * Builds the request from the current filter state and page. Example: a default first load
     * sends type "全部", warning_status false, keyword "", page 1, perpage 20 and count true, with
     * no date or project. Page 2 then sends page 2 and date set to dates instead of count.
     */
    private void onMessageList() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);//类型
        params.put("warning_status", warning_status);//消息的告警状态
        if (global_project_id != -1) {
            params.put("global_project_id", global_project_id);//多项目id
        }
        params.put("keyword", keyword);//消息详情中的关键字
        params.put("page", page);//查询页数
        // Pages after the first send the timestamp taken from page 1's response, so every later
        // page is queried against that same anchor.
        if (page != 1) {
            params.put("date", dates);//查询的日期时间戳
        }
        params.put("perpage", perpage);//每页数量
        // Only the first request after count was reset asks for a total; the flag flips before the
        // request is even sent.
        if (count == 0) {
            count = 1;
            params.put("count", true);//是否统计数据总数
        }

        // Records which page this request asked for, so onFailure can tell whether page has moved
        // on since.
        final int requestPage = page;
        ApiService service = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = service.postUser_Message("User.Message.Items", params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json_s = responseCode.getBodyString(response);
                String codes = Utils_Json.getCode_result(json_s);
                if (codes.equals("200")) {
                    JSONObject json_result = null;
                    try {
                        json_result = new JSONObject(json_s);
                        JSONObject json_data = json_result.getJSONObject("data");
                        // ServerDate and timestamp are overwritten by every successful response,
                        // load-more ones included.
                        ServerDate = Utils_Json.getStrVal(json_data, "date");
                        timestamp = json_data.getLong("timestamp");
                        JSONArray json_items = json_data.getJSONArray("items");
                        // Items are appended and never cleared here; callers clear the lists
                        // before a reload. Example: page 1 with 3 unread and page 2 with 2 unread
                        // gives readnum 5.
                        for (int i = 0; i < json_items.length(); i++) {
                            JSONObject json_item = json_items.getJSONObject(i);
                            String read_status = json_item.getString("read_status");//0未读--1已读
                            if (read_status.equals("0")) {
                                readnum++;
                            }
                            mData.add(json_items.get(i).toString());
                            readList.add(read_status);
                        }
                    } catch (JSONException e) {

                    }
                    // Only a page-1 response sets the anchor, so later pages keep the first page's
                    // timestamp even though timestamp itself moves on.
                    if (page == 1) {
                        dates = String.valueOf(timestamp);
                    }
                    // Reports readnum, the unread total over all loaded pages.
                    iFragmentCallback.sendMsgToActivity("消息", readnum);
                    // The adapter is only updated when data exists. With nothing loaded, the blank
                    // page is shown and the list hidden, and the adapter keeps whatever it held
                    // before.
                    if (mData.size() > 0) {
                        lin_messagelists.setVisibility(View.GONE);
                        recy_messagelist.setVisibility(View.VISIBLE);
                        mainMessageAdapter.updataList(mData, readList, ServerDate);
                    } else {
                        lin_messagelists.setVisibility(View.VISIBLE);
                        recy_messagelist.setVisibility(View.GONE);
                    }
                } else if (codes.equals("10101")) {
                    Utils_Sp.DeleteAll(getActivity());
                    ActivityCollectorTJ.finishAll(getActivity());
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // Any other code shows the server's message and leaves the lists as they are.
                    Util.showToast(getActivity(), Utils_Json.getCode_msg(json_s));
                }
            }

            // Network failures show no message. A failed load-more steps the page back.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Example: load-more moved page from 1 to 2 and the request fails while page is
                // still 2, so page returns to 1 and the next load-more asks for page 2 again. If a
                // reload reset page to 1 in the meantime, page no longer equals requestPage and
                // nothing changes.
                if (requestPage > 1 && page == requestPage) {
                    page--;
                }

            }
        });
    }

    /**
     * Marks everything read up to the timestamp of the last list response. new Date takes that
     * value as milliseconds since the epoch, and it is sent formatted with the pattern exactly as
     * written.
     */
    private void onClearReadAll() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH：mm：ss");
        Date date = new Date(timestamp);
        ApiService service = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = service.postUser_Clear_ReadAll("User.Message.ReadAll", sdf.format(date));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json_s = responseCode.getBodyString(response);
                String codes = Utils_Json.getCode_result(json_s);
                if (codes.equals("200")) {
                    JSONObject json_result = null;
                    try {
                        json_result = new JSONObject(json_s);
                        boolean data = json_result.getBoolean("data");
                        // On success every loaded row is set to "1" locally without a new request,
                        // readnum drops to 0 and the badge becomes mqqtnum. Messages counted by
                        // MQTT since the last reload therefore still show: with 2 such messages,
                        // the badge reads 2.
                        if (data) {
                            Util.showToast(getActivity(), "全部消息标为已读");
                            for (int i = 0; i < readList.size(); i++) {
                                readList.set(i, "1");
                            }
                            mainMessageAdapter.updataList(mData, readList, ServerDate);
                            readnum = 0;
                            iFragmentCallback.sendMsgToActivity("消息", mqqtnum);
                        }
                    } catch (JSONException e) {
                        // A JSON error leaves the lists, counters and badge unchanged.
                        JSONArray json_items = new JSONArray();
                    }
                } else if (codes.equals("10101")) {
                    Utils_Sp.DeleteAll(getActivity());
                    ActivityCollectorTJ.finishAll(getActivity());
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Util.showToast(getActivity(), Utils_Json.getCode_msg(json_s));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    private void onClearRead(int position, String message, String message_id) {//点击后清除未读状态
        // The row's JSON string is captured now because the lists may be cleared or extended
        // before the reply arrives; position must be valid in mData at click time. Only message_id
        // is sent to the server.
        final String item = mData.get(position);
        ApiService service = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = service.postUser_Message_Read("User.Message.Read", message_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json_s = responseCode.getBodyString(response);
                String codes = Utils_Json.getCode_result(json_s);
                if (codes.equals("200")) {
                    JSONObject json_result = null;
                    try {
                        json_result = new JSONObject(json_s);
                        boolean data = json_result.getBoolean("data");
                        if (data) {
                            // Only the clicked row's entry is updated, at its current position if
                            // it is still loaded, and the adapter is refreshed without a new request.
                            int index = mData.indexOf(item);
                            // indexOf is -1 once a reload has dropped the row, and nothing is
                            // marked. If identical JSON strings are loaded twice, the first one is
                            // marked.
                            if (index >= 0) {
                                readList.set(index, "1");
                            }
                            mainMessageAdapter.updataList(mData, readList, ServerDate);
                        }
                    } catch (JSONException e) {
                        JSONArray json_items = new JSONArray();
                    }
                } else if (codes.equals("10101")) {
                    Utils_Sp.DeleteAll(getActivity());
                    ActivityCollectorTJ.finishAll(getActivity());
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Util.showToast(getActivity(), Utils_Json.getCode_msg(json_s));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Fetches the construction enterprise id with no parameters, then opens the bid screen with it
     * and the bid_id captured from the click. A JSON error or a network failure opens nothing and
     * shows nothing.
     */
    private void onGetMyConEid(String bid_id) {
        ApiService service = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = service.postMyConEid("V3En.Bid.GetMyConEid");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json_s = responseCode.getBodyString(response);
                String codes = Utils_Json.getCode_result(json_s);
                if (codes.equals("200")) {
                    try {
                        JSONObject json_result = new JSONObject(json_s);
                        String conEid = json_result.getString("data");
                        Intent intent = new Intent(getActivity(), TendersDetailsActivity.class);
                        intent.putExtra("bid_id", bid_id);
                        intent.putExtra("constructionId", conEid);
                        intent.putExtra("type", "");
                        intent.putExtra("message", "1");
                        registerResult.launch(intent);
                    } catch (JSONException e) {

                    }
                } else if (codes.equals("10101")) {
                    Utils_Sp.DeleteAll(getActivity());
                    ActivityCollectorTJ.finishAll(getActivity());
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Util.showToast(getActivity(), Utils_Json.getCode_msg(json_s));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 444411 comes back from both the project list and the search screen.
            case 444411:
                if (resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK the keyword is always replaced and shown in the search bar. The
                    // project id and name change only when the returned type is "project", and a
                    // missing id extra becomes 0.
                    keyword = data.getStringExtra("keyword");
                    tx_message_seach.setText(keyword);
                    if (data.getStringExtra("type").equals("project")) {
                        global_project_id = data.getIntExtra("global_project_id", 0);
                        String project_name = data.getStringExtra("project_name");
                        tx_message_allproject.setText(project_name);
                    }
                }
                // This runs for any result code, a cancelled screen included, so the list always
                // reloads from page 1.
                readnum = 0;
                page = 1;
                mData.clear();
                readList.clear();
                onMessageList();
                break;
            case 445566:
                // Clears the enterprise id set for message screens, the same reset the launcher
                // callback performs.
                MyApplication.setEnterpriseId("", "");
                break;
            default:
                break;
        }
    }

    //SmartRefreshLayout
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The indicator is closed first, before the request returns. The page advances right away,
        // and onFailure steps it back if the load fails.
        finishRefresh();
        page++;
        onMessageList();
    }

    //SmartRefreshLayout
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        finishRefresh();
        // Besides the unread count, refresh also zeroes mqqtnum, since reloading from page 1
        // fetches the messages the banner was counting.
        readnum = 0;
        mqqtnum = 0;
        page = 1;
        mData.clear();
        readList.clear();
        onMessageList();
    }

    private void finishRefresh() {
        // The layout state decides which indicator to close, and only the refresh case also hides
        // the new-message banner.
        if (swip_messagelist.getState() == RefreshState.Refreshing) {
            lin_newmessage.setVisibility(View.GONE);
            swip_messagelist.finishRefresh();
        } else if (swip_messagelist.getState() == RefreshState.Loading) {
            swip_messagelist.finishLoadMore();
        }
    }

    /**
     * 调用show()或者hide()，会调用此方法
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Unlike refresh, showing the fragment also resets count, so the next request asks for a
        // total again, and restores the default project label and filter icon.
        super.onHiddenChanged(hidden);
        //在最前端显示 相当于调用了onResume();
        if (!hidden) {
            // Each time the fragment is shown again, every filter, the keyword and the total flag
            // go back to their defaults, the search bar shows them so, and the list reloads.
            lin_newmessage.setVisibility(View.GONE);
            readnum = 0;
            mqqtnum = 0;
            count = 0;
            page = 1;
            type = "全部";//消息类型
            warning_status = false;//是否仅显示告警消息
            global_project_id = -1;//项目id
            keyword = "";//搜索内容
            tx_message_seach.setText(keyword);
            tx_message_allproject.setText("全部项目");
            tx_message_screen.setTextColor(Color.parseColor("#666666"));
            ima_message_screen.setBackgroundResource(R.drawable.message_scr_no);
            mData.clear();
            readList.clear();
            onMessageList();
        }
    }

    /**
     * Must be called by the host before the first list response arrives, since responses use the
     * callback without checking it.
     */
    public void setIFragmentCallback(IFragmentCallback iFragmentCallback) {
        this.iFragmentCallback = iFragmentCallback;
    }

    //eventbus 功能--增加mqtt消息
    @Subscribe
    public void onEvent(MqttMessageEvent event) {
        // If the payload fails to parse, event_ and code stay "" and timestamp1 stays 0. An event
        // with timestamp 0 is never newer than the list, so it is ignored.
        String code = "", event_ = "";
        long timestamp1 = 0;
        try {
            JSONObject json_result = new JSONObject(event.getMessage());
            event_ = json_result.getString("event");
            code = json_result.getString("code");
            timestamp1 = json_result.getLong("timestamp");
        } catch (JSONException e) {

        }
        // Only events newer than the last list response count. Example: with a list timestamp of
        // 1000, an event stamped 999 is ignored and one stamped 1001 is handled.
        if (timestamp1 > timestamp) {
            if (event_.equals("message.clean")) {   //清空消息：新消息条数和未读消息条数清零，并重新请求消息列表
                // A clean event resets both counts and the badge to 0 and reloads from page 1.
                lin_newmessage.setVisibility(View.GONE);
                readnum = 0;
                mqqtnum = 0;
                iFragmentCallback.sendMsgToActivity("消息", 0);
                page = 1;
                mData.clear();
                readList.clear();
                onMessageList();
            } else if (event_.equals("message.create")) {   //新消息：显示新消息条数
                // Each create event only adds to the banner, and the list itself is not reloaded:
                // three events show "3条新消息" until the banner is tapped or the list refreshed.
                lin_newmessage.setVisibility(View.VISIBLE);
                mqqtnum++;
                tx_newmessage.setText(mqqtnum + "条新消息");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so onEvent is not called after the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
