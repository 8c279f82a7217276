/*
 * Logs player01 in through the SDK's login screen, then exercises the floating ball the SDK adds
 * to the game's window: dragging and snapping it, its circle menu, the account-centre web popup
 * and the logout question. Ball, menu and popups are reached through the FloatManager singleton.
 * Window presence is counted in WindowManagerGlobal's view list, so a double add or a leftover
 * view shows up as a count other than one or zero. Animations are stepped by idling the main
 * looper for fixed times, and touches are MotionEvents dispatched straight to the view.
 * FailingAddGame makes the ball's first addView throw so that recovery can be checked.
 */
package com.xy.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import app.overlay.FloatManager;
import app.overlay.SdkController;
import app.pay.webview.PayWebPopup;
import app.platform.BaseGameApi;
import app.ui.circle.CircleContainer;
import app.ui.circle.FloatViewBase;
import app.ui.circle.FloatWindowView;
import app.util.SdkUtils;

import com.xy.example.ExampleActivity;
import com.xy.example.ExampleApp;
import com.xy.example.GameHost;
import com.xy.sdk.http.api.ApiUrl;
import com.xy.sdk.mysdk.api.Platform;
import com.xy.stub.server.WebPageDriver;
import com.zalbetix.sdk.ui.XYYXActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The floating ball and the account centre after a login from the example game: drag and snap,
 * the circle menu, the account-centre page and its switch question, the pages a game opens, and
 * the ball's removal, including after a failed add.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class FloatBallTest {
    private GameHost host;

    @Before
    public void setUp() throws Exception {
        host = GameHost.start();
        // The server stores the MD5 of the password, while logIn types the plain one.
        host.server.addAccount("player01", SdkUtils.md5("secret123"));
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void ballIsAddedOnceFollowsTheFingerAndSnapsToTheNearerEdge() throws Exception {
        host.launch();
        FloatViewBase ball = logIn();
        // Exactly once: a second add would show as 2.
        assertEquals(1, timesOnWindow(ball));
        DisplayMetrics dm = host.game.getResources().getDisplayMetrics();
        // The ball is 44dp square, converted to pixels for this display.
        int size = SdkUtils.dp2px(host.game.getResources(), 44f);
        assertEquals(size, ball.layoutParams.width);
        assertEquals(SdkUtils.getDrawableResId(host.game, "xy_ic_xy_ball"),
                shadowOf(ball.getDrawable()).getCreatedFromResId());

        int y0 = ball.layoutParams.y;
        // The finger goes down 10 pixels in from the ball's left edge. Moving it to width-100 puts
        // the left edge at width-110, and the 50 pixels of downward travel are added to y.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 100);
        touch(ball, MotionEvent.ACTION_MOVE, dm.widthPixels - 100, 150);
        assertEquals(dm.widthPixels - 110, ball.layoutParams.x);
        assertEquals(y0 + 50, ball.layoutParams.y);
        touch(ball, MotionEvent.ACTION_UP, dm.widthPixels - 100, 150);
        // Releasing posts the snap task, and 100 ms of looper time lets it run. The right edge is
        // nearer, so x becomes width minus the ball size.
        assertTrue(ball.swipeTask.posted);
        idleFor(100);
        assertEquals(dm.widthPixels - size, ball.layoutParams.x);

        // dragged left and below the screen: the left edge, back inside the screen's height
        touch(ball, MotionEvent.ACTION_DOWN, 300, 100);
        // Moving from x 300 to 100 sends the ball left, and the drop below the screen is clamped
        // to height minus size.
        touch(ball, MotionEvent.ACTION_MOVE, 100, 100 + dm.heightPixels);
        touch(ball, MotionEvent.ACTION_UP, 100, 100 + dm.heightPixels);
        idleFor(100);
        assertEquals(0, ball.layoutParams.x);
        assertEquals(dm.heightPixels - size, ball.layoutParams.y);
    }

    @Test
    public void tapOpensTheCircleMenuAndTapOrPauseClosesIt() throws Exception {
        host.launch();
        FloatViewBase ball = logIn();
        CircleContainer menu = FloatManager.getInstance().floatView.menu;
        View item = menu.accountItem;

        tap(ball);
        assertTrue(menu.state.expanded);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // 600 ms lets the menu's opening animation finish before item positions are read.
        idleFor(600);
        // the item has moved out from the circle's centre to its radius
        assertEquals(menu.state.offsetX + menu.state.radius, item.getLeft() + item.getWidth() / 2);
        // measured again while open, the circle keeps its size
        int size = menu.state.getMeasuredWidth();
        // forceLayout makes the measure below really run again, not return the cached size.
        menu.state.forceLayout();
        menu.state.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(size, menu.state.getMeasuredWidth());
        // A second tap collapses the menu, and after the animation the item is back at the centre.
        tap(ball);
        idleFor(600);
        assertFalse(menu.state.expanded);
        assertEquals(menu.state.offsetX, item.getLeft() + item.getWidth() / 2);
        assertEquals(View.GONE, menu.getVisibility());

        tap(ball);
        idleFor(600);
        // Pausing the game alone must collapse and hide an open menu.
        host.controller.pause();
        idleFor(600);
        assertFalse(menu.state.expanded);
        assertEquals(View.GONE, menu.getVisibility());
        host.controller.resume();
    }

    @Test
    public void accountCentreClosesOnATapOutsideAndItsSwitchLogsOut() throws Exception {
        host.launch();
        FloatViewBase ball = logIn();
        PayWebPopup page = openAccountCentre(ball);
        // The popup loads the account-centre address and is hosted by the SDK's controller.
        assertEquals(ApiUrl.XY_BALL_CENTER, shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(page.host instanceof SdkController);
        assertTrue(page.isAttachedToWindow());
        // While the page is up, the ball is hidden and the menu is collapsed.
        assertEquals(View.INVISIBLE, ball.getVisibility());
        assertFalse(FloatManager.getInstance().floatView.menu.state.expanded);
        // A click on webFl closes the page and brings the ball back.
        host.click(page.webFl);
        assertFalse(page.isAttachedToWindow());
        assertEquals(View.VISIBLE, ball.getVisibility());

        // the page's own close button closes it the same way
        page = openAccountCentre(ball);
        // WebPageDriver runs the page against the JavaScript interface registered as "XYModel", so
        // its buttons reach the SDK the way the real page would.
        WebPageDriver.open(ApiUrl.XY_BALL_CENTER, shadowOf(page.webView).getJavascriptInterface("XYModel")).click("关闭");
        host.idle();
        assertFalse(page.isAttachedToWindow());
        assertEquals(View.VISIBLE, ball.getVisibility());

        page = openAccountCentre(ball);
        WebPageDriver driver = WebPageDriver.open(ApiUrl.XY_BALL_CENTER,
                shadowOf(page.webView).getJavascriptInterface("XYModel"));
        driver.click("切换账号");
        host.idle();
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals("是否注销当前账户？", ((TextView) view(question, "tv_no")).getText().toString());
        // Cancelling the switch question leaves both the page and the ball in place.
        host.click(view(question, "tv_cancel"));
        assertFalse(question.isShowing());
        assertTrue(page.isAttachedToWindow());
        assertEquals(1, timesOnWindow(ball));

        driver.click("切换账号");
        host.idle();
        question = ShadowDialog.getLatestDialog();
        // Confirming logs out: the page and ball are removed, floatView is cleared, and the game
        // hears backToLogin.
        host.click(view(question, "tv_ok"));
        assertFalse(question.isShowing());
        assertFalse(page.isAttachedToWindow());
        assertNull(FloatManager.getInstance().floatView);
        assertEquals(0, timesOnWindow(ball));
        host.waitForEvent("backToLogin onSuccess");

        // a switch while no game activity is known opens no login screen
        FloatManager.currentActivity = null;
        // Cleared first, so the peek below sees only activities started by switchAccount.
        shadowOf(host.game).clearNextStartedActivities();
        FloatManager.getInstance().switchAccount();
        assertNull(shadowOf(host.game).peekNextStartedActivityForResult());
    }

    @Test
    public void withUserBallFalseNoBallShowsAndTheGamesPagesOpenAndClose() throws Exception {
        host.server.setFlag("user_ball", false);
        host.launch();
        // With user_ball off there is no floatView, so logIn returns null, while FloatManager's
        // dialog still shows.
        assertNull(logIn());
        assertTrue(FloatManager.getInstance().dialog.isShowing());

        host.sdk().showPersonalDialog(host.game);
        host.idle();
        PayWebPopup centre = FloatManager.getInstance().webPopup;
        assertEquals(ApiUrl.XY_BALL_CENTER, shadowOf(centre.webView).getLastLoadedUrl());
        String url = host.server.getBaseUrl() + "/kefu_center";
        // Opening a second page replaces the first popup with a new one and detaches the old one.
        host.sdk().showWebDialog(url);
        host.idle();
        PayWebPopup page = FloatManager.getInstance().webPopup;
        assertNotSame(centre, page);
        assertFalse(centre.isAttachedToWindow());
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        host.click(page.webFl);
        assertFalse(page.isAttachedToWindow());
    }

    @Test
    public void backToLoginAndTheGamesEndTakeTheBallOff() throws Exception {
        host.launch();
        FloatViewBase ball = logIn();
        ((Platform) BaseGameApi.sdkapi).backtoLoginPlatform();
        assertEquals(0, timesOnWindow(ball));
        assertNull(FloatManager.getInstance().floatView);
        host.waitForEvent("backToLogin onSuccess");

        host.sdk().login(host.game, host.game.listener("login"));
        ball = logIn();
        assertEquals(1, timesOnWindow(ball));
        // After a new login, destroying the game's activity is enough to remove the new ball.
        host.controller.pause().stop().destroy();
        assertEquals(0, timesOnWindow(ball));
    }

    @Test
    public void aFailedAddLeavesTheBallRemovableAndAddableAgain() throws Exception {
        host.launch(FailingAddGame.class);
        FloatViewBase ball = logIn();
        // The add threw, so the ball is not on the window and both attached and shown stay false.
        assertTrue(((FailingAddGame) host.game).failed);
        assertEquals(0, timesOnWindow(ball));
        assertFalse(ball.attached);
        assertFalse(FloatManager.getInstance().floatView.shown);
        assertTrue(FloatManager.getInstance().dialog.isShowing());

        ((Platform) BaseGameApi.sdkapi).backtoLoginPlatform();
        assertNull(FloatManager.getInstance().floatView);
        host.sdk().login(host.game, host.game.listener("login"));
        ball = logIn();
        assertEquals(1, timesOnWindow(ball));
    }

    /**
     * The game whose window manager refuses the ball's first add, as a real one may (the ball's
     * FloatWindowView gets a window manager that fails once; dialogs need the real one).
     */
    public static class FailingAddGame extends ExampleActivity {
        public boolean failed;

        @Override
        public Object getSystemService(String name) {
            final Object real = super.getSystemService(name);
            // Only a window-manager request made from a FloatWindowView call stack, before the one
            // failure, gets the proxy. All other callers, dialogs included, get the real service.
            if (!WINDOW_SERVICE.equals(name) || failed || !StackWalker.getInstance().walk(frames -> frames
                    .anyMatch(f -> f.getClassName().equals(FloatWindowView.class.getName())))) {
                return real;
            }
            // The proxy throws BadTokenException on the first addView and forwards every other
            // call to the real manager.
            return Proxy.newProxyInstance(getClassLoader(), new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                if (method.getName().equals("addView") && !failed) {
                    failed = true;
                    throw new WindowManager.BadTokenException("window refused");
                }
                try {
                    return method.invoke(real, args);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflective wrapper so callers see the window manager's own
                    // exception.
                    throw e.getCause();
                }
            });
        }
    }

    /** Logs player01 in on the login screen the game opened; returns the ball, if any. */
    private FloatViewBase logIn() throws Exception {
        // Clearing the events first keeps waitForEvent from matching an earlier login.
        host.game.events.clear();
        GameHost.Screen<XYYXActivity> screen = host.openScreen(XYYXActivity.class);
        screen.logIn("player01", "secret123");
        screen.closeAndAnswer();
        host.waitForEvent("login onSuccess");
        FloatManager floats = FloatManager.getInstance();
        return floats.floatView == null ? null : floats.floatView.baseView;
    }

    private PayWebPopup openAccountCentre(FloatViewBase ball) {
        // Opens the menu, waits out its animation, taps the account item and waits again before
        // reading the popup.
        tap(ball);
        idleFor(600);
        host.click(FloatManager.getInstance().floatView.menu.accountItem);
        idleFor(600);
        return FloatManager.getInstance().webPopup;
    }

    private void tap(View ball) {
        // Down and up at one point with no move in between, so the ball treats it as a tap, not a
        // drag.
        touch(ball, MotionEvent.ACTION_DOWN, 20, 120);
        touch(ball, MotionEvent.ACTION_UP, 20, 120);
    }

    private void touch(View view, int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, and meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private void idleFor(long ms) {
        // Runs main-looper tasks due within the given time, which advances Robolectric's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int timesOnWindow(View view) {
        // Counts how often the view appears among all views added to windows.
        return Collections.frequency(WindowManagerGlobal.getInstance().getWindowViews(), view);
    }

    private View view(Dialog dialog, String id) {
        // Ids are looked up by resource name, since the dialog layout belongs to the SDK.
        return dialog.findViewById(SdkUtils.getIdResId(host.game, id));
    }
}
