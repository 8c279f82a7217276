/*
 * Checks that the example game passes its lifecycle calls, activity results and permission results
 * on to the SDK. The lifecycle test shows a banner ad and checks that only destroy closes it. The
 * permission tests call onRequestPermissionsResult directly with request code 3003. They count the
 * server's device_init hits to see whether the init flow ran again.
 */
package com.xy.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.xy.example.ExampleApp;
import com.xy.example.GameHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The game's lifecycle, activity results and permission results, forwarded to the SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ForwardingTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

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
    public void lifecycleReachesThePlatformAndTheAdModule() throws Exception {
        host.launch();
        PayTest.login(host);
        host.sdk().Advertising(host.game, "4", "1", "", ExitRolesAdsTest.ads(host, "banner"));
        host.waitForEvent("banner show 0");
        // A full pause-to-resume cycle plus a new intent must not close the banner.
        host.controller.pause().stop().restart().start().resume().newIntent(new Intent());
        assertNull(host.lastEvent("banner close"));
        host.controller.pause().stop().destroy();
        // Destroy is what reaches the ad module and closes the banner.
        assertEquals("banner close 0", host.lastEvent("banner close"));
    }

    private void permissionResult(String permission, int result) {
        // 3003 is the code the SDK uses for its own permission request and settings launch, as
        // denialLeadsToSettingsAndBack checks.
        host.game.onRequestPermissionsResult(3003, new String[]{permission}, new int[]{result});
        host.idle();
    }

    @Test
    public void grantRunsTheInitFlowOnce() throws Exception {
        host.launch();
        host.waitForEvent("init ");
        // The shadow grants both permissions before the result arrives, so the SDK finds nothing
        // missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE, STORAGE);
        permissionResult(STORAGE, PackageManager.PERMISSION_GRANTED);
        // The launch made the first hit, and the grant adds exactly one more.
        host.waitFor(() -> host.server.hits("device_init") == 2);
        permissionResult(STORAGE, PackageManager.PERMISSION_GRANTED);
        // The sleep gives a duplicate request time to reach the server before the count is
        // checked.
        Thread.sleep(300);
        host.idle();
        assertEquals(2, host.server.hits("device_init"));
    }

    @Test
    public void denialLeadsToSettingsAndBack() throws Exception {
        host.launch();
        host.waitForEvent("init ");
        // A denial shows the settings prompt instead of running init.
        permissionResult(STORAGE, PackageManager.PERMISSION_DENIED);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("程序需要开启所有权限才能正常运行！请打开设置界面-权限管理，开启所有权限！",
                shadowOf(prompt).getMessage().toString());
        // This button asks for the permissions again with 3003.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 取消
        host.idle();
        assertEquals(3003, shadowOf(host.game).getLastRequestedPermission().requestCode);

        permissionResult(STORAGE, PackageManager.PERMISSION_DENIED);
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        // This button opens the app's details settings, with 3003 as the request code.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 马上开启
        host.idle();
        ShadowActivity.IntentForResult settings = shadowOf(host.game).getNextStartedActivityForResult();
        assertEquals(3003, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + host.game.getPackageName(), settings.intent.getDataString());

        // back from settings with a permission still missing: asked again, no init
        Object asked = shadowOf(host.game).getLastRequestedPermission();
        // Returning from settings with a permission still missing asks again, and device_init
        // stays at its launch count of 1.
        shadowOf(host.game).receiveResult(settings.intent, 0, null);
        host.idle();
        assertNotSame(asked, shadowOf(host.game).getLastRequestedPermission());
        assertEquals(1, host.server.hits("device_init"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE, STORAGE);
        shadowOf(host.game).receiveResult(settings.intent, 0, null);
        // Once both permissions are granted, the same return runs init, bringing device_init to 2.
        host.waitFor(() -> host.server.hits("device_init") == 2);
        assertTrue(host.lastEvent("init onSuccess") != null);
    }
}
