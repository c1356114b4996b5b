/*
 * Builds the project's backlog screen around a BacklogDataProcessing instance that holds paging,
 * the type filter, the count flag and a buffer for pushed messages; this activity only wires views
 * and events to it. onCreate registers with EventBus, then runs initView, initData and
 * initViewOper in that order, because processing is built from views found in initView and the
 * listeners set in initViewOper call into processing. Every reset of the list goes through reload,
 * which returns to page 1 and asks for counts; loading more moves to the next page without counts.
 * Pushed job messages for this project are either queued or handed to processing at once.
 */
package com.example.tjhd.project_details.backlog;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.tjhd.R;
import com.example.tjhd.fragment.backlog.BacklogDataProcessing;
import com.example.tjhd.fragment.backlog.BacklogJump;
import com.example.tjhd.fragment.backlog.adapter.BacklogListAdapter;
import com.example.tjhd.fragment.backlog.adapter.BacklogTabAdapter;
import com.example.tjhd.fragment.interf.IFragmentCallback;
import com.example.tjhd.mqtt.MqttMessageEvent;
import com.example.utils.Utils_Json;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目积压: the project's pending and handled items by type, with the count of what waits and of
 * unread messages; items pushed while it is open count at once. An item opens its screen, only to
 * look at it once handled.
 */
public class ProjectBacklogActivity extends BaseActivity implements BaseInterface, IFragmentCallback {
    private BacklogDataProcessing mProcessing;
    private BacklogTabAdapter mModuleAdapter;
    private BacklogListAdapter mAdapter;
    private SmartRefreshLayout mSmartRefresh;
    private LinearLayout mNewMessage;
    private TabLayout mTabLayout;
    private TextView mBacklogTv, mMessageTv;
    /**
     * From the intent; passed to processing and used to drop pushes that belong to other projects.
     */
    private String global_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_backlog);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.activity_project_backlog_finish));
        mBacklogTv = findViewById(R.id.activity_project_backlog_number);
        mMessageTv = findViewById(R.id.activity_project_backlog_message);
        mTabLayout = findViewById(R.id.activity_project_backlog_tabLayout);
        mSmartRefresh = findViewById(R.id.activity_project_backlog_smartRefresh);
        mNewMessage = findViewById(R.id.activity_project_backlog_newMessage);
        RecyclerView tabs = findViewById(R.id.activity_project_backlog_tabs);
        tabs.setLayoutManager(new LinearLayoutManager(act));
        mModuleAdapter = new BacklogTabAdapter();
        tabs.setAdapter(mModuleAdapter);
        RecyclerView list = findViewById(R.id.activity_project_backlog_recycler);
        list.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new BacklogListAdapter();
        list.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        global_id = getIntent().getStringExtra("global_id");
        ((TextView) findViewById(R.id.activity_project_backlog_title)).setText(getIntent().getStringExtra("origin_name"));
        // Needs the views found in initView; passing this as IFragmentCallback makes counts come
        // back through sendMsgToActivity.
        mProcessing = new BacklogDataProcessing(mModuleAdapter, mAdapter, mSmartRefresh, mNewMessage,
                findViewById(R.id.activity_project_backlog_noData), findViewById(R.id.activity_project_backlog_newMessage_tv),
                act, mTabLayout, this, global_id);
        // Sets up the tabs, then asks for the first page of jobs and for messages.
        mProcessing.setTabLayoutUI();
        mProcessing.JobItems();
        mProcessing.MessageItems();
    }

    @Override
    public void initViewOper() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mProcessing.updateTabTextView(tab, true);
                // Tab 0 sets job_status "false" and any other tab "true"; switching tabs also
                // resets the type filter to "全部".
                mProcessing.setmJobItems_job_status(tab.getPosition() == 0 ? "false" : "true");
                reload("全部");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                mProcessing.updateTabTextView(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Tapping a type in the side list reloads with that type's name as the filter.
        mModuleAdapter.setOnItemClickListener((position, name) -> reload(name));
        // Registered during onCreate, since AndroidX requires result launchers to be registered
        // before the activity is started.
        ActivityResultLauncher<Intent> handled = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                // Only an OK result reloads, keeping the current type filter.
                reload(mProcessing.getmJobItems_type());
            }
        });
        // The last argument is "true" when tab 1 is selected and "false" otherwise, matching the
        // job_status that tab sets.
        mAdapter.setOnItemClickListener((position, funName, item) -> new BacklogJump(act, handled)
                .ActivityJump(false, funName, item, mTabLayout.getSelectedTabPosition() == 1 ? "true" : "false"));
        mSmartRefresh.setOnRefreshListener(layout -> reload(mProcessing.getmJobItems_type()));
        mSmartRefresh.setOnLoadMoreListener(layout -> {
            // Load more moves one page on and sets the count flag to "false", so only reload asks
            // for counts again.
            mProcessing.setmPage(mProcessing.getmPage() + 1);
            mProcessing.setmJobItems_count("false");
            mProcessing.JobItems();
        });
        // Tapping the new-message bar reloads the first page of the current type.
        mNewMessage.setOnClickListener(v -> reload(mProcessing.getmJobItems_type()));
        findViewById(R.id.activity_project_backlog_scan).setOnClickListener(v -> mProcessing.RichScan());
    }

    /** The first page of one type, with the counts of every type. */
    private void reload(String type) {
        // JobItems is called last, after the type, count flag and page it is to use have been set.
        mProcessing.setmJobItems_type(type);
        mProcessing.setmJobItems_count("true");
        mProcessing.setmPage(1);
        mProcessing.JobItems();
    }

    /**
     * "待办" updates the backlog label and any other type the message label; for example ("待办", 3)
     * shows "待办 3".
     */
    @Override
    public void sendMsgToActivity(String type, int number) {
        (type.equals("待办") ? mBacklogTv : mMessageTv).setText(type + " " + number);
    }

    /** A pushed item of this project; while a page loads it waits until the page is in. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MqttMessageEvent event) {
        // A message is kept only if its event starts with "job.", its params are not empty, and
        // their global_project_id equals global_id; malformed JSON at either level ends in the
        // empty catch and is dropped.
        try {
            JSONObject message = new JSONObject(event.getMessage());
            String params = Utils_Json.getStrVal(message, "params");
            if (!Utils_Json.getStrVal(message, "event").startsWith("job.") || params.equals("")
                    || !Utils_Json.getStrVal(new JSONObject(params), "global_project_id").equals(global_id)) {
                return;
            }
            // While this flag is set, messages go into the list that processing holds, rather than
            // being handled now.
            if (mProcessing.ismMqttMessageDataBoolean()) {
                mProcessing.getmMqttMessageData().add(message);
            } else {
                mProcessing.ProcessingMessageLogic(message);
            }
        } catch (JSONException ignored) {
        }
    }

    /** Back from an item that was handled: the list is reloaded. */
    @Override
    protected void onResume() {
        super.onResume();
        // The app-wide flag is cleared before reloading, so one handled item causes one reload.
        if (MyApplication.backlogOperationSuccess) {
            MyApplication.backlogOperationSuccess = false;
            reload(mProcessing.getmJobItems_type());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering to a destroyed activity; isEnterpriseBacklog
        // is reset to 0 as the screen closes.
        EventBus.getDefault().unregister(this);
        MyApplication.isEnterpriseBacklog = 0;
    }
}
