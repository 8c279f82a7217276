package app.log;

import com.xy.sdk.mysdk.utils.LogUtil;

/**
 * Web page logs, written through LogUtil.
 */
public class LogHelper {
    /**
     * Writes at debug level, while most SDK code here logs with LogUtil.w.
     */
    public static void log(String msg) {
        LogUtil.d(msg);
    }
}
