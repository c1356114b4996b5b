/*
 * Builds and submits the details of a change in one of three forms, chosen by the type extra.
 * onCreate runs initView, initData and initViewOper in that order. initData fills either mItems
 * (变更, detail rows with cost lines, totalled at the raised price) or mDetails (调整 types and all
 * others), and gives the recycler a matching adapter. takePhoto remembers which detail's file list
 * a camera shot belongs to, and onActivityResult appends the shot there. submit uploads the files
 * of both lists and, once the upload reports status 200, calls send, which EngApprovalActivity
 * overrides together with initData, initViewOper and QuantitiesChange.
 */
package com.example.tjhd.change_order;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.ApiReply;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.change_order.adapter.Add_change_detail_adapter;
import com.example.tjhd.change_order.adapter.Adjust_change_adapter;
import com.example.tjhd.change_order.adapter.NewChangeAdapter;
import com.example.tjhd.change_order.constructor.add_change_item;
import com.example.tjhd.change_order.constructor.newChangeItemBean;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;
import com.example.tjhd.project_details.upload_file.Upload_file_Management;
import com.example.tjhd.watermark_camera.watermark_data;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Callback;

/**
 * 新建变更 / 洽商: a change order's details with their cost lines at the project's raised price
 * (type 变更), or a negotiation's details with their quantities of work (洽商), new or adjusted
 * (调整洽商, with the code of the one adjusted); each detail with its photos. Submitting uploads
 * the new photos first.
 */
public class NewChangeActivity extends BaseActivity implements BaseInterface {
    /** A person the change goes to: name, enterprise, uid and role (审批人). */
    public static class users_item {
        private final String name;
        private final String eid;
        private final String uid;
        private final String role;

        public users_item(String name, String eid, String uid, String role) {
            this.name = name;
            this.eid = eid;
            this.uid = uid;
            this.role = role;
        }

        public String getName() {
            return name;
        }

        public String getEid() {
            return eid;
        }

        public String getUid() {
            return uid;
        }

        public String getRole() {
            return role;
        }
    }

    /**
     * Holds the 变更 details. It is not final because EngApprovalActivity replaces it with the list
     * parsed from the server reply; it stays empty for the other types.
     */
    protected ArrayList<newChangeItemBean> mItems = new ArrayList<>();
    /**
     * Holds the details of 调整 and other non-变更 types; stays empty for 变更, so submit can collect
     * files from both lists without checking the type.
     */
    private final ArrayList<add_change_item> mDetails = new ArrayList<>();
    protected final ArrayList<String> mImagePaths = new ArrayList<>();
    protected RecyclerView mRecycler;
    protected EditText mEdit;
    protected TextView mTitle, mTotal;
    protected String global_id, code, type;
    /**
     * Raise percentage read from the reply's "ratio"; it is 0 until that reply arrives, so totals
     * drawn before then are at the unraised price.
     */
    protected int mRadio;
    /**
     * File list of the detail whose photo button was pressed last; null until the first takePhoto,
     * so a camera result arriving before that is ignored.
     */
    private List<task_item.FileBean> mFileTarget;
    private NewChangeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_change);
        // Views must be found before initData writes to mTitle and mRecycler, and initViewOper
        // reads the type that initData sets.
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.activity_new_change_finish));
        mTitle = findViewById(R.id.activity_new_change_title);
        mEdit = findViewById(R.id.activity_new_change_edit);
        mTotal = findViewById(R.id.activity_new_change_total);
        mRecycler = findViewById(R.id.activity_new_change_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
    }

    @Override
    public void initData() {
        global_id = getIntent().getStringExtra("global_id");
        code = getIntent().getStringExtra("code");
        // A missing type extra means 变更, whose title reads 新建变更; any other type, such as 洽商 or
        // 调整洽商, is shown as the title itself.
        type = getIntent().getStringExtra("type") == null ? "变更" : getIntent().getStringExtra("type");
        mTitle.setText(type.equals("变更") ? "新建变更" : type);
        if (type.equals("变更")) {
            // Starts with one empty detail that has one blank cost line, so there is a row to fill
            // at once.
            mItems.add(newItem());
            mAdapter = new NewChangeAdapter(act, act, mImagePaths);
            mAdapter.updataList(mItems, mRadio);
            mAdapter.setOnItemClickListener((position, content) -> takePhoto(mItems.get(position).getFiles()));
            mRecycler.setAdapter(mAdapter);
            // The ratio comes back asynchronously; the adapter and the total are redrawn only when
            // the reply lands.
            ApiManager.getInstance().create(ApiService.class).postTask_Change_GetConfig("Task.Change.GetConfig", global_id)
                    .enqueue(ApiReply.of(act, data -> {
                        mRadio = data.optInt("ratio");
                        mAdapter.updataList(mItems, mRadio);
                        BGChange();
                    }));
        } else if (type.startsWith("调整")) {
            mDetails.add(new add_change_item());
            Adjust_change_adapter adapter = new Adjust_change_adapter(act, act, mImagePaths);
            adapter.updataList(mDetails);
            adapter.setOnItemClickListener((position, msg) -> takePhoto(mDetails.get(position).getFiles()));
            mRecycler.setAdapter(adapter);
        } else {
            mDetails.add(new add_change_item());
            Add_change_detail_adapter adapter = new Add_change_detail_adapter(act, act, mImagePaths);
            adapter.updataList(mDetails);
            adapter.setOnItemClickListener((position, msg) -> takePhoto(mDetails.get(position).getFiles()));
            mRecycler.setAdapter(adapter);
        }
    }

    /**
     * A blank detail with one blank cost line; it adds into the list that getCost returns.
     */
    private static newChangeItemBean newItem() {
        newChangeItemBean item = new newChangeItemBean();
        item.getCost().add(new newChangeItemBean.ChangeEfftBean());
        return item;
    }

    @Override
    public void initViewOper() {
        // Appends a blank row to whichever list the type uses and redraws every row, because the
        // recycler holds one of three adapter types.
        findViewById(R.id.activity_new_change_add).setOnClickListener(v -> {
            if (type.equals("变更")) {
                mItems.add(newItem());
            } else {
                mDetails.add(new add_change_item());
            }
            mRecycler.getAdapter().notifyDataSetChanged();
        });
        findViewById(R.id.activity_new_change_submit).setOnClickListener(v -> submit("2"));
    }

    /** A detail was taken away: the total of the rest. */
    public void BGChange() {
        // Adds price × (ratio + 100) / 100 × quantity for each cost line where both fields are
        // filled; lines with either field empty are skipped. With price 100, ratio 10 and quantity
        // 3, the line adds 100 × 1.1 × 3 = 330.
        double total = 0;
        for (newChangeItemBean item : mItems) {
            for (newChangeItemBean.ChangeEfftBean cost : item.getCost()) {
                if (!cost.getPrice().isEmpty() && !cost.getQuantity().isEmpty()) {
                    total = Util.add(total, Util.mul(Util.mul(Double.parseDouble(cost.getPrice()), (mRadio + 100) / 100d),
                            Double.parseDouble(cost.getQuantity())));
                }
            }
        }
        mTotal.setText("费用合计（除税）：￥" + Util.keepDecimal(String.valueOf(total)));
    }

    /** A cost line of a detail changed: that detail's total and the whole. */
    public void QuantitiesChange(int position) {
        // Passes the payload "text" so the adapter can rebind the row partly instead of redrawing
        // it whole.
        mAdapter.notifyItemChanged(position, "text");
        BGChange();
    }

    /** Another cost line for a detail. */
    public void AddEffect(int position) {
        mItems.get(position).getCost().add(new newChangeItemBean.ChangeEfftBean());
        // Rebinds the row without a payload, so the new cost line's views get built.
        mAdapter.notifyItemChanged(position);
    }

    protected void takePhoto(List<task_item.FileBean> target) {
        // Remembered so the shot returning in onActivityResult lands in this detail's list; the
        // camera is started with request code type_camera.
        mFileTarget = target;
        watermark_data.startCameraActivity(act, watermark_data.type_camera);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera result with a target set is taken; a cancelled shot leaves the
        // lists untouched. mFileTarget is not cleared afterwards.
        if (requestCode == watermark_data.type_camera && resultCode == RESULT_OK && mFileTarget != null) {
            mFileTarget.add(new task_item.FileBean(data.getStringExtra("fileOutPath"),
                    data.getStringExtra("fileOutType"), data.getStringExtra("fileOutName")));
            // Redraws every row, since the activity does not keep which row the target list
            // belongs to.
            mRecycler.getAdapter().notifyDataSetChanged();
        }
    }

    /** Uploads the details' new photos, then sends them (release "2": submitted, not kept as a draft). */
    protected void submit(String result) {
        // Only one of the two lists is filled for a given type, so this gathers that type's
        // photos.
        List<task_item.FileBean> files = new ArrayList<>();
        for (newChangeItemBean item : mItems) {
            files.addAll(item.getFiles());
        }
        for (add_change_item detail : mDetails) {
            files.addAll(detail.getFiles());
        }
        // The dialog is dismissed here only on failure, with a toast; on status 200 send runs
        // instead.
        Util.showdialog(act, "上传中...");
        Upload_file_Management upload = new Upload_file_Management(act, 1);
        upload.setOnUploadClickListener((status, list) -> {
            if (status == 200) {
                send(result);
            } else {
                Util.dialog_dismiss();
                Util.showToast(act, "上传失败");
            }
        });
        // Starts the upload of the gathered list; the listener above receives its status.
        upload.GetSignature(files);
    }

    protected void send(String result) {
        // The form carries the opinion text, the type as kind, the details as JSON (mItems for 变更,
        // mDetails otherwise) and the release flag.
        Map<String, String> map = new HashMap<>();
        map.put("reason", mEdit.getText().toString().trim());
        map.put("kind", type);
        map.put("parts", new Gson().toJson(type.equals("变更") ? mItems : mDetails));
        map.put("release", result);
        // One callback for both endpoints: on success it shows a toast, returns RESULT_OK and
        // closes.
        Callback<ResponseBody> done = ApiReply.of(act, data -> {
            Util.showToast(act, "提交成功");
            setResult(RESULT_OK);
            finish();
        });
        if (type.startsWith("调整")) {
            // Adjust types also send the code of the item being adjusted and post to
            // Task.Change.Adjust; every other type posts to CreateOrUpdate under global_id.
            map.put("code", code);
            ApiManager.getInstance().create(ApiService.class).postV3En_Task_Adjust("Task.Change.Adjust", map).enqueue(done);
        } else {
            ApiManager.getInstance().create(ApiService.class).postTask_Change_CreateOrUpdate("Task.Change.CreateOrUpdate", global_id, map).enqueue(done);
        }
    }
}
