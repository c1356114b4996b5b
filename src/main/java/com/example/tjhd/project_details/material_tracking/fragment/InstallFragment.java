package com.example.tjhd.project_details.material_tracking.fragment;

/** The "待安装" tab of the order list. */
public class InstallFragment extends CustOrderFragment {
    public InstallFragment() {
        super("install", "3");
    }
}
