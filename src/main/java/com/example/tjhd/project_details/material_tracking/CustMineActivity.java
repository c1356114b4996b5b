/*
 * Shows a buyer's material orders in eight status tabs and carries out the pay, cancel and
 * acceptance actions on a selected order. Each tab is one fragment in a pager, and refreshing
 * means calling that fragment's Updata with global_id. The public entry points PayOrder,
 * CancleOrder and CheckOrder store the order number and tab key in fields, then open a dialog or
 * send a request. Every response callback reads those fields to refresh the tab the action came
 * from. Successful payments go through the payment SDK on a worker thread, back to mHandler on the
 * main thread, and then to a server query before the success screen opens.
 */
package com.example.tjhd.project_details.material_tracking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.material_plan.material_details.util.PayResult;
import com.example.tjhd.project_details.material_tracking.adapter.CancleResonAdapter;
import com.example.tjhd.project_details.material_tracking.fragment.CheckCustFragment;
import com.example.tjhd.project_details.material_tracking.fragment.CompletedCustFragment;
import com.example.tjhd.project_details.material_tracking.fragment.InstallFragment;
import com.example.tjhd.project_details.material_tracking.fragment.PayCustFragment;
import com.example.tjhd.project_details.material_tracking.fragment.PayMentCustFragment;
import com.example.tjhd.project_details.material_tracking.fragment.QuotationFragment;
import com.example.tjhd.project_details.material_tracking.fragment.SettlementFragment;
import com.example.tjhd.project_details.material_tracking.fragment.WholeCustFragment;
import com.example.tjhd_hy.project.utils.ToastUi;
import com.example.utils.AutoHeightViewPager;
import com.example.utils.DensityUtils;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.google.android.material.tabs.TabLayout;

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

public class CustMineActivity extends BaseActivity implements BaseInterface {
    /**
     * Value of Message.what for payment results posted from the pay thread; handleMessage switches
     * on it.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Tab strip; each tab is tied to one page of aut_cust_order through setupWithViewPager in
     * initView.
     */
    TabLayout tab_cust_order;
    AutoHeightViewPager aut_cust_order;
    /**
     * Tab titles in page order; fragments below must use the same order, since index i in both
     * lists is the same tab.
     */
    private ArrayList<String> tabtitlelist = new ArrayList<>();
    /**
     * Page fragments in the order the pager adapter serves them.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private WholeCustFragment wholeCustFragment;
    private QuotationFragment quotationFragment;
    private PayCustFragment payCustFragment;
    private InstallFragment installFragment;
    private CheckCustFragment checkCustFragment;
    private SettlementFragment settlementFragment;
    private PayMentCustFragment payMentCustFragment;
    private CompletedCustFragment completedCustFragment;
    /**
     * Index of the current tab, 0 to 7; it starts from the "select" intent extra and changes in
     * onPageSelected and after cancel, check or detail results.
     */
    private int typeSelect = 0;
    /**
     * String key for the current tab ("whole", "quo", "paycust", and so on). The pay and query
     * callbacks read it to choose which fragment to refresh.
     */
    private String types;
    /**
     * Order number of the order being acted on; set by PayOrder, CancleOrder or CheckOrder before
     * any request uses it.
     */
    private String ordersn;
    /**
     * Id passed to every fragment's Updata and forwarded to the detail and success screens.
     */
    public String global_id;
    /**
     * Cancel reason texts loaded once by onCancelReasonList; each call appends to this list.
     */
    private List<String> resonlist = new ArrayList<>();
    /**
     * Selection flags for resonlist, index for index; filled with false each time the cancel
     * dialog opens and cleared when it closes.
     */
    private List<Boolean> resonselect = new ArrayList<>();
    /**
     * Reason text of the most recently clicked row, sent as cancel_reason by onCancel.
     */
    private String creason = "";
    /**
     * Order state from PayOrder; onPayQueryPay acts only on "2" and "6".
     */
    private String state;
    private int checktype = 0;//0.未选择 1．满意 2.有待提高
    RelativeLayout rela_cust_back;
    /**
     * Request code for the order detail screen started from the acceptance dialog;
     * onActivityResult matches on it.
     */
    private int CUST_CHANGE = 100050;

    /**
     * Builds the views and tabs first, then attaches listeners, because initViewOper uses views
     * that initView finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cust);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        rela_cust_back = findViewById(R.id.rela_cust_back);
        tab_cust_order = findViewById(R.id.tab_cust_order);
        aut_cust_order = findViewById(R.id.aut_cust_order);
        Intent intent = getIntent();
        typeSelect = intent.getIntExtra("select", 0);
        global_id = intent.getStringExtra("global_id");
        tabtitlelist.add("全部");
        // restoredOr reuses a fragment the manager already holds after recreation. Without it, the
        // fields would point at new, unattached instances while the pager shows the old ones.
        wholeCustFragment = (WholeCustFragment) restoredOr(new WholeCustFragment());
        fragments.add(wholeCustFragment);
        tabtitlelist.add("待报价");
        quotationFragment = (QuotationFragment) restoredOr(new QuotationFragment());
        fragments.add(quotationFragment);
        tabtitlelist.add("待付款");
        payCustFragment = (PayCustFragment) restoredOr(new PayCustFragment());
        fragments.add(payCustFragment);
        tabtitlelist.add("待安装");
        installFragment = (InstallFragment) restoredOr(new InstallFragment());
        fragments.add(installFragment);
        tabtitlelist.add("待验收");
        checkCustFragment = (CheckCustFragment) restoredOr(new CheckCustFragment());
        fragments.add(checkCustFragment);
        tabtitlelist.add("待结算");
        settlementFragment = (SettlementFragment) restoredOr(new SettlementFragment());
        fragments.add(settlementFragment);
        tabtitlelist.add("待清款");
        payMentCustFragment = (PayMentCustFragment) restoredOr(new PayMentCustFragment());
        fragments.add(payMentCustFragment);
        tabtitlelist.add("已完成");
        completedCustFragment = (CompletedCustFragment) restoredOr(new CompletedCustFragment());
        fragments.add(completedCustFragment);
        // The adapter serves fragments straight from the list, so position equals index in both
        // fragments and tabtitlelist.
        aut_cust_order.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // Swaps the style of the tab text on selection change, inflating tab_text_layout as a
        // custom view the first time a tab needs it.
        tab_cust_order.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_text_layout);
                }
                TextView tabTextView = (TextView) tab.getCustomView().findViewById(android.R.id.text1);
                tabTextView.setTextAppearance(CustMineActivity.this, R.style.TabLayoutTextSelected);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_text_layout);
                }
                TextView tabTextView = (TextView) tab.getCustomView().findViewById(android.R.id.text1);
                tabTextView.setTextAppearance(CustMineActivity.this, R.style.TabLayoutTextUnSelected);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // setupWithViewPager rebuilds the tabs from the adapter. The adapter gives no page titles,
        // so the titles have to be set after this call, in the loop below.
        tab_cust_order.setupWithViewPager(aut_cust_order);
        // Keeps all eight pages alive, so each fragment field refers to a created fragment
        // whenever Updata is called on it.
        aut_cust_order.setOffscreenPageLimit(tabtitlelist.size());
        for (int i = 0; i < tabtitlelist.size(); i++) {
            tab_cust_order.getTabAt(i).setText(tabtitlelist.get(i));
        }
        // Selecting the tab moves the pager to the requested page.
        tab_cust_order.getTabAt(typeSelect).select();
        aut_cust_order.setCanSwipe(false);
        // Loads cancel reasons once per activity instance, ahead of any cancel dialog.
        onCancelReasonList();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViewOper() {
        onClick();
    }

    /**
     * Attaches the back button and the page-change listener that keeps typeSelect, types and the
     * shown fragment's data in step.
     */
    private void onClick() {
        rela_cust_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        aut_cust_order.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page maps to one key and one fragment. For example, position 3 sets types
                // to "install" and refreshes installFragment; any other position is ignored.
                typeSelect = position;
                aut_cust_order.requestLayout();
                if (position == 0) {
                    types = "whole";
                    wholeCustFragment.Updata(global_id);
                } else if (position == 1) {
                    types = "quo";
                    quotationFragment.Updata(global_id);
                } else if (position == 2) {
                    types = "paycust";
                    payCustFragment.Updata(global_id);
                } else if (position == 3) {
                    types = "install";
                    installFragment.Updata(global_id);
                } else if (position == 4) {
                    types = "checkcust";
                    checkCustFragment.Updata(global_id);
                } else if (position == 5) {
                    types = "settlement";
                    settlementFragment.Updata(global_id);
                } else if (position == 6) {
                    types = "payment";
                    payMentCustFragment.Updata(global_id);
                } else if (position == 7) {
                    types = "completed";
                    completedCustFragment.Updata(global_id);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //支付
    private void onPay() {
        // Asks the server to start payment for ordersn. The response decides whether the payment
        // SDK is needed (is_pay true) or the order is already settled. In every response path the
        // loading dialog is dismissed at the end.
        Map<String, String> map = new HashMap<>();
        map.put("ordersn", ordersn);
        ApiManager.getInstance().create(ApiService.class)
                .postMallTj_CustPay(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // responseCode and Utils_Json pull the body text and its result code. The code
                // picks one of three branches: 200 for success, 10101 for a return to login,
                // anything else for failure.
                String responses = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(responses);
                if (code.equals("200")) {
                    try {
                        JSONObject object = new JSONObject(responses).getJSONObject("data");
                        // params is the signed order string handed unchanged to PayTask.payV2.
                        String params = object.getString("params");
                        boolean is_pay = object.getBoolean("is_pay");
                        if (is_pay) {
                            // payV2 blocks until the user finishes in the SDK, so it runs on a new
                            // thread and posts its result map to mHandler instead of touching
                            // views.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(CustMineActivity.this);
                                    Map<String, String> result = alipay.payV2(params, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            ToastUi.getToastEmail().ToastShow_textview(act, null, "支付成功");
                            if (types.equals("whole")) {
                                wholeCustFragment.Updata(global_id);
                            } else if (types.equals("quo")) {
                                quotationFragment.Updata(global_id);
                            } else if (types.equals("paycust")) {
                                payCustFragment.Updata(global_id);
                            } else if (types.equals("install")) {
                                installFragment.Updata(global_id);
                            } else if (types.equals("checkcust")) {
                                checkCustFragment.Updata(global_id);
                            } else if (types.equals("settlement")) {
                                settlementFragment.Updata(global_id);
                            } else if (types.equals("payment")) {
                                payMentCustFragment.Updata(global_id);
                            } else if (types.equals("completed")) {
                                completedCustFragment.Updata(global_id);
                            }
                        }
                    } catch (JSONException e) {
                    }
                } else if (code.equals("10101")) {
                    // Clears stored preferences, closes every collected activity and opens the
                    // login screen. The same three steps follow code 10101 in every request here.
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    // On any other code a failure toast is shown and the current tab is reloaded,
                    // so the list matches the server state.
                    ToastUi.getToastEmail().ToastShow_textview(act, null, "支付失败");
                    if (types.equals("whole")) {
                        wholeCustFragment.Updata(global_id);
                    } else if (types.equals("quo")) {
                        quotationFragment.Updata(global_id);
                    } else if (types.equals("paycust")) {
                        payCustFragment.Updata(global_id);
                    } else if (types.equals("install")) {
                        installFragment.Updata(global_id);
                    } else if (types.equals("checkcust")) {
                        checkCustFragment.Updata(global_id);
                    } else if (types.equals("settlement")) {
                        settlementFragment.Updata(global_id);
                    } else if (types.equals("payment")) {
                        payMentCustFragment.Updata(global_id);
                    } else if (types.equals("completed")) {
                        completedCustFragment.Updata(global_id);
                    }
                }
                // Dismissed after every branch, so the dialog closes whatever code came back.
                Util.dialog_dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failure only dismisses the dialog; no toast and no refresh.
                Util.dialog_dismiss();
            }
        });
    }

    /**
     * Created during field setup on the main thread, so messages from the pay thread are handled
     * on the main thread, where toasts and requests may start.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // A "9000" status does not open the success screen directly. It triggers
                    // onPayQueryPay, which checks the order with the server first.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知
                        onPayQueryPay();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUi.getToastEmail().ToastShow_textview(act, null, "支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    //查询该笔订单是否支付成功
    private void onPayQueryPay() {
        // Checks the server's payment records for ordersn and opens the success screen when a
        // record matches the stage in state.
        Map<String, String> map = new HashMap<>();
        map.put("ordersn", ordersn);
        ApiManager.getInstance().create(ApiService.class)
                .postMallTj_CustQueryPay(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String responses = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(responses);
                if (code.equals("200")) {
                    try {
                        // data is an array of payment records, each with flow and payment_amount;
                        // every record is tested against state.
                        JSONArray array = new JSONObject(responses).getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = new JSONObject(array.get(i).toString());
                            int flow = object.getInt("flow");
                            String payment_amount = object.getString("payment_amount");
                            // State "2" needs a record with flow 1 and an amount above zero. For
                            // example, {flow: 1, payment_amount: "120.00"} passes, while "0" or
                            // flow 2 does not. If nothing matches, the screen stays as it is.
                            if (state.equals("2")) {
                                if (flow == 1 && Double.parseDouble(payment_amount) > 0) {
                                    Util.showToast(act, "支付成功");
                                    // Opens PaySuccessfulActivity with paytype "cust", a message
                                    // text and global_id, then finishes this activity.
                                    Intent cust = new Intent(act, PaySuccessfulActivity.class);
                                    cust.putExtra("paytype", "cust");
                                    cust.putExtra("content", "请耐心等待卖家发货");
                                    cust.putExtra("global_id", global_id);
                                    startActivity(cust);
                                    finish();
                                }
                            } else if (state.equals("6")) {
                                // State "6" needs flow 2 with a positive amount and passes a
                                // different message to the success screen. Any other state value
                                // skips every record.
                                if (flow == 2 && Double.parseDouble(payment_amount) > 0) {
                                    Util.showToast(act, "支付成功");
                                    Intent cust = new Intent(act, PaySuccessfulActivity.class);
                                    cust.putExtra("paytype", "cust");
                                    cust.putExtra("content", "感谢您的信任，期待再次为您服务");
                                    cust.putExtra("global_id", global_id);
                                    startActivity(cust);
                                    finish();
                                }
                            }
                        }
                    } catch (JSONException e) {
                    }
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    // A non-200, non-login code is treated as a failed payment and reloads the
                    // current tab.
                    ToastUi.getToastEmail().ToastShow_textview(act, null, "支付失败");
                    if (types.equals("whole")) {
                        wholeCustFragment.Updata(global_id);
                    } else if (types.equals("quo")) {
                        quotationFragment.Updata(global_id);
                    } else if (types.equals("paycust")) {
                        payCustFragment.Updata(global_id);
                    } else if (types.equals("install")) {
                        installFragment.Updata(global_id);
                    } else if (types.equals("checkcust")) {
                        checkCustFragment.Updata(global_id);
                    } else if (types.equals("settlement")) {
                        settlementFragment.Updata(global_id);
                    } else if (types.equals("payment")) {
                        payMentCustFragment.Updata(global_id);
                    } else if (types.equals("completed")) {
                        completedCustFragment.Updata(global_id);
                    }
                }
                Util.dialog_dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    //取消原因列表
    private void onCancelReasonList() {
        // Fetches the cancel reasons and appends each array element's string form to resonlist. On
        // an error code the server's message is shown as a toast.
        ApiManager.getInstance().create(ApiService.class)
                .postMallTj_CancelReasonList().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String responses = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(responses);
                if (code.equals("200")) {
                    try {
                        JSONArray array = new JSONObject(responses).getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            resonlist.add(array.get(i).toString());
                        }
                    } catch (JSONException e) {
                    }
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(responses));
                }
                Util.dialog_dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    //取消订单
    private void onCancel() {
        // Sends the cancel request with the reason last clicked in the cancel dialog.
        Map<String, String> map = new HashMap<>();
        map.put("ordersn", ordersn);
        map.put("cancel_reason", creason);
        ApiManager.getInstance().create(ApiService.class)
                .postMallTj_CustCancel(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String responses = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(responses);
                if (code.equals("200")) {
                    ToastUi.getToastEmail().ToastShow_textview(act, null, "订单已取消");
                    // After a cancel, the view returns to the "all" tab. Selecting tab 0 fires
                    // onPageSelected only if another tab was showing, so the explicit Updata below
                    // covers the case where tab 0 was already selected.
                    typeSelect = 0;
                    types = "whole";
                    tab_cust_order.getTabAt(typeSelect).select();
                    wholeCustFragment.Updata(global_id);
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(responses));
                }
                Util.dialog_dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    //确认验收
    private void onCheck() {
        // Confirms acceptance of ordersn with a feedback text. onCheckPupo calls this only after
        // checktype has become 1 or 2.
        Map<String, String> map = new HashMap<>();
        map.put("ordersn", ordersn);
        // checktype 1 sends the first feedback text; any other value, which here is 2, sends the
        // second.
        if (checktype == 1) {
            map.put("feedback", "满意");
        } else {
            map.put("feedback", "有待提高");
        }
        ApiManager.getInstance().create(ApiService.class)
                .postMallTj_CustCheck(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String responses = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(responses);
                // Success returns to tab 0 and refreshes it, as in onCancel.
                if (code.equals("200")) {
                    ToastUi.getToastEmail().ToastShow_textview(act, null, "订单已确认验收");
                    typeSelect = 0;
                    types = "whole";
                    tab_cust_order.getTabAt(typeSelect).select();
                    wholeCustFragment.Updata(global_id);
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(responses));
                }
                Util.dialog_dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    //买家支付
    public void PayOrder(String types, String ordersn, String states) {
        // Saves the order context for onPay and the later query; states must be set before a
        // payment result reaches onPayQueryPay.
        this.types = types;
        this.ordersn = ordersn;
        this.state = states;
        onPay();
    }

    //买家取消
    public void CancleOrder(String types, String ordersn) {
        // Saves the tab key and order, then opens the reason dialog. onCancel runs only from that
        // dialog's confirm button.
        this.types = types;
        this.ordersn = ordersn;
        onCancelPupo();
    }

    //买家验收
    public void CheckOrder(String types, String ordersn, String avatar, String title) {
        // avatar and title only fill the acceptance dialog; the request itself uses ordersn and
        // the chosen feedback.
        this.types = types;
        this.ordersn = ordersn;
        onCheckPupo(avatar, title);
    }

    /**
     * Shows a bottom popup to pick feedback for acceptance, or to open the order details instead.
     */
    private void onCheckPupo(String url, String title) {
        @SuppressLint("InflateParams") View popupwindow = LayoutInflater.from(this).inflate(R.layout.popu_shopping_check, null, false);
        DensityUtils densityUtils = new DensityUtils();
        // Full width and 500dp tall; outside touches do not dismiss it.
        PopupWindow pupu_check = new PopupWindow(popupwindow, WindowManager.LayoutParams.MATCH_PARENT, densityUtils.dip2px(this, 500));
        pupu_check.setContentView(popupwindow);
        pupu_check.setOutsideTouchable(false);
        // Dims the window to half opacity while the popup is open; the dismiss listener restores
        // full opacity on every way of closing.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        //填充视图
        LinearLayout lin_check_close = popupwindow.findViewById(R.id.lin_check_close);
        ImageView ima_check_close = popupwindow.findViewById(R.id.ima_check_close);
        ImageView ima_shopping = popupwindow.findViewById(R.id.ima_shopping);
        TextView tx_shopping_name = popupwindow.findViewById(R.id.tx_shopping_name);
        LinearLayout lin_check_typeone = popupwindow.findViewById(R.id.lin_check_typeone);
        LinearLayout lin_check_typetwo = popupwindow.findViewById(R.id.lin_check_typetwo);
        ImageView ima_check_typeone = popupwindow.findViewById(R.id.ima_check_typeone);
        ImageView ima_check_typetwo = popupwindow.findViewById(R.id.ima_check_typetwo);
        LinearLayout lin_check_install = popupwindow.findViewById(R.id.lin_check_install);
        LinearLayout lin_check = popupwindow.findViewById(R.id.lin_check);
        tx_shopping_name.setText(title);
        Glide.with(this).load("https://oss.example/" + url).into(ima_shopping);
        // Resets the choice for each new popup, so the confirm button rejects it until one option
        // is tapped.
        checktype = 0;
        lin_check_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pupu_check.dismiss();
            }
        });
        // Selects the first option and updates both icons, so exactly one of the two shows as
        // checked. Tapping an option that is already chosen changes nothing.
        lin_check_typeone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checktype == 2 || checktype == 0) {
                    checktype = 1;
                    ima_check_typeone.setBackgroundResource(R.drawable.checked);
                    ima_check_typetwo.setBackgroundResource(R.drawable.checked_false);
                }
            }
        });
        lin_check_typetwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checktype == 1 || checktype == 0) {
                    checktype = 2;
                    ima_check_typeone.setBackgroundResource(R.drawable.checked_false);
                    ima_check_typetwo.setBackgroundResource(R.drawable.checked);
                }
            }
        });
        // Opens the order details for a result; a RESULT_OK reply moves the list back to tab 0 in
        // onActivityResult.
        lin_check_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pupu_check.dismiss();
                Intent check = new Intent(CustMineActivity.this, CustOrderDetailsActivity.class);
                check.putExtra("ordersn", ordersn);
                check.putExtra("global_id", global_id);
                startActivityForResult(check, CUST_CHANGE);
            }
        });
        // With no option chosen (checktype 0), a toast asks for a choice and the popup stays open;
        // otherwise it closes and sends the request.
        lin_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checktype == 0) {
                    Util.showToast(CustMineActivity.this, "请选择配送时间及安装沟通是否满意");
                } else {
                    pupu_check.dismiss();
                    onCheck();
                }
            }
        });
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_cust, null);
        pupu_check.setOnDismissListener(() -> {
            params.alpha = 1f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(params);
        });
        pupu_check.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows a bottom popup listing the cancel reasons as single-choice rows and sends the cancel
     * once one is selected.
     */
    private void onCancelPupo() {
        @SuppressLint("InflateParams") View popupwindow = LayoutInflater.from(this).inflate(R.layout.popu_shopping_cancle, null, false);
        DensityUtils densityUtils = new DensityUtils();
        PopupWindow pupu_cancle = new PopupWindow(popupwindow, WindowManager.LayoutParams.MATCH_PARENT, densityUtils.dip2px(this, 450));
        pupu_cancle.setContentView(popupwindow);
        pupu_cancle.setOutsideTouchable(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        //填充视图
        LinearLayout lin_shopping_close = popupwindow.findViewById(R.id.lin_shopping_close);
        ImageView ima_shopping_close = popupwindow.findViewById(R.id.ima_shopping_close);
        RecyclerView recy_cancle_reson = popupwindow.findViewById(R.id.recy_cancle_reson);
        LinearLayout lin_shopcart_cancle = popupwindow.findViewById(R.id.lin_shopcart_cancle);
        LinearLayout lin_shopcart_delete = popupwindow.findViewById(R.id.lin_shopcart_delete);
        // Adds one false per reason. This relies on resonselect being empty on entry, which every
        // close button ensures by clearing it.
        for (int i = 0; i < resonlist.size(); i++) {
            resonselect.add(false);
        }
        recy_cancle_reson.setLayoutManager(new LinearLayoutManager(this));
        recy_cancle_reson.setHasFixedSize(true);
        recy_cancle_reson.setNestedScrollingEnabled(false);
        CancleResonAdapter cancleResonAdapter = new CancleResonAdapter(this);
        cancleResonAdapter.updataList(resonlist, resonselect);
        recy_cancle_reson.setAdapter(cancleResonAdapter);
        // Keeps at most one row selected. The tapped row toggles and all others are cleared. For
        // reasons [A, B, C], tapping B gives [false, true, false], and tapping B again gives all
        // false.
        cancleResonAdapter.setOnItemClickListener(new CancleResonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                for (int i = 0; i < resonselect.size(); i++) {
                    if (i == position) {
                        if (resonselect.get(i)) {
                            resonselect.set(i, false);
                        } else {
                            resonselect.set(i, true);
                        }
                    } else {
                        resonselect.set(i, false);
                    }
                }
                // creason is set even when the tap deselects, but confirm still counts selected
                // flags, so an all-false state is rejected.
                creason = resonlist.get(position);
                cancleResonAdapter.updataList(resonlist, resonselect);
            }
        });
        lin_shopping_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the flags before closing so the next open rebuilds them to match
                // resonlist.
                resonselect.clear();
                pupu_cancle.dismiss();
            }
        });
        lin_shopcart_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resonselect.clear();
                pupu_cancle.dismiss();
            }
        });
        lin_shopcart_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts selected rows; zero keeps the popup open with a prompt. Otherwise the
                // popup closes, the flags are cleared and the cancel request is sent with creason.
                int a = 0;
                for (int i = 0; i < resonselect.size(); i++) {
                    if (resonselect.get(i)) {
                        a = a + 1;
                    }
                }
                if (a == 0) {
                    Util.showToast(act, "请选择取消原因");
                } else {
                    pupu_cancle.dismiss();
                    resonselect.clear();
                    onCancel();
                }
            }
        });

        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_cust, null);
        // Restores full window opacity however the popup closes.
        pupu_cancle.setOnDismissListener(() -> {
            params.alpha = 1f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(params);
        });
        pupu_cancle.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    //页面更新
    public void updateNeed() {
        // Refreshes the fragment of the current tab and sets types to match, using the same
        // index-to-key mapping as onPageSelected.
        if (typeSelect == 0) {
            types = "whole";
            wholeCustFragment.Updata(global_id);
        } else if (typeSelect == 1) {
            types = "quo";
            quotationFragment.Updata(global_id);
        } else if (typeSelect == 2) {
            types = "paycust";
            payCustFragment.Updata(global_id);
        } else if (typeSelect == 3) {
            types = "install";
            installFragment.Updata(global_id);
        } else if (typeSelect == 4) {
            types = "checkcust";
            checkCustFragment.Updata(global_id);
        } else if (typeSelect == 5) {
            types = "settlement";
            settlementFragment.Updata(global_id);
        } else if (typeSelect == 6) {
            types = "payment";
            payMentCustFragment.Updata(global_id);
        } else if (typeSelect == 7) {
            types = "completed";
            completedCustFragment.Updata(global_id);
        }
    }

    /**
     * Returns the id this screen was opened with.
     */
    public String getProject_id() {
        return global_id;
    }

    /**
     * Returns the fragment manager's existing instance of the same class, if there is one, and
     * otherwise the new instance passed in. The match is on the exact class, so a subclass does
     * not count.
     */
    private Fragment restoredOr(Fragment created) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f != null && f.getClass() == created.getClass()) {
                return f;
            }
        }
        return created;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the detail screen started with CUST_CHANGE is handled, and only a RESULT_OK reply
        // changes the tab.
        if (requestCode == CUST_CHANGE) {
            if (resultCode == RESULT_OK) {
                typeSelect = 0;
                types = "whole";
                tab_cust_order.getTabAt(0).select();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the current tab each time the activity resumes, including the first start and
        // the return from another screen, so its list reflects actions taken elsewhere.
        if (typeSelect == 0) {
            types = "whole";
            wholeCustFragment.Updata(global_id);
        } else if (typeSelect == 1) {
            types = "quo";
            quotationFragment.Updata(global_id);
        } else if (typeSelect == 2) {
            types = "paycust";
            payCustFragment.Updata(global_id);
        } else if (typeSelect == 3) {
            types = "install";
            installFragment.Updata(global_id);
        } else if (typeSelect == 4) {
            types = "checkcust";
            checkCustFragment.Updata(global_id);
        } else if (typeSelect == 5) {
            types = "settlement";
            settlementFragment.Updata(global_id);
        } else if (typeSelect == 6) {
            types = "payment";
            payMentCustFragment.Updata(global_id);
        } else if (typeSelect == 7) {
            types = "completed";
            completedCustFragment.Updata(global_id);
        }
    }
}
