/*
 * Turns a login server response into stored session data and a listener callback. Both entry
 * points parse JSON, save the access token and uinfo through LoginDataConfig, and then, if a
 * listener is given, pass it a Bundle. The Bundle holds login_token, login_uinfo, and cchid, appid
 * and mdid from the SDK's current game config. Parse failures reach the listener as onFail(203).
 * loginMyData also copies extra_info values into static ConfigFlags fields.
 */
package com.xy.sdk.mysdk.module.login;

import app.sdk.core.common.util.AppHelper;
import app.config.ConfigFlags;

import android.content.Context;
import android.os.Bundle;

import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.mysdk.XYGameSDK;
import com.xy.sdk.mysdk.api.callback.MLoginListener;
import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.mysdk.model.login.LoginDataConfig;
import com.xy.sdk.mysdk.module.init.GetGameConfig;
import com.xy.sdk.mysdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *    @Explain : 登录处理类
 */
public class MLoginHandle {

    public static String stripByteOrderMark(String in) {
        // consume an optional byte order mark (BOM) if it exists
        if (in != null && in.startsWith("\ufeff")) {
            in = in.substring(1);
        }
        return in;
    }

    public static void loginData(Context context, ResponseData responseData, XYResultListener xyResultListener, MLoginListener loginListener) {
        if (responseData != null) {
            // Only code 200 is parsed. Any other code reports getMsg() with 203 and also shows it
            // as a toast.
            if (responseData.getCode() == 200) {
                try {
                    LogUtil.w("login uinfo ===> received");
                    JSONObject objectFromData = new JSONObject(responseData.getData());
                    // The token is saved before "uinfo" is read. A response that lacks "uinfo"
                    // therefore leaves the new token stored while the listener gets onFail(203).
                    LoginDataConfig.setLoginToken(context, objectFromData.getString("access_token"));
                    LoginDataConfig.setLoginUinfo(context, objectFromData.getString("uinfo"));
                    if (xyResultListener != null) {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("login_token", objectFromData.getString("access_token"));
                        mBundle.putString("login_uinfo", objectFromData.getString("uinfo"));
                        // Only JSONException is caught around this block, so getGameConfig must
                        // return a config here.
                        GetGameConfig config = XYGameSDK.getInstance().getGameConfig();
                        mBundle.putString("cchid", config.getCchid() );
                        mBundle.putString("appid", config.getAppid() );
                        mBundle.putString("mdid", config.getMdid() );
                        LogUtil.w("MLoginHandle--->" + mBundle.keySet());
                        xyResultListener.onSuccess(mBundle);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (xyResultListener != null) {
                        xyResultListener.onFail(203, "服务器返回值错误");
                    }
                }
            } else {
                xyResultListener.onFail(203, responseData.getMsg());
                AppHelper.showToast(context, responseData.getMsg());
            }
        } else {
            xyResultListener.onFail(203, "服务器返回值错误");
            AppHelper.showToast(context, "服务器返回值错误");
        }
    }

    public static void loginMyData(Context context, String body, XYResultListener xyResultListener) {
        try {
            JSONObject object = new JSONObject(body);
            JSONObject uinfo = null;
            // A missing or non-object "uinfo" is only printed and leaves uinfo null. The put below
            // then throws, and the outer Throwable catch turns that into onFail(203).
            try {
                uinfo = new JSONObject(object.getString("uinfo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // When extra_info is absent, optJSONObject gives null and the resulting exception
                // is swallowed. ConfigFlags then keep their previous values and login continues.
                JSONObject extra_info = object.optJSONObject("extra_info");
                boolean enter_game = extra_info.optBoolean("enter_game");
                String notice_msg = extra_info.optString("notice_msg");
                ConfigFlags.enterGame = enter_game;
                ConfigFlags.noticeMessage = notice_msg;
                LogUtil.w("enter_game="+enter_game+"/notice_msg="+notice_msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The token is copied into uinfo so that the stored uinfo JSON carries it. The
            // Bundle's login_uinfo below uses the raw string without the token.
            uinfo.put("access_token", object.getString("access_token"));
            LoginDataConfig.setLoginToken(context, object.getString("access_token"));
            LoginDataConfig.setLoginUinfo(context, uinfo.toString());
            if (xyResultListener != null) {
                Bundle mBundle = new Bundle();
                mBundle.putString("login_token", uinfo.getString("access_token"));
                mBundle.putString("login_uinfo", object.getString("uinfo") );
                GetGameConfig config = XYGameSDK.getInstance().getGameConfig();
                mBundle.putString("cchid", config.getCchid() );
                mBundle.putString("appid", config.getAppid() );
                mBundle.putString("mdid", config.getMdid() );
                LogUtil.w("MLoginHandle--->" + mBundle.keySet());
                xyResultListener.onSuccess(mBundle);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if (xyResultListener != null) {
                xyResultListener.onFail(203, "服务器返回值错误");
            }
        }
    }

}
