/*
 * Search screen that sends the typed words back to its opener and keeps a recent-search list for
 * each opener. The opener passes "encodeKey", "hint" and "content". initData reads these, opens
 * the "search_history" preferences and fills the list from history(). The keyboard action, the
 * search button and a tap on a history line all go through search(). search() saves the words
 * under encodeKey, sets the result from result() and finishes.
 */
package com.example.tjhd.fragment.project;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.tjhd.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A search box, opened with what was searched before; the words searched go back to the opener
 * ("content"). Each opener (encodeKey) keeps its own recent searches, which a tap searches again.
 */
public class ProjectSearchActivity extends BaseActivity implements BaseInterface {
    private EditText mEdit;
    private ListView mHistory;
    private SharedPreferences mPreferences;
    /**
     * encodeKey is the preference key, so openers that pass different keys keep separate
     * histories.
     */
    private String encodeKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_search);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        findViewById(R.id.activity_project_search_cancel).setOnClickListener(v -> finish());
        mEdit = findViewById(R.id.activity_project_search_edit);
        mHistory = findViewById(R.id.activity_project_search_history);
    }

    @Override
    public void initData() {
        encodeKey = getIntent().getStringExtra("encodeKey");
        mEdit.setHint(getIntent().getStringExtra("hint"));
        mEdit.setText(getIntent().getStringExtra("content"));
        mPreferences = getSharedPreferences("search_history", MODE_PRIVATE);
        mHistory.setAdapter(new ArrayAdapter<>(act, android.R.layout.simple_list_item_1, history()));
    }

    private ArrayList<String> history() {
        String saved = mPreferences.getString(encodeKey, "");
        // The history is one string joined with "\n", and an empty string means no history. For
        // example, "b\na" becomes [b, a] with b the most recent. A new ArrayList is built so the
        // caller can change it.
        return saved.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(saved.split("\n")));
    }

    @Override
    public void initViewOper() {
        mEdit.setOnEditorActionListener((v, actionId, event) -> {
            search(mEdit.getText().toString().trim());
            // search() runs for any editor action. The listener reports the event as handled only
            // for IME_ACTION_SEARCH.
            return actionId == EditorInfo.IME_ACTION_SEARCH;
        });
        findViewById(R.id.activity_project_search_button).setOnClickListener(v -> search(mEdit.getText().toString().trim()));
        // A tapped history entry is searched exactly as stored, without the trim used for typed
        // text.
        mHistory.setOnItemClickListener((parent, view, position, id) -> search(parent.getItemAtPosition(position).toString()));
    }

    /** The most recent first, ten at most. */
    private void search(String content) {
        // Empty text saves nothing, but it still returns an empty "content" with RESULT_OK and
        // closes the screen.
        if (!content.isEmpty()) {
            ArrayList<String> history = history();
            // Removing the word first moves a repeated search to the front instead of listing it
            // twice. For example, [a, b, c] searched with "b" becomes [b, a, c].
            history.remove(content);
            history.add(0, content);
            // Only the first ten entries are written back, so an eleventh search drops the oldest
            // one. apply() saves without waiting.
            mPreferences.edit().putString(encodeKey, String.join("\n", history.subList(0, Math.min(10, history.size())))).apply();
        }
        setResult(RESULT_OK, result(content));
        finish();
    }

    /** What goes back to the opener for the words searched. */
    protected Intent result(String content) {
        return new Intent().putExtra("content", content);
    }
}
