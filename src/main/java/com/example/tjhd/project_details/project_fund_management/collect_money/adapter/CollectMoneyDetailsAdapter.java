/*
 * Turns a list of CollectMoney rows into a detail screen, where each row's getType picks one of
 * four layouts: a section title, a nested list of label/value fields, an approval-flow step, or a
 * placeholder (type 100). The mode string given to upDataList, together with each row's content
 * text, decides which JSON fields become TextFileData rows for the nested TextFileAdapter. Binding
 * some sections also stores ids in adapter fields (id, constructor_uid, global_project_id,
 * settlement_contract_id), and the nested click listener reads them later to open record,
 * deduction or change-detail screens. GetProportionAmount sums the plan ratios and amounts that
 * match the row's payment names.
 */
package com.example.tjhd.project_details.project_fund_management.collect_money.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.image.NoScrollGridView;
import com.example.tjhd.R;
import com.example.tjhd.fragment.mine.security_deposit.SecurityDepositRecordActivity;
import com.example.tjhd.progress_fill.adapter.Image_File_GridAdapter;
import com.example.tjhd.project_details.adapter.TextFileAdapter;
import com.example.tjhd.project_details.adapter.TextFileData;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.tjhd.project_details.project_fund_management.collect_money.data.CollectMoney;
import com.example.tjhd.project_details.project_fund_management.request_payout.DeductionDetailsItemActivity;
import com.example.tjhd.project_details.settlementManagement.SettlementChangeDetailActivity;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我要收款 详情 adapter
public class CollectMoneyDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Host activity. It is the context for inflating nested layout managers, for starting detail
     * activities from link rows, and for the image grids in flow steps.
     */
    private Activity act;
    /**
     * Row list, held by reference rather than copied. It stays null until upDataList runs, which
     * is why getItemCount checks for null.
     */
    private ArrayList<CollectMoney> items;
    /**
     * View types 0, 1 and 2 must equal the values CollectMoney.getType returns for title,
     * field-list and flow rows. Type 100 is matched by its literal value in onCreateViewHolder.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_RECYCLER = 1;
    private static final int TYPE_SPXX = 2;
    /**
     * Mode string such as "收款", "发票", "押金", "查看退押金" or "分包结算_结算确认书". Field-list binding calls
     * equals on it, so it must be set through upDataList before any type-1 row binds.
     */
    private String type;
    /**
     * Refund document id, written when a "查看退押金" document-info section binds. The "缴纳记录" link
     * reads it at click time, so the value from the most recently bound such section is the one
     * sent.
     */
    private String id = "";
    /**
     * These three ids are written when a "分包结算_结算确认书" settlement-info section binds. They are read
     * later by the deduction and change-detail links.
     */
    private String constructor_uid = "";
    private String global_project_id = "";
    private String settlement_contract_id = "";

    /**
     * Only the activity is stored here. items stays null, so the list shows zero rows until
     * upDataList supplies data.
     */
    public CollectMoneyDetailsAdapter(Activity act) {
        this.act = act;
    }

    //刷新数据
    public void upDataList(ArrayList<CollectMoney> arrayList, String type) {
        // A null list becomes an empty list, so the screen is cleared instead of keeping stale
        // rows.
        if (arrayList == null) {
            this.items = new ArrayList<CollectMoney>();
        } else {
            this.items = arrayList;
        }
        // The mode is assigned before the notify call, so the full rebind that follows already
        // builds field lists for the new mode.
        this.type = type;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's own type decides the layout. Because it is read per position, one list can mix
        // titles, field lists and flow steps in any order.
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Each branch inflates a separate layout and wraps it in its matching holder class.
        // onBindViewHolder later picks its branch with instanceof checks on these holders.
        if (viewType == TYPE_TITLE) {
            View v;
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.change_details_adapter_title, viewGroup, false);
            return new mVH_TITLE(v);
        } else if (viewType == TYPE_RECYCLER) {
            View v;
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_collect_money_details_recycler, viewGroup, false);
            return new mVH_RECYCLER(v);
        } else if (viewType == TYPE_SPXX) {
            View v;
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_change_negotiation_flow, viewGroup, false);
            return new CollectMoneyDetailsAdapter.FlowViewHolder(v);
        } else if (viewType == 100) {
            View v;
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.act_moren_hui, viewGroup, false);
            return new mVH_MR(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        CollectMoney collectMoney = items.get(position);
        // For a title row, the content text itself is the heading shown.
        if (viewHolder instanceof mVH_TITLE) {
            ((mVH_TITLE) viewHolder).mTv_name.setText(collectMoney.getContent());
        } else if (viewHolder instanceof mVH_RECYCLER) {
            //模式列表
            ArrayList<TextFileData> TextFileDatas = new ArrayList<>();
            // Field-list rows keep their source data in getJsonObject. The content text names the
            // section, such as "单据信息", and the outer mode check plus this section name choose
            // which keys are read. If no branch matches, TextFileDatas stays empty and the nested
            // list shows no rows.
            JSONObject obj = collectMoney.getJsonObject();

            // Collection details. The sections are document info (with contract figures), voucher
            // info with images, and receipt info.
            if (type.equals("收款")) {  //我要收款 详情
                if (collectMoney.getContent().equals("单据信息")) { //单据信息
                    String code = Utils_Json.getStrVal(obj, "code");    //单据编号
                    String status = Utils_Json.getStrVal(obj, "status"); //状态
                    String project_name = Utils_Json.getStrVal(obj, "project_name");    //项目名称

                    String payment_name = Utils_Json.getStrVal(obj, "payment_name");    //款项名称

                    // If "contract" is missing or is not an object, the exception is swallowed and
                    // contract stays null. Every contract-field lookup below then receives null
                    // instead of an object.
                    JSONObject contract = null;    //合同对象
                    try {
                        contract = obj.getJSONObject("contract");
                    } catch (JSONException e) {
                    }

                    String brand_name = Utils_Json.getStrVal(contract, "brand_name");    //品牌方
                    String company_name = Utils_Json.getStrVal(contract, "company_name");    //企业名称
                    String contract_name = Utils_Json.getStrVal(contract, "contract_name");    //合同名称
                    String amount_notax = Utils_Json.getStrVal(contract, "amount_notax");    //合同除税金额
                    String tax_rate = Utils_Json.getStrVal(contract, "tax_rate");    //合同税率
                    String amount = Utils_Json.getStrVal(contract, "amount");    //合同含税金额
                    String payment_plan = Utils_Json.getStrVal(contract, "payment_plan");    //付款计划

                    // The first TextFileData argument selects the kind of row. Kind 1 is
                    // label/value, kind 2 carries parallel url/name lists for a file grid, and
                    // kind 3 adds a link caption whose label is passed to the click listener
                    // below.
                    TextFileDatas.add(new TextFileData(1, "单据编号：", code));
                    // Any status not matched below keeps this default colour. Only the three
                    // listed statuses switch to their own colours.
                    int color = R.color.cFFA800;
                    if (status.equals("审批拒绝")) {
                        color = R.color.cE42121;
                    } else if (status.equals("已撤回")) {
                        color = R.color.cCCCCCC;
                    } else if (status.equals("已收款")) {
                        color = R.color.c00C49D;
                    }
                    TextFileDatas.add(new TextFileData(1, "单据状态：", status, color));
                    TextFileDatas.add(new TextFileData(1, "项目名称：", project_name));
                    TextFileDatas.add(new TextFileData(1, "品牌方：", brand_name));
                    TextFileDatas.add(new TextFileData(1, "企业名称：", company_name));
                    TextFileDatas.add(new TextFileData(1, "合同名称：", contract_name));
                    // Contract amounts and the tax rate pass through Util.keepDecimal before
                    // display, and "元" is appended to the amounts.
                    TextFileDatas.add(new TextFileData(1, "合同除税金额：", Util.keepDecimal(amount_notax) + "元"));
                    TextFileDatas.add(new TextFileData(1, "合同税率(%)：", Util.keepDecimal(tax_rate)));
                    TextFileDatas.add(new TextFileData(1, "合同含税金额：", Util.keepDecimal(amount) + "元"));
                    TextFileDatas.add(new TextFileData(1, "款项名称：", payment_name));

                    //付款比例及应收金额
                    String[] newAmount = GetProportionAmount(payment_name, payment_plan, amount);
                    TextFileDatas.add(new TextFileData(1, "付款比例(%)：", newAmount[0]));
                    TextFileDatas.add(new TextFileData(1, "应收含税金额：", newAmount[1] + "元"));

                } else if (collectMoney.getContent().equals("凭证信息")) {  //凭证信息
                    //累计已收含税金额
                    String accumulated_received_amount = Utils_Json.getStrVal(obj, "accumulated_received_amount");
                    //剩余未收含税金额
                    String remain_amount = Utils_Json.getStrVal(obj, "remain_amount");
                    //本次收款含税金额
                    String plan_amount = Utils_Json.getStrVal(obj, "plan_amount");
                    //图片
                    String attachment = Utils_Json.getStrVal(obj, "attachment");
                    //付款账户
                    String payAccount = Utils_Json.getStrVal(obj, "pay_account");

                    // Voucher amounts are shown exactly as received from the server, with only "元"
                    // appended and no keepDecimal formatting.
                    TextFileDatas.add(new TextFileData(1, "累计已收含税金额：", accumulated_received_amount + "元"));
                    TextFileDatas.add(new TextFileData(1, "剩余未收含税金额：", remain_amount + "元"));
                    TextFileDatas.add(new TextFileData(1, "付款账户：", payAccount));

                    TextFileDatas.add(new TextFileData(1, "本次收款含税金额：", plan_amount + "元"));
                    ArrayList<String> cml_img_big = new ArrayList<>();
                    ArrayList<String> cml_img_small = new ArrayList<>();
                    // attachment is a JSON array text of objects with url and name. Each url goes
                    // to the big list and each name to the small list at the same index, so the
                    // two lists stay aligned. Empty or "null" text skips parsing. If an element
                    // lacks url or name, the loop stops there, keeping the entries added before
                    // it.
                    try {
                        if (!attachment.equals("") && !attachment.equals("null")) {
                            JSONArray array = new JSONArray(attachment);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj_image = array.getJSONObject(i);
                                cml_img_big.add(obj_image.getString("url"));
                                cml_img_small.add(obj_image.getString("name"));
                            }
                        }
                    } catch (JSONException e) {
                    }
                    // In this section the image row is added even when no attachment was parsed,
                    // so the label still appears with an empty grid.
                    TextFileDatas.add(new TextFileData(2, "凭证图片 ：", cml_img_big, cml_img_small));

                } else if (collectMoney.getContent().equals("收款信息")) {  //收款信息
                    //账户
                    String account_name = Utils_Json.getStrVal(obj, "account_name");
                    //收款含税金额
                    String actual_amount = Utils_Json.getStrVal(obj, "actual_amount");
                    //收款税率
                    String tax_rate = Utils_Json.getStrVal(obj, "tax_rate");
                    //发票类型
                    String invoice_type = Utils_Json.getStrVal(obj, "invoice_type");
                    //收款日期
                    String date = Utils_Json.getStrVal(obj, "date");
                    //备注
                    String remark = Utils_Json.getStrVal(obj, "remark");

                    TextFileDatas.add(new TextFileData(1, "账户：", account_name));
                    TextFileDatas.add(new TextFileData(1, "收款含税金额：", actual_amount + "元"));
                    // The receipt tax rate is formatted with keepDecimal, while the receipt amount
                    // above keeps its raw text.
                    TextFileDatas.add(new TextFileData(1, "收款税率(%)：", Util.keepDecimal(tax_rate)));
                    TextFileDatas.add(new TextFileData(1, "发票类型：", invoice_type));
                    TextFileDatas.add(new TextFileData(1, "收款日期：", DateUtils.changeYearsMoonDayT(date)));
                    // The remark row is added only when the remark is not an empty string.
                    if (!remark.equals("")) {
                        TextFileDatas.add(new TextFileData(1, "备注：", remark));
                    }
                }
            } else if (type.equals("发票")) {  //我要发票 详情
                if (collectMoney.getContent().equals("单据信息")) {
                    String code = Utils_Json.getStrVal(obj, "code");    //单据编号
                    String status = Utils_Json.getStrVal(obj, "status"); //状态
                    String project_name = Utils_Json.getStrVal(obj, "project_name");    //项目名称
                    String company_name = Utils_Json.getStrVal(obj, "company_name");    //承包方

                    String main_contract_name = Utils_Json.getStrVal(obj, "main_contract_name");    //主合同名称

                    // Supplementary contract names are joined with a blank line between them. For
                    // example, ["A","B"] becomes "A\n\nB". Because the first non-empty name starts
                    // the text, ["","B"] gives just "B".
                    JSONArray array = Utils_Json.getJSONArrayVal(obj, "side_contract_name");    //辅助合同名称数组
                    String side_contract_name = "";
                    try {
                        if (array.length() != 0) {
                            for (int i = 0; i < array.length(); i++) {
                                if (side_contract_name.equals("")) {
                                    side_contract_name = array.getString(i);
                                } else {
                                    side_contract_name = side_contract_name + "\n\n" + array.getString(i);
                                }

                            }
                        }
                    } catch (JSONException e) {
                    }
                    // The label of the cumulative-amount row comes from the server through this
                    // key, so its caption changes with the data. The colon is appended when the
                    // row is built.
                    String accumulated_amount_key = Utils_Json.getStrVal(obj, "accumulated_amount_key");    //累计应收/已收/待付/含税金额key
                    String accumulated_amount = Utils_Json.getStrVal(obj, "accumulated_amount");    //累计应收/已收/待付/含税金额
                    String accumulated_paid_amount = Utils_Json.getStrVal(obj, "accumulated_paid_amount");   //累计已付(已收/付)含税金额
                    String remain_amount = Utils_Json.getStrVal(obj, "remain_amount"); //剩余未付含税金额
                    TextFileDatas.add(new TextFileData(1, "单据编号：", code));
                    int color = R.color.cFFA800;
                    if (status.equals("审批拒绝")) {
                        color = R.color.cE42121;
                    } else if (status.equals("已撤回")) {
                        color = R.color.cCCCCCC;
                    } else if (status.equals("审批通过")) {
                        color = R.color.c00C49D;
                    }
                    TextFileDatas.add(new TextFileData(1, "单据状态：", status, color));
                    TextFileDatas.add(new TextFileData(1, "项目名称：", project_name));
                    TextFileDatas.add(new TextFileData(1, "承包方：", company_name));
                    TextFileDatas.add(new TextFileData(1, "主合同：", main_contract_name));
                    // The supplementary-agreement row is left out entirely when the array is empty
                    // or yields only empty names.
                    if (!side_contract_name.equals("")) {
                        TextFileDatas.add(new TextFileData(1, "补充协议：", side_contract_name));
                    }
                    TextFileDatas.add(new TextFileData(1, accumulated_amount_key + "：", accumulated_amount + "元"));
                    TextFileDatas.add(new TextFileData(1, "累积已付含税金额：", accumulated_paid_amount + "元"));
                    TextFileDatas.add(new TextFileData(1, "剩余未付含税金额：", remain_amount + "元"));

                } else if (collectMoney.getContent().equals("发票信息")) {
                    //累计已开发票金额
                    String accumulated_receipted_amount = Utils_Json.getStrVal(obj, "accumulated_receipted_amount");
                    //剩余未开发票金额
                    String remain_receipt_amount = Utils_Json.getStrVal(obj, "remain_receipt_amount");
                    //本次发票金额
                    String amount = Utils_Json.getStrVal(obj, "amount");
                    //图片
                    String attachment = Utils_Json.getStrVal(obj, "attachment");

                    TextFileDatas.add(new TextFileData(1, "累计已开发票金额：", accumulated_receipted_amount + "元"));
                    TextFileDatas.add(new TextFileData(1, "剩余未开发票金额：", remain_receipt_amount + "元"));
                    TextFileDatas.add(new TextFileData(1, "本次发票金额：", amount + "元"));
                    ArrayList<String> cml_img_big = new ArrayList<>();
                    ArrayList<String> cml_img_small = new ArrayList<>();
                    try {
                        // The invoice images use the same url/name parsing as the voucher images.
                        // The image row here is also added even when no files were parsed.
                        if (!attachment.equals("") && !attachment.equals("null")) {
                            JSONArray array = new JSONArray(attachment);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj_image = array.getJSONObject(i);
                                cml_img_big.add(obj_image.getString("url"));
                                cml_img_small.add(obj_image.getString("name"));
                            }
                        }
                    } catch (JSONException e) {
                    }
                    TextFileDatas.add(new TextFileData(2, "发票图片 ：", cml_img_big, cml_img_small));
                }
            } else if (type.equals("押金")) { //我要收押金详情
                if (collectMoney.getContent().equals("单据信息")) { //单据信息
                    String code = Utils_Json.getStrVal(obj, "code");    //单据编号
                    String status = Utils_Json.getStrVal(obj, "status"); //状态
                    String enterprise_name = Utils_Json.getStrVal(obj, "enterprise_name");    //承包方
                    String project_name = Utils_Json.getStrVal(obj, "project_name");    //项目名称
                    String project_volume = Utils_Json.getStrVal(obj, "project_volume"); //项目体量
                    String project_type = Utils_Json.getStrVal(obj, "project_type"); //项目类别
                    String ent_level = Utils_Json.getStrVal(obj, "ent_level"); //工队承接体量
                    String max_deposit = Utils_Json.getStrVal(obj, "max_deposit"); //押金标准
                    //累计已缴纳押金
                    String accumulated_deposited_amount = Utils_Json.getStrVal(obj, "accumulated_deposited_amount");
                    //剩余未缴纳押金
                    String remain_deposit_amount = Utils_Json.getStrVal(obj, "remain_deposit_amount");

                    TextFileDatas.add(new TextFileData(1, "单据编号：", code));
                    int color = R.color.cFFA800;
                    // Deposit documents have no separate withdrawn colour. Every status other than
                    // rejected or approved keeps the default.
                    if (status.equals("审批拒绝")) {
                        color = R.color.cE42121;
                    } else if (status.equals("审批通过")) {
                        color = R.color.c00C49D;
                    }
                    TextFileDatas.add(new TextFileData(1, "单据状态：", status, color));
                    TextFileDatas.add(new TextFileData(1, "承包方：", enterprise_name));
                    TextFileDatas.add(new TextFileData(1, "项目名称：", project_name));
                    TextFileDatas.add(new TextFileData(1, "项目体量：", project_volume));
                    TextFileDatas.add(new TextFileData(1, "项目类别：", project_type));
                    TextFileDatas.add(new TextFileData(1, "工队承接体量：", ent_level));
                    TextFileDatas.add(new TextFileData(1, "押金标准：", max_deposit));
                    TextFileDatas.add(new TextFileData(1, "累计已缴纳押金：", accumulated_deposited_amount + "元"));
                    TextFileDatas.add(new TextFileData(1, "剩余未缴纳押金：", remain_deposit_amount + "元"));

                } else if (collectMoney.getContent().equals("缴纳信息")) {
                    //应缴纳押金金额
                    String should_deposit_amount = Utils_Json.getStrVal(obj, "should_deposit_amount");
                    //本次缴纳押金金额
                    String amount = Utils_Json.getStrVal(obj, "amount");
                    //缴纳日期
                    String date = Utils_Json.getStrVal(obj, "date");
                    //备注
                    String remark = Utils_Json.getStrVal(obj, "remark");
                    //图片
                    String attachment = Utils_Json.getStrVal(obj, "attachment");

                    //账户
                    String bank = "", card_num = "", name = "";
                    // All of the row's own fields are read above, before obj is replaced with the
                    // nested account object, so reassigning obj loses nothing. If "account_info"
                    // is missing, the exception leaves bank, card_num and name blank and obj
                    // unchanged.
                    try {
                        obj = obj.getJSONObject("account_info");
                        bank = Utils_Json.getStrVal(obj, "bank");
                        card_num = Utils_Json.getStrVal(obj, "card_num");
                        name = Utils_Json.getStrVal(obj, "name");
                    } catch (JSONException e) {

                    }
                    TextFileDatas.add(new TextFileData(1, "账户：", name));
                    TextFileDatas.add(new TextFileData(1, "开户银行：", bank));
                    TextFileDatas.add(new TextFileData(1, "银行账号：", card_num));

                    TextFileDatas.add(new TextFileData(1, "应缴纳押金：", should_deposit_amount + "元"));
                    // Only the amount paid this time goes through keepDecimal. The required
                    // deposit amount is shown as received.
                    TextFileDatas.add(new TextFileData(1, "本次缴纳押金：", Util.keepDecimal(amount) + "元"));
                    TextFileDatas.add(new TextFileData(1, "缴纳日期：", DateUtils.changeYearsMoonDayT(date)));

                    ArrayList<String> cml_img_big = new ArrayList<>();
                    ArrayList<String> cml_img_small = new ArrayList<>();
                    try {
                        if (!attachment.equals("") && !attachment.equals("null")) {
                            JSONArray array = new JSONArray(attachment);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj_image = array.getJSONObject(i);
                                cml_img_big.add(obj_image.getString("url"));
                                cml_img_small.add(obj_image.getString("name"));
                            }
                        }
                    } catch (JSONException e) {
                    }
                    // This image row is added whether or not any images were parsed. The remark
                    // row after it appears only when the remark is non-empty.
                    TextFileDatas.add(new TextFileData(2, "凭证图片：", cml_img_big, cml_img_small));

                    if (!remark.equals("")) {
                        TextFileDatas.add(new TextFileData(1, "备注：", remark));

                    }
                }
            } else if (type.equals("查看退押金")) { //查看退押金详情
                if (collectMoney.getContent().equals("单据信息")) { //单据信息
                    String code = Utils_Json.getStrVal(obj, "code");    //单据编号
                    String status = Utils_Json.getStrVal(obj, "status"); //状态
                    String enterprise_name = Utils_Json.getStrVal(obj, "enterprise_name");    //承包方

                    String ent_level = Utils_Json.getStrVal(obj, "ent_level"); //工队承接体量

                    String amount = Utils_Json.getStrVal(obj, "amount"); //已缴纳押金


                    // The id is stored in the adapter field, not in the row. The "缴纳记录" link added
                    // below sends this value when tapped.
                    id = Utils_Json.getStrVal(obj, "id"); //退回ID


                    TextFileDatas.add(new TextFileData(1, "单据编号：", code));
                    int color = R.color.cFFA800;
                    if (status.equals("审批拒绝")) {
                        color = R.color.cE42121;
                    } else if (status.equals("已退款")) {
                        color = R.color.c00C49D;
                    }
                    TextFileDatas.add(new TextFileData(1, "单据状态：", status, color));
                    TextFileDatas.add(new TextFileData(1, "承包方：    ", enterprise_name));

                    TextFileDatas.add(new TextFileData(1, "承接体量：", ent_level));

                    // This is a kind 3 row whose label "已缴纳押金：" must stay identical to the string
                    // checked in the click listener. Otherwise the tap matches no branch and does
                    // nothing.
                    TextFileDatas.add(new TextFileData(3, "已缴纳押金：", Util.keepDecimal(amount) + "元", "缴纳记录"));


                } else if (collectMoney.getContent().equals("申请信息")) {//申请信息
                    //账户
                    String bank = "", number = "", account = "";
                    try {
                        // Bank details come from the nested "refund_info" object. If it is
                        // missing, all three values stay blank, while the applied amount is still
                        // read from the outer object.
                        JSONObject refund_info = obj.getJSONObject("refund_info");
                        bank = Utils_Json.getStrVal(refund_info, "bank");
                        number = Utils_Json.getStrVal(refund_info, "number");
                        account = Utils_Json.getStrVal(refund_info, "account");
                    } catch (JSONException e) {

                    }
                    String amount = Utils_Json.getStrVal(obj, "amount"); //申请回退金额


                    // The trailing spaces in these labels are part of the label text and are shown
                    // as-is.
                    TextFileDatas.add(new TextFileData(1, "账户：        ", account));
                    TextFileDatas.add(new TextFileData(1, "开户银行：", bank));
                    TextFileDatas.add(new TextFileData(1, "银行账号：", number));

                    TextFileDatas.add(new TextFileData(1, "申请退回押金：", Util.keepDecimal(amount) + "元"));

                } else if (collectMoney.getContent().equals("退款信息")) {//退款信息
                    //账户
                    String name = "";
                    try {
                        // In this section only the account holder's name is read from
                        // "account_info". When the object is absent, the name stays blank.
                        JSONObject account_info = obj.getJSONObject("account_info");

                        name = Utils_Json.getStrVal(account_info, "name");
                    } catch (JSONException e) {

                    }
                    String amount = Utils_Json.getStrVal(obj, "amount");    //退回金额
                    String date = Utils_Json.getStrVal(obj, "date");    //退款日期
                    String attachment = Utils_Json.getStrVal(obj, "attachment");    //图片
                    String remark = Utils_Json.getStrVal(obj, "remark");    //备注


                    TextFileDatas.add(new TextFileData(1, "账户：        ", name));
                    TextFileDatas.add(new TextFileData(1, "退款金额：", Util.keepDecimal(amount) + "元"));
                    TextFileDatas.add(new TextFileData(1, "退款日期：", DateUtils.changeYearsMoonDayT(date)));


                    ArrayList<String> cml_img_big = new ArrayList<>();
                    ArrayList<String> cml_img_small = new ArrayList<>();
                    try {
                        if (!attachment.equals("") && !attachment.equals("null")) {
                            JSONArray array = new JSONArray(attachment);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj_image = array.getJSONObject(i);
                                cml_img_big.add(obj_image.getString("url"));
                                cml_img_small.add(obj_image.getString("name"));
                            }
                        }
                    } catch (JSONException e) {
                    }

                    // Unlike the other sections, this one shows the voucher image row only when at
                    // least one image parsed successfully.
                    if (cml_img_big.size() != 0) {
                        TextFileDatas.add(new TextFileData(2, "凭证图片：", cml_img_big, cml_img_small));

                    }
                    if (!remark.equals("")) {
                        TextFileDatas.add(new TextFileData(1, "备注：        ", remark));
                    }

                }
            } else if (type.equals("分包结算_结算确认书")) { //分包结算_结算确认书 详情
                if (collectMoney.getContent().equals("单据信息")) { //单据信息
                    String code = Utils_Json.getStrVal(obj, "code");    //单据编号
                    String status = Utils_Json.getStrVal(obj, "status"); //状态
                    String project_name = Utils_Json.getStrVal(obj, "project_name");    //项目名称

                    String area = Utils_Json.getStrVal(obj, "area"); //装修面积

                    String created_at = Utils_Json.getStrVal(obj, "created_at"); //创建时间

                    String apply_user = Utils_Json.getStrVal(obj, "apply_user"); //创建人


                    TextFileDatas.add(new TextFileData(1, "单据编号：", code));
                    int color = R.color.cFFA800;
                    if (status.equals("审批拒绝")) {
                        color = R.color.cE42121;
                    } else if (status.equals("已生效")) {
                        color = R.color.c00C49D;
                    }
                    TextFileDatas.add(new TextFileData(1, "单据状态：", status, color));
                    TextFileDatas.add(new TextFileData(1, "项目名称：", project_name));
                    TextFileDatas.add(new TextFileData(1, "装修面积(㎡）：", area));

                    // The creation time goes through DateUtils.DeleteSeconds before display,
                    // rather than the changeYearsMoonDayT formatting used for dates in other
                    // sections.
                    TextFileDatas.add(new TextFileData(1, "创建时间：", DateUtils.DeleteSeconds(created_at)));
                    TextFileDatas.add(new TextFileData(1, "创建人：    ", apply_user));

                } else if (collectMoney.getContent().equals("结算信息")) {//结算信息
                    //承包方
                    String company_name = Utils_Json.getStrVal(obj, "company_name");
                    //合同名称
                    String contract_name = Utils_Json.getStrVal(obj, "contract_name");
                    //合同含税金额
                    String contract_amount = Utils_Json.getStrVal(obj, "contract_amount");
                    //补充协议合同含税金额
                    String contract_replenish_amount = Utils_Json.getStrVal(obj, "contract_replenish_amount");
                    //违规扣款
                    String detuction_amount = Utils_Json.getStrVal(obj, "detuction_amount");

                    // These ids are kept in adapter fields so the click listener can send them
                    // when the deduction or change row is tapped.
                    constructor_uid = Utils_Json.getStrVal(obj, "constructor_uid"); //承包方id

                    global_project_id = Utils_Json.getStrVal(obj, "global_project_id"); //项目id
                    settlement_contract_id = Utils_Json.getStrVal(obj, "settlement_contract_id"); //合同ID


                    // "other" is a list of extra named amounts. Each entry becomes its own row
                    // after the two contract amounts.
                    JSONArray array = Utils_Json.getJSONArrayVal(obj, "other");

                    TextFileDatas.add(new TextFileData(1, "承包方：    ", company_name));
                    TextFileDatas.add(new TextFileData(1, "合同名称：", contract_name));
                    TextFileDatas.add(new TextFileData(1, "合同含税金额：", contract_amount + "元"));
                    TextFileDatas.add(new TextFileData(1, "补充协议合同含税金额：", contract_replenish_amount + "元"));
                    // An empty or non-numeric deduction fails to parse and leaves 0, which hides
                    // the row. Any non-zero value, such as "-200" or "35.5", shows a kind 3 link
                    // row with the raw text and no "元".
                    double detuction = 0;
                    try {
                        detuction = Double.parseDouble(detuction_amount);
                    } catch (NumberFormatException e) {
                    }
                    if (detuction != 0) {
                        TextFileDatas.add(new TextFileData(3, "违规扣款：", detuction_amount, "扣款明细"));
                    }

                    // The row kind depends on the entry name. The name "变更(洽商)" produces a link
                    // row whose label "变更(洽商)：" matches the click listener, and every other name
                    // produces a plain row. If an element is not an object, json stays null and is
                    // passed to the lookups.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = null;
                        try {
                            json = array.getJSONObject(i);
                        } catch (JSONException e) {

                        }
                        String name = Utils_Json.getStrVal(json, "name");
                        String amount = Utils_Json.getStrVal(json, "amount");
                        if (name.equals("变更(洽商)")) {
                            TextFileDatas.add(new TextFileData(3, name + "：", amount + "元", "变更明细"));

                        } else {
                            TextFileDatas.add(new TextFileData(1, name + "：", amount + "元"));
                        }
                    }
                    String settlement_amount = Utils_Json.getStrVal(obj, "settlement_amount");   //结算含税金额
                    String retention_rate = Utils_Json.getStrVal(obj, "retention_rate");   //质保金占比(%)
                    String retention_money = Utils_Json.getStrVal(obj, "retention_money");   //质保金
                    String retention_time = Utils_Json.getStrVal(obj, "retention_time");   //质保时限(月)

                    String payment_amount = Utils_Json.getStrVal(obj, "payment_amount");   //已支付金额
                    String payment_rate = Utils_Json.getStrVal(obj, "payment_rate");   //支付比例
                    String nopayment_amount = Utils_Json.getStrVal(obj, "nopayment_amount");   //待支付金额


                    String completed_check_date = Utils_Json.getStrVal(obj, "completed_check_date");   //竣工验收日期
                    String content = Utils_Json.getStrVal(obj, "content");   //说明
                    String files = Utils_Json.getStrVal(obj, "files");   //附件

                    TextFileDatas.add(new TextFileData(1, "结算含税金额：", settlement_amount + "元"));
                    TextFileDatas.add(new TextFileData(1, "质保金占比(%)：", retention_rate));
                    TextFileDatas.add(new TextFileData(1, "质保金：", retention_money + "元"));

                    // The retention period is given in months and shown in whole years using
                    // integer division. For example, 24 gives 2, 18 gives 1 and 11 gives 0. Any
                    // failure during conversion leaves 0, so "0年" is shown.
                    int year = 0;
                    try {
                        year = Util.convertInt(retention_time) / 12;
                    } catch (Exception e) {
                    }

                    TextFileDatas.add(new TextFileData(1, "质保时间：", year + "年"));

                    TextFileDatas.add(new TextFileData(1, "已支付金额：", payment_amount + "元"));
                    TextFileDatas.add(new TextFileData(1, "支付比例(%)：", payment_rate));
                    TextFileDatas.add(new TextFileData(1, "待支付金额：", nopayment_amount + "元"));
                    // The completion date is shown as received, without the date formatting used
                    // in other sections.
                    TextFileDatas.add(new TextFileData(1, "竣工验收日期：", completed_check_date));
                    TextFileDatas.add(new TextFileData(1, "说明：    ", content));
                    ArrayList<String> cml_img_big = new ArrayList<>();
                    ArrayList<String> cml_img_small = new ArrayList<>();
                    try {
                        // files uses the same url/name array format as attachments elsewhere. The
                        // attachment row is added even when it is empty.
                        if (!files.equals("") && !files.equals("null")) {
                            JSONArray array1 = new JSONArray(files);
                            for (int i = 0; i < array1.length(); i++) {
                                JSONObject obj_image = array1.getJSONObject(i);
                                cml_img_big.add(obj_image.getString("url"));
                                cml_img_small.add(obj_image.getString("name"));
                            }
                        }
                    } catch (JSONException e) {
                    }
                    TextFileDatas.add(new TextFileData(2, "附件 ：    ", cml_img_big, cml_img_small));

                }
            }

            //将数据传递给adapter
            mVH_RECYCLER vh = (mVH_RECYCLER) viewHolder;
            // The nested adapter gets the list built for this bind. The listener compares the
            // label of the tapped row, and it reads adapter fields when tapped, not when bound, so
            // it uses whatever ids the latest bind stored.
            vh.mAdapter.upDataList(TextFileDatas);
            vh.mAdapter.setOnItemClickListener(new TextFileAdapter.OnItemClickListener() {
                @Override
                public void onItem(String id) {//查看明细
                    // Each branch compares against a label string used when building kind 3 rows
                    // above. Renaming a label without updating its branch here breaks that link.
                    if (id.equals("已缴纳押金：")) {
                        //查看缴纳记录
                        Intent intent = new Intent(act, SecurityDepositRecordActivity.class);
                        // The payment-record screen receives the route "详情" and the refund
                        // document id stored while binding the refund document info.
                        intent.putExtra("route", "详情");
                        intent.putExtra("id", CollectMoneyDetailsAdapter.this.id);
                        act.startActivity(intent);
                    } else if (id.equals("违规扣款：")) {
                        //扣款明细
                        Intent intent = new Intent(act, DeductionDetailsItemActivity.class);
                        // The deduction screen receives the tag "分包结算" plus the project and
                        // contract ids from the last settlement-info bind.
                        intent.putExtra("tag", "分包结算");
                        intent.putExtra("global_project_id", global_project_id); //项目id
                        intent.putExtra("settlement_contract_id", settlement_contract_id); //合同id

                        act.startActivity(intent);

                    } else if (id.equals("变更(洽商)：")) {
                        //变更明细
                        Intent intent = new Intent(act, SettlementChangeDetailActivity.class);
                        // The contractor id is sent under the extra name "created_uid". The
                        // receiving screen looks it up by that name, not by "constructor_uid".
                        intent.putExtra("created_uid", constructor_uid); //承包方id
                        intent.putExtra("global_project_id", global_project_id); //项目id
                        act.startActivity(intent);
                    }
                }
            });


        } else if (viewHolder instanceof CollectMoneyDetailsAdapter.FlowViewHolder) {
            // For flow rows, the content text marks the step's position ("TOP", "BOTTOM" or
            // something else), and index selects the heading. The local type shadows the mode
            // field inside this branch.
            JSONObject obj = collectMoney.getJsonObject();
            String type = collectMoney.getContent();
            int index = collectMoney.getIndex();


            FlowViewHolder myViewHolder = (FlowViewHolder) viewHolder;
            // A "TOP" step shows the top view along with the line and placeholder. A "BOTTOM" step
            // shows the bottom view and hides both the line and the placeholder. Any other value
            // shows the line and placeholder but neither end view.
            myViewHolder.mViewTop.setVisibility(type.equals("TOP") ? View.VISIBLE : View.GONE);
            myViewHolder.mViewBottom.setVisibility(type.equals("BOTTOM") ? View.VISIBLE : View.GONE);
            myViewHolder.mViewLine.setVisibility(type.equals("BOTTOM") ? View.GONE : View.VISIBLE);
            myViewHolder.mViewPlaceholder.setVisibility(type.equals("BOTTOM") ? View.GONE : View.VISIBLE);

            String name = Utils_Json.getStrVal(obj, "name");    //名字
            String time = Utils_Json.getStrVal(obj, "time");    //日期
            String ad_name = Utils_Json.getStrVal(obj, "ad_name");//内容
            String color = Utils_Json.getStrVal(obj, "color");    //颜色
            String remark = Utils_Json.getStrVal(obj, "remark");    //备注
            String file = Utils_Json.getStrVal(obj, "file");    //文件

            //颜色设置左侧图标
            int drawable = R.drawable.yes_gray;
            // The icon depends on the colour name. "green", "blue" and "red" each have their own
            // drawable, and any other value, including empty, falls back to the gray one.
            if (color.equals("green")) {
                drawable = R.drawable.yes_green;
            } else if (color.equals("blue")) {
                drawable = R.drawable.round_blue;
            } else if (color.equals("red")) {
                drawable = R.drawable.g_delete;
            }
            myViewHolder.mImage.setImageResource(drawable);

            //发起人、审批人、收款人
            String personHead = "";    //发起人、审批人 标题
            // Index 0 is the initiator. Index 1 is an approver, or the person who withdrew when
            // ad_name is "已撤回". Index 2 is the receiver, or the refunder when ad_name is "已退款".
            // Any other index gets an empty heading.
            if (index == 0) {
                personHead = "发起人 ：";
            } else if (index == 1) {
                if (ad_name.equals("已撤回")) {
                    personHead = "撤回人 ：";
                } else {
                    personHead = "审批人 ：";
                }
            } else if (index == 2) { //末尾 收款人
                if (ad_name.equals("已退款")) {
                    personHead = "退款人 ：";
                } else {
                    personHead = "收款人 ：";
                }
            }
            myViewHolder.mTvPersonHead.setText(personHead);
            myViewHolder.mTvPerson.setText(name);

            //内容
            ad_name = !ad_name.equals("") ? "(" + ad_name + ")" : ad_name;
            myViewHolder.mTvType.setText(ad_name);

            //时间
            time = !time.equals("null") && !time.equals("") ? DateUtils.DeleteSeconds(time) : "";
            myViewHolder.mTvTime.setText(time);
            //备注
            if (remark.equals("") || remark.equals("null")) {
                myViewHolder.mLinearIdea.setVisibility(View.GONE);
            } else {
                myViewHolder.mLinearIdea.setVisibility(View.VISIBLE);
                myViewHolder.mTvIdea.setText(remark);
            }
            //附件
            ArrayList<String> file_bigList = new ArrayList<>();
            ArrayList<String> file_smallList = new ArrayList<>();
            //判断图片对象是否为空
            if (!file.equals("") && !file.equals("null")) {
                try {
                    JSONArray array = new JSONArray(file);
                    for (int i = 0; i < array.length(); i++) {
                        obj = array.getJSONObject(i);
                        file_bigList.add(Utils_Json.getStrVal(obj, "url"));
                        file_smallList.add(Utils_Json.getStrVal(obj, "name"));
                    }
                } catch (JSONException e) {

                }
            }
            // The grid is hidden when no file parsed. Otherwise a new Image_File_GridAdapter is
            // created on every bind, with act passed in both its context and activity positions.
            if (file_bigList.size() == 0) {
                myViewHolder.mLinearGrid.setVisibility(View.GONE);
            } else {
                myViewHolder.mLinearGrid.setVisibility(View.VISIBLE);
                myViewHolder.noScrollGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));    //点击后取消背景颜色
                myViewHolder.noScrollGridView.setAdapter(new Image_File_GridAdapter(act, file_bigList, file_smallList, act));    //设置适配器
            }

        }
    }

    //根据段匹配付款比例、金额, 返回数组【付款比例，应收金额】
    private String[] GetProportionAmount(String payment_name, String payment_plan, String amount) {
        // Payment names are split on commas and compared exactly, so "A, B" produces " B", which
        // matches no plan entry. A name without a comma becomes a single-item list.
        ArrayList<String> list = new ArrayList<>();
        String[] newAmount = new String[2];
        //付款比例、金额
        double proportion = 0, amount2 = 0;
        //判断是否有款项名称
        if (payment_name.contains(",")) {
            String[] data = payment_name.split(",");
            for (int i = 0; i < data.length; i++) {
                list.add(data[i]);
            }
        } else {
            list.add(payment_name);
        }
        try {
            // Each plan entry's name comes from "paymentName", falling back to "title". Every
            // matching entry adds to the totals, so duplicate plan names accumulate. If
            // payment_plan is not a JSON array, both totals stay 0.
            JSONArray array = new JSONArray(payment_plan);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String paymentName = "";
                try {
                    paymentName = obj.getString("paymentName");
                } catch (JSONException e) {
                    paymentName = Utils_Json.getStrVal(obj, "title");
                }
                if (list.contains(paymentName)) {
                    try {
                        // With a value, the ratio grows by that value and the amount by contract
                        // amount × value / 100. For example, with amount "10000" and matching
                        // values 30 and 40, the result is ratio 70 and receivable 7000. A blank or
                        // "null" value counts as 0.
                        String value = obj.getString("value");
                        if (value.equals("") || value.equals("null")) {
                            value = "0";
                        }
                        //款项名称相同时比例累加
                        proportion = Util.add(proportion, value);
                        double p = Double.parseDouble(value) / 100;
                        amount2 = Util.add(amount2, Util.mul(Double.parseDouble(amount), p));
                    } catch (JSONException e) {
                        //无 value 时取 proportion、amount
                        proportion = Util.add(proportion, Utils_Json.getStrVal(obj, "proportion"));
                        amount2 = Util.add(amount2, Utils_Json.getStrVal(obj, "amount"));
                    } catch (NumberFormatException e) {
                        //合同金额为空时不累加应收金额
                    }


                }
            }
        } catch (JSONException e) {

        }
        // Both totals go through Util.keepDecimal. Index 0 holds the ratio and index 1 the
        // receivable amount, which the caller then labels.
        newAmount[0] = Util.keepDecimal(proportion);
        newAmount[1] = Util.keepDecimal(amount2);
        return newAmount;
    }


    /**
     * Holds a nested list of field rows. Its layout manager disables vertical scrolling, so the
     * nested list does not scroll on its own inside the outer list.
     */
    public class mVH_RECYCLER extends RecyclerView.ViewHolder {
        TextFileAdapter mAdapter;

        public mVH_RECYCLER(@NonNull final View itemView) {
            super(itemView);
            RecyclerView mRecyclerView = itemView.findViewById(R.id.adapter_collect_money_details_recycler_rv);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(act) {
                @Override
                    //禁止滑动
                public boolean canScrollVertically() {
                    return false;
                }
            });
            // One TextFileAdapter is created per holder and reused. Each bind replaces its data
            // through upDataList, and the adapter starts empty with null until the first bind.
            mAdapter = new TextFileAdapter(act);
            mAdapter.upDataList(null);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Holds only the heading TextView, which is filled from the row's content text.
     */
    public class mVH_TITLE extends RecyclerView.ViewHolder {
        TextView mTv_name;

        public mVH_TITLE(@NonNull final View itemView) {
            super(itemView);
            mTv_name = itemView.findViewById(R.id.change_details_adapter_title_name);
        }
    }

    //提示
    public class mVH_MR extends RecyclerView.ViewHolder {
        public mVH_MR(@NonNull final View itemView) {
            super(itemView);
        }
    }

    /**
     * 洽商记录/审批流程
     */
    public class FlowViewHolder extends RecyclerView.ViewHolder {
        View mViewTop;
        ImageView mImage;
        View mViewLine;
        TextView mTvPersonHead, mTvPerson, mTvType, mTvTime;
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
            mTvPersonHead = itemView.findViewById(R.id.adapter_change_negotiation_flow_person_head);
            mTvPerson = itemView.findViewById(R.id.adapter_change_negotiation_flow_person);
            mTvType = itemView.findViewById(R.id.adapter_change_negotiation_flow_type);
            mTvTime = itemView.findViewById(R.id.adapter_change_negotiation_flow_time);
            mLinearIdea = itemView.findViewById(R.id.adapter_change_negotiation_flow_idea_linear);
            mTvIdea = itemView.findViewById(R.id.adapter_change_negotiation_flow_idea);
            mLinearGrid = itemView.findViewById(R.id.adapter_change_negotiation_flow_grid_linear);
            noScrollGridView = itemView.findViewById(R.id.adapter_change_negotiation_flow_grid);
            mViewPlaceholder = itemView.findViewById(R.id.adapter_change_negotiation_flow_view_placeholder);
            mViewBottom = itemView.findViewById(R.id.adapter_change_negotiation_flow_view_bottom);
            // The transparent selector is set once here and set again in onBindViewHolder before
            // each new grid adapter is attached.
            noScrollGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));    //点击后取消背景颜色
        }
    }
}
