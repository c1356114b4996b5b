package com.example.tjhd.project_details.material_tracking.fragment;

/** The "待报价" tab of the order list. */
public class QuotationFragment extends CustOrderFragment {
    public QuotationFragment() {
        super("quo", "1");
    }
}
