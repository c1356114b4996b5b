package com.example.tjhd.project_details.material_tracking;

import com.example.base.PlainActivity;

/**
 * Told after an order was paid, opened from the order and the order list.
 */
public class PaySuccessfulActivity extends PlainActivity {
}
