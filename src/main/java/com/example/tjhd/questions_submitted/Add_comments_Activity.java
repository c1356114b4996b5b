/*
 * A comment form. initData titles the screen 回复 when an id extra is present and 评论 otherwise. The
 * submit button trims the text, refuses empty input and builds the request from the intent. A type
 * of 施工日志 sends daily_id and ancestor_id to V3En.DailyComment.Add; any other type sends code to
 * V3En.ProblemBills.Comment. content and id go in both.
 */
package com.example.tjhd.questions_submitted;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.ApiReply;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.questions_submitted.eventbus.comments_Event;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 评论: a comment on a day's log ("施工日志", daily_id) or a reported question ("问题提报", code),
 * or a reply to the comment "id" (under "ancestor_id" in a log). Once sent it posts
 * comments_Event, on which the log and the question reload, and closes.
 */
public class Add_comments_Activity extends BaseActivity implements BaseInterface {
    private EditText mEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comments);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.act_title_Finish));
        mEdit = findViewById(R.id.activity_add_comments_edit);
    }

    @Override
    public void initData() {
        String id = getIntent().getStringExtra("id");
        ((TextView) findViewById(R.id.act_title_Tv)).setText(id == null || id.isEmpty() ? "评论" : "回复");
    }

    @Override
    public void initViewOper() {
        findViewById(R.id.activity_add_comments_submit).setOnClickListener(v -> {
            String content = mEdit.getText().toString().trim();
            // Text made only of spaces is empty after trim and is refused with a toast.
            if (content.isEmpty()) {
                Util.showToast(act, "请输入评论内容");
                return;
            }
            Intent intent = getIntent();
            Map<String, String> map = new HashMap<>();
            map.put("content", content);
            // String.valueOf turns a missing id into the text "null", so the key is always
            // present; ancestor_id below works the same way.
            map.put("id", String.valueOf(intent.getStringExtra("id")));
            // Any type other than 施工日志, a missing one included, is sent as a question comment.
            boolean log = "施工日志".equals(intent.getStringExtra("type"));
            if (log) {
                map.put("daily_id", intent.getStringExtra("daily_id"));
                map.put("ancestor_id", String.valueOf(intent.getStringExtra("ancestor_id")));
            } else {
                map.put("code", intent.getStringExtra("code"));
            }
            ApiManager.getInstance().create(ApiService.class).postAddComment(log ? "V3En.DailyComment.Add" : "V3En.ProblemBills.Comment", map)
                    .enqueue(ApiReply.of(act, data -> {
                        // The event goes out before finish, so the log or question screen reloads
                        // as this one closes.
                        EventBus.getDefault().post(new comments_Event());
                        finish();
                    }));
        });
    }
}
