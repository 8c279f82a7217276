package com.xy.example;

import static org.robolectric.Shadows.shadowOf;

import com.xy.sdk.http.api.ApiUrl;
import com.xy.sdk.mysdk.api.Platform;
import com.zalbetix.sdk.ui.XYYXActivity;

import app.overlay.FloatManager;
import app.platform.BaseGameApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the example game under Robolectric against the stand-in server and prints what the
 * game's listeners receive and which SDK screen opened. With the SDK's own platform (usesdk 100)
 * the player registers an account on the login screen; on the ErSanSan channel platform the
 * channel signs the player in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ExampleRunner {
    /**
     * The finally block resets process-wide SDK state even when a wait times out.
     */
    @Test
    public void run() throws Exception {
        GameHost host = GameHost.start();
        try {
            ExampleActivity game = host.launch();
            // The trailing space keeps this from matching other events that merely start with
            // "init".
            host.waitForEvent("init ");
            System.out.println("[host] platform: " + BaseGameApi.sdkapi.getClass().getSimpleName()
                    + " (usesdk " + Platform.initParams.getUsesdk() + "), server: " + ApiUrl.XY_USER_LOGON);
            // Only the SDK's own platform opens its login screen. On the channel platform no
            // screen is expected, and the test goes straight to waiting for login.
            if (Platform.initParams.getUsesdk() == 100) {
                GameHost.Screen<XYYXActivity> screen = host.openScreen(XYYXActivity.class);
                // getIntExtra falls back to 0 when the intent carries no SHOW_TAG_FRAGMENT.
                System.out.println("[host] SDK screen opened: " + screen.activity.getClass().getSimpleName()
                        + " SHOW_TAG_FRAGMENT=" + screen.intent.getIntExtra(XYYXActivity.SHOW_TAG_FRAGMENT, 0)
                        + " showing " + screen.fragment().getClass().getSimpleName());
                System.out.println("[host] player taps 注册 and registers player01");
                screen.register("player01", "secret123");
                // The game sees login only after the screen's result is handed back to it.
                screen.closeAndAnswer();
                System.out.println("[host] SDK screen closed with result " + shadowOf(screen.activity).getResultCode());
            }
            host.waitForEvent("login ");
            FloatManager floats = FloatManager.getInstance();
            System.out.println("[host] floating ball shown: " + (floats.floatView != null && floats.floatView.shown)
                    + ", welcome dialog shown: " + (floats.dialog != null && floats.dialog.isShowing()));
            System.out.println("[host] the game received: " + game.events);
        } finally {
            host.close();
        }
    }
}
