/*
 * Gives game code a single entry point through the enum entry API. Login actions go to an
 * AccountManager created in the enum constructor; the other calls log and forward to
 * SdkManager.getInstance.getChannel(). init must run first: it attaches the callback to the
 * AccountManager and then passes that manager to the channel's init. User info comes from
 * BaseCache's in-memory "user_info" entry.
 */
package com.xy.sdk.gamesdk.api;

import app.sdk.core.account.login.manager.AccountApi;
import app.account.AccountManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.xy.sdk.data.BaseCache;
import com.xy.sdk.gamesdk.module.manager.SdkManager;
import com.xy.sdk.mysdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public enum XYGame {
    API;

    /**
     * Public and reassignable, but every method casts it to AccountManager, so assigning another
     * AccountApi makes them throw ClassCastException.
     */
    public AccountApi adapter;

    /**
     * Runs once, when the enum is first used.
     */
    XYGame() {
        adapter = createAdapter();
    }

    public final AccountApi createAdapter() {
        return new AccountManager();
    }

    public void init(final Activity activity, final TYCallback callback) {
        AccountManager am = (AccountManager) adapter;
        // The callback is set before the channel's init receives the manager.
        am.callback = callback;

        SdkManager sdkManager = SdkManager.getInstance;
        sdkManager.initActivity(activity);
        sdkManager.getChannel().init(activity, am);

    }

    public void login(Activity activity) {
        LogUtil.d("--XYGame-----login------");
        AccountManager am = (AccountManager) adapter;
        // Each login entry point sets these two fields before startLogin; only loginType differs:
        // 0 here, 2 in quickAccount, 1 in alignLogin.
        am.loginStarted = false;
        am.loginType = 0;
        am.startLogin(activity);
    }

    public void switchAccount(Activity activity) {
        LogUtil.d("--XYGame-----switchAccount------");
        SdkManager.getInstance.getChannel().switchAccount(activity);
    }

    public void quickAccount(Activity activity) {
        LogUtil.d("--XYGame-----login------");
        AccountManager am = (AccountManager) adapter;
        am.loginStarted = false;
        am.loginType = 2;
        am.startLogin(activity);
    }

    public void alignLogin(Activity activity) {
        LogUtil.d("--XYGame-----login------");
        AccountManager am = (AccountManager) adapter;
        am.loginStarted = false;
        am.loginType = 1;
        am.startLogin(activity);
    }

    public void showRealName(Activity activity) {
        LogUtil.d("--XYGame-----login------");
        SdkManager.getInstance.getChannel().showRealName(activity);
    }

    /**
     * Only logs; nothing is forwarded to the channel.
     */
    public void showTrigAntiIndulgence(Activity activity, int user_id) {
        LogUtil.d("--XYGame-----showTrigAntiIndulgence------" + user_id);
    }

    public void hideFloatView() {
        SdkManager.getInstance.getChannel().hideFloatView();

    }

    /**
     * Returns null when there is no cached user info or it lacks a "uid" string, since getString
     * throws on a missing key.
     */
    public String getUserID() {
        String uid = null;

        JSONObject userInfo = getUserInfo();
        if (userInfo != null) {
            try {
                uid = userInfo.getString("uid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return uid;
    }

    public void pay(Activity activity, JSONObject payInfo) {
        // A null payInfo throws NullPointerException here, before anything reaches the channel;
        // reportData behaves the same way with roleInfo.
        LogUtil.d("--XYGame-----pay------" + payInfo.toString());
        SdkManager.getInstance.getChannel().pay(activity, payInfo);
    }

    public void reportData(Context context, JSONObject roleInfo) {
        LogUtil.d("--XYGame-----reportData------" + roleInfo.toString());
        SdkManager.getInstance.getChannel().reportData(context, roleInfo);
    }

    public void exitGame(Activity activity) {
        LogUtil.d("--XYGame-----exitGame------");
        SdkManager.getInstance.getChannel().exit(activity);
    }

    /**
     * Reads only the in-memory map, not the preference files, and returns null when the entry is
     * empty or not JSON.
     */
    public JSONObject getUserInfo() {
        JSONObject userInfo = null;
        String userInfoText = BaseCache.CACHE.get("user_info");
        if (!TextUtils.isEmpty(userInfoText)) {
            try {
                userInfo = new JSONObject(userInfoText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        LogUtil.d("--XYGame-----onWindowFocusChanged------");
        SdkManager.getInstance.getChannel().onWindowFocusChanged(activity, hasFocus);
    }

    public void onResume(Activity activity) {
        LogUtil.d("--XYGame-----onResume------");
        SdkManager.getInstance.getChannel().onResume(activity);

    }

    public void onDestroy(Activity activity) {
        LogUtil.d("--XYGame-----onDestroy------");
        AccountManager am = (AccountManager) adapter;
        // Calls getAccountUserInfo and ignores its result before the channel's onDestroy.
        am.getAccountUserInfo();
        SdkManager.getInstance.getChannel().onDestroy(activity);
    }

    public void onCreate(Activity activity) {
        LogUtil.d("--XYGame-----onCreate------");
        SdkManager.getInstance.getChannel().onCreate(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.d("--XYGame-----onActivityResult------");
        SdkManager.getInstance.getChannel().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onStart(Activity activity) {
        LogUtil.d("--XYGame-----onStart------");
        SdkManager.getInstance.getChannel().onStart(activity);
    }

    public void onStop(Activity activity) {
        LogUtil.d("--XYGame-----onStop------");
        SdkManager.getInstance.getChannel().onStop(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        LogUtil.d("--XYGame-----onNewIntent------");
        SdkManager.getInstance.getChannel().onNewIntent(activity, intent);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        LogUtil.d("--XYGame-----onConfigurationChanged------");
        SdkManager.getInstance.getChannel().onConfigurationChanged(activity, newConfig);
    }

    public void onRestart(Activity activity) {
        LogUtil.d("--XYGame-----onRestart------");
        SdkManager.getInstance.getChannel().onRestart(activity);
    }

    public void onPause(Activity activity) {
        LogUtil.d("--XYGame-----onPause------");
        SdkManager.getInstance.getChannel().onPause(activity);
    }

    public void onRequestPermissionsResult(Activity activity,
                                           int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d("--XYGame-----onRequestPermissionsResult------");
        // Passes the permission arrays through unchanged.
        SdkManager.getInstance.getChannel().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
