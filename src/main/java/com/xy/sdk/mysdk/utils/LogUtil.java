package com.xy.sdk.mysdk.utils;

import android.util.Log;

/**
 * The SDK's log; quiet unless XYgame_sys.json sets debug 1 (InitManager.loadParams).
 */
public class LogUtil {
    /**
     * Public and static so one switch turns every log call on or off.
     */
    public static boolean isShowLog = false;

    public static void w(String msg) {
        if (isShowLog) {
            Log.w("xysdk", msg);
        }
    }

    public static void d(String msg) {
        if (isShowLog) {
            Log.d("xysdk", msg);
        }
    }
}
