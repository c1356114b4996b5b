/*
 * Robolectric tests of the panorama screen for a signed-in user, launched with a project id and
 * name. Setup keeps the activity and a shadow of its WebView in fields and waits for the first
 * page load. Each test can then inspect what the WebView was given: the listed panoramas and the
 * viewer URL, the share text, the hot-spot bridge exposed to page script, and the back and reload
 * buttons.
 */
package com.example.tjhd.panorama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.tjhd.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class PanoramaActivityTest extends AppTest {
    private PanoramaActivity pano;
    /**
     * Robolectric shadow of the screen's WebView, which records the last loaded URL, the
     * registered script interfaces and how often back and reload were called.
     */
    private ShadowWebView web;

    @Before
    public void open() throws Exception {
        signIn("13800000001", "123456");
        pano = launch(PanoramaActivity.class, new Intent(RuntimeEnvironment.getApplication(), PanoramaActivity.class)
                .putExtra("prjid", "100").putExtra("xmname", "朝阳门店装修"));
        web = shadowOf((WebView) pano.findViewById(R.id.act_sanliuling_quanjing_web));
        await(() -> web.getLastLoadedUrl() != null);
    }

    @Test
    public void theReadyPanoramasListAndTheFirstOpensOnTheBackend() {
        assertEquals(1, ((RecyclerView) pano.findViewById(R.id.act_panoramaactivity_recycler)).getAdapter().getItemCount());
        String url = web.getLastLoadedUrl();
        assertTrue(url, url.startsWith(baseUrl() + "files/pano.html?token="));
        // The viewer URL carries the project id from the intent and the mid of the one listed
        // panorama.
        assertTrue(url, url.contains("&project_id=100&mid=M1"));
    }

    @Test
    public void sharingSendsTheShortLinkOnceItArrives() {
        // A one-element array, because the await lambda cannot assign to a captured local
        // variable.
        String[] text = new String[1];
        // The whole share flow is the await condition. Each evaluation taps share again, picks the
        // first share option and reads the newest chooser intent, so it repeats until the short
        // link is in the text.
        await(() -> {
            pano.findViewById(R.id.act_panoramaactivity_fx).performClick();
            Dialog share = ShadowDialog.getLatestDialog();
            share.findViewById(R.id.lay_share_linear1).performClick();
            Intent chooser = shadowOf(pano).getNextStartedActivity();
            text[0] = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
            return text[0].contains("/s/");
        });
        assertTrue(text[0], text[0].startsWith("朝阳门店装修\n让精装成为一种享受!\n" + baseUrl() + "s/"));
    }

    @Test
    public void aHotSpotOpensItsLinkOrItsDetails() throws Exception {
        // The bridge registered under "android" is only known as an Object here, so findHotSpot is
        // called through reflection, the way page script would call it.
        Object hook = web.getJavascriptInterface("android");
        hook.getClass().getMethod("findHotSpot", String.class).invoke(hook, "H1");
        Intent[] opened = new Intent[1];
        await(() -> (opened[0] = shadowOf(pano).getNextStartedActivity()) != null);
        assertEquals(WebActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("http://127.0.0.1:28917/files/spot.html", opened[0].getStringExtra("url"));

        hook.getClass().getMethod("findHotSpot", String.class).invoke(hook, "H2");
        await(() -> (opened[0] = shadowOf(pano).getNextStartedActivity()) != null);
        assertEquals(Hot_spot_checkActivity.class.getName(), opened[0].getComponent().getClassName());
    }

    @Test
    public void theWebViewsBackAndReloadButtonsWork() {
        // Gives the shadow a history, so the back button has a page to go back to.
        web.setCanGoBack(true);
        withText(pano.getWindow().getDecorView(), "后退").performClick();
        withText(pano.getWindow().getDecorView(), "刷新").performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(1, web.getReloadInvocations());
    }
}
