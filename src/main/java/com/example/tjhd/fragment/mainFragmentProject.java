/*
 * Shows a paged list of projects with status tabs, a screening popup, a search box and a
 * per-project favorite toggle. After the view is created, initView, initData and initViewOper run
 * in that order. Each reload sets page and the filter fields, then calls initProList, whose
 * response goes through parsingProList to rebuild the list and the tab counts. The fields page,
 * mProListNewStatus, mProListNewSearch, mTabData and mScreeningData are shared by the click
 * handlers, the result launchers and the network callbacks. A response code of 10101 clears stored
 * preferences, finishes the collected activities and opens the login screen.
 */
package com.example.tjhd.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseFragment;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.fragment.project.ProjectSearchActivity;
import com.example.tjhd.fragment.project.ScreeningPopView;
import com.example.tjhd.fragment.project.TabItemData;
import com.example.tjhd.fragment.project.adapter.ProjectTabAdapter;
import com.example.tjhd.fragment.project.projectItem;
import com.example.tjhd.multiple_projects.adapter.multiple_project_Adapter;
import com.example.tjhd.project_details.ProjectWorkTableActivity;
import com.example.tjhd_hy.project.utils.ToastUi;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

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

public class mainFragmentProject extends BaseFragment implements BaseInterface, OnRefreshLoadMoreListener {

    private View rootView;
    private SmartRefreshLayout mSmartRefresh;
    private multiple_project_Adapter mAdapter;
    private RecyclerView mRecycler;
    private RecyclerView mRecyclerTab;
    private ProjectTabAdapter mAdapterTab;
    private ScreeningPopView mPopView;
    private TextView mTvSearch;

    /**
     * 1-based page number sent with each list request. Refresh, tab, search and screening changes
     * reset it to 1, load-more increments it, and a failed load-more rolls it back.
     */
    private int page = 1;
    private final int page_size = 10;
    /**
     * Status filter sent as "status". The value "全部项目" omits the parameter and so requests every
     * project.
     */
    private String mProListNewStatus = "";
    /**
     * Search text sent as "search". An empty string omits the parameter.
     */
    private String mProListNewSearch = "";

    private ArrayList<projectItem> mDataS = new ArrayList<>();
    /**
     * Parallel to mScreeningData by index: entry i is the key in the response's status object
     * whose count goes to screening item i, so both lists must keep the same order and length.
     */
    private String[] statusName = {"concern", "warning", "wait_start", "doing", "done"};
    /**
     * Two tabs. Index 0 mirrors the selected screening item and index 1 shows the total of all
     * projects.
     */
    private ArrayList<TabItemData> mTabData;
    private ArrayList<TabItemData> mScreeningData;
    /**
     * The launchers are registered in onCreate because the Activity Result API requires
     * registration before the fragment is started.
     */
    private ActivityResultLauncher<Intent> registerWorkTableResult;
    private ActivityResultLauncher<Intent> registerSearchResult;
    private ActivityResultLauncher<Intent> registerStartWorkResult;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The work table result reloads from page 1 whatever its result code. It then clears the
        // enterprise id that onItemClick stored before launching.
        registerWorkTableResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    page = 1;
                    initProList();
                    //清空企业id标志
                    MyApplication.setEnterpriseId("", "");
                });
        // Only RESULT_OK applies. The returned "content" replaces the search term and is shown in
        // the box, and an empty value drops the search parameter.
        registerSearchResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        mProListNewSearch = data.getStringExtra("content");
                        page = 1;
                        mTvSearch.setText(mProListNewSearch);
                        initProList();
                    }
                });
        // Reloads with the current value of page, which this callback leaves unchanged.
        registerStartWorkResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        initProList();
                    }
                });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = getActivity().getLayoutInflater().inflate(R.layout.main_fragment_project, null);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initView creates mSmartRefresh and both adapters, which the request
        // started by initData and the listeners in initViewOper both use.
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mRecyclerTab = rootView.findViewById(R.id.main_fragment_project_recycler_tab);
        mTvSearch = rootView.findViewById(R.id.main_fragment_project_search);
        mSmartRefresh = rootView.findViewById(R.id.main_fragment_project_smartRefresh);
        mSmartRefresh.setOnRefreshLoadMoreListener(this);
        mSmartRefresh.setEnableAutoLoadMore(true);
        mSmartRefresh.setEnableRefresh(true);

        //Tab
        LinearLayoutManager managerTab = new LinearLayoutManager(getActivity());
        managerTab.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerTab.setLayoutManager(managerTab); // 设置LayoutManager
        mAdapterTab = new ProjectTabAdapter(getActivity());
        // Both adapters start with no data until the first response arrives.
        mAdapterTab.upDataList(null);
        mRecyclerTab.setAdapter(mAdapterTab);

        mRecycler = rootView.findViewById(R.id.main_fragment_project_recyclerview);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new multiple_project_Adapter(getActivity(), registerStartWorkResult);
        mAdapter.updataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // The first request filters on "4", the special-attention status, which matches the first
        // tab and screening item being marked selected.
        mProListNewStatus = "4";
        initArrayData();
        initProList();
    }

    private void initArrayData() {
        mTabData = new ArrayList<>();
        mTabData.add(new TabItemData(true, "特别关注", "", "4"));
        mTabData.add(new TabItemData(false, "全部项目", "", "全部项目"));

        //项目筛选的状态
        mScreeningData = new ArrayList<>();
        // Keep this order in step with statusName, so item i receives the count for statusName[i].
        mScreeningData.add(new TabItemData(true, "特别关注", "", "4"));
        mScreeningData.add(new TabItemData(false, "预警", "", "3"));
        mScreeningData.add(new TabItemData(false, "待开始", "", "0"));
        mScreeningData.add(new TabItemData(false, "进行中", "", "1"));
        mScreeningData.add(new TabItemData(false, "已竣工", "", "2"));
    }

    /*
     * @Description: 访问网络，获取项目列表
     */
    private void initProList() {
        // The blocking dialog appears only for first-page loads, because load-more already shows
        // the refresh layout's footer.
        if (page == 1) {
            Util.showdialog(getActivity(), "加载中...");
        }
        Map<String, String> map = new HashMap<>();
        if (!mProListNewStatus.equals("全部项目")) {
            map.put("status", mProListNewStatus);
        }
        if (!mProListNewSearch.equals("")) {
            map.put("search", mProListNewSearch);
        }
        ApiService fetchData = ApiManager.getInstance().create(ApiService.class);
        // Page and page size are sent as strings, and the optional filters go in the map.
        Call<ResponseBody> call = fetchData.postV3En_Polymerized_ProListNew("V3En.Polymerized.ProListNew", "" + page, "" + page_size, map);
        // requestPage lets a failed response roll back page only if no newer request has changed
        // it, and never below 1. For example, if load-more raises page from 2 to 3 and that call
        // fails, page returns to 2 so the next load-more asks for page 3 again.
        final int requestPage = page;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog and the refresh indicator are closed before the code is checked, so
                // they close on every response.
                Util.dialog_dismiss();
                finishRefresh();

                String body = responseCode.getBodyString(response);
                String data_code = Utils_Json.getCode_result(body);
                if (data_code.equals("200")) {
                    parsingProList(body);
                } else if (data_code.equals("10101")) {//重新登录
                    Utils_Sp.DeleteAll(getContext());
                    ActivityCollectorTJ.finishAll(getActivity());
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else if (page == requestPage && page > 1) {
                    page--;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
                finishRefresh();
                if (page == requestPage && page > 1) {
                    page--;
                }
            }
        });
    }

    /*
     * @Description: 解析项目列表
     * @params: body
     */
    private void parsingProList(String body) {
        // Page 1 replaces the list, and later pages append to it.
        if (page == 1) {
            mDataS.clear();
        }

        // jStatus stays null if "data" or "status" is missing, and getObjString then turns every
        // count into "0".
        JSONObject jStatus = null;
        try {
            // A JSON error stops parsing at that point, but items already added stay. Load-more is
            // enabled only while a page returns at least page_size entries, so 7 of 10 marks the
            // end.
            JSONObject jData = new JSONObject(body).getJSONObject("data");
            //获取状态
            jStatus = jData.getJSONObject("status");
            //解析项目
            JSONArray jArray = jData.getJSONArray("project");
            //true可以加载 false无法加载（结尾已到）
            mSmartRefresh.setEnableLoadMore(jArray.length() >= page_size);
            int length = jArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jItem = jArray.getJSONObject(i);
                //特别关注
                String mConcern = Utils_Json.getStrVal(jItem, "concern");
                mDataS.add(new projectItem(jItem, mConcern));
            }
        } catch (JSONException e) {
        }

        // Copies the five status counts by index. The selected screening item's count is also
        // copied to tab 0.
        for (int i = 0; i < mScreeningData.size(); i++) {
            //获取status对应的值，塞到筛选的条目里
            mScreeningData.get(i).setNumber(getObjString(jStatus, statusName[i]));
            TabItemData tab = mScreeningData.get(i);
            if (tab.isSelect()) {
                //选中的筛选项数量同步到第一个Tab
                mTabData.get(0).setNumber(tab.getNumber());
            }
        }

        //全部项目
        mTabData.get(1).setNumber(getObjString(jStatus, "all"));
        // Both adapters are updated only after all counts are set.
        mAdapterTab.upDataList(mTabData);
        mAdapter.updataList(mDataS);
    }

    @Override
    public void initViewOper() {
        /*
         * @Description: 点击事件设置
         */
        mAdapter.setOnItemClickListener(new multiple_project_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String enterprise_id, String enterprise_name, String global_id) {
                //存储企业信息
                MyApplication.setEnterpriseId(enterprise_id, enterprise_name);
                // The work table is started through a launcher so that returning from it triggers
                // the page-1 reload registered in onCreate.
                Intent it = new Intent(getActivity(), ProjectWorkTableActivity.class);
                it.putExtra("global_id", global_id);
                registerWorkTableResult.launch(it);
            }

            @Override
            public void onFavorClick(String staff_id, String concern_type) {
                FavoriteSetCollect(staff_id, concern_type);
            }

            @Override
            public void onRefreshClick() {
                page = 1;
                initProList();
            }
        });

        mAdapterTab.setOnItemClickListener(new ProjectTabAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TabItemData data) {
                // The tapped tab's value becomes the status filter, and the "全部项目" tab sends no
                // status.
                mProListNewStatus = data.getValue();
                page = 1;
                initProList();
            }

            @Override
            public void onItemShowScreening(int po) {
                // The popup is anchored to the tab row and edits the same mScreeningData objects.
                showScreening(getActivity(), mRecyclerTab, mScreeningData);
            }
        });
        /*
         * @Description: 搜索框
         */
        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProjectSearchActivity.class);
                intent.putExtra("encodeKey", "ProjectSearch");
                intent.putExtra("hint", "请输入项目名称");
                // The current search text is passed along, trimmed.
                intent.putExtra("content", mTvSearch.getText().toString().trim());
                registerSearchResult.launch(intent);
            }
        });
    }

    /*
     * @Description: 收藏
     * @params: staff_id
     * @params: concern_type  0不关注 其他为关注
     */
    private void FavoriteSetCollect(String staff_id, String concern_type) {
        ApiService fetchData = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = fetchData.postV3En_Favorite_SetCollect("V3En.Favorite.SetCollect", staff_id, concern_type);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String data_code = Utils_Json.getCode_result(body);
                // On success the special-attention count is adjusted locally instead of refetched.
                // A concern_type of "0" subtracts one and any other value adds one, so "5" with
                // "1" becomes 6.
                if (data_code.equals("200")) {
                    ToastUi.getToastEmail().ToastShow_textview(getActivity(), null, "操作成功");
                    //点击的时候，改变特别关注的值
                    TabItemData data = mScreeningData.get(0);
                    int num = Util.convertInt(data.getNumber());
                    if (concern_type.equals("0")) {  //0不关注
                        num -= 1;
                    } else {
                        num += 1;
                    }
                    mScreeningData.get(0).setNumber(num + "");
                    //特别关注是选中的项
                    if (data.isSelect()) {
                        mTabData.get(0).setNumber(num + "");
                        mAdapterTab.upDataList(mTabData);
                    }


                } else if (data_code.equals("10101")) {//重新登录
                    Utils_Sp.DeleteAll(getActivity());
                    ActivityCollectorTJ.finishAll(getActivity());
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // Any other code shows the server's message.
                    Util.showToast(getActivity(), Utils_Json.getCode_msg(body));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    private void showScreening(Context context, View anchor, ArrayList<TabItemData> data) {
        // A new popup is built on each call. Choosing a position leaves only that item selected,
        // puts the chosen item object into tab 0 so its name and count show there, and reloads
        // page 1 with its value.
        mPopView = new ScreeningPopView(context, anchor, data) {
            @Override
            public void onItemClickListener(int position, TabItemData data) {
                for (int i = 0; i < mScreeningData.size(); i++) {
                    mScreeningData.get(i).setSelect(i == position);
                }
                //修改筛选的内容
                mTabData.set(0, data);
                mAdapterTab.upDataList(mTabData);
                page = 1;
                mProListNewStatus = data.getValue();
                initProList();
            }
        };
        mPopView.show();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is incremented before the request, and initProList's callbacks undo the
        // increment if the load fails.
        page++;
        initProList();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        initProList();
    }

    /**
     * Closes whichever indicator is active. In any other state nothing is called.
     */
    private void finishRefresh() {
        //关闭刷新 Refreshing是刷新 Loading是加载更多
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        } else if (mSmartRefresh.getState() == RefreshState.Loading) {
            mSmartRefresh.finishLoadMore();
        }
    }

    /*
     * @Description: 获取值
     * @params: obj
     * @params: key
     */
    private String getObjString(JSONObject obj, String key) {
        //防空防异常
        if (obj == null) {
            // A missing status object yields a count of "0".
            return "0";
        }
        String value;
        try {
            value = obj.getString(key);
            // JSONObject.getString returns "null" for a JSON null. That value, an empty string or
            // a missing key (which throws) all become "0", so callers always get a non-empty
            // count.
            if (value.equals("") || value.equals("null")) {//值为null
                return "0";
            }
        } catch (JSONException e) {
            return "0";
        }
        return value;
    }
}
