/*
 * Robolectric tests of the home screen's third tab (index 2). After signing in, each test opens
 * MainActivity, selects that tab and checks one of these: the profile header, the menu rows loaded
 * into a RecyclerView, the screen each row starts, the cache size line with its clearing dialog,
 * or the return to sign-in when the token has expired. openMineTab and row are the steps the tests
 * share. Menu checks wait for the adapter to fill, because the rows arrive after the tab is shown.
 * The last test destroys the activity before the tab's reply runs, then checks that the stored
 * token was left alone.
 */
package com.example.tjhd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.MainActivity;
import com.example.tjhd.R;
import com.example.tjhd.fragment.mine.security_deposit.MineSecurityDepositActivity;
import com.example.tjhd.workers_management.WorkersManagementActivity;
import com.example.utils.Utils_Sp;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class MineTabTest extends AppTest {

    /**
     * Launches the home screen, selects tab index 2 and then idles, so the tab's content is built
     * before a test reads it.
     */
    private MainActivity openMineTab() {
        MainActivity main = launch(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.activity_main_tab)).getTabAt(2).select();
        idle();
        return main;
    }

    /**
     * Scans the rows in order and compares each row's name text exactly, so with duplicate names
     * the earlier row wins. If no row matches, the test fails with an AssertionError naming the
     * missing entry rather than getting null.
     */
    private static View row(List<View> rows, String name) {
        for (View row : rows) {
            if (text(row, R.id.adapter_mine_collect_item_name).equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void theTabShowsTheProfileAndTheUsersRouteMenu() throws Exception {
        signIn("13800000001", "123456");
        MainActivity main = openMineTab();
        assertEquals("张建国", text(main.findViewById(android.R.id.content), R.id.tx_mine_name));
        // The phone shown is the one just used to sign in, so the header reflects the signed-in
        // account.
        assertEquals("13800000001", text(main.findViewById(android.R.id.content), R.id.tx_mine_phone));

        RecyclerView menu = main.findViewById(R.id.recy_information);
        // The menu adapter fills asynchronously, so reading rows before this wait would find none.
        await(() -> menu.getAdapter().getItemCount() > 0);
        List<String> names = new ArrayList<>();
        for (View row : rows(menu)) {
            names.add(text(row, R.id.adapter_mine_collect_item_name));
        }
        // banned (109), id 105 and entries that are no ROUTE stay out
        assertEquals(List.of("邀请工人", "我的工队", "加入的工队", "我的押金", "框架协议"), names);

        // getNextStartedActivity is read without waiting, so the deposit row must start its screen
        // synchronously within performClick.
        row(rows(menu), "我的押金").performClick();
        assertEquals(MineSecurityDepositActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void teamEntriesOpenTheTeamOrSayThereIsNone() throws Exception {
        signIn("13800000001", "123456");
        MainActivity main = openMineTab();
        RecyclerView menu = main.findViewById(R.id.recy_information);
        await(() -> menu.getAdapter().getItemCount() > 0);

        row(rows(menu), "我的工队").performClick();
        Intent[] started = new Intent[1];
        // The team row starts its screen only after asynchronous work, so the test polls. The
        // one-element array lets the lambda pass the Intent back out.
        await(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(WorkersManagementActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("RW", started[0].getStringExtra("auth"));

        // This user has joined no team, so the tap ends in an alert instead of a screen. The wait
        // checks both that a dialog exists and that its title is the "none" message.
        row(rows(menu), "加入的工队").performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "您暂无加入的工队，快联系工长加入工队吧！"
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
    }

    @Test
    public void theCacheSizeShowsAndClearingEmptiesTheFolder() throws Exception {
        signIn("13800000001", "123456");
        // Storage permissions are granted before the tab opens so it can read the cache folder
        // when measuring it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File cache = new File(Util.getInnerSDCardPath() + "/DemoApp/");
        cache.mkdirs();
        // One 2048-byte file is written before the tab opens, so the size measured at first
        // display is 2048 bytes, shown as "2KB" (2048 / 1024 = 2).
        Files.write(new File(cache, "photo.jpg").toPath(), new byte[2048]);

        MainActivity main = openMineTab();
        TextView size = main.findViewById(R.id.tx_mine_cache);
        assertEquals("2KB", size.getText().toString());

        main.findViewById(R.id.rela_mine_cache).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm label sits on the negative button, so that is the button clicked to clear
        // the cache.
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, cache.listFiles().length);
        // After clearing, the folder still exists but holds no files, and the size text is blank
        // rather than "0KB".
        assertEquals("", size.getText().toString());
    }

    @Test
    public void anExpiredSignInGoesBackToSignIn() {
        // Storing "expired" as the token before launch makes the tab's request meet an expired
        // sign-in.
        Utils_Sp.setUserInfo(RuntimeEnvironment.getApplication(), "token", "expired");
        MainActivity main = openMineTab();
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
        // After the redirect to sign-in, the stored token is an empty string.
        assertEquals("", Utils_Sp.get_token(main));
        assertNotNull(main);
    }

    @Test
    public void aMenuReplyAfterTheHomeScreenClosedIsDropped() throws Exception {
        signIn("13800000001", "123456");
        // The activity is built through a controller rather than launch, so the test can drive it
        // through pause, stop and destroy itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // The token is made expired only after the screen has settled, so only the tab's request
        // meets it.
        Utils_Sp.setUserInfo(RuntimeEnvironment.getApplication(), "token", "expired");
        ((TabLayout) controller.get().findViewById(R.id.activity_main_tab)).getTabAt(2).select();
        // The activity is destroyed right after the tab is selected, before its reply can be
        // handled on the main looper.
        controller.pause().stop().destroy();

        // Polls every 10 ms, for up to 10 seconds, until work is posted to the main looper (the
        // looper stops being idle); idle then runs that work.
        long end = System.currentTimeMillis() + 10_000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        idle();
        // The token still reads "expired", so the late reply did not run the sign-out it causes on
        // a live screen.
        assertEquals("expired", Utils_Sp.get_token(RuntimeEnvironment.getApplication()));
    }
}
