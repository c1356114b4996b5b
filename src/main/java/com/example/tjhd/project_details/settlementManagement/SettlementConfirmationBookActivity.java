package com.example.tjhd.project_details.settlementManagement;

import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.fragment.mine.security_deposit.RefundDetailsActivity;

import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 结算确认书: a subcontract settlement loaded by its code, shown in the details adapter's
 * 分包结算_结算确认书 sections (单据信息, 结算信息), whose links lead to its deductions and changes.
 */
public class SettlementConfirmationBookActivity extends RefundDetailsActivity {

    @Override
    protected String kind() {
        return "分包结算_结算确认书";
    }

    @Override
    protected Call<ResponseBody> request() {
        return ApiManager.getInstance().create(ApiService.class).postTask_Settlement_Item("Task.Settlement.Item", getIntent().getStringExtra("code"));
    }

    @Override
    protected String[] sections(JSONObject data) {
        return new String[]{"单据信息", "结算信息"};
    }
}
