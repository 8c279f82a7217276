/*
 * PayWebView calls back through PayCallback, and every outcome ends in answer, which sets the
 * result and closes the page. Success, a failure message, the back button and the cancel route all
 * lead there. Links the page opens leave for another app through an ACTION_VIEW intent.
 */
package com.zalbetix.sdk.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.account.ui.PayCallback;
import app.pay.webview.PayWebView;

import com.xy.sdk.http.api.ApiUrl;

import java.util.HashMap;

/**
 * The pay page: loads PARAM_URL in a PayWebView and answers request 33 with ACTIVITY_SEND_CODE
 * (0 = paid) and ACTIVITY_SEND_MSG when the page reports its result; a page left without one
 * answers 203 支付取消.
 */
public class XYPayActivity extends Activity implements PayCallback {
    public static final String PARAM_URL = "PARAM_URL";

    public PayWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is both host and PayCallback, so the page's results come back to the
        // methods below.
        webView = new PayWebView(this, this);
        setContentView(webView);
        HashMap<String, String> headers = new HashMap<>();
        // Every page load carries the fixed Referer from ApiUrl, together with the URL taken from
        // the starting intent.
        headers.put("Referer", ApiUrl.XY_PAY_REFERER);
        webView.loadUrl(getIntent().getStringExtra(PARAM_URL), headers);
    }

    public void answer(int code, String msg) {
        // The request code slot is always 33, and the outcome sits in the extras: an int code and
        // a message.
        setResult(33, new Intent().putExtra("ACTIVITY_SEND_CODE", code).putExtra("ACTIVITY_SEND_MSG", msg));
        finish();
    }

    @Override
    public void onSuccess() {
        answer(0, "支付成功");
    }

    @Override
    public void onFail(String msg) {
        // Any failure, including a cancel, is reported as 203 with the page's message.
        answer(203, msg);
    }

    @Override
    public void hideWebFragment() {
        onFail("支付取消");
    }

    @Override
    public void onBackPressed() {
        // Back does not just close the page: it goes through hideWebFragment, so the caller
        // receives 203 with 支付取消.
        hideWebFragment();
    }

    @Override
    public void switchAccount() {
    }

    @Override
    public boolean openUrl(String url, boolean isClose) {
        // isClose is ignored; the pay page stays open after the link is launched.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // No app can handle the URL; false tells the page that nothing was opened.
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is closed while the activity's window still exists, then the WebView
        // is destroyed.
        if (webView.loadingDialog != null && webView.loadingDialog.isShowing()) {
            webView.loadingDialog.dismiss();
        }
        webView.destroy();
        super.onDestroy();
    }
}
