package com.xy.sdk.platform;

import org.json.JSONObject;

/**
 * What XYSDK reports to the channel platform.
 */
public interface XYGameCallback {
    void onLoginOk(String msg, int code, JSONObject data);

    void onLoginFail(String msg, int code);

    void onLoginOut();

    /**
     * Pay reports only success or failure and a message, no code.
     */
    void onPayResult(boolean success, String msg);
}
