package com.example.tjhd.project_details.material_tracking;

import com.example.base.PlainActivity;

/**
 * A standard order of the mall, opened from the backlog and the messages with its order number.
 */
public class BuyOrderDetailsActivity extends PlainActivity {
}
