package com.example.tjhd.project_details.quality_acceptance;

import com.example.base.PlainActivity;

/**
 * A project's quality acceptances (before data version 2), opened from the work table.
 */
public class Quality_acceptance_Act extends PlainActivity {
}
