/*
 * Stand-in for the ErSanSan channel's ad SDK (MetaAdApi), written from ErSanSanAdHelper's calls.
 * It draws nothing: a shown ad answers onAdShow at once; an interstitial closes and a video plays
 * to its end on the main thread right after; a banner stays until it is closed or replaced.
 */
package com.meta.android.mpg.cm;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.meta.android.mpg.cm.api.IAdCallback;
import com.meta.android.mpg.cm.api.InitCallback;

/**
 * The ad SDK entry: init once, then show ads by their numeric unit id.
 */
public final class MetaAdApi {
    private static final MetaAdApi INSTANCE = new MetaAdApi();

    private boolean initialised = false;
    private IAdCallback banner;

    private MetaAdApi() {
    }

    public static MetaAdApi get() {
        return INSTANCE;
    }

    /** An empty or "0" app key fails. */
    public void init(Application application, String appKey, InitCallback callback) {
        if (appKey == null || appKey.isEmpty() || appKey.equals("0")) {
            callback.onInitFailed(1, "appKey无效");
            return;
        }
        initialised = true;
        callback.onInitSuccess();
    }

    /** A banner request takes the banner slot: the banner showing there closes first. */
    public void showBannerAd(int id, IAdCallback callback) {
        IAdCallback old;
        synchronized (this) {
            old = banner;
            banner = null;
        }
        if (old != null) {
            old.onAdClose();
        }
        if (!canShow(id, callback)) {
            return;
        }
        synchronized (this) {
            banner = callback;
        }
        callback.onAdShow();
    }

    public void showInterstitialAd(int id, final IAdCallback callback) {
        if (!canShow(id, callback)) {
            return;
        }
        callback.onAdShow();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdClose();
            }
        });
    }

    public void showVideoAd(int id, final IAdCallback.IVideoIAdCallback callback) {
        if (!canShow(id, callback)) {
            return;
        }
        callback.onAdShow();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdReward();
                callback.onAdClose(true);
            }
        });
    }

    private boolean canShow(int id, IAdCallback callback) {
        if (!initialised) {
            callback.onAdShowFailed(2, "广告SDK未初始化");
            return false;
        }
        if (id <= 0) {
            callback.onAdShowFailed(3, "广告位id无效");
            return false;
        }
        return true;
    }

    /** For tests: the user closes the showing banner. Returns false when none is showing. */
    public boolean closeBanner() {
        IAdCallback old;
        synchronized (this) {
            old = banner;
            banner = null;
        }
        if (old == null) {
            return false;
        }
        old.onAdClose();
        return true;
    }
}
