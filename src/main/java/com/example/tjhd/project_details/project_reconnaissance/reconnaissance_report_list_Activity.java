package com.example.tjhd.project_details.project_reconnaissance;

import com.example.base.PlainActivity;

/**
 * A project's survey reports, opened from the work table.
 */
public class reconnaissance_report_list_Activity extends PlainActivity {
}
