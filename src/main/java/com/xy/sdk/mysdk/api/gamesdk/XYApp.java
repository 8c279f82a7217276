package com.xy.sdk.mysdk.api.gamesdk;

import android.app.Application;
import android.content.Context;

import com.xy.sdk.mysdk.model.init.InitParams;
import com.xy.sdk.platform.XYAdSDK;
import com.xy.sdk.platform.XYSDK;

/**
 * Application-level start of the ErSanSan channel, found by ReflectApi. Platform.initApp calls it
 * for every game, so it acts only for a channel config (usesdk other than 100).
 */
public class XYApp {

    /**
     * Public and without arguments, so ReflectApi can create it.
     */
    public XYApp() {
    }

    public void initApp(Application application, InitParams params) {
        if (params == null || params.getUsesdk() == 100) {
            return;
        }
        // The account SDK starts before the ad SDK.
        XYSDK.getInstance().initApp(application, params);
        XYAdSDK.getInstance().initApp(application, params);
    }

    public void attachBaseContext(Application application, Context base) {
        // Neither the channel's account SDK nor its ad SDK needs anything before onCreate.
    }
}
