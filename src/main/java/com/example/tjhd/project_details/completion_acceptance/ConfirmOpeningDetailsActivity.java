/*
 * Shows a read-only detail page for one of two confirmations, chosen by the "type" extra: 确认开业
 * (opening confirmation) or 确认金额 (amount confirmation). initData reads type, code and message from
 * the launching Intent, sets the header and sends the matching request, and pull-to-refresh sends
 * the same request again. Each request posts the code to the API. On result 200 the parser
 * flattens the JSON data into five control_details_item rows: four text rows of kind 1 and one
 * attachment row of kind 2. These rows replace the adapter's list. Result 10101 clears stored
 * preferences, closes every tracked activity and opens the login screen, while any other result
 * toasts the server message.
 */
package com.example.tjhd.project_details.completion_acceptance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.tjhd.project_details.material_control.adapter.material_control_details_content_adapter;
import com.example.tjhd.project_details.material_control.data.control_details_item;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 确认开业 和 确认金额
 */
public class ConfirmOpeningDetailsActivity extends BaseActivity implements BaseInterface, OnRefreshListener {

    private SmartRefreshLayout mSmartRefresh;
    private RecyclerView mRecycler;
    private material_control_details_content_adapter mAdapter;
    private TextView mTvTitle;
    private TextView mTvHead;
    /**
     * Record identifier sent with both requests; the "" default is replaced from the Intent in
     * initData, before any request is made.
     */
    private String code = "";
    /**
     * Selects which request, parser and header layout are used; it is compared only against the
     * literals 确认开业 and 确认金额.
     */
    private String type = "";
    private View mViewTop;
    private ArrayList<control_details_item> mData;
    private String Message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_opening_details);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mSmartRefresh = findViewById(R.id.activity_confirm_opening_details_smartRefresh);
        mRecycler = findViewById(R.id.activity_confirm_opening_details_recycler);
        mTvTitle = findViewById(R.id.activity_confirm_opening_details_title);
        mTvHead = findViewById(R.id.activity_confirm_opening_details_head);
        mViewTop = findViewById(R.id.activity_confirm_opening_details_topView);
        mSmartRefresh.setOnRefreshListener(this);
        // canScrollVertically returns false, so the RecyclerView never scrolls vertically by
        // itself and the rows are laid out at full height inside their container.
        mRecycler.setLayoutManager(new LinearLayoutManager(act) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The adapter is attached before the first request so that either parser has a list to
        // replace when its response arrives.
        mAdapter = new material_control_details_content_adapter(act);
        mAdapter.updataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The refresh indicator is closed at once rather than when the request ends, and the
        // reloaded rows appear later from the callback.
        mSmartRefresh.finishRefresh();
        // A type other than the two literals reloads nothing.
        if (type.equals("确认开业")) {
            ApplyDetail();
        } else if (type.equals("确认金额")) {
            Item();
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        code = intent.getStringExtra("code");
        Message = intent.getStringExtra("message");
        mTvHead.setText(type);
        // Opening confirmation shows the title text and hides the top view, and amount
        // confirmation does the reverse. Any other type keeps the layout defaults and sends no
        // request.
        if (type.equals("确认开业")) {
            ApplyDetail();
            mTvTitle.setVisibility(View.VISIBLE);
            mViewTop.setVisibility(View.GONE);
        } else if (type.equals("确认金额")) {
            Item();
            mTvTitle.setVisibility(View.GONE);
            mViewTop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the settlement record for code through Task.Settlement.Item. Unlike ApplyDetail, it
     * shows a progress dialog through Util, and both callbacks dismiss it before they handle the
     * outcome.
     */
    private void Item() {
        Util.showdialog(act, "");
        ApiManager.getInstance().create(ApiService.class).postTask_Settlement_Item("Task.Settlement.Item", code)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        // This local code is the result code taken from the response body and
                        // shadows the field. It is compared as a string.
                        String code = Utils_Json.getCode_result(body);
                        Util.dialog_dismiss();
                        if (code.equals("200")) {
                            parsingItem(body);
                        } else if (code.equals("10101")) {
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            startActivity(new Intent(act, LoginActivity.class));
                        } else {
                            Util.showToast(act, Utils_Json.getCode_msg(body));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        Util.dialog_dismiss();
                        Util.showToast(act, "网络异常，请稍后重试");
                    }
                });
    }

    /**
     * Reads created_at, apply_user, amount, content and files from the data object. A
     * JSONException stops parsing at the point where it is thrown. Values read before it keep
     * their text, later ones stay "", and all five rows are still built, so a malformed body still
     * shows labelled rows with empty values.
     */
    private void parsingItem(String body) {
        String settlement_date = "";
        String user_name = "";
        String amount = "";
        ArrayList<String> urlList = new ArrayList<>();
        ArrayList<String> nameList = new ArrayList<>();
        String des = "";
        try {
            JSONObject jsonObject = new JSONObject(body).getJSONObject("data");
            settlement_date = Utils_Json.getStrVal(jsonObject, "created_at");
            user_name = Utils_Json.getStrVal(jsonObject, "apply_user");
            amount = Utils_Json.getStrVal(jsonObject, "amount");
            String files = Utils_Json.getStrVal(jsonObject, "files");
            des = Utils_Json.getStrVal(jsonObject, "content");
            // files holds a JSON array of objects with url and name. It is skipped when it is ""
            // or the text "null", which leaves the attachment row with empty lists.
            if (!files.equals("") && !files.equals("null")) {
                JSONArray jsonArray = new JSONArray(files);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // URLs and names are appended in step, so index i of urlList and index i of
                    // nameList describe the same attachment.
                    urlList.add(object.getString("url"));
                    nameList.add(object.getString("name"));
                }
            }
        } catch (JSONException e) {

        }
        mData = new ArrayList<>();
        mData.add(new control_details_item(1, "确认时间：", DateUtils.DeleteSeconds(settlement_date)));
        mData.add(new control_details_item(1, "确认人：\r\r\r\r", user_name));
        // The amount goes through Util.FormatNumber and gets the 元 suffix even when the amount is
        // "".
        mData.add(new control_details_item(1, "结算金额：", Util.FormatNumber(amount) + "元"));
        mData.add(new control_details_item(2, "附件：\r\r\r\r\r\r\r\r", urlList, nameList));
        // A literal "null" description is shown as an empty string.
        mData.add(new control_details_item(1, "说明：\r\r\r\r\r\r\r\r", !des.equals("null") ? des : ""));
        mAdapter.updataList(mData);
    }


    /**
     * Fetches the opening-confirmation application for code through
     * V3Tj.CompletedBills.ApplyDetail, without a progress dialog. The result codes are handled the
     * same way as in Item.
     */
    private void ApplyDetail() {
        ApiManager.getInstance().create(ApiService.class).postV3Tj_CompletedBills_ApplyDetail("V3Tj.CompletedBills.ApplyDetail", code)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(body);
                        if (code.equals("200")) {
                            parsingApplyDetail(body);
                        } else if (code.equals("10101")) {
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            startActivity(new Intent(act, LoginActivity.class));
                        } else {
                            Util.showToast(act, Utils_Json.getCode_msg(body));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                    }
                });
    }

    /**
     * Scans data.items and takes its values from items whose type is "3". When several match, the
     * loop overwrites the values and the last match wins. When none match, every value stays "".
     * Because getString throws on a missing key, one absent field stops parsing and leaves the
     * values that follow it empty.
     */
    private void parsingApplyDetail(String body) {
        String startTime = "";
        String name = "";
        String phone = "";
        String openDate = "";
        ArrayList<String> url = new ArrayList<>();
        ArrayList<String> filesName = new ArrayList<>();
        String des = "";
        try {
            JSONObject jsonObject = new JSONObject(body).getJSONObject("data");
            JSONArray array = jsonObject.getJSONArray("items");
            String files = "";
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                if (obj.getString("type").equals("3")) {
                    startTime = obj.getString("created_at");
                    name = obj.getString("created_name");
                    phone = obj.getString("created_phone");
                    openDate = obj.getString("start_business_date");
                    des = obj.getString("content");
                    files = obj.getString("files");
                }
            }
            // Only the files string of the last type-3 item is expanded, after the loop has
            // finished.
            if (!files.equals("") && !files.equals("null")) {
                JSONArray jsonArray = new JSONArray(files);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    url.add(object.getString("url"));
                    filesName.add(object.getString("name"));
                }
            }
        } catch (JSONException e) {
        }

        mData = new ArrayList<>();
        mData.add(new control_details_item(1, "确认时间：", DateUtils.DeleteSeconds(startTime)));
        // Name and phone are joined with a hyphen, for example name "A" and phone "100" give
        // "A-100". With no type-3 item the row shows "-".
        mData.add(new control_details_item(1, "确认人：\r\r\r\r", name + "-" + phone));
        mData.add(new control_details_item(1, "开业日期：", openDate));
        mData.add(new control_details_item(2, "图频文件：", url, filesName));
        mData.add(new control_details_item(1, "说明：\r\r\r\r\r\r\r\r", !des.equals("null") ? des : ""));
        mAdapter.updataList(mData);
    }

    @Override
    public void initViewOper() {
        // The back control simply finishes this activity.
        findViewById(R.id.activity_confirm_opening_details_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
