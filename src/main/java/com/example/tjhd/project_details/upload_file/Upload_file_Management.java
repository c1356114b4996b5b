/*
 * GetSignature runs on a new thread named "upload". It first fetches upload parameters
 * synchronously for mKind, then upload posts each file not yet tagged http as a multipart form to
 * the returned host, rewriting that file's url and tag in place. Per-file and final notifications
 * reach the listeners through mMain. The first unsuccessful HTTP reply stops the loop and its code
 * is reported. Files already sent keep their new url, so a later call skips them.
 */
package com.example.tjhd.project_details.upload_file;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;
import com.example.utils.Utils_Json;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stores files with the backend: GetSignature asks where to upload (the upload host and a folder
 * for this user), then posts each local file there. A stored file's url becomes the address the
 * backend serves it at (the avatar's, kind 0, its key), and its tag "http". Listeners hear on the
 * main thread: once a file, then once for the whole list (200, or the failure's code).
 */
public class Upload_file_Management {
    /** Where files go: 0 the user's avatar, 1 a record's attachments. */
    private final int mKind;
    /**
     * Listener calls go through this handler because GetSignature works on a background thread.
     */
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private OnUploadClickListener mListener;
    private OnUploadNumberClickListener mNumberListener;

    public Upload_file_Management(Context context) {
        // Without a kind the upload goes as kind 0, the avatar.
        this(context, 0);
    }

    public Upload_file_Management(Context context, int kind) {
        this.mKind = kind;
    }

    public interface OnUploadClickListener {
        void onUploadClick(int status, List<task_item.FileBean> list);
    }

    public interface OnUploadNumberClickListener {
        void onUploadNumberClick();
    }

    public void setOnUploadClickListener(OnUploadClickListener listener) {
        this.mListener = listener;
    }

    public void setOnUploadNumberClickListener(OnUploadNumberClickListener listener) {
        this.mNumberListener = listener;
    }

    public void GetSignature(List<task_item.FileBean> files) {
        new Thread(() -> {
            int status;
            try {
                String body = responseCode.getBodyString(ApiManager.getInstance().create(ApiService.class)
                        .postGetSignature("Enterprise.Oss.GetSignature", mKind + "").execute());
                // A non-200 signature reply, an IOException and a JSONException all report 500;
                // otherwise the status is upload's result.
                status = Utils_Json.getCode_result(body).equals("200") ? upload(files, new JSONObject(body).getJSONObject("data")) : 500;
            } catch (IOException | JSONException e) {
                status = 500;
            }
            // Copied to a final local so the posted lambda can capture it.
            int result = status;
            mMain.post(() -> {
                if (mListener != null) {
                    // files is the same list upload changed, so the listener sees the rewritten
                    // urls and tags, including partial progress after a failure.
                    mListener.onUploadClick(result, files);
                }
            });
        }, "upload").start();
    }

    private int upload(List<task_item.FileBean> files, JSONObject signature) throws IOException, JSONException {
        OkHttpClient client = new OkHttpClient();
        String host = signature.getString("host");
        String dir = signature.getString("dir");
        for (task_item.FileBean file : files) {
            // Files already stored are skipped, which lets a retry send only the rest.
            if ("http".equals(file.getTag())) {
                continue;
            }
            File local = new File(file.getUrl());
            // The key is dir, the current millis, "_" and the file name, e.g. dir "a/", millis
            // 1000 and x.jpg give "a/1000_x.jpg".
            String key = dir + System.currentTimeMillis() + "_" + local.getName();
            // A null or empty type falls back to application/octet-stream.
            String type = file.getType() == null || file.getType().equals("") ? "application/octet-stream" : file.getType();
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("key", key)
                    .addFormDataPart("signature", signature.getString("signature"))
                    .addFormDataPart("file", local.getName(), RequestBody.create(MediaType.parse(type), local))
                    .build();
            // try-with-resources closes each response; a code outside 2xx ends the whole upload
            // and becomes the reported status.
            try (Response response = client.newCall(new Request.Builder().url(host).post(body).build()).execute()) {
                if (!response.isSuccessful()) {
                    return response.code();
                }
            }
            // Kind 0 stores only the key; other kinds prefix it with the signature's url.
            file.setUrl(mKind == 0 ? key : signature.getString("url") + key);
            file.setTag("http");
            // One notification per file sent, posted after that file's url and tag have changed.
            mMain.post(() -> {
                if (mNumberListener != null) {
                    mNumberListener.onUploadNumberClick();
                }
            });
        }
        return 200;
    }
}
