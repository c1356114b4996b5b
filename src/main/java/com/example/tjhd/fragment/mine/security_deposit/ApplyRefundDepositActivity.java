/*
 * Lets the user apply for a refund of the deposit. On creation it fetches the refund info and
 * renders it as header rows and label/value rows in a list that does not scroll. Submit checks
 * three bank fields, asks for confirmation, and posts the application. On success it sets
 * RESULT_OK and opens RefundDetailsActivity with the id the server returns. Both requests show a
 * loading dialog that is dismissed on any response or failure. Both also treat code "10101" by
 * clearing stored data and going back to login.
 */
package com.example.tjhd.fragment.mine.security_deposit;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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
import com.example.tjhd.project_details.project_fund_management.security_deposit.adapter.NewSecurityDepositAdapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApplyRefundDepositActivity extends BaseActivity implements BaseInterface {

    private ImageView mFinish;

    private RecyclerView mRecycler;
    private ArrayList<NewSecurityDepositAdapter.ItemData> mItems = new ArrayList<>();
    private NewSecurityDepositAdapter mAdapter;

    private EditText mEditAccount, mEditBank, mEditNumber;
    private Button mButtonSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_refund_deposit);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mFinish = findViewById(R.id.activity_apply_refund_deposit_finish);
        mRecycler = findViewById(R.id.activity_apply_refund_deposit_recycler);
        mEditAccount = findViewById(R.id.activity_apply_refund_deposit_account);
        mEditBank = findViewById(R.id.activity_apply_refund_deposit_bank);
        mEditNumber = findViewById(R.id.activity_apply_refund_deposit_number);
        mButtonSubmit = findViewById(R.id.activity_apply_refund_deposit_submit);

        // Vertical scrolling of the list itself is turned off by overriding canScrollVertically.
        mRecycler.setLayoutManager(new LinearLayoutManager(act) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return false;
            }
        });
        mAdapter = new NewSecurityDepositAdapter();
        // The adapter is attached before any data arrives. mItems is handed to it later, in the
        // info callback.
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        postGetStratRefundInfo();
    }


    /**
     * 获取退押金信息
     */
    private void postGetStratRefundInfo() {
        //显示弹窗
        Util.showdialog(act, "");
        ApiService service = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = service.postV3Tj_Deposit_GetStratRefundInfo("V3Tj.Deposit.GetStratRefundInfo");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String debug = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(debug);
                Util.dialog_dismiss();
                if (code.equals("200")) {

                    // The values below come from the response's "data" object, read by key with
                    // Utils_Json.getStrVal.
                    JSONObject data = null;
                    try {
                        data = new JSONObject(debug).getJSONObject("data");
                    } catch (JSONException e) {
                    }

                    String enterprise_name = Utils_Json.getStrVal(data, "enterprise_name");
                    String ent_level = Utils_Json.getStrVal(data, "ent_level");
                    String amount = Utils_Json.getStrVal(data, "amount");

                    // Type 0 rows are section headers with an empty value, and type 1 rows are
                    // label/value pairs. The amount appears twice, as deposit paid and as refund
                    // requested; for example, amount "500" shows "500元" in both rows. Rows are
                    // appended to mItems, which only this call from initData fills.
                    mItems.add(new NewSecurityDepositAdapter.ItemData(0, "押金信息", ""));
                    mItems.add(new NewSecurityDepositAdapter.ItemData(1, "承包方 ：    ", enterprise_name));
                    mItems.add(new NewSecurityDepositAdapter.ItemData(1, "承接体量 ：", ent_level));
                    mItems.add(new NewSecurityDepositAdapter.ItemData(1, "已缴纳押金 ：", amount + "元"));

                    mItems.add(new NewSecurityDepositAdapter.ItemData(0, "申请信息", ""));
                    mItems.add(new NewSecurityDepositAdapter.ItemData(1, "申请退回押金 ：", amount + "元"));
                    mAdapter.upDataList(mItems);

                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(debug));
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

        // Checks account, bank and card number in that order, each trimmed. The first empty one
        // shows its own toast and stops, so only one message appears per tap.
        mButtonSubmit.setOnClickListener(v -> {
            String account = mEditAccount.getText().toString().trim();
            if (account.equals("")) {
                ToastUtils.show("请输入账户");
                return;
            }
            String bank = mEditBank.getText().toString().trim();
            if (bank.equals("")) {
                ToastUtils.show("请输入开户银行");
                return;
            }
            String number = mEditNumber.getText().toString().trim();
            if (number.equals("")) {
                ToastUtils.show("请输入银行账号");
                return;
            }

            Util.show_button_Dialog(act, "是否申请退押金？", "我在想想", "确定申请", "审核通过后将无法接单，请慎重操作");
            // The listener is set on Util after the dialog is shown. Only "确定申请" submits, using
            // the values captured in this click; any other button text does nothing.
            Util.setOnButtonClickListener(new Util.OnButtonClickListener() {
                @Override
                public void onButtonClick(String text) {
                    switch (text) {
                        case "确定申请":
                            postApplyRefund(account, bank, number);
                            break;
                        default:
                            break;
                    }
                }
            });
        });

        // Leaving asks for confirmation, since the typed fields are not kept; only "确定" finishes
        // the screen.
        mFinish.setOnClickListener(v -> {
            Util.show_button_Dialog(act, "返回后将不会保存当前操作，是否继续？", "确定", "取消", "");
            Util.setOnButtonClickListener(new Util.OnButtonClickListener() {
                @Override
                public void onButtonClick(String text) {
                    switch (text) {
                        case "确定":
                            finish();
                            break;
                        default:
                            break;
                    }
                }
            });
        });
    }


    /**
     * 申请退押金
     */
    final void postApplyRefund(String account, String bank, String number) {
        //显示弹窗
        Util.showdialog(act, "");
        ApiService service = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = service.postV3Tj_Deposit_ApplyRefund("V3Tj.Deposit.ApplyRefund", account, bank, number);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String debug = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(debug);
                Util.dialog_dismiss();
                if (code.equals("200")) {
                    ToastUtils.show("操作成功");
                    // RESULT_OK is set before finish() so the caller can see that the application
                    // succeeded.
                    setResult(RESULT_OK);

                    String id = "";

                    try {
                        // The new record's id is read as the string in "data". It stays "" if
                        // parsing fails and is passed on as the "id" extra.
                        id = new JSONObject(debug).getString("data");
                    } catch (JSONException e) {
                    }

                    Intent intent = new Intent(act, RefundDetailsActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);

                    finish();
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(debug));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only closes the loading dialog; no message is shown and the
                // form stays as it was.
                Util.dialog_dismiss();
            }
        });
    }
}
