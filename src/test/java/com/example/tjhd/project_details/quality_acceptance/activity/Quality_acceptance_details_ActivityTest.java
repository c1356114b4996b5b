/*
 * Opens a quality acceptance record and checks its title and two result rows: the first row's
 * photo grid, and the second row's grid, which is hidden. It then clicks a grid cell and checks
 * which image the pager opens on.
 */
package com.example.tjhd.project_details.quality_acceptance.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.image.ImagePagerActivity;
import com.example.tjhd.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class Quality_acceptance_details_ActivityTest extends AppTest {

    /**
     * Collects the grid adapter's items in order, and returns an empty list when the grid has no
     * adapter.
     */
    private static List<Object> cells(View row) {
        ListAdapter grid = ((GridView) row.findViewById(R.id.quality_acceptance_results_adapter_gridview)).getAdapter();
        List<Object> urls = new ArrayList<>();
        for (int i = 0; grid != null && i < grid.getCount(); i++) {
            urls.add(grid.getItem(i));
        }
        return urls;
    }

    @Test
    public void eachPhotoStandsNextToTheCheckersPhotoOfThatPoint() throws Exception {
        signIn("13800000001", "123456");
        Quality_acceptance_details_Activity act = launch(Quality_acceptance_details_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Quality_acceptance_details_Activity.class)
                        .putExtra("global_id", "P100").putExtra("main_id", "Q1").putExtra("message", "1"));
        RecyclerView list = act.findViewById(R.id.activity_quality_acceptance_details_recycler);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("水电隐蔽验收", ((TextView) act.findViewById(R.id.activity_quality_acceptance_details_title)).getText().toString());
        List<View> rows = rows(list);
        assertEquals("水管打压", text(rows.get(0), R.id.quality_acceptance_results_adapter_title));
        // Every expected grid cell except the blank one starts with this prefix.
        String media = "https://media.example/q/";
        // The six cells read in pairs per check point, as the test name says; the empty string
        // fills the partner cell of b, which has no second photo.
        assertEquals(List.of(media + "a.jpg", media + "a2.jpg", media + "b.jpg", "", media + "c.jpg", media + "c2.jpg"), cells(rows.get(0)));
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.quality_acceptance_results_adapter_gridview).getVisibility());

        GridView grid = rows.get(0).findViewById(R.id.quality_acceptance_results_adapter_gridview);
        // Position 4 is the cell for c.jpg. The pager opens at index 3, the number of non-empty
        // cells before it (a, a2, b), which fits the blank cell being left out of the pager's
        // images.
        grid.performItemClick(null, 4, 4);
        Intent opened = shadowOf(act).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("image_index", -1));
    }
}
