/*
 * Builds and sends a collection request against a contract's payment stage. initData loads either
 * the stored request or the user's contract for the project, fills the stage choices from its
 * payment_plan and, for a stored request, fills the form. The two buttons call save, which checks
 * the form only on submission, uploads any camera pictures and passes their uploaded list to send;
 * send posts the form and closes the screen. Pictures arrive through onActivityResult and are kept
 * in two parallel lists that the grid adapter reads.
 */
package com.example.tjhd.project_details.project_fund_management.collect_money;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.ApiReply;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.change_negotiation.dialog.SingleChoiceDialog;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;
import com.example.tjhd.project_details.upload_file.Upload_file_Management;
import com.example.tjhd.questions_submitted.adapter.Image_Grid_Adapter;
import com.example.tjhd.questions_submitted.constructor.file_bean;
import com.example.tjhd.watermark_camera.watermark_data;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.example.utils.selectTimeUtil;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我要收款: a collection request against the project's main contract: the contract's payment
 * stage, the amount, the date, voucher pictures and a remark, kept as a draft (保存) or sent for
 * approval (提交). A draft ("待提交") or a withdrawn request ("再次提交") starts from the stored one
 * ("id"); the list reloads on RESULT_OK.
 */
public class NewCollectMoneyActivity extends BaseActivity implements BaseInterface {
    /**
     * Request code that ties the camera started from the grid to the result handled in
     * onActivityResult.
     */
    private static final int CAMERA = 1111;
    private TextView mTvContract, mTvStage, mTvDate;
    private EditText mEditAmount, mEditRemark;
    private Image_Grid_Adapter mImageAdapter;
    /**
     * Pictures taken so far, kept in step with mImagePaths: each camera result appends to both,
     * and save uploads from this list.
     */
    private final ArrayList<file_bean> mFile_arr = new ArrayList<>();
    private final ArrayList<String> mImagePaths = new ArrayList<>();
    /**
     * Payment stages of the contract, each name used as both id and label, appended by initData
     * and offered by the stage dialog.
     */
    private final ArrayList<SingleChoiceDialog.SingleChoiceBean> mStages = new ArrayList<>();
    /**
     * Only contract_id starts as an empty string; the others are set in initData, and contract_id
     * is overwritten from the reply.
     */
    private String project_id, id, status, contract_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_collect_money);
        // Views are found first so that initData can fill them from the reply and initViewOper can
        // bind their clicks.
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.act_title_Finish));
        ((TextView) findViewById(R.id.act_title_Tv)).setText("我要收款");
        mTvContract = findViewById(R.id.activity_new_collect_money_contract);
        mTvStage = findViewById(R.id.activity_new_collect_money_stage);
        mTvDate = findViewById(R.id.activity_new_collect_money_date);
        mEditAmount = findViewById(R.id.activity_new_collect_money_amount);
        mEditRemark = findViewById(R.id.activity_new_collect_money_remark);
        GridView grid = findViewById(R.id.activity_new_collect_money_gridview);
        mImageAdapter = new Image_Grid_Adapter(act);
        mImageAdapter.upDataList(mFile_arr, mImagePaths);
        grid.setAdapter(mImageAdapter);
        grid.setOnItemClickListener((parent, view, position, rowId) -> {
            // The cell at a position equal to the picture count is the one just past the last
            // picture; with two pictures a tap on position 2 opens the camera, while taps on the
            // pictures themselves do nothing here.
            if (position == mFile_arr.size()) {
                watermark_data.startCameraActivity(act, CAMERA);
            }
        });
    }

    @Override
    public void initData() {
        project_id = getIntent().getStringExtra("project_id");
        // String.valueOf turns a missing extra into the text "null", so the equals checks on
        // status never throw and a new request takes the contract branch.
        id = String.valueOf(getIntent().getStringExtra("id"));
        status = String.valueOf(getIntent().getStringExtra("status"));
        Util.showdialog(act, "");
        ApiService service = ApiManager.getInstance().create(ApiService.class);
        // A draft or withdrawn request reloads its stored detail by id; any other status loads the
        // user's contract for the project.
        boolean stored = status.equals("待提交") || status.equals("再次提交");
        (stored ? service.postV3Tj_Finance_Detail("V3Tj.Finance.Detail", id)
                : service.postV3En_ProjectContract_GetMylwfbContract("V3En.ProjectContract.GetMylwfbContract", project_id, Utils_Sp.get_uid(act)))
                .enqueue(ApiReply.of(act, data -> {
                    // The detail reply nests the contract under "contract", while the contract
                    // reply is the contract itself; contract_id and the form fields are read from
                    // the top level in both cases.
                    JSONObject contract = stored ? data.optJSONObject("contract") : data;
                    contract_id = Utils_Json.getStrVal(data, "contract_id");
                    mTvContract.setText(Utils_Json.getStrVal(contract, stored ? "contract_name" : "main_contract_name"));
                    JSONArray plan = Utils_Json.getJSONArrayVal(contract, "payment_plan");
                    for (int i = 0; i < plan.length(); i++) {
                        String name = Utils_Json.getStrVal(plan.optJSONObject(i), "paymentName");
                        mStages.add(new SingleChoiceDialog.SingleChoiceBean(name, name));
                    }
                    // Only a stored request refills the form; a new one stays blank apart from the
                    // contract name.
                    if (stored) {
                        mTvStage.setText(Utils_Json.getStrVal(data, "payment_name"));
                        mEditAmount.setText(Utils_Json.getStrVal(data, "plan_amount"));
                        mTvDate.setText(Utils_Json.getStrVal(data, "date"));
                        mEditRemark.setText(Utils_Json.getStrVal(data, "remark"));
                    }
                }));
    }

    @Override
    public void initViewOper() {
        mTvStage.setOnClickListener(v -> {
            // The dialog gets the current stage text, and the chosen bean's id is written back,
            // which is the stage name.
            SingleChoiceDialog dialog = new SingleChoiceDialog(act, "选择款项", mStages, mTvStage.getText().toString());
            dialog.show();
            dialog.setOnDismissClickListener(bean -> mTvStage.setText(bean.getId()));
        });
        mTvDate.setOnClickListener(v -> {
            selectTimeUtil dialog = new selectTimeUtil(act);
            dialog.showDateDialog("选择时间", new boolean[]{true, true, true, false, false, false}, "yyyy-MM-dd HH:mm", "");
            // Keeps the first ten characters, the yyyy-MM-dd part of the yyyy-MM-dd HH:mm text the
            // dialog returns.
            dialog.setOnTimeCallback(time -> mTvDate.setText(time.substring(0, 10)));
        });
        // Saving as a draft skips the checks in save; submitting sends the 待审批 state and must pass
        // them.
        findViewById(R.id.activity_new_collect_money_save).setOnClickListener(v -> save("待提交"));
        findViewById(R.id.activity_new_collect_money_submit).setOnClickListener(v -> save("待审批"));
    }

    /** Sends the request as a draft (待提交) or for approval (待审批), its pictures uploaded first. */
    private void save(String state) {
        if (state.equals("待审批")) {
            // The checks run in the order stage, amount, date, pictures, and only the first gap is
            // shown; an empty amount with no pictures shows 请输入本次收款含税金额 alone.
            String missing = mTvStage.getText().toString().isEmpty() ? "请选择款项"
                    : mEditAmount.getText().toString().trim().isEmpty() ? "请输入本次收款含税金额"
                    : mTvDate.getText().toString().isEmpty() ? "请选择收款日期" : mFile_arr.isEmpty() ? "请选择凭证图片" : "";
            if (!missing.isEmpty()) {
                Util.showToast(act, missing);
                return;
            }
        }
        // No pictures means no upload: the request goes out with an empty attachment, which only a
        // draft reaches, since submission requires a picture.
        if (mFile_arr.isEmpty()) {
            send(state, "");
            return;
        }
        List<task_item.FileBean> files = new ArrayList<>();
        for (file_bean file : mFile_arr) {
            // Converts each picture to the bean type the uploader takes, carrying its local path,
            // type and name.
            files.add(new task_item.FileBean(file.getUrl(), file.getType(), file.getName()));
        }
        Upload_file_Management upload = new Upload_file_Management(act, 1);
        upload.setOnUploadClickListener((code, list) -> {
            // On code 200 the uploaded list is serialized with Gson as the attachment text; any
            // other code shows a toast, nothing is sent and the form stays open.
            if (code == 200) {
                send(state, new Gson().toJson(list));
            } else {
                Util.showToast(act, "凭证图片上传失败");
            }
        });
        // Starts the upload of the converted files; send runs only from the listener set above.
        upload.GetSignature(files);
    }

    /**
     * Posts the form with the given state and attachment text; each field is read from the views
     * at the moment of sending.
     */
    private void send(String state, String attachment) {
        Map<String, String> map = new HashMap<>();
        map.put("project_id", project_id);
        map.put("contract_id", contract_id);
        map.put("payment_name", mTvStage.getText().toString());
        map.put("plan_amount", mEditAmount.getText().toString().trim());
        map.put("date", mTvDate.getText().toString());
        map.put("remark", mEditRemark.getText().toString().trim());
        map.put("attachment", attachment);
        map.put("status", state);
        // Only a draft carries its id; a withdrawn request (再次提交) is sent without one.
        if (status.equals("待提交")) {
            map.put("id", id);
        }
        ApiManager.getInstance().create(ApiService.class).postV3Tj_Finance_SetFinance("V3Tj.Finance.SetFinance", map).enqueue(ApiReply.of(act, data -> {
            setResult(RESULT_OK);
            finish();
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed camera result adds a picture; its path goes to both lists so the
        // adapter shows it and save can upload it.
        if (requestCode == CAMERA && resultCode == RESULT_OK) {
            mFile_arr.add(new file_bean(data.getStringExtra("fileOutPath"), data.getStringExtra("fileOutName"), data.getStringExtra("fileOutType")));
            mImagePaths.add(data.getStringExtra("fileOutPath"));
            mImageAdapter.upDataList(mFile_arr, mImagePaths);
        }
    }
}
