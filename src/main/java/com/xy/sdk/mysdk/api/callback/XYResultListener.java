package com.xy.sdk.mysdk.api.callback;

import android.os.Bundle;

/**
 * The game's listener for init, login, pay, switch and exit results.
 */
public interface XYResultListener {
    void onSuccess(Bundle data);

    /**
     * Every failure comes as a code and a message.
     */
    void onFail(int code, String msg);
}
