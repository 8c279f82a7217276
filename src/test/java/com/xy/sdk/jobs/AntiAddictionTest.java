/*
 * Covers anti-addiction. After a login through RealNameTest.login, the game's startGame call makes
 * Platform ask the server's fatigue_online for a minor; the hits are counted by asked(). Depending
 * on the reply, either AntiAddictionTimer counts down or Platform's fatigue dialog is shown. The
 * login starts its own check, so tests wait for Platform.fatigueChecking to turn false before
 * taking a count. The timer is a shared singleton whose fields the tests read and set directly.
 */
package com.xy.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.platform.BaseGameApi;
import app.util2.AntiAddictionTimer;

import com.xy.example.ExampleApp;
import com.xy.example.GameHost;
import com.xy.sdk.mysdk.api.Platform;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Anti-addiction, run from the example game with the stand-in's online_state on and a heart_time
 * of one minute: startGame asks fatigue_online for a minor, AntiAddictionTimer counts, a refusal
 * shows the fatigue dialog whose buttons DialogClickListener handles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class AntiAddictionTest {
    GameHost host;
    final List<String> results = new ArrayList<>();
    /**
     * The timer singleton; its fields are read and overwritten directly.
     */
    final AntiAddictionTimer timer = AntiAddictionTimer.getInstance();

    @Before
    public void setUp() throws Exception {
        host = GameHost.start();
        host.server.setFlag("online_state", true);
        host.server.setHeartTime(1);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    int asked() {
        return host.server.hits("fatigue_online");
    }

    Platform platform() {
        return (Platform) BaseGameApi.sdkapi;
    }

    /** Logs in, lets the checks the login itself starts finish, then the game calls startGame. */
    int loginAndStart(String uname, int identify, int age) throws Exception {
        // Logs in with the given identify value and age and collects the real-name answers in
        // results.
        RealNameTest.login(host, uname, identify, age, "", results);
        host.waitFor(() -> !Platform.fatigueChecking);
        // The baseline is taken after the login's own check, so later increases count only the
        // startGame checks.
        int before = asked();
        host.sdk().startGame();
        return before;
    }

    @Test
    public void minorPlaysWhileTheTimerCounts() throws Exception {
        host.server.setFlag("user_bol_identify", true);
        int before = loginAndStart("aa01", 0, 12);
        host.waitFor(() -> asked() == before + 1 && !Platform.fatigueChecking);
        // A verified 12-year-old gets canPlay false, done true, age 12, with no screen started.
        assertEquals(List.of("false true 12"), results);
        assertNull(shadowOf(host.game).peekNextStartedActivityForResult());
        assertNotNull(timer.timer);
        // The one-minute heart time from setUp becomes the timer's minutes.
        assertEquals(1, timer.minutes);

        // Pausing the activity stops the timer; 1.2 s of real time later remainingSeconds has not
        // moved, and resuming starts the timer again.
        host.controller.pause();
        host.idle();
        long left = timer.remainingSeconds;
        assertNull(timer.timer);
        Thread.sleep(1200);
        assertEquals(left, timer.remainingSeconds);
        host.controller.resume();
        assertNotNull(timer.timer);

        // With one second left the timer runs out, which starts the next fatigue_online check and
        // restarts it with nearly a full minute.
        timer.remainingSeconds = 1;
        host.waitFor(() -> asked() == before + 2 && !Platform.fatigueChecking);
        assertNotNull(timer.timer);
        assertTrue(timer.remainingSeconds > 50);
    }

    @Test
    public void refusedMinorConfirmsBackToLogin() throws Exception {
        RealNameTest.login(host, "aa02", 0, 12, "", results);
        host.waitFor(() -> !Platform.fatigueChecking);
        // A zero online budget makes the check refuse the minor.
        host.server.setMinorOnlineBudget(0);
        host.sdk().startGame();
        host.waitFor(() -> platform().dialog != null && platform().dialog.isShowing());
        assertEquals("您是未成年用户，今日游戏时长已用完，请合理安排游戏时间", platform().dialog.contentView.getText().toString());
        assertEquals("确定", platform().dialog.noButton.getText().toString());
        // A refused minor gets no running timer.
        assertNull(timer.timer);
        host.click(platform().dialog.noButton);
        host.waitForEvent("backToLogin onSuccess");
        // answered, the dialog no longer blocks the next check
        int before = asked();
        // Answering the dialog did not stop the next startGame from checking and showing it again.
        host.sdk().startGame();
        host.waitFor(() -> asked() == before + 1 && platform().dialog.isShowing());
    }

    @Test
    public void unverifiedLaterReturnsToLogin() throws Exception {
        int before = loginAndStart("aa03", 2, 0);
        // The check ends with canShowFatigue false, and the dialog shows the real-name-required
        // message.
        host.waitFor(() -> !Platform.canShowFatigue);
        assertEquals(before + 1, asked());
        assertEquals("根据国家规定，游戏用户需完成实名认证后才能进入游戏", platform().dialog.contentView.getText().toString());
        host.click(platform().dialog.noButton);
        host.waitForEvent("backToLogin onSuccess");
        host.sdk().startGame();
        host.waitFor(() -> asked() == before + 2 && platform().dialog.isShowing());

        // dismissed with Back, the game goes on and the next check shows the dialog again
        platform().dialog.cancel();
        host.idle();
        host.sdk().startGame();
        host.waitFor(() -> asked() == before + 3 && platform().dialog.isShowing());
    }

    @Test
    public void adultIsNotChecked() throws Exception {
        loginAndStart("aa04", 0, 30);
        // An adult never reaches fatigue_online and starts no timer.
        assertFalse(Platform.fatigueChecking);
        assertEquals(0, asked());
        assertNull(timer.timer);
    }

    @Test
    public void unreachableServerLetsTheMinorPlay() throws Exception {
        RealNameTest.login(host, "aa05", 0, 12, "", results);
        host.waitFor(() -> !Platform.fatigueChecking);
        timer.setMinutes(1); // the login's own check started the timer: stop it
        host.server.stop();
        host.sdk().startGame();
        // With the server down, the check still ends and the timer starts, and no dialog is ever
        // created.
        host.waitFor(() -> !Platform.fatigueChecking && timer.timer != null);
        assertNull(platform().dialog);
    }
}
