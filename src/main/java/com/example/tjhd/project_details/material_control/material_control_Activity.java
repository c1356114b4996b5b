package com.example.tjhd.project_details.material_control;

import com.example.base.PlainActivity;

/**
 * A project's material control list, opened from the work table.
 */
public class material_control_Activity extends PlainActivity {
}
