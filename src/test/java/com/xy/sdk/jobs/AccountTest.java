/*
 * Runs the account flows end to end from the example game. launchToScreen starts the game and
 * returns the SDK screen its login opens; tests then log in on the form, through saved accounts,
 * or through device and quick registration. A flow ends when the screen finishes with result 31;
 * finishAndAnswer hands that result to the game and returns the listener's event text. Outcomes
 * are checked against the test server's accounts and hit counts, the saved login in BaseCache,
 * LoginDataConfig and the FloatManager welcome dialog. The login type in Platform.initParams
 * decides which fragment tag the login screen is opened with.
 */
package com.xy.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import app.account.ui.LoginFragment;
import app.overlay.FloatManager;
import app.util.SdkUtils;

import com.xy.example.ExampleApp;
import com.xy.example.GameHost;
import com.xy.sdk.data.BaseCache;
import com.xy.sdk.gamesdk.api.XYGame;
import com.xy.sdk.gamesdk.module.manager.SdkManager;
import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.mysdk.api.Platform;
import com.xy.sdk.mysdk.model.login.LoginDataConfig;
import com.xy.sdk.mysdk.module.login.MLoginHandle;
import com.xy.stub.server.StubSdkServer;
import com.zalbetix.sdk.ui.XYYXActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Account jobs started from the example game: account login, auto-login, saved accounts, change
 * account, switch user, silent sign-in and quick account, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class AccountTest {
    private GameHost host;

    @Before
    public void setUp() throws Exception {
        host = GameHost.start();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void loginOnTheFormAnswersTheGameSavesTheAccountAndWelcomes() throws Exception {
        // The server keeps SdkUtils.md5 of the password, while the form gets the plain text.
        host.server.addAccount("player01", SdkUtils.md5("secret123"));
        GameHost.Screen<XYYXActivity> screen = launchToScreen();
        // the game's login started the screen as FloatManager.startSdkActivity does, and it
        // found the login screen's fields in its resources
        assertEquals(31, screen.intent.getIntExtra(XYYXActivity.SHOW_TAG_FRAGMENT, 0));
        assertTrue(screen.fragment() instanceof LoginFragment);
        assertNotNull(screen.view("xy_login_et_user"));
        assertNotNull(screen.view("xy_login_et_pwd"));

        String event = loginOnForm(screen, "player01", "secret123", "login ");
        // The token the SDK stored must resolve on the server to the same user.
        String token = LoginDataConfig.getLoginToken(host.game);
        assertEquals("player01", host.server.unameOfToken(token));
        // Every one of these fragments must appear in the event text: the result, the token, the
        // user name, and the appid, cchid and mdid fields.
        for (String part : new String[]{"login onSuccess", "login_token=" + token, "\"uname\":\"player01\"",
                "appid=1001", "cchid=", "mdid="}) {
            assertTrue(event, event.contains(part));
        }
        // The saved login keeps the plain password that later auto-logins send.
        JSONObject saved = BaseCache.CACHE.getPREloginDef();
        assertEquals("player01", saved.getString("user_name"));
        assertEquals("secret123", saved.getString("user_password"));
        // it is encrypted under a key of this device's own, not a fixed one
        assertFalse("111111".equals(BaseCache.CACHE.getPRE("key_sign")));

        FloatManager floats = FloatManager.getInstance();
        // A successful login shows the welcome dialog with the user name and the success text.
        assertTrue(floats.dialog.isShowing());
        assertEquals("player01,登录成功!", ((TextView) floats.dialog.findViewById(
                SdkUtils.getIdResId(host.game, "xy_view_text"))).getText().toString());
        // After three seconds of main-looper time the welcome dialog has closed by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(floats.dialog.isShowing());
    }

    @Test
    public void loginFormRefusesEmptyFieldsAndShowsTheServersRefusal() throws Exception {
        host.server.addAccount("player01", SdkUtils.md5("secret123"));
        GameHost.Screen<XYYXActivity> screen = launchToScreen();
        // An empty user or password is refused on the form with a toast; the wrong password gets
        // the server's refusal as a toast while the form stays open.
        screen.logIn("", "secret123");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        screen.logIn("player01", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        screen.logIn("player01", "wrong123");
        host.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.finished());
        assertTrue(screen.fragment() instanceof LoginFragment);
        // None of the three attempts sent a login event to the game.
        assertNull(host.lastEvent("login "));
    }

    @Test
    public void laterLoginUsesTheSavedAccountAndShowsTheFormIfItFails() throws Exception {
        host.server.addAccount("player01", SdkUtils.md5("secret123"));
        loginOnForm(launchToScreen(), "player01", "secret123", "login ");

        // With a saved account, the screen opens and closes by itself with no typing.
        host.sdk().login(host.game, host.game.listener("again"));
        GameHost.Screen<XYYXActivity> screen = host.openScreen(XYYXActivity.class);
        host.waitFor(screen::finished);
        screen.answerGame();
        assertTrue(host.waitForEvent("again ").contains("\"uname\":\"player01\""));

        // the saved password no longer holds: the form shows with the server's message
        JSONObject saved = BaseCache.CACHE.getPREloginDef();
        // The saved password is overwritten and stored back under the same uid, so the next
        // auto-login is refused.
        saved.put("user_password", "changed1");
        BaseCache.CACHE.addPRElogin(saved.getString("uid"), saved.toString());
        host.sdk().login(host.game, host.game.listener("third"));
        GameHost.Screen<XYYXActivity> third = host.openScreen(XYYXActivity.class);
        // On refusal, the auto-login falls back to the login form instead of finishing.
        host.waitFor(() -> third.fragment() instanceof LoginFragment);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(third.finished());
        assertNull(host.lastEvent("third "));
    }

    @Test
    public void changeAccountLogsInAnotherAccountAndSavedAccountsFillTheForm() throws Exception {
        host.server.addAccount("player01", SdkUtils.md5("secret123"));
        host.server.addAccount("player02", SdkUtils.md5("secret456"));
        loginOnForm(launchToScreen(), "player01", "secret123", "login ");

        host.sdk().changeAccount(host.game, host.game.listener("change"));
        GameHost.Screen<XYYXActivity> screen = host.openScreen(XYYXActivity.class);
        assertTrue(screen.fragment() instanceof LoginFragment);
        assertTrue(loginOnForm(screen, "player02", "secret456", "change ").contains("\"uname\":\"player02\""));

        host.sdk().changeAccount(host.game, host.game.listener("change2"));
        GameHost.Screen<XYYXActivity> second = host.openScreen(XYYXActivity.class);
        LoginFragment form = (LoginFragment) second.fragment();
        // The popup arrow lists the saved accounts, and both logged-in accounts are there.
        host.click(second.view("xy_login_iv_popwindow"));
        ListPopupWindow pop = form.pop;
        assertTrue(pop.isShowing());
        assertEquals(2, pop.getListView().getCount());
        // The list order is not assumed; player01's row is found by its saved user name.
        int player01 = "player01".equals(form.adapter.accountList.get(0).optString("user_name")) ? 0 : 1;
        pop.performItemClick(player01);
        // Picking a row fills both fields from that saved account.
        assertEquals("player01", form.et_user.getText().toString());
        assertEquals("secret123", form.et_pwd.getText().toString());
        host.click(second.view("xy_login_btn_login"));
        assertTrue(finishAndAnswer(second, "change2 ").contains("\"uname\":\"player01\""));
        // changeAccount results go only to their own listeners, so the login listener fired just
        // once.
        assertEquals(1, countEvents("login "));
    }

    @Test
    public void switchUserOnTheWelcomeDialogClearsTheUserAndTellsTheGame() throws Exception {
        host.server.addAccount("player01", SdkUtils.md5("secret123"));
        loginOnForm(launchToScreen(), "player01", "secret123", "login ");
        assertNotNull(XYGame.API.getUserInfo());

        FloatManager floats = FloatManager.getInstance();
        host.click(floats.dialog.findViewById(SdkUtils.getIdResId(host.game, "xy_view_tv_qh")));
        // Switching tells the game through backToLogin and clears the dialog, the float view, the
        // current user and the saved login.
        assertTrue(host.waitForEvent("backToLogin ").startsWith("backToLogin onSuccess"));
        assertFalse(floats.dialog.isShowing());
        assertNull(floats.floatView);
        assertNull(XYGame.API.getUserInfo());
        assertNull(BaseCache.CACHE.getPREloginDef());
    }

    @Test
    public void silentSignInSignsInByTheDeviceWithLoginType2AndIsALoginOtherwise() throws Exception {
        host.server.setFlag("user_bol_identify", true);
        // The first login screen is left so that silentSignIn opens a new one.
        leaveScreen(launchToScreen());
        host.sdk().silentSignIn(host.game, host.game.listener("silent"));
        GameHost.Screen<XYYXActivity> screen = host.openScreen(XYYXActivity.class);
        // With the default login type, silentSignIn opens the screen with the same tag 31 as a
        // login.
        assertEquals(31, screen.intent.getIntExtra(XYYXActivity.SHOW_TAG_FRAGMENT, 0));
        leaveScreen(screen);

        Platform.initParams.setLoginType(2);
        host.sdk().silentSignIn(host.game, host.game.listener("silent"));
        screen = host.openScreen(XYYXActivity.class);
        // With login type 2 it opens with tag 42, which registers the device instead.
        assertEquals(42, screen.intent.getIntExtra(XYYXActivity.SHOW_TAG_FRAGMENT, 0));
        String event = finishAndAnswer(screen, "silent ");
        assertTrue(event, event.startsWith("silent onSuccess"));
        assertEquals(1, host.server.hits("device_register"));
        String uname = new JSONObject(LoginDataConfig.getLoginUinfo(host.game)).getString("uname");
        // The user name in the stored user info is the account the device registration made on the
        // server.
        assertTrue(host.server.hasAccount(uname));

        // the real-name screen acts on the signed-in device account, which is not a saved account
        RealNameTest.submit(host, RealNameTest.screen(host, 35), "张三", StubSdkServer.idNumber("19900101"));
        host.waitFor(() -> host.server.account(uname).getInt("identify") == 0);
        // The device account was never written to the saved logins.
        assertNull(BaseCache.CACHE.getPREloginDef());
    }

    @Test
    public void quickAccountRegistersAGeneratedAccountAndLogsIn() throws Exception {
        Platform.initParams.setLoginType(3);
        GameHost.Screen<XYYXActivity> screen = launchToScreen();
        // Login type 3 opens tag 43, which finishes without typing and answers with a generated
        // account.
        assertEquals(43, screen.intent.getIntExtra(XYYXActivity.SHOW_TAG_FRAGMENT, 0));
        String event = finishAndAnswer(screen, "login ");
        assertTrue(event, event.startsWith("login onSuccess"));
        String uname = new JSONObject(LoginDataConfig.getLoginUinfo(host.game)).getString("uname");
        assertTrue(host.server.hasAccount(uname));
        assertTrue(FloatManager.getInstance().dialog.isShowing());

        // the next start logs the saved generated account in instead of registering another
        host.sdk().login(host.game, host.game.listener("again"));
        event = finishAndAnswer(host.openScreen(XYYXActivity.class), "again ");
        assertTrue(event, event.contains("\"uname\":\"" + uname + "\""));
        // Across both logins the server saw only one user_register.
        assertEquals(1, host.server.hits("user_register"));
    }

    /** A login reply without a token or user info fails; the channel skips its real-name check. */
    @Test
    public void aLoginReplyWithoutTokenOrUserInfoFails() throws Exception {
        launchToScreen();
        // An empty JSON reply to loginData and an access_token-only body to loginMyData must both
        // fail with 203 and the bad-reply message.
        MLoginHandle.loginData(host.game, new ResponseData(200, "", "{}"), host.game.listener("reply"), null);
        assertEquals("reply onFail 203 服务器返回值错误", host.lastEvent("reply "));
        MLoginHandle.loginMyData(host.game, "{\"access_token\":\"t1\"}", host.game.listener("body"));
        assertEquals("body onFail 203 服务器返回值错误", host.lastEvent("body "));
        // A success notice with an empty user object must not create the welcome dialog.
        SdkManager.getInstance.getChannel().loginSuccessNotify(0, new JSONObject());
        host.idle();
        assertNull(FloatManager.getInstance().dialog);
    }

    // ---------------- helpers ----------------

    /** Starts the game; once init succeeds the game calls login, which opens an SDK screen. */
    private GameHost.Screen<XYYXActivity> launchToScreen() throws Exception {
        host.launch();
        host.waitForEvent("init onSuccess");
        return host.openScreen(XYYXActivity.class);
    }

    /** Logs in on the form; returns what the game's listener got. */
    private String loginOnForm(GameHost.Screen<XYYXActivity> screen, String user, String pwd, String listener)
            throws Exception {
        // Fills in the fields and submits through the Screen helper.
        screen.logIn(user, pwd);
        return finishAndAnswer(screen, listener);
    }

    /** Waits for the screen to close with result 31 and hands the result to the game. */
    private String finishAndAnswer(GameHost.Screen<XYYXActivity> screen, String listener) throws Exception {
        host.waitFor(screen::finished);
        // Result 31 is expected for every flow that finishes successfully.
        assertEquals(31, shadowOf(screen.activity).getResultCode());
        screen.answerGame();
        return host.waitForEvent(listener);
    }

    /** The player backs out of a screen; the game comes to the front again. */
    private void leaveScreen(GameHost.Screen<XYYXActivity> screen) {
        // Closes the screen as Back would, then still passes its result to the game.
        screen.activity.finish();
        screen.answerGame();
    }

    /**
     * Counts the logged events that start with prefix, e.g. every "login " event in this run.
     */
    private int countEvents(String prefix) {
        int n = 0;
        for (String event : host.game.events) {
            n += event.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }
}
