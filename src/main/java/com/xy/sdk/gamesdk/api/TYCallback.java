package com.xy.sdk.gamesdk.api;

import org.json.JSONObject;

/**
 * What XYGame reports to the platform that called XYGame.API.init.
 */
public interface TYCallback {
    void loginNotify(int code, JSONObject data);

    void payNotify(int code, String msg);

    void exitGame(int code);

    void realNameNotify(boolean verified, JSONObject data);

    /**
     * Two switch-account overloads: one carries a result code, the other none.
     */
    void switchAccountNotify(int code);

    void switchAccountNotify();
}
