/*
 * Records one security-deposit payment for a project. On start it fetches the deposit and
 * bank-account details for `global_id`, shows them as a read-only list and stores the values in
 * `mMap`. The user then enters an amount, picks a date and attaches voucher images from the camera
 * or the image picker, and can drag the images to reorder them. Submit checks the inputs, uploads
 * the files through `Upload_file_Management`, and then posts `mMap` plus the form fields as the
 * deposit record. `mFile_arr` and `mImagePaths` are shared by the grid, the picker round-trip and
 * the upload, so every result handler updates both.
 */
package com.example.tjhd.project_details.project_fund_management.security_deposit;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.example.tjhd.fragment.backlog.BacklogJump;
import com.example.tjhd.imagepicker.GlideLoader;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;
import com.example.tjhd.project_details.construction_process.progress.date_dialog.progress_upload_dialog;
import com.example.tjhd.project_details.project_fund_management.CollectMoneyDetailsActivity;
import com.example.tjhd.project_details.project_fund_management.security_deposit.adapter.NewSecurityDepositAdapter;
import com.example.tjhd.project_details.upload_file.Upload_file_Management;
import com.example.tjhd.questions_submitted.adapter.Image_Grid_Adapter;
import com.example.tjhd.questions_submitted.constructor.file_bean;
import com.example.tjhd.watermark_camera.watermark_data;
import com.example.tjhd_hy.project.utils.DragGridView;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.example.utils.checkPermissionUtil;
import com.example.utils.selectTimeUtil;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.lcw.library.imagepicker.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewSecurityDepositActivity extends BaseActivity implements BaseInterface {
    private ImageView mFinish;
    private RecyclerView mRecycler;
    private EditText mEditAmount;
    private LinearLayout mTvTimeLinear;
    TextView mTvTime;
    private DragGridView mDragGridView;
    private EditText mEditContent;
    private Button mButtonSubmit;
    private NewSecurityDepositAdapter mAdapter;
    /**
     * Rows for the info list, built after the info request succeeds: type 0 with an empty value
     * for section titles, type 1 for label/value pairs.
     */
    private ArrayList<NewSecurityDepositAdapter.ItemData> mItems = new ArrayList<>();
    private Image_Grid_Adapter mImage_Grid_Adapter;
    /**
     * Each entry's url is a local file path. The grid shows one extra trailing cell at index
     * `mFile_arr.size()`, which opens the add-image menu.
     */
    private ArrayList<file_bean> mFile_arr = new ArrayList<>();//全部上传文件集合
    /**
     * Paths handed to the image picker as its preselection. Camera shots are appended here too, so
     * the picker's returned list can be compared against the previous one.
     */
    private ArrayList<String> mImagePaths = new ArrayList<>();
    private String global_id;
    private String project_id;
    /**
     * Raw value from the time selector. An empty string means no date has been chosen yet, which
     * blocks submit.
     */
    String mChoiceTime = "";
    /**
     * Counts per-file progress callbacks during upload and is shown as "(done/total)".
     */
    private int UploadFilesNumber = 0;
    /**
     * Request parameters: filled first from the info response, then extended in postSetDeposit
     * with the form fields, and sent as a whole.
     */
    private Map<String, String> mMap = new HashMap<>();
    /**
     * Created by showUploadDialog on submit; it stays null until the first submit.
     */
    private progress_upload_dialog mUploadDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before the grid and adapters are set up, and initData starts the network
        // request before the listeners are attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_security_deposit);
        initView();
        initDragGridView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mFinish = findViewById(R.id.activity_new_security_deposit_finish);
        mRecycler = findViewById(R.id.activity_new_security_deposit_recycler);
        mEditAmount = findViewById(R.id.activity_new_security_deposit_amount);
        mTvTimeLinear = findViewById(R.id.activity_new_security_deposit_time_linear);
        mTvTime = findViewById(R.id.activity_new_security_deposit_time);
        mDragGridView = findViewById(R.id.activity_new_security_deposit_gridview);
        mEditContent = findViewById(R.id.activity_new_security_deposit_content);
        mButtonSubmit = findViewById(R.id.activity_new_security_deposit_submit);

        mRecycler.setLayoutManager(new LinearLayoutManager(act) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return false;
            }
        });

        mAdapter = new NewSecurityDepositAdapter();
        // The list starts empty; real rows are pushed once the info response arrives.
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);

    }

    private void initDragGridView() {
        mDragGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        mImage_Grid_Adapter = new Image_Grid_Adapter(act);
        mImage_Grid_Adapter.upDataList(mFile_arr, mImagePaths);
        mDragGridView.setAdapter(mImage_Grid_Adapter);

        // Moves the dragged item from `from` to `to` and shifts the items in between. Example:
        // [A,B,C] with from=0, to=2 swaps to [B,A,C] and then [B,C,A], and set(2,A) keeps A at the
        // target.
        mDragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {
            @Override
            public void onChange(int from, int to) {
                // Drags that start or end on the trailing add cell are ignored, because that index
                // has no entry in `mFile_arr`.
                if (to != mFile_arr.size() && from != mFile_arr.size()) {
                    file_bean temp = mFile_arr.get(from);
                    if (from < to) {
                        for (int i = from; i < to; i++) {
                            Collections.swap(mFile_arr, i, i + 1);
                        }
                    } else if (from > to) {
                        for (int i = from; i > to; i--) {
                            Collections.swap(mFile_arr, i, i - 1);
                        }
                    }
                    mFile_arr.set(to, temp);
                    mImage_Grid_Adapter.notifyDataSetChanged();
                }
            }
        });

        mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping the trailing add cell opens the camera/picker menu.
                if (position == mFile_arr.size()) {
                    initPopupWindows();
                } else {
                    // Only image entries open the viewer; tapping other file types does nothing.
                    if (Util.Image(mFile_arr.get(position).getUrl())) {
                        int index = 0;
                        ArrayList<String> mLis = new ArrayList<>();
                        // Builds a list of the image urls only and finds the tapped one's position
                        // in it. Example: [img0, pdf, img2] with a tap on position 2 gives mLis of
                        // size 2 and index 1.
                        for (int i = 0; i < mFile_arr.size(); i++) {
                            if (Util.Image(mFile_arr.get(i).getUrl())) {

                                // Matching is by url, so if a path appears twice, the index of the
                                // last match is used.
                                if (mFile_arr.get(i).getUrl().equals(mFile_arr.get(position).getUrl())) {
                                    index = mLis.size();
                                }

                                mLis.add(mFile_arr.get(i).getUrl());
                            }
                        }

                        Util.imageBrower(index, mLis, act);

                    }
                }

            }
        });
    }

    @Override
    public void initData() {
        // `global_id` keys the info request; `project_id` is only sent with the submission.
        global_id = getIntent().getStringExtra("global_id");
        project_id = getIntent().getStringExtra("project_id");
        postGetStartDepositInfo();
    }

    /**
     * 获取起初保证金基本信息
     */
    private void postGetStartDepositInfo() {
        // The loading dialog is dismissed in both onResponse and onFailure.
        Util.showdialog(act, "");
        ApiManager.getInstance().create(ApiService.class)
                .postV3Tj_Deposit_GetStartDepositInfo(
                        "V3Tj.Deposit.GetStartDepositInfo",
                        global_id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(body);
                // Result codes: "200" builds the list, "10101" clears stored preferences, closes
                // all tracked activities and opens login, and any other code shows the server
                // message.
                if (code_result.equals("200")) {
                    JSONObject data = null;
                    JSONObject account_info = null;
                    // A JSONException is swallowed, leaving data or account_info null before the
                    // reads below.
                    try {
                        data = new JSONObject(body).getJSONObject("data");
                        account_info = data.getJSONObject("account_info");
                    } catch (JSONException e) {
                    }

                    String eid = Utils_Json.getStrVal(data, "eid");   //企业标识
                    String enterprise_name = Utils_Json.getStrVal(data, "enterprise_name");   //承包方
                    String project_volume = Utils_Json.getStrVal(data, "project_volume");   //项目体量
                    String project_type = Utils_Json.getStrVal(data, "project_type");   //项目类别
                    String ent_level = Utils_Json.getStrVal(data, "ent_level");   //工队承接体量
                    String max_deposit = Utils_Json.getStrVal(data, "max_deposit");   //押金标准
                    String accumulated_deposited_amount = Utils_Json.getStrVal(data, "accumulated_deposited_amount");   //累计已缴纳押金
                    String remain_deposit_amount = Utils_Json.getStrVal(data, "remain_deposit_amount");   //剩余未缴纳押金
                    String name = Utils_Json.getStrVal(account_info, "name");   //账户
                    String bank = Utils_Json.getStrVal(account_info, "bank");   //开户银行
                    String card_num = Utils_Json.getStrVal(account_info, "card_num");   //银行账号
                    String should_deposit_amount = Utils_Json.getStrVal(data, "should_deposit_amount");   //应缴纳押金

                    // These values are not sent now; they stay in mMap and go back to the server
                    // with the deposit submission.
                    mMap.put("enterprise_eid", eid);
                    mMap.put("project_type", project_type);
                    mMap.put("project_volume", project_volume);
                    mMap.put("ent_level", ent_level);
                    mMap.put("max_deposit", max_deposit);
                    mMap.put("accumulated_deposited_amount", accumulated_deposited_amount);
                    mMap.put("remain_deposit_amount", remain_deposit_amount);
                    mMap.put("should_deposit_amount", should_deposit_amount);

                    // Rows in display order under two section headers. The three amount rows get a
                    // 元 suffix; max_deposit is shown as received.
                    mItems.add(new NewSecurityDepositAdapter.ItemData(0, "押金信息", ""));
                    mItems.add(new NewSecurityDepositAdapter.ItemData(1, "承包方 ：", enterprise_name));
                    mItems.add(new NewSecurityDepositAdapter.ItemData(1, "项目体量 ：", project_volume));
                    mItems.add(new NewSecurityDepositAdapter.ItemData(1, "项目类别 ：", project_type));
                    mItems.add(new NewSecurityDepositAdapter.ItemData(1, "工队承接体量 ：", ent_level));
                    mItems.add(new NewSecurityDepositAdapter.ItemData(1, "押金标准 ：", max_deposit));
                    mItems.add(new NewSecurityDepositAdapter.ItemData(1, "累计已缴纳押金 ：", accumulated_deposited_amount + "元"));
                    mItems.add(new NewSecurityDepositAdapter.ItemData(1, "剩余未缴纳押金 ：", remain_deposit_amount + "元"));
                    mItems.add(new NewSecurityDepositAdapter.ItemData(0, "缴纳信息", ""));
                    mItems.add(new NewSecurityDepositAdapter.ItemData(1, "账户 ：", name));
                    mItems.add(new NewSecurityDepositAdapter.ItemData(1, "开户银行 ：", bank));
                    mItems.add(new NewSecurityDepositAdapter.ItemData(1, "银行账号 ：", card_num));
                    mItems.add(new NewSecurityDepositAdapter.ItemData(1, "应缴纳押金 ：", should_deposit_amount + "元"));

                    mAdapter.upDataList(mItems);

                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {

                    ToastUtils.show(Utils_Json.getCode_msg(body));
                }

                Util.dialog_dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    @Override
    public void initViewOper() {

        mButtonSubmit.setOnClickListener(view -> {
            // Checks run in order (amount, then date, then at least one file); the first one that
            // fails shows a toast and stops the submit.
            if (mEditAmount.getText().toString().trim().equals("")) {
                ToastUtils.show("请输入本次缴纳押金金额");
                return;
            }
            if (mChoiceTime.equals("")) {
                ToastUtils.show("请选择缴纳日期");
                return;
            }
            if (mFile_arr.size() == 0) {
                ToastUtils.show("请选择凭证图片");
                return;
            }
            // Submitting always starts with the file upload; the deposit itself is posted from the
            // upload callback.
            UploadFiles();
        });

        mTvTimeLinear.setOnClickListener(view -> {
            Util.hideSoftInput(mTvTimeLinear, act);
            selectTimeUtil dialog = new selectTimeUtil(act);
            dialog.showDateDialog("选择时间",
                    new boolean[]{true, true, true, false, false, false},
                    "yyyy-MM-dd HH:mm", mChoiceTime);
            dialog.setOnTimeCallback(new selectTimeUtil.onTimeCallback() {
                @Override
                public void onTimeSelect(String time) {
                    // The raw time is kept for the empty check, but the text view shows the
                    // converted form, and postSetDeposit sends that displayed text as "date".
                    mChoiceTime = time;
                    mTvTime.setText(DateUtils.changeYearsMoonDayT(
                            time));
                }
            });
        });

        mFinish.setOnClickListener(view -> {
            // Only the "确定" button closes the screen; other buttons leave the form as it is.
            Util.show_button_Dialog(act,
                    "返回后将不会保存当前操作，是否继续？",
                    "确定", "取消", "");
            Util.setOnButtonClickListener(new Util.OnButtonClickListener() {
                @Override
                public void onButtonClick(String where) {
                    if (where.equals("确定")) {
                        finish();
                    }
                }
            });
        });

        mEditAmount.setOnFocusChangeListener((view, b) -> {
            // When the field loses focus, its text is rewritten through Util.keepDecimal.
            if (!b) {
                String data = mEditAmount.getText().toString().trim();
                mEditAmount.setText(Util.keepDecimal(data));
            }
        });

        mEditAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Limits input to two decimal places. Example: "12.345" has length 6 and '.'
                    // at index 2, so 6-1-2=3>2 and the text is cut to substring(0,5)="12.34".
                    // setText runs this watcher again, and that second pass does nothing.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        ToastUtils.show("输入请控制小数点后2位");
                        mEditAmount.setText(s);
                        // Moves the cursor to the end after the programmatic replace.
                        mEditAmount.setSelection(s.length());
                    }
                }

                if (!s.toString().equals("")) {
                    double data = 0;
                    // Text that cannot be parsed, such as ".", leaves data at 0. Anything that is
                    // not above zero, including "0" or "0.", is cleared right away. Clearing fires
                    // the watcher again with empty text, which is skipped.
                    try {
                        data = Double.parseDouble(s.toString());
                    } catch (NumberFormatException e) {
                    }
                    if (!(data > 0)) {
                        ToastUtils.show("请输入大于0元的金额");
                        mEditAmount.setText("");
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 上传凭证图片
     */
    private void UploadFiles() {
        // The dialog must exist before setContent; the first label shows the current counter over
        // the file count.
        showUploadDialog();
        mUploadDialog.setContent("凭证图片上传中...",
                "（" + UploadFilesNumber + "/" + mFile_arr.size() + "）");
        List<task_item.FileBean> mList = new ArrayList<>();
        for (int i = 0; i < mFile_arr.size(); i++) {
            // Converts each file to an upload bean. Note the argument order differs: FileBean
            // takes (url, type, name), while file_bean is built as (url, name, type).
            mList.add(new task_item.FileBean(mFile_arr.get(i).getUrl(), mFile_arr.get(i).getType(),
                    mFile_arr.get(i).getName()));
        }
        Upload_file_Management management =
                new Upload_file_Management(act, 1);
        management.GetSignature(mList);
        management.setOnUploadClickListener(new Upload_file_Management.OnUploadClickListener() {
            @Override
            public void onUploadClick(int code, List<task_item.FileBean> mLis) {
                // On code 200 the beans returned by the uploader are serialized with Gson as the
                // attachment JSON. On any other code the deposit is still posted, without an
                // attachment, and a failure toast is shown.
                if (code == 200) {
                    Gson gson = new Gson();
                    String attachment = gson.toJson(mLis);
                    postSetDeposit(attachment);
                } else {
                    postSetDeposit("");
                    ToastUtils.show("凭证图片上传失败");
                }
            }
        });
        management.setOnUploadNumberClickListener(
                () -> {
                    // Called once per finished file to advance the "(n/total)" progress text.
                    UploadFilesNumber++;
                    mUploadDialog.setContent("凭证图片上传中...",
                            "（" + UploadFilesNumber + "/" + mFile_arr.size() + "）");

                });
    }

    /**
     * 提交
     */
    private void postSetDeposit(String attachment) {
        // Reuses the upload dialog created in UploadFiles, which is the only caller.
        mUploadDialog.setContent("押金上传中...", "");
        mMap.put("project_id", project_id);
        // Every record posted from this screen uses type "1".
        mMap.put("type", "1");
        String amount = mEditAmount.getText().toString().trim();
        mMap.put("amount", amount);
        String date = mTvTime.getText().toString().trim();
        mMap.put("date", date);
        String remark = mEditContent.getText().toString().trim();
        mMap.put("remark", remark);
        // The attachment key is added only when the upload produced JSON.
        if (!attachment.equals("")) {
            mMap.put("attachment", attachment);
        }
        ApiManager.getInstance().create(ApiService.class)
                .postV3Tj_Deposit_SetDeposit("V3Tj.Deposit.SetDeposit",
                        mMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(body);
                // The dialog is closed before the result is handled, on every code.
                dismissUploadDialog();
                if (code_result.equals("200")) {
                    ToastUtils.show("操作成功");
                    // When the backlog flag is 1, navigation is handed to BacklogJump, and this
                    // branch neither opens the details page nor finishes. When the flag is 2,
                    // success is recorded and the normal path continues.
                    if (MyApplication.isEnterpriseBacklog == 1) {
                        new BacklogJump(act).startOperationSuccess();
                    } else {
                        if (MyApplication.isEnterpriseBacklog == 2) {
                            BacklogJump.setOperationSuccess();
                        }
                        String data = "";
                        try {
                            // "data" holds the id of the new record and is passed to the details
                            // page. If parsing fails, an empty id is sent.
                            data = new JSONObject(body).getString("data");
                        } catch (JSONException e) {
                        }

                        Intent intent=new Intent(act,CollectMoneyDetailsActivity.class);
                        intent.putExtra("id",data);
                        intent.putExtra("type","押金");
                        startActivity(intent);
                        // RESULT_OK lets the caller refresh, and the form closes after the details
                        // page is launched.
                        setResult(RESULT_OK);
                        finish();
                    }
                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    ToastUtils.show(Utils_Json.getCode_msg(body));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only closes the dialog; no message is shown and the form stays
                // filled.
                dismissUploadDialog();
            }
        });

    }

    /**
     * Bottom menu with two actions: camera with request 1111 and the image picker with request 1.
     * Both results come back to onActivityResult.
     */
    private void initPopupWindows() {
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        List<MenuItem> menuItems = new ArrayList<>();
        MenuItem item1 = new MenuItem();
        item1.setText("拍照");
        item1.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, item1) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                watermark_data.startCameraActivity(act, 1111);
            }
        });
        MenuItem item2 = new MenuItem();
        item2.setText("选择图片");
        item2.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, item2) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                // The picker opens only when the permission check returns false.
                if (checkPermissionUtil.checkSelfPermissionImagePicker(act)) {
                    return;
                }
                ImagePicker.getInstance()
                        .setTitle("示例应用")//设置标题
                        .showCamera(false)//设置是否显示拍照按钮
                        .showImage(true)//设置是否展示图片
                        .showVideo(false)//设置是否展示视频
                        .setMaxCount(1000)//设置最大选择图片数目
                        .setImageLoader(new GlideLoader())//设置自定义图片加载器
                        .setImagePaths(mImagePaths)
                        .start(act, 1);
            }
        });
        menuItems.add(item1);
        menuItems.add(item2);
        bottomMenuFragment.setMenuItems(menuItems);
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }

    private void showUploadDialog() {
        // A new non-cancelable dialog is built each time, so the user cannot dismiss it during
        // upload or submit.
        mUploadDialog = new progress_upload_dialog(act);
        mUploadDialog.setCancelable(false);
        mUploadDialog.setCanceledOnTouchOutside(false);
        mUploadDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mUploadDialog.show();
        Util.setDialogWindow(act, mUploadDialog, 0.7);
    }

    private void dismissUploadDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reconciles the picker result in two passes. First it removes from mFile_arr (first match
        // only) each previously selected path that is no longer selected. Then it appends each
        // newly selected path that is not already present. Example: old [a,b], new [b,c] removes a
        // and adds c.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {//图片
                    ArrayList<String> selectedImages = data.getStringArrayListExtra("selectItems");
                    for (int i = 0; i < mImagePaths.size(); i++) {
                        boolean delect = true;
                        for (int j = 0; j < selectedImages.size(); j++) {
                            if (mImagePaths.get(i).equals(selectedImages.get(j))) {
                                delect = false;
                            }
                        }
                        if (delect) {
                            for (int j = 0; j < mFile_arr.size(); j++) {
                                if (mImagePaths.get(i).equals(mFile_arr.get(j).getUrl())) {
                                    mFile_arr.remove(j);
                                    break;
                                }
                            }
                        }
                    }

                    for (int i = 0; i < selectedImages.size(); i++) {
                        boolean add = true;
                        for (int j = 0; j < mFile_arr.size(); j++) {
                            if (selectedImages.get(i).equals(mFile_arr.get(j).getUrl())) {
                                add = false;
                            }
                        }

                        // Limit is 100*1024*1024 = 104857600 bytes. Larger files get a toast and
                        // are not added, but they stay in the selected path list.
                        if (new File(selectedImages.get(i)).length() > 100 * 1024 * 1024) {
                            Util.showToast(act, "文件大于100M");
                            add = false;
                        }

                        if (add) {
                            String type = "";
                            String name = "";
                            try {
                                // The type is the text after the last '.', and the name is the
                                // text after the last '/'. A path with no '.' gives lastIndexOf
                                // -1, so the whole path becomes the type.
                                type = selectedImages.get(i).substring(selectedImages.get(i).lastIndexOf(".") + 1);
                                name = selectedImages.get(i).substring(selectedImages.get(i).lastIndexOf("/") + 1, selectedImages.get(i).length());
                            } catch (Exception e) {
                                type = "";
                            }

                            mFile_arr.add(new file_bean(selectedImages.get(i), name, type));
                        }
                    }

                    // The returned list becomes the preselection for the next picker launch.
                    mImagePaths = selectedImages;

                    mImage_Grid_Adapter.upDataList(mFile_arr, selectedImages);
                }
                break;

            case 1111://拍照
                // A camera shot is added only below 1000 files, the same cap as the picker's max
                // count. It goes into both lists so the picker sees it as already selected.
                if (resultCode == RESULT_OK && mFile_arr.size() < 1000) {
                    String fileOutPath = data.getStringExtra("fileOutPath");
                    String fileOutType = data.getStringExtra("fileOutType");
                    String fileOutName = data.getStringExtra("fileOutName");
                    mFile_arr.add(new file_bean(fileOutPath, fileOutName, fileOutType));
                    mImagePaths.add(fileOutPath);
                    mImage_Grid_Adapter.upDataList(mFile_arr, mImagePaths);
                }
                break;

        }
    }

}
