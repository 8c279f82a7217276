/*
 * Exercises the register, phone register and password reset forms in the XYYXActivity that the
 * game's login opens, by clicking views and typing into fields looked up by resource name. Each
 * form is first checked for its toast validation, then submitted successfully, which must close
 * the screen with result 31. finishAndAnswer passes that result back to the game and returns the
 * listener's event. The server's accounts and SMS codes and the saved login in BaseCache show what
 * each submit changed. setUp waits for init success before it opens the screen, because the login
 * that opens it follows init.
 */
package com.xy.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.account.ui.AccountRegisterFragment;
import app.account.ui.PhoneRegisterFragment;
import app.account.ui.ResetPwdFragment;
import app.account.ui.UntitledWebFragment;
import app.util.SdkUtils;

import com.xy.example.ExampleApp;
import com.xy.example.GameHost;
import com.xy.sdk.data.BaseCache;
import com.xy.sdk.http.api.ApiUrl;
import com.zalbetix.sdk.ui.XYYXActivity;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Account register, phone register, password reset and the agreement links, from the login
 * screen the example game opens, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class AccountRegisterTest {
    private GameHost host;
    private GameHost.Screen<XYYXActivity> screen;

    @Before
    public void setUp() throws Exception {
        host = GameHost.start();
        host.launch();
        host.waitForEvent("init onSuccess");
        // The login screen the game's login opened; each test starts from it.
        screen = host.openScreen(XYYXActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void accountRegisterChecksTheFormThenRegistersAndLogsIn() throws Exception {
        host.click(screen.view("xy_login_tv_register"));
        assertTrue(screen.fragment() instanceof AccountRegisterFragment);
        type("xy_register_et_user", "player01");
        type("xy_register_et_pwd", "secret123");
        host.click(screen.view("xy_register_btn_login"));
        // With valid fields but the agreement unticked, submit stops at the agreement toast.
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());

        host.click(screen.view("xy_register_checkbox"));
        type("xy_register_et_user", "123456");
        host.click(screen.view("xy_register_btn_login"));
        // An all-digit account name is refused, because the name needs at least one letter.
        assertEquals("账号必须包含一个字母", ShadowToast.getTextOfLatestToast());
        type("xy_register_et_user", "player01");
        type("xy_register_et_pwd", "12345");
        host.click(screen.view("xy_register_btn_login"));
        // Five characters is one below the six-character password minimum.
        assertEquals("密码长度不能少于6位", ShadowToast.getTextOfLatestToast());
        // None of the refused submits created the account on the server.
        assertFalse(host.server.hasAccount("player01"));

        type("xy_register_et_pwd", "secret123");
        host.click(screen.view("xy_register_btn_login"));
        assertTrue(finishAndAnswer().contains("\"uname\":\"player01\""));
        assertTrue(host.server.hasAccount("player01"));
        // the screenshot of the new account stays in the app's own folder, out of the gallery
        assertTrue(new File(host.game.getExternalFilesDir(null), "示例工作室/player01.png").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "示例工作室/player01.png").exists());
        // No media-scan broadcast was sent for the screenshot either.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .noneMatch(intent -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())));
    }

    @Test
    public void phoneRegisterCountsDownSendsACodeAndRegistersWithIt() throws Exception {
        host.click(screen.view("xy_login_tv_register"));
        host.click(screen.view("xy_register_tv_phone"));
        assertTrue(screen.fragment() instanceof PhoneRegisterFragment);
        // The same view serves as the button and, during the countdown, as the seconds display.
        TextView getCode = screen.view("xy_phoneregister_tv_djyzm");
        host.click(getCode);
        // With no phone number the code request is refused before any countdown starts.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

        type("xy_phoneregister_et_phone", "13800000001");
        host.click(getCode);
        assertCountsDown(getCode);
        // The code is sent asynchronously; wait until the server holds one for this number, then
        // type it in.
        host.waitFor(() -> host.server.smsCode("13800000001") != null);
        type("xy_phoneregister_et_pwd", "secret123");
        host.click(screen.view("xy_phoneregister_checkbox"));
        type("xy_phoneregister_et_yzm", host.server.smsCode("13800000001"));
        host.click(screen.view("xy_phoneregister_btn_reset"));
        assertTrue(finishAndAnswer().contains("\"uname\":\"13800000001\""));
        // The phone number becomes the user name and is also stored as the account's mobile.
        assertEquals("13800000001", host.server.account("13800000001").getString("mobile"));
    }

    @Test
    public void resetPasswordSetsTheNewPasswordAndLogsInWithIt() throws Exception {
        // The account is seeded with SdkUtils.md5 of its password and bound to the phone number
        // the reset uses.
        host.server.addAccount("player01", SdkUtils.md5("secret123"));
        host.server.setMobile("player01", "13800000002");
        host.click(screen.view("xy_login_tv_wjpwd"));
        assertTrue(screen.fragment() instanceof ResetPwdFragment);
        type("xy_resetpwd_et_phone", "13800000002");
        type("xy_resetpwd_et_pwd", "newpass1");
        host.click(screen.view("xy_resetpwd_btn_reset"));
        // Submitting with no code is refused with the empty-code toast.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        TextView getCode = screen.view("xy_resetpwd_tv_djyzm");
        host.click(getCode);
        assertCountsDown(getCode);
        host.waitFor(() -> host.server.smsCode("13800000002") != null);
        type("xy_resetpwd_et_yzm", host.server.smsCode("13800000002"));
        host.click(screen.view("xy_resetpwd_btn_reset"));
        assertTrue(finishAndAnswer().contains("\"uname\":\"player01\""));
        // The saved login now carries the new password in plain text.
        assertEquals("newpass1", BaseCache.CACHE.getPREloginDef().getString("user_password"));

        // the next login signs in by itself with the saved new password, which the server takes
        host.sdk().login(host.game, host.game.listener("again"));
        // The auto-login opens a new screen, which must close by itself with result 31.
        screen = host.openScreen(XYYXActivity.class);
        assertTrue(finishAndAnswer("again ").startsWith("again onSuccess"));
    }

    @Test
    public void agreementAndPrivacyLinksOpenTheirPages() throws Exception {
        host.click(screen.view("xy_login_tv_register"));
        host.click(screen.view("xy_register_tv_yhxy"));
        // The agreement link on the register form loads XY_USER_AGREEMENT into the web fragment.
        assertEquals(ApiUrl.XY_USER_AGREEMENT, loadedUrl());
        // Back from the web page returns to the register form instead of leaving the activity.
        screen.activity.onBackPressed();
        host.idle();
        assertTrue(screen.fragment() instanceof AccountRegisterFragment);
        host.click(screen.view("xy_register_tv_phone"));
        host.click(screen.view("xy_phoneregister_tv_yszc"));
        // The privacy link on the phone form loads XY_USER_SERVICE.
        assertEquals(ApiUrl.XY_USER_SERVICE, loadedUrl());
    }

    // ---------------- helpers ----------------

    private void type(String field, String text) {
        ((EditText) screen.view(field)).setText(text);
    }

    /** The 获取验证码 button is disabled and shows the seconds left, one less a second later. */
    private void assertCountsDown(TextView button) {
        // The button must be disabled while it counts down.
        assertFalse(button.isEnabled());
        String first = button.getText().toString();
        // The text must be digits followed by 秒, e.g. "60秒", which one second later must read
        // "59秒".
        assertTrue(first, first.matches("\\d+秒"));
        // Advancing the main looper by one second runs one tick of the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals((Integer.parseInt(first.replace("秒", "")) - 1) + "秒", button.getText().toString());
    }

    private String loadedUrl() {
        // Throws ClassCastException if the current fragment is not the web page.
        UntitledWebFragment web = (UntitledWebFragment) screen.fragment();
        return shadowOf(web.webView).getLastLoadedUrl();
    }

    private String finishAndAnswer() throws Exception {
        return finishAndAnswer("login ");
    }

    /** Waits for the screen to close with result 31, hands it to the game, returns the answer. */
    private String finishAndAnswer(String listener) throws Exception {
        // Waits for the screen to finish, then asserts its result code.
        host.waitFor(screen::finished);
        assertEquals(31, shadowOf(screen.activity).getResultCode());
        // Only after the result is handed over does the game call its listener.
        screen.answerGame();
        return host.waitForEvent(listener);
    }
}
