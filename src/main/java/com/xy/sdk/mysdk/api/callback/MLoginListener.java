package com.xy.sdk.mysdk.api.callback;

/**
 * Told the outcome of the channel login check: a code ("0" or "203") and a message.
 */
public interface MLoginListener {
    /**
     * The code comes as a String, not an int.
     */
    void data(String code, String msg);
}
