/*
 * Drives Construction_of_the_log_details_Activity for project 100 by date; open passes the date
 * and the mproject_id extras. Tests wait until the comment list has items before reading anything.
 * A log is spread over three recyclers: details, with section titles and worker rows; a second
 * one, which holds one item here; and comments, headed by a count. Tapping a comment and tapping
 * the write button both start Add_comments_Activity, and the last test drives that screen through
 * submit and back.
 */
package com.example.tjhd.project_details.construction_process.construction_log_details;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.tjhd.R;
import com.example.tjhd.questions_submitted.Add_comments_Activity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class Construction_of_the_log_details_ActivityTest extends AppTest {

    @Before
    public void signedIn() throws Exception {
        signIn("13800000001", "123456");
    }

    private Construction_of_the_log_details_Activity open(String date) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Construction_of_the_log_details_Activity.class)
                .putExtra("date", date).putExtra("mproject_id", "100");
        return launch(Construction_of_the_log_details_Activity.class, intent);
    }

    @Test
    public void aLogShowsItsSectionsProblemsAndComments() {
        Construction_of_the_log_details_Activity log = open("2026-12-10");
        RecyclerView details = log.findViewById(R.id.activity_construction_of_the_log_details_recycler);
        RecyclerView comments = log.findViewById(R.id.activity_construction_of_the_log_details_recycler_three);
        // Only the comment list is awaited; the reads of the details list below assume it is
        // filled by then.
        await(() -> comments.getAdapter().getItemCount() > 0);

        // android.R.id.content is the root of the activity's content and serves only as the view
        // that text() searches for the title.
        assertEquals("12-10  施工日志", text(log.findViewById(android.R.id.content), R.id.activity_construction_of_the_log_details_title));
        List<String> titles = new ArrayList<>();
        for (View row : rows(details)) {
            View title = row.findViewById(R.id.adapter_progress_look_title_name_name);
            // Only section header rows carry this title view; the other rows of the mixed list are
            // skipped.
            if (title != null) {
                titles.add(text(row, R.id.adapter_progress_look_title_name_name));
            }
        }
        assertEquals(List.of("施工概况", "进度详情", "人员详情", "工作概况", "问题提报"), titles);
        assertEquals(1, ((RecyclerView) log.findViewById(R.id.activity_construction_of_the_log_details_recycler_two)).getAdapter().getItemCount());

        List<View> commentRows = rows(comments);
        assertEquals("日志评论（3）", text(commentRows.get(0), R.id.change_details_adapter_title_name));
        // Tapping row 2 starts a reply whose intent carries ancestor_id 1, id 2 and the log's
        // daily_id 501.
        commentRows.get(2).performClick();
        Intent reply = shadowOf(log).getNextStartedActivity();
        assertEquals(Add_comments_Activity.class.getName(), reply.getComponent().getClassName());
        assertEquals("1", reply.getStringExtra("ancestor_id"));
        assertEquals("2", reply.getStringExtra("id"));
        assertEquals("501", reply.getStringExtra("daily_id"));
    }

    @Test
    public void aDayWithoutALogSaysSo() {
        open("2026-12-11");
        // No view is checked; the toast is the only sign that 2026-12-11 has no log.
        await(() -> "当日没有施工日志".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void everyWorkerRowShowsItsTradeAndNumbersUnderOneHeader() {
        Construction_of_the_log_details_Activity log = open("2026-12-10");
        RecyclerView details = log.findViewById(R.id.activity_construction_of_the_log_details_recycler);
        // The count must pass four before the loop below reads worker rows alongside the section
        // rows.
        await(() -> details.getAdapter().getItemCount() > 4);
        List<String> workers = new ArrayList<>();
        int headers = 0;
        for (View row : rows(details)) {
            // Rows with the number view are worker rows; name and number are joined, so 水电工 with 3
            // gives 水电工3.
            if (row.findViewById(R.id.adapter_progress_details_item_name_number) != null) {
                workers.add(text(row, R.id.adapter_progress_details_item_name_name) + text(row, R.id.adapter_progress_details_item_name_number));
                // Counts worker rows whose header block is visible; one for two workers means the
                // block shows only above the first of them.
                headers += row.findViewById(R.id.adapter_progress_details_item_name_linear).getVisibility() == View.VISIBLE ? 1 : 0;
            }
        }
        assertEquals(List.of("水电工3", "木工6"), workers);
        assertEquals(1, headers);
    }

    @Test
    public void aWrittenCommentIsSentAndTheLogShowsIt() {
        Construction_of_the_log_details_Activity log = open("2026-12-10");
        RecyclerView comments = log.findViewById(R.id.activity_construction_of_the_log_details_recycler_three);
        await(() -> comments.getAdapter().getItemCount() > 0);
        log.findViewById(R.id.activity_construction_of_the_log_details_button).performClick();
        // follow hands back the Add_comments_Activity that the click started, so that screen can
        // be driven directly.
        Add_comments_Activity write = follow(log, Add_comments_Activity.class);
        write.findViewById(R.id.activity_add_comments_submit).performClick();
        // Submitting with empty text is refused with this toast before anything is sent.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.activity_add_comments_edit)).setText("注意成品保护");
        write.findViewById(R.id.activity_add_comments_submit).performClick();
        await(write::isFinishing);
        // The writer's finishing is awaited first; the header count then rising from 3 to 4 shows
        // that the log has reloaded its comments.
        await(() -> text(rows(comments).get(0), R.id.change_details_adapter_title_name).equals("日志评论（4）"));
    }
}
