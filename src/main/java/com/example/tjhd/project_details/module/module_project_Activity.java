package com.example.tjhd.project_details.module;

import com.example.tjhd.project_details.Project_details_Activity;

/**
 * A project's modules (模块): the project screen with its module pages, to-do list, log and
 * material diary, opened from the work table and the messages.
 */
public class module_project_Activity extends Project_details_Activity {
}
