package com.example.base;

import android.os.Bundle;
import android.widget.TextView;

import com.example.tjhd.R;

/**
 * A screen that the app opens and that holds nothing of its own yet: a title bar with the
 * opener's "title", else the screen's label from the manifest, and a back button.
 */
public class PlainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.act_title_Tv)).setText(title != null ? title : getTitle());
        finishAct(findViewById(R.id.act_title_Finish));
    }
}
