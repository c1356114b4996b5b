/*
 * Shows a filter dialog whose option grids depend on a type string, pre-marks the options whose
 * names appear in a JSON array of strings, and reports the marked options back through
 * OnMyClickListener. onCreate calls initView, initData and initViewOper in that order. initView
 * binds the views and gives each grid an adapter with no data. initData builds the option lists
 * for mType, marks the saved names and hands the lists to the adapters. The button handlers then
 * read and write the same Screening_data objects in mDatas_1 and mDatas_2, so the boolean flag on
 * each entry is the state the grids and the handlers share.
 */
package com.example.tjhd.project_details.construction_process.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.project_details.construction_process.alert.adapter.Screening_Grid_Adapter;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A right-styled AlertDialog: construct it with a type and a saved JSON string, call
 * setOnMyClickListener, then show it.
 */
public class Screening_Dialog extends AlertDialog{
    /**
     * Context passed in by the caller, used for the grid layout managers and the adapters.
     */
    private Context mContext;

    /**
     * Three option grids. Each initData branch shows the first, the second or both, depending on
     * mType.
     */
    private RecyclerView mRecycler_1;
    private RecyclerView mRecycler_2;
    private RecyclerView mRecycler_3;
    private ImageView mFinish;

    /**
     * Adapters for the three grids. They are created in initView and given the option lists from
     * mDatas_1 and mDatas_2 in initData and in the reset handler.
     */
    private Screening_Grid_Adapter mAdapter_1;
    private Screening_Grid_Adapter mAdapter_2;
    private Screening_Grid_Adapter mAdapter_3;
    private Button mButton1;
    private Button mButton2;


    private TextView mTitle_tv1;
    private TextView mTitle_tv2;
    private TextView mTitle_tv3;


    /**
     * Option lists. Each entry's name is shown and matched against the saved JSON, and its status
     * is joined into the filter string. Its boolean flag marks it as chosen.
     */
    private ArrayList<Screening_data> mDatas_1;
    private ArrayList<Screening_data> mDatas_2;
    private ArrayList<Screening_data> mDatas_3;

    /**
     * Selects the initData, reset and confirm branch. A value matching none of the listed strings
     * leaves all three lists empty, and confirm then only dismisses the dialog.
     */
    private String mType;
    /**
     * JSON array of option names to pre-mark. It has the same shape as the textList that the
     * confirm button builds, so passing that textList back in restores the same marks.
     */
    private String mJson;

    /**
     * Toggle row used only for the "施工任务" type. mTask_jxz holds its state, and the image swaps
     * between the yes and no drawables to match.
     */
    private LinearLayout mImage_jxz_linear;
    private ImageView mImage_jxz;
    private boolean mTask_jxz = false;

    /**
     * Stores the arguments only. Views do not exist until onCreate, so nothing is parsed or shown
     * here.
     */
    public Screening_Dialog(Context context,String type,String Json) {
        super(context, R.style.DialogRight);
        this.mContext = context;
        this.mType = type;
        this.mJson = Json;
    }

    /**
     * The order matters: initData needs the views and adapters from initView, and initViewOper
     * reads mDatas_1 and mDatas_2, which initData creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView, because findViewById returns views from this
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_screening);
        initView();
        initData();
        initViewOper();
    }

    /**
     * Binds every view, then gives each grid a layout manager, an adapter and spacing. Each
     * adapter first receives a null list and an empty mode string; initData later replaces these
     * for the grids it uses.
     */
    public void initView(){
        mFinish = (ImageView)findViewById(R.id.dialog_screening_zz);
        mRecycler_1 = (RecyclerView)findViewById(R.id.dialog_screening_recycler_1);
        mRecycler_2 = (RecyclerView)findViewById(R.id.dialog_screening_recycler_2);
        mRecycler_3 = (RecyclerView)findViewById(R.id.dialog_screening_recycler_3);

        mButton1 = (Button)findViewById(R.id.dialog_screening_button_1);
        mButton2 = (Button)findViewById(R.id.dialog_screening_button_2);


        mTitle_tv1 = (TextView)findViewById(R.id.dialog_screening_title1);
        mTitle_tv2 = (TextView)findViewById(R.id.dialog_screening_title2);
        mTitle_tv3 = (TextView)findViewById(R.id.dialog_screening_title3);


        mImage_jxz = (ImageView)findViewById(R.id.dialog_screening_jxz);
        mImage_jxz_linear = (LinearLayout)findViewById(R.id.dialog_screening_jxz_linear);


        // The first two grids use three columns and the third uses two. The column count is all
        // that differs between the three setups.
        GridLayoutManager manager_1 = new GridLayoutManager(mContext, 3);
        mRecycler_1.setLayoutManager(manager_1);
        mAdapter_1 = new Screening_Grid_Adapter(mContext);
        mAdapter_1.updataList(null,"");//传递数据源
        mRecycler_1.setAdapter(mAdapter_1);
        mRecycler_1.addItemDecoration(new MyDecoration());




        GridLayoutManager manager_2 = new GridLayoutManager(mContext, 3);
        mRecycler_2.setLayoutManager(manager_2);
        mAdapter_2 = new Screening_Grid_Adapter(mContext);
        mAdapter_2.updataList(null,"");//传递数据源
        mRecycler_2.setAdapter(mAdapter_2);
        mRecycler_2.addItemDecoration(new MyDecoration());


        GridLayoutManager manager_3 = new GridLayoutManager(mContext, 2);
        mRecycler_3.setLayoutManager(manager_3);
        mAdapter_3 = new Screening_Grid_Adapter(mContext);
        mAdapter_3.updataList(null,"");//传递数据源
        mRecycler_3.setAdapter(mAdapter_3);
        mRecycler_3.addItemDecoration(new MyDecoration());
    }

    /**
     * Builds fresh option lists for mType, shows the titles and grids that this type uses, and
     * marks the entries whose names occur in mJson. Each branch then passes its lists to the
     * adapters with a mode string. Matching is by display name, not status, so a name in mJson
     * that appears in no list is ignored, and a name repeated in mJson just sets the same flag
     * again.
     */
    public void initData(){
        mDatas_1 = new ArrayList<>();
        mDatas_2 = new ArrayList<>();
        mDatas_3 = new ArrayList<>();


        // Status options go in grid 1, in the order 2, 1, 3 rather than numerically, and four sort
        // options go in grid 2. The sort entries use the two-argument constructor, so the confirm
        // handler reads their names, not statuses.
        if(mType.equals("施工任务")){
            mImage_jxz_linear.setVisibility(View.VISIBLE);
            mRecycler_1.setVisibility(View.VISIBLE);


            mTitle_tv1.setVisibility(View.VISIBLE);
            mTitle_tv1.setText("状态");
            mDatas_1.add(new  Screening_data("待开始",false,"2"));
            mDatas_1.add(new  Screening_data("进行中",false,"1"));
            mDatas_1.add(new  Screening_data("已完成",false,"3"));




            mTitle_tv2.setVisibility(View.VISIBLE);
            mRecycler_2.setVisibility(View.VISIBLE);
            mTitle_tv2.setText("时间");
            mDatas_2.add(new  Screening_data("开始时间升序",false));
            mDatas_2.add(new  Screening_data("开始时间降序",false));
            mDatas_2.add(new  Screening_data("创建时间升序",false));
            mDatas_2.add(new  Screening_data("创建时间降序",false));




            // Each saved name is checked against both lists and against the toggle label. If the
            // JSONArray constructor or getString throws a JSONException, any flags already set are
            // kept and the rest stay false.
            try {
                JSONArray jsonArray = new JSONArray(mJson);
                for(int i=0;i<jsonArray.length();i++){
                    String name = jsonArray.getString(i);
                    for(int j=0;j<mDatas_1.size();j++){
                        if(name.equals(mDatas_1.get(j).getName())){
                            mDatas_1.get(j).setType(true);
                        }
                    }

                    for(int j=0;j<mDatas_2.size();j++){
                        if(name.equals(mDatas_2.get(j).getName())){
                            mDatas_2.get(j).setType(true);
                        }
                    }

                    // The toggle is stored in the same JSON array as a plain name, so it comes
                    // back here and not through a grid.
                    if(name.equals("优先显示进行中")){
                        mTask_jxz = true;

                    }

                }
            } catch (JSONException e) {

            }
            // The image is set after the parse loop so it reflects the saved toggle. When mJson
            // lacks the label, mTask_jxz keeps its false initial value.
            if(mTask_jxz){
                mImage_jxz.setImageResource(R.drawable.construction_task_popview_layout_yes);
            }else {
                mImage_jxz.setImageResource(R.drawable.construction_task_popview_layout_no);
            }



            // Grid 1 is sent with "多选" and the sort grid with "单选". This type is the only place
            // "单选" is passed in initData and in the reset handler.
            mAdapter_1.updataList(mDatas_1,"多选");
            mAdapter_2.updataList(mDatas_2,"单选");
        }else if(mType.equals("材料订单")){
            // Only grid 1 is used for this type. Its six statuses, joined in list order, form the
            // default string "0,2,6,4,10,25" that confirm sends when nothing is marked.
            mRecycler_1.setVisibility(View.VISIBLE);

            mTitle_tv1.setVisibility(View.VISIBLE);
            mTitle_tv1.setText("状态");
            mDatas_1.add(new  Screening_data("待供应商确认",false,"0"));
            mDatas_1.add(new  Screening_data("待发起人调整",false,"2"));
            mDatas_1.add(new  Screening_data("待发起人确认",false,"6"));
            mDatas_1.add(new  Screening_data("待供应商发货",false,"4"));
            mDatas_1.add(new  Screening_data("待收货人验收",false,"10"));
            mDatas_1.add(new  Screening_data("验收通过",false,"25"));

            try {
                JSONArray jsonArray = new JSONArray(mJson);
                for(int i=0;i<jsonArray.length();i++){
                    String name = jsonArray.getString(i);
                    for(int j=0;j<mDatas_1.size();j++){
                        // The equals call is reversed compared with most branches (entry name
                        // first), which gives the same result for these non-null literal names.
                        if(mDatas_1.get(j).getName().equals(name)){
                            mDatas_1.get(j).setType(true);
                        }
                    }
                }
            } catch (JSONException e) {

            }

            mAdapter_1.updataList(mDatas_1,"多选");
        }else if(mType.equals("洽商")){
            // Seven document states use the state text itself as the status, so the confirm string
            // carries these labels rather than numeric codes.
            mRecycler_1.setVisibility(View.VISIBLE);

            mTitle_tv1.setVisibility(View.VISIBLE);
            mTitle_tv1.setText("单据状态");
            mDatas_1.add(new  Screening_data("待提交",false,"待提交"));
            mDatas_1.add(new  Screening_data("待审批",false,"待审批"));
            mDatas_1.add(new  Screening_data("待确认",false,"待确认"));
            mDatas_1.add(new  Screening_data("待调整",false,"待调整"));
            mDatas_1.add(new  Screening_data("变更生效",false,"变更生效"));
            mDatas_1.add(new  Screening_data("变更拒绝",false,"变更拒绝"));
            mDatas_1.add(new  Screening_data("已撤回",false,"已撤回"));

            // Grid 2 offers the two originator choices with statuses "1" and "2", marked from the
            // same saved array as grid 1.
            mTitle_tv2.setVisibility(View.VISIBLE);
            mRecycler_2.setVisibility(View.VISIBLE);
            mTitle_tv2.setText("单据类型");
            mDatas_2.add(new  Screening_data("我发起的",false,"1"));
            mDatas_2.add(new  Screening_data("我参与的",false,"2"));

            // One saved array covers both grids, so the same name in both lists would mark both.
            // The label sets here do not overlap.
            try {
                JSONArray jsonArray = new JSONArray(mJson);
                for(int i=0;i<jsonArray.length();i++){
                    String name = jsonArray.getString(i);
                    for(int j=0;j<mDatas_1.size();j++){
                        if(name.equals(mDatas_1.get(j).getName())){
                            mDatas_1.get(j).setType(true);
                        }
                    }

                    for(int j=0;j<mDatas_2.size();j++){
                        if(name.equals(mDatas_2.get(j).getName())){
                            mDatas_2.get(j).setType(true);
                        }
                    }
                }
            } catch (JSONException e) {

            }



            mAdapter_1.updataList(mDatas_1,"多选");
            mAdapter_2.updataList(mDatas_2,"多选");


        }else if(mType.equals("收款管理") || mType.equals("发票管理")){
            // "收款管理" and "发票管理" share this branch. Only the middle statuses differ, and "待提交",
            // "待审批" and "已撤回" are common to both.
            mRecycler_1.setVisibility(View.VISIBLE);

            mTitle_tv1.setVisibility(View.VISIBLE);
            mTitle_tv1.setText("单据状态");
            mDatas_1.add(new  Screening_data("待提交",false,"待提交"));
            mDatas_1.add(new  Screening_data("待审批",false,"待审批"));
            // For "收款管理" the list ends up with 待提交, 待审批, 审批拒绝, 待收款, 已收款, 已撤回, which is six
            // entries. "发票管理" gets five entries, with 审批通过 before 审批拒绝.
            if(mType.equals("收款管理")){
                mDatas_1.add(new  Screening_data("审批拒绝",false,"审批拒绝"));
                mDatas_1.add(new  Screening_data("待收款",false,"待收款"));
                mDatas_1.add(new  Screening_data("已收款",false,"已收款"));
            }else {
                mDatas_1.add(new  Screening_data("审批通过",false,"审批通过"));
                mDatas_1.add(new  Screening_data("审批拒绝",false,"审批拒绝"));
            }

            mDatas_1.add(new  Screening_data("已撤回",false,"已撤回"));



            mTitle_tv2.setVisibility(View.VISIBLE);
            mRecycler_2.setVisibility(View.VISIBLE);
            mTitle_tv2.setText("单据类型");
            mDatas_2.add(new  Screening_data("我发起的",false,"1"));
            mDatas_2.add(new  Screening_data("我参与的",false,"2"));

            try {
                JSONArray jsonArray = new JSONArray(mJson);
                for(int i=0;i<jsonArray.length();i++){
                    String name = jsonArray.getString(i);
                    for(int j=0;j<mDatas_1.size();j++){
                        if(name.equals(mDatas_1.get(j).getName())){
                            mDatas_1.get(j).setType(true);
                        }
                    }

                    for(int j=0;j<mDatas_2.size();j++){
                        if(name.equals(mDatas_2.get(j).getName())){
                            mDatas_2.get(j).setType(true);
                        }
                    }
                }
            } catch (JSONException e) {

            }



            mAdapter_1.updataList(mDatas_1,"多选");
            mAdapter_2.updataList(mDatas_2,"多选");


        }else if(mType.equals("押金管理")){
            // Three numeric statuses, 0 to 2, and no second grid. Confirm sends an empty type1
            // when none is marked, because this type has no default.
            mRecycler_1.setVisibility(View.VISIBLE);

            mTitle_tv1.setVisibility(View.VISIBLE);
            mTitle_tv1.setText("单据状态");
            mDatas_1.add(new  Screening_data("待审批",false,"0"));
            mDatas_1.add(new  Screening_data("审批通过",false,"1"));
            mDatas_1.add(new  Screening_data("审批拒绝",false,"2"));

            // Grid 2 is hidden explicitly here, unlike the branches that simply never touch it.
            mTitle_tv2.setVisibility(View.GONE);
            mRecycler_2.setVisibility(View.GONE);

            try {
                JSONArray jsonArray = new JSONArray(mJson);
                for(int i=0;i<jsonArray.length();i++){
                    String name = jsonArray.getString(i);
                    for(int j=0;j<mDatas_1.size();j++){
                        if(name.equals(mDatas_1.get(j).getName())){
                            mDatas_1.get(j).setType(true);
                        }
                    }
                }
            } catch (JSONException e) {

            }



            mAdapter_1.updataList(mDatas_1,"多选");


        }else if(mType.equals("变更汇总")){
            // This type uses only grid 2, with grid 1 never made visible in this method. The reset
            // and confirm handlers for it likewise read only mDatas_2, and confirm always passes
            // an empty type1.
            mTitle_tv2.setVisibility(View.VISIBLE);
            mRecycler_2.setVisibility(View.VISIBLE);
            mTitle_tv2.setText("状态");
            mDatas_2.add(new  Screening_data("待提交",false,"待提交"));
            mDatas_2.add(new  Screening_data("待审批",false,"待审批"));
            mDatas_2.add(new  Screening_data("待确认",false,"待确认"));
            mDatas_2.add(new  Screening_data("变更生效",false,"变更生效"));

            try {
                JSONArray jsonArray = new JSONArray(mJson);
                for(int i=0;i<jsonArray.length();i++){
                    String name = jsonArray.getString(i);
                    for(int j=0;j<mDatas_2.size();j++){
                        if(name.equals(mDatas_2.get(j).getName())){
                            mDatas_2.get(j).setType(true);
                        }
                    }
                }
            } catch (JSONException e) {

            }
            mAdapter_2.updataList(mDatas_2,"多选");
        }else if(mType.equals("问题提报") || mType.equals("销项整改")){
            // "问题提报" and "销项整改" share the statuses 1 to 4 but show different labels for the first
            // three. For example, status "2" is named "待确认" for the first type and "待销项" for the
            // second.
            mRecycler_1.setVisibility(View.VISIBLE);

            mTitle_tv1.setVisibility(View.VISIBLE);
            mTitle_tv1.setText("状态");
            // The label is chosen per type, so a saved array from one type will not mark these
            // three entries for the other. Only "已撤回" matches for both.
            mDatas_1.add(new  Screening_data(mType.equals("问题提报") ? "待处理":"待整改",false,"1"));
            mDatas_1.add(new  Screening_data(mType.equals("问题提报") ? "待确认":"待销项",false,"2"));
            mDatas_1.add(new  Screening_data(mType.equals("问题提报") ? "已完成":"已销项",false,"3"));
            mDatas_1.add(new  Screening_data("已撤回",false,"4"));

            // The second choice is "发给我的", not "我参与的" as in the document-state types, even though
            // the status is the same "2".
            mTitle_tv2.setVisibility(View.VISIBLE);
            mRecycler_2.setVisibility(View.VISIBLE);
            mTitle_tv2.setText("单据类型");
            mDatas_2.add(new  Screening_data("我发起的",false,"1"));
            mDatas_2.add(new  Screening_data("发给我的",false,"2"));

            try {
                JSONArray jsonArray = new JSONArray(mJson);
                for(int i=0;i<jsonArray.length();i++){
                    String name = jsonArray.getString(i);
                    for(int j=0;j<mDatas_1.size();j++){
                        if(name.equals(mDatas_1.get(j).getName())){
                            mDatas_1.get(j).setType(true);
                        }
                    }

                    for(int j=0;j<mDatas_2.size();j++){
                        if(name.equals(mDatas_2.get(j).getName())){
                            mDatas_2.get(j).setType(true);
                        }
                    }
                }
            } catch (JSONException e) {

            }


            mAdapter_1.updataList(mDatas_1,"多选");
            mAdapter_2.updataList(mDatas_2,"多选");
        }else if(mType.equals("完工验收")){
            // Four statuses, 0, 5, 10 and 20. Their join in list order, "0,5,10,20", is the
            // default that confirm sends when none is marked.
            mRecycler_1.setVisibility(View.VISIBLE);

            mTitle_tv1.setVisibility(View.VISIBLE);
            mTitle_tv1.setText("状态");
            mDatas_1.add(new  Screening_data("待申请",false,"0"));
            mDatas_1.add(new  Screening_data("待验收",false,"5"));
            mDatas_1.add(new  Screening_data("待整改",false,"10"));
            mDatas_1.add(new  Screening_data("验收合格",false,"20"));

            // As in the "材料订单" branch, the comparison starts from the entry name. The matching
            // result is the same.
            try {
                JSONArray jsonArray = new JSONArray(mJson);
                for(int i=0;i<jsonArray.length();i++){
                    String name = jsonArray.getString(i);
                    for(int j=0;j<mDatas_1.size();j++){
                        if(mDatas_1.get(j).getName().equals(name)){
                            mDatas_1.get(j).setType(true);
                        }
                    }
                }
            } catch (JSONException e) {

            }

            mAdapter_1.updataList(mDatas_1,"多选");
        }else if(mType.equals("整改有类型")){
            // The status order 2, 1, 4 follows the displayed order, not the code order. Joined
            // output follows list order, so marking all three gives "2,1,4".
            mRecycler_1.setVisibility(View.VISIBLE);

            mTitle_tv1.setVisibility(View.VISIBLE);
            mTitle_tv1.setText("状态");
            mDatas_1.add(new  Screening_data("待整改",false,"2"));
            mDatas_1.add(new  Screening_data("待验收",false,"1"));
            mDatas_1.add(new  Screening_data("验收合格",false,"4"));

            // The second grid offers the two acceptance types, and its statuses are passed to the
            // listener as type2.
            mTitle_tv2.setVisibility(View.VISIBLE);
            mRecycler_2.setVisibility(View.VISIBLE);
            mTitle_tv2.setText("类型");
            mDatas_2.add(new  Screening_data("完工验收",false,"1"));
            mDatas_2.add(new  Screening_data("竣工验收",false,"2"));

            try {
                JSONArray jsonArray = new JSONArray(mJson);
                for(int i=0;i<jsonArray.length();i++){
                    String name = jsonArray.getString(i);
                    for(int j=0;j<mDatas_1.size();j++){
                        if(name.equals(mDatas_1.get(j).getName())){
                            mDatas_1.get(j).setType(true);
                        }
                    }

                    for(int j=0;j<mDatas_2.size();j++){
                        if(name.equals(mDatas_2.get(j).getName())){
                            mDatas_2.get(j).setType(true);
                        }
                    }
                }
            } catch (JSONException e) {

            }

            mAdapter_1.updataList(mDatas_1,"多选");
            mAdapter_2.updataList(mDatas_2,"多选");
        }else if(mType.equals("整改无类型")){
            // Same statuses as "整改有类型" but with grid 2 hidden. Confirm sends only type1 and an
            // empty type2.
            mRecycler_1.setVisibility(View.VISIBLE);

            mTitle_tv1.setVisibility(View.VISIBLE);
            mTitle_tv1.setText("状态");
            mDatas_1.add(new  Screening_data("待整改",false,"2"));
            mDatas_1.add(new  Screening_data("待验收",false,"1"));
            mDatas_1.add(new  Screening_data("验收合格",false,"4"));

            mTitle_tv2.setVisibility(View.GONE);
            mRecycler_2.setVisibility(View.GONE);

            try {
                JSONArray jsonArray = new JSONArray(mJson);
                for(int i=0;i<jsonArray.length();i++){
                    String name = jsonArray.getString(i);
                    for(int j=0;j<mDatas_1.size();j++){
                        if(name.equals(mDatas_1.get(j).getName())){
                            mDatas_1.get(j).setType(true);
                        }
                    }
                }
            } catch (JSONException e) {

            }

            mAdapter_1.updataList(mDatas_1,"多选");
        }else if(mType.equals("成本确认")){
            // Here grid 1 holds the originator choices and grid 2 the states, the reverse of the
            // document-state types. type1 therefore carries "2"/"1" and type2 carries "0"/"30".
            mRecycler_1.setVisibility(View.VISIBLE);

            mTitle_tv1.setVisibility(View.VISIBLE);
            mTitle_tv1.setText("类型");
            mDatas_1.add(new  Screening_data("发给我",false,"2"));
            mDatas_1.add(new  Screening_data("我发起",false,"1"));

            mTitle_tv2.setVisibility(View.VISIBLE);
            mRecycler_2.setVisibility(View.VISIBLE);
            mTitle_tv2.setText("状态");
            // The two statuses joined, "0,30", are what confirm sends for type2 when neither is
            // marked.
            mDatas_2.add(new  Screening_data("待确认",false,"0"));
            mDatas_2.add(new  Screening_data("已确认",false,"30"));

            try {
                JSONArray jsonArray = new JSONArray(mJson);
                for(int i=0;i<jsonArray.length();i++){
                    String name = jsonArray.getString(i);
                    for(int j=0;j<mDatas_1.size();j++){
                        if(name.equals(mDatas_1.get(j).getName())){
                            mDatas_1.get(j).setType(true);
                        }
                    }

                    for(int j=0;j<mDatas_2.size();j++){
                        if(name.equals(mDatas_2.get(j).getName())){
                            mDatas_2.get(j).setType(true);
                        }
                    }
                }
            } catch (JSONException e) {

            }

            mAdapter_1.updataList(mDatas_1,"多选");
            mAdapter_2.updataList(mDatas_2,"多选");
        }else if(mType.equals("材料追踪") || mType.equals("材料送样")){
            // "材料追踪" gets nine states and "材料送样" only the two sample states. The extra entries are
            // added around the shared ones so that their display order is kept.
            mTitle_tv1.setVisibility(View.VISIBLE);
            mRecycler_1.setVisibility(View.VISIBLE);
            mTitle_tv1.setText("状态");

            // Added first so it stays at the head of the grid for "材料追踪".
            if(mType.equals("材料追踪")){
                mDatas_1.add(new  Screening_data("待核实",false,"待核实"));
            }

            mDatas_1.add(new  Screening_data("待送样",false,"待送样"));
            mDatas_1.add(new  Screening_data("待认样",false,"待认样"));
            if(mType.equals("材料追踪")){
                mDatas_1.add(new  Screening_data("待确认",false,"待确认"));
                mDatas_1.add(new  Screening_data("待下单",false,"待下单"));
                mDatas_1.add(new  Screening_data("待复尺",false,"待复尺"));
                mDatas_1.add(new  Screening_data("待发货",false,"待发货"));
                mDatas_1.add(new  Screening_data("待到验",false,"待到验"));
                mDatas_1.add(new  Screening_data("已到验",false,"已到验"));
            }

            mTitle_tv2.setVisibility(View.VISIBLE);
            mRecycler_2.setVisibility(View.VISIBLE);
            mTitle_tv2.setText("类型");
            mDatas_2.add(new  Screening_data("我发起",false,"1"));
            mDatas_2.add(new  Screening_data("我参与",false,"2"));


            // Marking works the same as in the other two-grid branches, so saved names from the
            // other material type that are not in this list are simply skipped.
            try {
                JSONArray jsonArray = new JSONArray(mJson);
                for(int i=0;i<jsonArray.length();i++){
                    String name = jsonArray.getString(i);
                    for(int j=0;j<mDatas_1.size();j++){
                        if(name.equals(mDatas_1.get(j).getName())){
                            mDatas_1.get(j).setType(true);
                        }
                    }

                    for(int j=0;j<mDatas_2.size();j++){
                        if(name.equals(mDatas_2.get(j).getName())){
                            mDatas_2.get(j).setType(true);
                        }
                    }
                }
            } catch (JSONException e) {

            }

            mAdapter_1.updataList(mDatas_1,"多选");
            mAdapter_2.updataList(mDatas_2,"多选");
        }
    }
    /**
     * Registers the handlers. Button 1 resets the marks, button 2 reports them and dismisses,
     * mFinish dismisses without reporting, and the image toggles mTask_jxz.
     */
    public void initViewOper(){
        mAdapter_1.setOnItemClickListener(new Screening_Grid_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String type) {


            }
        });

        // Reset: clears the flags in place on the same list objects and resends them to the
        // adapters with the same mode strings initData used. Nothing is reported to the listener
        // and the dialog stays open.
        mButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset for this type is not all-clear. The sort grid keeps "开始时间升序" marked and
                // the toggle is turned on, matching the default that confirm would use for type2.
                if(mType.equals("施工任务")){
                    for(int i=0;i<mDatas_1.size();i++){
                        mDatas_1.get(i).setType(false);
                    }
                    for(int i=0;i<mDatas_2.size();i++){

                        if(mDatas_2.get(i).getName().equals("开始时间升序")){
                            mDatas_2.get(i).setType(true);
                        }else {
                            mDatas_2.get(i).setType(false);
                        }

                    }

                    // The flag and the image are changed together so the toggle's drawable never
                    // disagrees with the state that confirm reports.
                    mTask_jxz = true;
                    mImage_jxz.setImageResource(R.drawable.construction_task_popview_layout_yes);

                    mAdapter_1.updataList(mDatas_1,"多选");
                    mAdapter_2.updataList(mDatas_2,"单选");
                }else if(mType.equals("材料订单")){
                    for(int i=0;i<mDatas_1.size();i++){
                        mDatas_1.get(i).setType(false);
                    }

                    mAdapter_1.updataList(mDatas_1,"多选");
                }else if(mType.equals("洽商") || mType.equals("收款管理")
                        || mType.equals("发票管理")){
                    for(int i=0;i<mDatas_1.size();i++){
                        mDatas_1.get(i).setType(false);
                    }
                    for(int i=0;i<mDatas_2.size();i++){
                        mDatas_2.get(i).setType(false);
                    }

                    mAdapter_1.updataList(mDatas_1,"多选");
                    mAdapter_2.updataList(mDatas_2,"多选");
                }else if(mType.equals("变更汇总")){
                    // Only grid 2 is cleared, since this type never fills mDatas_1.
                    for(int i=0;i<mDatas_2.size();i++){
                        mDatas_2.get(i).setType(false);
                    }

                    mAdapter_2.updataList(mDatas_2,"多选");
                }else if(mType.equals("问题提报") || mType.equals("销项整改")
                        || mType.equals("材料追踪") || mType.equals("材料送样")){
                    for(int i=0;i<mDatas_1.size();i++){
                        mDatas_1.get(i).setType(false);
                    }
                    for(int i=0;i<mDatas_2.size();i++){
                        mDatas_2.get(i).setType(false);
                    }

                    mAdapter_1.updataList(mDatas_1,"多选");
                    mAdapter_2.updataList(mDatas_2,"多选");
                 }else if(mType.equals("完工验收") || mType.equals("押金管理")
                        || mType.equals("整改无类型")){

                    // These three types use only grid 1, so only mDatas_1 is cleared and resent.
                    for(int i=0;i<mDatas_1.size();i++){
                        mDatas_1.get(i).setType(false);
                    }

                    mAdapter_1.updataList(mDatas_1,"多选");
                }else if(mType.equals("成本确认") || mType.equals("整改有类型")){

                    for(int i=0;i<mDatas_1.size();i++){
                        mDatas_1.get(i).setType(false);
                    }

                    for(int i=0;i<mDatas_2.size();i++){
                        mDatas_2.get(i).setType(false);
                    }

                    mAdapter_1.updataList(mDatas_1,"多选");
                    mAdapter_2.updataList(mDatas_2,"多选");
                }

            }
        });


        // Confirm: for each type, walks the lists in order and comma-joins the status of every
        // flagged entry, collecting the flagged names into a list. It then calls the listener with
        // two strings, the toggle and the names as a JSON array, and finally dismisses. mListener
        // is called without a null check, so setOnMyClickListener must run before this button can
        // be pressed.
        mButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For this type, type1 holds the joined statuses from grid 1 and type2 holds a
                // sort name, not a status.
                if(mType.equals("施工任务")){
                    String type_str = "";
                    String type_name = "";
                    ArrayList<String> list = new ArrayList<>();

                    // The first value is taken as is and later ones are prefixed with a comma. For
                    // example, marking 待开始 and 已完成 gives "2,3", and list gets both names.
                    for(int i=0;i<mDatas_1.size();i++){
                        if(mDatas_1.get(i).isType()){
                             String type = mDatas_1.get(i).getStatus();
                            if(type_str.equals("")){
                                type_str = type;

                            }else {

                                type_str = type_str + "," + type;
                            }
                            list.add(mDatas_1.get(i).getName());
                        }
                    }

                    // type_name keeps the last flagged name in list order, but every flagged name
                    // is added to list. If two were flagged, type2 would be the later one and list
                    // would hold both.
                    for(int i=0;i<mDatas_2.size();i++){
                        if(mDatas_2.get(i).isType()){
                            type_name = mDatas_2.get(i).getName();
                            list.add(type_name);
                        }
                    }

                    // The toggle label goes into the names list so a later mJson carrying it
                    // restores mTask_jxz in initData.
                    if(mTask_jxz){
                        list.add("优先显示进行中");
                    }

                    // With no status marked, "0" is sent, which is not one of the three statuses
                    // in the list.
                    if(type_str.equals("")){
                        type_str = "0";
                    }
                    // The default sort name is sent as type2 but is not added to list, so
                    // reopening with that list leaves every sort entry unmarked.
                    if(type_name.equals("")){
                        type_name = "开始时间升序";
                    }


                    Gson gson = new Gson();
                    // This is the only branch that passes mTask_jxz. All the others pass false.
                    mListener.onMyClick(type_str,type_name,mTask_jxz,gson.toJson(list));


                }else if(mType.equals("材料订单")){
                    ArrayList<String> list = new ArrayList<>();
                    Gson gson = new Gson();

                    String type_str = "";

                    // Same joining as above. For example, marking 待发起人调整 then 待收货人验收 gives "2,10"
                    // regardless of the order in which they were tapped, because the loop follows
                    // list order.
                    for(int i=0;i<mDatas_1.size();i++){
                        if(mDatas_1.get(i).isType()){
                            String type = mDatas_1.get(i).getStatus();
                            String name1 = mDatas_1.get(i).getName();
                            if(type_str.equals("")){
                                type_str = type;
                            }else {

                                type_str = type_str + "," + type;
                            }


                            list.add(name1);
                        }
                    }

                    // With nothing marked, every status is sent, while list stays empty, which is
                    // "[]" after Gson.
                    if(type_str.equals("")){
                        type_str = "0,2,6,4,10,25";
                    }

                    // This type has no second grid, so type2 is always empty and the toggle always
                    // false.
                    mListener.onMyClick(type_str,"",false,gson.toJson(list));


                }else if(mType.equals("洽商") || mType.equals("收款管理")
                        || mType.equals("发票管理")){

                    ArrayList<String> list = new ArrayList<>();
                    Gson gson = new Gson();

                    String type_str = "";
                    String type_str2 = "";


                    // No defaults here: with nothing marked in a grid, that grid's string stays
                    // empty.
                    for(int i=0;i<mDatas_1.size();i++){
                        if(mDatas_1.get(i).isType()){
                            String type = mDatas_1.get(i).getStatus();
                            String name1 = mDatas_1.get(i).getName();
                            if(type_str.equals("")){
                                type_str = type;
                            }else {

                                type_str = type_str + "," + type;
                            }

                            list.add(name1);
                        }
                    }

                    // Grid 2 statuses go into their own string, while the names go into the same
                    // list after grid 1's names.
                    for(int i=0;i<mDatas_2.size();i++){
                        if(mDatas_2.get(i).isType()){
                            String type = mDatas_2.get(i).getStatus();
                            String name2 = mDatas_2.get(i).getName();
                            if(type_str2.equals("")){
                                type_str2 = type;
                            }else {
                                type_str2 = type_str2 + "," + type;
                            }

                            list.add(name2);
                        }
                    }


                    // type1 is grid 1's statuses and type2 is grid 2's. Marking 待审批 and 我发起的 gives
                    // "待审批", "1" and ["待审批","我发起的"].
                    mListener.onMyClick(type_str,type_str2,false,gson.toJson(list));


                }else if(mType.equals("变更汇总")){
                    ArrayList<String> list = new ArrayList<>();
                    Gson gson = new Gson();

                    String type_str2 = "";


                    // Only grid 2 is read for this type, matching initData, which only fills
                    // mDatas_2.
                    for(int i=0;i<mDatas_2.size();i++){
                        if(mDatas_2.get(i).isType()){
                            String type = mDatas_2.get(i).getStatus();
                            String name2 = mDatas_2.get(i).getName();
                            if(type_str2.equals("")){
                                type_str2 = type;
                            }else {
                                type_str2 = type_str2 + "," + type;
                            }

                            list.add(name2);
                        }
                    }

                    // type1 is always empty and type2 holds the state labels, since these entries
                    // use the labels as status.
                    mListener.onMyClick("",type_str2,false,gson.toJson(list));


                }else if(mType.equals("问题提报") || mType.equals("销项整改")){
                    ArrayList<String> list = new ArrayList<>();
                    Gson gson = new Gson();

                    String type_str = "";
                    String type_str2 = "";


                    // Grid 1 produces codes from "1" to "4" for either of the two types that share
                    // this branch, so the listener receives the same codes whichever labels were
                    // shown.
                    for(int i=0;i<mDatas_1.size();i++){
                        if(mDatas_1.get(i).isType()){
                            String type = mDatas_1.get(i).getStatus();
                            String name1 = mDatas_1.get(i).getName();
                            if(type_str.equals("")){
                                type_str = type;
                            }else {

                                type_str = type_str + "," + type;
                            }

                            list.add(name1);
                        }
                    }


                    for(int i=0;i<mDatas_2.size();i++){
                        if(mDatas_2.get(i).isType()){
                            String type = mDatas_2.get(i).getStatus();
                            String name2 = mDatas_2.get(i).getName();
                            if(type_str2.equals("")){
                                type_str2 = type;
                            }else {
                                type_str2 = type_str2 + "," + type;
                            }

                            list.add(name2);
                        }
                    }

                    // No defaults: an empty selection sends two empty strings and "[]".
                    mListener.onMyClick(type_str,type_str2,false,gson.toJson(list));


                }else if(mType.equals("材料追踪") || mType.equals("材料送样")
                        || mType.equals("整改有类型")){
                    ArrayList<String> list = new ArrayList<>();
                    Gson gson = new Gson();

                    String type_str = "";
                    String type_str2 = "";


                    // Three types share this two-grid branch. For "整改有类型", marking 待整改 and 验收合格
                    // gives type1 "2,4".
                    for(int i=0;i<mDatas_1.size();i++){
                        if(mDatas_1.get(i).isType()){
                            String type = mDatas_1.get(i).getStatus();
                            String name1 = mDatas_1.get(i).getName();
                            if(type_str.equals("")){
                                type_str = type;
                            }else {

                                type_str = type_str + "," + type;
                            }

                            list.add(name1);
                        }
                    }


                    for(int i=0;i<mDatas_2.size();i++){
                        if(mDatas_2.get(i).isType()){
                            String type = mDatas_2.get(i).getStatus();
                            String name2 = mDatas_2.get(i).getName();
                            if(type_str2.equals("")){
                                type_str2 = type;
                            }else {
                                type_str2 = type_str2 + "," + type;
                            }

                            list.add(name2);
                        }
                    }

                    // Names from both grids go into one array, which initData later splits back by
                    // matching each name against both lists.
                    mListener.onMyClick(type_str,type_str2,false,gson.toJson(list));


                }else if(mType.equals("完工验收")){
                    // Only grid 1 is read. Its default below is applied only to the status string,
                    // not to the names list.
                    ArrayList<String> list = new ArrayList<>();
                    Gson gson = new Gson();

                    String type_str = "";

                    for(int i=0;i<mDatas_1.size();i++){
                        if(mDatas_1.get(i).isType()){
                            String type = mDatas_1.get(i).getStatus();
                            String name1 = mDatas_1.get(i).getName();
                            if(type_str.equals("")){
                                type_str = type;
                            }else {

                                type_str = type_str + "," + type;
                            }

                            list.add(name1);
                        }
                    }

                    // An empty selection widens to every status of this type, like the "材料订单"
                    // default.
                    if(type_str.equals("")){
                        type_str = "0,5,10,20";
                    }

                    // type2 is always empty for this type.
                    mListener.onMyClick(type_str,"",false,gson.toJson(list));
                }else if(mType.equals("整改无类型") || mType.equals("押金管理")){
                    ArrayList<String> list = new ArrayList<>();
                    Gson gson = new Gson();

                    String type_str = "";

                    // These two single-grid types have no default, so an empty selection sends an
                    // empty type1.
                    for(int i=0;i<mDatas_1.size();i++){
                        if(mDatas_1.get(i).isType()){
                            String type = mDatas_1.get(i).getStatus();
                            String name1 = mDatas_1.get(i).getName();
                            if(type_str.equals("")){
                                type_str = type;
                            }else {
                                type_str = type_str + "," + type;
                            }

                            list.add(name1);
                        }
                    }



                    mListener.onMyClick(type_str,"",false,gson.toJson(list));
                }else if(mType.equals("成本确认")){
                    ArrayList<String> list = new ArrayList<>();
                    Gson gson = new Gson();

                    String type_str = "";
                    String type_str2 = "";

                    // Grid 1 holds the originator choice and grid 2 the state, so type1 and type2
                    // carry them in that order.
                    for(int i=0;i<mDatas_1.size();i++){
                        if(mDatas_1.get(i).isType()){
                            String type = mDatas_1.get(i).getStatus();
                            String name1 = mDatas_1.get(i).getName();
                            if(type_str.equals("")){
                                type_str = type;
                            }else {
                                type_str = type_str + "," + type;
                            }

                            list.add(name1);
                        }
                    }

                    for(int i=0;i<mDatas_2.size();i++){
                        if(mDatas_2.get(i).isType()){
                            String type = mDatas_2.get(i).getStatus();
                            String name2 = mDatas_2.get(i).getName();
                            if(type_str2.equals("")){
                                type_str2 = type;
                            }else {
                                type_str2 = type_str2 + "," + type;
                            }

                            list.add(name2);
                        }
                    }

                    // Defaults differ per grid: an empty originator choice sends "0", which is not
                    // one of its two statuses, and an empty state choice sends both states,
                    // "0,30".
                    if(type_str.equals("")){
                        type_str = "0";
                    }
                    if(type_str2.equals("")){
                        type_str2 = "0,30";
                    }

                    // Marking only 我发起 gives "1", "0,30", false and ["我发起"].
                    mListener.onMyClick(type_str,type_str2,false,gson.toJson(list));
                }

                // The dialog closes after the listener has run, and it closes for every type, even
                // one that matched no branch and sent nothing.
                if(Screening_Dialog.this!= null && Screening_Dialog.this.isShowing()){
                    Screening_Dialog.this.dismiss();
                }
            }
        });
        
        
        // Closes without calling the listener, so any marks changed in the grids are not reported.
        mFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Screening_Dialog.this!= null && Screening_Dialog.this.isShowing()){
                    Screening_Dialog.this.dismiss();
                }
            }
        });

        // Flips mTask_jxz and swaps the drawable to match. Only confirm reports the new state, and
        // only for the "施工任务" type.
        mImage_jxz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mTask_jxz){
                    mTask_jxz = false;
                    mImage_jxz.setImageResource(R.drawable.construction_task_popview_layout_no);
                }else {
                    mTask_jxz = true;
                    mImage_jxz.setImageResource(R.drawable.construction_task_popview_layout_yes);
                }
            }
        });
    }

    /**
     * Receiver for confirm results. It holds one listener, and a second call to the setter
     * replaces the first.
     */
    private OnMyClickListener mListener;
    public void setOnMyClickListener(OnMyClickListener listener){
        mListener = listener;
    }

    /**
     * Callback for confirm. type1 and type2 are the comma-joined statuses, or a sort name for
     * "施工任务", with per-type defaults. task_jxz is the toggle, and textList is a Gson JSON array of
     * the marked names, in the same shape that the constructor's Json argument expects.
     */
    public interface OnMyClickListener {
        void onMyClick(String type1,String type2,boolean task_jxz,String textList);
    }

    /**
     * Spacing added to every grid item. It is the same decoration for all three grids, with a new
     * instance for each.
     */
    class MyDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The values are in pixels: 10 on each side, so neighbouring items sit 20 apart and
            // edge items sit 10 from the grid's edge. Calling set replaces whatever the super call
            // produced.
            outRect.set(10,10,10,10);
        }
    }

}
