/*
 * Shows a pull-to-refresh list of the partners evaluated in one project: construction parties when
 * the "type" extra is "施工方", suppliers otherwise. onCreate binds the views, reads the extras and
 * starts the first Evaluate_Items request, then wires item clicks and the refresh gesture. A
 * successful response goes to parsing, which turns the "data" array into a list of raw JSON
 * strings for the adapter and toggles the no-data view. Tapping a row opens the details screen for
 * a result, and result code 1 from it reloads the list.
 */
package com.example.tjhd.multiple_projects.evaluation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.multiple_projects.evaluation.adapter.project_evaluation_list_adapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class project_evaluation_list_Activity extends BaseActivity implements BaseInterface {

    private TextView mTv_title;                         //标题
    private SwipeRefreshLayout mSwipeRefreshLayout;     //下拉刷新
    private RecyclerView mRecycler;                     //列表控件
    private LinearLayout mLinear_nodata;                //无数据显示
    private ArrayList<String> mDatas;                   //数据集合

    private project_evaluation_list_adapter mAdapter;   //适配器

    private String type;                                //接收传值1  施工方     供应商
    private String global_id;                           //接收传值2 eid代码
    private String auth = "";                           //接收传值3 RW  权限
    /**
     * Category code sent as the third argument of the Items request: "2" for construction parties,
     * "3" for suppliers.
     */
    private String Items_type;                          //内部判断 2  3值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_evaluation_list);
        // The order matters: initData writes mTv_title and fires a request whose parsing uses
        // mAdapter, and initViewOper registers on mAdapter, so initView must run before both.
        initView();
        initData();
        initViewOper();
        initSwipeRefreshLayout();
    }

    @Override
    public void initView() {
        //返回
        findViewById(R.id.activity_project_evaluation_list_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //标题
        mTv_title = findViewById(R.id.activity_project_evaluation_list_title);
        //刷新
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_project_evaluation_list_SwipeRefreshLayout);
        //列表
        mRecycler = (RecyclerView) findViewById(R.id.activity_project_evaluation_list_recycler);
        //无数据
        mLinear_nodata = (LinearLayout) findViewById(R.id.activity_project_evaluation_list_nodata);
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new project_evaluation_list_adapter(act);
        // The adapter holds a null list until the first successful response replaces it.
        mAdapter.updataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);// 设置背景色
        mSwipeRefreshLayout.setColorSchemeResources(R.color.item_list_two3);
        // 设置下拉进度的主题颜色
        // SwipeRefreshLayout刷新事件
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 1200 ms delay, a new request is enqueued and the spinner is hidden at
                // once. Because enqueue does not wait for the response, the spinner stops before
                // the new data arrives.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Evaluate_Items();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 1200);
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = act.getIntent();
        type = intent.getStringExtra("type");
        global_id = intent.getStringExtra("global_id");
        auth = intent.getStringExtra("auth");
        // The "type" extra must be present, because equals is called on it. Any value other than
        // "施工方" is handled as a supplier.
        if (type.equals("施工方")) {
            //施工方
            mTv_title.setText("施工方列表");
            Items_type = "2";
        } else {
            //供应商
            mTv_title.setText("供应商列表");
            Items_type = "3";
        }
        //网络请求
        Evaluate_Items();
    }

    /**
     * APi接口--网络请求(项目评级-评级列表  施工方  供应商)
     */
    private void Evaluate_Items() {
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        // The arguments are the method name string, the project id (global_id) and the category
        // code. The callback runs later, so the list fills in after onCreate has returned.
        apiService.postV3En_Evaluate_Items("V3En.Evaluate.Items", global_id, Items_type)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String getBodyString = responseCode.getBodyString(response);
                        String code_result = Utils_Json.getCode_result(getBodyString);
                        // Code "200" means success. For "10101", the user must log in again:
                        // Utils_Sp.DeleteAll and ActivityCollectorTJ.finishAll run first, then
                        // LoginActivity opens. Any other code shows the server's message as a
                        // toast.
                        if (code_result.equals("200")) {
                            parsing(getBodyString);
                        } else if (code_result.equals("10101")) {
                            //需要重新登录
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            Intent intent1 = new Intent(act, LoginActivity.class);
                            startActivity(intent1);
                        } else {
                            Util.showToast(act, Utils_Json.getCode_msg(getBodyString));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    /**
     * 解析后台返回的数据
     *
     * @param result json
     */
    private void parsing(String result) {
        // A new list is built on each response, so a reload replaces the rows instead of appending
        // to them.
        mDatas = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // If "data" is missing or is not an array, the exception is swallowed and the list
            // stays empty, which shows the no-data view.
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is stored as its JSON text, for example a whole object as one
                // string. Reading its fields is left to the adapter.
                mDatas.add(jsonArray.get(i).toString());
            }
        } catch (JSONException e) {
        }
        mAdapter.updataList(mDatas);
        //无数据显示
        if (mDatas.size() == 0) {
            mLinear_nodata.setVisibility(View.VISIBLE);
        } else {
            mLinear_nodata.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViewOper() {
        //适配器
        mAdapter.setOnItemClickListener(new project_evaluation_list_adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String name) {
                Intent intent = new Intent(act, project_evaluation_list_details_Activity.class);
                intent.putExtra("type", type);                      //施工方     供应商
                intent.putExtra("global_id", global_id);            //eid代码
                intent.putExtra("partner_eid", name);               //eid代码  详情
                intent.putExtra("auth", auth);         //权限  RW
                // Request code 1 is the only case handled in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // The details screen sets result 1 after a new evaluation has been added, so the
                // list reloads to show the change.
                if (resultCode == 1) {
                    Evaluate_Items();
                }
                break;
            default:
                break;
        }
    }
}
