/*
 * Wraps ErSanSanHelper as the game-facing entry point, forwarding login, logout, real-name,
 * payment, role, exit and lifecycle calls to that singleton. init stores the game's XYGameCallback
 * and registers an adapter that turns helper results into callback events. Login data is reshaped
 * with a Base64-encoded token, pay codes become a success flag, and logout clears islogin. The
 * callback field is read at each event, so a later init redirects events to the new callback.
 * onPause, onStart, onStop, onNewIntent and onRestart do nothing.
 */
package com.xy.sdk.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.xy.ersssdk.ErSanSanHelper;
import com.xy.ersssdk.ErSanSanResultCallback;
import com.xy.sdk.mysdk.api.callback.RealNameResultListener;
import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.mysdk.model.init.InitParams;
import com.xy.sdk.mysdk.model.pay.MPayInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏SDK入口.
 */
public class XYSDK {
    private static XYSDK instance = null;
    /**
     * Set by init and read at each helper event; events are dropped while it is null.
     */
    public XYGameCallback callback;
    /**
     * Starts true and is cleared only by a logout event; login success and login failure both set
     * it back to true.
     */
    public boolean islogin = true;// 默认已登录

    /**
     * Same double-checked lazy creation as in XYAdSDK, so concurrent first calls share one
     * instance.
     */
    private static XYSDK create() {
        synchronized (XYSDK.class) {
            if (null == instance) {
                instance = new XYSDK();
            }
        }

        return instance;
    }

    /**
     * 获取实例.
     *
     * @return instance
     */
    public static XYSDK getInstance() {
        if (null == instance) {
            return create();
        } else {
            return instance;
        }
    }

    /**
     * 初始化
     */
    public void initApp(Application app, InitParams params) {
        ErSanSanHelper.getInstance().initApp(app, params);
    }

    /**
     * 初始化
     */
    public void init(Activity activity, Context context, XYGameCallback xyGameCallback) {
        this.callback = xyGameCallback;
        ErSanSanHelper.getInstance().init(activity, context, new ErSanSanResultCallback() {
            @Override
            public void onLoginSuccess(String data) {
                JSONObject json = null;
                try {
                    // Expects "token" and "ssoid" fields; if either is missing, json stays null
                    // and no login callback fires, though islogin is still set.
                    JSONObject source = new JSONObject(data);
                    String token = source.getString("token");
                    String openid = source.getString("ssoid");
                    json = new JSONObject();
                    // Newlines are removed because Base64.DEFAULT wraps its output every 76
                    // characters and ends it with a line break.
                    json.put("token", Base64.encodeToString(token.getBytes(), Base64.DEFAULT).replace("\n", ""));
                    json.put("ssoid", openid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("sdklog", "登录成功" + data);
                islogin = true;
                if (callback != null && json != null) {
                    callback.onLoginOk("登录成功", 0, json);
                }
            }

            @Override
            public void onLoginFail(int code, String msg) {
                islogin = true;
                if (callback != null) {
                    callback.onLoginFail(msg, code);
                }
            }

            @Override
            public void onLogout() {
                islogin = false;
                if (callback != null) {
                    callback.onLoginOut();
                }
            }

            @Override
            public void inBillingResult(int code, String result) {
                if (callback != null) {
                    // Code 0 maps to success and any other code to failure, and the raw result
                    // text is passed through unchanged.
                    if (code == 0) {
                        callback.onPayResult(true, result);
                    } else {
                        callback.onPayResult(false, result);
                    }
                }
            }
        });
    }

    /**
     * 登录
     */
    public void login() {
        ErSanSanHelper.getInstance().login();
    }

    /**
     * 注销
     */
    public void Logout() {
        ErSanSanHelper.getInstance().logout();
    }

    /**
     * 实名认证
     */
    public void realName(Context context, RealNameResultListener listener) {
        ErSanSanHelper.getInstance().realName(context, listener);
    }

    /**
     * 支付
     */
    public void pay(MPayInfo payInfo, String orderId) {
        ErSanSanHelper.getInstance().pay(payInfo, orderId);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ErSanSanHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    //提交角色
    public void submitRoleData(HashMap<String, String> params) {
        ErSanSanHelper.getInstance().submitRoleData(params);
    }

    public void exit(Context context, XYResultListener listener) {
        ErSanSanHelper.getInstance().exit(context, listener);
    }

    public void onPause(Activity activity) {

    }

    public void onResume(Activity activity) {
        ErSanSanHelper.getInstance().onResume(activity);

    }

    public void onStart(Activity activity) {

    }

    public void onStop(Activity activity) {

    }

    public void onDestroy() {
        ErSanSanHelper.getInstance().onDestroy();
    }

    public void onNewIntent(Activity activity, Intent intent) {

    }

    public void onRestart(Activity activity) {

    }

    /**
     * 跳转休闲专题
     */
    public void jumpLeisureSubject() {
        ErSanSanHelper.getInstance().jumpLeisureSubject();
    }
}
