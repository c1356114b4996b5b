/*
 * Checks material_control_details_Activity for two document codes. open launches it with the code
 * plus the project name, address, global_id and an empty mType, waits for more than one row and
 * returns the row views. Each row is a section, read by lines as head plus content from its nested
 * recycler, and tests pick sections by position. CL001 shows a state title, sample details and a
 * history link that opens an alert. CL002 shows goods rows with counts, with the tag only on the
 * ordered row.
 */
package com.example.tjhd.project_details.material_control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.tjhd.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class material_control_details_ActivityTest extends AppTest {

    @Before
    public void signedIn() throws Exception {
        signIn("13800000001", "123456");
    }

    private List<View> open(String code) {
        material_control_details_Activity act = launch(material_control_details_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), material_control_details_Activity.class)
                        .putExtra("code", code).putExtra("project_name", "朝阳门店装修").putExtra("address", "北京市朝阳区")
                        .putExtra("global_id", "P100").putExtra("mType", ""));
        RecyclerView list = act.findViewById(R.id.activity_material_control_details_recycler);
        await(() -> list.getAdapter().getItemCount() > 1);
        return rows(list);
    }

    /** The label and value lines of a section's row. */
    private static List<String> lines(View section) {
        List<String> lines = new ArrayList<>();
        for (View row : rows(section.findViewById(R.id.adapter_material_control_details_item_recycler))) {
            View content = row.findViewById(R.id.adapter_text_file_text_content);
            // Rows without a content view are left out, so only label-and-value lines are
            // collected.
            if (content != null) {
                // Stripping carriage returns from the head turns each line into one comparable
                // string such as 项目名称：朝阳门店装修.
                lines.add(text(row, R.id.adapter_text_file_text_head).replace("\r", "") + text(row, R.id.adapter_text_file_text_content));
            }
        }
        return lines;
    }

    @Test
    public void aSuppliersMaterialShowsItsSectionsAndSampleHistory() {
        List<View> rows = open("CL001");
        // Row 0 is the state header; the sections after it are addressed by fixed positions, so
        // reordering them in the screen breaks these indexes.
        assertEquals("待认样", text(rows.get(0), R.id.adapter_material_control_details_title_state));
        assertTrue(lines(rows.get(1)).containsAll(List.of("项目名称：朝阳门店装修", "单据编号：CL001", "提交人：张建国")));
        assertTrue(lines(rows.get(3)).contains("是否送样：是"));
        assertTrue(lines(rows.get(5)).contains("计划最迟到验日期：2026-12-25"));
        List<String> sample = lines(rows.get(7));
        // The list is passed as the failure message, so a failed check prints every line of the
        // sample section.
        assertTrue(sample.toString(), sample.containsAll(List.of("供应商：北方建材供应商", "送样日期：2026-12-12")));

        View history = rows.get(6).findViewById(R.id.adapter_material_control_details_title_history);
        assertEquals(View.VISIBLE, history.getVisibility());
        history.performClick();
        // The history alert's message joins date, verdict and person with two spaces between them.
        assertEquals("2026-11-20  不合格  王强", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aMallMaterialShowsItsGoodsAndLists() {
        List<View> rows = open("CL002");
        assertEquals("已到验", text(rows.get(0), R.id.adapter_material_control_details_title_state));
        assertEquals(List.of("复尺完成时间：2026-12-05 16:00"), lines(rows.get(3)));
        assertEquals(List.of("清单LED筒灯 x 40个"), lines(rows.get(4)));
        View ordered = rows.get(7);
        // The ordered goods row at position 7 shows 40 with its tag visible; the arrived row at 10
        // shows 38 with the tag hidden, and section 11 lists the 2 sent later.
        assertEquals("x 40", text(ordered, R.id.adapter_material_control_details_goods_number));
        assertEquals(View.VISIBLE, ordered.findViewById(R.id.adapter_material_control_details_goods_tag).getVisibility());
        View arrived = rows.get(10);
        assertEquals("x 38", text(arrived, R.id.adapter_material_control_details_goods_number));
        assertEquals(View.GONE, arrived.findViewById(R.id.adapter_material_control_details_goods_tag).getVisibility());
        assertEquals(List.of("清单LED筒灯 x 38个", "清单补发：LED筒灯 x 2个"), lines(rows.get(11)));
    }
}
