package com.example.tjhd.fragment.message;

import android.content.Intent;
import android.os.Bundle;

import com.example.tjhd.fragment.project.ProjectSearchActivity;

/**
 * The message search: the project search box, opened with the message tab's keyword, giving the
 * words back as "keyword" with type "text".
 */
public class MessageSeachActivity extends ProjectSearchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("encodeKey", "MessageSeach").putExtra("hint", "搜索消息")
                .putExtra("content", getIntent().getStringExtra("keyword"));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Intent result(String content) {
        return super.result(content).putExtra("keyword", content).putExtra("type", getIntent().getStringExtra("seachtype"));
    }
}
