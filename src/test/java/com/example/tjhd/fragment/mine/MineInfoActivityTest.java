/*
 * Robolectric tests of MineInfoActivity, the signed-in user's profile screen. They cover renaming
 * through ChangeName, uploading a picked picture as the avatar, and signing out. Results from
 * child screens are delivered by hand with receiveResult. Each change is then checked on screen,
 * in the "userInfo" SharedPreferences and, where it applies, on the backend.
 */
package com.example.tjhd.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.example.AppTest;
import com.example.tjhd.ChangeName;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.utils.Utils_Sp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

public class MineInfoActivityTest extends AppTest {
    private MineInfoActivity info;

    @Before
    public void open() throws Exception {
        signIn("13800000001", "123456");
        info = launch(MineInfoActivity.class);
    }

    @Test
    public void aNewNameComesBackFromItsScreenAndIsKept() throws Exception {
        info.findViewById(R.id.rela_mineinfo_name).performClick();
        Intent opened = shadowOf(info).getNextStartedActivityForResult().intent;
        // ChangeName is launched with the exact Intent the name row started for a result, so its
        // edit field arrives filled with the current name.
        ChangeName change = launch(ChangeName.class, opened);
        assertEquals("张建国", ((EditText) change.findViewById(R.id.activity_change_name_edit)).getText().toString());
        ((EditText) change.findViewById(R.id.activity_change_name_edit)).setText("张工");
        change.findViewById(R.id.activity_change_name_save).performClick();
        await(change::isFinishing);

        // Both the result code and the result Intent are passed back, because the new name travels
        // in the Intent's extras.
        shadowOf(info).receiveResult(opened, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        assertEquals("张工", ((TextView) info.findViewById(R.id.tx_mineinfo_name)).getText().toString());
        assertEquals("张工", info.getSharedPreferences("userInfo", Activity.MODE_PRIVATE).getString("username", ""));
        // Signing in again returns the new username, which proves the rename reached the server
        // and was not only stored locally.
        assertTrue(api("Enterprise.User.Login", "phone", "13800000001", "password", "123456").contains("\"username\":\"张工\""));
    }

    @Test
    public void aPickedImageIsUploadedAndBecomesTheAvatar() throws Exception {
        // READ_MEDIA_IMAGES is granted up front so tapping the avatar row goes straight to the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.png");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[]{1, 2, 3});

        info.findViewById(R.id.rela_mineinfo_head).performClick();
        Intent picker = shadowOf(info).getNextStartedActivityForResult().intent;
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getPath());
        // Simulates the picker's reply: RESULT_OK with a "selectItems" string list holding the one
        // file path.
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", chosen));

        // The upload finishes asynchronously. The stored avatar becomes a server path that begins
        // "avatar/1001/" and ends with the file's name.
        await(() -> info.getSharedPreferences("userInfo", Activity.MODE_PRIVATE).getString("avatar", "").startsWith("avatar/1001/"));
        String avatar = info.getSharedPreferences("userInfo", Activity.MODE_PRIVATE).getString("avatar", "");
        assertTrue(avatar.endsWith("me.png"));
        assertTrue(backend().hasFile(avatar));
    }

    @Test
    public void signingOutForgetsTheUserAndOpensSignIn() {
        info.findViewById(R.id.lin_mineinfo_logout).performClick();
        // Sign-out completes within the click: the stored uid is empty, the screen is finishing
        // and sign-in has been started.
        assertEquals("", Utils_Sp.get_uid(info));
        assertTrue(info.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }
}
