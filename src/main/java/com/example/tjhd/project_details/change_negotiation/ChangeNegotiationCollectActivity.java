/*
 * Shows a project's negotiation-change records, fetched from the "Task.Change.Collect" call for
 * the global_id passed in the Intent, as a list with cost totals and a schedule-impact label.
 * onCreate runs initView, then initData, then initViewOper; initData reads the Intent extras and
 * makes the first call to postChangeCollect. Pull-to-refresh and the filter dialog both call
 * postChangeCollect again, and the filter dialog first updates collect_status and collect_type. On
 * success the response is parsed into mItems, and the untaxed totals, tax percentages and summed
 * days are worked out and written to the header views. Code "10101" clears saved preferences,
 * finishes every activity and opens LoginActivity.
 */
package com.example.tjhd.project_details.change_negotiation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.example.tjhd.project_details.change_negotiation.adapter.ChangeNegotiationAdapter;
import com.example.tjhd.project_details.construction_process.alert.Screening_Dialog;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*洽商收录*/
public class ChangeNegotiationCollectActivity extends BaseActivity implements BaseInterface, OnRefreshListener {
    private LinearLayout mLinearFilter; //筛选按钮
    ImageView mImageFilter; //筛选图标
    private LinearLayout mLinearLabour; //劳务汇总
    private TextView mTvLabourPrice1; //劳务合计（除税）
    private TextView mTvLabourPrice2; //劳务税率
    private TextView mTvLabourPrice3; //劳务合计（含税）
    private TextView mTvBrandPrice1; //品牌方合计（除税）
    private TextView mTvBrandPrice2; //品牌方税率
    private TextView mTvBrandPrice3; //品牌方合计（含税）
    private TextView mTvImpact; //对项目进展影响
    private SmartRefreshLayout mSmartRefresh;
    private RecyclerView mRecycler;
    private RelativeLayout mRelativeNoData;
    TextView mTvFilter; //筛选文字

    /**
     * Project id taken from the Intent and sent with every request.
     */
    private String global_id;
    /**
     * When true, the labour summary is hidden and the brand labels drop their "品牌方" prefix.
     */
    private boolean isBrand;//是否品牌商

    /**
     * Rebuilt from scratch on each successful response, so old rows never mix with new ones.
     */
    private ArrayList<ChangeNegotiationAdapter.ChangeList> mItems;
    private ChangeNegotiationAdapter mAdapter;

    /**
     * Filter JSON last returned by Screening_Dialog; it is passed back to the dialog each time it
     * opens, starting from an empty array.
     */
    String filterJson = "[]";
    /**
     * An empty string means no filter, and the matching key is then left out of the request map.
     */
    String collect_status = "";//洽商状态
    String collect_type = "";//洽商类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_negotiation_collect);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mLinearFilter = (LinearLayout) findViewById(R.id.activity_change_negotiation_collect_filter);
        mImageFilter = (ImageView)findViewById(R.id.activity_change_negotiation_collect_filter_image);
        finishAct((ImageView) findViewById(R.id.activity_change_negotiation_collect_finish));
        mLinearLabour = (LinearLayout)findViewById(R.id.activity_change_negotiation_collect_labour);
        mTvLabourPrice1 = (TextView) findViewById(R.id.activity_change_negotiation_collect_labour_price1);
        mTvLabourPrice2 = (TextView) findViewById(R.id.activity_change_negotiation_collect_labour_price2);
        mTvLabourPrice3 = (TextView) findViewById(R.id.activity_change_negotiation_collect_labour_price3);
        mTvBrandPrice1 = (TextView) findViewById(R.id.activity_change_negotiation_collect_brand_price1);
        mTvBrandPrice2 = (TextView) findViewById(R.id.activity_change_negotiation_collect_brand_price2);
        mTvBrandPrice3 = (TextView) findViewById(R.id.activity_change_negotiation_collect_brand_price3);
        mTvImpact = (TextView)findViewById(R.id.activity_change_negotiation_collect_impact);
        mSmartRefresh = (SmartRefreshLayout)findViewById(R.id.activity_change_negotiation_collect_smartRefresh);
        mRecycler = (RecyclerView)findViewById(R.id.activity_change_negotiation_collect_recycler);
        mSmartRefresh.setOnRefreshListener(this);
        mRelativeNoData = (RelativeLayout)findViewById(R.id.activity_change_negotiation_collect_noData);
        //无数据布局背景设为白色
        ((LinearLayout) findViewById(R.id.activity_change_negotiation_collect_noData_linear)).setBackgroundColor(Color.parseColor("#FFFFFF"));

        mTvFilter = (TextView)findViewById(R.id.activity_change_negotiation_collect_filter_tv);

        // This layout manager turns off the RecyclerView's own vertical scrolling.
        mRecycler.setLayoutManager(new LinearLayoutManager(act) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mAdapter = new ChangeNegotiationAdapter(act);
        // initData has not run yet, so isBrand is still false here and the adapter starts with no
        // list.
        mAdapter.upDataList(null, isBrand);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        global_id = getIntent().getStringExtra("global_id");
        isBrand = getIntent().getBooleanExtra("isBrand", false);

        postChangeCollect();
    }

    /**
     * 洽商收录接口（初始化加载 及 筛选后 调用）
     */
    final void postChangeCollect(){
        // Shows the loading dialog. Every branch of onResponse and onFailure dismisses it.
        Util.showdialog(act,"");
        Map<String,String> map = new HashMap<>();
        // Only filters that are set become "status" or "type" entries, so an unfiltered load sends
        // an empty map.
        if(!collect_status.equals("")) {
            map.put("status", collect_status);
        }
        if(!collect_type.equals("")) {
            map.put("type", collect_type);
        }

        ApiManager.getInstance().create(ApiService.class).postTask_Change_Collect("Task.Change.Collect", global_id, map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String code_body = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(code_body);
                Util.dialog_dismiss();
                if(code_result.equals("200")){
                    // Totals start at zero on each call, so a refresh recomputes them and never
                    // adds to earlier values.
                    mItems = new ArrayList<>();

                    double labourPrice = 0, brandPrice = 0;//劳务合计（除税），品牌方合计（除税）
                    int labourTax = 0;//劳务税率
                    int brandTax = 0;//品牌方税率
                    int total_day = 0;//进度天数

                    try {
                        JSONObject dataObject = new JSONObject(code_body).getJSONObject("data");

                        //洽商汇总信息
                        JSONObject rateObject = dataObject.getJSONObject("rate");
                        String rate = Utils_Json.getStrVal(rateObject, "rate");
                        // Rates arrive as fractions and become whole percentages. For example,
                        // "0.06" gives 6.
                        brandTax = multiply(Util.toDouble(rate), 100);
                        String rate2 = Utils_Json.getStrVal(rateObject, "rate2");
                        labourTax = multiply(Util.toDouble(rate2), 100);

                        //洽商列表信息
                        JSONArray dataArray = Utils_Json.getJSONArrayVal(dataObject,"items");
                        for(int i = 0 ; i < dataArray.length() ; i++) {
                            JSONObject itemObject = dataArray.getJSONObject(i);

                            String total2 = Utils_Json.getStrVal(itemObject, "total2");//劳务费用（除税）
                            String total1 = Utils_Json.getStrVal(itemObject, "total");//品牌方费用（除税）
                            String days = Utils_Json.getStrVal(itemObject, "days");//对进度影响
                            // Each item is added to the list before its fields are checked, so an
                            // item with empty cost fields still shows as a row.
                            mItems.add(new ChangeNegotiationAdapter.ChangeList(2, itemObject));

                            // Empty or literal "null" strings are skipped, so a missing cost adds
                            // nothing to the sum.
                            if(!total2.equals("") && !total2.equals("null")) {
                                labourPrice = Util.add(labourPrice, Double.parseDouble(total2));
                            }
                            if(!total1.equals("") && !total1.equals("null")) {
                                brandPrice = Util.add(brandPrice, Double.parseDouble(total1));
                            }
                            if(!days.equals("") && !days.equals("null")) {
                                // Days are signed: positive values mean ahead of schedule and
                                // negative values mean delayed, and they cancel out across items.
                                total_day += Integer.parseInt(days);
                            }
                        }
                    } catch (JSONException e) {
                        //解析出错时保留已解析的数据
                    }

                    // The empty-state layout is shown only when parsing produced no items.
                    if (mItems.size() == 0) {
                        mRelativeNoData.setVisibility(View.VISIBLE);
                    } else {
                        mRelativeNoData.setVisibility(View.GONE);
                    }
                    mAdapter.upDataList(mItems, isBrand);

                    // Runs after the adapter update so the refresh spinner stops once the new rows
                    // are set.
                    finishRefresh();//结束刷新

                    //展示两条线的数据
                    if(isBrand){
                        mLinearLabour.setVisibility(View.GONE);
                    }else{
                        mLinearLabour.setVisibility(View.VISIBLE);
                        mTvLabourPrice1.setText("劳务合计（除税） ：" + Util.keepDecimal(labourPrice) + "元");
                        mTvLabourPrice2.setText("劳务税率 ："+ labourTax +"%");
                        // Taxed total = untaxed × (100 + rate) / 100. For example, 1000 at 6%
                        // gives 106 / 100 = 1.06, then 1000 × 1.06 = 1060.
                        double fee = Util.add(labourTax,100);
                        double fee1 = fee / 100;
                        double fee2 = Util.mul(labourPrice, fee1);
                        mTvLabourPrice3.setText("劳务合计（含税） ：" + Util.keepDecimal(fee2) + "元");
                    }

                    // The brand summary is always shown. Only its label prefix depends on isBrand.
                    mTvBrandPrice1.setText((isBrand ? "合计（除税） ：" : "品牌方合计（除税） ：") + Util.keepDecimal(brandPrice) + "元");
                    mTvBrandPrice2.setText((isBrand ? "税率 ：" : "品牌方税率 ：") + brandTax + "%");
                    // Same taxed-total formula as the labour line, applied to the brand sum and
                    // brand rate.
                    double fee_brand = Util.add(brandTax,100);
                    double fee1_brand = fee_brand / 100;
                    double fee2_brand = Util.mul(brandPrice, fee1_brand);
                    mTvBrandPrice3.setText((isBrand ? "合计（含税） ：" : "品牌方合计（含税） ：") + Util.keepDecimal(fee2_brand) + "元");

                    //展示进度时间
                    String timeStr = "";
                    int timeColor;
                    // The sign of the summed days picks the label and colour: for example, +3
                    // shows "提前3天", -2 shows "延期2天", and 0 shows "正常0天".
                    if(total_day > 0){
                        timeStr = "提前" + Math.abs(total_day) + "天";
                        timeColor = R.color.c00C49D;
                    }else if(total_day < 0){
                        timeStr = "延期" + Math.abs(total_day) + "天";
                        timeColor = R.color.cFFA800;
                    }else{
                        timeStr = "正常" + Math.abs(total_day) + "天";
                        timeColor = R.color.c409dfe;
                    }
                    mTvImpact.setText(timeStr);
                    mTvImpact.setTextColor(act.getResources().getColor(timeColor));

                }else if(code_result.equals("10101")){
                    // Session-expired code: stored preferences are wiped and every open activity
                    // is finished before the login screen starts.
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    // On any other server code the list and totals keep their previous contents,
                    // and only the server message is shown.
                    finishRefresh();//结束刷新
                    Util.showToast(act, Utils_Json.getCode_msg(code_body));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On network failure the loading dialog and the refresh spinner are stopped, and
                // the current list is left unchanged.
                Util.dialog_dismiss();
                finishRefresh();//结束刷新
            }
        });
    }

    @Override
    public void initViewOper() {
        //点击筛选按钮 弹出筛选弹窗
        mLinearFilter.setOnClickListener(view -> {
            // The dialog cannot be dismissed by back or by an outside touch, so it closes only
            // through its own controls.
            Screening_Dialog dialog = new Screening_Dialog(act, "洽商", filterJson);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setOnMyClickListener(new Screening_Dialog.OnMyClickListener() {
                @Override
                public void onMyClick(String change_type, String change_status, boolean changeClick, String json) {
                    // The returned values are stored before reloading, so the request and the next
                    // dialog both use the new selection.
                    filterJson = json;
                    collect_status = change_type;
                    collect_type = change_status;
                    // The filter text colour and icon show whether any filter value is set. Both
                    // values empty switches to the "off" look.
                    if(change_type.equals("") && change_status.equals("")){
                        mTvFilter.setTextColor(act.getResources().getColor(R.color.c555555));
                        mImageFilter.setImageResource(R.drawable.filter_image_off);
                    }else {
                        mTvFilter.setTextColor(act.getResources().getColor(R.color.c3171F1));
                        mImageFilter.setImageResource(R.drawable.filter_image_on);
                    }
                    postChangeCollect();
                }
            });
            // Gives the dialog a transparent background and makes it screen-wide and full-height.
            // These window attributes are set after show().
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

            lp.width = act.getWindowManager().getDefaultDisplay().getWidth(); // 宽度与屏幕同宽
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        });

    }

    /**
     * postChangeCollect also runs on the first load and after filtering, when no pull-refresh is
     * active. The refresh is only finished when the layout is actually refreshing.
     */
    private void finishRefresh(){
        if(mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        postChangeCollect();
    }

    /**
     * Multiplies through BigDecimal built from decimal strings so that fractions like 0.06 × 100
     * give exactly 6. setScale(0) with no rounding mode throws ArithmeticException if the product
     * has a non-zero fractional part; for example, 0.065 gives 6.5.
     */
    private int multiply(double value1, double value2) {
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));
        return b1.multiply(b2).setScale(0).intValue();
    }
}
