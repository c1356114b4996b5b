/*
 * Opens one submitted question and checks its deadline banner, the actions offered while it is
 * open, and its steps. It then withdraws the question through the confirmation dialog. The setup
 * waits for the two rows of the main list before any test reads the screen.
 */
package com.example.tjhd.questions_submitted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.tjhd.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class Look_question_ActivityTest extends AppTest {
    private Look_question_Activity question;

    @Before
    public void open() throws Exception {
        signIn("13800000001", "123456");
        question = launch(Look_question_Activity.class, new Intent(RuntimeEnvironment.getApplication(), Look_question_Activity.class)
                .putExtra("code", "WT001").putExtra("xm_id", "P100"));
        RecyclerView rows = question.findViewById(R.id.activity_look_question_recycler);
        await(() -> rows.getAdapter().getItemCount() == 2);
    }

    /**
     * Reads the current text of a TextView on the open question screen by its id.
     */
    private String shown(int id) {
        return ((TextView) question.findViewById(id)).getText().toString();
    }

    @Test
    public void anOpenQuestionShowsItsDeadlineStepsAndActions() {
        assertEquals("问题提报详情", shown(R.id.activity_look_question_title));
        // For this open question the banner begins with its deadline followed by the overdue
        // state.
        assertTrue(shown(R.id.activity_look_question_top_tv).startsWith("今天离处理期限（2026年12月15日）已逾期"));
        assertEquals(View.VISIBLE, question.findViewById(R.id.activity_look_question_delete).getVisibility());
        assertEquals(View.VISIBLE, question.findViewById(R.id.activity_look_question_button_comment).getVisibility());
        assertEquals("确认", ((Button) question.findViewById(R.id.activity_look_question_button)).getText().toString());
        // A second list holds the question's three steps.
        assertEquals(3, ((RecyclerView) question.findViewById(R.id.activity_look_question_recycler_two)).getAdapter().getItemCount());
    }

    @Test
    public void withdrawingVoidsTheQuestion() {
        question.findViewById(R.id.activity_look_question_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The withdrawal is confirmed with the dialog's negative button.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> shown(R.id.activity_look_question_top_tv).startsWith("原计划处理期限"));
        assertEquals("撤回成功", ShadowToast.getTextOfLatestToast());
        // INVISIBLE, not GONE, so the withdraw view keeps its space in the layout.
        assertEquals(View.INVISIBLE, question.findViewById(R.id.activity_look_question_delete).getVisibility());
        // After withdrawal, the question's job in the backend store carries status "true".
        assertEquals("true", backend().store().find("jobs", "code", "WT001").get("status"));
    }
}
