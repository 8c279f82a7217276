/*
 * Holds one lazily created, process-wide instance and builds the start-up InitParams from the
 * multi-config file bundled with the app. When that file yields nothing, defaults are used. When
 * usesdk is 100, the caller's app key and the app id from AppHelper are filled in. The debug flag
 * switches global logging on or off.
 */
package app.init;

import android.content.Context;

import com.xy.sdk.http.api.HttpManager;
import com.xy.sdk.mysdk.model.SDKConstant;
import com.xy.sdk.mysdk.model.init.InitParams;
import com.xy.sdk.mysdk.module.init.GetGameConfig;
import com.xy.sdk.mysdk.utils.LogUtil;
import com.xy.sdk.mysdk.utils.SDKUtils;

import app.sdk.core.common.util.AppHelper;

public class InitManager {
    public GetGameConfig gameConfig = null;
    public static byte[] lock = new byte[0];
    public static InitManager instance;
    public String appKey;
    public HttpManager httpManager;
    public String sdkVersion;

    public static InitManager getInstance() {
        // Checked again inside the lock so that two threads racing past the first test create only
        // one instance.
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new InitManager();
                }
            }
        }
        return instance;
    }

    /**
     * 加载系统配置
     */
    public InitParams loadParams(Context context, String appkey) {

        InitParams sysBean = InitParams.inflactBean(context, SDKUtils.loadConfigMap(context, SDKConstant.MULTI_CONFIG_FILE));
        if (null == sysBean) {
            sysBean = new InitParams();
            sysBean.setUsesdk(100);
            sysBean.setIsSplashShow(1);
            sysBean.setUsePlatformExit(1);
        }
        if (sysBean.getUsesdk() == 100) {
            sysBean.setAppkey(appkey);
            sysBean.setAppid(AppHelper.getAppId(context));
        }

        if (sysBean.getDebug() == 1) {
            LogUtil.isShowLog = true;
        } else {
            LogUtil.isShowLog = false;
        }
        return sysBean;
    }
}
