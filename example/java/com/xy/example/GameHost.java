package com.xy.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import app.account.ui.LoginFragment;
import app.config.ConfigFlags;
import app.init.InitManager;
import app.overlay.FloatManager;
import app.permission.PermissionHandler;
import app.platform.BaseGameApi;
import app.util.SdkUtils;
import app.util2.AntiAddictionTimer;

import com.ersansan.channel.ChannelSdk;
import com.meta.android.mpg.cm.MetaAdApi;
import com.xy.sdk.data.BaseCache;
import com.xy.sdk.gamesdk.api.XYGame;
import com.xy.sdk.gamesdk.module.manager.SdkManager;
import com.xy.sdk.mysdk.XYGameSDK;
import com.xy.sdk.mysdk.api.Platform;
import com.xy.stub.server.StubSdkServer;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays the Android system around the example game under Robolectric: it starts the stand-in
 * server, the game's activity, each SDK screen the game starts for a result, and hands the
 * screen's result back to the game, as the system would.
 */
public class GameHost {
    public StubSdkServer server;
    public ActivityController<? extends ExampleActivity> controller;
    public ExampleActivity game;

    public static GameHost start() throws Exception {
        GameHost host = new GameHost();
        // The stub server is told the same app key the game initialises with.
        host.server = StubSdkServer.start(ExampleActivity.APP_KEY, "1001");
        host.server.pointApiUrlHere();
        return host;
    }

    /** Starts the game's activity; its onCreate calls initSDK. */
    public ExampleActivity launch() {
        return launch(ExampleActivity.class);
    }

    public ExampleActivity launch(Class<? extends ExampleActivity> gameClass) {
        // setup() takes the activity through create, start and resume, so initSDK has already been
        // called here. The idle then runs what it posted.
        controller = Robolectric.buildActivity(gameClass).setup();
        game = controller.get();
        idle();
        return game;
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (replies arrive from other threads). */
    public void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives replies 15 s, polling every 10 ms. The main looper is idled before the first check
        // and again after success, so work posted by the reply also runs.
        long deadline = System.currentTimeMillis() + 15000;
        idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting; game events: " + game.events);
            }
            Thread.sleep(10);
            idle();
        }
        idle();
    }

    /** Waits for the game to receive an event starting with the given text. */
    public String waitForEvent(final String prefix) throws Exception {
        waitFor(() -> lastEvent(prefix) != null);
        return lastEvent(prefix);
    }

    /**
     * Searches from the newest entry, so a repeated event returns its latest occurrence. Returns
     * null when none matches.
     */
    public String lastEvent(String prefix) {
        for (int i = game.events.size() - 1; i >= 0; i--) {
            if (game.events.get(i).startsWith(prefix)) {
                return game.events.get(i);
            }
        }
        return null;
    }

    /** Starts the activity the game started for a result most recently, as the system would. */
    public <T extends Activity> Screen<T> openScreen(Class<T> screenClass) throws Exception {
        waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // The game is paused as it would be when another activity covers it. answerGame resumes
        // it.
        controller.pause();
        // Fails with the started component's name when the game opened a different screen than
        // expected.
        if (!started.intent.getComponent().getClassName().equals(screenClass.getName())) {
            throw new AssertionError("the game started " + started.intent.getComponent());
        }
        Screen<T> screen = new Screen<>(this, started, Robolectric.buildActivity(screenClass, started.intent).setup());
        idle();
        return screen;
    }

    /** Clicks a view of an SDK screen; SdkUtils.isFastClick drops clicks closer than 400 ms. */
    public void click(android.view.View view) {
        SdkUtils.lastClickTime = 0;
        view.performClick();
        idle();
    }

    /** Lets the next SDK call through BaseGameApi's 500 ms guard against repeated calls. */
    public XYGameSDK sdk() {
        XYGameSDK.getInstance().lastCallTime = 0;
        return XYGameSDK.getInstance();
    }

    /** One SDK screen, the intent that started it and the game's request code. */
    public static class Screen<T extends Activity> {
        public final GameHost host;
        public final Intent intent;
        public final int requestCode;
        public final ActivityController<T> controller;
        public final T activity;

        Screen(GameHost host, ShadowActivity.IntentForResult started, ActivityController<T> controller) {
            this.host = host;
            this.intent = started.intent;
            this.requestCode = started.requestCode;
            this.controller = controller;
            this.activity = controller.get();
        }

        /**
         * The id is looked up by name in the host app's resources at run time.
         */
        public <V extends android.view.View> V view(String idName) {
            return activity.findViewById(SdkUtils.getIdResId(activity, idName));
        }

        /**
         * Only works on screens that are FragmentActivity. It returns whatever fragment sits in
         * the xy_xyyx_main_fl_login container.
         */
        public androidx.fragment.app.Fragment fragment() {
            return ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager()
                    .findFragmentById(SdkUtils.getIdResId(activity, "xy_xyyx_main_fl_login"));
        }

        public boolean finished() {
            return activity.isFinishing();
        }

        /** The player types a name and password on the login form and taps 登录. */
        public void logIn(String user, String password) {
            ((EditText) view("xy_login_et_user")).setText(user);
            ((EditText) view("xy_login_et_pwd")).setText(password);
            host.click(view("xy_login_btn_login"));
        }

        /** The player taps 注册 on the login form and registers, the agreement ticked. */
        public void register(String user, String password) {
            host.click(view("xy_login_tv_register"));
            ((EditText) view("xy_register_et_user")).setText(user);
            ((EditText) view("xy_register_et_pwd")).setText(password);
            ((CheckBox) view("xy_register_checkbox")).setChecked(true);
            host.click(view("xy_register_btn_login"));
        }

        /** Waits for the screen to close and hands its result to the game. */
        public void closeAndAnswer() throws Exception {
            host.waitFor(this::finished);
            answerGame();
        }

        /**
         * Hands the screen's result to the game's onActivityResult under the request code the game
         * started it with, then the game resumes.
         */
        public void answerGame() {
            ShadowActivity shadow = shadowOf(activity);
            shadowOf(host.game).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
            controller.pause().stop().destroy();
            host.controller.resume();
            host.idle();
        }
    }

    /**
     * Puts the SDK's process-wide state back to a fresh start: Robolectric keeps static fields
     * between the tests of a run.
     */
    public void close() throws Exception {
        // The game is destroyed only if it was launched and is not already destroyed.
        if (controller != null && !game.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // The game is torn down before the server stops, so nothing it does on destroy is left
        // waiting on the server.
        server.stop();
        // The timer is cancelled before its owner is dropped, so it cannot fire during a later
        // test.
        if (AntiAddictionTimer.instance != null && AntiAddictionTimer.instance.timer != null) {
            AntiAddictionTimer.instance.timer.cancel();
        }
        AntiAddictionTimer.instance = null;
        XYGameSDK.instance = null;
        BaseGameApi.sdkapi = null;
        Platform.appContext = null;
        Platform.initListener = null;
        Platform.loginListener = null;
        Platform.loginOutListener = null;
        Platform.payListener = null;
        Platform.switchAccountListener = null;
        Platform.initParams = null;
        Platform.initEvent = null;
        Platform.isOaid = true;
        Platform.canShowFatigue = true;
        Platform.fatigueChecking = false;
        Platform.firstGameFlag = 0;
        InitManager.instance = null;
        FloatManager.instance = null;
        FloatManager.currentActivity = null;
        SdkManager.getInstance = new SdkManager();
        XYGame.API.adapter = XYGame.API.createAdapter();
        PermissionHandler.firstCheck = true;
        PermissionHandler.initFlowPending = true;
        ConfigFlags.enterGame = true;
        ConfigFlags.noticeMessage = "";
        LoginFragment.appContext = null;
        // These fields are private, so they are cleared by reflection. BaseCache.CACHE itself is
        // kept and only emptied.
        for (String name : new String[]{"context", "spSetting", "spLogin"}) {
            field(BaseCache.class, name).set(BaseCache.CACHE, null);
        }
        ((java.util.Map<?, ?>) field(BaseCache.class, "mCaches").get(BaseCache.CACHE)).clear();
        // Each named class must be on the classpath. Otherwise Class.forName throws and the resets
        // after this loop do not run.
        for (String name : new String[]{"com.xy.sdk.platform.XYSDK", "com.xy.sdk.platform.XYAdSDK",
                "com.xy.ersssdk.ErSanSanHelper", "com.xy.ersssdk.ErSanSanAdHelper",
                "com.xy.sdk.http.api.client.XYHttpClient"}) {
            field(Class.forName(name), "instance").set(null, null);
        }
        ChannelSdk.reset();
        MetaAdApi.get().closeBanner();
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
