package com.example.tjhd.project_details.material_tracking.fragment;

/** The "待清款" tab of the order list. */
public class PayMentCustFragment extends CustOrderFragment {
    public PayMentCustFragment() {
        super("payment", "6");
    }
}
