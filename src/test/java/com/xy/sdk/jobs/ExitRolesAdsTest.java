/*
 * Drives the SDK's exit, role-report and advertising calls from the example game that GameHost
 * runs, then checks three things: the events the game's listeners log, the reports the server
 * records, and the toasts shown. Each test gets a new host in setUp and closes it in tearDown.
 * Most tests launch the game and log in through PayTest.login before calling the SDK, because role
 * reports and ads only toast until a user is logged in. Listener events are plain strings that
 * waitForEvent and lastEvent match by prefix. The ads helper is also used by ForwardingTest.
 */
package com.xy.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.xy.example.ExampleApp;
import com.xy.example.GameHost;
import com.xy.sdk.mysdk.api.callback.XYAdResultListener;
import com.xy.sdk.mysdk.model.login.LoginDataConfig;
import com.xy.sdk.mysdk.utils.ReflectApi;
import com.zalbetix.sdk.ui.XYYXActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Exit, role reports and ads from the example game, against the stand-in server and the ad
 * module stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ExitRolesAdsTest {
    private GameHost host;

    @Before
    public void setUp() throws Exception {
        host = GameHost.start();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** Opens the exit screen and taps one of its buttons; returns the token left afterwards. */
    private String exit(String name, int button) throws Exception {
        // The exit call itself starts XYYXActivity, and openScreen picks that activity up. The
        // check on the extra uses 0 as its default, so a missing extra fails the assertion.
        host.sdk().exit(host.game, host.game.listener(name));
        GameHost.Screen<XYYXActivity> screen = host.openScreen(XYYXActivity.class);
        assertEquals(34, screen.intent.getIntExtra(XYYXActivity.SHOW_TAG_FRAGMENT, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // answerGame runs only after the screen has finished, so the result goes back to the game
        // once the button's work is done.
        host.waitFor(screen::finished);
        screen.answerGame();
        // The token is the observable outcome: it stays non-empty when the player stays and
        // becomes "" after leaving.
        return LoginDataConfig.getLoginToken(host.game);
    }

    @Test
    public void exitScreenConfirmsOrCancels() throws Exception {
        host.launch();
        PayTest.login(host);
        // The negative button keeps the session, and the game's listener hears nothing.
        assertTrue(exit("stay", DialogInterface.BUTTON_NEGATIVE).length() > 0);
        assertNull(host.lastEvent("stay"));
        // The positive button clears the token, and the listener gets onSuccess with an empty
        // Bundle.
        assertEquals("", exit("leave", DialogInterface.BUTTON_POSITIVE));
        assertEquals("leave onSuccess Bundle[{}]", host.waitForEvent("leave "));
    }

    @Test
    public void exitWithoutPlatformAnswersAtOnce() throws Exception {
        // A failed init leaves no exit screen to show, so exit must answer the listener directly.
        host.server.setInitError(500, "服务器维护中");
        host.launch();
        host.waitForEvent("init onFail");
        host.sdk().exit(host.game, host.game.listener("exit"));
        assertEquals("exit onSuccess Bundle[{}]", host.waitForEvent("exit "));
    }

    @Test
    public void roleReportsReachTheServer() throws Exception {
        host.launch();
        host.waitForEvent("init ");
        HashMap<String, String> role = new HashMap<>();
        role.put("role_id", "r1");
        role.put("role_name", "剑客");
        role.put("server_id", "s1");
        host.sdk().createRoleInfo(role);
        // Before login, createRoleInfo only toasts and sends nothing.
        assertEquals("用户未登录，请先登录", ShadowToast.getTextOfLatestToast());

        PayTest.login(host);
        host.sdk().createRoleInfo(role);
        host.sdk().enterGameInfo(role);
        // The same map is changed between calls, so up_level is sent with level 2 and update with
        // the new name.
        role.put("role_level", "2");
        host.sdk().upgradeRoleInfo(role);
        role.put("role_name", "刀客");
        host.sdk().fixRoleNameInfo(role);
        // the four reports are sent side by side and may arrive in any order
        List<String> actions = Arrays.asList("create", "enter", "up_level", "update");
        // Waits until each of the four actions has at least one report, whatever order they came
        // in.
        host.waitFor(() -> actions.stream().noneMatch(action -> host.server.roleReports(action).isEmpty()));
        int uid = host.server.account("player01").getInt("uid");
        for (String action : actions) {
            // Exactly one report per action; the action name is the assertion message so a failure
            // shows which one.
            assertEquals(action, 1, host.server.roleReports(action).size());
            JSONObject report = host.server.roleReports(action).get(0);
            assertEquals(uid, report.getInt("uid"));
            assertEquals("r1", report.getJSONObject("rinfo").getString("role_id"));
        }
        assertEquals("2", host.server.roleReports("up_level").get(0).getJSONObject("rinfo").getString("role_level"));
        assertEquals("刀客", host.server.roleReports("update").get(0).getJSONObject("rinfo").getString("role_name"));
    }

    /** An ad listener that writes each event to the game's events, as "name event type". */
    static XYAdResultListener ads(final GameHost host, final String name) {
        // Every event starts with the listener's name and a space, so waitForEvent(name + " ")
        // finds the first event of that listener only.
        return new XYAdResultListener() {
            public void onAdLoadSuccess(int id) { host.game.log(name + " load " + id); }
            public void onAdLoadFail(int id) { host.game.log(name + " loadFail " + id); }
            public void onAdShow(int id) { host.game.log(name + " show " + id); }
            public void onAdClicked(int id) { host.game.log(name + " click " + id); }
            public void onAdClose(int id) { host.game.log(name + " close " + id); }
            public void onAdLeave(int id) { host.game.log(name + " leave " + id); }
            public void onAdFail(int code) { host.game.log(name + " adFail " + code); }
            public void onRewarded() { host.game.log(name + " rewarded"); }
            public void onFail(int code, String msg) { host.game.log(name + " fail " + code + " " + msg); }
        };
    }

    @Test
    public void adsReachTheAdModule() throws Exception {
        host.launch();
        host.waitForEvent("init ");
        // idle runs the main looper so the not-logged-in toast is posted before it is read.
        host.sdk().Advertising(host.game, "1", "2", "", ads(host, "early"));
        host.idle();
        assertEquals("请登录之后再请求广告", ShadowToast.getTextOfLatestToast());

        PayTest.login(host);
        host.sdk().Advertising(host.game, "1", "2", "", ads(host, "video"));
        host.waitForEvent("video close");
        host.sdk().Advertising(host.game, "4", "1", "", ads(host, "banner"));
        host.waitForEvent("banner show");
        host.sdk().onBannerClose();
        host.sdk().Advertising(host.game, "9", "2", "", ads(host, "missing"));
        host.waitForEvent("missing ");
        assertEquals("广告位不存在", ShadowToast.getTextOfLatestToast());
        // The first two events were logged before these ad calls and are skipped. The list shows
        // the rewarded video's full sequence, the banner closing after onBannerClose, and the
        // unknown position failing with 203.
        assertEquals(Arrays.asList("video load 2", "video show 2", "video rewarded", "video close 2",
                "banner load 0", "banner show 0", "banner close 0", "missing fail 203 广告位不存在"),
                host.game.events.subList(2, host.game.events.size()));

        // the server cannot be reached: the game hears the failure
        host.server.stop();
        host.sdk().Advertising(host.game, "1", "2", "", ads(host, "down"));
        // Only the prefix is checked, since the failure text comes from the broken connection.
        assertTrue(host.waitForEvent("down ").startsWith("down fail "));
    }

    /** The ad module is called through ReflectApi: a call that throws is made once, not twice. */
    @Test
    public void aFailingAdModuleCallIsMadeOnce() {
        // A one-element array lets the anonymous class count its calls.
        final int[] calls = {0};
        Object module = new Object() {
            public void GameAdv() {
                calls[0]++;
                throw new IllegalStateException("ad module failed");
            }
        };
        // invokeMethod answers null when the target throws, and the counter proves it did not
        // retry.
        assertNull(ReflectApi.invokeMethod(module, "GameAdv", new Class[0], new Object[0]));
        assertEquals(1, calls[0]);
    }
}
