package com.example.tjhd.multiple_projects.project_candidates;

import com.example.base.PlainActivity;

/**
 * 添加人员: opened by the app, nothing of its own yet.
 */
public class Project_candidates_Activity extends PlainActivity {
}
