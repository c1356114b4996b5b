/*
 * Builds one change (洽商) record and sends it to the server. The "status" extra decides whether the
 * record is new (新建), pending (待提交), copied (复制), edited (编辑) or adjusted (调整变更). Start-up
 * requests run in parallel: the default approver, the change types, the enterprise ratio, the
 * enterprise list and, for existing records, the record itself; each one fills views, pick lists
 * and the selection id fields kept on the activity. The user edits a list of NewChangeBean items
 * through the adapter, whose callbacks record listPosition and listCostsPosition so that later
 * picker, camera and cost-editor results land on the right item. Saving or submitting first
 * uploads every item's files, then posts either the adjust call or the create/update call, both
 * built from the same shared fields.
 */
package com.example.tjhd.project_details.change_negotiation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.copy_ios_popup_wd.BottomMenuFragment;
import com.example.copy_ios_popup_wd.MenuItem;
import com.example.copy_ios_popup_wd.MenuItemOnClickListener;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.change_order.NewChangeActivity;
import com.example.tjhd.change_order.choose_person_single_Activity;
import com.example.tjhd.fragment.backlog.BacklogJump;
import com.example.tjhd.imagepicker.GlideLoader;
import com.example.tjhd.material_plan.orders_person.Validate_person;
import com.example.tjhd.my_activity.activity.project_file_Activity;
import com.example.tjhd.my_activity.fragment.project_file_fragment_one;
import com.example.tjhd.project_details.backlog.ProjectBacklogActivity;
import com.example.tjhd.project_details.change_negotiation.adapter.NewChangeBean;
import com.example.tjhd.project_details.change_negotiation.adapter.NewChangeNegotiationAdapter;
import com.example.tjhd.project_details.change_negotiation.bean.changeParts;
import com.example.tjhd.project_details.change_negotiation.dialog.SingleChoiceDialog;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;
import com.example.tjhd.project_details.construction_process.progress.date_dialog.progress_upload_dialog;
import com.example.tjhd.project_details.upload_file.Upload_file_Management;
import com.example.tjhd.watermark_camera.watermark_data;
import com.example.tjhd_hy.project.utils.ToastUi;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.example.utils.checkPermissionUtil;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.lcw.library.imagepicker.ImagePicker;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 新建变更(洽商)
 */
public class NewChangeNegotiationActivity extends BaseActivity implements BaseInterface {
    /**
     * onActivityResult matches this request code alongside the camera (1111), video capture (100)
     * and project-file (188) request codes used by initPopupWindows.
     */
    private static final int REQUEST_SELECT_IMAGES_CODE = 0x01;//选择图频 返回标识
    private ImageView mFinish;
    private Button mButDelete;
    private LinearLayout mLinearUnit;
    private TextView mTvUnitContent;
    private LinearLayout mLinearReason;
    private TextView mTvReasonContent;
    private RecyclerView mRecycler;
    private LinearLayout mLinearAddDetail;
    private LinearLayout mLinearImpact;
    private TextView mTvImpactContent;
    private EditText mEditImpactDay;
    private EditText mEditInstructions;
    private LinearLayout mLinearPerson;
    private TextView mTvApproval;
    private ImageView mTvApprovalImage;
    private Button mButSave;
    private Button mButSubmit;
    /**
     * The adapter renders mItems; every change the activity makes to mItems is followed by
     * upDataList so that the list on screen and the data stay in step.
     */
    private NewChangeNegotiationAdapter mAdapter;
    /**
     * Change items being edited. The indexes stored in listPosition point into this list, and the
     * activity itself only appends to it or replaces parts of an entry.
     */
    private ArrayList<NewChangeBean> mItems = new ArrayList<>();
    /**
     * Holds one of "新建", "待提交", "复制", "编辑" or "调整变更". It is read in initData and compared with
     * equals throughout, so a missing extra throws a NullPointerException at the first comparison.
     */
    private String status;
    private TextView mTvTotal;
    /**
     * Selects which CostsBean constructor postChangeItem uses and is passed to the cost editor.
     * When it is true, the price2, total2 and ratio values are left out of each cost.
     */
    private boolean isBrand;

    //单选弹窗 集合
    private ArrayList<SingleChoiceDialog.SingleChoiceBean> unitSingleChoice = new ArrayList<>();
    /**
     * Each choice list on this screen pairs with an id string that records the current pick. An
     * empty id means nothing is chosen, and the submit checks test for exactly that.
     */
    private String unitSingleChoiceId = "";//选中的ID
    private ArrayList<SingleChoiceDialog.SingleChoiceBean> reasonSingleChoice = new ArrayList<>();
    private String reasonSingleChoiceId = "";//选中的ID
    private ArrayList<SingleChoiceDialog.SingleChoiceBean> impactSingleChoice = new ArrayList<>();
    /**
     * Holds "1", "2" or "3" for 正常, 提前 and 延期. "3" makes the days value negative when it is sent,
     * and "2" or "3" turn on the leading-zero rule on the days field.
     */
    private String impactSingleChoiceId = "";//选中的ID
    /**
     * Launched from the approver row; its callback fills usersItem and the approver views.
     */
    ActivityResultLauncher<Intent> resultLauncherPerson;//添加单个人员 返回值
    /**
     * Empty for a new record. For other statuses it is read from the intent and sent as "code" for
     * updates, adjustments and deletion.
     */
    private String code = "";//变更（洽商）ID
    private TextView mTvTitle;
    /**
     * Passed to the approver lookup, the person picker and the project-file picker.
     */
    String project_id = "";//项目ID
    private TextView mLinearPersonTitle;
    /**
     * Stays "QS" except in 调整变更, where initData replaces it with the record code before the
     * approver picker can read it.
     */
    String audit_code = "QS";//审核所需
    /**
     * Sent with the enterprise-list, config, default-user and create/update requests.
     */
    private String global_id;//标段唯一标识--接口所需传入
    /**
     * Paths handed to the image picker as its preselection. The file menu rebuilds it from the
     * current item each time it opens, and the picker result replaces it whole.
     */
    private ArrayList<String> mImagePaths = new ArrayList<>();//文件与视频 集合
    /**
     * Null until an approver is picked or a default arrives. Tapping the clear icon sets it back
     * to null, which blocks submission except in 调整变更.
     */
    private NewChangeActivity.users_item usersItem = null;//新建变更(洽商) 人员选择
    /**
     * Holds 0 until postGetConfig, or in 调整变更 the record itself, supplies a value. It is written
     * into non-brand costs as text, so 10 becomes "10%", and it is also passed to the cost editor.
     */
    private int ratio = 0;//企业默认配置
    /**
     * Item index set by the adapter callbacks just before a picker or editor launches. The result
     * handlers read it without checking, so it must name an existing mItems entry when they run.
     */
    private int listPosition = -1;//单位发起-选择文件 /材料设备-编辑
    /**
     * -1 tells the editor result to append a new cost; any other value replaces the cost at that
     * index in the item at listPosition.
     */
    private int listCostsPosition = -1;//材料设备-编辑
    private ActivityResultLauncher<Intent> resultLauncherCosts;//材料设备-添加/编辑 返回值
    /**
     * This counter and the two file counters below are reset to zero at the start of each
     * UploadFiles run, so a retry starts its counts fresh.
     */
    private int successCount = 0;//已完成上传的清单数
    private int UploadFilesNumberSum = 0;//文件 总数
    private int UploadFilesNumber = 0;//已上传文件 总数
    /**
     * A new dialog is created for each upload run; dismissUploadDialog checks for null and for
     * showing before it closes one.
     */
    private progress_upload_dialog mUploadDialog = null;//上传进度 弹窗

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_change_negotiation);
        // initView must run first, because initData and initViewOper both use the views and the
        // adapter it creates.
        initView();
        initData();
        initViewOper();
        // Registration happens inside onCreate because the AndroidX result API requires launchers
        // to be registered before the activity is started.
        initResult();
    }

    /**
     * Registers the cost-editor and person-picker launchers. Their callbacks write results back
     * into mItems and usersItem, the same state that the submit path later reads.
     */
    private void initResult() {
        //材料设备-添加/编辑
        resultLauncherCosts = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // The cost editor returns its CostsBean under "data". For example, with listPosition 1
            // and listCostsPosition -1 the bean is appended to item 1's costs; with
            // listCostsPosition 2 it replaces that item's third cost.
            if (result.getResultCode() == RESULT_OK) {//编辑-添加
                Intent data = result.getData();
                NewChangeBean.CostsBean costsBean = (NewChangeBean.CostsBean) data.getSerializableExtra("data");
                if (listCostsPosition == -1) {//添加
                    mItems.get(listPosition).getCosts().add(costsBean);
                } else {//编辑
                    mItems.get(listPosition).getCosts().set(listCostsPosition, costsBean);
                }
                mAdapter.upDataList(mItems);
                // The total is recomputed across all items, not adjusted by the one cost that
                // changed.
                refreshCostsTotal();
            }
        });
        //添加单个人员 返回值
        resultLauncherPerson = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // The person picker reports a pick with result code 1, not RESULT_OK; any other code
            // leaves the current approver untouched.
            if (result.getResultCode() == 1) {
                Intent data = result.getData();
                String name = data.getStringExtra("name");
                String eid = data.getStringExtra("eid");
                String uid = data.getStringExtra("uid");
                mTvApproval.setText(name);
                mTvApprovalImage.setVisibility(View.VISIBLE);
                // The role label "审批人" is stored with the person, and getParameterMap sends it
                // inside the users list.
                usersItem = new NewChangeActivity.users_item(name, eid, uid, "审批人");
            }
        });
    }

    @Override
    public void initView() {
        mFinish = findViewById(R.id.activity_new_change_negotiation_finish);
        mButDelete = findViewById(R.id.activity_new_change_negotiation_delete);
        mLinearUnit = findViewById(R.id.activity_new_change_negotiation_unit);
        mTvUnitContent = findViewById(R.id.activity_new_change_negotiation_unit_content);
        mLinearReason = findViewById(R.id.activity_new_change_negotiation_reason);
        mTvReasonContent = findViewById(R.id.activity_new_change_negotiation_reason_content);
        mRecycler = findViewById(R.id.activity_new_change_negotiation_recycler);
        mLinearAddDetail = findViewById(R.id.activity_new_change_negotiation_add_detail);
        mLinearImpact = findViewById(R.id.activity_new_change_negotiation_impact);
        mTvImpactContent = findViewById(R.id.activity_new_change_negotiation_impact_content);
        mEditImpactDay = findViewById(R.id.activity_new_change_negotiation_impact_day);
        mEditInstructions = findViewById(R.id.activity_new_change_negotiation_instructions);
        mLinearPerson = findViewById(R.id.activity_new_change_negotiation_person);
        mLinearPersonTitle = findViewById(R.id.activity_new_change_negotiation_person_title);
        mTvApproval = findViewById(R.id.activity_new_change_negotiation_approval);
        mTvApprovalImage = findViewById(R.id.activity_new_change_negotiation_approval_image);
        mButSave = findViewById(R.id.activity_new_change_negotiation_save);
        mButSubmit = findViewById(R.id.activity_new_change_negotiation_submit);
        mTvTotal = findViewById(R.id.activity_new_change_negotiation_total);
        mTvTitle = findViewById(R.id.activity_new_change_negotiation_title);

        mRecycler.setLayoutManager(new LinearLayoutManager(act) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return false;
            }
        });
        mAdapter = new NewChangeNegotiationAdapter(act);
        // The adapter starts with no data; initData or postChangeItem supplies the items later.
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // All four extras are read before any request starts, because every request callback reads
        // status or global_id.
        global_id = getIntent().getStringExtra("global_id");
        project_id = getIntent().getStringExtra("project_id");
        status = getIntent().getStringExtra("status");
        isBrand = getIntent().getBooleanExtra("isBrand", false);

        // Delete is offered only for 待提交 records; ChangeStatus sends the code read just below.
        mButDelete.setVisibility(status.equals("待提交") ? View.VISIBLE : View.GONE);
        //数据判断
        //新建
        if (status.equals("新建")) {
            // A new record opens with one empty item, so the form shows at least one content row
            // to fill.
            mItems.add(new NewChangeBean("", "", new ArrayList<>(), new ArrayList<>()));
            mAdapter.upDataList(mItems);

            // For a new record, the approver default, the type list and the ratio load
            // independently. postGetConfig(false) skips the record fetch because no record exists
            // yet.
            postDefaultUser();
            postGetTypeList();
            postGetConfig(false);
            //编辑//待提交//复制
        } else if (status.equals("待提交") || status.equals("复制") || status.equals("编辑") || status.equals("调整变更")) {
            // Every branch below needs the record code: for fetching the record, for updating it,
            // or as the audit code.
            code = getIntent().getStringExtra("code");
            //01 获取企业默认数据
            if (status.equals("调整变更")) {
                // An adjustment fetches the record directly, takes its ratio from the record and
                // skips postGetConfig.
                postChangeItem();
                audit_code = code;//审批所需
            } else {
                // Other existing records fetch the config first. Its callback then calls
                // postChangeItem, so ratio is set before cost rows are built with it.
                postGetConfig(true);
            }

            // An adjustment hides the unit, type, approver and save controls. The submit checks
            // and postAdjust skip those fields to match.
            if (status.equals("调整变更")) {
                mTvTitle.setText("调整变更");
                mLinearUnit.setVisibility(View.GONE);
                mLinearReason.setVisibility(View.GONE);
                mLinearPerson.setVisibility(View.GONE);
                mLinearPersonTitle.setVisibility(View.GONE);
                mButSave.setVisibility(View.GONE);
            }
        }
        // The enterprise list loads for every status; only for a new record does its callback also
        // pick the default unit.
        postGetEnterpriseItems();
    }

    //待提交/编辑 数据回显
    private void postChangeItem() {
        // The loading dialog stays up until onResponse or onFailure dismisses it.
        Util.showdialog(act, "数据加载中...");
        ApiService service = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = service.postTask_Change_Item("Task.Change.Item", code);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String str = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(str);//状态码
                // The record is parsed into local defaults first and written to the views
                // afterwards. The type name is set on screen before postGetTypeList runs, so that
                // its callback can match the name back to a type id.
                if (code_result.equals("200")) {
                    JSONObject jsonObject = null;
                    JSONObject data_jsonObject = null;
                    JSONArray jsonArray_data = new JSONArray();
                    String build_name = "";//发起单位名称
                    String build_eid = "";//发起单位ID
                    String reason = "";//变更类型
                    String name = "";//审批人
                    String eid = "";//
                    String uid = "";//
                    String status_b = "";//工期影响 正常1 提前2 延期3
                    String content = "";//情况说明
                    int days = 0;//影响时间
                    // A missing required key (build_name, build_eid, reason, or a key inside
                    // change_affect) jumps to the empty catch. Every later key in this block is
                    // then skipped as well, including change_other and the approver, so those
                    // fields stay at their defaults.
                    try {
                        jsonObject = new JSONObject(str);
                        data_jsonObject = jsonObject.getJSONObject("data");

                        // Only adjustments take ratio from the record, because the other statuses
                        // already received it from postGetConfig. A missing ratio keeps the
                        // current value.
                        if (status.equals("调整变更")) {
                            try {
                                ratio = data_jsonObject.getInt("ratio");
                            } catch (JSONException ignored) {
                            }
                        }
                        build_name = data_jsonObject.getString("build_name");
                        build_eid = data_jsonObject.getString("build_eid");
                        reason = data_jsonObject.getString("reason");
                        // A record without change_other produces no items.
                        try {
                            jsonArray_data = data_jsonObject.getJSONArray("change_other");
                        } catch (JSONException e) {
                            jsonArray_data = new JSONArray();
                        }
                        JSONObject change_affect = null;
                        // The adjusted "after" values win over the original "before" values. If
                        // neither exists, the impact, days and description fields stay empty.
                        try {
                            change_affect = data_jsonObject.getJSONObject("change_affect").getJSONObject("after");
                        } catch (JSONException e) {
                            try {
                                change_affect = data_jsonObject.getJSONObject("change_affect").getJSONObject("before");
                            } catch (JSONException ignored) {
                            }
                        }
                        if (change_affect != null) {
                            status_b = change_affect.getString("status");
                            content = change_affect.getString("content");
                            days = change_affect.getInt("days");
                        }

                        // Copies and adjustments ask the server for a default approver instead of
                        // reusing the stored one.
                        if (status.equals("复制") || status.equals("调整变更")) {
                            postDefaultUser();
                        } else {
                            //获取 审批人
                            org.json.JSONArray array_user = Utils_Json.getJSONArrayVal(data_jsonObject.getJSONObject("user"), "approver");
                            // Only the first approver is used, and an entry with a blank uid
                            // leaves the approver unset.
                            if (array_user.length() != 0) {
                                JSONObject jsonObject_user = array_user.getJSONObject(0);
                                name = Utils_Json.getStrVal(jsonObject_user, "username");
                                eid = Utils_Json.getStrVal(jsonObject_user, "eid");
                                uid = Utils_Json.getStrVal(jsonObject_user, "uid");
                                //回显数据 审批人
                                if (!uid.equals("")) {
                                    mTvApproval.setText(name);
                                    mTvApprovalImage.setVisibility(View.VISIBLE);
                                    usersItem = new NewChangeActivity.users_item(name, eid, uid, "审批人");
                                }
                            }
                        }

                    } catch (JSONException e) {
                    }

                    //回显数据 发起单位
                    if (build_name.equals("null")) {
                        // The text "null" counts as no unit: the view is cleared and the id is
                        // left empty, so submit asks for a unit.
                        mTvUnitContent.setText("");
                        unitSingleChoiceId = "";
                    } else {
                        mTvUnitContent.setText(build_name);
                        unitSingleChoiceId = build_eid;
                    }
                    //回显数据 变更类型
                    mTvReasonContent.setText(reason);
                    //获取列表
                    postGetTypeList();

                    //回显数据 列表
                    for (int i = 0; i < jsonArray_data.length(); i++) {
                        // Each change_other entry becomes one NewChangeBean. An entry that is not
                        // an object, or that has neither "after" nor "before", is skipped.
                        JSONObject change_items = null;//变更清单

                        try {
                            change_items = jsonArray_data.getJSONObject(i);
                        } catch (JSONException e) {
                            continue;
                        }
                        JSONObject after = null;
                        try {
                            after = change_items.getJSONObject("after");
                        } catch (JSONException e) {
                            try {
                                after = change_items.getJSONObject("before");
                            } catch (JSONException jsonException) {
                                continue;
                            }
                        }

                        // The files value is JSON text and is parsed into FileBeans below.
                        String item_files_str = Utils_Json.getStrVal(after, "files");//变更清单-图频文件
                        // An empty id makes getParameterMap and postAdjust build that part without
                        // an id.
                        String id = status.equals("复制") ? "" : Utils_Json.getStrVal(after, "id");//变更清单ID //复制时必须为空字符串

                        //change_items-begin
                        org.json.JSONArray jsonArray = Utils_Json.getJSONArrayVal(after, "cost");
                        ArrayList<task_item.FileBean> item_files = new ArrayList<>();//变更清单-图频文件
                        ArrayList<NewChangeBean.CostsBean> costs = new ArrayList<>();

                        //change_items-对象-item_files 图频文件开始
                        if (!item_files_str.equals("") && !item_files_str.equals("null")) {
                            org.json.JSONArray file_arr = null;
                            try {
                                file_arr = new JSONArray(item_files_str);
                                for (int j = 0; j < file_arr.length(); j++) {
                                    JSONObject json_file = file_arr.getJSONObject(j);
                                    String url = json_file.getString("url");
                                    String type = json_file.getString("type");
                                    String name_ = json_file.getString("name");
                                    url = "https://oss.example/" + url;
                                    item_files.add(new task_item.FileBean(url, type, name_, "http"));
                                }
                            } catch (JSONException ignored) {
                            }
                        }
                        //change_items-对象-materialsID 材料设备列表
                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                            try {
                                JSONObject jsonObject_materials = jsonArray.getJSONObject(i1);
                                String materialsID = status.equals("复制") ? "" : Utils_Json.getStrVal(jsonObject_materials, "id");
                                String materialsCode = Utils_Json.getStrVal(jsonObject_materials, "name");
                                String materialsName = Utils_Json.getStrVal(jsonObject_materials, "unit");
                                String materialsSpecifications = Utils_Json.getStrVal(jsonObject_materials, "quantity");
                                String MaterialsNumber = Utils_Json.getStrVal(jsonObject_materials, "price");
                                String labourPrice1 = Utils_Json.getStrVal(jsonObject_materials, "total");
                                if (isBrand) {
                                    // Brand mode uses the seven-argument constructor with the
                                    // name, unit, quantity, price and total values.
                                    costs.add(new NewChangeBean.CostsBean(materialsID, isBrand, materialsCode, materialsName, materialsSpecifications, MaterialsNumber, labourPrice1));
                                } else {
                                    String brandPrice2 = Utils_Json.getStrVal(jsonObject_materials, "price2");
                                    String brandPrice1 = Utils_Json.getStrVal(jsonObject_materials, "total2");
                                    // Otherwise price2, total2 and the ratio text are added, so
                                    // with ratio 10 the bean receives "10%".
                                    costs.add(new NewChangeBean.CostsBean(materialsID, isBrand, materialsCode, materialsName, materialsSpecifications, brandPrice2, brandPrice1, ratio + "%", MaterialsNumber, labourPrice1));
                                }
                            } catch (JSONException ignored) {
                                continue;
                            }
                        }
                        //change_items-对象-item_files
                        mItems.add(new NewChangeBean(id, Utils_Json.getStrVal(after, "content"), item_files, costs));
                        //change_items-end
                    }
                    // The list and the total are refreshed once, after all items have been
                    // appended.
                    mAdapter.upDataList(mItems);
                    refreshCostsTotal();

                    //回显数据 工期影响
                    impactSingleChoiceId = status_b;
                    String impactContent = "";
                    // "1", "2" and "3" map to 正常, 提前 and 延期; any other value, including the empty
                    // default, leaves the impact text blank.
                    if (status_b.equals("1")) {
                        impactContent = "正常";
                    } else if (status_b.equals("2")) {
                        impactContent = "提前";
                    } else if (status_b.equals("3")) {
                        impactContent = "延期";
                    } else {
                        impactContent = "";
                    }
                    mTvImpactContent.setText(impactContent);
                    // Days are shown without a sign, so a stored -3 shows as 3. The sign is added
                    // back on sending when the impact id is "3".
                    mEditImpactDay.setText(InToStr(days));
                    // The days field is locked only when the impact is 正常.
                    mEditImpactDay.setEnabled(!impactContent.equals("正常"));

                    //回显数据 情况说明
                    mEditInstructions.setText(content);
                } else if (code_result.equals("10101")) {
                    // On "10101" this request, like every other request in this class, clears the
                    // stored preferences, closes every tracked activity and opens the login
                    // screen.
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(str));
                }
                // The loading dialog is dismissed after every response outcome, not only after
                // success.
                Util.dialog_dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    //获取企业标段下企业
    private void postGetEnterpriseItems() {
        // Fills the unit choices with the enterprises returned for global_id.
        ApiService service = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = service.postV3En_Project_GetEnterpriseItems("V3En.Project.GetEnterpriseItems", global_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String str = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(str);//状态码
                if (code_result.equals("200")) {
                    JSONObject jsonObject = null;
                    org.json.JSONArray jsonArray_data = null;
                    // The current global enterprise, if one is set, is preferred as the default
                    // unit for a new record.
                    String globalId_in = MyApplication.mGlobalEnterprise != null ? MyApplication.mGlobalEnterprise.getEnterprise_eid() : "";
                    try {
                        jsonObject = new JSONObject(str);
                        jsonArray_data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray_data.length(); i++) {
                            String eid = Utils_Json.getStrVal(jsonArray_data.getJSONObject(i), "eid");
                            String name = Utils_Json.getStrVal(jsonArray_data.getJSONObject(i), "name");
                            // Only a new record takes a default here; other statuses keep the unit
                            // that postChangeItem set.
                            if (eid.equals(globalId_in) && status.equals("新建")) {
                                mTvUnitContent.setText(name);
                                unitSingleChoiceId = eid;
                            }
                            // Every enterprise is added to the choices, including the one chosen
                            // as the default.
                            unitSingleChoice.add(new SingleChoiceDialog.SingleChoiceBean(name, eid));
                        }
                        //默认发起企业选第一个
                        if (unitSingleChoiceId.equals("") && status.equals("新建")) {
                            // If no enterprise matched, the first one is taken. An empty data
                            // array makes getJSONObject(0) throw; the exception is swallowed, so
                            // no unit is chosen.
                            unitSingleChoiceId = Utils_Json.getStrVal(jsonArray_data.getJSONObject(0), "eid");
                            String unitSingleChoice = Utils_Json.getStrVal(jsonArray_data.getJSONObject(0), "name");
                            mTvUnitContent.setText(unitSingleChoice);
                        }
                    } catch (JSONException e) {
                    }

                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);//干掉所有Activity
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(str));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    //获取企业默认配置
    private void postGetConfig(boolean isPostChangeItem) {
        // Reads the enterprise ratio. With isPostChangeItem true, the record fetch is chained from
        // this callback so ratio is set before the cost rows are rebuilt.
        ApiService service = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = service.postTask_Change_GetConfig("Task.Change.GetConfig", global_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String str = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(str);//状态码
                if (code_result.equals("200")) {
                    JSONObject jsonObject = null;
                    JSONObject data_jsonObject = null;
                    try {
                        jsonObject = new JSONObject(str);
                        data_jsonObject = jsonObject.getJSONObject("data");
                        // A missing ratio leaves the field at its previous value, which is 0 on a
                        // fresh screen.
                        ratio = data_jsonObject.getInt("ratio");
                    } catch (JSONException e) {
                    }

                    // The chained record fetch runs on any 200 response, even if ratio failed to
                    // parse; an error code or a network failure leaves the record unfetched.
                    if (isPostChangeItem) {
                        postChangeItem();
                    }
                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);//干掉所有Activity
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(str));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    //获取列表 变更类型
    private void postGetTypeList() {
        //工期影响 在此添加
        impactSingleChoice.add(new SingleChoiceDialog.SingleChoiceBean("正常", "1"));
        // The three fixed impact choices are appended whenever this method runs, before the
        // request is sent. Their ids "1" to "3" match the status values that postChangeItem reads.
        impactSingleChoice.add(new SingleChoiceDialog.SingleChoiceBean("提前", "2"));
        impactSingleChoice.add(new SingleChoiceDialog.SingleChoiceBean("延期", "3"));

        ApiService service = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = service.postTask_Change_GetTypeList("Task.Change.GetTypeList");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String str = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(str);//状态码
                if (code_result.equals("200")) {
                    JSONObject jsonObject = null;
                    org.json.JSONArray jsonArray_data = null;
                    // The type name already on screen, set by postChangeItem or empty for a new
                    // record, is matched by name to recover its id, because postChangeItem
                    // receives only the name.
                    String reasonStr = mTvReasonContent.getText().toString().trim();//编辑修改后的内容
                    try {
                        jsonObject = new JSONObject(str);
                        jsonArray_data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray_data.length(); i++) {
                            String unitId = jsonArray_data.getJSONObject(i).getString("id");
                            String typeName = jsonArray_data.getJSONObject(i).getString("name");
                            //编辑界面
                            if (reasonStr.equals(typeName)) {
                                reasonSingleChoiceId = unitId;
                            }
                            // Every type becomes a choice, whether or not it matched the name on
                            // screen.
                            reasonSingleChoice.add(new SingleChoiceDialog.SingleChoiceBean(typeName, unitId));
                        }
                    } catch (JSONException e) {

                    }
                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);//干掉所有Activity
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(str));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    //新建默认审批人
    private void postDefaultUser() {
        // Only an adjustment adds the record code to the request; other statuses send an empty
        // map.
        HashMap<String, String> map = new HashMap<>();
        if (status.equals("调整变更")) {
            map.put("code", code);
        }
        ApiService service = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = service.postFlow_Change_DefaultUser("Flow.Change.DefaultUser", global_id, map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String str = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(str);//状态码
                if (code_result.equals("200")) {
                    JSONObject jsonObject = null;
                    JSONObject data_jsonObject = null;
                    String eid = "";//审批人企业ID
                    String uid = "";//审批人ID
                    String nickname = "";//审批人姓名
                    try {
                        jsonObject = new JSONObject(str);
                        data_jsonObject = jsonObject.getJSONObject("data");
                        eid = Utils_Json.getStrVal(data_jsonObject, "eid");
                        uid = Utils_Json.getStrVal(data_jsonObject, "uid");
                        nickname = Utils_Json.getStrVal(data_jsonObject, "nickname");
                        // A blank uid leaves any current approver unchanged.
                        if (!uid.equals("")) {
                            mTvApproval.setText(nickname);
                            mTvApprovalImage.setVisibility(View.VISIBLE);
                            usersItem = new NewChangeActivity.users_item(nickname, eid, uid, "审批人");
                        }
                    } catch (JSONException e) {
                    }
                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);//干掉所有Activity
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(str));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    //刷新材料设备合计
    private void refreshCostsTotal() {
        // NaN marks that no cost has been seen yet, which keeps the total hidden when no item has
        // a cost. The first cost found turns it into 0 before adding.
        double costsTotal = Double.NaN;
        for (int i = 0; i < mItems.size(); i++) {
            for (int j = 0; j < mItems.get(i).getCosts().size(); j++) {
                // Only brandPrice2 is summed, over every cost of every item. For example, two
                // costs with brandPrice2 of 10 and 2.5 move the total from NaN to 0, then to 10,
                // then to 12.5, which is shown through Util.keepDecimal.
                String brandPrice2 = mItems.get(i).getCosts().get(j).getBrandPrice2();
                if (Double.isNaN(costsTotal)) {
                    costsTotal = 0;
                }
                costsTotal = Util.add(costsTotal, brandPrice2);
            }
        }
        if (Double.isNaN(costsTotal)) {
            mTvTotal.setVisibility(View.GONE);
        } else {
            mTvTotal.setVisibility(View.VISIBLE);
            mTvTotal.setText("变更合计 ：" + Util.keepDecimal(costsTotal) + "元");
        }
    }

    @Override
    public void initViewOper() {
        //删除
        mButDelete.setOnClickListener(v -> {
            // The callback compares the pressed button's text, so deletion starts only when the
            // text equals "确定删除".
            Util.show_button_Dialog(act, "是否删除当前变更（洽商）？", "确定删除", "取消", "");
            Util.setOnButtonClickListener(new Util.OnButtonClickListener() {
                @Override
                public void onButtonClick(String data) {
                    if (data.equals("确定删除")) {
                        ChangeStatus();
                    }
                }
            });
        });

        //暂存
        mButSave.setOnClickListener(v -> {
            // Saving passes "1" as the release value and skips every check that submit applies.
            UploadFiles("1");
        });
        //提交
        mButSubmit.setOnClickListener(v -> {
            //判断
            if (!status.equals("调整变更")) {
                // Unit and type are required except for adjustments, whose unit and type rows are
                // hidden. If both are missing, the unit message is shown first.
                if (unitSingleChoiceId.equals("") || reasonSingleChoiceId.equals("")) {
                    ToastUtils.show(unitSingleChoiceId.equals("") ? "请选择发起单位" : "请选择变更类型");
                    return;
                }
            }

            //新增项空白校验
            for (int i = 0; i < mItems.size(); i++) {
                // Each item needs content text, and the first blank item stops submission.
                if (mItems.get(i).getContent().equals("")) {
                    ToastUtils.show("请输入内容描述");
                    return;
                }
            }
            // The remaining checks run in screen order and stop at the first failure.
            if (impactSingleChoiceId.equals("")) {
                ToastUtils.show("请选择工期影响");
                return;
            }
            String dayStr = mEditImpactDay.getText().toString().trim();
            if (dayStr.equals("")) {
                ToastUtils.show("请输入影响天数");
                return;
            }
            // Days must be positive unless the impact is 正常. For example, 延期 with "0" is rejected
            // and with "3" accepted, while 正常 with "0" passes.
            if (!mTvImpactContent.getText().toString().trim().equals("正常") && Util.convertInt(dayStr) <= 0) {
                ToastUtils.show("请输入大于0的整数");
                return;
            }
            if (mEditInstructions.getText().toString().trim().equals("")) {
                ToastUtils.show("请输入情况说明");//情况说明
                return;
            }
            if (!status.equals("调整变更")) {
                // An approver is required except for adjustments, where postAdjust sends next_uid
                // only when one is set.
                if (usersItem == null) {
                    ToastUtils.show("请选择审批人");
                    return;
                }
            }
            // "2" is the release value for submit, against "1" for save.
            UploadFiles("2");
        });
        //审批人
        mLinearPerson.setOnClickListener(v -> {
            // Validate_person looks up the project's people for audit_code first. The picker opens
            // only when the lookup reports isUserRole, and the lookup data is passed into the
            // picker.
            Validate_person person = new Validate_person(project_id, audit_code);
            person.GetProjectFrameAndUser(act);
            person.setOnResultListener(new Validate_person.OnResultListener() {
                @Override
                public void onResultClick(boolean isUserRole, String data) {
                    if (isUserRole) {
                        Intent intent = new Intent(act, choose_person_single_Activity.class);
                        intent.putExtra("xmid", project_id);
                        intent.putExtra("audit_code", audit_code);
                        intent.putExtra("mProjectUser", data);
                        resultLauncherPerson.launch(intent);
                    } else {
                        ToastUi.getToastEmail().ToastShow_textview(act, null, "暂无可选人员");
                    }
                }
            });
        });
        // The clear icon removes the approver, which makes the approver check on submit fail
        // again.
        mTvApprovalImage.setOnClickListener(v -> {
            mTvApprovalImage.setVisibility(View.GONE);
            mTvApproval.setText("");
            usersItem = null;
        });
        //适配器
        mAdapter.setOnItemClickListener(new NewChangeNegotiationAdapter.OnItemClickListener() {
            // The adapter reports which item wants files; its position is stored before the menu
            // opens so every source in initPopupWindows writes to that item.
            @Override
            public void onItemSelectFile(int position, List<task_item.FileBean> itemFiles) {
                //点击 选择文件
                listPosition = position;
                // The picker preselection is rebuilt from this item's current file urls, server
                // urls included.
                mImagePaths.clear();
                for (int i = 0; i < itemFiles.size(); i++) {
                    mImagePaths.add(itemFiles.get(i).getUrl());
                }
                initPopupWindows();
            }

            @Override
            public void onEditCosts(int listPosition, int listCostsPosition, NewChangeBean.CostsBean costsBean) {
                //点击 编辑 材料设备
                NewChangeNegotiationActivity.this.listPosition = listPosition;
                NewChangeNegotiationActivity.this.listCostsPosition = listCostsPosition;
                Intent intent = new Intent(act, NewChangeAddQuotaActivity.class);
                // ratio and isBrand go to the editor so it can build the matching kind of
                // CostsBean; editing also passes the current bean under "data".
                intent.putExtra("ratio", ratio);
                intent.putExtra("isBrand", isBrand);
                intent.putExtra("data", costsBean);
                resultLauncherCosts.launch(intent);
            }

            @Override
            public void onAddCosts(int position) {
                //新增项 添加材料设备
                listPosition = position;
                // -1 tells the launcher callback to append the returned cost.
                listCostsPosition = -1;
                Intent intent = new Intent(act, NewChangeAddQuotaActivity.class);
                intent.putExtra("ratio", ratio);
                intent.putExtra("isBrand", isBrand);
                resultLauncherCosts.launch(intent);
            }

            // The adapter calls this after a cost is deleted, so the total is rebuilt from what
            // remains.
            @Override
            public void onRefreshCostsTotal() {
                //材料设备 删除刷新合计价格
                refreshCostsTotal();
            }
        });
        //发起单位
        mLinearUnit.setOnClickListener(v -> {
            // Each dialog opens with the current id marked. showSingleChoiceDialog uses the title
            // to decide which field the pick updates.
            showSingleChoiceDialog("发起单位", unitSingleChoice, unitSingleChoiceId);
        });
        //变更类型
        mLinearReason.setOnClickListener(v -> {
            showSingleChoiceDialog("变更类型", reasonSingleChoice, reasonSingleChoiceId);
        });
        //工期影响
        mLinearImpact.setOnClickListener(v -> {
            showSingleChoiceDialog("工期影响", impactSingleChoice, impactSingleChoiceId);
        });
        //新增项
        mLinearAddDetail.setOnClickListener(v -> {
            // A new item starts with an empty id and no files or costs, so it is sent without an
            // id.
            mItems.add(new NewChangeBean("", "", new ArrayList<>(), new ArrayList<>()));
            mAdapter.upDataList(mItems);
        });
        //返回
        mFinish.setOnClickListener(v -> {
            // Back asks first, and only the "确定" button closes the screen; nothing on the form is
            // saved.
            Util.show_button_Dialog(act, "返回后将不会保存当前操作，是否继续？", "确定", "取消", "");
            Util.setOnButtonClickListener(new Util.OnButtonClickListener() {
                @Override
                public void onButtonClick(String data) {
                    if (data.equals("确定")) {
                        finish();
                    }
                }
            });
        });

        //监听mEditImpactDay   提前延期  当第一个是0时删除
        mEditImpactDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The rule applies only to 提前 and 延期. Typing a lone "0" clears the field, while
                // "10" stays because its length is 2.
                if (impactSingleChoiceId.equals("2") || impactSingleChoiceId.equals("3")) {
                    if (editable.toString().length() == 1 && editable.toString().startsWith("0")) {
                        editable.clear();
                    }
                }
            }
        });
    }

    //删除 操作
    final void ChangeStatus() {
        // Sends the status value "2" for the current code. On success the caller receives
        // RESULT_OK and this screen closes.
        Util.showdialog(act, "");
        ApiService service = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = service.postV3En_ChangeBills_ChangeStatus("Task.Change.ChangeStatus", code, "2");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String str = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(str);//状态码
                // The dialog is dismissed before branching, so it closes for every response
                // outcome.
                Util.dialog_dismiss();
                if (code_result.equals("200")) {
                    ToastUtils.show("操作成功");
                    setResult(RESULT_OK);
                    finish();
                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);//干掉所有Activity
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(str));
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    //文件上传
    private void UploadFiles(final String type) {
        //每次提交重新计数
        UploadFilesNumberSum = 0;
        UploadFilesNumber = 0;
        successCount = 0;
        //计算图频文件个数
        for (int i = 0; i < mItems.size(); i++) {
            // Counts every file of every item; the total drives the progress text and decides
            // whether any upload runs.
            UploadFilesNumberSum += mItems.get(i).getItem_files().size();
        }

        showUploadDialog();
        // With no files at all, the record is sent at once: adjustments go to postAdjust and
        // everything else to postCreateOrUpdate with the save or submit type.
        if (UploadFilesNumberSum == 0) {
            //没有图片上传
            mUploadDialog.setContent("变更（洽商）上传中...", "");
            if (status.equals("调整变更")) {
                postAdjust();
            } else {
                postCreateOrUpdate(type);
            }
        } else {
            mUploadDialog.setContent("图频文件上传中...", "（" + UploadFilesNumber + "/" + UploadFilesNumberSum + "）");
            // One uploader per item is started in the same pass, and each reports back through its
            // own listeners.
            for (int j = 0; j < mItems.size(); j++) {
                Upload_file_Management upload_file_management = new Upload_file_Management(act, 1);
                upload_file_management.GetSignature(mItems.get(j).getItem_files());
                // The loop index is copied into an effectively final local so the callback can
                // write back to the item that owns the upload.
                int finalJ = j;
                upload_file_management.setOnUploadClickListener(new Upload_file_Management.OnUploadClickListener() {
                    @Override
                    public void onUploadClick(int isUpload, List<task_item.FileBean> fileBeans) {
                        // This counter rises only on a successful callback. Submission starts
                        // from the successful callback that brings the count up to mItems.size().
                        if (isUpload == 200) {//上传成功
                            // That item's file list is then replaced with the beans the uploader
                            // returned, and the parts built for sending read those beans.
                            successCount++;
                            //刷新 单个文件集合
                            mItems.get(finalJ).setItem_files(fileBeans);
                            //全部上传成功
                            if (successCount == mItems.size()) {
                                mUploadDialog.setContent("变更（洽商）上传中...", "");
                                if (status.equals("调整变更")) {
                                    postAdjust();
                                } else {
                                    //提交接口
                                    postCreateOrUpdate(type);
                                }
                            }
                        } else {
                            // A failure from any item closes the dialog and shows a toast; uploads
                            // for the other items are not stopped here.
                            dismissUploadDialog();
                            ToastUtils.show("上传失败");
                        }
                    }
                });
                upload_file_management.setOnUploadNumberClickListener(new Upload_file_Management.OnUploadNumberClickListener() {
                    @Override
                    public void onUploadNumberClick() {
                        // Each per-file callback advances the shared counter, so the third file of
                        // five shows "（3/5）".
                        UploadFilesNumber++;
                        mUploadDialog.setContent("图频文件上传中...", "（" + UploadFilesNumber + "/" + UploadFilesNumberSum + "）");
                    }
                });
            }
        }
    }

    //progress_upload_dialog 初始化
    private void showUploadDialog() {
        // The dialog cannot be cancelled by back or an outside touch, so it stays until a response
        // or failure callback dismisses it.
        mUploadDialog = new progress_upload_dialog(act);
        mUploadDialog.setCancelable(false);
        mUploadDialog.setCanceledOnTouchOutside(false);
        mUploadDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mUploadDialog.show();
        // Window sizing is applied after show, through Util.setDialogWindow.
        Util.setDialogWindow(act, mUploadDialog, 0.7);
    }

    //progress_upload_dialog 隐藏弹窗
    private void dismissUploadDialog() {
        // Both checks let this be called from any callback, even if the dialog was never created
        // or is already closed.
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.dismiss();
        }
    }

    //02-调整变更
    private void postAdjust() {
        // Sends an adjustment: the items as "parts" JSON plus impact, days, description, code and
        // an optional next approver. Unit, type, users and release are not sent.
        Map<String, String> map = new HashMap<>();
        Gson gson = new Gson();
        ArrayList<changeParts> changeParts = new ArrayList<>();

        for (int i = 0; i < mItems.size(); i++) {
            ArrayList<NewChangeBean.CostsBean> costs = mItems.get(i).getCosts();
            ArrayList<changeParts.Cost> costList = new ArrayList<>();
            for (int j = 0; j < costs.size(); j++) {
                // Each cost's price is brandPrice1 in brand mode and labourPrice1 otherwise.
                String isBrandPrice = "";
                if (costs.get(j).isBrand()) {
                    //品牌价
                    isBrandPrice = costs.get(j).getBrandPrice1();
                } else {
                    //无品牌价
                    isBrandPrice = costs.get(j).getLabourPrice1();
                }
                //无ID时为新增
                if (costs.get(j).getId().equals("")) {
                    // A cost without an id uses the constructor that takes no id, so it is sent as
                    // a new cost; a cost with an id keeps it.
                    costList.add(new changeParts.Cost(costs.get(j).getName(), costs.get(j).getUnit(), costs.get(j).getQuantity(), isBrandPrice));
                } else {
                    costList.add(new changeParts.Cost(costs.get(j).getId(), costs.get(j).getName(), costs.get(j).getUnit(), costs.get(j).getQuantity(), isBrandPrice));
                }
            }

            // Items follow the same rule: an empty id leaves the id out of the part.
            if (mItems.get(i).getId().equals("")) {
                changeParts.add(new changeParts(mItems.get(i).getContent(), mItems.get(i).getItem_files(), costList));
            } else {
                changeParts.add(new changeParts(mItems.get(i).getId(), mItems.get(i).getContent(), mItems.get(i).getItem_files(), costList));
            }
        }
        // Gson turns the whole parts list into one string field.
        map.put("parts", gson.toJson(changeParts));
        if (!impactSingleChoiceId.equals("")) {
            map.put("affect", impactSingleChoiceId);
        }
        //工期影响天数
        String daysStr = mEditImpactDay.getText().toString().trim();
        // Days are sent with a sign: with impact "3" and 5 typed, "-5" is sent; with any other
        // impact, "5".
        if (!daysStr.equals("")) {
            int day = Util.convertInt(daysStr);//编辑框数字时 提前-021这种时候
            if (impactSingleChoiceId.equals("3")) {
                map.put("days", "-" + day);
            } else {
                map.put("days", String.valueOf(day));
            }
        }

        //情况说明
        if (!mEditInstructions.getText().toString().trim().equals("")) {
            map.put("affect_desc", mEditInstructions.getText().toString().trim());
        }

        // The record code is always included, since the adjustment is made on an existing record.
        map.put("code", code);
        //审批人 可为空
        if (usersItem != null) {
            map.put("next_uid", usersItem.getUid());
        }

        //提交
        ApiService service = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = service.postV3En_Task_Adjust("Task.Change.Adjust", map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String str = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(str);
                //上传弹窗 关闭
                dismissUploadDialog();
                // The upload dialog has already been dismissed above, whatever the result.
                if (code_result.equals("200")) {
                    ToastUi.getToastEmail().ToastShow_textview(act, null, "操作成功");
                    // With isEnterpriseBacklog 1, navigation is handed to BacklogJump and this
                    // screen is not finished here. With 2, the flag is set on BacklogJump and the
                    // screen then finishes with RESULT_OK, as in the default case.
                    if (MyApplication.isEnterpriseBacklog == 1) {
                        BacklogJump jump = new BacklogJump(act);
                        jump.startOperationSuccess();
                    } else {
                        if (MyApplication.isEnterpriseBacklog == 2) {
                            BacklogJump.setOperationSuccess();
                        }
                        setResult(RESULT_OK);
                        finish();
                    }
                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(str));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only closes the dialog; no message is shown.
                dismissUploadDialog();
            }
        });
    }

    //创建/更新接口 参数
    private Map<String, String> getParameterMap(String type) {
        // Builds the form fields for the create/update call from the shared selections. Empty
        // selections are left out rather than sent blank.
        Map<String, String> map = new HashMap<>();
        if (!unitSingleChoiceId.equals("")) {
            map.put("build_eid", unitSingleChoiceId);
        }
        // The type is sent by its on-screen name, not by reasonSingleChoiceId.
        if (!mTvReasonContent.getText().toString().trim().equals("")) {
            map.put("reason", mTvReasonContent.getText().toString().trim());
        }
        if (!impactSingleChoiceId.equals("")) {
            map.put("affect", impactSingleChoiceId);
        }
        //工期影响天数
        String daysStr = mEditImpactDay.getText().toString().trim();
        if (!daysStr.equals("")) {
            int day = Util.convertInt(daysStr);//编辑框数字时 提前-021这种时候
            // Same sign rule as postAdjust: impact "3" sends the typed days with a leading "-".
            if (impactSingleChoiceId.equals("3")) {
                map.put("days", "-" + day);
            } else {
                map.put("days", String.valueOf(day));
            }
        }
        if (!mEditInstructions.getText().toString().trim().equals("")) {
            map.put("affect_desc", mEditInstructions.getText().toString().trim());
        }
        //审批人
        Gson gson = new Gson();
        // The approver is sent as a one-element JSON list of users_item under "users".
        if (usersItem != null) {
            List<NewChangeActivity.users_item> users_items = new ArrayList<>();
            users_items.add(usersItem);
            map.put("users", gson.toJson(users_items));
        }
        //变更清单
        ArrayList<changeParts> changeParts = new ArrayList<>();
        for (int i = 0; i < mItems.size(); i++) {
            ArrayList<NewChangeBean.CostsBean> costs = mItems.get(i).getCosts();
            ArrayList<changeParts.Cost> costList = new ArrayList<>();
            for (int j = 0; j < costs.size(); j++) {
                String isBrandPrice = "";
                if (costs.get(j).isBrand()) {
                    //品牌价
                    isBrandPrice = costs.get(j).getBrandPrice1();
                } else {
                    //无品牌价
                    isBrandPrice = costs.get(j).getLabourPrice1();
                }
                //无ID时为新增
                if (costs.get(j).getId().equals("")) {
                    costList.add(new changeParts.Cost(costs.get(j).getName(), costs.get(j).getUnit(), costs.get(j).getQuantity(), isBrandPrice));
                } else {
                    changeParts.Cost cost = new changeParts.Cost(costs.get(j).getId(), costs.get(j).getName(), costs.get(j).getUnit(), costs.get(j).getQuantity(), isBrandPrice);
                    costList.add(cost);
                }
            }

            if (mItems.get(i).getId().equals("")) {
                changeParts.add(new changeParts(mItems.get(i).getContent(), mItems.get(i).getItem_files(), costList));
            } else {
                changeParts.add(new changeParts(mItems.get(i).getId(), mItems.get(i).getContent(), mItems.get(i).getItem_files(), costList));
            }
        }
        map.put("parts", gson.toJson(changeParts));
        // "release" carries "1" for save and "2" for submit.
        map.put("release", type);

        // Only pending and edited records send code. New records and copies go without one, and
        // copies also had every item and cost id blanked when they were loaded.
        if (status.equals("待提交") || status.equals("编辑")) {
            map.put("code", code);
        }
        return map;
    }

    //创建/更新 变更（洽商）
    private void postCreateOrUpdate(String type) {
        ApiService service = ApiManager.getInstance().create(ApiService.class);
        // The map is built at call time, after the uploads have replaced each item's files.
        Call<ResponseBody> call = service.postTask_Change_CreateOrUpdate("Task.Change.CreateOrUpdate", global_id, getParameterMap(type));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String str = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(str);//状态码
                //上传弹窗 关闭
                dismissUploadDialog();
                if (code_result.equals("200")) {
                    ToastUtils.show("提交成功");
                    // Same navigation split as postAdjust: isEnterpriseBacklog 1 hands off to
                    // BacklogJump, while 2 sets the flag before the screen closes.
                    if (MyApplication.isEnterpriseBacklog == 1) {
                        BacklogJump jump = new BacklogJump(act);
                        jump.startOperationSuccess();
                    } else {
                        if (MyApplication.isEnterpriseBacklog == 2) {
                            BacklogJump.setOperationSuccess();
                        }
                        // The open project backlog or change list comes forward before this screen
                        // closes; opened from a message, it goes back to the change.
                        Class<?> back = MyApplication.isEnterpriseBacklog == 2 ? ProjectBacklogActivity.class : ChangeNegotiationActivity.class;
                        if (ActivityCollectorTJ.isOpen(back)) {
                            startAct(back);
                        }
                        finish();
                    }
                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else if (code_result.equals("16601")) {
                    // For "16601", the server message is shown and "（终止合作）" is appended to the
                    // unit name on screen; the form stays open.
                    Util.showToast(act, Utils_Json.getCode_msg(str));
                    String reason = mTvUnitContent.getText().toString().trim();
                    mTvUnitContent.setText(reason + "（终止合作）");
                } else {
                    // Other error codes show the server message through ToastUtils.
                    ToastUtils.show(Utils_Json.getCode_msg(str));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only closes the dialog.
                dismissUploadDialog();
            }
        });
    }


    //单选弹窗
    private void showSingleChoiceDialog(String title, ArrayList<SingleChoiceDialog.SingleChoiceBean> singleChoiceBeans, String Id) {
        // The passed id marks the current choice. The title both labels the dialog and decides
        // which fields the result updates, so it must be exactly "变更类型", "工期影响" or "发起单位".
        SingleChoiceDialog dialog = new SingleChoiceDialog(act, title, singleChoiceBeans, Id);
        dialog.setCancelable(true);//false点击外部不可取消
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setOnDismissClickListener(new SingleChoiceDialog.OnDismissClickListener() {
            @Override
            public void onDismissClick(SingleChoiceDialog.SingleChoiceBean singleChoiceBean) {
                if (title.equals("变更类型")) {
                    mTvReasonContent.setText(singleChoiceBean.getContent());
                    reasonSingleChoiceId = singleChoiceBean.getId();
                } else if (title.equals("工期影响")) {
                    mTvImpactContent.setText(singleChoiceBean.getContent());
                    impactSingleChoiceId = singleChoiceBean.getId();
                    //选择工期影响时 天数 正常0 其他1
                    mEditImpactDay.setText(singleChoiceBean.getContent().equals("正常") ? "0" : "1");
                    // Picking 正常 sets days to 0 and locks the field; picking 提前 or 延期 resets days
                    // to 1 and unlocks it, so any typed value is lost.
                    mEditImpactDay.setEnabled(!singleChoiceBean.getContent().equals("正常"));
                } else if (title.equals("发起单位")) {
                    mTvUnitContent.setText(singleChoiceBean.getContent());
                    unitSingleChoiceId = singleChoiceBean.getId();
                }
            }
        });
        // The dialog is placed at the bottom after it is shown.
        Util.setDialogWindowBottom(act, dialog, 0.5);
    }

    //初始化弹窗 拍照、拍视频（必须从相机选）、选图频
    private void initPopupWindows() {
        // Menu of file sources for the item at listPosition. Each option launches with its own
        // request code, which onActivityResult handles.
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        List<MenuItem> menuItemList = new ArrayList<>();
        MenuItem menuItem1 = new MenuItem();
        menuItem1.setText("拍照");
        menuItem1.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem1) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                //拍照
                watermark_data.startCameraActivity(act, 1111);
            }
        });
        MenuItem menuItem2 = new MenuItem();
        menuItem2.setText("拍视频");
        menuItem2.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem2) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                // When the permission check returns true, the option stops here without launching.
                if (checkPermissionUtil.checkSelfPermissionVideo(act)) return;

                Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // EXTRA_SIZE_LIMIT is given in bytes and equals the 100 × 1048576 limit used in
                // the picker result; a quality of 1 asks MediaStore for high quality.
                videoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 104857600L);
                videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(videoIntent, 100);
            }
        });
        MenuItem menuItem3 = new MenuItem();
        menuItem3.setText("选择图频");
        menuItem3.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem3) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                //选择图频
                if (checkPermissionUtil.checkSelfPermissionImagePicker(act)) return;
                // The preselection from mImagePaths makes the picker return the whole chosen set,
                // which onActivityResult then reconciles against the item's files.
                ImagePicker.getInstance()
                        .setTitle("示例相册")//设置标题
                        .showCamera(false)//设置是否显示拍照按钮
                        .showImage(true)//设置是否展示图片
                        .showVideo(true)//设置是否展示视频
                        .setMaxCount(1000)//设置最大选择图片数目
                        .setImageLoader(new GlideLoader())//设置自定义图片加载器
                        .setImagePaths(mImagePaths)//保存上一次选择图片的状态
                        .start(act, REQUEST_SELECT_IMAGES_CODE);//REQUEST_SELECT_IMAGES_CODE为Intent调用的requestCode
            }
        });
        menuItemList.add(menuItem1);
        menuItemList.add(menuItem2);
        menuItemList.add(menuItem3);

        //权限：(R、RW）多一个项目文件选图频
        if (MyApplication.DataManagementAuth.equals("R") || MyApplication.DataManagementAuth.equals("RW")) {
            // The project-file option is added only when DataManagementAuth is "R" or "RW".
            MenuItem menuItem4 = new MenuItem();
            menuItem4.setText("选择项目文件");
            menuItem4.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem4) {
                @Override
                public void onClickMenuItem(View v, MenuItem menuItem) {
                    //选择项目文件
                    Intent intent = new Intent(act, project_file_Activity.class);
                    intent.putExtra("project_id", project_id);
                    startActivityForResult(intent, 188);
                }
            });
            menuItemList.add(menuItem4);
        }
        bottomMenuFragment.setMenuItems(menuItemList);
        // The menu is shown through the platform fragment manager.
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }

    //拍照返回值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SELECT_IMAGES_CODE:
                //选择图频
                if (resultCode == RESULT_OK) {
                    // The picker result replaces mImagePaths with the full set now selected, not
                    // just the new additions.
                    mImagePaths = data.getStringArrayListExtra("selectItems");
                    ArrayList<Integer> name = new ArrayList<Integer>();
                    // Collects the indexes of files the user deselected. Only local picks, with
                    // tag "" and a url not starting with "http", can be removed. For example, with
                    // [a local, b server] and a result of [c], a is removed, b stays, and c is
                    // added below, giving [b, c].
                    for (int i = 0; i < mItems.get(listPosition).getItem_files().size(); i++) {
                        boolean isDelete = true;
                        for (int j = 0; j < mImagePaths.size(); j++) {
                            if (mItems.get(listPosition).getItem_files().get(i).getUrl().equals((mImagePaths.get(j)))) {
                                isDelete = false;
                            }
                        }
                        if (isDelete && mItems.get(listPosition).getItem_files().get(i).getTag().equals("") && !equals_http(mItems.get(listPosition).getItem_files().get(i).getUrl())) {
                            name.add(i);
                        }
                    }
                    //判断 是否全部删除所选
                    if (mItems.get(listPosition).getItem_files().size() == name.size()) {
                        // When every file is marked for removal, the list is simply cleared.
                        mItems.get(listPosition).getItem_files().clear();
                    } else {
                        //从后往前删除 避免下标错位
                        for (int i = name.size() - 1; i >= 0; i--) {
                            int position = name.get(i);
                            mItems.get(listPosition).getItem_files().remove(position);
                        }
                    }
                    //遍历获取 在 mItems 中不存在的数据 进行添加 防止重复
                    for (int i = 0; i < mImagePaths.size(); i++) {
                        // Adds picked paths the item does not hold yet, comparing by url so
                        // nothing is added twice.
                        boolean wsc = true;
                        for (int j = 0; j < mItems.get(listPosition).getItem_files().size(); j++) {
                            if (mImagePaths.get(i).equals(mItems.get(listPosition).getItem_files().get(j).getUrl())) {
                                wsc = false;
                            }
                        }

                        //是否小于100M文件大小
                        File file = new File(mImagePaths.get(i));
                        long size = file.length();
                        // Files over 100 × 1048576 bytes are skipped with a toast. File.length
                        // returns 0 for a missing path, so such a path passes this check.
                        if (size > 1048576 * 100) {
                            Util.showToast(act, "文件大于100M");
                            wsc = false;
                        }

                        if (wsc) {
                            String mimetype = "";
                            try {
                                // The type is the text after the last dot; a path without a dot
                                // gives the whole path, because lastIndexOf returns -1.
                                mimetype = mImagePaths.get(i).substring(mImagePaths.get(i).lastIndexOf(".") + 1);
                            } catch (Exception e) {
                            }
                            // The name is the text after the last slash.
                            String name_ = mImagePaths.get(i).substring(mImagePaths.get(i).lastIndexOf("/") + 1, mImagePaths.get(i).length());
                            task_item.FileBean fileBean = new task_item.FileBean(mImagePaths.get(i), mimetype, name_, "");
                            mItems.get(listPosition).getItem_files().add(fileBean);
                        }
                    }
                    mAdapter.upDataList(mItems);
                }
                break;
            case 100://拍摄视频
                // A captured video is accepted whenever data carries a uri; resultCode is not
                // checked. Its path is also added to mImagePaths for the next picker preselection.
                if (data != null && data.getData() != null) {
                    // 视频地址
                    Uri uri = data.getData();
                    String filePath = PictureFileUtils.getPath(act, uri);
                    String mimetype = "";
                    try {
                        mimetype = filePath.substring(filePath.lastIndexOf(".") + 1);
                    } catch (Exception e) {
                    }
                    String name_ = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                    mImagePaths.add(filePath);
                    task_item.FileBean fileBean = new task_item.FileBean(filePath, mimetype, name_, "");
                    mItems.get(listPosition).getItem_files().add(fileBean);
                    mAdapter.upDataList(mItems);
                }
                break;
            //拍照返回 图片不压缩直接上传
            case 1111:
                // A camera photo is added only with RESULT_OK and while the item holds fewer than
                // 1000 files, the same maximum the picker uses.
                if (mItems.get(listPosition).getItem_files().size() < 1000 && resultCode == RESULT_OK) {
                    String mOutPath = data.getStringExtra("fileOutPath");//文件路径
                    String mOutType = data.getStringExtra("fileOutType");
                    String mOutName = data.getStringExtra("fileOutName");
                    mItems.get(listPosition).getItem_files().add(new task_item.FileBean(mOutPath, mOutType, mOutName, ""));
                    mImagePaths.add(mOutPath);
                    mAdapter.upDataList(mItems);
                }
                break;
            case 188:
                //项目文件
                if (resultCode == 188) {
                    // Project files arrive through static lists on project_file_fragment_one,
                    // paired by index, and are tagged "http" like server files. Both lists are
                    // cleared afterwards so a later pick does not add them again.
                    ArrayList<String> mjson_arr = project_file_fragment_one.mjson_arr;//未加密文件路径
                    ArrayList<String> mjson_name = project_file_fragment_one.mjson_name;//未加密文件名称
                    for (int i = 0; i < mjson_arr.size(); i++) {
                        String url = mjson_arr.get(i);
                        String type = mjson_arr.get(i).substring(mjson_arr.get(i).lastIndexOf(".") + 1);
                        mItems.get(listPosition).getItem_files().add(new task_item.FileBean(url, type, mjson_name.get(i), "http"));
                    }
                    if (mItems.get(listPosition).getItem_files().size() != 0) {
                        mAdapter.upDataList(mItems);
                    }
                    //最后清空
                    project_file_fragment_one.mjson_arr.clear();
                    project_file_fragment_one.mjson_name.clear();
                }
                break;
            default:
                break;
        }
    }

    //判断前四个字符是否等于http http 返回true
    private boolean equals_http(String url) {
        // Compares only the first four characters, so "https" urls count as "http" too.
        if (url.substring(0, 4).equals("http")) {
            return true;
        } else {
            return false;
        }
    }

    //int转化为去掉负号的string
    private String InToStr(int day) {
        // Removes the minus sign through the text, so -3 gives "3" and 4 gives "4".
        String val;
        if (String.valueOf(day).contains("-")) {
            val = String.valueOf(day).replace("-", "");
        } else {
            val = String.valueOf(day);
        }

        return val;
    }
}
