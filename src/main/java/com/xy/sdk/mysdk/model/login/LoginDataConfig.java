/*
 * Keeps login and account values as static getter and setter pairs over SpUtil, all on the
 * "xygame_prefs" store with one key per value. Each string getter passes "" as its default
 * argument and the boolean getter passes false. MLoginHandle writes the token and uinfo here after
 * a login response is parsed.
 */
package com.xy.sdk.mysdk.model.login;

import app.util2.SpUtil;

import android.content.Context;

/**
 *    @Explain : 登录SDK数据持久化模块
 */

public class LoginDataConfig extends SpUtil {
    /**
     * Key "user_accountname" is separate from the "login_username" key that getLoginUname reads,
     * so the two names are stored and updated independently.
     */
    public static String getAccountUname(Context context) {
        return SpUtil.getStringData("xygame_prefs", context, "user_accountname", "");
    }
    public static void setAccountUname(Context context, String accountName) {
        SpUtil.putStringData("xygame_prefs", context, "user_accountname", accountName);
    }

    /**
     * Reader and writer share the key "user_accountpwd". A change to one side alone would point
     * reads at a key that is never written.
     */
    public static String getAccountPwd(Context context) {
        return SpUtil.getStringData("xygame_prefs", context, "user_accountpwd", "");
    }
    public static void setAccountPwd(Context context, String accountPwd) {
        SpUtil.putStringData("xygame_prefs", context, "user_accountpwd", accountPwd);
    }

    public static String getLoginUname(Context context) {
        return SpUtil.getStringData("xygame_prefs", context, "login_username", "");
    }
    public static void setLoginUname(Context context, String loginName) {
        SpUtil.putStringData("xygame_prefs", context, "login_username", loginName);
    }

    /**
     * MLoginHandle stores the token here before it builds the listener's Bundle.
     */
    public static String getLoginToken(Context context) {
        return SpUtil.getStringData("xygame_prefs", context, "login_token", "");
    }
    public static void setLoginToken(Context context, String loginToken) {
        SpUtil.putStringData("xygame_prefs", context, "login_token", loginToken);
    }

    /**
     * The loginMyData path stores uinfo with an added "access_token" field. The loginData path
     * stores the server's uinfo string unchanged.
     */
    public static String getLoginUinfo(Context context) {
        return SpUtil.getStringData("xygame_prefs", context, "login_uinfo", "");
    }
    public static void setLoginUinfo(Context context, String loginUinfo) {
        SpUtil.putStringData("xygame_prefs", context, "login_uinfo", loginUinfo);
    }

    public static String getLoginUid(Context context) {
        return SpUtil.getStringData("xygame_prefs", context, "login_userid", "");
    }
    public static void setLoginUid(Context context, String loginUid) {
        SpUtil.putStringData("xygame_prefs", context, "login_userid", loginUid);
    }

    public static String getLoginUtype(Context context) {
        return SpUtil.getStringData("xygame_prefs", context, "login_utype", "");
    }
    public static void setLoginUtype(Context context, String loginUType) {
        SpUtil.putStringData("xygame_prefs", context, "login_utype", loginUType);
    }

    /**
     * An unset flag reads as false because false is the default passed.
     */
    public static boolean getIsImgSave(Context context) {
        return SpUtil.getBooleanData("xygame_prefs", context, "save_img", false);
    }
    public static void  setIsImgSave(Context context, Boolean isImgSave) {
        SpUtil.putBooleanData("xygame_prefs", context, "save_img", isImgSave);
    }
}
