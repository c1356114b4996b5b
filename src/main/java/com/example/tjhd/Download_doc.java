/*
 * Downloads the file named by the intent's "docurl" extra into the app's external files directory
 * and shows a loading dialog meanwhile. The file is kept under the "name" extra, or under the
 * URL's last path segment when that extra is null or empty, and the same name is the screen title.
 * OkHttp runs the callback off the main thread, so the write happens there. The dialog, toasts and
 * the ACTION_VIEW chooser are moved onto the UI thread with runOnUiThread. Both success and
 * failure dismiss the dialog.
 */
package com.example.tjhd;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.example.base.PlainActivity;
import com.example.base.Util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件: fetches the document at the opener's "docurl", keeps it under its "name" and hands it to
 * Android to open.
 */
public class Download_doc extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("docurl");
        String name = getIntent().getStringExtra("name");
        // Falls back to the URL's last segment; e.g. a docurl ending in /d/plan.pdf gives
        // "plan.pdf".
        String fileName = name == null || name.isEmpty() ? Uri.parse(url).getLastPathSegment() : name;
        ((TextView) findViewById(R.id.act_title_Tv)).setText(fileName);
        Util.showdialog(act, "");
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Files.write creates or truncates this file, so a repeated download of the same
                // name replaces the earlier copy.
                File file = new File(getExternalFilesDir(null), fileName);
                try {
                    if (response.isSuccessful()) {
                        // Only a 2xx reply is written; any other status leaves the file untouched
                        // and is reported in the UI step below.
                        Files.write(file.toPath(), response.body().bytes());
                    }
                } catch (IOException e) {
                    // A failed write takes the same path as a network failure, a dismissed dialog
                    // and a toast. The return keeps the chooser from being offered for a file that
                    // was not written.
                    onFailure(call, e);
                    return;
                } finally {
                    // The response is closed on every path; the lambda below only asks
                    // isSuccessful, which reads the status code kept on the response object.
                    response.close();
                }
                runOnUiThread(() -> {
                    Util.dialog_dismiss();
                    if (!response.isSuccessful()) {
                        Util.showToast(act, "文件下载失败");
                        return;
                    }
                    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileName));
                    // The content URI from FileProvider plus FLAG_GRANT_READ_URI_PERMISSION lets
                    // the chosen app read a file in this app's own directory. getUriForFile throws
                    // IllegalArgumentException if that directory is outside the provider's
                    // configured paths.
                    startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(FileProvider.getUriForFile(act, "com.example.tjhd.provider", file), type == null ? "*/*" : type)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), fileName));
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    Util.dialog_dismiss();
                    Util.showToast(act, "文件下载失败");
                });
            }
        });
    }
}
