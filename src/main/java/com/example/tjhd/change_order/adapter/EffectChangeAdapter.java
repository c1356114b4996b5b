/*
 * Shows each cost line of one change detail as a row of four editable fields and writes every edit
 * straight back into the item list the caller passed in, so that list is the state both sides
 * share. onBindViewHolder wires the delete button, then bind() attaches one watcher per field,
 * then money() recomputes the row's raised price and amount. Quantity and price edits, and
 * deletions, also call refresh() so the listener can recompute the detail's total. The same rise
 * ratio, fixed at construction, applies to every row.
 */
package com.example.tjhd.change_order.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.change_order.constructor.newChangeItemBean;
import com.example.utils.CashierInputFilter;

import java.util.List;

/**
 * The cost lines (工效) of a change detail being written: name, unit, quantity and unit price, and
 * the amount at the raised price (unit price × (100 + ratio) / 100). A changed quantity or price is
 * reported so that the detail's total follows.
 */
public class EffectChangeAdapter extends RecyclerView.Adapter<EffectChangeAdapter.ViewHolder> {
    private final Context context;
    private final List<newChangeItemBean.ChangeEfftBean> items;
    /**
     * Percentage added to every row's unit price and shown as "radio%" in each row; for example,
     * 10 multiplies each price by 1.1.
     */
    private final int radio;
    private OnRefreshListener mRefresh;

    public interface OnRefreshListener {
        void onRefreshClick();
    }

    public EffectChangeAdapter(Context context, List<newChangeItemBean.ChangeEfftBean> items, int radio, int position) {
        this.context = context;
        // The list is kept by reference, so the caller's list is the one rows edit and delete
        // from.
        this.items = items;
        this.radio = radio;
    }

    public void setRefreshClickListener(OnRefreshListener listener) {
        mRefresh = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_effect_change, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        newChangeItemBean.ChangeEfftBean item = items.get(position);
        holder.txEffectNum.setText("工效 " + (position + 1));
        // The button is INVISIBLE rather than GONE while only one line remains, so the row keeps
        // its layout and the last line cannot be deleted from here.
        holder.butEffectDelete.setVisibility(items.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        // The position is captured at bind time; notifyDataSetChanged rebinds every row so each
        // delete button gets its new index after a removal.
        holder.butEffectDelete.setOnClickListener(v -> {
            items.remove(position);
            notifyDataSetChanged();
            refresh();
        });
        holder.ediEffectQuantities.setFilters(new CashierInputFilter[]{new CashierInputFilter(999999999d, -99999999d)});
        bind(holder.ediEffectName, item.getName(), text -> item.setName(text));
        bind(holder.ediEffectUnit, item.getUnit(), text -> item.setUnit(text));
        // The item is updated before money() and refresh(), so both the row's texts and the
        // listener see the new value.
        bind(holder.ediEffectQuantities, item.getQuantity(), text -> {
            item.setQuantity(text);
            money(holder, item);
            refresh();
        });
        bind(holder.ediEffectUnitPrice, item.getPrice(), text -> {
            item.setPrice(text);
            money(holder, item);
            refresh();
        });
        holder.txEffectAscent.setText(radio + "%");
        money(holder, item);
    }

    private interface Edit {
        void changed(String text);
    }

    /** Shows the value and writes each change back, without the watcher of a recycled row. */
    private static void bind(EditText edit, String value, Edit onChange) {
        // A recycled view still carries the watcher from its previous row in its tag; removing it
        // first stops the setText below from writing this row's value into the old item and stops
        // watchers from stacking up.
        if (edit.getTag() instanceof TextWatcher) {
            edit.removeTextChangedListener((TextWatcher) edit.getTag());
        }
        // The value is set before the new watcher is added, so showing the stored text does not
        // trigger a write-back or a refresh.
        edit.setText(value);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, each keystroke included, with the field's whole current
                // text.
                onChange.changed(s.toString());
            }
        };
        edit.addTextChangedListener(watcher);
        // Stored in the tag so the next bind of this view can find and remove it.
        edit.setTag(watcher);
    }

    private void money(ViewHolder holder, newChangeItemBean.ChangeEfftBean item) {
        // An empty price or quantity counts as 0, so a half-filled row shows ￥0 rather than
        // failing to parse.
        double price = item.getPrice().isEmpty() ? 0 : EngApprovalEffectAdapter.StrTransDou(item.getPrice());
        double quantity = item.getQuantity().isEmpty() ? 0 : EngApprovalEffectAdapter.StrTransDou(item.getQuantity());
        // Dividing by 100d keeps the factor fractional. For example, price "200" with radio 15
        // gives 200 × 1.15 = 230, and quantity "3" then gives an amount of 690.
        double raised = Util.mul(price, (radio + 100) / 100d);
        holder.txEffectJiaPrice.setText("￥" + Util.keepDecimal(raised + ""));
        holder.txEffectMoney.setText("金额: ￥" + Util.keepDecimal(String.valueOf(Util.mul(raised, quantity))));
    }

    private void refresh() {
        // The listener is optional; without one, edits only update the row itself.
        if (mRefresh != null) {
            mRefresh.onRefreshClick();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txEffectNum, txEffectAscent, txEffectJiaPrice, txEffectMoney;
        final View butEffectDelete;
        final EditText ediEffectName, ediEffectUnit, ediEffectQuantities, ediEffectUnitPrice;

        ViewHolder(View itemView) {
            super(itemView);
            txEffectNum = itemView.findViewById(R.id.tx_effect_num);
            butEffectDelete = itemView.findViewById(R.id.but_effect_delete);
            ediEffectName = itemView.findViewById(R.id.edi_effect_name);
            ediEffectUnit = itemView.findViewById(R.id.edi_effect_unit);
            ediEffectQuantities = itemView.findViewById(R.id.edi_effect_quantities);
            ediEffectUnitPrice = itemView.findViewById(R.id.edi_effect_unit_price);
            txEffectAscent = itemView.findViewById(R.id.tx_effect_ascent);
            txEffectJiaPrice = itemView.findViewById(R.id.tx_effect_jia_price);
            txEffectMoney = itemView.findViewById(R.id.tx_effect_money);
        }
    }
}
