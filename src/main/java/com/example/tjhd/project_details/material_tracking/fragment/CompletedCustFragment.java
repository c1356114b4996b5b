package com.example.tjhd.project_details.material_tracking.fragment;

/** The "已完成" tab of the order list. */
public class CompletedCustFragment extends CustOrderFragment {
    public CompletedCustFragment() {
        super("completed", "7");
    }
}
