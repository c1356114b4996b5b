/*
 * Shows one payout request's details: it loads the record from the server and rebuilds a flat list
 * of typed CollectMoney entries for RequestPayoutAdapter. postDetail runs when the activity
 * starts, when a new intent arrives and on pull-to-refresh. Each successful response clears and
 * refills mItems, restyles the tip banner and sets whether the button shows. The history array and
 * history_boolean are shared with the drag listener, which swaps the trailing placeholder for one
 * entry per past payment. The button opens RequestPayoutActivity for the same id.
 */
package com.example.tjhd.project_details.project_fund_management.request_payout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.example.tjhd.change_order.sliding.CustScrollView;
import com.example.tjhd.change_order.sliding.DragLayout;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.tjhd.project_details.project_fund_management.collect_money.data.CollectMoney;
import com.example.tjhd.project_details.project_fund_management.request_payout.adapter.RequestPayoutAdapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestPayoutDetailsActivity extends BaseActivity implements BaseInterface, OnRefreshListener {
    private SmartRefreshLayout mSmartRefresh;
    private DragLayout mDragLayout;
    private CustScrollView mCustScrollView;
    private LinearLayout mLinearTips;
    private ImageView mLinearTipsImage;
    private TextView mLinearTipsTv;
    private RecyclerView mRecycler;
    private RequestPayoutAdapter mAdapter;
    /**
     * Shared by postDetail and the next-page listener; each successful load clears and rebuilds
     * it, so indices here match the adapter's positions.
     */
    private ArrayList<CollectMoney> mItems = new ArrayList<>();
    /**
     * True only while a code-3 history placeholder is the last entry of mItems. That lets the drag
     * listener expand the history exactly once per load.
     */
    private boolean history_boolean = false;
    /**
     * The latest "history" array from the server, kept so the drag listener can build history
     * entries without another request.
     */
    private JSONArray history_json = null;
    private Button mButton;
    private String id;
    /**
     * Read from the "message" intent extra (false if absent). When true, the action button stays
     * hidden whatever the server says.
     */
    private boolean message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_payout_details);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.activity_request_payout_details_finish));

        mSmartRefresh = findViewById(R.id.activity_request_payout_details_smartRefresh);
        mSmartRefresh.setOnRefreshListener(this);
        mDragLayout = findViewById(R.id.activity_request_payout_details_dragLayout);
        mCustScrollView = findViewById(R.id.activity_request_payout_details_cust);
        mLinearTips = findViewById(R.id.activity_request_payout_details_tips);
        mLinearTipsImage = findViewById(R.id.activity_request_payout_details_tips_image);
        mLinearTipsTv = findViewById(R.id.activity_request_payout_details_tips_tv);

        mRecycler = findViewById(R.id.activity_request_payout_details_recycler);
        mButton = findViewById(R.id.activity_request_payout_details_button);

        // The list never scrolls by itself, so vertical scrolling is left to the views that
        // contain it.
        mRecycler.setLayoutManager(new LinearLayoutManager(act) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        mAdapter = new RequestPayoutAdapter(act);
        mAdapter.upDataList(null, "请款详情");
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, initData would read the old intent's extras and reload the previous
        // id.
        setIntent(intent);
        initData();
    }

    @Override
    public void initData() {
        id = getIntent().getStringExtra("id");
        message = getIntent().getBooleanExtra("message", false);
        // The id must be set before this call, because the request sends it.
        postDetail();
    }

    private void postDetail() {
        // The dialog is dismissed in both callbacks, including on failure, so it cannot stay on
        // screen after the request ends.
        Util.showdialog(act, "");
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = apiService.postV3En_ContractPayment_Detail("V3En.ContractPayment.Detail", id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(json);
                Util.dialog_dismiss();
                // Runs on every response, whatever the code, so a pull-to-refresh spinner never
                // stays stuck.
                finishRefresh();
                // "200" rebuilds the list, "10101" logs the user out, and any other code only
                // shows the server's message.
                if (code_result.equals("200")) {
                    mItems.clear();
                    JSONObject jsonObject = null;
                    JSONObject price = null;
                    try {
                        jsonObject = new JSONObject(json).getJSONObject("data");
                        price = jsonObject.getJSONObject("price");
                    } catch (JSONException ex) {
                    }
                    JSONArray flow_json = Utils_Json.getJSONArrayVal(jsonObject, "flow");
                    history_json = Utils_Json.getJSONArrayVal(jsonObject, "history");
                    String button = Utils_Json.getStrVal(jsonObject, "button");
                    String status_name = Utils_Json.getStrVal(jsonObject, "status_name");
                    // The "待付款" status picks the planned date from price.plan_time with orange
                    // styling. Any other status uses price.date with green styling.
                    if (status_name.equals("待付款")) {
                        String plan_time = Utils_Json.getStrVal(price, "plan_time");
                        mLinearTips.setBackgroundColor(act.getResources().getColor(R.color.cFFF8E5));
                        mLinearTipsImage.setImageResource(R.drawable.activity_visible_set_image);
                        mLinearTipsTv.setTextColor(act.getResources().getColor(R.color.cFFA200));
                        mLinearTipsTv.setText("计划到账日期：" + DateUtils.changeYearsMoonDay(plan_time));
                    } else {
                        String date = Utils_Json.getStrVal(price, "date");
                        mLinearTips.setBackgroundColor(act.getResources().getColor(R.color.cE5F9F5));
                        mLinearTipsImage.setImageResource(R.drawable.activity_registered_ywc);
                        mLinearTipsTv.setTextColor(act.getResources().getColor(R.color.c00C49D));
                        mLinearTipsTv.setText("实际到账日期：" + DateUtils.changeYearsMoonDay(date));
                    }

                    // Each section is a code-0 label entry followed by a code-1 entry carrying the
                    // whole data object under the same label.
                    mItems.add(new CollectMoney(0, "单据信息"));
                    mItems.add(new CollectMoney(1, "单据信息", jsonObject));
                    mItems.add(new CollectMoney(0, "请款信息"));
                    mItems.add(new CollectMoney(1, "请款信息", jsonObject));
                    // The payment section is added only when the status is not "待付款".
                    if (!status_name.equals("待付款")) {
                        mItems.add(new CollectMoney(0, "付款信息"));
                        mItems.add(new CollectMoney(1, "付款信息", jsonObject));
                    }

                    mItems.add(new CollectMoney(0, "流程"));
                    // Flow steps are tagged by position: with three steps the tags are "TOP", "",
                    // "BOTTOM". With a single step it gets only "TOP", because the first-index
                    // check wins. A step that fails to parse is skipped, and the remaining steps
                    // keep their original index.
                    for (int i = 0; i < flow_json.length(); i++) {
                        try {
                            String type = "";
                            if (i == 0) {
                                type = "TOP";
                            } else if (i == flow_json.length() - 1) {
                                type = "BOTTOM";
                            }
                            mItems.add(new CollectMoney(2, type, flow_json.getJSONObject(i), i));
                        } catch (JSONException ex) {
                        }
                    }
                    // The list always ends with one terminal entry: code 100 when there is no
                    // history, or the code-3 placeholder that the drag listener later replaces.
                    if (history_json.length() == 0) {
                        history_boolean = false;
                        mItems.add(new CollectMoney(100, ""));
                    } else {
                        history_boolean = true;
                        mItems.add(new CollectMoney(3, ""));
                    }

                    mAdapter.upDataList(mItems, "请款详情");
                    // The button is shown only when the "message" extra is false and the server's
                    // "button" field is exactly "true".
                    mButton.setVisibility(message || !button.equals("true") ? View.GONE : View.VISIBLE);
                } else if (code_result.equals("10101")) {
                    // Code 10101 clears all stored preferences and closes every tracked activity
                    // before opening the login screen.
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    ToastUtils.show(Utils_Json.getCode_msg(json));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
                finishRefresh();
            }
        });
    }

    @Override
    public void initViewOper() {
        mButton.setOnClickListener(view -> {
            Intent intent = new Intent(act, RequestPayoutActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        });
        mCustScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
        });
        // Pulling to the next page expands the payment history in place of its placeholder item
        mDragLayout.setNextPageListener(() -> {
            // Clearing the flag first keeps repeated drags from removing the terminal entry again.
            if (history_boolean) {
                history_boolean = false;
                // Removes the code-3 placeholder, which the load put last.
                mItems.remove(mItems.size() - 1);
                if (history_json != null) {
                    for (int i = 0; i < history_json.length(); i++) {
                        try {
                            // Labels count down from the array length: with three records, index 0
                            // is "第3次付款" and index 2 is "第1次付款".
                            mItems.add(new CollectMoney(4, "第" + (history_json.length() - i) + "次付款", history_json.getJSONObject(i), i));
                        } catch (JSONException ex) {
                        }
                    }
                }
                // Closes the list with the same code-100 entry used when there is no history.
                mItems.add(new CollectMoney(100, ""));
                mAdapter.upDataList(mItems, "请款详情");
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh rebuilds mItems from scratch, which also collapses any expanded history.
        postDetail();
    }

    private void finishRefresh() {
        // postDetail is also called outside a pull gesture, so finishRefresh is requested only
        // while the layout is actually refreshing.
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }
}
