package com.example.tjhd.fragment.mine.security_deposit;

import com.example.base.PlainActivity;

/**
 * 退押金详情: opened by the app, nothing of its own yet.
 */
public class RefundDetailsActivity extends PlainActivity {
}
