/*
 * Drives the channel platform through the example game under Robolectric. Each test gets a fresh
 * GameHost, launches the game (its init success is followed by a login), calls SDK entry points
 * through host.sdk() and waits for the named listener's event text in game.events. Channel
 * outcomes are steered by static ChannelSdk switches such as refuseNextSignIn, payNextOrder and
 * declineNextExit, set just before the call they should change. Results are checked in both the
 * event text and the test server's per-endpoint hit counters.
 */
package com.xy.sdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;


import com.ersansan.channel.ChannelSdk;
import com.xy.example.ExampleActivity;
import com.xy.example.ExampleApp;
import com.xy.example.GameHost;
import com.xy.sdk.mysdk.api.Platform;
import com.xy.sdk.mysdk.api.callback.XYAdResultListener;
import com.xy.sdk.mysdk.api.gamesdk.XY;
import com.xy.sdk.mysdk.model.pay.MPayInfo;

import app.platform.BaseGameApi;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The ErSanSan channel platform (usesdk 233) driven from the example game: init, sign-in through
 * the channel, change of account, pay, ads, exit, real name, role reports and the topic page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ChannelPlatformTest {
    /**
     * Created in setUp and closed in tearDown; the tests reach the SDK, the server counters and
     * the event waits through it.
     */
    private GameHost host;
    /**
     * Set only by launchAndLogin, so every test that uses game must call it first.
     */
    private ExampleActivity game;

    @Before
    public void setUp() throws Exception {
        host = GameHost.start();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /**
     * Launches the game and waits for the event of the login listener, which the game calls after
     * init.
     */
    private String launchAndLogin() throws Exception {
        game = host.launch();
        return host.waitForEvent("login ");
    }

    @Test
    public void initThenChannelSignInLogsTheGameIn() throws Exception {
        String login = launchAndLogin();
        // The init event must be the first one logged, ahead of any login result.
        assertEquals("init onSuccess Bundle[{}]", game.events.get(0));
        assertTrue(BaseGameApi.sdkapi instanceof XY);
        // The expected user name is cch_ plus the channel's signed-in ssoid, e.g. ssoid 42 gives
        // cch_42.
        String uname = "cch_" + ChannelSdk.signedInSsoid();
        assertTrue(login, login.startsWith("login onSuccess") && login.contains("\"uname\":\"" + uname + "\""));
        // The regex keeps only the hex login_token value from the event text, and the server must
        // map that token back to the same user name.
        assertEquals(uname, host.server.unameOfToken(login.replaceAll(".*login_token=([0-9a-f]+).*", "$1")));
        assertEquals(1, host.server.hits("channel_login"));
    }

    @Test
    public void refusedSignInFailsAndDeviceLoginRegistersTheDevice() throws Exception {
        ChannelSdk.refuseNextSignIn();
        // A refused channel sign-in reaches the game as fail code 3 with the cancel message.
        assertEquals("login onFail 3 用户取消登录", launchAndLogin());
        // Login type 2 switches login to device registration, which must not call channel_login.
        Platform.initParams.setLoginType(2);
        host.sdk().login(game, game.listener("device"));
        String login = host.waitForEvent("device ");
        assertTrue(login, login.startsWith("device onSuccess") && login.contains("\"uname\":\"guest"));
        assertEquals(1, host.server.hits("device_register"));
        assertEquals(0, host.server.hits("channel_login"));

        // Back on type 1 with the server stopped, a login must end in onFail rather than wait
        // forever.
        Platform.initParams.setLoginType(1);
        host.server.stop();
        host.sdk().login(game, game.listener("offline"));
        assertTrue(host.waitForEvent("offline ").startsWith("offline onFail"));
    }

    @Test
    public void changeAccountSignsInAnotherChannelUser() throws Exception {
        launchAndLogin();
        String first = ChannelSdk.signedInSsoid();
        host.sdk().changeAccount(game, game.listener("change"));
        String change = host.waitForEvent("change ");
        assertTrue(change, change.contains("\"uname\":\"cch_" + ChannelSdk.signedInSsoid() + "\""));
        assertNotEquals(first, ChannelSdk.signedInSsoid());
        // Runs pending work first, so the counts below include anything still queued.
        host.idle();
        assertEquals(2, host.server.hits("channel_login"));
        // Three events: init, the first login and the change result; an extra login callback would
        // raise the count.
        assertEquals(3, game.events.size());
        ChannelSdk.refuseNextSignIn();
        host.sdk().changeAccount(game, game.listener("again"));
        // A refusal during changeAccount fails the same way as one during login.
        assertEquals("again onFail 3 用户取消登录", host.waitForEvent("again "));
    }

    @Test
    public void payStaysUnpaidUnlessTheChannelOrderIsPaid() throws Exception {
        launchAndLogin();
        MPayInfo info = new MPayInfo();
        info.setDmoney(6);
        info.setDoid("cp-1");
        info.setProductName("60钻石");
        host.sdk().pay(game, info, game.listener("pay"));
        assertEquals("pay onFail 203 支付未完成", host.waitForEvent("pay "));

        // only the test's own call makes the channel's billing pay
        ChannelSdk.payNextOrder();
        host.sdk().pay(game, info, game.listener("paid"));
        // The same MPayInfo is reused; once the channel order is paid the game gets an empty
        // success bundle.
        assertEquals("paid onSuccess Bundle[{}]", host.waitForEvent("paid "));
    }

    /**
     * Turns each ad callback into a logged event, so the order of callbacks can be compared as a
     * list.
     */
    private XYAdResultListener ads() {
        return new XYAdResultListener() {
            public void onAdLoadSuccess(int id) { game.log("ad loaded " + id); }
            public void onAdLoadFail(int id) { game.log("ad loadFail " + id); }
            public void onAdShow(int id) { game.log("ad show " + id); }
            public void onAdClicked(int id) { game.log("ad click " + id); }
            public void onAdClose(int id) { game.log("ad close " + id); }
            public void onAdLeave(int id) { game.log("ad leave " + id); }
            public void onAdFail(int code) { game.log("ad fail " + code); }
            public void onRewarded() { game.log("ad rewarded"); }
            public void onFail(int code, String msg) { game.log("ad onFail " + code + " " + msg); }
        };
    }

    /**
     * Calls Advertising with the fourth argument fixed at "0" and waits until the last logged
     * event equals lastEvent, so callers must name the final event of that ad's flow.
     */
    private void showAd(String site, String avType, String lastEvent) throws Exception {
        host.sdk().Advertising(game, site, avType, "0", ads());
        host.waitFor(() -> game.events.get(game.events.size() - 1).equals(lastEvent));
    }

    @Test
    public void adsShowThroughTheChannelAdSdk() throws Exception {
        launchAndLogin();
        // Later events are compared from this index, which leaves out the init and login events.
        int before = game.events.size();
        showAd("1", "1", "ad show 0");
        // The site 1 banner stays shown until onBannerClose, which logs ad close 0.
        host.sdk().onBannerClose();
        showAd("3", "3", "ad close 1");
        showAd("2", "2", "ad close 2");
        // Expected order: banner 0 shows and closes, ad 1 shows and closes, then ad 2 shows,
        // rewards and closes.
        assertEquals("[ad show 0, ad close 0, ad show 1, ad close 1, ad show 2, ad rewarded, ad close 2]",
                game.events.subList(before, game.events.size()).toString());
        // Site 4 with type 3 gives id 1 again; the list above held seven events, so index before +
        // 7 is its show.
        showAd("4", "3", "ad close 1");
        assertEquals("ad show 1", game.events.get(before + 7));
        // One advert_info request for each of the four Advertising calls.
        assertEquals(4, host.server.hits("advert_info"));
    }

    @Test
    public void adFailuresReachTheListener() throws Exception {
        launchAndLogin();
        // Site 9 is unknown to the server, so the listener gets 203 and the same message is
        // toasted.
        showAd("9", "1", "ad onFail 203 广告位不存在");
        assertEquals("广告位不存在", ShadowToast.getTextOfLatestToast());
        // Once slot 9 exists on the server, the failure arrives through onAdFail with code 0
        // instead of onFail.
        host.server.addAdSlot("9", 0, "1");
        showAd("9", "1", "ad fail 0");
    }

    @Test
    public void exitRealNameRolesAndTopicReachTheChannel() throws Exception {
        launchAndLogin();
        host.sdk().exit(game, game.listener("exit"));
        assertEquals("exit onSuccess Bundle[{}]", host.waitForEvent("exit "));
        ChannelSdk.declineNextExit();
        host.sdk().exit(game, game.listener("stay"));
        // A declined exit fails with 203 and the cancel-exit message.
        assertEquals("stay onFail 203 取消退出", host.waitForEvent("stay "));

        ChannelSdk.setRealName(true, 16);
        host.sdk().realName(game, (canPlay, done, age) -> game.log("realName " + canPlay + " " + done + " " + age));
        // At 16 with real name done, the callback reports canPlay false, done true and age 16.
        assertEquals("realName false true 16", host.waitForEvent("realName "));

        HashMap<String, String> role = new HashMap<>();
        role.put("roleId", "r1");
        role.put("roleName", "勇者");
        host.sdk().createRoleInfo(role);
        host.sdk().jumpLeisureSubject();
        // Role reports arrive asynchronously; wait for one create report on the server before
        // checking the channel's copy.
        host.waitFor(() -> host.server.roleReports("create").size() == 1);
        assertEquals(role, ChannelSdk.roleReports().get(0));
        // jumpLeisureSubject must reach the channel exactly once.
        assertEquals(1, ChannelSdk.topicJumps());
    }
}
