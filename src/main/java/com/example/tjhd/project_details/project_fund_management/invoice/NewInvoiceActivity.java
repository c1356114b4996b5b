/*
 * Creates or edits an invoice record against a project contract: it loads the contract's amounts,
 * collects an amount and attachment images, uploads the images and then saves the record either as
 * a draft or for approval. On start it sends two requests at once. One fills the contract pick
 * list. The other checks whether the current user is in the project's manager list, which decides
 * whether the contract is fixed to the user's own contract or comes from the id passed in or a
 * later pick. Every contract lookup ends in setContent, which stores the selected contract id and
 * the two receipt totals that the save request later sends back. Attachments live in mFile_arr,
 * kept in step with mImagePaths from picker and camera results, and the grid shows one extra cell
 * after them for adding more.
 */
package com.example.tjhd.project_details.project_fund_management.invoice;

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

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.copy_ios_popup_wd.BottomMenuFragment;
import com.example.copy_ios_popup_wd.MenuItem;
import com.example.copy_ios_popup_wd.MenuItemOnClickListener;
import com.example.image.ImagePagerActivity;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.imagepicker.GlideLoader;
import com.example.tjhd.project_details.change_negotiation.dialog.SingleChoiceDialog;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;
import com.example.tjhd.project_details.construction_process.progress.date_dialog.progress_upload_dialog;
import com.example.tjhd.project_details.project_fund_management.CollectMoneyDetailsActivity;
import com.example.tjhd.project_details.upload_file.Upload_file_Management;
import com.example.tjhd.questions_submitted.adapter.Image_Grid_Adapter;
import com.example.tjhd.questions_submitted.constructor.file_bean;
import com.example.tjhd.watermark_camera.watermark_data;
import com.example.tjhd_hy.project.utils.DragGridView;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.example.utils.checkPermissionUtil;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements BaseInterface, so onCreate drives setup through initView, initData and initViewOper.
 */
public class NewInvoiceActivity extends BaseActivity implements BaseInterface {
    private ImageView mFinish;
    private Button mButtonDelete, mButtonSave, mButtonSubmit;
    private LinearLayout mTvContractNameLinear, mTvSupplementaryLinear;
    private TextView mTvContractNameHead, mTvContractName, mTvSupplementary, mTvNoTaxAmountKey, mTvNoTaxAmount, mTvPaidTaxAmount, mTvNoPaidTaxAmount, mTvInvoicedAmount, mTvNoInvoicedAmount;
    private ImageView mTvContractNameImage;
    private EditText mEditText;
    private DragGridView mDragGridView;
    private Image_Grid_Adapter mImage_Grid_Adapter;
    /**
     * Attachments in grid order; its size is also the position of the trailing add cell, and it is
     * what UploadFiles sends.
     */
    private ArrayList<file_bean> mFile_arr = new ArrayList<>();
    /**
     * Paths handed to the image picker as its current selection; the picker result replaces it and
     * camera shots are appended to it.
     */
    private ArrayList<String> mImagePaths = new ArrayList<>();
    /**
     * Options for the contract dialog, appended to by postGetCanSelectContract.
     */
    private ArrayList<SingleChoiceDialog.SingleChoiceBean> contractSingleChoice = new ArrayList<>();
    /**
     * contractSingleChoiceId stays empty until a contract is passed in, returned by setContent or
     * picked, and UploadFiles refuses to run while it is empty; the two receipt amounts come from
     * setContent and are echoed into the save request; id and mStatus come from the launching
     * intent and default to empty.
     */
    private String global_id, project_id, id, contractSingleChoiceId = "", uid, remain_receipt_amount = "", accumulated_receipted_amount = "", mStatus;
    /**
     * Set only by postGetProjectCm; when true the contract row ignores taps and the contract comes
     * from postGetMylwfbContract.
     */
    private boolean isProjectCm = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_invoice);
        initView();
        initDragGridView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mFinish = findViewById(R.id.activity_new_invoice_finish);
        mButtonDelete = findViewById(R.id.activity_new_invoice_delete);
        mTvContractNameLinear = findViewById(R.id.activity_new_invoice_name_linear);
        mTvContractNameHead = findViewById(R.id.activity_new_invoice_name_head);
        mTvContractName = findViewById(R.id.activity_new_invoice_name);
        mTvContractNameImage = findViewById(R.id.activity_new_invoice_name_image);
        mTvSupplementaryLinear = findViewById(R.id.activity_new_invoice_supplementary_linear);
        mTvSupplementary = findViewById(R.id.activity_new_invoice_supplementary);
        mTvNoTaxAmountKey = findViewById(R.id.activity_new_invoice_notax_amount_key);
        mTvNoTaxAmount = findViewById(R.id.activity_new_invoice_notax_amount);
        mTvPaidTaxAmount = findViewById(R.id.activity_new_invoice_paid_tax_amount);
        mTvNoPaidTaxAmount = findViewById(R.id.activity_new_invoice_nopaid_tax_amount);
        mTvInvoicedAmount = findViewById(R.id.activity_new_invoice_invoiced_amount);
        mTvNoInvoicedAmount = findViewById(R.id.activity_new_invoice_noinvoiced_amount);
        mEditText = findViewById(R.id.activity_new_invoice_edit);
        mDragGridView = findViewById(R.id.activity_new_invoice_gridview);
        mButtonSave = findViewById(R.id.activity_new_invoice_save);
        mButtonSubmit = findViewById(R.id.activity_new_invoice_submit);
    }

    /**
     * Binds the attachment grid to mFile_arr and mImagePaths and handles reordering by drag and
     * taps on items.
     */
    private void initDragGridView() {
        mDragGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mImage_Grid_Adapter = new Image_Grid_Adapter(act);
        mImage_Grid_Adapter.upDataList(mFile_arr, mImagePaths);
        mDragGridView.setAdapter(mImage_Grid_Adapter);
        mDragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {
            @Override
            public void onChange(int from, int to) {
                // Drags that start or end on the add cell, which sits at index mFile_arr.size(),
                // are ignored so that cell always stays last.
                if (to != mFile_arr.size() && from != mFile_arr.size()) {
                    //拖动后移动相应的数据
                    file_bean temp = mFile_arr.get(from);
                    //直接交互item间的位置
                    //判断 是往前移动的还是往后
                    if (from < to) {
                        // Moves the dragged item forward one swap at a time, shifting the items in
                        // between back by one; e.g. [A,B,C,D] with from 1 and to 3 goes [A,C,B,D]
                        // then [A,C,D,B].
                        for (int i = from; i < to; i++) {
                            Collections.swap(mFile_arr, i, i + 1);
                        }
                    } else if (from > to) {
                        // Same walk backwards: from 3 to 1 on [A,B,C,D] gives [A,B,D,C] then
                        // [A,D,B,C].
                        for (int i = from; i > to; i--) {
                            Collections.swap(mFile_arr, i, i - 1);
                        }
                    }
                    // After the swaps temp already sits at index to, so this write leaves the
                    // order as the swaps made it.
                    mFile_arr.set(to, temp);
                    mImage_Grid_Adapter.notifyDataSetChanged();
                }
            }
        });
        mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position just past the last attachment is the add cell, which opens the
                // camera or picker menu.
                if (position == mFile_arr.size()) {
                    initPopupWindows();
                } else {
                    // Taps on non-image attachments do nothing.
                    if (!Util.Image(mFile_arr.get(position).getUrl())) {
                        //不是图片
                    } else {
                        //是图片 浏览
                        int index = 0;
                        // The viewer gets only the image URLs, so the index is recounted within
                        // that filtered list; e.g. for [doc, img1, img2] a tap at position 2 opens
                        // index 1 of [img1, img2].
                        ArrayList<String> list_url = new ArrayList<>();
                        for (int i = 0; i < mFile_arr.size(); i++) {
                            if (Util.Image(mFile_arr.get(i).getUrl())) {
                                if (mFile_arr.get(i).getUrl().equals(mFile_arr.get(position).getUrl())) {
                                    // If the same URL appears more than once, the last match sets
                                    // the index.
                                    index = list_url.size();
                                }
                                list_url.add(mFile_arr.get(i).getUrl());
                            }
                        }
                        imageBrower(index, list_url);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        global_id = getIntent().getStringExtra("global_id");
        project_id = getIntent().getStringExtra("project_id");
        id = getIntent().getStringExtra("id");
        // Missing extras become empty strings so the later equals checks never meet null; an empty
        // id means a new invoice.
        id = id == null ? "" : id;
        contractSingleChoiceId = getIntent().getStringExtra("contract_id");
        contractSingleChoiceId = contractSingleChoiceId == null ? "" : contractSingleChoiceId;
        mStatus = getIntent().getStringExtra("status");
        mStatus = mStatus == null ? "" : mStatus;
        uid = Utils_Sp.get_uid(act);
        // Delete is offered only when the passed status is 待提交, the same status the save button
        // writes.
        mButtonDelete.setVisibility(mStatus.equals("待提交") ? View.VISIBLE : View.GONE);
        // Both requests start without waiting for each other; only the manager check shows the
        // loading dialog, and it leaves closing that dialog to the request it chains into.
        postGetProjectCm();
        // 获取可选合同
        postGetCanSelectContract();
    }

    // 判断当前用户是否为项目经理
    // 项目经理 合同模块不能修改，自动选择当前项目主合同
    // 非项目经理 合同模块可选择
    private void postGetProjectCm() {
        // Opened here and closed by whichever step ends the chain: this callback,
        // postGetMylwfbContract or postGetSelectedContractInfo.
        Util.showdialog(act, "");
        ApiManager.getInstance().create(ApiService.class).postV3Tj_Receipt_GetProjectCm("V3Tj.Receipt.GetProjectCm", global_id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(json);
                if (code.equals("200")) {
                    try {
                        JSONObject object = new JSONObject(json);
                        // data is read as an array of user ids, and the user is a manager when the
                        // stored uid appears in it; a parse error leaves isProjectCm false, so the
                        // user is treated as a non-manager.
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            if (uid.equals(array.getString(i))) {
                                isProjectCm = true;
                                break;
                            }
                        }
                    } catch (JSONException e) {

                    }
                    // Managers see the contract as fixed: the header mark is hidden, the arrow
                    // removed and the name text greyed.
                    if (isProjectCm) {
                        mTvContractNameHead.setVisibility(View.INVISIBLE);
                        mTvContractNameImage.setVisibility(View.GONE);
                        mTvContractName.setTextColor(act.getResources().getColor(R.color.c666666));
                    } else {
                        mTvContractNameHead.setVisibility(View.VISIBLE);
                        mTvContractNameImage.setVisibility(View.VISIBLE);
                        mTvContractName.setTextColor(act.getResources().getColor(R.color.c222222));
                    }
                    // Managers load their own contract; others load the contract id passed in, if
                    // any.
                    if (isProjectCm) {
                        // 是项目经理，获取我履约的合同
                        postGetMylwfbContract();
                    } else {
                        // With no passed contract id the dialog is closed here and the user must
                        // pick a contract from the list before saving.
                        if (contractSingleChoiceId.equals("")) {
                            Util.dialog_dismiss();
                        } else {
                            // 根据合同id获取选择的合同
                            postGetSelectedContractInfo(contractSingleChoiceId, true);
                        }
                    }
                } else if (code.equals("10101")) {
                    // Code 10101 clears stored preferences, closes every tracked activity and
                    // opens login; each callback below repeats this handling.
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(NewInvoiceActivity.this.act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    // Any other code closes the dialog and shows the server message.
                    Util.dialog_dismiss();
                    ToastUtils.show(Utils_Json.getCode_msg(json));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only closes the dialog, leaving isProjectCm false and no
                // contract loaded.
                Util.dialog_dismiss();
            }
        });
    }

    /**
     * Fills the contract dialog's options; each entry keeps its name, id and raw JSON object, and
     * a failure leaves the list as it is, so the dialog can open empty.
     */
    private void postGetCanSelectContract() {
        Map<String, String> map = new HashMap<>();
        map.put("main_contract_id", "0");
        ApiManager.getInstance().create(ApiService.class).postV3En_ProjectContract_GetCanSelectContract("V3En.ProjectContract.GetCanSelectContract", project_id, "2", map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(json);
                if (code.equals("200")) {
                    try {
                        JSONObject object = new JSONObject(json);
                        JSONArray array = Utils_Json.getJSONArrayVal(object, "data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object1 = array.getJSONObject(i);
                            String name = Utils_Json.getStrVal(object1, "contract_name");
                            String id = Utils_Json.getStrVal(object1, "id");
                            // Entries are appended and never cleared, so each call adds to what is
                            // already there.
                            contractSingleChoice.add(new SingleChoiceDialog.SingleChoiceBean(name, id, object1));
                        }
                    } catch (JSONException e) {

                    }
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(NewInvoiceActivity.this.act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    ToastUtils.show(Utils_Json.getCode_msg(json));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Shared by both contract lookups: parses the data object, shows the contract's names and
     * amounts, and records the contract id and the two receipt amounts that postSetCollection
     * sends.
     */
    private void setContent(String json) {
        JSONObject object = null;
        String contractName;
        String side;
        try {
            object = new JSONObject(json).getJSONObject("data");
            JSONArray sideArray = Utils_Json.getJSONArrayVal(object, "side_contract_name");
            side = "";
            if (sideArray.length() == 0) {
                side = "";
            } else {
                // 读取失败时保留已拼接的部分
                try {
                    // Supplementary contract names are joined one per line, e.g. ["S1","S2"]
                    // becomes "S1\nS2"; a read error partway keeps the names joined so far.
                    for (int i = 0; i < sideArray.length(); i++) {
                        if (side.equals("")) {
                            side = sideArray.getString(i);
                        } else {
                            side = side + "\n" + sideArray.getString(i);
                        }

                    }
                } catch (JSONException e) {

                }
            }
        } catch (JSONException e) {
            // If the data object cannot be read, the supplementary text is empty and object stays
            // null for the reads below.
            side = "";
        }
        // Overwrites the selected id with the one the server returns, which is how a manager's
        // contract becomes selected without the dialog.
        contractSingleChoiceId = Utils_Json.getStrVal(object, "contract_id");
        contractName = Utils_Json.getStrVal(object, "main_contract_name");
        String accumulated_amount_key = Utils_Json.getStrVal(object, "accumulated_amount_key");
        String accumulated_amount = Utils_Json.getStrVal(object, "accumulated_amount");
        String accumulated_paid_amount = Utils_Json.getStrVal(object, "accumulated_paid_amount");
        String remain_amount = Utils_Json.getStrVal(object, "remain_amount");// 合同剩余应付金额（未应付）
        // Kept in fields rather than locals because postSetCollection sends both back unchanged.
        accumulated_receipted_amount = Utils_Json.getStrVal(object, "accumulated_receipted_amount");
        remain_receipt_amount = Utils_Json.getStrVal(object, "remain_receipt_amount"); // 合同剩余开票金额
        mTvContractName.setText(contractName);
        // The supplementary row is shown only when at least one name was read.
        if (side.equals("")) {
            mTvSupplementaryLinear.setVisibility(View.GONE);
        } else {
            mTvSupplementaryLinear.setVisibility(View.VISIBLE);
            mTvSupplementary.setText(side);
        }
        // The key label comes from the server, and amounts are shown as returned with 元 appended;
        // no arithmetic is done on them here.
        mTvNoTaxAmountKey.setText(accumulated_amount_key + " ：");
        mTvNoTaxAmount.setText(accumulated_amount + "元");
        mTvPaidTaxAmount.setText(accumulated_paid_amount + "元");
        mTvNoPaidTaxAmount.setText(remain_amount + "元");
        mTvInvoicedAmount.setText(accumulated_receipted_amount + "元");
        mTvNoInvoicedAmount.setText(remain_receipt_amount + "元");
    }

    /**
     * Loads the contract the manager performs under, looked up by project and the stored uid.
     */
    private void postGetMylwfbContract() {
        ApiManager.getInstance().create(ApiService.class).postV3En_ProjectContract_GetMylwfbContract("V3En.ProjectContract.GetMylwfbContract", project_id, uid).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(json);
                // Closes the dialog opened by postGetProjectCm before branching, so every response
                // code ends the loading state.
                Util.dialog_dismiss();
                if (code.equals("200")) {
                    setContent(json);
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(NewInvoiceActivity.this.act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    ToastUtils.show(Utils_Json.getCode_msg(json));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    @Override
    public void initViewOper() {
        mButtonDelete.setOnClickListener(v -> {
            // The dialog reports the caption of the pressed button, so the handler compares
            // against the same text passed as the caption.
            Util.show_button_Dialog(act, "是否删除当前发票？", "确定删除", "取消", "");
            Util.setOnButtonClickListener(new Util.OnButtonClickListener() {
                @Override
                public void onButtonClick(String from) {
                    if (from.equals("确定删除")) {
                        postDelete();
                    }
                }
            });
        });
        // Saving writes status 待提交 and skips the amount and image checks; submitting writes 待审批
        // and requires both.
        mButtonSave.setOnClickListener(v -> {
            UploadFiles("待提交");
        });
        mButtonSubmit.setOnClickListener(v -> {
            UploadFiles("待审批");
        });
        mTvContractNameLinear.setOnClickListener(v -> {
            // Managers cannot change the contract, so taps on the row are ignored.
            if (isProjectCm) {
                return;
            }
            showSingleChoiceDialog("选择合同", contractSingleChoice, contractSingleChoiceId);
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Keeps at most two decimals: "12.345" has 3 characters after the dot at index
                    // 2 of a 6-character string, so it is cut to "12.34"; setText re-enters this
                    // method with the shortened text, which then passes.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        ToastUtils.show("输入请控制小数点后2位");
                        mEditText.setText(s);
                        mEditText.setSelection(s.length());
                    }
                }
                if (s.toString().equals("")) {

                } else {
                    // Non-empty text that parses to zero or less, or does not parse at all (such
                    // as "." or "0"), is cleared with a toast; clearing re-enters this method with
                    // empty text, which is left alone.
                    double num = 0;
                    try {
                        num = Double.parseDouble(s.toString());
                    } catch (NumberFormatException e) {

                    }
                    if (num > 0) {

                    } else {
                        ToastUtils.show("请输入大于0元的金额");
                        mEditText.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mFinish.setOnClickListener(v -> {
            // Leaving discards unsaved input, so the screen asks first and closes only on 确定.
            Util.show_button_Dialog(act, "返回后将不会保存当前操作，是否继续？", "确定", "取消", "");
            Util.setOnButtonClickListener(new Util.OnButtonClickListener() {
                @Override
                public void onButtonClick(String from) {
                    if (from.equals("确定")) {
                        finish();
                    }
                }
            });
        });
    }

    // 合同下拉列表
    private void showSingleChoiceDialog(String title, ArrayList<SingleChoiceDialog.SingleChoiceBean> arrays, String contractId) {
        // contractId marks the current choice in the list.
        SingleChoiceDialog dialog = new SingleChoiceDialog(act, title, arrays, contractId);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setOnDismissClickListener(new SingleChoiceDialog.OnDismissClickListener() {
            @Override
            public void onDismissClick(SingleChoiceDialog.SingleChoiceBean bean) {
                // Picking an entry replaces the selected id and reloads its amounts; isFirst is
                // false, so a missing contract shows the server message unchanged.
                if (title.equals("选择合同")) {
                    contractSingleChoiceId = bean.getId();
                    Util.showdialog(act, "");
                    postGetSelectedContractInfo(contractSingleChoiceId, false);
                }
            }
        });
        Util.setDialogWindowBottom(act, dialog, 0.5);
    }

    /**
     * isFirst is true only for the contract id passed in at start.
     */
    private void postGetSelectedContractInfo(String contractId, boolean isFirst) {
        ApiManager.getInstance().create(ApiService.class).postV3Tj_Receipt_GetSelectedContractInfo("V3Tj.Receipt.GetSelectedContractInfo", project_id, contractId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(json);
                // Closes the loading dialog before branching, whether it was opened by
                // postGetProjectCm or by a pick in the contract dialog.
                Util.dialog_dismiss();
                if (code.equals("200")) {
                    setContent(json);
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(NewInvoiceActivity.this.act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    String message = Utils_Json.getCode_msg(json);
                    // On the first load only, the server message 找不到主合同 is shown as 合同已删除 instead.
                    if (message.equals("找不到主合同") && isFirst) {
                        message = "合同已删除";
                    }
                    ToastUtils.show(message);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    // 发票删除
    final void postDelete() {
        Util.showdialog(act, "");
        // Deletes the record named by the intent's id; on success the caller gets RESULT_OK and
        // the screen closes.
        ApiManager.getInstance().create(ApiService.class).postV3Tj_Receipt_Delete("V3Tj.Receipt.Delete", id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(json);
                Util.dialog_dismiss();
                if (code.equals("200")) {
                    ToastUtils.show("操作成功");
                    setResult(RESULT_OK);
                    finish();
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(NewInvoiceActivity.this.act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    // Other codes show the server message through Util.showToast rather than
                    // ToastUtils.
                    Util.showToast(act, Utils_Json.getCode_msg(json));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    // 提交
    private int UploadFilesNumber = 0;
    /**
     * Created anew by showUploadDialog for each save or submit; postSetCollection writes to it, so
     * it must be shown first.
     */
    private progress_upload_dialog mUploadDialog = null;

    /**
     * Validates, shows the progress dialog, uploads the attachments if any, then ends in
     * postSetCollection in every branch that gets past validation.
     */
    private void UploadFiles(String status) {
        // A contract is required for both saving and submitting.
        if (contractSingleChoiceId.equals("")) {
            ToastUtils.show("请选择合同");
            return;
        }
        if (status.equals("待审批")) {
            if (mEditText.getText().toString().trim().equals("")) {
                ToastUtils.show("请输入本次发票金额");
                return;
            }
            if (mFile_arr.size() == 0) {
                ToastUtils.show("请选择发票图片");
                return;
            }
        }
        UploadFilesNumber = 0;
        showUploadDialog();
        // With no attachments the record is saved at once with an empty attachment value, which
        // postSetCollection leaves out of the request.
        if (mFile_arr.size() == 0) {
            postSetCollection(status, "");
        } else {
            mUploadDialog.setContent("发票图片上传中...", "（" + UploadFilesNumber + "/" + mFile_arr.size() + "）");
            // Each attachment is copied into the uploader's bean with its path, type and name;
            // e.g. three files show (0/3) and then count up with each progress callback.
            List<task_item.FileBean> list = new ArrayList<>();
            for (int i = 0; i < mFile_arr.size(); i++) {
                list.add(new task_item.FileBean(mFile_arr.get(i).getUrl(), mFile_arr.get(i).getType(), mFile_arr.get(i).getName()));
            }
            Upload_file_Management upload_file_management = new Upload_file_Management(act, 1);
            upload_file_management.GetSignature(list);
            upload_file_management.setOnUploadClickListener(new Upload_file_Management.OnUploadClickListener() {
                @Override
                public void onUploadClick(int code, List<task_item.FileBean> list) {
                    // On success the returned list is serialized to a JSON string and sent as the
                    // attachment; on any other code the record is still saved without attachments
                    // and a toast reports the failed upload.
                    if (code == 200) {
                        Gson gson = new Gson();
                        String file = gson.toJson(list);
                        postSetCollection(status, file);
                    } else {
                        postSetCollection(status, "");
                        ToastUtils.show("凭证图片上传失败");
                    }
                }
            });
            upload_file_management.setOnUploadNumberClickListener(() -> {
                // Each progress callback adds one, so the shown count follows the uploader, not
                // the grid order.
                UploadFilesNumber++;
                mUploadDialog.setContent("发票图片上传中...", "（" + UploadFilesNumber + "/" + mFile_arr.size() + "）");
            });
        }
    }

    private void postSetCollection(String status, String file) {
        // Switches the shared progress dialog to the record-saving message, replacing the upload
        // count.
        mUploadDialog.setContent("发票上传中...", "");
        Map<String, String> map = new HashMap<>();
        // An existing id is sent to update that record, except when the passed status is 再次提交, in
        // which case no id is sent.
        if (!id.equals("") && !mStatus.equals("再次提交")) {
            map.put("id", id);
        }
        // Both amounts are echoed as setContent stored them, empty if no contract lookup
        // succeeded.
        map.put("remain_receipt_amount", remain_receipt_amount);
        String value = mEditText.getText().toString().trim();
        // The amount is left out when blank, which only saving a draft allows.
        if (!value.equals("")) {
            map.put("amount", value);
        }
        map.put("accumulated_receipted_amount", accumulated_receipted_amount);
        if (!file.equals("")) {
            map.put("attachment", file);
        }
        ApiManager.getInstance().create(ApiService.class).postV3Tj_Receipt_SetReceipt("V3Tj.Receipt.SetReceipt", project_id, contractSingleChoiceId, status, map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(json);
                // The progress dialog closes on any response.
                dismissUploadDialog();
                if (code.equals("200")) {
                    ToastUtils.show("操作成功");
                    // After a submit, data holds the record id used to open the details screen
                    // with type 发票, and an unreadable id is passed as empty; a draft save opens
                    // the invoice list instead, and the screen closes in both cases.
                    if (status.equals("待审批")) {
                        String id = "";
                        try {
                            JSONObject object1 = new JSONObject(json);
                            id = object1.getString("data");
                        } catch (JSONException e) {

                        }
                        Intent intent = new Intent(act, CollectMoneyDetailsActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("type", "发票");
                        startActivity(intent);
                        setResult(RESULT_OK);
                    } else {
                        startAct(InvoiceListActivity.class);
                    }
                    finish();
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(NewInvoiceActivity.this.act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    ToastUtils.show(Utils_Json.getCode_msg(json));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only closes the dialog, leaving the screen and its input in
                // place for another try.
                dismissUploadDialog();
            }
        });
    }

    private void showUploadDialog() {
        mUploadDialog = new progress_upload_dialog(act);
        // Back and outside touches cannot close it, so the user waits until postSetCollection's
        // callback dismisses it.
        mUploadDialog.setCancelable(false);
        mUploadDialog.setCanceledOnTouchOutside(false);
        mUploadDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mUploadDialog.show();
        Util.setDialogWindow(act, mUploadDialog, 0.7);
    }

    private void dismissUploadDialog() {
        // Guards against a dialog never created or already closed.
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.dismiss();
        }
    }

    /**
     * Offers camera or picker; the camera uses request code 1111 and the picker request code 1,
     * and onActivityResult handles both.
     */
    private void initPopupWindows() {
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        List<MenuItem> menuItems = new ArrayList<>();
        // 拍照
        MenuItem phone_item = new MenuItem();
        phone_item.setText("拍照");
        phone_item.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, phone_item) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                watermark_data.startCameraActivity(act, 1111);
            }
        });
        // 选择图片
        MenuItem picture_item = new MenuItem();
        picture_item.setText("选择图片");
        picture_item.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, picture_item) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                // When the permission check returns true the picker is not opened.
                if (checkPermissionUtil.checkSelfPermissionImagePicker(act)) {
                    return;
                }
                // The picker starts with mImagePaths preselected and returns the whole selection,
                // not just additions, which is why request code 1 compares the result against
                // mFile_arr.
                ImagePicker.getInstance()
                        .setTitle("示例应用")//设置标题
                        .showCamera(false)//设置是否显示拍照按钮
                        .showImage(true)//设置是否展示图片
                        .showVideo(false)//设置是否展示视频
                        .setMaxCount(1000)//设置最大选择图片数目
                        .setImageLoader(new GlideLoader())//设置自定义图片加载器
                        .setImagePaths(mImagePaths)
                        .start(act, 1);// REQUEST_CODE为Intent调用的requestCode
            }
        });
        menuItems.add(phone_item);
        menuItems.add(picture_item);
        bottomMenuFragment.setMenuItems(menuItems);
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }

    // 图片浏览
    protected void imageBrower(int position, ArrayList<String> urls) {
        // Opens the image viewer on the given list, starting at position.
        Intent intent = new Intent(act, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        act.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // Reached only when the picker is confirmed with RESULT_OK.
                    ArrayList<String> select = data.getStringArrayListExtra("selectItems");
                    //点击确定才进入
                    for (int i = 0; i < mImagePaths.size(); i++) {
                        boolean flag = true;
                        for (int j = 0; j < select.size(); j++) {
                            if (mImagePaths.get(i).equals(select.get(j))) {
                                flag = false;
                            }
                        }
                        if (flag) {
                            //需要删除该数据
                            for (int j = 0; j < mFile_arr.size(); j++) {
                                if (mImagePaths.get(i).equals(mFile_arr.get(j).getUrl())) {
                                    mFile_arr.remove(j);
                                    break;
                                }
                            }
                        }
                    }
                    // Second pass: each selected path not already attached is added, unless the
                    // file is over 100 MB (100*1024*1024 = 104,857,600 bytes), which gets a toast
                    // instead.
                    for (int i = 0; i < select.size(); i++) {
                        boolean flag2 = true;
                        for (int j = 0; j < mFile_arr.size(); j++) {
                            if (select.get(i).equals(mFile_arr.get(j).getUrl())) {
                                flag2 = false;
                            }
                        }
                        if (new File(select.get(i)).length() > 100 * 1024 * 1024) {
                            Util.showToast(act, "文件大于100M");
                            flag2 = false;
                        }
                        if (flag2) {
                            //需要添加
                            String file_type = "";
                            String file_name = "";

                            try {
                                // Type is the text after the last dot and name the text after the
                                // last slash; e.g. /sdcard/DCIM/a.jpg gives type jpg and name
                                // a.jpg.
                                file_type = select.get(i).substring(select.get(i).lastIndexOf(".") + 1);
                                file_name = select.get(i).substring(select.get(i).lastIndexOf("/") + 1, select.get(i).length());
                            } catch (Exception e) {
                                file_type = "";
                            }
                            mFile_arr.add(new file_bean(select.get(i), file_name, file_type));
                        }
                    }
                    // mImagePaths becomes the picker's selection, so the next picker launch starts
                    // from it.
                    mImagePaths = select;
                    mImage_Grid_Adapter.upDataList(mFile_arr, select);
                }
                break;
            case 1111://只有resultCode=RESULT_OK时才是成功的
                // Camera results are added only while fewer than 1000 attachments exist, the same
                // cap as the picker's max count.
                if (mFile_arr.size() < 1000) {
                    if (resultCode == RESULT_OK) {
                        String fileOutPath = data.getStringExtra("fileOutPath");
                        String fileOutType = data.getStringExtra("fileOutType");
                        String fileOutName = data.getStringExtra("fileOutName");
                        mFile_arr.add(new file_bean(fileOutPath, fileOutName, fileOutType));
                        // The shot goes into both lists, so the picker shows it as already
                        // selected next time.
                        mImagePaths.add(fileOutPath);
                        mImage_Grid_Adapter.upDataList(mFile_arr, mImagePaths);
                    }
                }
                break;
        }
    }
}
