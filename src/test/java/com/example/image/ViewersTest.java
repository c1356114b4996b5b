/*
 * Opens four viewer screens with nothing but intent extras and checks that each shows what it was
 * handed. Each viewer's content sits as the first child of act_plain_content, which the test reads
 * directly. The document viewer downloads on another thread, so the test waits for the chooser
 * that viewer starts instead of checking at once.
 */
package com.example.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.example.AppTest;
import com.example.tjhd.Download_doc;
import com.example.tjhd.R;
import com.example.tjhd.panorama.WebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The viewers that show only what their opener hands them: pictures, a video, a document, a page. */
public class ViewersTest extends AppTest {

    /**
     * A bare explicit intent for the screen; callers chain on the extras each viewer reads.
     */
    private static Intent open(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void eachViewerShowsWhatItsOpenerHandsIt() throws Exception {
        // image_index is zero based: index 1 of the three URLs is the pager's second page, which
        // the title shows as "2/3".
        ImagePagerActivity pictures = launch(ImagePagerActivity.class, open(ImagePagerActivity.class)
                .putExtra("image_urls", new ArrayList<>(List.of(baseUrl() + "files/a.png", baseUrl() + "files/b.png", baseUrl() + "files/c.png")))
                .putExtra("image_index", 1));
        ViewPager pager = (ViewPager) ((ViewGroup) pictures.findViewById(R.id.act_plain_content)).getChildAt(0);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", ((TextView) pictures.findViewById(R.id.act_title_Tv)).getText().toString());

        com.example.tjhd_hy.project.activity.LocalVideoActivity video = launch(com.example.tjhd_hy.project.activity.LocalVideoActivity.class,
                open(com.example.tjhd_hy.project.activity.LocalVideoActivity.class).putExtra("path", "/sdcard/site.mp4").putExtra("name", "现场.mp4"));
        VideoView player = (VideoView) ((ViewGroup) video.findViewById(R.id.act_plain_content)).getChildAt(0);
        assertEquals("/sdcard/site.mp4", shadowOf(player).getVideoURIString());
        assertEquals("现场.mp4", ((TextView) video.findViewById(R.id.act_title_Tv)).getText().toString());

        // The WebGL screen is held as a WebActivity, so it is a subtype of that class and the URL
        // goes through its loading.
        WebActivity page = launch(com.example.tjhd_hy.project.model.WebGL_Activity.class,
                open(com.example.tjhd_hy.project.model.WebGL_Activity.class).putExtra("url", baseUrl() + "files/spot.html"));
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.act_plain_content)).getChildAt(0);
        assertEquals(baseUrl() + "files/spot.html", shadowOf(web).getLastLoadedUrl());

        Download_doc doc = launch(Download_doc.class, open(Download_doc.class).putExtra("docurl", baseUrl() + "files/spot.html").putExtra("name", "热点.html"));
        // A one-slot array lets the lambda keep the intent it polls for; getNextStartedActivity
        // takes the intent off the queue, so it has to be saved the first time it is seen.
        Intent[] chooser = new Intent[1];
        await(() -> (chooser[0] = shadowOf(doc).getNextStartedActivity()) != null);
        // The started intent is a chooser that wraps the real ACTION_VIEW intent in EXTRA_INTENT;
        // that intent's data ends with the name extra, so the file is saved under the name it was
        // given.
        Intent view = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("热点.html", view.getData().getLastPathSegment());
    }
}
