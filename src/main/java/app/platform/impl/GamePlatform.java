/*
 * Adapts the XYGame SDK to the Platform base class. Request methods (login, pay, exit, real name,
 * account switch) store their listener in a field and then call XYGame.API. The TYCallback
 * registered in initPlatform later reads those fields to deliver the result, so a listener must be
 * stored before the SDK reports back, and the most recently stored one receives the result. Every
 * context, and appContext, is cast to Activity before use. Lifecycle methods forward to
 * XYGame.API.
 */
package app.platform.impl;

import app.util2.AntiAddictionTimer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xy.sdk.data.BaseCache;
import com.xy.sdk.gamesdk.api.TYCallback;
import com.xy.sdk.gamesdk.api.XYGame;
import com.xy.sdk.http.api.ApiUrl;
import com.xy.sdk.mysdk.api.Platform;
import com.xy.sdk.mysdk.api.callback.MLoginListener;
import com.xy.sdk.mysdk.api.callback.RealNameResultListener;
import com.xy.sdk.mysdk.api.callback.XYAdResultListener;
import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.mysdk.model.login.LoginDataConfig;
import com.xy.sdk.mysdk.model.pay.MPayInfo;
import com.xy.sdk.mysdk.utils.LogUtil;
import com.xy.sdk.mysdk.utils.ReflectApi;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.core.common.util.AppHelper;

public class GamePlatform extends Platform {
    public XYResultListener payListener2;
    public XYResultListener exitListener;
    public XYResultListener loginListener2;
    public XYResultListener backToLoginListener;
    public RealNameResultListener realNameListener;

    public GamePlatform(Context context, XYResultListener initListener) {
        super(context,initListener);
        // XYGame.API.onCreate runs in the constructor, before initPlatform registers the callback;
        // a non-Activity context fails here with ClassCastException.
        XYGame.API.onCreate((Activity) context);
    }

    @Override
    public void initPlatform(final Context context) {
        XYGame.API.init((Activity) context, new TYCallback() {
            @Override
            public void loginNotify(int code, JSONObject data) {
                // Code 203 is a login failure carrying "msg". If that key is missing, the
                // JSONException is only printed and loginListener2 is not called. Any other code
                // is passed as a JSON string to loginGameSuccessCallback, with an MLoginListener
                // that does nothing.
                if (code == 203) {
                    try {
                        loginListener2.onFail(203, data.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    loginGameSuccessCallback(context,data.toString(), loginListener2, new MLoginListener() {
                        @Override
                        public void data(String code, String msg) {

                        }
                    });
                }
            }
            @Override
            public void switchAccountNotify(int code) {
            }
            @Override
            public void payNotify(int code, String msg) {
                // Only code 0 counts as paid and gets an empty Bundle; every other code becomes a
                // 203 failure with the SDK's message.
                if (code == 0) {
                    payListener2.onSuccess(new Bundle());
                } else {
                    payListener2.onFail(203, msg);
                }
            }
            @Override
            public void exitGame(int code) {
                // Only code 0 is handled: the stored login token is cleared to an empty string
                // before exitListener is told. Other codes produce no callback.
                if (code == 0) {
                    //退出成功
                    LoginDataConfig.setLoginToken(context,"");
                    exitListener.onSuccess(new Bundle());
                }
            }
            @Override
            public void realNameNotify(boolean bindFlag, JSONObject jsonObject) {
                // Passes false as the first argument, and the bind flag and SDK JSON, to the base
                // realResultCallback, with the listener stored by realName().
                realResultCallback(false, bindFlag, jsonObject, realNameListener);
            }

            @Override
            public void switchAccountNotify() {
                // Resets the anti-addiction timer to ApiUrl.XY_HEART_TIME minutes and clears
                // firstGameFlag and timerRunning before notifying. backtoLoginPlatform clears the
                // same two flags but leaves the timer alone.
                AntiAddictionTimer.getInstance().setMinutes(ApiUrl.XY_HEART_TIME);
                firstGameFlag = 0;
                timerRunning = false;
                if (backToLoginListener != null) {
                    backToLoginListener.onSuccess(new Bundle());
                }else{
                    LogUtil.w("个人中心切换用户回调接口为空：无返回值");
                }
            }
        });
        //反射调用游戏初始化方法
        ReflectApi.invokeGameInit((Activity) context,context,AppHelper.getChannelInfo(context));
    }

    @Override
    public void setContext(Context context) {

    }

    @Override
    public void attachBaseContext(Application application, Context base) {

    }

    /**
     * 登录
     *
     *
     * @param loginListener
     */
    @Override
    public void loginPlatform(XYResultListener loginListener) {
        this.loginListener2 = loginListener;
        // Login type 3 starts the SDK's quick-account flow, any other type its normal login;
        // either way the result arrives in loginNotify.
        if (initParams.getLoginType() == 3) {
            XYGame.API.quickAccount((Activity) appContext);
        } else {
            XYGame.API.login((Activity) appContext);
        }

    }

    @Override
    public void silentSignInPlatform(Context context, XYResultListener loginListener) {
        this.loginListener2 = loginListener;
        // Uses the passed context, not appContext; the result still arrives through loginNotify
        // into loginListener2.
        XYGame.API.alignLogin((Activity) context);
    }

    @Override
    public void silentSignInSuccess() {

    }


    /**
     * 支付
     *
     * @param payInfo
     */
    @Override
    public void payPlatform(Context context, MPayInfo payInfo, String paytradeNo, XYResultListener payListener) {
        
        LogUtil.w("GameSDK---->pay");
        payListener2 = payListener;
        // Seconds since the epoch, as a string: integer division drops the milliseconds, so
        // 12345678 ms gives "12345".
        String timestamp = System.currentTimeMillis()/1000+"";
        HashMap<String, String> params = new HashMap<>();
        params.put("tm", timestamp);
        params.put("cchid", AppHelper.getChannelId(context));
        params.put("appid", AppHelper.getAppId(context));
        params.put("mdid", AppHelper.getMdid(context));
        params.put("access_token", payInfo.getAccess_token());
        params.put("m_order_no", paytradeNo);
        // String concatenation of the amount, so 6.0 becomes "6.0".
        params.put("order_amt",payInfo.getDmoney()+"");
        params.put("currency", "CNY");
        params.put("product_id", payInfo.getProductId());
        params.put("product_name", payInfo.getProductName());
        params.put("product_amount", payInfo.getProductNum()+"");
        params.put("product_desc", payInfo.getProductDesc());
        params.put("product_desc", payInfo.getProductDesc());
        params.put("ext", payInfo.getDext());
        try {
            // The signature covers every entry put so far; "sign" is added only afterwards. If
            // createSign throws IOException, the order is still sent, without a sign entry.
            String sign = AppHelper.createSign(params, context);
            LogUtil.w("GameSdk:pay--sign=" + sign);
            params.put("sign", sign);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The outcome comes back asynchronously through payNotify, which reports to payListener2
        // stored above.
        XYGame.API.pay((Activity) context, transformJSON(params));//接收到的参数是JSONObject类型
    }

    // 空表返回 null，否则逐项转为 JSONObject
    private static JSONObject transformJSON(HashMap<String, String> params) {
        if (params.isEmpty()) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        // HashMap iteration order is unspecified, so key order in the JSON is too. With org.json,
        // putting a null value removes the key, so unset fields are left out rather than sent as
        // null.
        for (String key : params.keySet()) {
            try {
                jsonObject.put(key, params.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    @Override
    public void showWebDialog(String url) {
        app.overlay.SdkController.showWeb((Activity) appContext, url);
    }

    @Override
    public void exit(Context context, XYResultListener exitListener) {
        // The SDK reports through exitGame, which reads this field.
        this.exitListener = exitListener;
        XYGame.API.exitGame((Activity) context);

    }

    @Override
    public void changeAccount(Context context, XYResultListener loginListener) {
        // The base class handles the switch first; the new listener then receives the next
        // loginNotify triggered by switchAccount.
        super.changeAccount(context, loginListener);
        this.loginListener2 = loginListener;
        XYGame.API.switchAccount((Activity) context);
    }

    // Session退出 （游戏内部）
    @Override
    public void backtoLoginPlatform() {
        // Hides the floating view, drops the cached user entries and the pre-login default, clears
        // the timer flags, and then notifies backToLoginListener if one is set.
        XYGame.API.hideFloatView();
        BaseCache.CACHE.remove("account_userinfo");
        BaseCache.CACHE.remove("user_info");
        BaseCache.CACHE.removePREloginDef();
        firstGameFlag = 0;
        timerRunning = false;
        if (backToLoginListener!=null){
            backToLoginListener.onSuccess(new Bundle());
        }

    }

    @Override
    public void ActivityResultPlatform(int requestCode, int resultCode, Intent data) {
        XYGame.API.onActivityResult((Activity) appContext, requestCode, resultCode, data);
    }

    /**
     * 打开实名认证界面
     */
    @Override
    public void realPlatform() {

        // The SDK reports the result through realNameNotify, which uses the listener stored by
        // realName().
        XYGame.API.showRealName((Activity) appContext);

    }

    @Override
    public void onRestart() {
        XYGame.API.onRestart((Activity) appContext);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void setBackToLoginListener(XYResultListener listener) {
        // Kept here as well as in the base class because switchAccountNotify and
        // backtoLoginPlatform read this field.
        super.setBackToLoginListener(listener);
        backToLoginListener = listener;
    }

    @Override
    public void setSwitchAccountListener(XYResultListener listener) {
        super.setSwitchAccountListener(listener);
    }

    @Override
    public void realName(Context context, RealNameResultListener listener) {
        // Only stores the listener; the verification screen is opened separately by
        // realPlatform().
        realNameListener = listener;
    }

    /**
     * banner关闭按钮
     */
    @Override
    public void onBannerClose() {
        ReflectApi.invokeCloseBanner(appContext);
    }

    /**
     * 视频等广告
     *
     * @param tag
     * @param type
     * @param point
     */
    @Override
    public void adPlatform(Context context, String tag, String type, JSONObject point, XYAdResultListener listener) {
        LogUtil.w("GameSDK--->ad");
        // The ad request and its listener are passed unchanged to ReflectApi.invokeGameAdv, so the
        // result reaches the listener through that path.
        ReflectApi.invokeGameAdv(context,tag,type,point,listener);
    }

    @Override
    public void showPersonalDialog(Context context) {
        // Opens the personal center as a web page at ApiUrl.XY_BALL_CENTER.
        app.overlay.SdkController.showWeb((Activity) context, ApiUrl.XY_BALL_CENTER);
    }

    @Override
    public void onDestroy() {
        // Forwards to the SDK and then to the reflective destroy hook; no base-class onDestroy is
        // called here.
        XYGame.API.onDestroy((Activity) appContext);
        ReflectApi.invokeDestroy(appContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        XYGame.API.onPause((Activity) appContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        XYGame.API.onResume((Activity) appContext);
    }

    @Override
    public void onStart() {
        super.onStart();
        XYGame.API.onStart((Activity) appContext);
    }

    @Override
    public void onStop() {
        // Forwards only to the SDK; unlike onStart, onPause and onResume, it does not call the
        // base class.
        XYGame.API.onStop((Activity) appContext);
    }

}
