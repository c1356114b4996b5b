/*
 * A dialog that shows a title and a vertical list of SingleChoiceBean rows through
 * SingleChoiceAdapter, with the id in mSelectId passed to the adapter alongside the list. The
 * constructor only stores its arguments, and onCreate builds the views from them. Tapping a row
 * first hands that row's bean to the registered OnDismissClickListener and then closes the dialog.
 * setOnDismissClickListener has to be called before the user can tap a row, because the click
 * handler calls the listener directly.
 */
package com.example.tjhd.project_details.change_negotiation.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.BaseInterface;
import com.example.tjhd.R;
import com.example.tjhd.project_details.change_negotiation.dialog.adapter.SingleChoiceAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class SingleChoiceDialog extends AlertDialog implements BaseInterface {
    private Activity act;
    private String mSelectId;
    private TextView mTvTitle;
    private String title;
    private OnDismissClickListener mListener;
    private RecyclerView mRecycler;
    private SingleChoiceAdapter mAdapter;
    private ArrayList<SingleChoiceBean>mItems;

    /**
     * Only stores the arguments. The list and selected id are read later, in initView, when the
     * dialog is first created.
     */
    public SingleChoiceDialog(Activity act, String title, ArrayList<SingleChoiceBean>mItems,String mSelectId) {
        super(act);
        this.act = act;
        this.title = title;
        this.mItems=mItems;
        this.mSelectId=mSelectId;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_choice_dialog);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mTvTitle = findViewById(R.id.single_choice_dialog_title);
        mRecycler = findViewById(R.id.single_choice_dialog_recycler);

        mTvTitle.setText(title);
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter=new SingleChoiceAdapter(act);
        // The adapter receives both the item list and mSelectId.
        mAdapter.upDataList(mItems,mSelectId);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViewOper() {
        mAdapter.setOnItemClickListener(new SingleChoiceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SingleChoiceBean data) {
                // The listener runs before dismiss, so it sees the chosen bean while the dialog is
                // still on screen.
                mListener.onDismissClick(data);
                // Dismisses only when the dialog is showing, so a tap that arrives after it has
                // closed does not dismiss it again.
                if (SingleChoiceDialog.this!=null&&SingleChoiceDialog.this.isShowing()) {
                    SingleChoiceDialog.this.dismiss();
                }
            }
        });

    }

    public interface OnDismissClickListener {
        void onDismissClick(SingleChoiceBean data);
    }

    /**
     * One list row. Which optional field is set depends on the constructor used: type, jsonObject
     * or neither. The unset one stays null unless its setter is called.
     */
    public static class SingleChoiceBean {
        String type;
        String content;
        String id;
        JSONObject jsonObject;

        public JSONObject getJsonObject() {
            return jsonObject;
        }

        public void setJsonObject(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public SingleChoiceBean(String content,String id){
            this.content = content;
            this.id = id;
        }

        public SingleChoiceBean(String content, String id, JSONObject jsonObject) {
            this.content = content;
            this.id = id;
            this.jsonObject = jsonObject;
        }

        public SingleChoiceBean(String content, String id, String type) {
            this.content = content;
            this.id = id;
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    public void setOnDismissClickListener(OnDismissClickListener l) {
        mListener = l;
    }
}
