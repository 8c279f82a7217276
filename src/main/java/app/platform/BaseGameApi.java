/*
 * Routes a game's SDK calls to one platform implementation held in the static sdkapi, which stays
 * null until initialization builds it. initSDK loads InitParams, creates the PermissionHandler and
 * runs handleInitFlow. That flow caches device identifiers, checks the bundled version file and,
 * when online with an app key, sends the init request; its success calls initPlatformSDK and then
 * the game's init listener. Login, pay, account switching, ads and silent sign-in pass a shared
 * 500 ms repeat gate and are posted to the main looper, while lifecycle and role calls are
 * forwarded only when sdkapi exists. Listeners set before init are kept and replayed onto the
 * platform once it is built.
 */
package app.platform;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.xy.sdk.data.BaseCache;
import com.xy.sdk.http.api.HttpManager;
import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.http.api.client.OpenCallBack;
import com.xy.sdk.mysdk.api.Platform;
import com.xy.sdk.mysdk.api.callback.RealNameResultListener;
import com.xy.sdk.mysdk.api.callback.XYAdResultListener;
import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.mysdk.model.SDKConstant;
import com.xy.sdk.mysdk.model.init.InitParams;
import com.xy.sdk.mysdk.model.pay.MPayInfo;
import com.xy.sdk.mysdk.module.init.GetGameConfig;
import com.xy.sdk.mysdk.utils.LogUtil;

import app.sdk.core.common.util.AppHelper;
import core.SdkGate;
import app.device.DeviceInfoUtil;
import app.init.InitManager;
import app.init.InitRequestCallback;
import app.permission.PermissionHandler;
import app.platform.impl.GamePlatform;
import app.util2.SpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Properties;

public abstract class BaseGameApi implements SdkPlatformApi {
    /**
     * Static, so every instance and the runnables in this package share one platform; it is null
     * until initPlatformSDK runs, which is why most forwarding methods check it first.
     */
    public static SdkPlatformApi sdkapi;
    public Context context;
    public XYResultListener baseInitListener;
    public String appKey;
    public InitParams initParams;
    /**
     * Assigned only in initSDK; onActivityResult and onRequestPermissionsResult dereference it, so
     * they expect initSDK to have run.
     */
    public PermissionHandler flowController;
    /**
     * switchAccountListener, backToLoginListener and realNameResultListener are kept so
     * initPlatformSDK can hand them to a platform built after they were set.
     */
    public XYResultListener switchAccountListener;
    public XYResultListener backToLoginListener;
    public RealNameResultListener realNameResultListener;
    public HttpManager httpManager;
    public GetGameConfig gameConfig;

    /**
     * Retry counter for deviceInit; its failure handler explains the budget.
     */
    public int devInitTime = 1;
    public int InitTime = 1;

    @Override
    public void setContext(Context newContext) {
        // Passed on so an already built platform does not keep using the old context.
        this.context = newContext;
        if (sdkapi != null) {
            sdkapi.setContext(this.context);
        }
    }

    public BaseGameApi() {
        this.gameConfig = null;
    }

    @Override
    public void login(final Context context, XYResultListener listener) {
        LogUtil.w("BaseXYGameAPI--->sdkapi=" + sdkapi);
        // The platform is built on demand before the repeat check, so even a call that is then
        // dropped still runs initPlatformSDK, which needs initParams from initSDK.
        if (sdkapi == null) {
            initPlatformSDK(baseInitListener);
        }

        // The gate is shared by login, pay, changeAccount, Advertising and silentSignIn: a pay
        // arriving 300 ms after a login is dropped with no listener callback.
        if (isRapidRepeat()) {
            return;
        }

        SdkGate.getInstance();

        // Posting defers the work, so the listener is invoked later through LoginResultCallback,
        // never before login returns.
        this.runOnUIThread(new LoginRunnable(context, listener));
    }


    @Override
    public void pay(final Context context, final MPayInfo payInfo, final XYResultListener listener) {
        LogUtil.w("BaseXYGameApi--->pay");
        if (isRapidRepeat()) {
            return;
        }

        SdkGate.getInstance();

        // The repeat check ran first, so a pay rejected here for missing init still moved
        // lastCallTime; the listener receives neither success nor failure.
        if (sdkapi == null) {
            LogUtil.w("BaseXYGameApi--->初始化未完成");
            return;
        }

        this.runOnUIThread(new Runnable() {
            public void run() {
                sdkapi.pay(context, payInfo, listener);
            }
        });

    }

    @Override
    public void realName(final Context context, RealNameResultListener realNameResultListener) {
        // Stored first so a platform built later by initPlatformSDK also receives this listener.
        this.realNameResultListener = realNameResultListener;

        if (sdkapi != null) {
            sdkapi.realName(context, realNameResultListener);
        }
    }

    @Override
    public void changeAccount(final Context context, final XYResultListener listener) {
        if (isRapidRepeat()) {
            return;
        }

        SdkGate.getInstance();

        // Like pay, returns without any callback when the platform is not yet built.
        if (sdkapi == null) {
            return;
        }

        this.runOnUIThread(new ChangeAccountRunnable(context,listener));

    }


    @Override
    public void onPause() {
        if (sdkapi != null) sdkapi.onPause();
    }


    @Override
    public void onResume() {

        if (sdkapi != null) sdkapi.onResume();
    }


    @Override
    public void onDestroy() {
        if (sdkapi != null) sdkapi.onDestroy();
    }

    @Override
    public void setSwitchAccountListener(final XYResultListener listener) {
        this.switchAccountListener = listener;

        if (sdkapi != null) {
            sdkapi.setSwitchAccountListener(listener);
        }
    }

    @Override
    public void setBackToLoginListener(XYResultListener listener) {
        this.backToLoginListener = listener;

        if (sdkapi != null) {
            sdkapi.setBackToLoginListener(listener);
        }
    }

    @Override
    public void onStart() {
        if (sdkapi != null) sdkapi.onStart();
    }


    @Override
    public void onStop() {
        if (sdkapi != null) sdkapi.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sdkapi != null) {
            sdkapi.onActivityResult(requestCode, resultCode, data);
        }

        // Expects initSDK to have run, since flowController is only assigned there.
        PermissionHandler handler = this.flowController;
        // returning from the permission settings screen
        if (3003 == requestCode) {
            // PermissionHandler.firstCheck is static, so only the first return with all required
            // permissions restarts the init flow; any later return, or one still lacking
            // permissions, asks for permissions again.
            if (handler.hasRequiredPermissions() && PermissionHandler.firstCheck) {
                handler.flowHost.handleInitFlow();
                LogUtil.w("权限跳转完成");
                PermissionHandler.firstCheck = false;
            } else {
                handler.requestPermissions();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

        if (sdkapi != null) {
            sdkapi.onNewIntent(intent);
        }

    }

    @Override
    public void onRestart() {

        if (sdkapi != null) {
            sdkapi.onRestart();
        }

    }

    @Override
    public void onBannerClose() {
        if (sdkapi != null) {
            sdkapi.onBannerClose();
        }
    }

    @Override
    public void Advertising(final Context context, final String type, final String adPlace, final String extra,
                            final XYAdResultListener listener) {

        LogUtil.w("BaseXYGameApi--->Advertising");
        if (isRapidRepeat()) {
            return;
        }

        SdkGate.getInstance();

        if (sdkapi == null) {
            LogUtil.w("BaseXYGameApi--->初始化未完成");
            return;
        }

        this.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                sdkapi.Advertising(context, type, adPlace, extra, listener);
            }
        });
    }

    @Override
    public void exit(final Context context, XYResultListener listener) {
        SdkGate.getInstance();

        // Without a platform, or when InitParams is null or its platform-exit value is not 1, the
        // generic ExitRunnable is posted; exit does not pass the repeat gate.
        if (sdkapi == null) {
            new Handler(Looper.getMainLooper()).post(new ExitRunnable(listener));
            return;
        }

        if (this.initParams != null && this.initParams.getUsePlatformExit() == 1) {
            this.runOnUIThread(new ExitPlatformRunnable(context, listener));
            return;
        }

        new Handler(Looper.getMainLooper()).post(new ExitRunnable(listener));

    }

    @Override
    public void silentSignIn(final Context context, XYResultListener listener) {
        LogUtil.w("BaseXYGameAPI--->sdkapi=" + sdkapi);
        // Same order as login: build the platform if needed, then apply the repeat gate, then post
        // SilentSignInRunnable.
        if (sdkapi == null) {
            initPlatformSDK(baseInitListener);
        }

        if (isRapidRepeat()) {
            return;
        }

        SdkGate.getInstance();

        this.runOnUIThread(new SilentSignInRunnable(context,listener));

    }

    @Override
    public void showPersonalDialog(Context context) {
        if (sdkapi != null) {
            sdkapi.showPersonalDialog(context);
        }
    }

    @Override
    public void upgradeRoleInfo(HashMap<String, String> info) {
        if (sdkapi != null) {
            sdkapi.upgradeRoleInfo(info);
        }

    }

    @Override
    public void enterGameInfo(HashMap<String, String> info) {
        SdkGate.getInstance();
        if (sdkapi != null) {
            sdkapi.enterGameInfo(info);
        }

    }

    @Override
    public void showWebDialog(String url) {
        if (sdkapi != null) {
            sdkapi.showWebDialog(url);
        }
    }

    @Override
    public void createRoleInfo(HashMap<String, String> info) {
        if (sdkapi != null) {
            sdkapi.createRoleInfo(info);
        }
    }

    @Override
    public void fixRoleNameInfo(HashMap<String, String> info) {
        if (sdkapi != null) {
            sdkapi.fixRoleNameInfo(info);
        }

    }

    @Override
    public void jumpLeisureSubject() {
        if (sdkapi != null) {
            sdkapi.jumpLeisureSubject();
        }

    }

    @Override
    public void startGame() {
        if (sdkapi != null) {
            // The flag is reset only when a platform exists, just before startGame is forwarded.
            Platform.firstGameFlag = 0;
            sdkapi.startGame();
        }
    }

    public void initApp(Application app) {
        Platform.initApp(app);
    }

    public void attachBaseContext(Application app, Context baseContext) {
        Platform.invokeAttachBaseContext(app, baseContext);
    }

    public void initPlatformSDK(final XYResultListener listener) {
        // Locks on this instance while sdkapi is static; each call builds and assigns a new
        // platform, replacing any earlier one.
        synchronized (this) {
            // A usesdk value of 100 selects GamePlatform, which gets the listener directly; any
            // other value asks the subclass through getPlatform, with a wrapper that forwards
            // failures unchanged but reports success with an empty Bundle instead of the
            // platform's data.
            if (this.initParams.getUsesdk() == 100) {
                sdkapi = new GamePlatform(this.context, listener);
            } else {
                sdkapi = getPlatform(this.context, new XYResultListener() {

                    @Override
                    public void onFail(int state, String msg) {
                        listener.onFail(state, msg);
                    }

                    @Override
                    public void onSuccess(Bundle data) {
                        listener.onSuccess(new Bundle());
                    }
                });
            }


            // Replays listeners registered before the platform existed; a stored real-name
            // listener re-issues the realName call.
            if (switchAccountListener != null) {
                sdkapi.setSwitchAccountListener(switchAccountListener);
            }

            if(backToLoginListener != null){
                sdkapi.setBackToLoginListener(backToLoginListener);
            }


            if(realNameResultListener != null){
                sdkapi.realName(context,realNameResultListener);
            }
        }
    }

    /**
     * Supplied by subclasses for every usesdk value other than 100.
     */
    public abstract SdkPlatformApi getPlatform(Context context, XYResultListener listener);


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        this.flowController.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void initSDK(final Context context, String appKey, final XYResultListener listener) {
        // context must be an Activity, since it is cast when the PermissionHandler is built.
        this.context = context;
        this.baseInitListener = listener;
        this.appKey = appKey;

        // Params are loaded before the PermissionHandler because it receives them; initPlatformSDK
        // and exit read them later.
        this.initParams = InitManager.getInstance().loadParams(this.context, this.appKey);

        // 初始化流程控制类
        this.flowController = new PermissionHandler(this, (Activity) context, this.initParams);

        // onActivityResult can run this flow again, through the PermissionHandler, after the user
        // returns from the permission settings screen.
        this.handleInitFlow();
    }

    public void handleInitFlow() {
        InitManager initManager = InitManager.getInstance();
        Context context = this.context;
        XYResultListener initListener = this.baseInitListener;
        String savedMac = AppHelper.getSavedMac(context);
        String savedImei = AppHelper.getSavedImei(context);
        // The MAC is resolved only when none is saved; WifiManager is tried first, and a missing
        // service, null info or exception yields the placeholder address that triggers the
        // interface lookup below.
        if (TextUtils.isEmpty(savedMac)) {
            String macAddress;
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                    if (connectionInfo != null) {
                        macAddress = connectionInfo.getMacAddress();
                    } else {
                        macAddress = "02:00:00:00:00:00";
                    }
                } else {
                    macAddress = "02:00:00:00:00:00";
                }
            } catch (Exception e) {
                e.printStackTrace();
                macAddress = "02:00:00:00:00:00";
            }
            // the system hides the real MAC, read it from the wlan0 interface instead
            if ("02:00:00:00:00:00".equals(macAddress)) {
                // The labeled block lets a found address break out past the final assignment; if
                // no wlan0 interface has a hardware address, or enumeration throws, the
                // placeholder is kept.
                lookup: {
                    try {
                        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                            if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                                byte[] hardwareAddress = networkInterface.getHardwareAddress();
                                if (hardwareAddress != null && hardwareAddress.length > 0) {
                                    StringBuilder builder = new StringBuilder();
                                    for (int i = 0; i < hardwareAddress.length; i++) {
                                        // Each byte becomes two lower-case hex digits plus a
                                        // colon, and the trailing colon is then removed: bytes
                                        // 0xA4, 0x5E, 0x01 give a4:5e:01.
                                        builder.append(String.format("%02x:", hardwareAddress[i]));
                                    }
                                    macAddress = builder.deleteCharAt(builder.length() - 1).toString();
                                    break lookup;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    macAddress = "02:00:00:00:00:00";
                }
            }
            // Whatever was resolved, placeholder included, is saved, so this lookup is skipped
            // while the saved value stays non-empty.
            SpUtil.putStringData(SDKConstant.XY_PREFS, context, SDKConstant.XY_GAME_MAC, macAddress);
        }
        // The IMEI comes from the prefs, then from the file at XY_DEVIMEI_FILEPATH, and is derived
        // only when both are empty; a derived value is written to the file and then the prefs.
        if (TextUtils.isEmpty(savedImei)) {
            String imei = AppHelper.readFromFile(SDKConstant.XY_DEVIMEI_FILEPATH);
            if (TextUtils.isEmpty(imei)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // A device id is read only with READ_PHONE_STATE granted,
                // DeviceInfoUtil.canReadImei true and an API level below R; other cases, and a
                // null or failed first read, use DeviceInfoUtil.randomId(12).
                if (AppHelper.hasPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE})) {
                    if (DeviceInfoUtil.canReadImei(context)) {
                        int sdkInt = Build.VERSION.SDK_INT;
                        if (sdkInt < Build.VERSION_CODES.M) {
                            DeviceInfoUtil.imei = telephonyManager.getDeviceId() != null ? telephonyManager.getDeviceId()
                                    : DeviceInfoUtil.randomId(12);
                        } else if (sdkInt < Build.VERSION_CODES.R) {
                            // From M up to below R the id is read once to test it and again to
                            // keep it; a failure on the second read leaves imei null.
                            String deviceId;
                            try {
                                deviceId = telephonyManager.getDeviceId();
                            } catch (Exception e) {
                                e.printStackTrace();
                                deviceId = null;
                            }
                            String resolvedId;
                            if (deviceId != null) {
                                try {
                                    resolvedId = telephonyManager.getDeviceId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    resolvedId = null;
                                }
                            } else {
                                resolvedId = DeviceInfoUtil.randomId(12);
                            }
                            DeviceInfoUtil.imei = resolvedId;
                        } else {
                            DeviceInfoUtil.imei = DeviceInfoUtil.randomId(12);
                        }
                    } else {
                        DeviceInfoUtil.imei = DeviceInfoUtil.randomId(12);
                    }
                } else {
                    DeviceInfoUtil.imei = DeviceInfoUtil.randomId(12);
                }
                LogUtil.w("devInfoImei=" + DeviceInfoUtil.imei + "/" + Build.VERSION.SDK_INT);
                imei = DeviceInfoUtil.imei;
                AppHelper.saveToFile(imei, SDKConstant.XY_DEVIMEI_FILEPATH);
            }
            SpUtil.putStringData(SDKConstant.XY_PREFS, context, SDKConstant.XY_GAME_IMEI, imei);
        }
        LogUtil.w("MSDKInitManager--->imei=" + AppHelper.getSavedImei(context));
        // GetGameConfig is built with the game's init listener and shared through InitManager,
        // then copied into gameConfig after the version check.
        initManager.gameConfig = new GetGameConfig(context, initListener);
        BaseCache.CACHE.init(context);
        Properties properties;
        // Any IOException, including a missing asset, leaves properties null; a toast is shown and
        // init continues.
        try (InputStream stream = context.getResources().getAssets().open(SDKConstant.XY_VERSION_CONFIG)) {
            properties = new Properties();
            properties.load(stream);
        } catch (IOException e) {
            properties = null;
        }
        if (properties != null) {
            // A missing sdkverion key counts as 1, so with no key the mismatch toast still
            // appears, as it does for any value other than 1.1.2; init continues either way.
            initManager.sdkVersion = properties.getProperty("sdkverion") == null ? "1" : properties.getProperty("sdkverion");
            if (!TextUtils.isEmpty("1.1.2")) {
                String sdkVersion = initManager.sdkVersion;
                if (sdkVersion != null && !"1.1.2".equals(sdkVersion)) {
                    Toast.makeText(context, "sdkverion不正确，请检查XYgame_info文件", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(context, "assets缺少XYgame_info文件", Toast.LENGTH_LONG).show();
        }

        this.gameConfig = initManager.gameConfig;
        // Offline, the settings dialog is shown and the init listener gets no callback here;
        // online, the init request is sent with requestListener.
        if (!AppHelper.isNetworkAvailable(this.context)) {
            //打开设置网络界面
            openSetting(this.context, this.baseInitListener);
        } else {
            // On init success the platform is built before baseInitListener hears success, so
            // sdkapi is already set when the game is told init finished.
            XYResultListener requestListener = new XYResultListener() {
                @Override
                public void onFail(int state, String msg) {
                    BaseGameApi.this.baseInitListener.onFail(state, msg);
                }

                @Override
                public void onSuccess(Bundle data) {
                    LogUtil.w("初始化完成");
                    initPlatformSDK(BaseGameApi.this.baseInitListener);
                    BaseGameApi.this.baseInitListener.onSuccess(data);
                }
            };
            initManager.httpManager = new HttpManager(context);
            // The app key is saved before the request; a null or empty key ends the flow with a
            // toast and no listener callback.
            if (this.appKey != null && !this.appKey.isEmpty()) {
                SpUtil.putStringData(SDKConstant.XY_PREFS, context, SDKConstant.GAME_APPKEY, this.appKey);
                LogUtil.w("mSDKInitManager---->init");
                initManager.httpManager.initReauest(this.initParams,
                        new InitRequestCallback(initManager, requestListener, context, this.initParams));
            } else {
                Toast.makeText(context, "appkey为空", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 设备不能联网弹出的提示框
     */
    public static void openSetting(final Context context, final XYResultListener baseInitListener) {
        // Needs an Activity context because both buttons finish it; cancelable is off so the user
        // must pick one of the two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("开启网络服务");
        builder.setMessage("网络链接存在异常，请检查网络连接！");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //判断当前系统的版本号
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    //3.0以上打开设置界面，也可以直接用ACTION_WIRELESS_SETTINGS打开到wifi界面
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    // The settings screen is launched before this Activity is finished, so the
                    // user lands there while the Activity closes.
                    context.startActivity(intent);
                } else {
                    //低版本直接打开wifi设置界面
                    context.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                }

                ((Activity) context).finish();
                dialog.cancel();
            }
        });
        builder.setNegativeButton("退出", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ((Activity) context).finish();
            }
        });
        builder.show();
    }

    public void runOnUIThread(Runnable r) {
        // A new main-looper Handler is made per call; posting always defers, even when already on
        // the main thread.
        new Handler(Looper.getMainLooper()).post(r);
    }

    public long lastCallTime;

    // true when called again within 500 ms of the previous call
    public final boolean isRapidRepeat ( ) {
        // Calls at 1000, 1300 and 1700 ms: the first passes because lastCallTime starts at 0, the
        // second is 300 ms later and is dropped, and the third is dropped too because the rejected
        // call also moved lastCallTime; only a gap of more than 500 ms since the last attempt
        // passes.
        long currentTime = System.currentTimeMillis();

        long elapsed = currentTime - lastCallTime;
        if (elapsed > 500) {
            lastCallTime = currentTime;
            return false;
        }

        lastCallTime = currentTime;
        return true;
    }


    /**
     * 设备初始化请求
     */
    public void deviceInit(final InitParams initParams, final XYResultListener callBack) {
        // Created on first use; this httpManager is separate from the one handleInitFlow stores in
        // InitManager.
        if (httpManager == null) {
            this.httpManager = new HttpManager(this.context);
        }

        // Each retry is a new deviceInit call with the same params and callback, so retries chain
        // through fresh OpenCallBack instances.
        this.httpManager.deviceInitReauest(initParams, new OpenCallBack() {
            @Override
            public void onFail(int code, String msg) {
                // devInitTime starts at 1 and is incremented after each retry is issued, so at
                // most 3 retries follow the first request. The counter is never reset, so later
                // deviceInit calls share that budget. Once it is spent, callBack hears the failure.
                if (devInitTime <= 3) {
                    deviceInit(initParams, callBack);
                    devInitTime++;
                } else {
                    callBack.onFail(code, msg);
                }

            }

            @Override
            public void onSuccess(ResponseData responseData) {
                // Code 200 ends the retries and is reported to callBack.
                if (responseData.getCode() == 200) {
                    callBack.onSuccess(new Bundle());
                    return;
                }

                // A non-200 response spends the same retry budget as a transport failure.
                if (devInitTime <= 3) {
                    deviceInit(initParams, callBack);
                    devInitTime++;
                } else {
                    callBack.onFail(responseData.getCode(), responseData.getMsg());
                }
            }
        });
    }

    /**
     * Null until handleInitFlow assigns it, since the constructor clears it.
     */
    public GetGameConfig getGameConfig() {
        return this.gameConfig;
    }
}
