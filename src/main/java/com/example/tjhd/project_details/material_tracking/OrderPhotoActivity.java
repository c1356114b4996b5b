package com.example.tjhd.project_details.material_tracking;

import com.example.base.PlainActivity;

/**
 * An order's photos, from the one tapped (position) on.
 */
public class OrderPhotoActivity extends PlainActivity {
}
