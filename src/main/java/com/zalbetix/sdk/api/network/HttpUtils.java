/*
 * Static helpers that turn account form data into calls on the SDK's HttpManager. Each builds a
 * new HttpManager from the given context, reads fields from a JSONObject with optString, passes
 * passwords through SdkUtils.md5, and hands the caller's OpenCallBack to the request. Phone
 * binding and real-name auth first read the stored account info for an access token and fail at
 * once with code 203 when there is none. jointURL builds a URL with a query string from a
 * JSONObject.
 */
package com.zalbetix.sdk.api.network;

import app.util.SdkUtils;

import android.content.Context;

import com.xy.sdk.http.api.client.OpenCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    /**
     * Appends each key and value URL-encoded as UTF-8, in the JSONObject's key order, each pair
     * followed by "&"; for url "/api" and {"a":"1 2","b":"x&y"} the result is
     * "/api?a=1+2&b=x%26y".
     */
    public static String jointURL(String url, JSONObject params) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(url);
        stringBuffer.append("?");

        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();

            try {
                stringBuffer.append(URLEncoder.encode(key, "UTF-8"));
                stringBuffer.append("=");
                stringBuffer.append(URLEncoder.encode(params.getString(key), "UTF-8"));
                stringBuffer.append("&");
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

        // Cuts the last character: the trailing "&" normally, or the "?" when params is empty,
        // which returns url unchanged.
        return stringBuffer.substring(0, stringBuffer.length() - 1);
    }

    /**
     * Takes no form data; it passes true as its flag, as postLogin does.
     */
    public static void postAlignLogin(Context context, OpenCallBack callBack) {
        com.xy.sdk.http.api.HttpManager manager = new com.xy.sdk.http.api.HttpManager(context);
        manager.silentSignInReauest(callBack, true);
    }

    /**
     * login
     *
     * @param callBack 回调
     */
    public static void postLogin(Context context, JSONObject json, OpenCallBack callBack) {
        // optString yields "" for a missing key, so absent fields are sent as empty strings and a
        // missing password is hashed from "".
        String username = json.optString("user_name");
        // Only the hashed password leaves the device through this request.
        String password = SdkUtils.md5(json.optString("user_password"));
        com.xy.sdk.http.api.HttpManager manager = new com.xy.sdk.http.api.HttpManager(context);
        manager.loginReauest(username, password, callBack, true);
    }

    /**
     * 获取短信验证码
     *
     * @param phoneNumber 手机号
     * @param type        发短信类型
     * @param callBack    回调
     */
    public static void postMessageCode(Context context, String phoneNumber, String type, OpenCallBack callBack) {
        com.xy.sdk.http.api.HttpManager manager = new com.xy.sdk.http.api.HttpManager(context);
        manager.getMessageCode(phoneNumber, type, callBack);
    }

    /**
     * 手机注册
     *
     * @param callBack 回调
     */
    public static void postPhoneRegister(Context context, JSONObject json, OpenCallBack callBack) {
        String username = json.optString("user_name");
        String password = SdkUtils.md5(json.optString("user_password"));
        String verifycode = json.optString("verify_code");
        com.xy.sdk.http.api.HttpManager manager = new com.xy.sdk.http.api.HttpManager(context);
        manager.getVCodeReauest(username, password, verifycode, callBack);
    }

    /**
     * register
     *
     * @param callBack 回调
     */
    public static void postRegister(Context context, JSONObject json, OpenCallBack callBack) {
        String username = json.optString("user_name");
        String password = SdkUtils.md5(json.optString("user_password"));

        com.xy.sdk.http.api.HttpManager manager = new com.xy.sdk.http.api.HttpManager(context);
        manager.regAccountReauest(username, password, callBack);
    }

    /**
     * 绑定手机号
     *
     * @param phoneNumber 手机号
     * @param verifyCode 验证码
     * @param callBack   回调
     */
    public static void postAccountPhoneNumber(Context context, String phoneNumber, String verifyCode, OpenCallBack callBack) {
        // Without stored account info no request is made and the callback fails at once with 203.
        JSONObject accountInfo = SdkUtils.getAccountUserInfo();
        if (accountInfo == null) {
            callBack.onFail(203, "登录状态已失效，请重新登录");
            return;
        }
        // A stored account without access_token sends an empty token.
        String accessToken = accountInfo.optString("access_token");
        com.xy.sdk.http.api.HttpManager manager = new com.xy.sdk.http.api.HttpManager(context);
        manager.bindPhoneReauest(accessToken, phoneNumber, verifyCode, callBack);
    }

    /**
     * 找回密码
     *
     * @param callBack 回调
     */
    public static void postChangePassword(Context context, JSONObject json, OpenCallBack callBack) {
        String username = json.optString("user_name");
        // Reads the new password from "new_user_password", not "user_password" as the other
        // helpers do.
        String password = SdkUtils.md5(json.optString("new_user_password"));
        String verifycode = json.optString("verify_code");
        com.xy.sdk.http.api.HttpManager manager = new com.xy.sdk.http.api.HttpManager(context);
        manager.findPasswordReauest(username, password, verifycode, callBack);

    }

    /**
     * 快速登录
     *
     * @param callBack 回调
     */
    public static void postQuickAccount(Context context, JSONObject json, OpenCallBack callBack) {
        // Sends the same fields to the same regAccountReauest call as postRegister, so the two
        // differ only in which screen calls them.
        String username = json.optString("user_name");
        String password = SdkUtils.md5(json.optString("user_password"));
        com.xy.sdk.http.api.HttpManager manager = new com.xy.sdk.http.api.HttpManager(context);
        manager.regAccountReauest(username, password, callBack);
    }

    /**
     * 实名认证
     *
     * @param realName   姓名
     * @param idcardNum  身份证号码
     */
    public static void postRealNameAuth(Context context,String realName,String idcardNum,final OpenCallBack openCallBack){
        // Same token lookup and 203 failure as postAccountPhoneNumber.
        JSONObject accountInfo = SdkUtils.getAccountUserInfo();
        if (accountInfo == null) {
            openCallBack.onFail(203, "登录状态已失效，请重新登录");
            return;
        }
        String accessToken = accountInfo.optString("access_token");
        com.xy.sdk.http.api.HttpManager manager = new com.xy.sdk.http.api.HttpManager(context);
        // The name and id number go to the request as given, without hashing.
        manager.postRealNameAuth(accessToken,realName,idcardNum,openCallBack);
    }
}
