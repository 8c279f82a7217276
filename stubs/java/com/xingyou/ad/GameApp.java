/*
 * Stand-in for the ad module (com.xingyou.ad.GameApp) that GamePlatform's ads reach through
 * ReflectApi. It draws nothing: it answers the XYAdResultListener from the adv_data it is given.
 * ReflectApi makes a new GameApp for every call, so its state is static.
 */
package com.xingyou.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xy.sdk.mysdk.api.callback.XYAdResultListener;
import com.xy.sdk.mysdk.model.init.InitParams;

import org.json.JSONObject;

/**
 * Ad types in the listener's events: 0 banner, 1 interstitial, 2 rewarded video, 3 native.
 */
public class GameApp {
    private static boolean initialised = false;
    private static XYAdResultListener banner;

    public GameApp() {
    }

    public void initApp(Application application, InitParams params) {
        // Nothing to prepare before the game's Activity exists.
    }

    public void init(Activity activity, Context context, String gameParams) {
        initialised = true;
    }

    /**
     * @param avType  "1" banner, "2" rewarded video, "3" interstitial, "4" native
     * @param advType "1" only preloads a rewarded video
     * @param data    the server's reply, holding adv_data {advert_id, sub_type}
     */
    public void GameAdv(Context context, String avType, String advType, JSONObject data,
                        final XYAdResultListener listener) {
        if (!initialised) {
            listener.onFail(203, "广告未初始化");
            return;
        }
        JSONObject adv = data == null ? null : data.optJSONObject("adv_data");
        if (adv == null || adv.optString("advert_id").isEmpty()) {
            listener.onFail(203, "广告数据无效");
            return;
        }
        if ("1".equals(advType)) {
            listener.onAdLoadSuccess(2);
            return;
        }
        final int type;
        if ("1".equals(avType)) {
            type = 0;
        } else if ("2".equals(avType)) {
            type = 2;
        } else if ("3".equals(avType)) {
            type = 1;
        } else if ("4".equals(avType)) {
            type = 3;
        } else {
            listener.onFail(203, "广告类型无效");
            return;
        }
        if (type == 0) {
            XYAdResultListener old;
            synchronized (GameApp.class) {
                old = banner;
                banner = listener;
            }
            if (old != null) {
                old.onAdClose(0);
            }
        }
        listener.onAdLoadSuccess(type);
        listener.onAdShow(type);
        if (type == 0) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (type == 2) {
                    listener.onRewarded();
                }
                listener.onAdClose(type);
            }
        });
    }

    /** Closes the showing banner (also what a test calls to close it). */
    public void closeBanner(Context context) {
        XYAdResultListener old;
        synchronized (GameApp.class) {
            old = banner;
            banner = null;
        }
        if (old != null) {
            old.onAdClose(0);
        }
    }

    public void onDestroy(Context context) {
        closeBanner(context);
        initialised = false;
    }
}
