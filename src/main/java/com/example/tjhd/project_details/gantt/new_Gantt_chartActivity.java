/*
 * Hosts the construction schedule fragment under a title taken from the launching intent, and
 * links the forecast check box to that fragment in both directions. Checking or unchecking the box
 * calls To_predict on the fragment. A Close_button event posted on EventBus unchecks the box, and
 * through the same listener that calls To_predict(false). The activity stays registered on the
 * default bus from onCreate until onDestroy.
 */
package com.example.tjhd.project_details.gantt;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.tjhd.R;
import com.example.tjhd.project_details.gantt.bean.Close_button;
import com.example.tjhd.project_details.gantt.fragment.Construction_schedule_fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A project's construction schedule (施工计划): the Gantt chart, with a switch that shows the
 * progress forecast.
 */
public class new_Gantt_chartActivity extends BaseActivity implements BaseInterface {
    private CheckBox mPredict;
    private Construction_schedule_fragment mSchedule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_gantt_chart);
        // The matching unregister in onDestroy must stay, since the default bus keeps a reference
        // to every registered subscriber.
        EventBus.getDefault().register(this);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.activity_new_gantt_chart_finish));
        mPredict = findViewById(R.id.activity_new_gantt_chart_predict);
        mSchedule = new Construction_schedule_fragment();
        // commitNow attaches the fragment at once, so mSchedule is in place before initViewOper
        // lets the check box call To_predict.
        getSupportFragmentManager().beginTransaction().add(R.id.activity_new_gantt_chart_content, mSchedule).commitNow();
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.activity_new_gantt_chart_title)).setText(getIntent().getStringExtra("project_name"));
    }

    @Override
    public void initViewOper() {
        mPredict.setOnCheckedChangeListener((button, checked) -> mSchedule.To_predict(checked));
    }

    /** The forecast cannot be shown: the switch goes off. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Close_button event) {
        // setChecked fires the check box's listener only when the state actually changes. So this
        // calls To_predict(false) once, and does nothing if the box is already off.
        mPredict.setChecked(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
