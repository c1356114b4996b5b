package com.example.tjhd.project_details.information;

import com.example.base.PlainActivity;

/**
 * A project's information, opened from the work table and the messages.
 */
public class project_information_Activity extends PlainActivity {
}
