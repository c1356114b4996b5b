/*
 * Renders the payout-request screens as one RecyclerView list of mixed rows: section titles,
 * label/value detail blocks, approval-flow steps and expandable history entries. The caller passes
 * a list of CollectMoney items and a mode string through upDataList. Each item's getType picks the
 * row layout, and its getContent and JSON payload supply the data. Detail blocks are built at bind
 * time into TextFileData rows for a nested TextFileAdapter; clicks on those rows open
 * DeductionDetailsItemActivity with ids chosen by mode, row title and status. The mode stored by
 * upDataList is read again inside click listeners, so it is shared by every bound detail row.
 */
package com.example.tjhd.project_details.project_fund_management.request_payout.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.image.NoScrollGridView;
import com.example.tjhd.R;
import com.example.tjhd.progress_fill.adapter.Image_File_GridAdapter;
import com.example.tjhd.project_details.adapter.TextFileAdapter;
import com.example.tjhd.project_details.adapter.TextFileData;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.tjhd.project_details.project_fund_management.collect_money.data.CollectMoney;
import com.example.tjhd.project_details.project_fund_management.request_payout.DeductionDetailsItemActivity;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view-type values below must match what CollectMoney.getType returns, because getItemViewType
 * passes that value straight through. The value 100 selects the act_moren_hui layout instead.
 */
public class RequestPayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_TITLE = 0;//标题
    private static final int TYPE_RECYCLER = 1;//显示内容
    private static final int TYPE_SPXX = 2;//审批信息进程布局
    private static final int TYPE_LS_TITLE = 3;//历史标题
    private static final int TYPE_LS = 4;//历史的布局


    /**
     * Backing list. It stays null until the first upDataList call, which is why getItemCount
     * checks for null.
     */
    private ArrayList<CollectMoney> items;
    /**
     * Context for the nested adapters and image grids, and the Activity that starts
     * DeductionDetailsItemActivity from row clicks.
     */
    private Activity act;
    /**
     * Mode string. "请款提交" or "请款详情" selects which sections the detail blocks show and which extras
     * their clicks send. Any other value leaves detail blocks empty, and their clicks send only
     * the tag.
     */
    private String type;

    /**
     * Starts with no data, so getItemCount reports 0 until upDataList is called.
     */
    public RequestPayoutAdapter(Activity act) {
        this.act = act;
    }

    /**
     * Replaces the list and mode together, then redraws every row. A null list becomes an empty
     * one, so nothing is shown rather than failing. A non-null list is stored by reference, not
     * copied.
     */
    public void upDataList(ArrayList<CollectMoney> items, String type) {
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
        this.type = type;
        notifyDataSetChanged();
    }

    /**
     * Returns the item's own type unchanged, so every CollectMoney must carry one of the constants
     * above or 100.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    /**
     * Maps each view type to its layout and holder class. The holder class then decides which
     * branch of onBindViewHolder runs.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.change_details_adapter_title, parent, false);
            return new mVH_TITLE(inflate);
        } else if (viewType == TYPE_RECYCLER) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_collect_money_details_recycler, parent, false);
            return new mVH_RECYCLER(inflate);
        } else if (viewType == TYPE_SPXX) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_change_negotiation_flow, parent, false);
            return new FlowViewHolder(inflate);
        } else if (viewType == TYPE_LS_TITLE) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_look_change_detail_bgzj, parent, false);
            return new mVH_LS_TITLE(inflate);
        } else if (viewType == TYPE_LS) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_request_payout_details_ls, parent, false);
            return new mVH_LS(inflate);
        } else if (viewType == 100) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_moren_hui, parent, false);
            return new mVH_MR(inflate);
        }
        return null;
    }

    /**
     * Dispatches on holder class, not on view type. mVH_LS_TITLE and mVH_MR match no branch, so
     * they keep their layouts exactly as inflated.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CollectMoney data = items.get(position);

        if (holder instanceof mVH_TITLE) {
            ((mVH_TITLE) holder).mTv_name.setText(data.getContent());
        } else if (holder instanceof mVH_RECYCLER) {
            // Label/value rows for the nested TextFileAdapter, filled by the mode and section
            // branches below. The list stays empty when no branch matches.
            ArrayList<Object> list = new ArrayList<>();

            JSONObject jsonObject = data.getJsonObject();

            // contract_id, id and status_name come from the top level of the item JSON. The click
            // listener at the end of this branch captures all three.
            String contract_id = Utils_Json.getStrVal(jsonObject, "contract_id");
            String id = Utils_Json.getStrVal(jsonObject, "id");
            String status_name = Utils_Json.getStrVal(jsonObject, "status_name");

            // The nested "price" object holds the per-payment amounts. getJSONObject throws when
            // the key is absent or is not an object, which leaves this variable null.
            JSONObject aJSONObject = null;
            try {
                aJSONObject = jsonObject.getJSONObject("price");
            } catch (JSONException e) {
                aJSONObject = null;
            }
            // detail_id comes from the price object rather than the top level, so it is a
            // different id from id. Both can be sent to the deduction screen.
            String detail_id = Utils_Json.getStrVal(aJSONObject, "id");


            // Submission mode: item content "合同信息" builds the contract block, and "请款信息" builds
            // the request block.
            if (type.equals("请款提交")) {
                if (data.getContent().equals("合同信息")) {
                    /**
                     *      合同
                     */
                    String contract_name = Utils_Json.getStrVal(jsonObject, "contract_name");//合同名称
                    String contract_amount = Utils_Json.getStrVal(jsonObject, "contract_amount");//合同金额
                    String supply_deduction_amount = Utils_Json.getStrVal(jsonObject, "supply_deduction_amount");//补充协议减项金额
                    String name = Utils_Json.getStrVal(jsonObject, "name");//款项名称
                    String proportion = Utils_Json.getStrVal(jsonObject, "proportion");//比例
                    String payable_amount = Utils_Json.getStrVal(jsonObject, "payable_amount");//应付含税金额

                    // Rows are built as kind 1. Amounts are shown as the raw strings with "元"
                    // appended; no number formatting happens here.
                    list.add(new TextFileData(1, "合同名称：", contract_name));
                    list.add(new TextFileData(1, "合同含税金额：", contract_amount + "元"));
                    //补充协议减项小于0
                    double mProportion = 0;
                    // Text that does not parse counts as zero, so the reduction row appears only
                    // for a negative value. "-500" adds the row, while "0", "" or "abc" do not.
                    try {
                        mProportion = Double.parseDouble(supply_deduction_amount);
                    } catch (NumberFormatException e) {
                        mProportion = 0;
                    }
                    if (mProportion < 0) {
                        list.add(new TextFileData(1, "补充协议减项含税金额：", supply_deduction_amount + "元"));
                    }

                    list.add(new TextFileData(1, "款项名称：", name));
                    // The ratio row is skipped only when the payment name is exactly "结算款". Every
                    // other name shows the proportion through Util.keepDecimal.
                    if (!name.equals("结算款")) {
                        list.add(new TextFileData(1, "付款比例(%)：", Util.keepDecimal(proportion)));
                    }
                    list.add(new TextFileData(1, "应付含税金额：", payable_amount + "元"));
                } else if (data.getContent().equals("请款信息")) {
                    /**
                     *     请款信息
                     */
                    String accumulated_paid_amount = Utils_Json.getStrVal(aJSONObject, "accumulated_paid_amount");//累计已付含税金额
                    String accumulated_deducted_amount = Utils_Json.getStrVal(aJSONObject, "accumulated_deducted_amount");//累计违规扣款
                    String remain_paid_amount = Utils_Json.getStrVal(aJSONObject, "remain_paid_amount");//剩余未付含税金额
                    String remain_receipt_amount = Utils_Json.getStrVal(aJSONObject, "remain_receipt_amount");//可用发票剩余金额
                    String the_paid_amount = Utils_Json.getStrVal(aJSONObject, "the_paid_amount");//本期已付含税金额
                    String the_detuction_amount = Utils_Json.getStrVal(aJSONObject, "the_detuction_amount");//本期累计违规扣款
                    String request_amount = Utils_Json.getStrVal(aJSONObject, "request_amount");//本次请款含税金额


                    // has_apply is read from the top-level object, unlike the amounts beside it.
                    // Only the exact string "1" adds the current-period rows.
                    String has_apply = Utils_Json.getStrVal(jsonObject, "has_apply");

                    list.add(new TextFileData(1, "累计已付含税金额：", accumulated_paid_amount + "元"));
                    // The accumulated deduction row appears only when the amount parses to a
                    // non-zero value, positive or negative. It is built as kind 3 with the link
                    // text "扣款明细", and its title is one the click listener below matches on.
                    double mAccumulated_deducted_amount = 0;
                    try {
                        mAccumulated_deducted_amount = Double.parseDouble(accumulated_deducted_amount);
                    } catch (NumberFormatException e) {
                        mAccumulated_deducted_amount = 0;
                    }
                    if (mAccumulated_deducted_amount != 0)
                        list.add(new TextFileData(3, "累计违规扣款：", accumulated_deducted_amount + "元", "扣款明细"));
                    list.add(new TextFileData(1, "剩余未付含税金额：", remain_paid_amount + "元"));
                    list.add(new TextFileData(1, "可用发票剩余金额：", remain_receipt_amount + "元"));
                    // Without a prior application, both current-period rows are left out, and the
                    // request amount follows directly after the invoice balance.
                    if (has_apply.equals("1")) {
                        list.add(new TextFileData(1, "本期已付含税金额：", the_paid_amount + "元"));
                        double mThe_detuction_amount = 0;
                        try {
                            mThe_detuction_amount = Double.parseDouble(the_detuction_amount);
                        } catch (NumberFormatException e) {
                            mThe_detuction_amount = 0;
                        }
                        if (mThe_detuction_amount != 0)
                            list.add(new TextFileData(3, "本期累计违规扣款：", the_detuction_amount + "元", "扣款明细"));
                    }
                    list.add(new TextFileData(1, "本次请款含税金额：", request_amount + "元"));

                }

            } else if (type.equals("请款详情")) {
                /**
                 *     请款详情
                 *         type="请款详情"
                 *         三个布局
                 *         item1:单据信息
                 *         item2:请款信息
                 *         item3:付款信息
                 */
                if (data.getContent().equals("单据信息")) {
                    //单据信息
                    String code = Utils_Json.getStrVal(jsonObject, "code");//单据编号
                    String project_name = Utils_Json.getStrVal(jsonObject, "project_name");//项目名称
                    String company_name = Utils_Json.getStrVal(jsonObject, "company_name");//承包方

                    String contract_name = Utils_Json.getStrVal(jsonObject, "contract_name");//合同名称
                    String contract_amount = Utils_Json.getStrVal(jsonObject, "contract_amount");//合同金额
                    String supply_deduction_amount = Utils_Json.getStrVal(jsonObject, "supply_deduction_amount");//补充协议减项金额
                    String name = Utils_Json.getStrVal(jsonObject, "name");//款项名称
                    String proportion = Utils_Json.getStrVal(jsonObject, "proportion");//比例
                    String payable_amount = Utils_Json.getStrVal(jsonObject, "payable_amount");//应付含税金额
                    String real_paid_amount = Utils_Json.getStrVal(jsonObject, "real_paid_amount");//实际到账金额
                    String real_deduct_amount = Utils_Json.getStrVal(jsonObject, "real_deduct_amount");//违规扣款

                    // Document block: number, colored status, project and contractor first, then
                    // the same contract rows as submission mode, then actual arrival and
                    // deduction.
                    list.add(new TextFileData(1, "单据编号：", code));
                    // Any status other than exactly "已付款", including an empty one, takes the
                    // cFFA800 resource.
                    int color = (status_name.equals("已付款") ? R.color.c00C49D : R.color.cFFA800);//已付款为绿色，其他为橘色
                    list.add(new TextFileData(1, "单据状态：", status_name, color));
                    list.add(new TextFileData(1, "项目名称：", project_name));
                    list.add(new TextFileData(1, "承包方：", company_name));


                    list.add(new TextFileData(1, "合同名称：", contract_name));
                    list.add(new TextFileData(1, "合同含税金额：", contract_amount + "元"));
                    //补充协议减项小于0
                    double mProportion = 0;
                    try {
                        mProportion = Double.parseDouble(supply_deduction_amount);
                    } catch (NumberFormatException e) {
                        mProportion = 0;
                    }
                    if (mProportion < 0) {
                        list.add(new TextFileData(1, "补充协议减项含税金额：", supply_deduction_amount + "元"));
                    }

                    list.add(new TextFileData(1, "款项名称：", name));
                    if (!name.equals("结算款")) {
                        list.add(new TextFileData(1, "付款比例(%)：", Util.keepDecimal(proportion)));
                    }
                    list.add(new TextFileData(1, "应付含税金额：", payable_amount + "元"));
                    list.add(new TextFileData(1, "实际到账金额：", real_paid_amount + "元"));


                    // This deduction row uses the title "违规扣款：". In the click listener, that title
                    // sends ids that depend on status_name.
                    double mReal_deduct_amount = 0;
                    try {
                        mReal_deduct_amount = Double.parseDouble(real_deduct_amount);
                    } catch (NumberFormatException e) {
                        mReal_deduct_amount = 0;
                    }
                    if (mReal_deduct_amount != 0)
                        list.add(new TextFileData(3, "违规扣款：", real_deduct_amount + "元", "扣款明细"));
                } else if (data.getContent().equals("请款信息")) {
                    /**
                     *     请款信息
                     */
                    String accumulated_paid_amount = Utils_Json.getStrVal(aJSONObject, "accumulated_paid_amount");//累计已付含税金额
                    String accumulated_deducted_amount = Utils_Json.getStrVal(aJSONObject, "accumulated_deducted_amount");//累计违规扣款
                    String remain_paid_amount = Utils_Json.getStrVal(aJSONObject, "remain_paid_amount");//剩余未付含税金额
                    String remain_receipt_amount = Utils_Json.getStrVal(aJSONObject, "remain_receipt_amount");//可用发票剩余金额
                    String the_paid_amount = Utils_Json.getStrVal(aJSONObject, "the_paid_amount");//本期已付含税金额
                    String the_detuction_amount = Utils_Json.getStrVal(aJSONObject, "the_detuction_amount");//本期累计违规扣款
                    String request_amount = Utils_Json.getStrVal(aJSONObject, "request_amount");//本次请款含税金额

                    // In detail mode, a non-empty top-level "history" array plays the part that
                    // has_apply plays in submission mode. An empty array hides the current-period
                    // rows.
                    JSONArray payments = Utils_Json.getJSONArrayVal(jsonObject, "history");


                    list.add(new TextFileData(1, "累计已付含税金额：", accumulated_paid_amount + "元"));
                    double mAccumulated_deducted_amount = 0;
                    try {
                        mAccumulated_deducted_amount = Double.parseDouble(accumulated_deducted_amount);
                    } catch (NumberFormatException e) {
                        mAccumulated_deducted_amount = 0;
                    }
                    if (mAccumulated_deducted_amount != 0)
                        list.add(new TextFileData(3, "累计违规扣款：", accumulated_deducted_amount + "元", "扣款明细"));
                    list.add(new TextFileData(1, "剩余未付含税金额：", remain_paid_amount + "元"));
                    list.add(new TextFileData(1, "可用发票剩余金额：", remain_receipt_amount + "元"));


                    if (payments.length() > 0) {
                        list.add(new TextFileData(1, "本期已付含税金额：", the_paid_amount + "元"));
                        double mThe_detuction_amount = 0;
                        try {
                            mThe_detuction_amount = Double.parseDouble(the_detuction_amount);
                        } catch (NumberFormatException e) {
                            mThe_detuction_amount = 0;
                        }
                        if (mThe_detuction_amount != 0)
                            list.add(new TextFileData(3, "本期累计违规扣款：", the_detuction_amount + "元", "扣款明细"));
                    }
                    list.add(new TextFileData(1, "本次请款含税金额：", request_amount + "元"));
                } else if (data.getContent().equals("付款信息")) {
                    /**
                     *     支付信息
                     */
                    String account_name = Utils_Json.getStrVal(aJSONObject, "account_name");//账户名称
                    // The payment block reads every field from the price object. Here the
                    // deduction key is "detuction_amount", not the "the_detuction_amount" key used
                    // by the request block.
                    String the_detuction_amount = Utils_Json.getStrVal(aJSONObject, "detuction_amount");//本次违规扣款
                    double mDetuction_amount = 0;
                    try {
                        mDetuction_amount = Double.parseDouble(the_detuction_amount);
                    } catch (NumberFormatException e) {
                        mDetuction_amount = 0;
                    }
                    // Only the tax rate is passed through Util.keepDecimal, and the date through
                    // DateUtils.changeYearsMoonDayT. Amounts stay raw strings with "元" appended.
                    String actual_amount = Utils_Json.getStrVal(aJSONObject, "actual_amount");//付款含税金额
                    String taxRate = Utils_Json.getStrVal(aJSONObject, "tax_rate");//付款税率
                    String invoice_type = Utils_Json.getStrVal(aJSONObject, "invoice_type");//发票类型
                    String date = Utils_Json.getStrVal(aJSONObject, "date");//支付日期
                    // attachment arrives as a string holding a JSON array whose elements are
                    // objects with url and name.
                    String attachment = Utils_Json.getStrVal(aJSONObject, "attachment");//凭证图片
                    String remark = Utils_Json.getStrVal(aJSONObject, "remark");//备注

                    //账户名称
                    list.add(new TextFileData(1, "账户：        ", account_name));
                    //本次违规扣款  不为0
                    if (mDetuction_amount != 0)
                        list.add(new TextFileData(3, "本次违规扣款：", the_detuction_amount + "元", "扣款明细"));
                    //付款含税金额
                    list.add(new TextFileData(1, "付款含税金额：", actual_amount + "元"));
                    //付款税率(%)
                    list.add(new TextFileData(1, "付款税率(%)：", Util.keepDecimal(taxRate)));
                    //发票类型
                    list.add(new TextFileData(1, "发票类型：", invoice_type));
                    //付款日期
                    list.add(new TextFileData(1, "付款日期：", DateUtils.changeYearsMoonDayT(date)));
                    //凭证图片和备注
                    ArrayList<String> imgS = new ArrayList<>();
                    ArrayList<String> imgName = new ArrayList<>();
                    try {
                        // Empty and literal "null" strings are skipped before parsing. Text that
                        // is not a JSON array, or an element without url or name, throws
                        // JSONException, which is caught and ends parsing with no row error.
                        if (!attachment.equals("") && !attachment.equals("null")) {
                            JSONArray jsonArray = new JSONArray(attachment);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                                imgS.add(jsonObject3.getString("url"));
                                imgName.add(jsonObject3.getString("name"));
                            }
                        }
                    } catch (JSONException e) {
                    }
                    // The image row, kind 2, carries parallel url and name lists. It is added only
                    // when at least one url was read.
                    if (imgS.size() != 0) {
                        list.add(new TextFileData(2, "凭证图片：", imgS, imgName));
                    }

                    // The remark row is left out for empty text and for the literal string "null".
                    if (!remark.equals("") && !remark.equals("null")) {
                        list.add(new TextFileData(1, "备注：        ", remark));
                    }
                }

            }


            // The rows built above go to this holder's nested adapter. The listener set next
            // captures this bind's contract_id, id, detail_id and status_name, so a click uses the
            // values of the item bound when that listener was set.
            mVH_RECYCLER mRecyclerHolder = (mVH_RECYCLER) holder;
            mRecyclerHolder.mAdapter.upDataList(list);
            mRecyclerHolder.mAdapter.setOnItemClickListener(title -> {

                // Every click starts the same screen with tag "请款管理". Which ids are added depends
                // on mode and clicked row title; a title matching no case still launches with the
                // tag alone.
                Intent intent = new Intent(act, DeductionDetailsItemActivity.class);
                intent.putExtra("tag", "请款管理");
                //请款提交详情
                if (type.equals("请款提交")) {
                    // Submission mode: the accumulated row sends contract_id, and the
                    // current-period row sends the top-level id as main_id.
                    if (title.equals("累计违规扣款：")) {//累计违规扣款
                        intent.putExtra("contract_id", contract_id);
                    } else if (title.equals("本期累计违规扣款：")) {//本期累计违规扣款
                        intent.putExtra("main_id", id);
                    }
                    //请款详情
                } else if (type.equals("请款详情")) {
                    if (title.equals("违规扣款：")) {//违规扣款
                        // Detail-mode deduction row: a paid or awaiting-request status sends
                        // main_id alone, and awaiting-payment also adds detail_id. Any other
                        // status sends no ids.
                        if (status_name.equals("已付款")||status_name.equals("待请款")) {
                            intent.putExtra("main_id", id);
                        } else if (status_name.equals("待付款")) {
                            intent.putExtra("main_id", id);
                            intent.putExtra("detail_id", detail_id);
                        }
                    } else if (title.equals("累计违规扣款：")) {
                        // The accumulated row sends detail_id only. The current-period row sends
                        // both ids, and the payment block's deduction row sends detail_id alone.
                        intent.putExtra("detail_id", detail_id);
                        intent.putExtra("include_this", "0");//不显示本次扣款
                    } else if (title.equals("本期累计违规扣款：")) {
                        intent.putExtra("detail_id", detail_id);
                        intent.putExtra("main_id", id);
                    } else if (title.equals("本次违规扣款：")) {
                        intent.putExtra("detail_id", detail_id);
                    }
                }
                act.startActivity(intent);
            });
        } else if (holder instanceof FlowViewHolder) {
            /**
             *    审批流
             */
            JSONObject jsonObject = data.getJsonObject();
            // In a flow step, content holds a position marker rather than display text, and the
            // JSON holds the step's fields.
            String content = data.getContent();
            int index = data.getIndex();

            FlowViewHolder flowViewHolder = (FlowViewHolder) holder;

            // "TOP" shows the top stub. "BOTTOM" shows the bottom stub and hides line and
            // placeholder. Any other marker, such as a middle step, shows line and placeholder
            // only. For example, "BOTTOM" gives top GONE, bottom VISIBLE, line GONE, placeholder
            // GONE.
            flowViewHolder.mViewTop.setVisibility(content.equals("TOP") ? View.VISIBLE : View.GONE);
            flowViewHolder.mViewBottom.setVisibility(content.equals("BOTTOM") ? View.VISIBLE : View.GONE);
            flowViewHolder.mViewLine.setVisibility(content.equals("BOTTOM") ? View.GONE : View.VISIBLE);
            flowViewHolder.mViewPlaceholder.setVisibility(content.equals("BOTTOM") ? View.GONE : View.VISIBLE);

            String name = Utils_Json.getStrVal(jsonObject, "name");
            String time = Utils_Json.getStrVal(jsonObject, "time");
            String ad_name = Utils_Json.getStrVal(jsonObject, "ad_name");
            String color = Utils_Json.getStrVal(jsonObject, "color");
            String remark = Utils_Json.getStrVal(jsonObject, "remark");
            String file = Utils_Json.getStrVal(jsonObject, "file");

            // The "key" field supplies the label shown before the person's name, with " ："
            // appended.
            String tag = Utils_Json.getStrVal(jsonObject, "key");

            // The icon falls back to yes_gray for any color other than exactly green, blue or red,
            // including an empty value.
            int mImageId = R.drawable.yes_gray;//默认是灰色
            if (color.equals("green")) {
                mImageId = R.drawable.yes_green;//通过
            } else if (color.equals("blue")) {
                mImageId = R.drawable.round_blue;//进行中
            } else if (color.equals("red")) {
                mImageId = R.drawable.g_delete;//驳回
            }

            flowViewHolder.mImage.setImageResource(mImageId);
            flowViewHolder.mTvPersonHead.setText(tag + " ：");
            flowViewHolder.mTvPerson.setText(name);

            // The role text is wrapped in parentheses only when non-empty, so an empty value
            // leaves the view blank rather than showing "()".
            if (!ad_name.equals("")) {
                ad_name = "(" + ad_name + ")";
            }
            flowViewHolder.mTvType.setText(ad_name);

            // The time goes through DateUtils.DeleteSeconds only when present. Empty or literal
            // "null" becomes an empty string.
            if (!time.equals("null") && !time.equals("")) {
                time = DateUtils.DeleteSeconds(time);
            } else {
                time = "";
            }
            flowViewHolder.mTvTime.setText(time);

            // Visibility is set in both arms, so a recycled holder does not keep an earlier step's
            // opinion block.
            if (!remark.equals("") && !remark.equals("null")) {
                flowViewHolder.mLinearIdea.setVisibility(View.VISIBLE);
                flowViewHolder.mTvIdea.setText(remark);
            } else {
                flowViewHolder.mLinearIdea.setVisibility(View.GONE);
            }

            ArrayList<String> imgS = new ArrayList<>();
            ArrayList<String> imgName = new ArrayList<>();

            // Files come as a JSON array string. A JSONException from the array or an element is
            // caught, leaving whatever entries were already read.
            if (!file.equals("") && !file.equals("null")) {
                try {
                    JSONArray jsonArray = new JSONArray(file);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                        imgS.add(Utils_Json.getStrVal(jsonObject3, "url"));
                        imgName.add(Utils_Json.getStrVal(jsonObject3, "name"));
                    }
                } catch (JSONException e) {
                }
            }

            // The grid is shown only when at least one file exists, and it gets a new
            // Image_File_GridAdapter on each bind. Both arms set visibility, so a recycled holder
            // does not keep an old grid visible.
            if (imgS.size() == 0) {
                flowViewHolder.mLinearGrid.setVisibility(View.GONE);
            } else {
                flowViewHolder.mLinearGrid.setVisibility(View.VISIBLE);
                // ColorDrawable(0) is a fully transparent color, so grid cells show no selection
                // highlight.
                flowViewHolder.noScrollGridView.setSelector(new ColorDrawable(0));
                flowViewHolder.noScrollGridView.setAdapter(new Image_File_GridAdapter(act, imgS, imgName, act));
            }
        } else if (holder instanceof mVH_LS) {

            /**
             *    历史的请款信息
             */
            String content = data.getContent();
            int index = data.getIndex();


            // The entry with index 0 hides mView and shows mLinear; every other index does the
            // reverse.
            if (index == 0) {
                ((mVH_LS) holder).mView.setVisibility(View.GONE);
                ((mVH_LS) holder).mLinear.setVisibility(View.VISIBLE);
            } else {
                ((mVH_LS) holder).mView.setVisibility(View.VISIBLE);
                ((mVH_LS) holder).mLinear.setVisibility(View.GONE);
            }

            // History entries keep all their fields at the top level of their JSON, with no nested
            // price object.
            JSONObject jsonObject = data.getJsonObject();

            //最外层展示的数据
            String actual_amount = Utils_Json.getStrVal(jsonObject, "actual_amount");//付款含税金额
            // The summary line shows the item's content as its title, actual_amount as the price,
            // and pay_time passed through DateUtils.DeleteSeconds.
            String pay_time = Utils_Json.getStrVal(jsonObject, "pay_time");//付款时间

            ((mVH_LS) holder).mTvTitle.setText(content);
            ((mVH_LS) holder).mTvPrice.setText("含税金额 ：" + actual_amount + "元");
            ((mVH_LS) holder).mTvTime.setText(DateUtils.DeleteSeconds(pay_time));

            //点击事件
            ((mVH_LS) holder).mLinearShow.setOnClickListener(v -> {
                // The toggle reads mRelative's current visibility. Collapsing sets "展开详情" and
                // turns the arrow to 0 degrees; expanding sets "收起详情" and turns it to 180.
                if (((mVH_LS) holder).mRelative.getVisibility() == View.VISIBLE) {
                    ((mVH_LS) holder).mRelative.setVisibility(View.GONE);
                    ((mVH_LS) holder).mLinearShowTv.setText("展开详情");
                    ((mVH_LS) holder).mLinearShowTvImage.setRotation(0);
                } else {
                    ((mVH_LS) holder).mRelative.setVisibility(View.VISIBLE);
                    ((mVH_LS) holder).mLinearShowTv.setText("收起详情");
                    ((mVH_LS) holder).mLinearShowTvImage.setRotation(180);
                }
            });


            // This entry's own id is the detail_id sent by both nested lists' click handlers.
            String id = Utils_Json.getStrVal(jsonObject, "id");//明细id
            //第一个recycler布局
            String accumulated_paid_amount = Utils_Json.getStrVal(jsonObject, "accumulated_paid_amount");//累计已付含税金额
            String accumulated_deducted_amount = Utils_Json.getStrVal(jsonObject, "accumulated_deducted_amount");//累计违规扣款
            String remain_paid_amount = Utils_Json.getStrVal(jsonObject, "remain_paid_amount");//剩余未付含税金额
            String remain_receipt_amount = Utils_Json.getStrVal(jsonObject, "remain_receipt_amount");//可用发票剩余金额
            String request_amount = Utils_Json.getStrVal(jsonObject, "request_amount");//本次请款含税金额

            // The first nested list holds this past request's balances, with the accumulated
            // deduction row only when it parses to non-zero. Unlike the live request block, it has
            // no current-period rows.
            ArrayList<Object> list1 = new ArrayList<>();
            list1.add(new TextFileData(1, "累计已付含税金额：", accumulated_paid_amount + "元"));
            double mAccumulated_deducted_amount = 0;
            try {
                mAccumulated_deducted_amount = Double.parseDouble(accumulated_deducted_amount);
            } catch (NumberFormatException e) {
                mAccumulated_deducted_amount = 0;
            }
            if (mAccumulated_deducted_amount != 0)
                list1.add(new TextFileData(3, "累计违规扣款：", accumulated_deducted_amount + "元", "扣款明细"));
            list1.add(new TextFileData(1, "剩余未付含税金额：", remain_paid_amount + "元"));
            list1.add(new TextFileData(1, "可用发票剩余金额：", remain_receipt_amount + "元"));
            list1.add(new TextFileData(1, "本次请款含税金额：", request_amount + "元"));
            ((mVH_LS) holder).mAdapter1.upDataList(list1);
            ((mVH_LS) holder).mAdapter1.setOnItemClickListener(title -> {
                // Any click in the first list opens the deduction screen for this entry with
                // include_this "0", whichever row title was clicked.
                Intent intent = new Intent(act, DeductionDetailsItemActivity.class);
                intent.putExtra("tag", "请款管理");
                intent.putExtra("detail_id", id);
                intent.putExtra("include_this", "0");//不显示本次扣款
                act.startActivity(intent);
            });


            //第二个付款信息
            String account_name = Utils_Json.getStrVal(jsonObject, "account_name");//账户名称
            String the_detuction_amount = Utils_Json.getStrVal(jsonObject, "detuction_amount");//本次违规扣款
            String taxRate = Utils_Json.getStrVal(jsonObject, "tax_rate");//付款税率
            String invoice_type = Utils_Json.getStrVal(jsonObject, "invoice_type");//发票类型
            String attachment = Utils_Json.getStrVal(jsonObject, "attachment");//凭证图片
            String remark = Utils_Json.getStrVal(jsonObject, "remark");//备注
            String date = Utils_Json.getStrVal(jsonObject, "date");//支付日期

            // The second nested list matches the detail-mode payment block, but is built from this
            // entry's top-level fields.
            ArrayList<Object> list2 = new ArrayList<>();
            //账户名称
            list2.add(new TextFileData(1, "账户：        ", account_name));
            //本次违规扣款  不为0
            double mPenCount = 0;
            // An unparseable value counts as zero, and any non-zero result adds the row. "-20"
            // shows it; "" hides it.
            try {
                mPenCount = Double.parseDouble(the_detuction_amount);
            } catch (NumberFormatException e) {
                mPenCount = 0;
            }
            if (mPenCount != 0)
                list2.add(new TextFileData(3, "本次违规扣款：", the_detuction_amount + "元", "扣款明细"));
            //付款含税金额
            list2.add(new TextFileData(1, "付款含税金额：", actual_amount + "元"));
            //付款税率(%)
            list2.add(new TextFileData(1, "付款税率(%)：", Util.keepDecimal(taxRate)));
            //发票类型
            list2.add(new TextFileData(1, "发票类型：", invoice_type));
            //付款日期
            list2.add(new TextFileData(1, "付款日期：", DateUtils.changeYearsMoonDayT(date)));
            //凭证图片和备注
            ArrayList<String> imgS = new ArrayList<>();
            ArrayList<String> imgName = new ArrayList<>();
            try {
                // Same attachment format and handling as the payment block: empty or "null" is
                // skipped, and a JSONException ends parsing without failing the bind.
                if (!attachment.equals("") && !attachment.equals("null")) {
                    JSONArray jsonArray = new JSONArray(attachment);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                        imgS.add(jsonObject3.getString("url"));
                        imgName.add(jsonObject3.getString("name"));
                    }
                }
            } catch (JSONException e) {
            }
            if (imgS.size() != 0) {
                list2.add(new TextFileData(2, "凭证图片：", imgS, imgName));
            }
            if (!remark.equals("") && !remark.equals("null")) {
                list2.add(new TextFileData(1, "备注：        ", remark));
            }

            ((mVH_LS) holder).mAdapter2.upDataList(list2);
            ((mVH_LS) holder).mAdapter2.setOnItemClickListener(title -> {
                // Clicks in the second list send only the tag and detail_id, without include_this,
                // whichever row was clicked.
                Intent intent = new Intent(act, DeductionDetailsItemActivity.class);
                intent.putExtra("tag", "请款管理");
                intent.putExtra("detail_id", id);
                act.startActivity(intent);
            });

        }
    }

    /**
     * Returns 0 before the first upDataList call, so RecyclerView does not ask for types or bind
     * rows while items is null.
     */
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Section heading holder. onBindViewHolder puts the item's content into mTv_name.
     */
    public class mVH_TITLE extends RecyclerView.ViewHolder {
        TextView mTv_name;

        public mVH_TITLE(@NonNull View itemView) {
            super(itemView);
            mTv_name = itemView.findViewById(R.id.change_details_adapter_title_name);
        }
    }

    /**
     * Holder for a label/value block. Its nested adapter is created once per holder and reused
     * across binds.
     */
    public class mVH_RECYCLER extends RecyclerView.ViewHolder {
        TextFileAdapter mAdapter;

        public mVH_RECYCLER(@NonNull View itemView) {
            super(itemView);
            RecyclerView recyclerView = itemView.findViewById(R.id.adapter_collect_money_details_recycler_rv);
            recyclerView.setLayoutManager(new LinearLayoutManager(act) {
                // 禁止内部列表自身纵向滚动
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            mAdapter = new TextFileAdapter(act);
            // No rows are given here; the real list arrives from onBindViewHolder.
            mAdapter.upDataList(null);
            recyclerView.setAdapter(mAdapter);
        }

    }

    /**
     * History heading holder. It keeps no view references and has no bind branch, so its layout
     * shows as inflated.
     */
    public class mVH_LS_TITLE extends RecyclerView.ViewHolder {

        public mVH_LS_TITLE(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Expandable history entry: a summary row with a toggle, and a collapsible section holding two
     * nested label/value lists.
     */
    public class mVH_LS extends RecyclerView.ViewHolder {
        LinearLayout mLinear;

        View mView;

        //第一个布局单数数据
        TextView mTvTitle;
        TextView mTvPrice;
        TextView mTvTime;
        LinearLayout mLinearShow;
        TextView mLinearShowTv;
        ImageView mLinearShowTvImage;

        RelativeLayout mRelative;
        RecyclerView mRecycler1;
        RecyclerView mRecycler2;

        TextFileAdapter mAdapter1;
        TextFileAdapter mAdapter2;

        public mVH_LS(@NonNull View itemView) {
            super(itemView);
            mLinear = itemView.findViewById(R.id.adapter_request_payout_details_ls_linear);
            mView = itemView.findViewById(R.id.adapter_request_payout_details_ls_view);

            mTvTitle = itemView.findViewById(R.id.adapter_request_payout_details_ls_title);
            mTvPrice = itemView.findViewById(R.id.adapter_request_payout_details_ls_price);
            mTvTime = itemView.findViewById(R.id.adapter_request_payout_details_ls_time);
            mLinearShow = itemView.findViewById(R.id.adapter_request_payout_details_ls_linear_show);
            mLinearShowTv = itemView.findViewById(R.id.adapter_request_payout_details_ls_linear_show_tv);
            mLinearShowTvImage = itemView.findViewById(R.id.adapter_request_payout_details_ls_linear_show_iv);

            mRelative = itemView.findViewById(R.id.adapter_request_payout_details_ls_relative);
            mRecycler1 = itemView.findViewById(R.id.adapter_request_payout_details_ls_relative_recycler1);
            mRecycler2 = itemView.findViewById(R.id.adapter_request_payout_details_ls_relative_recycler2);

            // Both nested lists use layout managers that refuse vertical scrolling, leaving
            // vertical scroll to the outer list.
            mRecycler1.setLayoutManager(new LinearLayoutManager(act) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            mAdapter1 = new TextFileAdapter(act);
            mAdapter1.upDataList(null);
            mRecycler1.setAdapter(mAdapter1);

            mRecycler2.setLayoutManager(new LinearLayoutManager(act) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            mAdapter2 = new TextFileAdapter(act);
            mAdapter2.upDataList(null);
            mRecycler2.setAdapter(mAdapter2);
        }
    }

    /**
     * Approval-flow step holder. onBindViewHolder shows or hides the connector views according to
     * each item's position marker.
     */
    public class FlowViewHolder extends RecyclerView.ViewHolder {

        View mViewTop;
        ImageView mImage;
        View mViewLine;

        TextView mTvPersonHead;
        TextView mTvPerson;

        TextView mTvType;
        TextView mTvTime;

        LinearLayout mLinearIdea;
        TextView mTvIdea;

        LinearLayout mLinearGrid;
        NoScrollGridView noScrollGridView;

        View mViewPlaceholder;
        View mViewBottom;


        public FlowViewHolder(@NonNull View itemView) {
            super(itemView);

            mViewTop = itemView.findViewById(R.id.adapter_change_negotiation_flow_view_top);
            mImage = itemView.findViewById(R.id.adapter_change_negotiation_flow_image);

            mViewLine = itemView.findViewById(R.id.adapter_change_negotiation_flow_view_line);
            mTvPersonHead =  itemView.findViewById(R.id.adapter_change_negotiation_flow_person_head);
            mTvPerson = itemView.findViewById(R.id.adapter_change_negotiation_flow_person);
            mTvType = itemView.findViewById(R.id.adapter_change_negotiation_flow_type);
            mTvTime = itemView.findViewById(R.id.adapter_change_negotiation_flow_time);
            mLinearIdea = itemView.findViewById(R.id.adapter_change_negotiation_flow_idea_linear);
            mTvIdea = itemView.findViewById(R.id.adapter_change_negotiation_flow_idea);

            mLinearGrid = itemView.findViewById(R.id.adapter_change_negotiation_flow_grid_linear);
            noScrollGridView = itemView.findViewById(R.id.adapter_change_negotiation_flow_grid);

            mViewPlaceholder = itemView.findViewById(R.id.adapter_change_negotiation_flow_view_placeholder);
            mViewBottom =  itemView.findViewById(R.id.adapter_change_negotiation_flow_view_bottom);
            // The selector is cleared here once per holder, and again on each bind that shows
            // files.
            noScrollGridView.setSelector(new ColorDrawable(0));
        }
    }

    /**
     * Holder for view type 100. It holds no views and binds nothing.
     */
    public class mVH_MR extends RecyclerView.ViewHolder {
        public mVH_MR(@NonNull View itemView) {
            super(itemView);
        }
    }
}
