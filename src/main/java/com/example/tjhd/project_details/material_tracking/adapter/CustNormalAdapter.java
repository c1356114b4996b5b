/*
 * Binds a custom order's goods, each given as the text of one JSON object, to rows showing name
 * with spec, quantity with unit times unit price, and the amount. The caller passes the whole list
 * through updataList; each row parses its own text at bind time, so nothing is cached between
 * binds. CustAddendumAdapter reuses it unchanged.
 */
package com.example.tjhd.project_details.material_tracking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The goods of a custom order's list (货品清单): name and specification, quantity with its unit,
 * unit price and amount.
 */
public class CustNormalAdapter extends RecyclerView.Adapter<CustNormalAdapter.ViewHolder> {
    private final Context context;
    private ArrayList<String> goods = new ArrayList<>();

    public CustNormalAdapter(Context context) {
        this.context = context;
    }

    public void updataList(ArrayList<String> goods) {
        // A null list is treated as empty, so getItemCount never reads null.
        this.goods = goods == null ? new ArrayList<>() : goods;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_cust_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject good;
        // Text that is not a JSON object falls back to an empty object, so the row is still bound
        // instead of failing.
        try {
            good = new JSONObject(goods.get(position));
        } catch (JSONException e) {
            good = new JSONObject();
        }
        holder.mName.setText(Utils_Json.getStrVal(good, "name") + "  " + Utils_Json.getStrVal(good, "spec"));
        // For example num 2, unit 件 and price 15 give 2件 × ¥15; the amount below is shown as sent,
        // not computed from these.
        holder.mNumber.setText(Utils_Json.getStrVal(good, "num") + Utils_Json.getStrVal(good, "unit") + " × ¥" + Utils_Json.getStrVal(good, "price"));
        holder.mAmount.setText("¥" + Utils_Json.getStrVal(good, "amount"));
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mName, mNumber, mAmount;

        ViewHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.adapter_cust_goods_name);
            mNumber = view.findViewById(R.id.adapter_cust_goods_number);
            mAmount = view.findViewById(R.id.adapter_cust_goods_amount);
        }
    }
}
