package com.example.tjhd.project_details.material_tracking.fragment;

/** The "待付款" tab of the order list. */
public class PayCustFragment extends CustOrderFragment {
    public PayCustFragment() {
        super("paycust", "2");
    }
}
