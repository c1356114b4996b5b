/*
 * Hosts project_file_fragment_one. When the button is tapped, the fragment copies the checked
 * files into its static lists, and then result 188 is set and the screen closes.
 */
package com.example.tjhd.my_activity.activity;

import android.os.Bundle;

import com.example.base.BaseActivity;
import com.example.tjhd.R;
import com.example.tjhd.my_activity.fragment.project_file_fragment_one;

/**
 * 选择项目文件: the project's files; 确定 hands the chosen ones back (result code 188).
 */
public class project_file_Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_file);
        finishAct(findViewById(R.id.activity_project_file_finish));
        project_file_fragment_one files = new project_file_fragment_one();
        // commitNow adds the fragment synchronously, so it is attached before the button listener
        // is set up.
        getSupportFragmentManager().beginTransaction().add(R.id.activity_project_file_content, files).commitNow();
        findViewById(R.id.activity_project_file_button).setOnClickListener(v -> {
            files.choose();
            setResult(188);
            finish();
        });
    }
}
