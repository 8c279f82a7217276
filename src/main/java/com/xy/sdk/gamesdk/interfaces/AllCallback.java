package com.xy.sdk.gamesdk.interfaces;

import org.json.JSONObject;

/**
 * What a Channel reports to the account layer.
 */
public interface AllCallback {
    /**
     * Mirrors TYCallback method for method, each name with a c prefix.
     */
    void cLoginNotify(int code, JSONObject data);

    void cPayNotify(int code, String msg);

    void cExitGame(int code);

    void cRealNameNotify(boolean verified, JSONObject data);

    void cSwitchAccountNotify(int code);

    void cSwitchAccountNotify();
}
