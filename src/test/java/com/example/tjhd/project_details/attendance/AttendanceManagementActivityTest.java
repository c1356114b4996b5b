/*
 * Robolectric tests of the clock-in screen. Setup signs in and grants location permissions. The
 * open helper fetches the backend's clock config for a global id and hands the reply to the screen
 * as the response extra, with a title. P100 lies inside the check-in range and P101 outside it, so
 * one test records a clock-in and the other is refused.
 */
package com.example.tjhd.project_details.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.example.AppTest;
import com.example.tjhd.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AttendanceManagementActivityTest extends AppTest {

    @Before
    public void signedInWithLocation() throws Exception {
        signIn("13800000001", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private AttendanceManagementActivity open(String globalId) throws Exception {
        // The screen receives the config reply as text, in the same extra the work table's
        // attendance item passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttendanceManagementActivity.class)
                .putExtra("response", api("V3Tj.Clock.ConfigDetail", "global_id", globalId)).putExtra("titleName", "签到");
        return launch(AttendanceManagementActivity.class, intent);
    }

    private static String shown(AttendanceManagementActivity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void insideTheRangeAClockInIsRecordedAndShown() throws Exception {
        AttendanceManagementActivity act = open("P100");
        assertEquals("朝阳门店装修", shown(act, R.id.activity_attendance_management_prjName));
        assertEquals("未打卡", shown(act, R.id.activity_attendance_management_GoWork_tv));
        // The in-range status is set after launch, so the test waits for it.
        await(() -> shown(act, R.id.activity_attendance_management_positioning_tv).equals("已进入签到范围"));

        act.findViewById(R.id.activity_attendance_management_ClockIn).performClick();
        // The going-to-work status gains its clocked text and a success screen starts, while the
        // after-work status stays unclocked.
        await(() -> shown(act, R.id.activity_attendance_management_GoWork_tv).endsWith("已打卡"));
        assertEquals(PunchInSuccessfullyActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertEquals("未打卡", shown(act, R.id.activity_attendance_management_afterWork_tv));
    }

    @Test
    public void outsideTheRangeTheClockInDoesNothing() throws Exception {
        AttendanceManagementActivity act = open("P101");
        await(() -> shown(act, R.id.activity_attendance_management_positioning_tv).equals("未进入签到范围"));
        act.findViewById(R.id.activity_attendance_management_ClockIn).performClick();
        // idle drains pending work, so the null check below cannot pass merely because nothing has
        // run yet.
        idle();
        assertNull(shadowOf(act).getNextStartedActivity());
        assertTrue(shown(act, R.id.activity_attendance_management_GoWork_tv).equals("未打卡"));
    }
}
