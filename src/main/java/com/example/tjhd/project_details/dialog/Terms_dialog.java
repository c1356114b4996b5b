/*
 * On create, the dialog labels its button by onOpening and makes it dismiss. It then fetches the
 * project by global id and writes data.notice into the text view. A body that does not parse shows
 * the server's code message, and a failed call shows 加载失败.
 */
package com.example.tjhd.project_details.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.utils.Utils_Json;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The project's notice and rules (公告条例), from the project's record. Shown on opening the
 * project it asks to be acknowledged; opened by the user it just closes.
 */
public class Terms_dialog extends Dialog {
    private final String globalId;
    private final boolean onOpening;

    public Terms_dialog(Activity act, String global_id, boolean onOpening) {
        super(act);
        this.globalId = global_id;
        this.onOpening = onOpening;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_terms);
        TextView content = findViewById(R.id.dialog_terms_content);
        Button close = findViewById(R.id.dialog_terms_button);
        // Both labels do the same thing when tapped: they only dismiss.
        close.setText(onOpening ? "我已阅读" : "关闭");
        close.setOnClickListener(v -> dismiss());
        ApiManager.getInstance().create(ApiService.class)
                .postEnterprise_Project_GetProjectById("Enterprise.Project.GetProjectById", globalId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        try {
                            // A missing or non-object data throws JSONException, which falls
                            // through to the message branch.
                            content.setText(Utils_Json.getStrVal(new JSONObject(body).getJSONObject("data"), "notice"));
                        } catch (JSONException e) {
                            content.setText(Utils_Json.getCode_msg(body));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // On a network or conversion failure, the dialog stays open and shows this
                        // text.
                        content.setText("加载失败");
                    }
                });
    }
}
