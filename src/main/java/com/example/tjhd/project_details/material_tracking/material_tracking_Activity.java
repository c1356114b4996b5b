package com.example.tjhd.project_details.material_tracking;

/**
 * 物流通知: the project's custom orders by state, opened from the work table.
 */
public class material_tracking_Activity extends CustMineActivity {
}
