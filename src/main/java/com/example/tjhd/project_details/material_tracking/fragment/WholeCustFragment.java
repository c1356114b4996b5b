package com.example.tjhd.project_details.material_tracking.fragment;

/** The "全部" tab of the order list. */
public class WholeCustFragment extends CustOrderFragment {
    public WholeCustFragment() {
        super("whole", "");
    }
}
