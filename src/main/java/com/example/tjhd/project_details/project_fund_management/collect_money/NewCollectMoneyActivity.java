package com.example.tjhd.project_details.project_fund_management.collect_money;

import com.example.base.PlainActivity;

/**
 * A collection (收款) to register, or one to submit again, opened from the collections and their
 * details.
 */
public class NewCollectMoneyActivity extends PlainActivity {
}
