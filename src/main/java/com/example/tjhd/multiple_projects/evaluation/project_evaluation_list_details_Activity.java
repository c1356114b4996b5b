/*
 * Shows one partner's evaluation record in a project: aggregate scores and a grade badge, plus
 * this project's own evaluation (three scores, text and attached files) when one exists. initData
 * labels the three score rows for a construction party or a supplier, then calls Evaluate_Detail.
 * A code-200 response goes to parsing, which fills the header and shows either the evaluation
 * block or, when no evaluation exists, the add button for "RW" users. The button opens
 * Add_project_evaluation_Activity for a result, and result code 1 both reloads this screen and
 * sets result 1 for the list screen.
 */
package com.example.tjhd.multiple_projects.evaluation;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.devnn.floatraingbar.library.FloatRatingBar;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.image.NoScrollGridView;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.progress_fill.adapter.Image_File_GridAdapter;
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

public class project_evaluation_list_details_Activity extends BaseActivity implements BaseInterface {

    /**
     * Header views hold the partner's overall results: name, project count, grade image and total
     * score, plus three labelled score rows with star bars.
     */
    private TextView mTv_title;         //标题
    private SwipeRefreshLayout mSwipeRefreshLayout;    //下拉刷新

    private TextView mTv_name;          //评价名称
    private TextView mTv_number;        //评价项目数
    private ImageView mImage;           //评级标识
    private TextView mTv_sum_points;    //评分标题

    private TextView mTv_points1_title;     //进度标题              //到货时效
    private FloatRatingBar points1_bar;           //进度视图
    private TextView mTv_points1;           //进度分值

    private TextView mTv_points2_title;          //质量标题                 //产品质量
    private FloatRatingBar points2_bar;      //质量视图
    private TextView mTv_points2;       //质量分值

    private TextView mTv_points3_title;  //服务标题             //服务
    private FloatRatingBar points3_bar;           //服务视图
    private TextView mTv_points3;         //服务分值

    //评价显示区域
    private LinearLayout mLinear;       //评价大LINEAR
    /**
     * The lower block holds this project's own evaluation and is shown only when parsing finds a
     * complete "evaluate" object.
     */
    private TextView mTv_linear_title1;   //评价等级标题    进度    到货时效
    private FloatRatingBar linear1_bar;         //评价等级视图
    private TextView mTv_linear_content1;   //评价等级内容
    private TextView mTv_linear_title2;    //质量           产品质量
    private FloatRatingBar linear2_bar;       //评价等级视图
    private TextView mTv_linear_content2;    //评价等级内容
    private TextView mTv_linear_title3;     //服务             服务
    private FloatRatingBar linear3_bar;       //评价等级视图
    private TextView mTv_linear_content3;    //评价等级内容

    private LinearLayout mTv_linear_content_linear;    //P 评价内容外框
    private TextView mTv_linear_content;    //评价内容

    private LinearLayout mScrollGridView_linear;//网格外框
    private NoScrollGridView mScrollGridView;   //网格

    private LinearLayout mButton_linear; //    评价外框
    private Button mButton;             //评价按钮


    private String global_id;           //接收传值1 eid代码
    private String type;                //接收传值2  施工方     供应商
    private String partner_eid;         //接收传值3  eid代码  详情
    /**
     * Filled by parsing from the response's "name" field. It must be loaded before the add button
     * is tapped, because it is passed on to the add screen.
     */
    private String name;                //接收传值4   名称 给add页面
    private String auth = "";           //接收传值5  RW  权限

    private String message;             //msg


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As on the list screen, initView must run first, because initData sets titles on the
        // bound views and starts the request whose parsing fills them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_evaluation_list_details);
        initView();
        initData();
        initViewOper();
        initSwipeRefreshLayout();
    }


    @Override
    public void initView() {
        //标题
        mTv_title = findViewById(R.id.activity_project_evaluation_list_details_title);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_project_evaluation_list_details_SwipeRefreshLayout);

        //内容1
        mTv_name = findViewById(R.id.activity_project_evaluation_list_details_name);                            //评价名称
        mTv_number = findViewById(R.id.activity_project_evaluation_list_details_number);                        //评价项目数
        mImage = findViewById(R.id.activity_project_evaluation_list_details_image);                             //评级标识图片
        mTv_sum_points = findViewById(R.id.activity_project_evaluation_list_details_sum_points);       //评分标题
        //               进度
        mTv_points1_title = findViewById(R.id.activity_project_evaluation_list_details_points1_title);
        points1_bar = findViewById(R.id.activity_project_evaluation_list_details_points1_bar);
        mTv_points1 = findViewById(R.id.activity_project_evaluation_list_details_points1);
        //               质量
        mTv_points2_title = findViewById(R.id.activity_project_evaluation_list_details_points2_title);
        points2_bar = findViewById(R.id.activity_project_evaluation_list_details_points2_bar);
        mTv_points2 = findViewById(R.id.activity_project_evaluation_list_details_points2);
        //               服务
        mTv_points3_title = findViewById(R.id.activity_project_evaluation_list_details_points3_title);
        points3_bar = findViewById(R.id.activity_project_evaluation_list_details_points3_bar);
        mTv_points3 = findViewById(R.id.activity_project_evaluation_list_details_points3);

        //内容2
        mLinear = findViewById(R.id.activity_project_evaluation_list_details_linear);        //大外框
        //               进度
        mTv_linear_title1 = findViewById(R.id.activity_project_evaluation_list_details_linear_title1);
        linear1_bar = findViewById(R.id.activity_project_evaluation_list_details_linear_bar1);
        mTv_linear_content1 = findViewById(R.id.activity_project_evaluation_list_details_linear_content1);
        //               质量
        mTv_linear_title2 = findViewById(R.id.activity_project_evaluation_list_details_linear_title2);
        linear2_bar = findViewById(R.id.activity_project_evaluation_list_details_linear_bar2);
        mTv_linear_content2 = findViewById(R.id.activity_project_evaluation_list_details_linear_content2);
        //               服务
        mTv_linear_title3 = findViewById(R.id.activity_project_evaluation_list_details_linear_title3);
        linear3_bar = findViewById(R.id.activity_project_evaluation_list_details_linear_bar3);
        mTv_linear_content3 = findViewById(R.id.activity_project_evaluation_list_details_linear_content3);

        //评价内容外框
        mTv_linear_content_linear = findViewById(R.id.activity_project_evaluation_list_details_linear_content_linear);
        mTv_linear_content = findViewById(R.id.activity_project_evaluation_list_details_linear_content);

        //网格外框
        mScrollGridView_linear = findViewById(R.id.activity_project_evaluation_list_details_linear_gridview_linear);
        mScrollGridView = findViewById(R.id.activity_project_evaluation_list_details_linear_gridview);

        //按钮  外框
        mButton_linear = findViewById(R.id.activity_project_evaluation_list_details_button_linear);
        mButton = findViewById(R.id.activity_project_evaluation_list_details_button);
    }

    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);// 设置背景色
        mSwipeRefreshLayout.setColorSchemeResources(R.color.item_list_two3);
        // 设置下拉进度的主题颜色
        // SwipeRefreshLayout刷新事件
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After 1200 ms, a new detail request is enqueued and the spinner is hidden
                // immediately, before the asynchronous response arrives.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Evaluate_Detail();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 1200);
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = act.getIntent();
        type = intent.getStringExtra("type");                   //施工方     供应商
        global_id = intent.getStringExtra("global_id");         //eid代码
        partner_eid = intent.getStringExtra("partner_eid");     //eid代码  详情
        auth = intent.getStringExtra("auth");//权限 RW
        //显示
        if (type.equals("施工方")) {
            //施工方 标题
            mTv_title.setText("查看施工方评价");
            //施工方 进度
            mTv_points1_title.setText("进度");
            mTv_points2_title.setText("质量");
            mTv_points3_title.setText("服务");
        } else {
            //供应商 标题
            mTv_title.setText("查看供应商评价");
            //供应商 到货时效
            mTv_points1_title.setText("到货时效");
            mTv_points2_title.setText("产品质量");
            mTv_points3_title.setText("服务        ");
        }
        //网络请求
        Evaluate_Detail();
    }


    /**
     * APi接口--网络请求(项目评级-评级列表-评级详情  施工方  供应商)
     */
    private void Evaluate_Detail() {
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        // The partner id comes before the project id here, which is the reverse of the order the
        // list screen's Items request uses.
        apiService.postV3En_Evaluate_Detail("V3En.Evaluate.Detail", partner_eid, global_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String getBodyString = responseCode.getBodyString(response);
                        String code_result = Utils_Json.getCode_result(getBodyString);
                        // The response codes are handled the same way as on the list screen: "200"
                        // is parsed, "10101" clears the session and opens LoginActivity, and
                        // anything else is shown as a toast.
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
                        // A transport failure shows a retry toast and leaves the current views
                        // unchanged.
                        Util.showToast(act, "网络异常，请稍后重试");
                    }
                });
    }


    /**
     * 解析后台返回的数据
     *
     * @param result json
     */
    private void parsing(String result) {
        // The defaults stay in place for any field that is never read. A missing score therefore
        // shows as "0分", and an unread grade falls through to the B image.
        String zh_score = "0";            //综合
        String zl_score = "0";            //质量
        String fw_score = "0";            //服务
        String rw_score = "0";            //进度        进度==到货时效
        String e_rw_score = "0";            //进度
        String e_zl_score = "0";            //质量
        String e_fw_score = "0";            //服务
        String assess_d = "";            //等级描述
        String projects = "0";            //评价的项目数目
        // The flag drops to 0 only once the evaluation's content and all three of its scores have
        // been read, so a partial evaluation is treated as none.
        int i_evaluate = 1;                             //判断有没有评价数据 0是已评价  1是未评价
        JSONArray file = null;                        //评价文件信息
        String content = "";                          //评价DIY内容
        // Each later read is nested inside the try of the one before it, so the first missing key
        // stops every read after it. For example, if "zl_score" is absent, then fw_score,
        // avg_score and the whole evaluation keep their defaults. If "name" is absent, everything
        // keeps its default, and the name field keeps its previous value.
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject data = jsonObject.getJSONObject("data");
            name = data.getString("name");                   //评级主体名称
            assess_d = data.getString("competence_key");             //等级描述  A  B C D
            projects = data.getString("projects");                  //评价项目
            try {
                rw_score = data.getString("rw_score");                         //进度评分
                try {
                    zl_score = data.getString("zl_score");                         //质量评分
                    try {
                        fw_score = data.getString("fw_score");                         //服务评分
                        // The overall score comes from the "avg_score" key and is read only after
                        // "fw_score" has been read.
                        zh_score = data.getString("avg_score");              //综合评级
                        try {
                            // The evaluation is parsed only when the data has an "evaluate"
                            // object. Without one, i_evaluate stays 1 and the add path is taken.
                            JSONObject jsonObject1 = data.getJSONObject("evaluate");
                            //确定已经评价了
                            //评价的内容
                            content = jsonObject1.getString("content");
                            //三个评分
                            e_rw_score = jsonObject1.getString("rw_score");
                            try {
                                e_zl_score = jsonObject1.getString("zl_score");
                                try {
                                    e_fw_score = jsonObject1.getString("fw_score");
                                    //文件
                                    try {
                                        // A missing "file" array does not cancel the evaluation.
                                        // It becomes an empty array, so the grid below is simply
                                        // hidden.
                                        file = jsonObject1.getJSONArray("file");
                                    } catch (JSONException e) {
                                        file = new JSONArray();
                                    }
                                    // This is set only after file has been assigned. As a result,
                                    // file is never null inside the i_evaluate == 0 branch, where
                                    // it is looped over.
                                    i_evaluate = 0;
                                } catch (JSONException e) {
                                }
                            } catch (JSONException e) {
                            }
                        } catch (JSONException e) {
                        }
                    } catch (JSONException e) {
                    }
                } catch (JSONException e) {
                }
            } catch (JSONException e) {
            }
        } catch (JSONException ignored) {
        }

        //上部1
        mTv_name.setText(name);
        mTv_number.setText(projects);
        // Evaluation_b is the fallback for any grade other than A to D, such as an empty string
        // left by a failed parse.
        int i = R.drawable.evaluation_b;
        if (assess_d.equals("A")) {
            i = R.drawable.evaluation_a;
        } else if (assess_d.equals("B")) {
            i = R.drawable.evaluation_b;
        } else if (assess_d.equals("C")) {
            i = R.drawable.evaluation_c;
        } else if (assess_d.equals("D")) {
            i = R.drawable.evaluation_d;
        }
        mImage.setImageResource(i);

        mTv_sum_points.setText("综合评分" + zh_score + "分");
        points1_bar.setRate((float) Util.toDouble(rw_score));
        mTv_points1.setText(rw_score + "分");

        points2_bar.setRate((float) Util.toDouble(zl_score));
        mTv_points2.setText(zl_score + "分");

        points3_bar.setRate((float) Util.toDouble(fw_score));
        mTv_points3.setText(fw_score + "分");

        // This branch shows the evaluation block and hides the add button, so an already-evaluated
        // partner cannot be evaluated again from here.
        if (i_evaluate == 0) {
            //已评价
            mLinear.setVisibility(View.VISIBLE);

            mButton_linear.setVisibility(View.GONE);
            //进度
            if (type.equals("施工方")) {
                mTv_linear_title1.setText("进度");
                mTv_linear_content1.setText("工期提前或按时完工、专业高效");
                //质量
                mTv_linear_title2.setText("质量");
                mTv_linear_content2.setText("工艺规范、质量达标、材料规范");
                //服务
                mTv_linear_title3.setText("服务");
                mTv_linear_content3.setText("服务热情、认真专业、为客户着想");
            } else {
                //进度
                mTv_linear_title1.setText("到货时效");
                mTv_linear_content1.setText("是否及时到货，依据对整体项目进度的影响情况");
                //质量
                mTv_linear_title2.setText("产品质量");
                mTv_linear_content2.setText("数量、型号、品牌是够与订单相符；是否有损坏");
                //服务
                mTv_linear_title3.setText("服务        ");
                mTv_linear_content3.setText("是否积极配合问题处理、不良品更换、紧急补货");
            }
            //显示评分
            linear1_bar.setRate(Float.parseFloat(e_rw_score));
            linear2_bar.setRate(Float.parseFloat(e_zl_score));
            linear3_bar.setRate(Float.parseFloat(e_fw_score));

            //判断是否有评价内容
            if (content.equals("")) {
                mTv_linear_content_linear.setVisibility(View.GONE);


            } else {
                mTv_linear_content_linear.setVisibility(View.VISIBLE);
                mTv_linear_content.setText(content);
            }
            //获取文件信息
            ArrayList<String> images = new ArrayList<>();
            ArrayList<String> images_name = new ArrayList<>();
            // Each file entry is read inside its own try, so a malformed entry is skipped alone. A
            // url and its name are added together only after both are read, which keeps the two
            // lists index-aligned.
            for (int i1 = 0; i1 < file.length(); i1++) {
                try {
                    JSONObject jsonObject3 = file.getJSONObject(i1);
                    String url = jsonObject3.getString("url");
                    String file_name = jsonObject3.getString("name");
                    images.add(url);
                    images_name.add(file_name);
                } catch (JSONException ignored) {

                }
            }
            //判断是否有图片
            if (images.size() == 0) {
                //隐藏
                mScrollGridView_linear.setVisibility(View.GONE);
            } else {
                //显示
                mScrollGridView_linear.setVisibility(View.VISIBLE);
                // A transparent selector removes the grid's default pressed highlight on cells.
                mScrollGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                // The adapter receives the urls and the file names as parallel lists, matched by
                // index.
                mScrollGridView.setAdapter(new Image_File_GridAdapter(act, images, images_name, act));
            }
        } else {


            //未评价
            mLinear.setVisibility(View.GONE);
            if (auth.equals("RW")){
                mButton_linear.setVisibility(View.VISIBLE);
            }else{
                mButton_linear.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void initViewOper() {
        //点击
        findViewById(R.id.activity_project_evaluation_list_details_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add screen receives the same partner, project and type, plus the name parsed
                // from the last detail response.
                Intent intent = new Intent(act, Add_project_evaluation_Activity.class);
                intent.putExtra("type", type);                      //施工方     供应商
                intent.putExtra("global_id", global_id);            //eid代码
                intent.putExtra("partner_eid", partner_eid);        //eid代码  详情
                intent.putExtra("name", name);      //评价名称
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
                if (resultCode == 1) {
                    // Setting result 1 passes the change back to the list screen, which reloads on
                    // that code. This screen also reloads to show the new evaluation.
                    setResult(1);
                    Evaluate_Detail();
                }
                break;
            default:
                break;
        }
    }
}
