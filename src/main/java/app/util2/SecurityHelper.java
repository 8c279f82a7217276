package app.util2;

import android.content.Context;
import android.text.TextUtils;

import app.sdk.core.common.util.AppHelper;

/**
 * The app id that SDKUtils.buildSign derives its key from: the game's appid in XYgame_config.xml.
 */
public class SecurityHelper {
    private static String appId;

    /**
     * Reads the config again on every call while the cached id is still empty.
     */
    public static void init(Context context) {
        appId = AppHelper.getAppId(context);
    }

    public static String getAppId(Context context) {
        if (TextUtils.isEmpty(appId)) {
            init(context);
        }
        return appId;
    }
}
