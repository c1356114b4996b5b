package com.example.tjhd_hy.project.model;

import com.example.tjhd.panorama.WebActivity;

/**
 * A project's 3D model, opened from the work table and the messages: the model's page at the
 * opener's "url" in a web view.
 */
public class WebGL_Activity extends WebActivity {
}
