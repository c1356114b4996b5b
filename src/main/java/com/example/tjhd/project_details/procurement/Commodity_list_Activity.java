package com.example.tjhd.project_details.procurement;

import com.example.base.PlainActivity;

/**
 * The mall's goods for the project, opened from the work table, the backlog and the messages.
 */
public class Commodity_list_Activity extends PlainActivity {
}
