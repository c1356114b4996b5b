/*
 * Screen for adding or editing one cost-list entry, returned to the caller as an activity result.
 * initData reads the ratio, the isBrand mode and an optional CostsBean from the launching Intent.
 * It then shows the price rows for that mode and pre-fills the fields when editing. Watchers on
 * the quantity and unit-price fields cut input to two decimals, copy the text into string fields
 * and call calculatePrice to refresh the derived totals. The submit button checks the required
 * fields, builds a CostsBean from the typed and displayed values and returns it under "data". The
 * back icon asks for confirmation and then closes without setting a result.
 */
package com.example.tjhd.project_details.change_negotiation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.project_details.change_negotiation.adapter.NewChangeBean;
import com.hjq.toast.ToastUtils;

public class NewChangeAddQuotaActivity extends BaseActivity implements BaseInterface{
    private ImageView mFinish;
    private TextView mTvTitle;
    private EditText mEditName;
    private EditText mEditUnit;
    private EditText mEditQuantity;
    private EditText mEditLabourPrice1;
    private LinearLayout mEditLabourPrice1Linear;
    private TextView mTvLabourPrice2;
    private LinearLayout mTvLabourPrice2Linear;
    private TextView mTvPrice;
    private LinearLayout mTvPriceLinear;
    private TextView mTvBrandPrice1;
    private LinearLayout mTvBrandPrice1Linear;
    private TextView mTvBrandPrice2;
    private TextView mTvBrandPrice2Head;
    private EditText mEditBrandPrice;
    private LinearLayout mEditBrandPriceLinear;
    private Button mButton;

    /**
     * Mode flag. True means the user types the brand unit price directly. False means a labour
     * unit price is typed and the brand prices are derived from it using ratio.
     */
    private boolean isBrand;
    /**
     * Percentage markup read from the Intent, defaulting to 0. It is applied as a factor of (100 +
     * ratio) / 100 in calculatePrice.
     */
    private int ratio = 0;
    /**
     * These strings mirror the field text and are updated in afterTextChanged; calculatePrice
     * reads them instead of the views. An empty string means the field has no value yet.
     */
    private String editQuantity = "";
    private String editLabourPrice1 = "";
    private String editBrandPrice = "";
    /**
     * Stays empty when adding a new entry. When editing, it is taken from the incoming bean and
     * carried into the returned bean.
     */
    private String id = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_change_add_quota);
        // initView attaches the watchers before initData calls setText. When editing, the
        // pre-filled values therefore pass through the watchers, and isBrand is already set by
        // then.
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mFinish = findViewById(R.id.activity_new_change_add_quota_finish);
        mTvTitle = findViewById(R.id.activity_new_change_add_quota_title);
        mEditName = findViewById(R.id.activity_new_change_add_quota_name);
        mEditUnit = findViewById(R.id.activity_new_change_add_quota_unit);
        mEditQuantity = findViewById(R.id.activity_new_change_add_quota_quantity);
        mEditLabourPrice1 = findViewById(R.id.activity_new_change_add_quota_labour_price1);
        mEditLabourPrice1Linear = findViewById(R.id.activity_new_change_add_quota_labour_price1_linear);
        mTvLabourPrice2 = findViewById(R.id.activity_new_change_add_quota_labour_price2);
        mTvLabourPrice2Linear = findViewById(R.id.activity_new_change_add_quota_labour_price2_linear);
        mTvPrice = findViewById(R.id.activity_new_change_add_quota_price);
        mTvPriceLinear = findViewById(R.id.activity_new_change_add_quota_price_Linear);
        mTvBrandPrice1 = findViewById(R.id.activity_new_change_add_quota_brand_price1);
        mTvBrandPrice1Linear = findViewById(R.id.activity_new_change_add_quota_brand_price1_linear);
        mTvBrandPrice2 = findViewById(R.id.activity_new_change_add_quota_brand_price2);
        mTvBrandPrice2Head = findViewById(R.id.activity_new_change_add_quota_brand_price2_head);
        mEditBrandPrice = findViewById(R.id.activity_new_change_add_quota_brand_price);
        mEditBrandPriceLinear = findViewById(R.id.activity_new_change_add_quota_brand_price_linear);
        mButton = findViewById(R.id.activity_new_change_add_quota_button);

        // These labels are matched again in afterTextChanged to decide which mirror field receives
        // the text.
        twoDecimalPlaces(mEditQuantity,"工程量");
        twoDecimalPlaces(mEditLabourPrice1,"劳务单价");
        twoDecimalPlaces(mEditBrandPrice,"品牌方单价");

    }

    /**
     * onTextChanged cuts everything beyond two digits after the first dot. For "3.14159", the dot
     * is at index 1 and 7 - 1 - 1 = 5 > 2, so the text becomes "3.14". The setText call re-enters
     * this watcher, but the shortened text passes the check, so it does not loop. setSelection
     * moves the cursor to the end.
     */
    private void twoDecimalPlaces(EditText mEditText, String type) {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        ToastUtils.show("输入请控制小数点后2位");
                        mEditText.setText(s);
                        mEditText.setSelection(s.length());
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // After the matching mirror field is updated, the totals are recalculated. Text
                // such as "." alone makes Double.parseDouble throw NumberFormatException, and the
                // catch then blanks the derived outputs instead of showing stale ones.
                if(type.equals("工程量")){
                    editQuantity = mEditText.getText().toString();
                }else if(type.equals("劳务单价")){
                    editLabourPrice1 = mEditText.getText().toString();
                }else if(type.equals("品牌方单价")){
                    editBrandPrice = mEditText.getText().toString();
                }
                try {
                    calculatePrice();
                } catch (NumberFormatException e) {
                    mTvLabourPrice2.setText("");
                    mTvBrandPrice1.setText("");
                    mTvBrandPrice2.setText("");
                }
            }
        });

    }

    /**
     * Example for labour mode with quantity 2, labour unit price 10 and ratio 15: the labour total
     * is 20, the factor is 1.15, the brand unit price is 11.5 and the brand total is 23. The brand
     * total is computed from the unformatted price value, not from the text shown.
     */
    private void calculatePrice() {
        if(isBrand){
            // Brand mode computes only the single total, quantity times brand unit price. The
            // labour and ratio rows are hidden in this mode.
            if(editQuantity.equals("") ||editBrandPrice.equals("")){
                mTvBrandPrice2.setText("");
                return;
            }
            //工程量1*品牌方单价1=品牌方合价2
            double price2 = Util.mul(Double.parseDouble(editQuantity),Double.parseDouble(editBrandPrice));
            mTvBrandPrice2.setText(Util.keepDecimal(price2));
        }else{
            // If either input is missing, all three derived views are cleared so no total from
            // earlier input stays visible.
            if(editQuantity.equals("") ||editLabourPrice1.equals("")){
                mTvLabourPrice2.setText("");
                mTvBrandPrice1.setText("");
                mTvBrandPrice2.setText("");
                return;
            }
            //工程量1*劳务单价1=劳务合价2
            double price2 = Util.mul(Double.parseDouble(editQuantity),Double.parseDouble(editLabourPrice1));
            mTvLabourPrice2.setText(Util.keepDecimal(price2));

            //品牌方单价=劳务单价*（1+比例）
            double price = (100 + ratio) / 100.0;
            price = Util.mul(Double.parseDouble(editLabourPrice1),price);
            mTvBrandPrice1.setText(Util.keepDecimal(price));

            //品牌方合价2=工程量*品牌方单价
            double price3 = Util.mul(price,Double.parseDouble(editQuantity));
            mTvBrandPrice2.setText(Util.keepDecimal(price3));
        }

    }

    @Override
    public void initData() {
        // Missing extras fall back to labour mode with a 0% ratio. A null data extra means add
        // mode.
        ratio = getIntent().getIntExtra("ratio",0);
        isBrand = getIntent().getBooleanExtra("isBrand",false);
        NewChangeBean.CostsBean data = (NewChangeBean.CostsBean) getIntent().getSerializableExtra("data");

        if(isBrand){
            mEditLabourPrice1Linear.setVisibility(View.GONE);
            mEditBrandPriceLinear.setVisibility(View.VISIBLE);
            // One TextView serves as the total in both modes, so only its heading changes between
            // "合价" and "品牌方合价".
            mTvBrandPrice2Head.setText("合价（元） ：");
            mTvLabourPrice2Linear.setVisibility(View.GONE);
            mTvPriceLinear.setVisibility(View.GONE);
            mTvBrandPrice1Linear.setVisibility(View.GONE);
        }else{
            mEditLabourPrice1Linear.setVisibility(View.VISIBLE);
            mEditBrandPriceLinear.setVisibility(View.GONE);
            mTvBrandPrice2Head.setText("品牌方合价（元） ：");
            mTvLabourPrice2Linear.setVisibility(View.VISIBLE);
            mTvPriceLinear.setVisibility(View.VISIBLE);
            mTvBrandPrice1Linear.setVisibility(View.VISIBLE);
            mTvPrice.setText(ratio+"%");
        }

        if(data == null){
            mTvTitle.setText("添加费用清单");
        }else{
            id = data.getId();
            mTvTitle.setText("编辑费用清单");
            mEditName.setText(data.getName());
            mEditUnit.setText(data.getUnit());
            mEditQuantity.setText(data.getQuantity());
            if(isBrand){
                mEditBrandPrice.setText(data.getBrandPrice1());
            }else{
                mEditLabourPrice1.setText(data.getLabourPrice1());
                // The stored derived values are set after the input fields. They replace whatever
                // the watchers calculated while those fields were being filled.
                mTvLabourPrice2.setText(data.getLabourPrice2());
                mTvBrandPrice1.setText(data.getBrandPrice1());
            }
            mTvBrandPrice2.setText(data.getBrandPrice2());
        }


    }

    @Override
    public void initViewOper() {
        mButton.setOnClickListener(v -> {

            // Each required field is checked in order. The first empty one shows a toast and
            // returns, so nothing is sent back.
            String editName = mEditName.getText().toString().trim();
            if(editName.equals("")){
                ToastUtils.show("请输入清单名称");
                return;
            }

            String editUnit = mEditUnit.getText().toString().trim();
            if(editUnit.equals("")){
                ToastUtils.show("请输入单位");
                return;
            }

            String editQuantity = mEditQuantity.getText().toString().trim();
            if(editQuantity.equals("")){
                ToastUtils.show("请输入工程量");
                return;
            }
            // Only the typed values pass through keepDecimal. The totals are taken from the
            // TextViews exactly as shown, without recalculation.
            editQuantity = Util.keepDecimal(editQuantity);

            NewChangeBean.CostsBean data;
            if(isBrand){
                String editBrandPrice = mEditBrandPrice.getText().toString().trim();
                if(editBrandPrice.equals("")){
                    ToastUtils.show("请输入单价");
                    return;
                }
                // Brand entries use the seven-argument constructor, with the brand unit price and
                // its total.
                data = new NewChangeBean.CostsBean(id,
                        isBrand,editName,editUnit,editQuantity,
                        Util.keepDecimal(editBrandPrice),mTvBrandPrice2.getText().toString().trim());
            }else{
                String editLabourPrice1 = mEditLabourPrice1.getText().toString().trim();
                if(editLabourPrice1.equals("")){
                    ToastUtils.show("请输入劳务单价");
                    return;
                }
                // Labour entries use the ten-argument constructor. It includes the ratio as
                // displayed, for example "15%", and the three derived values as displayed.
                data = new NewChangeBean.CostsBean(id,
                        isBrand,editName,editUnit,editQuantity,Util.keepDecimal(editLabourPrice1),
                        mTvLabourPrice2.getText().toString().trim(),mTvPrice.getText().toString().trim(),
                        mTvBrandPrice1.getText().toString().trim(),
                        mTvBrandPrice2.getText().toString().trim());
            }

            ToastUtils.show("操作成功");
            Intent intent = new Intent();
            // The result uses the same "data" key as the incoming extra, so the caller can read it
            // back the same way it passed the entry in.
            intent.putExtra("data",data);
            setResult(Activity.RESULT_OK,intent);
            finish();

        });

        mFinish.setOnClickListener(v -> {

            // The listener is registered through a static Util setter right after the dialog is
            // shown. The screen closes only when the callback's TAG equals "确定", the label passed
            // as the first button.
            Util.show_button_Dialog(act,"返回后将不会保存当前操作，是否继续？",
                    "确定","取消","");
            Util.setOnButtonClickListener(new Util.OnButtonClickListener() {
                @Override
                public void onButtonClick(String TAG) {
                    if(TAG.equals("确定")){
                        finish();
                    }
                }
            });

        });
    }
}
