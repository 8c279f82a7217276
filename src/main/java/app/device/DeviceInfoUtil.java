package app.device;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import app.sdk.core.common.util.AppHelper;

/**
 * The device's IMEI as BaseGameApi resolved it, and the checks around reading it.
 */
public class DeviceInfoUtil {
    public static String imei;

    /**
     * 随机字母数字串，取不到 IMEI 时代替它
     */
    public static String randomId(int length) {
        // length letters and digits taken from AppHelper.randomString.
        return AppHelper.randomString(length);
    }

    /**
     * 是否可以读取电话设备号: 已授予 READ_PHONE_STATE 且系统低于 Android 10
     */
    public static boolean canReadImei(Context context) {
        // Android 10 and later always gives false, whatever the permission.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && AppHelper.hasPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE});
    }
}
