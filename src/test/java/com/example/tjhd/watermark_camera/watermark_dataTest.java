/*
 * Checks the watermark camera helpers: starting the camera from a host activity with permissions
 * granted, and the formats of the week and time lines.
 */
package com.example.tjhd.watermark_camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.example.AppTest;
import com.example.tjhd.my_activity.activity.AboutActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.cb.watermarkcamera.activity.CameraActivity;

public class watermark_dataTest extends AppTest {

    @Test
    public void withPermissionsTheCameraGetsTheWatermarkOfPlaceAndTime() throws Exception {
        signIn("13800000001", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Any launched activity can host the call; the about screen is used here.
        AboutActivity host = launch(AboutActivity.class);
        watermark_data.startCameraActivity(host, watermark_data.type_camera);
        Intent[] camera = new Intent[1];
        await(() -> (camera[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertEquals(CameraActivity.class.getName(), camera[0].getComponent().getClassName());
        // The intent must carry a bitmap as a byte array, and an output path ending in DCIM.
        assertNotNull(camera[0].getByteArrayExtra("bitmap"));
        assertTrue(camera[0].getStringExtra("outPath").endsWith("DCIM"));
        assertEquals("张建国", watermark_data.getName(host));
    }

    @Test
    public void theWeekLineNamesTheDayInChinese() {
        // The week line is the date with dots, a space, then the Chinese weekday word with one of
        // its seven day characters; the time line is two-digit hours and minutes.
        assertTrue(watermark_data.getWeek().matches("\\d{4}\\.\\d{2}\\.\\d{2} 星期[天一二三四五六]"));
        assertTrue(watermark_data.getTime().matches("\\d{2}:\\d{2}"));
    }
}
