/*
 * Runs the SDK's pay flow end to end from the example game under Robolectric and checks each side
 * of it: the order recorded by host.server, the pay activity's URL and result, the fatigue dialog
 * and toasts, and the event text the game's listener produces. Each test gets a fresh GameHost,
 * launches the game and logs in through the SDK's login screen before calling pay(). Events are
 * picked out by the name passed to pay(), so every call in a test uses a distinct name. answer()
 * can only run after openScreen has returned the pay activity, because it reads that activity's
 * WebView.
 */
package com.xy.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import app.account.ui.PayJsBridge;
import app.dialog.click.UserAgreementDialog;
import app.platform.BaseGameApi;

import com.xy.example.ExampleApp;
import com.xy.example.GameHost;
import com.xy.sdk.http.api.ApiUrl;
import com.xy.sdk.mysdk.api.Platform;
import com.xy.sdk.mysdk.model.pay.MPayInfo;
import com.xy.stub.server.WebPageDriver;
import com.zalbetix.sdk.ui.XYPayActivity;
import com.zalbetix.sdk.ui.XYYXActivity;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Pay from the example game: the fatigue check, the order on the stand-in server, the pay page
 * (the billing stand-in) and what the game's listener gets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class PayTest {
    /**
     * The name holds a space, an ampersand and an equals sign, which are special in a query
     * string, so the URL check below proves product_name is URL-encoded.
     */
    private static final String PRODUCT = "60 钻石 & 礼包=1";
    private GameHost host;

    @Before
    public void setUp() throws Exception {
        // A new host per test keeps server orders and events apart, so orders().get(0) is always
        // this test's first order.
        host = GameHost.start();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** Registers player01 on the login screen the game opened after init. */
    static void login(GameHost host) throws Exception {
        GameHost.Screen<XYYXActivity> screen = host.openScreen(XYYXActivity.class);
        screen.register("player01", "secret123");
        // Closing the screen hands the login result to the game; waitForEvent then blocks until
        // the game's login listener has reported success.
        screen.closeAndAnswer();
        host.waitForEvent("login onSuccess");
    }

    private void pay(float yuan, String name) {
        MPayInfo info = new MPayInfo();
        info.setDmoney(yuan);
        // The "cp-" id arrives at the server as cp_order_no, as the first test checks for
        // "cp-pay1".
        info.setDoid("cp-" + name);
        info.setProductId("gem");
        info.setProductName(PRODUCT);
        info.setProductNum(1);
        info.setDrid("r1");
        info.setDsid("s1");
        // The listener is tagged with name, so its events read "name onSuccess …" or "name onFail
        // code msg".
        host.sdk().pay(host.game, info, host.game.listener(name));
    }

    /** Lets the pay page load and run its script, then hands its result to the game. */
    private String answer(GameHost.Screen<XYPayActivity> page, String name) throws Exception {
        WebView web = page.activity.webView;
        // The page is driven with the last URL the WebView loaded and the bridge it registered as
        // "XYModel", so the page's script calls back into the SDK's bridge.
        WebPageDriver.open(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getJavascriptInterface("XYModel"));
        host.waitFor(page::finished);
        // Result code 33 is what the pay activity sets when the page reports its result; the game
        // is only answered after this.
        assertEquals(33, shadowOf(page.activity).getResultCode());
        page.answerGame();
        // The trailing space keeps this name from matching a longer one that starts with it.
        return host.waitForEvent(name + " ");
    }

    @Test
    public void payPageAnswersWhatBillingSays() throws Exception {
        host.launch();
        login(host);
        pay(6f, "pay1");
        GameHost.Screen<XYPayActivity> page = host.openScreen(XYPayActivity.class);
        JSONObject order = host.server.orders().get(0);
        assertEquals("cp-pay1", order.getString("cp_order_no"));
        // The float 6f reaches the server as "6.0".
        assertEquals("6.0", order.getString("order_amt"));
        String url = page.intent.getStringExtra(XYPayActivity.PARAM_URL);
        assertTrue(url, url.startsWith(ApiUrl.XY_PAY_CENTER + "?"));
        assertTrue(url, url.contains("m_order_no=" + order.getString("m_order_no")));
        assertTrue(url, url.contains("product_name=" + URLEncoder.encode(PRODUCT, "UTF-8")));
        // The order was never marked paid, so the page reports failure 203 with 订单未支付.
        assertEquals("pay1 onFail 203 订单未支付", answer(page, "pay1"));

        pay(6f, "pay2");
        page = host.openScreen(XYPayActivity.class);
        // Marking the newest order paid before the page runs makes the same path answer onSuccess.
        host.server.markOrderPaid(host.server.lastOrderNo());
        assertTrue(answer(page, "pay2").startsWith("pay2 onSuccess"));

        // the page closed by its closeWindow or by Back without a result: the game hears a failure
        pay(6f, "closed");
        page = host.openScreen(XYPayActivity.class);
        ((PayJsBridge) shadowOf(page.activity.webView).getJavascriptInterface("XYModel")).closeWindow();
        host.waitFor(page::finished);
        page.answerGame();
        assertEquals("closed onFail 203 支付取消", host.waitForEvent("closed "));
        pay(6f, "back");
        page = host.openScreen(XYPayActivity.class);
        // Back leaves the page before any script runs, so answerGame follows without waiting for
        // finished.
        page.activity.onBackPressed();
        page.answerGame();
        assertEquals("back onFail 203 支付取消", host.waitForEvent("back "));
    }

    @Test
    public void fatigueCheckRefusesOrLetsThePayThrough() throws Exception {
        // With pay_state on and player01 not verified, pay is refused before any order is made.
        host.server.setFlag("pay_state", true);
        host.launch();
        login(host);
        pay(6f, "unverified");
        assertEquals("unverified onFail 203 支付受到限制", host.waitForEvent("unverified "));
        UserAgreementDialog notice = (UserAgreementDialog) ((Platform) BaseGameApi.sdkapi).dialog;
        assertTrue(notice.isShowing());
        assertEquals("根据国家规定，游戏用户需完成实名认证后才能充值", notice.contentView.getText().toString());
        assertEquals(View.VISIBLE, notice.okButton.getVisibility());

        // Identify 0 with age 12: 60 yuan is over the 50 yuan limit, so pay is refused and the
        // dialog hides its OK button.
        host.server.setIdentify("player01", 0, 12);
        pay(60f, "minor");
        assertEquals("minor onFail 203 支付受到限制", host.waitForEvent("minor "));
        notice = (UserAgreementDialog) ((Platform) BaseGameApi.sdkapi).dialog;
        assertEquals("您是未成年用户，单次充值金额不能超过50元", notice.contentView.getText().toString());
        assertEquals(View.GONE, notice.okButton.getVisibility());
        // Both refusals happened before the order request, so the server saw no pay_order call.
        assertEquals(0, host.server.hits("pay_order"));

        pay(30f, "allowed");
        host.openScreen(XYPayActivity.class);
        // The 30 yuan pay is under the limit and is the first order the server received in this
        // test.
        assertEquals("30.0", host.server.orders().get(0).getString("order_amt"));
    }

    @Test
    public void refusesWithoutLoginOnServerErrorAndWhileAPayRuns() throws Exception {
        host.launch();
        // Init is done but nobody has logged in yet.
        host.waitForEvent("init ");
        pay(6f, "early");
        host.idle();
        assertEquals("请登录之后再发起支付", ShadowToast.getTextOfLatestToast());
        // A pay before login only shows a toast; the listener gets no event.
        assertNull(host.lastEvent("early"));

        login(host);
        pay(0f, "zero");
        assertEquals("zero onFail 203 订单金额不正确", host.waitForEvent("zero "));
        assertEquals("订单金额不正确", ShadowToast.getTextOfLatestToast());

        // The second pay starts while the first page is still open.
        pay(6f, "first");
        pay(6f, "second");
        GameHost.Screen<XYPayActivity> page = host.openScreen(XYPayActivity.class);
        assertEquals("first onFail 203 订单未支付", answer(page, "first"));
        assertNull(host.lastEvent("second"));
        // The second pay got no event and created no order.
        assertEquals(1, host.server.orders().size());
    }
}
