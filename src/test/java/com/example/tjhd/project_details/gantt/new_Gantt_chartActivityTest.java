/*
 * Checks new_Gantt_chartActivity. open launches it with xm_id, a global_id built as "P" plus that
 * id, and project_name, and treats it as ready once the progress title has any text. The title
 * gives the planned and actual percentages. One horizontal recycler holds the days and another the
 * task rows, and ticking the predict box fills a forecast recycler with one item per day. A report
 * posted through api before opening changes the actual percentage and the last day cell, and
 * project 101 shows the forecast being refused.
 */
package com.example.tjhd.project_details.gantt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.base.Util;
import com.example.tjhd.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The construction schedule that the work table's 施工计划 opens. */
public class new_Gantt_chartActivityTest extends AppTest {

    @Before
    public void signedIn() throws Exception {
        signIn("13800000001", "123456");
    }

    private new_Gantt_chartActivity open(String projectId) {
        new_Gantt_chartActivity act = launch(new_Gantt_chartActivity.class, new Intent(RuntimeEnvironment.getApplication(), new_Gantt_chartActivity.class)
                .putExtra("xm_id", projectId).putExtra("global_id", "P" + projectId).putExtra("project_name", "朝阳门店装修"));
        TextView progress = act.findViewById(R.id.fragment_construction_schedule_title_data);
        // Every test reads this title, so waiting for it to be non-empty marks the point from
        // which loaded data can be asserted.
        await(() -> progress.getText().length() > 0);
        return act;
    }

    @Test
    public void theScheduleShowsItsDaysTasksAndForecast() {
        new_Gantt_chartActivity act = open("100");
        assertEquals("计划：100%    实际：58%", ((TextView) act.findViewById(R.id.fragment_construction_schedule_title_data)).getText().toString());
        // Project 100 spans 69 day cells; the forecast below is expected to have the same count,
        // one point per day.
        assertEquals(69, ((RecyclerView) act.findViewById(R.id.fragment_construction_schedule_recyclerview_h)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) act.findViewById(R.id.fragment_construction_schedule_recyclerview)).getAdapter().getItemCount());

        ((CheckBox) act.findViewById(R.id.activity_new_gantt_chart_predict)).setChecked(true);
        RecyclerView forecast = act.findViewById(R.id.fragment_construction_schedule_line_chart);
        await(() -> forecast.getAdapter().getItemCount() == 69);
        assertEquals(View.VISIBLE, act.findViewById(R.id.fragment_construction_schedule_line_chart_relative).getVisibility());
    }

    @Test
    public void aDaysReportMovesItsTaskAndTheProjectsRealProgress() throws Exception {
        // Posts a report for today that puts 吊顶 at 50 percent, after which the same project shows
        // 70 rather than 58 as its actual progress.
        api("V3En.Construction.Report", "project_id", "100", "report_day", java.time.LocalDate.now().toString(),
                "gantt", "[{\"name\":\"吊顶\",\"planProgress\":\"100\",\"progress\":\"50\",\"file\":[],\"check\":[]}]");
        new_Gantt_chartActivity act = open("100");
        assertEquals("计划：100%    实际：70%", ((TextView) act.findViewById(R.id.fragment_construction_schedule_title_data)).getText().toString());
        RecyclerView days = act.findViewById(R.id.fragment_construction_schedule_recyclerview_h);
        RecyclerView.ViewHolder cell = days.getAdapter().createViewHolder(days, 0);
        // Binds the last day into a freshly created holder instead of scrolling, so the cell's
        // text can be read even when it is off screen.
        days.getAdapter().bindViewHolder(cell, days.getAdapter().getItemCount() - 1);
        // The last day is today, labelled 今天 above the weekday that Util.getWeek returns for
        // today's date.
        assertEquals("今天\n" + Util.getWeek(java.time.LocalDate.now().toString(), ""), ((TextView) cell.itemView).getText().toString());
    }

    @Test
    public void withoutFilledDaysTheForecastIsRefusedAndSwitchedOff() {
        new_Gantt_chartActivity act = open("101");
        CheckBox predict = act.findViewById(R.id.activity_new_gantt_chart_predict);
        predict.setChecked(true);
        // After idle the refusal has run: the alert title names the shortfall of filled days for
        // project 101, and the box has been unticked again.
        idle();
        assertEquals("实际填报日期不足4天，无法预测", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(predict.isChecked());
    }
}
