/*
 * Launches the example game, which calls initSDK against a server set up differently per test. The
 * tests then check the listener's event text, ApiUrl's static fields, BaseGameApi.sdkapi and
 * whether the login screen starts. The server's hit counts for init and device_init show whether
 * requests went out. settle sleeps and idles the looper so replies from background threads land
 * before the counts are read.
 */
package com.xy.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import app.account.ui.LoginFragment;
import app.init.InitManager;
import app.init.InitRequestCallback;
import app.platform.BaseGameApi;
import app.platform.impl.GamePlatform;

import com.xy.example.ExampleApp;
import com.xy.example.GameHost;
import com.xy.sdk.http.api.ApiUrl;
import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.mysdk.XYGameSDK;
import com.xy.sdk.mysdk.api.Platform;
import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.zalbetix.sdk.ui.XYYXActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The init job started from the example game: initSDK against the stand-in server, a refused
 * init reply, init without an app key or without a network, and the device report's retries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class InitTest {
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
    public void initTakesTheServersAddressesAndOpensTheLoginScreen() throws Exception {
        host.launch();
        assertEquals("init onSuccess Bundle[{}]", host.waitForEvent("init "));
        String base = host.server.getBaseUrl();
        // A successful init rewrites ApiUrl's addresses to the server's base URL.
        assertEquals(base + "/user_login", ApiUrl.XY_USER_LOGON);
        assertEquals(base + "/pay_center", ApiUrl.XY_PAY_CENTER);
        assertEquals(5, ApiUrl.XY_HEART_TIME);
        assertTrue(BaseGameApi.sdkapi instanceof GamePlatform);
        assertEquals(100, Platform.initParams.getUsesdk());
        assertTrue(host.openScreen(XYYXActivity.class).fragment() instanceof LoginFragment);
    }

    @Test
    public void aReplyWithAWrongSignFailsAndItsAddressesAreNotUsed() throws Exception {
        host.server.setInitWrongSign(true);
        host.launch();
        assertEquals("init onFail 203 sign onFail", host.waitForEvent("init "));
        // The signed-wrong reply is rejected: ApiUrl keeps its old addresses, no platform is set
        // and no screen is started.
        assertFalse(ApiUrl.XY_USER_LOGON.startsWith(host.server.getBaseUrl()));
        assertNull(BaseGameApi.sdkapi);
        assertNull(shadowOf(host.game).peekNextStartedActivityForResult());
        // a reply without a sign fails too
        new InitRequestCallback(InitManager.getInstance(), host.game.listener("unsigned"), host.game, Platform.initParams)
                .onSuccess(new ResponseData(200, "", "{}"));
        assertEquals("unsigned onFail 203 服务器返回值错误", host.lastEvent("unsigned "));
    }

    @Test
    public void aServerErrorFailsWithItsMessage() throws Exception {
        host.server.setInitError(400, "应用不存在");
        host.launch();
        // The server's error text reaches the game, with 203 as the code.
        assertEquals("init onFail 203 应用不存在", host.waitForEvent("init "));
        assertNull(BaseGameApi.sdkapi);
    }

    @Test
    public void anEmptyAppKeyOnlyToastsAndSendsNothing() throws Exception {
        // Replacing the singleton makes the game's own initSDK call pass an empty app key.
        XYGameSDK.instance = new XYGameSDK() {
            @Override
            public void initSDK(Context context, String appKey, XYResultListener listener) {
                super.initSDK(context, "", listener);
            }
        };
        host.launch();
        settle();
        assertEquals("appkey为空", ShadowToast.getTextOfLatestToast());
        // Neither request is sent, and the game hears no event at all.
        assertEquals(0, host.server.hits("device_init") + host.server.hits("init"));
        assertTrue(host.game.events.isEmpty());
    }

    @Test
    public void withoutNetworkTheSettingsDialogShowsAndQuitEndsTheGame() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, init shows the network dialog and sends nothing.
        shadowOf(manager).setActiveNetworkInfo(null);
        host.launch();
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("开启网络服务", shadowOf(dialog).getTitle().toString());
        assertEquals(0, host.server.hits("device_init") + host.server.hits("init"));
        // The negative button finishes the game without any listener event.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.idle();
        assertTrue(host.game.isFinishing());
        assertTrue(host.game.events.isEmpty());
    }

    /**
     * The device report goes to the init address once when answered 200, 1 + 3 times while refused;
     * the caller hears the outcome.
     */
    @Test
    public void deviceInitRetriesThreeTimesWhileRefused() throws Exception {
        host.launch();
        host.waitForEvent("init ");
        // Launch already sent device reports, so counts are taken relative to this value.
        int sent = host.server.hits("device_init");
        host.sdk().deviceInit(Platform.initParams, host.game.listener("deviceInit"));
        assertEquals("deviceInit onSuccess Bundle[{}]", host.waitForEvent("deviceInit "));
        settle();
        // Worked count: an accepted report adds 1 hit, and settle makes sure no retry follows.
        assertEquals(sent + 1, host.server.hits("device_init"));

        host.server.setInitError(500, "busy");
        host.sdk().deviceInit(Platform.initParams, host.game.listener("refused"));
        assertEquals("refused onFail 500 busy", host.waitForEvent("refused "));
        settle();
        // Worked count: while refused, the first send plus 3 retries add 4 hits, so the total is
        // sent+1+4.
        assertEquals(sent + 5, host.server.hits("device_init"));
    }

    /** Lets replies that may still come from other threads arrive. */
    private void settle() throws Exception {
        // Five rounds of 100 ms sleep and a looper idle, about half a second in all.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            host.idle();
        }
    }
}
