/*
 * Turns a list of control_details records into the sections of a material tracking detail screen,
 * choosing one of four row layouts from each record's getType() value. Section headers show a
 * title and a coloured state, or a history link instead of the state. Detail sections parse the
 * record's JSON content string according to its title and supply mode. They then hand a list of
 * label/value rows, or image and file rows, to a nested content adapter. Goods sections show one
 * product card with an image, name and quantity. Clicks are forwarded to the OnItemClickListener,
 * which setOnItemClickListener must register before the user can tap a row.
 */
package com.example.tjhd.project_details.material_control.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.project_details.material_control.data.control_details;
import com.example.tjhd.project_details.material_control.data.control_details_item;
import com.example.tjhd.project_details.procurement.image.RadiuImageView;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view type of each position comes straight from the record, so getItemViewType,
 * onCreateViewHolder and the instanceof checks in onBindViewHolder must all agree on the four
 * constants below.
 */
public class material_control_details_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_GOODS = 3;
    private static final int TYPE_BOTTOM = 10;

    /**
     * Used both for Glide image loading in goods rows and as the context of every nested layout
     * manager and content adapter that item holders create.
     */
    private Context mContext;
    /**
     * Stays null until updataList is first called; getItemCount returns 0 until then.
     */
    private ArrayList<control_details> items;

    /**
     * Title rows report history clicks through onItemClick, and goods rows report card clicks
     * through onProductDetails with the product id and SKU code parsed during binding.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos, String type);
        void onProductDetails(int pos, String product_id, String sku_code);
    }

    private OnItemClickListener mListener;

    public material_control_details_adapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later changes to that list
     * appear after the next notify call; a null argument becomes an empty list.
     */
    public void updataList(ArrayList<control_details> data) {
        items = data == null ? new ArrayList<>() : data;
        // Redraws every row, because the adapter does not track which records changed.
        notifyDataSetChanged();
    }

    /**
     * Each layout is inflated against the parent without being attached, as RecyclerView requires;
     * the RecyclerView attaches the holder's view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_material_control_details_title, parent, false);
            return new mVH_TITLE(view);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_material_control_details_item, parent, false);
            return new mVH_ITEM(view);
        } else if (viewType == TYPE_GOODS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_material_control_details_goods, parent, false);
            return new mVH_GOODS(view);
        } else if (viewType == TYPE_BOTTOM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_moren_hui, parent, false);
            return new mVH_BOTTOM(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Title, item and goods rows all read from the same record, but each holder type uses
        // different fields of it.
        control_details item = items.get(position);

        if (holder instanceof mVH_TITLE) {
            mVH_TITLE viewHolder = (mVH_TITLE) holder;
            viewHolder.mNameTv.setText(item.getTitle());
            viewHolder.mStateTv.setText(item.getContent());
            // The state text gets one colour when the content equals "已到验" and the other colour
            // for every other state.
            viewHolder.mStateTv.setTextColor(Color.parseColor(item.getContent().equals("已到验") ? "#00E8C8" : "#FCB625"));
            // The history link and the state text are exclusive: when the content equals "查看送认样历史"
            // the link is shown and the state hidden; otherwise the reverse.
            viewHolder.mHistoryLinear.setVisibility(item.getContent().equals("查看送认样历史") ? View.VISIBLE : View.GONE);
            viewHolder.mStateTv.setVisibility(item.getContent().equals("查看送认样历史") ? View.GONE : View.VISIBLE);
            // The position captured here is the one passed to this bind call.
            viewHolder.mHistoryLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onItemClick(position, "查看送认样历史");
                }
            });
        } else if (holder instanceof mVH_ITEM) {
            // A new row list is built on every bind and replaces the nested adapter's list at the
            // end, so a recycled holder never keeps rows from the record it showed before. A title
            // matching no branch leaves the list empty.
            ArrayList<control_details_item> contents = new ArrayList<>();
            // Each branch below builds the rows for one section title. Most rows pass code 1 with
            // a label and a text value. Rows passing code 2 carry an image URL list and a name
            // list that must stay the same length.
            if (item.getTitle().equals("材料追踪信息")) {
                contents.add(new control_details_item(1, "项目名称：", item.getProject_name()));
                contents.add(new control_details_item(1, "项目地址：", item.getAddress()));
                contents.add(new control_details_item(1, "单据编号：", item.getCode()));
                contents.add(new control_details_item(1, "提交时间：", item.getTime()));
                // The carriage returns in short labels are part of the label text and are passed
                // on unchanged.
                contents.add(new control_details_item(1, "提交人：\r\r\r\r", item.getPerson()));
            } else if (item.getTitle().equals("材料信息")) {
                ArrayList<String> images = new ArrayList<>();
                ArrayList<String> files = new ArrayList<>();

                // Declared outside the try so the rows below can still be added when the content
                // is not valid JSON.
                JSONObject json = null;
                try {
                    json = new JSONObject(item.getContent());

                    // sample_refer is a string that itself holds a JSON array, so it is parsed a
                    // second time. Both the empty string and the literal "null" mean there are no
                    // samples.
                    String sample_refer = json.getString("sample_refer");
                    if (!sample_refer.equals("") && !sample_refer.equals("null")) {
                        try {
                            JSONArray array = new JSONArray(sample_refer);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject imgJson = array.getJSONObject(i);

                                // The url and name of each entry go in at the same index. A
                                // malformed entry stops the loop, but the entries already added
                                // are kept.
                                images.add(imgJson.getString("url"));
                                files.add(imgJson.getString("name"));
                            }
                        } catch (JSONException e) {
                        }
                    }
                } catch (JSONException e) {
                }

                contents.add(new control_details_item(1, "图纸标号：", Utils_Json.getStrVal(json, "drawing_label")));
                contents.add(new control_details_item(1, "材料名称：", Utils_Json.getStrVal(json, "name")));
                contents.add(new control_details_item(1, "材料分类：", Utils_Json.getStrVal(json, "kind")));
                contents.add(new control_details_item(1, "类型：\r\r\r\r\r\r\r\r", Utils_Json.getStrVal(json, "mtype")));
                contents.add(new control_details_item(1, "使用位置：", Utils_Json.getStrVal(json, "apply")));
                contents.add(new control_details_item(1, "品牌：\r\r\r\r\r\r\r\r", Utils_Json.getStrVal(json, "brand")));
                contents.add(new control_details_item(1, "规格型号：", Utils_Json.getStrVal(json, "spec")));
                contents.add(new control_details_item(1, "防火等级：", Utils_Json.getStrVal(json, "fire_rating")));
                contents.add(new control_details_item(1, "供应方式：", Utils_Json.getStrVal(json, "supply_mode")));
                // Only the exact string "1" gives the first label; any other value, including an
                // empty one, gives the second.
                contents.add(new control_details_item(1, "是否送样：", Utils_Json.getStrVal(json, "is_sample").equals("1") ? "是" : "否"));
                contents.add(new control_details_item(1, "单位：\r\r\r\r\r\r\r\r", Utils_Json.getStrVal(json, "unit")));
                contents.add(new control_details_item(1, "工程量：\r\r\r\r", Utils_Json.getStrVal(json, "quantity")));
                // The two lists filled above travel together in one image row placed between the
                // quantity and the remarks rows.
                contents.add(new control_details_item(2, "甲方原始提供样张：", images, files));
                contents.add(new control_details_item(1, "备注：\r\r\r\r\r\r\r\r", Utils_Json.getStrVal(json, "remarks")));
            } else if (item.getTitle().equals("核实信息")) {
                // All fields default to empty strings, so if the JSON fails to parse, every
                // optional date row below is skipped and the last three rows show empty values.
                String plan_send = "", plan_receive = "", plan_order = "", plan_measure = "", plan_accept = "";
                String cycle = "";
                String remark = "", time = "" , person = "";
                String supply_mode = "";

                try {
                    JSONObject json = new JSONObject(item.getContent());
                    plan_send = Utils_Json.getStrVal(json, "plan_send");
                    plan_receive = Utils_Json.getStrVal(json, "plan_receive");
                    plan_order = Utils_Json.getStrVal(json, "plan_order");
                    plan_measure = Utils_Json.getStrVal(json, "plan_measure");
                    plan_accept = Utils_Json.getStrVal(json, "plan_accept");
                    cycle = Utils_Json.getStrVal(json, "cycle");
                    remark = Utils_Json.getStrVal(json, "check_remarks");
                    time = Utils_Json.getStrVal(json, "check_at");
                    person = Utils_Json.getStrVal(json, "check_name");
                    supply_mode = Utils_Json.getStrVal(json, "supply_mode");

                    // drop the trailing seconds
                    try {
                        // A value shorter than three characters makes substring throw; the empty
                        // catch then keeps the value unchanged. For example, a 19-character
                        // timestamp becomes its first 16 characters.
                        time = time.substring(0, time.length() - 3);
                    } catch (Exception e) {}
                } catch (JSONException e) {
                }

                // Each planned-date row is added only when its value is neither empty nor the
                // literal "null", so missing dates leave no blank rows.
                if (!plan_send.equals("null") && !plan_send.equals("")){
                    contents.add(new control_details_item(1, "计划最迟开始送样日期：", Util.nYr_HH(plan_send, "年-月-日")));
                }
                if (!plan_receive.equals("null") && !plan_receive.equals("")){
                    contents.add(new control_details_item(1, "计划最迟结束认样日期：", Util.nYr_HH(plan_receive, "年-月-日")));
                }
                if (!plan_order.equals("null") && !plan_order.equals("")){
                    contents.add(new control_details_item(1, "计划最迟下单日期：", Util.nYr_HH(plan_order, "年-月-日")));
                }
                if (!plan_measure.equals("null") && !plan_measure.equals("")){
                    contents.add(new control_details_item(1, "计划最迟复尺日期：", Util.nYr_HH(plan_measure, "年-月-日")));
                }
                if (!plan_accept.equals("null") && !plan_accept.equals("")){
                    contents.add(new control_details_item(1, "计划最迟到验日期：", Util.nYr_HH(plan_accept, "年-月-日")));
                }
                // The supply-cycle row needs a real value, and it is also left out whenever the
                // supply_mode in the JSON equals "品牌方自采".
                if (!supply_mode.equals("品牌方自采") && !cycle.equals("null") && !cycle.equals("")){
                    contents.add(new control_details_item(1, "供货周期（天）：", cycle));
                }
                // Remarks, verification time and verifier are always added, even when empty, so
                // they always close this section.
                contents.add(new control_details_item(1, "备注：\r\r\r\r\r\r\r\r", remark));
                contents.add(new control_details_item(1, "核实时间：", time));
                contents.add(new control_details_item(1, "核实人：\r\r\r\r", person));
            } else if (item.getTitle().equals("送样信息")) {
                ArrayList<String> images = new ArrayList<>();
                ArrayList<String> files = new ArrayList<>();

                String send_date = "";
                JSONObject json = null;
                try {
                    json = new JSONObject(item.getContent());
                    send_date = Utils_Json.getStrVal(json, "send_date");
                } catch (JSONException e) {
                }
                // This runs as a separate try, so a bad file list does not undo send_date, which
                // was read in the parse step above.
                try {
                    String sample_file = Utils_Json.getStrVal(json, "sample_file");
                    if (!sample_file.equals("") && !sample_file.equals("null")) {
                        JSONArray array = new JSONArray(sample_file);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject fileJson = array.getJSONObject(i);

                            images.add(fileJson.getString("url"));
                            files.add(fileJson.getString("name"));
                        }
                    }
                } catch (JSONException e) {
                }

                contents.add(new control_details_item(1, "说明：\r\r\r\r\r\r\r\r", Utils_Json.getStrVal(json, "sample_remarks")));
                contents.add(new control_details_item(2, "图频文件：", images, files));
                // This check uses the record's own supply mode, not a field of the JSON. The three
                // supplier rows appear only for "乙供".
                if (item.getSupply_mode().equals("乙供")) {
                    contents.add(new control_details_item(1, "供应商：\r\r\r\r", Utils_Json.getStrVal(json, "supplier_name")));
                    contents.add(new control_details_item(1, "供应商联系人：", Utils_Json.getStrVal(json, "supplier_contact")));
                    contents.add(new control_details_item(1, "供应商联系方式：", Utils_Json.getStrVal(json, "supplier_phone")));
                }
                // The send date is formatted through Util.nYr_HH with the same pattern string used
                // by the other date rows.
                contents.add(new control_details_item(1, "送样日期：", Util.nYr_HH(send_date, "年-月-日")));
                contents.add(new control_details_item(1, "送样人：\r\r\r\r", Utils_Json.getStrVal(json, "send_user")));
            } else if (item.getTitle().equals("认样信息")) {
                ArrayList<String> images = new ArrayList<>();
                ArrayList<String> files = new ArrayList<>();

                String check_date = "", check_result = "";
                JSONObject json = null;
                try {
                    json = new JSONObject(item.getContent());
                    // If parsing fails, check_result stays empty, and the result row below shows
                    // the same label as any value other than "0".
                    check_result = Utils_Json.getStrVal(json, "check_result");
                    check_date = Utils_Json.getStrVal(json, "check_date");
                } catch (JSONException e) {
                }
                try {
                    String check_file = Utils_Json.getStrVal(json, "check_file");
                    if (!check_file.equals("") && !check_file.equals("null")) {
                        JSONArray array = new JSONArray(check_file);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject fileJson = array.getJSONObject(i);

                            images.add(fileJson.getString("url"));
                            files.add(fileJson.getString("name"));
                        }
                    }
                } catch (JSONException e) {
                }

                // Only the exact string "0" selects the first label.
                contents.add(new control_details_item(1, "认样结果：", check_result.equals("0") ? "不合格" : "合格"));
                contents.add(new control_details_item(1, "说明：\r\r\r\r\r\r\r\r", Utils_Json.getStrVal(json, "check_remarks")));
                contents.add(new control_details_item(2, "图频文件：", images, files));
                contents.add(new control_details_item(1, "认样日期：", Util.nYr_HH(check_date, "年-月-日")));
                contents.add(new control_details_item(1, "认样人：\r\r\r\r", Utils_Json.getStrVal(json, "check_user")));
            } else if (item.getTitle().equals("复尺信息") || item.getTitle().equals("发货信息")) {
                ArrayList<String> images = new ArrayList<>();
                ArrayList<String> files = new ArrayList<>();

                String remark = "", time = "", person = "";
                JSONObject json = null;
                try {
                    json = new JSONObject(item.getContent());
                    remark = Utils_Json.getStrVal(json, item.getTitle().equals("复尺信息") ? "measure_remarks" : "send_remarks");
                    time = Utils_Json.getStrVal(json, item.getTitle().equals("复尺信息") ? "measure_date" : "send_date");
                } catch (JSONException e) {
                }
                try {
                    JSONArray array;
                    // Under this supply mode the file list is a real JSON array in the object.
                    // Under every other mode it is a string that holds an array and must be parsed
                    // again.
                    if (item.getSupply_mode().equals("唐吉e购")) {
                        array = json.getJSONArray(item.getTitle().equals("复尺信息") ? "measure_file" : "send_file");
                    } else {
                        array = new JSONArray(Utils_Json.getStrVal(json, item.getTitle().equals("复尺信息") ? "measure_file" : "send_file"));
                    }
                    // Shipping files are plain URL strings, so an empty name is added for each to
                    // keep both lists the same length. Measurement files are objects with url and
                    // name.
                    if (item.getTitle().equals("发货信息")) {
                        for (int i = 0; i < array.length(); i++) {
                            String file = array.getString(i);

                            images.add(file);
                            files.add("");
                        }
                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject fileJson = array.getJSONObject(i);

                            images.add(fileJson.getString("url"));
                            files.add(fileJson.getString("name"));
                        }
                    }
                } catch (JSONException e) {
                }

                // Under this supply mode, measurement shows only its completion time, while
                // shipping also shows remarks and files. The time is cut to 16 characters instead
                // of being passed through Util.nYr_HH.
                if (item.getSupply_mode().equals("唐吉e购")) {
                    if (item.getTitle().equals("发货信息")){
                        contents.add(new control_details_item(1, "备注：\r\r\r\r\r\r\r\r", remark));
                        contents.add(new control_details_item(2, "图频文件：", images, files));
                    }
                    contents.add(new control_details_item(1, item.getTitle().equals("复尺信息") ? "复尺完成时间：" : "发货时间：", first16(time)));
                } else {
                    contents.add(new control_details_item(1, "备注：\r\r\r\r\r\r\r\r", remark));
                    contents.add(new control_details_item(2, "图频文件：", images, files));
                    // The person is read only in this branch; under the other supply mode no
                    // person row is shown.
                    person = Utils_Json.getStrVal(json, item.getTitle().equals("复尺信息") ? "measure_user" : "send_user");
                    contents.add(new control_details_item(1, item.getTitle().equals("复尺信息") ? "复尺日期：" : "发货日期：", Util.nYr_HH(time, "年-月-日")));
                    contents.add(new control_details_item(1, item.getTitle().equals("复尺信息") ? "复尺人：\r\r\r\r" : "发货人：\r\r\r\r", person));
                }
            } else if (item.getTitle().equals("复尺信息_表格")) {
                JSONObject json = null;
                try {
                    json = new JSONObject(item.getContent());
                } catch (JSONException e) {
                }

                if (item.getSupply_mode().equals("唐吉e购")) {
                    JSONArray array = Utils_Json.getJSONArrayVal(json, "normal");
                    if (array.length() != 0) {
                        // The array goes to the content adapter as its JSON text with code 3. The
                        // arrival table below uses codes 5 and 4 for its two arrays.
                        contents.add(new control_details_item(3, "清单", array.toString()));
                    }
                }
            } else if (item.getTitle().equals("下单信息")) {
                // The whole section sits in one try, so content that fails to parse adds no rows
                // at all.
                try {
                    JSONObject json = new JSONObject(item.getContent());
                    // For this supply mode the order number, order time cut to 16 characters, and
                    // user are shown. Other modes show remarks, files, a formatted date and the
                    // user.
                    if (item.getSupply_mode().equals("唐吉e购")) {
                        contents.add(new control_details_item(1, "订单编号：", Utils_Json.getStrVal(json, "ordersn")));
                        contents.add(new control_details_item(1, "下单时间：", first16(Utils_Json.getStrVal(json, "order_date"))));
                        contents.add(new control_details_item(1, "下单人：\r\r\r\r", Utils_Json.getStrVal(json, "order_user")));
                    } else {
                        contents.add(new control_details_item(1, "备注：\r\r\r\r\r\r\r\r", Utils_Json.getStrVal(json, "order_remarks")));

                        ArrayList<String> images = new ArrayList<>();
                        ArrayList<String> files = new ArrayList<>();

                        try {
                            // order_file is a string holding an array. A parse failure leaves both
                            // lists empty, but the image row is still added.
                            JSONArray array = new JSONArray(Utils_Json.getStrVal(json, "order_file"));
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject fileJson = array.getJSONObject(i);

                                images.add(fileJson.getString("url"));
                                files.add(fileJson.getString("name"));
                            }
                        } catch (JSONException e) {
                        }

                        contents.add(new control_details_item(2, "图频文件：", images, files));
                        contents.add(new control_details_item(1, "下单日期：", Util.nYr_HH(Utils_Json.getStrVal(json, "order_date"), "年-月-日")));
                        contents.add(new control_details_item(1, "下单人：\r\r\r\r", Utils_Json.getStrVal(json, "order_user")));
                    }
                } catch (JSONException e) {
                }
            } else if (item.getTitle().equals("到验信息_表格")) {
                JSONObject json = null;
                try {
                    json = new JSONObject(item.getContent());
                } catch (JSONException e) {
                }

                if (item.getSupply_mode().equals("唐吉e购")) {
                    JSONArray array = Utils_Json.getJSONArrayVal(json, "normal");
                    if (array.length() != 0) {
                        // The normal array becomes a code 5 row and the addendum array a code 4
                        // row. An empty array adds nothing, so the section may hold zero, one or
                        // two rows.
                        contents.add(new control_details_item(5, "清单", array.toString()));
                    }
                    JSONArray array1 = Utils_Json.getJSONArrayVal(json, "addendum");
                    if (array1.length() != 0) {
                        contents.add(new control_details_item(4, "清单", array1.toString()));
                    }
                }
            } else if (item.getTitle().equals("到验信息")) {
                try {
                    JSONObject json = new JSONObject(item.getContent());
                    // Under this supply mode only the confirmation time is shown, cut to 16
                    // characters.
                    if (item.getSupply_mode().equals("唐吉e购")) {
                        contents.add(new control_details_item(1, "确认时间：", first16(Utils_Json.getStrVal(json, "accept_date"))));
                    } else {
                        contents.add(new control_details_item(1, "备注：\r\r\r\r\r\r\r\r", Utils_Json.getStrVal(json, "accept_remarks")));

                        ArrayList<String> images = new ArrayList<>();
                        ArrayList<String> files = new ArrayList<>();

                        try {
                            JSONArray array = new JSONArray(Utils_Json.getStrVal(json, "accept_file"));
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject fileJson = array.getJSONObject(i);

                                images.add(fileJson.getString("url"));
                                files.add(fileJson.getString("name"));
                            }
                        } catch (JSONException e) {
                        }

                        contents.add(new control_details_item(2, "图频文件：", images, files));
                        String unit = Utils_Json.getStrVal(json, "accept_unit");
                        // Unit and actual quantity are shown together, and only when accept_unit
                        // is not empty.
                        if (!unit.equals("")) {
                            contents.add(new control_details_item(1, "单位：\r\r\r\r\r\r\r\r", unit));
                            contents.add(new control_details_item(1, "实际数量：", Utils_Json.getStrVal(json, "accept_num")));
                        }
                        contents.add(new control_details_item(1, "到验日期：", Util.nYr_HH(Utils_Json.getStrVal(json, "accept_date"), "年-月-日")));
                        contents.add(new control_details_item(1, "到验人：\r\r\r\r", Utils_Json.getStrVal(json, "accept_user")));
                    }
                } catch (JSONException e) {
                }
            }

            // The cast is safe because this branch runs only for mVH_ITEM holders.
            mVH_ITEM viewHolder = (mVH_ITEM) holder;
            viewHolder.mAdapter.updataList(contents);
        } else if (holder instanceof mVH_GOODS) {
            // buy_num starts at "1", so an order record whose content never gets past the defaults
            // still shows a quantity of one. The arrival and confirmation branches reset it to
            // empty first.
            String product_id = "", sku_code = "", sku_img = "", sku_type = "", sku_name = "", buy_num = "1";

            String title = item.getTitle();

            mVH_GOODS viewHolder = (mVH_GOODS) holder;

            // Only confirmation cards show the extra text block with unit, supplier, time and
            // contact.
            viewHolder.mTextLinear.setVisibility(title.equals("确认信息") ? View.VISIBLE : View.GONE);

            if (title.equals("下单信息")) {
                try {
                    JSONObject json = new JSONObject(item.getContent());

                    try {
                        // If the content has no order_mall array, getJSONArray throws and the
                        // catch below falls back to the top-level fields.
                        JSONArray array = json.getJSONArray("order_mall");
                        // An empty order_mall array uses the top-level fields but keeps buy_num at
                        // "1". A non-empty array uses only its first product.
                        if (array.length() == 0) {
                            sku_img = Utils_Json.getStrVal(json, "sku_img");
                            sku_type = Utils_Json.getStrVal(json, "mtype");
                            sku_name = Utils_Json.getStrVal(json, "sku_name");
                            sku_code = Utils_Json.getStrVal(json, "sku_id");
                            product_id = Utils_Json.getStrVal(json, "product_code");
                        } else {
                            if (array.length() > 0) {
                                JSONObject firstJson = array.getJSONObject(0);

                                sku_img = firstJson.getString("sku_img");
                                sku_type = firstJson.getString("sku_type");
                                sku_name = firstJson.getString("sku_name");
                                buy_num = firstJson.getString("buy_num");
                                sku_code = firstJson.getString("sku_id");
                                product_id = firstJson.getString("product_id");
                            }
                        }
                    } catch (JSONException e) {
                        // fall back to the top-level fields
                        sku_img = Utils_Json.getStrVal(json, "sku_img");
                        // The top-level fields use the mtype and product_code keys, whereas array
                        // entries use sku_type and product_id. A failure partway through the first
                        // array entry also lands here and overwrites any values already read.
                        sku_type = Utils_Json.getStrVal(json, "mtype");
                        sku_name = Utils_Json.getStrVal(json, "sku_name");
                        buy_num = "1";
                        sku_code = Utils_Json.getStrVal(json, "sku_id");
                        product_id = Utils_Json.getStrVal(json, "product_code");
                    }
                } catch (JSONException e) {
                    // Content that is not valid JSON shows an empty quantity instead of the
                    // default one.
                    buy_num = "";
                }
            } else if (title.equals("到验信息")) {
                buy_num = "";
                try {
                    JSONObject json = new JSONObject(item.getContent());

                    // Arrival cards read only the order_mall array. If it is missing or empty,
                    // every field stays empty.
                    JSONArray array = json.getJSONArray("order_mall");
                    if (array.length() > 0) {
                        JSONObject firstJson = array.getJSONObject(0);

                        sku_img = firstJson.getString("sku_img");
                        sku_type = firstJson.getString("sku_type");
                        sku_name = firstJson.getString("sku_name");
                        buy_num = firstJson.getString("buy_num");
                        sku_code = firstJson.getString("sku_id");
                        product_id = firstJson.getString("product_id");
                    }
                } catch (JSONException e) {
                }
            } else if (title.equals("确认信息")) {
                // Confirmation cards take the planned purchase amount as the quantity and read
                // product_code and sku_code for the click callback.
                buy_num = "";
                String sku_unit = "", firm = "", time = "", person = "", phone = "";
                try {
                    JSONObject json = new JSONObject(item.getContent());

                    sku_img = Utils_Json.getStrVal(json, "sku_img");
                    sku_type = Utils_Json.getStrVal(json, "mtype");
                    sku_name = Utils_Json.getStrVal(json, "sku_name");
                    buy_num = Utils_Json.getStrVal(json, "plan_purchase");
                    sku_unit = Utils_Json.getStrVal(json, "sku_unit");
                    firm = Utils_Json.getStrVal(json, "supplier_name");
                    time = Utils_Json.getStrVal(json, "confirm_at");
                    person = Utils_Json.getStrVal(json, "confirm_name");
                    phone = Utils_Json.getStrVal(json, "confirm_phone");
                    product_id = Utils_Json.getStrVal(json, "product_code");
                    sku_code = Utils_Json.getStrVal(json, "sku_code");
                } catch (JSONException e) {
                }

                // These four views are set only here, in the branch that makes their container
                // visible.
                viewHolder.mUnitTv.setText("单位：" + sku_unit);
                viewHolder.mFirmTv.setText(firm);
                viewHolder.mTimeTv.setText(first16(time));
                // Name and phone are joined with " - ", so both empty values still show the
                // separator.
                viewHolder.mPersonTv.setText(person + " - " + phone);
            }

            // Goods records with any other title keep whatever image, tag, name and quantity the
            // recycled holder showed before; only the click listener is replaced.
            if (title.equals("下单信息") || title.equals("到验信息") || title.equals("确认信息")) {
                Glide.with(mContext)
                        .load("https://oss.vendor.example/" + sku_img)
                        .apply(Util.get_RequestOptions())
                        .into(viewHolder.mImage);
                // confirmed goods mark custom products by name, the others by type code
                viewHolder.mTagImage.setVisibility((title.equals("确认信息") ? sku_type.equals("定制品") : sku_type.equals("2")) ? View.VISIBLE : View.GONE);
                viewHolder.mNameTv.setText(sku_name);
                // A quantity of 3 shows as "x 3"; an empty quantity shows as "x ".
                viewHolder.mNumberTv.setText("x " + buy_num);
            }

            // Copied into locals that are never reassigned, because the anonymous click listener
            // can only capture effectively final variables.
            String finalProduct_id = product_id;
            String finalSku_code = sku_code;
            viewHolder.mLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onProductDetails(position, finalProduct_id, finalSku_code);
                }
            });
        }
    }

    /**
     * Replaces any earlier listener. Rows bound before this call use whichever listener is set
     * when they are tapped.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Keeps at most the first 16 characters: a 19-character timestamp comes back as its first 16
     * characters, and a 10-character string comes back unchanged.
     */
    private static String first16(String s) {
        return s.length() < 16 ? s : s.substring(0, 16);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the record's own type value unchanged, so records must carry one of TYPE_TITLE,
        // TYPE_ITEM, TYPE_GOODS or TYPE_BOTTOM.
        return items.get(position).getType();
    }

    /**
     * Holds the header views that the title branch of onBindViewHolder sets.
     */
    public class mVH_TITLE extends RecyclerView.ViewHolder {
        LinearLayout mHistoryLinear;
        TextView mNameTv, mStateTv;

        public mVH_TITLE(@NonNull View itemView) {
            super(itemView);

            mHistoryLinear = itemView.findViewById(R.id.adapter_material_control_details_title_history);
            mNameTv = itemView.findViewById(R.id.adapter_material_control_details_title_name);
            mStateTv = itemView.findViewById(R.id.adapter_material_control_details_title_state);
        }
    }

    /**
     * Each item holder owns a nested RecyclerView and content adapter, created once per holder and
     * refilled on every bind.
     */
    public class mVH_ITEM extends RecyclerView.ViewHolder {
        material_control_details_content_adapter mAdapter;

        public mVH_ITEM(@NonNull View itemView) {
            super(itemView);

            RecyclerView mRecyclerView = itemView.findViewById(R.id.adapter_material_control_details_item_recycler);
            // Vertical scrolling is turned off in the nested list so that it shows all of its rows
            // and the outer list does the scrolling.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });

            mAdapter = new material_control_details_content_adapter(mContext);
            // Starts the nested adapter with no data until the first bind supplies the section
            // rows.
            mAdapter.updataList(null);

            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Binding does nothing for this holder; the inflated layout is shown as it is.
     */
    public class mVH_BOTTOM extends RecyclerView.ViewHolder {

        public mVH_BOTTOM(@NonNull View itemView) {
            super(itemView);

        }
    }

    /**
     * Carries both the product card views and the confirmation-only text block, so one layout
     * serves all three goods titles.
     */
    public class mVH_GOODS extends RecyclerView.ViewHolder {
        LinearLayout mLinear;
        RadiuImageView mImage;
        ImageView mTagImage;
        TextView mNameTv, mNumberTv, mUnitTv, mFirmTv, mTimeTv, mPersonTv;
        LinearLayout mTextLinear;

        public mVH_GOODS(@NonNull View itemView) {
            super(itemView);

            mLinear = itemView.findViewById(R.id.adapter_material_control_details_goods_linear);
            mImage = itemView.findViewById(R.id.adapter_material_control_details_goods_image);
            mTagImage = itemView.findViewById(R.id.adapter_material_control_details_goods_tag);
            mNameTv = itemView.findViewById(R.id.adapter_material_control_details_goods_name);
            mNumberTv = itemView.findViewById(R.id.adapter_material_control_details_goods_number);
            mUnitTv = itemView.findViewById(R.id.adapter_material_control_details_goods_unit);
            mFirmTv = itemView.findViewById(R.id.adapter_material_control_details_goods_firm);
            mTimeTv = itemView.findViewById(R.id.adapter_material_control_details_goods_time);
            mPersonTv = itemView.findViewById(R.id.adapter_material_control_details_goods_person);
            mTextLinear = itemView.findViewById(R.id.adapter_material_control_details_goods_textLinear);
        }
    }
}
