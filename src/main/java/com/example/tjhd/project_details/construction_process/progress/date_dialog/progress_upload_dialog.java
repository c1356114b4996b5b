/*
 * Upload status dialog whose two text views are filled by setContent.
 */
package com.example.tjhd.project_details.construction_process.progress.date_dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.example.tjhd.R;

/**
 * Tells what is being uploaded and how far it got, e.g. "图频文件上传中..." "（2/5）".
 */
public class progress_upload_dialog extends Dialog {
    private TextView mTitle, mCount;

    public progress_upload_dialog(Activity act) {
        super(act);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress_upload);
        mTitle = findViewById(R.id.dialog_progress_upload_title);
        mCount = findViewById(R.id.dialog_progress_upload_count);
    }

    public void setContent(String title, String count) {
        // Before the dialog is first shown its views are not found yet. Calling create() runs
        // onCreate, so setContent can be called first without hitting a null view.
        if (mTitle == null) {
            create();
        }
        mTitle.setText(title);
        mCount.setText(count);
    }
}
