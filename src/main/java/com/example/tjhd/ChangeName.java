/*
 * Runs the BaseInterface steps in order: views are found, the field is filled from the intent,
 * then the save button is wired. Saving trims the text, refuses an empty name with a toast, and
 * posts it to the "Enterprise.User.SetUsername" service. The screen returns the name and closes
 * only inside the reply's data callback, so it stays open until that callback runs.
 */
package com.example.tjhd;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.ApiReply;
import com.example.tjhd.api.services.ApiService;

/**
 * Changing the user's name: the opener's "mUsername" is edited, saved on the backend and handed
 * back as "username" with result code 5.
 */
public class ChangeName extends BaseActivity implements BaseInterface {
    public static final int RESULT_NAME = 5;

    private EditText mEditName;
    private Button mButtonSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mEditName = findViewById(R.id.activity_change_name_edit);
        mButtonSave = findViewById(R.id.activity_change_name_save);
        finishAct(findViewById(R.id.activity_change_name_finish));
    }

    @Override
    public void initData() {
        mEditName.setText(getIntent().getStringExtra("mUsername"));
    }

    @Override
    public void initViewOper() {
        mButtonSave.setOnClickListener(v -> {
            // Trimmed, so a name made only of spaces counts as empty and the saved name has no
            // outer spaces.
            String name = mEditName.getText().toString().trim();
            if (name.equals("")) {
                Util.showToast(act, "请输入姓名");
                return;
            }
            ApiManager.getInstance().create(ApiService.class).postSetUsername("Enterprise.User.SetUsername", name).enqueue(ApiReply.of(act, data -> {
                // The name sent back is the trimmed one that was posted, not the field's raw text.
                setResult(RESULT_NAME, new Intent().putExtra("username", name));
                finish();
            }));
        });
    }
}
