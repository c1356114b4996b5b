/*
 * Lays out one change detail's cost items, each row editing a name, a unit, a quantity and a base
 * price. Edits are written straight into the ChangeEfftBean list shared with the parent detail
 * row. Each row shows the base line total and, using the float ratio radio, the floated unit
 * price, the floated total and the amount. After a quantity edit, a price edit or a row deletion
 * it calls QuantitiesChange on the hosting NewChangeActivity with nposition, the index of the
 * detail row, so the context must be that activity. Each EditText keeps its current watcher in its
 * tag, so a recycled row drops the old watcher before new text is set.
 */
package com.example.tjhd.change_order.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.change_order.NewChangeActivity;
import com.example.tjhd.change_order.constructor.newChangeItemBean;
import com.example.utils.CashierInputFilter;

import java.util.List;

/**
 * 工程洽商页面 工效类适配器
 */

public class EngApprovalEffectAdapter extends RecyclerView.Adapter<EngApprovalEffectAdapter.ViewHolder> {

    private Context context;
    private List<newChangeItemBean.ChangeEfftBean> items;
    /**
     * Working values shared by every row; each watcher and each bind overwrites them before
     * reading them.
     */
    private double number;
    private double priece;
    private int changeposition = -1;
    /**
     * radio is the float percentage applied to base prices. nposition is the parent detail's
     * index, passed to QuantitiesChange.
     */
    private int radio, nposition;

    public EngApprovalEffectAdapter(Context context,  List<newChangeItemBean.ChangeEfftBean> items,int radio , int npostion) {
        this.context = context;
        this.items = items;
        this.radio = radio;
        nposition = npostion;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_effect_change, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The number shown is one-based, for example position 0 shows "工效 1".
        holder.txEffectNum.setText("工效 " + (position + 1));

		//限制删除按钮显示,当工效仅剩一个时不显示删除
		if (items.size() > 1) {
			//删除按钮
			holder.butEffectDelete.setVisibility(View.VISIBLE);
		} else {
			//删除按钮
			holder.butEffectDelete.setVisibility(View.INVISIBLE);
        }

        holder.butEffectDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A full refresh follows removal so numbering and bound positions match the
                // shortened list; the detail's and the screen's totals follow.
                items.remove(position);
                notifyDataSetChanged();
                ((NewChangeActivity) context).QuantitiesChange(nposition);
            }
        });

        // Drops the watcher left by this view's previous bind before setText. Otherwise filling in
        // this row would write the text into the earlier row's bean.
        if (holder.ediEffectName.getTag() != null && holder.ediEffectName.getTag() instanceof TextWatcher) {
            holder.ediEffectName.removeTextChangedListener((TextWatcher) holder.ediEffectName.getTag());
        }
        // The bean's name is always copied in, replacing any text left from a previous row.
        holder.ediEffectName.setText(items.get(position).getName());
        TextWatcher NameTw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Writes through the position captured at bind time.
                items.get(position).setName(s.toString());
            }
        };
        holder.ediEffectName.addTextChangedListener(NameTw);
        holder.ediEffectName.setTag(NameTw);

        if (holder.ediEffectUnit.getTag() != null && holder.ediEffectUnit.getTag() instanceof TextWatcher) {
            holder.ediEffectUnit.removeTextChangedListener((TextWatcher) holder.ediEffectUnit.getTag());
        }
        // The unit field follows the same remove, set, add and tag order as the name field, so
        // setText never fires a live watcher.
        holder.ediEffectUnit.setText(items.get(position).getUnit());
        TextWatcher UnitTw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                items.get(position).setUnit(s.toString());
            }
        };
        holder.ediEffectUnit.addTextChangedListener(UnitTw);
        holder.ediEffectUnit.setTag(UnitTw);

        if (holder.ediEffectQuantities.getTag() != null && holder.ediEffectQuantities.getTag() instanceof TextWatcher) {
            holder.ediEffectQuantities.removeTextChangedListener((TextWatcher) holder.ediEffectQuantities.getTag());
        }

        // The quantity is set before its watcher is attached, so binding does not store the value
        // again or call the activity.
        holder.ediEffectQuantities.setText(items.get(position).getQuantity());

        //数量输入范围限制
        holder.ediEffectQuantities.setFilters(new CashierInputFilter[]{
                new CashierInputFilter(999999999d, -99999999d)});

        TextWatcher QuantitiesTw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field returns early, so the bean keeps its last quantity and the
                // labels keep their old values.
                if(s==null||s.toString().equals("")){
                    return;
                }
                items.get(position).setQuantity(s.toString());
                // The price is read from the price field rather than the bean, so the labels use
                // the text currently on screen.
                if (holder.ediEffectUnitPrice.getText() != null && !holder.ediEffectUnitPrice.getText().toString().equals("")) {
                    priece = Double.parseDouble(holder.ediEffectUnitPrice.getText().toString());
                } else {
                    priece = 0;
                }
                holder.txEffectUnitPriceAll.setText("￥" + Util.keepDecimal(String.valueOf(Util.mul(priece, StrTransDou(s.toString())))));

                /**
                 * 变更部分 浮动单价 = 基准单价 * (100 + 浮动比例) / 100
                 */
                double jiajiage = Util.mul(priece, (Double.valueOf(radio) + 100) / 100);
                // Example: price 200, radio 5 and quantity 3 give a floated price of 200 × 1.05 =
                // 210, a floated total of 630 and a base total of 600.
                double jiageall2 = Util.mul(jiajiage, StrTransDou(s.toString()));
                holder.txEffectJiaPrice.setText("￥" + Util.keepDecimal(jiajiage + ""));
                holder.txEffectJiaPriceAll.setText("￥" + Util.keepDecimal(jiageall2 + ""));
                // The amount is the same value as the floated total.
                holder.txEffectMoney.setText("金额: ￥" + Util.keepDecimal(String.valueOf(jiageall2)));
                ((NewChangeActivity) context).QuantitiesChange(nposition);
            }
        };
        holder.ediEffectQuantities.addTextChangedListener(QuantitiesTw);
        holder.ediEffectQuantities.setTag(QuantitiesTw);

        if (holder.ediEffectUnitPrice.getTag() != null && holder.ediEffectUnitPrice.getTag() instanceof TextWatcher) {
            holder.ediEffectUnitPrice.removeTextChangedListener((TextWatcher) holder.ediEffectUnitPrice.getTag());
        }
        holder.ediEffectUnitPrice.setText(Util.keepDecimal(items.get(position).getPrice()));

        TextWatcher UnitPriceTw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty price is ignored, so the bean keeps its previous price while the field
                // is blank.
                if (s != null && !s.toString().equals("")) {
					// The bean stores the price in keepDecimal format, which the focus handler
					// below puts back into the field.
					items.get(position).setPrice(Util.keepDecimal(s.toString()));
                    if (holder.ediEffectQuantities.getText() != null && !holder.ediEffectQuantities.getText().toString().equals("")) {
                        // The quantity goes through StrTransDou because the quantity field can
                        // hold a lone minus sign while the user is typing.
                        number = StrTransDou(holder.ediEffectQuantities.getText().toString());
                    } else {
                        number = 0;
                    }

                    holder.txEffectUnitPriceAll.setText("￥" + Util.keepDecimal(String.valueOf(Util.mul(number, StrTransDou(s.toString())))));

                    /**
                     * 变更部分 浮动单价 = 基准单价 * (100 + 浮动比例) / 100
                     */
                    double jiajiage = Util.mul(StrTransDou(s.toString()), (Double.valueOf(radio) + 100) / 100);
                    double jiageall2 = Util.mul(jiajiage, number);
                    holder.txEffectJiaPrice.setText("￥" + Util.keepDecimal(jiajiage + ""));
                    holder.txEffectJiaPriceAll.setText("￥" + Util.keepDecimal(jiageall2 + ""));
                    holder.txEffectMoney.setText("金额: ￥" + Util.keepDecimal(String.valueOf(jiageall2)));
                    ((NewChangeActivity) context).QuantitiesChange(nposition);
                }
            }
        };

        holder.ediEffectUnitPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // When focus leaves, the field is reset to the bean's formatted price. That
                    // setText fires UnitPriceTw, which stores the same value and calls
                    // QuantitiesChange again.
                    holder.ediEffectUnitPrice.setText(Util.keepDecimal(items.get(position).getPrice()));
                }
            }
        });

        // The price watcher is attached only after the price text has been set, so the initial
        // setText does not trigger it.
        holder.ediEffectUnitPrice.addTextChangedListener(UnitPriceTw);
        holder.ediEffectUnitPrice.setTag(UnitPriceTw);

        /**
         * 按当前数量和单价计算初始显示的价格
         */
        if (holder.ediEffectQuantities.getText() != null && !holder.ediEffectQuantities.getText().toString().equals("")) {
            // The starting labels are computed from the texts just copied in from the bean, so a
            // recycled row never shows the previous row's figures.
            number = StrTransDou(holder.ediEffectQuantities.getText().toString());
        } else {
            number = 0;
        }

        if (holder.ediEffectUnitPrice.getText() != null && !holder.ediEffectUnitPrice.getText().toString().equals("")) {
            // Unlike the quantity, the price is parsed directly, since it comes from the bean in
            // keepDecimal format.
            priece = Double.parseDouble(holder.ediEffectUnitPrice.getText().toString());
        } else {
            priece = 0;
        }

        holder.txEffectUnitPriceAll.setText("￥" + Util.keepDecimal(String.valueOf(Util.mul(number, priece))));

        /**
         * 变更部分 浮动单价 = 基准单价 * (100 + 浮动比例) / 100
         */
        double jiajiage = Util.mul(priece, (Double.valueOf(radio) + 100) / 100);
        double jiageall2 = Util.mul(jiajiage, number);
        holder.txEffectJiaPrice.setText("￥" + Util.keepDecimal(jiajiage + ""));
        holder.txEffectJiaPriceAll.setText("￥" + Util.keepDecimal(jiageall2 + ""));
        holder.txEffectMoney.setText("金额: ￥" + Util.keepDecimal(String.valueOf(jiageall2)));
        // The ratio is shown as a plain percentage, for example 5 shows "5%".
        holder.txEffectAscent.setText(radio + "%");
    }

    /**
     * A lone "-" returns 0 so a minus sign typed mid-entry does not throw. Any other string
     * containing a minus has every minus removed and the result negated, so "-12.5" gives -12.5.
     * Callers check for empty text first, because Double.parseDouble("") would throw.
     */
    public static double StrTransDou(String str) {
        if (str.contains("-")) {
            if (str.equals("-")) {
                return Double.parseDouble("0");
            } else {
                return -Double.parseDouble(str.replace("-", ""));
            }
        } else {
            return Double.parseDouble(str);
        }
    }


    @Override
    public int getItemCount() {
        // Counts the shared cost list, so removals made through the delete button show up at the
        // next layout.
        return items.size();
    }

    /**
     * Looks up each of the row's views once, when the row layout is inflated, and keeps them for
     * every later bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        //小标题序号
        private TextView txEffectNum;

        //删除按钮
        private Button butEffectDelete;

        //工效名称
        private EditText ediEffectName;

        //单位
        private EditText ediEffectUnit;

        //数量
        private EditText ediEffectQuantities;

        //单价
        private EditText ediEffectUnitPrice;

        //本栏合价
        private TextView txEffectUnitPriceAll;

        //工程变化后参数
        //浮动比例
        private TextView txEffectAscent;

        //浮动单价
        private TextView txEffectJiaPrice;

        //浮动单价乘数量
        private TextView txEffectJiaPriceAll;

        //金额
        private TextView txEffectMoney;

        public ViewHolder(View itemView) {
            super(itemView);
            txEffectNum = itemView.findViewById(R.id.tx_effect_num);
            butEffectDelete = itemView.findViewById(R.id.but_effect_delete);
            ediEffectName = itemView.findViewById(R.id.edi_effect_name);
            ediEffectUnit = itemView.findViewById(R.id.edi_effect_unit);
            ediEffectQuantities = itemView.findViewById(R.id.edi_effect_quantities);
            ediEffectUnitPrice = itemView.findViewById(R.id.edi_effect_unit_price);
            txEffectUnitPriceAll = itemView.findViewById(R.id.tx_effect_unit_price_all);
            txEffectAscent = itemView.findViewById(R.id.tx_effect_ascent);
            txEffectJiaPrice = itemView.findViewById(R.id.tx_effect_jia_price);
            txEffectJiaPriceAll = itemView.findViewById(R.id.tx_effect_jia_price_all);
            txEffectMoney = itemView.findViewById(R.id.tx_effect_money);
        }
    }
}
