package com.xy.sdk.mysdk.api.callback;

/**
 * The game's listener for ad events; each int is the ad type.
 */
public interface XYAdResultListener {
    void onAdLoadSuccess(int id);

    void onAdLoadFail(int id);

    void onAdShow(int id);

    void onAdClicked(int id);

    void onAdClose(int id);

    void onAdLeave(int id);

    void onAdFail(int code);

    void onRewarded();

    /**
     * onFail carries a code and a message, unlike the ad-type events above.
     */
    void onFail(int code, String msg);
}
