package com.xy.sdk.mysdk;

import android.content.Context;

import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.mysdk.utils.ReflectApi;

import app.platform.BaseGameApi;
import app.platform.SdkPlatformApi;

/**
 * The SDK object a game holds: XYGameSDK.getInstance(), then initApp from the Application,
 * initSDK from the main activity, and the calls of BaseGameApi.
 */
public class XYGameSDK extends BaseGameApi {
    public static XYGameSDK instance;

    /**
     * Synchronized so callers on two threads at once still share one instance.
     */
    public static synchronized XYGameSDK getInstance() {
        if (instance == null) {
            instance = new XYGameSDK();
        }
        return instance;
    }

    /**
     * The channel platform, for any usesdk other than 100.
     */
    @Override
    public SdkPlatformApi getPlatform(Context context, XYResultListener listener) {
        return ReflectApi.initXY(context, listener);
    }
}
