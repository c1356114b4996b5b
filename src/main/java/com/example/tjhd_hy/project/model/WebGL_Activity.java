package com.example.tjhd_hy.project.model;

import com.example.base.PlainActivity;

/**
 * A project's 3D model, opened from the work table and the messages.
 */
public class WebGL_Activity extends PlainActivity {
}
