/*
 * Loads one custom order by its order number and renders it: a step bar, a status banner, address,
 * product, goods lists, attachments, amounts, and the order info block. The layout switches on a
 * numeric state string from the server, which also decides which bottom buttons appear. initData
 * reads the intent extras, sets up the list adapters, and fetches the cancel reasons and then the
 * details. The buttons open popups or start payment, which call the cancel, acceptance or pay
 * endpoints. Successful actions either hand off to BacklogJump or reload through onOrderDetails.
 * One main-thread handler carries both the auto-cancel countdown ticks and the Alipay result back
 * to the UI.
 */
package com.example.tjhd.project_details.material_tracking;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.application.MyApplication;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.fragment.backlog.BacklogJump;
import com.example.tjhd.material_plan.material_details.util.PayResult;
import com.example.tjhd.project_details.material_tracking.adapter.CancleResonAdapter;
import com.example.tjhd.project_details.material_tracking.adapter.CustAddendumAdapter;
import com.example.tjhd.project_details.material_tracking.adapter.CustNormalAdapter;
import com.example.tjhd.project_details.material_tracking.adapter.CustOrderStateAdapter;
import com.example.tjhd.project_details.material_tracking.adapter.OrderDeliverAdapter;
import com.example.tjhd.project_details.material_tracking.adapter.bean.OrderFileBean;
import com.example.tjhd_hy.project.utils.ToastUi;
import com.example.tokenutils.Token_Utils;
import com.example.utils.CacheDataManager;
import com.example.utils.DensityUtils;
import com.example.utils.FileTypeUtils;
import com.example.utils.SpaceItemDecoration;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements BaseInterface, whose initView/initData/initViewOper trio is called in that order from
 * onCreate. Most fields are ButterKnife-bound views, so none of them may be touched before
 * ButterKnife.bind has run.
 */
public class CustOrderDetailsActivity extends BaseActivity implements BaseInterface {

    @BindView(R.id.rela_order_details_back)
    RelativeLayout relaOrderDetailsBack;
    @BindView(R.id.lin_no_content)
    LinearLayout linNoContent;
    @BindView(R.id.nest_order_details)
    NestedScrollView nestOrderDetails;

    /**
     * Banner text shared by three uses: the per-second countdown text in state 2, the completion
     * message in state 7, and the cancel reason in states 8 and 9.
     */
    @BindView(R.id.tx_order_details_warning)
    TextView tx_order_details_warning;

    @BindView(R.id.recy_order_state)
    RecyclerView recy_order_state;

    /**
     * Drives the horizontal step bar. It first gets a null list and is refilled with statelist and
     * the current state string once the details arrive.
     */
    private CustOrderStateAdapter custOrderStateAdapter;
    private LinearLayoutManager hozimanager;

    @BindView(R.id.rela_order_details_price)
    RelativeLayout rela_order_details_price;
    @BindView(R.id.rela_tx_buyorder_project)
    RelativeLayout rela_tx_buyorder_project;
    @BindView(R.id.rela_buyorder_paidtime)
    RelativeLayout rela_buyorder_paidtime;
    @BindView(R.id.rela_buyorder_cancletime)
    RelativeLayout rela_buyorder_cancletime;
    @BindView(R.id.rela_buyorder_balancetime)
    RelativeLayout rela_buyorder_balancetime;
    @BindView(R.id.rela_tx_buyorder_paytime)
    RelativeLayout rela_tx_buyorder_paytime;
    @BindView(R.id.tx_buyorder_balancetime)
    TextView tx_buyorder_balancetime;
    @BindView(R.id.tx_buyorder_paidtime)
    TextView tx_buyorder_paidtime;
    @BindView(R.id.tx_buyorder_paytime)
    TextView tx_buyorder_paytime;
    @BindView(R.id.tx_buyorder_cancletime)
    TextView tx_buyorder_cancletime;

    @BindView(R.id.ima_customized)
    ImageView imaCustomized;
    @BindView(R.id.ima_order_shopping)
    ImageView imaOrderShopping;
    @BindView(R.id.tx_order_details_peoname)
    TextView txOrderDetailsPeoname;
    @BindView(R.id.tx_order_details_peophone)
    TextView txOrderDetailsPeophone;
    @BindView(R.id.tx_order_details_adress)
    TextView txOrderDetailsAdress;
    @BindView(R.id.tx_order_details_shopname)
    TextView txOrderDetailsShopname;
    @BindView(R.id.lin_order_details_info)
    LinearLayout lin_order_details_info;
    @BindView(R.id.rela_order_details_adress)
    RelativeLayout rela_order_details_adress;

    @BindView(R.id.lin_buyorder_details_shop)
    LinearLayout lin_buyorder_details_shop;

    //商品详情
    @BindView(R.id.tx_tracking_name)
    TextView txTrackingName;
    @BindView(R.id.tx_order_buynum)
    TextView txOrderBuynum;
    @BindView(R.id.tx_tracking_supply)
    TextView txTrackingSupply;
    @BindView(R.id.tx_tracking_price)
    TextView txTrackingPrice;
    private String Wrningshow;
    //订单编号复制
    @BindView(R.id.lin_buy_copy)
    LinearLayout lin_buy_copy;
    /**
     * Obtained once in initData. The copy button writes copyordersn into it.
     */
    private ClipboardManager clipboardManager;

    @BindView(R.id.lin_order_details_pay_money)
    LinearLayout lin_order_details_pay_money;
    @BindView(R.id.rela_shop_buyprice)
    RelativeLayout rela_shop_buyprice;
    @BindView(R.id.rela_paid_buyprice)
    RelativeLayout rela_paid_buyprice;
    @BindView(R.id.tx_order_buyall)
    TextView tx_order_buyall;
    @BindView(R.id.tx_order_buyprice)
    TextView tx_order_buyprice;
    @BindView(R.id.tx_shop_buyprice)
    TextView tx_shop_buyprice;
    @BindView(R.id.tx_paid_buyprice)
    TextView tx_paid_buyprice;

    //安装信息
    @BindView(R.id.tx_install_time)
    TextView tx_install_time;
    @BindView(R.id.tx_install_remark)
    TextView tx_install_remark;
    @BindView(R.id.tx_order_details_install)
    TextView tx_order_details_install;
    @BindView(R.id.rela_order_details_install)
    RelativeLayout rela_order_details_install;

    //订单信息
    @BindView(R.id.tx_buy_type)
    TextView tx_buy_type;
    @BindView(R.id.tx_buy_code)
    TextView tx_buy_code;
    @BindView(R.id.tx_buy_ordertime)
    TextView tx_buy_ordertime;
    @BindView(R.id.tx_buy_remark)
    TextView tx_buy_remark;
    @BindView(R.id.tx_buyorder_project)
    TextView tx_buyorder_project;
    //顶部
    @BindView(R.id.rela_order_details_state)
    RelativeLayout rela_order_details_state;
    @BindView(R.id.ima_order_customized_process)
    ImageView ima_order_customized_process;
    @BindView(R.id.tx_order_customized_process)
    TextView tx_order_customized_process;
    //货物清单
    @BindView(R.id.lin_nomal_change)
    LinearLayout lin_nomal_change;
    @BindView(R.id.ima_nomal_change)
    ImageView ima_nomal_change;
    @BindView(R.id.tx_nomal_change)
    TextView tx_nomal_change;
    @BindView(R.id.lin_custorder_form)
    LinearLayout lin_custorder_form;
    @BindView(R.id.tx_custorder_form)
    TextView tx_custorder_form;
    @BindView(R.id.recy_normal)
    RecyclerView recy_normal;
    @BindView(R.id.recy_addnormal)
    RecyclerView recy_addnormal;
    @BindView(R.id.recy_install)
    RecyclerView recy_install;
    @BindView(R.id.lin_custadd_form)
    LinearLayout lin_custadd_form;

    @BindView(R.id.rela_order_details_deliver)
    RelativeLayout relaOrderDetailsDeliver;
    @BindView(R.id.recy_deliver)
    RecyclerView recyDeliver;
    @BindView(R.id.tx_deliver_remark)
    TextView txDeliverRemark;

    @BindView(R.id.lin_order_customized_state)
    LinearLayout lin_order_customized_state;
    /**
     * Fed with the raw strings of the "normal" inventory array. Rendering each string is left to
     * the adapter.
     */
    private CustNormalAdapter custNormalAdapter;
    /**
     * Fed with the raw strings of the "addendum" inventory array, which only states 6 and 7 read.
     */
    private CustAddendumAdapter custAddendumAdapter;
    /**
     * Only forwarded to PaySuccessfulActivity after a confirmed payment. Nothing else here reads
     * it.
     */
    private String global_id;

    @BindView(R.id.rela_shoporder_bottom)
    RelativeLayout rela_shoporder_bottom;
    @BindView(R.id.rela_order_details_bottom)
    RelativeLayout relaOrderDetailsBottom;
    @BindView(R.id.rela_custorder_bottom)
    RelativeLayout rela_custorder_bottom;
    @BindView(R.id.lin_order_cancel)
    LinearLayout linOrderCancel;
    @BindView(R.id.lin_order_payment)
    LinearLayout linOrderPayment;
    @BindView(R.id.lin_order_check)
    LinearLayout lin_order_check;
    @BindView(R.id.rela_order_details_one)
    TextView rela_order_details_one;

    @BindView(R.id.lin_order_pay_money)
    LinearLayout linOrderPayMoney;
    @BindView(R.id.tx_order_pay_price)
    TextView tx_order_pay_price;

    //商城交易订单
    @BindView(R.id.rela_order_buyprice)
    RelativeLayout rela_order_buyprice;
    @BindView(R.id.tx_order_details_two)
    TextView tx_order_details_two;
    @BindView(R.id.tx_order_install_one)
    TextView tx_order_install_one;
    @BindView(R.id.tx_order_install_two)
    TextView tx_order_install_two;
    @BindView(R.id.tx_order_install_three)
    TextView tx_order_install_three;
    @BindView(R.id.lin_order_install)
    LinearLayout lin_order_install;
    @BindView(R.id.lin_order_info)
    LinearLayout lin_order_info;
    @BindView(R.id.lin_order_addition)
    LinearLayout lin_order_addition;
    @BindView(R.id.tx_order_addition)
    TextView tx_order_addition;
    @BindView(R.id.rela_stages)
    RelativeLayout rela_stages;
    @BindView(R.id.tx_stages)
    TextView tx_stages;
    @BindView(R.id.rela_shop_buyyh)
    RelativeLayout rela_shop_buyyh;
    @BindView(R.id.tx_shop_buyyh)
    TextView tx_shop_buyyh;
    @BindView(R.id.tx_whole_pay_name)
    TextView txWholePayName;
    @BindView(R.id.tx_whole_pay_price)
    TextView txWholePayPrice;
    @BindView(R.id.rela_additional)
    RelativeLayout rela_additional;
    @BindView(R.id.tx_additional)
    TextView tx_additional;
    @BindView(R.id.rela_cust_remark)
    RelativeLayout rela_cust_remark;


    /**
     * Seven step labels shown by the step bar. The server state "1" to "7" maps to index state
     * minus one, which is also the position the bar scrolls to.
     */
    private ArrayList<String> statelist=new ArrayList<>();
    /**
     * These two lists and the two flags below are only ever reset together, just before a reload
     * after a cancel, an acceptance, or a failed payment query.
     */
    private ArrayList<Integer> speedNolist=new ArrayList<>();
    private ArrayList<Integer> speedlist=new ArrayList<>();
    private Boolean IStages=false;
    private Boolean BILLPRICE=false;

    /**
     * Cancel reasons from onCancelReasonList, appended in server order. They fill the cancel
     * popup.
     */
    private List<String> resonlist=new ArrayList<>();
    /**
     * Selection flags parallel to resonlist. The cancel popup appends one false per reason when it
     * opens, and every button path out of the popup clears the list, so the next opening starts
     * again with the same size as resonlist.
     */
    private List<Boolean> resonselect=new ArrayList<>();
    /**
     * The reason last tapped in the cancel popup. onCancel sends it as cancel_reason.
     */
    private String creason="";
    /**
     * 0 means the goods list panel is collapsed and 1 means expanded. The toggle click flips it
     * and swaps the icon and label.
     */
    private int normal_change=0; //是否展开
    /**
     * Count of "normal" inventory rows from the last details load. The collapsed label uses it, so
     * after a collapse the label shows only this count, even when addendum rows were added to the
     * count at load time.
     */
    private int normal_number;
    /**
     * Choice in the acceptance popup: 0 means nothing chosen, 1 is the first option and 2 is the
     * second. onCheck maps 1 to one feedback text and any other value to the other.
     */
    private int checktype=0;
    /**
     * Request code compared in onActivityResult. An OK result for it is passed back up and the
     * screen closes.
     */
    private int CUST_CHANGE=100050;
    /**
     * ordersn comes from the intent and keys every request. statetype keeps the last loaded state
     * so onPayQueryPay knows which payment flow to look for. sku_img and sku_name feed the
     * acceptance popup. copyordersn is what the copy button puts on the clipboard.
     */
    private String ordersn,sku_img,sku_name,statetype,copyordersn,custState;
    @BindView(R.id.tx_order_money)
    TextView txOrderMoney;

    /**
     * Taken from the intent with a default of true. When false, the bottom action bar stays hidden
     * in every state.
     */
    private boolean show_button;
    /**
     * Set by DownFile to the file last written, then used to build the view intent.
     */
    private File file;
    //支付结果消息
    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        onPayQueryPay();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUi.getToastEmail().ToastShow_textview(act, null, "支付失败");
                    }
                    break;
                }

                // Countdown tick. msg.obj holds the seconds left. Each tick shows that value, then
                // schedules the next tick with one less after a second. Example: starting at 2,
                // the banner shows 2, 1 and 0 at one-second steps, and the tick for 0 sets
                // RESULT_OK and closes the screen.
                case 888888:
                    int obj = (int) msg.obj;
                    onShopTimeShow(obj);
                    // Obtain reuses pooled messages. arg1 and arg2 are filled in, but this handler
                    // reads only what and obj.
                    Message msg1 = Message.obtain();
                    msg1.arg1 = 0;
                    msg1.arg2 = 1;
                    msg1.what = 888888;
                    msg1.obj = obj - 1;
                    // Only a positive count schedules another tick. Zero ends the chain by
                    // finishing, and a negative starting value shows one banner and then stops,
                    // without finishing.
                    if (obj > 0) {
                        sendMessageDelayed(msg1, 1000);
                    } else if (obj == 0) {
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custbuyorder_details);
        ButterKnife.bind(this);
        initView();
        initData();
        initViewOper();
    }


    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        Intent intent=getIntent();
        ordersn=intent.getStringExtra("ordersn");
        global_id=intent.getStringExtra("global_id");
        // A missing extra counts as true, so the buttons show unless a caller opts out.
        show_button =intent.getBooleanExtra("show_button",true);
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        LinearLayoutManager manager2=new LinearLayoutManager(this);
        manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        recy_order_state.setLayoutManager(manager2);
        recy_order_state.setHasFixedSize(true);
        recy_order_state.setNestedScrollingEnabled(false);
        custOrderStateAdapter = new CustOrderStateAdapter(this);
        // A null list and null state give the adapter an empty start. onOrderDetails later
        // replaces them with statelist and the real state.
        custOrderStateAdapter.updataList(null, null);
        recy_order_state.setAdapter(custOrderStateAdapter);
        //正常清单
        LinearLayoutManager manager=new LinearLayoutManager(this);
        recy_normal.setLayoutManager(manager);
        recy_normal.setHasFixedSize(true);
        recy_normal.setNestedScrollingEnabled(false);
        custNormalAdapter = new CustNormalAdapter(this);
        custNormalAdapter.updataList(null);
        recy_normal.setAdapter(custNormalAdapter);
        //增补清单
        LinearLayoutManager manager3=new LinearLayoutManager(this);
        recy_addnormal.setLayoutManager(manager3);
        recy_addnormal.setHasFixedSize(true);
        recy_addnormal.setNestedScrollingEnabled(false);
        custAddendumAdapter = new CustAddendumAdapter(this);
        custAddendumAdapter.updataList(null);
        recy_addnormal.setAdapter(custAddendumAdapter);

        // Replaces the instance built by the field initializer. The order of the labels must match
        // the numeric states, because scrolling uses state minus one as the index.
        statelist=new ArrayList<>();
        statelist.add("报价");
        statelist.add("付款");
        statelist.add("安装");
        statelist.add("验收");
        statelist.add("结算");
        statelist.add("清款");
        statelist.add("已完成");
        // Both calls are asynchronous and only enqueue requests. The reasons are needed only when
        // the cancel popup opens, which can happen only after the details have shown the cancel
        // button.
        onCancelReasonList();
        onOrderDetails();
    }

    @Override
    public void initViewOper() {
        onClick();
    }

    /**
     * Registers the handlers for back, the goods-list toggle, copying the order number, cancel,
     * acceptance and pay. Each one reads fields that onOrderDetails fills in.
     */
    private void onClick(){
        //返回
        relaOrderDetailsBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //正常清单
        lin_nomal_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(normal_change==0){
                    normal_change=1;
                    lin_custorder_form.setVisibility(View.VISIBLE);
                    ima_nomal_change.setBackgroundResource(R.drawable.sale_mxs);
                    tx_nomal_change.setText("收起");
                }else {
                    normal_change=0;
                    lin_custorder_form.setVisibility(View.GONE);
                    tx_nomal_change.setText("货品详单（"+normal_number+"条）");
                    ima_nomal_change.setBackgroundResource(R.drawable.sale_mxx);
                }
            }
        });
        // The toast is shown before the clip is set. The copied value is copyordersn, which stays
        // null until the details have loaded once.
        lin_buy_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.showToast(act,"复制成功");
                ClipData clipData1 = ClipData.newPlainText("text", copyordersn);
                clipboardManager.setPrimaryClip(clipData1);
            }
        });
        //取消订单
        linOrderCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelPupo();
            }
        });
        //验收
        lin_order_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckPupo(sku_img,sku_name);
            }
        });
        //支付
        linOrderPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPay();
            }
        });

    }

    /**
     * Posts the order number and, on a "200" code, shows the content area and renders by state.
     * Every getString and getInt read below throws JSONException on a missing key, which jumps to
     * the outer catch and leaves the rest of the screen unrendered. The code 10101 clears the
     * stored preferences, finishes all tracked activities and opens the login screen. Other codes
     * show the server message.
     */
    private void onOrderDetails() {
        HashMap<String, String> map = new HashMap<>();
        map.put("ordersn", ordersn);
        ApiManager.getInstance().create(ApiService.class).postCustDetails(map).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String result = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(result);
                if (code.equals("200")) {
                    linNoContent.setVisibility(View.GONE);
                    nestOrderDetails.setVisibility(View.VISIBLE);
                    // The bottom bar is hidden first and re-shown only at the end if the state
                    // added buttons, so a reload does not keep a bar that no longer applies.
                    rela_custorder_bottom.setVisibility(View.GONE);
                    recy_order_state.setVisibility(View.VISIBLE);
                    lin_order_customized_state.setVisibility(View.VISIBLE);
                    rela_order_details_price.setVisibility(View.VISIBLE);
                    rela_order_details_adress.setVisibility(View.VISIBLE);
                    lin_order_details_info.setVisibility(View.VISIBLE);
                    lin_buyorder_details_shop.setVisibility(View.VISIBLE);
                    // Collects the button labels this state allows. The loop near the end turns
                    // each known label into a visible button.
                    ArrayList<String> strings = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        // All of these fields are read up front. If any one is missing, no section
                        // at all is rendered, even a section for a state that does not use that
                        // field.
                        JSONObject object = jsonObject.getJSONObject("data");
                        String sname=object.getString("sname");
                        String state=object.getString("state");
                        statetype = object.getString("state");
                        String total_amount=object.getString("total_amount");
                        String total_actual_amount=object.getString("total_actual_amount");
                        String total_discount_amount=object.getString("total_discount_amount");
                        String payment_amount=object.getString("payment_amount");
                        String todo_payment_amount=object.getString("todo_payment_amount");
                        String project_name=object.getString("project_name");
                        boolean  has_project= object.getBoolean("has_project");
                        int cancel_time=object.getInt("cancel_time");
                        String remark=object.getString("remark");
                        String buy_num=object.getString("buy_num");
                        String order_time=object.getString("order_time");
                        sku_name=object.getString("sku_name");
                        String service_flag=object.getString("service_flag");
                        sku_img=object.getString("sku_img");
                        String sku_attribute=object.getString("sku_attribute");
                        String supply_cycle=object.getString("supply_cycle");
                        String payment_ratio=object.getString("payment_ratio");
                        String acceptance_time=object.getString("acceptance_time");
                        String total_addendum_amount=object.getString("total_addendum_amount");
                        // State "1" (awaiting quote, per the branch comment): only cancel is
                        // offered. The price shows a placeholder text, and the amounts, payment
                        // times, install, delivery and goods sections are hidden.
                        if(state.equals("1")){
                            //待报价
                            strings.add("取消订单");
                            rela_order_details_state.setVisibility(View.GONE);
                            rela_tx_buyorder_paytime.setVisibility(View.GONE);
                            rela_buyorder_paidtime.setVisibility(View.GONE);
                            rela_buyorder_balancetime.setVisibility(View.GONE);
                            rela_buyorder_cancletime.setVisibility(View.GONE);
                            tx_order_buyall.setText("订单金额");
                            tx_order_buyprice.setText("待报价");
                            rela_shop_buyprice.setVisibility(View.GONE);
                            rela_paid_buyprice.setVisibility(View.GONE);
                            rela_shop_buyyh.setVisibility(View.GONE);
                            rela_additional.setVisibility(View.GONE);
                            rela_stages.setVisibility(View.GONE);
                            lin_order_details_pay_money.setVisibility(View.GONE);
                            rela_order_details_install.setVisibility(View.GONE);
                            relaOrderDetailsDeliver.setVisibility(View.GONE);
                            lin_nomal_change.setVisibility(View.GONE);
                        }else if(state.equals("2")){
                            //待付款
                            strings.add("取消订单");
                            strings.add("去付款");
                            rela_order_details_state.setVisibility(View.VISIBLE);
                            rela_order_details_state.setBackgroundResource(R.drawable.order_details_warning);
                            ima_order_customized_process.setBackgroundResource(R.drawable.order_details_process);
                            rela_tx_buyorder_paytime.setVisibility(View.GONE);
                            rela_buyorder_paidtime.setVisibility(View.GONE);
                            rela_buyorder_balancetime.setVisibility(View.GONE);
                            rela_buyorder_cancletime.setVisibility(View.GONE);
                            rela_order_details_install.setVisibility(View.GONE);
                            relaOrderDetailsDeliver.setVisibility(View.GONE);
                            linOrderPayMoney.setVisibility(View.VISIBLE);
                            tx_order_pay_price.setText("¥"+todo_payment_amount);
                            tx_order_customized_process.setText("待付款");
                            rela_shop_buyprice.setVisibility(View.VISIBLE);
                            rela_paid_buyprice.setVisibility(View.VISIBLE);
                            rela_shop_buyyh.setVisibility(View.VISIBLE);
                            rela_additional.setVisibility(View.GONE);
                            rela_stages.setVisibility(View.VISIBLE);
                            lin_order_details_pay_money.setVisibility(View.VISIBLE);
                            tx_order_buyprice.setText("¥"+total_actual_amount);
                            tx_shop_buyprice.setText("¥"+total_amount);
                            tx_paid_buyprice.setText("¥"+todo_payment_amount);
                            // A value that parses to zero is shown without a minus sign. Example:
                            // "0.00" becomes "¥0.00", while "12.5" becomes "-¥12.5". The parse
                            // expects a numeric string.
                            if(Double.parseDouble(total_discount_amount)==0){
                                tx_shop_buyyh.setText("¥"+total_discount_amount);
                            }else {
                                tx_shop_buyyh.setText("-¥"+total_discount_amount);
                            }
                            tx_stages.setText("首付"+payment_ratio);
                            txWholePayName.setText("需付款 ");
                            txWholePayPrice.setText(todo_payment_amount);
                            // Starts the countdown handled by mHandler. Reload paths remove
                            // pending ticks of this id before calling back in, so two countdowns
                            // do not run at once.
                            Message msg = new Message();
                            msg.what = 888888;
                            msg.obj = cancel_time;
                            mHandler.sendMessage(msg);
                            lin_nomal_change.setVisibility(View.VISIBLE);
                            try {
                                // The inner catch covers a missing "normal" array and leaves
                                // normal_number at its previous value. The outer catch covers a
                                // missing "inventory" object and leaves the list and labels
                                // unchanged.
                                JSONObject jsonObject1=object.getJSONObject("inventory");
                                ArrayList<String> normalList=new ArrayList<>();
                                try {
                                    JSONArray array = jsonObject1.getJSONArray("normal");
                                    normal_number= array.length();
                                    tx_nomal_change.setText("货品详单（"+normal_number+"条）");
                                    tx_custorder_form.setText("货品清单（"+normal_number+"条）");

                                    for (int i = 0; i < array.length(); i++) {
                                        normalList.add(array.getString(i));
                                    }
                                    custNormalAdapter.updataList(normalList);
                                    recy_normal.setAdapter(custNormalAdapter);
                                } catch (JSONException e) {
                                    JSONArray array = new JSONArray();
                                }
                            }catch (JSONException e) {}
                        }else if(state.equals("3")){
                            rela_order_details_state.setVisibility(View.GONE);
                            rela_tx_buyorder_paytime.setVisibility(View.VISIBLE);
                            rela_buyorder_paidtime.setVisibility(View.GONE);
                            rela_buyorder_balancetime.setVisibility(View.GONE);
                            rela_buyorder_cancletime.setVisibility(View.GONE);
                            rela_shop_buyprice.setVisibility(View.VISIBLE);
                            rela_paid_buyprice.setVisibility(View.VISIBLE);
                            rela_shop_buyyh.setVisibility(View.VISIBLE);
                            rela_additional.setVisibility(View.GONE);
                            rela_stages.setVisibility(View.VISIBLE);
                            lin_order_details_pay_money.setVisibility(View.VISIBLE);
                            tx_order_buyprice.setText("¥"+total_actual_amount);
                            tx_shop_buyprice.setText("¥"+total_amount);
                            tx_paid_buyprice.setText("¥"+todo_payment_amount);
                            if(Double.parseDouble(total_discount_amount)==0){
                                tx_shop_buyyh.setText("¥"+total_discount_amount);
                            }else {
                                tx_shop_buyyh.setText("-¥"+total_discount_amount);
                            }
                            tx_stages.setText("首付"+payment_ratio);
                            // Only the first payment record is used. An empty array or a missing
                            // "payment" key leaves the time as an empty string.
                            String paytime="";
                            try {
                                JSONArray jsonArray = object.getJSONArray("payment");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    if(i==0){
                                        JSONObject jsonObject1 = new JSONObject(jsonArray.get(i).toString());
                                        paytime = jsonObject1.getString("payment_time");
                                    }
                                }
                            }catch (JSONException e) {
                                JSONArray jsonArray = new JSONArray();
                            }
                            tx_buyorder_paytime.setText(paytime);

                            txWholePayName.setText("实付款 ");
                            txWholePayPrice.setText(payment_amount);
                            lin_nomal_change.setVisibility(View.VISIBLE);
                            try {
                                JSONObject jsonObject1=object.getJSONObject("inventory");
                                ArrayList<String> normalList=new ArrayList<>();
                                try {
                                    JSONArray array = jsonObject1.getJSONArray("normal");
                                    normal_number= array.length();
                                    tx_nomal_change.setText("货品详单（"+normal_number+"条）");
                                    tx_custorder_form.setText("货品清单（"+normal_number+"条）");

                                    for (int i = 0; i < array.length(); i++) {
                                        normalList.add(array.getString(i));
                                    }
                                    custNormalAdapter.updataList(normalList);
                                    recy_normal.setAdapter(custNormalAdapter);
                                } catch (JSONException e) {
                                    JSONArray array = new JSONArray();
                                }
                            }catch (JSONException e) {}
                        }else if(state.equals("4")){
                            strings.add("确认验收");
                            rela_order_details_state.setVisibility(View.GONE);
                            rela_tx_buyorder_paytime.setVisibility(View.VISIBLE);
                            rela_buyorder_paidtime.setVisibility(View.GONE);
                            rela_buyorder_balancetime.setVisibility(View.GONE);
                            rela_buyorder_cancletime.setVisibility(View.GONE);
                            rela_shop_buyprice.setVisibility(View.VISIBLE);
                            rela_paid_buyprice.setVisibility(View.VISIBLE);
                            rela_shop_buyyh.setVisibility(View.VISIBLE);
                            rela_additional.setVisibility(View.GONE);
                            rela_stages.setVisibility(View.VISIBLE);
                            lin_order_details_pay_money.setVisibility(View.VISIBLE);
                            tx_order_buyprice.setText("¥"+total_actual_amount);
                            tx_shop_buyprice.setText("¥"+total_amount);
                            tx_paid_buyprice.setText("¥"+todo_payment_amount);
                            if(Double.parseDouble(total_discount_amount)==0){
                                tx_shop_buyyh.setText("¥"+total_discount_amount);
                            }else {
                                tx_shop_buyyh.setText("-¥"+total_discount_amount);
                            }
                            String paytime="";
                            try {
                                JSONArray jsonArray = object.getJSONArray("payment");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    if(i==0){
                                        JSONObject jsonObject1 = new JSONObject(jsonArray.get(i).toString());
                                        paytime = jsonObject1.getString("payment_time");
                                    }
                                }
                            }catch (JSONException e) {
                                JSONArray jsonArray = new JSONArray();
                            }
                            tx_buyorder_paytime.setText(paytime);
                            tx_stages.setText("首付"+payment_ratio);
                            txWholePayName.setText("实付款 ");
                            txWholePayPrice.setText(payment_amount);

                            // This visibility can be overridden later, because the logistics
                            // parsing below sets the delivery section from whether d_attach
                            // exists.
                            rela_order_details_install.setVisibility(View.VISIBLE);
                            relaOrderDetailsDeliver.setVisibility(View.VISIBLE);
                            lin_nomal_change.setVisibility(View.VISIBLE);
                            try {
                                JSONObject jsonObject1=object.getJSONObject("inventory");
                                ArrayList<String> normalList=new ArrayList<>();
                                try {
                                    JSONArray array = jsonObject1.getJSONArray("normal");
                                    normal_number= array.length();
                                    tx_nomal_change.setText("货品详单（"+normal_number+"条）");
                                    tx_custorder_form.setText("货品清单（"+normal_number+"条）");

                                    for (int i = 0; i < array.length(); i++) {
                                        normalList.add(array.getString(i));
                                    }
                                    custNormalAdapter.updataList(normalList);
                                    recy_normal.setAdapter(custNormalAdapter);
                                } catch (JSONException e) {
                                    JSONArray array = new JSONArray();
                                }
                            }catch (JSONException e) {}
                        }else if(state.equals("5")){
                            rela_order_details_state.setVisibility(View.GONE);
                            rela_tx_buyorder_paytime.setVisibility(View.VISIBLE);
                            rela_buyorder_paidtime.setVisibility(View.VISIBLE);
                            rela_buyorder_balancetime.setVisibility(View.GONE);
                            rela_buyorder_cancletime.setVisibility(View.GONE);
                            rela_shop_buyprice.setVisibility(View.VISIBLE);
                            rela_paid_buyprice.setVisibility(View.VISIBLE);
                            rela_shop_buyyh.setVisibility(View.VISIBLE);
                            rela_additional.setVisibility(View.GONE);
                            rela_stages.setVisibility(View.VISIBLE);
                            lin_order_details_pay_money.setVisibility(View.VISIBLE);
                            tx_order_buyprice.setText("¥"+total_actual_amount);
                            tx_shop_buyprice.setText("¥"+total_amount);
                            tx_paid_buyprice.setText("¥"+todo_payment_amount);
                            if(Double.parseDouble(total_discount_amount)==0){
                                tx_shop_buyyh.setText("¥"+total_discount_amount);
                            }else {
                                tx_shop_buyyh.setText("-¥"+total_discount_amount);
                            }
                            String paytime="";
                            try {
                                JSONArray jsonArray = object.getJSONArray("payment");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    if(i==0){
                                        JSONObject jsonObject1 = new JSONObject(jsonArray.get(i).toString());
                                        paytime = jsonObject1.getString("payment_time");
                                    }
                                }
                            }catch (JSONException e) {
                                JSONArray jsonArray = new JSONArray();
                            }
                            tx_buyorder_paytime.setText(paytime);
                            // The acceptance_time value is shown as read. If it is a JSON null,
                            // getString returns the literal text "null".
                            tx_buyorder_paidtime.setText(acceptance_time);
                            tx_stages.setText("首付"+payment_ratio);
                            txWholePayName.setText("实付款 ");
                            txWholePayPrice.setText(payment_amount);
                            rela_order_details_install.setVisibility(View.VISIBLE);
                            relaOrderDetailsDeliver.setVisibility(View.VISIBLE);
                            lin_nomal_change.setVisibility(View.VISIBLE);
                            try {
                                JSONObject jsonObject1=object.getJSONObject("inventory");
                                ArrayList<String> normalList=new ArrayList<>();
                                try {
                                    JSONArray array = jsonObject1.getJSONArray("normal");
                                    normal_number= array.length();
                                    tx_nomal_change.setText("货品详单（"+normal_number+"条）");
                                    tx_custorder_form.setText("货品清单（"+normal_number+"条）");

                                    for (int i = 0; i < array.length(); i++) {
                                        normalList.add(array.getString(i));
                                    }
                                    custNormalAdapter.updataList(normalList);
                                    recy_normal.setAdapter(custNormalAdapter);
                                } catch (JSONException e) {
                                    JSONArray array = new JSONArray();
                                }
                            }catch (JSONException e) {}
                        }else if(state.equals("6")){
                            //待付款尾款
                            strings.add("去付款");
                            rela_order_details_state.setVisibility(View.GONE);
                            rela_tx_buyorder_paytime.setVisibility(View.VISIBLE);
                            rela_buyorder_paidtime.setVisibility(View.VISIBLE);
                            rela_buyorder_balancetime.setVisibility(View.GONE);
                            rela_buyorder_cancletime.setVisibility(View.GONE);
                            rela_shop_buyprice.setVisibility(View.VISIBLE);
                            rela_paid_buyprice.setVisibility(View.VISIBLE);
                            rela_shop_buyyh.setVisibility(View.VISIBLE);
                            rela_additional.setVisibility(View.VISIBLE);
                            rela_stages.setVisibility(View.VISIBLE);
                            lin_order_details_pay_money.setVisibility(View.VISIBLE);
                            tx_order_buyprice.setText("¥"+total_actual_amount);
                            tx_shop_buyprice.setText("¥"+total_amount);
                            tx_paid_buyprice.setText("¥"+todo_payment_amount);
                            if(Double.parseDouble(total_discount_amount)==0){
                                tx_shop_buyyh.setText("¥"+total_discount_amount);
                            }else {
                                tx_shop_buyyh.setText("-¥"+total_discount_amount);
                            }
                            // The addendum amount row is shown only in states 6 and 7. Every other
                            // state hides it.
                            tx_additional.setText("¥"+total_addendum_amount);
                            String paytime="";
                            try {
                                JSONArray jsonArray = object.getJSONArray("payment");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    if(i==0){
                                        JSONObject jsonObject1 = new JSONObject(jsonArray.get(i).toString());
                                        paytime = jsonObject1.getString("payment_time");
                                    }
                                }
                            }catch (JSONException e) {
                                JSONArray jsonArray = new JSONArray();
                            }
                            tx_buyorder_paytime.setText(paytime);
                            tx_buyorder_paidtime.setText(acceptance_time);
                            tx_stages.setText("首付"+payment_ratio);
                            txWholePayName.setText("实付款 ");
                            txWholePayPrice.setText(payment_amount);
                            rela_order_details_install.setVisibility(View.VISIBLE);
                            relaOrderDetailsDeliver.setVisibility(View.VISIBLE);
                            linOrderPayMoney.setVisibility(View.VISIBLE);
                            tx_order_pay_price.setText("¥"+todo_payment_amount);
                            lin_nomal_change.setVisibility(View.VISIBLE);
                            try {
                                JSONObject jsonObject1=object.getJSONObject("inventory");
                                ArrayList<String> normalList=new ArrayList<>();
                                ArrayList<String> addendumList=new ArrayList<>();
                                try {
                                    JSONArray array = jsonObject1.getJSONArray("normal");
                                    normal_number = array.length();
                                    tx_nomal_change.setText("货品详单（" + normal_number + "条）");
                                    tx_custorder_form.setText("货品清单（" + normal_number + "条）");
                                    for (int i = 0; i < array.length(); i++) {
                                        normalList.add(array.getString(i));
                                    }
                                    custNormalAdapter.updataList(normalList);
                                    recy_normal.setAdapter(custNormalAdapter);
                                }catch (JSONException e) {
                                    JSONArray array = new JSONArray();
                                }
                                // Read after "normal", so the combined count below builds on
                                // normal_number from this same response.
                                try {
                                    JSONArray array = jsonObject1.getJSONArray("addendum");
                                    for (int i = 0; i < array.length(); i++) {
                                        addendumList.add(array.getString(i));
                                    }
                                    lin_custadd_form.setVisibility(View.VISIBLE);
                                    custAddendumAdapter.updataList(addendumList);
                                    recy_addnormal.setAdapter(custAddendumAdapter);
                                    // Example: 4 normal rows and 1 addendum row give labels
                                    // showing 5. Collapsing the panel later shows 4 again.
                                    int countall=normal_number+array.length();
                                    tx_nomal_change.setText("货品详单（" + countall + "条）");
                                    tx_custorder_form.setText("货品清单（" + countall + "条）");
                                } catch (JSONException e) {
                                    JSONArray array = new JSONArray();
                                    lin_custadd_form.setVisibility(View.GONE);
                                    tx_nomal_change.setText("货品详单（" + normal_number + "条）");
                                    tx_custorder_form.setText("货品清单（" + normal_number + "条）");
                                }
                            }catch (JSONException e) {}
                        }else if(state.equals("7")){
                            //已完成
                            rela_order_details_state.setVisibility(View.VISIBLE);
                            rela_order_details_state.setBackgroundResource(R.drawable.order_details_completed);
                            ima_order_customized_process.setBackgroundResource(R.drawable.order_details_completeds);
                            tx_order_customized_process.setText("已完成");
                            tx_order_details_warning.setText("订单完成，感谢您购买本次商品");
                            rela_tx_buyorder_paytime.setVisibility(View.VISIBLE);
                            rela_buyorder_paidtime.setVisibility(View.VISIBLE);
                            rela_buyorder_balancetime.setVisibility(View.VISIBLE);
                            rela_buyorder_cancletime.setVisibility(View.GONE);
                            rela_shop_buyprice.setVisibility(View.VISIBLE);
                            rela_paid_buyprice.setVisibility(View.GONE);
                            rela_shop_buyyh.setVisibility(View.VISIBLE);
                            rela_additional.setVisibility(View.VISIBLE);
                            rela_stages.setVisibility(View.VISIBLE);
                            lin_order_details_pay_money.setVisibility(View.VISIBLE);
                            tx_order_buyprice.setText("¥"+total_actual_amount);
                            tx_shop_buyprice.setText("¥"+total_amount);
                            tx_paid_buyprice.setText("¥"+todo_payment_amount);
                            if(Double.parseDouble(total_discount_amount)==0){
                                tx_shop_buyyh.setText("¥"+total_discount_amount);
                            }else {
                                tx_shop_buyyh.setText("-¥"+total_discount_amount);
                            }
                            tx_additional.setText("¥"+total_addendum_amount);

                            // Index 0 fills the pay time and index 1 fills the balance time. Any
                            // further records are ignored, and with only one record the balance
                            // text keeps its layout default.
                            try {
                                String paytime="";
                                JSONArray jsonArray = object.getJSONArray("payment");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    if(i==0){
                                        JSONObject jsonObject1 = new JSONObject(jsonArray.get(i).toString());
                                        paytime = jsonObject1.getString("payment_time");
                                       tx_buyorder_paytime.setText(paytime);
                                    }else if(i==1){
                                        String paytime1;
                                        JSONObject jsonObject1 = new JSONObject(jsonArray.get(i).toString());
                                        paytime1 = jsonObject1.getString("payment_time");
                                        tx_buyorder_balancetime.setText(paytime1);
                                    }
                                }
                            }catch (JSONException e) {
                                JSONArray jsonArray = new JSONArray();
                            }
                            tx_buyorder_paidtime.setText(acceptance_time);
                            tx_stages.setText("首付"+payment_ratio);
                            txWholePayName.setText("实付款 ");
                            txWholePayPrice.setText(payment_amount);
                            rela_order_details_install.setVisibility(View.VISIBLE);
                            relaOrderDetailsDeliver.setVisibility(View.VISIBLE);
                            lin_nomal_change.setVisibility(View.VISIBLE);
                            try {
                                JSONObject jsonObject1=object.getJSONObject("inventory");
                                ArrayList<String> normalList=new ArrayList<>();
                                ArrayList<String> addendumList=new ArrayList<>();
                                try {
                                    JSONArray array = jsonObject1.getJSONArray("normal");
                                    normal_number = array.length();
                                    tx_nomal_change.setText("货品详单（" + normal_number + "条）");
                                    tx_custorder_form.setText("货品清单（" + normal_number + "条）");
                                    for (int i = 0; i < array.length(); i++) {
                                        normalList.add(array.getString(i));
                                    }
                                    custNormalAdapter.updataList(normalList);
                                    recy_normal.setAdapter(custNormalAdapter);
                                }catch (JSONException e) {
                                    JSONArray array = new JSONArray();
                                }
                                try {
                                    JSONArray array = jsonObject1.getJSONArray("addendum");
                                    for (int i = 0; i < array.length(); i++) {
                                        addendumList.add(array.getString(i));
                                    }
                                    lin_custadd_form.setVisibility(View.VISIBLE);
                                    custAddendumAdapter.updataList(addendumList);
                                    recy_addnormal.setAdapter(custAddendumAdapter);
                                    int countall=normal_number+array.length();
                                    tx_nomal_change.setText("货品详单（" + countall + "条）");
                                    tx_custorder_form.setText("货品清单（" + countall + "条）");
                                } catch (JSONException e) {
                                    JSONArray array = new JSONArray();
                                    lin_custadd_form.setVisibility(View.GONE);
                                    tx_nomal_change.setText("货品详单（" + normal_number + "条）");
                                    tx_custorder_form.setText("货品清单（" + normal_number + "条）");
                                }
                            }catch (JSONException e) {}
                        }else if(state.equals("8")){
                            //已取消
                            String canceltime="";
                            String cancel_reason="";
                            recy_order_state.setVisibility(View.GONE);
                            rela_order_details_state.setVisibility(View.VISIBLE);
                            rela_order_details_state.setBackgroundResource(R.drawable.order_details_cancel);
                            ima_order_customized_process.setBackgroundResource(R.drawable.buyorder_details_cancel);
                            tx_order_customized_process.setText("已取消");
                            // A missing "cancel" object, or a missing key inside it, leaves the
                            // time and reason empty. The banner then reads as a bare label.
                            try {
                                JSONObject jsonObject1 = object.getJSONObject("cancel");
                                canceltime = jsonObject1.getString("cancel_time");
                                cancel_reason = jsonObject1.getString("cancel_reason");
                            }catch (JSONException e) {
                                JSONObject jsonObject1 = new JSONObject();
                            }
                            //订单状态
                            tx_order_details_warning.setText("取消原因："+cancel_reason);
                            rela_tx_buyorder_paytime.setVisibility(View.GONE);
                            rela_buyorder_paidtime.setVisibility(View.GONE);
                            rela_buyorder_balancetime.setVisibility(View.GONE);
                            rela_buyorder_cancletime.setVisibility(View.VISIBLE);
                            tx_buyorder_cancletime.setText(canceltime);
                            tx_order_buyall.setText("订单金额");
                            tx_order_buyprice.setText("待报价");
                            rela_shop_buyprice.setVisibility(View.GONE);
                            rela_paid_buyprice.setVisibility(View.GONE);
                            rela_shop_buyyh.setVisibility(View.GONE);
                            rela_additional.setVisibility(View.GONE);
                            rela_stages.setVisibility(View.GONE);
                            lin_order_details_pay_money.setVisibility(View.GONE);
                            rela_order_details_install.setVisibility(View.GONE);
                            relaOrderDetailsDeliver.setVisibility(View.GONE);
                            lin_nomal_change.setVisibility(View.GONE);
                        }else if(state.equals("9")){
                            recy_order_state.setVisibility(View.GONE);
                            rela_order_details_state.setVisibility(View.VISIBLE);
                            rela_order_details_state.setBackgroundResource(R.drawable.order_details_cancel);
                            ima_order_customized_process.setBackgroundResource(R.drawable.buyorder_details_cancel);
                            tx_order_customized_process.setText("已取消");
                            String canceltime="";
                            String cancel_reason="";
                            try {
                                JSONObject jsonObject1 = object.getJSONObject("cancel");
                                canceltime = jsonObject1.getString("cancel_time");
                                cancel_reason = jsonObject1.getString("cancel_reason");
                            }catch (JSONException e) {
                                JSONObject jsonObject1 = new JSONObject();
                            }
                            //订单状态
                            tx_order_details_warning.setText("取消原因："+cancel_reason);
                            rela_tx_buyorder_paytime.setVisibility(View.GONE);
                            rela_buyorder_paidtime.setVisibility(View.GONE);
                            rela_buyorder_balancetime.setVisibility(View.GONE);
                            rela_buyorder_cancletime.setVisibility(View.VISIBLE);
                            tx_buyorder_cancletime.setText(canceltime);
                            //订单金额
                            rela_shop_buyprice.setVisibility(View.VISIBLE);
                            rela_paid_buyprice.setVisibility(View.VISIBLE);
                            rela_shop_buyyh.setVisibility(View.VISIBLE);
                            rela_additional.setVisibility(View.GONE);
                            rela_stages.setVisibility(View.VISIBLE);
                            lin_order_details_pay_money.setVisibility(View.VISIBLE);
                            tx_order_buyprice.setText("¥"+total_actual_amount);
                            tx_shop_buyprice.setText("¥"+total_amount);
                            tx_paid_buyprice.setText("¥"+todo_payment_amount);
                            if(Double.parseDouble(total_discount_amount)==0){
                                tx_shop_buyyh.setText("¥"+total_discount_amount);
                            }else {
                                tx_shop_buyyh.setText("-¥"+total_discount_amount);
                            }
                            tx_stages.setText("首付"+payment_ratio);
                            //结算信息
                            txWholePayName.setText("实付款 ");
                            txWholePayPrice.setText(payment_amount);

                            rela_order_details_install.setVisibility(View.GONE);
                            relaOrderDetailsDeliver.setVisibility(View.GONE);
                            lin_nomal_change.setVisibility(View.GONE);
                        }

                        // Passes the raw state string. The step adapter decides how to mark
                        // progress from it.
                        custOrderStateAdapter.updataList(statelist, state);
                        // Example: state "2" scrolls to position 1, the second label. For states 8
                        // and 9 the bar is already hidden, so the position has no visible effect.
                        recy_order_state.scrollToPosition(Integer.parseInt(state) - 1);
                        //订单物流
                        String r_address="";
                        String r_name="";
                        String r_tel="";
                        String install_remark="";
                        String d_remark="";
                        String d_time="";

                        // A missing "logistics" object skips the whole block and leaves the
                        // recipient fields empty. Because the keys are read in order, a missing
                        // key part-way, such as d_time, also skips both attachment grids.
                        try {
                            JSONObject jsonObject1 = object.getJSONObject("logistics");
                            r_address=jsonObject1.getString("r_address");
                            r_name=jsonObject1.getString("r_name");
                            r_tel=jsonObject1.getString("r_tel");
                            install_remark=jsonObject1.getString("install_remark");
                            d_remark=jsonObject1.getString("d_remark");
                            d_time=jsonObject1.getString("d_time");

                            // The install attachments grid is shown only if install_attach parses.
                            // Otherwise its title and list are hidden.
                            try {
                                tx_order_install_one.setVisibility(View.VISIBLE);
                                recy_install.setVisibility(View.VISIBLE);
                                ArrayList<OrderFileBean> stringlist = new ArrayList<>();
                                // Each entry is stored as a URL only. No name is set on the bean
                                // here, and the download branch passes that name on.
                                JSONArray jsonArray = jsonObject1.getJSONArray("install_attach");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    OrderFileBean fileBean=new OrderFileBean();
                                    fileBean.setUrl(jsonArray.getString(i));
                                    stringlist.add(fileBean);
                                }
                                GridLayoutManager manager = new GridLayoutManager(CustOrderDetailsActivity.this, 3);
                                recy_install.setLayoutManager(manager);
                                //添加分割线
                                if (recy_install.getItemDecorationCount() == 0) {
                                    recy_install.addItemDecoration(new SpaceItemDecoration(15));
                                }
                                recy_install.setHasFixedSize(true);
                                recy_install.setNestedScrollingEnabled(false);
                                //创建并设置Adapter
                                OrderDeliverAdapter adapter = new OrderDeliverAdapter(CustOrderDetailsActivity.this, stringlist);
                                recy_install.setAdapter(adapter);
                                adapter.setOnItemClickListener(new OrderDeliverAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        // Each tap asks for the all-files storage permission
                                        // before opening anything. The callbacks decide between
                                        // the photo viewer, a download, or returning to permission
                                        // settings.
                                        XXPermissions.with(CustOrderDetailsActivity.this)
                                                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                                                .request(new OnPermissionCallback() {
                                                    @Override
                                                    public void onGranted(List<String> permissions, boolean all) {
                                                        if (all) {
                                                            // For an image, the viewer gets only the image URLs,
                                                            // and the tapped item's index is worked out within
                                                            // that filtered list.
                                                            if (FileTypeUtils.Image(stringlist.get(position).getUrl())) {
                                                                ArrayList<String> resource = new ArrayList<>();
                                                                int index = 0;
                                                                for (int i = 0; i < stringlist.size(); i++) {
                                                                    if (FileTypeUtils.Image(stringlist.get(i).getUrl())) {
                                                                        resource.add(stringlist.get(i).getUrl());
                                                                    }
                                                                }
                                                                // Example: for [a.jpg, b.pdf, c.png], tapping c.png
                                                                // at position 2 gives the list [a.jpg, c.png] and
                                                                // index 1. If the same URL appears twice, the later
                                                                // match wins.
                                                                for (int i = 0; i < resource.size(); i++) {
                                                                    if (resource.get(i).equals(stringlist.get(position).getUrl())) {
                                                                        index = i;
                                                                    }
                                                                }
                                                                Intent intent = new Intent(CustOrderDetailsActivity.this, OrderPhotoActivity.class);
                                                                intent.putExtra("position", index);
                                                                intent.putStringArrayListExtra("photo", resource);
                                                                intent.putExtra("total", resource.size());
                                                                startActivity(intent);
                                                            } else if (!FileTypeUtils.MP4(stringlist.get(position).getUrl())) {
                                                                DownFile("https://files.example/" + stringlist.get(position).getUrl(), stringlist.get(position).getName());
                                                            }
                                                        } else {
                                                            Util.showToast(CustOrderDetailsActivity.this, "获取部分权限成功，但部分权限未正常授予");
                                                            //跳转至权限设置
                                                            XXPermissions.startPermissionActivity(CustOrderDetailsActivity.this, permissions);
                                                        }
                                                    }

                                                    @Override

                                                    public void onDenied(List<String> permissions, boolean never) {
                                                        Util.showToast(CustOrderDetailsActivity.this, "权限获取失败");
                                                        finish();
                                                    }
                                                });
                                    }
                                });
                            } catch (JSONException e) {
                                tx_order_install_one.setVisibility(View.GONE);
                                recy_install.setVisibility(View.GONE);
                            }

                            // This block runs after the state branch, so a present d_attach list
                            // makes the delivery section visible even in states that hid it above.
                            // A missing list hides it in every state.
                            try {
                                relaOrderDetailsDeliver.setVisibility(View.VISIBLE);
                                rela_order_details_one.setVisibility(View.VISIBLE);
                                recyDeliver.setVisibility(View.VISIBLE);
                                ArrayList<OrderFileBean> stringlist = new ArrayList<>();
                                JSONArray jsonArray = jsonObject1.getJSONArray("d_attach");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    OrderFileBean fileBean=new OrderFileBean();
                                    fileBean.setUrl(jsonArray.getString(i));
                                    stringlist.add(fileBean);
                                }
                                GridLayoutManager manager = new GridLayoutManager(CustOrderDetailsActivity.this, 3);
                                recyDeliver.setLayoutManager(manager);
                                //添加分割线
                                if (recyDeliver.getItemDecorationCount() == 0) {
                                    recyDeliver.addItemDecoration(new SpaceItemDecoration(15));
                                }
                                recyDeliver.setHasFixedSize(true);
                                recyDeliver.setNestedScrollingEnabled(false);
                                //创建并设置Adapter
                                OrderDeliverAdapter adapter = new OrderDeliverAdapter(CustOrderDetailsActivity.this, stringlist);
                                recyDeliver.setAdapter(adapter);
                                adapter.setOnItemClickListener(new OrderDeliverAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        XXPermissions.with(CustOrderDetailsActivity.this)
                                                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                                                .request(new OnPermissionCallback() {
                                                    @Override
                                                    public void onGranted(List<String> permissions, boolean all) {
                                                        if (all) {
                                                            if (FileTypeUtils.Image(stringlist.get(position).getUrl())) {
                                                                ArrayList<String> resource = new ArrayList<>();
                                                                int index = 0;
                                                                for (int i = 0; i < stringlist.size(); i++) {
                                                                    if (FileTypeUtils.Image(stringlist.get(i).getUrl())) {
                                                                        resource.add(stringlist.get(i).getUrl());
                                                                    }
                                                                }
                                                                for (int i = 0; i < resource.size(); i++) {
                                                                    if (resource.get(i).equals(stringlist.get(position).getUrl())) {
                                                                        index = i;
                                                                    }
                                                                }
                                                                Intent intent = new Intent(CustOrderDetailsActivity.this, OrderPhotoActivity.class);
                                                                intent.putExtra("position", index);
                                                                intent.putStringArrayListExtra("photo", resource);
                                                                intent.putExtra("total", resource.size());
                                                                startActivity(intent);
                                                            } else if (!FileTypeUtils.MP4(stringlist.get(position).getUrl())) {
                                                                DownFile("https://files.example/" + stringlist.get(position).getUrl(), stringlist.get(position).getName());
                                                            }
                                                        } else {
                                                            Util.showToast(CustOrderDetailsActivity.this, "获取部分权限成功，但部分权限未正常授予");
                                                            //跳转至权限设置
                                                            XXPermissions.startPermissionActivity(CustOrderDetailsActivity.this, permissions);
                                                        }
                                                    }

                                                    @Override

                                                    public void onDenied(List<String> permissions, boolean never) {
                                                        Util.showToast(CustOrderDetailsActivity.this, "权限获取失败");
                                                        finish();
                                                    }
                                                });
                                    }
                                });
                            } catch (JSONException e) {
                                relaOrderDetailsDeliver.setVisibility(View.GONE);
                                rela_order_details_one.setVisibility(View.GONE);
                                recyDeliver.setVisibility(View.GONE);
                            }
                        }catch (JSONException e) {}


                        // These values fall back to empty strings when logistics is absent. sname
                        // always comes from the top-level data.
                        txOrderDetailsPeoname.setText(r_name);
                        txOrderDetailsPeophone.setText(r_tel);
                        txOrderDetailsAdress.setText(r_address);
                        txOrderDetailsShopname.setText(sname);

                        // The product image path is appended to the file host base.
                        // RoundedCorners(15) rounds the corners, and override(0,0) is passed
                        // through to Glide as given.
                        Glide.with(CustOrderDetailsActivity.this)
                                .load("https://files.example/" + sku_img)
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(15)).override(0,0))
                                .into(imaOrderShopping);

                        txTrackingName.setText(sku_name);
                        txOrderBuynum.setText("X"+buy_num);
                        txTrackingSupply.setText("供货周期 "+supply_cycle+"天");

                        imaCustomized.setVisibility(View.VISIBLE);


                        // The literal "null" is checked because org.json's getString turns a JSON
                        // null into that text. An empty or null remark hides both the label and
                        // the value.
                        if(install_remark!=null&&!install_remark.equals("null")&&!install_remark.equals("")){
                            tx_order_install_two.setVisibility(View.VISIBLE);
                            tx_install_remark.setVisibility(View.VISIBLE);
                            tx_install_remark.setText(install_remark);
                        }else {
                            tx_order_install_two.setVisibility(View.GONE);
                            tx_install_remark.setVisibility(View.GONE);
                        }
                        tx_install_time.setText(d_time);

                        if(d_remark!=null&&!d_remark.equals("null")&&!d_remark.equals("")){
                            tx_order_details_two.setVisibility(View.VISIBLE);
                            txDeliverRemark.setVisibility(View.VISIBLE);
                            txDeliverRemark.setText(d_remark);
                        }else {
                            tx_order_details_two.setVisibility(View.GONE);
                            txDeliverRemark.setVisibility(View.GONE);
                        }


                        // Switches the order-type label between project and ordinary and shows the
                        // project row only for project orders.
                        if(has_project){
                            rela_tx_buyorder_project.setVisibility(View.VISIBLE);
                            tx_buyorder_project.setText(project_name);
                            tx_buy_type.setText("项目订单");
                        } else {
                            rela_tx_buyorder_project.setVisibility(View.GONE);
                            tx_buy_type.setText("普通订单");
                        }
                        // Copy is enabled from here on. Before the first successful load, the
                        // clipboard gets a null text.
                        copyordersn=ordersn;
                        tx_buy_code.setText(ordersn);
                        tx_buy_ordertime.setText(order_time);
                        // Uses the same null, literal "null" and empty-string rule as the install
                        // and delivery remarks.
                        if(remark==null||remark.equals("null")||remark.equals("")){
                            rela_cust_remark.setVisibility(View.GONE);
                        }else {
                            rela_cust_remark.setVisibility(View.VISIBLE);
                            tx_buy_remark.setText(remark);
                        }

                        // This loop only turns buttons on. The payment-query failure path hides
                        // all three before reloading, so buttons from an earlier state are not
                        // carried over. Example: state "2" yields cancel and pay, so those two
                        // appear and the acceptance button keeps its previous visibility.
                        if(strings.size()>0&& show_button){
                            rela_custorder_bottom.setVisibility(View.VISIBLE);
                            rela_shoporder_bottom.setVisibility(View.GONE);
                            relaOrderDetailsBottom.setVisibility(View.VISIBLE);
                            for (int i=0;i<strings.size();i++){
                                if(strings.get(i).equals("取消订单")){
                                    linOrderCancel.setVisibility(View.VISIBLE);
                                }else if(strings.get(i).equals("去付款")){
                                    linOrderPayment.setVisibility(View.VISIBLE);
                                }else if(strings.get(i).equals("确认验收")){
                                    lin_order_check.setVisibility(View.VISIBLE);
                                }
                            }
                        }else {
                            rela_custorder_bottom.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                    }

                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(result));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }
    /**
     * Formats the seconds for the countdown banner. It is called on each tick, including the final
     * tick at zero.
     */
    private void onShopTimeShow(Integer second) {
        String time= formatTime(second);
        tx_order_details_warning.setText("剩"+time+" 自动取消订单");
    }
    /**
     * Splits the seconds into hours, minutes and seconds, each padded to two digits and followed
     * by its unit. Example: 3725 gives 1, 2 and 5, so the text is "01小时02分05秒". Hours are not
     * capped, so 36000 shows as "10小时00分00秒".
     */
    public static String formatTime(int second) {
        int hh = second / 3600;
        int mm = (second - hh * 3600) / 60;
        int ss = (second - hh * 3600) - mm * 60;
        StringBuffer sb = new StringBuffer();
        // For non-negative input all three checks pass, so every part is always appended. A
        // negative total such as -5 leaves the seconds negative and drops that part.
        if (hh >= 0) {
            String string = String.valueOf(hh);
            string = hh < 10 ? "0" + string : string;
            sb.append(string + "小时");
        }

        if (mm >= 0) {
            String string = String.valueOf(mm);
            string = mm < 10 ? "0" + string : string;
            sb.append(string + "分");
        }

        if (ss >= 0) {
            String string = String.valueOf(ss);
            string = ss < 10 ? "0" + string : string;
            sb.append(string + "秒");
        }
        return sb.toString();
    }

    /**
     * Requests payment parameters for the order. When the response says Alipay, it runs the Alipay
     * SDK on a worker thread with the returned params. Otherwise the server has already settled
     * the payment and the success path runs at once.
     */
    private void onPay(){
        HashMap<String, String> map = new HashMap<>();
        map.put("ordersn", ordersn);
        ApiManager.getInstance().create(ApiService.class).postMallTj_CustPay(map).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String result = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(result);
                if (code.equals("200")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject object = jsonObject.getJSONObject("data");
                        final String orderInfo = object.getString("params");
                        // Chooses between the SDK flow and the immediate-success flow. The params
                        // string is read first even when it is not used.
                        boolean is_pay = object.getBoolean("is_pay");//- 是否支付宝

                        // payV2 returns its result map on the worker thread. Posting it to
                        // mHandler moves the result handling back to the main thread.
                        if(is_pay){
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    //构造PayTask 对象
                                    PayTask alipay = new PayTask(CustOrderDetailsActivity.this);
                                    //调用支付接口，获取支付结果
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };

                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }else {
                            ToastUi.getToastEmail().ToastShow_textview(act, null, "支付成功");
                            // A value of 1 hands control to BacklogJump and leaves this screen
                            // open. A value of 2 first flags success through BacklogJump and then
                            // closes like any other value.
                            if(MyApplication.isEnterpriseBacklog==1){
                                new BacklogJump(act).startOperationSuccess();
                            }else {
                                if (MyApplication.isEnterpriseBacklog == 2) {
                                    BacklogJump.setOperationSuccess();
                                }
                                setResult(RESULT_OK);
                                finish();
                            }
                        }

                    } catch (JSONException e) {
                    }

                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(result));
                }
                Util.dialog_dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    /**
     * Confirms an SDK payment with the server after Alipay reports success. A record that matches
     * the stage the order was in opens the success screen, and any non-200 code resets the page
     * and reloads it.
     */
    private void onPayQueryPay(){
        HashMap<String, String> map = new HashMap<>();
        map.put("ordersn", ordersn);
        ApiManager.getInstance().create(ApiService.class).postMallTj_CustQueryPay(map).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String result = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(result);
                if (code.equals("200")) {
                    // When the backlog value is 1, the payment records are never inspected and
                    // BacklogJump takes over directly.
                    if(MyApplication.isEnterpriseBacklog==1){
                        new BacklogJump(act).startOperationSuccess();
                    }else {
                        if (MyApplication.isEnterpriseBacklog == 2) {
                            BacklogJump.setOperationSuccess();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // data is an array of payment records, each with a flow number and an
                            // amount.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = new JSONObject(jsonArray.get(i).toString());
                                int flow = jsonObject1.getInt("flow");
                                String payment_amount = jsonObject1.getString("payment_amount");
                                // A first payment (state "2") looks for a flow-1 record with a
                                // positive amount, and a final payment (state "6") looks for a
                                // flow-2 record. Example: in state "6", a record with flow 2 and
                                // "500.00" opens the success screen, while flow 1 is ignored. If
                                // nothing matches, the screen stays as it is.
                                if(statetype.equals("2")){
                                    if (flow == 1 && Double.parseDouble(payment_amount) > 0) {
                                        Util.showToast(CustOrderDetailsActivity.this, "支付成功");
                                        Intent intent = new Intent(CustOrderDetailsActivity.this, PaySuccessfulActivity.class);
                                        intent.putExtra("paytype", "cust");
                                        intent.putExtra("content", "请耐心等待卖家发货");
                                        intent.putExtra("global_id", global_id);
                                        startActivity(intent);
                                        finish();
                                    }
                                }else if(statetype.equals("6")){
                                    if (flow == 2 && Double.parseDouble(payment_amount) > 0) {
                                        Util.showToast(CustOrderDetailsActivity.this, "支付成功");
                                        Intent intent = new Intent(CustOrderDetailsActivity.this, PaySuccessfulActivity.class);
                                        intent.putExtra("paytype", "cust");
                                        intent.putExtra("content", "感谢您的信任，期待再次为您服务");
                                        intent.putExtra("global_id", global_id);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    ToastUi.getToastEmail().ToastShow_textview(act, null, "支付失败");
                    mHandler.removeMessages(888888);
                    speedNolist.clear();
                    speedlist.clear();
                    IStages=false;
                    BILLPRICE=false;
                    linOrderCancel.setVisibility(View.GONE);
                    linOrderPayment.setVisibility(View.GONE);
                    lin_order_check.setVisibility(View.GONE);
                    lin_order_install.setVisibility(View.GONE);
                    lin_order_info.setVisibility(View.GONE);
                    lin_order_addition.setVisibility(View.GONE);
                    onOrderDetails();
                }
                Util.dialog_dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    /**
     * Fetches the cancel reasons once. Items are appended without clearing first, so each call
     * adds to resonlist.
     */
    private void onCancelReasonList() {
        ApiManager.getInstance().create(ApiService.class).postMallTj_CancelReasonList().enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String result = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(result);
                if (code.equals("200")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Each array element is converted with toString, so any non-string reason
                        // is stored as its JSON text.
                        for(int i=0;i<jsonArray.length();i++){
                            resonlist.add(jsonArray.get(i).toString());
                        }
                    } catch (JSONException e) {
                    }
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(result));
                }
                Util.dialog_dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    /**
     * Sends the order number and the reason chosen in the popup. On success it shows a toast and
     * either defers to BacklogJump or reloads the order in its new state.
     */
    private void onCancel() {
        HashMap<String, String> map = new HashMap<>();
        map.put("ordersn", ordersn);
        map.put("cancel_reason", creason);
        ApiManager.getInstance().create(ApiService.class).postMallTj_CustCancel(map).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String result = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(result);
                if (code.equals("200")) {
                    ToastUi.getToastEmail().ToastShow_textview(act, null, "订单已取消");
                    if(MyApplication.isEnterpriseBacklog==1){
                        new BacklogJump(act).startOperationSuccess();
                    }else {
                        if (MyApplication.isEnterpriseBacklog == 2) {
                            BacklogJump.setOperationSuccess();
                        }
                        // Removing pending ticks stops the old countdown. Otherwise it could
                        // finish the screen a few seconds after the reload has shown the cancelled
                        // order.
                        mHandler.removeMessages(888888);
                        speedNolist.clear();
                        speedlist.clear();
                        IStages = false;
                        BILLPRICE = false;
                        onOrderDetails();
                    }
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(result));
                }
                Util.dialog_dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }
    /**
     * Sends the acceptance with a feedback text taken from checktype. The popup allows the call
     * only when checktype is non-zero.
     */
    private void onCheck() {
        HashMap<String, String> map = new HashMap<>();
        map.put("ordersn", ordersn);
        // Only 1 maps to the first text. The popup can only leave 1 or 2 here, so 2 is the case
        // that takes the else branch.
        if(checktype==1){
            map.put("feedback", "满意");
        }else {
            map.put("feedback", "有待提高");
        }

        ApiManager.getInstance().create(ApiService.class).postMallTj_CustCheck(map).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String result = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(result);
                if (code.equals("200")) {
                    ToastUi.getToastEmail().ToastShow_textview(act, null, "订单已确认验收");
                    if(MyApplication.isEnterpriseBacklog==1){
                        new BacklogJump(act).startOperationSuccess();
                    }else {
                        if (MyApplication.isEnterpriseBacklog == 2) {
                            BacklogJump.setOperationSuccess();
                        }
                        // The acceptance button and bar are hidden right away, so they are gone
                        // even before the reload returns.
                        lin_order_check.setVisibility(View.GONE);
                        rela_custorder_bottom.setVisibility(View.GONE);
                        speedNolist.clear();
                        speedlist.clear();
                        IStages = false;
                        BILLPRICE = false;
                        onOrderDetails();
                    }
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(result));
                }
                Util.dialog_dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    /**
     * Builds a 450 dp reason picker at the bottom and dims the window while it is open. The
     * confirm button cancels the order only when exactly one reason is selected.
     */
    private void onCancelPupo() {
        View menuView= LayoutInflater.from(this).inflate(R.layout.popu_shopping_cancle,null,false);
        PopupWindow popupWindow=new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, new DensityUtils().dip2px(this,450));
        popupWindow.setContentView(menuView);
        popupWindow.setOutsideTouchable(false);
        // The same attributes object is reused in the dismiss listener, which sets alpha back to
        // 1.0 and undims the window.
        WindowManager.LayoutParams layoutParams=getWindow().getAttributes();
        layoutParams.alpha=0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(layoutParams);

        LinearLayout lin_shopping_close=menuView.findViewById(R.id.lin_shopping_close);
        ImageView ima_shopping_close=menuView.findViewById(R.id.ima_shopping_close);
        RecyclerView recy_cancle_reson=menuView.findViewById(R.id.recy_cancle_reson);
        LinearLayout lin_shopcart_cancle=menuView.findViewById(R.id.lin_shopcart_cancle);
        LinearLayout lin_shopcart_delete=menuView.findViewById(R.id.lin_shopcart_delete);

        // Appends one false per reason. The buttons that close the popup all clear the list, so it
        // is rebuilt at full size on the next opening.
        for(int i=0;i<resonlist.size();i++){
            resonselect.add(false);
        }
        recy_cancle_reson.setLayoutManager(new LinearLayoutManager(this));
        recy_cancle_reson.setHasFixedSize(true);
        recy_cancle_reson.setNestedScrollingEnabled(false);
        CancleResonAdapter  cancleResonAdapter=new CancleResonAdapter(this);
        cancleResonAdapter.updataList(resonlist,resonselect);
        recy_cancle_reson.setAdapter(cancleResonAdapter);
        // A tap toggles the tapped reason and clears all the others, so at most one reason is ever
        // selected.
        cancleResonAdapter.setOnItemClickListener(new CancleResonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                for(int i=0;i<resonselect.size();i++){
                    if(i==position){
                        if (resonselect.get(i)==true){
                            resonselect.set(i,false);
                        }else {
                            resonselect.set(i,true);
                        }
                    }else {
                        resonselect.set(i,false);
                    }
                }
                // Set on every tap, including a tap that deselects. Confirm still checks the
                // flags, so a deselected reason cannot be sent.
                creason=resonlist.get(position);
                cancleResonAdapter.updataList(resonlist,resonselect);
            }
        });
        lin_shopping_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both close paths clear the flags so the next opening does not append onto stale
                // entries.
                resonselect.clear();
                popupWindow.dismiss();
            }
        });
        lin_shopcart_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resonselect.clear();
                popupWindow.dismiss();
            }
        });
        lin_shopcart_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is 0 or 1 because of the single-select rule above. Zero blocks the
                // request with a prompt.
                int count=0;
                for(int i=0;i<resonselect.size();i++){
                    if(resonselect.get(i)){
                        count++;
                    }
                }
                if(count==0){
                    Util.showToast(act,"请选择取消原因");
                }else {
                    popupWindow.dismiss();
                    resonselect.clear();
                    onCancel();
                }
            }
        });

        // Runs however the popup closes, so the dimming is undone for every close path.
        popupWindow.setOnDismissListener(() -> {
            layoutParams.alpha=1.0f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(layoutParams);
        });

        // The freshly inflated view only supplies the window token for the call. The popup is
        // placed at the bottom with no offset.
        popupWindow.showAtLocation(LayoutInflater.from(this).inflate(R.layout.activity_custbuyorder_details,null), Gravity.BOTTOM,0,0);


    }

    /**
     * Shows the product and two exclusive feedback options, and dims the window while open.
     * Confirm needs one option chosen and then calls onCheck.
     */
    private void onCheckPupo(String sku_img,String sku_name) {
        View menuView= LayoutInflater.from(this).inflate(R.layout.popu_shopping_check,null,false);
        PopupWindow popupWindow=new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, new DensityUtils().dip2px(this,500));
        popupWindow.setContentView(menuView);
        popupWindow.setOutsideTouchable(false);
        WindowManager.LayoutParams layoutParams=getWindow().getAttributes();
        layoutParams.alpha=0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(layoutParams);

        LinearLayout lin_check_close=menuView.findViewById(R.id.lin_check_close);
        ImageView ima_check_close=menuView.findViewById(R.id.ima_check_close);
        ImageView ima_shopping=menuView.findViewById(R.id.ima_shopping);
        TextView tx_shopping_name=menuView.findViewById(R.id.tx_shopping_name);
        LinearLayout lin_check_typeone=menuView.findViewById(R.id.lin_check_typeone);
        LinearLayout lin_check_typetwo=menuView.findViewById(R.id.lin_check_typetwo);
        ImageView ima_check_typeone=menuView.findViewById(R.id.ima_check_typeone);
        ImageView ima_check_typetwo=menuView.findViewById(R.id.ima_check_typetwo);
        LinearLayout lin_check_install=menuView.findViewById(R.id.lin_check_install);
        LinearLayout lin_check=menuView.findViewById(R.id.lin_check);

        tx_shopping_name.setText(sku_name);
        Glide.with(this).load("https://files.example/" + sku_img).into(ima_shopping);
        // Reset on every opening, so an earlier choice does not carry over and confirm is blocked
        // until the user picks again.
        checktype=0;
        lin_check_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Selecting the first option from none or from the second switches both icons. A repeated
        // tap on the current choice does nothing.
        lin_check_typeone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checktype==2||checktype==0){
                    checktype=1;
                    ima_check_typeone.setBackgroundResource(R.drawable.checked);
                    ima_check_typetwo.setBackgroundResource(R.drawable.checked_false);
                }
            }
        });
        // The mirror of the first option: it moves the choice to 2 and swaps the two icons.
        lin_check_typetwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checktype==1||checktype==0){
                    checktype=2;
                    ima_check_typeone.setBackgroundResource(R.drawable.checked_false);
                    ima_check_typetwo.setBackgroundResource(R.drawable.checked);
                }
            }
        });
        lin_check_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Dismissing first means the dismiss listener restores the window before the acceptance
        // request goes out.
        lin_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checktype==0){
                    Util.showToast(CustOrderDetailsActivity.this,"请选择配送时间及安装沟通是否满意");
                }else {
                    popupWindow.dismiss();
                    onCheck();
                }
            }
        });

        // Undoes the dimming for every close path, including the install-link button, which only
        // dismisses.
        popupWindow.setOnDismissListener(() -> {
            layoutParams.alpha=1.0f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(layoutParams);
        });

        popupWindow.showAtLocation(LayoutInflater.from(this).inflate(R.layout.activity_custbuyorder_details,null), Gravity.BOTTOM,0,0);
    }

    /**
     * Downloads a file with the stored access token as the Authorization header. It saves the file
     * under the app's file cache path with the given name, then offers an app chooser to view it.
     * Both the network call and the file writing run on OkHttp's callback thread.
     */
    private void DownFile(String url, String name) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(60, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(60, TimeUnit.SECONDS)//设置写入超时时间
                .build();

        // The token is read at call time, so each download uses whatever token is stored at that
        // moment.
        String authorization = Token_Utils.get_access_token(MyApplication.getContext());
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", authorization)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Util.showToast(CustOrderDetailsActivity.this, "文件下载失败");
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                InputStream is = null;
                // Copies the body in 2048-byte chunks until read returns -1. A file with the same
                // name is overwritten, not appended, because the output stream opens the file
                // fresh.
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();

                    // mkdir creates only the last directory level, so the parent of the cache path
                    // must already exist.
                    File dir = new File(CacheDataManager.getFilesPath(CustOrderDetailsActivity.this));
                    if (!dir.exists())
                        dir.mkdir();
                    // The name comes from the attachment bean, and the result is kept in the file
                    // field for the view intent below.
                    file = new File(CacheDataManager.getFilesPath(CustOrderDetailsActivity.this), name);
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    Uri contentUri = null;
                    // From API 24 the file is shared through a FileProvider content URI under the
                    // app's provider authority. Older versions use a plain file URI.
                    if (Build.VERSION.SDK_INT >= 24) {
                        contentUri = FileProvider.getUriForFile(CustOrderDetailsActivity.this, "com.example.tjhd.provider", file);
                    } else {
                        contentUri = Uri.fromFile(file);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    String type = null;
                    int dot = file.getName().lastIndexOf('.');
                    if (dot >= 0) {
                        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(dot + 1).toLowerCase());
                    }
                    intent.setDataAndType(contentUri, type != null ? type : "*/*");

                    // The chooser lets the user pick a viewer. The read-URI grant added above lets
                    // that viewer open the content URI.
                    startActivity(Intent.createChooser(intent, "示例应用"));
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) is.close();
                    if (fos != null) fos.close();
                }
            }
        });
    }

    /**
     * Only the CUST_CHANGE request code is handled. An OK result is passed up to this screen's
     * caller and the screen closes. Other codes fall through to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CUST_CHANGE) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears pending handler work so that a late countdown tick or payment result cannot act on a
     * destroyed activity. The final call with null removes every remaining message and callback,
     * including those of the two ids cleared above.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(SDK_PAY_FLAG);
        mHandler.removeMessages(888888);
        mHandler.removeCallbacksAndMessages(null);
    }
}
