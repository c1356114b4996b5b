/*
 * Adapter for a RecyclerView that shows two kinds of rows from one list of add_wttb_item objects.
 * Type 1 rows are read-only. They parse the item's content string as JSON into status, text,
 * attachments, user names and timestamps. All other rows are editable forms. Text edits, drag
 * reordering of attachments, tag removal and the urge switch are written straight back into the
 * bound item. Actions that need another screen (adding images, picking people, picking a deadline,
 * deleting) are reported through OnItemClickListener with the row position and an action string.
 * updataList must supply the list before rows can be bound.
 */
package com.example.tjhd.project_details.construction_process.progress.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.image.ImagePagerActivity;
import com.example.image.NoScrollGridView;
import com.example.tjhd.Download_doc;
import com.example.tjhd.R;
import com.example.tjhd.multiple_projects.constructor.Person;
import com.example.tjhd.progress_fill.adapter.Image_File_GridAdapter;
import com.example.tjhd.project_details.construction_process.progress.constructor.add_wttb_item;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;
import com.example.tjhd_hy.project.activity.LocalVideoActivity;
import com.example.tjhd_hy.project.utils.DragGridView;
import com.example.utils.checkPermissionUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are bound by position into mDatas, and every listener set in onBindViewHolder captures the
 * item and position of that bind.
 */
public class Add_wttb_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for toasts and for the attachment grid of read-only rows, where it is cast to Activity,
     * so it must be an Activity instance.
     */
    private Context mContext;

    /**
     * Starts every screen launched from the editable rows: image pager, video player, document
     * download and the file chooser.
     */
    private Activity activity;

    /*定义两个item的布局，就要定义两种类型*/
    private final static int TYPE_ITEM_1 = 1;    //第一种item布局
    /**
     * getItemViewType returns only TYPE_ITEM_1 or TYPE_ITEM_2, so onCreateViewHolder always
     * receives one of these two values.
     */
    private final static int TYPE_ITEM_2 = 2;    //第二种item布局

    /**
     * Stays null until updataList is called; getItemCount treats null as zero rows.
     */
    private ArrayList<add_wttb_item> mDatas;

    /**
     * Inflates the person tags inside both TagFlowLayouts of the editable rows.
     */
    private LayoutInflater inflater;


    /**
     * Must be set before any editable row is tapped, since every action handler calls it without a
     * null check.
     */
    private OnItemClickListener mListener;

    //图片布局，公用一个
    private ArrayList<String> mImagePaths;

    /**
     * 构造方法
     *
     * @param context
     * @param activity
     * @param files
     */
    public Add_wttb_Adapter(Context context, Activity activity, ArrayList<String> files) {
        mContext = context;
        this.activity = activity;
        // One path list is handed to every task_GridAdapter this adapter creates, so all editable
        // rows share it.
        mImagePaths = files;

        inflater = LayoutInflater.from(context);

    }

    /**
     * A null argument becomes an empty list, so later calls to mDatas.get and size never see null.
     * notifyDataSetChanged then rebinds every row.
     */
    public void updataList(ArrayList<add_wttb_item> datas) {
        mDatas = datas == null ? new ArrayList<add_wttb_item>() : datas;
        notifyDataSetChanged();
    }



    /**
     * The holder type follows the view type. Type 1 inflates the detail layout and type 2 inflates
     * the edit form layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM_1) {
            /*item的布局*/
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_wttb_xq_adapter, parent, false);
            holder = new Item_one_ViewHolder(view);
            return holder;
        }
        if (viewType == TYPE_ITEM_2) {
            /*第二种类型的item的布局*/
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_wttb_add_adapter, parent, false);
            holder = new Item_two_ViewHolder(view);

        }
        // Reached only for TYPE_ITEM_2, because the TYPE_ITEM_1 branch has already returned.
        return holder;

    }


    /**
     * Joins the "username" of each array entry with " ， ". For example,
     * [{"username":"A"},{"username":"B"}] gives "A ， B". An empty array gives "". An entry that is
     * not an object or has no username is skipped by the catch, and the next name is still joined.
     */
    private String getUsername(JSONArray jsonArray) {
        String str = "";
        for (int j = 0; j < jsonArray.length(); j++) {
            try {
                JSONObject object4 = jsonArray.getJSONObject(j);
                // The first name is added without a separator, so the result never starts with " ，
                // ".
                if (str.equals("")) {
                    str = object4.getString("username");
                } else {
                    str = str + " ， " + object4.getString("username");
                }
            } catch (JSONException e) {
            }
        }
        return str;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The item is fetched once per bind, and the anonymous listeners below capture this exact
        // object, so their edits go to it.
        final add_wttb_item item = mDatas.get(position);
        if (holder instanceof Item_one_ViewHolder) {

            // fileUrl and fileName are filled in the same loop, so index j of each list describes
            // the same attachment.
            ArrayList<String> fileUrl = new ArrayList<>();
            ArrayList<String> fileName = new ArrayList<>();
            String created_at = "", content = "", details = "", deadline = "", notice_status = "";
            // The three user arrays start empty, so getUsername and the copy_id length check work
            // even when parsing stops early.
            JSONArray main = new JSONArray();
            JSONArray copy_id = new JSONArray();
            JSONArray create = new JSONArray();
            // notice_status, content, details and users are required. If any of them is missing,
            // the outer catch skips everything after it. Fields already read keep their values and
            // the rest stay at "" or empty.
            try {
                JSONObject object1 = new JSONObject(item.getContent());
                notice_status = object1.getString("notice_status");
                content = object1.getString("content");
                details = object1.getString("details");
                try {
                    // deadline keeps the full string first. If it is shorter than eight
                    // characters, substring throws, and the inner catch leaves the unshortened
                    // value. If the key is missing, it stays "".
                    deadline = object1.getString("deadline");
                    try {
                        // Drops the last eight characters. For example, a 19-character value keeps
                        // its first 11.
                        deadline = deadline.substring(0, deadline.length() - 8);
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                }
                try {
                    // A missing "files" array, or a malformed entry, ends the loop through this
                    // catch. Pairs read before the failure stay in both lists.
                    JSONArray files = object1.getJSONArray("files");
                    for (int j = 0; j < files.length(); j++) {
                        JSONObject object = files.getJSONObject(j);
                        fileUrl.add(object.getString("url"));
                        fileName.add(object.getString("name"));
                    }
                } catch (JSONException e) {
                }
                JSONObject users = object1.getJSONObject("users");

                try {
                    // Each of main, copy and create is read on its own. A missing key yields an
                    // empty array, and the other two keys are still read.
                    main = users.getJSONArray("main");
                } catch (JSONException e) {
                    main = new JSONArray();
                }

                try {
                    copy_id = users.getJSONArray("copy");
                } catch (JSONException e) {
                    copy_id = new JSONArray();
                }

                try {
                    create = users.getJSONArray("create");
                } catch (JSONException e) {
                    create = new JSONArray();
                }


                try {
                    // The same pattern as deadline, but it trims three characters. A 19-character
                    // value keeps 16. A value shorter than three keeps its full text.
                    created_at = object1.getString("created_at");
                    created_at = created_at.substring(0, created_at.length() - 3);
                } catch (Exception e) {
                }
            } catch (JSONException e) {

            }
            ((Item_one_ViewHolder) holder).mTv_deadline.setText(deadline);

            // Only the exact string "1" shows the mImage_yj block. A missing status ("") hides it,
            // like any other value.
            if (notice_status.equals("1")) {
                ((Item_one_ViewHolder) holder).mImage_yj.setVisibility(View.VISIBLE);
            } else {
                ((Item_one_ViewHolder) holder).mImage_yj.setVisibility(View.GONE);
            }

            ((Item_one_ViewHolder) holder).mTv_wtgs.setText(content);
            ((Item_one_ViewHolder) holder).mTv_wtsm.setText(details);

            // With no attachments, the whole grid container is hidden instead of showing an empty
            // grid. Otherwise a new Image_File_GridAdapter is built for this bind.
            if (fileUrl.size() == 0) {
                ((Item_one_ViewHolder) holder).gridview_wj_linear.setVisibility(View.GONE);
            } else {
                ((Item_one_ViewHolder) holder).gridview_wj_linear.setVisibility(View.VISIBLE);
                ((Item_one_ViewHolder) holder).gridview_wj.setSelector(new ColorDrawable(Color.TRANSPARENT));
                ((Item_one_ViewHolder) holder).gridview_wj.setAdapter(new Image_File_GridAdapter(mContext, fileUrl, fileName, (Activity) mContext));
            }

            ((Item_one_ViewHolder) holder).mTv_zrr.setText(getUsername(main));

            // The copy section is hidden when the array is empty, while the main and create names
            // are always set, even to "".
            if (copy_id.length() == 0){
                ((Item_one_ViewHolder) holder).mTv_csr_linear.setVisibility(View.GONE);
            }else {
                ((Item_one_ViewHolder) holder).mTv_csr_linear.setVisibility(View.VISIBLE);
                ((Item_one_ViewHolder) holder).mTv_csr.setText(getUsername(copy_id));
            }
            ((Item_one_ViewHolder) holder).mTv_tjr.setText(getUsername(create));
            ((Item_one_ViewHolder) holder).mTv_tjsh.setText(created_at);
        } else {
            // Only the first row shows its title. INVISIBLE rather than GONE keeps the title's
            // space, so all edit rows keep the same layout height.
            if (position == 0) {
                ((Item_two_ViewHolder) holder).mTitle_tv.setVisibility(View.VISIBLE);
            } else {
                ((Item_two_ViewHolder) holder).mTitle_tv.setVisibility(View.INVISIBLE);
            }

            // A recycled holder still carries the watcher from its previous item in the view tag.
            // Removing it before setText stops that text from being written into the old item
            // through afterTextChanged.
            if (((Item_two_ViewHolder) holder).mEditText_wtgs.getTag() != null && ((Item_two_ViewHolder) holder).mEditText_wtgs.getTag() instanceof TextWatcher) {
                ((Item_two_ViewHolder) holder).mEditText_wtgs.removeTextChangedListener((TextWatcher) ((Item_two_ViewHolder) holder).mEditText_wtgs.getTag());
            }
            ((Item_two_ViewHolder) holder).mEditText_wtgs.setText(item.getTitle());
            // A new watcher is made per bind so it captures this item. It is stored in the tag so
            // the next bind can detach it.
            TextWatcher mTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Input longer than 500 characters is cut back to 500, with the cursor at the
                    // end. For example, pasting to reach 520 leaves 500 and shows a toast. The
                    // setText call fires this watcher again, but at exactly 500 characters nothing
                    // more happens.
                    if (s.length() > 500) {
                        ((Item_two_ViewHolder) holder).mEditText_wtgs.setText(s.toString().substring(0, 500));
                        ((Item_two_ViewHolder) holder).mEditText_wtgs.setSelection(500);
                        Toast.makeText(mContext, "输入字数已达上限", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after any truncation, so the item's title holds at most the 500
                    // characters shown.
                    item.setTitle(((Item_two_ViewHolder) holder).mEditText_wtgs.getText().toString());
                }
            };
            ((Item_two_ViewHolder) holder).mEditText_wtgs.addTextChangedListener(mTextWatcher);
            ((Item_two_ViewHolder) holder).mEditText_wtgs.setTag(mTextWatcher);

            if (((Item_two_ViewHolder) holder).mEditText_wtms.getTag() != null && ((Item_two_ViewHolder) holder).mEditText_wtms.getTag() instanceof TextWatcher) {
                ((Item_two_ViewHolder) holder).mEditText_wtms.removeTextChangedListener((TextWatcher) ((Item_two_ViewHolder) holder).mEditText_wtms.getTag());
            }
            ((Item_two_ViewHolder) holder).mEditText_wtms.setText(item.getContent());
            TextWatcher mTextWatcher2 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    if (s.length() > 500) {
                        ((Item_two_ViewHolder) holder).mEditText_wtms.setText(s.toString().substring(0, 500));
                        ((Item_two_ViewHolder) holder).mEditText_wtms.setSelection(500);
                        Toast.makeText(mContext, "输入字数已达上限", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    item.setContent(((Item_two_ViewHolder) holder).mEditText_wtms.getText().toString());
                }
            };
            ((Item_two_ViewHolder) holder).mEditText_wtms.addTextChangedListener(mTextWatcher2);
            ((Item_two_ViewHolder) holder).mEditText_wtms.setTag(mTextWatcher2);

            // The grid adapter and the drag handler share this list, so a reorder changes the
            // item's own attachment order.
            final List mFile_arr = item.getWpsdata();

            ((Item_two_ViewHolder) holder).noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
            // A fresh grid adapter is built on every bind, with update called before it is
            // attached to the grid.
            final task_GridAdapter task_gridAdapter = new task_GridAdapter(mFile_arr, mContext, activity, mImagePaths);
            task_gridAdapter.update();
            ((Item_two_ViewHolder) holder).noScrollgridview.setAdapter(task_gridAdapter);
            ((Item_two_ViewHolder) holder).noScrollgridview.setOnChangeListener(new DragGridView.OnChanageListener() {
                @Override
                public void onChange(int from, int to) {

                    // A drag to or from index size (the cell after the last file) is ignored, so
                    // only real files move.
                    if (to != mFile_arr.size() && from != mFile_arr.size()) {
                        task_item.FileBean temp = (task_item.FileBean) mFile_arr.get(from);
                        //直接交互item
                        if (from < to) {
                            // Adjacent swaps carry the dragged file step by step to the target.
                            // For example, from 0 to 2 on [a,b,c] gives [b,c,a]. The files in
                            // between each shift one place toward the start.
                            for (int j = from; j < to; j++) {
                                Collections.swap(mFile_arr, j, j + 1);
                            }
                        } else if (from > to) {
                            for (int j = from; j > to; j--) {
                                Collections.swap(mFile_arr, j, j - 1);
                            }
                        }
                        // After the swaps, temp is already at index to. This set stores the
                        // dragged element there before the grid is refreshed.
                        mFile_arr.set(to, temp);
                        task_gridAdapter.update();
                    }
                }
            });

            ((Item_two_ViewHolder) holder).noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int j, long id) {
                    // A tap on the cell at index size, one past the last file, is reported as
                    // "添加图片" instead of opening a file.
                    if (j == mFile_arr.size()) {
                        mListener.onItemClick(position, "添加图片");
                    } else {

                        // For an image, only the image URLs are sent to the pager, so the start
                        // index counts images only. For example, for [img a, doc, img b], tapping
                        // index 2 gives urls [a,b] and index 1. If a URL appears twice, the last
                        // match wins.
                        if (Util.Image(((task_item.FileBean) mFile_arr.get(j)).getUrl())) {
                            ArrayList<String> mImages = new ArrayList<>();
                            int mCurrent = 0;
                            for (int k = 0; k < mFile_arr.size(); k++) {
                                if (Util.Image(((task_item.FileBean) mFile_arr.get(k)).getUrl())) {
                                    if (((task_item.FileBean) mFile_arr.get(k)).getUrl().equals(((task_item.FileBean) mFile_arr.get(j)).getUrl())) {
                                        mCurrent = mImages.size();
                                    }
                                    mImages.add(((task_item.FileBean) mFile_arr.get(k)).getUrl());
                                }
                            }
                            imageBrower(mCurrent, mImages);
                        } else if (Util.MP4(((task_item.FileBean) mFile_arr.get(j)).getUrl())) {
                            // Tapped MP4 files open in LocalVideoActivity, with the URL passed as
                            // "path".
                            Intent intent = new Intent(activity, LocalVideoActivity.class);
                            intent.putExtra("path", ((task_item.FileBean) mFile_arr.get(j)).getUrl());
                            activity.startActivity(intent);
                        } else {
                            // When the storage check returns true, the tap is dropped and nothing
                            // opens.
                            boolean recording = checkPermissionUtil.checkSelfPermissionStorage(activity);
                            if (recording) {
                                return;
                            }
                            String file_url = ((task_item.FileBean) mFile_arr.get(j)).getUrl();
                            // URLs that begin with "http" go to Download_doc with the URL and
                            // display name. Any other path is treated as a local file.
                            if (file_url.substring(0,4).equals("http")) {
                                Intent intent = new Intent(activity, Download_doc.class);
                                intent.putExtra("docurl", file_url);
                                intent.putExtra("name", ((task_item.FileBean) mFile_arr.get(j)).getName());
                                activity.startActivity(intent);
                            } else {
                                // Local files are shared through the FileProvider authority
                                // "com.example.tjhd.provider". The read-grant flag lets the chosen
                                // app open the content URI. The type is set to application/pdf and
                                // a chooser is shown.
                                File file = new File(file_url);
                                Intent intent = new Intent("android.intent.action.VIEW");
                                intent.addCategory("android.intent.category.DEFAULT");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri uri = FileProvider.getUriForFile(activity, "com.example.tjhd.provider", file);
                                intent.setDataAndType(uri, "application/pdf");
                                activity.startActivity(Intent.createChooser(intent, "示例应用"));
                            }
                        }

                    }
                }
            });


            // The list of responsible users is turned into Person tags. The same list is also
            // edited when a tag's delete icon is tapped.
            ArrayList user_id_zrr = item.getUser_id_main();

            List<Person> strings_zrr = new ArrayList<>();

            // The placeholder text is shown only while there are no users to show as tags.
            if (user_id_zrr.size() == 0) {
                ((Item_two_ViewHolder) holder).mzrr_tv.setVisibility(View.VISIBLE);
            } else {
                ((Item_two_ViewHolder) holder).mzrr_tv.setVisibility(View.GONE);
            }

            for (int j = 0; j < user_id_zrr.size(); j++) {
                add_wttb_item.user user = (add_wttb_item.user) user_id_zrr.get(j);
                strings_zrr.add(new Person(user.getName(), user.getUser_id(), user.getEid(), ""));
            }
            ((Item_two_ViewHolder) holder).mzrr_flowLayout.setAdapter(new TagAdapter<Person>(strings_zrr) {
                @Override
                public View getView(FlowLayout parent, int position, Person o) {
                    // Here position is the tag's index in strings_zrr, not the row position,
                    // because this parameter shadows the adapter's position.
                    LinearLayout tv = (LinearLayout) inflater.inflate(R.layout.owner_so_act_tv_quality, ((Item_two_ViewHolder) holder).mzrr_flowLayout, false);
                    TextView zrr = (TextView) tv.findViewById(R.id.owner_so_act_tv_quality_tv);
                    ImageView image = (ImageView) tv.findViewById(R.id.owner_so_act_tv_quality_image);

                    zrr.setText(o.getName());

                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Person strings_zrr_person = strings_zrr.get(position);
                            // Users are matched by their user id joined with their eid as strings.
                            // For example, uid "12" and eid "3" give the key "123". Every user
                            // entry with an equal key is removed.
                            String so_id_zrr = strings_zrr_person.getUid() + strings_zrr_person.getEid();
                            for (int k = 0; k < user_id_zrr.size(); k++) {
                                if (so_id_zrr.equals(((add_wttb_item.user) user_id_zrr.get(k)).getUser_id() + ((add_wttb_item.user) user_id_zrr.get(k)).getEid())) {
                                    user_id_zrr.remove(k);
                                }
                            }
                            // The tag list is trimmed by index, and notifyDataChanged redraws the
                            // flow layout so the remaining tags get new indexes.
                            strings_zrr.remove(position);
                            notifyDataChanged();
                            if (strings_zrr.size() == 0) {
                                ((Item_two_ViewHolder) holder).mzrr_tv.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    return tv;
                }
            });

            // The copy users get the same tag handling as the responsible users above, with their
            // own placeholder and flow layout.
            ArrayList user_ids_copy = item.getUser_ids_copy();

            List<Person> strings_csr = new ArrayList<>();

            if (user_ids_copy.size() == 0) {
                ((Item_two_ViewHolder) holder).mcsr_tv.setVisibility(View.VISIBLE);
            } else {
                ((Item_two_ViewHolder) holder).mcsr_tv.setVisibility(View.GONE);
            }

            for (int j = 0; j < user_ids_copy.size(); j++) {
                add_wttb_item.user user = (add_wttb_item.user) user_ids_copy.get(j);
                strings_csr.add(new Person(user.getName(), user.getUser_id(), user.getEid(), ""));
            }
            ((Item_two_ViewHolder) holder).mcsr_flowLayout.setAdapter(new TagAdapter<Person>(strings_csr) {
                @Override
                public View getView(FlowLayout parent, int position, Person o) {
                    LinearLayout tv = (LinearLayout) inflater.inflate(R.layout.owner_so_act_tv_quality, ((Item_two_ViewHolder) holder).mcsr_flowLayout, false);
                    TextView zrr = (TextView) tv.findViewById(R.id.owner_so_act_tv_quality_tv);
                    ImageView image = (ImageView) tv.findViewById(R.id.owner_so_act_tv_quality_image);

                    zrr.setText(o.getName());

                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same removal as the responsible tags: match on id plus eid in
                            // user_ids_copy, remove the tag at this index, redraw, and show the
                            // placeholder when none are left.
                            Person strings_zrr_person = strings_csr.get(position);
                            String so_id_zrr = strings_zrr_person.getUid() + strings_zrr_person.getEid();
                            for (int k = 0; k < user_ids_copy.size(); k++) {
                                if (so_id_zrr.equals(((add_wttb_item.user) user_ids_copy.get(k)).getUser_id() + ((add_wttb_item.user) user_ids_copy.get(k)).getEid())) {
                                    user_ids_copy.remove(k);
                                }
                            }
                            strings_csr.remove(position);
                            notifyDataChanged();
                            if (strings_csr.size() == 0) {
                                ((Item_two_ViewHolder) holder).mcsr_tv.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    return tv;
                }
            });

            //催办
            ((Item_two_ViewHolder) holder).mSwitch.setOnCheckedChangeListener(null);
            // The old listener was removed first, so this setChecked cannot write into a previous
            // item. Only the exact string "0" means off, and any other value shows on.
            if (item.getSms_urge().equals("0")) {
                ((Item_two_ViewHolder) holder).mSwitch.setChecked(false);
            } else {
                ((Item_two_ViewHolder) holder).mSwitch.setChecked(true);
            }

            ((Item_two_ViewHolder) holder).mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Stores "1" or "0" on the item, the same values this bind reads when it sets
                    // the switch.
                    if (isChecked) {
                        item.setSms_urge("1");
                    } else {
                        item.setSms_urge("0");
                    }
                }
            });

            //删除
            ((Item_two_ViewHolder) holder).mButton_sc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is told about the deletion before the row leaves mDatas, so the
                    // position still refers to the deleted item.
                    mListener.onItemClick(position, "删除");
                    // notifyDataSetChanged rebinds every row, so each listener picks up its
                    // shifted position. Without a full rebind, rows below would report stale
                    // positions.
                    mDatas.remove(position);
                    notifyDataSetChanged();
                }
            });
            //责任人
            ((Item_two_ViewHolder) holder).mzrr_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Responsible-person, copy-person and deadline picking are only reported with
                    // this row's position. The screen that handles the action is expected to
                    // update the item and refresh.
                    mListener.onItemClick(position, "责任人");
                }
            });

            //抄送人
            ((Item_two_ViewHolder) holder).mcsr_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onItemClick(position, "抄送人");
                }
            });

            //处理期限
            ((Item_two_ViewHolder) holder).mTime_tv.setText(item.getTime());
            ((Item_two_ViewHolder) holder).mTime_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onItemClick(position, "处理期限");
                }
            });
        }
    }

    /**
     * Stores the single receiver of all row actions. A later call replaces the earlier one.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        // Returns zero before updataList is first called, so nothing is bound while mDatas is
        // null.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only type 1 maps to the read-only layout, and every other type value gets the editable
        // layout.
        if (mDatas.get(position).getType() == 1) {
            return TYPE_ITEM_1;//1
        } else {
            return TYPE_ITEM_2;//2
        }
    }

    /**
     * 点击接口，用于点击监听
     */
    public interface OnItemClickListener {
        /**
         * position is the adapter index at bind time. type is one of "添加图片", "删除", "责任人", "抄送人" or
         * "处理期限".
         */
        void onItemClick(int position, String type);
    }


    /**
     * Holds the views of the read-only layout. onBindViewHolder fills them from the JSON in the
     * item's content.
     */
    public class Item_one_ViewHolder extends RecyclerView.ViewHolder {

        View mView;
        LinearLayout mImage_yj;
        TextView mTv_wtsm;
        TextView mTv_wtgs;
        NoScrollGridView gridview_wj;
        LinearLayout gridview_wj_linear;
        TextView mTv_zrr;
        LinearLayout mTv_csr_linear;
        TextView mTv_csr;
        TextView mTv_tjsh;
        TextView mTv_tjr;
        TextView mTv_deadline;


        /**
         * Looks up each view once by id, so binding does not repeat the findViewById calls.
         */
        public Item_one_ViewHolder(View itemView) {
            super(itemView);

            mView = itemView.findViewById(R.id.add_wttb_xq_adapter_view);
            mImage_yj = (LinearLayout) itemView.findViewById(R.id.add_wttb_xq_adapter_yj);
            mTv_wtsm = (TextView) itemView.findViewById(R.id.add_wttb_xq_adapter_wtms);
            mTv_wtgs = (TextView) itemView.findViewById(R.id.add_wttb_xq_adapter_wtgs);
            gridview_wj = (NoScrollGridView) itemView.findViewById(R.id.add_wttb_xq_adapter_gridview_wj);
            gridview_wj_linear = (LinearLayout) itemView.findViewById(R.id.add_wttb_xq_adapter_gridview_wj_linear);
            mTv_zrr = (TextView) itemView.findViewById(R.id.add_wttb_xq_adapter_zrr);
            mTv_csr_linear = (LinearLayout) itemView.findViewById(R.id.add_wttb_xq_adapter_csr_linear);
            mTv_csr = (TextView) itemView.findViewById(R.id.add_wttb_xq_adapter_csr);
            mTv_tjsh = (TextView) itemView.findViewById(R.id.add_wttb_xq_adapter_tjsh);
            mTv_tjr = (TextView) itemView.findViewById(R.id.add_wttb_xq_adapter_tjr);
            mTv_deadline = (TextView) itemView.findViewById(R.id.add_wttb_xq_adapter_deadline);

        }
    }

    /**
     * Holds the edit form views. The view tags of both EditText fields carry each one's current
     * TextWatcher between binds.
     */
    public class Item_two_ViewHolder extends RecyclerView.ViewHolder {

        Button mButton_sc;
        EditText mEditText_wtms;
        DragGridView noScrollgridview;
        LinearLayout mzrr_linear;
        TextView mzrr_tv;
        TagFlowLayout mzrr_flowLayout;
        LinearLayout mcsr_linear;
        TextView mcsr_tv;
        TagFlowLayout mcsr_flowLayout;
        Switch mSwitch;
        EditText mEditText_wtgs;
        TextView mTitle_tv;
        TextView mTime_tv;
        LinearLayout mTime_linear;

        /**
         * Casts each view to the type the binding code uses. The grid must be a DragGridView,
         * since its reorder listener is set during binding.
         */
        public Item_two_ViewHolder(View itemView) {
            super(itemView);

            mButton_sc = (Button) itemView.findViewById(R.id.add_wttb_add_adapter_sc);
            mEditText_wtms = (EditText) itemView.findViewById(R.id.add_wttb_add_adapter_wtms);
            noScrollgridview = (DragGridView) itemView.findViewById(R.id.add_wttb_add_adapter_noScrollgridview);
            mzrr_linear = (LinearLayout) itemView.findViewById(R.id.add_wttb_add_adapter_zrr_linear);
            mzrr_tv = (TextView) itemView.findViewById(R.id.add_wttb_add_adapter_zrr);
            mzrr_flowLayout = (TagFlowLayout) itemView.findViewById(R.id.add_wttb_add_adapter_zrr_flowLayout);
            mcsr_linear = (LinearLayout) itemView.findViewById(R.id.add_wttb_add_adapter_csr_linear);
            mcsr_tv = (TextView) itemView.findViewById(R.id.add_wttb_add_adapter_csr);
            mcsr_flowLayout = (TagFlowLayout) itemView.findViewById(R.id.add_wttb_add_adapter_csr_flowLayout);
            mSwitch = (Switch) itemView.findViewById(R.id.add_wttb_add_adapter_switch);
            mEditText_wtgs = (EditText) itemView.findViewById(R.id.add_wttb_add_adapter_wtgs);
            mTitle_tv = (TextView) itemView.findViewById(R.id.add_wttb_add_adapter_title);
            mTime_tv = (TextView) itemView.findViewById(R.id.add_wttb_add_adapter_time_tv);
            mTime_linear = (LinearLayout) itemView.findViewById(R.id.add_wttb_add_adapter_time_linear);

        }
    }

    /**
     * Opens the image pager on the given list of URLs, starting at the given index into that list.
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        activity.startActivity(intent);
    }
}
