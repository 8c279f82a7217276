/*
 * Stand-in for the ErSanSan channel ad SDK's ad callbacks, as ErSanSanAdHelper uses them.
 */
package com.meta.android.mpg.cm.api;

/**
 * Events of one shown banner or interstitial.
 */
public interface IAdCallback {
    void onAdShow();

    void onAdShowFailed(int code, String message);

    void onAdClick();

    void onAdClose();

    /**
     * Events of one shown video; a video ends with onAdClose(Boolean), true when it played to the
     * end.
     */
    interface IVideoIAdCallback extends IAdCallback {
        void onAdClickSkip();

        void onAdReward();

        void onAdClose(Boolean isFinish);
    }
}
