package com.example.tjhd.project_details.material_control;

import com.example.base.PlainActivity;

/**
 * 材料管控详情: opened by the app, nothing of its own yet.
 */
public class material_control_details_Activity extends PlainActivity {
}
