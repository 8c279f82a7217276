package com.xy.sdk.mysdk.api.callback;

/**
 * The game's listener for the real-name result.
 */
public interface RealNameResultListener {
    /**
     * canPlay and realNameSuccess are separate flags, reported together with age.
     */
    void onRealNameResult(boolean canPlay, boolean realNameSuccess, int age);
}
