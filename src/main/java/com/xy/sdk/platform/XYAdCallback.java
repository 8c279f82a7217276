package com.xy.sdk.platform;

/**
 * What XYAdSDK reports to the channel platform; each int is the ad type.
 */
public interface XYAdCallback {
    void onAdLoadSuccess(int adType);

    void onAdLoadFail(int adType);

    void onAdShow(int adType);

    void onAdClicked(int adType);

    void onAdClose(int adType);

    void onAdLeave(int adType);

    void onAdFail(int adType);

    /**
     * onRewarded carries no ad type.
     */
    void onRewarded();
}
