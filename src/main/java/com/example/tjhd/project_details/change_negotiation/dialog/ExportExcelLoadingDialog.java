/*
 * Runs a two-step export on a worker thread as soon as the dialog is created: a synchronous API
 * call with the change code returns a download URL, and the file at that URL is streamed into
 * device storage under fileName. Whatever the outcome, one message is posted back to the main
 * thread, where it replaces the dialog text and enables the button that closes the dialog.
 */
package com.example.tjhd.project_details.change_negotiation.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.utils.Utils_Json;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Exports a change's confirmation sheet (变更(洽商)确认单) as an Excel file under the given name
 * in the device's storage, and tells where it went or why it failed.
 */
public class ExportExcelLoadingDialog extends Dialog {
    private final Activity act;
    private final String fileName;
    private final String code;
    private final Handler main = new Handler(Looper.getMainLooper());

    public ExportExcelLoadingDialog(Activity act, String fileName, String code) {
        super(act);
        this.act = act;
        this.fileName = fileName;
        this.code = code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_export_excel);
        TextView text = findViewById(R.id.dialog_export_excel_text);
        TextView button = findViewById(R.id.dialog_export_excel_button);
        button.setOnClickListener(v -> dismiss());
        // Both network calls use execute(), which blocks, so they must stay off the main thread.
        new Thread(() -> {
            String done;
            try {
                String body = responseCode.getBodyString(ApiManager.getInstance().create(ApiService.class)
                        .postTask_Change_Export("Task.Change.Export", code).execute());
                // Any result code other than "200" shows the server's own message and skips the
                // download.
                if (!Utils_Json.getCode_result(body).equals("200")) {
                    done = Utils_Json.getCode_msg(body);
                } else {
                    String url = new JSONObject(body).getJSONObject("data").getString("url");
                    // FileOutputStream truncates an existing file, so exporting twice under the
                    // same name overwrites the earlier copy.
                    File file = new File(Util.getInnerSDCardPath(), fileName);
                    try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                         InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                        in.transferTo(out);
                    }
                    done = "已导出至" + file.getPath();
                }
            } catch (Exception e) {
                done = "导出失败";
            }
            // Copied into an effectively final local so the lambda can read it; views are then
            // touched only on the main thread through the handler.
            String message = done;
            main.post(() -> {
                text.setText(message);
                button.setEnabled(true);
            });
        }, "export").start();
    }
}
