/*
 * Runs the backlog (to-do) screen: it requests job items page by page, rebuilds the item list and
 * the per-type filter tabs, and applies live push messages that arrive after the last loaded data.
 * A successful response to JobItems goes to parsingJobItems, which stores the server timestamp and
 * then replays any buffered messages through ProcessingMessageLogic and ProcessingMessageUI. The
 * fields mPage, the mJobItems_* filters, BacklogSum, ItemsTimestamp and mModuleData are shared by
 * all of these steps, so a filter or page change must be set before JobItems is called. The class
 * also builds the two top tabs, fetches the unread message count and opens the QR scanner.
 */
package com.example.tjhd.fragment.backlog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.base.ActivityCollectorTJ;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.fragment.backlog.adapter.BacklogListAdapter;
import com.example.tjhd.fragment.backlog.adapter.BacklogTabAdapter;
import com.example.tjhd.fragment.backlog.utils.BacklogTabItem;
import com.example.tjhd.fragment.interf.IFragmentCallback;
import com.example.utils.TopWindowUtils;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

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

public class BacklogDataProcessing {
    private TabLayout tabLayout;
    /**
     * Captions of the two top tabs, in position order; setTabLayoutUI and getTabView index into
     * this array.
     */
    private String[] tabTxt = new String[]{
            "我的待办",
            "我已处理"
    };
    /**
     * Filter tabs: index 0 is the "全部" aggregate entry, the last entry is a blank placeholder
     * named "" with count 0, and per-type entries sit between them.
     */
    private ArrayList<BacklogTabItem> mModuleData;
    /**
     * Each element is one item's JSON text; it accumulates across pages and is cleared only when
     * page 1 is parsed.
     */
    private ArrayList<String> mData;
    /**
     * One-based page index; page 1 means a full reload that resets the list and the new-message
     * banner.
     */
    private int mPage = 1;
    /**
     * Also the load-more threshold: a page returning fewer items than this turns load-more off.
     */
    private final int perpage = 20;
    /**
     * Type filter sent to the server; "全部" selects all types and matches the name of tab entry 0.
     */
    private String mJobItems_type = "全部";
    /**
     * The string "false" selects pending items (我的待办); only in that mode are per-type counts and
     * BacklogSum kept, otherwise tab counts are shown as 0.
     */
    private String mJobItems_job_status = "false";
    private String mJobItems_count = "true";
    private BacklogTabAdapter mModuleAdapter;
    private BacklogListAdapter mAdapter;
    private SmartRefreshLayout mSmartRefresh;
    private LinearLayout mNewMessage;
    private LinearLayout mNoData;
    private TextView mNewMessageTv;
    private Activity act;
    /**
     * Server timestamp from the last parsed response; push messages whose timestamp is not greater
     * than this are ignored.
     */
    private int ItemsTimestamp = 0;//最后一条数据时间戳
    /**
     * Pending total: rebuilt from the count array in pending mode, then moved up or down by one
     * for each push message.
     */
    private int BacklogSum = 0;//待办消息数量
    /**
     * Number of push messages matching the selected tab since the last page-1 load, shown in the
     * banner text.
     */
    private int NewMessageSum = 0;//新消息数量
    /**
     * True from the start of JobItems until its response is handled.
     */
    private boolean mMqttMessageDataBoolean = false;
    /**
     * Messages held for replay after the next successful parse; emptied each time JobItems starts.
     */
    private ArrayList<JSONObject> mMqttMessageData;
    private IFragmentCallback iFragmentCallback;
    private String global_project_id;



    public int getmPage() {
        return mPage;
    }

    public void setmPage(int mPage) {
        this.mPage = mPage;
    }

    public String getmJobItems_type() {
        return mJobItems_type;
    }

    public void setmJobItems_type(String mJobItems_type) {
        this.mJobItems_type = mJobItems_type;
    }

    public void setmJobItems_job_status(String mJobItems_job_status) {
        this.mJobItems_job_status = mJobItems_job_status;
    }

    public void setmJobItems_count(String mJobItems_count) {
        this.mJobItems_count = mJobItems_count;
    }

    public ArrayList<JSONObject> getmMqttMessageData() {
        return mMqttMessageData;
    }

    public boolean ismMqttMessageDataBoolean() {
        return mMqttMessageDataBoolean;
    }

    /**
     * global_project_id must not be null, because JobItems calls equals on it; an empty string
     * means no project filter is sent.
     */
    public BacklogDataProcessing(BacklogTabAdapter mModuleAdapter, BacklogListAdapter mAdapter, SmartRefreshLayout mSmartRefresh, LinearLayout mNewMessage, LinearLayout mNoData, TextView mNewMessageTv, Activity act, TabLayout tabLayout, IFragmentCallback iFragmentCallback, String global_project_id) {
        this.mModuleAdapter = mModuleAdapter;
        this.mAdapter = mAdapter;
        this.mSmartRefresh = mSmartRefresh;
        this.mNewMessage = mNewMessage;
        this.mNoData = mNoData;
        this.mNewMessageTv = mNewMessageTv;
        this.act = act;
        this.tabLayout = tabLayout;
        this.iFragmentCallback = iFragmentCallback;
        this.global_project_id = global_project_id;
        mModuleData = new ArrayList<>();
        mData = new ArrayList<>();
        mMqttMessageData = new ArrayList<>();
    }

    /**
     * 接口请求-数据
     */
    public void JobItems() {
        // The flag is raised before the request goes out, and the buffer is cleared so that only
        // messages from this request onward are replayed.
        mMqttMessageDataBoolean = true;
        mMqttMessageData.clear();
        Util.showdialog(act, "加载中...");
        Map<String, String> map = new HashMap<>();
        if (!global_project_id.equals("")) {
            map.put("global_project_id", global_project_id);
        }
        // Page and page size are sent as strings; the map holds only the optional project filter.
        Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class).postUser_Job_Items("User.Job.Items", mJobItems_type, mJobItems_job_status, mPage + "", perpage + "", mJobItems_count, map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Ends the pull-to-refresh or load-more gesture that started this request before
                // the result is handled.
                finishRefresh();
                Util.dialog_dismiss();
                String string = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(string);
                if (code_result.equals("200")) {
                    parsingJobItems(string);
                } else if (code_result.equals("10101")) {
                    // Only parsingJobItems lowers the flag on success, so each other path lowers
                    // it itself; buffered messages are not replayed on these paths.
                    mMqttMessageDataBoolean = false;
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    act.startActivity(new Intent(act, LoginActivity.class));
                } else {
                    mMqttMessageDataBoolean = false;
                    Util.showToast(act, Utils_Json.getCode_msg(string));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mMqttMessageDataBoolean = false;
                finishRefresh();
                Util.dialog_dismiss();
            }
        });
    }

    /**
     * 列表数据处理
     */
    private void parsingJobItems(String json) {
        // Page 1 hides the banner, resets its counter and drops earlier items; later pages append
        // to mData.
        if (mPage == 1){
            mNewMessage.setVisibility(View.GONE);
            NewMessageSum = 0;
            mData.clear();
        }

        String date = "";
        try {
            JSONObject mJSONObject = new JSONObject(json).getJSONObject("data");
            date = Utils_Json.getStrVal(mJSONObject,"date");
            // If timestamp or items is missing, getInt or getJSONArray throws and control jumps to
            // the empty catch, skipping the items and the tab counts.
            ItemsTimestamp = mJSONObject.getInt("timestamp");//记录最后一条数据时间戳
            JSONArray items = mJSONObject.getJSONArray("items");
            // Example with perpage 20: a page of 20 items keeps load-more on, while a page of 7
            // turns it off.
            mSmartRefresh.setEnableLoadMore(items.length() >= perpage);
            for (int j = 0; j < items.length(); j++) {
                mData.add(items.get(j).toString());
            }

            JSONArray countArr = null;
            // The count array is optional; when it is absent the existing tab data is left as it
            // is.
            try {
                countArr = mJSONObject.getJSONArray("count");
            } catch (JSONException e) {
            }
            if (countArr != null) {
                mModuleData.clear();
                // Reserves index 0; it is replaced after the loop once the total is known.
                mModuleData.add(null);

                if (mJobItems_job_status.equals("false")) {
                    BacklogSum = 0;
                }

                for (int i = 0; i < countArr.length(); i++) {
                    JSONObject jsonObject = countArr.getJSONObject(i);
                    String type = jsonObject.getString("type");
                    String num = jsonObject.getString("num");
                    if (mJobItems_job_status.equals("false")) {
                        BacklogSum = BacklogSum + Util.convertInt(num);//Tab项累计
                    }
                    // A type tab is selected when its name equals the current filter; its count is
                    // the server number in pending mode and 0 otherwise.
                    mModuleData.add(new BacklogTabItem(false, false, mJobItems_type.equals(type), type, mJobItems_job_status.equals("false") ? Util.convertInt(num) : 0));

                }

                // Blank trailing entry; ProcessingMessageUI inserts newly seen types just before
                // it.
                mModuleData.add(new BacklogTabItem(false, false, false, "", 0));
                // Example: counts A=3 and B=2 in pending mode give [全部 5, A 3, B 2, "" 0]; in done
                // mode every count is 0.
                mModuleData.set(0, new BacklogTabItem(false, false, mJobItems_type.equals("全部"), "全部", mJobItems_job_status.equals("false") ? BacklogSum : 0));//给全部加上上面累计的Tab项总数，限制只给我的待办使用
                mModuleAdapter.updataList(selectUi(mModuleData));
                if (mJobItems_job_status.equals("false") && iFragmentCallback != null){
                    iFragmentCallback.sendMsgToActivity("待办",BacklogSum);//给Activity发送我的待办数量
                }
            }

        } catch (JSONException ignored) {
        }
        // Runs even after a parse exception, so the list shows whatever mData holds at that point.
        mAdapter.updataList(mData, mJobItems_job_status, date);
        mNoData.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);

        // Buffered messages are replayed in arrival order against the new ItemsTimestamp, so those
        // the response already covers are dropped.
        mMqttMessageDataBoolean = false;
        if (mMqttMessageData.size() != 0) {
            for (int i = 0; i < mMqttMessageData.size(); i++) {
                ProcessingMessageLogic(mMqttMessageData.get(i));
            }
        }
    }

    /**
     * 长连接消息数据处理
     */
    public void ProcessingMessageLogic(JSONObject mMessage) {
        // Example: with ItemsTimestamp 100, a message stamped 105 is handled and one stamped 100
        // is ignored.
        if (Util.convertInt(Utils_Json.getStrVal(mMessage, "timestamp")) > ItemsTimestamp) {//如果当前MQTT消息创建时间戳大于上次最后一条数据时间戳，就刷新
            String event = Utils_Json.getStrVal(mMessage, "event");
            if (mJobItems_job_status.equals("false")) {
                ProcessingMessageUI(event, Utils_Json.getStrVal(mMessage, "type"));
            } else {
                if (event.equals("job.create")) {
                    BacklogSum = BacklogSum + 1;
                } else {
                    BacklogSum = BacklogSum - 1;
                }
                if (iFragmentCallback != null){
                    iFragmentCallback.sendMsgToActivity("待办",BacklogSum);//给Activity发送我的待办数量
                }
            }
        }
    }

    /**
     * MQTT消息处理-UI
     */
    private void ProcessingMessageUI(String mType, String mItemsType) {
        if (mType.equals("job.create")) {//新增待办消息(1新增,2新增加,3补充)
            // Without any tab data yet, a minimal [全部, new type, blank] list is built with the new
            // type selected at 0; the loop below then raises it to 1.
            if (mModuleData.size() == 0) {//补充
                mModuleData.add(new BacklogTabItem(false, false, false, "全部", 0));

                mModuleData.add(new BacklogTabItem(false, false, true, mItemsType, 0));

                mModuleData.add(new BacklogTabItem(false, false, false, "", 0));

                mNoData.setVisibility(View.GONE);
            }

            BacklogSum = BacklogSum + 1;//Tab项累计

            boolean bool = true;//(true新增加,false不需要新增加)

            // Raises the matching type's count, and through refreshNewMessage resyncs the 全部 count
            // and bumps the banner when the selected tab is 全部 or this type.
            for (int i = 0; i < mModuleData.size(); i++) {//累加之前的待办
                if (mModuleData.get(i).getName().equals(mItemsType)) {
                    mModuleData.get(i).setNumber(mModuleData.get(i).getNumber() + 1);
                    bool = false;
                }
                refreshNewMessage(mModuleData.get(i), mItemsType);
            }
            if (bool) {
                // A type not seen before is added with count 1 before the blank entry. Example:
                // [全部 5, A 3, "" 0] plus job.create for C gives [全部 6, A 3, C 1, "" 0].
                mModuleData.add(mModuleData.size() - 1, new BacklogTabItem(false, false, false, mItemsType, 1));
            }

        } else if (mType.equals("job.done")) {//删除待办消息
            BacklogSum = BacklogSum - 1;//Tab项累计

            for (int i = 0; i < mModuleData.size(); i++) {//减少之前的待办
                if (mModuleData.get(i).getName().equals(mItemsType)) {
                    mModuleData.get(i).setNumber(mModuleData.get(i).getNumber() - 1);
                    // When a type's count reaches 0: if it is the selected tab, the list reloads
                    // from page 1 under 全部 with counts, and the early return skips the tab redraw
                    // and callback below; otherwise the entry is removed.
                    if (mModuleData.get(i).getNumber() == 0) {
                        if (mModuleData.get(i).isSelect()) {
                            //重新请求接口
                            mJobItems_type = "全部";
                            mJobItems_count = "true";
                            mPage = 1;
                            JobItems();
                            return;
                        } else {
                            mModuleData.remove(i);
                        }
                    }
                }
                // The aggregate entry is overwritten with the new total as the loop passes it.
                if (mModuleData.get(i).getName().equals("全部")) {
                    mModuleData.get(i).setNumber(BacklogSum);
                }
            }
        }
        // Edge rounding is recomputed because entries may have been added or removed.
        mModuleAdapter.updataList(selectUi(mModuleData));

        if (iFragmentCallback != null){
            iFragmentCallback.sendMsgToActivity("待办",BacklogSum);//给Activity发送我的待办数量
        }
    }

    /**
     * 筛选条件以外的Tab展示处理
     */
    private void refreshNewMessage(BacklogTabItem backlogTabItem, String mType) {
        // The aggregate tab always shows BacklogSum, which the caller has already adjusted.
        if (backlogTabItem.getName().equals("全部")) {
            backlogTabItem.setNumber(BacklogSum);
        }

        // Example: with 全部 selected, two job.create messages make the banner read "2条新待办".
        if (backlogTabItem.isSelect()) {
            if (backlogTabItem.getName().equals("全部") || backlogTabItem.getName().equals(mType)) {
                NewMessageSum = NewMessageSum + 1;
                mNewMessage.setVisibility(View.VISIBLE);
                mNewMessageTv.setText(NewMessageSum + "条新待办");
            }
        }
    }

    /**
     * Tab处理UI 选中项
     */
    private ArrayList<BacklogTabItem> selectUi(ArrayList<BacklogTabItem> backlogTabItems) {
        // Index of the first selected entry, or 0 when none is selected.
        int select = 0;
        for (int i = 0; i < backlogTabItems.size(); i++) {
            if (backlogTabItems.get(i).isSelect()) {
                select = i;
                break;
            }
        }
        for (int j = 0; j < backlogTabItems.size(); j++) {
            // Example: with select = 2, entry 1 gets the bottom-right rounded corner and entry 3
            // gets the top-right one; with select = 0 no entry gets a bottom-right corner.
            backlogTabItems.get(j).setBottomRightRadius((j + 1) == select);//如果这个更新的Tab的下一个就让底部右角显示圆角
            backlogTabItems.get(j).setTopRightRadius((j - 1) == select);//如果这个更新的Tab的上一个就让顶部右角显示圆角
        }
        return backlogTabItems;
    }

    /**
     * 初始化Tab选项名称
     */
    public void setTabLayoutUI() {
        // Each tab is added with its text and then given an inflated custom view, which
        // updateTabTextView later looks into.
        for (int i = 0; i < tabTxt.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTxt[i]));
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                tabAt.setCustomView(getTabView(i));
            }
        }
        // Styles the tab that is selected after setup as the active one.
        updateTabTextView(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()), true);
    }

    /**
     * 循环初始化Tab布局
     */
    public View getTabView(int currentPosition) {
        // Inflated without a parent; the TabLayout attaches it when it is set as the custom view.
        View v = LayoutInflater.from(act).inflate(R.layout.tab_item, null);
        TextView textView = v.findViewById(R.id.tab_item_textview);
        textView.setText(tabTxt[currentPosition]);
        return v;
    }

    /**
     * 配置选中/未选中Tab样式
     */
    public void updateTabTextView(TabLayout.Tab tab, boolean isSelect) {
        // Needs the custom view set by setTabLayoutUI; the tab's own text is copied into it again
        // before styling.
        TextView mTextView = tab.getCustomView().findViewById(R.id.tab_item_textview);
        mTextView.setText(tab.getText());
        if (isSelect) {
            mTextView.setTextColor(Color.parseColor("#FF111111"));
            mTextView.setTextSize(15);
        } else {
            mTextView.setTextColor(Color.parseColor("#FF666666"));
            mTextView.setTextSize(14);
        }
    }

    /**
     * 接口请求-Tab消息数量
     */
    public void MessageItems() {
        // Requests message counts for all types; only the "unread" field is used and is forwarded
        // under the key "消息".
        Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class).postUser_Message_Items("User.Message.Items", "全部", "true");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String string = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(string);
                if (code_result.equals("200")) {
                    // If parsing fails, 0 is sent as the unread count.
                    int unread = 0;
                    try {
                        JSONObject mJSONObject = new JSONObject(string).getJSONObject("data");
                        unread = mJSONObject.getInt("unread");
                    } catch (JSONException ignored) {
                    }
                    if (iFragmentCallback != null){
                        iFragmentCallback.sendMsgToActivity("消息",unread);//给Activity发送我的消息数量
                    }
                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    act.startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(string));
                }
            }

            // A network failure is ignored, and no count is sent to the activity.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * 结束刷新/加载更多
     */
    private void finishRefresh() {
        // Only the active gesture is ended; in any other state nothing happens.
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        } else if (mSmartRefresh.getState() == RefreshState.Loading) {
            mSmartRefresh.finishLoadMore();
        }
    }

    /**
     * 二维码扫一扫
     */
    public void RichScan() {
        //申请权限
        if (ContextCompat.checkSelfPermission(act, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // When permission is missing, this call only asks for it with request code 1 and shows
            // an explanation, and the scanner does not open; the user has to trigger the scan
            // again.
            ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.CAMERA},
                    1);
            TopWindowUtils.show(act, "相机权限使用说明:", "用于扫描二维码");
        } else {
            // The scanner is started only when camera permission is already granted, with the
            // options below.
            Intent intent = new Intent(act, CaptureActivity.class);
            ZxingConfig config = new ZxingConfig();
            config.setPlayBeep(false);//是否播放扫描声音
            config.setShake(true);//是否震动
            config.setDecodeBarCode(true);//是否扫描条形码
            //打开底部布局
            config.setShowbottomLayout(true);
            //扫描框四个角的颜色
            config.setReactColor(R.color.shape_gradient_409DFE);
            //描框颜色
            config.setFrameLineColor(R.color.background);
            //扫描线条颜色
            config.setScanLineColor(R.color.background);
            //是否全屏扫描
            config.setFullScreenScan(false);
            //客户端类型
            config.setClientType("示例客户端");
            // The configured options travel to the scanner activity as an intent extra.
            intent.putExtra("zxingConfig", config);
            act.startActivity(intent);
        }

    }

}
