package com.example.tjhd_hy.project.model;

import com.example.base.PlainActivity;

/**
 * Told when a project has no 3D model, opened from the work table.
 */
public class no_Model_Activity extends PlainActivity {
}
