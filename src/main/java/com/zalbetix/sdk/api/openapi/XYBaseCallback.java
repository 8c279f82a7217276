/*
 * Implementations receive login, order, pay, exit, real-name and account-switch events;
 * xySwitchAccountNotify has two overloads, with and without a code, and both must be implemented.
 */
package com.zalbetix.sdk.api.openapi;

import org.json.JSONObject;

/**
 * What the SDK screens report through FloatManager.callback.
 */
public interface XYBaseCallback {
    void xyLoginNotify(int code, JSONObject data);

    void xyLoginOrderNotify(int code, JSONObject data);

    void xyPayNotify(int code, String message);

    void xyExitGame(int code);

    void xyRealNameNotify(boolean verified, JSONObject data);

    void xySwitchAccountNotify();

    void xySwitchAccountNotify(int code);
}
