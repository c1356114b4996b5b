package com.example.tjhd.project_details.change_negotiation;

import com.example.base.PlainActivity;

/**
 * The signed confirmation files of a change in force, opened from its details with its code.
 */
public class SignatureConfirmationActivity extends PlainActivity {
}
