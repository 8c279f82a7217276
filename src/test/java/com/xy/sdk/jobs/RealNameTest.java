/*
 * Checks the steps the SDK takes after login, real-name verification and phone binding, from the
 * example game. Each test seeds an account on host.server, sets a flag, launches the game,
 * registers a realName listener that appends "canPlay done years" to results, and logs in. The SDK
 * then opens XYYXActivity with tag 35 (RealNameFragment) or tag 39 (BindPhoneFragment), and the
 * tests drive that fragment's fields and buttons. As the assertions show, identify 2 with
 * user_bol_identify opens the real-name screen, identify 1 reports not verified without a screen,
 * and a passed verification leaves identify at 0.
 */
package com.xy.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;

import app.account.ui.BindPhoneFragment;
import app.account.ui.RealNameFragment;
import app.account.ui.WebFragment;
import app.platform.BaseGameApi;
import app.util.SdkUtils;

import com.xy.example.ExampleApp;
import com.xy.example.GameHost;
import com.xy.sdk.mysdk.api.Platform;
import com.xy.stub.server.StubSdkServer;
import com.zalbetix.sdk.ui.XYYXActivity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Real name and bind phone, run from the example game: after login the SDK opens the real-name
 * screen (tag 35) or the account page (tag 39) as the stand-in's flags and account say.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class RealNameTest {
    GameHost host;
    /**
     * Collects every realName callback in arrival order; the tests compare the whole list.
     */
    final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = GameHost.start();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** Logs in on the SDK's login screen; the game's realName() listener writes to results. */
    static void login(GameHost host, String uname, int identify, int age, String mobile, List<String> results) throws Exception {
        // The server keeps the md5 of the password, and the screen takes it in plain text.
        host.server.addAccount(uname, SdkUtils.md5("secret123"));
        host.server.setIdentify(uname, identify, age);
        host.server.setMobile(uname, mobile);
        host.launch();
        // The listener is set before login because the SDK reports real-name state during the
        // login flow.
        host.sdk().realName(host.game, (canPlay, done, years) -> results.add(canPlay + " " + done + " " + years));
        GameHost.Screen<XYYXActivity> screen = host.openScreen(XYYXActivity.class);
        screen.logIn(uname, "secret123");
        // Closing the screen hands the login result to the game, which then opens the next screen.
        screen.closeAndAnswer();
        host.waitForEvent("login ");
    }

    static GameHost.Screen<XYYXActivity> screen(GameHost host, int tag) throws Exception {
        GameHost.Screen<XYYXActivity> screen = host.openScreen(XYYXActivity.class);
        // The tag extra selects the fragment: 35 real name, 39 account page. A missing extra reads
        // as 0 and fails.
        assertEquals(tag, screen.intent.getIntExtra(XYYXActivity.SHOW_TAG_FRAGMENT, 0));
        return screen;
    }

    GameHost.Screen<XYYXActivity> realNameScreen(String uname, String mobile) throws Exception {
        host.server.setFlag("user_bol_identify", true);
        // Identify 2 and age 0: the account has not yet been verified.
        login(host, uname, 2, 0, mobile, results);
        return screen(host, 35);
    }

    static RealNameFragment page(GameHost.Screen<XYYXActivity> screen) {
        return (RealNameFragment) screen.fragment();
    }

    static void submit(GameHost host, GameHost.Screen<XYYXActivity> screen, String name, String idNum) {
        page(screen).et_name.setText(name);
        page(screen).et_rel_num.setText(idNum);
        // btn_tj submits the name and id number to the server.
        host.click(page(screen).btn_tj);
    }

    void answer(GameHost.Screen<XYYXActivity> screen) throws Exception {
        // The screen must finish before the result can be handed back to the game.
        host.waitFor(screen::finished);
        screen.answerGame();
    }

    @Test
    public void realNameScreenVerifiesTheAccount() throws Exception {
        GameHost.Screen<XYYXActivity> screen = realNameScreen("rn01", "");
        submit(host, screen, "", "");
        // Empty fields are refused on the screen with a toast and no server call.
        assertEquals("身份信息不能为空", ShadowToast.getTextOfLatestToast());
        // A birth date exactly 20 years back in yyyyMMdd form gives an id number for a
        // 20-year-old, which is reported as "false true 20".
        String born = LocalDate.now().minusYears(20).format(DateTimeFormatter.BASIC_ISO_DATE);
        submit(host, screen, "张三", StubSdkServer.idNumber(born));
        answer(screen);
        assertEquals(List.of("false true 20"), results);
        // A passed verification sets identify from 2 to 0.
        assertEquals(0, host.server.account("rn01").getInt("identify"));
    }

    @Test
    public void fatigueLinkOpensTheFatiguePage() throws Exception {
        GameHost.Screen<XYYXActivity> screen = realNameScreen("rn02", "");
        RealNameFragment page = page(screen);
        Spanned text = (Spanned) page.tv_ts1.getText();
        // The first clickable span in the notice text opens the fatigue page. Idling lets the
        // fragment replace RealNameFragment.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(page.tv_ts1);
        host.idle();
        WebFragment web = (WebFragment) screen.fragment();
        assertEquals("防沉迷说明", web.titleView.getText().toString());
    }

    @Test
    public void laterOrCloseReportNotDone() throws Exception {
        GameHost.Screen<XYYXActivity> screen = realNameScreen("rn03", "");
        // btn_yksw closes the screen without verifying, which reports "false false 0".
        host.click(page(screen).btn_yksw);
        answer(screen);
        assertEquals(List.of("false false 0"), results);
        // the login said the account may not play yet: the fatigue dialog offers 去实名
        Platform platform = (Platform) BaseGameApi.sdkapi;
        assertEquals("根据国家规定，游戏用户需完成实名认证后才能进入游戏", platform.dialog.contentView.getText().toString());
        // The dialog's OK button reopens the real-name screen with tag 35.
        host.click(platform.dialog.okButton);
        screen = screen(host, 35);
        // The close button reports not done a second time, so a second entry is appended.
        host.click(page(screen).closeButton);
        answer(screen);
        assertEquals(List.of("false false 0", "false false 0"), results);
    }

    @Test
    public void refusedIdNumberKeepsTheScreen() throws Exception {
        GameHost.Screen<XYYXActivity> screen = realNameScreen("rn04", "");
        // The server refuses this id number; the screen and fragment stay open, identify stays 2
        // and no callback arrives.
        submit(host, screen, "张三", "110101200001011230");
        host.waitFor(() -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.finished());
        assertTrue(screen.fragment() instanceof RealNameFragment);
        assertEquals(2, host.server.account("rn04").getInt("identify"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void identifyOneReportsNotVerifiedWithoutTheScreen() throws Exception {
        host.server.setFlag("user_bol_identify", true);
        // Identify 1 with age 20 reports "false false 20" at login, and no activity is started for
        // a result.
        login(host, "rn05", 1, 20, "", results);
        assertEquals(List.of("false false 20"), results);
        assertNull(shadowOf(host.game).peekNextStartedActivityForResult());
    }

    @Test
    public void bindPhoneWithSmsCode() throws Exception {
        // mobile_bol_bind with no mobile on the account opens the account page with the button
        // reading 绑定手机.
        host.server.setFlag("mobile_bol_bind", true);
        login(host, "bp01", 0, 20, "", results);
        GameHost.Screen<XYYXActivity> screen = screen(host, 39);
        BindPhoneFragment page = (BindPhoneFragment) screen.fragment();
        assertEquals("绑定手机", page.bindButton.getText().toString());
        page.phoneInput.setText("13800000001");
        host.click(page.sendCodeButton);
        // The code is read back from the server once the send request has gone through.
        host.waitFor(() -> host.server.smsCode("13800000001") != null);
        // A wrong code shows 验证码错误 and keeps the screen open.
        page.codeInput.setText("x");
        host.click(page.bindButton);
        host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.finished());
        page.codeInput.setText(host.server.smsCode("13800000001"));
        host.click(page.bindButton);
        host.waitFor(screen::finished);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // After binding, the server's account holds the new mobile.
        assertEquals("13800000001", host.server.account("bp01").getString("mobile"));
    }

    @Test
    public void boundPhoneIsShownAfterRealName() throws Exception {
        host.server.setFlag("mobile_bol_bind", true);
        GameHost.Screen<XYYXActivity> screen = realNameScreen("bp02", "13800000002");
        // Born 19900101: years is the current year minus 1990, since that birthday has already
        // passed in any year.
        submit(host, screen, "李四", StubSdkServer.idNumber("19900101"));
        answer(screen);
        // the account page opened before this result was handed back, which still reaches the game
        assertEquals(List.of("false true " + (LocalDate.now().getYear() - 1990)), results);
        BindPhoneFragment page = (BindPhoneFragment) screen(host, 39).fragment();
        // An account that already has a mobile shows it in a disabled field, and the button reads
        // 更换手机号.
        assertEquals("13800000002", page.phoneInput.getText().toString());
        assertFalse(page.phoneInput.isEnabled());
        assertEquals("更换手机号", page.bindButton.getText().toString());
    }
}
