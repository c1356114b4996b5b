/*
 * Screen for rating a partner on a project: three star ratings, an optional text remark and a
 * draggable grid of attached files, all sent in one request. Intent extras decide the three
 * criterion labels and supply the two ids sent with the request. Photos from the camera or the
 * album picker are added to mFile_arr, which backs GridAdapter, while mImagePaths mirrors the
 * picker's selection so it can be preselected next time. Saving uploads every attached file
 * through Upload_file_Management on a background thread, and only a 200 upload result goes on to
 * init_submit. init_submit posts the scores, remark and uploaded-file JSON and handles the server
 * result code.
 */
package com.example.tjhd.multiple_projects.evaluation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.copy_ios_popup_wd.BottomMenuFragment;
import com.example.copy_ios_popup_wd.MenuItem;
import com.example.copy_ios_popup_wd.MenuItemOnClickListener;
import com.example.image.ImagePagerActivity;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.imagepicker.GlideLoader;
import com.example.tjhd.multiple_projects.constructor.wj_progress_fill_constructor;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;
import com.example.tjhd.project_details.upload_file.Upload_file_Management;
import com.example.tjhd.watermark_camera.watermark_data;
import com.example.tjhd_hy.project.utils.DragGridView;
import com.example.tjhd_hy.project.utils.ToastUi;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.example.utils.checkPermissionUtil;
import com.google.gson.Gson;
import com.lcw.library.imagepicker.ImagePicker;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
* 项目评价--添加
* */
public class Add_project_evaluation_Activity extends BaseActivity implements BaseInterface {

    private TextView mTv_name,mTv_title1,mTv_content1,mTv_title2,mTv_content2,mTv_title3,mTv_content3;
    private RatingBar mRatingBar1,mRatingBar2,mRatingBar3;
    private EditText mEditText;
    private Button mButton;
    private String global_id,partner_eid,type;//global_id--项目id,partner_eid--企业id
    /**
     * Grid of attachments; the last cell is always the add tile at index mFile_arr.size(), which
     * the drag and click handlers treat specially.
     */
    private DragGridView noScrollgridview;//九宫图
    private GridAdapter adapteradapter;
    private static final int REQUEST_SELECT_IMAGES_CODE = 1;// 跳转到图片选择器
    /**
     * Paths currently chosen in the album picker; handed back to the picker as its preselection
     * and replaced by its result, so it has to stay in step with mFile_arr.
     */
    private ArrayList<String> mImagePaths = new ArrayList<>();//图片路径
    /**
     * Backing list of the grid and the source of the files uploaded on save; entries tagged "http"
     * hold a server-relative path, others a local file path.
     */
    ArrayList<wj_progress_fill_constructor> mFile_arr = new ArrayList<wj_progress_fill_constructor>();
    //图片加载形式;
    private RequestOptions mOptions = new RequestOptions()
            .centerCrop()
            .dontAnimate()
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(R.mipmap.icon_image_default)
            .error(R.drawable.icon_image_error);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_evaluation_add);
        // Order matters: initView binds the views that initData fills, and initTupainView creates
        // the adapter before any activity result can call adapteradapter.update().
        initView();
        initTupainView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        findViewById(R.id.activity_project_evaluation_add_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTv_name = findViewById(R.id.activity_project_evaluation_add_name);
        mTv_title1 = findViewById(R.id.activity_project_evaluation_add_title1);
        mRatingBar1 = findViewById(R.id.activity_project_evaluation_add_bar1);
        mTv_content1 = findViewById(R.id.activity_project_evaluation_add_content1);
        mTv_title2 = findViewById(R.id.activity_project_evaluation_add_title2);
        mRatingBar2 = findViewById(R.id.activity_project_evaluation_add_bar2);
        mTv_content2 = findViewById(R.id.activity_project_evaluation_add_content2);
        mTv_title3 = findViewById(R.id.activity_project_evaluation_add_title3);
        mRatingBar3 = findViewById(R.id.activity_project_evaluation_add_bar3);
        mTv_content3 = findViewById(R.id.activity_project_evaluation_add_content3);
        mEditText = findViewById(R.id.activity_project_evaluation_add_EditText);
        mButton = findViewById(R.id.activity_project_evaluation_add_button);

        //设置rating bar高度
        setRatingBarHeight(act,mRatingBar1,R.drawable.star_selected);
        setRatingBarHeight(act,mRatingBar2,R.drawable.star_selected);
        setRatingBarHeight(act,mRatingBar3,R.drawable.star_selected);
    }
    @Override
    public void initData() {
        // The name, type and both ids come from the launching Intent; global_id and partner_eid
        // are only used later as arguments of the evaluate request.
        Intent intent = act.getIntent();
        String name = intent.getStringExtra("name");
        type = intent.getStringExtra("type");
        global_id = intent.getStringExtra("global_id");
        partner_eid = intent.getStringExtra("partner_eid");
        mTv_name.setText(name);
        // The type extra selects one of two label sets; any value other than this one gets the
        // second set, so an unexpected type still shows a full form.
        if (type.equals("施工方")){
            mTv_title1.setText("进度");
            mTv_content1.setText("工期提前或按时完工、专业高效");
            mTv_title2.setText("质量");
            mTv_content2.setText("工艺规范、质量达标、材料规范");
            mTv_title3.setText("服务");
            mTv_content3.setText("服务热情、认真专业、为客户着想");
        }else {
            mTv_title1.setText("到货时效");
            mTv_content1.setText("是否及时到货，依据对整体项目进度的影响情况");
            mTv_title2.setText("产品质量");
            mTv_content2.setText("数量、型号、品牌是够与订单相符；是否有损坏");
            mTv_title3.setText("服务        ");
            mTv_content3.setText("是否积极配合问题处理、不良品更换、紧急补货");
        }
    }
    @Override
    public void initViewOper() {
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog stays up until the upload fails or the submit request
                // answers; each of those paths dismisses it.
                Util.showdialog(act,"保存中...");
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        // Builds the upload list: server files get the fixed remote prefix added
                        // to their relative path, local files keep their path, and each keeps its
                        // type and name.
                        List<task_item.FileBean> images_arr = new ArrayList<task_item.FileBean>();
                        for (int i=0;i<mFile_arr.size();i++) {
                            //tag为http的是服务器文件，拼接完整路径
                            String path;
                            if (mFile_arr.get(i).getTag().equals("http")) {
                                path = "https://oss.example/" + mFile_arr.get(i).getUrl();
                            } else {
                                path = mFile_arr.get(i).getUrl();
                            }
                            images_arr.add(new task_item.FileBean(path,
                                    mFile_arr.get(i).getType(),
                                    mFile_arr.get(i).getName()));
                        }
                        Upload_file_Management upload_manager = new Upload_file_Management(act);
                        upload_manager.GetSignature(images_arr);
                        // On code 200 the uploaded list is serialised with Gson and becomes the
                        // "files" field of the submit request; any other code shows a failure
                        // toast on the UI thread and ends the save.
                        upload_manager.setOnUploadClickListener(new Upload_file_Management.OnUploadClickListener() {
                            @Override
                            public void onUploadClick(int code, List<task_item.FileBean> mList) {
                                if (code == 200) {
                                    Gson gson = new Gson();
                                    init_submit(gson.toJson(mList));
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Util.showToast(act, "上传失败");
                                            Util.dialog_dismiss();
                                        }
                                    });
                                }
                            }
                        });
                    }
                }.start();
            }
        });
    }
    //提交
    private void init_submit(String thumbs){
        // Scores are formatted with at most one decimal and no grouping, so a rating of 4.5
        // becomes "4.5" and 4.0 becomes "4".
        Map<String,String> map = new HashMap<>();
        DecimalFormat df = new DecimalFormat("#########.#");
        map.put("rw_score", df.format(mRatingBar1.getRating()));
        map.put("zl_score", df.format(mRatingBar2.getRating()));
        map.put("fw_score", df.format(mRatingBar3.getRating()));
        // The remark is trimmed and sent only when non-empty; whitespace-only input leaves the
        // "content" key out entirely.
        String contentString = mEditText.getText().toString().trim();
        if (!contentString.equals("")){
            map.put("content", contentString);
        }
        map.put("files",thumbs);
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        // The evaluated partner id and the project id go as separate arguments; the map carries
        // the three scores, optional content and the file JSON.
        Call<ResponseBody> responseBodyCall = apiService.postV3En_Evaluate_Add("V3En.Evaluate.Add",partner_eid,global_id,map);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String bodyString = responseCode.getBodyString(response);
                // Result handling goes by the code parsed from the body: 200 reports success,
                // returns result code 1 to the caller and closes the screen.
                String Json_code = Utils_Json.getCode_result(bodyString);
                if (Json_code.equals("200")){
                    Util.dialog_dismiss();
                    ToastUi.getToastEmail().ToastShow_textview(act,null,"提交成功");
                    setResult(1);
                    finish();
                }else if (Json_code.equals("10101")){
                    // Code 10101 clears all stored preferences, finishes every tracked activity
                    // and opens the login screen.
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    //清除本地数据，跳转到登录页面
                    Intent intent = new Intent(act, LoginActivity.class);
                    startActivity(intent);
                    Util.dialog_dismiss();
                }else {
                    // Any other code shows the server's message; a transport failure below only
                    // closes the dialog, with no message.
                    Util.showToast(act,Utils_Json.getCode_msg(bodyString));
                    Util.dialog_dismiss();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }
    //九宫图展示
    private void initTupainView() {
        noScrollgridview = (DragGridView) findViewById(R.id.activity_project_evaluation_add_noDragGridView);
        // A fully transparent selector removes the default press highlight from grid cells.
        noScrollgridview.setSelector(new ColorDrawable(0));
        adapteradapter = new GridAdapter(this.act);
        adapteradapter.update();
        noScrollgridview.setAdapter(adapteradapter);
        //拖拽
        noScrollgridview.setOnChangeListener(new DragGridView.OnChanageListener() {
            @Override
            public void onChange(int from, int to) {

                // Ignore drags to or from the add tile so it always stays last; those indices have
                // no element in mFile_arr.
                if (to == mFile_arr.size() || from == mFile_arr.size()) {
                    return;
                    //防止"+"号飘到前面
                }

                // Moving one item shifts the ones between it and its target by one place. For
                // [A,B,C] with from 0 and to 2, the swaps give [B,A,C] then [B,C,A], leaving A at
                // index 2.
                wj_progress_fill_constructor temp = mFile_arr.get(from);

                //直接交互item
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(mFile_arr, i, i + 1);
                    }
                } else if (from > to) {
                    for (int i = from; i > to; i--) {
                        Collections.swap(mFile_arr, i, i - 1);
                    }
                }

                // After the swap loop the moved item is already at index to, so this set leaves
                // the list unchanged.
                mFile_arr.set(to, temp);
                adapteradapter.notifyDataSetChanged();
            }
        });
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Clicking the add tile opens the source menu; clicking a file opens the image
                // viewer only when Util.Image accepts its URL, and non-image files do nothing.
                if (position == mFile_arr.size()) {
                    //自定义弹窗
                    initPopupWindows();
                } else {
                    if (Util.Image(mFile_arr.get(position).getUrl())) {
                        //查看大图
                        ArrayList<String> tempimage_url = new ArrayList<>();
                        // Builds the viewer's list from image entries only, so the start index
                        // counts only preceding images. For [imgA, doc, imgB] clicking imgB gives
                        // list [imgA, imgB] and index 1. If two entries share a URL, the index of
                        // the later one is kept.
                        int FirstClickId = 0;
                        for (int i = 0; i < mFile_arr.size(); i++) {
                            if (Util.Image(mFile_arr.get(i).getUrl())) {
                                if (mFile_arr.get(i).getUrl().equals(mFile_arr.get(position).getUrl())) {
                                    FirstClickId = tempimage_url.size();
                                }
                                tempimage_url.add(mFile_arr.get(i).getUrl());
                            }

                        }
                        imageBrower(FirstClickId, tempimage_url);

                    }
                }
            }
        });
    }
    /**
     * Offers two sources in a bottom menu: the watermark camera, whose result arrives as request
     * 1111, and the album picker, whose result arrives as REQUEST_SELECT_IMAGES_CODE.
     */
    private void initPopupWindows() {
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();//底部菜单弹窗
        List<MenuItem> menuItemList = new ArrayList<MenuItem>();
        MenuItem menu1 = new MenuItem();
        menu1.setText("拍照");
        menu1.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menu1) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
               watermark_data.startCameraActivity(act, 1111);
            }
        });

        MenuItem menu2 = new MenuItem();
        menu2.setText("选择图片");
        menu2.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menu2) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
               // If this permission check returns true, the picker is not opened.
               if (checkPermissionUtil.checkSelfPermissionImagePicker(act)) {
                    return;
                }
                // The picker shows images only, allows up to 1000 selections and starts with
                // mImagePaths preselected, so its returned list is the full new selection and not
                // just the additions.
                ImagePicker.getInstance()
                        .setTitle("示例应用") //设置标题
                        .showCamera(false)  //设置是否显示拍照按钮
                        .showImage(true)   //设置是否展示图片
                        .showVideo(false)   //设置是否展示视频
                        .setMaxCount(1000)  //设置最大选择图片数目
                        .setImageLoader(new GlideLoader())//设置自定义图片加载器
                        .setImagePaths(mImagePaths)//保存上一次选择图片的状态
                        .start(act, REQUEST_SELECT_IMAGES_CODE); //REQEST_SELECT_IMAGES_CODE为Intent调用的请求标志符
            }
        });
        menuItemList.add(menu1);
        menuItemList.add(menu2);
        bottomMenuFragment.setMenuItems(menuItemList);
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }

    /**
     * 打开图片查看器
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        // The viewer receives the full URL list plus a start index; the URLs are passed as stored,
        // so server entries keep their relative form.
        Intent intent = new Intent(act, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        act.startActivity(intent);
    }
    /**
     * Adapter over mFile_arr plus one trailing add tile; it uses no items or ids of its own, and
     * position is the only link to the data.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Selection state kept by the adapter; its getter and setter only store and return it, and
         * the default -1 means nothing is selected.
         */
        private int selectedPosition = -1;

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        private boolean shape;

        public void update() {
            notifyDataSetChanged();
        }

        /**
         * One cell per file plus the add tile. At 1000 files the count stays 1000, so the add tile
         * drops out and no more files can be added from the grid.
         */
        public int getCount() {
            int count1 = mFile_arr.size() + 1;
            if (count1 == 1001) {
                return 1000;
            }
            return mFile_arr.size() + 1;
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }


        /**
         * GridView Item设置
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {

                convertView =  inflater.inflate(R.layout.item_published_grida_three, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_published_grida_three_image);
                holder.mVideo_bofang = (ImageView) convertView.findViewById(R.id.item_published_grida_three_video_bofang);
                holder.delete = (ImageView) convertView.findViewById(R.id.item_published_grida_three_image_delete);
                holder.tvname = (TextView) convertView.findViewById(R.id.item_published_grida_three_image_name);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Recycled cells may carry state from another position, so the optional views are
            // hidden first and then shown again per position.
            holder.mVideo_bofang.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
            holder.tvname.setVisibility(View.GONE);

            // The add tile shows the add icon without a delete button, and its image is hidden
            // when it sits at index 1000.
            if (position == mFile_arr.size()) {
                Glide.with(act).load(R.drawable.icon_addpic_unfocused)
                        .apply(Util.get_RequestOptions()).into(holder.image);
                holder.delete.setVisibility(View.GONE);
                holder.mVideo_bofang.setVisibility(View.GONE);
                if (position == 1000) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.delete.setVisibility(View.VISIBLE);

                if (Util.Image(mFile_arr.get(position).getUrl())) {
                    //图片加载
                    if (mFile_arr.get(position).getTag().equals("http")) {
                        //如果是返回的上传后的图片 就显示完整请求路径
                        Glide.with(act).load("https://oss.example/"+mFile_arr.get(position).getUrl()+"?x-oss-process=image/resize,m_fixed,h_100,w_100").apply(mOptions).into(holder.image);
                    } else {
                        //本地文件显示
                        Glide.with(act).load("file://" + mFile_arr.get(position).getUrl()).apply(mOptions).into(holder.image);
                    }

                } else {
                    Glide.with(act).load(R.drawable.fragment_data_list_item_wz).apply(mOptions).into(holder.image);
                }
            }
           /*
            删除操作
            */
            holder.delete.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    //同步移除已选图片路径
                    for (int i = 0; i < mImagePaths.size(); i++) {
                        if (mFile_arr.get(position).getUrl().equals(mImagePaths.get(i))) {
                            mImagePaths.remove(i);
                        }
                    }
                    // Removing from the backing list shifts later files left by one, and the
                    // refresh redraws them with their new positions.
                    mFile_arr.remove(position);
                    adapteradapter.notifyDataSetChanged();

                }
            });

            return convertView;
        }

        public class ViewHolder {

            public ImageView image;
            public ImageView delete;
            public ImageView mVideo_bofang;

            public TextView tvname;
        }
    }

    @Override
    protected void onDestroy() {
        // Both lists are cleared when the screen is destroyed, dropping all attachment state.
        super.onDestroy();
        mFile_arr.clear();
        mImagePaths.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //拍照选择
            case 1111:
                // A camera shot is added only while fewer than 1000 files are attached. Its path
                // also goes into mImagePaths, so the picker preselects it later and the album
                // branch does not drop it.
                if (mFile_arr.size() < 1000) {
                    if (resultCode == RESULT_OK) {
                        String name = data.getStringExtra("fileOutPath");
                        String type = data.getStringExtra("fileOutType");
                        String exif = data.getStringExtra("fileOutName");
                        mFile_arr.add(new wj_progress_fill_constructor(name,type,exif, ""));
                        adapteradapter.update();
                        mImagePaths.add(name);
                    }
                }
                break;
            //本地相册选择
            case REQUEST_SELECT_IMAGES_CODE:
                if (resultCode == RESULT_OK) {
                    // The picker returns the complete selection, which replaces mImagePaths.
                    mImagePaths = data.getStringArrayListExtra("selectItems");
                    // Collects the indices of local entries (empty tag) whose path is no longer
                    // selected; entries with any other tag, including server files, are kept
                    // whatever the selection.
                    ArrayList<Integer> image_id = new ArrayList<>();
                    for (int i = 0; i < mFile_arr.size(); i++) {
                        boolean image = true;
                        for (int j = 0; j < mImagePaths.size(); j++) {
                            if (mFile_arr.get(i).getUrl().equals(mImagePaths.get(j))) {
                                image = false;
                            }
                        }
                        if (image && mFile_arr.get(i).getTag().equals("")) {
                            //http 该字段标记服务器图片
                            image_id.add(i);
                        }
                    }
                    // When every entry is to be removed the list is simply cleared; otherwise
                    // removal runs from the highest index down, so earlier indices stay valid
                    // while later ones go.
                    if (mFile_arr.size() == image_id.size()) {
                        mFile_arr.clear();
                    } else {
                        //从后往前删除，避免下标移位
                        for (int i = image_id.size() - 1; i >= 0; i--) {
                            int position = image_id.get(i);
                            mFile_arr.remove(position);
                        }
                    }

                    // Adds each selected path not already in the list. A file over 100 MiB
                    // (104857600 bytes) is skipped with a toast, so it stays in mImagePaths
                    // without appearing in the grid.
                    for (int i = 0; i < mImagePaths.size(); i++) {
                        boolean image = true;
                        for (int j = 0; j < mFile_arr.size(); j++) {
                            if (mImagePaths.get(i).equals(mFile_arr.get(j).getUrl())) {
                                image = false;
                            }
                        }

                        File file = new File(mImagePaths.get(i));
                        if (file.length() > 1024 * 1024 * 100) {
                            image = false;
                            Util.showToast(act, "文件大于100M");
                        }

                        if (image) {
                            String type = "";
                            try {
                                // The type is the text after the last dot; a path with no dot
                                // gives lastIndexOf -1, so the whole path is used. For
                                // "/dcim/a.jpg" the type is "jpg".
                                type = mImagePaths.get(i).substring(mImagePaths.get(i).lastIndexOf(".") + 1);
                            } catch (Exception e) {

                            }

                            // The display name is the part after the last slash, so "/dcim/a.jpg"
                            // gives "a.jpg".
                            String exif = mImagePaths.get(i).substring(mImagePaths.get(i).lastIndexOf("/") + 1, mImagePaths.get(i).length());
                            wj_progress_fill_constructor work_discuss_constructor = new wj_progress_fill_constructor(mImagePaths.get(i), type,exif, "");
                            mFile_arr.add(work_discuss_constructor);
                        }
                    }

                    // A single refresh after all removals and additions redraws the grid once.
                    adapteradapter.update();
                }
                break;
            default:
                break;
        }
    }
    //修改ratingbar高度
    public static void setRatingBarHeight(Context context, RatingBar ratingbar, int starDrawable) {
        //1、加载资源图片
        Bitmap drawableBmp = BitmapFactory.decodeResource(context.getResources(), starDrawable);
        //2、获取图片高度
        int height = drawableBmp.getHeight();
        //3、用图片高度设置RatingBar的高度
        ViewGroup.LayoutParams rBarLP = ratingbar.getLayoutParams();
        rBarLP.height = height;
        ratingbar.setLayoutParams(rBarLP);
    }
}
