/*
 * Drives the login screen with a phone and password against the backend's seeded users and checks
 * what a sign-in leaves behind: the finished login screen, the stored uid, the bid-management flag
 * on MyApplication and the next screen. The wrong-password and empty-phone cases check that the
 * screen stays put, and the last case starts with the user already kept in preferences.
 */
package com.example.tjhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.example.AppTest;
import com.example.application.MyApplication;
import com.example.utils.Utils_Sp;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    /**
     * Returns as soon as the button is clicked; the reply comes later on another thread, so
     * callers await it.
     */
    private LoginActivity signInWith(String phone, String password) {
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.activity_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.activity_login_password)).setText(password);
        login.findViewById(R.id.activity_login_button).performClick();
        return login;
    }

    @Test
    public void signingInOpensTheMainScreenWithTheBidFlagFromTheMenu() {
        LoginActivity login = signInWith("13800000001", "123456");
        await(login::isFinishing);
        assertTrue(MyApplication.isBidManagement);
        assertEquals("1001", Utils_Sp.get_uid(login));

        MainActivity main = follow(login, MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.activity_main_tab);
        assertEquals(3, tabs.getTabCount());
    }

    @Test
    public void aBannedBidMenuLeavesTheFlagOff() {
        // Set to true first so that a false afterwards proves the login cleared it, rather than
        // that it was never set.
        MyApplication.isBidManagement = true;
        LoginActivity login = signInWith("13800000002", "654321");
        await(login::isFinishing);
        assertFalse(MyApplication.isBidManagement);
    }

    @Test
    public void aWrongPasswordStaysWithTheServersMessage() {
        LoginActivity login = signInWith("13800000001", "wrong");
        await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // No uid is stored: the failed sign-in leaves the preferences empty.
        assertEquals("", Utils_Sp.get_uid(login));
    }

    @Test
    public void anEmptyPhoneIsRefusedBeforeAnyCall() {
        LoginActivity login = signInWith("", "123456");
        // No await here: the check happens on the click itself, before any request, and nothing is
        // started.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aKeptUserGoesStraightOn() throws Exception {
        // Keeps the user in preferences first, so the login screen finishes on its own and goes to
        // MainActivity without any input.
        signIn("13800000001", "123456");
        LoginActivity login = launch(LoginActivity.class);
        await(login::isFinishing);
        follow(login, MainActivity.class);
    }
}
