package com.example.tjhd.project_details.material_tracking.fragment;

/** The "待验收" tab of the order list. */
public class CheckCustFragment extends CustOrderFragment {
    public CheckCustFragment() {
        super("checkcust", "4");
    }
}
