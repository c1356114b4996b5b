package com.example.tjhd.project_details.material_tracking.fragment;

/** The "待结算" tab of the order list. */
public class SettlementFragment extends CustOrderFragment {
    public SettlementFragment() {
        super("settlement", "5");
    }
}
